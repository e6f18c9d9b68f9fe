/*
 * The page the user is on (screen and page name), for statistics and the speech commands.
 * setCurrentPage and trackPage record it.
 */
package app.platform.main.util.page;

import android.app.Activity;

public final class PageTracker {
    private static String currentScreen = "";
    private static String currentPage = "";

    private PageTracker() {
    }

    public static synchronized void setCurrentPage(Activity activity, String page) {
        currentScreen = activity == null ? "" : activity.getClass().getSimpleName();
        currentPage = page == null ? "" : page;
    }

    public static void trackPage(Activity activity, String page) {
        setCurrentPage(activity, page);
    }
}
