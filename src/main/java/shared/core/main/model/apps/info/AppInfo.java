/*
 * An outside app the tools can open: its tool code and package name.
 */
package shared.core.main.model.apps.info;

public class AppInfo {
    private final int code;
    private final String pkgeName;

    public AppInfo(int code, String pkgeName) {
        this.code = code;
        this.pkgeName = pkgeName;
    }

    public int getCode() {
        return code;
    }

    public String getPkgeName() {
        return pkgeName;
    }
}
