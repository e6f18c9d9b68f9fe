/*
 * Settings of the Matco edition: the same entries as SettingActivity; the backup screen comes back
 * here.
 */
package com.renvenix.x431pro.activity.setting;

public class SettingActivityForMacto extends SettingActivity {
}
