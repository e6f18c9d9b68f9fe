/*
 * Tells the user service of a step the device went through (e.g. 502: connector activated).
 * Sent in the background with the user id and serial number; a failure is only logged.
 */
package app.core.pro.ui.activate;

import android.content.Context;
import android.util.Log;

import app.core.base.net.http.FormHttpClient;
import app.core.base.net.http.RequestException;
import app.core.base.net.http.RequestParams;
import app.core.base.prefs.PrefsHelper;
import lib.app.pro.data.config.ConfigReader;

public class StatusReporter {
    private static final String TAG = "StatusReporter";
    private final Context context;

    public StatusReporter(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void report(final int status) {
        final PrefsHelper prefs = PrefsHelper.getInstance(context);
        final RequestParams params = new RequestParams(null);
        params.put("cc", prefs.getString("user_id"));
        params.put("serialNo", prefs.getString("serialNo"));
        params.put("status", String.valueOf(status));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    new FormHttpClient().post(ConfigReader.getInstance(context).getUrl("user.report_status"), params);
                } catch (RequestException e) {
                    Log.w(TAG, "status " + status + " not reported", e);
                }
            }
        }, "status-report").start();
    }
}
