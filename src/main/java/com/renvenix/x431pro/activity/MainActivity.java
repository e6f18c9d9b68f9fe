/*
 * The launcher: the host that every main screen runs in. It shows one child screen at a time in its
 * container through the LocalActivityManager (each child is kept under its class's simple name, so
 * getParent() of a child is this activity), starts on the ad splash and then the home screen, and
 * keeps the app-wide state that the screens share as static fields. The extra "showHome" brings the home screen back.
 */
package com.renvenix.x431pro.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;
import com.renvenix.x431pro.widget.ConfigChangeLayout;

import java.util.ArrayDeque;
import java.util.List;

import app.ad.AdManager;
import app.adas.diag.AppUtils;
import app.adas.diag.model.CarIcon;
import app.core.base.prefs.PrefsHelper;
import app.core.location.GpsChecker;
import app.core.location.model.GpsPoint;
import core.platform.pro.data.remote.session.RemoteSessionManager;
import e.h.w.e.status.HirePurchaseService;
import e.h.w.e.status.MessengerServiceConnection;
import shared.core.app.listener.ClickActions;

public class MainActivity extends ActivityGroup {
    public static boolean remoteTabActive;
    public static boolean diagnoseMenuHidden;
    public static boolean newSessionIconVisible;
    /** Share of the screen width a screen takes when it gives none (100: the whole width). */
    public static int defaultWindowPercent = 100;
    /** A diagnosis session is running (set by DiagnoseActivity from its start to its end). */
    public static boolean isDiagnoseMode;
    public static boolean isSoftwareMode;
    public static boolean isDpuMode;
    public static boolean isHomeMode;
    public static boolean restrictedMode;
    public static boolean isSplitMode;
    public static boolean isMultiWindowShown;
    public static boolean isRemoteDiagnosing;
    public static boolean isRemoteDiagReport;
    public static boolean isRemoteStopping;
    public static boolean isRemoteWaiting;
    public static boolean login;
    /** The vehicle lists of the vehicle-choice screens by page key, kept while the app runs. */
    public static SparseArray<List<CarIcon>> carIconMap;
    public static Object selectedCarInfo;
    public static Object pendingMessage;
    public static List<?> cachedSoftList;

    /** Message of the splash's end. */
    private static final int SPLASH_DONE = 1;

    private ConfigChangeLayout container;
    private Class<? extends Activity> current;
    /** The screens shown before the current one since the home screen, the last first: a closed screen returns to them. */
    private final ArrayDeque<Class<? extends Activity>> shownBefore = new ArrayDeque<>();
    /** Binding of the hire-purchase lock's service, held while the host lives. */
    private final MessengerServiceConnection hirePurchase = new MessengerServiceConnection();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new ConfigChangeLayout(this);
        container.setId(R.id.layout_container);
        // The launch screen shows the ad network's splash; the home screen follows when it ends.
        setContentView(R.layout.ad_splash);
        bindService(new Intent(this, HirePurchaseService.class), hirePurchase, BIND_AUTO_CREATE);
        // the main activity that the health check's page starts its diagnosis from
        RemoteSessionManager.getInstance(this).mainActivity = this;
        Handler splashEnd = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                setContentView(container);
                backToHome();
                return true;
            }
        });
        AdManager.getInstance().showSplash(this, splashEnd, SPLASH_DONE, new AdManager.UrlCallback() {
            @Override
            public void onUrlSelected(String url) {
                NormalWebActivity.openWithHome(MainActivity.this, url, "", true);
            }
        });
    }

    @Override
    protected void onDestroy() {
        unbindService(hirePurchase);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra("showHome", false)) {
            backToHome();
        }
    }

    /** Shows screen target in the container, with extras; a screen already shown comes back as it was. */
    public void navigateTo(Class<? extends Activity> target, Bundle extras) {
        Intent intent = new Intent(this, target);
        if (extras != null) {
            intent.putExtras(extras);
        }
        Window window = getLocalActivityManager().startActivity(target.getSimpleName(), intent);
        View view = window.getDecorView();
        container.removeAllViews();
        if (view.getParent() != null) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        if (current != null && !target.equals(current)) {
            shownBefore.remove(target);
            shownBefore.push(current);
        }
        current = target;
    }

    public void switchActivity(Class<? extends Activity> target) {
        navigateTo(target, null);
    }

    public void openActivity(Class<? extends Activity> target, Bundle extras) {
        navigateTo(target, extras);
    }

    public void showActivity(Class<? extends Activity> target, Bundle extras) {
        navigateTo(target, extras);
    }

    /** The edition's home (the KaiSi edition's secondary diagnosis home, which its tiles keep under secondary_homepage_kaisi); the hire-purchase check runs while none has answered. */
    public void backToHome() {
        boolean secondary = AppUtils.isKaisi(this) || SecondaryDiagActivityForKaiSi.class.getName()
                .equals(PrefsHelper.getInstance(this).getString("secondary_homepage_kaisi"));
        navigateTo(secondary ? SecondaryDiagActivityForKaiSi.class : HomePageActivityNew.class, null);
        shownBefore.clear();
        HirePurchaseService.check(this);
    }

    public void returnToMain() {
        backToHome();
    }

    /** Shows the home screen again with fresh content. */
    public void refreshHome() {
        getLocalActivityManager().destroyActivity(HomePageActivityNew.class.getSimpleName(), true);
        backToHome();
    }

    /** Closes screen target; when it was shown, the screen shown before it comes back (none open: the home screen). */
    public void finishActivity(Class<? extends Activity> target) {
        getLocalActivityManager().destroyActivity(target.getSimpleName(), true);
        shownBefore.remove(target);
        if (target.equals(current)) {
            Class<? extends Activity> before = shownBefore.poll();
            if (before != null && getLocalActivityManager().getActivity(before.getSimpleName()) != null) {
                current = null;
                navigateTo(before, null);
            } else {
                backToHome();
            }
        }
    }

    /**
     * A screen shown in the host that finishes (back key) is closed there; the app stays open. The
     * secondary home that finishes (it has no exit question) is the home itself: it closes the app.
     */
    @Override
    public void finishFromChild(Activity child) {
        if (child instanceof SecondaryDiagActivityForKaiSi) {
            finishAffinity();
        } else {
            finishActivity(child.getClass());
        }
    }

    /**
     * A key that no view of the shown screen took (a tablet in touch mode keeps no focus on plain
     * views) goes to the shown screen itself; only its answer closes it. A screen that takes itself
     * out of the host on the key (the report list) is closed here: the screen before it comes back
     * and the key ends.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Activity shown = getLocalActivityManager().getCurrentActivity();
        if (shown == null) {
            return super.onKeyDown(keyCode, event);
        }
        boolean taken = shown.onKeyDown(keyCode, event);
        if (current != null && getLocalActivityManager().getActivity(current.getSimpleName()) == null) {
            finishActivity(current);
            return false;
        }
        return taken;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Activity shown = getLocalActivityManager().getCurrentActivity();
        return shown != null ? shown.onKeyUp(keyCode, event) : super.onKeyUp(keyCode, event);
    }

    /** The title bar's left button of an embedded screen leads home. */
    public ClickActions.Action getLeftButtonAction() {
        return new ClickActions.Action() {
            @Override
            public void perform() {
                backToHome();
            }
        };
    }

    public Class<? extends Activity> getCurrentScreen() {
        return current;
    }

    /** listener is told of every configuration change of the host (orientation, window size). */
    public void addConfigChangeListener(ConfigChangeLayout.ConfigChangeListener listener) {
        container.addConfigChangeListener(listener);
    }

    /** listener is told of configuration changes no more. */
    public void removeConfigChangeListener(ConfigChangeLayout.ConfigChangeListener listener) {
        container.removeConfigChangeListener(listener);
    }

    /** listener becomes the only one told of configuration changes. */
    public void setOnConfigChangeListener(ConfigChangeLayout.ConfigChangeListener listener) {
        container.setOnConfigChangeListener(listener);
    }

    /** The last position the device's location services know, or null. */
    public GpsPoint getCurrentGpsPoint() {
        return GpsChecker.getInstance().getLastLocation(this);
    }

    /**
     * Brings the tab of tab button tabViewId to the front: R.id.btn_diagnose brings the running
     * diagnosis screen back when one is running (isDiagnoseMode); every other tab, and the diagnosis
     * tab without a running diagnosis, is the home screen. The tab is remembered in GDApplication.lastTab.
     */
    public void selectTab(int tabViewId) {
        GDApplication.lastTab = tabViewId;
        if (tabViewId == R.id.btn_diagnose && isDiagnoseMode) {
            // the running diagnosis screen comes back (its launch mode keeps one)
            startActivity(new Intent(this, DiagnoseActivity.class));
        } else {
            backToHome();
        }
    }
}
