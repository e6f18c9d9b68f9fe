/*
 * Drives a car-selection screen built from icon grids spread over pager pages, with separate pages
 * for heavy-duty vehicles. Three listener fields carry the behaviour: a tab listener shows or
 * hides the tab strip, a click listener handles heavy-duty category buttons and the scan and VIN
 * actions, and a page listener reacts to each page selection. The page listener reads the page key
 * from pageViews and, from it, fills or filters lists, picks which serial number is stored in
 * preferences, toggles the search box and panels, and resets connection state. pageViews,
 * searchEdit, the adapters and the various mode flags are shared state that must be in place
 * before pages are selected.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.scanner.CustomScanCodeActivity;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.HeavydutyPagerSlidingTabStrip;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.PagerSlidingTabStrip;
import com.renvenix.x431pro.widget.button.IconButton;
import core.app.common.log.LogUtil;
import core.app.common.prefs.PrefsHelper;
import core.app.interfaces.view.DiagnoseViewListener;
import core.app.pro.action.DiagnoseAction;
import core.app.pro.feature.help.RemoteStatusHelper;
import core.app.pro.feature.login.bean.AccountInfo;
import app.vds.register.RegisterPresenter;
import core.app.pro.feature.report.adapter.ReportAdapter;
import core.app.pro.logic.ModuleLoader;
import core.app.pro.logic.device.DeviceInfoBuilder;
import core.app.pro.logic.diagnose.adapter.CarGroupAdapter;
import app.diagnose.caricon.CarIconAdapter;
import core.app.pro.logic.diagnose.area.CarAreaHelper;
import app.diag.austria.eobd.DiagnoseManager;
import app.caricon.CarIconLoader;
import core.app.pro.logic.diagnose.data.CarTabHelper;
import core.app.pro.logic.diagnose.data.CategoryTracker;
import app.diag.austria.eobd.DiagnoseCallback;
import core.app.pro.logic.diagnose.listener.DiagnoseEventListener;
import core.app.pro.logic.diagnose.listener.PageItem;
import core.app.pro.logic.page.tab.listener.TabSwitchListener;
import core.app.pro.logic.remote.session.RemoteSessionManager;
import core.app.pro.logic.result.handler.ActivityResultHandler;
import core.app.pro.logic.result.handler.ResultListener;
import core.app.pro.logic.result.process.ResultProcessor;
import core.app.pro.logic.service.ConnectionManager;
import core.app.pro.logic.service.DiagnoseServiceManager;
import app.adas.diag.AppUtils;
import app.adas.diag.NetworkUtils;
import core.app.pro.util.bean.CarIcon;
import app.diagnose.flow.DiagnoseFlow;
import core.app.pro.util.repository.CarRepository;
import core.app.pro.view.dialog.DeviceInfoView;
import core.app.pro.view.dialog.LoadingDialog;
import core.app.pro.view.dialog.MessageDialog;
import core.app.pro.view.dialog.TipDialog;
import core.support.ui.text.StringUtils;
import java.util.List;

public class CarIconFragmentForBms extends BaseFragment
        implements DiagnoseEventListener, ActivityResultHandler, DiagnoseViewListener {
    /**
     * Static, so one cache is shared by every instance of this fragment for as long as the class
     * stays loaded.
     */
    public static SparseArray<List<CarIcon>> carGroupsCache;
    public IconButton passengerCarButton;
    public GridView sixteenthCarGrid;
    public LinearLayout btnTypeLayout;
    public IconButton mechanicsButton;
    public GridView seventeenthCarGrid;
    public LinearLayout selectCarLayout;
    /**
     * Receives every heavy-duty category list built by the four category buttons in clickListener,
     * so those buttons all redraw this one grid.
     */
    public CarIconAdapter firstHeavydutyAdapter;
    /**
     * Area lists are refreshed through this only when it is non-null and neither remote nor
     * history mode is active.
     */
    public DiagnoseManager areaManager;
    public GridView eighteenthCarGrid;
    public LinearLayout scanLayout;
    public CarIconAdapter secondHeavydutyAdapter;
    public ReportAdapter reportAdapter;
    public GridView nineteenthCarGrid;
    public TextView batteryCodingText;
    public CarIconAdapter thirdHeavydutyAdapter;
    public LinearLayout extraPanel;
    public View firstPageView;
    public TextView parkingBrakeText;
    public CarIconAdapter fourthHeavydutyAdapter;
    public boolean isViewCreated;
    public View secondPageView;
    public TextView resetOilText;
    public CarIconAdapter fifthHeavydutyAdapter;
    public RegisterPresenter registerPresenter;
    public View thirdPageView;
    public List<CarIcon> carList;
    public GridView firstHeavydutyGrid;
    public AdapterView<?> clickedAdapterView;
    public View fourthPageView;
    public View footerView;
    public GridView secondHeavydutyGrid;
    public int clickedPosition;
    public View fifthPageView;
    public GridView thirdHeavydutyGrid;
    public Handler uiHandler;
    public View sixthPageView;
    public GridView fourthHeavydutyGrid;
    public boolean pendingRefresh;
    public View seventhPageView;
    public boolean isCarSelected;
    public GridView fifthHeavydutyGrid;
    public View eighthPageView;
    public View firstHeavydutyPageView;
    public View ninthPageView;
    public AccountInfo accountInfo;
    public View secondHeavydutyPageView;
    public CarIconLoader carIconLoader;
    public View tenthPageView;
    public DiagnoseTask pendingTask;
    public View thirdHeavydutyPageView;
    public View eleventhPageView;
    public View fourthHeavydutyPageView;
    public ClearEditText searchEdit;
    public View twelfthPageView;
    public View fifthHeavydutyPageView;
    public TextView titleText;
    public View thirteenthPageView;
    public RemoteSessionManager remoteSessionManager;
    public View fourteenthPageView;
    public LoadingDialog loadingDialog;
    public View fifteenthPageView;
    public LoadingDialog progressDialog;
    public CarTabHelper tabHelper;
    public View sixteenthPageView;
    public boolean isRemoteMode;
    public View seventeenthPageView;
    public boolean isHistoryMode;
    public ViewPager.OnPageChangeListener heavydutyPageChangeListener;
    public View eighteenthPageView;
    /**
     * One-shot flag: when true, the next qualifying page selection skips the area list refresh and
     * clears the flag, so only one refresh is suppressed.
     */
    public boolean skipAreaRefresh;
    public View nineteenthPageView;
    public RemoteStatusHelper remoteStatusHelper;
    public View twentiethPageView;
    public ModuleLoader moduleLoader;
    public View twentyFirstPageView;
    public ResultProcessor resultProcessor;
    public View twentySecondPageView;
    public MyViewPager heavydutyViewPager;
    public View twentyThirdPageView;
    public MyViewPager viewPager;
    /**
     * Together with a non-null getCarData(), gates the main body of onPageSelected; when both
     * fail, only the extra-panel and bottom-menu steps run.
     */
    public boolean dataReady;
    public CarIconAdapter firstCarAdapter;
    /**
     * Suffix of the preference key read for the "pdt_category" value on the offline path of page
     * key 33554432.
     */
    public String serialNo;
    /**
     * Becomes true after the page with key 4 has had its list filled once; from then on that page
     * goes through selectCategory like the others.
     */
    public boolean commonListLoaded;
    public CarIconAdapter secondCarAdapter;
    public MessageDialog accountDialog;
    public CarIconAdapter thirdCarAdapter;
    /**
     * Passed to every heavy-duty category query, and reloaded from the "heavydutySerialNo"
     * preference whenever the page with key 1024 is selected.
     */
    public String heavydutySerialNo;
    public CarIconAdapter fourthCarAdapter;
    /**
     * Reloaded from the "carSerialNo" preference whenever a passenger-car page is selected, then
     * copied into the shared "serialNo" preference.
     */
    public String carSerialNo;
    public CarIconAdapter fifthCarAdapter;
    public TipDialog tipDialog;
    public CarIconAdapter sixthCarAdapter;
    public CarIconAdapter seventhCarAdapter;
    public CarIconAdapter eighthCarAdapter;
    public SparseArray<PageItem> pageItems;
    public CarIconAdapter ninthCarAdapter;
    public CarAreaHelper areaHelper;
    public CarIconAdapter tenthCarAdapter;
    public CarRepository carRepository;
    public GridView firstCarGrid;
    public CarIconAdapter eleventhCarAdapter;
    public GridView secondCarGrid;
    public CarIconAdapter twelfthCarAdapter;
    public GridView thirdCarGrid;
    public CarIconAdapter thirteenthCarAdapter;
    public GridView fourthCarGrid;
    public CarIconAdapter fourteenthCarAdapter;
    public GridView fifthCarGrid;
    public CarIconAdapter fifteenthCarAdapter;
    public GridView sixthCarGrid;
    public CarIconAdapter sixteenthCarAdapter;
    public GridView seventhCarGrid;
    public CarIconAdapter seventeenthCarAdapter;
    public GridView eighthCarGrid;
    public CarIconAdapter eighteenthCarAdapter;
    public RelativeLayout rootLayout;
    public GridView ninthCarGrid;
    public CarIconAdapter nineteenthCarAdapter;
    public GridView tenthCarGrid;
    public CarGroupAdapter carGroupAdapter;
    public TipDialog confirmDialog;
    public GridView eleventhCarGrid;
    public CarGroupAdapter heavydutyGroupAdapter;
    public DeviceInfoView deviceInfoView;
    public GridView twelfthCarGrid;
    /**
     * Shown or hidden only on the offline path for page key 33554432, depending on the stored
     * "pdt_category" value.
     */
    public RelativeLayout bmsHintLayout;
    public boolean isHeavydutyMode;
    public GridView thirteenthCarGrid;
    public RelativeLayout secondHintLayout;
    public IconButton allButton;
    public GridView fourteenthCarGrid;
    public RelativeLayout thirdHintLayout;
    public IconButton truckButton;
    public GridView fifteenthCarGrid;
    public RelativeLayout fourthHintLayout;
    public DiagnoseAction diagnoseAction = null;
    /**
     * 底部扫描按钮状态区分标识 1：二维码 2：车型选择
     */
    public int scanCodeType = -1;
    /**
     * Created when the fragment instance is constructed, so it posts to the Looper of the thread
     * that created the fragment.
     */
    public Handler handler = new Handler();
    /**
     * Cleared to the empty string when the page with key 4 is filled for the first time from
     * non-empty search text.
     */
    public String lastSearchText = "";
    public boolean isStopped = false;
    /**
     * When true, the bottom-right buttons are refreshed on every page selection instead of
     * toggling the bottom menu.
     */
    public boolean isBottomRightMode = false;
    /**
     * The bottom menu is shown only when this is true and the selected page has key 4.
     */
    public boolean showBottomMenu = false;
    public boolean isFromHome = false;
    public boolean isFromBundle = false;
    public boolean isFromStore = false;
    public boolean hideHomeButton = false;
    public ResultListener resultListener = null;
    /**
     * When true, each page selection that passes the data check resets connection state, using the
     * same edition and connector-mode split as the 32768 page.
     */
    public boolean needResetConnection = false;
    public int pageIndex = 0;
    public boolean isTabInit = false;
    /**
     * Stays null until assigned; both tab listener cases return early while it is null.
     */
    public PagerSlidingTabStrip tabStrip = null;
    /**
     * Must be filled before any page is selected, because onPageSelected calls keyAt on it with no
     * null check. Position n of the pager maps to the nth key.
     */
    public SparseArray<View> pageViews = null;
    public SparseArray<View> heavydutyPageViews = null;
    public HeavydutyPagerSlidingTabStrip heavydutyTabStrip = null;
    /**
     * Does anything only on the heavy-duty edition: tab 0 hides the tab strip and tab 1 shows it,
     * while any other index leaves it unchanged.
     */
    public TabSwitchListener tabSwitchListener = new TabSwitchListener() {

        @Override
        public void onTabChanged(int index) {
            switch (index) {
                case 0:
                    if (!GDApplication.isHeavydutyEdition) {
                        return;
                    }
                    if(tabStrip == null){
                        return;
                    }
                    tabStrip.setVisibility(View.GONE);
                    break;
                case 1:
                    if (!GDApplication.isHeavydutyEdition) {
                        return;
                    }
                    if(tabStrip == null){
                        return;
                    }
                    tabStrip.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * Dispatches on the clicked view id. The four heavy-duty category buttons share one pattern:
     * clear all activations, activate the pressed button, query the repository for heavy-duty cars
     * under heavydutySerialNo, then filter firstHeavydutyAdapter.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            List<CarIcon> tempList;
            switch (arg0.getId()) {
                case R.id.btn_diagnose_car_passengercar:
                    // Clearing every button before activating one keeps exactly one category
                    // button activated.
                    resetTabActivated(CarIconFragmentForBms.this);
                    passengerCarButton.setActivated(true);
                    // The last argument is true only when the app is not in simplified mode, so
                    // simplified mode runs the same query with that flag false.
                    tempList = carRepository.queryCarsByCategory("CLA_PASSENGERCAR","HEAVYDUTY",heavydutySerialNo,!AppUtils.isSimplifiedMode((Context) getActivity()));
                    // The search box text wins when the box exists and is non-empty; otherwise the
                    // global GDApplication.searchKeyword filters the list, so a term entered
                    // elsewhere still applies.
                    if(searchEdit != null && !StringUtils.isEmpty(searchEdit)) {
                        firstHeavydutyAdapter.filterData(tempList, searchEdit.getText().toString());
                    }else {
                        firstHeavydutyAdapter.filterData(tempList, GDApplication.searchKeyword);
                    }

                    break;

                case R.id.btn_diagnose_car_truck:
                    resetTabActivated(CarIconFragmentForBms.this);
                    truckButton.setActivated(true);
                    tempList = carRepository.queryCarsByCategory("CLA_TRUCK","HEAVYDUTY",heavydutySerialNo,!AppUtils.isSimplifiedMode((Context) getActivity()));
                    if(searchEdit != null && !StringUtils.isEmpty(searchEdit)) {
                        firstHeavydutyAdapter.filterData(tempList, searchEdit.getText().toString());
                    }else {
                        firstHeavydutyAdapter.filterData(tempList, GDApplication.searchKeyword);
                    }
                    break;

                case R.id.btn_diagnose_car_all:
                    resetTabActivated(CarIconFragmentForBms.this);
                    allButton.setActivated(true);
                    // Unlike the single-category buttons, this queries every heavy-duty car
                    // through queryAllCars with the "CARS" category.
                    tempList = carRepository.queryAllCars("CARS", "HEAVYDUTY", heavydutySerialNo, !AppUtils.isSimplifiedMode((Context) getActivity()));
                    if(searchEdit != null &&  !StringUtils.isEmpty(searchEdit)) {
                        firstHeavydutyAdapter.filterData(tempList, searchEdit.getText().toString());
                    }else {
                        firstHeavydutyAdapter.filterData(tempList, GDApplication.searchKeyword);
                    }
                    break;

                case R.id.btn_diagnose_car_mechanics:
                    resetTabActivated(CarIconFragmentForBms.this);
                    mechanicsButton.setActivated(true);
                    tempList = carRepository.queryCarsByCategory("CLA_MECHANICS","HEAVYDUTY",heavydutySerialNo,!AppUtils.isSimplifiedMode((Context) getActivity()));
                    if(searchEdit != null && !StringUtils.isEmpty(searchEdit)) {
                        firstHeavydutyAdapter.filterData(tempList, searchEdit.getText().toString());
                    }else {
                        firstHeavydutyAdapter.filterData(tempList, GDApplication.searchKeyword);
                    }
                    break;
                case R.id.scan_qrcodes:
                    // Uses scanCodeType: 1 opens the scanner and 2 opens the car type dialog. Any
                    // other value, including the initial -1, only logs a debug message, so the
                    // button does nothing visible.
                    if (scanCodeType == 1) {
                        Intent intent = new Intent(getActivity(), CustomScanCodeActivity.class);
                        intent.putExtra("decode_mode", 333);
                        // Started from the hosting activity with request code 17, so the scan
                        // result goes to the activity's onActivityResult rather than this
                        // fragment's.
                        getActivity().startActivityForResult(intent, 17);
                    } else if (scanCodeType == 2) {
                        showCarTypeDialog();
                    } else {
                        LogUtil.debug("cy","二维码，系统参数异常");
                    }
                    break;
                case R.id.img_vinscan_obd:
                    // Two early returns come first: a fast repeated tap, or a busy device, ends
                    // the click with no action.
                    if (NetworkUtils.isFastDoubleClick()) {
                        return;
                    }
                    if (AppUtils.isDeviceBusy(getDeviceContext(CarIconFragmentForBms.this))) {
                        return;
                    }
                    // Only a standard device with the permission granted gets past this check; on
                    // any other device the VIN scan button does nothing.
                    if(AppUtils.isStandardDevice(getActivity())&& AppUtils.checkPermission(getActivity(), 0)){
                        // An unauthorized device first runs the diagnose flow and checks the scan
                        // app only from its callback, while an authorized one checks it at once.
                        if (!AppUtils.isAuthorized(mContext)) {
                            DiagnoseFlow.getInstance().startFlow(mContext, false, new DiagnoseCallback() {
                                @Override
                                public void onCallback(String value) {
                                    checkScanApk(CarIconFragmentForBms.this);
                                }
                            });
                        }else {
                            checkScanApk(CarIconFragmentForBms.this);
                        }
                    }
                    break;
                case R.id.img_vinscan_input:
                    // Opens manual VIN entry with no double-click or device-busy guard, unlike the
                    // OBD scan button.
                    openVinInput(CarIconFragmentForBms.this);
                    break;
                default:
                    break;
            }
        }
    };

    // Page keys in pageViews identify the car category shown on each page.
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Key 0 at position 0 opens the car type dialog and returns at once, so the tracking,
            // area refresh, extra panel and bottom-menu steps below are all skipped for that page.
            if (position == 0 && pageViews.keyAt(0) == 0) {
                showCarTypeDialog();
                return;
            }
            // Everything in this block needs loaded car data, either flagged by dataReady or
            // returned by getCarData().
            if (dataReady || getCarData() != null) {
                // Focus is dropped and the box made non-focusable on every page change, so the
                // soft keyboard does not stay attached to a page that was scrolled away.
                if (searchEdit != null) {
                    searchEdit.clearFocus();
                    searchEdit.setFocusable(false);
                }
                // The list of page 4 is filled once, on its first selection
                if (!commonListLoaded && pageViews.keyAt(position) == 4 && getCarData() != null
                        && secondCarAdapter != null) {
                    if (searchEdit != null && !StringUtils.isEmpty(searchEdit)) {
                        lastSearchText = "";
                        // Element 4 of the car data is passed as a raw List. This branch replaces
                        // selectCategory for that one first selection.
                        secondCarAdapter.filterData((List) getCarData().get(4), searchEdit.getText().toString());
                    } else {
                        secondCarAdapter.filterData((List) getCarData().get(4), GDApplication.searchKeyword);
                    }
                    commonListLoaded = true;
                } else {
                    // Every other selection, including later visits to key 4, refreshes through
                    // selectCategory with false as its second argument.
                    selectCategory(position, false);
                }
                // The reset goes to DiagnoseServiceManager only on non-heavy-duty editions outside
                // connector mode; every other case uses ConnectionManager.
                if (needResetConnection) {
                    if (!GDApplication.isHeavydutyEdition && !AppUtils.isConnectorMode()) {
                        DiagnoseServiceManager.getInstance(mContext).resetState();
                    } else {
                        ConnectionManager.getInstance(mContext).resetState();
                    }
                }
                if (AppUtils.isStandardDevice(mContext)) {
                    if (searchEdit != null) {
                        // On standard devices the search box is hidden for keys 1, 32768,
                        // 33554432, 8192, 16777216 and 16384. Key 2048 hides it only when
                        // isSearchHidden says so, and every other key shows it.
                        if (pageViews.keyAt(position) != 1 && pageViews.keyAt(position) != 32768
                                && pageViews.keyAt(position) != 33554432
                                && pageViews.keyAt(position) != 8192
                                && pageViews.keyAt(position) != 16777216
                                && pageViews.keyAt(position) != 16384
                                && (pageViews.keyAt(position) != 2048
                                || !AppUtils.isSearchHidden(mContext))) {
                            searchEdit.setVisibility(View.VISIBLE);
                        } else {
                            searchEdit.setVisibility(View.GONE);
                        }
                    }
                }
                // Picks which serial number becomes the shared "serialNo" preference. Key 1024
                // selects the heavy-duty serial and sets the heavy-duty area flag. Keys outside 1,
                // 4, 2, 32768, 8192, 16777216 and 16384 select the car serial and clear the flag,
                // so key 8 takes the car path. Key 2 takes that path only on the car or heavy-duty
                // edition, and the other listed keys leave the preferences untouched.
                if (pageViews.keyAt(position) == 1024) {
                    heavydutySerialNo = PrefsHelper.getInstance(getActivity()).getString("heavydutySerialNo", "");
                    PrefsHelper.getInstance(mContext).putBoolean("is_select_heavyduty_area", true);
                    PrefsHelper.getInstance(getActivity()).putString("serialNo", heavydutySerialNo);
                    if (searchEdit != null) {
                        searchEdit.clearFocus();
                    }
                } else if (pageViews.keyAt(position) != 1 && pageViews.keyAt(position) != 4
                        && pageViews.keyAt(position) != 2
                        && pageViews.keyAt(position) != 32768
                        && pageViews.keyAt(position) != 8192
                        && pageViews.keyAt(position) != 16777216
                        && pageViews.keyAt(position) != 16384) {
                    carSerialNo = PrefsHelper.getInstance(getActivity()).getString("carSerialNo", "");
                    PrefsHelper.getInstance(mContext).putBoolean("is_select_heavyduty_area", false);
                    PrefsHelper.getInstance(getActivity()).putString("serialNo", carSerialNo);
                } else if (pageViews.keyAt(position) == 2
                        && (GDApplication.isCarEdition || GDApplication.isHeavydutyEdition)) {
                    carSerialNo = PrefsHelper.getInstance(getActivity()).getString("carSerialNo", "");
                    PrefsHelper.getInstance(mContext).putBoolean("is_select_heavyduty_area", false);
                    PrefsHelper.getInstance(getActivity()).putString("serialNo", carSerialNo);
                }
                // Clears connection data using the same edition split as above; only the
                // DiagnoseServiceManager path also calls release.
                if (pageViews.keyAt(position) == 32768) {
                    if (!GDApplication.isHeavydutyEdition && !AppUtils.isConnectorMode()) {
                        DiagnoseServiceManager.getInstance(mContext).resetState();
                        DiagnoseServiceManager.getInstance(mContext).clearData();
                        DiagnoseServiceManager.getInstance(mContext).release();
                    } else {
                        ConnectionManager.getInstance(mContext).resetState();
                        ConnectionManager.getInstance(mContext).clearData();
                    }
                }
                // Records every selection that reaches this point, pairing the page key with the
                // current search type.
                CategoryTracker.getInstance(getActivity()).record(pageViews.keyAt(position), getSearchType());
                if (pageViews.keyAt(position) == 33554432) {
                    // Three outcomes for key 33554432. Without a ready account, a dialog is built
                    // and kept in accountDialog. Online, vehicle info is requested. Offline, the
                    // BMS hint is updated and a network error toast shown.
                    if (!NetworkUtils.isAccountReady(mContext)) {
                        accountDialog = new DeviceInfoBuilder(mContext).createDialog();
                    } else if (NetworkUtils.isNetworkConnected(mContext)) {
                        // A repeat within 3000 ms returns from onPageSelected, so the area,
                        // extra-panel and bottom-menu steps are skipped for that selection.
                        if (isRapidClick(3000L)) {
                            return;
                        }
                        requestVehicleInfo(CarIconFragmentForBms.this);
                    } else {
                        // The key is "pdt_category" followed by serialNo. A stored "1" or "2"
                        // hides the hint layout, and any other value shows it.
                        String category = PrefsHelper.getInstance(mContext)
                                .getValue(StringUtils.newBuilder("pdt_category").append(serialNo).toString());
                        if (!"1".equals(category) && !"2".equals(category)) {
                            if (bmsHintLayout != null) {
                                bmsHintLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (bmsHintLayout != null) {
                                bmsHintLayout.setVisibility(View.GONE);
                            }
                        }
                        // The toast appears on every offline selection of this page, whichever way
                        // the hint layout was set.
                        Toast.makeText(mContext, R.string.common_network_error, Toast.LENGTH_SHORT).show();
                    }
                }
                // Area lists refresh only when the area feature is on, the fragment is neither
                // remote nor history mode, and areaManager exists.
                if (GDApplication.isAreaEnabled) {
                    if (!isRemoteMode && !isHistoryMode && areaManager != null) {
                        if (!skipAreaRefresh) {
                            // Key 8 shows the first list, 16 the second, 32 the third and 64 the
                            // fourth; any other key leaves the area lists unchanged.
                            if (pageViews.keyAt(position) == 16) {
                                areaManager.showSecondAreaList();
                            } else if (pageViews.keyAt(position) == 8) {
                                areaManager.showFirstAreaList();
                            } else if (pageViews.keyAt(position) == 32) {
                                areaManager.showThirdAreaList();
                            } else if (pageViews.keyAt(position) == 64) {
                                areaManager.showFourthAreaList();
                            }
                        } else {
                            // Consumes the one-shot skip so that the following page selection
                            // refreshes the area list again.
                            skipAreaRefresh = false;
                        }
                    }
                }
            }
            // Runs even without car data: on the special edition the extra panel is visible only
            // while the page with key 8192 is selected.
            if (GDApplication.isSpecialEdition()) {
                if (extraPanel != null) {
                    if (pageViews.keyAt(position) == 8192) {
                        extraPanel.setVisibility(View.VISIBLE);
                    } else {
                        extraPanel.setVisibility(View.GONE);
                    }
                }
            }
            // Also runs without car data, so the bottom controls follow every page change except
            // the early returns above.
            if (!isBottomRightMode) {
                if (showBottomMenu && pageViews.keyAt(position) == 4) {
                    setBottomMenuVisibility(true);
                } else {
                    setBottomMenuVisibility(false);
                }
            } else {
                // In bottom-right mode the button refresh replaces the menu toggle entirely.
                updateBottomRightButtons(CarIconFragmentForBms.this);
            }
        }

        // Required by the listener interface; scroll state changes need no handling here.
        @Override
        public void onPageScrollStateChanged(int state) {}

        // Required by the listener interface; scroll offsets are ignored because all work happens
        // on page selection.
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
    };
}
