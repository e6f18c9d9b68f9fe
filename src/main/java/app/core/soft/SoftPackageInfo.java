/*
 * The diagnostic software a diagnosis runs on: package id, version, install folder, display name,
 * the serial number it belongs to, and the diagnose status of the run (0 a local diagnosis, 1 a
 * remote-controlled one, larger values other remote kinds).
 */
package app.core.soft;

import java.io.Serializable;

public class SoftPackageInfo implements Serializable {
    private String packageId = "";
    private String softVersion = "";
    private String softPath = "";
    private String softName = "";
    private String serialNo = "";
    private int diagnoseStatue;

    public SoftPackageInfo() {
    }

    public SoftPackageInfo(String packageId, String softVersion, String softPath) {
        this.packageId = packageId == null ? "" : packageId;
        this.softVersion = softVersion == null ? "" : softVersion;
        this.softPath = softPath == null ? "" : softPath;
    }

    public String getPackageId() { return packageId; }
    public void setPackageId(String packageId) { this.packageId = packageId == null ? "" : packageId; }

    public String getSoftVersion() { return softVersion; }
    public void setSoftVersion(String softVersion) { this.softVersion = softVersion == null ? "" : softVersion; }

    public String getSoftPath() { return softPath; }
    public void setSoftPath(String softPath) { this.softPath = softPath == null ? "" : softPath; }

    public String getSoftName() { return softName; }
    public void setSoftName(String softName) { this.softName = softName == null ? "" : softName; }

    public String getSerialNo() { return serialNo; }
    public void setSerialNo(String serialNo) { this.serialNo = serialNo == null ? "" : serialNo; }

    public int getDiagnoseStatue() { return diagnoseStatue; }
    public void setDiagnoseStatue(int diagnoseStatue) { this.diagnoseStatue = diagnoseStatue; }

    public String getSoftPackageid() { return getPackageId(); }

    public String getSerialNum() { return getSerialNo(); }
}
