/*
 * One installed version of a vehicle software for a serial number: its version folder and the
 * server's software id. Stored in the SOFT_VERSION table by SoftVersionDao.
 */
package app.launch.pro.utils.db;

public class SoftVersionEntity {
    public Long id;
    public String serialNo = "";
    public String softPackageId = "";
    /** Version name, such as V10.23 (the name of the version folder). */
    public String versionNo = "";
    /** Version folder. */
    public String path = "";
    public String softId = "";

    public Long getId() { return id; }
    public String getSerialNo() { return serialNo; }
    public String getSoftPackageId() { return softPackageId; }
    public String getVersion() { return versionNo; }
    public String getPath() { return path; }
    public String getSoftId() { return softId; }
}
