/*
 * One repair-information web site of the site grid: built in or saved by the user (then stored
 * in the SITE_COLLECTION table for the connector serial). iconPath is the built-in icon's index
 * as text, or the address of the site's logo.
 */
package base.lib.app.util.model;

public class SiteEntry {
    public Long id;
    public String serialNo = "";
    public String name = "";
    public String url = "";
    public String iconPath = "";
    public boolean hasIcon;
    public boolean builtIn;

    @Override
    public String toString() {
        return "SiteEntry{name=" + name + ", url=" + url + ", builtIn=" + builtIn + "}";
    }
}
