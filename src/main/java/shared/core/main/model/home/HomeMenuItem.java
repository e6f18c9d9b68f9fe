/*
 * One entry of the home screen's "other" menu: title, icon and the usage count it is sorted by.
 */
package shared.core.main.model.home;

public class HomeMenuItem extends HomeItem {

    public HomeMenuItem(int titleId, int iconId) {
        super(titleId, iconId);
    }

    public HomeMenuItem(int titleId, int iconId, long sortValue) {
        super(titleId, iconId);
        this.sortValue = Long.valueOf(sortValue);
    }
}
