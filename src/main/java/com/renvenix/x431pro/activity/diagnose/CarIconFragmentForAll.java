/*
 * Shows vehicle brand icons in grids spread across the tabs of a pager, and reacts to the user's
 * choices. The click listener has two jobs. The four category buttons refill allCarAdapter from
 * carDataManager, filtered by the search box text. The scan images start a VIN or QR scan. The
 * page listener does more work on each tab change. It keys every decision on the pageViews key of
 * the selected position. From that key it sets search box visibility, the "serialNo" preference,
 * connection refreshes, tab recording, quick-tab notifications and the bottom menu. These
 * listeners share state through fields such as searchEditText, selectedIndex, tabHandled,
 * skipTabNotify and the two serial numbers, so changing one path can affect the others.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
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
import lib.core.app.base.ActivityExitAction;
import lib.core.app.engine.cloud.client.CloudClient;
import lib.core.app.engine.info.DiagnoseInfoHelper;
import lib.core.app.engine.remote.RemoteStatusHelper;
import lib.core.app.engine.tab.helper.DiagnoseTabHelper;
import lib.core.app.module.FragmentHelper;
import app.diagnose.caricon.CarIconAdapter;
import lib.core.app.module.diagnose.adapter.CarIconPagerAdapter;
import lib.core.app.module.diagnose.data.CarDataSource;
import app.caricon.CarIconLoader;
import lib.core.app.module.diagnose.data.CarIconSyncer;
import lib.core.app.module.diagnose.data.TabRecorder;
import lib.core.app.module.diagnose.listener.ConnectCallback;
import lib.core.app.module.diagnose.listener.DiagnoseEventListener;
import lib.core.app.module.diagnose.listener.ItemController;
import lib.core.app.module.diagnose.tab.TabDataHolder;
import lib.core.app.module.diagnose.tab.TabSwitchListener;
import lib.core.app.module.prompt.PromptDialogBuilder;
import lib.core.app.module.remote.session.RemoteSessionManager;
import lib.core.app.module.result.callback.ActivityResultHandler;
import lib.core.app.module.result.callback.ConnectionCallback;
import lib.core.app.module.result.search.SearchTextWatcher;
import lib.core.app.module.screen.display.mode.ScreenModeCallback;
import lib.core.app.module.service.ConnectionManager;
import lib.core.app.module.service.DiagnoseServiceManager;
import app.adas.diag.AppUtils;
import app.adas.diag.NetworkUtils;
import lib.core.app.util.caricon.CarIcon;
import app.diagnose.flow.DiagnoseFlow;
import lib.core.app.util.database.DiagnoseDatabase;
import lib.core.app.widget.dialog.DeviceInfoView;
import lib.core.app.widget.dialog.InputDialog;
import lib.core.app.widget.dialog.LoadingDialog;
import lib.core.app.widget.dialog.MessageDialog;
import lib.core.common.log.LogUtil;
import lib.core.common.prefs.PrefsHelper;
import lib.core.ui.listener.DiagnoseViewListener;
import lib.support.text.util.TextHelper;
import java.util.List;

/**
 * Acts as a diagnose event, activity result and diagnose view listener. Most fields below are
 * public, so other classes in the package can read or replace them directly.
 */
public class CarIconFragmentForAll extends BaseFragment implements DiagnoseEventListener, ActivityResultHandler, DiagnoseViewListener {
    public static SparseArray<List<CarIcon>> carBrandsByCategory;
    public static SparseArray<List<CarIcon>> customIconCache;
    public IconButton truckButton;
    public GridView brakeGrid;
    public CarIconAdapter airbagAdapter;
    public IconButton passengerCarButton;
    public GridView bodyGrid;
    public CarIconPagerAdapter passengerCarPagerAdapter;
    public IconButton mechanicsButton;
    public GridView chassisGrid;
    public CarIconPagerAdapter truckPagerAdapter;
    public CarIconAdapter allCarAdapter;
    public TabSwitchListener diagnoseManager;
    public GridView sensorGrid;
    public CarIconPagerAdapter heavydutyPagerAdapter;
    public CarIconAdapter carAdapter;
    public CloudClient cloudClient;
    public GridView engineGrid;
    public RelativeLayout categoryLayout;
    public CarIconAdapter brandAdapter;
    public LinearLayout softInfoLayout;
    public GridView transmissionGrid;
    public RelativeLayout leftPanelLayout;
    public CarIconAdapter toolboxAdapter;
    public boolean diagnoseStarted;
    public GridView batteryGrid;
    public RelativeLayout centerPanelLayout;
    public CarIconAdapter functionAdapter;
    public DiagnoseInfoHelper diagnoseInfoHelper;
    public GridView resetGrid;
    public RelativeLayout rightPanelLayout;
    public GridView passengerCarGrid;
    public AdapterView<?> pendingAdapterView;
    public GridView heavyDutyGrid;
    public LinearLayout oilResetLayout;
    public GridView commercialVehicleGrid;
    public int pendingPosition;
    public GridView specialFunctionGrid;
    public LinearLayout brakeResetLayout;
    public GridView batteryBoxGrid;
    public Handler delayHandler;
    public View headerView;
    public LinearLayout bmsResetLayout;
    public GridView allCarsGrid;
    public boolean isSpecialDevice;
    public View footerView;
    public TextView oilResetText;
    public GridView mechanicsGrid;
    public View searchHintView;
    public TextView brakeResetText;
    public View passengerCarView;
    public View keyboardView;
    public TextView bmsResetText;
    public View commercialVehicleView;
    public View dividerView;
    public List<CarIcon> otherItems;
    public View batteryBoxView;
    public CarIconLoader carIconLoader;
    public View panelView;
    public View reportsView;
    public View allCarsView;
    public View logoView;
    public View mechanicsView;
    public ClearEditText searchEditText;
    public View emptyView;
    public RemoteSessionManager remoteSessionManager;
    public TextView titleText;
    public View noResultView;
    public boolean searchPending;
    public LoadingDialog loadingDialog;
    public View loadingView;
    public LoadingDialog loadingDialog2;
    public View vinView;
    public DiagnoseTabHelper tabHelper;
    public boolean areaArgHandled;
    public HeavydutyPagerSlidingTabStrip heavydutyTabStrip;
    public View multiWindowView;
    public boolean heavydutyReady;
    public HeavydutyPagerSlidingTabStrip heavydutyTabs;
    public View carTypeView;
    public BroadcastStateReceiver broadcastReceiver;
    public CarIconSyncer carIconSyncer;
    public View progressView;
    public CarDataSource carDataSource;
    public View passwordView;
    public View batteryResetButton;
    public MyViewPager viewPager;
    public ViewPager.OnPageChangeListener pageChangeListener;
    public View heavydutyHeader;
    public MyViewPager carViewPager;
    public boolean skipTabNotify;
    public View heavydutyView;
    public MyViewPager bottomViewPager;
    public RemoteStatusHelper remoteStatusHelper;
    public View footerLayout;
    public String currentKeyword;
    public FragmentHelper fragmentHelper;
    public View resetPanelView;
    public SearchTextWatcher searchWatcher;
    public View softInfoView;
    /**
     * Read from the "heavydutySerialNo" preference whenever the tab with key 1024 is selected. It
     * is passed to every category query in clickListener, so a stale value filters the car lists
     * with the previous serial.
     */
    public String heavydutySerialNo;
    public View superMenuView;
    /**
     * Read from the "carSerialNo" preference when a tab outside the heavy-duty key is chosen. It
     * is then written back as the shared "serialNo" preference.
     */
    public String carSerialNo;
    public boolean dataLoaded;
    public View leftPanel;
    public MessageDialog messageDialog;
    /**
     * One-shot flag for the tab with key 4. It stays false until that tab's adapter is first
     * filled, and after that every selection of that tab goes through showPage instead.
     */
    public boolean tabHandled;
    public View truckView;
    public DeviceInfoView alertDialog;
    public CarIconAdapter chassisAdapter;
    public CarIconAdapter commonlyUsedAdapter;
    public CarIconAdapter listAdapter;
    public CarIconAdapter bodyAdapter;
    public DiagnoseDatabase carDataManager;
    public CarIconAdapter sensorAdapter;
    public CarIconAdapter diagAdapter;
    public CarIconAdapter truckAdapter;
    public SparseArray<ItemController> adapterMap;
    public CarIconAdapter mechanicsAdapter;
    public TabDataHolder carListData;
    public CarIconAdapter passengerCarAdapter;
    public GridView gridView;
    public CarIconAdapter commercialVehicleAdapter;
    public GridView menuGrid;
    public CarIconAdapter batteryBoxAdapter;
    public GridView carChassisGrid;
    public CarIconAdapter heavydutyAdapter;
    public RelativeLayout resetPanel;
    public GridView truckGrid;
    public CarIconAdapter softwareAdapter;
    public GridView softwareGrid;
    public CarIconAdapter engineAdapter;
    public MessageDialog exitDialog;
    public GridView airbagGrid;
    public CarIconAdapter transmissionAdapter;
    public InputDialog inputDialog;
    public GridView toolboxGrid;
    public CarIconAdapter batteryAdapter;
    public boolean isFragmentReady;
    public GridView functionGrid;
    public CarIconAdapter resetAdapter;
    public IconButton allButton;
    public GridView diagGrid;
    public CarIconAdapter specialFunctionAdapter;
    public ActivityExitAction currentIcon = null;
    /**
     * Drives the scan_qrcodes click. A value of 1 opens the code scanner and 2 opens the car type
     * dialog. Any other value, including this initial -1, only writes a debug log.
     */
    public int selectedIndex = -1;
    public Handler handler = new Handler();
    /**
     * Reset to empty just before the commonly used tab is filled from the current search box text.
     */
    public String searchKeyword = "";
    public boolean isSearching = false;
    public boolean commonlyMode = false;
    public boolean isCarMenuEnabled = false;
    public boolean isDirectSelect = false;
    public boolean isAltMode = false;
    public boolean isNormalSelect = false;
    public boolean inGoloFlow = false;
    public ConnectionCallback callbackListener = null;
    public boolean hasVinView = false;
    public int diagType = 0;
    public boolean guardTheft = false;
    public boolean isNewArea = false;
    public PagerSlidingTabStrip tabStrip = null;
    /**
     * Maps tab keys to their page views. The listener reads keys with keyAt(position), and
     * SparseArray keeps keys in ascending order. So a pager position lines up with the right key
     * only if the pages were added in ascending key order.
     */
    public SparseArray<View> pageViews = null;
    public SparseArray<View> heavydutyPageViews = null;
    public SparseArray<View> carPageViews = null;

    /**
     * Toggles the top tab strip for screen mode changes. Mode 0 hides it and mode 1 shows it. Both
     * take effect only in the pro edition and only once tabStrip exists. Any other mode is
     * ignored.
     */
    public ScreenModeCallback screenModeCallback = new ScreenModeCallback() {
        @Override
        public void onScreenModeChanged(int mode) {
            HorizontalScrollView view;
            int visibility;
            switch (mode) {
                case 0: {
                    if (!GDApplication.isProEdition) {
                        return;
                    }
                    view = tabStrip;
                    if (view == null) {
                        return;
                    }
                    visibility = View.GONE;
                    break;
                }
                case 1: {
                    if (!GDApplication.isProEdition) {
                        return;
                    }
                    view = tabStrip;
                    if (view == null) {
                        return;
                    }
                    visibility = View.VISIBLE;
                    break;
                }
                default:
                    return;
            }
            // Reached only from cases 0 and 1, after both guards have passed, so view is never
            // null here.
            view.setVisibility(visibility);
        }

    };

    /**
     * Handles taps on the category buttons, the two VIN scan images and the QR scan image. The QR
     * image is checked first. Every other id goes through the nested switches below.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            List<CarIcon> carList;

            // scan_qrcodes falls to the else-if chain at the bottom. It never reaches the list
            // refresh at the end of this branch.
            if (viewId != R.id.scan_qrcodes) {
                switch (viewId) {
                    case R.id.btn_diagnose_car_all:
                        // Clears the active state of every category button first, so only the
                        // button tapped here stays activated.
                        clearButtonActivation(CarIconFragmentForAll.this);
                        allButton.setActivated(true);

                        // Only this case asks for all cars. The other three query a single
                        // category string with the same serial and mode flag. The last argument is
                        // true outside simple mode.
                        carList = carDataManager.queryAllCars("CARS", "HEAVYDUTY", heavydutySerialNo, !AppUtils.isSimpleMode((Context) getActivity()));

                        // With search text present, the list is filtered by that text and the
                        // method returns. With an empty box, break falls through to the update
                        // that uses the empty filter.
                        if (searchEditText != null && !TextHelper.isEmpty(searchEditText)) {
                            allCarAdapter.updateData(carList, searchEditText.getText().toString());
                            return;
                        } else {
                            break;
                        }
                    // Same pattern as the all-cars case, limited to the "CLA_MECHANICS" category.
                    case R.id.btn_diagnose_car_mechanics:
                        clearButtonActivation(CarIconFragmentForAll.this);
                        mechanicsButton.setActivated(true);

                        carList = carDataManager.queryCarsByCategory("CLA_MECHANICS", "HEAVYDUTY", heavydutySerialNo, !AppUtils.isSimpleMode((Context) getActivity()));

                        if (searchEditText != null && !TextHelper.isEmpty(searchEditText)) {
                            allCarAdapter.updateData(carList, searchEditText.getText().toString());
                            return;
                        }
                        break;
                    // Same pattern, limited to the "CLA_PASSENGERCAR" category.
                    case R.id.btn_diagnose_car_passengercar:
                        clearButtonActivation(CarIconFragmentForAll.this);
                        passengerCarButton.setActivated(true);

                        carList = carDataManager.queryCarsByCategory("CLA_PASSENGERCAR", "HEAVYDUTY", heavydutySerialNo, !AppUtils.isSimpleMode((Context) getActivity()));

                        if (searchEditText != null && !TextHelper.isEmpty(searchEditText)) {
                            allCarAdapter.updateData(carList, searchEditText.getText().toString());
                            return;
                        }
                        break;
                    // Same pattern, limited to the "CLA_TRUCK" category.
                    case R.id.btn_diagnose_car_truck:
                        clearButtonActivation(CarIconFragmentForAll.this);
                        truckButton.setActivated(true);

                        carList = carDataManager.queryCarsByCategory("CLA_TRUCK", "HEAVYDUTY", heavydutySerialNo, !AppUtils.isSimpleMode((Context) getActivity()));

                        if (searchEditText != null && !TextHelper.isEmpty(searchEditText)) {
                            allCarAdapter.updateData(carList, searchEditText.getText().toString());
                            return;
                        } else {
                            break;
                        }
                    // Ids that are not category buttons land here. Every path in this inner switch
                    // returns, so only the four category cases reach the list update below.
                    default:
                        switch (viewId) {
                            case R.id.img_vinscan_input:
                                openVinInputIfNeeded(CarIconFragmentForAll.this);
                                return;
                            // A sequence of guards, each of which ends the tap silently. The scan
                            // is skipped on a fast double click, while the device is busy, on a
                            // non-pad device, or when checkDeviceState with mode 0 fails.
                            case R.id.img_vinscan_obd:
                                if (NetworkUtils.isFastDoubleClick()) {
                                    return;
                                }

                                if (AppUtils.isDeviceBusy(getAppContext(CarIconFragmentForAll.this))) {
                                    return;
                                }

                                if (!AppUtils.isPadDevice(CarIconFragmentForAll.this.getActivity()) ||
                                        !AppUtils.checkDeviceState(CarIconFragmentForAll.this.getActivity(), 0)) {
                                    return;
                                }

                                // Connect first when the connector is not ready, then start the scan
                                if (!AppUtils.isConnectorReady(CarIconFragmentForAll.this.mContext)) {
                                    // The connection result message is ignored. The hint is shown
                                    // once the flow calls back, whatever the message says.
                                    DiagnoseFlow.getInstance().start(CarIconFragmentForAll.this.mContext, false, new ConnectCallback() {
                                        @Override
                                        public void onResult(String message) {
                                            showScanApkHint(CarIconFragmentForAll.this);
                                        }
                                    });
                                    return;
                                }

                                showScanApkHint(CarIconFragmentForAll.this);
                                return;
                            default:
                                return;
                        }
                }

                // Reached only when a category was picked with an empty search box, so the whole
                // category list is shown unfiltered.
                allCarAdapter.updateData(carList, GDApplication.emptyFilter);
            } else if (selectedIndex == 1) {

                    // Launched through the activity, not the fragment, so the result arrives in
                    // the activity's onActivityResult with request code 17.
                    Intent intent = new Intent(getActivity(), CustomScanCodeActivity.class);
                    intent.putExtra("decode_mode", 333);
                    getActivity().startActivityForResult(intent, 17);

            } else if (selectedIndex == 2) {
                showCarTypeDialog();
            } else {
                // Covers every other selectedIndex value, including the initial -1. It only logs
                // and opens nothing.
                LogUtil.debug("scan", "\u4e8c\u7ef4\u7801\uff0c\u7cfb\u7edf\u53c2\u6570\u5f02\u5e38");
            }
        }
    };

    /**
     * Runs the per-tab side effects whenever the user moves to another page. Each branch tests the
     * pageViews key for the new position, not the position itself.
     */
    public ViewPager.OnPageChangeListener pageSelectListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // The first page with key 0 only opens the car type dialog. The early return skips
            // every update below, including the soft info and bottom menu visibility.
            if (position == 0 && pageViews.keyAt(0) == 0) {
                showCarTypeDialog();
                return;
            }

            // Tab-dependent work runs only after data has loaded or an item map exists. Before
            // that, only the soft info and bottom menu updates further down take effect.
            if (dataLoaded || getActiveItemMap() != null) {
                EditText editText = searchEditText;
                if (editText != null) {
                    // Clearing focus and making the box unfocusable keeps the search box from
                    // holding focus after the page changes.
                    editText.clearFocus();
                    searchEditText.setFocusable(false);
                }

                // The commonly used tab is filled only once, on its first selection
                if (!tabHandled && pageViews.keyAt(position) == 4 && getActiveItemMap() != null
                        && commonlyUsedAdapter != null) {
                    // When the user has typed a query, the tab opens already filtered by it.
                    // Otherwise it shows the full list for key 4 with the empty filter.
                    if (searchEditText != null && !TextHelper.isEmpty(searchEditText)) {
                        searchKeyword = "";
                        commonlyUsedAdapter.updateData(getActiveItemMap().get(4), searchEditText.getText().toString());
                    } else {
                        commonlyUsedAdapter.updateData(getActiveItemMap().get(4), GDApplication.emptyFilter);
                    }
                    tabHandled = true;
                } else {
                    // Every other tab, and any later visit to the key 4 tab, is rendered through
                    // showPage without the second option.
                    showPage(position, false);
                }
                // Refreshes connection state only when a VIN view is present. The pro and smartbox
                // editions use DiagnoseServiceManager, and all others use ConnectionManager.
                if (hasVinView) {
                    if (!GDApplication.isProEdition && !AppUtils.isSmartboxEdition()) {
                        ConnectionManager.getInstance(mContext).refreshState();
                    } else {
                        DiagnoseServiceManager.getInstance(mContext).refreshState();
                    }
                }
                if (AppUtils.isPadDevice(mContext) && searchEditText != null) {
                    // Runs on pad devices only. The search box is hidden for keys 1, 32768,
                    // 33554432, 8192, 16777216 and 16384. Because && binds tighter than ||, key
                    // 2048 hides it only when isVinTabHidden is true. Every other key shows the
                    // box.
                    if (pageViews.keyAt(position) == 1 || pageViews.keyAt(position) == 32768 || pageViews.keyAt(position) == 33554432 || pageViews.keyAt(position) == 8192 || pageViews.keyAt(position) == 16777216 || pageViews.keyAt(position) == 16384 || pageViews.keyAt(position) == 2048 && AppUtils.isVinTabHidden(mContext)) {
                        searchEditText.setVisibility(View.GONE);
                    } else {
                        searchEditText.setVisibility(View.VISIBLE);
                    }
                }

                // Choosing the tab with key 1024 marks the heavy-duty area as selected. It also
                // copies heavydutySerialNo into the shared "serialNo" preference.
                if (pageViews.keyAt(position) == 1024) {
                    heavydutySerialNo = PrefsHelper.getInstance(getActivity()).getString("heavydutySerialNo", "");
                    PrefsHelper.getInstance(mContext).putBoolean("is_select_heavyduty_area", true);
                    PrefsHelper.getInstance(getActivity()).putString("serialNo", heavydutySerialNo);
                    if (searchEditText != null) {
                        searchEditText.clearFocus();
                    }
                } else if (pageViews.keyAt(position) == 1 || pageViews.keyAt(position) == 4 || pageViews.keyAt(position) == 2 || pageViews.keyAt(position) == 32768 || pageViews.keyAt(position) == 8192 || pageViews.keyAt(position) == 16777216 || pageViews.keyAt(position) == 16384) {
                    if (pageViews.keyAt(position) == 2 && (GDApplication.isMultiAreaEdition || GDApplication.isProEdition)) {
                        carSerialNo = PrefsHelper.getInstance(getActivity()).getString("carSerialNo", "");
                        PrefsHelper.getInstance(mContext).putBoolean("is_select_heavyduty_area", false);
                        PrefsHelper.getInstance(getActivity()).putString("serialNo", carSerialNo);
                    }
                } else {
                    // All remaining keys switch the shared "serialNo" back to the car serial and
                    // clear the heavy-duty area flag.
                    carSerialNo = PrefsHelper.getInstance(getActivity()).getString("carSerialNo", "");
                    PrefsHelper.getInstance(mContext).putBoolean("is_select_heavyduty_area", false);
                    PrefsHelper.getInstance(getActivity()).putString("serialNo", carSerialNo);
                }

                // Leaving for the tab with key 32768 refreshes and resets the connection state.
                // Non-pro, non-smartbox builds also release it through ConnectionManager.
                if (pageViews.keyAt(position) == 32768) {
                    if (!GDApplication.isProEdition && !AppUtils.isSmartboxEdition()) {
                        ConnectionManager.getInstance(mContext).refreshState();
                        ConnectionManager.getInstance(mContext).resetState();
                        ConnectionManager.getInstance(mContext).releaseState();
                    } else {
                        DiagnoseServiceManager.getInstance(mContext).refreshState();
                        DiagnoseServiceManager.getInstance(mContext).resetState();
                    }
                }

                // Stores the selected key together with the current mode type, so the last tab is
                // recorded on every selection that reaches this point.
                TabRecorder.getInstance(getActivity()).record(pageViews.keyAt(position), getModeType());

                // The tab with key 33554432 has three outcomes. Without an account it shows a
                // prompt. With a network it refreshes the category views, unless another selection
                // came within 3000 ms. Offline it sets category visibility from a stored
                // preference and shows a network error toast.
                if (pageViews.keyAt(position) == 33554432) {
                    if (!NetworkUtils.isAccountReady(mContext)) {
                        alertDialog = new PromptDialogBuilder(mContext).show();
                    } else if (NetworkUtils.isNetworkAvailable(mContext)) {
                        // Returns from the whole handler, not just this block. A rapid repeat
                        // therefore also skips the quick-tab, soft info and bottom menu updates.
                        if (isRapidRepeat(3000L)) {
                            return;
                        }

                        // The refresh is skipped while loadingDialog2 is showing, so a load
                        // already in progress is not started twice.
                        if (!loadingDialog2.isShowing()) {
                            refreshCategoryVisibility();
                        }
                    } else {
                        // The preference key is "pdt_category" followed by currentKeyword. A
                        // stored value of "1" or "2" hides the category layout, and any other
                        // value, including a missing one, shows it.
                        String category = PrefsHelper.getInstance(mContext).getString(TextHelper.newBuilder("pdt_category").append(currentKeyword).toString());
                        if ("1".equals(category) || "2".equals(category)) {
                            if (categoryLayout != null) {
                                categoryLayout.setVisibility(View.GONE);
                            }
                        } else if (categoryLayout != null) {
                            categoryLayout.setVisibility(View.VISIBLE);
                        }

                        Toast.makeText(mContext, R.string.common_network_error, Toast.LENGTH_SHORT).show();
                    }
                }

                // Quick-tab notifications go out only when that feature is on, no area argument or
                // heavy-duty setup is pending, and a listener is set. Only keys 16, 8, 32 and 64
                // trigger a call.
                if (GDApplication.isQuickTabEnabled && !areaArgHandled && !heavydutyReady && diagnoseManager != null) {
                    if (!skipTabNotify) {
                        if (pageViews.keyAt(position) == 16) {
                            diagnoseManager.onTab16Selected();
                        } else if (pageViews.keyAt(position) == 8) {
                            diagnoseManager.onTab8Selected();
                        } else if (pageViews.keyAt(position) == 32) {
                            diagnoseManager.onTab32Selected();
                        } else if (pageViews.keyAt(position) == 64) {
                            diagnoseManager.onTab64Selected();
                        }
                    } else {
                        // skipTabNotify suppresses exactly one notification. It is cleared here,
                        // so the next qualifying selection notifies again.
                        skipTabNotify = false;
                    }
                }
            }

            // Runs even before data is loaded. The soft info panel is visible only while the tab
            // with key 8192 is selected.
            if (GDApplication.isSoftInfoEnabled() && softInfoLayout != null) {
                if (pageViews.keyAt(position) == 8192) {
                    softInfoLayout.setVisibility(View.VISIBLE);
                } else {
                    softInfoLayout.setVisibility(View.GONE);
                }
            }

            // Outside commonly mode, the bottom menu appears only when the car menu is enabled and
            // the key 4 tab is selected. In commonly mode the bottom buttons are rebuilt instead.
            if (!commonlyMode) {
                if (!isCarMenuEnabled || pageViews.keyAt(position) != 4) {
                    setBottomMenuVisibility(false);
                } else {
                    setBottomMenuVisibility(true);
                }
            } else {
                updateBottomButtons(CarIconFragmentForAll.this);
            }
        }

        // Scroll state changes need no handling. All the work happens when a page is selected.
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        // Scroll offsets are ignored for the same reason.
        @Override
        public void onPageScrolled(int position, float offset, int offsetPixels) {
        }
    };
    public long lastClickTime = 0L;
}
