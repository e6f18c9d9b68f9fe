/*
 * One row of the download log (table UPDATE_DOWNLOAD_LOG): how far one package download got, how
 * long it took and at what speed, kept until it is uploaded. Numbers are stored as text, as the
 * download screen reads them with Integer.parseInt.
 */
package app.launch.pro.utils.db;

public class UpdateDownloadLog {
    public Long id;
    public String downloadId;
    public String fileName;
    public String state;
    public String downloadedSize;
    public String downloadDuration;
    public String networkSpeed;
    /** "0" domestic server, "1" overseas server. */
    public String configArea;

    public Long getId() {
        return id;
    }

    public String getDownloadId() {
        return downloadId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getDownloadedSize() {
        return downloadedSize;
    }

    public String getDownloadDuration() {
        return downloadDuration;
    }
}
