/*
 * A programming file the diagnostic library asks to download: software id, file version and
 * the local path to save it to.
 */
package com.renvenix.diagnosemodule.bean;

import java.io.Serializable;

public class BasicDiagDownloadFileBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String softID = "";
    private String fileVersion = "";
    private String localpath = "";

    public String getSoftID() { return softID; }
    public void setSoftID(String softID) { this.softID = softID; }

    public String getFileVersion() { return fileVersion; }
    public void setFileVersion(String fileVersion) { this.fileVersion = fileVersion; }

    public String getLocalpath() { return localpath; }
    public void setLocalpath(String localpath) { this.localpath = localpath; }
}
