/*
 * Stand-in for Honor's device-management package installer (vendor SDK, not available): it
 * installs nothing; the install result broadcast never comes.
 */
package com.hihonor.android.app.admin;

import android.content.ComponentName;
import android.util.Log;

public class DevicePackageManager {

    public void installPackage(ComponentName admin, String packageUri) {
        Log.w("DevicePackageManager", "vendor installer not available, not installed: " + packageUri);
    }
}
