/*
 * Drives motor activation. activate refreshes the serial, package and region state from the
 * current car or stored serials, then calls requestActivation, whose reply goes to
 * ActivateResponseHandler. That handler either offers the activation page through openActivation
 * or, once a VIN is known, calls queryMotorUrl, which opens the returned link in the browser or
 * shows an error dialog. A VIN can also arrive through onVinSelected, which completes the
 * pendingCallback left by the handler. The public fields are written by the callback classes as
 * well, and canActivate and activate call refreshState before reading them.
 */
package app.motor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.MineModelActivity;
import com.renvenix.x431pro.module.motorLibrary.MotorActiveFragment;

import app.adas.diag.AppUtils;
import app.adas.diag.BuyDialog;
import app.adas.diag.NetworkUtils;
import app.core.main.utils.repository.DiagnoseDatabase;
import app.adas.diag.model.CarIcon;
import app.core.base.prefs.PrefsHelper;
import app.core.common.util.ToastUtils;
import app.diag.dtc.DtcSearchHelper;
import app.diagnose.flow.DiagnoseFlow;
import app.diagnose.link.RegionUtils;
import app.diagnose.tab.DiagnoseTabHelper;
import app.net.HttpHelper;
import app.adas.diag.StringUtils;
import app.util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 摩托车激活助手：请求激活、按序列号查询摩托车链接、打开激活页面。
 */
public class MotorActivation {
    /**
     * Used for dialogs, toasts, preferences and starting activities. ActivateResponseHandler casts
     * it to Activity, so it is expected to be one.
     */
    public Context context;
    /**
     * Set from the region checks in the long constructor and in refreshState. canActivate and
     * activate refuse to proceed while it is true.
     */
    public boolean unsupported = false;
    /**
     * Copied from GDApplication.motorActivationEnabled at construction only, so later changes to
     * that flag are not seen.
     */
    public boolean enabled;
    public String serialNo;
    public String packageId;
    public String vin;
    public BuyDialog dialog;
    public DiagnoseTabHelper activationHelper;
    /**
     * Non-null only between a VIN request made by ActivateResponseHandler and the VIN's arrival in
     * onVinSelected.
     */
    public DiagnoseTabHelper.VinCallback pendingCallback;

    public static MotorActivation instance;

    public static MotorActivation getInstance(Context ctx) {
        // Created from the first context passed in; later calls ignore their argument and return
        // the same object.
        if (instance == null) {
            instance = new MotorActivation(ctx);
        }
        return instance;
    }

    public MotorActivation(Context ctx) {
        this.context = ctx;
        this.enabled = GDApplication.motorActivationEnabled;
    }

    /** 显示加载失败提示框。 */
    public static void showError(MotorActivation activation, String message) {
        // Reuses the existing dialog if there is one, so repeated errors share a single BuyDialog.
        if (activation.dialog == null) {
            activation.dialog = new BuyDialog(activation.context);
        }
        activation.dialog.showAlert(message, R.string.load_data_failed, R.string.btn_confirm, true, null);
    }

    public MotorActivation(Context ctx, String serialNo, String packageId,
                           String vin, String modelMaybe, String yearList,
                           String engineList, String tireList) {
        this.context = ctx;
        this.serialNo = serialNo;
        this.packageId = packageId;
        this.vin = vin;
        this.enabled = GDApplication.motorActivationEnabled;

        CarIcon icon = DiagnoseDatabase.getInstance(this.context)
                .getCarIcon(packageId, "");
        boolean regionOk = false;
        // When the car icon has a region, unsupported follows that region. Otherwise it is decided
        // from stored serials: true when no car serial is stored and this serial matches the
        // heavy-duty one (ignoring case), or when it matches the combined car-and-heavy-duty
        // serial and the package id starts with HD_.
        if (icon.hasRegion) {
            regionOk = RegionUtils.isSpecialRegion(icon.regionCode);
        } else {
            String pkgAll = PrefsHelper.getInstance(ctx)
                    .getStringValue("carAndHeavydutySerialNo");
            String pkgCar = PrefsHelper.getInstance(ctx)
                    .getStringValue("carSerialNo");
            String pkgHD = PrefsHelper.getInstance(ctx)
                    .getStringValue("heavydutySerialNo");
            if (TextUtils.isEmpty(pkgCar) && this.serialNo.equalsIgnoreCase(pkgHD)) {
                regionOk = true;
            } else if (this.serialNo.equalsIgnoreCase(pkgAll)) {
                regionOk = packageId.startsWith("HD_");
            }
        }
        this.unsupported = regionOk;
    }

    public boolean canActivate(String serial) {
        // refreshState runs first, so the answer reflects the current car rather than stale
        // fields. The serial argument is only checked for null.
        refreshState();
        return enabled && serial != null && !MainActivity.restrictedMode && !unsupported;
    }

    /**
     * 请求激活卡注册接口，结果通过 listener 回调。
     */
    public static void requestActivation(final Context context,
                                          String serialNo,
                                          String cardPassword,
                                          String flag,
                                          final ActivateResultListener listener) {
        // A failed login check returns without calling the listener, so the caller gets no reply
        // at all.
        if (!DtcSearchHelper.ensureLoggedIn(context, 1)) {
            return;
        }
        if (NetworkUtils.isNetworkAvailable(context)) {
            HttpHelper httpHelper = new HttpHelper(context);
            String userId = PrefsHelper.getInstance(GDApplication.appContext
                    ).getStringValue("user_id");
            String token = PrefsHelper.getInstance(GDApplication.appContext
                    ).getStringValue("token");
            // The query string carries cc (the user id), cardPasw only when flag is "1", then
            // flag, serialNo, and a sign made from CommonUtils.md5 of serialNo followed by the
            // stored token. The server URL comes from NetworkUtils, with the literal as the
            // fallback.
            String baseUrl = NetworkUtils.getServerUrl(context, "motorCardReg",
                    "http://api.example/rest/syscode/motorCardReg.json?");
            String url = StringUtils.concat3(baseUrl, "cc=", userId);
            if ("1".equals(flag)) {
                // flag 为 1 时附带卡密码
                url = StringUtils.concat3(url, "&cardPasw=", cardPassword);
            }
            url = StringUtils.concat3(url, "&flag=", flag);
            url = StringUtils.concat3(url, "&serialNo=", serialNo);
            url = StringUtils.appendToBuilder(url, "&sign=").append(
                    CommonUtils.md5(serialNo + token)).toString();
            httpHelper.request(url, new HttpHelper.HttpCallback() {
                @Override
                public void onResult(boolean success, String resultBody) {
                    if (success) {
                        try {
                            JSONObject rsp = new JSONObject(resultBody);
                            String code = rsp.getString("code");
                            // cc is the response's result field, or empty when that field is
                            // absent. ActivateResponseHandler proceeds only when this is "0"
                            // together with code 600.
                            String cc = rsp.has("result") ? rsp.getString("result") : "";
                            String bn;
                            // Codes 0 and 600 to 603 map to fixed messages. Any other code appends
                            // message:code to a prefix chosen by flag, e.g. message "busy" with
                            // code "7" and flag "0" gives the load-failed text followed by ".
                            // busy:7".
                            if ("0".equals(code)) {
                                bn = context.getString(R.string.adas_activation_success);
                            } else if ("600".equals(code)) {
                                bn = context.getString(R.string.activation_error600);
                            } else if ("601".equals(code)) {
                                bn = context.getString(R.string.adas_activation_error601);
                            } else if ("602".equals(code)) {
                                bn = context.getString(R.string.activation_error602);
                            } else if ("603".equals(code)) {
                                bn = context.getString(R.string.adas_activation_error603);
                            } else {
                                String errorText = rsp.getString("message") + ":" + rsp.getString("code");
                                bn = "1".equals(flag)
                                        ? context.getString(R.string.adas_activation_error) + errorText
                                        : context.getString(R.string.load_data_failed) + ". " + errorText;
                            }
                            // The listener gets the raw code, cc, the whole body and the chosen
                            // text, and the return skips the failure call below. A parse error
                            // falls through to that call instead.
                            listener.onActivateResult(code, cc, resultBody, bn);
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // A transport or parse failure reports -2 for both code and cc, with the body
                    // appended to the network-error text. With no network at all, the text has no
                    // body.
                    listener.onActivateResult("-2", "-2", "",
                            context.getString(R.string.common_network_error) + ".  " + resultBody);
                }
            });
        } else {
            listener.onActivateResult("-2", "-2", "",
                    context.getString(R.string.common_network_error));
        }
    }

    /**
     * 按序列号查询摩托车链接，成功后用浏览器打开。
     */
    public void queryMotorUrl(final Context context, String serialNo, String vinCode, String searchToken) {
        // Unlike requestActivation, network is checked before login here, and with no network this
        // returns silently.
        if (NetworkUtils.isNetworkAvailable(context)) {
            if (!DtcSearchHelper.ensureLoggedIn(context, 1)) {
                return;
            }
            HttpHelper httpHelper = new HttpHelper(context);
            String userId = PrefsHelper.getInstance(GDApplication.appContext
                    ).getStringValue("user_id");
            String token = PrefsHelper.getInstance(GDApplication.appContext
                    ).getStringValue("token");
            String baseUrl = NetworkUtils.getServerUrl(context, "getMotorUrlBySn",
                    "http://api.example/rest/syscode/getMotorUrlBySn.json?");
            String url = StringUtils.concat3(baseUrl, "cc=", userId);
            url = StringUtils.concat3(url, "&vin=", vinCode);
            url = StringUtils.concat3(url, "&serialNo=", serialNo);
            // searchToken is sent as the Search parameter; both callers pass the value from
            // shortSerial. The sign uses the same md5 of serial plus token as requestActivation.
            url = StringUtils.concat3(url, "&Search=", searchToken);
            url = StringUtils.appendToBuilder(url, "&sign=").append(
                    CommonUtils.md5(serialNo + token)).toString();
            httpHelper.request(url, new HttpHelper.HttpCallback() {
                @Override
                public void onResult(boolean success, String resultBody) {
                    if (success) {
                        try {
                            JSONObject rsp = new JSONObject(resultBody);
                            String code = rsp.getString("code");
                            // On code 0, the MotorUrl field is opened with ACTION_VIEW from the
                            // stored context, but only if the network is still connected when the
                            // reply arrives.
                            if ("0".equals(code)) {
                                MotorActivation activation = MotorActivation.this;
                                String motorUrl = rsp.getString("MotorUrl");
                                if (NetworkUtils.isNetworkConnected(activation.context)) {
                                    Uri uri = Uri.parse(motorUrl);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    activation.context.startActivity(intent);
                                }
                            } else if ("-1".equals(code)) {
                                showError(MotorActivation.this,
                                        context.getString(R.string.feedback_error_tips_658) + ":" + rsp.getString("code"));
                            } else {
                                showError(MotorActivation.this,
                                        context.getString(R.string.get_data_fail) + ":" +
                                        rsp.getString("message") + " " + rsp.getString("code"));
                            }
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    ToastUtils.showToast(context, context.getString(R.string.common_network_error) + ".  " + resultBody);
                }
            });
        }
    }

    public void activate(Activity activity, int requestType, String serialNo) {
        // Returns quietly on a repeated click, when there is no network or when login fails; only
        // the unsupported case gets a toast.
        if (CommonUtils.isDuplicateClick(1500, 4945)) {
            return;
        }
        if (!NetworkUtils.isNetworkConnected(activity)) {
            return;
        }
        if (!DtcSearchHelper.ensureLoggedIn(context, 1)) {
            return;
        }
        // refreshState rewrites serialNo and unsupported, so the check below uses the current car.
        // The request here uses flag "0" with no card password, and the serialNo argument goes
        // only to the handler, which shortens it for the later query.
        refreshState();
        if (TextUtils.isEmpty(this.serialNo) || unsupported) {
            ToastUtils.showToast(context, R.string.motor_not_support);
        } else {
            requestActivation(context, this.serialNo, null, "0",
                    new ActivateResponseHandler(this, requestType, serialNo));
        }
    }

    public final void openActivation(Context ctx, String sn) {
        // The bundle tells MineModelActivity which fragment to show and to run it in activation
        // mode. CLEAR_TOP with SINGLE_TOP reuses an existing MineModelActivity in the task instead
        // of stacking a new one.
        Bundle args = StringUtils.newBundle("serialNumber", sn);
        args.putString("fragmentName",
                MotorActiveFragment.class.getName());
        args.putBoolean("isActiveLogic", true);
        Intent intent = new Intent(ctx, MineModelActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtras(args);
        ctx.startActivity(intent);
    }

    public void onVinSelected(String vin) {
        // Acts only while a VIN request is pending. The VIN is saved to history, set as the global
        // VIN code and on the current car, and then the callback runs. The callback is cleared
        // afterwards, so a later selection does not repeat the query.
        if (pendingCallback != null) {
            this.vin = vin;
            AppUtils.saveVinHistory(context, this.vin, "vin_list");
            DiagnoseConstants.VIN_CODE = this.vin;
            DiagnoseFlow.getInstance().updateVin(DiagnoseConstants.VIN_CODE);
            DiagnoseFlow.getInstance().getCurrentCar().setVin(vin);
            pendingCallback.onVinReceived(this.vin);
            pendingCallback = null;
        }
    }

    public final void refreshState() {
        // serialNo is cleared first. With a current car, the package id, region flag, serial and
        // VIN all come from it. Without one, only serialNo changes, taken from the car serial
        // preference or else the combined one, so packageId, unsupported and vin keep their
        // earlier values.
        serialNo = "";
        if (DiagnoseFlow.getInstance().getCurrentCar() != null) {
            packageId = CommonUtils.mapBrandAlias(DiagnoseFlow.getInstance().getCurrentCar().getPackageId());
            unsupported = RegionUtils.isSpecialRegion(DiagnoseFlow.getInstance().getCurrentCar().getAreaID());
            serialNo = DiagnoseFlow.getInstance().getCurrentCar().getSerialNo();
            vin = StringUtils.defaultValue();
        } else {
            String allSn = PrefsHelper.getInstance(context).getStringValue("carAndHeavydutySerialNo");
            String carSn = PrefsHelper.getInstance(context).getStringValue("carSerialNo");
            if (!TextUtils.isEmpty(carSn)) {
                serialNo = carSn;
            } else {
                serialNo = allSn;
            }
        }
    }

    /** 截取用于查询的序列号前缀（HONDA 取括号内部分），最多 5 位。 */
    public String shortSerial(String sn) {
        // packageId is filled from the current car only when the serial contains a bracket and
        // packageId is empty. With packageId HONDA, "AB(1234567)" becomes "1234567)", then
        // "1234567", then "12345"; with another package the same input gives "AB(12". Null is
        // returned as null, and strings of five characters or fewer come back unchanged.
        if (sn != null && sn.contains("(")) {
            if (TextUtils.isEmpty(packageId) && DiagnoseFlow.getInstance().getCurrentCar() != null) {
                packageId = CommonUtils.mapBrandAlias(DiagnoseFlow.getInstance().getCurrentCar().getPackageId());
            }
            if ("HONDA".equalsIgnoreCase(packageId)
                    || "EV_HONDA".equalsIgnoreCase(packageId)) {
                sn = sn.substring(sn.indexOf("(") + 1).replace(")", "");
            }
        }
        return sn != null && sn.length() > 5 ? sn.substring(0, 5) : sn;
    }

    /**
     * 激活结果回调接口。
     */
    public interface ActivateResultListener {
        /**
         * Implemented by ActivateResponseHandler and MotorCardCallback. For failures from
         * requestActivation, code and cc are "-2"; otherwise result is the full response body.
         */
        void onActivateResult(String code, String cc, String result, String message);
    }
}
