/*
 * Holds the app's one side-menu selection (MenuManager).
 */
package core.app.main.ui.menu;

import core.app.main.nav.MenuManager;

public class MenuHolder {
    private static final MenuManager MENU_MANAGER = new MenuManager();

    private MenuHolder() {
    }

    public static MenuManager getMenuManager() {
        return MENU_MANAGER;
    }
}
