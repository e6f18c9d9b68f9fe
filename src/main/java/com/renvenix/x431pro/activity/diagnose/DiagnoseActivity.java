/*
 * Host screen of a diagnosis: shows its title and a page container. It opens on the software the
 * flow (DiagnoseFlow) or the vehicle choice gives ("softPackageId", the "select_version" or
 * "write_vin" bundle, "AI_DIAG_FROM_CARICON") and keeps the run state its controllers read
 * (in diagnosis, TPMS status, study licence, reconnect dialog). Until the diagnosis pages join the
 * build, the container shows a plain page naming the mode and the software.
 */
package com.renvenix.x431pro.activity.diagnose;

import app.module.remote.model.RemoteDiagInfo;
import core.app.pro.activity.diagnose.callback.OnRemoteReportListener;
import core.app.pro.activity.diagnose.callback.OnReportUploadListener;
import core.app.pro.activity.diagnose.callback.ReportCallbackHost;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.adas.diag.AppUtils;
import app.core.main.utils.repository.DiagnoseDatabase;
import app.core.pro.widget.dialog.LoadingDialog2;
import app.core.pro.widget.dialog.MessageDialog;
import app.core.soft.SoftPackageInfo;
import app.diagnose.flow.DiagnoseFlow;

public class DiagnoseActivity extends BaseActivity implements ReportCallbackHost {

    /** Answer of a request the diagnosis screen made (a chosen item, or a cancel). */
    public interface ResultCallback {
        void onResult(Object result);

        void onCancel(Object result);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Dialog> dialogs = new ArrayList<>();
    private MessageDialog reconnectDialog;
    private String studyLicense = "";
    /** The TPMS tool status (true while it serves the diagnosis). */
    private boolean tpmsStatus;
    private TextView titleView;
    private TextView placeholderView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diagnose_flow_host);
        titleView = (TextView) findViewById(R.id.flow_title);
        placeholderView = (TextView) findViewById(R.id.flow_placeholder);
        DiagnoseFlow.getInstance().currentActivity = this;
        readSelection(getIntent());
        updateTitle();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        readSelection(intent);
        updateTitle();
    }

    @Override
    public void onDestroy() {
        for (Dialog dialog : dialogs) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        dialogs.clear();
        DiagnoseFlow flow = DiagnoseFlow.getInstance();
        if (flow.currentActivity == this) {
            flow.currentActivity = null;
            flow.running = false;
        }
        super.onDestroy();
    }

    /** Takes the software of the intent into the flow: a vehicle-choice bundle or a package id. */
    private void readSelection(Intent intent) {
        if (intent == null) {
            return;
        }
        DiagnoseFlow flow = DiagnoseFlow.getInstance();
        Bundle selection = intent.getBundleExtra("select_version");
        if (selection == null) {
            selection = intent.getBundleExtra("write_vin");
        }
        String packageId;
        String serialNo;
        if (selection != null) {
            packageId = selection.getString("softpackageid", "");
            serialNo = selection.getString("serialNum", AppUtils.getSerialNo(this));
        } else {
            packageId = intent.getStringExtra(DiagnoseFlow.EXTRA_SOFT_PACKAGE_ID);
            serialNo = AppUtils.getSerialNo(this);
        }
        if (!TextUtils.isEmpty(packageId) && !packageId.equals(flow.softPackageId)) {
            // A software opened here directly gets the same checks as DiagnoseFlow.startDiagnose.
            DiagnoseDatabase database = DiagnoseDatabase.getInstance(this);
            if (!AppUtils.checkSerialNo(this)) {
                finish();
                return;
            }
            if (!database.hasSoft(serialNo, packageId)) {
                Toast.makeText(this, getString(R.string.utils_soft_missing, packageId), Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            flow.selectSoft(this, database.getCarIcon(serialNo, packageId), packageId, serialNo);
        }
        if (flow.currentSoft != null) {
            enterDiagnose("", "");
        }
    }

    /** Title: the mode of the flow and the software it runs on. */
    public void updateTitle() {
        DiagnoseFlow flow = DiagnoseFlow.getInstance();
        String title = DiagnoseFlow.getModeTitle(this, flow.diagnoseMode);
        SoftPackageInfo soft = flow.getCurrentSoft();
        String softName = soft == null ? "" : (TextUtils.isEmpty(soft.getSoftName()) ? soft.getPackageId() : soft.getSoftName());
        setTitle(title);
        if (titleView != null) {
            titleView.setText(title);
        }
        if (placeholderView != null) {
            placeholderView.setText(TextUtils.isEmpty(softName) ? title : title + "\n" + softName);
        }
    }

    // ---------------------------------------------------------------- diagnosis run

    /** The diagnosis starts on the current software (library path and language of the run). */
    public void enterDiagnose(String libPath, String language) {
        DiagnoseFlow flow = DiagnoseFlow.getInstance();
        flow.currentActivity = this;
        flow.running = true;
    }

    public boolean isInDiagnose() {
        DiagnoseFlow flow = DiagnoseFlow.getInstance();
        return flow.running && flow.currentActivity == this;
    }

    /** Ends the diagnosis and closes the screen. */
    public void finishDiagnose() {
        DiagnoseFlow.getInstance().running = false;
        finish();
    }

    public void finishDiagnose(int reason) {
        finishDiagnose();
    }

    /** The software of the run with its diagnose status; an empty one before a software is set. */
    public SoftPackageInfo getCurrentSoftware() {
        SoftPackageInfo soft = DiagnoseFlow.getInstance().getCurrentSoft();
        return soft != null ? soft : new SoftPackageInfo();
    }

    public SoftPackageInfo getRunInfo() {
        return getCurrentSoftware();
    }

    public SoftPackageInfo getDiagnoseState() {
        return getCurrentSoftware();
    }

    public boolean isTpmsGunMode() {
        return "TPMSGUN_DIAG".equals(DiagnoseFlow.getInstance().diagnoseMode);
    }

    public void setTpmsStatus(boolean status) {
        tpmsStatus = status;
    }

    /** The study licence file of a learn diagnosis ("" when none). */
    public void setStudyLicense(String path) {
        studyLicense = path == null ? "" : path;
    }

    // ---------------------------------------------------------------- pages, dialogs, messages

    /** Shows a page in the container; tag (the class name when null) names it in the flow. */
    public void addFragment(Fragment fragment, String tag, boolean addToBackStack) {
        String name = tag != null ? tag : fragment.getClass().getName();
        FragmentTransaction transaction = getFragmentManager().beginTransaction()
                .replace(R.id.flow_container, fragment, name);
        if (addToBackStack) {
            transaction.addToBackStack(name);
        }
        transaction.commitAllowingStateLoss();
        DiagnoseFlow.getInstance().onFragmentShown(name);
    }

    public Handler getHandler() {
        return handler;
    }

    public void sendMessage(Message message) {
        handler.sendMessage(message);
    }

    /** Dialogs shown for the run; they are closed with the screen. */
    public void registerDialog(Dialog dialog) {
        if (dialog != null && !dialogs.contains(dialog)) {
            dialogs.add(dialog);
        }
    }

    public MessageDialog getReconnectDialog() {
        return reconnectDialog;
    }

    public void setReconnectDialog(MessageDialog dialog) {
        reconnectDialog = dialog;
        registerDialog(dialog);
    }

    /** The loading dialog of a step (ids of the step, title, message, timeout in seconds). */
    public void showLoading(String stepId, String progressId, String title, String message, int timeout) {
        LoadingDialog2.show(this, message, true);
    }

    /** An empty bottom menu is hidden while no diagnosis runs; a running one may still add its buttons. */
    public boolean shouldHideEmptyMenu() {
        return !DiagnoseFlow.getInstance().isRunning();
    }

    /** The partner of a remote diagnosis, null outside one. */
    public RemoteDiagInfo remoteDiagInfo;
    public OnReportUploadListener reportUploadListener;
    public OnRemoteReportListener remoteReportListener;

    @Override
    public void setReportUploadListener(OnReportUploadListener listener) {
        reportUploadListener = listener;
    }

    @Override
    public void setRemoteReportListener(OnRemoteReportListener listener) {
        remoteReportListener = listener;
    }
}
