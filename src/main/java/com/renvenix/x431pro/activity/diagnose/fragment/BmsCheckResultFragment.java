/*
 * Builds and shows a battery-management-system check report. When the activity is created, it
 * copies battery, group, cell, fault-code and check-result data from the FuncMultiProgressUtil
 * singleton into one BmsReportInfo. It then shows that report as a stack of sub-adapters in a
 * RecyclerView and writes or uploads a plain-text copy. A ReportData record arrives asynchronously
 * with the PDF path, and the Save, Share, Print, Delete and QR actions all depend on that path.
 * Saving goes through uploadReportToCloud and ends in reportResultReceiver, which enables Share
 * and Print, stores the record and sets reportSaved. Printing uses request id 20013, handled in
 * doInBackground, onSuccess and onFailure, and in remote diagnosis the back key and upload results
 * close the remote session.
 */
package com.renvenix.x431pro.activity.diagnose.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FuncMultiProgressUtil;
import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionBatteryInfoBean;
import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionBatterySpecialInfo;
import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionGroupBatterybean;
import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionInfoDataBean;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;
import com.renvenix.x431pro.activity.share.ShareActivity;
import com.google.android.flexbox.FlexboxLayout;
import com.lowagie.text.pdf.PdfReader;

import app.core.base.net.http.RequestException;
import app.core.base.prefs.PrefsHelper;
import app.core.common.util.LogUtil;
import core.app.common.util.PrintErrors;
import app.core.common.util.ToastUtils;
import messaging.sender.ChatSender;
import app.device.env.FeatureFlags;
import app.diag.dtc.TesterInfo;
import app.diagnose.link.callback.CommandSender;
import core.app.pro.activity.diagnose.callback.OnRemoteReportListener;
import core.app.pro.activity.diagnose.callback.OnReportUploadListener;
import app.core.pro.activity.diagnose.reportitem.BmsBatteryGroupItem;
import app.core.pro.activity.diagnose.reportitem.BmsBatteryInfoItem;
import app.core.pro.activity.diagnose.reportitem.BmsBatteryStatusItem;
import app.core.pro.activity.diagnose.reportitem.BmsCellListItem;
import app.core.pro.activity.diagnose.reportitem.BmsCheckResultItem;
import app.core.pro.activity.diagnose.reportitem.BmsFaultCodeItem;
import app.core.pro.activity.diagnose.reportitem.BmsGroupTitleItem;
import app.core.pro.activity.diagnose.reportitem.ReportBaseInfoItem;
import app.core.pro.activity.diagnose.reportitem.DividerItem;
import app.core.pro.activity.diagnose.reportitem.ReportHeaderItem;
import app.core.pro.activity.diagnose.reportitem.ReportItem;
import app.core.pro.activity.diagnose.task.ReportRefreshTask;
import app.core.pro.activity.diagnose.task.ReportSaveObserver;
import core.app.pro.activity.qrcode.QrCodeShare;
import app.diag.dtc.DtcSearchHelper;
import app.core.main.config.ServerEnv;
import shared.core.app.listener.ItemClickListener;
import bms.report.BmsBatteryGroupInfo;
import bms.report.BmsBatteryInfo;
import bms.report.BmsBatteryItem;
import bms.report.BmsCheckInfo;
import bms.report.BmsCheckResultInfo;
import bms.report.BmsReportInfo;
import app.core.pro.module.bms.logic.BmsReportBuilder;
import core.app.pro.module.remote.tbox.TboxReportUploader;
import app.logic.base.BaseResponse;
import app.core.main.logic.request.DiagCallbackListener;
import core.app.pro.module.pdf.PdfPrintUtils;
import app.module.remote.model.RemoteDiagInfo;
import app.diag.pro.model.report.info.ReportData;
import app.core.pro.module.user.bean.ShopInfo;
import app.adas.diag.AppConfig;
import app.adas.diag.AppUtils;
import shared.core.base.utils.theme.ThemeUtils;
import app.adas.diag.NetworkUtils;
import core.app.pro.utils.PrinterUtils;
import app.util.CheckUtils;
import app.core.pro.utils.date.DateFormatter;
import app.diagnose.flow.DiagnoseFlow;
import core.app.pro.utils.diagnose.ReportSaver;
import app.launch.pro.utils.file.AdasFileIo;
import lib.core.app.util.executor.TaskExecutor;
import app.core.pro.widget.dialog.ActionDialog;
import app.core.pro.widget.dialog.LoadingDialog2;
import core.app.pro.widget.dialog.PrintSetDialog;
import core.widget.recycler.delegate.SectionAdapter;
import app.adas.diag.StringUtils;
import im.chat.ChatConst;
import data.report.source.observable.ReportObservables;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.List;

import message.model.ChatMessage;
import message.model.ChatRoom;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing OnRemoteReportListener and OnReportUploadListener lets speech requests, save requests
 * and upload callbacks reach the same save, share and remote-finish paths as the bottom buttons.
 */
public class BmsCheckResultFragment extends BaseDiagnoseFragment implements OnRemoteReportListener, OnReportUploadListener {
    public LinearLayout reportLayout;
    public RecyclerView recyclerView;
    /**
     * Report model filled once in onActivityCreated; the sub-adapters, the text builder and
     * reportInfo.setBatteryInfo all read this same instance.
     */
    public BmsReportInfo reportData;
    public SectionAdapter adapter;
    public FlexboxLayout bottomLayout;
    /**
     * Empty until the ReportData subscription sets it from getPdfFileName. Until then saveReport,
     * print, share, delete and onConfigurationChanged all see an empty path, so print only toasts
     * that the file is missing and share toasts that a report is needed.
     */
    public String pdfFilePath = "";
    /**
     * URL shown by the QR action and added to the share intent only when not blank; the back key
     * clears it along with the copy in settings.
     */
    public String remoteReportUrl = "";
    /**
     * Row id returned by ReportSaver.save after a successful save; an insert result of
     * -1 leaves reportInfo's id untouched, and the back key resets this field to -1.
     */
    public long reportId;
    public PrefsHelper settings;
    public ReportData reportInfo;
    /**
     * Only values 1 and 7 keep the QR share button; with the default 0 it is hidden in
     * onActivityCreated.
     */
    public int diagnoseType = 0;
    public boolean isRemoteDiag = false;
    /**
     * Set in onAttach only when the host is DiagnoseActivity. When it stays null,
     * onActivityCreated disables Home and Exit and clears the keep state, which onDestroyView sets
     * back to true.
     */
    public CommandSender commandSender = null;
    /**
     * Set once the remote report link has been sent in onRemoteReportUploaded; the back key then
     * finishes the remote session without asking for confirmation.
     */
    public boolean remoteReportSent = false;
    public boolean isQrCodeHidden = false;
    /**
     * Routes bottom-menu taps to rightBottomClickEvent. The positions follow the label order given
     * in onActivityCreated: 0 delete, 1 share, 2 save, 3 QR.
     */
    public ItemClickListener bottomClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(int position, View view) {
            rightBottomClickEvent(position, view);
        }
    };
    /**
     * Registered on mContext in onActivityCreated for two actions and unregistered in
     * onDestroyView; it completes the file-save flow started by saveReport and also handles
     * cloud-upload results.
     */
    public final BroadcastReceiver reportResultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // A null intent or an empty action is ignored, and both known actions are compared
            // case-insensitively.
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (intent.getAction().equalsIgnoreCase("com.renvenix.report.action_result")) {
                // Only txt or pdf results are handled; any other value, or a missing "reprot_type"
                // extra, leaves the loading dialog and the buttons as they are.
                String reportType = intent.getStringExtra("reprot_type");
                if (!"txt".equals(reportType)) {
                    if (!"pdf".equals(reportType)) {
                        return;
                    }
                }
                LoadingDialog2.dismiss(getSaveContext(BmsCheckResultFragment.this));
                boolean result = intent.getBooleanExtra("save_result", false);
                // Save is re-enabled whatever the outcome, because saveReport disabled it before
                // starting the save.
                resetBottomRightEnableByText(mContext, bottomLayout, getString(R.string.print_save_txt), true);
                if (result) {
                    enablePrintButton();
                    resetBottomRightEnableByText(mContext, bottomLayout, getString(R.string.btn_share), true);
                    ToastUtils.show(mContext, R.string.diagnose_report_saved_success);
                    // The ReportData record reaches the database only after a successful file
                    // save, so a failed save leaves no row behind and keeps Share disabled.
                    reportId = ReportSaver.save(mContext, reportInfo);
                    if (reportId != -1) {
                        reportInfo.setId(reportId);
                    }
                    LogUtil.info("msp", reportId + "   CreateREport->reportInfo:" + reportInfo.toString());
                    reportSaved = true;
                } else {
                    resetBottomRightEnableByText(mContext, bottomLayout, getString(R.string.btn_share), false);
                    ToastUtils.show(mContext, R.string.diagnose_report_create_pdf_file_err);
                }
            } else if (action.equalsIgnoreCase("com.renvenix.cloudreport.action.result")) {
                intent.getBooleanExtra("upload_result", false);
                String resultUrl = intent.getStringExtra("upload_result_url");
                String remoteType = intent.getStringExtra("remote_type");
                // X2 and AD uploads store the URL in settings under remote_report_url, which the
                // QR action reads back, and call onUploadUrl, which is empty here. Every other
                // remote type takes the chat-and-finish path in sendRemoteReportMessage.
                if ("X2".equalsIgnoreCase(remoteType) || "AD".equalsIgnoreCase(remoteType)) {
                    settings.putString("remote_report_url", resultUrl);
                    onUploadUrl(resultUrl);
                    return;
                }
                sendRemoteReportMessage(resultUrl);
            }
        }
    };
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            int what = msg.what;
            super.handleMessage(msg);
        }
    };
    /**
     * Becomes true only after a successful save broadcast; speechShareReport refuses to share
     * until then.
     */
    public boolean reportSaved = false;

    /**
     * Print stays disabled while an auto-code diagnose fragment is in the flow or the mode is
     * RemoteDiag, so every caller that runs after a save still leaves it off in those cases.
     */
    public final void enablePrintButton() {
        if (!DiagnoseFlow.getInstance().containsFragment(DiagnoseFlow.autoCodeDiagnoseFragmentName) && !DiagnoseFlow.getInstance().diagnoseMode.equals("RemoteDiag")) {
            resetRightEnable(PRINT_BUTTON, true);
        }
    }

    /**
     * Requires getAvailableSpace to report more than 50; with 50 or less it re-enables Save and
     * shows the low-storage toast without saving.
     */
    public final void saveReport() {
        if (AdasFileIo.getAvailableSpace() > 50) {
            // An existing PDF means the report is already saved, so the buttons are simply
            // re-enabled and no second save runs.
            if (StringUtils.fileExists(this.pdfFilePath)) {
                enablePrintButton();
                ToastUtils.show(mContext, R.string.diagnose_report_saved_success);
                resetBottomRightEnableByText(mContext, bottomLayout, getString(R.string.btn_share), true);
            } else {
                // Disabling Save blocks a second tap while the save runs; the receiver's handling
                // of the result action dismisses the loading dialog and turns Save back on.
                resetBottomRightEnableByText(mContext, bottomLayout, getString(R.string.print_save_txt), false);
                LoadingDialog2.showWithText(this.mContext, getString(R.string.save_pdf_report), true);
                uploadReportToCloud();
            }
            return;
        }
        resetBottomRightEnableByText(mContext, bottomLayout, getString(R.string.print_save_txt), true);
        ToastUtils.show(this.mContext, R.string.txt_less_storage_space);
    }

    /**
     * Runs the print request issued by onPrintClick off the main thread, and sends any other id to
     * the base class. The returned value reaches onSuccess, which casts it to Integer, so this
     * branch must always return an Integer.
     */
    @Override
    public Object doInBackground(int id) throws RequestException {
        if (id != 20013) {
            return super.doInBackground(id);
        }
        PdfReader reader;
        Map<String, String> mapInfo;
        try {
            reader = new PdfReader(this.pdfFilePath);
            mapInfo = reader.getInfo();
            if (mapInfo.containsKey("Subject")) {
                mapInfo.get("Subject");
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Stays 0 on the system-print path, where onSuccess also skips PrintErrors.
        // Otherwise it holds the code from PdfPrintUtils.print; a code of 4095 makes onSuccess
        // open the printer dialog or show a connect-printer hint.
        int reportType = 0;
        if (PrinterUtils.isSystemPrint(this.mContext)) {
            PrinterUtils.print(this.mContext, this.pdfFilePath, null);
        } else {
            reportType = PdfPrintUtils.print(this.mContext, this.pdfFilePath);
        }
        AdasFileIo.deleteFile("");
        return reportType;
    }

    /**
     * An empty path only shows a toast. With email sharing, the file at filePath is mailed to the
     * user's own address. Otherwise ShareActivity starts with the pdfFilePath field rather than
     * the parameter, plus the remote URL when one is held.
     */
    public void shareReport(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            ToastUtils.show(this.mContext, R.string.toast_need_one_report);
        } else if (GDApplication.isEmailShare) {
            String mUserEamil = AppUtils.getUserEmail(this.mContext);
            LoadingDialog2.showLoading(this.mContext);
            new TboxReportUploader(this.mContext).upload(mUserEamil, filePath, new DiagCallbackListener() {

                @Override
                public void onUploadSucceeded(Bundle resultData) {
                    // The upload callbacks can arrive after the fragment is detached, so the
                    // dialog and toast are skipped unless it is still added.
                    if (BmsCheckResultFragment.this.isAdded()) {
                        LoadingDialog2.dismiss(getSuccessContext(BmsCheckResultFragment.this));
                        ToastUtils.show(BmsCheckResultFragment.this.mContext, R.string.tbox_upload_success);
                    }
                }

                @Override
                public void onUploadFailed(int errorCode) {
                    if (BmsCheckResultFragment.this.isAdded()) {
                        LoadingDialog2.dismiss(getFailureContext(BmsCheckResultFragment.this));
                        ToastUtils.show(BmsCheckResultFragment.this.mContext, R.string.tbox_upload_fail);
                    }
                }
            });
        } else {
            Intent it = new Intent();
            Bundle extra = new Bundle();
            extra.putString("FilePath",this.pdfFilePath);
            if(!CheckUtils.isBlank(remoteReportUrl)){
                extra.putString("remoteReportURL",this.remoteReportUrl);
            }
            it.putExtras(extra);
            it.setClass(getActivity(), ShareActivity.class);
            getActivity().startActivity(it);
        }
    }

    /**
     * Builds the whole report model, fills the list, configures the bottom menu, writes or uploads
     * the text report and subscribes for the ReportData record. Every button handler reads
     * reportData, pdfFilePath or reportInfo set here, so nothing works correctly before this has
     * run.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().getWindow().setSoftInputMode(16);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        this.settings = PrefsHelper.getInstance(this.mContext);
        new TesterInfo(mContext);
        reportData = buildReportInfo(mContext);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.renvenix.report.action_result");
        intentFilter.addAction("com.renvenix.cloudreport.action.result");
        if (Build.VERSION.SDK_INT >= 33) {
            // 4 = Context.RECEIVER_NOT_EXPORTED
            this.mContext.registerReceiver(this.reportResultReceiver, intentFilter, 4);
        } else {
            this.mContext.registerReceiver(this.reportResultReceiver, intentFilter);
        }
        if (commandSender == null) {
            PdfPrintUtils.setDiagnoseMenuEnabled(this.mContext, false);
            resetRightEnable(HOME_BUTTON, false);
            resetRightEnable(EXIT_BUTTON, false);
        }
        bottomLayout = mContentView.findViewById(R.id.bottom_layout);
        reportLayout = mContentView.findViewById(R.id.layout_report);
        recyclerView = mContentView.findViewById(R.id.recycler_report);
        // White or simple style paints only the list white. Otherwise the outer layout gets the
        // classic blue and the list a background drawable; CustomBackground can override the list
        // background further down.
        if (GDApplication.isWhiteBackground || AppUtils.isSimpleStyle(mContext)) {
            recyclerView.setBackgroundColor(mContext.getResources().getColor(com.artifex.mupdflib.R.color.white));
        } else {
            reportLayout.setBackgroundColor(mContext.getResources().getColor(R.color.classic_blue));
            recyclerView.setBackgroundResource(R.drawable.report_layout_background);
        }

        // A dedicated pool keeps up to 20 recycled views of view type 0 for this list only.
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(0, 20);
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        // Each report section becomes its own sub-adapter on a VirtualLayoutManager;
        // onMultiWindowChange later walks these by index to rescale them.
        adapter = new SectionAdapter(layoutManager, false);
        recyclerView.setAdapter(adapter);

        // Sub-adapters are added in display order: header, divider, base info, divider, battery
        // info and status, voltage groups, temperature groups, cell voltage and temperature lists,
        // fault codes, then a divider and the check result. Any section with no data is left out.
        adapter.addAdapter(new ReportHeaderItem(mContext));
        adapter.addAdapter(new DividerItem(mContext));
        adapter.addAdapter(new ReportBaseInfoItem(mContext, reportData));
        adapter.addAdapter(new DividerItem(mContext));

        if (reportData.getBmsBatteryInfo() != null) {
            adapter.addAdapter(new BmsBatteryInfoItem(mContext, reportData.getBmsBatteryInfo()));
            adapter.addAdapter(new BmsBatteryStatusItem(mContext, reportData.getBmsBatteryInfo()));
        }
        // 电池组电压信息
        List<BmsBatteryGroupInfo> bmsBatteryVolInfoList = reportData.getBmsBatteryVolInfoList();
        if (bmsBatteryVolInfoList != null && !bmsBatteryVolInfoList.isEmpty()) {
            adapter.addAdapter(new BmsGroupTitleItem(mContext, true));
            for (int i = 0, size = bmsBatteryVolInfoList.size(); i < size; i++) {
                // The third argument is true only for the first group. The last flag marks voltage
                // groups (true) against temperature groups (false), matching the flag given to
                // BmsGroupTitleItem.
                adapter.addAdapter(new BmsBatteryGroupItem(mContext, bmsBatteryVolInfoList.get(i), i == 0,true));
            }
        }
        // 电池组温度信息
        List<BmsBatteryGroupInfo> bmsBatteryTempInfoList = reportData.getBmsBatteryTempInfoList();
        if (bmsBatteryTempInfoList != null && !bmsBatteryTempInfoList.isEmpty()) {
            adapter.addAdapter(new BmsGroupTitleItem(mContext, false));
            for (int i = 0, size = bmsBatteryTempInfoList.size(); i < size; i++) {
                adapter.addAdapter(new BmsBatteryGroupItem(mContext, bmsBatteryTempInfoList.get(i), i == 0,false));
            }
        }
        List bmsBatteryVoltageInfoList = reportData.getBmsBatteryVoltageInfoList();
        if (bmsBatteryVoltageInfoList != null && !bmsBatteryVoltageInfoList.isEmpty()) {
            adapter.addAdapter(new BmsCellListItem(mContext, bmsBatteryVoltageInfoList, true));
        }
        List bmsBatteryTemperatureInfoList = reportData.getBmsBatteryTemperatureInfoList();
        if (bmsBatteryTemperatureInfoList != null && !bmsBatteryTemperatureInfoList.isEmpty()) {
            adapter.addAdapter(new BmsCellListItem(mContext, bmsBatteryTemperatureInfoList, false));
        }

        // 故障码
        if (reportData.getBmsFaultcodeList() != null && !reportData.getBmsFaultcodeList().isEmpty()) {
            adapter.addAdapter(new BmsFaultCodeItem(mContext, reportData.getBmsFaultcodeList()));
        }
        // 检测结果
        if (reportData.getBmsCheckResultInfo()!=null &&
                (reportData.getBmsCheckResultInfo().getNormalCheckInfoList()!= null ||
                        reportData.getBmsCheckResultInfo().getExceptionCheckInfoList()!= null)){
            // Both lists are always set whenever the check-result info exists, so this section
            // appears exactly when the pack data list was non-empty.
            adapter.addAdapter(new DividerItem(mContext));
            adapter.addAdapter(new BmsCheckResultItem(mContext, reportData.getBmsCheckResultInfo()));
        }
        // The label order fixes the positions handled in rightBottomClickEvent; reordering this
        // array changes what each tap does.
        resetBottomRightMenuByFragment(bottomLayout, this.bottomClickListener, new int[]{R.string.btn_del, R.string.btn_share, R.string.print_save_txt, R.string.report_qr_code_share});
        // QR share is kept only when it is not hidden, cloud reports are enabled and diagnoseType
        // is 1 or 7: the type of the diagnosis report (a new one, without a diagnosis, is 1),
        // whose cloud address the QR code shares.
        ReportData diagnosisReport = DiagnoseFlow.getInstance().getReportData();
        diagnoseType = diagnosisReport == null ? 1 : diagnosisReport.getType();
        boolean showQrCode = !this.isQrCodeHidden && AppUtils.isCloudReportEnabled(this.mContext) && Arrays.asList(new Integer[]{Integer.valueOf(1), Integer.valueOf(7)}).contains(Integer.valueOf(this.diagnoseType));
        if (!showQrCode) {
            resetBottomRightVisibilityByText(this.bottomLayout, getString(R.string.report_qr_code_share), false);
        }
        if (GDApplication.isEmailShare) {
            resetBottomRightViewTextByStrId(this.bottomLayout, getString(R.string.btn_share), getString(R.string.button_share_by_email));
        }
        // Print, Share and QR start disabled and Delete hidden; a successful save handled in the
        // receiver enables Print and Share.
        resetRightEnable(PRINT_BUTTON, false);
        resetBottomRightVisibilityByText(this.bottomLayout, getString(R.string.btn_del), false);
        resetBottomRightEnableByText(this.mContext, this.bottomLayout, getString(R.string.btn_share), false);
        resetBottomRightEnableByText(this.mContext, this.bottomLayout, getString(R.string.report_qr_code_share), false);
        if (shouldHideBottomMenu()) {
            this.bottomLayout.setVisibility(View.GONE);
        }
        if (ThemeUtils.hasCustomBackground()) {
            recyclerView.setBackground(ThemeUtils.getBackground(this.mContext));
        }
        // TPMS gun mode disables Home and Exit regardless of commandSender and hides Print and
        // IMMEDIATE_IM.
        if (GDApplication.isTpmsGun() && DiagnoseFlow.getInstance().diagnoseMode.equals("TPMSGUN_DIAG")) {
            resetRightEnable(HOME_BUTTON, false);
            resetRightEnable(EXIT_BUTTON, false);
            resetRightVisible(PRINT_BUTTON, false);
            resetRightVisible(IMMEDIATE_IM, false);
        }

        // 生成txt报告
        BmsReportBuilder reportBuilder = new BmsReportBuilder(this.mContext);
        // The text is built once on the main thread. With upload enabled, the upload runs on the
        // shared thread pool, and a local .txt is written only when the response is null,
        // unsuccessful or the upload throws. Otherwise the file is written straight away.
        String reportText = reportBuilder.buildText(reportData, DiagnoseFlow.getInstance().getCarInfo());
        if (FeatureFlags.isUploadEnabled(this.mContext)) {
            TaskExecutor executor = TaskExecutor.getInstance();
            executor.executor.execute(new Runnable() {
                public void run() {
                    try {
                        BaseResponse response = reportBuilder.upload(reportData, DiagnoseFlow.getInstance().getCarInfo());
                        if (response == null || !response.isSuccess()) {
                            writeReportTxt(reportText);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        saveReportText(BmsCheckResultFragment.this, reportText);
                    }
                }
            });
        } else {
            writeReportTxt(reportText);
        }

        ReportObservables.createReportInfo(this.mContext).subscribe(new Observer<ReportData>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(ReportData reportInfo) {
                BmsCheckResultFragment.this.reportInfo = reportInfo;
                BmsCheckResultFragment.this.pdfFilePath = BmsCheckResultFragment.this.reportInfo.getPdfFileName();
                Log.e("msp", StringUtils.newBuilder("filePath:").append(BmsCheckResultFragment.getPdfPath(BmsCheckResultFragment.this)).toString());
                BmsCheckResultFragment.this.reportInfo.setBatteryInfo(BmsCheckResultFragment.getReportData(BmsCheckResultFragment.this));
                if (BmsCheckResultFragment.this.getWindowPercent() < 100) {
                    BmsCheckResultFragment.this.mContentView.postDelayed(new ReportRefreshTask(BmsCheckResultFragment.this), 500);
                }
            }

            @Override
            public void onError(Throwable t) {
                t.printStackTrace();
                throw new RuntimeException(t);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * The BMS report of the battery test that ran: workshop, tester and time, with the battery,
     * group, cell, fault-code and check-result data the battery page left in FuncMultiProgressUtil.
     * The battery page's own report takes its battery section from here too.
     */
    public static BmsReportInfo buildReportInfo(Context mContext) {
        String groupTitle = mContext.getResources().getString(R.string.battery_group_name);
        BmsReportInfo reportData = new BmsReportInfo();
        // The customer name and serial number come from stored preferences, the tester from
        // TesterInfo, and the time from the current clock in the "YYYY-MM-DD hh:mm:ss" pattern.
        reportData.setStrCustomer(PrefsHelper.getInstance(mContext).getString("report_customer_name"));
        TesterInfo info = new TesterInfo(mContext);
        reportData.setStrTester(info.getTesterName());
        ShopInfo shopInfo = AppUtils.getShopInfo();
        StringBuilder stringBuilder = new StringBuilder();
        if (AppUtils.isChineseRegion() && !AppUtils.isForeignRegion() && !GDApplication.isOverseasBuild && !AppUtils.isSimpleStyle(mContext)) {
            stringBuilder.append(shopInfo.getProvince());
            stringBuilder.append(shopInfo.getCity());
            stringBuilder.append(shopInfo.getDistrict());
            stringBuilder.append(shopInfo.getCompany_address());
        } else {
            if (!TextUtils.isEmpty(shopInfo.getAddressline1())) {
                stringBuilder.append(shopInfo.getAddressline1());
                stringBuilder.append(" ");
            }
            if (!TextUtils.isEmpty(shopInfo.getAddressline2())) {
                stringBuilder.append(shopInfo.getAddressline2());
                stringBuilder.append(" ");
            }
            if (!TextUtils.isEmpty(shopInfo.getCity())) {
                stringBuilder.append(shopInfo.getCity());
                stringBuilder.append(" ");
            }
            if (!TextUtils.isEmpty(shopInfo.getAddressProvince())) {
                stringBuilder.append(shopInfo.getAddressProvince());
            }
        }
        reportData.setStrShopName(shopInfo.getCompany_fullname());
        reportData.setStrAddr(stringBuilder.toString());
        reportData.setStrPhone(shopInfo.getTelephone());
        reportData.setStrSerialNo(PrefsHelper.getInstance(mContext).getString("serialNo"));
        reportData.setStrTime(DateFormatter.format("YYYY-MM-DD hh:mm:ss"));
        LogUtil.debug("yhx", StringUtils.newBuilder("funcList=").append(FuncMultiProgressUtil.getInstance().getForReporMenuItemDataArrayList()).toString());
        BmsBatteryInfo bmsBatteryInfo = new BmsBatteryInfo();
        // The brand comes from the current car name and the system name from the util's
        // battery-system entry; neither getter chain is null-checked.
        bmsBatteryInfo.setBatteryBrand(DiagnoseFlow.getInstance().getCarInfo().getCarName());
        bmsBatteryInfo.setSystemName(FuncMultiProgressUtil.getInstance().getBatterySystemName().getSystemName());
        List<FunctionInfoDataBean> functionInfoDataBeanList = FuncMultiProgressUtil.getInstance().getForReporMenuItemDataArrayList();
        if (functionInfoDataBeanList != null && !functionInfoDataBeanList.isEmpty()) {
            bmsBatteryInfo.setFunctionInfoList(functionInfoDataBeanList);
            // Each function bean is routed by funType: 1 current temperature, 2 rated voltage, 3
            // SOC, 4 rated capacity, 5 current voltage, 6 SOH, 7 current capacity, 8
            // setCurrentCapacity_P, 17 group number. Any other type, such as 9, matches no case
            // but stays in the function list.
            for (FunctionInfoDataBean bean : functionInfoDataBeanList) {
                switch (bean.getFunType()) {
                    case 1:
                        bmsBatteryInfo.setCurrentTemp(bean);
                        break;
                    case 2:
                        bmsBatteryInfo.setRatedVoltage(bean);
                        break;
                    case 3:
                        bmsBatteryInfo.setSoc(bean);
                        break;
                    case 4:
                        bmsBatteryInfo.setRatedCapacity(bean);
                        break;
                    case 5:
                        bmsBatteryInfo.setCurrentVoltage(bean);
                        break;
                    case 6:
                        bmsBatteryInfo.setSoh(bean);
                        break;
                    case 7:
                        bmsBatteryInfo.setCurrentCapacity(bean);
                        break;
                    case 8:
                        bmsBatteryInfo.setCurrentCapacity_P(bean);
                        break;
                    case 17:
                        bmsBatteryInfo.setGroupNum(bean);
                        break;
                }
            }
        }
        // Setting the list again outside the check means a null or empty list is stored too. The
        // battery info object is always attached, so the info and status items always render, even
        // with no data.
        bmsBatteryInfo.setFunctionInfoList(functionInfoDataBeanList);
        reportData.setBmsBatteryInfo(bmsBatteryInfo);
        ArrayList<FunctionGroupBatterybean> functionGroupBatterybeanList = FuncMultiProgressUtil.getInstance().getForReportGroupBatteryVoltageArrayList();
        FunctionBatterySpecialInfo functionBatterySpecialInfo = FuncMultiProgressUtil.getInstance().getFunctionBatterySpecialInfo();
        LogUtil.debug("yhx", StringUtils.join("volList=", functionGroupBatterybeanList));
        // Each voltage group becomes a BmsBatteryGroupInfo with max and min voltage (left unset
        // when the bean is null), the voltage spread and one item per cell. With special info
        // present, every group gets the same name from it; otherwise the name is groupTitle
        // followed by grp_num, so group 2 gets the title plus "2".
        if (functionGroupBatterybeanList != null && !functionGroupBatterybeanList.isEmpty()) {
            List<BmsBatteryGroupInfo> bmsBatteryGroupInfos = new ArrayList();
            for (FunctionGroupBatterybean forReportBatteryBean : functionGroupBatterybeanList) {
                BmsBatteryGroupInfo bmsBatteryGroupInfo = new BmsBatteryGroupInfo();
                if (forReportBatteryBean.getHighest_voltage_bean() != null) {
                    bmsBatteryGroupInfo.setMaxVoltage(forReportBatteryBean.getHighest_voltage_bean().getValueAndUnit());
                }
                if (forReportBatteryBean.getLowest_voltage_bean() != null) {
                    bmsBatteryGroupInfo.setMinVoltage(forReportBatteryBean.getLowest_voltage_bean().getValueAndUnit());
                }
                bmsBatteryGroupInfo.setGroupName(functionBatterySpecialInfo != null ? functionBatterySpecialInfo.getVoltage_group_name() : StringUtils.newBuilder(groupTitle).append(forReportBatteryBean.getGrp_num()).toString());
                bmsBatteryGroupInfo.setDiffPress(forReportBatteryBean.getVoltage_spacing());
                // Each cell item copies name, value, unit and rang_sta; the group's own list from
                // getBatteryInfoList is appended to, not replaced.
                for (FunctionBatteryInfoBean infoBean : forReportBatteryBean.getFunctionBatteryInfoBeanArrayList()) {
                    BmsBatteryItem bmsBatteryItemInfo = new BmsBatteryItem();
                    bmsBatteryItemInfo.setBatteryName(infoBean.getName());
                    bmsBatteryItemInfo.setValue(infoBean.getValue());
                    bmsBatteryItemInfo.setUnit(infoBean.getUnit());
                    bmsBatteryItemInfo.setRang_sta(infoBean.getRang_sta());
                    bmsBatteryGroupInfo.getBatteryInfoList().add(bmsBatteryItemInfo);
                }
                bmsBatteryGroupInfos.add(bmsBatteryGroupInfo);
            }
            reportData.setBmsBatteryVolInfoList(bmsBatteryGroupInfos);
        }

        ArrayList<FunctionGroupBatterybean> functionGroupTemperatureBatterybeanList = FuncMultiProgressUtil.getInstance().getForReportGroupBatteryTemperatureArrayList();
        LogUtil.debug("yhx", StringUtils.join("tempList=", functionGroupTemperatureBatterybeanList));
        // Temperature groups are built the same way as the voltage groups, with max and min
        // temperature and the temperature spread, and use the temperature group name from the
        // special info.
        if (functionGroupTemperatureBatterybeanList != null && !functionGroupTemperatureBatterybeanList.isEmpty()) {
            List<BmsBatteryGroupInfo> bmsBatteryGroupInfos = new ArrayList();
            for (FunctionGroupBatterybean forReportBatteryTemperatureBean : functionGroupTemperatureBatterybeanList) {
                BmsBatteryGroupInfo bmsBatteryGroupInfo = new BmsBatteryGroupInfo();
                if (forReportBatteryTemperatureBean.getHighest_temperature_bean() != null) {
                    bmsBatteryGroupInfo.setMaxTemp(forReportBatteryTemperatureBean.getHighest_temperature_bean().getValueAndUnit());
                }
                if (forReportBatteryTemperatureBean.getLowest_temperature_bean() != null) {
                    bmsBatteryGroupInfo.setMinTemp(forReportBatteryTemperatureBean.getLowest_temperature_bean().getValueAndUnit());
                }
                bmsBatteryGroupInfo.setGroupName(functionBatterySpecialInfo != null ? functionBatterySpecialInfo.getTemperature_group_name() : StringUtils.newBuilder(groupTitle).append(forReportBatteryTemperatureBean.getGrp_num()).toString());
                bmsBatteryGroupInfo.setDiffTemp(forReportBatteryTemperatureBean.getTemperature_spacing());
                for (FunctionBatteryInfoBean infoBean : forReportBatteryTemperatureBean.getFunctionBatteryInfoBeanArrayList()) {
                    BmsBatteryItem bmsBatteryItemInfo = new BmsBatteryItem();
                    bmsBatteryItemInfo.setBatteryName(infoBean.getName());
                    bmsBatteryItemInfo.setValue(infoBean.getValue());
                    bmsBatteryItemInfo.setUnit(infoBean.getUnit());
                    bmsBatteryItemInfo.setRang_sta(infoBean.getRang_sta());
                    bmsBatteryGroupInfo.getBatteryInfoList().add(bmsBatteryItemInfo);
                }
                bmsBatteryGroupInfos.add(bmsBatteryGroupInfo);
            }
            reportData.setBmsBatteryTempInfoList(bmsBatteryGroupInfos);
        }
        ArrayList<FunctionBatteryInfoBean> functionBatteryInfoBeanArrayList = FuncMultiProgressUtil.getInstance().getForReportBatteryPackDataInfoList();
        LogUtil.debug("yhx", StringUtils.join("batteryList=", functionBatteryInfoBeanArrayList));
        // Pack data items are split by range status: rang_sta 0 goes to the normal list and any
        // other value goes to the exception list. The loop re-reads the list from the util rather
        // than using the local copy.
        if (functionBatteryInfoBeanArrayList != null && !functionBatteryInfoBeanArrayList.isEmpty()) {
            BmsCheckResultInfo bmsCheckResultInfo = new BmsCheckResultInfo();
            List<BmsCheckInfo> bmsCheckInfoListNormal = new ArrayList();
            List<BmsCheckInfo> bmsCheckInfoListAbNormal = new ArrayList();
            for (FunctionBatteryInfoBean infoBean : FuncMultiProgressUtil.getInstance().getForReportBatteryPackDataInfoList()) {
                BmsCheckInfo checkInfo = new BmsCheckInfo();
                checkInfo.setName(infoBean.getName());
                checkInfo.setValue(infoBean.getValue());
                checkInfo.setUnit(infoBean.getUnit());
                if (infoBean.getRang_sta() == 0) {
                    bmsCheckInfoListNormal.add(checkInfo);
                } else {
                    bmsCheckInfoListAbNormal.add(checkInfo);
                }
            }
            bmsCheckResultInfo.setNormalCheckInfoList(bmsCheckInfoListNormal);
            bmsCheckResultInfo.setExceptionCheckInfoList(bmsCheckInfoListAbNormal);
            reportData.setBmsCheckResultInfo(bmsCheckResultInfo);
        }
        // Both getters are dereferenced without a null check, so the util must return non-null
        // lists here; the cell lists are attached only when they are non-empty.
        if (FuncMultiProgressUtil.getInstance().getForReportBatteryVoltageDataInfoList().size() > 0) {
            reportData.setBmsBatteryVoltageInfoList(FuncMultiProgressUtil.getInstance().getForReportBatteryVoltageDataInfoList());
        }
        if (FuncMultiProgressUtil.getInstance().getForReportBatteryTemperatureDataInfoList().size() > 0) {
            reportData.setBmsBatteryTemperatureInfoList(FuncMultiProgressUtil.getInstance().getForReportBatteryTemperatureDataInfoList());
        }
        // The fault-code list is stored as returned, possibly null or empty; the adapter section
        // below checks both before adding an item.
        reportData.setBmsFaultcodeList(FuncMultiProgressUtil.getInstance().getForReportBatteryFaultCodeArrayList());
        return reportData;
    }

    /**
     * These static helpers give the anonymous classes access to the fragment's fields and methods;
     * all the Context getters return the same mContext.
     */
    public static void saveReportText(BmsCheckResultFragment appSearchReportResultFragment, String reportText) {
        appSearchReportResultFragment.writeReportTxt(reportText);
    }

    public static Context getFragmentContext(BmsCheckResultFragment reportResultFragment) {
        return reportResultFragment.mContext;
    }

    public static BmsReportInfo getReportData(BmsCheckResultFragment appSearchReportResultFragment) {
        return appSearchReportResultFragment.reportData;
    }

    public static Context getSuccessContext(BmsCheckResultFragment reportResultFragment) {
        return reportResultFragment.mContext;
    }

    public static Context getFailureContext(BmsCheckResultFragment reportResultFragment) {
        return reportResultFragment.mContext;
    }

    public static String getPdfPath(BmsCheckResultFragment appSearchReportResultFragment) {
        return appSearchReportResultFragment.pdfFilePath;
    }

    public static Context getSaveContext(BmsCheckResultFragment appSearchReportResultFragment) {
        return appSearchReportResultFragment.mContext;
    }

    /**
     * Handles the back key (code 4) on key down. It always clears the remote URL, the stored
     * remote_report_url and reportId. Outside remote diagnosis it returns false so the host
     * handles back normally. In remote diagnosis it consumes the key and either finishes the
     * session at once, if the report was sent, or asks for confirmation first.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == 4 && event.getAction() == 0) {
            this.remoteReportUrl = "";
            this.reportId = -1;
            this.settings.putString("remote_report_url", "");
            if (!this.isRemoteDiag) {
                return false;
            }
            if (this.remoteReportSent) {
                getDiagnoseInterface().sendCode(1);
            } else {

                new ActionDialog() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        try {
                            BmsCheckResultFragment.this.getDiagnoseInterface().sendCode(1);
                        } catch (NullPointerException e1) {
                            e1.printStackTrace();
                        }
                    }
                }.show(this.getActivity(), R.string.dialog_remotediag_handler_title, R.string.report_exit_without_upload, false);
            }
            return true;
        }
        return false;
    }

    /**
     * Hides the top-left menu on every resume when the app-wide flag asks for it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (GDApplication.hideTopLeftMenu) {
            setTopLeftMenuVisibility(false);
        }
    }

    @Override
    public void rightBottomClickEvent(int position, View view) {
        super.rightBottomClickEvent(position, view);
        switch (position) {
            case 0:
                // Delete asks first; on confirm it deletes the PDF, pops this fragment off the
                // back stack and broadcasts "clos_report_show".
                new ActionDialog() {
                    @Override
                    public void onConfirm() {
                        AdasFileIo.deleteFile(BmsCheckResultFragment.this.pdfFilePath);
                        BmsCheckResultFragment.this.getFragmentManager().popBackStack();
                        Intent closeIntent = new Intent("clos_report_show");
                        BmsCheckResultFragment.this.getActivity().sendBroadcast(closeIntent);
                    }

                    @Override
                    public void onCancel() {
                    }
                }.show(getActivity(), R.string.dialog_title_default, R.string.mine_dialog_content_delreport, true);
                break;
            case 1:
                // Email sharing needs an available network and a logged-in account; failing either
                // check stops before shareReport runs.
                if (GDApplication.isEmailShare) {
                    if (!NetworkUtils.isNetworkAvailable(this.mContext)) {
                        ToastUtils.showMessage(getActivity(), R.string.network);
                        return;
                    }
                    if (!DtcSearchHelper.ensureLoggedIn(this.mContext, 1)) {
                        return;
                    }
                }
                shareReport(this.pdfFilePath);
                break;
            case 2:
                onSaveReportRequested();
                break;
            case 3:
                // With no remote URL held, onUploadUrl receives the one stored in settings;
                // that method is empty here, so the QR dialog is shown with the field as it
                // stands.
                if (CheckUtils.isBlank(this.remoteReportUrl)) {
                    onUploadUrl(this.settings.getString("remote_report_url"));
                }
                QrCodeShare.getInstance().show(this.remoteReportUrl, getActivity());
                break;
        }
    }

    /**
     * Saves the PDF on a background scheduler and delivers the outcome to ReportSaveObserver on
     * the main thread.
     */
    public void uploadReportToCloud() {
        ReportObservables.savePdfReport(this.mContext, this.reportInfo).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ReportSaveObserver(this));
    }

    @Override
    public void onUploadUrl(String url) {
    }

    /**
     * Does nothing once detached. With cloud reports on, an empty URL only toasts and leaves the
     * remote session open. Otherwise it marks the report sent, resets the diagnose flow and sends
     * the other party a chat message whose JSON extra carries the url and the remote-report title.
     * A missing chat info throws NullPointerException, which is caught so the session still
     * finishes with code 1.
     */
    @Override
    public void sendRemoteReportMessage(String url) {
        if (isAdded() && getActivity() != null) {
            LoadingDialog2.dismiss(this.mContext);
            if (TextUtils.isEmpty(url) && AppUtils.isCloudReportEnabled(this.mContext)) {
                ToastUtils.showWithGravity(this.mContext, R.string.report_send_report_fail, 17);
                return;
            }
            this.remoteReportSent = true;
            DiagnoseFlow.getInstance().reset();
            try {
                RemoteDiagInfo chat = getDiagnoseContext().remoteDiagInfo;
                String toUserId = chat.getOtherUseID();
                String toUserName = chat.getOtherUseName();
                ChatMessage message1 = new ChatRoom(toUserId, toUserName, ChatConst.RoomType.single).createMessage(1);
                message1.setText(this.getString(R.string.report_tip));
                JSONObject jo = new JSONObject();
                jo.put("url", url);
                jo.put("title_name", getString(R.string.fragment_title_reprot_remote));
                message1.setExtra(jo);
                new ChatSender().send(message1);
            } catch (NullPointerException e) {
                e.printStackTrace();
                Log.e("XEE", "RemoteReport SendMessage is NullPointerException!");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (getDiagnoseInterface() != null) {
                getDiagnoseInterface().sendCode(1);
            }
        }
    }

    /**
     * Builds the file name from the root path, "BMS", a separator, the current time and ".txt".
     * The time is formatted with the "YYYY-MM-DD hh:mm:ss" pattern, stripped of dashes, colons and
     * spaces, and passed through DateFormatter.format again. Any existing file at that path is
     * deleted before writing.
     */
    public final void writeReportTxt(String response) {
        String localPath = AppConfig.getRootPath();
        String filePath = StringUtils.joinToString(new StringBuilder().append(localPath).append("BMS").append(File.separator), DateFormatter.format(DateFormatter.format("YYYY-MM-DD hh:mm:ss").replace("-", "").replace(":", "").replace(" ", "").trim()), ".txt");
        File localFile = new File(filePath);
        if (localFile.exists()) {
            localFile.delete();
        }
        AdasFileIo.writeText(response, filePath);
    }

    /**
     * Remote diagnosis or a hidden QR button shows the remote-report title; otherwise the normal
     * report title is used.
     */
    @Override
    public String getTitleText() {
        return getString(!this.isRemoteDiag && !this.isQrCodeHidden ? R.string.fragment_title_reprotshow : R.string.fragment_title_reprot_remote);
    }

    @Override
    public String getSubtitle() {
        return "";
    }

    /**
     * Only a DiagnoseActivity host is cast to CommandSender; a DiagnoseActivity that does not
     * implement it fails with a ClassCastException naming the activity. Other hosts leave
     * commandSender null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof DiagnoseActivity) {
            try {
                this.commandSender = (CommandSender) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(StringUtils.buildMessage(activity, new StringBuilder(), " must implement FragmentCallback.OnMenuOnClickListener"));
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        }
    }

    /**
     * Re-enables Print after a configuration change when the PDF already exists, subject to the
     * same mode checks as enablePrintButton.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (new File(this.pdfFilePath).exists()) {
            enablePrintButton();
        }
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reportshow, container, false);
    }

    /**
     * Restores the keep state and unregisters the receiver before the base teardown; any failure
     * to unregister, such as a receiver that was never registered, is swallowed.
     */
    @Override
    public void onDestroyView() {
        PdfPrintUtils.setDiagnoseMenuEnabled(this.mContext, true);
        try {
            getActivity().unregisterReceiver(this.reportResultReceiver);
        } catch (Exception e) {
            e.toString();
        }
        super.onDestroyView();
    }

    /**
     * On a print failure it dismisses the loading dialog and shows a print-error toast; other ids
     * go to the base class.
     */
    @Override
    public void onFailure(int id, int errorCode, Object message) {
        if (id != 20013) {
            super.onFailure(id, errorCode, message);
            return;
        }
        this.handler.obtainMessage(0).sendToTarget();
        LoadingDialog2.dismiss(this.mContext);
        ToastUtils.show(getActivity(), R.string.print_error_fail);
    }

    /**
     * Scales each ReportItem to 1.2 × percent / 100 in a split window and to 1.0 at full
     * size. For example, 50 gives 0.6 and 90 gives 1.08, so the scale rises to 1.188 at 99 and
     * drops back to 1.0 at 100.
     */
    @Override
    public void onMultiWindowChange(int percent, int source) {
        super.onMultiWindowChange(percent, source);
        if (adapter != null) {
            for (int i = 0, size = adapter.getAdaptersCount(); i < size; i++) {
                SectionAdapter.Section item = adapter.getSection(i);
                if (item instanceof ReportItem) {
                    float zoomScale = 1.0f;
                    if (percent != 100) {
                        zoomScale = (((1.2f * ((float) percent))) / 100.0f);
                    }
                    ((ReportItem) item).setScale(zoomScale);
                }
            }
        }
    }

    /**
     * Needs the PDF on disk and otherwise only toasts. The loading dialog shown here is dismissed
     * by onSuccess or onFailure for request 20013.
     */
    @Override
    public void onPrintClick() {
        if (this.pdfFilePath == null || !StringUtils.fileExists(this.pdfFilePath)) {
            ToastUtils.show(this.mContext, R.string.report_file_unexists);
            return;
        }
        LoadingDialog2.showWithRes(this.mContext, R.string.printing_progress);
        request(20013, false);
    }

    /**
     * Ignored once detached. For the print request it dismisses the dialog and reports the printer
     * code unless system print was used. For code 4095 it opens PrinterDialog when the printer
     * preference is on, or else asks the user to connect a printer.
     */
    @Override
    public void onSuccess(int id, Object object) {
        if (!isAdded()) {
            return;
        }
        if (id != 20013) {
            super.onSuccess(id, object);
            return;
        }
        this.handler.obtainMessage(0).sendToTarget();
        LoadingDialog2.dismiss(this.mContext);
        if (!PrinterUtils.isSystemPrint(this.mContext)) {
            PrintErrors.show(getActivity(), ((Integer) object).intValue());
        }
        if (((Integer) object).intValue() == 4095) {
            if (PrefsHelper.getInstance(this.mContext).getBoolean(ServerEnv.PRINTER_ENABLED, false)) {
                new PrintSetDialog(this.mContext).show();
            } else {
                ToastUtils.showMessage(this.mContext, com.zenmeno.core.R.string.print_connect_printer);
            }
        }
    }

    /**
     * A speech request to save takes the same path as the Save button, including the storage
     * check.
     */
    @Override
    public void speechSaveReport() {
        saveReport();
    }

    /**
     * Returns false until a save has succeeded; otherwise it acts like tapping Share (position 1)
     * with no view, which passes no view to the base click handler, and returns true.
     */
    @Override
    public boolean speechShareReport() {
        if (!this.reportSaved) {
            return false;
        }
        rightBottomClickEvent(1, null);
        return true;
    }

    /**
     * Listener save requests also go through saveReport, so the storage check and the existing-PDF
     * shortcut apply to them too.
     */
    @Override
    public void onSaveReportRequested() {
        saveReport();
    }

}
