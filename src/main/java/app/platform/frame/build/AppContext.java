/*
 * Build facts of the running app: versionName is the app's version name, set at start by the
 * application class (empty until then).
 */
package app.platform.frame.build;

public final class AppContext {
    public static String versionName = "";

    private AppContext() {
    }
}
