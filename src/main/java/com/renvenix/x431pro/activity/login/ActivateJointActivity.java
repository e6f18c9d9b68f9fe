/*
 * Runs the connector activation screen: the user enters a 12-character serial number and a
 * verification code, and the activity sends an activation request, then queries the product's
 * registration date, then optionally runs a registration-date check before moving on to
 * RegisterFinishActivity. Each stage is a request id (2301, 2302, 2303) passed to
 * showBottomButton; the same id selects the work in doInBackground and the handling in onSuccess
 * or onFailure, and a successful stage starts the next one. The stages share the input fields, the
 * location fields and the preferences, which hold the stored serial numbers and the login state.
 * When GDApplication.captchaActivation is set, the inputs start disabled, a captcha panel is shown
 * and the code length grows to 12.
 */
package com.renvenix.x431pro.activity.login;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.utils.db.SerialNumberDao;
import com.renvenix.x431pro.widget.captcha.Captcha;

import app.util.CommonUtils;
import app.core.base.prefs.PrefsHelper;
import app.core.base.net.http.RequestException;
import app.core.common.util.LogUtil;
import app.core.common.util.ToastUtils;
import app.core.location.GpsChecker;
import app.core.location.model.GpsPoint;
import app.core.record.store.RegDateStore;
import app.core.pro.ui.regdate.check.RegDateChecker;
import app.core.pro.ui.regdate.check.RegDateUtils;
import app.core.pro.ui.activate.StatusReporter;
import app.core.pro.ui.activate.VerifyCodeEditorListener;
import app.core.pro.ui.activate.VerifyCodeTextWatcher;
import app.core.pro.ui.activate.SkipClickListener;
import app.core.pro.ui.activate.VerifyCodeClickListener;
import app.core.pro.ui.activate.SerialTextWatcher;
import app.core.pro.ui.activate.CaptchaListener;
import app.diag.dtc.DtcSearchHelper;
import app.platform.main.ui.smartlink.launch.SmartLinkChecker;
import app.caricon.CarIconLoader;
import shared.core.app.listener.ItemClickListener2;
import app.core.pro.net.connector.action.VwKeyService;
import app.core.pro.net.connector.model.ProductRegDate;
import app.core.pro.net.connector.model.RegDateResponse;
import app.core.pro.net.response.ActivateResponse;
import app.core.pro.net.account.AccountSaver;
import app.adas.diag.AppConfig;
import app.adas.diag.AppUtils;
import app.adas.diag.StringUtils;
import app.core.pro.util.serial.SerialItem;
import app.core.pro.util.serial.db.SerialDataManager;
import app.launch.pro.utils.file.AdasFileIo;
import app.core.pro.widget.dialog.LoadingDialog2;
import app.core.pro.widget.dialog.MessageDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Activate Connector
 * 
 */
public class ActivateJointActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Holds the login state, user id, vendor code and every stored serial number ("serialNo",
     * "carSerialNo", "heavydutySerialNo", "carAndHeavydutySerialNo") that activation reads and
     * rewrites.
     */
    public PrefsHelper mPreferences;
    public SerialNumberDao serialNumberDao;
    /**
     * Service that sends the activation requests
     **/
    public VwKeyService mService;

    public TextView mSkipTextView;
    /**
     * Serial number input box
     **/
    public EditText mSerialNumber;
    /**
     * Verification code input box
     **/
    public EditText mVerifyCode;
    public View mNormalLayout;
    public View mVertifyLayout;
    /**
     * Activate the button
     **/
    public Button mActiveButton;
    public TextView mVeryfiCodeTextView;
    /**
     * Starts as the stored "serialNo" and is replaced by the entered serial when the activation
     * request runs; goToRegisterFinish passes this value on.
     */
    public String savedSerialNo;
    /**
     * The default is replaced in onCreate by the "venderCode" preference, which is then sent with
     * the activation request.
     */
    public String venderCode = "86X";

    /**
     * Values entered by the user
     **/
    public String inputSerialNo;
    public String inputVerifyCode;
    /**
     * Rebuilt after each successful activation from the serial table, keeping only car, heavy-duty
     * or combined serials.
     */
    public List<SerialItem> matchedSerialNumbers;// list of all matched serial numbers
    public List<SerialItem> allSerialNumbers;// list of all serial numbers

    /**
     * Set from the "FromRegister" extra; when it is true, leaving with the back key sends the
     * "broadcast_no_connector" broadcast.
     */
    public boolean fromRegister;

    public boolean isSerialValid;

    /**
     * Minimum code length for the focus hint; onCreate raises it to fullVerifyCodeLength (12) in
     * captcha mode.
     */
    public int verifyCodeLength = 8;
    public int fullVerifyCodeLength = 12;
    public String registCodeTips;
    public RegDateChecker regDateChecker;
    public Captcha captcha;
    public String userName;
    public String password;
    public boolean isCaptchaShown;
    /**
     * Both stay 0 until a location arrives, and doInBackground treats 0/0 as having no fix yet.
     */
    public double longitude;
    public double latitude;
    public String locationAddress;

    /**
     * Non-cancelable dialog whose confirm button leads to the finish screen, so the user always
     * leaves this screen through it.
     */
    public final void showErrorDialog() {
        MessageDialog alertDialog = new MessageDialog(ActivateJointActivity.this);

        alertDialog.messageView.setText(R.string.haynespro_empty);
        alertDialog.setCancelable(false);
        alertDialog.setConfirmButton(R.string.btn_confirm, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToRegisterFinish();
            }
        });
        alertDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // HD Pro products use their own layout; both layouts must provide every view id looked up
        // below.
        setContentView(AppUtils.isHdPro(context) ? R.layout.layout_activate_joint_hdpro : R.layout.layout_activate_joint);
        if (GDApplication.newSessionMode)
            hideNewSessionIcons();
        registCodeTips = getString(R.string.connector_registcode_tips);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            fromRegister = bundle.getBoolean("FromRegister", false);
            userName = bundle.getString("UserName", "");
            password = bundle.getString("PassWord", "");
        }
        mService = new VwKeyService(this);
        mPreferences = PrefsHelper.getInstance(context);
        venderCode = mPreferences.get("venderCode");

        setTitle(R.string.user_guide_register);
        // With a print step the four-step progress panel replaces the three-step one, and the
        // second step label is renamed.
        if (CommonUtils.hasPrintStep()) {
            TextView step2 = (TextView) findViewById(R.id.tv_step2);
            if (CommonUtils.hasPrintStep()) {
                step2.setText(R.string.regist_print_info);
            }
            findViewById(R.id.progressPanelContainer_3steps).setVisibility(View.GONE);
            findViewById(R.id.progressPanelContainer_4steps).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.progressPanelContainer_3steps).setVisibility(View.VISIBLE);
            findViewById(R.id.progressPanelContainer_4steps).setVisibility(View.GONE);
        }
        // The general image replaces both tip areas; otherwise the newer tip text and images are
        // used only when SmartLink is supported and the new code tip is on.
        if (AppUtils.showGeneralImage(this) || AppUtils.isGeneralImageProduct(context)) {
            findViewById(R.id.ll_normal_active_tip).setVisibility(View.GONE);
            findViewById(R.id.tv_active_tip).setVisibility(View.GONE);
            findViewById(R.id.general_image).setVisibility(View.VISIBLE);
        } else {
            if (SmartLinkChecker.isSupported(context) && AppUtils.isNewCodeTip()) {
                ((TextView) contentView.findViewById(R.id.tv_active_tip)).setText(R.string.connector_explanation_new);
                ((TextView) contentView.findViewById(R.id.tv_envelope)).setVisibility(View.VISIBLE);
                ((TextView) contentView.findViewById(R.id.tv_device)).setVisibility(View.VISIBLE);
                ((ImageView) contentView.findViewById(R.id.iv_code_detail_1)).setImageResource(R.drawable.serial_number_code_detail_2);
                ((ImageView) contentView.findViewById(R.id.iv_code_detail_2)).setImageResource(R.drawable.serial_number_code_detail_device);
            } else {
                findViewById(R.id.ll_normal_active_tip).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_active_tip).setVisibility(View.VISIBLE);
                findViewById(R.id.general_image).setVisibility(View.GONE);
            }
        }

        mSerialNumber = (EditText) findViewById(R.id.edit_serianumber);
        mVerifyCode = (EditText) findViewById(R.id.edit_verify_dcode);
        // Captcha mode accepts any text up to 12 characters instead of the layout's default input
        // type and length.
        if (GDApplication.captchaActivation) {
            verifyCodeLength = fullVerifyCodeLength;
            mVerifyCode.setInputType(InputType.TYPE_CLASS_TEXT);
            mVerifyCode.setFilters(new InputFilter[] { new InputFilter.LengthFilter(verifyCodeLength) });
            // Rewrites every "8" in the tip text as the new length, so the hint shows 12 instead
            // of 8.
            registCodeTips = registCodeTips.replace("8", verifyCodeLength + "");
        }
        mActiveButton = (Button) findViewById(R.id.btn_activate);
        mSkipTextView = (TextView) findViewById(R.id.text_skip);
        // The skip link is hidden if skipping is not allowed, DtcSearchHelper is active, or the
        // application hides it.
        if (!AppUtils.isSkipAllowed(context) || DtcSearchHelper.isActive(context) || GDApplication.hideActivateSkip) {
            mSkipTextView.setVisibility(View.GONE);
        }
        mVeryfiCodeTextView = (TextView) findViewById(R.id.tv_veryficode);

        // Read before any activation so that goToRegisterFinish has a serial to pass even if
        // activation never runs.
        savedSerialNo = mPreferences.get("serialNo");
        serialNumberDao = SerialDataManager.getInstance(context).daoSession.serialNumberDao;
        List<String> serials = AdasFileIo.listNames(AppConfig.getDataPath());
        if (serials != null) {
            serials.size();
        }
        mSkipTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mSkipTextView.getPaint().setAntiAlias(true);// Remove jagged
        // Font
        mSkipTextView.setOnClickListener(new SkipClickListener(this));
        mActiveButton.setOnClickListener(this);
        mVeryfiCodeTextView.setOnClickListener(new VerifyCodeClickListener(this));
        mVerifyCode.setOnFocusChangeListener(this);
        mVerifyCode.setOnEditorActionListener(new VerifyCodeEditorListener(this));
        mSerialNumber.addTextChangedListener(new SerialTextWatcher(this));
        mVerifyCode.addTextChangedListener(new VerifyCodeTextWatcher(this));
        mNormalLayout = contentView.findViewById(R.id.layout_normal);
        mVertifyLayout = contentView.findViewById(R.id.layout_vertify);
        captcha = (Captcha) contentView.findViewById(R.id.captcha);
        // In captcha mode both fields start disabled and the captcha panel replaces the normal
        // layout; CaptchaListener receives the captcha callbacks.
        if (GDApplication.captchaActivation) {
            mSerialNumber.setEnabled(false);
            mVerifyCode.setEnabled(false);
            mVertifyLayout.setVisibility(View.VISIBLE);
            mNormalLayout.setVisibility(View.GONE);
            captcha.setCaptchaListener(new CaptchaListener(this));
        }
        setMenuClickListener(new ItemClickListener2() {
            @Override
            public void onItemClick(int id, View v) {
                ActivateJointActivity.this.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            }
        });
        // The location arrives asynchronously; a failure leaves the coordinates at 0 so that
        // doInBackground falls back to the last known fix.
        GpsChecker.getInstance().requestLocation(context, 3, new GpsChecker.LocationListener() {

            @Override
            public void onFailed() {

            }

            @Override
            public void onLocation(GpsPoint gpsPoint) {
                if (gpsPoint != null) {
                    LogUtil.log("msp", "locationInfo:" + gpsPoint.toString());
                    longitude = gpsPoint.getLon();
                    latitude = gpsPoint.getLat();
                    locationAddress = gpsPoint.getLocationAddress();
                }
            }

        });
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.layout_regist_step);
        CommonUtils.initSteps(context, linearLayout, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs for each finished request; for ids 2301 and 2302 the response holds the server result,
     * for 2303 it holds the integer returned by regDateChecker.check().
     */
    @Override
    public void onSuccess(int what, Object response) {
        switch (what) {
        case 2301:
            if (response != null) {
                ActivateResponse result = (ActivateResponse) response;
                // Success path: updates DtcSearchHelper, saves the account with auto-login on,
                // reports status 502, stores the new serial, and then starts the registration-date
                // query.
                if (isSuccess(result.getCode())) {
                    DtcSearchHelper.update(context);

                    ToastUtils.showTip(this, R.string.activate_joint_succeed);
                    AccountSaver asyncHttp = new AccountSaver(context, inputSerialNo);
                    asyncHttp.userName = userName;
                    asyncHttp.password = password;
                    asyncHttp.autoLogin = true;
                    asyncHttp.start();
                    new StatusReporter(context).report(502);

                    // The serial is written both to the serial table, marked registered and
                    // activated for the current user id, and to the preferences.
                    mPreferences.put("savedUpgradeSerialNo", inputSerialNo);
                    SerialItem item = new SerialItem();
                    item.userId = mPreferences.get("user_id");
                    item.registered = true;
                    item.activated = true;
                    item.serialNo = inputSerialNo;
                    serialNumberDao.insertOrReplace(item);

                    mPreferences.put("serialNo", inputSerialNo);

                    // Only one product category is stored per activation. For a car serial,
                    // carSerialNo is set, the combined slot is cleared, and heavydutySerialNo is
                    // cleared only if it holds a combined serial; the heavy-duty branch mirrors
                    // this, and a combined serial fills all three slots.
                    if (AppUtils.isCarSerial(inputSerialNo, context)) {
                        mPreferences.put("carSerialNo", inputSerialNo);
                        if (AppUtils.isCarAndHeavydutySerial(mPreferences.get("heavydutySerialNo"), context)) {
                            mPreferences.put("heavydutySerialNo", "");
                        }
                        mPreferences.put("carAndHeavydutySerialNo", "");
                    } else if (AppUtils.isHeavydutySerial(inputSerialNo, context)) {
                        mPreferences.put("heavydutySerialNo", inputSerialNo);
                        if (AppUtils.isCarAndHeavydutySerial(mPreferences.get("carSerialNo"), context)) {
                            mPreferences.put("carSerialNo", "");
                        }
                        mPreferences.put("carAndHeavydutySerialNo", "");
                    } else if (AppUtils.isCarAndHeavydutySerial(inputSerialNo, context)) {
                        mPreferences.put("carAndHeavydutySerialNo", inputSerialNo);
                        mPreferences.put("carSerialNo", inputSerialNo);
                        mPreferences.put("heavydutySerialNo", inputSerialNo);
                    }
                    mPreferences.put("serialNo", inputSerialNo);
                    CarIconLoader.getInstance(context).changeSerial();
                    // Reloads the whole table after the insert; with no matching serial the
                    // loading dialog is closed here, but the query below still starts.
                    allSerialNumbers = serialNumberDao.loadAll();
                    matchedSerialNumbers = new ArrayList<SerialItem>();
                    for (SerialItem item2 : allSerialNumbers) {
                        if (AppUtils.isCarSerial(item2.serialNo, context) || AppUtils.isHeavydutySerial(item2.serialNo, context) || AppUtils.isCarAndHeavydutySerial(item2.serialNo, context)) {
                            matchedSerialNumbers.add(item2);
                        }
                    }
                    if (matchedSerialNumbers.size() <= 0) {
                        LoadingDialog2.dismiss(this);
                    }
                    // Chains to the registration-date query, which reads "serialNo", so that
                    // preference must be written before this call.
                    request(2302);
                } else {
                    // Failure path: each known result code chooses a message resource, while 500,
                    // 656 and 851 show their toast directly and leave errorMessage at 0; other
                    // codes show the server message if there is one.
                    LoadingDialog2.dismiss(this);

                    int errorCode = result.getCode();
                    String message = result.getMessage();
                    int errorMessage = 0;
                    switch (errorCode) {
                    case 405:
                        errorMessage = R.string.connector_product_notexists;
                        break;
                    case 650:
                        errorMessage = R.string.connector_no_sales_record;
                        break;
                    case 651:
                        errorMessage = R.string.connector_registered;
                        break;
                    case 500:
                        ToastUtils.show(context, R.string.server_error);
                        break;
                    case 659:
                        errorMessage = R.string.connector_registered_by_others;
                        break;
                    case 660:
                        errorMessage = R.string.connector_config_null;
                        break;
                    case 655:

                        // A wrong verification code clears the code field and focuses it so the
                        // user can type a new one.
                        mVerifyCode.setText("");
                        mVerifyCode.requestFocus();
                        errorMessage = R.string.connector_vercode_error;
                        break;
                    case 656:
                        ToastUtils.show(context, R.string.vendercode_incorrect);
                        break;
                    case 851:
                        String str = getString(R.string.activite_connector_failure_hd_model, getString(com.renvenix.socket.R.string.app_name));
                    ToastUtils.showText(context, str);
                        break;
                    default:
                        if (StringUtils.isEmpty(message))
                            break;
                        ToastUtils.showText(context, message);
                    }
                    if (errorMessage != 0)
                ToastUtils.show(this, errorMessage);
                }
            } else {
                LoadingDialog2.dismiss(this);
            }
            break;
        // Caches the first returned registration date per serial and, when a check is required,
        // prepares regDateChecker and starts stage 2303.
        case 2302:
            if (response != null) {
                RegDateResponse result = (RegDateResponse) response;

                if (isSuccess(result.getCode())) {
                    List<ProductRegDate> list = result.getProductsRegDateDTOs();
                    if (list.size() > 0) {
                        ProductRegDate productRegDate = list.get(0);
                        RegDateStore.getInstance().putRegDate(productRegDate.getSerialNo(), productRegDate.getRegDate());
                        if (RegDateUtils.isCheckRequired(context)) {
                            regDateChecker = new RegDateChecker(this);
                            regDateChecker.regDate = productRegDate.getRegDate();
                            regDateChecker.serialNo = productRegDate.getSerialNo();
                            request(2303);
                        } else {
                            LoadingDialog2.dismiss(this);
                        }
                    } else {
                        LoadingDialog2.dismiss(this);
                    }
                } else {

                    LoadingDialog2.dismiss(this);
                    showErrorDialog();
                }
            } else {

                LoadingDialog2.dismiss(this);
                showErrorDialog();
            }
            // Unless stayAfterActivate is set, every path of this case ends by opening the finish
            // screen and closing this activity.
            if (GDApplication.stayAfterActivate) {
                break;
            } else {
                LoadingDialog2.dismiss(this);
                goToRegisterFinish();
                finish();
                break;
            }
        // The index returned by regDateChecker.check() decides the next screen: 0, 2 and -4 go to
        // the finish screen, and any other value shows the error dialog.
        case 2303:
            LoadingDialog2.dismiss(this);
            int index = (Integer) response;
            if (index == 0 || index == 2 || index == -4)
                goToRegisterFinish();
            else
                showErrorDialog();
            break;
        default:
            break;
        }

    }

    /**
     * CLEAR_TOP removes the activities above RegisterFinishActivity if it is already in the task;
     * the screen is then finished so that back does not return here.
     */
    public final void goToRegisterFinish() {
        Intent intent = new Intent(ActivateJointActivity.this, RegisterFinishActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("serialNo", savedSerialNo);
        startActivity(intent);
        ActivateJointActivity.this.finish();
    }

    /**
     * Event Callback
     */
    @Override
    public void onClick(View v) {
        // Click Activate Button
        if (v.getId() == R.id.btn_activate) {
            inputSerialNo = mSerialNumber.getText().toString();
            inputVerifyCode = mVerifyCode.getText().toString();
            // Checks run in order and stop at the first failure: empty serial, empty code, then
            // length 12 plus the serial format plus a car, heavy-duty or combined product type.
            if (TextUtils.isEmpty(inputSerialNo)) {
                ToastUtils.showTip(ActivateJointActivity.this, R.string.connector_fill_in_serialno);
            } else if (TextUtils.isEmpty(inputVerifyCode)) {
                ToastUtils.showTip(ActivateJointActivity.this, R.string.connector_fill_in_vercode);
            } else if (inputSerialNo.length() != 12 || !StringUtils.isSerialFormat(inputSerialNo)|| 
            		!(AppUtils.isCarSerial(inputSerialNo, context) || AppUtils.isHeavydutySerial(inputSerialNo, context) || AppUtils.isCarAndHeavydutySerial(inputSerialNo, context))) {
                ToastUtils.showTip(ActivateJointActivity.this, R.string.connector_serialno_wrong);
            } else {
                // Activation starts only when the "login_state" preference equals "1"; otherwise
                // the loading dialog just opened is closed again and a login tip is shown.
                LoadingDialog2.show(this);
                String isLogin = mPreferences.getOrDefault("login_state", "0");
                if (isLogin != null && isLogin.equals("1")) {
                    request(2301);
                } else {
                    ToastUtils.showTip(ActivateJointActivity.this, R.string.login_tip);
                    LoadingDialog2.dismiss(this);
                }
            }
        }
    }

    @Override
    public Object doInBackground(int arg0) throws RequestException {
        switch (arg0) {
        case 2301:
            // If no fix arrived, the last known location is used when it is under 15 minutes
            // (900000 ms) old; for example, a fix taken 20 minutes ago is ignored and 0/0 is sent.
            if (longitude == 0 && latitude == 0) {
                GpsPoint lastgps = GpsChecker.getInstance().getLastLocation(context);
                if (System.currentTimeMillis() - lastgps.getLocationTime() < 15 * 60 * 1000) {// 15mins
                    LogUtil.log("msp",
                            "lastlocationInfo:" + lastgps.toString());
                    longitude = lastgps.getLon();
                    latitude = lastgps.getLat();
                    locationAddress = lastgps.getLocationAddress();
                }
            }
            // From here on savedSerialNo holds the serial being activated, which
            // goToRegisterFinish later passes on.
            savedSerialNo = inputSerialNo;
            return mService.activate(savedSerialNo, venderCode, inputVerifyCode, longitude, latitude, locationAddress);
        // Queries the date of the serial just stored in preferences by the success branch of stage
        // 2301.
        case 2302:
            List<String> serialNos = new ArrayList<String>();
            serialNos.add(mPreferences.get("serialNo"));
            return mService.queryRegDate(serialNos);
        // regDateChecker exists only if stage 2302 created it before starting this stage.
        case 2303:
            return regDateChecker.check();
        default:
            return null;
        }
    }

    /**
     * After the base handling, a failed activation only closes the loading dialog, a failed date
     * query still continues to the finish screen, and a failed date check shows the error dialog.
     */
    @Override
    public void onFailure(int what, int code, Object response) {
        super.onFailure(what, code, response);
        switch (what) {
        case 2301:
            LoadingDialog2.dismiss(this);

            break;
        case 2302:
            LoadingDialog2.dismiss(this);
            goToRegisterFinish();
            break;
        case 2303:
            LoadingDialog2.dismiss(this);

            showErrorDialog();
            break;
        default:
            break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // For the serial field, gaining focus shows a short-input or wrong-format error, and
        // losing focus with an empty field shows the input-null error.
        int id = v.getId();
        if (id == R.id.edit_serianumber) {
            savedSerialNo = mSerialNumber.getText().toString();
            int length = savedSerialNo.length();
            if (hasFocus) {
                String errorMessage = null;
                if (length < 12) {
                    errorMessage = getString(R.string.connector_serial_tips);
                } else if (inputSerialNo.length() != 12 || !StringUtils.isSerialFormat(inputSerialNo)
                         || !(AppUtils.isCarSerial(inputSerialNo, context)
                         || AppUtils.isHeavydutySerial(inputSerialNo, context)
                         || AppUtils.isCarAndHeavydutySerial(inputSerialNo, context))) {
                    errorMessage = getString(R.string.connector_serialno_wrong);
                } else {
                    return;
                }
                mSerialNumber.setError(errorMessage);
            } else if (0 == length) {
                mSerialNumber.setError(getString(R.string.register_input_null));
            }
        } else if (id == R.id.edit_verify_dcode) {
            inputVerifyCode = mVerifyCode.getText().toString();
            int length2 = inputVerifyCode.length();
            if (hasFocus) {
                // Uses verifyCodeLength, so in captcha mode any code shorter than 12 characters
                // shows the tip.
                if (length2 < verifyCodeLength) {
                    mVerifyCode.setError(registCodeTips);
                }
            } else if (0 == length2) {
                mVerifyCode.setError(getString(R.string.register_input_null));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back always closes the screen; when it was opened from registration, the broadcast
            // is sent first.
            if (fromRegister) {
                Intent intent = new Intent("broadcast_no_connector");
                context.sendBroadcast(intent);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
