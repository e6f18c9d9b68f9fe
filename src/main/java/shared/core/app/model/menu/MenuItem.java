/*
 * One row of a title popup menu: its icon and its text, both resources.
 */
package shared.core.app.model.menu;

import android.content.Context;

import com.renvenix.x431pro.activity.GDApplication;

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

    /** The text, for menus that show their items as text ("" before the application starts). */
    @Override
    public String toString() {
        Context context = GDApplication.appContext;
        return context == null || textRes == 0 ? "" : context.getString(textRes);
    }
}
