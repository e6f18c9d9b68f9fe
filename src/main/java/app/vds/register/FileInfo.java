/*
 * Describes one offline flash file with four strings: ECU, file name, type and path. FileInfoList
 * keeps these in an ArrayList.
 */
package app.vds.register;

import java.io.Serializable;

/** One offline flash file: ECU, file name, type and path. */
public class FileInfo implements Serializable {

    private String ecu = "";
    private String fileName = "";
    private String fileType = "";
    private String filePath = "";

    public String getEcu() {
        return ecu;
    }

    public void setEcu(String ecu) {
        this.ecu = ecu;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Stores the path as text only. Nothing here checks that the file exists or that the path is
     * well formed.
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
