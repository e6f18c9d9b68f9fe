package app.core.pro.module.tools.model;

/** An external tool app the toolbox can start: the package names it may have. */
public class ToolInfo {

    private final String[] packageNames;

    public ToolInfo(String... packageNames) {
        this.packageNames = packageNames;
    }

    /** The main package name, null for a tool started by a system intent. */
    public String getPkgeName() {
        return packageNames.length == 0 ? null : packageNames[0];
    }

    /** All package names the tool may be installed under, the main one first. */
    public String[] getPackageNames() {
        return packageNames.clone();
    }
}
