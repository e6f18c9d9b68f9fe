/*
 * The connector's firmware is older than the one downloaded: the firmware update screen
 * (FirmwareFixFragment, hosted as by Smartbox30SystemUpdateActivity) shows both versions
 * (DownloadBin_Dev_Ver, DownloadBin_Ver) and sends the firmware of the download folder
 * (DownloadBin_Path) to the connector through FirmwareUpdater, telling how it went.
 */
package com.renvenix.x431pro.activity.bluetooth;

import com.renvenix.x431pro.activity.mine.Smartbox30SystemUpdateActivity;

public class DownloadBinActivity extends Smartbox30SystemUpdateActivity {
}
