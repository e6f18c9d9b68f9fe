/*
 * The connector's firmware is older than the one downloaded: shows both versions
 * (DownloadBin_Ver, DownloadBin_Dev_Ver) and the folder of the download (DownloadBin_Path). Plain
 * screen: its title and what the caller passed.
 */
package com.renvenix.x431pro.activity.bluetooth;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.PlainScreenActivity;

public class DownloadBinActivity extends PlainScreenActivity {

    @Override
    protected int getTitleRes() {
        return R.string.title_download_bin;
    }
}
