/*
 * Shows a finished diagnostic report as an ordered list of sections in a RecyclerView and handles
 * the report's bottom-bar actions: delete, share, save, QR share and print. In onActivityCreated
 * the fragment registers a broadcast receiver and subscribes to ReportSource. The ReportData it
 * receives fills the shared fields (reportType, pdfPath, the remote flags) and decides which
 * section items are added. Saving may upload cloud data and, if the PDF is missing, asks
 * ReportIntentService to write it; the receiver then re-enables buttons and stores the report
 * record. Printing goes through request(20013), with its work in doInBackground and its outcome in
 * onSuccess or onFailure.
 */
package com.renvenix.x431pro.activity.diagnose;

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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.renvenix.diagnosemodule.bean.BasicFaultCodeBean;
import com.renvenix.diagnosemodule.bean.BasicSystemStatusBean;
import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.diagnosemodule.utils.DiagnoseProcessInfoUtil;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.diagnose.fragment.BaseDiagnoseFragment;
import com.renvenix.x431pro.activity.pdf.ReportIntentService;
import com.renvenix.x431pro.activity.share.ShareActivity;
import com.renvenix.x431pro.module.cloud.model.CloudData;
import com.google.android.flexbox.FlexboxLayout;
import com.itextpdf.text.BaseColor;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.RandomAccessFileOrArray;

import app.core.base.net.http.RequestException;
import app.core.base.prefs.PrefsHelper;
import core.app.common.util.LogUtils;
import core.app.common.util.PrintErrors;
import app.core.common.util.ToastUtils;
import messaging.sender.ChatSender;
import core.app.pro.activity.diagnose.AdasReportUploadCallback;
import core.app.pro.activity.diagnose.AdviseSendClickListener;
import core.app.pro.activity.diagnose.callback.OnRemoteReportListener;
import core.app.pro.activity.diagnose.callback.OnReportUploadListener;
import core.app.pro.activity.diagnose.callback.ReportCallbackHost;
import app.core.pro.activity.diagnose.reportitem.AdasResultItem;
import app.core.pro.activity.diagnose.reportitem.DataStreamItem;
import app.core.pro.activity.diagnose.reportitem.DividerItem;
import app.core.pro.activity.diagnose.reportitem.EmissionDetailItem;
import app.core.pro.activity.diagnose.reportitem.EmissionReportItem;
import app.core.pro.activity.diagnose.reportitem.FaultCodeItem;
import app.core.pro.activity.diagnose.reportitem.FaultCodeListItem;
import app.core.pro.activity.diagnose.reportitem.FaultSummaryItem;
import app.core.pro.activity.diagnose.reportitem.ImItem;
import app.core.pro.activity.diagnose.reportitem.LampStatusItem;
import app.core.pro.activity.diagnose.reportitem.MergerHeaderItem;
import app.core.pro.activity.diagnose.reportitem.ReportAttachItem;
import app.core.pro.activity.diagnose.reportitem.ReportCustomerItem;
import app.core.pro.activity.diagnose.reportitem.ReportHeaderItem;
import app.core.pro.activity.diagnose.reportitem.ReportInfoItem;
import app.core.pro.activity.diagnose.reportitem.ReportItem;
import app.core.pro.activity.diagnose.reportitem.ReportNoteItem;
import app.core.pro.activity.diagnose.reportitem.ReportTitleItem;
import app.core.pro.activity.diagnose.reportitem.SensingItem;
import app.core.pro.activity.diagnose.reportitem.SystemCompareDetailItem;
import app.core.pro.activity.diagnose.reportitem.SystemCompareItem;
import app.core.pro.activity.diagnose.reportitem.SystemStateItem;
import app.core.pro.activity.diagnose.reportitem.SystemStateListItem;
import app.diag.dtc.TesterInfo;
import core.app.pro.activity.qrcode.QrCodeShare;
import core.app.pro.activity.upload.CloudReportUploader;
import core.app.pro.activity.upload.ReportUploader;
import app.core.main.config.ServerEnv;
import core.app.pro.config.ServerChecker;
import shared.core.app.listener.ItemClickListener;
import core.app.pro.module.cloud.builder.CloudDataBuilder;
import app.core.main.logic.request.DiagCallbackListener;
import core.app.pro.module.pdf.PdfPrintUtils;
import app.core.remote.RemoteDiagnoseManager;
import core.app.pro.module.remote.tbox.TboxReportUploader;
import app.diag.pro.model.report.info.AdasResultInfo;
import app.module.remote.model.RemoteDiagInfo;
import app.diag.pro.model.report.info.ReportData;
import app.adas.diag.AppConfig;
import app.adas.diag.AppUtils;
import app.adas.diag.NetworkUtils;
import core.app.pro.utils.PrinterUtils;
import core.app.pro.utils.RepairTipUtils;
import app.adas.diag.StringUtils;
import shared.core.base.utils.theme.ThemeUtils;
import app.core.pro.utils.date.DateFormatter;
import app.diagnose.flow.DiagnoseFlow;
import core.app.pro.utils.diagnose.ReportSaver;
import app.launch.pro.utils.file.AdasFileIo;
import lib.core.app.util.executor.TaskExecutor;
import app.core.pro.widget.dialog.ActionDialog;
import app.core.pro.widget.dialog.LoadingDialog;
import core.app.pro.widget.dialog.PrintSetDialog;
import core.widget.recycler.delegate.SectionAdapter;
import im.chat.ChatConst;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import support.data.report.source.ReportSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.List;

import message.model.ChatMessage;
import message.model.ChatRoom;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also receives remote-report and upload-URL callbacks from the host activity. It registers for
 * them in onActivityCreated and clears them in onDestroyView.
 */
public class ReportShowFragment extends BaseDiagnoseFragment implements OnRemoteReportListener, OnReportUploadListener {
    /**
     * PDF location taken from reportInfo.getPdfFileName() in onNext and empty until then. Its
     * existence on disk decides whether saving only re-enables buttons or starts PDF generation,
     * and whether printing may start.
     */
    public String pdfPath = "";
    /**
     * Database id returned by ReportSaver.save, or -1 after resetUploadState. Only a value other
     * than -1 is copied into reportInfo.
     */
    public long reportId;
    /**
     * Cloud report URL; an empty string means none is known yet. onUploadUrl sets it,
     * resetUploadState clears it, and sharing passes it to ShareActivity and to the QR dialog.
     */
    public String remoteUrl = "";
    /**
     * Copy of reportInfo.getType(). It picks the body sections, which upload runs on save (7 or
     * 1), and whether the QR button can be shown (1 or 7 only).
     */
    public int reportType = 0;

    /**
     * Taken from the loaded report. When true it shows the advice panel, registers the remote
     * listener, makes the back key ask before leaving, and clears the global remote flags in
     * onDestroyView.
     */
    public boolean remoteReport = false;
    /**
     * Passed to SystemStateItem and FaultCodeListItem so they can render translated text.
     */
    public boolean showTranslationText;
    /**
     * Host activity callbacks. They are assigned in onAttach only when the host is a
     * DiagnoseActivity, so null marks a report opened outside a diagnose session; onNext then
     * hides home and exit.
     */
    public ReportCallbackHost diagnoseCallback = null;

    /**
     * Stays null until ReportSource emits. saveReport, buildReportJson and the save branch of the
     * receiver dereference it without a check, so they depend on the report having loaded.
     */
    public ReportData reportInfo;

    /**
     * 远程报告界面
     */
    public EditText techAdviseEdit;
    /**
     * Views found in the activity's layout, not this fragment's. They are bound only when
     * remoteReport is true and stay null otherwise.
     */
    public Button sendButton;
    public RelativeLayout reportResultView;

    /**
     * 远程发送消息标记
     */
    public boolean messageSent = false;

    /**
     * Created in onActivityCreated; saveReport reads the tester name from it, so that method needs
     * onActivityCreated to have run.
     */
    public TesterInfo reportCache;
    /**
     * Shared preferences used for remote_report_url, report_customer_name, report_diag_service_fee
     * and car_remark.
     */
    public PrefsHelper prefs;

    /**
     * The four layout fields are looked up in onNext, not in onCreateFragmentView, so they are
     * null until the report arrives.
     */
    public LinearLayout reportLayout;
    public RecyclerView reportRecycler;
    public SectionAdapter reportAdapter;
    public FlexboxLayout bottomLayout;

    /**
     * Set from reportInfo.isWebRemote(). When true, saveReport skips every cloud upload, the QR
     * button stays hidden, the title switches to the remote title, and onDestroyView resets
     * DIAG_ODO_DATA to "0".
     */
    public boolean webRemote = false;

    /**
     * Becomes true only after a successful PDF save broadcast; speechShareReport refuses to share
     * until then.
     */
    public boolean canShare = false;

    /**
     * Bottom-bar taps arrive with the index of the button in the string array given to
     * resetBottomRightMenuByFragment. 0 is delete, 1 share, 2 save and 3 QR share, which is the
     * order rightBottomClickEvent switches on.
     */
    public ItemClickListener bottomClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(int selectId, View menuView) {
            rightBottomClickEvent(selectId, menuView);
        }
    };

    /**
     * Print stays disabled while the auto-code fragment is current or the diagnose mode is
     * "RemoteDiag". Callers invoke this once the PDF is known to exist.
     */
    public final void enablePrintButton() {
        if (!DiagnoseFlow.getInstance().isCurrentFragment(DiagnoseFlow.autoCodeDiagnoseFragmentName)
                && !DiagnoseFlow.getInstance().diagnoseMode.equals("RemoteDiag")) {
            resetRightEnable(PRINT_BUTTON, true);
        }
    }

    @Override
    public void rightBottomClickEvent(int position, View itemView) {
        super.rightBottomClickEvent(position, itemView);
        // The cases follow the bottom menu order: 0 delete, 1 share, 2 save, 3 QR.
        switch (position) {
            case 0:
                // Asks first. On confirm it deletes the PDF, pops this fragment and broadcasts
                // "clos_report_show" so other receivers can close their report views too.
                new ActionDialog() {

                    @Override
                    public void onConfirm() {
                        AdasFileIo.deleteFile(pdfPath);
                        ReportShowFragment.this.getFragmentManager().popBackStack();
                        Intent it = new Intent("clos_report_show");
                        ReportShowFragment.this.getActivity().sendBroadcast(it);
                    }

                    @Override
                    public void onCancel() {
                    }
                }.show(getActivity(), R.string.dialog_title_default, R.string.mine_dialog_content_delreport, true);
                break;
            case 1:
                // Tbox sharing uploads over the network, so network and server checks run first
                // and the tap is dropped if either fails.
                if (GDApplication.isTboxMode) {
                    if (!NetworkUtils.isNetworkConnected(mContext)) {
                        ToastUtils.showLong(getActivity(), R.string.network);
                        return;
                    }
                    if (!ServerChecker.isServerValid(mContext)) {
                        return;
                    }
                }
                shareReport(pdfPath);
                break;
            case 2:
                onSaveReport();
                break;
            case 3:
                // With no URL in memory, the last stored preference value is fed through
                // onUploadUrl, which copies it into remoteUrl before the QR dialog reads it. If
                // that preference is empty, the dialog gets an empty URL.
                if (StringUtils.isEmpty(remoteUrl)) {
                    onUploadUrl(prefs.getString("remote_report_url"));
                }
                QrCodeShare.getInstance().show(remoteUrl, getActivity());
                break;
            default:
                break;
        }
    }

    @Override
    public void onPrintClick() {
        // A null or missing file stops printing before any dialog or background request is
        // started.
        if (pdfPath == null || !new File(pdfPath).exists()) {
            ToastUtils.showShort(mContext, R.string.report_file_unexists);
            return;
        }
        // The loading dialog is dismissed in onSuccess or onFailure for request 20013.
        LoadingDialog.show(mContext, R.string.printing_progress);
        // 20013: print request
        request(20013, false);
    }

    @Override
    public void onSaveReport() {
        saveReport();
    }

    /**
     * Needs more than 50 MB free. It copies customer, fee, tester, repair type and remark into the
     * shared vehicle info, runs the type-specific cloud upload for local non-merged reports, then
     * either confirms an existing PDF or starts generating it.
     */
    public final void saveReport() {
        // The test is strictly greater than 50: 50 MB free goes to the low-space branch, 51 MB
        // proceeds.
        boolean isEnoughSpace = AdasFileIo.getFreeSpaceMb() > 50;
        if (isEnoughSpace) {
            String path = pdfPath;
            // vehicleInfo may be null, so each setter is guarded on its own. The values are still
            // read from prefs, reportCache and reportInfo either way.
            if (DiagnoseFlow.getInstance().vehicleInfo != null)
                DiagnoseFlow.getInstance().vehicleInfo.setDiagnosis_path(DiagnoseConstants.DIAGNOSE_CURRENT_PATH);
            String customerName = prefs.getString("report_customer_name");
            if (DiagnoseFlow.getInstance().vehicleInfo != null)
                DiagnoseFlow.getInstance().vehicleInfo.setReport_customer(customerName);
            String diagServiceFee = prefs.getString("report_diag_service_fee");
            if (DiagnoseFlow.getInstance().vehicleInfo != null)
                DiagnoseFlow.getInstance().vehicleInfo.setService_fee(diagServiceFee);
            String reportTester = reportCache.getTesterName();
            if (DiagnoseFlow.getInstance().vehicleInfo != null)
                DiagnoseFlow.getInstance().vehicleInfo.setReport_tester(reportTester);
            String reportRepairType = reportInfo.getStrRepairType();
            if (DiagnoseFlow.getInstance().vehicleInfo != null)
                DiagnoseFlow.getInstance().vehicleInfo.setReport_repair_type(reportRepairType);
            String reportDiagRemark = prefs.getString("car_remark");
            if (DiagnoseFlow.getInstance().vehicleInfo != null)
                DiagnoseFlow.getInstance().vehicleInfo.setReport_remark(reportDiagRemark);
            // Web-remote and merged reports are never uploaded from here; they only go through the
            // PDF steps below.
            if (!webRemote && !reportInfo.isMergerReport()) {
                // resetUploadState runs first so a URL and id left from an earlier upload cannot
                // be reused for this one.
                if (reportType == 7 && !GDApplication.isAutoCodeUploadDisabled) {
                    resetUploadState();
                    if (DiagnoseFlow.getInstance().getReportData() != null) {
                        if (!NetworkUtils.isNetworkConnected(mContext)) {
                            ToastUtils.showShort(mContext, R.string.report_show_upload_fail_network_err);
                        } else if (reportInfo.getAdasResultInfo() != null) {
                            // The shared report data is switched to type "AD" (and condition type
                            // 1 in condition mode) only while the cloud data is built. Afterwards
                            // the type is restored from originReportType and the condition type is
                            // set to 0.
                            DiagnoseFlow.getInstance().clearCache();
                            String originReportType = DiagnoseFlow.getInstance().getReportData().getReport_type();
                            DiagnoseFlow.getInstance().getReportData().setReport_type("AD");
                            if(GDApplication.isConditionMode){
                                DiagnoseFlow.getInstance().getReportData().setCondition_type(1);
                            }
                            AdasResultInfo result = reportInfo.getAdasResultInfo();
                            ArrayList<CloudData> data = CloudDataBuilder.getInstance(getActivity())
                                    .build(DiagnoseFlow.getInstance().getReportData(), result);
                            DiagnoseFlow.getInstance().getReportData().setReport_type(originReportType);
                            DiagnoseFlow.getInstance().getReportData().setCondition_type(0);
                            // Only the first CloudData entry is tagged "AD"; a null or empty list
                            // is left as is.
                            if (data != null && data.size() > 0) {
                                data.get(0).setReportType("AD");
                            }
                            CloudReportUploader asyncReportUpload = new CloudReportUploader(getActivity());
                            // The callback receives this fragment, and the uploader gets its data
                            // list and callback as fields before startUpload runs.
                            AdasReportUploadCallback uploadCallback = new AdasReportUploadCallback(this);
                            asyncReportUpload.dataList = data;
                            asyncReportUpload.callback = uploadCallback;
                            LogUtils.info("XEE", "startUploadReport:" + (data == null ? 0 : data.size()));
                            // A second check on the uploader's context: connected but unusable
                            // networks get a different toast and no upload.
                            if (NetworkUtils.isNetworkAvailable(asyncReportUpload.context)) {
                                asyncReportUpload.startUpload();
                            } else {
                                ToastUtils.showShort(asyncReportUpload.context, R.string.common_network_unavailable);
                            }
                        }
                    }
                } else if (reportType == 1) {
                    // System-state reports take their own upload path, which also clears the
                    // upload state first.
                    uploadSystemReport(reportInfo.getSystemStateBeanList());
                }
            }
            // Preferences are committed before the file check, so the values read above are
            // persisted whichever branch follows.
            AppUtils.commitPreferences();
            // An existing PDF needs no regeneration and only re-enables print and share. Otherwise
            // the save button is disabled and a loading dialog shown until the receiver gets the
            // pdf save result.
            boolean isExist = new File(path).exists();
            if (isExist) {
                enablePrintButton();
                ToastUtils.showShort(mContext, R.string.diagnose_report_saved_success);
                resetBottomRightEnableByText(mContext, bottomLayout, getString(R.string.btn_share), true);
            } else {
                resetBottomRightEnableByText(mContext, bottomLayout, getString(R.string.print_save_txt), false);
                LoadingDialog.show(mContext, getString(R.string.save_pdf_report), true);
                saveReportPdf();
            }
        } else {
            // The save button stays enabled on low space so the user can retry after freeing
            // storage.
            resetBottomRightEnableByText(mContext, bottomLayout, getString(R.string.print_save_txt), true);
            ToastUtils.showShort(mContext, R.string.txt_less_storage_space);
        }
    }

    /**
     * Uploads the given system list as an "X2" report. The list is updated in place: each status
     * whose name matches an entry from DiagnoseProcessInfoUtil takes that entry's system ID and
     * UUID before the cloud data is built.
     */
    public final void uploadSystemReport(ArrayList<BasicSystemStatusBean> basicSystemStatusBeans) {
        resetUploadState();
        // Without shared report data nothing is uploaded, but the upload state has already been
        // cleared.
        if (DiagnoseFlow.getInstance().getReportData() == null) return;
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            ToastUtils.showShort(mContext, R.string.report_show_upload_fail_network_err);
        } else if (reportInfo.getSystemStateBeanList() != null) {
            DiagnoseFlow.getInstance().clearCache();
            String originReportType = DiagnoseFlow.getInstance().getReportData().getReport_type();
            DiagnoseFlow.getInstance().getReportData().setReport_type("X2");
            if(GDApplication.isConditionMode){
                DiagnoseFlow.getInstance().getReportData().setCondition_type(1);
            }
            ArrayList<BasicSystemStatusBean> systemStatusBeans = DiagnoseProcessInfoUtil.getInstance().getArSysData();
            if (systemStatusBeans != null && systemStatusBeans.size() > 0
                    && basicSystemStatusBeans != null && basicSystemStatusBeans.size() > 0) {
                // Matching is by exact system name and the inner loop stops at the first hit. For
                // example, a status "ABS" takes the ID and UUID of the first "ABS" in
                // getArSysData, while a status with no match keeps its own values.
                for (BasicSystemStatusBean status : basicSystemStatusBeans) {
                    for (BasicSystemStatusBean info : systemStatusBeans) {
                        if (status.getSystemName().equals(info.getSystemName())) {
                            status.setSystemID(info.getSystemID());
                            status.setSystemUUID(info.getSystemUUID());
                            break;
                        }
                    }
                }
            }
            // As in the ADAS path, the report type is switched only while building and restored
            // afterwards, with the condition type set to 0.
            ArrayList<CloudData> data = CloudDataBuilder.getInstance(getActivity())
                    .build(DiagnoseFlow.getInstance().getReportData(), basicSystemStatusBeans);
            DiagnoseFlow.getInstance().getReportData().setReport_type(originReportType);
            DiagnoseFlow.getInstance().getReportData().setCondition_type(0);
            if (data != null && data.size() > 0) {
                data.get(0).setReportType("X2");
            }
            // The upload is started here; its outcome is not handled in this method.
            ReportUploader asyncReportUpload = new ReportUploader(getActivity());
            asyncReportUpload.upload(data);
        }
    }

    /**
     * Request 20013 prints the PDF. It reads the PDF info dictionary; a Subject of "Arabic" (any
     * case) makes it rebuild the text right-to-left in a temporary file first. The Integer error
     * code returned here arrives as the result in onSuccess.
     */
    @Override
    public Object doInBackground(int requestCode) throws RequestException {
        if (requestCode == 20013) {
            boolean isArabic = false;
            String tempFilePath = "";
            try {
                // If the PDF cannot be read, isArabic stays false and the original file is printed
                // unchanged.
                PdfReader reader = new PdfReader(pdfPath);
                Map<String, String> infoTitle = reader.getInfo();
                if (infoTitle.containsKey("Subject")) {
                    isArabic = infoTitle.get("Subject").equalsIgnoreCase("Arabic");
                }
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            int errCode = 0;
            if (isArabic) {
                // Arabic reports are re-rendered right-to-left into a temporary file before printing
                tempFilePath = pdfPath.replace(".pdf", "tmp.pdf");
                // The extracted text becomes one paragraph in a single full-width table cell whose
                // run direction is right-to-left.
                String data = PdfPrintUtils.readText(pdfPath);
                BaseFont bfChinese = null;
                try {
                    // The font comes from the raw resource R.raw.cour, with Identity-H encoding
                    // and embedded in the output.
                    bfChinese = BaseFont.createFont("cour.ttf", BaseFont.IDENTITY_H, BaseFont.EMBEDDED, true,
                            RandomAccessFileOrArray.InputStreamToArray(mContext.getResources().openRawResource(R.raw.cour)), null);
                } catch (DocumentException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Font fontChinese = new Font(bfChinese, 10, Font.NORMAL);
                fontChinese.setColor(BaseColor.BLACK);
                Rectangle rectPageSize = new Rectangle(PageSize.A4);
                // A4 page with 50-point margins on every side.
                Document document = new Document(rectPageSize, 50, 50, 50, 50);
                try {
                    PdfWriter.getInstance(document, new FileOutputStream(tempFilePath));
                    document.open();
                    PdfPTable table = new PdfPTable(1);
                    table.setWidthPercentage(100);
                    Paragraph p = new Paragraph(data, fontChinese);
                    PdfPCell cell = new PdfPCell(p);
                    cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                    table.addCell(cell);
                    document.add(table);
                } catch (DocumentException de) {
                    System.err.println(de.getMessage());
                } catch (IOException ioe) {
                    System.err.println(ioe.getMessage());
                }
                // close sits outside the try so it still runs when adding content failed; closing
                // is what finishes writing the temporary file.
                document.close();
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // System printing returns nothing here, so errCode stays 0 on that path; only
                // PdfPrintUtils.print supplies a code.
                if (PrinterUtils.isSystemPrint(mContext))
                    PrinterUtils.print(mContext, tempFilePath, null);
                else
                    errCode = PdfPrintUtils.print(mContext, tempFilePath);
            } else {
                if (PrinterUtils.isSystemPrint(mContext)) {
                    PrinterUtils.print(mContext, pdfPath, null);
                } else {
                    errCode = PdfPrintUtils.print(mContext, pdfPath);
                }
            }
            // Runs after either branch, so the Arabic temporary file is deleted once the print
            // call returns.
            AdasFileIo.deleteFile(tempFilePath);
            return errCode;
        }
        // Any other request code is handled by the base fragment.
        return super.doInBackground(requestCode);
    }

    /**
     * In tbox mode the file is uploaded under the current user name and the outcome shown as a
     * toast. Otherwise ShareActivity is opened with the file path and, when known, the remote
     * report URL.
     */
    public void shareReport(final String path) {
        if (TextUtils.isEmpty(path)) {
            ToastUtils.showShort(mContext, R.string.toast_need_one_report);
        } else {
            if (GDApplication.isTboxMode) {
                String name = AppUtils.getUserName(mContext);
                LoadingDialog.showLoading(mContext);
                new TboxReportUploader(mContext).upload(name, path, new DiagCallbackListener() {
                    @Override
                    public void onSuccess(Bundle data) {
                        // The upload can finish after the fragment is detached, so both callbacks
                        // return early instead of touching dialogs or resources.
                        if (!ReportShowFragment.this.isAdded()) return;
                        LoadingDialog.dismiss(getShareContext(ReportShowFragment.this));
                        ToastUtils.showShort(mContext, R.string.tbox_upload_success);
                    }

                    @Override
                    public void onFailure(int error) {
                        if (!ReportShowFragment.this.isAdded()) return;
                        LoadingDialog.dismiss(getShareFailContext(ReportShowFragment.this));
                        ToastUtils.showShort(mContext, R.string.tbox_upload_fail);
                    }
                });

            } else {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The extra is read from the pdfPath field; every caller shown passes pdfPath as
                // path, so the two match.
                bundle.putString("FilePath", pdfPath);
                if (!StringUtils.isEmpty(remoteUrl)) {
                    bundle.putString("remoteReportURL", remoteUrl);
                }
                intent.putExtras(bundle);
                intent.setClass(getActivity(), ShareActivity.class);
                getActivity().startActivity(intent);
            }
        }
    }

    /**
     * These static accessors return the fragment's mContext. The anonymous callbacks and the
     * receiver use them to dismiss the loading dialog.
     */
    public static Context getUploadContext(ReportShowFragment reportListFragment) {
        return reportListFragment.mContext;
    }

    public static Context getSaveContext(ReportShowFragment reportListFragment) {
        return reportListFragment.mContext;
    }

    public static Context getResultContext(ReportShowFragment reportListFragment) {
        return reportListFragment.mContext;
    }

    public static Context getShareContext(ReportShowFragment reportListFragment) {
        return reportListFragment.mContext;
    }

    public static Context getShareFailContext(ReportShowFragment reportListFragment) {
        return reportListFragment.mContext;
    }

    @Override
    public String getTitle() {
        // Remote and web-remote reports share the remote title; all others use the normal report
        // title.
        return getString(remoteReport || webRemote ? R.string.fragment_title_reprot_remote : R.string.fragment_title_reprotshow);
    }

    @Override
    public String getSubTitle() {
        return "";
    }

    /**
     * Only a DiagnoseActivity host is cast to ReportCallbackHost. Any other host leaves
     * diagnoseCallback null, which onNext treats as a report opened outside diagnosis.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        if (activity instanceof DiagnoseActivity) {
            try {
                diagnoseCallback = (ReportCallbackHost) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity + " must implement FragmentCallback.OnMenuOnClickListener");
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * Returns at once when detached. For printing, the result is the Integer from doInBackground.
     * Error text is shown only for non-system printing, and code 0xFFF opens print settings when
     * PRINTER_ENABLED is true, otherwise it prompts the user to connect a printer.
     */
    @Override
    public void onSuccess(int requestCode, Object result) {
        if (!isAdded()) return;
        if (requestCode == 20013) {
            handler.obtainMessage(0).sendToTarget();
            LoadingDialog.dismiss(mContext);
            if (!PrinterUtils.isSystemPrint(mContext))
                PrintErrors.show(getActivity(), ((Integer) result).intValue());
            if (((Integer) result).intValue() == 0xFFF) {
                if (PrefsHelper.getInstance(mContext).getBoolean(ServerEnv.PRINTER_ENABLED, false)) {
                    PrintSetDialog printSet = new PrintSetDialog(mContext);
                    printSet.show();
                } else {
                    ToastUtils.showLong(mContext, com.zenmeno.core.R.string.print_connect_printer);
                }

            }
        } else
            super.onSuccess(requestCode, result);
    }

    /**
     * For printing it closes the dialog and shows a generic failure toast; other codes go to the
     * base fragment.
     */
    @Override
    public void onFailure(int requestCode, int errorCode, Object message) {
        if (requestCode == 20013) {
            handler.obtainMessage(0).sendToTarget();
            LoadingDialog.dismiss(mContext);
            ToastUtils.showShort(getActivity(), R.string.print_error_fail);
        } else
            super.onFailure(requestCode, errorCode, message);
    }

    /**
     * Rescales every section that is a ReportItem. A full window gives 1, otherwise 1.2 × percent
     * / 100, e.g. 50% gives 0.6 and 80% gives 0.96.
     */
    @Override
    public void onMultiWindowChange(int percent, int screen) {
        super.onMultiWindowChange(percent, screen);
        if (reportAdapter != null) {
            for (int i = 0; i < reportAdapter.getSectionCount(); i++) {
                SectionAdapter.Section section = reportAdapter.getSection(i);
                if (section instanceof ReportItem) {
                    ((ReportItem) section).setScale(percent == 100 ? 1 : 1.2f * percent / 100f);
                }
            }
        }
    }

    /**
     * Handles two broadcasts: the result of a report save (txt or pdf only) and the result of a
     * cloud upload. It is registered in onActivityCreated and unregistered in onDestroyView.
     */
    public final BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) return;
            if (intent.getAction().equalsIgnoreCase("com.renvenix.report.action_result")) {
                String repotType = intent.getStringExtra("reprot_type");
                // Save results for other report types are ignored so this screen's dialog and
                // buttons are not changed by them.
                if (!"txt".equals(repotType) && !"pdf".equals(repotType)) {
                    return;
                }
                LoadingDialog.dismiss(getResultContext(ReportShowFragment.this));
                boolean result = intent.getBooleanExtra("save_result", false);
                // The save button is re-enabled whether or not the save worked, so a failure can
                // be retried.
                resetBottomRightEnableByText(mContext, bottomLayout, getString(R.string.print_save_txt), true);
                if (result) {
                    enablePrintButton();
                    resetBottomRightEnableByText(mContext, bottomLayout, getString(R.string.btn_share), true);
                    ToastUtils.showShort(mContext, R.string.diagnose_report_saved_success);
                    // The post-repair tip is shown only for type 7, non-merged reports, and only
                    // when the tip feature is enabled.
                    if (reportType == 7) {
                        if (!reportInfo.isMergerReport() && RepairTipUtils.isPostRepairTipEnabled()) {
                            ToastUtils.showShort(mContext, R.string.run_post_tip);
                        }
                    }
                    // The report record is stored only after the PDF exists. A returned -1 leaves
                    // reportInfo's id unchanged.
                    reportId = ReportSaver.save(mContext, reportInfo);
                    if (reportId != -1) {
                        reportInfo.setId(reportId);
                    }
                    LogUtils.debug("msp", reportId + "   CreateREport->reportInfo:" + reportInfo.toString());
                    canShare = true;

                } else {
                    resetBottomRightEnableByText(mContext, bottomLayout, getString(R.string.btn_share), false);
                    ToastUtils.showShort(mContext, R.string.diagnose_report_create_pdf_file_err);
                }
            } else if (action.equalsIgnoreCase("com.renvenix.cloudreport.action.result")) {
                boolean uploadResult = intent.getBooleanExtra("upload_result", false);
                String uploadUrl = intent.getStringExtra("upload_result_url");
                String remoteReportType = intent.getStringExtra("remote_type");
                if ("X2".equalsIgnoreCase(remoteReportType) || "AD".equalsIgnoreCase(remoteReportType)) {
                    prefs.putString("remote_report_url", uploadUrl);
                    onUploadUrl(uploadUrl);
                } else
                    sendRemoteReportMessage(uploadUrl);
            }
        }
    };

    /**
     * Voice commands use the same save path as the save button.
     */
    @Override
    public void speechSaveReport() {
        saveReport();
    }

    /**
     * Returns false until a PDF has been saved; otherwise it acts like tapping share (index 1)
     * without a view.
     */
    @Override
    public boolean speechShareReport() {
        if (canShare) {
            rightBottomClickEvent(1, null);
            return true;
        }
        return false;
    }

    /**
     * Stores a newly known report URL in the field, the preferences and reportInfo, then saves the
     * record again so the stored report keeps the URL. The QR button is enabled only for a
     * non-empty URL when QR sharing is on.
     */
    @Override
    public void onUploadUrl(String url) {
        if (!isAdded()) return;
        if (!StringUtils.isEmpty(url) && AppUtils.isQrCodeShareEnabled(mContext)) {
            resetBottomRightEnableByText(mContext, bottomLayout, getString(R.string.report_qr_code_share), true);
        }
        remoteUrl = url;
        prefs.putString("remote_report_url", remoteUrl);
        if (reportInfo != null) {
            reportInfo.setStrRemoteReportURL(remoteUrl);
        }

        // reportInfo is passed without a null check here and in the log line below, so this relies
        // on the report having loaded.
        reportId = ReportSaver.save(mContext, reportInfo);
        if (reportId != -1) {
            reportInfo.setId(reportId);
        }
        LogUtils.info("msp", reportId + "    getUploadReportUrl->reportInfo:" + reportInfo.toString());

    }

    /**
     * Builds a flat JSON summary of shop, vehicle and session fields plus inspection_results. If a
     * JSONException is thrown, the fields added so far are still returned as a partial object.
     */
    public final String buildReportJson() {
        JSONObject reportJson = new JSONObject();
        try {
            String repairType;
            // Repair type 0 maps to the pre-repair text, 1 to post-repair, and any other value
            // (e.g. 2) to the diagnostic text.
            if (reportInfo.getRepairType() == 0) {
                repairType = mContext.getResources().getString(R.string.pre_repair);
            } else if (reportInfo.getRepairType() == 1) {
                repairType = mContext.getResources().getString(R.string.post_repair);
            } else {
                repairType = mContext.getResources().getString(R.string.diagnostic);
            }
            reportJson.put("repair_type", repairType);
            reportJson.put("repair_shop_name", reportInfo.getStrShopName());
            reportJson.put("repair_shop_address", reportInfo.getStrAddr());
            reportJson.put("repair_shop_phone_number", reportInfo.getStrPhone());
            reportJson.put("repair_shop_email", reportInfo.getStrEmail());
            reportJson.put("postcode", reportInfo.getStrZipCode());
            reportJson.put("technician_name", reportInfo.getStrTester());
            reportJson.put("job_nb", reportInfo.getStrCustomer());
            reportJson.put("vehicle_registration", reportInfo.getDiagnoseReportPlatenumber());
            reportJson.put("vehicle_manufactured_year", reportInfo.getStrCarYear());
            reportJson.put("vehicle_make", reportInfo.getStrcarType());
            reportJson.put("vehicle_model", reportInfo.getStrCarMode());
            reportJson.put("vehicle_vin", reportInfo.getStrCarVin());
            reportJson.put("vehicle_odometer", reportInfo.getStrODO());
            reportJson.put("vehicle_engine_size", reportInfo.getStrEngineSize());
            reportJson.put("vehicle_software_version", reportInfo.getStrSoftVer());
            reportJson.put("diagnostic_time", reportInfo.getStrTime());
            reportJson.put("diagnostic_application_version", reportInfo.getStrApkVer());
            reportJson.put("diagnostic_path", reportInfo.getStrPath());
            reportJson.put("SN", reportInfo.getStrSerialNo());
            reportJson.put("comment",reportInfo.getStrComment());
            reportJson.put("vehicle_info",reportInfo.getStrVehicleInfo());
            reportJson.put("notes", reportInfo.getStrRemark());
            JSONObject jieguo = new JSONObject();
            ArrayList<BasicSystemStatusBean> list = reportInfo.getSystemStateBeanList();
            List<BasicSystemStatusBean> faultyList = reportInfo.getSystemStatusListErr();
            List<BasicSystemStatusBean> healthyList = reportInfo.getSystemStatusListNormal();
            // A null faulty list leaves out faulty_system entirely, and the same holds for
            // healthy_system below.
            if (faultyList != null) {
                JSONArray jsonArray2 = new JSONArray();
                for (BasicSystemStatusBean bean : faultyList) {
                    JSONObject object = new JSONObject();
                    ArrayList<BasicFaultCodeBean> fhList = bean.getSystemFaultCodeBean();
                    // A faulty system with a null fault list is written as an empty object,
                    // without its system_description.
                    if (fhList != null) {
                        JSONArray jsonArray1 = new JSONArray();
                        for (int i=0;i<fhList.size();i++) {
                            BasicFaultCodeBean basicFaultCodeBean = fhList.get(i);
                            JSONObject obj = new JSONObject();
                            obj.put("fault_code", basicFaultCodeBean.getTitle());
                            obj.put("fault_description", basicFaultCodeBean.getContext());
                            obj.put("fault_status", basicFaultCodeBean.getStatus());
                            jsonArray1.put(obj);
                        }
                        object.put("faults",jsonArray1);
                        object.put("system_description",bean.getSystemName());
                    }
                    jsonArray2.put(object);

                }
                jieguo.put("faulty_system", jsonArray2);
            }
            if (healthyList != null) {
                JSONArray tempArray = new JSONArray();
                for (BasicSystemStatusBean bean : healthyList) {
                    JSONObject object = new JSONObject();
                    object.put("system_description", bean.getSystemName());
                    tempArray.put(object);

                }
                jieguo.put("healthy_system", tempArray);
            }
            reportJson.put("inspection_results", jieguo);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reportJson.toString();
    }

    /**
     * Writes the JSON into the TEMP folder under the base path. The file name is the DateFormatter
     * output with '-', ':' and spaces removed, plus ".txt", and an existing file with that name is
     * deleted first.
     */
    public final void saveTxtReport(String jsonReport) {
        String name = AppConfig.getBasePath() + "TEMP" + File.separator
                + DateFormatter.format(DateFormatter.format("YYYY-MM-DD hh:mm:ss").replace("-", "").replace(":", "")
                .replace(" ", "").trim()) + ".txt";
        File f = new File(name);
        if (f.exists()) {
            f.delete();
        }
        AdasFileIo.exportTxt(jsonReport, name);

    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
        // Only inflates the layout. Views are looked up later in onNext, once the report has
        // arrived.
        return inflater.inflate(R.layout.fragment_reportshow, container, false);
    }

    /**
     * Sets the window to resize for the soft keyboard, turns on hardware acceleration, creates
     * prefs and tester info, registers the result receiver, attaches the host listeners, and then
     * loads the report.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        prefs = PrefsHelper.getInstance(mContext);
        reportCache = new TesterInfo(mContext);
        IntentFilter filter = new IntentFilter("com.renvenix.report.action_result");
        filter.addAction("com.renvenix.cloudreport.action.result");
        // Context.RECEIVER_NOT_EXPORTED exists from API 33. It keeps this receiver from getting
        // broadcasts sent by other apps.
        if (Build.VERSION.SDK_INT >= 33) {
            mContext.registerReceiver(resultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(resultReceiver, filter);
        }
        // 注册远程报告更新回调
        if (diagnoseCallback != null) {
            // The upload listener is always attached; the remote listener only when remoteReport
            // is already true at this point.
            diagnoseCallback.setReportUploadListener(this);
            if (remoteReport) {
                diagnoseCallback.setRemoteReportListener(this);
            }
        }

        // All view building happens in onNext, so the screen stays empty until the report arrives,
        // and onError shows only a toast.
        ReportSource.from(mContext, getBundle()).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(Object s) {

                reportInfo = (ReportData) s;
                Log.e("msp", "report" + reportInfo.toString());
                reportType = reportInfo.getType();
                pdfPath = reportInfo.getPdfFileName();
                remoteReport = reportInfo.isRemoteReport();
                webRemote = reportInfo.isWebRemote();
                showTranslationText = reportInfo.isShowTranslationText();
                LogUtils.info("haizhi", "ReportShowFragment isShowTranslationText:" + showTranslationText);
                // With no diagnose host, the diagnose menu is disabled here; onDestroyView enables
                // it again.
                if (diagnoseCallback == null) {
                    PdfPrintUtils.setDiagnoseMenuEnabled(mContext, false);
                    // 本地诊断，隐藏主页和退出
                    resetRightEnable(HOME_BUTTON, false);
                    resetRightEnable(EXIT_BUTTON, false);
                }
                bottomLayout = (FlexboxLayout) mContentView.findViewById(R.id.bottom_layout);
                reportLayout = (LinearLayout) mContentView.findViewById(R.id.layout_report);
                reportRecycler = (RecyclerView) mContentView.findViewById(R.id.recycler_report);
                if (GDApplication.isWhiteReportBackground || AppUtils.isCompactReportStyle(mContext)) {
                    reportRecycler.setBackgroundColor(mContext.getResources().getColor(com.artifex.mupdflib.R.color.white));
                } else {
                    reportLayout.setBackgroundColor(mContext.getResources().getColor(R.color.backage_green));
                    reportRecycler.setBackgroundResource(R.drawable.report_layout_background);
                }
                // A dedicated pool holding up to 20 recycled views of view type 0.
                RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
                reportRecycler.setRecycledViewPool(recycledViewPool);
                recycledViewPool.setMaxRecycledViews(0, 20);
                // SectionAdapter shows sections in the order of addSection calls, so the call
                // order below is the on-screen order.
                VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
                reportRecycler.setLayoutManager(layoutManager);
                reportAdapter = new SectionAdapter(layoutManager, false);
                reportRecycler.setAdapter(reportAdapter);
                // ==========报告基本信息
                if (!AppUtils.isCompactReportStyle(mContext)) {
                    reportAdapter.addSection(new ReportInfoItem(mContext, reportInfo));
                }
                if (reportInfo.getType() != 9) {
                    reportAdapter.addSection(new DividerItem(mContext));
                    // ==========报告标题信息
                    reportAdapter.addSection(new ReportHeaderItem(mContext, reportInfo));
                }
                if (AppUtils.isCompactReportStyle(mContext)) {
                    reportAdapter.addSection(new ReportInfoItem(mContext, reportInfo));
                    reportAdapter.addSection(new DividerItem(mContext, true));
                } else {
                    reportAdapter.addSection(new DividerItem(mContext));
                }
                // ============客户信息
                reportAdapter.addSection(new ReportCustomerItem(mContext, reportInfo));
                // ============灰色分割线
                reportAdapter.addSection(new DividerItem(mContext));
                if (reportInfo.isMergerReport() && !AppUtils.isMergerHeaderHidden() && !AppUtils.isMergerHeaderSuppressed()) {
                    // ============合并诊断流程标题
                    reportAdapter.addSection(new MergerHeaderItem(mContext, reportInfo));
                    reportAdapter.addSection(new DividerItem(mContext));
                }
                // Stays -1 for a single report; for a merged report the main report's repair type
                // is passed to its body section.
                int originRepairType = -1;
                if (reportInfo.isMergerReport()) {
                    originRepairType = reportInfo.getRepairType();
                }

                // Set once compare sections are shown. It then stops SensingItem from being added
                // and stops merged type-1 reports from adding the compare sections again.
                boolean isShowSensing = false;

                // Picks the body section from the main report's type. A type with no case (e.g. 5)
                // adds no body.
                switch (reportType) {
                    case 1:
                        if (AppUtils.isCompactReportStyle(mContext)) {
                            if (reportInfo.getSystemStatusCompareData() != null) {
                                // 要诊断汇总
                                reportAdapter.addSection(new SystemCompareItem(mContext, reportInfo));
                                // 诊断系统对比详情信息
                                reportAdapter.addSection(new SystemCompareDetailItem(mContext, reportInfo));
                                isShowSensing = true;
                            } else {
                                // 读取诊断系统状态列表
                                reportAdapter.addSection(new SystemStateListItem(mContext, reportInfo.getSystemStateBeanList(), originRepairType));
                            }
                        } else {
                            reportAdapter.addSection(new SystemStateItem(mContext, reportInfo.getSystemStateBeanList(), originRepairType, showTranslationText));
                        }
                        break;
                    case 0:
                        reportAdapter.addSection(new FaultCodeListItem(mContext, reportInfo.getFaultCodeBeanList(), originRepairType, showTranslationText));
                        break;
                    // Type 9 adds a fixed sequence of emission, lamp, detail, title, summary, note
                    // and attachment sections, each followed by a divider.
                    case 9:
                        reportAdapter.addSection(new EmissionReportItem(mContext, reportInfo.getAdiliEmissionReportInfo()));
                        reportAdapter.addSection(new DividerItem(mContext));
                        reportAdapter.addSection(new LampStatusItem(mContext, reportInfo.getLampStatus()));
                        reportAdapter.addSection(new DividerItem(mContext));
                        reportAdapter.addSection(new EmissionDetailItem(mContext, reportInfo.getAdiliEmissionReportInfo()));
                        reportAdapter.addSection(new DividerItem(mContext));
                        reportAdapter.addSection(new ReportTitleItem(mContext, reportInfo));
                        reportAdapter.addSection(new DividerItem(mContext));
                        reportAdapter.addSection(new FaultSummaryItem(mContext, reportInfo));
                        reportAdapter.addSection(new DividerItem(mContext));
                        reportAdapter.addSection(new ReportNoteItem(mContext, reportInfo));
                        reportAdapter.addSection(new DividerItem(mContext));
                        reportAdapter.addSection(new ReportAttachItem(mContext, reportInfo));
                        reportAdapter.addSection(new DividerItem(mContext));
                        break;
                    case 3:
                        reportAdapter.addSection(new ImItem(mContext, reportInfo.getImDataModel(), originRepairType));
                        break;
                    case 2:
                    case 10:
                        reportAdapter.addSection(new DataStreamItem(mContext, reportInfo.getDataStreamModel(), originRepairType));
                        break;
                    case 7:
                        ReportItem item = new AdasResultItem(mContext, reportInfo.getAdasResultInfo(), originRepairType);
                        reportAdapter.addSection(item);
                        break;
                    case 4386:
                        reportAdapter.addSection(new FaultCodeItem(mContext, reportInfo.getFaultCodeBeanList(), originRepairType));
                        break;
                    default:
                        break;
                }
                if (AppUtils.isCompactReportStyle(mContext) && !isShowSensing) {
                    reportAdapter.addSection(new SensingItem(mContext, reportInfo.getStrSensing()));
                }
                // Tracks the previous report's type. AdasResultItem.typeChanged is true when a
                // merged type-7 report follows a different type: for main type 1 with merged [7,
                // 7], the first 7 is flagged and the second is not.
                int lastType = reportInfo.getType();
                // Each merged report adds a divider and then a body built from its own data and
                // repair type. The compact compare sections still read the main report's compare
                // data.
                if (reportInfo.isMergerReport() && reportInfo.getMergerList() != null && !reportInfo.getMergerList().isEmpty()) {
                    List mergeReportList = reportInfo.getMergerList();
                    for (int i = 0; i < mergeReportList.size(); i++) {
                        reportAdapter.addSection(new DividerItem(mContext));
                        ReportData report = (ReportData) mergeReportList.get(i);

                        int repairType = report.getRepairType();
                        int type = report.getType();
                        switch (type) {
                            case 1:
                                // 读取诊断系统状态列表
                                if (AppUtils.isCompactReportStyle(mContext)) {
                                    if (reportInfo.getSystemStatusCompareData() != null) {
                                        // This break only leaves the switch: the sensing check and
                                        // the lastType update below still run for this report.
                                        if (isShowSensing)
                                            break;
                                        // 要诊断汇总
                                        reportAdapter.addSection(new SystemCompareItem(mContext, reportInfo));
                                        // 诊断系统对比详情信息
                                        reportAdapter.addSection(new SystemCompareDetailItem(mContext, reportInfo));
                                        isShowSensing = true;
                                    } else {
                                        // 读取诊断系统状态列表
                                        reportAdapter.addSection(new SystemStateListItem(mContext, report.getSystemStateBeanList(), repairType));
                                    }
                                } else {
                                    reportAdapter.addSection(new SystemStateItem(mContext, report.getSystemStateBeanList(), repairType, showTranslationText));
                                }
                                break;
                            case 0:
                                reportAdapter.addSection(new FaultCodeListItem(mContext, report.getFaultCodeBeanList(), repairType, showTranslationText));
                                break;
                            case 3:
                                reportAdapter.addSection(new ImItem(mContext, report.getImDataModel(), repairType));
                                break;
                            case 2:
                            case 10:
                                reportAdapter.addSection(new DataStreamItem(mContext, report.getDataStreamModel(), repairType));
                                break;
                            case 7:
                                ReportItem adasResultItem = new AdasResultItem(mContext, report.getAdasResultInfo(), repairType);
                                adasResultItem.typeChanged = report.getType() != lastType;
                                reportAdapter.addSection(adasResultItem);
                                break;
                            case 4386:
                                reportAdapter.addSection(new FaultCodeItem(mContext, report.getFaultCodeBeanList(), repairType));
                                break;
                            default:
                                break;
                        }
                        if (AppUtils.isCompactReportStyle(mContext) && !isShowSensing) {
                            reportAdapter.addSection(new SensingItem(mContext, report.getStrSensing()));
                        }
                        lastType = report.getType();
                    }
                }

                // Remote reports hide the right title menu and show the advice panel from the
                // activity layout, whose send button uses AdviseSendClickListener.
                if (remoteReport) {
                    resetRightTitleMenuVisible(false);
                    reportResultView = (RelativeLayout) getActivity()
                            .findViewById(R.id.view_report_result);
                    reportResultView.setVisibility(View.VISIBLE);
                    techAdviseEdit = (EditText) getActivity()
                            .findViewById(R.id.edit_tech_advise);
                    sendButton = (Button) getActivity().findViewById(com.renvenix.bluetooth.R.id.btn_send);
                    sendButton.setOnClickListener(new AdviseSendClickListener(ReportShowFragment.this));
                }
                // The array order fixes the indices that rightBottomClickEvent receives: delete 0,
                // share 1, save 2, QR 3.
                resetBottomRightMenuByFragment(bottomLayout, bottomClickListener, new int[]{
                        R.string.btn_del, R.string.btn_share,
                        R.string.print_save_txt, R.string.report_qr_code_share});
                // QR sharing is shown only for non-web reports that are not merged, with type 1 or
                // 7 and the feature turned on.
                boolean showQrCode = false;
                if (!webRemote) {
                    if (reportInfo == null || !reportInfo.isMergerReport()) {
                        List<Integer> typeList = Arrays.asList(1, 7);
                        showQrCode = AppUtils.isQrCodeShareEnabled(mContext) && typeList.contains(reportType);
                    }
                }
                if (!showQrCode) {
                    resetBottomRightVisibilityByText(bottomLayout, getString(R.string.report_qr_code_share), false);
                }
                if (GDApplication.isTboxMode) {
                    resetBottomRightViewTextByStrId(bottomLayout, getString(R.string.btn_share), getString(R.string.button_share_by_email));
                }
                // Starting state: print off, delete hidden, share and QR off. They are re-enabled
                // by the save result, saveReport or onUploadUrl.
                resetRightEnable(PRINT_BUTTON, false);
                resetBottomRightVisibilityByText(bottomLayout, getString(R.string.btn_del), false);
                resetBottomRightEnableByText(mContext, bottomLayout, getString(R.string.btn_share), false);
                resetBottomRightEnableByText(mContext, bottomLayout, getString(R.string.report_qr_code_share), false);
                if (isBottomMenuHidden()) {
                    bottomLayout.setVisibility(View.GONE);
                }
                if (ThemeUtils.hasCustomBackground()) {
                    reportRecycler.setBackground(ThemeUtils.getBackground(mContext));
                }
                // TPMS gun sessions also hide print and the immediate-IM action, and disable home
                // and exit.
                if (GDApplication.isTpmsGunDevice() && DiagnoseFlow.getInstance().diagnoseMode.equals("TPMSGUN_DIAG")) {
                    resetRightEnable(HOME_BUTTON, false);
                    resetRightEnable(EXIT_BUTTON, false);
                    resetRightVisible(PRINT_BUTTON, false);
                    resetRightVisible(IMMEDIATE_IM, false);
                }

                // In a partial window, the scale is applied 500 ms later through the content view,
                // with the window percent read again at that time.
                if (getWindowPercent() < 100) {
                    mContentView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onMultiWindowChange(getWindowPercent(), 0);
                        }
                    }, 500);
                }

                // Auto-save and JSON export both save immediately, with the save button disabled
                // before saveReport runs.
                if (AppUtils.isAutoSaveReport(mContext)
                        || AppUtils.isJsonReportExport(mContext)) {
                    resetBottomRightEnableByText(mContext, bottomLayout,
                            getString(R.string.print_save_txt), false);
                    saveReport();

                    if (AppUtils.isJsonReportExport(mContext)) {
                        // JSON export covers only type 1 reports that have a system list. With a
                        // network the file is written on the TaskExecutor; otherwise it is written
                        // on the current thread.
                        if (reportInfo.getType() == 1 && reportInfo.getSystemStateBeanList() != null) {
                            final String json = buildReportJson();
                            Log.i("anqi", "red reoprt=" + json);
                            if (NetworkUtils.isNetworkAvailable(mContext)) {
                                TaskExecutor.getInstance().executor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        saveTxtReport(json);
                                    }
                                });
                            } else {
                                saveTxtReport(json);
                            }
                        }

                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // The toast is skipped once the fragment is detached.
                if (isAdded()) {
                    ToastUtils.showShort(mContext, R.string.report_file_unexists);
                }
            }

            @Override
            public void onComplete() {

            }
        });


    }

    /**
     * Undoes what this screen set. It re-enables the diagnose menu, sets the fault-code and
     * special-function refresh flags, unregisters the receiver, detaches the host listeners and
     * clears the remote and web-remote globals.
     */
    @Override
    public void onDestroyView() {
        PdfPrintUtils.setDiagnoseMenuEnabled(mContext, true);

        DiagnoseConstants.FAULTCODE_REFRESH = true;
        DiagnoseConstants.SPECIAFUNCTIONCODE_REFRESH = true;
        try {
            // An unregister failure (for example, when no registration happened) is swallowed so
            // teardown continues.
            getActivity().unregisterReceiver(resultReceiver);
        } catch (Exception e) {
            e.toString();
        }
        // The host listeners are cleared after the base teardown, so callbacks stop reaching this
        // fragment.
        super.onDestroyView();
        if (diagnoseCallback != null) {
            // 注销远程报告更新回调
            diagnoseCallback.setRemoteReportListener(null);
            diagnoseCallback.setReportUploadListener(null);
        }
        if (remoteReport) {
            MainActivity.isRemoteDiagReport = false;
            RemoteDiagnoseManager.isRemoteMode = false;
        }
        if (webRemote) {
            DiagnoseConstants.DIAG_ODO_DATA="0";
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a configuration change, print is enabled again whenever the PDF already exists.
        if (new File(pdfPath).exists()) {
            enablePrintButton();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // In condition mode the top-left menu is hidden every time the fragment resumes.
        if (GDApplication.isConditionMode) {
            setTopLeftMenuVisibility(false);
        }
    }

    /**
     * Both print callbacks send what = 0 here; the switch has no cases, so every message goes
     * straight to the base Handler.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int flag = msg.what;
            switch (flag) {

            }
            super.handleMessage(msg);
        }


    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back press clears the upload state. For remote reports the key is consumed: code 1
        // is sent at once if the report message was already sent, otherwise only after the user
        // confirms leaving without uploading.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {// 返回键
            resetUploadState();
            // 远程退出确认处理
            if (remoteReport) {
                if (messageSent) {
                    getDiagnoseInterface().sendCode(1);
                } else {
                    new ActionDialog() {

                        @Override
                        public void onConfirm() {
                            try {
                                ReportShowFragment.this.getDiagnoseInterface().sendCode(1);
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    }.show(getActivity(), R.string.dialog_remotediag_handler_title, R.string.report_exit_without_upload, false);
                }
                return true;
            }
        }
        // Non-remote reports return false so the default back handling runs.
        return false;
    }

    /**
     * Sends the report URL as a chat message to the other party of the remote session, marks the
     * flow as uploaded, and sends code 1. With QR sharing on, an empty URL stops with a failure
     * toast and nothing is sent.
     */
    @Override
    public void sendRemoteReportMessage(String url) {
        if (!isAdded() || getActivity() == null) return;
        LoadingDialog.dismiss(mContext);
        if (TextUtils.isEmpty(url) && AppUtils.isQrCodeShareEnabled(mContext)) {
            ToastUtils.show(mContext, mContext.getString(R.string.report_send_report_fail), android.widget.Toast.LENGTH_SHORT, Gravity.CENTER);
            return;
        }
        // Set before sending, so a later back press sends code 1 without asking, even if the chat
        // send below throws.
        messageSent = true;
        DiagnoseFlow.getInstance().markUploaded();
        try {
            String txtOK = getString(R.string.report_tip);
            String title = getString(R.string.fragment_title_reprot_remote);
            RemoteDiagInfo user = getDiagnoseContext().remoteDiagInfo;
            ChatRoom chat = new ChatRoom(user
                    .getOtherUseID(), user.getOtherUseName(), ChatConst.RoomType.single);
            ChatMessage chatMessage = chat.createMessage(1);
            chatMessage.setContent(txtOK);
            JSONObject extras = new JSONObject();
            extras.put("url", url);
            extras.put("title_name", title);

            chatMessage.setExtras(extras);
            new ChatSender().send(chatMessage);
        } catch (NullPointerException e) {
            e.printStackTrace();
            Log.e("XEE", "RemoteReport SendMessage is NullPointerException!");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (getDiagnoseInterface() != null)
            getDiagnoseInterface().sendCode(1);
    }

    /**
     * Asks ReportIntentService to write the PDF for reportInfo. Its result comes back as the save
     * broadcast with type "pdf", which the receiver above handles. Nothing happens while
     * reportInfo is null.
     */
    public void saveReportPdf() {
        if (reportInfo != null) {
            Intent nowIntent = new Intent(getActivity(), ReportIntentService.class);
            nowIntent.setAction("com.renvenix.report.action_save");
            nowIntent.putExtra("reprot_type", "pdf");
            nowIntent.putExtra("reportInfo", reportInfo);
            getActivity().startService(nowIntent);
        }
    }

    /**
     * Clears the URL in memory and in preferences and sets the id to -1. It runs before each
     * upload and on every back press, so a URL is never carried over from an earlier upload.
     */
    public final void resetUploadState() {
        remoteUrl = "";
        reportId = -1;
        prefs.putString("remote_report_url", remoteUrl);
    }
}
