/*
 * One entry of the home screen's function grids ("other", info centre, HD more page, reset
 * functions): either a local entry (title and icon resources) or a server entry (function key,
 * icon address, title text, link).
 */
package app.platform.main.data.model;

public class ResetItem {
    /** Title string resource; 0 for a server entry. */
    public int titleRes;
    /** Icon drawable resource; 0 for a server entry. */
    public int iconRes;
    /** Function the entry starts (server entries), e.g. "one_click_system". */
    public String functionKey;
    /** Title shown for a server entry. */
    public String titleText;
    /** Address of the icon of a server entry. */
    public String iconUrl;
    /** Page a server entry opens. */
    public String linkUrl;
    /** 1: the icon comes from iconUrl; 0: from iconRes. */
    public int iconType;
    /** Shows the "new" mark on the entry. */
    public boolean isNew;

    public ResetItem(int titleRes, int iconRes) {
        this.titleRes = titleRes;
        this.iconRes = iconRes;
    }

    public ResetItem(String functionKey, String iconUrl, String titleText, String linkUrl, int iconType) {
        this.functionKey = functionKey;
        this.iconUrl = iconUrl;
        this.titleText = titleText;
        this.linkUrl = linkUrl;
        this.iconType = iconType;
    }
}
