/*
 * Builds the vehicle icon selection screen, reading saved preferences and fragment arguments to
 * decide its mode: local, learn, playback, remote, web remote or guard-theft. onCreateFragmentView
 * sets the mode flags first and derives isCompact from the two remote flags. It then picks the
 * layout and configures the tab strip, search box, page listener and GPS check, and hooks
 * orientation changes on a MainActivity parent. The teardown is split into steps: onPause clears
 * focus and marks the helper paused, onDestroyView removes view listeners, and onDestroy releases
 * receivers, service managers and shared state. Several values are shared beyond this object and
 * are reset on exit: the static carGroupsCache, DiagnoseDatabase.guardTheftActive,
 * MainActivity.pendingMessage and the "isRemoteSelectModel" preference.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.ReportsActivityForRed;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.ConfigChangeLayout;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.PagerSlidingTabStrip;
import com.renvenix.x431pro.widget.button.IconButton;

import app.core.base.log.LogUtil;
import app.core.base.prefs.PrefsHelper;
import app.core.diag.data.battery.BmsData;
import app.velrevo.remote.DiagnoseDataSource;
import app.core.diag.data.web.session.WebRemoteSession;
import app.core.diag.model.ActivityExitAction;
import app.core.diag.ui.cache.SessionHolder;
import app.core.diag.ui.caricon.BmsPageChangeListener;
import app.core.diag.ui.caricon.GpsResultCallback;
import app.diagnose.link.ObdPinChecker;
import app.diagnose.caricon.CarIconAdapter;
import app.core.diag.ui.caricon.filter.CarFilter;
import app.core.diag.ui.caricon.listener.DiagnoseEventListener;
import app.diag.austria.eobd.DiagnoseManager;
import app.core.diag.ui.input.event.ActivityResultHandler;
import app.core.diag.ui.input.event.EventSubscriber;
import app.core.diag.ui.input.text.SearchTextWatcher;
import app.core.diag.ui.obd.DiagnoseServiceManager;
import app.core.diag.ui.obd.PadDiagnoseServiceManager;
import app.core.diag.ui.remote.session.RemoteSessionManager;
import app.adas.diag.AppUtils;
import app.adas.diag.DeviceTypeUtil;
import app.core.diag.util.StringUtils;
import app.core.diag.util.immo.DiagnoseDatabase;
import app.core.diag.util.stats.BitmapUtils;
import app.core.diag.util.vehicle.CarIcon;
import app.core.diag.view.dialog.DeviceInfoDialog;
import app.core.diag.view.dialog.LoadingDialog;
import app.core.diag.view.dialog.MessageDialog;
import app.core.diag.view.dialog.PageNavigator;
import app.core.events.bus.EventBus;
import app.core.events.locator.DiagnoseViewListener;
import app.core.events.locator.ServiceLocator;
import app.core.location.GpsCheckOptions;
import app.core.location.GpsChecker;
import app.core.remote.RemoteDiagnoseManager;
import app.text.util.view.ViewTextUtils;
import base.common.content.system.LocationHelper;

import java.util.List;

/**
 * Select vehicle brand icon
 */
public class CarIconFragmentForBms extends BaseFragment implements
        DiagnoseEventListener, ActivityResultHandler, DiagnoseViewListener {

    /**
     * Static, so every instance shares it; both onDestroyView and onDestroy clear it, so cached
     * icon lists never outlive the screen's view.
     */
    public static SparseArray<List<CarIcon>> carGroupsCache;
    public DiagnoseManager areaHelper;
    public DiagnoseDataSource carService;
    public LinearLayout heavydutyPanel;
    /**
     * Set to true only when the big-screen panel is clicked, just before its description activity
     * starts.
     */
    public boolean isHeavydutyMode;
    public CarIconAdapter iconAdapter;
    public BmsData bmsData;
    public GridView carGridPrimary;
    public Handler delayHandler;
    public boolean hideHomeButton;
    public View defaultView;
    /**
     * Unregistered and set back to null in onDestroy, but only when it is non-null.
     */
    public CloseDialogReceiver closeDialogReceiver;
    public View contentView;
    public ClearEditText searchEditText;// Search box
    public TextView titleText;
    public RemoteSessionManager remoteSessionManager;
    /**
     * onDestroyView calls dismiss on it without a null check, so it is expected to be assigned
     * once the view exists.
     */
    public LoadingDialog progressDialog;
    public CarFilter carFilter;
    /**
     * Set when the "learn" argument is present; it and fromStoreFlag both stop onDestroy from
     * releasing areaHelper.
     */
    public boolean fromBundleFlag;
    /**
     * Set when the "playback" argument is present, which is also the only path that reads
     * dataType.
     */
    public boolean fromStoreFlag;
    /**
     * Created once and kept, so the remove-then-add in onCreateFragmentView always works on the
     * same instance and never stacks duplicates.
     */
    public ViewPager.OnPageChangeListener pageOnPageChangeListener;
    /**
     * Removed from searchEditText and cleared in onDestroyView, so a rebuilt view starts without
     * the old watcher.
     */
    public SearchTextWatcher carSearchHelper;
    public MyViewPager viewPager;
    public MyViewPager viewPager2;
    public String carSerial;
    public DeviceInfoDialog dialog;
    public String softId;
    public MessageDialog loginDialog;
    public CarIconAdapter extraIconAdapter;
    public DiagnoseDatabase diagnoseDatabase;
    public GridView carGridSecondary;
    public GridView carGridTertiary;
    public RelativeLayout topLayout;
    public MessageDialog remoteTipDialog;
    public PageNavigator carInfo;
    public IconButton truckButton;
    public ActivityExitAction activeDialog = null;
    public int selectedIndex = -1;
    public Handler handler = new Handler();
    /**
     * Restored from preferences under getSearchKey() when the view is built; the clear button
     * resets it to "" and writes "" back to the same key.
     */
    public String searchKeyword = "";
    public boolean isDialogShowing = false;
    public boolean isCommonlyUsed = false;
    public boolean presentPage = false;
    /**
     * Set when the "isRemoteSelectVehicles" argument is non-empty; the back key then stops
     * RemoteDiagnoseManager.
     */
    public boolean fromUpdateFlag = false;
    /**
     * Set when the "isWebRemoteSelectVehicles" argument is non-empty; the back key then stops the
     * web remote session.
     */
    public boolean fromSearchFlag = false;
    /**
     * Can become true only inside the web remote branch, and only if "isNormalSelectVehicles" is
     * also non-empty.
     */
    public boolean isFromResult = false;
    /**
     * True whenever either remote flag is set; it is mirrored into the "isRemoteSelectModel"
     * preference and it selects which tab strip the tablet build uses.
     */
    public boolean isCompact = false;
    public EventSubscriber eventListener = null;
    /**
     * Decides whether onDestroy closes a diagnose service manager and whether an orientation
     * change resets its layout.
     */
    public boolean hasObdBranch = false;
    public int dataType = 0;
    public boolean isGuardTheft = false;
    public PagerSlidingTabStrip tabStrip = null;
    /**
     * Forced back to false when the remote tip dialog is first created.
     */
    public boolean isEditMode = false;

    /**
     * Reads the mode flags before any view work, because the layout, the tab strip placement and
     * the search box visibility all depend on them.
     */
    @Override
    public View onCreateFragmentView(LayoutInflater inflater,
                                     ViewGroup container, Bundle savedInstanceState) {
        String serialNo = PrefsHelper.getInstance(mContext).getString("serialNo");
        // With no stored serial number, the home button is hidden on every pad device.
        if (serialNo == null) {
            hideHomeButton = AppUtils.isPadDevice(mContext);
        } else {
            // Hidden for a pad that is not a special device, or for a special device whose serial
            // lacks the fixed prefix; a special device with that prefix fails both clauses, so its
            // home button stays shown.
            if ((AppUtils.isPadDevice(mContext) && !AppUtils.isSpecialDevice(mContext)) || (AppUtils.isSpecialDevice(mContext) && !PrefsHelper.getInstance(mContext).getString("serialNo").startsWith("98519"))) {
                hideHomeButton = true;
            } else {
                hideHomeButton = false;
            }
        }
        if (bundle != null && bundle.getString("CommonlyUsed") != null) {
            isCommonlyUsed = true;
        }
        if (getArguments() != null && !StringUtils.isEmptyOrNull(getArguments().getString("isRemoteSelectVehicles"))) {
            fromUpdateFlag = true;
        }
        // Each of the learn, playback and remote-enabled cases creates a fresh data source, so
        // when several apply, the last assignment replaces the earlier ones.
        if (getArguments() != null && getArguments().getString("learn") != null) {
            fromBundleFlag = true;
            carService = new DiagnoseDataSource(getActivity());
        }
        if (getArguments() != null && getArguments().getString("playback") != null) {
            fromStoreFlag = true;
            dataType = getArguments().getInt("type");
            carService = new DiagnoseDataSource(getActivity());
        }
        // The flag is a string: Boolean.parseBoolean is true only for "true" in any letter case,
        // and a null flag counts as false.
        if (Boolean.parseBoolean(GDApplication.remoteEnabledFlag)) {
            carService = new DiagnoseDataSource(getActivity());
        }

        if (getArguments() != null && !StringUtils.isEmptyOrNull(getArguments().getString("isWebRemoteSelectVehicles"))) {
            fromSearchFlag = true;
            // The session manager is built and initialized only when remote diagnosis is enabled;
            // otherwise the field stays null even in web remote mode.
            if (RemoteDiagnoseManager.isEnabled) {
                remoteSessionManager = RemoteSessionManager.getInstance(getActivity());
                remoteSessionManager.init(getActivity());
            }
            if (getArguments() != null && !StringUtils.isEmptyOrNull(getArguments().getString("isNormalSelectVehicles"))) {
                isFromResult = true;
            }
        }
        // pendingMessage is cleared only when the static guard flag changes state: entering
        // guard-theft while it is already active keeps the pending message, and so does leaving
        // while it is already inactive.
        if (getArguments() != null && !StringUtils.isEmptyOrNull(getArguments().getString("guard_theft"))) {
            LogUtil.log("kvd", "web enter immo.");
            isGuardTheft = true;
            if (!DiagnoseDatabase.guardTheftActive) {
                MainActivity.pendingMessage = null;
            }
            DiagnoseDatabase.guardTheftActive = true;
        } else {
            isGuardTheft = false;
            if (DiagnoseDatabase.guardTheftActive) {
                MainActivity.pendingMessage = null;
            }
            DiagnoseDatabase.guardTheftActive = false;
        }
        // The preference keeps the compact state for other code; onDestroy writes false back.
        isCompact = fromUpdateFlag || fromSearchFlag;
        PrefsHelper.getInstance(mContext).putBoolean("isRemoteSelectModel", isCompact);
        if (isCompact) {
            // The tip dialog is built once per fragment; with isFromResult set it uses the generic
            // tips title and the select-brand text, otherwise the remote handler title and the
            // select-software text.
            if (remoteTipDialog == null) {
                remoteTipDialog = new MessageDialog(getActivity());
                if (isEditMode) {
                    isEditMode = false;
                }
                remoteTipDialog.setContent(isFromResult ? com.renvenix.x431.diag.R.string.common_title_tips : com.renvenix.x431.diag.R.string.dialog_remotediag_handler_title,
                        isFromResult ? com.renvenix.x431.diag.R.string.select_car_brand : com.renvenix.x431.diag.R.string.please_select_remotediag_soft);
            }
        }
        int layoutId = com.renvenix.x431.diag.R.layout.diag_caricon_fragment;
        // The padX layout replaces the default one wholesale, so both layouts must define the view
        // ids looked up below.
        if (GDApplication.isPadXLayout) {
            layoutId = com.renvenix.x431.diag.R.layout.diag_caricon_fragment_padx;
        }
        View view = inflater.inflate(layoutId, container, false);
        // Only big screens look up the panel, so the layout used there must contain
        // soft_info_mstation or the listener call fails.
        if(GDApplication.isBigScreen()) {
            heavydutyPanel = (LinearLayout) view
                    .findViewById(com.renvenix.x431.diag.R.id.soft_info_mstation);
            heavydutyPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isHeavydutyMode=true;
                    Intent intent = new Intent(getActivity(), MStationSoftwareDescriptionActivity.class);
                    getActivity().startActivity(intent);
                }
            });
        }

        // The pager is found first, because the phone branch may turn its scrolling off when the
        // area title is hidden.
        viewPager = (MyViewPager) view.findViewById(com.renvenix.x431.diag.R.id.viewPager);
        // In a non-compact tablet build, the in-layout tab area is hidden and the strip is taken
        // from a title bar view passed to resetTitleMiddleMenu; compact (remote) mode keeps the
        // strip inside the layout.
        if (GDApplication.isTabletBuild) {
            View tabStripView = null;
            if (!isCompact) {
                RelativeLayout carArea = (RelativeLayout) view.findViewById(com.renvenix.x431.diag.R.id.tabs_caricon_area);
                carArea.setVisibility(View.GONE);
                LinearLayout titleTab = (LinearLayout) inflater.inflate(com.renvenix.x431.diag.R.layout.diag_car_icon_title_tab, null);
                resetTitleMiddleMenu(titleTab);
                tabStripView = titleTab.findViewById(com.renvenix.x431.diag.R.id.tabs_caricon_title);
            } else {
                tabStripView = view.findViewById(com.renvenix.x431.diag.R.id.tabs_caricon);
            }
            tabStrip = (PagerSlidingTabStrip) tabStripView;
            tabStrip.setCarIconTitleTheme(true);
            tabStrip.setTextSize(getResources().getDimensionPixelSize(com.chad.library.R.dimen.sp_14));
            tabStrip.setShouldExpand(false);
        } else {
            tabStrip = (PagerSlidingTabStrip) view.findViewById(com.renvenix.x431.diag.R.id.tabs_caricon);
            // Some car models do not need to display this area
            RelativeLayout tabsCariconArea = (RelativeLayout) view.findViewById(com.renvenix.x431.diag.R.id.tabs_caricon_area);
            // Tablet layouts only get a gray background; on phones the area is either hidden with
            // paging frozen, or given a background while the strip's own background is cleared.
            if (AppUtils.isTabletLayout(getActivity())) {
                tabsCariconArea.setBackgroundResource(com.renvenix.x431.diag.R.color.gray_backgroud);
            } else {
                if (GDApplication.hideCarAreaTitle) {
                    tabsCariconArea.setVisibility(View.GONE);
                    ((MyViewPager) viewPager).setScrollable(false);//Prohibit sliding
                } else {
                    int backgroundRes = com.renvenix.x431.diag.R.color.car_icon_top_layout_bg;
                    if (GDApplication.useTabBackground) {
                        backgroundRes = com.renvenix.x431.diag.R.drawable.tab_title_background;
                    }
                    // padX keeps its layout's background, but the strip background is still
                    // cleared.
                    if (!GDApplication.isPadXLayout) {
                        tabsCariconArea.setBackgroundResource(backgroundRes);
                    }
                    tabStrip.setBackgroundResource(0);
                }
            }

            // The title settings run in order, so later matches win: a device that is both Hanteng
            // and a custom brand shows app_name, and isTitleReplaced overrides everything before
            // it.
            TextView tabsTitle = (TextView) view.findViewById(com.renvenix.x431.diag.R.id.tabs_title);
            if (AppUtils.isHantengBrand(mContext)) {
                tabsTitle.setText(com.renvenix.x431.diag.R.string.diagnose_hanteng_title);
            }
            if (GDApplication.useAppNameTitle || AppUtils.isCustomBrand1(mContext) || AppUtils.isCustomBrand2(mContext) ||
                    AppUtils.isCustomBrand3(mContext) || AppUtils.isCustomBrand4(mContext) || AppUtils.isCustomBrand5(mContext) ||
                    GDApplication.useAppNameTitle2) {
                tabsTitle.setText(com.renvenix.socket.R.string.app_name);
            }
            if (AppUtils.isHoldingBrand(mContext)) {
                tabsTitle.setText(getActivity().getResources().getString(com.renvenix.x431.diag.R.string.diag_caricon_tabs_title_cheryholding));
            }
            // The strip shows only outside single-tab mode and Hanteng builds, with the home
            // button visible and without the second app-name option; otherwise the plain title
            // shows. isShowTabStrip can then force the strip on, even while the title is also
            // visible.
            if ((!AppUtils.isSingleTabMode(mContext) && !AppUtils.isHantengBrand(mContext)) && !hideHomeButton && !GDApplication.useAppNameTitle2) {
                tabStrip.setVisibility(View.VISIBLE);
                tabsTitle.setVisibility(View.GONE);
            } else {
                tabStrip.setVisibility(View.GONE);
                tabsTitle.setVisibility(View.VISIBLE);
            }
            if (AppUtils.isShowTabStrip(mContext)) {
                tabStrip.setVisibility(View.VISIBLE);
            }
            if (AppUtils.isTitleReplaced(mContext)) {
                tabsTitle.setText(com.renvenix.x431.diag.R.string.diag_caricon_tabs_title);
            }

            if (AppUtils.isSearchEnabled(mContext)) {
                searchEditText = (ClearEditText) view
                        .findViewById(com.renvenix.x431.diag.R.id.edit_search_cars);
                searchEditText.setVisibility(View.VISIBLE);
                titleText = (TextView) view.findViewById(com.renvenix.x431.diag.R.id.reports);
                // The reports link is hidden in both remote modes.
                if (fromUpdateFlag || fromSearchFlag) {
                    titleText.setVisibility(View.GONE);
                }else {
                    titleText.setVisibility(View.VISIBLE);
                }
                titleText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Open the reports page
                        AppUtils.openActivity(getActivity(), ReportsActivityForRed.class, null);
                    }
                });
                searchKeyword = PrefsHelper.getInstance(mContext).getString(getSearchKey());
                if (searchKeyword != null) {
                    searchEditText.setText(searchKeyword);
                }
                searchEditText
                        .setOnClearLister(new ClearEditText.OnClearListener() {

                            @Override
                            public void onClear() {
                                searchKeyword = "";
                                PrefsHelper.getInstance(
                                        mContext)
                                        .putString(getSearchKey(), "");
                            }
                        });
            }
            // If both search options are on, the field then points to the http box, so later code
            // such as the back key and the config listener works on that box.
            if (GDApplication.useHttpSearchBox || GDApplication.useHttpSearchBox2) {
                searchEditText = (ClearEditText) view
                        .findViewById(com.renvenix.x431.diag.R.id.edit_search_cars_htt);
                searchEditText.setVisibility(View.VISIBLE);
                searchKeyword = PrefsHelper.getInstance(mContext).getString(getSearchKey());
                if (searchKeyword != null) {
                    searchEditText.setText(searchKeyword);
                }
                searchEditText
                        .setOnClearLister(new ClearEditText.OnClearListener() {

                            @Override
                            public void onClear() {
                                searchKeyword = "";
                                PrefsHelper.getInstance(
                                        mContext)
                                        .putString(getSearchKey(), "");
                            }
                        });
            }
        }
        tabStrip.setIsdividerPaddingShow(false);

        // The strip gets an 8-pixel blue indicator only when search is enabled; otherwise its
        // height is zero, which leaves nothing to see.
        if (AppUtils.isSearchEnabled(mContext)) {
            tabStrip.setIndicatorHeight(8);
            tabStrip.setIndicatorColorResource(com.renvenix.x431.diag.R.color.classic_blue);
        } else {
            tabStrip.setIndicatorHeight(0);
        }

        // Removing before adding keeps a single registration when the view is rebuilt on the same
        // fragment.
        if (!GDApplication.isPadXLayout && !DeviceTypeUtil.isCompactDevice()) {
            if (pageOnPageChangeListener == null) {
                pageOnPageChangeListener = new BmsPageChangeListener(this);
            }
            viewPager.removeOnPageChangeListener(pageOnPageChangeListener);
            viewPager.addOnPageChangeListener(pageOnPageChangeListener);
        }
        GpsChecker gpsChecker = GpsChecker.getInstance();
        GpsCheckOptions options = new GpsCheckOptions();
        // Ask for location only from Android 9 on, and only while it is off
        options.checkLocation = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !LocationHelper.isLocationEnabled(getActivity());
        options.title = getString(com.renvenix.location.R.string.gps_title);
        options.message = getString(com.renvenix.x431.diag.R.string.turn_on_gps);
        // With dismissOnCancel false, the GPS prompt stays open when cancelled; the result goes to
        // GpsResultCallback with this fragment.
        options.dismissOnCancel = false;
        gpsChecker.check(getActivity(),options,new GpsResultCallback(this));

        // The listener is added only when the activity runs inside a MainActivity parent, and each
        // time the view is created.
        if (getActivity() != null && getActivity().getParent() != null && getActivity().getParent() instanceof MainActivity) {
            ((MainActivity) getActivity().getParent()).addConfigChangeListener(new ConfigChangeLayout.ConfigChangeListener() {
                @Override
                public void onConfigChanged(Configuration newConfig) {
                    if (isVisible()) {
                        return;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                            && getActivity().getParent() != null && getActivity().getParent().isInMultiWindowMode()) {
                        //Parent Activity split screen drag, child does not process
                        CarIconFragmentForBms.getFragmentContext(CarIconFragmentForBms.this);
                        if (AppUtils.isMultiWindowSupported()) {
                            // isFastRepeatClick filters rapid repeats, so a burst of split-screen
                            // changes posts only one delayed message 1, half a second later.
                            if (!isFastRepeatClick()) {
                                delayHandler.sendEmptyMessageDelayed(1, 500);
                            }
                            return;
                        }
                    }
                    // After the content refreshes, the OBD layout is reset only when its manager
                    // recorded a different orientation, so a repeated callback with the same
                    // orientation does nothing there.
                    CarIconFragmentForBms.refreshContent(CarIconFragmentForBms.this);
                    if (hasObdBranch && !GDApplication.isTabletBuild && !AppUtils.isLegacyMode()) {
                        DiagnoseServiceManager manager = DiagnoseServiceManager.getInstance(mContext);
                        if (manager.orientation != newConfig.orientation) {
                            manager.resetLayout();
                        }
                    }
                    ObdPinChecker checker = ObdPinChecker.getInstance();
                    if (checker.orientation != newConfig.orientation) {
                        // The new orientation is stored before refresh, so the refresh sees it and
                        // the next identical change is skipped.
                        checker.orientation = newConfig.orientation;
                        checker.refresh();
                    }
                    // The rebuilt grid is filtered again with the current search text, so the
                    // screen keeps showing only the matching cars.
                    if (searchEditText != null && !ViewTextUtils.isEmpty(searchEditText)) {
                        filterCars(searchEditText.getText().toString(), false);
                    }
                    updateButtons(true, true);
                    if (searchEditText != null) {
                        searchEditText.clearFocus();
                    }
                }
            });
        }
        return view;
    }


    /**
     * Releases things in a fixed order: event bus, title menu, receivers, service manager, cached
     * session, area helper, then shared flags and preferences.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ((EventBus) ServiceLocator.get(EventBus.class, EventBus.class)).unregister(this);
        if (GDApplication.isTabletBuild) {
            setTopMiddleMenuVisibility(false);
        }
        // The receiver may never have been registered, and unregisterReceiver throws
        // IllegalArgumentException in that case, so the failure is caught and only logged.
        try {
            mContext.unregisterReceiver(statusReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (loginDialog != null) {
            loginDialog = null;
        }

        // Uses the same test as onPause to pick the phone or pad manager, so the instance that is
        // closed is the one in use.
        if (hasObdBranch) {
            (!GDApplication.isTabletBuild && !AppUtils.isLegacyMode() ? DiagnoseServiceManager.getInstance(mContext)
                    : PadDiagnoseServiceManager.getInstance(mContext)).close();
        }

        // Drops the cached diagnose session only when the device needs a session reset.
        if (AppUtils.needsSessionReset(mContext)) {
            // Clean up the cached diagnose session
            SessionHolder.getInstance().session = null;
        }

        if (closeDialogReceiver != null) {
            mContext.unregisterReceiver(closeDialogReceiver);
            closeDialogReceiver = null;
        }
        // Only local mode owns areaHelper's lifetime; for learn or playback entries it is left
        // unreleased.
        if (GDApplication.hasLocalMode && !fromBundleFlag && !fromStoreFlag) {
            if (areaHelper != null) {
                areaHelper.release();
            }
        }
        // This reset also runs in onDestroyView, so the guard flag is cleared at whichever of the
        // two runs first.
        if (GDApplication.resetGuardOnExit) {
            DiagnoseDatabase.guardTheftActive = false;
        }
        if (carGroupsCache != null) {
            carGroupsCache.clear();
        }
        // Undoes the preference written in onCreateFragmentView, so later screens do not see the
        // remote selection mode.
        PrefsHelper.getInstance(mContext).putBoolean("isRemoteSelectModel", false);
    }

    /**
     * Runs before onDestroy and undoes only the view-level hooks, leaving receivers and managers
     * to onDestroy.
     */
    @Override
    public void onDestroyView() {
        LogUtil.log("kvd", "onDestroyView enter.");
        super.onDestroyView();
        refreshPages();
        setLetfMenuVisibility(View.VISIBLE);
        if (searchEditText != null) {
            searchEditText.setVisibility(View.GONE);
            // The watcher is removed before the reference is dropped, so the detached edit text
            // does not keep calling into this fragment.
            if (carSearchHelper != null) {
                searchEditText.removeTextChangedListener(carSearchHelper);
                carSearchHelper = null;
            }
            searchEditText.setOnFocusChangeListener(null);
        }
        progressDialog.dismiss();

        // Detaches this fragment from the event subscriber so later events do not reach a
        // destroyed view.
        if (eventListener != null) {
            eventListener.setListener(null);
        }
        if (GDApplication.resetGuardOnExit) {
            DiagnoseDatabase.guardTheftActive = false;
        }
        if (carGroupsCache != null) {
            carGroupsCache.clear();
        }
    }

    /**
     * For the back key, clears the search text and stops any remote session, then hands the key
     * on. While a remote stop is already running, it only broadcasts "StopRemotoDiagnose" and
     * consumes the key. For example, with fromUpdateFlag set and no stop running,
     * RemoteDiagnoseManager stops and super.onKeyDown still runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Matching only ACTION_DOWN makes one press act once, not again on key up.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) { // Back key
            if (loginDialog != null) {
                loginDialog = null;
            }
            if (!ViewTextUtils.isEmpty(searchEditText)) {
                searchEditText.setText("");
            }
            if (MainActivity.isRemoteStopping) {
                Intent intent = new Intent();
                intent.setAction("StopRemotoDiagnose");
                mContext.sendBroadcast(intent);
                return true;
            }
            if (fromUpdateFlag) {
                RemoteDiagnoseManager.getInstance().stop();
            }
            if (fromSearchFlag) {
                WebRemoteSession.getInstance().stop((Bundle) null);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Marks areaHelper paused, records the page visit through BitmapUtils, and takes focus away
     * from the search box so it cannot take input while paused.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (areaHelper != null) {
            areaHelper.paused = true;
        }
        refreshPages();
        BitmapUtils.recordPage(getActivity(), "CarIconFragmentForBms");
        if (hasObdBranch) {
            BaseFragment f = (!GDApplication.isTabletBuild && !AppUtils.isLegacyMode() ? DiagnoseServiceManager.getInstance(mContext)
                    : PadDiagnoseServiceManager.getInstance(mContext)).currentFragment;
        }

        if (searchEditText != null) {
            searchEditText.clearFocus();
            searchEditText.setFocusable(false);
        }

        // The device info dialog is closed on pause only when the application flag asks for it;
        // otherwise it stays open.
        if (GDApplication.dismissDialogOnPause) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
