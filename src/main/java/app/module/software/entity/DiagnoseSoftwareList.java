/*
 * The vehicle software chosen for a diagnosis run, in the order they run.
 */
package app.module.software.entity;

import java.util.ArrayList;

import app.core.soft.SoftPackageInfo;

public class DiagnoseSoftwareList extends ArrayList<SoftPackageInfo> {
    private static final long serialVersionUID = 1L;
}
