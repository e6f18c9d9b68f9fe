/*
 * One row of a title popup menu: its icon and its text, both resources.
 */
package shared.core.app.model.menu;

public class MenuItem {
    public final int iconRes;
    public final int textRes;

    public MenuItem(int iconRes, int textRes) {
        this.iconRes = iconRes;
        this.textRes = textRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTextRes() {
        return textRes;
    }
}
