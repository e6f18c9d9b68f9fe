/*
 * Registers a diagnostic device's dealer code with a remote report service and then authorizes the
 * device, running each network step as a numbered request through runTask. The code given to
 * runTask picks a branch in doInBackground for the background work and the matching branch in
 * onSuccess for the result. Authorization chains four steps: load soft info, build the diag info,
 * authorize, and on success upload any pending log records. Registration starts either from a
 * dealer-code input dialog, which sends a JSON post, or, for passenger cars, from a form that
 * sends a multipart post with a file. Steps share state through the public fields, and outcomes
 * are stored as PrefsHelper flags and dealer codes and reported through the RegisterResultListener
 * callback.
 */
package app.vds.register;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.renvenix.diagnosemodule.utils.AndroidToLan;
import com.renvenix.x431.diag.R;

import app.adas.diag.AdasPaths;
import app.adas.diag.AppUtils;
import app.adas.diag.AppVersionHelper;
import app.adas.diag.NetworkUtils;
import app.launch.pro.utils.file.AdasFileIo;
import app.chery.report.upgrade.RegisterDialogBase;
import app.chery.report.upgrade.RegisterFormActivity;
import app.diag.dtc.DtcSearchHelper;
import app.core.pro.widget.dialog.BaseDialog;
import app.core.pro.widget.dialog.ConfirmDialog;
import app.core.pro.widget.dialog.ErpInputDialog;
import app.core.pro.widget.dialog.LoadingDialog2;
import app.core.pro.widget.dialog.MessageDialog;
import app.network.sign.SignUtils;
import home.presenter.base.AsyncTaskBase;
import app.core.pro.widget.dialog.DeviceInfoBuilder;
import home.presenter.base.ErpCodeStore;
import app.adas.diag.StringUtils;
import app.core.base.prefs.PrefsHelper;
import app.core.base.net.http.RequestException;
import app.core.base.net.http.RequestParams;
import app.base.util.HashCoder;
import app.core.common.util.LogUtil;
import app.core.common.util.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class RegisterPresenter extends AsyncTaskBase {
    private static final String TAG = StringUtils.newBuilder("HZS").append(RegisterPresenter.class.getSimpleName()).toString();
    /**
     * Request codes passed to runTask; each names a branch in both doInBackground and onSuccess,
     * so a new step needs a distinct value and a case in both switches.
     */
    private static final int REQUEST_LOAD_INFO = 102;
    private static final int REQUEST_REGISTER = 100;
    private static final int REQUEST_AUTHORIZE = 101;
    private static final int REQUEST_UPLOAD_LOGGER = 104;
    private static final int REQUEST_LOAD_DIAG_INFO = 105;
    private static final int REQUEST_REGISTER_NEW = 106;

    /**
     * Client used for every background request; the constructor creates it with the presenter's
     * context.
     */
    public ReportApiClient service;
    /**
     * Receives register, authorize and cancel outcomes; every use is null-checked, so it may be
     * left unset.
     */
    public RegisterResultListener callback;
    /**
     * Device data sent for authorization; taken from DiagInfoCache by serial number or built in
     * the REQUEST_LOAD_DIAG_INFO step.
     */
    public DiagInfo diagInfo;
    /**
     * Passenger-car registration form; the form's cancel listener and the confirm button after a
     * new registration both dismiss it, so it must be set before REQUEST_REGISTER_NEW completes.
     */
    public RegisterFormActivity erpDialog;
    /**
     * Serial number that keys the diag info cache and the serial-scoped authenticate flag;
     * REQUEST_REGISTER falls back to the stored serialNo preference when it is empty.
     */
    public String serialNo;
    /**
     * Dealer code currently in use: set by the input dialog, the form or startRegister, then
     * posted at registration and written to erp.txt after authorization.
     */
    public String dealerCode;
    /**
     * Result of REQUEST_LOAD_INFO, read by REQUEST_LOAD_DIAG_INFO; its fields are copied only when
     * its code is "0".
     */
    public SoftInfoResponse softInfo;
    /**
     * Form values for REQUEST_REGISTER_NEW; filePaths must hold at least one entry, because only
     * the first is read.
     */
    public RegisterInfo registerParams;
    /**
     * Pending log records keyed by record key, captured at authorization; REQUEST_UPLOAD_LOGGER
     * iterates it, so it must be filled before that step runs.
     */
    public Map<String, String> infoMap;
    public RegisterDialogBase registerDialog;

    public RegisterPresenter(Context context) {
        super(context);
        service = new ReportApiClient(context);
    }

    /**
     * Static accessors for the presenter's context, used by the anonymous listeners below; all
     * three return the same value.
     */
    public static Context getHostContext(RegisterPresenter presenter) {
        return presenter.context;
    }

    public static Context getHostContext3(RegisterPresenter presenter) {
        return presenter.context;
    }

    public static Context getHostContext2(RegisterPresenter presenter) {
        return presenter.context;
    }

    /**
     * A cached DiagInfo for this serial skips straight to REQUEST_AUTHORIZE; otherwise
     * REQUEST_LOAD_INFO starts the chain of load info, build diag info, then authorize.
     */
    public void loadDiagInfo(String serialNo) {
        this.serialNo = serialNo;
        DiagInfo info = DiagInfoCache.getInstance().cache.get(this.serialNo);
        this.diagInfo = info;
        runTask(info != null ? REQUEST_AUTHORIZE : REQUEST_LOAD_INFO);
    }


    /**
     * 认证
     *
     * @param content
     * @param tips
     */
    public void authenticate(final Context mContext, String content, String tips) {
        // Passenger cars register through a form with a file upload; other vehicles type a dealer
        // code into an input dialog.
        if (ReportConfig.passengerCar) {
            // The explanatory dialog appears unless the show-register-tips preference was stored
            // as false; when it is skipped, the flow ends at once as a cancellation.
            if (PrefsHelper.getInstance(mContext).getBoolean("CHERY_IS_SHOW_REGISTER_TIPS", true)) {
                BaseDialog noRegisterInfoDialog = new ConfirmDialog(mContext, R.string.feedback_information_prompt, R.string.chery_vds_no_register_tips) {
                    @Override
                    public void onOptionChanged(int id, boolean isChecked) {
                        // Only option ids 1 and 2 write their checked state into the preference
                        // read above.
                        if (id == 1 || id == 2) {
                            PrefsHelper.getInstance(mContext).putBoolean("CHERY_IS_SHOW_REGISTER_TIPS", isChecked);
                        }
                    }
                };
                noRegisterInfoDialog.setPositiveButton(R.string.btn_confirm, true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The form listener keeps dealerCode in step with the form: edits update
                        // it, getDealerCode reads it back, and submit stores the whole form before
                        // starting REQUEST_REGISTER_NEW.
                        RegisterFormActivity.DialogListener listener = new RegisterFormActivity.DialogListener() {
                            @Override
                            public void onSubmit(RegisterInfo info) {
                                registerParams = info;
                                dealerCode = info.dealerCode;
                                runTask(REQUEST_REGISTER_NEW);
                                // This loading dialog stays up until the REQUEST_REGISTER_NEW
                                // branch of onSuccess dismisses it.
                                LoadingDialog2.show(context, R.string.chery_vds_registerting);
                            }

                            @Override
                            public void onDealerCodeChanged(String newDealerCode) {
                                dealerCode = newDealerCode;
                            }

                            @Override
                            public String getDealerCode() {
                                return dealerCode;
                            }

                            @Override
                            public void onCancel() {
                                // Cancelling the form clears the generic authenticate flag and
                                // reports onCancel, the same as declining the tips dialog.
                                erpDialog.dismiss();
                                PrefsHelper.getInstance(getHostContext2(RegisterPresenter.this)).putBoolean("CHERY_AUTHENTICATE_RESULT", false);
                                if (callback != null) {
                                    callback.onCancel();
                                }
                            }
                        };
                        // The form opens pre-filled with the current dealerCode; it is kept in
                        // erpDialog so the new-registration result handler can dismiss it later.
                        erpDialog = new RegisterFormActivity(mContext, dealerCode);
                        erpDialog.sessionListener = listener;
                        erpDialog.registerSession = new RegisterDialogHolder(RegisterPresenter.this).session;
                        registerDialog = erpDialog;
                        registerDialog.show();
                    }
                });
                noRegisterInfoDialog.setNegativeButton(R.string.btn_canlce, true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PrefsHelper.getInstance(getHostContext3(RegisterPresenter.this)).putBoolean("CHERY_AUTHENTICATE_RESULT", false);
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                });
                noRegisterInfoDialog.show();
            } else {
                // With tips turned off, the flow ends as a cancellation without showing anything.
                PrefsHelper.getInstance(context).putBoolean("CHERY_AUTHENTICATE_RESULT", false);
                if (callback != null) {
                    callback.onCancel();
                }
            }
        } else {
            // Cancel in this dialog clears the generic authenticate flag and calls onCancel; only
            // onInput (OK) starts a registration.
            ErpInputDialog dialog = new ErpInputDialog(mContext, content, "") {
                @Override
                public void onCancel(String introduce) {
                    dismiss();
                    PrefsHelper.getInstance(context).putBoolean("CHERY_AUTHENTICATE_RESULT", false);
                    if (callback != null) {
                        callback.onCancel();
                    }
                }

                @Override
                public void onInput(String text) {
                    // Empty input and a missing network each keep the dialog open with a toast;
                    // neither starts a request.
                    if (TextUtils.isEmpty(text)) {
                        ToastUtils.showToast(context, R.string.login_input_erp);
                        return;
                    }
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        ToastUtils.showToast(context, R.string.common_network_unavailable);
                        return;
                    }
                    // dealerCode has to be stored before runTask, because REQUEST_REGISTER reads
                    // it in the background.
                    dealerCode = text;
                    runTask(REQUEST_REGISTER);
                    dismiss();
                    LoadingDialog2.show(context, R.string.chery_vds_registerting);
                }
            };
            if (dialog.tipView != null) {
                dialog.tipView.setVisibility(View.VISIBLE);
                dialog.tipView.setText(tips);
            }
            // Input is capped at five characters, and the watcher below removes characters in the
            // CJK Unified Ideographs range U+4E00 to U+9FFF after each edit.
            dialog.inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
            dialog.inputView.setHint(R.string.chery_erp_input_hint);
            dialog.inputView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (editable.length() > 0) {
                        for (int i = 0; i < editable.length(); i++) {
                            char tempChar = editable.charAt(i);
                            //中文不能输入
                            if (tempChar >= 0x4E00 && tempChar <= 0x9fff) {
                                // Deleting shortens the text in place, so the loop bound is read
                                // again from editable on each pass.
                                editable.delete(i, i + 1);
                            }
                        }
                    }
                }
            });
            dialog.inputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            // Touching outside the dialog does not close it, so the user leaves only through
            // confirm or a successful input.
            dialog.setCancelOnTouchOutside(false);
            dialog.show();

        }


    }

    /**
     * Runs the background work for a request code and returns its result to onSuccess; a code
     * without a case returns null.
     */
    @Override
    public Object doInBackground(int requestCode) throws RequestException {
        Object response = null;
        switch (requestCode) {
            case REQUEST_REGISTER:
                // An empty serial falls back to the stored serialNo preference, for example when
                // startRegister was given an empty value.
                if (TextUtils.isEmpty(serialNo)) {
                    serialNo = PrefsHelper.getInstance(context).getString("serialNo");
                }
                service.prepareRequest();
                // The body is built from alternating key/value pairs, giving SerialCode and then
                // DealerCode.
                String registerParamsJson = ReportJsonUtil.buildJson(new Object[]{"SerialCode", serialNo, "DealerCode", dealerCode});
                // Title and request body go into the REGISTER step of the flash report before the
                // post, so the report keeps them even when the post fails.
                DtcSearchHelper.flashReport.getCheryFlashProcessBean("REGISTER").setProcessTitle(service.context.getResources().getString(R.string.chery_report_process_register));
                DtcSearchHelper.flashReport.getCheryFlashProcessBean("REGISTER").setRequestParams(registerParamsJson);
                ReportLogger.getInstance(service.context).log(ReportApiClient.TAG, "registerToVds..params=" + registerParamsJson, false);
                response = (BaseResponse) service.doPost(ReportConfig.registerUrl, registerParamsJson, BaseResponse.class, true, false, "REGISTER");
                break;
            case REQUEST_AUTHORIZE:
                // Pending log records are captured before authorizing, so onSuccess can upload
                // them only after authorization succeeds.
                infoMap = ReportLogger.getInstance(context).getRecords();
                if (diagInfo != null) {
                    // The dealer code sent here comes from ReportConfig.dealerCode, which a
                    // successful registration sets, not from this presenter's dealerCode field.
                    diagInfo.setDealerCode(ReportConfig.dealerCode);
                }
                response = service.authorizeFromVds(diagInfo);
                break;
            case REQUEST_UPLOAD_LOGGER:
                // Each record is uploaded on its own, and only a response code of "1" clears it,
                // so a record whose upload fails stays stored.
                for (Map.Entry<String, String> entry : infoMap.entrySet()) {
                    BaseResponse result = service.uploadRecord(entry.getValue(), entry.getKey());
                    if (result != null && "1".equals(result.getCode())) {
                        ReportLogger.getInstance(context).clearRecord(entry.getKey());
                    }
                }
                break;
            case REQUEST_LOAD_INFO:
                String userId = PrefsHelper.getInstance(service.context).getString("user_id");
                String token = PrefsHelper.getInstance(service.context).getString("token");
                // The query carries the user id, the serial, the current language id with the EN
                // id as default, and a sign value hashed from the serial followed by the stored
                // token.
                String url = SignUtils.buildUrl("https://diag-service.example/rest/syscode/getDiagInfo.json", "cc", userId,
                        "serialNo", serialNo, "lan", String.valueOf(AndroidToLan.getLanId(AppUtils.getLanguage())),
                        "defaultLan", String.valueOf(AndroidToLan.getLanId("EN")), "sign", HashCoder.hash(serialNo + token));
                ReportLogger.getInstance(service.context).log(ReportApiClient.TAG, "getSoftInfo..url=" + url, false);
                response = (SoftInfoResponse) service.doGet(url, SoftInfoResponse.class, false, false, "");
                break;
            case REQUEST_LOAD_DIAG_INFO:
                // The new DiagInfo is cached under the serial before it is filled, so the values
                // set below are what a later loadDiagInfo for this serial authorizes with,
                // skipping this load.
                diagInfo = DiagInfoCache.getInstance().cache.get(serialNo);
                if (diagInfo == null) {
                    diagInfo = new DiagInfo();
                    DiagInfoCache.getInstance().cache.put(serialNo, diagInfo);

                }
                // This endpoint reports success as "0", while the other requests here use "1". On
                // any other code, or a null softInfo, the dates and detail stay as they were and
                // the chain still goes on to authorization.
                if (softInfo != null && "0".equals(softInfo.getCode())) {
                    diagInfo.setHardWarePurDate(softInfo.getHardWarePurDate());
                    diagInfo.setRegistrationDate(softInfo.getRegistrationDate());
                    List<DiagInfoItem> infos = softInfo.getInfos();
                    diagInfo.setDetail(ReportJsonUtil.buildDetailJson(infos, context));
                }
                // Serial, dealer code, app version and lower-computer version are refreshed on
                // every pass, whether the DiagInfo came from the cache or was just created.
                diagInfo.setSerialCode(serialNo);
                diagInfo.setDealerCode(ReportConfig.dealerCode);
                diagInfo.setAppSoftWareVer(AppVersionHelper.getInstance(context).getVersion(context.getPackageName()));
                diagInfo.setLowerComputerVer(AppVersionHelper.getInstance(context).getLowerVersion(serialNo));
                response = diagInfo;
                break;
            case REQUEST_REGISTER_NEW:
                service.prepareRequest();
                // Only the first file path is sent.
                String filePath = registerParams.filePaths.get(0);
                ReportLogger.getInstance(service.context).log(ReportApiClient.TAG, StringUtils.newBuilder("registerToVdsNew..params=").append(registerParams.toString()).toString(), false);
                try {
                    File file = new File(filePath);
                    // A missing file skips the post and leaves response null, which onSuccess
                    // reports as a failed registration.
                    if (file.exists()) {
                        // The stored cookie preference goes with the upload as a CookieHeader.
                        String cookie = PrefsHelper.getInstance(service.context).getString("CHERY_TEST_COKIE");
                        RequestParams requestParams = new RequestParams(null);
                        requestParams.addFile("file", file, "");
                        requestParams.addParam("SerialCode", registerParams.serialCode);
                        requestParams.addParam("DealerCode", registerParams.dealerCode);
                        requestParams.addParam("Name", registerParams.name);
                        requestParams.addParam("Phone", registerParams.phone);
                        Header[] headers = {new CookieHeader(service, cookie)};
                        // The multipart body holds the file under "file" plus the serial, dealer
                        // code, name and phone from the form.
                        String body = service.httpClient.postMultipart(ReportConfig.registerNewUrl, requestParams, headers);
                        ReportLogger.getInstance(service.context).log(ReportApiClient.TAG, "registerToVdsNew..response..--body=" + body, false);
                        response = (BaseResponse) service.parseResponse(body, BaseResponse.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        return response;
    }

    /**
     * Handles each result and chains the next step: LOAD_INFO leads to LOAD_DIAG_INFO, then
     * AUTHORIZE, then UPLOAD_LOGGER when records are pending.
     */
    @Override
    public void onSuccess(int requestCode, Object response) {
        switch (requestCode) {
            case REQUEST_REGISTER:
                BaseResponse baseResponse = (BaseResponse) response;
                // Without a callback the REGISTER result is dropped entirely, including the
                // preference and report updates below.
                if (callback != null) {
                    if (baseResponse != null) {
                        // On code "1" the serial-scoped flag is set and the dealer code becomes
                        // ReportConfig.dealerCode. It is also stored as the login code if none was
                        // stored yet, and under the passenger or commercial key according to
                        // ReportConfig.passengerCar.
                        if ("1".equals(baseResponse.getCode())) {//serial_no+key
                            PrefsHelper.getInstance(context).putBoolean(serialNo + "CHERY_AUTHENTICATE_RESULT", true);
                            ReportConfig.dealerCode = dealerCode;
                            if (TextUtils.isEmpty(PrefsHelper.getInstance(context).getString("ERP_SERVICE_STATION_CODE_LOGIN"))) {
                                PrefsHelper.getInstance(context).putString("ERP_SERVICE_STATION_CODE_LOGIN", dealerCode);
                            }
                            if (ReportConfig.passengerCar) {
                                PrefsHelper.getInstance(context).putString("PASSENGER_CAR_ERP", dealerCode);
                            } else {
                                PrefsHelper.getInstance(context).putString("COMMERCIAL_CAR_ERP", dealerCode);
                            }
                            DtcSearchHelper.flashReport.setReportErp(dealerCode);
                            DtcSearchHelper.flashReport.getCheryFlashProcessBean("REGISTER").setRequestResult(context.getResources().getString(R.string.register_ok));
                            // Registration callback codes: 0 success, 2 unknown station code, 3
                            // device already registered (saved as registered but reported as not
                            // successful), 6 any other server message, -1 no response.
                            callback.onRegisterResult(true, 0, baseResponse.getMessage());
                            // A registered device is authorized next.
                            loadDiagInfo(serialNo);
                        } else {
                            PrefsHelper.getInstance(context).putBoolean(serialNo + "CHERY_AUTHENTICATE_RESULT", false);
                            // The exact server message text picks the branch, so the two literals
                            // compared here must match the server's wording character for
                            // character.
                            if ("服务站ERP信息不存在".equals(baseResponse.getMessage())) {
                                callback.onRegisterResult(false, 2, baseResponse.getMessage());
                                DtcSearchHelper.flashReport.getCheryFlashProcessBean("REGISTER").setRequestResult(context.getResources().getString(R.string.chery_vds_register_new_failed_erp_error));
                                // An unknown station code: the station registers, or another code is entered.
                                authenticate(context, context.getString(R.string.common_title_tips), context.getString(R.string.chery_vds_register_new_failed_erp_error));
                            } else if ("已存在诊断仪信息".equals(baseResponse.getMessage())) {
                                // This branch saves the dealer code and sets the serial-scoped
                                // flag exactly as the success branch does.
                                ReportConfig.dealerCode = dealerCode;
                                if (TextUtils.isEmpty(PrefsHelper.getInstance(context).getString("ERP_SERVICE_STATION_CODE_LOGIN"))) {
                                    PrefsHelper.getInstance(context).putString("ERP_SERVICE_STATION_CODE_LOGIN", dealerCode);
                                }
                                if (ReportConfig.passengerCar) {
                                    PrefsHelper.getInstance(context).putString("PASSENGER_CAR_ERP", dealerCode);
                                } else {
                                    PrefsHelper.getInstance(context).putString("COMMERCIAL_CAR_ERP", dealerCode);
                                }
                                PrefsHelper.getInstance(context).putBoolean(serialNo + "CHERY_AUTHENTICATE_RESULT", true);
                                DtcSearchHelper.flashReport.getCheryFlashProcessBean("REGISTER").setRequestResult(context.getResources().getString(R.string.register_ok));
                                callback.onRegisterResult(false, 3, baseResponse.getMessage());
                                loadDiagInfo(serialNo);
                            } else {
                                DtcSearchHelper.flashReport.getCheryFlashProcessBean("REGISTER").setRequestResult(context.getResources().getString(R.string.register_fail) + baseResponse.getMessage());
                                // This path clears the generic flag, while the two branches above
                                // only touch the serial-scoped flag.
                                PrefsHelper.getInstance(context).putBoolean("CHERY_AUTHENTICATE_RESULT", false);
                                callback.onRegisterResult(false, 6, baseResponse.getMessage());
                            }
                        }
                    } else {
                        // No response clears three flags: the generic one, the serial-scoped one
                        // and one scoped to the stored login user name.
                        PrefsHelper.getInstance(context).putBoolean("CHERY_AUTHENTICATE_RESULT", false);
                        PrefsHelper.getInstance(context).putBoolean(serialNo + "CHERY_AUTHENTICATE_RESULT", false);
                        PrefsHelper.getInstance(context).putBoolean(PrefsHelper.getInstance(context).getString("login_username") + "CHERY_AUTHENTICATE_RESULT", false);
                        DtcSearchHelper.flashReport.getCheryFlashProcessBean("REGISTER").setRequestResult(context.getResources().getString(R.string.chery_vds_register_new_failed_service_error));
                        callback.onRegisterResult(false, -1, "");
                    }
                }
                break;
            case REQUEST_AUTHORIZE:
                AuthResponse authResponse = (AuthResponse) response;
                if (callback != null) {

                    if (authResponse != null) {
                        // On code "1" the generic flag is set and onAuthorizeResult(true, 7) is
                        // called before the security token is saved and erp.txt is written.
                        if ("1".equals(authResponse.getCode())) {
                            PrefsHelper.getInstance(context).putBoolean("CHERY_AUTHENTICATE_RESULT", true);
                            callback.onAuthorizeResult(true, 7, authResponse.getMessage());
                            PrefsHelper.getInstance(context).putString("CHERY_TEST_TOKEN", authResponse.getSecurityToken());
                            // The directory comes from the stored serialNo preference rather than
                            // from the serialNo field.
                            String path = AdasPaths.getSerialDir(context, PrefsHelper.getInstance(context).getString("serialNo")) + "/erp.txt";
                            File mFile = new File(path);
                            // A failure to create the file is only printed, and writeToFile is
                            // still called.
                            if (!mFile.exists()) {
                                try {
                                    mFile.createNewFile();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            AdasFileIo.writeToFile(dealerCode, path, false);
                            // The upload runs only when records exist, because
                            // REQUEST_UPLOAD_LOGGER iterates infoMap.
                            if (infoMap != null && infoMap.size() > 0) {
                                runTask(REQUEST_UPLOAD_LOGGER);
                            }
                            DtcSearchHelper.flashReport.getCheryFlashProcessBean("AUTHENTICATION").setRequestResult(context.getResources().getString(R.string.chery_vds_authenticate_success));
                        } else {
                            PrefsHelper.getInstance(context).putBoolean("CHERY_AUTHENTICATE_RESULT", false);
                            String message = "";
                            // Two known refusal reasons map to string resources. Any other reason
                            // is wrapped in full-width brackets when AppUtils.shouldShowReason()
                            // allows, so reason "X" becomes "（X）", and an empty reason leaves the
                            // message empty; otherwise a fixed resource message is used.
                            if ("服务站欠费，请尽快续费".equals(authResponse.getReason())) {
                                message = context.getString(R.string.chery_vds_station_arrears);
                            } else if ("已取消合作关系".equals(authResponse.getReason())) {
                                message = context.getString(R.string.chery_vds_partnership_cancelled);
                            } else {
                                if (AppUtils.shouldShowReason()) {
                                    String reason = authResponse.getReason();
                                    if (!TextUtils.isEmpty(reason)) {
                                        message = StringUtils.join("（", reason, "）");
                                    }
                                } else {
                                    message = context.getString(R.string.chery_vds_contact_admi);
                                }
                            }

                            // authorizationStatus picks the callback: "1" gives code 8 with the
                            // built message; "-1" gives code 9 with the raw reason plus a dialog
                            // whose confirm calls onCancel; anything else gives -1 with the raw
                            // reason.
                            if ("1".equals(authResponse.getAuthorizationStatus())) {
                                callback.onAuthorizeResult(false, 8, message);
                            } else if ("-1".equals(authResponse.getAuthorizationStatus())) {
                                callback.onAuthorizeResult(false, 9, authResponse.getReason());
                                showConfirmDialog(context, context.getString(R.string.common_title_tips), context.getString(R.string.chery_vds_authenticate_fail_invalid, message));
                            } else {
                                callback.onAuthorizeResult(false, -1, authResponse.getReason());
                            }
                            // The report text joins the failure label and the message with a
                            // colon, so an empty message leaves a trailing colon.
                            DtcSearchHelper.flashReport.getCheryFlashProcessBean("AUTHENTICATION").setRequestResult(context.getResources().getString(R.string.chery_vds_authenticate_fail) + ":" + message);
                        }

                    } else {
                        // A null response is recorded as a server error, clears the generic flag
                        // and reports code -1.
                        DtcSearchHelper.flashReport.getCheryFlashProcessBean("AUTHENTICATION").setRequestResult(context.getResources().getString(R.string.chery_vds_authenticate_fail) + ":" + context.getResources().getString(R.string.chery_vds_server_error));
                        PrefsHelper.getInstance(context).putBoolean("CHERY_AUTHENTICATE_RESULT", false);
                        callback.onAuthorizeResult(false, -1, "");
                    }
                }
                break;
            case REQUEST_LOAD_INFO:
                // The response is stored even when null; REQUEST_LOAD_DIAG_INFO checks it before
                // use, so authorization always follows.
                softInfo = (SoftInfoResponse) response;
                runTask(REQUEST_LOAD_DIAG_INFO);
                break;
            case REQUEST_LOAD_DIAG_INFO:
                runTask(REQUEST_AUTHORIZE);
                break;
            case REQUEST_REGISTER_NEW:
                // The loading dialog shown on submit is closed before any outcome appears.
                LoadingDialog2.dismiss(context);
                BaseResponse result = (BaseResponse) response;
                // An already-registered message is accepted the same as code "1".
                if (result != null &&
                        ("1".equals(result.getCode()) || "已存在诊断仪信息".equals(result.getMessage()))) {
                    ReportConfig.dealerCode = dealerCode;
                    if (TextUtils.isEmpty(PrefsHelper.getInstance(context).getString("ERP_SERVICE_STATION_CODE_LOGIN"))) {
                        PrefsHelper.getInstance(context).putString("ERP_SERVICE_STATION_CODE_LOGIN", dealerCode);
                    }
                    if (ReportConfig.passengerCar) {
                        PrefsHelper.getInstance(context).putString("PASSENGER_CAR_ERP", dealerCode);
                    } else {
                        PrefsHelper.getInstance(context).putString("COMMERCIAL_CAR_ERP", dealerCode);
                    }
                    PrefsHelper.getInstance(context).putBoolean(serialNo + "CHERY_AUTHENTICATE_RESULT", true);
                    // The confirm button clears the generic authenticate flag, closes the form and
                    // calls onCancel, so a new registration ends with onCancel rather than a
                    // register or authorize callback.
                    BaseDialog confirmDialog = new MessageDialog(context, R.string.common_title_tips, R.string.chery_vds_register_new_success_tips, false);
                    confirmDialog.setPositiveButton(com.renvenix.location.R.string.confirm, true, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PrefsHelper.getInstance(getHostContext(RegisterPresenter.this)).putBoolean("CHERY_AUTHENTICATE_RESULT", false);
                            erpDialog.dismiss();
                            if (callback != null) {
                                callback.onCancel();
                            }
                        }
                    });
                    confirmDialog.show();
                } else if (result != null &&
                        "服务站ERP信息不存在".equals(result.getMessage())) {
                    // The form is not dismissed on either failure toast.
                    ToastUtils.showToast(context, context.getResources().getString(R.string.erp_register_error));
                } else {
                    ToastUtils.showToast(context, R.string.chery_vds_register_new_failed_tips);
                }
                break;
        }

    }

    /**
     * Prefers the dealerCode field; when it is empty, returns the stored login code only for a
     * logged-in device, and null otherwise.
     */
    public String getErpCode() {
        if (TextUtils.isEmpty(dealerCode)) {
            if (DeviceInfoBuilder.isLoggedIn(context)) {
                return PrefsHelper.getInstance(context).getString("ERP_SERVICE_STATION_CODE_LOGIN");
            } else {
                return null;
            }
        } else {
            return dealerCode;
        }
    }

    /**
     * Splits the comma-separated code string stored for userName and drops empty pieces, so
     * "A1,,B2" yields [A1, B2]; an unknown user yields an empty list.
     */
    public ArrayList<String> getErpCodeList(String userName) {
        ErpCodeStore erpCodeStore = new ErpCodeStore();
        HashMap<String, String> erpCodeMap = erpCodeStore.loadCodes();

        ArrayList<String> erpCodes = new ArrayList<>();
        String urls = erpCodeMap.get(userName);
        if (!TextUtils.isEmpty(urls)) {
            String[] urlsArray = urls.split(",");
            for (String url : urlsArray) {
                if (!TextUtils.isEmpty(url)) {
                    erpCodes.add(url);
                }
            }
        }
        return erpCodes;
    }


    /**
     * Adds or removes a dealer code in the per-user comma-separated string, then writes the whole
     * map back as JSON.
     */
    public void saveErpCode(Context context, String userName, String erpStationCode, boolean isAdd) {
        ErpCodeStore erpCodeStore = new ErpCodeStore();
        HashMap<String, String> erpCodeMap = erpCodeStore.loadCodes();

        String urls = erpCodeMap.get(userName);
        if (isAdd) {
            // Adding also records the code as the current one, under a key built from the stored
            // login user name rather than from userName.
            PrefsHelper.getInstance(context).putString("erp_service_station_code" + PrefsHelper.getInstance(context).getString("login_username"), erpStationCode);

            if (TextUtils.isEmpty(urls)) {
                erpCodeMap.put(userName, erpStationCode);
            } else {
                // The code is appended only if the string does not already contain it; adding B2
                // to "A1" gives "A1,B2".
                if (!urls.contains(erpStationCode)) {
                    erpCodeMap.put(userName, urls + "," + erpStationCode);
                }
            }
        } else {
            if (!TextUtils.isEmpty(urls)) {
                if (urls.contains(erpStationCode)) {
                    String newUrls;
                    // A leading code is removed without its comma, so removing A1 from "A1,B2"
                    // leaves ",B2", which getErpCodeList still reads as [B2]. A later code is
                    // removed together with its preceding comma, so removing B2 leaves "A1".
                    if (urls.startsWith(erpStationCode)) {
                        newUrls = urls.replace(erpStationCode, "");
                    } else {
                        newUrls = urls.replace("," + erpStationCode, "");
                    }
                    erpCodeMap.put(userName, newUrls);
                }
            }
            // Removal clears the current-code preference for userName only when it equals the
            // removed code.
            String erpCode = PrefsHelper.getInstance(context).getString("erp_service_station_code" + userName);
            if (erpStationCode.equals(erpCode)) {
                PrefsHelper.getInstance(context).putString("erp_service_station_code" + userName, "");
            }
        }
        // Errors from serializing or writing the map are printed and not rethrown.
        try {
            LogUtil.print("devlog register_onsuccess_erp", erpCodeMap);
            String erpCodeJson = erpCodeStore.toJson(erpCodeMap);
            LogUtil.print("devlog register_onsuccess_erp", erpCodeJson);
            erpCodeStore.saveToFile(erpCodeStore.filePath, erpCodeJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the same dealer-code dialog as the commercial branch of authenticate, plus a tips view
     * whose checkbox state is stored under the ERP-not-login-tips key when the user cancels.
     */
    public void showErpLoginTips(final Context mContext, String content, String tips) {
        // Inflated with the presenter's context and no parent, so its layout params are set
        // explicitly below.
        final View tipsView = LayoutInflater.from(context).inflate(R.layout.layout_show_me_tips, null);
        ErpInputDialog dialog = new ErpInputDialog(mContext, content, "") {
            @Override
            public void onCancel(String introduce) {
                dismiss();
                CheckBox cbTip = (CheckBox) tipsView.findViewById(R.id.cb_tip);
                boolean isTips = cbTip.isChecked();
                PrefsHelper.getInstance(mContext).putBoolean("CHERY_IS_SHOW_ERP_NOT_LOGIN_TIPS", isTips);

                PrefsHelper.getInstance(context).putBoolean("CHERY_AUTHENTICATE_RESULT", false);
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onInput(String text) {
                if (TextUtils.isEmpty(text)) {
                    ToastUtils.showToast(context, R.string.login_input_erp);
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.showToast(context, R.string.common_network_unavailable);
                    return;
                }
                dealerCode = text;
                runTask(REQUEST_REGISTER);
                dismiss();
                LoadingDialog2.show(context, R.string.chery_vds_registerting);
            }
        };
        tipsView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The tips view is attached only when the dialog's content layout is a LinearLayout;
        // onCancel reads its checkbox either way.
        if (dialog.contentLayout != null && dialog.contentLayout instanceof LinearLayout) {
            LinearLayout linearLayout = (LinearLayout) dialog.contentLayout;
            linearLayout.addView(tipsView);
        }
        if (dialog.tipView != null) {
            dialog.tipView.setVisibility(View.VISIBLE);
            dialog.tipView.setText(tips);
        }

        // Same five-character cap and ideograph removal as the input dialog in authenticate.
        dialog.inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        dialog.inputView.setHint(R.string.chery_erp_input_hint);
        dialog.inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    for (int i = 0; i < editable.length(); i++) {
                        char tempChar = editable.charAt(i);
                        //中文不能输入
                        if (tempChar >= 0x4E00 && tempChar <= 0x9fff) {

                            editable.delete(i, i + 1);
                        }
                    }

                }
            }
        });
        dialog.inputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        dialog.setCancelOnTouchOutside(false);
        dialog.show();
    }


    /**
     * Shows a message whose confirm button calls onCancel; onSuccess uses it after an
     * authorization status of "-1".
     */
    public void showConfirmDialog(Context context, String title, String message) {
        BaseDialog confirmDialog = new MessageDialog(context, title, message, false);
        confirmDialog.setPositiveButton(R.string.btn_confirm, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        confirmDialog.show();
    }

    /**
     * Registers without any dialog: stores the serial and code and starts REQUEST_REGISTER, with
     * no network check and no loading dialog, unlike the dialog paths.
     */
    public void startRegister(String serialNo, String erpStationCode) {
        this.serialNo = serialNo;
        dealerCode = erpStationCode;
        runTask(REQUEST_REGISTER);
    }

    /** Ties a registration form to this presenter: the form's buttons reach it through session.owner.presenter. */
    public static class RegisterDialogHolder {
        public final RegisterPresenter presenter;
        public final FormSession session;

        public RegisterDialogHolder(RegisterPresenter presenter) {
            this.presenter = presenter;
            this.session = new FormSession(this);
        }

        /** The form's session: its owner holds the presenter. */
        public static class FormSession implements RegisterFormActivity.RegisterSession {
            public final RegisterDialogHolder owner;

            public FormSession(RegisterDialogHolder owner) {
                this.owner = owner;
            }
        }
    }
}
