/*
 * Relays online requests from the diagnose activity and sends the answers back as byte payloads:
 * onRequest reads a request code and its arguments from a Bundle into fields and starts that code
 * through RequestManager, doInBackground does the matching network or file work and returns a
 * result object, and onSuccess or onFailure turn that object into a reply. Replies go to the
 * diagnose side under command strings such as "82", "93", "107" and "2800", mostly through
 * sendToDiagnose. Work that covers many items (online fault codes, batch program files, uploads)
 * is chained by restarting the same request code after advancing an index field that
 * doInBackground reads. Two results also start a follow-up request: a web query triggers the log
 * write and a help lookup triggers the PDF download. A Handler moves unzip progress from a worker
 * thread onto the progress dialog, and its finish or error message sends the final reply for a
 * multi-file download.
 */
package app.diagnose.link;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.renvenix.diagnosemodule.bean.BasicDataStreamBean;
import com.renvenix.diagnosemodule.bean.BasicDiagDownloadFileBean;
import com.renvenix.diagnosemodule.bean.BasicFaultCodeBean;
import com.renvenix.diagnosemodule.bean.BasicMultFileDownLoadBean;
import com.renvenix.diagnosemodule.bean.BasicOEMRequestData;
import com.renvenix.diagnosemodule.bean.BasicOemReqSWBean;
import com.renvenix.diagnosemodule.bean.BasicOnlineArithBean;
import com.renvenix.diagnosemodule.bean.BasicOnlineCodeLib;
import com.renvenix.diagnosemodule.bean.BasicQueryArgToWebSiteBean;
import com.renvenix.diagnosemodule.bean.BasicSystemStatusBean;
import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FuncMultiProgressUtil;
import com.renvenix.diagnosemodule.bean.SysListTopViewData.SysListTopViewUtils;
import com.renvenix.diagnosemodule.utils.ByteHexHelper;
import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.diagnosemodule.utils.DiagnoseInfo;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;
import com.renvenix.x431pro.activity.info.PdfSearchFragment;
import com.google.gson.Gson;

import app.adas.diag.AppConfig;
import app.adas.diag.AppUtils;
import app.adas.diag.NetworkUtils;
import app.adas.diag.UploadFileStore;
import app.adas.diag.VersionUtils;
import app.adas.diag.account.AccountStore;
import app.diagnose.flow.DiagnoseFlow;
import app.adas.diag.upload.CarDataFiles;
import app.adas.diag.zip.ZipListener;
import app.adas.diag.zip.ZipUtils;
import app.core.base.net.http.RequestException;
import app.core.base.net.http.RequestParams;
import shared.core.common.net.request.CommonCallback;
import shared.core.common.net.request.RequestManager;
import app.core.base.prefs.PrefsHelper;
import app.base.util.HashCoder;
import app.core.common.util.LogUtil;
import app.core.common.util.ToastUtils;
import app.core.common.util.locale.LocaleUtils;
import app.core.soft.SoftPackageInfo;
import app.home.listeners.dialog.WaitingDialog;
import app.diagnose.upgrade.pad.PadSoftService;
import app.logic.base.BaseResponse;
import lib.app.pro.data.config.ConfigReader;
import app.logic.velrevo.model.DivisionSoftInfo;
import app.logic.velrevo.model.DivisionSoftListResponse;
import app.velrevo.model.SoftInfo;
import app.module.upgrade.model.SoftMaxVersionResponse;
import app.logic.velrevo.remote.VelreVoService;
import core.base.pro.model.upgrade.bean.PadSoftListResponse;
import app.logic.download.DownloadStateHelper;
import app.logic.oem.model.ScpSignData;
import app.logic.oem.model.SecretKeyRequest;
import app.logic.oem.model.SecretKeyResponse;
import app.logic.oem.remote.OemService;
import app.logic.online.model.DataStreamResponse;
import app.logic.online.model.FaultCodeHelpResponse;
import app.logic.online.model.FaultCodeListResponse;
import app.logic.online.model.FaultCodeResponse;
import app.logic.online.model.HelpDocResponse;
import app.logic.online.model.HelpDocResult;
import app.logic.online.model.LogicResponse;
import app.logic.online.model.WebDataResponse;
import app.logic.online.service.OnlineDataService;
import app.logic.sky.model.SkyCarInfoResponse;
import app.logic.sky.model.SkyLoginResponse;
import app.logic.sky.model.SkyProviderResponse;
import app.logic.sky.remote.SkyService;
import app.adas.diag.StringUtils;
import app.core.pro.widget.dialog.BaseDialog;
import app.core.pro.widget.dialog.LoadingDialog;
import app.core.pro.widget.dialog.LoadingDialog2;
import app.core.pro.widget.dialog.MessageDialog;
import compat.softid.SoftIdCodec;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * RequestManager drives this object through CommonCallback: sendRequest hands it a code,
 * doInBackground produces the result for that code, and onSuccess or onFailure receives it. Most
 * state lives in public fields that onRequest fills before a request starts and that the later
 * callbacks read.
 */
public class OnlineProgrammingTask implements CommonCallback {

    /**
     * Taken from the activity in the constructor; used to deliver fault code lists and system
     * status, and for the sendResponse replies that carry the service's mode.
     */
    public DiagnoseCallback diagnoseCallback;

    public RequestManager requestManager;

    public DiagnoseActivity activity;
    public WaitingDialog dialog;
    /**
     * vehicleVersion, helpType, autoCode, vehicleModel and vehicleYear are only read by request
     * 60001; helpType "2500" selects the fault code help query and "2600" the function help query,
     * and any other value yields no result.
     */
    public String vehicleVersion;
    public String helpType;
    public String autoCode;
    public String vehicleModel;
    public String vehicleYear;
    /**
     * Set from the help document URL when 60001 succeeds, then read by 60002 to fetch the PDF.
     */
    public String downloadUrl;
    /**
     * Key read from "db_key" in onRequest and passed to the freeze data or active test query of
     * 60004.
     */
    public String dbKey = "";
    /**
     * Relative file name under the diagnose lib directory that 60004 writes its response into; an
     * empty value becomes "queryWebRet.Bin", and the same name is sent back to diagnose.
     */
    public String downloadFilePath = "";
    /**
     * Zip archive that 60005 uploads when the data type is "65".
     */
    public String bwmFilePath = AppConfig.getUploadDir() + "/BWM_FP_UPLOAD.zip";
    public String uploadZipName = "filePathBWM_FP_UPLOAD.zip";
    /**
     * Holds the web query text from a successful 60003 until request 20018 writes it to query.log;
     * both reply paths reset it to empty.
     */
    public String queryResult = "";
    public String dbName = "";
    public String tabName = "";
    public String queryCondition = "";
    /**
     * Created fresh by 60009 and 60037 and dismissed by their completion paths; the help download
     * requests 60001 and 60002 also dismiss it.
     */
    public LoadingDialog progressDialog;
    /**
     * The bar inside progressDialog; the handler, the help lookup (0 then 5) and the PDF download
     * (5 to 100) all set it.
     */
    public ProgressBar progressBar;
    /**
     * Checked after each chunk of the PDF download in 60002; when true the streams are closed and
     * null is returned, which onSuccess reports as a load failure.
     */
    public boolean cancelled = false;
    /**
     * Selects the branch inside several requests: "64" or "68" for 60004, "65" or "67" for 60005,
     * and "81", "83", "86" or "26" for 600015.
     */
    public String dataType = "";
    /**
     * When true, help lookup and download failures also send command "74" with "ff" and 3, and the
     * PDF viewer is opened with isOnlineHelp set.
     */
    public boolean showErrorOnFailure = true;

    /**
     * Argument of 600037; its local menu is appended to the lib directory to form the unzip
     * target.
     */
    public BasicMultFileDownLoadBean multiFileDownload;

    /**
     * Index of the next file in downloadFiles and the number already finished; the batch ends when
     * it equals the list size.
     */
    public int completedCount = 0;
    /**
     * One entry per finished batch file in download order, 0 for success and 1 for failure;
     * sendSelectionResult copies them into the reply.
     */
    public ArrayList<Integer> resultCodes = new ArrayList<>();
    public ArrayList<BasicDiagDownloadFileBean> downloadFiles;

    /**
     * Query argument forwarded to the upload calls of 60005.
     */
    public BasicQueryArgToWebSiteBean queryArg;

    /**
     * Systems for data type "26"; only entries flagged isFaultCodeOnline are queried, one request
     * per such system.
     */
    public ArrayList<BasicSystemStatusBean> systemStatusList = new ArrayList<>();
    public ArrayList<BasicFaultCodeBean> faultCodeList = new ArrayList<>();
    /**
     * Number of systems in systemStatusList flagged for online lookup; used as the total for data
     * type "26".
     */
    public int faultCodeOnlineCount = 0;

    /**
     * Whatever follows "26" in the requested data type, sent back with sendSystemStatus; for
     * "2605" it is "05".
     */
    public String dataTypeSuffix = "0";
    /**
     * Position of the entry being queried: the n-th online system for "26", or the index into
     * onlineCodeLibs for single-code queries.
     */
    public int currentIndex = 0;
    /**
     * Fault code entries from the request bundle; single-code queries read the entry at
     * currentIndex and "86" sends all of them in one request.
     */
    public ArrayList<BasicOnlineCodeLib> onlineCodeLibs;
    /**
     * Argument of 600016, supplying the soft ID, the logic type and the hex data for the online
     * logic query.
     */
    public BasicOnlineArithBean onlineArithBean;

    /**
     * Set from the bundle for 60040 and 60041; 60040's background step overwrites it with the
     * converted ID, and onSuccess then compares pad list entries against that converted value.
     */
    public String softId = "";
    /**
     * Sub-package key that 60041 looks for in the division list.
     */
    public String divisionSoftId = "";
    /**
     * Used as the source of the country code in 60041 when softId contains "RESET".
     */
    public String resetSoftId = "";
    /**
     * Download URLs for the pad edition query in 60040; onRequest fills them after starting the
     * request, from fixed addresses chosen by isTestServer.
     */
    public String downloadVelreVoUrl = "";
    public String downloadFreeVelreVoUrl = "";
    /**
     * Package ID whose data stream list request 600035 fetches.
     */
    public String softPackageId = "";
    /**
     * Files uploaded one by one by 600036; uploadIndex names the one in flight.
     */
    public Vector<CarDataFiles> uploadFiles;
    public int uploadIndex = 0;
    /**
     * Only the first element's JSON is uploaded by 600032.
     */
    public List<BasicOemReqSWBean> reportData;
    /**
     * Only the first element's JSON is used by 600029, after being wrapped in braces.
     */
    public List<BasicOEMRequestData> secretKeyData;

    /**
     * A Handler built without a Looper uses the Looper of the thread that creates this task, so
     * ProgressListener can post from the unzip thread and the dialog is updated here. Message what
     * 0 only moves the bar; what 1 carries an unzip status in arg2 (0 progress, 1 finished, 2
     * error) and a percentage in arg1.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int type = msg.what;
            int process = msg.arg1;
            switch (type) {
                case 0:
                    if (progressBar != null) {
                        progressBar.setProgress(process);
                    }
                    break;
                case 1:
                    int status = msg.arg2;
                    if (status == 0) {
                        // start
                        if (process == 0) {
                            String startStr = activity.getResources().getString(R.string.down_state_7);
                            progressDialog.setMessage(startStr);
                        }
                        if (progressBar != null) {
                            progressBar.setProgress(process);
                        }
                    } else if (status == 1) {
                        // finish
                        progressDialog.dismiss();
                        // Finishing the unzip is what completes request 600037: the dialog closes
                        // and diagnose gets an empty "82" reply.
                        sendToDiagnose("82", new byte[]{});
                    } else if (status == 2) {
                        // error
                        ToastUtils.showShort(activity,
                                R.string.onlineprogramming_unzip_error);
                        progressDialog.dismiss();
                        sendToDiagnose("82", new byte[]{});
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Path and file name passed to uploadLocalFile by request 60008.
     */
    public String localPath = "";
    public String localFileName = "";

    public OnlineProgrammingTask(DiagnoseActivity activity) {
        this.activity = activity;
        // Callback and request manager are fetched once here, so this task only serves the
        // activity passed to the constructor.
        diagnoseCallback = activity.getDiagnoseCallback();
        requestManager = RequestManager.getInstance(this.activity);
    }

    /**
     * Finds the system being queried by counting only systems flagged for online lookup and
     * returning the one whose count equals currentIndex. With flags false, true, false, true and
     * currentIndex 1, the fourth entry is returned; when currentIndex is past the last flagged
     * system the result is null.
     */
    public final BasicSystemStatusBean getCurrentSystemStatus() {
        BasicSystemStatusBean systemStatusBean = null;
        int count = 0;
        for (int i = 0; i < systemStatusList.size(); i++) {
            if (systemStatusList.get(i).isFaultCodeOnline()) {
                if (count == currentIndex) {
                    systemStatusBean = systemStatusList.get(i);
                    break;
                }
                count++;
            }
        }
        return systemStatusBean;
    }

    /**
     * 发送数据给诊断
     */
    public final void sendToDiagnose(String action, byte[] array) {
        if (activity != null) {
            int diagnoseState = activity.getRunInfo().getDiagnoseStatue();
            if (diagnoseState == 1) {
                return;
            }
            activity.send(action, array);
        }
    }

    /**
     * Turns a 600015 result into fault code entries, in one of four ways chosen by dataType: "83"
     * shows help, "86" fills the whole list from one batch response, "26" fills the current system
     * from one response, and any other type adds one entry per response. For "26" and single-code
     * types the method then advances currentIndex and either reports the finished list or starts
     * the next request. A null resultObj stands for a failed or empty request.
     */
    public final void handleFaultCodeResult(Object resultObj) {
        // Help lookups are single-shot: the loading dialog closes and handleHelpResult sends the
        // reply, so currentIndex is not advanced.
        if (dataType.equals("83")) {
            LoadingDialog2.dismiss(activity);
            handleHelpResult(resultObj);
            return;
        }
        // A batch response lists its dtcs in the same order as onlineCodeLibs, so dtcs entry i
        // describes code lib i.
        if (dataType.equals("86")) {
            LoadingDialog2.dismiss(activity);
            FaultCodeListResponse faultCodeResponse;
            if (resultObj != null) {
                faultCodeResponse = (FaultCodeListResponse) resultObj;
            } else {
                faultCodeResponse = null;
            }
            // calcLine decides what a missing server entry means: when false the code gets a
            // locally built title and the batch continues, when true the batch stops as failed.
            boolean calcLine = AppConfig.hasLibFile(DiagnoseConstants.DIAGNOSE_LIB_PATH, "");
            boolean successFlag = true;
            int replaceResult = -1;
            for (int i = 0; i < onlineCodeLibs.size(); i++) {
                BasicOnlineCodeLib lib = onlineCodeLibs.get(i);
                String codeID = lib.getCodeID();
                BasicFaultCodeBean faultCodeBean = new BasicFaultCodeBean();
                faultCodeBean.setId(codeID);
                // Server data is used only when the response code is 0 and the dtcs list reaches
                // index i.
                if (resultObj != null && faultCodeResponse.getCode() == 0
                        && faultCodeResponse.getDtcs().size() > i) {
                    FaultCodeResponse faultCode = (FaultCodeResponse) faultCodeResponse.getDtcs().get(i);
                    String title = faultCode.getDtcCode();
                    String context = faultCode.getDtcDesc();
                    // When the entry has a small code other than FFFFFFFF and the server sent a
                    // small description, characters 6 to 8 of the small code are appended to the
                    // title and the description to the text; a title "T" with small code
                    // "1234ABCD" becomes "T - CD".
                    if (!lib.getSmallCode().equalsIgnoreCase("FFFFFFFF") && !TextUtils.isEmpty(faultCode.getDtcSmallDesc())) {
                        // 有soft错误码的
                        title = title + " - " + lib.getSmallCode().substring(6, 8);
                        context = context + " - " + faultCode.getDtcSmallDesc();
                    }
                    faultCodeBean.setTitle(title);
                    faultCodeBean.setContext(context);
                    faultCodeBean.setStatus(faultCode.getDtcStatus());
                    faultCodeBean.setSamllCode(faultCode.getDtcSmallDesc());
                    // 查帮助结果列表
                    if (!lib.getHelpID().toUpperCase().startsWith("FF")) {
                        faultCodeBean.setHelp(lib.getHelpID());
                    }
                    faultCodeBean.setHasFreeze(lib.getHelpType() == 1);
                    faultCodeList.add(faultCodeBean);
                    continue;
                }
                // Without calcLine a missing entry still gets a placeholder title, and a non-zero
                // server code is also shown to the user as a toast.
                if (!calcLine) {
                    setFaultCodeTitle(codeID, faultCodeBean);
                    if (resultObj != null) {
                        showCodeError(faultCodeResponse.getCode());
                    }
                    faultCodeList.add(faultCodeBean);
                    continue;
                }
                // With calcLine, a missing response, a non-zero server code or too short a dtcs
                // list ends the loop and the whole batch is reported as failed.
                if (resultObj == null) {
                    successFlag = false;
                    replaceResult = 2;
                    break;
                }
                if (faultCodeResponse.getCode() != 0) {
                    successFlag = false;
                    replaceResult = faultCodeResponse.getCode();
                    break;
                }
                if (faultCodeResponse.getDtcs().size() > i) {
                    faultCodeList.add(faultCodeBean);
                    continue;
                }
                // Reaching this point means the response code was 0 but the dtcs list had no entry
                // at index i.
                replaceResult = 2;
                break;
            }
            // Routing of the outcome: a failure sends an empty "82" and clears the online DTC
            // query flag of FuncMultiProgressUtil; success with that flag set gives the list to
            // FuncMultiProgressUtil; otherwise the list goes to the fault code listener unless a
            // system scan is running, and also to SysListTopViewUtils when its form type 115 flag
            // is set.
            if (!successFlag) {
                sendToDiagnose("82", new byte[]{});
                if (FuncMultiProgressUtil.getInstance().isOnLineDTCQuery()) {
                    // 查询失败
                    FuncMultiProgressUtil.getInstance().setOnLineDTCQuery(false);
                }
            } else if (FuncMultiProgressUtil.getInstance().isOnLineDTCQuery()) {
                // 查询成功
                FuncMultiProgressUtil.getInstance().setDTCsAfterQueryOnline(faultCodeList);
            } else {
                if (!SysListTopViewUtils.getInstance().isOnLineDTCInSystemScanning()) {
                    diagnoseCallback.faultCodeListener.onDiagnoseFaultCodeDataCallback("81",
                            faultCodeList, null);
                    // The vehicle data upload follows delivery of the list; requestCarInfoUpload
                    // skips it when no VIN is known.
                    requestCarInfoUpload();
                }
                if (SysListTopViewUtils.getInstance().isOnLineDTCFormType115()) {
                    SysListTopViewUtils.getInstance().setDTCsAfterQueryOnline(faultCodeList);
                }
            }
            return;
        }
        // Data type "26" answers one system per request; getCurrentSystemStatus picks the system
        // for currentIndex and the new entries are appended to that system's own fault code list.
        if (dataType.equals("26")) {
            // 单个system查询
            boolean successFlag = true;
            BasicSystemStatusBean currentSystem = getCurrentSystemStatus();
            if (currentSystem != null) {
                boolean calcLine = AppConfig.hasLibFile(DiagnoseConstants.DIAGNOSE_LIB_PATH, "");
                // A null result is treated like the batch case: placeholder codes without
                // calcLine, a failure with it.
                if (resultObj == null) {
                    if (!calcLine) {
                        fillSystemFaultCodes(currentSystem);
                    } else {
                        successFlag = false;
                    }
                } else {
                    FaultCodeListResponse faultCodeResponse = (FaultCodeListResponse) resultObj;
                    if (faultCodeResponse.getCode() == 0) {
                        // Loops over the system's own code libs, not over the response; entries
                        // beyond the server's dtcs list get the placeholder title and "CONSULT
                        // HANDBOOK" text instead.
                        for (int i = 0; i < currentSystem.getOnlineFaultCodeList().size(); i++) {
                            BasicFaultCodeBean faultCodeBean;
                            if (i < faultCodeResponse.getDtcs().size()) {
                                FaultCodeResponse faultCode = (FaultCodeResponse) faultCodeResponse.getDtcs().get(i);
                                String title = faultCode.getDtcCode();
                                String context = faultCode.getDtcDesc();
                                BasicOnlineCodeLib lib = (BasicOnlineCodeLib) currentSystem
                                        .getOnlineFaultCodeList().get(i);
                                if (!lib.getSmallCode().equalsIgnoreCase("FFFFFFFF") && !TextUtils.isEmpty(faultCode.getDtcSmallDesc())) {
                                    // 有soft错误码的
                                    title = title + " - " + lib.getSmallCode().substring(6, 8);
                                    context = context + " - " + faultCode.getDtcSmallDesc();
                                }

                                faultCodeBean = new BasicFaultCodeBean();
                                faultCodeBean.setTitle(title);
                                faultCodeBean.setContext(context);
                                faultCodeBean.setStatus(faultCode.getDtcStatus());
                                faultCodeBean.setSamllCode(faultCode.getDtcSmallDesc());
                                currentSystem.getSystemFaultCodeBean().add(faultCodeBean);
                            } else {
                                String codeID = ((BasicOnlineCodeLib) currentSystem.getOnlineFaultCodeList().get(i))
                                        .getCodeID();
                                faultCodeBean = new BasicFaultCodeBean();
                                faultCodeBean.setId(codeID);

                                // Same placeholder title that setFaultCodeTitle builds: parts 0-2,
                                // 2-4 and 4-6 of the code ID joined by appendPart with ",", then
                                // characters 6-8 and the type text from AppUtils.getDtcTypeText;
                                // the code ID must be at least 8 characters long.
                                StringBuilder builder = new StringBuilder();
                                StringUtils.appendPart(codeID, 0, 2, builder, ",");
                                StringUtils.appendPart(codeID, 2, 4, builder, ",");
                                StringUtils.appendPart(codeID, 4, 6, builder, ",");
                                faultCodeBean.setTitle(builder.append(codeID.substring(6, 8)).toString()
                                        + AppUtils.getDtcTypeText(codeID.substring(4, 6), codeID.substring(6, 8)));
                                faultCodeBean.setContext("CONSULT HANDBOOK");
                                currentSystem.getSystemFaultCodeBean().add(faultCodeBean);
                            }

                        }

                    } else if (!calcLine) {
                        fillSystemFaultCodes(currentSystem);
                        showCodeError(faultCodeResponse.getCode());
                    } else {
                        successFlag = false;
                    }
                }

            }
            // A failed system stops the whole sequence: the waiting dialog closes, diagnose gets
            // an empty "82", and the method returns before currentIndex moves on, so no further
            // request starts.
            if (!successFlag) {
                dialog.dismiss();
                int replaceResult;
                if (resultObj != null) {
                    replaceResult = ((FaultCodeListResponse) resultObj).getCode();
                } else {
                    replaceResult = 2;
                }
                sendToDiagnose("82", new byte[]{});
                return;
            }
        } else {
            // Single-code mode: the response covers only the code lib at currentIndex, which
            // doInBackground queried.
            boolean hasFreeze = false;
            BasicOnlineCodeLib lib = onlineCodeLibs.get(currentIndex);
            String codeID = lib.getCodeID();
            BasicFaultCodeBean faultCodeBean = new BasicFaultCodeBean();
            faultCodeBean.setId(codeID);
            // Without a response only the placeholder title is set; help and freeze data are
            // attached only when a response arrived, even one with an error code.
            if (resultObj == null) {
                setFaultCodeTitle(codeID, faultCodeBean);
            } else {
                FaultCodeResponse codeResponse = (FaultCodeResponse) resultObj;
                if (codeResponse.getCode() != 0) {
                    setFaultCodeTitle(codeID, faultCodeBean);
                    showCodeError(codeResponse.getCode());
                } else {
                    String title = codeResponse.getDtcCode();
                    String context = codeResponse.getDtcDesc();
                    if (!lib.getSmallCode().equalsIgnoreCase("FFFFFFFF") && !TextUtils.isEmpty(codeResponse.getDtcSmallDesc())) {
                        // 有soft错误码的
                        title = title + " - " + lib.getSmallCode().substring(6, 8);
                        context = context + " - " + codeResponse.getDtcSmallDesc();
                    }
                    faultCodeBean.setTitle(title);
                    faultCodeBean.setContext(context);
                    faultCodeBean.setStatus(codeResponse.getDtcStatus());
                    faultCodeBean.setSamllCode(codeResponse.getDtcSmallDesc());
                }
                // 查帮助结果列表
                if (!lib.getHelpID().toUpperCase().startsWith("FF")) {
                    faultCodeBean.setHelp(lib.getHelpID());
                }
                hasFreeze = lib.getHelpType() == 1 ? true : hasFreeze;
                faultCodeBean.setHasFreeze(hasFreeze);
            }
            faultCodeList.add(faultCodeBean);
        }

        // For example with three code libs, requests run at indexes 0, 1 and 2; after the third,
        // currentIndex is 3, equal to the total, and the finished list is delivered.
        currentIndex++;
        int total = 0;
        if (dataType.equals("26")) {
            total = faultCodeOnlineCount;
        } else {
            total = onlineCodeLibs.size();
        }
        if (currentIndex == total) {
            dialog.dismiss();
            // The finished result is delivered on a different channel per type: "26" sends the
            // updated system list with status "3000" and the saved suffix, and the other types
            // send the list to the fault code listener under "81".
            if (dataType.equals("26")) {
                diagnoseCallback.sendSystemStatus("3000", "26",
                        systemStatusList, dataTypeSuffix);
                requestCarInfoUpload();
            } else {
                diagnoseCallback.faultCodeListener.onDiagnoseFaultCodeDataCallback("81",
                        faultCodeList, null);
            }

        } else {
            // 继续请求
            requestManager.cancel(600015);
            requestManager.startRequest(600015, true, this);
            if (dialog != null) {
                String progress = activity.getResources().getString(R.string.custom_diaglog_message);
                progress += "\n";
                progress += activity.getResources().getString(R.string.down_progress_txt);
                progress += ": ";
                progress += String.valueOf(currentIndex) + " / ";
                progress += String.valueOf(total);
                dialog.setMessage(progress);
                dialog.show();
            }
        }
    }

    /**
     * 上传车辆信息
     */
    public final void requestCarInfoUpload() {
        if (TextUtils.isEmpty(DiagnoseConstants.VIN_CODE)) {
            return;
        }
        requestManager.cancel(600028);
        sendRequest(600028, true);
    }

    /**
     * Clears the system's fault code list and rebuilds one placeholder entry per online code lib,
     * so calling it twice does not leave duplicates.
     */
    public final void fillSystemFaultCodes(BasicSystemStatusBean systemStatusBean) {
        ArrayList<BasicOnlineCodeLib> onlineCodeLibs = systemStatusBean
                .getOnlineFaultCodeList();
        systemStatusBean.getSystemFaultCodeBean().clear();
        for (int i = 0; i < onlineCodeLibs.size(); i++) {
            String codeID = onlineCodeLibs.get(i).getCodeID();
            BasicFaultCodeBean faultCodeBean = new BasicFaultCodeBean();
            faultCodeBean.setId(codeID);

            StringBuilder builder = new StringBuilder();
            StringUtils.appendPart(codeID, 0, 2, builder, ",");
            StringUtils.appendPart(codeID, 2, 4, builder, ",");
            StringUtils.appendPart(codeID, 4, 6, builder, ",");
            faultCodeBean.setTitle(builder.append(codeID.substring(6, 8)).toString()
                    + AppUtils.getDtcTypeText(codeID.substring(4, 6), codeID.substring(6, 8)));
            faultCodeBean.setContext("CONSULT HANDBOOK");
            systemStatusBean.getSystemFaultCodeBean().add(
                    faultCodeBean);
        }

    }

    /**
     * Handles request 600016. On success the logic text is framed as a zero byte, a two-byte
     * big-endian length, a zero byte, the text, and a trailing zero, where the length is the text
     * length plus 2. For "ABC" the reply is 00 00 05 00 41 42 43 00, 8 bytes in all.
     */
    public final void handleLogicResult(Object resultObj) {
        LoadingDialog2.dismiss(activity);
        int code = 0;
        LogicResponse logicResponse = (LogicResponse) resultObj;
        if (logicResponse != null && logicResponse.getCode() == 0) {
            // success
            String logic = logicResponse.getLogicData();
            // Sizes use the character count of the logic text, which equals its byte count only
            // for single-byte text.
            int dataLen = logic.length();
            int totalLen = dataLen + 5;
            byte[] result = new byte[totalLen];
            result[0] = 0;
            int len = dataLen + 2;
            result[1] = (byte) ((len >> 8) & 0xFF);
            result[2] = (byte) (len & 0xFF);
            result[3] = 0x00;
            result[result.length - 1] = 0x00;
            System.arraycopy(logic.getBytes(), 0, result, 4, dataLen);
            sendToDiagnose("82", result);
            // After a successful logic reply the vehicle data upload starts, but only when a lib
            // file named "CalcLine" is present.
            if (AppConfig.hasLibFile(DiagnoseConstants.DIAGNOSE_LIB_PATH, "CalcLine")) {
                requestCarInfoUpload();
            }
        } else {
            // A failure is sent as 00 00 01 followed by one code byte: the server code, or the
            // replacement byte from showCodeError when it returns one (771 gives 0xEE); a missing
            // response uses 0xFFFFFFEF, whose low byte 0xEF is what the cast keeps.
            if (logicResponse != null) {
                code = logicResponse.getCode();
                byte tmpCode = showCodeError(code);
                if (tmpCode != 0) {
                    code = tmpCode;
                }
            } else {
                // 未知错误区间
                code = 0xFFFFFFEF;
            }
            sendToDiagnose("82", new byte[]{
                    (byte) 0x00, (byte) 0x00, (byte) 0x01, (byte) code});
        }
    }

    /**
     * Builds the placeholder entry used when no server text exists: a title derived from the code
     * ID and the text "CONSULT HANDBOOK"; the code ID needs at least 8 characters.
     */
    public final void setFaultCodeTitle(String codeID, BasicFaultCodeBean faultCodeBean) {
        StringBuilder builder = new StringBuilder();
        StringUtils.appendPart(codeID, 0, 2, builder, ",");
        StringUtils.appendPart(codeID, 2, 4, builder, ",");
        StringUtils.appendPart(codeID, 4, 6, builder, ",");
        faultCodeBean.setTitle(builder.append(codeID.substring(6, 8)).toString()
                + AppUtils.getDtcTypeText(codeID.substring(4, 6), codeID.substring(6, 8)));
        faultCodeBean.setContext("CONSULT HANDBOOK");
    }

    /**
     * Entry point for requests from diagnose; the code comes from "RequestCode" and an absent one
     * (-1) or an unknown one does nothing. Each case copies its arguments into fields before
     * starting the request, because doInBackground reads only fields. Cases that break instead of
     * returning end with the common please-wait dialog.
     */
    public void onRequest(Bundle data) {
        int code = data.getInt("RequestCode", -1);
        switch (code) {
            case 600026:
                // 检测诊断软件的最新版本
                requestManager.cancel(600026);
                sendRequest(600026, true);
                break;
            // Stores the table and condition for the web query and clears any earlier result,
            // since a successful query moves its text into queryResult before the log write.
            case 60003:
                dbName = data.getString("db_name");
                tabName = data.getString("tab_name");
                queryCondition = data.getString("condition");
                queryResult = "";
                sendRequest(code, true);
                return;
            case 60004:
                dbKey = data.getString("db_key");
                downloadFilePath = data.getString("filePathBWM_FP_download");
                dataType = data.getString("data_type");
                sendRequest(code, true);
                return;
            case 60005:
                queryArg = (BasicQueryArgToWebSiteBean) data
                        .getSerializable("queryArgToWebSiteBean");
                dataType = data.getString("data_type");
                sendRequest(code, true);
                return;
            // Upload of a local file; the waiting dialog stays up until sendDownloadResult
            // dismisses it.
            case 60008:
                localPath = data.getString("localPath");
                localFileName = data.getString("");
                requestManager.cancel(60008);
                sendRequest(60008, true);
                if (dialog != null) {
                    String progress = activity.getResources().getString(R.string.custom_diaglog_message);
                    dialog.setMessage(progress);
                    dialog.show();
                }
                return;
            // Batch download: the counter and result list are reset so each file's outcome is
            // recorded in order, then the first file (index 0) is requested and a progress dialog
            // shows "0 / n".
            case 60009: {
                downloadFiles = (ArrayList<BasicDiagDownloadFileBean>) data
                        .getSerializable("data");
                completedCount = 0;
                resultCodes.clear();
                requestManager.cancel(60009);
                completedCount = 0;
                sendRequest(60009, true);
                // 显示进度框
                activity.getResources().getString(R.string.common_title_tips);
                String loadingTips = activity.getResources().getString(R.string.common_loading_tips);
                progressDialog = new LoadingDialog(activity, true, loadingTips, true);
                progressDialog.setCanceledOnTouchOutside(false);

                progressBar = progressDialog.progressBar;
                String msg = activity.getResources().getString(R.string.onlineprograming_tip_downing);
                msg += "\n";
                msg += activity.getResources().getString(R.string.down_progress_txt);
                msg += ": ";
                msg += String.valueOf(completedCount) + " / ";
                msg += String.valueOf(downloadFiles.size());
                progressDialog.setMessage(msg);

                progressDialog.show();
                progressBar.setProgress(0);
                return;
            }
            // The version query starts before the download URLs are set below; the pad edition
            // uses fixed addresses picked by isTestServer, otherwise the URL key depends on the
            // breakpoint resume preference.
            case 60040: {
                softId = data.getString("softid");
                requestManager.cancel(60040);
                sendRequest(60040, true);
                LoadingDialog2.show(activity,
                        activity.getString(R.string.please_wait), true);
                ConfigReader urlConfig = ConfigReader.getInstance(activity);
                boolean breakpointResume = PrefsHelper.getInstance(activity).getBoolean("enable_breakpointresume", false);
                try {
                    // 平板版本使用固定的下载地址
                    if (GDApplication.isPadEdition) {
                        if (GDApplication.isTestServer) {
                            downloadVelreVoUrl = "http://downloads-staging.example:8000/opendiag/downloadVelreVoForDiag.action?";
                            downloadFreeVelreVoUrl = "http://downloads-staging.example:8000/opendiag/downloadFreeVelreVoForDiag.action?";
                            return;
                        }
                        downloadVelreVoUrl = "https://downloads.example/opendiag/downloadVelreVoForDiag.action?";
                        downloadFreeVelreVoUrl = "https://downloads.example/opendiag/downloadFreeVelreVoForDiag.action?";
                        return;
                    }
                    String urlKey = breakpointResume ? "velrevo_breakpoint_action" : "downloaddiagsoftws.action";
                    downloadVelreVoUrl = urlConfig.getUrl(urlKey);
                } catch (RequestException e) {
                    e.printStackTrace();
                }
                return;
            }
            // Division version query; softId, the division key and the reset soft ID are stored
            // for the background step and the result matching.
            case 60041:
                softId = data.getString("softid");
                divisionSoftId = data.getString("divisionSoftId");
                resetSoftId = data.getString("");
                requestManager.cancel(60041);
                sendRequest(60041, true);
                LoadingDialog2.show(activity,
                        activity.getString(R.string.please_wait), true);
                return;
            // A data type starting with "26" means per-system lookup: "2605" keeps "05" as the
            // suffix and "26" as the type, and the flagged systems are counted to get the total.
            // Other types take a list of code libs.
            case 600015:
                dataType = data.getString("data_type");
                if (dataType.startsWith("26")) {
                    dataTypeSuffix = dataType.substring(2);
                    dataType = "26";
                    faultCodeOnlineCount = 0;
                    systemStatusList = (ArrayList<BasicSystemStatusBean>) data
                            .getSerializable("data");
                    for (int i = 0; i < systemStatusList.size(); i++) {
                        if (systemStatusList.get(i).isFaultCodeOnline()) {
                            faultCodeOnlineCount++;
                        }
                    }
                } else {
                    onlineCodeLibs = (ArrayList<BasicOnlineCodeLib>) data
                            .getSerializable("data");
                }

                // The result list and index are reset before the request so a new sequence never
                // mixes with an earlier one.
                requestManager.cancel(600015);
                faultCodeList.clear();
                currentIndex = 0;
                sendRequest(600015, true);
                // Sequential types show a "0 / total" counter in the waiting dialog; the one-shot
                // types "83" and "86" use the please-wait dialog instead, and skip it during a
                // system scan.
                if (!dataType.equals("83") && !dataType.equals("86")) {
                    if (dialog != null) {
                        int total = dataType.equals("26") ? faultCodeOnlineCount : onlineCodeLibs.size();
                        String progress = activity.getResources().getString(R.string.custom_diaglog_message);
                        progress += "\n";
                        progress += activity.getResources().getString(R.string.down_progress_txt);
                        progress += ": ";
                        progress += String.valueOf(currentIndex) + " / ";
                        progress += String.valueOf(total);
                        dialog.setMessage(progress);
                        dialog.show();
                    }
                    return;
                }
                if (!SysListTopViewUtils.getInstance().isOnLineDTCInSystemScanning()) {
                    LoadingDialog2.show(activity, activity.getString(R.string.please_wait), true);
                }
                return;
            // Online logic request; its reply is built by handleLogicResult.
            case 600016:
                onlineArithBean = (BasicOnlineArithBean) data
                        .getSerializable("data");
                requestManager.cancel(600016);
                sendRequest(600016, true);
                LoadingDialog2.show(activity,
                        activity.getString(R.string.please_wait), true);
                return;
            case 600029:
                secretKeyData = (List) data.getSerializable("SecretKeyData");
                requestManager.cancel(code);
                sendRequest(code, true);
                break;
            // These three requests take all their input from stored preferences or the VIN inside
            // doInBackground.
            case 600030:
            case 600033:
            case 600034: {
                List requestData = (List) data.getSerializable("");
                requestManager.cancel(code);
                sendRequest(code, true);
                break;
            }
            case 600031:
                requestManager.cancel(code);
                sendRequest(code, true);
                break;
            case 600032:
                reportData = (List) data.getSerializable("ReportData");
                requestManager.cancel(code);
                sendRequest(code, true);
                break;
            case 600035:
                softPackageId = data.getString("softid");
                requestManager.cancel(600035);
                sendRequest(600035, true);
                LoadingDialog2.show(activity,
                        activity.getString(R.string.please_wait), true);
                return;
            // Uploads start only when the list has files; uploadIndex restarts at the first file,
            // and onUploadFinished continues through the rest.
            case 600036:
                uploadFiles = (Vector<CarDataFiles>) data.getSerializable("uploadFiles");
                if (uploadFiles.size() > 0) {
                    requestManager.cancel(600036);
                    uploadIndex = 0;
                    sendRequest(600036, true);
                }
                return;
            // Multi-file download with a progress dialog; it is closed by the handler once the
            // unzip ends, or by onSuccess on the other paths.
            case 600037: {
                multiFileDownload = (BasicMultFileDownLoadBean) data
                        .getSerializable("data");
                requestManager.cancel(600037);
                sendRequest(600037, true);
                // 显示进度框
                activity.getResources().getString(R.string.common_title_tips);
                String loadingTips = activity.getResources().getString(R.string.common_loading_tips);
                progressDialog = new LoadingDialog(activity, true, loadingTips, true);
                progressDialog.setCanceledOnTouchOutside(false);

                progressBar = progressDialog.progressBar;
                progressDialog.setMessage(activity.getResources()
                        .getString(R.string.onlineprograming_tip_downing));

                progressDialog.show();
                progressBar.setProgress(0);
                return;
            }
            default:
                return;
        }
        // Shared please-wait dialog for the cases that break out of the switch.
        LoadingDialog2.show(activity, activity.getString(R.string.please_wait), true);
    }

    @Override
    public Object doInBackground(int code) throws RequestException {
        switch (code) {
            // Writes the stored web query result to query.log in the diagnose lib directory; 1
            // means written, null means an IOException, and onSuccess tells them apart only by
            // null.
            case 20018: {
                String fileName = AppConfig.getLibDir(DiagnoseConstants.DIAGNOSE_LIB_PATH) + "query.log";
                Log.i("", "write web result path = " + fileName);
                File file = new File(fileName);
                FileWriter write;
                try {
                    write = new FileWriter(file);
                    BufferedWriter bufferedWriter = new BufferedWriter(write);
                    PrintWriter printWriter = new PrintWriter(bufferedWriter);
                    printWriter.println(queryResult);
                    printWriter.close();
                    bufferedWriter.close();
                    write.close();
                    return 1;
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }
            // Looks up the newest version of the package now in use, using country and language
            // codes mapped through LocaleUtils; any exception gives null, which onSuccess answers
            // with an empty "82".
            case 600026: {
                VelreVoService diagnoseService = new VelreVoService(this.activity);
                String countryCode = LocaleUtils.mapLanguageCode(LocaleUtils.getCountry(this.activity));
                String language = LocaleUtils.mapLanguageCode("");
                if (LocaleUtils.getCountry(this.activity).equalsIgnoreCase("")) {
                    if (LocaleUtils.getLanguage(this.activity).equalsIgnoreCase("")) {
                        countryCode = LocaleUtils.mapLanguageCode("");
                        language = LocaleUtils.mapLanguageCode("");
                    } else if (!LocaleUtils.getLanguage(this.activity).equalsIgnoreCase("")) {
                        countryCode = LocaleUtils.mapLanguageCode("");
                        language = countryCode;
                    } else {
                        countryCode = LocaleUtils.mapLanguageCode("");
                        language = LocaleUtils.mapLanguageCode("");
                    }
                }

                // 当前使用软件
                SoftPackageInfo currentSoft = DiagnoseFlow.getInstance().getCurrentSoft();
                try {
                    return diagnoseService.getSoftMaxVersion(PrefsHelper.getInstance(activity).getString("serialNo"),
                            currentSoft.getPackageId(), countryCode, language);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
            // Help lookup: "2500" posts the vehicle parameters to the fault code help endpoint and
            // parses a HelpDocResponse, "2600" asks for function help, and an empty reply gives
            // null. The bar ends at 5 because the download step fills 5 to 100.
            case 60001: {
                OnlineDataService dataService = new OnlineDataService(this.activity);
                progressBar.setProgress(0);
                HelpDocResponse helpResponse;
                if ("2500".equals(helpType)) {
                    LogUtil.debug("test", "RequestCode.DTCORFUNCTIONHELP_GETURL...UI_Type_ShowDTC_HELP");
                    String softCode = this.autoCode;
                    String version = this.vehicleVersion;
                    String model = this.vehicleModel;
                    String year = this.vehicleYear;
                    dataService.params = new RequestParams(null);
                    dataService.params.put("autoCode", softCode);
                    dataService.params.put("version", version);
                    dataService.params.put("", model);
                    dataService.params.put("", year);
                    String postUrl = dataService.httpHelper.request(
                            "http://repairinfo.example/serve/rest/queryHelpDtcDocBycondition.json",
                            dataService.params);
                    if (!TextUtils.isEmpty(postUrl)) {
                        Log.e("test", "postUrl=" + postUrl);
                        helpResponse = dataService.parseJson(postUrl, HelpDocResponse.class);
                        Log.e("test", "response=" + helpResponse.toString());
                        Log.e("test", "response=" + helpResponse.getGetHelpDocResult().toString());
                    } else {
                        helpResponse = null;
                    }
                } else if ("2600".equals(helpType)) {
                    LogUtil.debug("test",
                            "RequestCode.DTCORFUNCTIONHELP_GETURL...UI_Type_ShowFunction_HELP");
                    helpResponse = dataService.queryFunctionHelp(this.autoCode, this.vehicleVersion,
                            this.vehicleModel, this.vehicleYear);
                } else {
                    helpResponse = null;
                }
                LogUtil.debug("test", String.valueOf(helpResponse));
                progressBar.setProgress(5);
                return helpResponse;
            }
            // Streams the help PDF into temp.pdf in the temp directory in 10 KB chunks. Progress
            // is downloaded * 95 / contentLength + 5, computed as a long so large files do not
            // overflow an int; 100000 of 200000 bytes gives 47 + 5 = 52. An unknown length (-1)
            // falls back to available(), and a length of 0 keeps the percentage at 0.
            case 60002:
                try {
                    LogUtil.debug("test", "RequestCode.DTCORFUNCTIONHELP_DOWN.....UI_Type_ShowFunction_HELP");
                    HttpGet httpGet = new HttpGet(downloadUrl);
                    HttpEntity entity = new DefaultHttpClient().execute(httpGet).getEntity();
                    InputStream input = entity.getContent();
                    long contentLength = entity.getContentLength();
                    if (contentLength == -1L) {
                        contentLength = entity.getContent().available();
                    }
                    File pdfFile = new File(AppConfig.getTempDir(), "temp.pdf");
                    if (input != null) {
                        pdfFile.createNewFile();
                        FileOutputStream output = new FileOutputStream(pdfFile);
                        byte[] buffer = new byte[10240];
                        int downloaded = 0;
                        while (true) {
                            int read = input.read(buffer);
                            if (read == -1) {
                                break;
                            }
                            downloaded += read;
                            output.write(buffer, 0, read);
                            int percent = contentLength > 0 ? (int) (downloaded * 95L / contentLength) : 0;
                            progressBar.setProgress(percent + 5);
                            if (cancelled) {
                                input.close();
                                output.flush();
                                output.close();
                                return null;
                            }
                        }
                        input.close();
                        output.flush();
                        output.close();
                        LogUtil.debug("test", "download over...........");
                        return pdfFile.getAbsolutePath();
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            // The old query.log is deleted before querying, so when the query ends without a log
            // write no earlier result stays in the file.
            case 60003: {
                String filePathName = AppConfig.getLibDir(DiagnoseConstants.DIAGNOSE_LIB_PATH) + "query.log";
                File logFile = new File(filePathName);
                if (logFile.exists()) {
                    logFile.delete();
                }
                OnlineDataService dataService3 = new OnlineDataService(activity);
                return dataService3.queryWebData(tabName, queryCondition);
            }
            // Type "64" asks for freeze data and "68" for active test data; any other type returns
            // null, which onSuccess answers with an empty "82".
            case 60004: {
                OnlineDataService dataService1 = new OnlineDataService(activity);
                return dataType.equals("64") ? dataService1.queryFreezeData(dbKey, getRunInfo().getSerialNum(), "0")
                        : dataType.equals("68") ? dataService1.queryActiveTestData(dbKey, getRunInfo().getSerialNum(), "0")
                        : null;
            }
            // "65" uploads the zip at bwmFilePath and "67" uploads vehicle status; other types and
            // a missing file return null.
            case 60005: {
                OnlineDataService dataService1 = new OnlineDataService(activity);
                try {
                    if (dataType.equals("65")) {
                        return dataService1.uploadDefinedFile(getRunInfo().getSerialNum(),
                                bwmFilePath, queryArg, false);
                    }
                    if (dataType.equals("67")) {
                        return dataService1.uploadCarStatus(getRunInfo().getSerialNum(),
                                queryArg);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                return null;
            }
            case 60008: {
                OnlineDataService dataService1 = new OnlineDataService(activity);
                try {
                    return dataService1.uploadLocalFile(localFileName, localPath);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return null;
                }
            }
            // Downloads the batch file at completedCount. The URL comes from the config key, with
            // a fixed fallback; the service gets this task's handler. When AppUtils.isBenzDownload
            // is true, it is replaced by the stored "BENZ_URL_DOWNLOAD" value plus "?type=1",
            // depending on the soft ID, a file version of "1003" and an ECU_FLASH_FILE local path.
            case 60009: {
                // 批量下载
                OnlineDataService dataService = new OnlineDataService(this.activity);
                dataService.handler = this.handler;
                String serial = getRunInfo().getSerialNum();
                BasicDiagDownloadFileBean downloadFileBean = downloadFiles.get(completedCount);
                BaseResponse response2 = new BaseResponse();
                String url2 = dataService.urlConfig.getUrl("programfile.download_new");
                if (TextUtils.isEmpty(url2)) {
                    url2 = "http://downloads.example/mycarDownload/downloadProgrammingFile.action";
                }
                if (AppUtils.isBenzDownload(dataService.context)) {
                    if (downloadFileBean.getSoftID().equalsIgnoreCase("")) {
                        if (downloadFileBean.getFileVersion().equalsIgnoreCase("1003") && downloadFileBean.getLocalpath().toUpperCase().contains("ECU_FLASH_FILE")) {
                            url2 = PrefsHelper.getInstance(dataService.context).getString("BENZ_URL_DOWNLOAD") + "?type=1";
                            LogUtil.debug("DiagnoseAction", "download_ECU_file req=" + url2);
                        }
                    } else {
                        url2 = PrefsHelper.getInstance(dataService.context).getString("BENZ_URL_DOWNLOAD") + "?type=1";
                        LogUtil.debug("DiagnoseAction", "download_ECU_file req=" + url2);
                    }
                }

                AppUtils.logRequest("req=" + url2);
                // A result of "-1" is retried up to three more times, four attempts in all. "0"
                // becomes code 200, another number is used as the code, and text that is not a
                // number becomes 255.
                int tryCount = 0;
                String result2 = (String) dataService.downloadProgramFile(serial, url2, downloadFileBean.getSoftID(), downloadFileBean.getFileVersion(), downloadFileBean.getLocalpath());
                while (result2.equals("-1") && tryCount < 3) {
                    result2 = (String) dataService.downloadProgramFile(serial, url2,
                            downloadFileBean.getSoftID(), downloadFileBean.getFileVersion(), downloadFileBean.getLocalpath());
                    tryCount++;
                }
                if (result2.equals("0")) {
                    response2.setCode(200);
                } else {
                    try {
                        response2.setCode(Integer.valueOf(result2));
                    } catch (Exception e) {
                        response2.setCode(255);
                    }
                }
                return response2;
            }
            // The soft ID is converted before the query, through AppUtils.resolveSoftId when
            // useSoftIdMapping applies, otherwise through SoftIdCodec.convert, and the converted
            // value replaces the field. The pad edition asks PadSoftService for its soft list with
            // the URLs set in onRequest; other editions ask VelreVoService for the newest version.
            case 60040: {
                String countryCode = LocaleUtils.mapLanguageCode(LocaleUtils.getCountry(this.activity));
                String language = LocaleUtils.mapLanguageCode("");
                if (LocaleUtils.getCountry(this.activity).equalsIgnoreCase("")) {
                    if (LocaleUtils.getLanguage(this.activity).equalsIgnoreCase("")) {
                        countryCode = LocaleUtils.mapLanguageCode("");
                        language = LocaleUtils.mapLanguageCode("");
                    } else if (!LocaleUtils.getLanguage(this.activity).equalsIgnoreCase("")) {
                        language = LocaleUtils.mapLanguageCode("");
                        countryCode = language;
                    } else {
                        countryCode = LocaleUtils.mapLanguageCode("");
                        language = LocaleUtils.mapLanguageCode("");
                    }
                }
                VelreVoService velreVoService = new VelreVoService(this.activity);
                String serialNo = PrefsHelper.getInstance(this.activity).getString("serialNo");
                String currentSoftId = softId;
                if (currentSoftId != null) {
                    softId = GDApplication.useSoftIdMapping && currentSoftId.startsWith("")
                            ? AppUtils.resolveSoftId((Context) this.activity, serialNo, softId)
                            : SoftIdCodec.convert(softId);
                }
                if (GDApplication.isPadEdition) {
                    return new PadSoftService(this.activity, AccountStore.load(this.activity))
                            .querySoftVersions(countryCode, serialNo, "android",
                                    PrefsHelper.getInstance(this.activity).getString("" + serialNo),
                                    downloadVelreVoUrl, downloadFreeVelreVoUrl, false, null);
                }
                return velreVoService.getSoftMaxVersion(serialNo, softId, countryCode, language);
            }
            // For an ID containing "RESET" (any case) with a reset soft ID present, the country
            // code is mapped from resetSoftId; otherwise it comes from the locale language. The
            // division soft list is then requested for the stored serial number.
            case 60041: {
                LocaleUtils.mapLanguageCode(LocaleUtils.getCountry(this.activity));
                LocaleUtils.mapLanguageCode("");
                String countryCode;
                String language;
                if (!TextUtils.isEmpty(softId) && softId.toUpperCase().contains("RESET") && !TextUtils.isEmpty(resetSoftId)) {
                    countryCode = LocaleUtils.mapLanguageCode(resetSoftId);
                    language = LocaleUtils.mapLanguageCode("");
                } else if (LocaleUtils.getLocaleLanguage().equalsIgnoreCase("")) {
                    if (LocaleUtils.getSystemLanguage().equalsIgnoreCase("")) {
                        countryCode = LocaleUtils.mapLanguageCode("");
                        language = LocaleUtils.mapLanguageCode("");
                    } else if (!LocaleUtils.getSystemLanguage().equalsIgnoreCase("")
                            && !LocaleUtils.getSystemLanguage().equalsIgnoreCase("")) {
                        countryCode = LocaleUtils.mapLanguageCode("");
                        language = countryCode;
                    } else {
                        countryCode = LocaleUtils.mapLanguageCode("");
                        language = LocaleUtils.mapLanguageCode("");
                    }
                } else {
                    String localeLanguage = LocaleUtils.getLocaleLanguage();
                    countryCode = LocaleUtils.mapLanguageCode(localeLanguage);
                    language = LocaleUtils.mapLanguageCode("");
                }
                return new VelreVoService(this.activity).getDivisionSoftList(
                        PrefsHelper.getInstance(activity).getString("serialNo"), softId, countryCode, language);
            }
            // Serial number and package come from the run info, except while diagnose status is 1
            // with a current soft, when the stored serial number and that soft's package ID are
            // used. "81" queries the code lib at currentIndex, "83" its help, "86" all code libs
            // at once, and "26" the code libs of the current system; any other type returns null.
            case 600015: {
                OnlineDataService dataService4 = new OnlineDataService(activity);
                String serial = getRunInfo().getSerialNum();
                String packageId = getRunInfo().getSoftPackageid();
                if (getRunInfo().getDiagnoseStatue() == 1
                        && DiagnoseFlow.getInstance().getCurrentSoft() != null) {
                    serial = PrefsHelper.getInstance(activity).getString("serialNo");
                    packageId = DiagnoseFlow.getInstance().getCurrentSoft().getPackageId();
                }
                BaseResponse fResponse;
                if (dataType.equals("81")) {
                    fResponse = dataService4.queryFaultCode(serial, onlineCodeLibs.get(currentIndex));
                } else if (dataType.equals("83")) {
                    fResponse = dataService4.queryFaultCodeHelp(serial, onlineCodeLibs.get(currentIndex));
                } else {
                    ArrayList<BasicOnlineCodeLib> codeLibs;
                    if (dataType.equals("86")) {
                        codeLibs = onlineCodeLibs;
                    } else {
                        if (!dataType.equals("26")) {
                            return null;
                        }
                        codeLibs = getCurrentSystemStatus().getOnlineFaultCodeList();
                    }
                    fResponse = dataService4.queryFaultCodes(serial, packageId, codeLibs);
                }
                return fResponse;
            }
            // Online logic query. When the CalcLine lib file exists, both the URL key and its
            // fallback change, and the stored "online_dtc_no_login" flag turns on the no-login
            // form.
            case 600016: {
                OnlineDataService dataService2 = new OnlineDataService(activity);
                String serialNumber = getRunInfo().getSerialNum();
                BasicOnlineArithBean arithBean = onlineArithBean;

                boolean calcLine = AppConfig.hasLibFile(DiagnoseConstants.DIAGNOSE_LIB_PATH, "CalcLine");
                boolean noLogin = false;
                if (calcLine && PrefsHelper.getInstance(dataService2.context).getBoolean("online_dtc_no_login", false)) {
                    noLogin = true;
                }
                String urlTag = calcLine ? "onlineArithQuery_new_url" : "onlineArithQuery_url";
                String urlArith = dataService2.urlConfig.getUrl(urlTag);
                if (TextUtils.isEmpty(urlArith)) {
                    if (calcLine) {
                        urlArith = "http://dtc-staging.example/rest/syscode/getTransDiagDataEx.json";
                    } else {
                        urlArith = "http://dtc-debug.example/rest/syscode/getTransDiagDataEx.json";
                    }
                }
                RequestParams httpUrl2 = new RequestParams(null);
                String userId2 = PrefsHelper.getInstance(dataService2.context).getString("user_id");
                String autoCode = arithBean.getSoftID();
                String aritType = "" + arithBean.getAriType();
                String diagValue = arithBean.getHexData();

                // The no-login form sends "version" 2 and signs with the MD5 of the device key;
                // the logged-in form sends the user ID as "cc" and signs with the stored token.
                String userToken2 = noLogin ? HashCoder.md5(dataService2.getDeviceKey())
                        : PrefsHelper.getInstance(dataService2.context).getString("token");
                if (!noLogin) {
                    httpUrl2.put("cc", userId2);
                } else {
                    httpUrl2.put("version", "2");
                }
                httpUrl2.put("autoCode", autoCode);
                httpUrl2.put("logicType", aritType);

                // The signature is the MD5 of the string from putParams and appendAll, then "2" in
                // the no-login form, then the token; changing the order of these appends changes
                // the signature.
                StringBuilder signKey = StringUtils.putParams(httpUrl2, "serialNo", serialNumber,
                        "data", diagValue);
                StringUtils.appendAll(signKey, autoCode, diagValue, aritType, serialNumber);
                httpUrl2.put("sign", HashCoder.md5(signKey.append(noLogin ? "2" : "")
                        .append(userToken2).toString()));

                try {
                    String response = dataService2.httpHelper.post(urlArith, httpUrl2);
                    // Strips an outer wrapper from the reply: the text runs from the first "{" at
                    // index 1 or later up to, but not including, the last "}". For
                    // {"x":{"code":0}} that is {"code":0}.
                    String jsonStr = response.substring(
                            response.indexOf("{", 1), response.lastIndexOf("}"));
                    if (!TextUtils.isEmpty(jsonStr)) {
                        return (LogicResponse) dataService2.parseJson(jsonStr, LogicResponse.class);
                    }
                } catch (RequestException e) {
                    e.printStackTrace();
                }
                return null;
            }
            // Posts the package ID, make, VIN, model and year with an MD5 signature over them
            // joined by "_", in that order. The reply is parsed but null is returned in every
            // case, so onSuccess receives nothing to act on.
            case 600028: {
                OnlineDataService dataService5 = new OnlineDataService(activity);
                String packageId = getRunInfo().getSoftPackageid();
                String carInfoUrl = dataService5.urlConfig.getUrl("onlineUploadCarInfo_url");
                if (TextUtils.isEmpty(carInfoUrl)) {
                    carInfoUrl = "http://dtc-staging.example:80/carcodeservice/carTypeData/addCarData.json";
                }
                RequestParams httpUrl5 = new RequestParams(null);
                httpUrl5.put("autoCode", packageId);
                httpUrl5.put("make", DiagnoseInfo.getInstance().getMake());
                httpUrl5.put("", DiagnoseConstants.VIN_CODE);
                httpUrl5.put("model", DiagnoseInfo.getInstance().getModel());
                httpUrl5.put("year", DiagnoseInfo.getInstance().getYear());
                httpUrl5.put("sign", HashCoder.md5(packageId + "_" + DiagnoseConstants.VIN_CODE + "_" + DiagnoseInfo.getInstance().getMake() + "_" + DiagnoseInfo.getInstance().getModel() + "_" + DiagnoseInfo.getInstance().getYear()));

                try {
                    String response = dataService5.httpHelper.post(carInfoUrl, httpUrl5);
                    if (!TextUtils.isEmpty(response)) {
                        BaseResponse response2 = dataService5.parseJson(response, BaseResponse.class);
                    }
                    return null;
                } catch (RequestException e) {
                    e.printStackTrace();
                    return null;
                }
            }
            // Builds the key request JSON: the first element's JSON is wrapped in braces, its
            // "data" member is used when present, and the result is placed under "data" next to
            // username and password. Without secretKeyData the service receives an empty string,
            // and any exception gives null.
            case 600029: {
                String jsonData2 = "";
                SecretKeyResponse keyResponse;
                try {
                    OemService oemService = new OemService(this.activity);
                    SecretKeyRequest keyRequest = new SecretKeyRequest();
                    if (secretKeyData != null) {
                        Gson gson2 = new Gson();

                        String data = "{" + secretKeyData.get(0).getJsonData() + "}";
                        JSONObject dataObj = new JSONObject(data);
                        if (dataObj.has("data")) {
                            data = dataObj.getString("data");
                        }
                        ScpSignData scpSignData = gson2.fromJson(data, ScpSignData.class);
                        JSONObject scpDataObj = new JSONObject(data);
                        keyRequest.setUsername("");
                        keyRequest.setPassword("");
                        keyRequest.setData(scpSignData);

                        JSONObject sdkJsonData = new JSONObject();
                        sdkJsonData.put("username", "");
                        sdkJsonData.put("password", "");
                        sdkJsonData.put("data", scpDataObj);
                        jsonData2 = sdkJsonData.toString();
                    }

                    keyResponse = oemService.getSecretKey(jsonData2);
                } catch (Exception e) {
                    e.printStackTrace();
                    keyResponse = null;
                }
                return keyResponse;
            }
            // The cached car info is cleared before fetching, so a failed fetch leaves no stale
            // entry; a successful one is stored again in onSuccess.
            case 600030: {
                PrefsHelper prefsHelper = PrefsHelper.getInstance(this.activity);
                prefsHelper.putString("skyCarInfoResponse", "");
                SkyService skyService1 = new SkyService(this.activity);
                try {
                    return skyService1.getCarInfo(DiagnoseConstants.VIN_CODE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
            // Uses the stored refresh token; onSuccess saves the new tokens and IDs.
            case 600031: {
                SkyService skyService2 = new SkyService(this.activity);
                try {
                    return skyService2.refreshToken(PrefsHelper.getInstance(this.activity)
                            .getString("SKY_REFRESHTOKEN"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
            // Uploads the first report's JSON, or an empty string when no report list was given.
            case 600032: {
                SkyService skyService8 = new SkyService(this.activity);
                List<BasicOemReqSWBean> reports = reportData;
                String reportJson = reports != null && reports.get(0) != null
                        ? reportData.get(0).getJsonData() : "";
                try {
                    return skyService8.uploadReport(reportJson);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
            // Reports a login using the stored service provider ID, the device ID and the current
            // network type.
            case 600033: {
                SkyService skyService4 = new SkyService(this.activity);
                String providerId = PrefsHelper.getInstance(this.activity).getString("SKY_SERVICEPROVIDERID");
                String deviceId = PrefsHelper.getInstance(this.activity).getString("SKY_DEVICEID");
                String equipment = PrefsHelper.getInstance(this.activity).getString("");
                try {
                    return skyService4.loginSuccess(providerId, deviceId,
                            NetworkUtils.getNetworkType(this.activity), equipment);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
            case 600034: {
                SkyService skyService3 = new SkyService(this.activity);
                int providerId = PrefsHelper.getInstance(this.activity).getInt("", 0);
                try {
                    return skyService3.returnEnergy(providerId);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
            case 600035:
                return new OnlineDataService(this.activity).queryDataStreamInfo(softPackageId);
            // Uploads only the file at uploadIndex; onUploadFinished moves to the next one.
            case 600036:
                return new OnlineDataService(this.activity).uploadDiagFile(uploadFiles.get(uploadIndex), null);
            // Downloads several files as one archive; a result of "2" is retried up to three more
            // times. A result starting with "0" becomes code 0 with the rest as the message (the
            // zip path onSuccess unpacks), another number becomes the code, and text that is not a
            // number becomes 2.
            case 600037: {
                OnlineDataService dataService = new OnlineDataService(this.activity);
                dataService.handler = this.handler;
                String serial = getRunInfo().getSerialNum();
                String packageId = getRunInfo().getSoftPackageid();
                BasicMultFileDownLoadBean curMultiMenu = multiFileDownload;
                BaseResponse response = new BaseResponse();
                String url = dataService.urlConfig.getUrl("download_multi_files_url");
                if (TextUtils.isEmpty(url)) {
                    url = "";
                }
                // 多文件下载
                String result = (String) dataService.downloadMultiFiles(serial, url, packageId, curMultiMenu);
                int tryCount = 0;
                while (result.equals("2") && tryCount < 3) {
                    result = (String) dataService.downloadMultiFiles(serial, url, packageId, curMultiMenu);
                    tryCount++;
                }
                if (result.startsWith("0")) {
                    response.setCode(0);
                    response.setMessage(result.substring(1));
                } else {
                    try {
                        response.setCode(Integer.valueOf(result));
                    } catch (Exception e) {
                        response.setCode(2);
                    }
                }
                return response;
            }
            default:
                return null;
        }
    }

    public SoftPackageInfo getRunInfo() {
        return activity.getRunInfo();
    }

    @Override
    public void onFailure(int code, int statusCode, Object result) {
        switch (code) {
            case 20018:
                sendToDiagnose("2800", new byte[]{});
                break;
            case 600026:
                diagnoseCallback.sendResponse("82", new byte[]{}, diagnoseCallback.service.getMode());
                return;
            // A failed help lookup or download closes the progress dialog, shows a network error
            // and, with showErrorOnFailure, sends "74" with "ff" and 3; the download failure also
            // resets the download state.
            case 60001:
                progressDialog.dismiss();
                ToastUtils.showLong(this.activity, R.string.common_network_error);
                if (showErrorOnFailure) {
                    if (activity != null) {
                        activity.sendDiagnoseCommand("74", "ff", 3);
                    }
                }
                return;
            case 60002:
                DownloadStateHelper.reset(this.activity, true);
                progressDialog.dismiss();
                if (showErrorOnFailure) {
                    if (activity != null) {
                        activity.sendDiagnoseCommand("74", "ff", 3);
                    }
                }
                ToastUtils.showLong(this.activity, R.string.common_network_error);
                return;
            case 60003:
                Log.i("", "webquery failure result=");
                sendToDiagnose("2800", new byte[]{});
                break;
            case 60004:
            case 60005:
                sendToDiagnose("82", new byte[]{});
                return;
            case 60008:
                sendDownloadResult(false);
                return;
            // A failed batch file counts as failure 1 and the batch moves to the next file instead
            // of stopping.
            case 60009:
                onDownloadFinished(false);
                return;
            case 60040:
            case 60041:
                LoadingDialog2.dismiss(activity);
                diagnoseCallback.sendResponse("107", new byte[]{}, diagnoseCallback.service.getMode());
                return;
            // Failures of these two requests run the same handlers as a null result, so the reply
            // rules for a missing response apply.
            case 600015:
                handleFaultCodeResult(null);
                return;
            case 600016:
                handleLogicResult(null);
                return;
            case 600029:
            case 600030:
            case 600031:
            case 600033:
            case 600034:
                LoadingDialog2.dismiss(activity);
                diagnoseCallback.sendResponse("82", new byte[]{}, diagnoseCallback.service.getMode());
                return;
            case 600032:
            case 600035:
                LoadingDialog2.dismiss(activity);
                diagnoseCallback.sendResponse("82", new byte[]{}, diagnoseCallback.service.getMode());
                return;
            // A failed upload is not removed from UploadFileStore; the next file is still sent.
            case 600036:
                onUploadFinished(false);
                return;
            case 600037:
                sendToDiagnose("82", new byte[]{});
                return;
            default:
                return;
        }
        queryResult = "";
    }

    @Override
    public void onSuccess(int code, Object result) {
        switch (code) {
            // Three-byte reply whose first byte is 1 when query.log was written and 0 otherwise;
            // the other two bytes are the same in both cases.
            case 20018: {
                byte[] data = new byte[3];
                if (result != null) {
                    data[0] = 1;
                    data[1] = 48;
                    data[2] = 0;
                } else {
                    data[0] = 0;
                    data[1] = 48;
                    data[2] = 0;
                }
                sendToDiagnose("2800", data);
                queryResult = "";
                break;
            }
            // Compares the running soft version with the newest one using VersionUtils.isUpToDate.
            // Up to date, a non-zero code or a null result continue with an empty "82". Otherwise
            // a dialog offers to exit diagnosis through a broadcast, and cancelling continues with
            // "82".
            case 600026:
                if (result != null) {
                    SoftMaxVersionResponse softResponse = (SoftMaxVersionResponse) result;
                    if (softResponse.getCode() == 0) {
                        String lastestVersion = softResponse.getSoftMaxVersionByName().getVersionNo().replace("", "").replace("", "");
                        String currentVersion = DiagnoseFlow.getInstance().getCurrentSoft().getSoftVersion().replace("", "").replace("", "");
                        LogUtil.debug("OnlineTask", "\u7f51\u4e0a\u6700\u65b0\u7248\u672c:" + lastestVersion);
                        boolean success = VersionUtils.isUpToDate(currentVersion, lastestVersion);
                        if (success) {
                            sendToDiagnose("82", new byte[]{});
                        } else {
                            BaseDialog dialog_common_newVersionLoad = new MessageDialog(this.activity, R.string.onlineprogramming_need_update_diag_soft, false, false);
                            activity.registerDialog(dialog_common_newVersionLoad);
                            dialog_common_newVersionLoad.setPositiveButton(R.string.okay, true,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // 退出诊断
                                            Intent intent = new Intent("com.renvenix.diagnose.exit");
                                            activity.sendBroadcast(intent);
                                        }
                                    });
                            dialog_common_newVersionLoad.setNegativeButton(R.string.cancel, true,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            sendToDiagnose("82", new byte[]{});
                                        }
                                    });
                            dialog_common_newVersionLoad.show();
                        }
                    } else {
                        sendToDiagnose("82", new byte[]{});
                    }
                } else {
                    sendToDiagnose("82", new byte[]{});
                }
                break;
            // Code "0" keeps the document URL and starts the download; the progress dialog stays
            // open for it. Code 405 means no file and shows its own toast, and other codes or a
            // null result show a load failure; these failure paths all follow the
            // showErrorOnFailure rule.
            case 60001:
                if (result != null) {
                    HelpDocResult helpDocResult = ((HelpDocResponse) result).getGetHelpDocResult();
                    int resultCode = Integer.parseInt(helpDocResult.getCode());
                    if (resultCode == 0) {
                        String url = helpDocResult.getUrl();
                        Log.i("test", "url=" + url);
                        downloadUrl = url;
                        sendRequest(60002, true);
                        return;
                    }
                    if (resultCode == 405) {
                        progressDialog.dismiss();
                        if (showErrorOnFailure) {
                            if (activity != null) {
                                activity.sendDiagnoseCommand("74", "ff", 3);
                            }
                        }
                        ToastUtils.showShort(this.activity, R.string.onlineprograming_tip_filenull_downfail);
                        return;
                    }
                }
                progressDialog.dismiss();
                ToastUtils.showShort(this.activity, R.string.load_data_failed);
                if (showErrorOnFailure) {
                    if (activity != null) {
                        activity.sendDiagnoseCommand("74", "ff", 3);
                    }
                }
                break;
            // A non-empty path opens the PDF in PdfSearchFragment with search and buttons hidden
            // and sliding on; a null or empty path is reported as a load failure.
            case 60002:
                DownloadStateHelper.reset(this.activity, true);
                progressDialog.dismiss();
                if (result != null) {
                    String filePath = (String) result;
                    if (!"".equals(filePath)) {
                        File file = new File(filePath);
                        Uri.fromFile(file);
                        Bundle bundle = new Bundle();
                        bundle.putString("file_path", file.getAbsolutePath());
                        bundle.putBoolean("isShowSearch", false);
                        bundle.putBoolean("isEnableSlide", true);
                        bundle.putBoolean("isShowBtn", false);
                        bundle.putBoolean("isOnlineHelp", showErrorOnFailure);
                        bundle.putString("title",
                                this.activity.getString(R.string.onlinehelp_title));
                        Fragment fragment = new PdfSearchFragment();
                        fragment.setArguments(bundle);
                        this.activity.addFragment(fragment, null, true);
                        return;
                    }
                }
                ToastUtils.showShort(this.activity, R.string.load_data_failed);
                if (showErrorOnFailure) {
                    if (activity != null) {
                        activity.sendDiagnoseCommand("74", "ff", 3);
                    }
                }
                break;
            // "402", "405" and "800" are status replies, not data: "800" also shows a purchase
            // notice, and all three end with an empty "2800". Any other text is kept and written
            // to query.log by request 20018, whose reply then answers diagnose.
            case 60003: {
                String queryRet = (String) result;
                Log.i("", "webquery success result=" + queryRet);
                if (!queryRet.equals("402") && !queryRet.equals("405") && !queryRet.equals("800")) {
                    queryResult = queryRet;
                    sendRequest(20018, true);
                    return;
                }
                if (queryRet.equals("800")) {
                    ToastUtils.showLongText(this.activity, "" + queryRet + "\n"
                            + this.activity.getString(R.string.onlineprograming_tip_need_buy_no_mall));
                }
                sendToDiagnose("2800", new byte[]{});
                break;
            }
            // With code 200 the response text is written to downloadFilePath under the lib
            // directory. isInsideDir rejects a name that resolves outside that directory, such as
            // "../x", and the write then fails like any IOException, giving an empty "82".
            case 60004:
                if (result != null) {
                    BaseResponse response = (WebDataResponse) result;
                    int resultCodeMul = response.getCode();
                    if (resultCodeMul == 200) {
                        if (downloadFilePath.isEmpty()) {
                            downloadFilePath = "queryWebRet.Bin";
                        }

                        String dataStr = response.getMessage();
                        String libDir = AppConfig.getLibDir(DiagnoseConstants.DIAGNOSE_LIB_PATH);
                        String filePathName = libDir
                                + downloadFilePath;
                        File file = new File(filePathName);
                        int exceptionFlag = 0;
                        FileWriter write;
                        try {
                            if (!isInsideDir(libDir, filePathName)) {
                                throw new IOException("Path outside library directory: " + downloadFilePath);
                            }
                            write = new FileWriter(file);
                            BufferedWriter bufferedWriter = new BufferedWriter(
                                    write);
                            PrintWriter printWriter = new PrintWriter(
                                    bufferedWriter);
                            printWriter.print(dataStr);
                            printWriter.close();
                            bufferedWriter.close();
                            write.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            exceptionFlag = 1;
                        }

                        if (exceptionFlag == 1) {
                            sendToDiagnose("82", new byte[]{});
                        } else {
                            // The reply names the written file: a zero byte, a two-byte big-endian
                            // length of name length plus 2, a 1 byte, the name bytes and a
                            // trailing zero. For "queryWebRet.Bin" (15 characters) that is 20
                            // bytes with length 0x0011; sizes use the character count, which
                            // matches UTF-8 bytes only for ASCII names.
                            String fileName = downloadFilePath;

                            int len = fileName.length();
                            byte[] fileNameBytes = new byte[len + 5];
                            fileNameBytes[0] = (byte) 0x00;
                            fileNameBytes[3] = (byte) 0x01;
                            int totalLen = len + 2;
                            fileNameBytes[1] = (byte) ((totalLen >> 8) & 0xFF);
                            fileNameBytes[2] = (byte) (totalLen & 0xFF);
                            fileNameBytes[fileNameBytes.length - 1] = (byte) 0x00;
                            try {
                                byte[] nameBytes = fileName.getBytes("UTF-8");
                                System.arraycopy(nameBytes, 0, fileNameBytes, 4,
                                        len);
                                sendToDiagnose("82", fileNameBytes);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();

                                sendToDiagnose("82", new byte[]{});
                            }
                        }
                    } else {
                        sendToDiagnose("82", new byte[]{});
                    }
                } else {
                    sendToDiagnose("82", new byte[]{});
                }
                break;
            // Every outcome of this upload, including code 200, answers diagnose with the same
            // empty "82".
            case 60005:
                if (result != null) {
                    BaseResponse response = (BaseResponse) result;
                    int resultCodeMul = response.getCode();
                    if (resultCodeMul == 200) {
                        sendToDiagnose("82", new byte[]{});
                    } else {
                        sendToDiagnose("82", new byte[]{});
                    }
                } else {
                    sendToDiagnose("82", new byte[]{});
                }
                break;
            case 60008:
                if (result != null && ((BaseResponse) result).getCode() == 0) {
                    sendDownloadResult(true);
                } else {
                    sendDownloadResult(false);
                }
                break;
            // Codes 200 and 1 count as success, 1 adding a trial-use notice. Codes 800, 812, 820,
            // 821 and 822 open the purchase dialog without recording a result, and its cancel
            // button ends the batch with an all-zero selection result. Other codes and a null
            // result count as a failed file and the batch continues.
            case 60009:
                if (result != null) {
                    int resultCodeMul = ((BaseResponse) result).getCode();
                    if (resultCodeMul == 200 || resultCodeMul == 1) {
                        if (resultCodeMul == 1) {
                            ToastUtils.showLong(activity, R.string.txt_use_on_trial);
                        }
                        onDownloadFinished(true);
                    } else if (resultCodeMul == 800
                            || resultCodeMul == 812
                            || resultCodeMul == 820
                            || resultCodeMul == 821
                            || resultCodeMul == 822) {
                        showFaultCodeDialog(resultCodeMul);
                    } else {
                        onDownloadFinished(false);
                        showErrorTip(resultCodeMul);
                    }
                } else {
                    onDownloadFinished(false);
                }
                break;
            // Any failure sends an empty "107". On the pad edition the version comes from the list
            // entry whose package ID equals the converted softId; otherwise from the newest
            // version response. The reply is two zero bytes, the version bytes and a zero: "V1.00"
            // gives 8 bytes, and no match gives 3 zero bytes.
            case 60040: {
                LoadingDialog2.dismiss(activity);
                if (result == null) {
                    sendToDiagnose("107", new byte[]{});
                    return;
                }
                if (result instanceof BaseResponse) {
                    BaseResponse response = (BaseResponse) result;
                    if (response.getCode() != 0) {
                        int resultCodeMul = response.getCode();
                        sendToDiagnose("107", new byte[]{});
                        return;
                    }
                }
                String diagLastestVersion = "";
                if (GDApplication.isPadEdition) {
                    List<SoftInfo> infos = ((PadSoftListResponse) result).getX431PadSoftList();
                    if (infos != null) {
                        for (SoftInfo soft : infos) {
                            if (softId.equals(soft.getSoftPackageID())) {
                                String versionNo = soft.getVersionNo();
                                diagLastestVersion = !versionNo.startsWith("") ? "" + versionNo : versionNo;
                                break;
                            }
                        }
                    }
                } else {
                    SoftMaxVersionResponse softVersionResponse = (SoftMaxVersionResponse) result;
                    // 服务器中最新版本
                    if (softVersionResponse.getCode() == 0 && softVersionResponse.getSoftMaxVersionByName() != null) {
                        diagLastestVersion = softVersionResponse
                                .getSoftMaxVersionByName().getVersionNo();
                        if (!diagLastestVersion.startsWith("")) {
                            diagLastestVersion = "" + diagLastestVersion;
                        }
                    }
                }
                byte[] data = new byte[diagLastestVersion.length() + 3];
                data[0] = (byte) 0x00;
                data[1] = (byte) 0x00;
                data[data.length - 1] = (byte) 0x00;
                System.arraycopy(diagLastestVersion.getBytes(), 0, data, 2,
                        diagLastestVersion.length());
                sendToDiagnose("107", data);
                break;
            }
            // The reply has the same shape as 60040's. The loop does not stop at a match, so when
            // several sub-packages share the key the last one's version is sent.
            case 60041: {
                LoadingDialog2.dismiss(activity);
                if (result == null) {
                    sendToDiagnose("107", new byte[]{});
                    return;
                }
                if (result instanceof BaseResponse) {
                    BaseResponse response = (BaseResponse) result;
                    if (response.getCode() != 0) {
                        int resultCodeMul = response.getCode();
                        sendToDiagnose("107", new byte[]{});
                        return;
                    }
                }
                String divisionVersion = "";
                DivisionSoftListResponse divisionResponse = (DivisionSoftListResponse) result;
                if (divisionResponse.isSuccess()) {
                    List<DivisionSoftInfo> velreVoSubPackList = divisionResponse.getVelreVoSubPackList();
                    LogUtil.info("", "allDivisionSoftDtoList=" + velreVoSubPackList);
                    for (DivisionSoftInfo divisionSoft : velreVoSubPackList) {
                        if (!TextUtils.isEmpty(divisionSoft.getSoftSubPackKey())
                                && divisionSoft.getSoftSubPackKey().equals(divisionSoftId)) {
                            divisionVersion = divisionSoft.getvNum();
                            if (!divisionVersion.startsWith("")) {
                                divisionVersion = "" + divisionVersion;
                            }
                        }
                    }
                }
                LogUtil.info("", "lastestDivisionVersion=" + divisionVersion);
                byte[] data = new byte[divisionVersion.length() + 3];
                data[0] = (byte) 0x00;
                data[1] = (byte) 0x00;
                data[data.length - 1] = (byte) 0x00;
                System.arraycopy(divisionVersion.getBytes(), 0, data, 2,
                        divisionVersion.length());
                sendToDiagnose("107", data);
                break;
            }
            case 600015:
                handleFaultCodeResult(result);
                break;
            case 600016:
                handleLogicResult(result);
                break;
            // Result "1" forwards the electronic key through sendSkyDataToDiagnose; anything else
            // sends an empty "82".
            case 600029: {
                LoadingDialog2.dismiss(activity);
                SecretKeyResponse secretKeyData = (SecretKeyResponse) result;
                if (secretKeyData != null && "1".equals(secretKeyData.getResult())) {
                    LogUtil.debug("OnlineTask", "SECRET_KEY  str: received");
                    String electronic_key = secretKeyData.getRow().getElectronic_key();
                    sendSkyDataToDiagnose(electronic_key);
                } else {
                    sendToDiagnose("82", new byte[]{});
                }
                break;
            }
            // On code 0 the response is sent as JSON and also cached under "skyCarInfoResponse",
            // which 600030 clears before each fetch.
            case 600030: {
                LoadingDialog2.dismiss(activity);
                BaseResponse skyResponse3 = (SkyCarInfoResponse) result;
                if (skyResponse3 != null && skyResponse3.getCode() == 0) {
                    Gson gson = new Gson();
                    sendSkyDataToDiagnose(gson.toJson(skyResponse3));
                    PrefsHelper.getInstance(activity).putString("skyCarInfoResponse", gson.toJson(skyResponse3));
                } else {
                    sendToDiagnose("82", new byte[]{});
                }
                break;
            }
            // On code 0 the reply is sent first and then the token, refresh token, update time,
            // provider ID and device ID are stored for later requests such as 600031 and 600033.
            case 600031:
                LoadingDialog2.dismiss(activity);
                if (result != null) {
                    SkyLoginResponse skyResponse2 = (SkyLoginResponse) result;
                    if (skyResponse2.getCode() == 0) {
                        sendToDiagnose("82", new byte[]{});
                        PrefsHelper.getInstance(activity).putString("SKY_TOKEN", skyResponse2.getResult().getToken());
                        PrefsHelper.getInstance(activity).putString("SKY_REFRESHTOKEN", skyResponse2.getResult().getRefreshToken());
                        PrefsHelper.getInstance(activity).putString("", skyResponse2.getResult().getUpdateTime());
                        PrefsHelper.getInstance(activity).putString("SKY_SERVICEPROVIDERID", skyResponse2.getResult().getServiceProviderId());
                        PrefsHelper.getInstance(activity).putString("SKY_DEVICEID", skyResponse2.getResult().getDeviceId());
                    } else {
                        sendToDiagnose("82", new byte[]{});
                    }
                } else {
                    sendToDiagnose("82", new byte[]{});
                }
                break;
            case 600032:
                LoadingDialog2.dismiss(activity);
                if (result != null) {
                    BaseResponse baseResponse = (BaseResponse) result;
                    if (baseResponse.getCode() == 0) {
                        sendToDiagnose("82", new byte[]{});
                        ToastUtils.showShort(activity, R.string.report_show_upload_succeed);
                        break;
                    }
                }
                sendToDiagnose("82", new byte[]{});
                break;
            // On code 0 the provider response is forwarded as JSON and the provider ID is stored
            // for the energy request 600034.
            case 600033:
                LoadingDialog2.dismiss(activity);
                if (result != null) {
                    SkyProviderResponse providerResponse = (SkyProviderResponse) result;
                    if (providerResponse.getCode() == 0) {
                        sendSkyDataToDiagnose(new Gson().toJson(providerResponse));
                        PrefsHelper.getInstance(activity).putInt("", providerResponse.getResult().getId());
                        break;
                    }
                }
                sendToDiagnose("82", new byte[]{});
                break;
            case 600034:
                LoadingDialog2.dismiss(activity);
                if (result != null) {
                    BaseResponse energyResponse = (SkyProviderResponse) result;
                    if (energyResponse.getCode() == 0) {
                        sendSkyDataToDiagnose(new Gson().toJson(energyResponse));
                        break;
                    }
                }
                sendToDiagnose("82", new byte[]{});
                break;
            // Data stream list reply. Without language mode each stream is its 4-byte hex ID and
            // dataLen = count * 4 + 1; with it, each stream is its title and source unit, each
            // followed by a zero byte. Byte 3 holds the stream count, and the (byte) cast keeps
            // only its low 8 bits.
            case 600035:
                LoadingDialog2.dismiss(activity);
                if (result != null) {
                    DataStreamResponse dataStreamResponse = (DataStreamResponse) result;
                    if (dataStreamResponse.getCode() != 0) {
                        sendToDiagnose("82", new byte[]{});
                        return;
                    }
                    List<BasicDataStreamBean> arrDS = dataStreamResponse.getArrDS();
                    int dataLen;
                    if (!SysListTopViewUtils.getInstance().isbGetDTC_DS_With_Langue()) {
                        dataLen = arrDS.size() * 4 + 1;
                    } else {
                        dataLen = 1;
                        for (int i = 0; i < arrDS.size(); i++) {
                            dataLen = arrDS.get(i).getTitle().getBytes().length + 1 + dataLen;
                            dataLen = arrDS.get(i).getSrcUnit().getBytes().length + 1 + dataLen;
                        }
                    }
                    // The frame is a zero byte, a two-byte big-endian dataLen, the count byte and
                    // the stream data. Two streams without language give dataLen 9 and 12 bytes;
                    // one stream "RPM"/"rpm" with language gives dataLen 9 and 00 00 09 01 'R' 'P'
                    // 'M' 00 'r' 'p' 'm' 00.
                    byte[] data = new byte[dataLen + 3];
                    data[0] = 0;
                    data[1] = (byte) (dataLen >> 8 & 0xff);
                    data[2] = (byte) (dataLen & 0xff);
                    data[3] = (byte) arrDS.size();
                    int offset = 4;
                    for (BasicDataStreamBean streamBean : arrDS) {
                        if (!SysListTopViewUtils.getInstance().isbGetDTC_DS_With_Langue()) {
                            System.arraycopy(ByteHexHelper.hexStringToBytes(streamBean.getId()),
                                    0, data, offset, 4);
                            offset += 4;
                            continue;
                        }
                        int titleLen = streamBean.getTitle().getBytes().length;
                        System.arraycopy(streamBean.getTitle().getBytes(), 0, data, offset, titleLen);
                        int titleEnd = offset + titleLen;
                        int unitStart = titleEnd + 1;
                        data[titleEnd] = 0;
                        int unitLen = streamBean.getSrcUnit().getBytes().length;
                        System.arraycopy(streamBean.getSrcUnit().getBytes(), 0, data, unitStart, unitLen);
                        int unitEnd = unitStart + unitLen;
                        offset = unitEnd + 1;
                        data[unitEnd] = 0;
                    }
                    sendToDiagnose("82", data);
                }
                break;
            // Upload results go through onUploadFinished, which removes successful files from the
            // store and starts the next upload.
            case 600036:
                if (result != null && ((BaseResponse) result).isSuccess()) {
                    onUploadFinished(true);
                } else {
                    onUploadFinished(false);
                }
                break;
            // Code 0 carries the zip path in the message. The archive is unpacked on a new thread
            // into the lib directory plus the local menu, and the zip is deleted afterwards. The
            // method returns early because the ProgressListener messages close the dialog and send
            // the "82" reply.
            case 600037:
                if (result != null) {
                    BaseResponse response = (BaseResponse) result;
                    int resultCodeMul = response.getCode();
                    if (resultCodeMul == 0) {
                        final String zipPath = response.getMessage();
                        String libDir = AppConfig.getLibDir(DiagnoseConstants.DIAGNOSE_LIB_PATH);
                        final String unzipDir = libDir + multiFileDownload.getLocalMenu();
                        if (isInsideDir(libDir, unzipDir)) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    ZipUtils.unzip(zipPath,
                                            unzipDir, true,
                                            new ProgressListener());
                                    ZipUtils.delete(zipPath);
                                }
                            }).start();
                            return;
                        }
                        // A target outside the lib directory is not unpacked: the zip is deleted
                        // and the request ends with an empty "82".
                        ZipUtils.delete(zipPath);
                    }
                    sendToDiagnose("82", new byte[]{});
                } else {
                    ToastUtils.showShort(this.activity,
                            R.string.onlineprograming_tip_network_downfail);
                    sendToDiagnose("82", new byte[]{});
                }
                progressDialog.dismiss();
                break;
            default:
                break;

        }

    }

    /**
     * Shows fault code help for a 600015 result of type "83". Only the TXT help type is shown as
     * text in a dialog. In every dialog path the "82" reply is sent only when the user presses OK,
     * so diagnose waits for the user.
     */
    public void handleHelpResult(Object resultObj) {
        FaultCodeHelpResponse helpResponse = (FaultCodeHelpResponse) resultObj;
        if (helpResponse != null && helpResponse.getCode() == 0) {
            // success
            String helpType = helpResponse.getDtcHelpType();
            if (helpType.equalsIgnoreCase(FaultCodeHelpResponse.TXT)) {
                MessageDialog dialog = new MessageDialog(activity);
                activity.registerDialog(dialog);
                dialog.showMessageWithButton(
                        activity.getString(R.string.dialog_title_help),
                        helpResponse.getDtcHelpData(),
                        activity.getString(android.R.string.ok),
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                sendToDiagnose("82", new byte[]{});
                            }
                        });
            } else {
                ToastUtils.showShort(activity, R.string.help_null_data);
                sendToDiagnose("82", new byte[]{});
            }
        } else {
            // A failed lookup shows the error toast for the server code when there is one, then
            // the same no-data dialog as a missing response.
            if (helpResponse != null) {
                showCodeError(helpResponse.getCode());
            }

            MessageDialog dialog = new MessageDialog(activity);
            activity.registerDialog(dialog);
            dialog.showMessageWithButton(activity.getString(R.string.dialog_title_help),
                    activity.getString(R.string.help_null_data),
                    activity.getString(android.R.string.ok),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            sendToDiagnose("82", new byte[]{});
                        }

                    });
        }
    }

    /**
     * 错误码提示
     */
    public final byte showCodeError(int code) {
        byte replaceCode = 0;
        if (code == 771) {
            ToastUtils
                    .showShortText(activity,
                            code
                                    + "\n"
                                    + activity
                                    .getResources()
                                    .getString(
                                            R.string.onlineprograming_tip_cc_sn_not_match));
            replaceCode = (byte) 0xEE;
        } else if (code == 615) {
            ToastUtils
                    .showShortText(activity,
                            code
                                    + "\n"
                                    + activity
                                    .getResources()
                                    .getString(
                                            R.string.onlineprograming_tip_clock_count_over));
            replaceCode = (byte) 0xED;
        } else if (code == 616) {
            ToastUtils.showShortText(activity,
                    code + "\n"
                            + activity.getResources().getString(R.string.mine_check_error));
            replaceCode = (byte) 0xEC;
        } else if (code == 614) {
            ToastUtils
                    .showShortText(activity,
                            code
                                    + "\n"
                                    + activity
                                    .getResources()
                                    .getString(
                                            R.string.onlineprograming_tip_requse_count_over));
            replaceCode = (byte) 0xEB;
        } else if (code == -1) {
            ToastUtils.showShortText(activity,
                    code + "\n"
                            + activity.getResources().getString(R.string.feedback_error_tips_658));
        } else if (code == -4) {
            ToastUtils
                    .showShortText(activity,
                            code
                                    + "\n"
                                    + activity
                                    .getResources()
                                    .getString(
                                            R.string.onlineprograming_tip_clock_count_over));
        }

        return replaceCode;
    }

    /**
     * Centered toast for a failed batch download: 771, 614 or 406, 615 and 616 show their code
     * with a message. -10 shows a generic message without the code, and other codes show nothing.
     */
    public final void showErrorTip(int code) {
        int tipRes;
        if (code == 771) {
            tipRes = R.string.onlineprograming_tip_cc_sn_not_match;
        } else if (code == 614 || code == 406) {
            tipRes = R.string.onlineprograming_tip_requse_count_over;
        } else if (code == 615) {
            tipRes = R.string.onlineprograming_tip_clock_count_over;
        } else if (code == 616) {
            tipRes = R.string.onlineprograming_tip_ctr_ip;
        } else {
            if (code == -10) {
                ToastUtils.showWithGravity(activity,
                        "" + activity.getString(R.string.feedback_error_tips_658), 17);
            }
            return;
        }
        ToastUtils.showWithGravity(activity, "" + code + "\n" + activity.getString(tipRes), 17);
    }

    public void sendRequest(int code, boolean enabled) {
        requestManager.startRequest(code, enabled, this);
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. Appending the separator
     * keeps a sibling such as "/lib2" from matching a base of "/lib"; the base itself also counts
     * as inside, and any IOException counts as outside.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Shown for the purchase-related batch codes after the progress dialog closes. Every variant
     * has a cancel button that ends the batch with sendSelectionResult(false). Code 800 adds a
     * button for the purchase details and 820 or 821 one for the purchase page, each also ending
     * the batch; 812 and 822 get only the message.
     */
    public final void showFaultCodeDialog(int code) {
        progressDialog.dismiss();
        MessageDialog messageDialog = new MessageDialog(
                activity);
        activity.registerDialog(messageDialog);
        messageDialog.setNegativeButton(R.string.btn_canlce, true,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendSelectionResult(false);
                    }
                });

        int errorStr;
        if (code == 812) {
            errorStr = R.string.onlineprograming_tip_812_no_mall;
        } else if (code == 820) {
            errorStr = R.string.onlineprograming_tip_820_no_mall;
        } else if (code == 821) {
            errorStr = R.string.onlineprograming_tip_821_no_mall;
        } else if (code == 822) {
            errorStr = R.string.onlineprograming_tip_822_no_mall;
        } else {
            errorStr = R.string.onlineprograming_tip_need_buy_no_mall;
        }

        if (code == 800) {
            messageDialog
                    .showMessageWithButton(activity
                            .getString(R.string.dialog_title_default),
                            "" + code
                                    + "\n"
                                    + activity
                                    .getString(errorStr), activity
                                    .getString(R.string.connector_vercode_detail),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    sendSelectionResult(false);
                                    AppUtils.openPurchaseDetail(activity);

                                }
                            });
        } else if (code == 820
                || code == 821) {
            messageDialog
                    .showMessageWithButton(activity
                            .getString(R.string.dialog_title_default),
                            "" + code
                                    + "\n"
                                    + activity
                                    .getString(errorStr), activity
                                    .getString(R.string.onlineprograming_tip_go_buy),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    sendSelectionResult(false);
                                    // 进入购买软件的界面
                                    AppUtils.openPurchasePage(activity);
                                }
                            });
        } else {
            messageDialog.showMessage(
                    activity.getString(R.string.dialog_title_default),
                    "" + code + "\n" + activity.getString(errorStr));
        }
    }

    /**
     * Closes the waiting dialog of 60008 and answers with an empty "93"; success and failure give
     * the same reply.
     */
    public final void sendDownloadResult(boolean isSuccess) {
        dialog.dismiss();
        if (isSuccess) {
            sendToDiagnose("93", new byte[]{});
        } else {
            sendToDiagnose("93", new byte[]{});
        }
    }

    /**
     * Records 0 for success or 1 for failure and counts the file. When every file is done the
     * recorded codes are sent; otherwise the next file is requested. With three files, after the
     * first the dialog reads "1 / 3" and the bar restarts at 0.
     */
    public final void onDownloadFinished(boolean isSuccess) {
        int result;
        if (isSuccess) {
            result = 0;
        } else {
            result = 1;
        }

        resultCodes.add(result);
        completedCount++;
        if (completedCount == downloadFiles.size()) {
            sendSelectionResult(true);
            progressDialog.dismiss();
        } else {
            requestManager.cancel(60009);
            sendRequest(60009, true);
            if (progressDialog != null) {
                String msg = activity.getResources().getString(R.string.onlineprograming_tip_downing);
                msg += "\n";
                msg += activity.getResources().getString(R.string.down_progress_txt);
                msg += ": ";
                msg += String.valueOf(completedCount) + " / ";
                msg += String.valueOf(downloadFiles.size());

                progressDialog.setMessage(msg);
                progressBar.setProgress(0);
            }
        }
    }

    /**
     * Drops a successfully uploaded file from UploadFileStore, then uploads the next until
     * uploadIndex reaches the list size; no reply is sent to diagnose.
     */
    public final void onUploadFinished(boolean isSuccess) {
        if (isSuccess) {
            UploadFileStore.remove(uploadFiles.get(uploadIndex).getFile_name());
        }
        uploadIndex++;
        if (uploadIndex != uploadFiles.size()) {
            requestManager.cancel(600036);
            sendRequest(600036, true);
        }
    }

    /**
     * Frames JSON for diagnose as a zero byte, a two-byte big-endian length of byte count plus 1,
     * the JSON bytes and a trailing zero. 10 JSON bytes give a 14-byte array with length 11;
     * nothing is built while diagnose status is 1.
     */
    public final void sendSkyDataToDiagnose(String json) {
        Log.i("", "sendSkyData2Diagnose json length:" + json.length());
        if (getRunInfo().getDiagnoseStatue() == 1) {
            return;
        }
        int reportId = 1;
        byte[] packageidBytes = (json + "").getBytes();
        byte[] data1 = new byte[packageidBytes.length + 3 + reportId];
        data1[0] = (byte) 0x00;
        data1[1] = (byte) ((packageidBytes.length + reportId) >> 8 & 0xFF);
        data1[2] = (byte) ((packageidBytes.length + reportId) & 0xFF);
        System.arraycopy(packageidBytes, 0, data1, 3, packageidBytes.length);
        sendToDiagnose("82", data1);
    }

    /**
     * Batch result reply: a zero byte followed by one byte per recorded file. With true the bytes
     * are the recorded codes, so results 0, 1, 0 give 00 00 01 00; with false every file byte is
     * 0, whatever was recorded.
     */
    public final void sendSelectionResult(boolean isOk) {
        int count;
        byte[] data;
        if (!isOk) {
            count = resultCodes.size();
            data = new byte[count + 1];
            data[0] = (byte) 0x00;
            for (int i = 0; i < count; i++) {
                data[i + 1] = 0x00;
            }
            sendToDiagnose("93", data);
        } else {
            count = resultCodes.size();
            data = new byte[count + 1];
            data[0] = (byte) 0x00;
            for (int i = 0; i < count; i++) {
                data[i + 1] = (byte) (resultCodes.get(i) & 0xFF);
            }
            sendToDiagnose("93", data);
        }
    }

    /**
     * Passes unzip callbacks to the handler as what 1 messages, putting the status in arg2 (0
     * start or progress, 1 finish, 2 error) and the percentage in arg1.
     */
    public class ProgressListener implements ZipListener {

        @Override
        public void start() {
            Message msg = handler.obtainMessage(1, 0, 0);
            handler.sendMessage(msg);
        }

        @Override
        public void onFinish() {
            Message msg = handler.obtainMessage(1, 0, 1);
            handler.sendMessage(msg);
        }

        @Override
        public void onError(int errorCode, Throwable e) {
            Message msg = handler.obtainMessage(1, 0, 2);
            handler.sendMessage(msg);
        }

        @Override
        public void onProgress(int p, int fileIndex) {
            // Percentage from the two counts in integer arithmetic; p 3 and fileIndex 12 give 25.
            int pcg = p * 100 / fileIndex;
            Message msg = handler.obtainMessage(1, pcg, 0);
            handler.sendMessage(msg);
        }

    }
}
