/*
 * Hosts the upgrade screen, and only works if the native library "LICENSE" loaded when the class
 * was loaded. If that load failed, onCreate shows a toast, broadcasts "goto_homepage_pad3" and
 * destroys itself through the parent MainActivity. Otherwise it picks UpgradeFragmentForPro or
 * UpgradeFragment from the stored "upgrade_center_version" preference and registers
 * packageReceiver, which forwards package add, replace and remove events to any DownloadFragment.
 * It also requests a location, which is kept for getGpsResult. onNewIntent swaps in the new intent
 * so that onResume can forward its "position" extra, and the back key goes to a tab switch or to
 * UpgradeFragmentForPro.
 */
package com.renvenix.x431pro.activity.upgrade;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;

import app.util.CommonUtils;
import app.core.common.util.LogUtil;
import app.core.base.prefs.PrefsHelper;
import app.core.location.GpsCheckOptions;
import app.core.location.GpsChecker;
import app.core.location.model.GpsPoint;

public class UpgradeActivity extends BaseActivity {
    /**
     * Used as the tag for LogUtil messages in onResume and packageReceiver.
     */
    public final String logTag = UpgradeActivity.class.getSimpleName();

    /**
     * Static, so it lasts across instances in the same process, and the saved serial number is
     * removed only on the first onCreate.
     */
    public static boolean serialNoCleared;

    /**
     * Stays null until the location callback delivers a non-null point.
     */
    public GpsPoint gpsResult;

    /**
     * Set by the static initializer below and checked first thing in onCreate.
     */
    public static boolean soLoadFailed = false;
    static {
        try {
            // Runs once when the class is loaded, before any instance exists.
            System.loadLibrary("LICENSE");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            // The error is caught rather than rethrown, so the class still loads and onCreate can
            // report the failure to the user.
            soLoadFailed = true;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (soLoadFailed) {
            Toast.makeText(GDApplication.appContext, R.string.can_not_load_so, Toast.LENGTH_LONG).show();
            // The cast that follows assumes this activity is embedded under MainActivity as its
            // parent.
            sendBroadcast(new Intent("goto_homepage_pad3"));
            ((MainActivity)getParent()).getLocalActivityManager().destroyActivity(
                    UpgradeActivity.class.getSimpleName(), true);
            // Returning early skips the layout, the fragments, the receiver registration and the
            // location request.
            return;
        }
        setContentView(R.layout.layout_common_fragment);

        if (!serialNoCleared) {
            // 清掉savedUpgradeSerialNo
            PrefsHelper.getInstance(getApplicationContext()).remove("savedUpgradeSerialNo");
            serialNoCleared = true;
        }

        // 注册app安装广播接收器
        IntentFilter commandFilter = new IntentFilter();
        commandFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        commandFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        commandFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a "package:" data URI, and a filter without this data scheme
        // would not match them.
        commandFilter.addDataScheme("package");
        registerReceiver(packageReceiver, commandFilter);

        // Fragments are added only when there is no saved state, so a recreated activity does not
        // stack a second copy.
        if (savedInstanceState == null) {
            String version = PrefsHelper.getInstance(getApplicationContext()).getString("upgrade_center_version");
            // either edition runs the same screen (UpgradeFragment is an UpgradeFragmentForPro)
            String name = version.equalsIgnoreCase("V2.0") ? UpgradeFragmentForPro.class.getName() : UpgradeFragment.class.getName();
            Bundle bundle = getIntent().getExtras();
            // The extras are passed as fragment arguments only when they carry "position",
            // "subscribeToken" or "softPackageId" (the package to download, e.g. the ADAS
            // demo). Otherwise the fragment is added by name with no arguments.
            if (bundle != null && bundle.containsKey("position") ||
                    (bundle != null && (bundle.containsKey("subscribeToken") || bundle.containsKey("softPackageId")))) {
                addFragment(name, bundle);
            } else {
                addFragmentByName(name);
            }
        }

        GpsChecker gpsChecker = GpsChecker.getInstance();
        // Below Android 9 location counts as enabled without checking, so on API 27 gpsEnabled is
        // true and no dialog is shown.
        boolean gpsEnabled = Build.VERSION.SDK_INT < Build.VERSION_CODES.P || CommonUtils.isLocationEnabled(this);
        // 仅在Android 9及以上且定位未开启时弹出提示
        GpsCheckOptions options = new GpsCheckOptions();
        options.showDialog = !gpsEnabled;
        options.title = getString(com.renvenix.location.R.string.gps_title);
        options.message = getString(R.string.turn_on_gps);
        options.cancelable = false;
        gpsChecker.requestLocation(this, options, new GpsChecker.LocationListener() {
            @Override
            public void onResult(GpsPoint gpsPoint) {
                // Null points are ignored, so an earlier result is kept.
                if (gpsPoint != null) {
                    gpsResult = gpsPoint;
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!soLoadFailed) {
            unregisterReceiver(packageReceiver);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            FragmentManager fragmentManager = getFragmentManager();
            // In tab mode with an empty back stack and a parent, back returns to
            // GDApplication.lastTab instead of closing the activity.
            if ((fragmentManager.getBackStackEntryCount() == 0) &&
                    (GDApplication.isTabMode && getParent() != null)) {
                ((MainActivity)getParent()).selectTab(GDApplication.lastTab);

                return true;
            } else {
                // Otherwise UpgradeFragmentForPro handles the key first. If that fragment is
                // absent, control falls through to the super call at the end.
                UpgradeFragmentForPro fragment = upgradeFragment();

                if (fragment != null) {
                    if (fragment.onKeyDown(keyCode, event)) {
                        return true;
                    } else {
                        return super.onKeyDown(keyCode, event);
                    }
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    public GpsPoint getGpsResult() {
        return gpsResult;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets onResume read the extras of the newest launch.
        setIntent(intent);
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the "position" extra is forwarded to the fragment's logPosition
        // each time the screen comes back.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("position")) {
            LogUtil.log(logTag, "position: " + bundle.getInt("position"));

            UpgradeFragmentForPro fragment = upgradeFragment();

            if (fragment != null) {
                fragment.logPosition(bundle.getInt("position"));
            }
        }
        super.onResume();
    }

    /** The upgrade centre shown, whichever edition the setting chose; null under another screen. */
    private UpgradeFragmentForPro upgradeFragment() {
        Fragment shown = getFragmentManager().findFragmentById(R.id.layout_fragment_contanier);
        return shown instanceof UpgradeFragmentForPro ? (UpgradeFragmentForPro) shown : null;
    }

    public BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            Log.i("Sanda", "mUeventBroadcastReceiver=" + intent.getAction());
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                String packageName = intent.getDataString();
                // Strips the scheme, so "package:com.example.app" gives indexOf 0 plus 8 and
                // leaves "com.example.app". The replace and remove branches take the same part
                // of the data URI.
                packageName = packageName.substring(packageName.indexOf("package:") + 8);
                LogUtil.log(logTag, "ACTION_PACKAGE_ADDED: " + packageName);
                DownloadFragment downloadFragment = (DownloadFragment) getFragmentManager().findFragmentByTag(DownloadFragment.class.getName());
                if (downloadFragment != null) {
                    LogUtil.log(logTag, "ACTION_PACKAGE_ADDED: fragment is OK!");
                    downloadFragment.handlePackageInstalled(packageName, true);
                }
            } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
                String packageName = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
                LogUtil.log(logTag, "ACTION_PACKAGE_REPLACED: " + packageName);
                FragmentManager fragmentManager = getFragmentManager();
                DownloadFragment downloadFragment = (DownloadFragment)fragmentManager.findFragmentByTag(DownloadFragment.class.getName());
                if (downloadFragment != null) {
                    downloadFragment.handlePackageInstalled(packageName, true);
                }
            } else if(intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
                String packageName = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
                LogUtil.log(logTag, "ACTION_PACKAGE_REMOVED: " + packageName);
                FragmentManager fragmentManager = getFragmentManager();
                DownloadFragment downloadFragment = (DownloadFragment) fragmentManager.findFragmentByTag(DownloadFragment.class.getName());
                if (downloadFragment != null) {
                    // The false flag reports a removal, where the other two branches pass true.
                    downloadFragment.handlePackageInstalled(packageName, false);
                }
            }
        }
    };
}
