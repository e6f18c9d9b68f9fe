/*
 * The outside apps the home screen and tools can open, by tool code (the codes ToolLauncher
 * takes): 4 TeamViewer QuickSupport, 48 Gmail, 128 e-mail, 256 Facebook, 1024 calculator,
 * 786432 TeamViewer, 268435456 WeChat.
 */
package shared.core.main.logic.tools;

import android.content.Context;
import android.util.SparseArray;

import shared.core.main.model.apps.info.AppInfo;

public final class InstalledAppInfo {
    private static InstalledAppInfo instance;
    private final SparseArray<AppInfo> apps = new SparseArray<AppInfo>();

    private InstalledAppInfo() {
        add(4, "com.teamviewer.quicksupport.market");
        add(48, "com.google.android.gm");
        add(128, "com.android.email");
        add(256, "com.facebook.katana");
        add(1024, "com.android.calculator2");
        add(786432, "com.teamviewer.teamviewer.market.mobile");
        add(268435456, "com.tencent.mm");
    }

    public static synchronized InstalledAppInfo getInstance() {
        if (instance == null) {
            instance = new InstalledAppInfo();
        }
        return instance;
    }

    private void add(int code, String pkg) {
        apps.put(code, new AppInfo(code, pkg));
    }

    /** The apps by tool code. */
    public SparseArray<AppInfo> getAppList(Context context) {
        return apps;
    }
}
