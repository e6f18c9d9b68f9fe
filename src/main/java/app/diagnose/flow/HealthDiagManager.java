/*
 * Runs the health-diagnosis session. One shared manager holds the session's serial number, phone,
 * VIN, usage code, timestamp and pending callbacks, and it opens each screen by starting an intent
 * on the static appContext. A usual run is checkNetworkAndLogin, then checkDensoLogin (which binds
 * a phone first when none is stored), then requestDensoCheck, whose reply picks the next screen
 * from the usage code. Events from the web page arrive through webListener and can start
 * uploadVehicleInfo, which goes on through UploadCallback and DataCallback. Data records wait in
 * healthDataList and uploadPendingData sends them one at a time; sendReturnCmd answers the
 * diagnostic side when a flow ends or fails.
 */
package app.diagnose.flow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.renvenix.diagnosemodule.bean.HealthDiagData.BasicHealthDiagConditionDataStreamBean;
import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;
import com.renvenix.x431pro.activity.healthDiagnose.HealthDiagnoseActivity;
import com.renvenix.x431pro.activity.healthDiagnose.HealthXWalkActivity;
import com.renvenix.x431pro.activity.healthDiagnose.fragment.HealthDensoWebFragment;
import com.renvenix.x431pro.activity.healthDiagnose.fragment.HealthReportShowFragment;
import com.renvenix.x431pro.activity.healthDiagnose.fragment.HealthVehicleInfoCheckFragment;
import com.renvenix.x431pro.activity.healthDiagnose.fragment.HealthVehicleInfoFragment;
import com.renvenix.x431pro.activity.healthDiagnose.fragment.HealthVehicleStatusCheckFragment;
import com.renvenix.x431pro.activity.mine.ChangePhoneFragment;
import com.google.gson.Gson;

import app.core.base.prefs.PrefsHelper;
import app.core.common.util.LogUtil;
import app.core.common.util.ToastUtils;
import app.core.model.vehicle.VehicleInfo;
import app.core.main.config.ServerEnv;
import app.adas.diag.AppConfig;
import app.adas.diag.AppUtils;
import app.adas.diag.NetworkUtils;
import app.core.main.logic.health.bean.HealthRecord;
import app.core.main.logic.request.DiagCallbackListener;
import app.core.main.logic.request.QueryTask;
import app.network.sign.SignUtils;
import app.diag.dtc.DtcSearchHelper;
import app.core.main.module.denso.model.DensoData;
import app.core.main.module.denso.model.DensoResponse;
import app.core.main.module.denso.model.DensoWebListener;
import app.diagnose.link.callback.CommandSender;
import app.core.main.module.diagnose.callback.CommonCallback;
import app.core.main.module.health.HealthDataBuilder;
import app.core.main.module.health.MobileBindManager;
import app.core.main.module.health.RequestSender;
import app.core.main.module.vehicle.model.EngineQueryResponse;
import app.core.pro.widget.dialog.ConfirmDialog;
import app.core.pro.widget.dialog.LoadingDialog2;
import app.core.pro.widget.dialog.MessageDialog;
import app.core.main.widget.dialog.QrDialog;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 健康诊断管理类
 */

public class HealthDiagManager {

    /**
     * Set by returnToHomePage from the activity passed in, or from that activity's parent. It is
     * kept between calls, so a later call that finds neither reuses the earlier value.
     */
    public MainActivity mainActivity;

    /**
     * The dialog shown by showDontAskAgainDialog. clear() dismisses and drops it.
     */
    public ConfirmDialog confirmDialog;
    /**
     * Set only when addHealthData gets upload type 3, and reset to null when a type-1 batch
     * starts.
     */
    public ResultCallback pendingCallback;
    /**
     * Builds the HealthRecord objects. Its timestamp must match this manager's, and
     * updateTimestamp, requestDensoCheck and returnToHomePage keep the two in step. Several
     * methods create it lazily; clear() nulls it, so a later upload must not run before it is
     * rebuilt.
     */
    public HealthDataBuilder healthDataBuilder;
    /**
     * Channel back to the diagnostic side. When it is null, sendReturnCmd does nothing.
     */
    public CommandSender commandSender;
    /**
     * requestDensoCheck replaces it on every call, and other methods create it only when it is
     * missing. Its per-request fields (serial, mobile, usage, vin, listeners) therefore always
     * belong to the most recent request.
     */
    public RequestSender requestSender;
    /**
     * Static and shared by every instance. Each constructor call overwrites it, and UploadCallback
     * and DataCallback read it directly. onVehicleCheckFailed casts it to Activity, so on that
     * path it must be one.
     */
    public static Context appContext;

    public String serialNo;
    public String mobile;
    /**
     * Set by loadVehicleEngineInfo and sent as the vin of each check request.
     */
    public String vin;
    /**
     * onCheckInfo resets it to false. The feedback callback reads it only when the upload
     * finishes, and uses it to choose the last command byte: 5 when set, 4 otherwise.
     */
    public boolean hybridFlag = false;
    /**
     * A string code compared case-insensitively against values such as "0", "1", "4" and "101".
     * checkDensoLogin, onCheckInfo, onJsCommand and returnToHomePage overwrite it.
     */
    public String usage = "0";

    /**
     * The single confirmation dialog from showConfirmDialog. Each new call dismisses the previous
     * one, so at most one is open.
     */
    public MessageDialog progressDialog;

    // 多个健康诊断数据
    public List<HealthRecord> healthDataList;
    /**
     * Created lazily on the thread of the first showConfirmDialog call. A plain Handler needs that
     * thread to have a Looper, so that first call should come from the UI thread.
     */
    public Handler handler;
    /**
     * URL taken from the last successful check reply. openDensoWebPage passes it on as
     * web_denso_check_url.
     */
    public String webUrl;
    public String checkUrl;
    public String webCheckUrl;
    /**
     * Filled from the check reply for usage "101". returnToHomePage carries it over to the shared
     * instance.
     */
    public String homeUrl;
    /**
     * These nine values are copied in together from the feedback object by DataCallback and
     * emptied by clear().
     */
    public String fuelInjectionRich;
    public String fuelInjectionLean;
    public String accfullAbsThrottleMin;
    public String accfullThrottleMin;
    public String accfullAccelerator2Min;
    public String accfullAcceleratorMin;
    public String battchargeAver;
    public String idlingThwb1Min;
    public String generTorqAver;
    /**
     * Whole seconds since the epoch, set by updateTimestamp. It is 0 after clear().
     */
    public long timestamp = 0L;
    /**
     * Parsed from the reply to the "100" check. Once it is set, requestQrInfo shows help directly
     * and sends no request.
     */
    public JSONObject helpJson;
    /**
     * The last command received by onJsCommand, with -1 meaning none. onAiResultForNewUI branches
     * on 6 and 7.
     */
    public int lastCmd = -1;
    public QrDialog qrDialog;
    /**
     * Chooses the host activity: HealthXWalkActivity when true, HealthDiagnoseActivity when false.
     */
    public static boolean useXWalk = true;
    /**
     * Holder used by getInstance and nulled by clear(). ApplicableVehicleCallback and
     * onAiResultForNewUI call through it, so it must be set while those run.
     */
    public static HealthDiagManager instance;
    public EngineInfoQuery engineQuery;

    public interface BoolCallback {
        void onResult(boolean status);
    }

    /**
     * Overwrites the static appContext for every instance. healthDataBuilder is still null at this
     * point, so updateTimestamp sets only the timestamp.
     */
    public HealthDiagManager(Context context) {
        appContext = context;
        updateTimestamp();
    }

    /**
     * Lazy singleton. The context is used only when a new manager is built; later calls return the
     * existing one and ignore their argument.
     */
    public static HealthDiagManager getInstance(Context context) {
        if (instance == null) {
            instance = new HealthDiagManager(context);
        }
        return instance;
    }

    /**
     * Returns the session to an empty state and drops the singleton, so the next getInstance call
     * builds a new manager. usage, homeUrl, commandSender, handler, the two callback fields,
     * engineList, fuelList and the static appContext are left as they are.
     */
    public void clear() {
        healthDataBuilder = null;
        requestSender = null;
        serialNo = "";
        mobile = "";
        vin = "";
        hybridFlag = false;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        // The list object itself is emptied, so any holder of the same list reference also sees it
        // empty.
        if (healthDataList != null)
            healthDataList.clear();
        healthDataList = null;
        webUrl = "";
        checkUrl = "";
        timestamp = 0;
        helpJson = null;
        lastCmd = -1;
        fuelInjectionRich = "";
        fuelInjectionLean = "";

        accfullAbsThrottleMin = "";
        accfullThrottleMin = "";
        accfullAccelerator2Min = "";
        accfullAcceleratorMin = "";
        battchargeAver = "";
        idlingThwb1Min = "";
        generTorqAver = "";
        instance = null;
        LogUtil.info("lmorin", "----denso clear---");
    }

    public interface ActionCallback {
        void onConfirm();
    }

    /**
     * Posts the work to handler so the dialog is built on that handler's thread. The dialog has
     * one Yes button and cannot be cancelled, so the user can only leave it by pressing Yes, which
     * then runs the callback. A null callback just closes the dialog.
     */
    public void showConfirmDialog(final int msgId, final ActionCallback callback) {
        if (handler == null)
            handler = new Handler();

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                progressDialog = new MessageDialog(appContext, appContext.getString(R.string.dialog_title_default),
                        appContext.getString(msgId), true);
                progressDialog.addButton(R.string.yes, false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        progressDialog.dismiss();
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }
                });
                // With back and outside-touch cancelling off, the callback cannot be skipped by
                // dismissing the dialog another way.
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
        });

    }

    /**
     * Called by webListener on command 2 when home mode is off.
     */
    public interface CompletionCallback {
        void onRetry();
    }

    public interface ResultCallback {
        void onResult(boolean status);
    }

    /**
     * Upload type 1 starts a new batch: a fresh list, and no pending callback. Type 3 also keeps
     * the caller's callback. Any other type expects the list to exist already from an earlier
     * type-1 call. The built record is then appended. If no queued record is marked 1 (the mark
     * uploadPendingData sets on a record it is sending), the next upload starts at once.
     */
    public void addHealthData(int upload_type, List<ArrayList<BasicHealthDiagConditionDataStreamBean>> dataStream, ResultCallback callback) {
        if (upload_type == 1) {
            healthDataList = new ArrayList<>();
            pendingCallback = null;
        } else if (upload_type == 3) {
            pendingCallback = callback;
        }
        // Locks the list for the append-and-check step. uploadPendingData locks the manager
        // itself, so the two hold different monitors.
        synchronized (healthDataList) {
            healthDataList.add(healthDataBuilder.buildRecordWithData(upload_type, dataStream));
            if (!hasUploadType(1)) {
                uploadPendingData();
            }
        }
    }

    /**
     * Linear scan that returns true at the first record with the given type and false for a null
     * or empty list. For example, types [2, 0, 1] searched for 1 read 2, then 0, then 1, and
     * return true.
     */
    public final boolean hasUploadType(int uploadType) {
        if (healthDataList == null || healthDataList.size() == 0) return false;
        Iterator<HealthRecord> iterator = healthDataList.iterator();

        HealthRecord record;
        do {
            if (!iterator.hasNext()) {
                return false;
            }
            record = iterator.next();
        } while (record.getUpload_type() != uploadType);

        return true;
    }

    /**
     * Makes one pass over the queue. If any record is marked 1, it stops, so only one upload runs
     * at a time. Otherwise it takes the first record marked 0, counts records marked 2, and notes
     * whether any record has type "31". The chosen record is marked 1 and sent with
     * UPDATE_RECORD_REQUEST_ID. If no record is marked 0, nothing is sent.
     */
    public final synchronized void uploadPendingData() {
        if (healthDataList == null || healthDataList.size() == 0) {
            return;
        }
        HealthRecord updateRecord = null;
        boolean needShowDialog = false;
        int uploadedCount = 0;
        Iterator<HealthRecord> iterator = healthDataList.iterator();

        while (iterator.hasNext()) {
            HealthRecord item = iterator.next();
            if (item.getUpload_type() == 1) {
                return;
            }
            if (item.getUpload_type() == 0 && updateRecord == null) {
                updateRecord = item;
            }
            // getType() is a string, so it is compared with the text "31".
            if (Integer.toString(31).equals(item.getType())) {
                needShowDialog = true;
            }

            if (item.getUpload_type() == 2) {
                ++uploadedCount;
            }
        }

        if (updateRecord != null) {
            if (needShowDialog) {
                LoadingDialog2.dismiss(appContext);
                // Progress uses integer division. With 2 of 5 records marked 2, 2*100/5 = 40 and
                // the text ends "( 40% )"; 1 of 3 gives 33. The dialog is dismissed and shown
                // again so the text is refreshed.
                LoadingDialog2.show(appContext, (appContext.getString(R.string.health_upload_vehicle_info) + "( " + uploadedCount * 100 / healthDataList.size() + "% )"), false);
            }
            // Marked before the request starts, so a call from addHealthData that runs in the
            // meantime sees the record in flight and does not send a second one.
            updateRecord.setUpload_type(1);
            if (requestSender == null)
                requestSender = new RequestSender(appContext);
            // The shared requestSender is given this record and a new UploadListener before the
            // request starts.
            requestSender.uploadListener = new UploadListener(this, updateRecord);
            requestSender.healthRecord = updateRecord;
            requestSender.startRequest(UPDATE_RECORD_REQUEST_ID, true);
            return;
        }

    }

    /**
     * The fallback exit used by most failure paths. It sends command "82" with bytes {0, 0, 1, 1}.
     * It sends nothing when commandSender is null, or when hybrid is enabled and usage is "1" or
     * "4".
     */
    public void sendReturnCmd() {
        if (commandSender != null) {
            if (DiagnoseFlow.getInstance().hybridEnabled && (usage.equalsIgnoreCase("1") || usage.equalsIgnoreCase("4"))) {
                return;
            }

            LogUtil.debug("lmorin", "*****************feedBackReturnCmd*****************");
            commandSender.send("82", new byte[]{0, 0, 1, 1});
        }
    }

    /**
     * Receives events from the web page. It shares usage, lastCmd, resultCallback and
     * completionCallback with the rest of the manager.
     */
    public DensoWebListener webListener = new DensoWebListener() {

        @Override
        public void onCheckInfo(boolean isChanged, String newUsage, boolean isSurpportHybrid) {
            LogUtil.info("lmorin", "检查信息 是否已经修改:" + isChanged
                    + " usage:" + newUsage + " mHealthUsage:" + usage);
            usage = newUsage;
            ResultCallback uploadCallback = null;
            if (isUsage0(usage)){
                LoadingDialog2.dismissProgress(appContext);
                LogUtil.debug("lmorin", "*****************feedBackCmd" + " 是否混动 isVelreVoSurposeHybrid："
                        + AppConfig.getBooleanConfig(DiagnoseConstants.DIAGNOSE_LIB_PATH, "DENSO_HV_SUP") + " isHYBRID:" + isSurpportHybrid);

                hybridFlag = false;
                // On a successful upload it sends "82" ending in 5 or 4 depending on hybridFlag.
                // On failure it falls back to sendReturnCmd.
                uploadCallback = new ResultCallback() {
                    @Override
                    public void onResult(boolean status) {
                        if (status) {
                            // hvFlag is used only for the log; the command below repeats the same
                            // choice inline.
                            byte hvFlag = (byte) (hybridFlag ? 5 : 4);
                            LogUtil.debug("lmorin", "*****************feedBackCmd" + " 是否混动：" + (hvFlag == 5));
                            commandSender.send("82", new byte[]{0, 0, 1,
                                    hybridFlag ? (byte) 5 : (byte) 4});
                        } else {
                            sendReturnCmd();
                        }
                    }
                };
            }

            uploadVehicleInfo(uploadCallback, newUsage);
        }

        @Override
        public void onStatus(int status) {
            if (status == 0) {
                if (resultCallback != null) {
                    resultCallback.onResult(true);
                }
            }
        }

        @Override
        public void onJsCommand(int cmd, String data) {
            LogUtil.info("lmorin", "处理DENSO WEB JS cmd:" + cmd);
            lastCmd = cmd;
            if (cmd == 2) {
                if (completionCallback != null && !MainActivity.isHomeMode) {
                    completionCallback.onRetry();
                } else if (MainActivity.isHomeMode) {
                    usage = "0";
                    openVehicleStatusCheck(false);
                }
            } else if (cmd == 3) {
                if (MainActivity.isHomeMode) {
                    sendReturnCmd();
                }
            } else if (cmd == 5) {
                if ("5".equalsIgnoreCase(data)) {
                    openUsageScreen("5", "");
                }
            } else if (cmd == 6 || cmd == 7) {
                if (resultCallback != null) {
                    resultCallback.onResult(true);
                }
            }
        }

        @Override
        public void onVehicleCheck(boolean result) {
            if (result) {
                openVehicleStatusCheck(false);
            } else {
                ToastUtils.showToast(appContext, appContext.getString(R.string.health_denso_check_failed));
                sendReturnCmd();
            }
        }

        @Override
        public void onMobileFinished(String inputMobile, String healthUsages) {
            LogUtil.info("lmorin", "setMobileFinished:" + inputMobile + " usage:" + healthUsages);
            if (isUsage0(healthUsages)) {
                if (!TextUtils.isEmpty(inputMobile)) {
                    mobile = inputMobile;
                    startDiagnose();
                } else {
                    ToastUtils.showToast(appContext, appContext.getString(R.string.health_register_mobile_failed));
                    sendReturnCmd();
                }
            } else {
                if (!TextUtils.isEmpty(inputMobile)) {
                    mobile = inputMobile;
                    checkNetworkAndLogin(healthUsages, resultCallback);
                } else {
                    if (resultCallback != null) {
                        resultCallback.onResult(false);
                    }
                    ToastUtils.showToast(appContext, appContext.getString(R.string.health_register_mobile_failed));
                }
            }
        }

        @Override
        public void onVehicleCheckFailed() {
            LogUtil.info("lmorin", "电装车辆检查信息失败 usage:" + usage);
            if (isUsage0(usage) || MainActivity.isHomeMode) {
                sendReturnCmd();
            } else {
                returnToHomePage((Activity) appContext);
            }
        }
    };

    /**
     * Finds the MainActivity, destroys its embedded diagnosis activity, clears the flow's cached
     * result, cache and session, and then opens the home page activity. If no MainActivity is
     * found, it does nothing at all.
     */
    public void returnToHomePage(Activity activity) {

        LogUtil.info("lmorin", "返回健康诊断首页 1 :" + activity.getClass().getName());
        // An embedded activity gives its parent MainActivity, and a MainActivity is used directly.
        // Otherwise the previous mainActivity, if any, is reused.
        if (activity instanceof BaseActivity) {
            Activity parent = activity.getParent();
            if (parent instanceof MainActivity) {
                mainActivity = (MainActivity) parent;
            }
        } else if (activity instanceof MainActivity) {
            mainActivity = (MainActivity) activity;
        }
        if (mainActivity != null) {
            mainActivity.getLocalActivityManager().destroyActivity(DiagnoseActivity.class.getSimpleName(), true);
            DiagnoseFlow.getInstance().searchResult = null;
            // Mobile and home URL are copied first because the manager returned by getInstance
            // below can be a different object, created after a clear().
            String pMobile = mobile;
            String pHomeUrl = homeUrl;
            Intent intent = new Intent(mainActivity, HealthXWalkActivity.class);
            intent.putExtra("isDensoHomePage", true);
            intent.putExtra("densoNewUiHomeUrl", homeUrl);
            intent.putExtra("mobile", mobile);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            DiagnoseFlow.getInstance().clearCache();
            DiagnoseFlow.getInstance().resetSession();

            // When this call creates a new manager, its constructor also makes mainActivity the
            // static appContext.
            HealthDiagManager manager = getInstance(mainActivity);
            manager.homeUrl = pHomeUrl;
            manager.usage = "101";
            manager.serialNo = PrefsHelper.getInstance(appContext).getString("serialNo");
            manager.mobile = pMobile;

            manager.requestSender = new RequestSender(appContext);
            if (manager.healthDataBuilder == null) {
                manager.healthDataBuilder = new HealthDataBuilder(appContext, manager.timestamp);
            }
            // An existing builder may still carry an older timestamp, so it is aligned with the
            // manager's.
            manager.healthDataBuilder.timestamp = manager.timestamp;
            mainActivity.startActivity(intent);
            mainActivity.refreshHome();
            LogUtil.info("lmorin", "返回健康诊断首页:" + homeUrl);
        }
    }

    /**
     * Shows the dialog only while the preference under key is true; the default is true. When the
     * checkbox with id 1 changes, its value is written under the same key. For example, once it is
     * stored false, later calls show nothing. The confirm button's own handler does nothing.
     */
    public void showDontAskAgainDialog(final String key, String keyInfo) {
        boolean isCheck = PrefsHelper.getInstance(appContext).getBoolean(key, true);
        if (isCheck) {
            confirmDialog = new ConfirmDialog(appContext,
                    appContext.getString(R.string.custom_diaglog_title),
                    keyInfo) {
                @Override
                public void onCheckChanged(int id, boolean value) {
                    if (id == 1) {
                        PrefsHelper.getInstance(context).putBoolean(key, value);
                    }
                }
            };

            confirmDialog.addButton(R.string.btn_confirm, true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            confirmDialog.show();
        }
    }

    /**
     * Puts together the extras for the web fragment. For usage "3" the record passed in is
     * replaced by a fresh type-1 record built after the VIN is applied. A record with the
     * new-homepage flag adds only that flag. Any other record adds its identifiers and overrides
     * the earlier "usage" extra with its own. start_flag is formatted with the yyyy-MM-dd HH:mm:ss
     * pattern.
     */
    public void openDensoWebPage(String allUsage, String strVinCode, HealthRecord record, boolean isSurpportHybrid) {
        Bundle bundle = new Bundle();
        bundle.putString("fragmentName", HealthDensoWebFragment.class.getName());
        bundle.putString("title", appContext.getString(R.string.health_btn_diagnose));
        bundle.putBoolean("show_denso_logo", isSurpportHybrid);
        bundle.putString("usage", allUsage);

        if (isUsage3(allUsage)) {
            healthDataBuilder.applyVin(strVinCode, timestamp);
            record = healthDataBuilder.buildRecord(1);
        }

        bundle.putString("web_denso_check_url", webUrl);

        if (record != null) {
            if (record.isNewHomePageLoginSuccessLogic()) {
                bundle.putBoolean("isNewHomePageLoginSuccessLogic", true);
            } else {
                bundle.putString("vin_code", record.getVin());
                bundle.putString("diag_id", record.getDiag_id());

                bundle.putString("usage", record.getUsage());
                bundle.putString("user_id", record.getUser_id());
                bundle.putString("token24", record.getToken24());
                bundle.putString("serial_no", record.getSerial_number());
                String time = AppUtils.formatTime(Integer.valueOf(record.getStart_flag()).intValue(), "yyyy-MM-dd HH:mm:ss");
                bundle.putString("diag_date", time);
            }
        }
        Class<?> clazz = useXWalk ? HealthXWalkActivity.class : HealthDiagnoseActivity.class;
        Intent intent = new Intent(appContext, clazz);
        // Unlike the other openers, this one sets no FLAG_ACTIVITY_NEW_TASK. Starting an activity
        // from a non-activity context without that flag fails on Android, so appContext must be an
        // activity here.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtras(bundle);
        appContext.startActivity(intent);
    }

    /**
     * A non-empty vinCode is applied to the builder, which is created first if needed.
     * openUsageScreen passes its response-data string in this argument.
     */
    public void openVehicleInfoCheck(String healthUsages, String vinCode, boolean show_denso_logo) {
        Bundle bundle = new Bundle();
        bundle.putString("fragmentName", HealthVehicleInfoCheckFragment.class.getName());
        bundle.putBoolean("show_denso_logo", show_denso_logo);

        bundle.putString("usage", healthUsages);
        if (!TextUtils.isEmpty(vinCode)) {
            if (healthDataBuilder == null) {
                healthDataBuilder = new HealthDataBuilder(appContext, timestamp);
            }
            healthDataBuilder.applyVin(vinCode, timestamp);
        }

        Intent intent = new Intent(appContext, HealthDiagnoseActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtras(bundle);
        appContext.startActivity(intent);
    }

    /**
     * Exact, case-insensitive match; null gives false. The same holds for the three checks below,
     * which match "3", "1" and "2".
     */
    public boolean isUsage0(String all) {
        return "0".equalsIgnoreCase(all);
    }

    public boolean isHybridFlag() {
        return hybridFlag;
    }

    public boolean isUsage3(String usages) {
        return "3".equalsIgnoreCase(usages);
    }

    public boolean isUsage1(String usagel) {
        return "1".equalsIgnoreCase(usagel);
    }

    public boolean isHybridUsage(String usagel) {
        return "2".equalsIgnoreCase(usagel);
    }

    /**
     * Request ids given to startRequest: the first for queued record uploads, the second for the
     * login check.
     */
    private static final int UPDATE_RECORD_REQUEST_ID = 8497;
    private static final int REQUEST_DENSO_CHECK_ID = 8498;

    /**
     * Returns at most the first 24 characters of the stored token. For example, a 30-character
     * token becomes its first 24, and a shorter one is returned unchanged.
     */
    public String getToken24() {
        //DENSO接口获取24位token
        String tocken = PrefsHelper.getInstance(appContext).getString("token");
        if (tocken.length() > 24) {
            tocken = tocken.substring(0, 24);
        }
        return tocken;
    }

    /**
     * Returns true only when exactly one fuel type was found, it matches one of the three hybrid
     * strings, and the hybrid config flag is on. An empty list or several fuels give false, so the
     * result depends on the engine query having finished.
     */
    public boolean isHybridSupported() {
        boolean isSurpportHybrid = AppConfig.getBooleanConfig(DiagnoseConstants.DIAGNOSE_LIB_PATH, "DENSO_HV_SUP");
        if (fuelList.size() == 1) {
            String fuel = fuelList.get(0);
            if (appContext.getString(R.string.health_hybrid_2).equals(fuel)
                    || appContext.getString(R.string.health_hybrid).equalsIgnoreCase(fuel)
                    || appContext.getString(R.string.health_hybrid_3).equals(fuel)) {
                return isSurpportHybrid;
            }
        }
        return false;
    }

    /**
     * Takes the builder's current vehicle info as the fallback. When the diagnosis flow has its
     * own info, that info replaces the builder's and any empty field is filled from the fallback.
     * Then exactly one found fuel may set the fuel string, and the first found engine sets the
     * engine. healthDataBuilder must be set.
     */
    public VehicleInfo buildVehicleInfo() {
        HealthDataBuilder builder = healthDataBuilder;
        VehicleInfo oldInfo = builder.vehicleInfo;
        String tester = "";
        String mileage;
        String gearbox;
        String year;
        String month;
        String plate;
        int fuelType;
        String fuelTypeString;
        if (oldInfo != null) {
            tester = oldInfo.getInput_tester();
            mileage = oldInfo.getMileage();
            gearbox = oldInfo.getInput_gearbox();
            year = oldInfo.getYear();
            month = oldInfo.getInput_month();
            plate = oldInfo.getPlate();
            fuelType = oldInfo.getFuel_type();
            fuelTypeString = oldInfo.get_fuel_type_string();
        } else {
            // With no earlier info, fuel type is -1 and every text field is empty.
            fuelType = -1;
            mileage = "";
            gearbox = "";
            year = "";
            month = "";
            plate = "";
            fuelTypeString = "";
        }
        // 诊断流程中的车辆信息优先，空缺项用原有输入补全
        if (DiagnoseFlow.getInstance().getVehicleInfo() != null) {
            builder.vehicleInfo = DiagnoseFlow.getInstance().getVehicleInfo();
            if (CommonUtils.isEmpty(builder.vehicleInfo.getInput_tester())) {
                builder.vehicleInfo.setInput_tester(tester);
            }
            if (CommonUtils.isEmpty(builder.vehicleInfo.getMileage())) {
                builder.vehicleInfo.setMileage(mileage);
            }
            if (CommonUtils.isEmpty(builder.vehicleInfo.getInput_gearbox())) {
                builder.vehicleInfo.setInput_gearbox(gearbox);
                builder.vehicleInfo.setTransmission(gearbox);
            }
            if (CommonUtils.isEmpty(builder.vehicleInfo.getYear())) {
                builder.vehicleInfo.setYear(year);
            }
            if (CommonUtils.isEmpty(builder.vehicleInfo.getInput_month())) {
                builder.vehicleInfo.setInput_month(month);
            }
            // Plate works the other way: a non-empty earlier plate wins. For example, an earlier
            // "A" and a flow value "B" give "A"; an empty earlier plate keeps "B".
            if (!CommonUtils.isEmpty(plate)) {
                builder.vehicleInfo.setPlate(plate);
            }
            // Fuel type and its string always come from the earlier info, even when the flow
            // supplied them.
            builder.vehicleInfo.setFuel_type(fuelType);
            builder.vehicleInfo.set_fuel_type_string(fuelTypeString);
        }
        VehicleInfo info = builder.vehicleInfo;
        if (fuelList.size() == 1) {
            String fuel = fuelList.get(0);
            if (appContext.getString(R.string.health_hybrid_2).equals(fuel)
                    || appContext.getString(R.string.health_hybrid).equalsIgnoreCase(fuel)
                    || appContext.getString(R.string.health_gasoline).equals(fuel)
                    || appContext.getString(R.string.health_hybrid_3).equals(fuel)) {
                // Both hybrid_2 and hybrid_3 are normalised to the health_hybrid text. A plain
                // hybrid or gasoline match is kept as found.
                info.set_fuel_type_string(appContext.getString(R.string.health_hybrid_2).equals(fuel)
                        || appContext.getString(R.string.health_hybrid_3).equals(fuel)
                        ? appContext.getString(R.string.health_hybrid) : fuel);
            }
        }
        // Only the first entry is used, in the order the query reply listed the models.
        if (engineList.size() > 0 && !TextUtils.isEmpty(engineList.get(0))) {
            info.setEngine(engineList.get(0));
        }
        return info;
    }

    /**
     * With lastCmd 7, it logs in with usage "102" and, on success, opens the usage screen for "2"
     * with the response data. With 6, it gives the shared instance a new timestamp and opens the
     * home URL. Any other value does nothing.
     */
    public void onAiResultForNewUI(Activity activity, String newuiHomeUrl, final String airesponseData) {
        LogUtil.info("lmorin", "dealAIResultForNewUI:" + lastCmd);
        if (7 == lastCmd) {
            checkNetworkAndLogin("102", new BoolCallback() {
                @Override
                public void onResult(boolean status) {
                    if (status) {
                        openUsageScreen("2", airesponseData);
                    }
                }
            });
        } else if (6 == lastCmd) {
            instance.updateTimestamp();
            AppUtils.openPage(activity, "", newuiHomeUrl, 1);
        }
    }

    /**
     * The logo is shown only for usage "5".
     */
    public void openUsageScreen(String usage, String airesponseData) {
        openVehicleInfoCheck(usage, airesponseData, "5".equalsIgnoreCase(usage));
    }

    /**
     * Inner class, so its replies write straight into the outer engineList and fuelList.
     */
    public class EngineInfoQuery extends QueryTask {

        public EngineInfoQuery(Context context) {
            super(context);
        }

        /**
         * The URL is the resolved template plus "vin=<vin>&keyName=vehicleInternetVin&sign=" and
         * the md5 of the resolved key followed by the VIN. For vin ABC, the signature is md5(key +
         * "ABC").
         */
        public void queryByVin(String vin) {
            String urlTemlate = SignUtils.resolve(ServerEnv.ServerUrls.vehicleUrl);
            String vehicleInternetVinKey = SignUtils.resolve(ServerEnv.ServerUrls.signKey);
            String url = urlTemlate + "vin=" + vin + "&keyName=vehicleInternetVin";
            url += "&sign=" + CommonUtils.md5(vehicleInternetVinKey + vin);
            query(url, 4369);
        }

        @Override
        public void onEngineQueryResult(boolean success, String response, int errorCode) {
            if (success) {
                LogUtil.info("lmorin", "LY查询结果:" + response);
                Gson gson = new Gson();
                EngineQueryResponse queryResponse = gson.fromJson(response, EngineQueryResponse.class);
                if (queryResponse != null) {
                    List<EngineQueryResponse.EngineQueryItem> responses = queryResponse.getData();
                    if (responses != null) {
                        for (EngineQueryResponse.EngineQueryItem item : responses) {
                            if (!TextUtils.isEmpty(item.getEngineModel()) && !engineList.contains(item.getEngineModel())) {
                                engineList.add(item.getEngineModel());
                            }
                            if (!TextUtils.isEmpty(item.getFDJXH()) && !engineList.contains(item.getFDJXH())) {
                                engineList.add(item.getFDJXH());
                            }
                            if (!TextUtils.isEmpty(item.getRYLX()) && !fuelList.contains(item.getRYLX())) {
                                fuelList.add(item.getRYLX());
                            }
                        }
                        LogUtil.info("lmorin", "LY查询结果 engineList:" + engineList);
                        LogUtil.info("lmorin", "LY查询结果 fuelList:" + fuelList);
                    }
                }

            }
        }
    }

    /**
     * Cleared on each loadVehicleEngineInfo and read by isHybridSupported and buildVehicleInfo.
     */
    public ArrayList<String> engineList = new ArrayList<>();
    public ArrayList<String> fuelList = new ArrayList<>();

    /**
     * The lists are cleared before the query, so anything that reads them before the reply arrives
     * sees them empty.
     */
    public void loadVehicleEngineInfo(String vin) {
        this.vin = vin;
        if (engineQuery == null) {
            engineQuery = new EngineInfoQuery(appContext);
        }
        engineList.clear();
        fuelList.clear();
        engineQuery.queryByVin(vin);
    }

    /**
     * Maps the four help buttons to the showQrHelp types: button 1 to 2 (check), 2 to 0
     * (diagnose), 3 to 1 (repair) and 4 to 3 (history).
     */
    public View.OnClickListener helpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_help_btn1:
                    requestQrInfo("2");
                    break;
                case R.id.tv_help_btn2:
                    requestQrInfo("0");
                    break;
                case R.id.tv_help_btn3:
                    requestQrInfo("1");
                    break;
                case R.id.tv_help_btn4:
                    requestQrInfo("3");
                    break;
            }
        }
    };

    /**
     * Uses a new RequestSender for every check, so an earlier request's listener is not reused. A
     * reply with data updates the builder's timestamp and webUrl, then branches on the reply code
     * and the usage. A reply without data, or a failed request, answers the diagnostic side for
     * usage "0" and reports false for other usages. callback may be null only for usage "0", whose
     * paths never call it.
     */
    public final void requestDensoCheck(final String allUsage, final BoolCallback callback) {
        requestSender = new RequestSender(appContext);
        RequestSender.RequestCallback requestCallback = new RequestSender.RequestCallback() {
            @Override
            public void onSuccess(DensoResponse response) {
                LoadingDialog2.dismiss(appContext);
                DensoData data = response.getData();
                if (data != null) {
                    // Only usage "2" starts a new timestamp, so only it gets a new diagnosis id.
                    if (isHybridUsage(allUsage)) {
                        LogUtil.info("lmorin", "-----电子检点 更新diag_id---------");
                        updateTimestamp();
                    }
                    if (healthDataBuilder == null) {
                        healthDataBuilder = new HealthDataBuilder(appContext, timestamp);
                    }
                    healthDataBuilder.timestamp = timestamp;
                    webUrl = data.getData();
                    // Code "0" takes the success path; any other code takes the fallback path
                    // below.
                    if ("0".equals(data.getCode())) {
                        LogUtil.info("lmorin", "DENSO 验证成功 msg:" + data.getMsg() + " url:" + data.getData());
                        // Usage "0" opens the status check when hybrid is enabled and the vehicle
                        // info screen otherwise, with the logo requested.
                        if (isUsage0(allUsage)) {
                            if(DiagnoseFlow.getInstance().hybridEnabled){
                                openVehicleStatusCheck(true);
                            }else {
                                openVehicleInfoFragment(true);
                            }
                            checkUrl = data.getData();
                        } else if ("5".equalsIgnoreCase(allUsage)) {
                            // Kept as resultCallback so that later web events (status 0 or
                            // commands 6 and 7) can report back.
                            resultCallback = callback;
                            webCheckUrl = data.getData();
                            openDensoWeb(webCheckUrl);
                        } else if ("101".equalsIgnoreCase(allUsage)) {
                            //新首页自己能登录成功，直接调界面
                            resultCallback = callback;
                            // The reply URL becomes homeUrl. The record carries only the
                            // new-homepage flag, so openDensoWebPage adds no other fields.
                            homeUrl = webUrl;
                            HealthRecord record = new HealthRecord();
                            record.setNewHomePageLoginSuccessLogic(true);
                            openDiagWithData(allUsage, record);
                        }else if ("100".equalsIgnoreCase(allUsage) && !TextUtils.isEmpty(data.getData())) {
                            try {
                                helpJson = new JSONObject(data.getData());
                                LogUtil.info("lmorin", "-----电装帮助信息：" + helpJson.toString());
                                callback.onResult(true);
                            } catch (Exception e) {
                                ToastUtils.showErrorToast(appContext, appContext.getString(R.string.health_help_err_tip));
                                callback.onResult(false);
                                e.printStackTrace();
                            }
                        } else {
                            // Usages with no branch of their own, for example "7" or "102", just
                            // report success.
                            callback.onResult(true);
                        }
                    } else {
                        LogUtil.info("lmorin", "DENSO 验证失败 msg:" + data.getMsg() + " url:" + data.getData());
                        // On a failing code, usage "5" opens the web page without a record; other
                        // usages open it through openDiagWithData.
                        if ("5".equalsIgnoreCase(allUsage)) {
                            openDensoWebPage(allUsage, "", null, false);
                        } else {
                            openDiagWithData(allUsage, (HealthRecord) null);
                        }
                    }
                } else {
                    ToastUtils.showErrorToast(appContext, appContext.getString(R.string.health_denso_check_failed));
                    if (isUsage0(allUsage)) {
                        sendReturnCmd();
                    } else {
                        callback.onResult(false);
                    }
                }
            }

            @Override
            public void onFailure() {
                LoadingDialog2.dismiss(appContext);
                ToastUtils.showErrorToast(appContext, appContext.getString(R.string.health_denso_check_failed));
                if (isUsage0(allUsage)) {
                    sendReturnCmd();
                } else {
                    callback.onResult(false);
                }
            }
        };
        // Fields are copied from the manager when the call is made, so later changes do not affect
        // this request.
        requestSender.serialNo = serialNo;
        requestSender.mobile = mobile;
        requestSender.usage = allUsage;
        requestSender.requestCallback = requestCallback;
        requestSender.vin = vin;
        requestSender.startRequest(REQUEST_DENSO_CHECK_ID, true);
    }

    /**
     * Stores the usage and the saved serial number and shows a loading dialog, which
     * requestDensoCheck's replies dismiss. With no stored mobile it asks the binding service
     * first. If that fails, it keeps the callback as resultCallback and opens the phone binding
     * screen, so that onMobileFinished can continue the flow.
     */
    public final void checkDensoLogin(final String all, final BoolCallback callback) {
        usage = all;
        serialNo = PrefsHelper.getInstance(appContext).getString("serialNo");
        LogUtil.info("lmorin", "densoAILoginCheck SN:" + serialNo + " usage:" + all);
        LoadingDialog2.show(appContext, appContext.getString(R.string.health_user_info_checking), false);
        if (!TextUtils.isEmpty(mobile)) {
            requestDensoCheck(all, callback);
        } else {
            MobileBindManager bindingManager = new MobileBindManager(appContext);
            bindingManager.callback = new DiagCallbackListener() {
                @Override
                public void onSuccess(Bundle data) {
                    mobile = data.getString("mobile");
                    requestDensoCheck(all, callback);
                }

                @Override
                public void onFailed(int errorId) {
                    resultCallback = callback;
                    LoadingDialog2.dismiss(appContext);
                    mobile = "";
                    Bundle bundle = new Bundle();
                    bundle.putString("fragmentName", ChangePhoneFragment.class.getName());
                    bundle.putString("title", appContext.getString(R.string.mine_but_binding_mobile_phone));
                    bundle.putString("health_usage", all);
                    Intent intent = new Intent(appContext, HealthDiagnoseActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtras(bundle);
                    appContext.startActivity(intent);
                }
            };
            bindingManager.startRequest(8961, true);
        }
    }

    /**
     * With no network, it shows a toast and never calls the callback. When ensureLoggedIn returns
     * false, nothing happens here either.
     */
    public void checkNetworkAndLogin(String usage, BoolCallback callback) {
        if (NetworkUtils.isNetworkAvailable(appContext)) {
            if(DtcSearchHelper.ensureLoggedIn(appContext, 1)) {
                checkDensoLogin(usage, callback);
            }
        } else {
            ToastUtils.showToast(appContext, appContext.getString(R.string.network));
        }
    }

    /**
     * Converts milliseconds to whole seconds by integer division; for example, 1,234,567 ms gives
     * 1,234.
     */
    public void updateTimestamp() {
        timestamp = System.currentTimeMillis() / 1000;
        if (healthDataBuilder != null) {
            healthDataBuilder.timestamp = timestamp;
        }
    }

    public CompletionCallback completionCallback = null;
    /**
     * resultCallback is set by requestDensoCheck for "5" and "101" and by a failed phone binding,
     * and webListener reports to it.
     */
    public BoolCallback resultCallback = null;

    /**
     * Starts usage "0" with no callback. Every failure answers the diagnostic side; a missing
     * network also shows a toast.
     */
    public void startDiagnose() {
        if (NetworkUtils.isNetworkAvailable(appContext)) {
            if(DtcSearchHelper.ensureLoggedIn(appContext, 1)) {
                checkDensoLogin("0", null);
            }else{
                sendReturnCmd();
            }
        } else {
            sendReturnCmd();
            ToastUtils.showToast(appContext, appContext.getString(R.string.network));
        }
    }

    /**
     * The layout must contain all four button ids.
     */
    public void bindHelpButtons(View layout) {
        layout.findViewById(R.id.tv_help_btn1).setOnClickListener(helpClickListener);
        layout.findViewById(R.id.tv_help_btn2).setOnClickListener(helpClickListener);
        layout.findViewById(R.id.tv_help_btn3).setOnClickListener(helpClickListener);
        layout.findViewById(R.id.tv_help_btn4).setOnClickListener(helpClickListener);
    }

    public void showNotSupportMessage() {
        showConfirmDialog(R.string.health_diagnose_not_support_message, new ActionCallback() {
            @Override
            public void onConfirm() {
                sendReturnCmd();
            }
        });
    }

    /**
     * Confirming calls onFailed(0). A null callback only closes the dialog.
     */
    public void showNotSupportDiag(final CommonCallback callback) {
        showConfirmDialog(R.string.health_not_support_diag, new ActionCallback() {
                    @Override
                    public void onConfirm() {
                        if (callback != null) {
                            callback.onFailed(0);
                        }
                    }
                }
        );

    }

    /**
     * The logo request is turned off when hybrid is enabled; for example, showWeb true with hybrid
     * enabled gives false.
     */
    public final void openVehicleStatusCheck(boolean showWeb) {
        boolean isShowWeb = showWeb;
        if (isShowWeb && DiagnoseFlow.getInstance().hybridEnabled) {
            isShowWeb = false;
        }

        Bundle bundle = new Bundle();
        bundle.putString("fragmentName", HealthVehicleStatusCheckFragment.class.getName());
        bundle.putBoolean("show_denso_logo", isShowWeb);
        Intent intent = new Intent(appContext, HealthDiagnoseActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtras(bundle);
        appContext.startActivity(intent);
    }

    /**
     * Shows the logo unless hybrid is enabled.
     */
    public final void openDiagWithData(String usage, HealthRecord record) {
        boolean isShowWeb = true;
        if (DiagnoseFlow.getInstance().hybridEnabled) {
            isShowWeb = false;
        }
        openDensoWebPage(usage, "", record, isShowWeb);
    }

    public final void openVehicleInfoFragment(boolean showWeb) {
        boolean isShowWeb = showWeb;
        if (isShowWeb && DiagnoseFlow.getInstance().hybridEnabled) {
            isShowWeb = false;
        }

        Bundle bundle = new Bundle();
        bundle.putString("fragmentName", HealthVehicleInfoFragment.class.getName());
        bundle.putBoolean("show_denso_logo", isShowWeb);
        Intent intent = new Intent(appContext, HealthDiagnoseActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtras(bundle);
        appContext.startActivity(intent);
    }

    /**
     * First step of a two-upload chain. The type-1 record is sent here; UploadCallback then sends
     * the type-3 record and DataCallback handles that reply, with callback and usage passed along.
     * healthDataBuilder must be set.
     */
    public final void uploadVehicleInfo(ResultCallback callback, String usage) {
        UploadCallback uploadCallback = new UploadCallback(this, callback, usage);
        LoadingDialog2.showProgress(appContext, appContext.getString(R.string.health_upload_vehicle_info), false);
        if (requestSender == null)
            requestSender = new RequestSender(appContext);
        requestSender.uploadRecord(healthDataBuilder.buildRecord(1), uploadCallback);
    }

    /**
     * Always uses usage "5" and no logo.
     */
    public final void openDensoWeb(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("fragmentName", HealthDensoWebFragment.class.getName());
        bundle.putString("title", appContext.getString(R.string.health_btn_diagnose));
        bundle.putBoolean("show_denso_logo", false);
        bundle.putString("usage", "5");
        bundle.putString("web_denso_check_url", url);
        Class<?> clazz = useXWalk ? HealthXWalkActivity.class : HealthDiagnoseActivity.class;
        Intent intent = new Intent(appContext, clazz);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtras(bundle);
        appContext.startActivity(intent);
    }

    /**
     * With a record, the report screen gets its identifiers and formatted date; without one, it
     * gets isDemoReport false. Both set isReportShow.
     */
    public final void openHealthReport(String url, HealthRecord record) {
        Bundle bundle = new Bundle();
        bundle.putString("fragmentName", HealthReportShowFragment.class.getName());
        bundle.putString("title", appContext.getString(R.string.health_btn_diagnose_report));
        bundle.putString("web_denso_report_url", url);
        if (record != null) {
            LogUtil.info("lmorin", "-openHealthReport--url:" + url + " vin:" + record.getVin()
                    + " serialNo:" + record.getSerial_number() + " diag_id:" + record.getDiag_id());
            bundle.putString("web_denso_report_vin", record.getVin());
            bundle.putString("web_denso_report_sn", record.getSerial_number());
            bundle.putString("web_denso_report_diag_id", record.getDiag_id());
            bundle.putString("token24", record.getToken24());
            bundle.putString("user_id", record.getUser_id());
            bundle.putString("diag_date", AppUtils.formatTime(Integer.valueOf(record.getStart_flag()).intValue(), "yyyy-MM-dd HH:mm:ss"));
        } else {
            bundle.putBoolean("isDemoReport", false);
        }
        bundle.putBoolean("isReportShow", true);
        Class<?> clazz = useXWalk ? HealthXWalkActivity.class : HealthDiagnoseActivity.class;
        Intent intent = new Intent(appContext, clazz);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtras(bundle);
        appContext.startActivity(intent);
    }

    /**
     * Uses the cached help JSON when it is present. Otherwise it logs in with usage "100", and
     * that reply fills helpJson. type is parsed as an integer, and helpClickListener passes only
     * "0" to "3".
     */
    public final void requestQrInfo(String type) {
        LogUtil.info("lmorin", "requestQRInfomation:" + type);
        if (helpJson != null) {
            showQrHelp(Integer.valueOf(type));
        } else {
            checkNetworkAndLogin("100", new BoolCallback() {
                @Override
                public void onResult(boolean status) {
                    LogUtil.info("lmorin", "requestQRInfomation status:" + type);
                    // The callback runs on failure as well, so the check is whether helpJson was
                    // filled, not status.
                    if (helpJson != null) {
                        showQrHelp(Integer.valueOf(type));
                    } else {
                        LogUtil.info("lmorin", "densoHelpJsonObject == null:" + type);
                    }
                }

            });

        }
    }

    /**
     * Picks the URL and comment for the type; for example, type 3 reads history_url and
     * history_url_comment. An unknown type leaves the URL empty and shows the error toast. A
     * missing key makes org.json throw JSONException, which shows the same toast.
     */
    public final void showQrHelp(int type) {
        try {
            qrDialog = new QrDialog(appContext);
            String qrUrl = "";
            String qrInfo = appContext.getString(R.string.health_qr_tip);
            String qrButName = "";
            switch (type) {
                case 0:
                    qrUrl = helpJson.getString("diag_url");
                    qrInfo = helpJson.getString("diag_url_comment");
                    qrButName = appContext.getString(R.string.health_btn_health_diagnose);
                    break;
                case 1:
                    qrUrl = helpJson.getString("repaircase_url");
                    qrInfo = helpJson.getString("repaircase_url_comment");
                    qrButName = appContext.getString(R.string.health_btn_repair);
                    break;
                case 2:
                    qrUrl = helpJson.getString("check_url");
                    qrInfo = helpJson.getString("check_url_comment");
                    qrButName = appContext.getString(R.string.health_btn_quick_diagnose);
                    break;
                case 3:
                    qrUrl = helpJson.getString("history_url");
                    qrInfo = helpJson.getString("history_url_comment");
                    qrButName = appContext.getString(R.string.health_btn_daily_record);
                    break;
            }

            if (!TextUtils.isEmpty(qrUrl)) {
                qrDialog.setShowLogo(true);
                qrDialog.setContent(qrButName, qrInfo, qrUrl, R.drawable.denso_qr_logo);
                qrDialog.show();
            } else {
                ToastUtils.showErrorToast(appContext, appContext.getString(R.string.health_help_err_tip));
            }

        } catch (JSONException e) {
            ToastUtils.showErrorToast(appContext, appContext.getString(R.string.health_help_err_tip));
            e.printStackTrace();
        }
    }

    /** Leaves the still-open diagnosis and goes back to the health check's entry page. */
    public void returnToUsageUi(DiagnoseActivity diagnoseActivity) {
        returnToHomePage(diagnoseActivity);
    }
}
