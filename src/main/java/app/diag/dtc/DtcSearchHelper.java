/*
 * Static helpers for fault-code diagnosis: device commands sent up to three times and decrypted,
 * search and feature checks, search URL building, login prompts, address and parts-order requests,
 * and flash report setup. Device calls go through DeviceStore.sendCommand, and the reply is then
 * read back from the same DeviceInfo object, so that object carries the shared response. Network
 * helpers check their input first. They sign parameters with the stored token and enqueue an
 * OkHttp call whose callback class receives the result asynchronously. The two report fields are
 * assigned here only in initReports. The last hire-purchase title and message, and the shared
 * serial number copies, persist across calls.
 */
package app.diag.dtc;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.diagnosemodule.utils.DiagnoseInfo;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.NormalWebActivity;
import com.renvenix.x431pro.activity.login.LoginActivity;
import com.renvenix.x431pro.activity.login.LoginChainUserActivity;

import common.outline.generated.support.OutlineSupport;
import app.device.env.FeatureFlags;
import app.core.base.net.http.RequestException;
import app.core.base.prefs.PrefsHelper;
import app.core.common.util.LogUtil;
import app.core.common.util.ToastUtils;
import app.core.common.util.locale.LocaleUtils;
import app.physics.device.DeviceInfo;
import app.tools.device.result.DecryptResult;
import app.tools.device.security.cipher.ResponseDecryptor;
import app.core.device.util.CryptoUtil;
import app.physics.utils.DeviceStore;
import app.tools.pro.base.DiagnoseSession;
import app.tools.pro.base.FileUtils;
import app.tools.pro.base.ServerConfig;
import app.tools.pro.data.dtc.DtcCommandCodec;
import e.h.w.e.binding.BindPhoneResponseCallback;
import e.h.w.e.binding.ToastCallback;
import e.h.w.e.binding.ChainedToastCallback;
import app.tools.pro.service.address.AddressListCallback;
import app.tools.pro.service.address.AddressSaveCallback;
import app.tools.pro.service.address.JsonResponseCallback;
import app.tools.pro.service.address.ResultCallback;
import app.tools.pro.service.address.ShippingAddress;
import lib.app.pro.data.config.ConfigReader;
import app.tools.pro.service.http.HttpRequest;
import e.h.w.e.status.HirePurchaseHelper;
import app.tools.pro.service.installment.HirePurchaseLinkListener;
import app.tools.pro.service.installment.HirePurchaseTipDialog;
import app.tools.pro.service.location.store.LocationHelper;
import app.tools.pro.service.parts.PartsResponse;
import app.vds.register.FlashReportInfo;
import app.vds.register.ReportJsonUtil;
import app.adas.diag.AppUtils;
import app.tools.pro.util.BackupStorage;
import app.adas.diag.NetworkUtils;
import app.adas.diag.ReportType;
import app.diagnose.flow.DiagnoseFlow;
import app.core.pro.widget.dialog.ActionDialog;
import app.core.pro.widget.dialog.LoadingDialog2;
import app.tools.pro.widget.dialog.LogoutDialog;
import app.tools.pro.widget.dialog.PopupDialog;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 故障码搜索、登录、地址、配件订单及刷写报告相关的工具方法。
 */
public class DtcSearchHelper {

    /** 在线刷写报告 */
    public static FlashReportInfo flashReport;
    /** 离线刷写报告 */
    public static FlashReportInfo offlineFlashReport;

    /** 上次显示的分期付款提示的标题和内容 */
    public static String dialogTitle;
    /**
     * Read together with dialogTitle by showHirePurchaseTip to suppress showing the same tip twice
     * in a row. Both start null, and a non-null argument never equals null, so the first tip
     * always shows.
     */
    public static String dialogMessage;
    public static PopupDialog pendingCallback;

    /**
     * 发送 2901 指令并解析返回结果，最多尝试 3 次
     *
     * @param deviceInfo
     * @param command    指令
     * @return
     */
    public static String[] sendCommandsArray(DeviceInfo deviceInfo, String command) {
        // The request bytes are also passed to decrypt below, so the same array must serve both
        // the send and the decryption. An empty array returns null before any device traffic.
        byte[] bytes = DtcCommandCodec.getInstance().buildReadCommand(command);
        if (bytes.length <= 0) {
            return null;
        }
        // Each attempt sends with a 5000 timeout argument and then reads the reply from
        // deviceInfo. An empty reply or a failed decrypt moves on to the next attempt, so the
        // device sees at most three sends.
        for (int i = 0; i < 3; i++) {
            DeviceStore.sendCommand(bytes, deviceInfo, 5000);
            String cmd = deviceInfo.getCommand();
            if (!TextUtils.isEmpty(cmd)) {
                LogUtil.debug("cmdlog", "接收2901的指令：" + cmd);
                // The reply arrives as a hex string. It is turned into bytes and decrypted against
                // the request bytes, and only a successful result is parsed.
                byte[] rBytes = CryptoUtil.hexToBytes(cmd);
                DecryptResult desResult = ResponseDecryptor.getInstance().decrypt(bytes, rBytes);
                if (desResult.success) {
                    return DtcCommandCodec.getInstance().parseReadResult(desResult);
                }
            }
        }
        // Null means all three attempts gave an empty reply or failed to decrypt, and callers must
        // handle that.
        return null;
    }

    /**
     * 发送 2901 指令并返回解密结果，会话结束时放弃
     *
     * @param deviceInfo
     * @param command
     * @return
     */
    public static DecryptResult sendCommand(DeviceInfo deviceInfo, String command) {
        // Same build and retry scheme as sendCommandsArray, but it stops early when the session
        // ends and returns the raw decrypted result.
        byte[] bytes = DtcCommandCodec.getInstance().buildReadCommand(command);
        if (bytes.length <= 0) {
            return null;
        }
        for (int i = 0; i < 3; i++) {
            // Checked before every attempt, including the first. If the diagnose session is no
            // longer active, nothing is sent and the retries stop.
            if (!DiagnoseSession.active) {
                return null;
            }
            DeviceStore.sendCommand(bytes, deviceInfo, 5000);
            String cmd = deviceInfo.getCommand();
            if (!TextUtils.isEmpty(cmd)) {
                LogUtil.debug("cmdlog", "接收2901的指令：" + cmd);
                byte[] rBytes = CryptoUtil.hexToBytes(cmd);
                DecryptResult desResult = ResponseDecryptor.getInstance().decrypt(bytes, rBytes);
                if (desResult.success) {
                    // Returned unparsed, so the caller decides how to read the decrypted payload.
                    return desResult;
                }
            }
        }
        return null;
    }

    /**
     * 发送 2109 指令并解析返回结果，最多尝试 3 次
     *
     * @param deviceInfo
     * @param command
     * @return
     */
    public static String[] sendCommandsForCode(DeviceInfo deviceInfo, String command) {
        // Same three-attempt loop as sendCommandsArray, using the code-command builder and
        // parseCodeResult. It does not check DiagnoseSession.active between attempts.
        byte[] bytes = DtcCommandCodec.getInstance().buildCodeCommand(command);
        if (bytes.length <= 0) {
            return null;
        }
        for (int i = 0; i < 3; i++) {
            DeviceStore.sendCommand(bytes, deviceInfo, 5000);
            String cmd = deviceInfo.getCommand();
            if (!TextUtils.isEmpty(cmd)) {
                LogUtil.debug("cmdlog", "接收2109的指令：" + cmd);
                byte[] rBytes = CryptoUtil.hexToBytes(cmd);
                DecryptResult desResult = ResponseDecryptor.getInstance().decrypt(bytes, rBytes);
                if (desResult.success) {
                    return DtcCommandCodec.getInstance().parseCodeResult(desResult);
                }
            }
        }
        return null;
    }

    /**
     * Thin wrapper, so the search checks below share one source for the partner build flag.
     */
    public static boolean isPartnerDevice() {
        return AppUtils.isPartnerBuild();
    }

    /**
     * 是否禁用了搜索功能
     *
     * @return 始终为 false
     */
    public static boolean isSearchDisabled() {
        // Whatever the checks give, the method returns false, so callers never see search
        // disabled.
        if (!isSearchAvailable()) {
            isPartnerDevice();
        }
        return false;
    }

    /**
     * 是否为 imdata 诊断且当前车辆有 VIN 并可搜索
     */
    public static boolean isImdataVehicle() {
        // All three must hold. The imdata flag is checked first and short-circuits the vehicle
        // lookup and isSearchAvailable when it is off.
        return DiagnoseConstants.IS_IMDATA_DIAG_SET
                && !TextUtils.isEmpty(DiagnoseFlow.getInstance().getVehicleInfo().getVin())
                && isSearchAvailable();
    }

    /**
     * 是否提供搜索功能
     *
     * @return true:提供 false:不提供
     */
    public static boolean isProvidesSearch() {
        // True only when isSearchAvailable is false, the build is not a partner build, and the
        // stored is_provides_search switch is on. That switch defaults to true when it was never
        // written. Partner builds are covered by isFaultCodeSearchButtonShown instead.
        return !isSearchAvailable()
                && !isPartnerDevice()
                && PrefsHelper.getInstance(GDApplication.appContext).getBoolean("is_provides_search",
                true);
    }

    /**
     * 是否打开了仅重型车可搜索的配置开关
     *
     * @return
     */
    public static boolean isPartnerHeavyDutyOnly() {
        // Reads the same preference key as isSearchAvailable, so a partner build with this switch
        // set also makes isSearchAvailable false on devices that are not area-switch devices.
        Context context = GDApplication.appContext;
        return AppUtils.isPartnerBuild()
                && PrefsHelper.getInstance(context).getBoolean("matco_only_henvy", false);
    }

    /**
     * 是否显示故障码搜索按钮
     *
     * @return true：显示，false：不显示
     */
    public static boolean isFaultCodeSearchButtonShown() {
        // Partner builds always show the button; other builds depend on isProvidesSearch.
        boolean provides_search = isPartnerDevice() || isProvidesSearch();
        String log = "isShowFaultCodeItemSearchBtn=" + provides_search;
        return provides_search;
    }

    /**
     * 是否开启 batulu 功能
     *
     * @return true：开启，false：不开启
     */
    public static boolean isBatuluEnabled() {
        boolean enable;
        try {
            // The remote setting must parse as true, and Boolean.parseBoolean gives false for null
            // or any text other than a case-insensitive "true". Cloud must also be enabled and
            // supported. Any exception from these lookups turns the feature off.
            enable = Boolean.parseBoolean(NetworkUtils
                    .getSetting(GDApplication.appContext, "batulu")) && FeatureFlags.isCloudEnabled()
                    && AppUtils.supportsCloudFeatures(GDApplication.appContext);
        } catch (Exception e) {
            enable = false;
        }
        String log = "enable=" + enable;
        return enable;
    }

    /**
     * 是否开启二手车功能
     *
     * @return true：开启，false：不开启
     */
    public static boolean isSecondHandCarEnabled() {
        boolean enable;
        try {
            // Same rule as isBatuluEnabled, keyed on the second_hand_car setting.
            enable = Boolean.parseBoolean(NetworkUtils
                    .getSetting(GDApplication.appContext, "second_hand_car")) && FeatureFlags.isCloudEnabled()
                    && AppUtils.supportsCloudFeatures(GDApplication.appContext);
        } catch (Exception e) {
            enable = false;
        }
        return enable;
    }

    /**
     * 是否有可以搜索的设备
     *
     * @return true:设备可以搜索 false:设备不可以搜索
     */
    public static boolean isSearchAvailable() {
        final Context context = GDApplication.appContext;
        // Area-switch devices with a current vehicle decide by its area ID. Any ID other than
        // HEAVYDUTY, compared case-insensitively, is searchable. A null ID also counts as
        // searchable, because the constant is the receiver of equalsIgnoreCase.
        if (AppUtils.isAreaSwitchDevice(context) && DiagnoseFlow.getInstance().getVehicleInfo() != null) {
            return !"HEAVYDUTY".equalsIgnoreCase(
                    DiagnoseFlow.getInstance().getVehicleInfo().getAreaID());
        }
        // Otherwise the device is searchable only on a partner build or flex edition with the
        // heavy-duty-only switch off. Example: a partner build with the switch false gives !(false
        // || false) = true. Any build with the switch true gives false.
        return !(!AppUtils.isPartnerBuild()
                && !GDApplication.isFlexEdition
                || PrefsHelper.getInstance(context).getBoolean("matco_only_henvy", false));
    }

    /**
     * 打开故障码搜索页面
     *
     * @param activity
     * @param dtc      故障码
     */
    public static void openDtcSearch(final Activity activity, String dtc) {
        if (activity == null) {
            return;
        }
        // Partner builds get a different page title. The URL comes from buildSearchUrl, which
        // chooses the engine from the build type and the stored country.
        final int titleId = isPartnerDevice() ? R.string.matco_google_search : R.string.about_search;
        final String title = activity.getString(titleId);
        final String url = buildSearchUrl(activity, dtc);
        String startLog = "start()---title=" + title + ", url=" + url;
        boolean enableBrowser;
        try {
            // The external browser is used only on API 22 or lower, and only when the remote
            // switch search_by_browser_in_earlier_versions parses as true. Any exception while
            // reading it keeps the in-app page.
            boolean flag = Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1;
            String sdkLog = "Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT;
            String valueOfSwitch = NetworkUtils
                    .getSetting(GDApplication.appContext, "search_by_browser_in_earlier_versions");
            boolean config = Boolean.parseBoolean(valueOfSwitch);
            enableBrowser = flag && config;
        } catch (Exception e) {
            enableBrowser = false;
        }
        String browserLog = "enableBrowser()---" + enableBrowser;
        if (enableBrowser) {
            // Built again with the same inputs as url, so both paths normally open the same
            // address.
            final String searchUrl = buildSearchUrl(activity, dtc);
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                final Uri content_url = Uri.parse(searchUrl);
                intent.setData(content_url);
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                String failLog = "onFail()---" + e.getMessage();
                // If starting the browser intent throws for any reason, such as no app handling
                // it, the same URL opens in NormalWebActivity so the search still appears.
                NormalWebActivity.openWithHome(activity, searchUrl, title, false);
            }
        } else {
            // Default path for newer Android versions or when the switch is off.
            NormalWebActivity.openWithHome(activity, url, title, false);
        }
    }

    public static void onEvent(Context context, String code) {
        String log = "onEvent---" + code;
        // Joins the code and the device label with a hyphen. For example, code P0300 with label X
        // gives "P0300-X", which is reported under the Fault_code_help event id.
        String value = code + "-" + AppUtils.getDeviceLabel(context);
        StatService.onEvent(context, "Fault_code_help", value);
    }

    /**
     * 打开外部诊断apk
     *
     * @param context
     * @param serialNo
     * @param dtc
     */
    public static void openPartnerDiagnostic(Context context, String serialNo,
            String vin, String dtc) {
        final String value = "enterDatabase---sn=" + serialNo + ", vin=" + vin + ", dtc=" + dtc;
        // A missing context or serial number returns silently. vin and dtc are optional and are
        // added as extras only when non-empty.
        if (context == null || TextUtils.isEmpty(serialNo)) {
            return;
        }
        try {
            final ComponentName comp;
            final String packageName;
            // The edition chains below all use the same precedence: flex first, then lite, then
            // edition 4, and anything else gets the default. A device with several flags set
            // therefore resolves as flex in every chain.
            if (GDApplication.isFlexEdition) {
                packageName = "com.matcotools.mobile.diagnostic.mdmaxflex";
            } else if (GDApplication.isLiteEdition) {
                packageName = "com.matcotools.mobile.diagnostic.mdmaxlite";
            } else if (GDApplication.isEdition4) {
                packageName = "com.matcotools.mobile.diagnostic.mdmax4";
            } else {
                packageName = "com.matcotools.mobile.diagnostic.mdmax3";
            }

            final String className;
            if (GDApplication.isFlexEdition) {
                className = "com.matcotools.mobile.diagnostic.mdmaxflex.MatcoDiagnosticMAXFLEX";
            } else if (GDApplication.isLiteEdition) {
                className = "com.matcotools.mobile.diagnostic.mdmaxlite.MatcoDiagnosticMAXLITE";
            } else if (GDApplication.isEdition4) {
                className = "com.matcotools.mobile.diagnostic.mdmax4.MatcoDiagnosticMAX4";
            } else {
                className = "com.matcotools.mobile.diagnostic.mdmax3.MatcoDiagnosticMAX3";
            }

            final String baseAction;
            if (GDApplication.isFlexEdition) {
                baseAction = "com.matcotools.mobile.diagnostic.mdmaxflex";
            } else if (GDApplication.isLiteEdition) {
                baseAction = "com.matcotools.mobile.diagnostic.mdmaxlite";
            } else if (GDApplication.isEdition4) {
                baseAction = "com.matcotools.mobile.diagnostic.mdmax4";
            } else {
                baseAction = "com.matcotools.mobile.diagnostic.mdmax3";
            }
            // The action is the edition prefix plus .ACTION_STARTMAXFIX. The explicit component
            // below picks the target class, and the action travels with the intent.
            final String action = baseAction + ".ACTION_STARTMAXFIX";

            Intent intent = new Intent();
            comp = new ComponentName(packageName, className);
            intent.setComponent(comp);
            intent.setAction(action);

            // startActivity from a context that is not an Activity requires NEW_TASK, and this
            // method accepts any Context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("serialNo", serialNo);
            if (!TextUtils.isEmpty(vin)) {
                intent.putExtra("vin", vin);
            }
            if (!TextUtils.isEmpty(dtc)) {
                intent.putExtra("dtc", dtc);
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Only ActivityNotFoundException is caught, which is thrown when the edition's app is
            // not installed. The toast names that edition using the same precedence as above.
            int messageId;
            if (GDApplication.isFlexEdition) {
                messageId = R.string.not_found_app_mdmaxflex;
            } else if (GDApplication.isLiteEdition) {
                messageId = R.string.not_found_app_mdmaxlite;
            } else if (GDApplication.isEdition4) {
                messageId = R.string.not_found_app_mdmax4;
            } else {
                messageId = R.string.not_found_app_mdmax3;
            }
            String message = context.getString(messageId);
            ToastUtils.show(context, message, Toast.LENGTH_SHORT, false);
        }
    }

    /**
     * 生成故障码搜索url
     *
     * @param activity context
     * @param dtc      故障码
     * @return
     */
    public static String buildSearchUrl(Activity activity, String dtc) {
        // current_country falls back to the locale default and decides between the engine URLs
        // below.
        final String cur_country = PrefsHelper.getInstance(activity).getString(
                "current_country", LocaleUtils.getDefaultCountry());
        // Builds that use the external lookup ignore the country. They format the current
        // DiagnoseInfo vehicle fields, the dtc, the stored serialNo and the VIN into the query
        // without URL encoding.
        if (AppUtils.usesExternalDtcLookup(activity)) {
            String url = String.format("https://dtc-lookup.example/dtclookup/?Make=%s&Model=%s&Year=%s" +
                            "&System=%s&DTC=%s&SerialNo=%s&vin=%s",
                    DiagnoseInfo.getInstance().getMake(), DiagnoseInfo.getInstance().getModel(),
                    DiagnoseInfo.getInstance().getYear(), DiagnoseInfo.getInstance().getSysId(),
                    dtc, PrefsHelper.getInstance(activity).getString("serialNo"),
                    DiagnoseInfo.getInstance().getVin());
            Log.i("searchlog", "dtc search url=" + url);
            return url;
        }
        String google_cn = "https://www.google.com";
        String baidu_cn = "https://www.baidu.com";
        String google_tw = "https://www.google.com.hk";

        String googleSearchHK = "";
        String googleSearch = "";
        String baiduSearch = "https://www.baidu.com/s?wd=%s";
        String searchString = "";
        // With no code, only an engine home page is returned. Overseas builds use the Hong Kong
        // Google site for TW or HK and Google otherwise. Other builds also send CN or ZH to Baidu.
        if (TextUtils.isEmpty(dtc)) {
            if (AppUtils.isOverseasBuild(activity)) {
                if (cur_country.equalsIgnoreCase("TW")
                        || cur_country.equalsIgnoreCase("HK")) {
                    return google_tw;
                }
                return google_cn;
            } else {
                if (cur_country.equalsIgnoreCase("CN")
                        || cur_country.equalsIgnoreCase("ZH")) {
                    return baidu_cn;
                } else if (cur_country.equalsIgnoreCase("TW")
                        || cur_country.equalsIgnoreCase("HK")) {
                    return google_tw;
                }
                return google_cn;
            }
        } else {
            // An ampersand would split the query string, so it becomes a space. Other characters
            // go into the template unencoded.
            dtc = dtc.replace('&', ' ');
            try {
                // Templates are read from ConfigReader, and each falls back to a built-in template
                // when its value is empty. The HK template has two placeholders, both filled with
                // the code; the general one has four.
                final ConfigReader reader = ConfigReader.getInstance(activity);
                final String key = "Google_Search_HK";
                googleSearchHK = reader.getValue(key);
                if (TextUtils.isEmpty(googleSearchHK))
                    googleSearchHK = "https://www.google"
                            + ".com.hk/search?hl=zh-HK&ie=UTF-8&source=android"
                            + "-browser&q=%s#hl=zh-HK&newwindow=1&q=%s&safe=strict";

                googleSearch = ConfigReader.getInstance(activity).getValue("Google_Search");
                if (TextUtils.isEmpty(googleSearch))
                    googleSearch = "https://www.google.com/search?hl=%s&ie=UTF"
                            + "-8&source=android-browser&q=%s#hl=%s&newwindow=1"
                            + "&q=%s&safe=strict";
            } catch (RequestException e) {
                e.printStackTrace();
            }
            if (AppUtils.isOverseasBuild(activity)) {
                final String lang = LocaleUtils.getLanguage();
                if (cur_country.equalsIgnoreCase("TW")
                        || cur_country.equalsIgnoreCase("HK")) {
                    google_tw = String.format(googleSearchHK, dtc, dtc);
                    return google_tw;
                }
                // Argument order follows the general template's placeholders: language, code,
                // language, code. For example, language en and code P0300 give hl=en and q=P0300
                // in both halves of the URL.
                google_cn = String.format(googleSearch, lang, dtc, lang, dtc);
                return google_cn;
            }

            // For domestic builds, a CN or ZH country goes to Baidu. When the app language is also
            // CN or ZH, the localized car_fault_code text is put in front of the code. TW or HK
            // use the HK template, and all others use the general one.
            final String lang = LocaleUtils.getLanguage();
            if (cur_country.equalsIgnoreCase("CN")
                    || cur_country.equalsIgnoreCase("ZH")) {
                if (lang.equalsIgnoreCase("CN")
                        || lang.equalsIgnoreCase("ZH")) {
                    searchString = activity
                            .getString(R.string.car_fault_code)
                            + dtc;
                } else {
                    searchString = dtc;
                }
                baidu_cn = String.format(baiduSearch, searchString);
                return baidu_cn;
            } else if (cur_country.equalsIgnoreCase("TW")
                    || cur_country.equalsIgnoreCase("HK")) {
                google_tw = String.format(googleSearchHK, dtc, dtc);
                return google_tw;
            } else {
                google_cn = String.format(googleSearch, lang, dtc, lang, dtc);
                return google_cn;
            }
        }
    }

    /**
     * 生成配件下单的json
     */
    public static String buildPartsOrderJson(Context context, String vin, String brand, String style,
            String styleYear, String faultCode, String module, String contactName, String contactPhone,
            String validDate, List<PartsResponse.Part> parts) throws JSONException {
        // Returns null unless there is a context and at least one part. Optional fields are left
        // out when empty, but module and contact_phone are always present, with "" standing in for
        // null.
        if (context != null && parts != null && parts.size() != 0) {
            JSONObject order = new JSONObject();
            if (!TextUtils.isEmpty(vin)) {
                order.put("vin", vin);
            }
            if (!TextUtils.isEmpty(brand)) {
                order.put("brand", brand);
            }
            if (!TextUtils.isEmpty(style)) {
                order.put("style", style);
            }
            if (!TextUtils.isEmpty(styleYear)) {
                order.put("style_year", styleYear);
            }
            if (!TextUtils.isEmpty(faultCode)) {
                order.put("fault_code", faultCode);
            }
            if (!TextUtils.isEmpty(contactName)) {
                order.put("contact_name", contactName);
            }
            if (!TextUtils.isEmpty(validDate)) {
                order.put("valid_date", validDate);
            }
            order.put("module", module == null ? "" : module);
            order.put("contact_phone", contactPhone == null ? "" : contactPhone);
            // location[0]:纬度 location[1]:经度
            String[] location = LocationHelper.getInstance(context).getLocation();
            order.put("longitude", TextUtils.isEmpty(location[1]) ? "0" : location[1]);
            order.put("latitude", !TextUtils.isEmpty(location[0]) ? location[0] : "0");
            JSONArray partArray = new JSONArray();
            order.put("accessory_list", partArray);
            // Each part becomes one entry with one picture, whose name and URL are both the icon,
            // and one price with an empty name. Children are attached before they are filled,
            // which works because org.json arrays keep the same object instances.
            for (PartsResponse.Part part : parts) {
                JSONObject partJson = new JSONObject();
                partArray.put(partJson);
                partJson.put("acc_code", part.getOe());
                partJson.put("acc_name", part.getSname());
                partJson.put("acc_count", part.getCount());
                JSONArray pictures = new JSONArray();
                partJson.put("pic_list", pictures);
                JSONObject picture = new JSONObject();
                pictures.put(picture);
                picture.put("pic_name", part.getIcon());
                picture.put("pic_url", part.getIcon());
                JSONArray prices = new JSONArray();
                partJson.put("price_list", prices);
                JSONObject price = new JSONObject();
                prices.put(price);
                price.put("price_name", "");
                price.put("price_value", part.getPrice());
            }
            return order.toString();
        }
        return null;
    }

    /**
     * When ret is "0", the text under key wd inside trans_result is returned. Otherwise errmsg is
     * returned. A parse error, or a missing trans_result, is caught and gives an empty string. A
     * missing wd key also gives an empty string through optString.
     */
    public static String parseTransResult(String json, String wd) {
        StringBuffer sb = new StringBuffer();
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject person = new JSONObject(jsonParser);
            String ret = person.optString("ret");
            if (ret.equals("0")) {
                JSONObject trans_result = person
                        .optJSONObject("trans_result");
                String dst = trans_result.optString(wd);
                sb.append(dst);
            } else {
                String error_msg = person.optString("errmsg");
                return error_msg;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * 拼接规则
     *
     * @param ss
     * @return
     */
    public static String joinWithPipe(String ss, ArrayList<String> s) {
        // Starts from ss and adds each item with a pipe, leaving out the separator while the
        // buffer is still empty. Example: ss "A" with items B and C gives "A|B|C", and ss "" gives
        // "B|C". An empty first item keeps the buffer empty, so the next item also gets no pipe.
        final StringBuffer target = new StringBuffer(ss);
        for (String sss : s) {
            if (target.length() == 0) {
                target.append(sss);
            } else {
                target.append("|").append(sss);
            }
        }
        return target.toString();
    }

    /**
     * 拼接规则
     *
     * @param ss
     * @return
     */
    public static String joinGroups(String... ss) {
        // Wraps each argument in parentheses and joins them with pipes, giving a regex
        // alternation: "a" and "b" give "(a)|(b)". The first group already makes the buffer
        // non-empty, so every later group gets a pipe.
        StringBuffer sb = new StringBuffer();
        for (String s : ss) {
            if (sb.length() == 0) {
                sb.append("(").append(s).append(")");
            } else {
                sb.append("|").append("(").append(s).append(")");
            }
        }
        return sb.toString();
    }

    /**
     * Concatenates parenthesized groups with no separator, so "a" and "b" give "(a)(b)", a
     * sequence rather than alternatives.
     */
    public static String wrapGroups(String... ss) {
        StringBuffer sb = new StringBuffer();
        for (String s : ss) {
            sb.append("(").append(s).append(")");
        }
        return sb.toString();
    }

    /**
     * Compiles regex on every call and returns the first match found anywhere in value, or an
     * empty string when none is found. An invalid pattern throws PatternSyntaxException to the
     * caller.
     */
    public static String findRegexMatch(String value, String regex) {
        StringBuffer sb = new StringBuffer();
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(value);

        if (matcher.find()) {
            return sb.append(matcher.group()).toString();
        }

        return "";
    }

    /**
     * 将 value 左移 (16 - shift) 位与右移 shift 位的结果合并，再与 shift 异或
     */
    public static int mixBits(int value, int shift) {
        // Java masks int shift counts to five bits, and >> keeps the sign bit. Example: value 1
        // and shift 4 give 1 << 12 = 4096 and 1 >> 4 = 0. OR gives 4096, and XOR with 4 gives
        // 4100.
        int v3 = value << (16 - shift) | value >> shift;
        return v3 ^ shift;
    }

    public static String buildCarSerialUrl(String carSerial,
            String carSerialName, String carModel, String carYear) {
        String urlString = ServerConfig.Urls.carSeriesUrl;

        // Resolves the configured base URL and appends the four named parameters in this order.
        String url = HttpRequest.appendParams(HttpRequest.resolveUrl(urlString),
                "carSerial", carSerial, "carSerialName",
                carSerialName, "carModel", carModel,
                "carYear", carYear);
        return url;
    }

    /**
     * 如果未登录提示登录
     *
     * @param context
     * @param type    0:提示登录, 1:打开登录界面, 3:提示并打开登录界面, 4:SIM 登录
     * @return true:已经登录
     */
    public static boolean ensureLoggedIn(final Context context, int type) {
        // The result is the login state at call time. The prompts and navigation below never
        // change it, except on partner builds, which return FileUtils.checkLogin instead.
        boolean state = isLoggedIn(context);
        if (!state) {
            if (AppUtils.isPartnerBuild()) {
                return FileUtils.checkLogin(context);
            } else {
                // Without a network only a toast is shown, and type is ignored.
                if (!NetworkUtils.isNetworkAvailable(GDApplication.appContext)) {
                    ToastUtils.show(GDApplication.appContext, R.string.common_network_unavailable);
                } else {
                    // Type 2 and any other unlisted value fall to default and do nothing.
                    switch (type) {
                        case 0:
                            ToastUtils.show(context, R.string.login_tip);
                            break;
                        case 1:
                            openLoginPage(context);
                            break;
                        case 3:
                            ToastUtils.show(context, R.string.login_tip);
                            openLoginPage(context);
                            break;
                        case 4://sim login card
                            // No NEW_TASK flag is added here or in openLoginPage, unlike
                            // openPartnerDiagnostic, so these expect a context that can start
                            // activities directly.
                            final Intent intent = new Intent(context, LoginActivity.class);
                            intent.putExtra("sim", "sim");
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        return state;
    }

    /**
     * 判断是否登录
     *
     * @param context
     * @return true:已经登录
     */
    public static boolean isLoggedIn(Context context) {
        // The flag is stored as a string. Only "1" counts as logged in, and a missing key reads as
        // "0".
        return PrefsHelper.getInstance(context).getString("login_state", "0").equals("1");
    }

    public static void openLoginPage(Context context) {
        Intent intent;
        // Block-chain users get their own login screen. CLEAR_TOP drops any activities above an
        // existing login instance.
        if (AppUtils.isBlockChainUser(context)) {
            intent = new Intent(context, LoginChainUserActivity.class);
        } else {
            intent = new Intent(context, LoginActivity.class);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * 已登录时弹出退出登录确认框，否则打开登录界面
     */
    public static void showLogoutDialog(Context context) {
        if (isLoggedIn(context)) {
            ActionDialog dialog = new LogoutDialog(context);
            // The confirmation text differs for block-chain users. The dialog itself is
            // LogoutDialog.
            String message = context.getString(AppUtils.isBlockChainUser(context)
                    ? R.string.logout_tips_for_block_chain : R.string.iflogout);
            dialog.show(context, context.getString(R.string.logout), message);
        } else {
            openLoginPage(context);
        }
    }

    public static void postRequest(Activity activity, String url, RequestBody requestBody,
            final ResultCallback<JSONObject> callback) {
        String urlLog = "url=" + url;
        // Reports the localized network message through callback instead of queuing a request, so
        // callback must not be null.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            callback.onFailure(activity.getString(R.string.common_network_unavailable));
            return;
        }
        if (requestBody instanceof FormBody) {
            final FormBody body = (FormBody) requestBody;
            for (int index = 0; index < body.size(); index++) {
                String param = body.name(index) + "=" + body.value(index);
            }
        }
        Request request;
        // A null body makes a GET request and any other body makes a POST, so loadSavedList and
        // submitAddress share this method.
        if (requestBody == null) {//get请求
            final Request.Builder builder = new Request.Builder();
            builder.url(url);
            request = builder.build();
        } else {//post请求
            final Request.Builder builder = new Request.Builder();
            builder.url(url);
            builder.method("POST", requestBody);
            request = builder.build();
        }
        // A new OkHttpClient is created for each call. enqueue runs asynchronously, and
        // JsonResponseCallback receives the reply along with the activity and the caller's
        // callback.
        Call call = new OkHttpClient().newCall(request);
        JsonResponseCallback responseCallback = new JsonResponseCallback(activity, callback);
        call.enqueue(responseCallback);//异步请求
    }

    /**
     * 提交地址信息
     *
     * @param activity
     * @param userId
     * @param signKey
     * @param receivingAddressId
     * @param province
     * @param city
     * @param district
     * @param townStreet
     * @param addressDetail
     * @param receiverName
     * @param receiverSex
     * @param mobileTelephone
     * @param fixedTelephone
     * @param isDefault
     * @param callback
     */
    public static void submitAddress(Activity activity, String userId,
                                     String signKey, String receivingAddressId, String province, String city,
                                     String district, String townStreet, String addressDetail,
                                     String receiverName, String receiverSex, String mobileTelephone,
                                     String fixedTelephone, String isDefault,
                                     final ResultCallback<JSONObject> callback) {
        // The validation order decides which message the caller sees: login data first, then
        // province, city and district together, then detail, receiver name and mobile. Each
        // failure reports through callback and stops.
        if (activity == null || callback == null) {
            return;
        }
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(signKey)) {
            callback.onFailure(activity.getString(R.string.speech_not_login));
            return;
        }
        if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city)
                || TextUtils.isEmpty(district)) {
            callback.onFailure(activity.getString(R.string.not_empty, activity
                    .getString(R.string.profile_address)));
            return;
        }
        if (TextUtils.isEmpty(addressDetail)) {
            callback.onFailure(activity.getString(R.string.not_empty,
                    activity.getString(R.string.address_line1)));
            return;
        }
        if (TextUtils.isEmpty(receiverName)) {
            callback.onFailure(activity.getString(R.string.not_empty,
                    activity.getString(R.string.recipient)));
            return;
        }
        if (TextUtils.isEmpty(mobileTelephone)) {
            callback.onFailure(activity.getString(R.string.not_empty, activity
                    .getString(R.string.register_hint_phone)));
            return;
        }

        String url = ServerConfig.Urls.updateAddressUrl;
        url = HttpRequest.resolveUrl(url);

        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        params.put("province", province);
        params.put("city", city);
        params.put("district", district);
        params.put("address_detail", addressDetail);
        params.put("receiver_name", receiverName);
        params.put("mobile_telephone", mobileTelephone);
        params.put("receiving_address_id", receivingAddressId);
        params.put("town_street", townStreet);
        params.put("receiver_sex", receiverSex);
        params.put("fixed_telephone", fixedTelephone);
        params.put("is_default", isDefault);

        // The signature covers every entry in the map, nulls included, and is computed before sign
        // itself is added, so it never covers its own value.
        String sign = HttpRequest.sign(signKey, params);
        params.put("sign", sign);

        // 值为空的参数不提交
        FormBody.Builder formBuilder = new FormBody.Builder();
        // Only null values are skipped, so empty strings are still sent. HashMap iteration gives
        // no fixed field order.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                formBuilder.add(entry.getKey(), entry.getValue());
            }
        }

        // The caller's callback is wrapped in AddressSaveCallback, so a network failure in
        // postRequest also goes through that wrapper.
        postRequest(activity, url, formBuilder.build(),
                new AddressSaveCallback(callback, activity));

    }

    public static void requestIgnoreBatteryOptimization(Activity activity) {
        // The battery-optimization check and intent exist from API 23, so older versions return
        // without doing anything.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        boolean hasIgnored = powerManager.isIgnoringBatteryOptimizations(activity.getPackageName());
        // The system request screen opens only when the app is not already exempt from battery
        // optimization.
        if (!hasIgnored) {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivity(intent);
        }
    }

    public static void initReports(Context context, String vin) {
        // Replaces both static reports with new objects on every call, dropping any earlier
        // progress. Both copy the serial number, the device version, the vehicle software version
        // for vin and the brand. They differ only in the title and test-item strings.
        flashReport = new FlashReportInfo();
        flashReport.setReportFlashProcess(new HashMap<>());
        flashReport.setReportDeviceSerialNo(PrefsHelper.getInstance(context).getString("serialNo"));
        flashReport.setReportTitle(context.getResources().getString(R.string.chery_flash_report_title));
        flashReport.setReportDeviceVersion(AppUtils.getDeviceVersion(context));
        flashReport.setReportVehicleSoftVersion(AppUtils.getVehicleSoftVersion(context, vin));
        flashReport.setReportTestItem(context.getResources().getString(R.string.chery_flash_test_function));
        flashReport.setReportFlashProcess(new LinkedHashMap<>());
        flashReport.setBrand(ReportJsonUtil.getBrand(vin));

        offlineFlashReport = new FlashReportInfo();
        offlineFlashReport.setReportFlashProcess(new HashMap<>());
        offlineFlashReport.setReportDeviceSerialNo(PrefsHelper.getInstance(context).getString("serialNo"));
        offlineFlashReport.setReportTitle(context.getResources().getString(R.string.chery_flash_offline_report_title));
        offlineFlashReport.setReportDeviceVersion(AppUtils.getDeviceVersion(context));
        offlineFlashReport.setReportVehicleSoftVersion(AppUtils.getVehicleSoftVersion(context, vin));
        offlineFlashReport.setReportTestItem(context.getResources().getString(R.string.chery_flash_offline_test_function));
        offlineFlashReport.setReportFlashProcess(new LinkedHashMap<>());
        offlineFlashReport.setBrand(ReportJsonUtil.getBrand(vin));
    }

    public static void showHirePurchaseTip(MainActivity activity,
            String title, String message, boolean touchCancel) {
        // Skips a tip identical to the last one stored. Title and message must be non-null,
        // because equals is called on them.
        if (title.equals(dialogTitle) && message.equals(dialogMessage)) {
            return;
        }
        // When touchCancel is set, HirePurchaseHelper.reset runs before the dialog is shown.
        if (touchCancel) {
            HirePurchaseHelper.reset(activity);
        }
        // Stored before the dialog shows, so a repeated call is suppressed even while this dialog
        // is still open.
        DtcSearchHelper.dialogTitle = title;
        DtcSearchHelper.dialogMessage = message;
        HirePurchaseTipDialog dialog = new HirePurchaseTipDialog(activity);
        // Phrases from the hire_purchase_tip_link array become links. A null span means the plain
        // message is shown instead.
        SpannableString spanTip = HttpRequest.buildLinkSpan(activity,
                message, activity.getResources().getStringArray(
                        R.array.hire_purchase_tip_link), new HirePurchaseLinkListener(activity), true);
        if (spanTip == null) {
            dialog.show(title, message);
        } else {
            dialog.show(title, spanTip);
            // LinkMovementMethod makes the spans clickable, and the transparent highlight hides
            // the tap background.
            dialog.messageView.setMovementMethod(LinkMovementMethod.getInstance());
            dialog.messageView.setHighlightColor(Color.TRANSPARENT);
        }
    }

    public static void showHirePurchaseTipRes(
            MainActivity activity, int title, int message,
            boolean touchCancel) {
        // Resolves both resource ids, then follows the same duplicate check as the string version.
        String titleStr = activity.getResources().getString(title);
        String messageStr = activity.getResources().getString(message);
        showHirePurchaseTip(activity, titleStr, messageStr, touchCancel);
    }

    public static String getSearchSuffix() {
        // Empty when there is no current vehicle, otherwise the VIN from OutlineSupport.
        return DiagnoseFlow.getInstance().getVehicleInfo() == null ? ""
                : OutlineSupport.currentVin();
    }

    /**
     * @param context
     * @param callback
     */
    public static void loadSavedList(Activity context,
            final ResultCallback<List<ShippingAddress>> callback) {
        String userId = PrefsHelper.getInstance(context).getString("user_id");
        String signKey = PrefsHelper.getInstance(context).getString("token");
        if (context == null || callback == null) {
            return;
        }
        // The user id and the token are both required. Missing either reports the
        // cy_error_code_tips_401 message through callback.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(signKey)) {
            callback.onFailure(context.getString(R.string.cy_error_code_tips_401));
            return;
        }

        String url = ServerConfig.Urls.addressListUrl;
        url = HttpRequest.resolveUrl(url);

        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        // Only user_id is signed. Both values go out as query parameters on a GET, because
        // postRequest receives a null body.
        String sign = HttpRequest.sign(signKey, params);

        url = HttpRequest.appendParams(url, "user_id", userId, "sign",
                sign);
        postRequest(context, url, null, new AddressListCallback(callback, context));
    }

    public static boolean hasDeviceSerial(Context context) {
        // True only on shared-device builds that can find a serial number. Because
        // getDeviceSerialNo is called, it may rewrite all three stores as a side effect.
        return GDApplication.isShareDevice
                && !TextUtils.isEmpty(getDeviceSerialNo(context));
    }

    public static void saveDeviceSerialNo(Context context, String sn) {
        // Null is stored as "", so every store holds a string. Writing the same value to
        // preferences, ReportType and BackupStorage lets any one surviving copy restore the
        // others.
        if (sn == null) {
            sn = "";
        }
        final String valueOfSN = sn;
        PrefsHelper.getInstance(context).putString("shareDeviceSerialNo",
                valueOfSN);
        ReportType.instance.put("shareDeviceSerialNo",
                valueOfSN);
        BackupStorage.getInstance().put("shareDeviceSerialNo",
                valueOfSN);
    }

    public static String getDeviceSerialNo(Context context) {
        String sn;
        sn = PrefsHelper.getInstance(context).getString(
                "shareDeviceSerialNo");
        // Checks preferences, then ReportType, then BackupStorage, and keeps the first non-empty
        // value.
        if (TextUtils.isEmpty(sn)) {
            sn = ReportType.instance.get("shareDeviceSerialNo");
        }
        if (TextUtils.isEmpty(sn)) {
            sn = BackupStorage.getInstance().get("shareDeviceSerialNo");
        }
        // 自动恢复
        if (!TextUtils.isEmpty(sn)) {
            // Writes the found value back to all three stores, so a serial recovered from backup
            // repopulates preferences.
            saveDeviceSerialNo(context, sn);
        }
        return sn;
    }

    /**
     * 点亮配件下单入口，使用当前车辆信息
     *
     * @param activity
     * @param fault_code
     */
    public static void requestAppAction(final BaseActivity activity, String fault_code) {
        // Uses the same VIN rule as getSearchSuffix: empty when there is no current vehicle.
        requestAppAction(activity, DiagnoseFlow.getInstance().getVehicleInfo() == null ? ""
                : OutlineSupport.currentVin(), fault_code);
    }

    /**
     * 点亮配件下单入口
     *
     * @param activity
     * @param vin
     * @param fault_code
     */
    public static void requestAppAction(final BaseActivity activity, String vin,
            String fault_code) {
        // Type 3 shows the login tip and opens login when the user is not logged in, and nothing
        // else runs in that case.
        if (!ensureLoggedIn(activity, 3)) {
            return;
        }
        LoadingDialog2.show(activity,
                activity.getString(R.string.common_loading_tips), false);

        final ToastCallback requestL = new ToastCallback(
                activity);
        String user_id = PrefsHelper.getInstance(activity).getString(
                "user_id");
        String sessionId = PrefsHelper.getInstance(activity).getString(
                "token");
        if (TextUtils.isEmpty(user_id) || TextUtils.isEmpty(sessionId)) {
            LoadingDialog2.dismiss(activity);
            return;
        }
        final ChainedToastCallback requestApp = new ChainedToastCallback(
                activity, user_id, sessionId, vin, fault_code, requestL);
        if (NetworkUtils
                .isNetworkAvailable(activity)) {
            String url = ServerConfig.Urls.appActionUrl;
            url = HttpRequest.resolveUrl(url);

            Map<String, String> params = new HashMap<String, String>();
            params.put("app_id", "YOUR_APP_ID");
            String action = "";
            // action is the text after the first "action=" in the resolved URL, up to any second
            // occurrence. Without one it stays empty.
            if (!TextUtils.isEmpty(url) && url != null) {
                String[] split = url.split("action=");
                if (split != null && split.length >= 2) {
                    action = split[1];
                }
            }
            params.put("action", action);
            params.put("user_id", user_id);
            params.put("ver", "5.3.0");
            // Signed with the token over app_id, action, user_id and ver before sign is added. All
            // five entries are then appended to the URL as query parameters, in HashMap order.
            String sign = HttpRequest.sign(sessionId, params);
            params.put("sign", sign);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                url = HttpRequest.appendParams(url, entry.getKey(), entry.getValue());
            }

            String urlLog = "url=" + url;
            OkHttpClient client = new OkHttpClient();
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            Call call = client.newCall(builder.build());

            // BindPhoneResponseCallback receives requestApp, whose listener is bound to the activity.
            // Without a network, requestApp.onFailure is called directly instead.
            BindPhoneResponseCallback callback = new BindPhoneResponseCallback(activity,
                    requestApp);
            call.enqueue(callback);//异步请求
        } else {
            requestApp.showMessage(activity
                    .getString(R.string.common_network_unavailable));
        }
    }

    public static boolean isFeatureDisabled() {
        // Always returns false.
        boolean disabled = false;
        String log = "enable=" + disabled;
        return disabled;
    }

    /**
     * Whether the buyer address and invoice management of the personal centre is offered: same
     * rule as isBatuluEnabled, keyed on the buyer_info setting.
     */
    public static boolean isBuyerInfoEnabled() {
        boolean enable;
        try {
            enable = Boolean.parseBoolean(NetworkUtils
                    .getSetting(GDApplication.appContext, "buyer_info")) && FeatureFlags.isCloudEnabled()
                    && AppUtils.supportsCloudFeatures(GDApplication.appContext);
        } catch (Exception e) {
            enable = false;
        }
        return enable;
    }

    /**
     * True when the connector of the current serial number was activated on this tablet (update
     * records it after a successful activation); the activation screen then offers no skip.
     */
    public static boolean isActive(Context context) {
        String serialNo = PrefsHelper.getInstance(context).getString("serialNo", "");
        return !TextUtils.isEmpty(serialNo)
                && PrefsHelper.getInstance(context).getBoolean("connector_activated_" + serialNo, false);
    }

    /** Records that the connector of the current serial number was activated (see isActive). */
    public static void update(Context context) {
        String serialNo = PrefsHelper.getInstance(context).getString("serialNo", "");
        if (!TextUtils.isEmpty(serialNo)) {
            PrefsHelper.getInstance(context).putBoolean("connector_activated_" + serialNo, true);
        }
    }
}
