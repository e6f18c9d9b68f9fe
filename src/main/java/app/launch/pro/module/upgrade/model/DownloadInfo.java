/*
 * One download's progress as reported to the server: id, state, bytes downloaded, duration,
 * network speed and the configured download area.
 */
package app.launch.pro.module.upgrade.model;

import java.io.Serializable;

public class DownloadInfo implements Serializable {
    /**
     * Kept fixed so that the serialized form keeps the same class version across builds while the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Each field starts as an empty string, not null: DiagRemoteHelper sends an empty value for a
     * field never set, but leaves out a field that a setter set to null.
     */
    private String downloadId = "";
    private String state = "";
    private String downloadedSize = "";
    private String downloadDuration = "";
    /**
     * Posted under the form name "networkSpeed", not the field's name.
     */
    private String currentNetworkSpeed = "";
    /**
     * Posted under the form name "configArea".
     */
    private String currentConfigArea = "";

    public String getDownloadId() { return downloadId; }
    public void setDownloadId(String downloadId) { this.downloadId = downloadId; }

    public String getState() { return state; }
    public void setState(String state) { this.state = state; }

    public String getDownloadedSize() { return downloadedSize; }
    public void setDownloadedSize(String downloadedSize) { this.downloadedSize = downloadedSize; }

    public String getDownloadDuration() { return downloadDuration; }
    public void setDownloadDuration(String downloadDuration) { this.downloadDuration = downloadDuration; }

    public String getCurrentNetworkSpeed() { return currentNetworkSpeed; }
    public void setCurrentNetworkSpeed(String currentNetworkSpeed) { this.currentNetworkSpeed = currentNetworkSpeed; }

    public String getCurrentConfigArea() { return currentConfigArea; }
    public void setCurrentConfigArea(String currentConfigArea) { this.currentConfigArea = currentConfigArea; }
}
