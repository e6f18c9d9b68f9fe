/*
 * Shows interstitial and splash ads through the ad library and sets up its SDK from stored
 * preferences. init reads the app id and, when a properties file is present, the SDK key. Both
 * show methods return early while LUAsdk.getKey() is empty, then read their position id from
 * preferences. They hand clicks to listeners that track the event and then, by click type, open an
 * in-app page, the browser, a broadcast or a caller callback. A shared singleton holds adOpen and
 * the note dialog, so repeated calls don't stack overlays, and showSplash reports to the caller's
 * handler when no ad shows or the ad is dismissed.
 */
package app.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.module.ad.ADShowActivity;
import com.zenmeno.adlibrary.interstitial.AbstractInterstitialADListener;
import com.zenmeno.adlibrary.interstitial.InterstitialAD;
import com.zenmeno.adlibrary.splash.SplashAD;
import com.zenmeno.adlibrary.splash.SplashADListener;
import com.zenmeno.adlibrary.utils.AdError;
import com.zenmeno.adlibrary.utils.GDTLogger;
import com.zenmeno.adlibrary.utils.LUAsdk;

import app.adas.diag.AppConfig;
import app.adas.diag.AppUtils;
import app.launch.pro.utils.file.AdasFileIo;
import app.core.base.prefs.PrefsHelper;
import app.core.common.util.LogUtil;
import app.device.env.FeatureFlags;
import app.home.listeners.dialog.NoteDialog;
import app.core.client.analytics.mall.MallTracker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告管理：插页广告、开屏广告与广告 SDK 初始化。
 */
public class AdManager {

    /**
     * Implemented by the splash caller. showSplash hands it the clicked link instead of opening a
     * page itself, so the caller decides where a type-2 splash click leads.
     */
    public interface UrlCallback {
        /** 开屏广告点击类型为 2 时回调目标链接。 */
        void onUrlSelected(String url);
    }

    /**
     * Created lazily on the first getInstance call and then reused, so adOpen and noteDialog are
     * shared by every caller of the returned object.
     */
    public static AdManager instance;

    /** 单例访问入口。 */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Guards against a second interstitial. It is set true when an ad is created and cleared in
     * onADClosed and onNoAD; while it is true, showInterstitial returns without requesting an ad.
     */
    public boolean adOpen = false;
    /**
     * Kept so that a call made while the note dialog is still showing returns instead of opening a
     * second one. It is replaced by a new dialog once the old one is no longer showing.
     */
    public NoteDialog noteDialog;

    /**
     * 显示插页广告，或平板设备的九章公告对话框。
     */
    public void showInterstitial(final Activity activity) {
        // Without an SDK key nothing is shown at all, not even the tablet note dialog.
        if (TextUtils.isEmpty(LUAsdk.getKey())) {
            return;
        }
        // On tablets whose note is not yet marked done and whose ad switch is on, the note dialog
        // takes the place of the ad. The feature flag and adOpen checks below don't apply to this
        // branch.
        if (AppUtils.isTabletDevice(activity)
                && !PrefsHelper.getInstance(activity).getBoolean(
                        "jiuzhang_note_done", false)
                && PrefsHelper.getInstance(activity).getBoolean(
                        "jiuzhang_on_or_not", true)) {
            if (noteDialog != null && noteDialog.isShowing()) {
                return;
            }
            noteDialog = new NoteDialog(activity);
            noteDialog.show();
            return;
        }
        // The remaining gates run in order: the feature flag, the ad switch preference (default
        // true), the adOpen guard, then a non-empty interstitial position id.
        if (!FeatureFlags.isEnabled(activity)) {
            return;
        }
        if (!PrefsHelper.getInstance(activity).getBoolean("jiuzhang_on_or_not", true)) {
            return;
        }
        if (adOpen) {
            return;
        }

        String posID = PrefsHelper.getInstance(activity).getString(
                "jiuzhang_interstitial_id", "");
        if (TextUtils.isEmpty(posID)) {
            return;
        }

        LogUtil.log("AdUtil", "AdUtil--showAd-" + posID);

        // The custom code is a JSON object holding the device serial, e.g. {"sn":"ABC123"}. If
        // building it fails, the ad is still requested with an empty string.
        String csCode = "";
        try {
            csCode = new JSONObject().put("sn", AppUtils.getSerialNo(activity)).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.log("AdUtil", "AdUtil--showAd-sn：" + AppUtils.getSerialNo(activity));

        final InterstitialAD ad = new InterstitialAD(activity, posID, csCode);
        // Marked open right after the ad is created, so a quick second call is rejected even
        // before the ad arrives.
        adOpen = true;
        ad.setSplashADListener(new AbstractInterstitialADListener() {
            @Override
            public void onADClickedByApp(String type, String url) {
                // Every click is tracked first, with an event name made of the prefix plus the
                // type, e.g. type "4" gives 广告_4. An empty url stops here, so the click is counted
                // but nothing opens.
                MallTracker.Holder.INSTANCE.trackEvent(
                        AppUtils.getChannelCode(activity), "广告_" + type);
                GDTLogger.i("ON InterstitialAD Clicked");
                LogUtil.log("AdUtil",
                        "AdUtil--onADClickedByApp-type:" + type + ",url:" + url);
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                // Type 2 opens the url in ADShowActivity, type 4 opens it in the browser through
                // ACTION_VIEW, and type 3 broadcasts it as the cmd extra of AD_INTERNAL_FUNCTION.
                // Each of these closes the ad; any other type leaves it open. Type 2 closes the ad
                // before starting the activity, while types 4 and 3 close it afterwards.
                switch (Integer.valueOf(type)) {
                    case 2:
                        ad.close();
                        Intent intent2 = new Intent(activity, ADShowActivity.class);
                        intent2.putExtra("url", url);
                        activity.startActivity(intent2);
                        break;
                    case 4:
                        Uri uri = Uri.parse(url);
                        // 创建Intent意图
                        Intent it2 = new Intent(Intent.ACTION_VIEW, uri);
                        // 执行意图进入到浏览器
                        activity.startActivity(it2);
                        ad.close();
                        break;
                    case 3:
                        Intent intent = new Intent("AD_INTERNAL_FUNCTION");
                        intent.putExtra("cmd", url);
                        activity.sendBroadcast(intent);
                        ad.close();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onADClicked() {
                GDTLogger.i("ON InterstitialAD Clicked");
                MallTracker.Holder.INSTANCE.trackEvent(
                        AppUtils.getChannelCode(activity), "广告_外部广告");
                ad.close();
            }

            @Override
            public void onADClosed() {
                // Clearing adOpen here and in onNoAD is what lets the next showInterstitial call
                // request a new ad.
                adOpen = false;
                LogUtil.log("AdUtil", "AdUtil--onADClosed-");
            }

            @Override
            public void onNoAD(AdError error) {
                LogUtil.log("AdUtil", "AdUtil--onNoAD-");
                adOpen = false;
            }

            @Override
            public void onADReceive() {
                LogUtil.log("AdUtil", "AdUtil--onADReceive-");
            }
        });
    }

    /**
     * 显示开屏广告。点击类型为 2 时通过 {@link UrlCallback} 回传目标链接；
     * 不显示广告或广告结束时向 handler 发送 what 消息。
     */
    public void showSplash(final Activity activity,
                           final Handler handler,
                           final int what,
                           final UrlCallback callback) {
        // Unlike showInterstitial, this path checks neither the feature flag nor adOpen, and it
        // has no tablet branch.
        boolean isAdEnabled = PrefsHelper.getInstance(activity).getBoolean("jiuzhang_on_or_not", true);
        String posID = PrefsHelper.getInstance(activity).getString("jiuzhang_splash_id", "");
        // When ads are off, no key is set or no splash id is stored, the handler gets the what
        // message at once, so the caller moves on without waiting for an ad.
        if (!isAdEnabled || TextUtils.isEmpty(LUAsdk.getKey())
                || TextUtils.isEmpty(posID)) {
            handler.sendEmptyMessage(what);
            return;
        }

        LogUtil.log("AdUtil", "AdUtil--initSplashActivity-");

        // The activity's layout must contain view_group, which receives the ad, and skip_view.
        // Both are looked up here and passed to the SplashAD constructor along with the listener.
        new SplashAD(activity,
                (ViewGroup) activity.findViewById(R.id.view_group),
                activity.findViewById(R.id.skip_view), posID,
                new SplashADListener() {

                    @Override
                    public void onADClickedByApp(String type, String url) {
                        MallTracker.Holder.INSTANCE.trackEvent(
                                AppUtils.getChannelCode(activity), "广告_" + type);
                        GDTLogger.i("ON initSplashActivity Clicked");
                        LogUtil.log("AdUtil",
                                "AdUtil--onADClickedByApp-type" + type + ",url:" + url);
                        if (TextUtils.isEmpty(url)) {
                            return;
                        }
                        // Type 4 opens the url in the browser and type 2 goes to the caller's
                        // UrlCallback; other types are only tracked. Unlike the interstitial, the
                        // ad is not closed here.
                        switch (Integer.valueOf(type)) {
                            case 4:
                                Uri uri = Uri.parse(url);
                                // 创建Intent意图
                                Intent it2 = new Intent(Intent.ACTION_VIEW, uri);
                                activity.startActivity(it2);
                                break;
                            case 2:
                                callback.onUrlSelected(url);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onADExposure() {
                        LogUtil.log("AdUtil", "AdUtil--onADExposure-");
                    }

                    @Override
                    public void onADClicked() {
                        MallTracker.Holder.INSTANCE.trackEvent(
                                AppUtils.getChannelCode(activity), "广告_外部广告");
                        LogUtil.log("AdUtil", "AdUtil--onADClicked-");
                    }

                    @Override
                    public void onADPresent() {
                        GDTLogger
                                .e("================显示开屏广告，隐藏默认图,显示跳过========SplashAD=======");
                        LogUtil.log("AdUtil", "AdUtil--onADPresent-");
                        // When the ad appears, the skip view is shown and the logo hidden with
                        // INVISIBLE, so the logo keeps its layout space.
                        activity.findViewById(R.id.skip_view).setVisibility(View.VISIBLE);
                        activity.findViewById(R.id.logo).setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onADDismissed() {
                        LogUtil.log("AdUtil", "AdUtil--onADDismissed-");
                        // Dismissal and failure both send the same what message, so the caller
                        // handles "ad finished" and "no ad" alike. Both listeners skip a null
                        // handler.
                        if (handler != null) {
                            handler.sendEmptyMessage(what);
                        }
                    }

                    @Override
                    public void onADTick(long time) {
                        LogUtil.log("AdUtil", "AdUtil--onADTick-");
                    }

                    @Override
                    public void onNoAD(AdError error) {
                        LogUtil.log("AdUtil", "AdUtil--onNoAD-");
                        if (handler != null) {
                            handler.sendEmptyMessage(what);
                        }
                    }
                }, 3000);
    }

    /**
     * 初始化广告 SDK，存在配置文件时再设置 SDK key。
     */
    public void init(Application application) {
        String appId = PrefsHelper.getInstance(application).getString("jiuzhang_app_id", "");
        // Nothing is initialized until an app id is stored.
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        LogUtil.log("AdUtil", "AdUtil--init-");

        LUAsdk.init(application, appId);

        // The SDK key is applied only when the properties file exists in the base directory and
        // the stored key is non-empty. The log prints **** in place of the key.
        String filePath = AppConfig.getBaseDir() + "jiuzhang.properties";
        if (AdasFileIo.fileExists(filePath)) {
            String sdkKey = PrefsHelper.getInstance(application).getStringValue("jiuzhang_adsdk_key");
            LogUtil.log("AdUtil", "AdUtil--init-sdkKey - " + (TextUtils.isEmpty(sdkKey) ? "empty" : "****"));
            if (!TextUtils.isEmpty(sdkKey)) {
                LUAsdk.setData(appId, sdkKey);
            }
        }
    }
}
