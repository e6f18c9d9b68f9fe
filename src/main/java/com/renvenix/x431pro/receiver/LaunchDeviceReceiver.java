/*
 * Device-administrator receiver of the app. Vendor installers (Huawei and Honor device
 * management) install downloaded apps only for an active device administrator, named by this
 * component; it needs no callbacks of its own.
 */
package com.renvenix.x431pro.receiver;

import android.app.admin.DeviceAdminReceiver;

public class LaunchDeviceReceiver extends DeviceAdminReceiver {
}
