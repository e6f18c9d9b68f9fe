/*
 * Shows the vehicle brand and car icon pages with tabs, an optional search field and a reports
 * button, and adapts them to device type, global flags and the launch arguments.
 * onCreateFragmentView reads the arguments (remote selection, web remote selection, learn,
 * playback, immobiliser guard, new energy), stores the resulting modes in static flags and
 * preferences, and inflates and styles the layout. It also registers a page-change handler, a GPS
 * check and a configuration-change listener on the parent MainActivity, which re-filters and
 * refreshes the pages. onPause, onDestroyView and onDestroy undo this state in stages: focus and
 * dialogs, then listeners and watchers, then receivers, managers, the running diagnosis and the
 * "isRemoteSelectModel" preference. onKeyDown turns the back key into clearing the search,
 * stopping a remote diagnosis or leaving remote selection.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.app.Activity;
import android.app.Dialog;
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
import android.widget.EditText;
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
import app.velrevo.remote.DiagnoseDataSource;
import app.core.diag.data.remote.session.WebRemoteController;
import app.core.diag.ui.connect.callback.ActivityResultHandler;
import app.core.diag.ui.connect.callback.ConnectionCallback;
import app.core.diag.ui.connect.watcher.SearchTextWatcher;
import app.diagnose.link.GpsCheckCallback;
import app.diagnose.link.ObdPinChecker;
import app.diagnose.link.PageChangeHandler;
import app.diagnose.caricon.CarIconAdapter;
import app.core.diag.ui.diagnose.event.DiagnoseEventListener;
import app.diag.austria.eobd.DiagnoseManager;
import app.core.diag.ui.link.ConnectionManager;
import app.core.diag.ui.link.DiagnoseServiceManager;
import app.core.diag.ui.session.SessionHolder;
import app.core.diag.ui.web.session.RemoteSessionManager;
import app.adas.diag.AppUtils;
import app.adas.diag.DeviceTypeUtil;
import app.core.diag.util.StringUtils;
import app.core.diag.util.db.DiagnoseDatabase;
import app.core.diag.util.stats.BitmapUtils;
import app.core.diag.widget.dialog.LoadingDialog3;
import app.core.diag.widget.dialog.MessageDialog;
import app.core.diag.widget.dialog.TipDialog;
import app.core.infra.event.EventSubscriber;
import app.core.infra.service.DiagnoseViewListener;
import app.core.infra.service.ServiceLocator;
import app.core.location.GpsCheckOptions;
import app.core.location.GpsChecker;
import app.core.remote.RemoteDiagnoseManager;
import app.ext.view.text.ViewTextUtils;
import app.util.CommonUtils;

/**
 * Brand and car icon fragment that also receives diagnose events, activity results and
 * diagnose-view callbacks; helpers such as PageChangeHandler and GpsCheckCallback are built with
 * this instance, so its fields are part of the state they share.
 */
public class CarIconFragmentForAll extends BaseFragment implements DiagnoseEventListener, ActivityResultHandler,
        DiagnoseViewListener {
    public ClearEditText searchEditText;
    public TextView reportsButton;
    /**
     * Holds the search text restored from preferences under getSearchKey(); the clear button
     * resets it and the stored value to "".
     */
    public String searchKeyword = "";
    public SearchTextWatcher carModel;
    public MyViewPager viewPager;
    public MyViewPager carViewPager;
    public MyViewPager bottomViewPager;
    public CarIconAdapter brandAdapter;
    /**
     * Reset to false by searchRunnable once a filter pass has been applied.
     */
    public boolean isSearching = false;
    public ConnectionCallback callbackListener = null;
    public BroadcastStateReceiver broadcastReceiver;

    public boolean hasVinView = false;
    public DiagnoseManager diagStatus;
    public IconButton passengerCarButton;
    public LoadingDialog3 loadingDialog;
    /**
     * Set only when the bundle carries a "CommonlyUsed" entry, whatever its value.
     */
    public boolean commonlyMode = false;
    public boolean isCarMenuEnabled;
    public MessageDialog diagnoseDialog;
    public MessageDialog remoteTipDialog;
    public TipDialog alertDialog;
    /**
     * Set by a non-empty "isRemoteSelectVehicles" argument; on back it makes onKeyDown leave
     * remote selection.
     */
    public boolean isDirectSelect = false;
    /**
     * Set by a non-empty "isWebRemoteSelectVehicles" argument; on back it makes onKeyDown finish
     * the web remote selection.
     */
    public boolean isAltMode = false;
    /**
     * Only honoured inside web remote selection; it picks the plain tips title and the brand
     * prompt for diagnoseDialog instead of the remote diagnosis texts.
     */
    public boolean isNormalSelect = false;
    /**
     * True when either remote selection flag is set; also written to preferences as
     * "isRemoteSelectModel".
     */
    public boolean isRemoteSelectMode = false;
    public String currentKeyword;
    public String lastKeyword;

    /**
     * Read from the int argument "type" only in playback mode, otherwise stays 0.
     */
    public int diagType = 0;
    public boolean guardTheft = false;
    public boolean isNewArea = false;
    public RemoteSessionManager remoteSessionManager;
    public DiagnoseDatabase carDataManager;
    public DiagnoseDataSource carInfoService;
    public LinearLayout soft_info_layout;
    public boolean diagnoseStarted;
    public GridView carGridView;
    public GridView brandGridView;
    public View emptyView;
    public View loadingView;
    public Handler handler;
    /**
     * Set by the "learn" argument; together with isPlayback it keeps onDestroy from stopping
     * diagStatus.
     */
    public boolean initialDataWithDB;
    public boolean isPlayback;
    public ViewPager.OnPageChangeListener mPageChangeHandler;
    public int selectedPosition = -1;
    public boolean isDataLoaded = false;
    public PagerSlidingTabStrip tabStrip = null;
    public SparseArray<View> carAreaViews = null;
    /**
     * Filters with whatever the search field holds when it runs, passing true, and then clears
     * isSearching, so each run closes one search pass.
     */
    public Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            filterCarsByKey(searchEditText.getText().toString(), true);
            isSearching = false;
        }
    };
    public boolean isPendingReload = false;

    /**
     * When true, the tab strip is hidden and a plain title is shown in its place.
     */
    public boolean isSpecialDevice;

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {

        // Decides whether the tab strip is replaced by a plain title, based on the device type and serial number
        String serialNo = PrefsHelper.getInstance(mContext).getString("serialNo");
        // Without a stored serial only the title-style check counts. Otherwise && binds tighter
        // than ||: a title-style device that is not serial-filtered qualifies, and a
        // serial-filtered device qualifies unless its serial starts with the given prefix. For
        // example, a serial-filtered device with serial "985190001" gives false.
        if (serialNo == null) {
            isSpecialDevice = AppUtils.isTitleStyleDevice(mContext);
        } else {
            isSpecialDevice = AppUtils.isTitleStyleDevice(mContext) && !AppUtils.isSerialFilteredDevice(mContext)
                    || AppUtils.isSerialFilteredDevice(mContext)
                    && !PrefsHelper.getInstance(mContext).getString("serialNo").startsWith("98519");
        }
        if (bundle != null && (bundle.getString("CommonlyUsed") != null)) {
            commonlyMode = true;
        }
        if (getArguments() != null && !StringUtils.isEmpty(getArguments().getString("isRemoteSelectVehicles"))) {
            isDirectSelect = true;
        }
        // Learn, playback and record mode each create a DiagnoseDataSource; when several apply,
        // the last assignment is the one kept.
        if (getArguments() != null && getArguments().getString("learn") != null) {
            initialDataWithDB = true;
            carInfoService = new DiagnoseDataSource(getActivity());
        }
        if (getArguments() != null && getArguments().getString("playback") != null) {
            isPlayback = true;
            // The type is read only when a "playback" argument is present, so diagType keeps its
            // default of 0 in every other mode.
            diagType = getArguments().getInt("type");
            carInfoService = new DiagnoseDataSource(getActivity());
        }
        // recordMode is a string, so only a value equal to "true", ignoring case, enables it; null
        // or any other text leaves it off.
        if (Boolean.parseBoolean(GDApplication.recordMode)) {
            carInfoService = new DiagnoseDataSource(getActivity());
        }

        if (getArguments() != null && !StringUtils.isEmpty(getArguments().getString("isWebRemoteSelectVehicles"))) {
            isAltMode = true;
            // The session manager is created and bound only when web remote is enabled, so
            // remoteSessionManager can stay null in web remote selection mode.
            if (RemoteDiagnoseManager.isWebRemoteEnabled) {
                remoteSessionManager = RemoteSessionManager.getInstance(getActivity());
                remoteSessionManager.bind(getActivity());
            }

            if (getArguments() != null && !StringUtils.isEmpty(getArguments().getString("isNormalSelectVehicles"))) {
                isNormalSelect = true;
            }
        }
        // Immobiliser mode is a static flag shared across screens. The cached software list is
        // dropped only when the mode actually flips, so it is rebuilt for the new mode. For
        // example, if isImmoMode is false and "guard_theft" is present, the cache is cleared and
        // the flag becomes true; opening again with "guard_theft" keeps the cache.
        if (getArguments() != null && !StringUtils.isEmpty(getArguments().getString("guard_theft"))) {
            LogUtil.debug("devlog", "web enter immo.");
            guardTheft = true;
            if (!DiagnoseDatabase.isImmoMode) {
                MainActivity.cachedSoftList = null;
            }
            DiagnoseDatabase.isImmoMode = true;
        } else {
            guardTheft = false;
            if (DiagnoseDatabase.isImmoMode) {
                MainActivity.cachedSoftList = null;
            }
            DiagnoseDatabase.isImmoMode = false;
        }

        // Same rule as immobiliser mode: the cached software list is cleared only when the new
        // energy flag changes value.
        if (getArguments() != null && !StringUtils.isEmpty(getArguments().getString("newEnergy"))) {
            LogUtil.debug("devlog", "newEnergy.");
            isNewArea = true;
            if (!DiagnoseDatabase.isNewEnergyMode) {
                MainActivity.cachedSoftList = null;
            }
            DiagnoseDatabase.isNewEnergyMode = true;
        } else {
            isNewArea = false;
            if (DiagnoseDatabase.isNewEnergyMode) {
                MainActivity.cachedSoftList = null;
            }
            DiagnoseDatabase.isNewEnergyMode = false;
        }

        // The preference lets code outside this fragment see that a remote selection is running;
        // onDestroy resets it to false.
        isRemoteSelectMode = isDirectSelect || isAltMode ? true : false;
        PrefsHelper.getInstance(mContext).putBoolean("isRemoteSelectModel", isRemoteSelectMode);
        // The dialog is created only once per fragment instance, and its texts depend on whether
        // this is a normal web selection or a remote diagnosis selection; it is not shown here.
        if (isRemoteSelectMode && diagnoseDialog == null) {
            diagnoseDialog = new MessageDialog(getActivity());
            if (isPendingReload) {
                isPendingReload = false;
            }
            diagnoseDialog.setTitleAndMessage(isNormalSelect ? com.renvenix.x431.diag.R.string.common_title_tips
                            : com.renvenix.x431.diag.R.string.dialog_remotediag_handler_title,
                    isNormalSelect ? com.renvenix.x431.diag.R.string.select_car_brand
                            : com.renvenix.x431.diag.R.string.please_select_remotediag_soft);
        }
        View fragmentView;
        // PadX devices get their own layout; later steps also skip the top background and the
        // page-change handler on PadX.
        if (GDApplication.isPadX) {
            fragmentView = inflater.inflate(com.renvenix.x431.diag.R.layout.diag_caricon_fragment_padx, container, false);
        } else {
            fragmentView = inflater.inflate(com.renvenix.x431.diag.R.layout.diag_caricon_fragment, container, false);
        }
        if (GDApplication.isMStation()) {
            soft_info_layout = (LinearLayout) fragmentView.findViewById(com.renvenix.x431.diag.R.id.soft_info_mstation);
            soft_info_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is set before the software description screen starts, so it is
                    // already true when this fragment is paused.
                    diagnoseStarted = true;
                    getActivity().startActivity(new Intent(getActivity(), MStationSoftwareDescriptionActivity.class));
                }

            });

        }
        viewPager = (MyViewPager) fragmentView.findViewById(com.renvenix.x431.diag.R.id.viewPager);
        // With title tabs outside remote selection, the fragment's own tab area is hidden and a
        // strip is built in the title bar's middle menu; onDestroy hides that menu again. In
        // remote selection the fragment keeps its own strip.
        if (GDApplication.useTitleTabs) {
            if (!isRemoteSelectMode) {
                View titlelayout = fragmentView.findViewById(com.renvenix.x431.diag.R.id.tabs_caricon_area);
                titlelayout.setVisibility(View.GONE);

                // The tabs are shown in the title bar instead of the fragment's own tab area
                LinearLayout linearLayout = (LinearLayout) inflater.inflate(com.renvenix.x431.diag.R.layout.diag_car_icon_title_tab, null);
                resetTitleMiddleMenu(linearLayout);
                tabStrip = (PagerSlidingTabStrip) linearLayout.findViewById(com.renvenix.x431.diag.R.id.tabs_caricon_title);
            } else {
                tabStrip = (PagerSlidingTabStrip) fragmentView.findViewById(com.renvenix.x431.diag.R.id.tabs_caricon);
            }
            tabStrip.setCarIconTitleTheme(true);
            tabStrip.setTextSize(getResources().getDimensionPixelSize(com.chad.library.R.dimen.sp_14));
            tabStrip.setShouldExpand(false);
        } else {
            tabStrip = (PagerSlidingTabStrip) fragmentView.findViewById(com.renvenix.x431.diag.R.id.tabs_caricon);
            RelativeLayout topLayout = (RelativeLayout) fragmentView.findViewById(com.renvenix.x431.diag.R.id.tabs_caricon_area);
            // Gray-theme devices get a gray top area; otherwise the colour or drawable applies to
            // the top layout (not on PadX) and the strip's own background is removed so the top
            // layout shows through.
            if (AppUtils.isGrayThemeDevice(getActivity())) {
                topLayout.setBackgroundResource(com.renvenix.x431.diag.R.color.gray_backgroud);
            } else {
                int topId = com.renvenix.x431.diag.R.color.car_icon_top_layout_bg;
                if (GDApplication.useTabTitleBackground) {
                    topId = com.renvenix.x431.diag.R.drawable.tab_title_background;
                }
                if (!GDApplication.isPadX)
                    topLayout.setBackgroundResource(topId);
                tabStrip.setBackgroundResource(0);
            }
            // Several title checks follow, and each one that matches overwrites the text, so the
            // last match wins: brand title, then app name, then group title, then the default
            // title.
            TextView tabs_title = (TextView) fragmentView.findViewById(com.renvenix.x431.diag.R.id.tabs_title);
            if (AppUtils.isBrandTitleDevice(mContext)) {
                tabs_title.setText(com.renvenix.x431.diag.R.string.diagnose_hanteng_title);
            }
            if (GDApplication.showAppNameTitle || AppUtils.isCompactEdition(mContext)
                    || AppUtils.isStandardEdition(mContext)
                    || AppUtils.isExtendedEdition(mContext) || AppUtils.isPortableEdition(mContext)
                    || AppUtils.isTabletEdition(mContext) || GDApplication.isSingleBrandMode) {
                tabs_title.setText(com.renvenix.socket.R.string.app_name);
            }
            if (AppUtils.isGroupTitleDevice(mContext)) {
                tabs_title.setText(getActivity().getResources().getString(com.renvenix.x431.diag.R.string.diag_caricon_tabs_title_cheryholding));
            }
            // Choosing the title hides the strip; a tab-strip device below turns the strip back on
            // without hiding the title, so both can be visible.
            if (AppUtils.isSingleTitleDevice(mContext) || AppUtils.isBrandTitleDevice(mContext) || isSpecialDevice
                    || GDApplication.isSingleBrandMode) {
                tabStrip.setVisibility(View.GONE);
                tabs_title.setVisibility(View.VISIBLE);
            } else {
                tabStrip.setVisibility(View.VISIBLE);
                tabs_title.setVisibility(View.GONE);
            }

            if (AppUtils.isTabStripDevice(mContext)) {
                tabStrip.setVisibility(View.VISIBLE);
            }
            if (AppUtils.isDefaultTitleDevice(mContext)) {
                tabs_title.setText(com.renvenix.x431.diag.R.string.diag_caricon_tabs_title);
            }
            // Search-bar devices get the search field and a reports button; the button is hidden
            // in either remote selection mode, where leaving for reports would interrupt the
            // selection.
            if (AppUtils.isSearchBarDevice(mContext)) {
                searchEditText = (ClearEditText) fragmentView.findViewById(com.renvenix.x431.diag.R.id.edit_search_cars);
                searchEditText.setVisibility(View.VISIBLE);
                reportsButton = (TextView) fragmentView.findViewById(com.renvenix.x431.diag.R.id.reports);
                if (isDirectSelect || isAltMode) {
                    reportsButton.setVisibility(View.GONE);
                } else {
                    reportsButton.setVisibility(View.VISIBLE);
                }
                reportsButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AppUtils.launchActivity(getActivity(), ReportsActivityForRed.class, null);

                    }
                });

                // Restore the last search keyword
                searchKeyword = PrefsHelper.getInstance(mContext).getString(getSearchKey());
                // The stored keyword may be absent, in which case the field keeps its current
                // text.
                if (searchKeyword != null) {
                    searchEditText.setText(searchKeyword);
                }
                // Clearing the field also clears the stored keyword, so the next view creation
                // starts with an empty search.
                searchEditText.setOnClearLister(new ClearEditText.OnClearListener() {

                    @Override
                    public void onClear() {
                        searchKeyword = "";
                        PrefsHelper.getInstance(mContext).putString(getSearchKey(), "");
                    }
                });

            }
            // When this flag and the search-bar check both apply, this second field replaces the
            // first in searchEditText, and later filtering, focus and back-key handling use it.
            if (GDApplication.showTopSearch || GDApplication.showCompactSearch) {
                searchEditText = (ClearEditText) fragmentView.findViewById(com.renvenix.x431.diag.R.id.edit_search_cars_htt);
                searchEditText.setVisibility(View.VISIBLE);

                searchKeyword = PrefsHelper.getInstance(mContext).getString(getSearchKey());
                if (searchKeyword != null) {
                    searchEditText.setText(searchKeyword);
                }
                searchEditText.setOnClearLister(new ClearEditText.OnClearListener() {

                    @Override
                    public void onClear() {
                        searchKeyword = "";
                        PrefsHelper.getInstance(mContext).putString(getSearchKey(), "");
                    }
                });

            }
        }
        tabStrip.setIsdividerPaddingShow(false);
        // Only search-bar devices show an 8 px blue indicator; a height of 0 hides it everywhere
        // else.
        if (AppUtils.isSearchBarDevice(mContext)) {
            tabStrip.setIndicatorHeight(8);
            tabStrip.setIndicatorColorResource(com.renvenix.x431.diag.R.color.classic_blue);
        } else {
            tabStrip.setIndicatorHeight(0);
        }

        // The handler is created once per fragment and reused across view creations; removing it
        // before adding keeps the same listener from being registered twice on the pager.
        if (!GDApplication.isPadX && !DeviceTypeUtil.isCompactDevice()) {
            if (mPageChangeHandler == null) {
                mPageChangeHandler = new PageChangeHandler(this);
            }
            viewPager.removeOnPageChangeListener(mPageChangeHandler);
            viewPager.addOnPageChangeListener(mPageChangeHandler);
        }
        // Ask for GPS to be turned on when it is needed and still off
        GpsChecker gpsChecker = GpsChecker.getInstance();
        Activity activity = getActivity();
        GpsCheckOptions options = new GpsCheckOptions();
        // The GPS prompt is needed only on API 28 and later while location is off; the dialog
        // cannot be dismissed by cancelling.
        options.needCheck = Build.VERSION.SDK_INT >= 28 && !CommonUtils.isLocationEnabled(getActivity());
        options.title = getString(com.renvenix.location.R.string.gps_title);
        options.message = getString(com.renvenix.x431.diag.R.string.turn_on_gps);
        options.cancelable = false;
        gpsChecker.check(activity, options, new GpsCheckCallback(this));

        // The listener is registered on the parent MainActivity, not on this fragment, so it is
        // called for configuration changes even while this fragment is not visible.
        if (getActivity() != null && getActivity().getParent() != null && (getActivity().getParent() instanceof MainActivity)) {
            ((MainActivity) getActivity().getParent()).addConfigChangeListener(new ConfigChangeLayout.OnConfigChangeListener() {
                @Override
                public void onConfigChanged(Configuration newConfig) {
                    // The refresh runs only while this fragment is not visible.
                    if (!CarIconFragmentForAll.this.isVisible()) {
                        // In multi-window mode the context is resolved first. If multi-window
                        // refreshes are deferred, message 1 is posted after 500 ms (unless a rapid
                        // repeat is detected) and the rest of the refresh is skipped for this
                        // change.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                                && CarIconFragmentForAll.this.getActivity().getParent() != null
                                && CarIconFragmentForAll.this.getActivity().getParent().isInMultiWindowMode()) {
                            resolveContext(CarIconFragmentForAll.this);
                            if (AppUtils.deferMultiWindowRefresh()) {
                                if (!isRapidRepeatDefault()) {
                                    handler.sendEmptyMessageDelayed(1, 500L);
                                }
                                return;
                            }
                        }
                        refreshLayout(CarIconFragmentForAll.this);
                        if (hasVinView && !GDApplication.useTitleTabs && !AppUtils.isPadLayout()) {
                            ConnectionManager connectionManager = ConnectionManager.getInstance(CarIconFragmentForAll.this.mContext);
                            // The connection view is laid out again only when the orientation it
                            // recorded differs from the new one, so a change that keeps the
                            // orientation costs no relayout.
                            if (connectionManager.screenOrientation != newConfig.orientation) {
                                connectionManager.relayout();
                            }
                        }

                        ObdPinChecker pinChecker = ObdPinChecker.getInstance();
                        int orientation = newConfig.orientation;
                        // The pin checker's orientation is stored before it is notified, so its
                        // handler sees the new value, and repeated changes to the same orientation
                        // do not notify it again.
                        if (pinChecker.orientation != orientation) {
                            pinChecker.orientation = orientation;
                            pinChecker.onOrientationChanged();
                        }
                        // A non-empty search is applied again with false before the tabs and
                        // adapter refresh, so the rebuilt pages keep the filtered result.
                        if (searchEditText != null && !ViewTextUtils.isTextEmpty(searchEditText)) {
                            filterCarsByKey(searchEditText.getText().toString(), false);
                        }
                        refreshTabsAndAdapter(true, true);
                        EditText editText = searchEditText;
                        if (editText != null) {
                            editText.clearFocus();
                        }
                    }
                }
            });
        }
        return fragmentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((EventSubscriber) ServiceLocator.get(EventSubscriber.class, EventSubscriber.class)).unregister(this);
        if (GDApplication.useTitleTabs) {
            setTopMiddleMenuVisibility(false);
        }

        // unregisterReceiver throws if the receiver was never registered, so the call is wrapped
        // to let the rest of onDestroy run.
        try {
            mContext.unregisterReceiver(this.serialReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (remoteTipDialog != null) {
            remoteTipDialog = null;
        }
        // The same layout test as elsewhere picks which manager owns the VIN view, so the one that
        // was used is the one released.
        if (hasVinView) {
            (!GDApplication.useTitleTabs && !AppUtils.isPadLayout() ? ConnectionManager.getInstance(mContext)
                    : DiagnoseServiceManager.getInstance(mContext)).release();
        }

        if (AppUtils.hasSessionHolder(mContext)) {
            SessionHolder.getInstance().listener = null;
        }
        // The receiver is unregistered only if one exists and the field is then nulled, so it is
        // never unregistered twice.
        BroadcastStateReceiver receiver = broadcastReceiver;
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
            broadcastReceiver = null;
        }
        // A running diagnosis is stopped only when the global flag asks for it and the fragment is
        // neither in learn nor in playback mode.
        if (GDApplication.stopDiagnoseOnDestroy && !initialDataWithDB && !isPlayback) {
            DiagnoseManager manager = diagStatus;
            if (manager != null) {
                manager.stop();
            }
        }
        if (GDApplication.resetImmoOnExit) {
            DiagnoseDatabase.isImmoMode = false;
        }
        PrefsHelper.getInstance(mContext).putBoolean("isRemoteSelectModel", false);
    }

    @Override
    public void onDestroyView() {
        LogUtil.debug("devlog", "onDestroyView enter.");
        super.onDestroyView();
        resetCarState();
        setLetfMenuVisibility(View.VISIBLE);
        if (searchEditText != null) {
            searchEditText.setVisibility(View.GONE);
            if (carModel != null) {
                searchEditText.removeTextChangedListener(carModel);
                carModel = null;
            }
            searchEditText.setOnFocusChangeListener(null);
        }
        loadingDialog.dismiss();
        if (callbackListener != null) {
            callbackListener.setListener(null);
        }
        if (GDApplication.resetImmoOnExit) {
            DiagnoseDatabase.isImmoMode = false;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (remoteTipDialog != null) {
                remoteTipDialog = null;
            }
            // Any search text is cleared first, whatever else the back key does afterwards.
            if (!ViewTextUtils.isTextEmpty(searchEditText)) {
                searchEditText.setText("");
            }
            // During a remote diagnosis, back only broadcasts "StopRemotoDiagnose" and consumes
            // the key, so the remote selection exit steps and the base class do not run.
            if (MainActivity.isRemoteDiagnosing)
            {
                Intent intent = new Intent();
                intent.setAction("StopRemotoDiagnose");
                mContext.sendBroadcast(intent);
                return true;
            }
            if (isDirectSelect) {
                RemoteDiagnoseManager.getInstance().exitRemoteSelect();
            }
            if (isAltMode) {
                WebRemoteController.getInstance().finishSelect((Bundle) null);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (diagStatus != null) {
            diagStatus.paused = true;
        }
        resetCarState();
        BitmapUtils.onPagePause(getActivity(), "CarIconFragmentForAll");
        if (hasVinView) {
            BaseFragment fragment = (!GDApplication.useTitleTabs && !AppUtils.isPadLayout()
                    ? ConnectionManager.getInstance(mContext) : DiagnoseServiceManager.getInstance(mContext)).currentFragment;
        }

        // Making the field unfocusable on pause keeps it from taking focus, and with it the
        // keyboard, when the page returns.
        if (null != searchEditText) {
            searchEditText.clearFocus();
            searchEditText.setFocusable(false);
        }

        // The tip dialog is dismissed only when the global flag asks for it and it is showing.
        if (GDApplication.dismissTipOnPause) {
            Dialog dialog = alertDialog;
            if (dialog != null && dialog.isShowing()) {
                alertDialog.dismiss();
            }
        }

    }
}
