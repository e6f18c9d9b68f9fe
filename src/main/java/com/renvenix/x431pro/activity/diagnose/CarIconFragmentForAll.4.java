/*
 * Sets up and refreshes the car icon screen from which a vehicle is picked for diagnosis.
 * onActivityCreated builds the handler, loading dialogs, bottom menu, search box, car list,
 * broadcast receiver and guard-theft state, reading the saved language, serial numbers and search
 * word from PreferencesUtil. onConfigurationChanged runs the same refresh steps that message 1 on
 * the handler runs: re-apply a non-empty search filter, then rebuild tabs and adapter. In
 * multi-window mode it posts that message with a delay instead of refreshing at once.
 * searchRunnable and the clear listener share searchEditText and searchKeyword with these refresh
 * paths.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.PagerSlidingTabStrip;
import com.renvenix.x431pro.widget.button.IconButton;
import app.base.lang.outline.OutlineHelper;
import app.core.common.log.LogUtil;
import app.core.common.prefs.PreferencesUtil;
import app.core.message.bus.EventObserver;
import app.core.message.bus.ServiceLocator;
import app.core.message.service.EventDispatcher;
import app.core.main.action.DiagnoseAction;
import app.core.main.activity.connection.ConnectionManager;
import app.core.main.activity.diagnose.DiagnoseExitAction;
import app.core.main.activity.diagnose.RegisterCallback;
import app.core.main.activity.diagnose.ScreenOrientationState;
import app.diag.austria.eobd.DiagnoseManager;
import app.core.main.activity.diagnose.icon.IconPageHelper;
import app.core.main.activity.diagnose.listener.PackageAreaCallback;
import app.core.main.activity.host.callback.CallbackHost;
import app.core.main.activity.host.callback.HostCallback;
import app.core.main.activity.host.model.CarModelSource;
import app.vds.register.RegisterPresenter;
import app.vds.register.ReportJsonUtil;
import app.adas.diag.AppUtils;
import app.adas.diag.NetworkUtils;
import app.core.main.utils.cardata.CarDataManager;
import app.core.main.widget.dialog.LoadingDialog3;
import app.core.main.widget.dialog.MessageDialog;
import app.core.main.widget.dialog.PageNavigator;

/**
 * Registers itself as the host activity's callback and as an EventDispatcher observer during
 * onActivityCreated, so both hooks exist only after that method has run.
 */
public class CarIconFragmentForAll extends BaseFragment implements PackageAreaCallback, HostCallback, EventObserver {
    public IconButton primaryIconButton;
    public IconButton secondaryIconButton;
    public DiagnoseManager diagStatus;
    public IconPageHelper iconPageHelper;
    public RegisterPresenter registerPresenter;
    public GridView gridView;
    public GridView secondGridView;
    public Handler handler;
    public boolean isSpecialDevice;
    public View rootView;
    public ClearEditText searchEditText;
    public LoadingDialog3 loadingDialog;
    public LoadingDialog3 loadingDialog2;
    public boolean areaArgHandled;
    public boolean heavydutyReady;
    public BroadcastStateReceiver broadcastReceiver;
    public ViewPager.OnPageChangeListener pageChangeListener;
    public MyViewPager carViewPager;
    public MyViewPager bottomViewPager;
    public String currentKeyword;
    public CarModelSource carModel;
    public String heavydutySerialNo;
    public String carSerialNo;
    public MessageDialog messageDialog;
    public CarDataManager carDataManager;
    public RelativeLayout searchView;      // search box view
    public MessageDialog secondMessageDialog;
    public PageNavigator pageNavigator;
    public boolean isFragmentReady;
    public DiagnoseAction currentIcon = null;
    public int selectedIndex = -1;
    /**
     * Starts empty, is replaced by the saved word when search is available, and is reset to empty
     * by the clear listener.
     */
    public String searchKeyword = "";
    public boolean isSearching = false;
    public boolean commonlyMode = false;
    public boolean isCarMenuEnabled = false;
    public boolean isDirectSelect = false;
    public boolean isAltMode = false;
    public boolean inGoloFlow = false;
    public CallbackHost callbackListener = null;
    public boolean hasVinView = false;
    public boolean guardTheft = false;
    public PagerSlidingTabStrip tabStrip = null;
    /**
     * Filters with the flag true, unlike the refresh paths, which pass false; it reads
     * searchEditText without a null check, so it may only run when the search box was created.
     */
    public Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            filterCarsByKey(searchEditText.getText().toString(), true);
            isSearching = false;
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built first because onConfigurationChanged posts message 1 here; other message codes are
        // ignored.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    openVinInputIfNeeded(CarIconFragmentForAll.this);
                    if (searchEditText != null && !OutlineHelper.isEmpty(searchEditText)) { // search box is not empty
                        filterCarsByKey(searchEditText.getText().toString(), false);
                    }
                    refreshTabsAndAdapter(true, true);
                    if (searchEditText != null) {
                        searchEditText.clearFocus();
                    }
                }
            }

        };
        Bundle bundle = getBundle();
        // If the host activity is not a CallbackHost, the ClassCastException is caught and
        // printed, and callbackListener stays null.
        try {
            callbackListener = (CallbackHost) getActivity();
            if (callbackListener != null) {
                callbackListener.setCallback(this);
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }

        // The dialogs get true for this last argument when either the area argument or heavy-duty
        // flag is already set.
        boolean isFragment = false;
        if (areaArgHandled || heavydutyReady) {
            isFragment = true;
        }
        loadingDialog = new LoadingDialog3(getActivity(), false, getResources().getString(R.string.caricon_loading), isFragment);
        loadingDialog2 = new LoadingDialog3(getActivity(), false, getResources().getString(R.string.string_loading), isFragment);

        // diagStatus stays null unless area packages are enabled and none of the area, heavy-duty
        // or Golo flows is active; the bundle's area id is applied only when present.
        if (GDApplication.isAreaPackageEnabled && !areaArgHandled && !heavydutyReady && !inGoloFlow) {
            diagStatus = new DiagnoseManager(getActivity(), this, loadingDialog);
            if (bundle != null) {
                if (bundle.getString("package_area_id") != null) {
                    diagStatus.areaId = bundle.getString("package_area_id");
                }
            }
        }

        // Event codes this fragment listens to
        ((EventDispatcher) ServiceLocator.get(EventDispatcher.class, EventDispatcher.class)).register(this,
                new int[]{146, 629142, 629143});

        if (!isSpecialDevice) {
            addRightTopButtonHome();
        }

        // The bottom menu is built with no extra entries and hidden; commonly mode shows it and
        // disables button 2 at once.
        initBottomView(new String[0], R.string.common_select, R.string.common_cancel, R.string.button_ok);
        setBottomMenuVisibility(false);

        if (commonlyMode) {
            setBottomMenuVisibility(true);
            resetBottomRightEnable(2, false);
        }

        // Reload when the app language differs from the one saved last time
        String strLanguage, curLanguage;
        // If the stored language is non-empty and differs from the current one, parameters are
        // reinitialised before the new one is saved; for example stored "en" with current "de"
        // reinitialises and stores "de". With nothing stored, the current language is only saved.
        strLanguage = PreferencesUtil.getInstance(mContext).getString("currentLanguage");
        curLanguage = AppUtils.getCurrentLanguage();
        if (!TextUtils.isEmpty(strLanguage)) {
            if (!strLanguage.equals(curLanguage)) {
                initUpdateParameters();
                PreferencesUtil.getInstance(mContext).putString("currentLanguage", curLanguage);
            }
        } else {
            PreferencesUtil.getInstance(mContext).putString("currentLanguage", curLanguage);
        }
        // The exit action is prepared and then started, and only when the device supports icon
        // switching, the switch is not disabled, and the app is in neither simple mode nor the
        // disable-switch mode.
        if (AppUtils.isIconSwitchSupported(mContext) && !AppUtils.isIconSwitchDisabled(mContext)) {
            if (!GDApplication.isSimpleMode && !GDApplication.disableIconSwitch) {
                currentIcon = new DiagnoseExitAction(this, mContext);
                currentIcon.prepare();
                currentIcon.start();
            }
        }

        currentKeyword = PreferencesUtil.getInstance(mContext).getString("serialNo");
        carSerialNo = PreferencesUtil.getInstance(mContext).getString("carSerialNo");
        heavydutySerialNo = PreferencesUtil.getInstance(mContext).getString("heavydutySerialNo");
        LogUtil.debug("dbg", "carSerialNo=" + carSerialNo + ","
                + "heavydutySerialNo=" + heavydutySerialNo + ","
                + "currentSerial=" + currentKeyword);
        carDataManager = CarDataManager.getInstance(mContext);
        // Defaults to false when the preference was never written.
        isFragmentReady = PreferencesUtil.getInstance(mContext).getBoolean("is_show_heavyduty_classification", false);
        LayoutInflater fragmentInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent even when search is unavailable, so searchView is never null
        // afterwards, while searchEditText is set only inside the following block.
        searchView = (RelativeLayout) fragmentInflater.inflate(R.layout.search_view, null);
        if (!AppUtils.isSearchUnsupported(mContext)
                && !GDApplication.isSearchDisabled && !GDApplication.hideSearch) // Some devices do not support search
        {
            searchEditText = (ClearEditText)
                    searchView.findViewById(R.id.edit_search);
            searchKeyword = PreferencesUtil.getInstance(mContext).getString(getSearchKey());
            searchEditText.setHint(R.string.please_input_key_main);
            searchView.findViewById(R.id.edit_search_btn).setVisibility(View.GONE);
            Drawable drawableSearchCar;
            drawableSearchCar = mContext.getResources().getDrawable(R.drawable.diagnose_search);

            if (AppUtils.isArtiMiniDevice(mContext)
                    || AppUtils.usesArtiMiniTheme(mContext)) {
                drawableSearchCar = mContext.getResources().getDrawable(R.drawable.diagnose_search_artimini);
                searchEditText.setBackground(mContext.getResources().getDrawable(R.drawable.bottom_button_pressed_bg_artimini));
            }
            // setCompoundDrawables uses the drawable's own bounds, so without this call the icon
            // would draw with zero size.
            drawableSearchCar.setBounds(0, 0, drawableSearchCar.getMinimumWidth(), drawableSearchCar.getMinimumHeight());
            searchEditText.setCompoundDrawables(drawableSearchCar, null, null, null);
            if (searchKeyword != null) {
                searchEditText.setText(searchKeyword); // The saved search word is displayed on the search screen
            }
            // Click the delete button to clear the input record
            searchEditText.setOnClearLister(new ClearEditText.OnClearListener() {
                @Override
                public void onClear() {
                    searchKeyword = "";
                    PreferencesUtil.getInstance(mContext).putString(getSearchKey(), "");
                }
            });
        }
        if (GDApplication.isPadxUpgradeUi) {
            setBGNoTransparent(false);
            searchEditText.setTextSize(NetworkUtils.getDimenSize(getActivity(),
                    R.dimen.common_text_size));
            searchEditText.setBackgroundResource(R.drawable.padx_upgrade_search_bg);
            ((ImageView) searchView.findViewById(R.id.search_image)).setBackgroundResource(R.drawable.padx_upgrade_car_search);
            tabStrip.setTextSize(NetworkUtils.getDimenSize(getActivity(),
                    R.dimen.common_text_size));
        }
        // A failure while building the car list is printed and swallowed so that the receiver,
        // register presenter and guard-theft setup below still run.
        try {
            initCarList();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (GDApplication.isSimpleMode) {
            setTopRightMenuVisibility(false);
        }
        // Listens for the system broadcast sent when system dialogs should close, such as after a
        // Home key press; it is registered on mContext.
        broadcastReceiver = new BroadcastStateReceiver();
        IntentFilter filter = OutlineHelper
                .newIntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        mContext.registerReceiver(broadcastReceiver, filter);
        // The presenter exists only when registration is enabled; otherwise registerPresenter
        // stays null.
        if (ReportJsonUtil.isRegisterEnabled(mContext)) {
            registerPresenter = new RegisterPresenter(mContext);
            registerPresenter.callback = new RegisterCallback(this);
        }
        // Opening with "guard_theft" turns guard mode on, and when the global flag was off the
        // cached selected car is dropped. Without it, and outside alt and direct-select modes,
        // guard mode turns off and the cache is dropped when the flag was on. In alt or
        // direct-select mode without the key, the global flag is left unchanged.
        if (bundle != null && bundle.getString("guard_theft") != null) {
            LogUtil.debug("dbg", "isContainGuard=" + bundle.containsKey("guard_theft"));
            guardTheft = true;
            if (!CarDataManager.isGuardTheft) {
                MainActivity.selectedCarCache = null;
            }
            CarDataManager.isGuardTheft = true;
        } else if (!isAltMode && !isDirectSelect) {
            guardTheft = false;
            if (CarDataManager.isGuardTheft) {
                MainActivity.selectedCarCache = null;
            }
            CarDataManager.isGuardTheft = false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Hidden fragments skip the refresh entirely.
        if (!isVisible()) {
            return;
        }
        // isInMultiWindowMode needs API 24. This branch is taken when the parent activity is in
        // multi-window mode, or when the host is not CarIconActivity and
        // MainActivity.isMultiWindowMode is set, and the device also supports multi-window.
        if (Build.VERSION.SDK_INT >= 24
                && ((getActivity().getParent() != null
                && getActivity().getParent().isInMultiWindowMode()) || (!(getActivity() instanceof CarIconActivity)
                && MainActivity.isMultiWindowMode)) && AppUtils.supportsMultiWindow()) {
            // In multi-window mode the refresh is posted with a delay
            if (!isRapidRepeatDefault()) {
                // Sends message 1 after 500 ms unless isRapidRepeatDefault() is true, in which
                // case nothing refreshes here.
                handler.sendEmptyMessageDelayed(1, 500);
            }
        } else {
            // The car list is rebuilt at once; the steps after it mirror message 1 on the handler.
            refreshCarList();
            // The VIN input's orientation is refreshed only when the VIN view exists, the app is
            // not in simple mode, the VIN keyboard is enabled and the stored orientation differs.
            if (hasVinView && !GDApplication.isSimpleMode && !AppUtils.isVinKeyboardDisabled()) {
                ConnectionManager connectionManager = ConnectionManager.getInstance(mContext);
                if (connectionManager.orientation != newConfig.orientation) {
                    connectionManager.refreshOrientation();
                }
            }
            // The shared orientation state is updated and notified only outside multi-window mode,
            // and only when the orientation really changed, so repeated calls with the same
            // orientation do nothing.
            if (!isMultiWindow) {
                ScreenOrientationState checker = ScreenOrientationState.getInstance();
                if (checker.orientation != newConfig.orientation) {
                    checker.orientation = newConfig.orientation;
                    checker.onOrientationChanged();
                }
            }
            // A non-empty search box is re-applied with the flag false before the tabs and adapter
            // are rebuilt, so the rebuilt list keeps the filter.
            if (searchEditText != null && !OutlineHelper.isEmpty(searchEditText)) { // search box is not empty
                filterCarsByKey(searchEditText.getText().toString(), false);
            }
            refreshTabsAndAdapter(true, true);
            if (searchEditText != null) {
                searchEditText.clearFocus();
            }
        }
    }
}
