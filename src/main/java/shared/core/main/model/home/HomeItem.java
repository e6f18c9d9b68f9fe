/*
 * One function of the home screen: its title and icon resources and its usage count (sortValue,
 * the number of uses read from the "smart" sort info, or null when none is known). Tiles
 * (HomeItemView, through BaseItemView) and menu entries (HomeMenuItem) are HomeItems, so the
 * home screen keeps, maps and sorts them together.
 */
package shared.core.main.model.home;

public class HomeItem {
    /** Title string resource; its entry name is the key of the item in the sort lists. */
    public int titleId;
    /** Icon drawable resource. */
    public int iconId;
    /** Usage count for the "sorted by use" order; null when none is known. */
    public Long sortValue;
    /** True once the item's view is set up; until then setters and listeners are kept for later. */
    public boolean viewCreated;

    public HomeItem() {
    }

    public HomeItem(int titleId, int iconId) {
        this.titleId = titleId;
        this.iconId = iconId;
    }

    public int getTitleId() {
        return titleId;
    }

    public int getIconId() {
        return iconId;
    }

    /** The usage count, 0 when none is known. */
    public long getSortValue() {
        return sortValue == null ? 0L : sortValue.longValue();
    }
}
