package app.device.env;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import app.adas.diag.AppUtils;
import app.core.base.prefs.PrefsHelper;
import app.core.client.analytics.mall.MallTracker;
import app.core.common.util.locale.LocaleUtils;

/**
 * Product feature switches and a few device helpers. Every switch is an edition flag read
 * through AppUtils.flag from the settings file: the key is "flag_" + the name given below, and
 * the standard edition has them off (see AppUtils for those on by default).
 */
public class FeatureFlags {

    private static final String TAG = "FeatureFlags";

    private FeatureFlags() {
    }

    private static boolean flag(String name) {
        return AppUtils.flag(PrefsHelper.getAppContext(), name);
    }

    /** Remembers the app context for the switches; called when an activity starts. */
    public static void init(Context context) {
        PrefsHelper.remember(context);
    }

    // ---------------------------------------------------------------- device

    public static boolean hasNetwork(Context context) {
        return AppUtils.isNetworkAvailable(context);
    }

    public static boolean isOnline(Context context) {
        return AppUtils.isNetworkAvailable(context);
    }

    public static boolean isPadDevice() {
        return AppUtils.isTabletDevice();
    }

    public static boolean isLargeScreen() {
        Context context = PrefsHelper.getAppContext();
        return context != null && AppUtils.isLargeScreen(context);
    }

    public static boolean isChinaDevice() {
        return AppUtils.isChineseRegion();
    }

    /** The server code of the app's language. */
    public static String getLanguageCode() {
        return LocaleUtils.getLanguageCode();
    }

    /** The colour resource of the theme's accent, for tab texts and indicators. */
    public static int getThemeColorRes(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)
                && value.resourceId != 0) {
            return value.resourceId;
        }
        return android.R.color.holo_blue_dark;
    }

    // ---------------------------------------------------------------- actions

    /** Opens an address in the app that handles it (browser, app store, video app). */
    public static void openUri(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no app for " + uri);
        }
    }

    public static void openUrl(Context context, String url) {
        openUri(context, Uri.parse(url));
    }

    /** Counts a click on a tile, named by its title (or icon) resource. */
    public static void reportClick(Context context, int resId) {
        String name;
        try {
            name = context.getResources().getResourceEntryName(resId);
        } catch (RuntimeException e) {
            name = String.valueOf(resId);
        }
        MallTracker.instance.track(AppUtils.getSerialNo(context), name);
    }

    /** Writes text to a file, creating its folder; returns false when it cannot. */
    public static boolean writeFile(String path, String text) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            out.write(text == null ? "" : text);
            return true;
        } catch (IOException e) {
            Log.w(TAG, "cannot write " + path, e);
            return false;
        }
    }

    // ---------------------------------------------------------------- switches

    /** The product's optional features switch ("flag_feature_enabled"). */
    public static boolean isEnabled() {
        return flag("feature_enabled");
    }

    public static boolean isEnabled(Context context) {
        return AppUtils.flag(context, "feature_enabled");
    }

    public static boolean isUploadEnabled(Context context) {
        return AppUtils.flag(context, "upload_enabled");
    }

    public static boolean isCustomEdition() {
        return AppUtils.isCustomEdition();
    }

    public static boolean isRestrictedMode() {
        return AppUtils.isRestrictedMode();
    }

    public static boolean isCloudEnabled() {
        return flag("cloud_enabled");
    }

    public static boolean isRestricted() {
        return flag("restricted");
    }

    public static boolean isSpecialBuild() {
        return flag("special_build");
    }

    public static boolean isSystemOtaSupported() {
        return flag("system_ota_supported");
    }

    public static boolean isSplitScreenEnabled() {
        return flag("split_screen_enabled");
    }

    public static boolean useSmallTitle() {
        return flag("small_title");
    }

    public static boolean matchFullSoftName() {
        return flag("match_full_soft_name");
    }

    public static boolean needsTallerListItem() {
        return flag("taller_list_item");
    }

    public static boolean isPadVSeries() {
        return AppUtils.isPadVersion(PrefsHelper.getAppContext());
    }

    public static boolean hidesLegacyOscilloscope() {
        return flag("hides_legacy_oscilloscope");
    }

    public static boolean isNewStyleProduct() {
        return flag("new_style_product");
    }

    public static boolean isOnlyOfflineToolEnabled() {
        return flag("only_offline_tool_enabled");
    }

    public static boolean supportsImmobilizer() {
        return flag("supports_immobilizer");
    }

    public static boolean isCenteredTitle() {
        return flag("centered_title");
    }

    public static boolean isTorque() {
        return flag("torque");
    }

    public static boolean isBst360() {
        return flag("bst360");
    }

    public static boolean isCompactReset() {
        return flag("compact_reset");
    }

    public static boolean isHkVersion() {
        return flag("hk_version");
    }

    public static boolean isHkBottomPadding() {
        return flag("hk_bottom_padding");
    }

    public static boolean isResetLineSpacing() {
        return flag("reset_line_spacing");
    }

    public static boolean isWideMargin() {
        return flag("wide_margin");
    }

    // Names used by the upgrade screen piece UpgradeFragmentForPro.11 for its request switches.

    public static boolean i() {
        return flag("upgrade_skip_2108");
    }

    public static boolean k() {
        return flag("upgrade_request_2106");
    }

    public static boolean m() {
        return flag("upgrade_report_requests");
    }

    public static boolean o() {
        return flag("upgrade_request_2207");
    }
}
