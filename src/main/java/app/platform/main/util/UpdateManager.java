/*
 * Update of the app itself: the home screen compares the newest published version (setting
 * apk_soft_info) with the running one (getVersionName) and shows the update dialog, whose
 * "Update" opens the download address of the new version. A handler message MSG_SHOW_UPDATE
 * (onMessage) shows the dialog too.
 */
package app.platform.main.util;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.renvenix.x431.diag.R;

import app.core.pro.widget.dialog.MessageDialog;
import app.platform.main.data.upgrade.model.ApkSoftInfo;

public final class UpdateManager {
    public static final int MSG_SHOW_UPDATE = 1;
    private static UpdateManager instance;

    public final Context context;
    /** The update dialog on screen, or null. */
    public Dialog dialog;
    /** Handler of the screen that shows the update messages. */
    public Handler handler;

    private UpdateManager(Context context) {
        this.context = context;
    }

    /** The manager of the given screen (a new screen gets a new manager). */
    public static synchronized UpdateManager get(Context context) {
        if (instance == null || instance.context != context) {
            instance = new UpdateManager(context);
        }
        return instance;
    }

    /** The running app's version name, "" when unknown. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Handles a message of the screen's handler. */
    public static void onMessage(Context context, int what) {
        if (what == MSG_SHOW_UPDATE) {
            get(context).showUpdateDialog(false);
        }
    }

    /** Shows the update dialog of the newest published version; force leaves out "Later". */
    public void showUpdateDialog(boolean force) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        String json = context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("apk_soft_info", "");
        final ApkSoftInfo info = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, ApkSoftInfo.class);
        if (info == null || TextUtils.isEmpty(info.getVersionNo())) {
            return;
        }
        MessageDialog updateDialog = new MessageDialog(context);
        updateDialog.setTitle(R.string.l_update_title);
        updateDialog.setMessage(context.getString(R.string.l_update_message, info.getVersionNo()));
        updateDialog.setCancelable(!force);
        updateDialog.setPositiveButton(R.string.l_update_now, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDownload(info.getDownloadUrl());
            }
        });
        if (!force) {
            updateDialog.setNegativeButton(R.string.l_update_later, true, null);
        }
        dialog = updateDialog;
        updateDialog.show();
    }

    private void openDownload(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            // no browser: nothing to open it with
        }
    }
}
