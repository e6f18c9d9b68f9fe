/*
 * A multi-file download the diagnostic library asks for: the menu (sub-folder of the library)
 * the files are unpacked into.
 */
package com.renvenix.diagnosemodule.bean;

import java.io.Serializable;

public class BasicMultFileDownLoadBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String localMenu = "";

    public String getLocalMenu() { return localMenu; }
    public void setLocalMenu(String localMenu) { this.localMenu = localMenu; }
}
