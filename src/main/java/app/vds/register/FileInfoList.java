package app.vds.register;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The offline flash files of a flash report process step. */
public class FileInfoList implements Serializable {

    private ArrayList<FileInfo> fileInfo = new ArrayList<>();

    public ArrayList<FileInfo> getFileInfo() {
        return fileInfo;
    }

    public void setFileInfo(ArrayList<FileInfo> fileInfo) {
        this.fileInfo = fileInfo;
    }
}
