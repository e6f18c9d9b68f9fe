/*
 * One entry of the backup list: a file or folder of the data directory, its path, the size text
 * shown ("12.5MB"), and whether it is selected for copying.
 */
package app.core.main.activity.backup.model;

public class BackupFileItem {

    /** Kind of entry (FLODER is the folder kind, spelled as its callers spell it). */
    public enum FileType {
        FILE,
        FLODER
    }

    private String fileName;
    private String filePath;
    private String fileSize;
    private FileType fileType = FileType.FILE;
    private boolean check;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public FileType getFileType() {
        return fileType;
    }

    public void setFileType(FileType fileType) {
        this.fileType = fileType;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
