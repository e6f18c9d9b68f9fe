/*
 * One entry of an incremental package's DifFile.xml: a path under the software folder that the
 * increment removes, either a folder or a single file.
 */
package app.launch.pro.module.upgrade.model;

public class DiffFileItem {
    public String path;
    public boolean folder;

    public DiffFileItem(String path, boolean folder) {
        this.path = path;
        this.folder = folder;
    }

    public String getPath() {
        return path;
    }

    public boolean isFolder() {
        return folder;
    }
}
