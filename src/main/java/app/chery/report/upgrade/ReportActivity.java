/*
 * Screen of the flash-server report process (VDS upgrade): receives the answers of
 * ReportUploadTask and shows each step's status. It keeps the upgrade tasks the server gave
 * (by code, or by ECU and index) and the running diagnosis that upgrade frames are sent to.
 */
package app.chery.report.upgrade;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import app.diagnose.link.callback.CommandSender;
import app.vds.register.BaseResponse;
import app.vds.register.ReportResult;

public class ReportActivity extends Activity implements BaseAsyncTask.ResultListener {
    public static final String TAG = "HZS_ReportActivity";

    public final Context context = this;
    /** Upgrade tasks of the server: by task code, or by ECU name (a map of index to task). */
    public final Map<Object, Object> upgradeTaskMap = new HashMap<>();
    public String statusMessage = "";
    /** The running diagnosis that takes the upgrade frames; null when none runs. */
    public CommandSender commandSender;
    public TextView statusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusView = new TextView(this);
        statusView.setPadding(32, 32, 32, 32);
        setContentView(statusView);
    }

    /** Shows the current status message with the process state. */
    public void notifyState(int state) {
        showMessage(state + ": " + statusMessage);
    }

    public void onUploadControlerInfo(BaseResponse response) {
        showMessage(response == null ? "" : response.getCode() + " " + response.getMessage());
    }

    public void onReportResult(ReportResult result) {
        showMessage(result == null ? "" : result.getCode() + " " + result.getMessage());
    }

    public void showMessage(String message) {
        if (statusView != null) {
            statusView.setText(message);
        }
    }

    @Override
    public void onResult(Object result, int code) {
        showMessage(code + ": " + result);
    }

    @Override
    public void onResultCode(int code, int value) {
        showMessage(code + ": " + value);
    }

    @Override
    public void onError(int taskId, int errorCode) {
        showMessage(taskId + ": " + errorCode);
    }
}
