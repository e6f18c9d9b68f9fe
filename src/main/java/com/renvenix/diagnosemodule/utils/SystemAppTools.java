/*
 * Questions about the apps installed on the tablet.
 */
package com.renvenix.diagnosemodule.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class SystemAppTools {
    private SystemAppTools() {
    }

    /** True when the app with this package name is installed. */
    public static boolean getAppsIsExist(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
