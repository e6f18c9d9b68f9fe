/*
 * A named group of software entries on the upgrade screen (e.g. the packages of one category).
 */
package app.core.pro.data.soft.model;

import java.util.ArrayList;
import java.util.List;

import app.velrevo.model.SoftInfo;

public class SoftGroup {
    public String name;
    public final List<SoftInfo> softList = new ArrayList<SoftInfo>();

    public SoftGroup(String name) {
        this.name = name;
    }
}
