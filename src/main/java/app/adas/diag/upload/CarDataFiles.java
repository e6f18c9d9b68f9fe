/*
 * A diagnostic data file the diagnostic library asks to upload: its name and path.
 */
package app.adas.diag.upload;

import java.io.Serializable;

public class CarDataFiles implements Serializable {
    private static final long serialVersionUID = 1L;

    private String file_name = "";
    private String file_path = "";

    public CarDataFiles(String fileName, String filePath) {
        this.file_name = fileName;
        this.file_path = filePath;
    }

    public String getFile_name() { return file_name; }
    public String getFile_path() { return file_path; }
}
