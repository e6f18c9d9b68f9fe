/*
 * An incremental package of a software: the installed version it applies to, its size, checksum
 * and address.
 */
package app.velrevo.model;

import java.io.Serializable;

public class IncrementInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id = "";
    /** Installed version (without V) the increment upgrades from. */
    private String versionFrom = "";
    private String versionTo = "";
    private long fileSize;
    private String md5 = "";
    private String url = "";

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    public String getVersionFrom() { return versionFrom; }
    public void setVersionFrom(String versionFrom) { this.versionFrom = versionFrom; }

    public String getVersionTo() { return versionTo; }
    public void setVersionTo(String versionTo) { this.versionTo = versionTo; }

    public long getFileSize() { return fileSize; }
    public void setFileSize(long fileSize) { this.fileSize = fileSize; }

    public String getMd5() { return md5; }
    public void setMd5(String md5) { this.md5 = md5; }

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
