/*
 * Shows vehicle brand icons in grids spread across the tabs of a pager, and reacts to the user's
 * choices. The click listener has two jobs. The four category buttons refill allCarAdapter from
 * carDataManager, filtered by the search box text. The scan images start a VIN or QR scan. The
 * page listener does more work on each tab change. It keys every decision on the pageViews key of
 * the selected position. From that key it sets search box visibility, the "serialNo" preference,
 * connection refreshes, tab recording, quick-tab notifications and the bottom menu. These
 * listeners share state through fields such as searchEditText, selectedIndex, tabHandled,
 * skipTabNotify and the two serial numbers, so changing one path can affect the others.
 *
 * Shows vehicle icon grids split across pager pages by area (general areas, BMS areas and
 * heavy-duty areas), and keeps them in step with the device serial numbers and installed software.
 * The page-change listeners write the selected area key into the shared CarIconLoader singleton,
 * and re-run the search filter on the new page whenever the search box holds text. A broadcast
 * receiver handles the "softs_updated", "login", "LoginActivityKeyBack", "login_change_serialno"
 * and "softs_added" actions by comparing serials, toggling dialogs, clearing adapters and asking
 * the loader to reload one area or all of them. State is shared through the public fields and
 * through PrefsHelper keys such as "serialNo", "carSerialNo" and "heavydutySerialNo".
 *
 * Shows a paged grid of vehicle and function icons that the user picks from to start a diagnosis,
 * with search, selection and reset shortcuts across tabs. initCarListData asks the shared
 * CarIconLoader for one of three icon sets. The result arrives in iconLoadCallback.onIconsLoaded, which
 * stores the lists in a cache chosen by mode, builds one page view per tab key, rebuilds the pager
 * when needed and jumps to a tab requested through the fragment's bundle. The flags commonlyMode,
 * isDirectSelect and isAltMode decide both which cache holds the lists and whether the pager is
 * rebuilt. Static helpers take the fragment as an argument and drive the bottom selection buttons,
 * EOBD launching and the VIN input screen.
 *
 * Sets up and refreshes the car icon screen from which a vehicle is picked for diagnosis.
 * onActivityCreated builds the handler, loading dialogs, bottom menu, search box, car list,
 * broadcast receiver and guard-theft state, reading the saved language, serial numbers and search
 * word from PrefsHelper. onConfigurationChanged runs the same refresh steps that message 1 on
 * the handler runs: re-apply a non-empty search filter, then rebuild tabs and adapter. In
 * multi-window mode it posts that message with a delay instead of refreshing at once.
 * searchRunnable and the clear listener share searchEditText and searchKeyword with these refresh
 * paths.
 *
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
 *
 * Chooses and loads the car-software lists when the fragment resumes, runs the bottom
 * select/delete menu for the car icon grid, and turns a spoken car name into a diagnosis start.
 * onResume picks a data source from the remote-diagnosis, heavy-duty, area and refresh flags, then
 * restores the current page, the title search box and the cached serial numbers from preferences.
 * rightBottomClickEvent shares selectedCars and selectedList with the adapters. Button 0 toggles
 * selection on the current page, 2 writes deletions off the main thread, and 1 leaves select mode
 * or closes the activity. speechGotoTraditionDiagnose scans allCarAdapter for an available
 * matching car and starts it by one of three routes.
 *
 * Builds and runs the car-selection screen: category pages of car-icon grids under a tab strip, a
 * delayed search box, and the path that opens a chosen car. buildHeavydutyTabViews creates each
 * category's grid and adapter once and returns the pages keyed by category, storing the same keys
 * in adapterMap so that searches can find the adapter behind a page. setupCarPage builds pages
 * through buildTabViews, attaches them to viewPager and tabStrip, sizes the tabs by orientation,
 * picks the title from the fragment arguments and wires up the search listeners.
 * refreshSearchKeyByPosition turns a pager position into a page key and filters that page's
 * adapter. addCarToList and removeCarFromList edit the shared lists in MainActivity.carIconMap,
 * which setupCarPage may clear.
 *
 * Shows vehicle brands as icon grids on tabbed pages and turns a tapped icon into the start of a
 * diagnosis. A tap goes to onCarItemClick, which resets global diagnose state, may queue a
 * background info load, applies the trial-expiry and factory-mode gates, and hands the CarIcon to
 * openCarVersion. openCarVersion packs the car's versions and identifiers into a Bundle. Depending
 * on the chain, direct-select, alternate and host-activity flags, it sends that Bundle to a chain
 * confirmation, a remote session, DiagnoseActivity or a SelectSoftVersionFragment.
 * refreshTabsAndAdapter restyles the tab strip for the orientation and window share and can
 * rebuild the pager, while filterCarsByKey narrows or restores the per-tab lists held in
 * adapterMap.
 *
 * Handles the car-selection screen's user actions and the results that come back from it. Scan
 * results arrive through onActivityResult. A scanned certificate opens a detail screen, and a
 * scanned or returned VIN opens diagnosis by VIN through a lazily created DiagnoseTabHelper. Taps
 * and long-presses on the car icon grid treat position 0 as the "all" tile and shift every other
 * position by one to reach the CarListData item. Clicks write the active serial number into the
 * "serialNo" preference before selecting or diagnosing, and finishWithCarSelection later reads
 * carSerialNo and heavydutySerialNo to locate the chosen software.
 *
 * Loads vehicle icon lists into grid pages and keeps them in step with the current tab, the active
 * filter button and the search text. refreshCarList either reloads the filtered list from
 * DiagnoseDatabase into allCarAdapter or refilters the current heavy-duty tab through adapterMap.
 * buildHeavydutyTabViews creates up to three grid pages once, reuses them on later calls and
 * records their adapters in adapterMap under the same flag keys. For that second path of
 * refreshCarList to find an adapter, buildHeavydutyTabViews must already have registered the
 * current tab's key. showCarTypeDialog starts a scanner screen through the host activity with
 * request code 16, and notifyTabAdapterChanged redraws whichever tab adapter matches the current
 * page key.
 *
 * Builds the pages of the car-icon selection screen and hooks up their click handling.
 * buildCarIconViews takes a bit mask of page flags and a map of icon lists keyed by the same
 * flags. It first works out a GridView column count and a card-grid span from device class,
 * locale, orientation and multi-window share. Then, for every flag that is set, it creates or
 * reuses a page view and adapter, fills it, and returns the views keyed by flag. Adapters are
 * registered in adapterMap, which each call rebuilds. Many views and adapters live in fields and
 * are reused on later calls, which only update columns, span and items.
 *
 * Shows a grid of icons and decides which icon data to load from a set of mode flags and a cached
 * remote status. loadData either asks CarIconLoader for a filtered load straight away or first
 * fetches a playback or simulation status from carInfoService. That status is stored in
 * carTypeCallback and then passed to the same filtered load. The flags areaArgHandled,
 * heavydutyReady, commonlyMode, isDirectSelect and isAltMode are shared by getSearchKey,
 * getModeType, getIndexArray and getActiveItemMap, so they must be set before any of these run.
 * Broadcasts, notifications and multi-window changes adjust dialogs, remote sessions and panel
 * sizes.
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
import app.base.ActivityExitAction;
import app.core.main.model.remote.RemoteStatusHelper;
import app.diagnose.tab.DiagnoseTabHelper;
import app.diagnose.caricon.CarIconAdapter2;
import app.diagnose.caricon.CarIconPagerAdapter;
import app.caricon.CarIconLoader;
import app.core.main.ui.diag.callback.DiagnoseEventListener;
import app.diagnose.search.ItemController;
import core.platform.pro.data.remote.session.RemoteSessionManager;
import core.app.pro.activity.remote.callback.ActivityResultHandler;
import core.app.pro.activity.remote.callback.ConnectionCallback;
import app.widget.SearchTextWatcher;
import lib.core.app.module.screen.display.mode.ScreenModeCallback;
import app.suite.pro.diagnose.connect.ConnectionManager;
import app.suite.pro.diagnose.connect.DiagnoseServiceManager;
import app.adas.diag.AppUtils;
import app.adas.diag.NetworkUtils;
import app.adas.diag.model.CarIcon;
import app.diagnose.flow.DiagnoseFlow;
import app.core.main.utils.repository.DiagnoseDatabase;
import app.core.pro.widget.dialog.DeviceInfoView;
import app.core.pro.widget.dialog.InputDialog;
import app.core.pro.widget.dialog.LoadingDialog;
import app.core.pro.widget.dialog.MessageDialog;
import app.core.common.util.LogUtil;
import app.core.base.prefs.PrefsHelper;
import shared.core.ui.utils.DiagnoseViewListener;
import app.base.lang.outline.OutlineHelper;
import java.util.List;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.text.TextUtils;
import app.core.pro.widget.dialog.LoadingDialog3;
import app.adas.diag.StringUtils;
import java.util.ArrayList;
import android.graphics.Typeface;
import android.os.Bundle;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.vin.InputVinFragment;
import app.core.pro.util.serial.db.SerialDataManager;
import app.core.diag.module.diagnose.DelayedRefreshTask;
import app.diag.austria.eobd.AustriaEobdPurchase;
import app.diag.austria.eobd.DiagnoseManager;
import app.diag.dtc.DtcSearchHelper;
import app.core.pro.widget.dialog.PageNavigator;
import app.core.pro.widget.dialog.LoadingDialog2;
import app.util.CommonUtils;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.ImageView;
import shared.core.ui.utils.ServiceLocator;
import base.lib.pro.ui.diagnose.CarIconDiagnoseService;
import com.renvenix.x431pro.activity.diagnose.RegisterCallback;
import app.vds.register.RegisterPresenter;
import app.vds.register.ReportJsonUtil;
import android.app.Activity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import com.renvenix.x431pro.activity.ReportsActivityForRed;
import com.renvenix.x431pro.widget.ConfigChangeLayout;
import app.velrevo.remote.DiagnoseDataSource;
import app.diagnose.link.ObdPinChecker;
import app.diagnose.link.PageChangeHandler;
import lib.app.main.module.chain.SessionHolder;
import app.core.diag.util.stats.BitmapUtils;
import app.core.pro.widget.dialog.TipDialog;
import shared.core.ui.event.EventSubscriber;
import app.core.location.GpsCheckOptions;
import app.core.location.GpsChecker;
import app.core.remote.RemoteDiagnoseManager;
import app.ext.view.text.ViewTextUtils;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.golo.function.GoloFunctionActivity;
import com.renvenix.x431pro.activity.history.HistoricalRecordsFragment;
import app.platform.common.prefs.PreferencesManager;
import app.core.service.RemoteService;
import home.presenter.HomePagePresenter;
import app.core.main.ui.diagnose.CarIconCallback;
import app.diagnose.caricon.CarListData;
import app.platform.main.ui.speech.model.SpeechResult;
import shared.core.app.activity.speech.engine.SpeechManager;
import shared.core.app.activity.speech.engine.SpeechFeedback;
import lib.core.pro.business.SoftPackageUtil;
import app.adas.diag.AppConfig;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.util.Set;
import android.text.Editable;
import android.view.inputmethod.InputMethodManager;
import app.main.pro.activity.diagnose.ReplayConfirmListener;
import app.main.pro.activity.diagnose.ReplayTipDialog;
import app.base.pro.activity.diagnose.listener.CarIconItemListener;
import app.main.pro.module.plate.PlateCheckManager;
import app.core.client.utils.DimenUtils;
import app.core.pro.widget.dialog.BaseDialog;
import java.util.Iterator;
import android.app.Fragment;
import android.app.FragmentManager;
import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import app.core.pro.widget.dialog.ChainResultCallback;
import app.core.main.module.diagnose.callback.CommonCallback;
import lib.core.app.activity.diagnose.pager.CarInfoLoadTask;
import app.core.main.config.ServerEnv;
import app.adas.diag.ReportType;
import lib.core.app.util.executor.TaskExecutor;
import app.core.pro.widget.dialog.ConfirmDialog;
import core.app.common.util.LogUtils;
import app.core.common.util.ToastUtils;
import app.core.common.util.locale.LocaleUtils;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import com.renvenix.x431pro.activity.scanner.JPCertificateDataShowActivity;
import com.huawei.hms.ml.scan.HmsScan;
import shared.core.app.utils.TextChecker;
import core.platform.im.listener.ResponseListener;
import app.core.pro.activity.diagnose.DiagnoseFlowCallback;
import app.diagnose.link.DistributorsSpan;
import com.renvenix.x431pro.activity.diagnose.MergedSoftDeleteDialog;
import lib.core.diag.module.caricon.NewEnergyCarList;
import app.diagnose.link.ProductInfoSpan;
import com.renvenix.x431pro.activity.diagnose.SoftDeleteDialog;
import app.core.pro.activity.diagnose.StoreClickListener;
import app.core.pro.activity.diagnose.UpdateClickListener;
import app.chery.report.upgrade.RegisterFormActivity;
import app.report.vehicle.VehicleInfo;
import app.data.shop.ProductPrice;
import app.core.pro.module.vin.dao.VehicleRecordDao;
import app.velrevo.model.SoftInfo;
import app.support.text.util.StringHelper;
import app.core.pro.widget.dialog.ActionDialog;
import app.core.pro.widget.dialog.ErpInputDialog;
import android.content.DialogInterface;
import android.widget.BaseAdapter;
import com.renvenix.x431pro.activity.scanner.CaptureActivity;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.renvenix.x431pro.activity.mine.MyOrderFragment;
import com.renvenix.x431pro.activity.mine.PayTypeFragment;
import lib.pro.app.model.sort.CarIconSorter;
import app.core.pro.widget.dialog.DeviceInfoBuilder;
import app.core.pro.widget.dialog.InfoDialog;
import app.core.pro.widget.dialog.SerialNoQuery;
import app.ui.page.helper.CarPageHelper;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import android.view.MotionEvent;
import android.widget.AbsListView;
import app.ui.util.DensityUtil;
import app.module.upgrade.model.ProductCategoryResponse;
import core.framework.app.module.user.model.UserInfo;

/**
 * Acts as a diagnose event, activity result and diagnose view listener. Most fields below are
 * public, so other classes in the package can read or replace them directly.
 *
 * 车型图标fragment
 *
 * Registers itself as the host activity's callback and as an EventSubscriber subscriber during
 * onActivityCreated, so both hooks exist only after that method has run.
 *
 * Brand and car icon fragment that also receives diagnose events, activity results and
 * diagnose-view callbacks; helpers such as PageChangeHandler are built with
 * this instance, so its fields are part of the state they share.
 *
 * Much of the state is public and set by the host before resume, such as diagType, isDirectSelect,
 * isAltMode, hasVinView and the mode flags. onResume reads these flags to pick which branch runs.
 *
 * Reads and writes the DiagnoseFlow singleton and DiagnoseConstants statics, so a tap here changes
 * global state seen by the diagnose screens it opens.
 *
 * 车型选择主界面
 *
 * Fragment holding the state shared by the page builders: cached page views, their adapters, mode
 * flags that switch pages on or off, and the serial/keyword strings that the store and purchase
 * click handlers read when they are clicked.
 */
public class CarIconFragmentForAll extends BaseFragment implements DiagnoseEventListener, ActivityResultHandler, DiagnoseViewListener {
	/**
	 * Static and shared; commonlyMode is checked first in getActiveItemMap, so this map wins over
	 * the other flags.
	 */
	public static SparseArray<List<CarIcon>> carBrandsByCategory = null;
    /**
     * Static, so it is shared by every instance; getActiveItemMap returns it when isDirectSelect
     * or isAltMode is set and commonlyMode is not.
     */
    public static SparseArray<List<CarIcon>> customIconCache = null;
    public IconButton truckButton;
    public GridView brakeGrid;
    public CarIconAdapter2 airbagAdapter;
    public IconButton passengerCarButton;
    public GridView bodyGrid;
    public CarIconPagerAdapter passengerCarPagerAdapter;
    public IconButton mechanicsButton;
    public GridView chassisGrid;
    public CarIconPagerAdapter truckPagerAdapter;
    public CarIconAdapter2 allCarAdapter;
    public CarIconDiagnoseService diagnoseManager;
    public GridView sensorGrid;
    public CarIconPagerAdapter heavydutyPagerAdapter;
    public CarIconAdapter2 carAdapter;
    public GridView engineGrid;
    public RelativeLayout categoryLayout;
    public CarIconAdapter2 brandAdapter;
    public LinearLayout softInfoLayout;
    public GridView transmissionGrid;
    public RelativeLayout leftPanelLayout;
    public CarIconAdapter2 toolboxAdapter;
    public boolean diagnoseStarted;
    public GridView batteryGrid;
    public RelativeLayout centerPanelLayout;
    public CarIconAdapter2 functionAdapter;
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
    public LoadingDialog3 loadingDialog;
    public View loadingView;
    public LoadingDialog3 loadingDialog2;
    public View vinView;
    public DiagnoseTabHelper tabHelper;
    /** Learn mode (the "learn" argument): the software with simulation records. */
    public boolean areaArgHandled;
    public HeavydutyPagerSlidingTabStrip heavydutyTabStrip;
    public View multiWindowView;
    /** Playback mode (the "playback" argument, its record kind in diagType). */
    public boolean heavydutyReady;
    public HeavydutyPagerSlidingTabStrip heavydutyTabs;
    public View carTypeView;
    public HomeKeyReceiver broadcastReceiver;
    public View progressView;
    public View passwordView;
    public View batteryResetButton;
    public MyViewPager viewPager;
    public View heavydutyHeader;
    public MyViewPager carViewPager;
    public boolean skipTabNotify;
    public View heavydutyView;
    public MyViewPager bottomViewPager;
    public RemoteStatusHelper remoteStatusHelper;
    public View footerLayout;
    public String currentKeyword;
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
    public CarIconAdapter2 chassisAdapter;
    public CarIconAdapter2 commonlyUsedAdapter;
    public CarIconAdapter2 listAdapter;
    public CarIconAdapter2 bodyAdapter;
    public DiagnoseDatabase carDataManager;
    public CarIconAdapter2 sensorAdapter;
    public CarIconAdapter2 diagAdapter;
    public CarIconAdapter2 truckAdapter;
    public SparseArray<ItemController> adapterMap;
    public CarIconAdapter2 mechanicsAdapter;
	public CarListData carListData;
    public CarIconAdapter2 passengerCarAdapter;
    public GridView gridView;
    public CarIconAdapter2 commercialVehicleAdapter;
    public GridView menuGrid;
    public CarIconAdapter2 batteryBoxAdapter;
    public GridView carChassisGrid;
    public CarIconAdapter2 heavydutyAdapter;
    public View resetPanel;
    public GridView truckGrid;
    public CarIconAdapter2 softwareAdapter;
    public GridView softwareGrid;
    public CarIconAdapter2 engineAdapter;
    public MessageDialog exitDialog;
    public GridView airbagGrid;
    public CarIconAdapter2 transmissionAdapter;
    public InputDialog inputDialog;
    public GridView toolboxGrid;
    public CarIconAdapter2 batteryAdapter;
    public boolean isFragmentReady;
    public GridView functionGrid;
    public CarIconAdapter2 resetAdapter;
    public IconButton allButton;
    public GridView diagGrid;
    public CarIconAdapter2 specialFunctionAdapter;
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
                        if (searchEditText != null && !OutlineHelper.isEmpty(searchEditText)) {
                            allCarAdapter.filterItems(carList, searchEditText.getText().toString());
                            return;
                        } else {
                            break;
                        }
                    // Same pattern as the all-cars case, limited to the "CLA_MECHANICS" category.
                    case R.id.btn_diagnose_car_mechanics:
                        clearButtonActivation(CarIconFragmentForAll.this);
                        mechanicsButton.setActivated(true);

                        carList = carDataManager.queryCarsByCategory("CLA_MECHANICS", "HEAVYDUTY", heavydutySerialNo, !AppUtils.isSimpleMode((Context) getActivity()));

                        if (searchEditText != null && !OutlineHelper.isEmpty(searchEditText)) {
                            allCarAdapter.filterItems(carList, searchEditText.getText().toString());
                            return;
                        }
                        break;
                    // Same pattern, limited to the "CLA_PASSENGERCAR" category.
                    case R.id.btn_diagnose_car_passengercar:
                        clearButtonActivation(CarIconFragmentForAll.this);
                        passengerCarButton.setActivated(true);

                        carList = carDataManager.queryCarsByCategory("CLA_PASSENGERCAR", "HEAVYDUTY", heavydutySerialNo, !AppUtils.isSimpleMode((Context) getActivity()));

                        if (searchEditText != null && !OutlineHelper.isEmpty(searchEditText)) {
                            allCarAdapter.filterItems(carList, searchEditText.getText().toString());
                            return;
                        }
                        break;
                    // Same pattern, limited to the "CLA_TRUCK" category.
                    case R.id.btn_diagnose_car_truck:
                        clearButtonActivation(CarIconFragmentForAll.this);
                        truckButton.setActivated(true);

                        carList = carDataManager.queryCarsByCategory("CLA_TRUCK", "HEAVYDUTY", heavydutySerialNo, !AppUtils.isSimpleMode((Context) getActivity()));

                        if (searchEditText != null && !OutlineHelper.isEmpty(searchEditText)) {
                            allCarAdapter.filterItems(carList, searchEditText.getText().toString());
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

                                if (AppUtils.isDeviceBusy(mContext)) {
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
                                    DiagnoseFlow.getInstance().start(CarIconFragmentForAll.this.mContext, false, new DiagnoseFlow.SerialCallback() {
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
                allCarAdapter.filterItems(carList, GDApplication.emptyFilter);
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
                    if (searchEditText != null && !OutlineHelper.isEmpty(searchEditText)) {
                        searchKeyword = "";
                        commonlyUsedAdapter.filterItems(getActiveItemMap().get(4), searchEditText.getText().toString());
                    } else {
                        commonlyUsedAdapter.filterItems(getActiveItemMap().get(4), GDApplication.emptyFilter);
                    }
                    tabHandled = true;
                } else {
                    // Every other tab, and any later visit to the key 4 tab, is rendered through
                    // showPage without the second option.
                    refreshSearchKeyByPosition(position, false);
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
                CarIconLoader.getInstance(getActivity()).setIndex(pageViews.keyAt(position), getModeType());

                // The tab with key 33554432 has three outcomes. Without an account it shows a
                // prompt. With a network it refreshes the category views, unless another selection
                // came within 3000 ms. Offline it sets category visibility from a stored
                // preference and shows a network error toast.
                if (pageViews.keyAt(position) == 33554432) {
                    if (!NetworkUtils.isAccountReady(mContext)) {
                        alertDialog = new DeviceInfoBuilder(mContext).show();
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
                        String category = PrefsHelper.getInstance(mContext).getString(OutlineHelper.newBuilder("pdt_category").append(currentKeyword).toString());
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
                            diagnoseManager.showDiagnoseGuide();
                        } else if (pageViews.keyAt(position) == 8) {
                            diagnoseManager.showFunctionGuide();
                        } else if (pageViews.keyAt(position) == 32) {
                            diagnoseManager.showServiceGuide();
                        } else if (pageViews.keyAt(position) == 64) {
                            diagnoseManager.showOtherGuide();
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
    public IconButton iconButton;
    public CarIconAdapter2 carSystemAdapter;
    public CarIconAdapter2 carChassisAdapter;
    public GridView carGrid;
    public DeviceInfoView deviceInfoDialog;
    public DeviceInfoView loginDeviceInfoDialog;
    /**
     * The receiver reads this and heavydutyIconsLoaded on "softs_added" in multi-area mode: when
     * both are false it runs a full initCarListData, otherwise the loader updates the icons in place.
     */
    public boolean carIconsLoaded;
    public boolean heavydutyIconsLoaded;
    public MyViewPager areaViewPager;
    public MyViewPager bmsViewPager;
    public MyViewPager heavydutyViewPager;
    /**
     * Used to build the "pdt_category" preference key when a login arrives, and reloaded from the
     * "serialNo" preference on "login_change_serialno".
     */
    public String serialNo;
    public SearchTextWatcher searchTextWatcher;
    /**
     * 登录提示框，登录后关闭
     */
    public MessageDialog loginPromptDialog;
    public CarIconAdapter2 energyAdapter;
    public CarIconAdapter2 allCarsAdapter;
    public GridView gridSelected;
    public CarIconAdapter2 brandListAdapter;
    /**
     * Pager positions map to area keys through keyAt, and SparseArray keeps its keys in ascending
     * order. Position 0 is therefore the page with the lowest key, and page order must match key
     * order.
     */
    public SparseArray<View> areaPageViews = null;
    public SparseArray<View> bmsPageViews = null;
    /**
     * BMS区域页切换时记录选中区域，搜索框有内容时重新过滤当前页
     */
    public ViewPager.OnPageChangeListener bmsPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Drops focus from the search box and makes it unfocusable, so the field stops editing
            // once the user moves to another page.
            EditText text = CarIconFragmentForAll.this.searchEditText;
            if (text != null) {
                text.clearFocus();
                CarIconFragmentForAll.this.searchEditText.setFocusable(false);
            }
            // Converts the pager position to its area key. For keys {1, 2}, position 1 gives key
            // 2. The key is stored on the loader singleton, so code that reads bmsAreaKey sees the
            // page now shown.
            CarIconLoader.getInstance(CarIconFragmentForAll.this.getActivity()).bmsAreaKey = CarIconFragmentForAll.this.bmsPageViews.keyAt(position);
            LogUtil.d("carIcon", "bmsViewPagerListener.onPageSelected enter.position=" + position);
            ClearEditText text1 = CarIconFragmentForAll.this.searchEditText;
            // Only a non-empty search box triggers a re-filter; with no text the new page keeps
            // its list unchanged.
            if (text1 != null && !StringUtils.isTextEmpty(text1)) {
                SparseArray<View> array = CarIconFragmentForAll.this.bmsPageViews;
                if (array != null && array.size() != 0) {
                    CarIconFragmentForAll all = CarIconFragmentForAll.this;
                    // The key comes from getCurrentPageIndex, not from the position argument. That
                    // same key selects both the controller and the icon list in getIconMap, so
                    // both maps must share BMS page keys.
                    ItemController controller = all.adapterMap.get(all.bmsPageViews.keyAt(all.getCurrentBmsPosition()));
                    SparseArray<List<CarIcon>> iconMap = CarIconFragmentForAll.this.getActiveItemMap();
                    CarIconFragmentForAll all1 = CarIconFragmentForAll.this;
                    controller.filter(iconMap.get(all1.bmsPageViews.keyAt(all1.getCurrentBmsPosition())), CarIconFragmentForAll.this.searchEditText.getText().toString());
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {}

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
    };
    /**
     * 重卡区域页切换时记录选中区域，搜索框有内容时重新过滤
     */
    public ViewPager.OnPageChangeListener heavydutyPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            EditText text = CarIconFragmentForAll.this.searchEditText;
            if (text != null) {
                text.clearFocus();
                CarIconFragmentForAll.this.searchEditText.setFocusable(false);
            }
            // Same position-to-key conversion as the BMS listener, but using the heavy-duty page
            // map and the loader's heavydutyAreaKey.
            CarIconLoader.getInstance(CarIconFragmentForAll.this.getActivity()).heavydutyAreaKey = CarIconFragmentForAll.this.heavydutyPageViews.keyAt(position);
            LogUtil.d("carIcon", "heavydutyViewPagerListener.onPageSelected enter.position=" + position);
            ClearEditText text1 = CarIconFragmentForAll.this.searchEditText;
            if (text1 != null && !StringUtils.isTextEmpty(text1)) {
                SparseArray<View> array = CarIconFragmentForAll.this.heavydutyPageViews;
                if (array != null && array.size() != 0) {
                    if (CarIconFragmentForAll.this.heavydutyPageViews.keyAt(0) != 1) {
                        CarIconFragmentForAll.this.heavydutyPageViews.size();
                    } else {
                        CarIconFragmentForAll.this.heavydutyPageViews.size();
                        CarIconFragmentForAll.this.heavydutyPageViews.size();
                        CarIconFragmentForAll.this.heavydutyPageViews.indexOfKey(1024);
                    }
                    // A failure in heavy-duty filtering is logged and swallowed, so the page
                    // switch still completes.
                    try {
                        CarIconFragmentForAll.this.filterHeavydutyIcons();
                    } catch (Exception e) {
                        LogUtil.e("carIcon", e);
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {}

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
    };
    /**
     * Reads the search text when it runs, not when it was created, filters with active set to
     * true, and then clears isSearching.
     */
    public Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            String keyword = searchEditText.getText().toString();
            filterCarsByKey(keyword, true);
            isSearching = false;
        }
    };
    /**
     * Chooses its work by the intent's action string. Any action not listed here reaches the final
     * else and returns without doing anything.
     */
    public final BroadcastReceiver serialReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.d("carIcon", "action=" + action);
            if (action.equals("softs_updated")) {
                // The stored serials are read fresh on each broadcast, so a change made elsewhere
                // since the last read is detected.
                String carSerial = PrefsHelper.getInstance(CarIconFragmentForAll.this.mContext).getString("carSerialNo");
                String heavydutySerial = PrefsHelper.getInstance(CarIconFragmentForAll.this.mContext).getString("heavydutySerialNo");
                // Since && binds tighter than ||, a reset happens when a field serial is set but
                // its stored value is empty, or when a stored value differs from the field. For
                // example, a field carSerialNo of "A" and a stored "B" fail equals and trigger the
                // reset.
                if (!TextUtils.isEmpty(CarIconFragmentForAll.this.carSerialNo) && TextUtils.isEmpty(carSerial)
                        || !TextUtils.equals(carSerial, CarIconFragmentForAll.this.carSerialNo)
                        || !TextUtils.isEmpty(CarIconFragmentForAll.this.heavydutySerialNo) && TextUtils.isEmpty(heavydutySerial)
                        || !TextUtils.equals(heavydutySerial, CarIconFragmentForAll.this.heavydutySerialNo)) {
                    // Old icon data is dropped before the new serials are recorded and the loader
                    // is asked to refresh, so no stale icons survive the change.
                    CarIconFragmentForAll.this.resetIconData();
                    CarIconFragmentForAll all = CarIconFragmentForAll.this;
                    all.carSerialNo = carSerial;
                    all.heavydutySerialNo = heavydutySerial;
                    // Multi-area devices refresh every area; other devices refresh only the car
                    // area.
                    if (AppUtils.isMultiAreaMode((Context) all.getActivity())) {
                        CarIconLoader.getInstance(CarIconFragmentForAll.this.getActivity()).changeSerial();
                    } else {
                        CarIconLoader.getInstance(CarIconFragmentForAll.this.getActivity()).changeSerial();
                    }
                    // Clears the "need_refresh" flag because a refresh has just been requested.
                    PrefsHelper.getInstance(CarIconFragmentForAll.this.mContext).putBoolean("need_refresh", false);
                }
            } else if (action.equals("login")) {
                // The prompt is closed and the field set to null, so a later
                // "LoginActivityKeyBack" finds nothing to show again.
                Dialog dialog = CarIconFragmentForAll.this.loginPromptDialog;
                if (dialog != null && dialog.isShowing()) {
                    CarIconFragmentForAll.this.loginPromptDialog.cancel();
                    CarIconFragmentForAll.this.loginPromptDialog.dismiss();
                    CarIconFragmentForAll.this.loginPromptDialog = null;
                }
                // Boolean.parseBoolean returns true only for "true", ignoring case. Any other
                // value, including null, skips the serial check, as does a fragment that isn't
                // visible.
                if (Boolean.parseBoolean(GDApplication.serialCheckEnabled) && CarIconFragmentForAll.this.isVisible()) {
                    if (AppUtils.needsDeviceInfo(CarIconFragmentForAll.this.mContext)) {
                        // loginDeviceInfoDialog is built on its first show. The isShowing check stops
                        // the device info dialog from opening twice.
                        if (CarIconFragmentForAll.this.loginDeviceInfoDialog == null
                                || !CarIconFragmentForAll.this.loginDeviceInfoDialog.isShowing()) {
                            CarIconFragmentForAll.this.showDeviceInfoDialog();
                        }
                    } else {
                        CarIconFragmentForAll.this.serialNo = PrefsHelper.getInstance(CarIconFragmentForAll.this.mContext).getString("serialNo");
                        String category = PrefsHelper.getInstance(CarIconFragmentForAll.this.mContext)
                                .getString("pdt_category" + CarIconFragmentForAll.this.serialNo);
                        // 产品类别为1或2时隐藏分类栏
                        if (!"1".equals(category) && !"2".equals(category)) {
                            RelativeLayout layout = CarIconFragmentForAll.this.categoryLayout;
                            if (layout != null) {
                                layout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            RelativeLayout layout = CarIconFragmentForAll.this.categoryLayout;
                            if (layout != null) {
                                layout.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            } else if (action.equals("LoginActivityKeyBack")) {
                Dialog dialog = CarIconFragmentForAll.this.loginPromptDialog;
                // Shows the login prompt again when returning from the login screen by back, but
                // only while the prompt is still held and hidden, meaning no "login" broadcast has
                // cleared it.
                if (dialog != null && !dialog.isShowing()) {
                    CarIconFragmentForAll.this.loginPromptDialog.show();
                }
            } else {
                if (action.equals("login_change_serialno")) {
                    // The serial switch is handled only while the fragment's content view is on
                    // screen; otherwise the broadcast is ignored.
                    if (CarIconFragmentForAll.this.mContentView == null
                            || !CarIconFragmentForAll.this.mContentView.isShown()) {
                        return;
                    }
                    CarIconFragmentForAll all = CarIconFragmentForAll.this;
                    // Reloads all three serials from preferences, so the fields match the account
                    // now logged in.
                    all.serialNo = PrefsHelper.getInstance(all.mContext).getString("serialNo");
                    all.carSerialNo = PrefsHelper.getInstance(all.mContext).getString("carSerialNo");
                    all.heavydutySerialNo = PrefsHelper.getInstance(all.mContext).getString("heavydutySerialNo");
                    ViewPager pager = all.areaViewPager;
                    if (pager != null) {
                        // The pager's current item indexes areaPageViews, and key 1024 marks the
                        // heavy-duty page. With keys {1, 1024} and current item 1, keyAt gives
                        // 1024, so the heavy-duty serial becomes the active "serialNo" and the
                        // heavy-duty area flag is set to true.
                        int currentItem = pager.getCurrentItem();
                        SparseArray<View> array = all.areaPageViews;
                        PrefsHelper prefs;
                        String serial;
                        // 当前页为重卡区域时使用重卡序列号
                        if (array != null && array.keyAt(currentItem) == 1024) {
                            PrefsHelper.getInstance(all.mContext).putBoolean("is_select_heavyduty_area", true);
                            prefs = PrefsHelper.getInstance(all.mContext);
                            serial = all.heavydutySerialNo;
                        } else {
                            PrefsHelper.getInstance(all.mContext).putBoolean("is_select_heavyduty_area", false);
                            prefs = PrefsHelper.getInstance(all.mContext);
                            serial = all.carSerialNo;
                        }
                        prefs.putString("serialNo", serial);
                    }
                    // Dismissing and then showing brings the device info dialog up again after the
                    // serial switch.
                    if (CarIconFragmentForAll.this.deviceInfoDialog != null) {
                        CarIconFragmentForAll.this.deviceInfoDialog.dismiss();
                        CarIconFragmentForAll.this.deviceInfoDialog.show();
                    }
                    // Every adapter is emptied and notified, so no grid keeps showing icons loaded
                    // under the previous serial. Adapters that were never created are null and are
                    // skipped.
                    CarIconAdapter2 commonlyUsed = CarIconFragmentForAll.this.commonlyUsedAdapter;
                    if (commonlyUsed != null) {
                        commonlyUsed.setItems(null);
                        CarIconFragmentForAll.this.commonlyUsedAdapter.notifyDataSetChanged();
                    }
                    if (CarIconFragmentForAll.this.getActiveItemMap() != null) {
                        // Replaces the list stored under key 4 of the icon map with an empty one.
                        CarIconFragmentForAll.this.getActiveItemMap().put(4, new ArrayList<>());
                    }
                    CarIconAdapter2 chassis = CarIconFragmentForAll.this.chassisAdapter;
                    if (chassis != null) {
                        chassis.setItems(null);
                        CarIconFragmentForAll.this.chassisAdapter.notifyDataSetChanged();
                    }
                    CarIconAdapter2 heavyduty = CarIconFragmentForAll.this.heavydutyAdapter;
                    if (heavyduty != null) {
                        heavyduty.setItems(null);
                        CarIconFragmentForAll.this.heavydutyAdapter.notifyDataSetChanged();
                    }
                    CarIconAdapter2 body = CarIconFragmentForAll.this.bodyAdapter;
                    if (body != null) {
                        body.setItems(null);
                        CarIconFragmentForAll.this.bodyAdapter.notifyDataSetChanged();
                    }
                    CarIconAdapter2 brandList = CarIconFragmentForAll.this.brandListAdapter;
                    if (brandList != null) {
                        brandList.setItems(null);
                        CarIconFragmentForAll.this.brandListAdapter.notifyDataSetChanged();
                    }
                    CarIconAdapter2 diag = CarIconFragmentForAll.this.diagAdapter;
                    if (diag != null) {
                        diag.setItems(null);
                        CarIconFragmentForAll.this.diagAdapter.notifyDataSetChanged();
                    }
                    CarIconAdapter2 function = CarIconFragmentForAll.this.functionAdapter;
                    if (function != null) {
                        function.setItems(null);
                        CarIconFragmentForAll.this.functionAdapter.notifyDataSetChanged();
                    }
                    CarIconAdapter2 energy = CarIconFragmentForAll.this.energyAdapter;
                    if (energy != null) {
                        energy.setItems(null);
                        CarIconFragmentForAll.this.energyAdapter.notifyDataSetChanged();
                    }
                    CarIconAdapter2 allCars = CarIconFragmentForAll.this.allCarsAdapter;
                    if (allCars != null) {
                        allCars.setItems(null);
                        CarIconFragmentForAll.this.allCarsAdapter.notifyDataSetChanged();
                    }
                    CarIconAdapter2 allCar = CarIconFragmentForAll.this.allCarAdapter;
                    if (allCar != null) {
                        allCar.setItems(null);
                        CarIconFragmentForAll.this.allCarAdapter.notifyDataSetChanged();
                    }
                    CarIconAdapter2 carChassis = CarIconFragmentForAll.this.carChassisAdapter;
                    if (carChassis != null) {
                        carChassis.setItems(null);
                        CarIconFragmentForAll.this.carChassisAdapter.notifyDataSetChanged();
                    }
                    CarIconAdapter2 brand = CarIconFragmentForAll.this.brandAdapter;
                    if (brand != null) {
                        brand.setItems(null);
                        CarIconFragmentForAll.this.brandAdapter.notifyDataSetChanged();
                    }
                    CarIconAdapter2 car = CarIconFragmentForAll.this.carAdapter;
                    if (car != null) {
                        car.setItems(null);
                        CarIconFragmentForAll.this.carAdapter.notifyDataSetChanged();
                    }
                    CarIconAdapter2 carSystem = CarIconFragmentForAll.this.carSystemAdapter;
                    if (carSystem != null) {
                        carSystem.setItems(null);
                        CarIconFragmentForAll.this.carSystemAdapter.notifyDataSetChanged();
                    }
                    // In multi-area mode all areas are reloaded, with common icons when
                    // commonlyMode is set. The early returns keep execution from reaching the
                    // single-area reload at the end.
                    if (AppUtils.isMultiAreaMode((Context) CarIconFragmentForAll.this.getActivity())) {
                        CarIconFragmentForAll all1 = CarIconFragmentForAll.this;
                        boolean commonly = all1.commonlyMode;
                        CarIconLoader loader = CarIconLoader.getInstance(all1.getActivity());
                        if (commonly) {
                            loader.requestFullIconUpdate();
                            return;
                        }
                        loader.requestFullIconUpdate();
                        return;
                    }
                } else {
                    // The only action left is "softs_added"; any other action returns here.
                    if (!action.equals("softs_added")) {
                        return;
                    }
                    if (AppUtils.isMultiAreaMode((Context) CarIconFragmentForAll.this.getActivity())) {
                        CarIconFragmentForAll all = CarIconFragmentForAll.this;
                        // If neither icon set has loaded yet, a full load runs; otherwise the
                        // loaded icons are updated in place.
                        if (!all.carIconsLoaded && !all.heavydutyIconsLoaded) {
                            all.initCarListData();
                            return;
                        }
                        CarIconLoader.getInstance(CarIconFragmentForAll.this.getActivity()).requestSingleIcons();
                        return;
                    }
                }
                // Reached only in single-area mode, after either "login_change_serialno" or
                // "softs_added", and reloads just the car area.
                CarIconLoader.getInstance(CarIconFragmentForAll.this.getActivity()).requestFullIconUpdate();
            }
        }
    };
	public DiagnoseManager diagStatus;
	public CarIconAdapter2 motoAdapter;
	public CarIconPagerAdapter pagerAdapter;
	public View contentView;
	public View buttonBar;
	/**
	 * When true, the next onLoaded builds a new pager adapter instead of only refreshing the
	 * existing one, then resets this flag to false.
	 */
	public boolean pagerResetPending;
	public boolean skipAreaSelection;
	public boolean keepCurrentTab;
	public boolean areaSelected;
	public MessageDialog diagnoseDialog;
	public PageNavigator pageNavigator;
	public CarIconAdapter2 searchAdapter;
	public CarIconAdapter2 extraAdapter;
	public DiagnoseDatabase diagnoseDatabase;
	public CarIconAdapter2 chassisHolder;
	public CarIconAdapter2 listHolder;
	public CarIconAdapter2 bmsAdapter;
	public MessageDialog carCacheDialog;
	public DeviceInfoView deviceInfoView;
	public ActivityExitAction exitAction = null;
	public boolean showAllMode = false;
	/**
	 * Receives the loaded icon lists from CarIconLoader; progress reports are ignored.
	 */
	public CarIconLoader.IconCallback iconLoadCallback = new CarIconLoader.IconCallback()
	{
		@Override
		public void onResult(int progress)
		{
		}

		@Override
		public synchronized void onIconsLoaded(final SparseArray<List<CarIcon>> iconLists)
		{
			// the heavy font is read from the assets off the main thread
			Observable.create(new ObservableOnSubscribe<String>()
			{
				@Override
				public void subscribe(ObservableEmitter<String> emitter)
				{
					if (NetworkUtils.useHeavyFont())
					{
						GDApplication.heavyTypeface = Typeface.createFromAsset(
								mContext.getAssets(),
								"fonts/SOURCEHANSERIFSC-HEAVY.OTF");
					}
					emitter.onNext("");
				}
			}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer()
			{
				@Override
				public void onNext(Object value)
				{
					LoadingDialog2.hide(mContext);
					CarIconFragmentForAll fragment = CarIconFragmentForAll.this;
					// dataLoaded is set before the isAdded check, so it records a finished load
					// even when the fragment is detached and nothing is drawn.
					fragment.dataLoaded = true;
					if (!fragment.isAdded())
					{
						return;
					}
					// With no lists there is nothing to build, so only the loading dialog is
					// closed.
					if (iconLists == null)
					{
						fragment.loadingDialog.dismiss();
						return;
					}
					// commonlyMode wins over the other flags; plain browsing stores into
					// MainActivity.carIconMap and the two selection modes into customIconCache.
					if (fragment.commonlyMode)
					{
						carBrandsByCategory = iconLists;
					}
					else if (!fragment.isDirectSelect && !fragment.isAltMode)
					{
						MainActivity.carIconMap = iconLists;
					}
					else
					{
						customIconCache = iconLists;
					}
					// the two "add" entries of the commonly used tab are not shown in these modes
					if ((fragment.isDirectSelect || fragment.isAltMode) && fragment.getActiveItemMap() != null
							&& fragment.getActiveItemMap().get(4) != null
							&& fragment.getActiveItemMap().get(4).size() >= 2
							&& fragment.getActiveItemMap().get(4).get(0).softPackageId.equals("Commonly_used_add"))
					{
						// Removing index 0 twice drops the first two entries, because the second
						// shifts to index 0 after the first removal; the size check of at least 2
						// keeps both removals in range.
						fragment.getActiveItemMap().get(4).remove(0);
						fragment.getActiveItemMap().get(4).remove(0);
					}
					fragment.removeHiddenItems();
					fragment.isCarMenuEnabled = false;
					int carType = fragment.getIndexArray();
					fragment.pageViews.clear();
					// In area package mode with no car, truck, motorcycle or other counts, each
					// entry under key 4 is saved back to the database with commonlyUsedOrder reset
					// to 0, and key 4 is replaced by an empty list so that tab shows nothing.
					if (GDApplication.areaPackageMode && fragment.getActiveItemMap().get(4) != null
							&& fragment.getActiveItemMap().get(4).size() > 0)
					{
						DiagnoseManager status = fragment.diagStatus;
						if (status != null && status.carCount == 0 && status.truckCount == 0
								&& status.motoCount == 0 && status.otherCount == 0)
						{
							List<CarIcon> list = fragment.getActiveItemMap().get(4);
							for (int i = 0; i < list.size(); i++)
							{
								list.get(i).commonlyUsedOrder = 0;
								fragment.diagnoseDatabase.saveCommonlyUsed(list.get(i), list.get(i).serialNo, false);
							}
							fragment.getActiveItemMap().put(4, new ArrayList<CarIcon>());
						}
					}
					SparseArray<View> views;
					// An empty search box builds pages with the third argument true; otherwise
					// pages are built with false and the last used tab is selected again.
					if (StringUtils.isEmpty(fragment.searchEditText))
					{
						views = fragment.buildCarIconViews(carType, fragment.getActiveItemMap(), true, false);
					}
					else
					{
						if (AppUtils.isSimpleMode(fragment.mContext) || GDApplication.compactMode
								|| GDApplication.embeddedMode)
						{
							fragment.resetRightTitleMenuVisible(false);
						}
						views = fragment.buildCarIconViews(carType, fragment.getActiveItemMap(), false, false);
						int tabKey = CarIconLoader.getInstance(fragment.getActivity()).getIndex(fragment.getModeType());
						SparseArray<View> tabViews;
						if (views == null)
						{
							tabViews = fragment.buildCarIconViews(fragment.getIndexArray(),
									CarIconLoader.getInstance(fragment.getActivity())
									.getIconDataLists(!AppUtils.isCarOnly(fragment.getActivity())), false, false);
						}
						else
						{
							tabViews = views;
						}
						// Selection falls back from the last used tab key to key 2, then to
						// position 0; for example, if the last tab's key is absent and key 2 sits
						// at index 1, index 1 is selected.
						int index = tabViews.indexOfKey(tabKey);
						if (index < 0)
						{
							index = tabViews.indexOfKey(2);
						}
						fragment.viewPager.setCurrentItem(index < 0 ? 0 : index, false);
					}
					// Refills pageViews in place, so it stays the same object that was passed to
					// any earlier CarIconPagerAdapter.
					for (int i = 0; i < views.size(); i++)
					{
						fragment.pageViews.put(views.keyAt(i), views.valueAt(i));
					}
					if (fragment.pagerResetPending || fragment.commonlyMode || fragment.isDirectSelect
							|| fragment.isAltMode || fragment.pagerAdapter == null)
					{
						if (fragment.commonlyMode)
						{
							fragment.tabStrip.setTabPaddingLeftRight(50);
							fragment.tabStrip.setShouldExpand(false);
							CarIconFragmentForAll.updateBottomButtons(fragment);
						}
						fragment.pagerResetPending = false;
						// The position is read before the new adapter is set and restored
						// afterwards, so rebuilding the pager keeps the user on the same tab
						// index.
						int position = fragment.findTabIndex();
						fragment.pagerAdapter = new CarIconPagerAdapter(fragment.pageViews, fragment.getActivity());
						fragment.viewPager.setAdapter(fragment.pagerAdapter);
						fragment.tabStrip.setViewPager(fragment.viewPager);
						fragment.tabStrip.setOnPageChangeListener(fragment.pageSelectListener);
						fragment.viewPager.setCurrentItem(position);
						if (GDApplication.sameWidthTabs)
						{
							fragment.tabStrip.setSameWidth(true);
						}
					}
					// every load ends with its lists shown
					fragment.loadingDialog.dismiss();
					// A requested area maps to a fixed pager position: USA 2, EUROPE 3, ASIA 4,
					// CHINA 5, and any other id leaves the tab as it is. The id is removed from
					// the bundle so a later reload does not jump again.
					if (GDApplication.areaPackageMode && !fragment.skipAreaSelection && !fragment.keepCurrentTab)
					{
						Bundle args = fragment.bundle;
						if (args != null && args.getString("package_area_id") != null)
						{
							fragment.areaSelected = true;
							String areaId = fragment.bundle.getString("package_area_id");
							if (areaId.equals("USA"))
							{
								fragment.viewPager.setCurrentItem(2);
							}
							else if (areaId.equals("EUROPE"))
							{
								fragment.viewPager.setCurrentItem(3);
							}
							else if (areaId.equals("ASIA"))
							{
								fragment.viewPager.setCurrentItem(4);
							}
							else if (areaId.equals("CHINA"))
							{
								fragment.viewPager.setCurrentItem(5);
							}
							fragment.bundle.remove("package_area_id");
						}
					}
					else if (Boolean.parseBoolean(GDApplication.openStoreEnabled))
					{
						// As with the area id, the open_store key is removed after use, so the
						// jump happens once per request.
						Bundle args = fragment.bundle;
						if (args != null && args.getString("open_store") != null)
						{
							// the store is the last page
							ViewPager pager = fragment.viewPager;
							pager.setCurrentItem(pager.getAdapter().getCount() - 1);
							fragment.bundle.remove("open_store");
						}
					}
					fragment.pagerAdapter.notifyDataSetChanged();
					fragment.tabStrip.notifyDataSetChanged();
					// Runs a DelayedRefreshTask five seconds after every completed load.
					fragment.handler.postDelayed(new DelayedRefreshTask(fragment), 5000L);
					if (!StringUtils.isEmpty(fragment.searchEditText))
					{
						EditText text = fragment.searchEditText;
						// Places the cursor after the last character of the restored search text.
						text.setSelection(text.getText().toString().length());
					}
				}

				@Override
				public void onComplete()
				{
				}

				@Override
				public void onError(Throwable error)
				{
					// Errors are only printed; no dialog or pager state changes.
					error.printStackTrace();
				}

				@Override
				public void onSubscribe(Disposable disposable)
				{
				}
			});
		}
	};
	/**
	 * Selected icons keyed by string; updateBottomButtons enables bottom button 2 only while this
	 * map is non-empty.
	 */
	public Map<String, CarIcon> selectedCars = new HashMap<String, CarIcon>();
	/**
	 * One shared instance serves as both the click and the long-click listener of every plain
	 * GridView page.
	 */
	public CarIconItemListener itemClickListener = new CarItemClickListener(this);
	public List<CarIcon> selectedList = new ArrayList<CarIcon>();
	public boolean isPendingReload = false;
    public IconButton primaryIconButton;
    public IconButton secondaryIconButton;
    public RegisterPresenter registerPresenter;
    public GridView secondGridView;
    public View rootView;
    public SearchTextWatcher carModel;
    /** Told of connector changes on the service page: a VIN read from the car opens diagnosis by that VIN, unless its run is under way. */
    public ConnectionManager.Listener serviceListener = new ConnectionManager.Listener() {
        @Override
        public void onConnectionChanged(boolean connected, String vin) {
            if (connected && !TextUtils.isEmpty(vin) && isAdded() && VehicleRecordDao.isValidVin(vin)
                    && !(vin.equals(DiagnoseConstants.VIN_CODE) && DiagnoseFlow.getInstance().isRunning())) {
                DiagnoseConstants.VIN_CODE = vin;
                if (diagnoseTabHelper == null) {
                    diagnoseTabHelper = new DiagnoseTabHelper();
                }
                diagnoseTabHelper.openByVin(getActivity(), vin, false);
            }
        }
    };
    public RelativeLayout searchView;      // search box view
    public MessageDialog secondMessageDialog;
    public TextView reportsButton;
    public MessageDialog remoteTipDialog;
    /**
     * True when either remote selection flag is set; also written to preferences as
     * "isRemoteSelectModel".
     */
    public boolean isRemoteSelectMode = false;
    public String lastKeyword;
    public DiagnoseDataSource carInfoService;
    public LinearLayout soft_info_layout;
    public GridView carGridView;
    public GridView brandGridView;
    public ViewPager.OnPageChangeListener mPageChangeHandler;
    public int selectedPosition = -1;
    public boolean isDataLoaded = false;
    public SparseArray<View> carAreaViews = null;
	public boolean pageInitialized;
	public HomePagePresenter loadingHelper;
	public PageNavigator carVersionInfo;
	public CarIconAdapter2 quickAdapter;
	public CarIconAdapter2 remoteAdapter;
	/**
	 * Adapters for the other category pages. Each stays null until buildHeavydutyTabViews first
	 * meets its flag, and is reused on later calls, so those calls only change the column count
	 * and, on refresh, the items.
	 */
	public CarIconAdapter2 materialUpdateAdapter;
	public GridView materialUpdateGridView;
	public GridView passengerCarGridView;
	public GridView truckGridView;
	public boolean isListLoaded;
	public GridView mechanicsGridView;
	public View materialUpdateView;
	public CarIconAdapter2 extraCarAdapter;
	/**
	 * One handler schedules every delayed search, so searchRunnable is only ever posted through
	 * it.
	 */
	public Handler searchHandler = new Handler();
    public boolean pendingUpdate;
    public View dividerLayout;
    public RemoteStatusHelper carTypeCallback;
    public MessageDialog carCacheHolder;
    public CarIconAdapter2 heavyDutyAdapter;
    public CarIconAdapter2 secondaryAdapter, tertiaryAdapter;
    public GridView gridView2;
    public View contentLayout;
    public DiagnoseTabHelper diagnoseTabHelper;
    public boolean refreshPending, reloadPending;
    public String softId;
    public MessageDialog hintDialog;
    public boolean loaded = false;
    public boolean dataReady = false;
    public boolean needReload = false;
    public CarIconAdapter2 tab4096Adapter;
    public CarIconAdapter2 tab1024Adapter;
    public CarIconAdapter2 tab65536Adapter;
    public View passengerCarPage;
    public View commercialVehiclePage;
    public View batteryBoxPage;
	public GridView redGridView;
	public IconButton brandButton;
	public GridView page65536Grid;
	public CarListData page2CarList;
	public GridView page131072Grid;
	public CarListData page1024CarList;
	public GridView eobdGridView;
	public CarListData page536870912CarList;
	public GridView austriaGridView;
	public RelativeLayout categoryLayoutTwo;
	public GridView page4096Grid;
	public CarIconAdapter2 areaAdapter;
	public GridView page512Grid;
	public CarIconAdapter2 seriesAdapter;
	public GridView mainGridView;
	public View page2View;
	/**
	 * When set, the first and second grids (the VIN-scan-adjacent pages) use the customized item
	 * layout, and the landscape 6/6 sizing branch is skipped.
	 */
	public boolean isPadFlag;
	public View page4View;
	/**
	 * Holds either a blank placeholder View or the inflated VIN-scan layout, depending on device
	 * type; replaced on each build that includes that page.
	 */
	public View vinScanPageView;
	public View diagnoseView;
	public View page8388608View;
	public View page1024View;
	public View page8View;
	public View page128View;
	public View page16View;
	public View page32View;
	public InfoDialog infoDialog;
	public View page64View;
	public HeavydutyPagerSlidingTabStrip heavydutyTabs2;
	public View page65536View;
	public View page131072View;
	public CarIconPagerAdapter heavydutyPagerAdapter2;
	public View eobdPageView;
	public View austriaGridViewPage;
	public MyViewPager heavydutyViewPager2;
	public View page4096View;
	public View page512View;
	public View page536870912View;
	/**
	 * Must be non-empty, together with isHeavyduty and no commonlyMode, for the 1024 page to be
	 * built as a tabbed pager instead of a flat grid.
	 */
	public String heavydutyKeyword;
	public View extraPageView;
	public CarIconAdapter2 page2Adapter;
	public CarIconAdapter2 page8388608Adapter;
	/**
	 * Recreated on every build that includes page 16384; the Austria click handlers read this
	 * field when they run, so they always use the newest instance.
	 */
	public AustriaEobdPurchase austriaEobdPurchaseHolder;
	public GridView page2Grid;
	public CarIconAdapter2 redGridAdapter;
	public GridView page4Grid;
	public GridView page8388608Grid;
	public GridView page1024Grid;
	public CarIconAdapter2 eobdAdapter;
	public GridView page8Grid;
	public CarIconAdapter2 austriaAdapter;
	public LoadingDialog waitDialog;
	public GridView page128Grid;
	public CarIconAdapter2 page4096Adapter;
	public GridView page16Grid;
	public CarIconAdapter2 page512Adapter;
	/**
	 * Together with a non-empty heavydutyKeyword and no commonlyMode, turns the 1024 page into a
	 * tab strip with its own view pager.
	 */
	public boolean isHeavyduty;
	public GridView page32Grid;
	public GridView page64Grid;
	public Handler mHandler = new Handler();
	public boolean isLoaded = false;
	public boolean isRefreshing = false;
	/**
	 * Drops the OBD-check, Austria and renewal pages, and pins column counts to fixed values in
	 * several multi-window cases.
	 */
	public boolean inGuidedFlow = false;
	public ConnectionCallback connectionCallback = null;
	/**
	 * On overseas builds, makes page 2 show the list stored under key 128 instead of its own list.
	 */
	public boolean useOverseasList = false;
	
	public boolean pendingRefresh;
	public boolean needRefresh;
	public String selectedText;
    private static final long TIME_INTERVAL_DEFAULT = 300;
	public Handler handler2 = new Handler();

	/**
	 * Shows a message dialog when the scanner cannot be opened.
	 */
	public static void showScanApkHint(CarIconFragmentForAll carIconFragmentForAll)
	{
		if (!CommonUtils.openScanner(
				carIconFragmentForAll.getActivity(), 18, 0))
		{
			AppUtils.showMessageDialog(carIconFragmentForAll.getActivity(),
					carIconFragmentForAll.getActivity().getString(R.string.vin_scanapk),
					null);
		}
	}

	public static void clearButtonActivation(CarIconFragmentForAll carIconFragmentForAll)
	{
		carIconFragmentForAll.truckButton.setActivated(false);
		carIconFragmentForAll.passengerCarButton.setActivated(false);
		carIconFragmentForAll.mechanicsButton.setActivated(false);
		carIconFragmentForAll.allButton.setActivated(false);
	}

	/**
	 * Sets the bottom selection buttons for the current tab. Button 2 follows whether any icon is
	 * selected. Button 0 is disabled for an empty page; otherwise its label and check state follow
	 * the page's first icon.
	 */
	public static void updateBottomButtons(CarIconFragmentForAll carIconFragmentForAll)
	{
		// Starts from the loaded list for the current tab key; keys with no case below keep this
		// list.
		List<CarIcon> carIconList = carIconFragmentForAll.getActiveItemMap().get(
										carIconFragmentForAll.pageViews.keyAt(
												carIconFragmentForAll.findTabIndex()
											));
		// the tab's own adapter holds the list shown on that page
		switch (carIconFragmentForAll.pageViews.keyAt(
					carIconFragmentForAll.findTabIndex()))
		{
		case 4:
			carIconList = carIconFragmentForAll.commonlyUsedAdapter.items;
			break;
		case 8:
			carIconList = carIconFragmentForAll.bodyAdapter.items;
			break;
		case 16:
			carIconList = carIconFragmentForAll.chassisHolder.items;
			break;
		case 32:
			carIconList = carIconFragmentForAll.diagAdapter.items;
			break;
		case 64:
			carIconList = carIconFragmentForAll.functionAdapter.items;
			break;
		case 128:
			carIconList = carIconFragmentForAll.chassisAdapter.items;
			break;
		case 1024:
			carIconList = carIconFragmentForAll.extraAdapter.items;
			break;
		case 65536:
			carIconList = carIconFragmentForAll.bmsAdapter.items;
			break;
		case 131072:
			carIconList = carIconFragmentForAll.heavydutyAdapter.items;
			break;
		}
		if (carIconFragmentForAll.selectedCars.size() == 0)
		{
			carIconFragmentForAll.resetBottomRightEnable(2, false);
		}
		else
		{
			carIconFragmentForAll.resetBottomRightEnable(2, true);
		}
		if (carIconList == null || carIconList.size() == 0)
		{
			carIconFragmentForAll.resetBottomRightViewText(0,
					carIconFragmentForAll.getString(R.string.common_select));
			carIconFragmentForAll.resetBottomRightEnable(0, false);
			carIconFragmentForAll.setBottomRightCheck(0, false);
		}
		else if (carIconList.get(0).checked)
		{
			carIconFragmentForAll.resetBottomRightViewText(0,
					carIconFragmentForAll.getString(R.string.common_unselect));
			carIconFragmentForAll.resetBottomRightEnable(0, true);
			carIconFragmentForAll.setBottomRightCheck(0, true);
		}
		else
		{
			carIconFragmentForAll.resetBottomRightViewText(0,
					carIconFragmentForAll.getString(R.string.common_select));
			carIconFragmentForAll.resetBottomRightEnable(0, true);
			carIconFragmentForAll.setBottomRightCheck(0, false);
		}
	}

	/**
	 * Starts the EOBD package for serialNo at once when its icon is found and downloaded.
	 * Otherwise it needs a network and a login check. Without localEobdCheck it asks the callback
	 * to download. With it, the serial number is checked and the icon is looked up again in
	 * DiagnoseDatabase, and a download is requested if it is still not downloaded. Any failed
	 * check returns without starting.
	 */
	public static void onEobdItemSelected(CarIconFragmentForAll carIconFragmentForAll, AustriaEobdPurchase diagnoseCallback, String serialNo)
	{
		CarIcon icon = SerialDataManager.getInstance(carIconFragmentForAll.mContext).daoSession.carIconDao
				.find(serialNo, "EOBDEVI", null);
		if (icon == null || !icon.isDownload)
		{
			if (!NetworkUtils.isNetworkAvailable(carIconFragmentForAll.mContext))
			{
				Toast.makeText(carIconFragmentForAll.mContext, R.string.abnormal_neterror, Toast.LENGTH_SHORT).show();
				return;
			}
			if (!DtcSearchHelper.ensureLoggedIn(carIconFragmentForAll.mContext, 1))
			{
				return;
			}
			if (!GDApplication.localEobdCheck)
			{
				diagnoseCallback.openOrDownload(serialNo);
				return;
			}
			if (!AppUtils.checkSerialNo(carIconFragmentForAll.getActivity()))
			{
				return;
			}
			icon = DiagnoseDatabase.getInstance(carIconFragmentForAll.mContext).findIcon("EOBDEVI", "");
			if (!icon.isDownload)
			{
				diagnoseCallback.downloadSoftware(serialNo);
				LogUtil.error("eobd_log", "not IsDownload");
				return;
			}
			LogUtil.info("eobd_log", " IsDownload");
		}
		carIconFragmentForAll.openCarVersion(icon);
	}

	/**
	 * Opens the VIN input screen only when VIN input is enabled, the device is ready and the login
	 * check passes; the target name is recorded in DiagnoseFlow before the fragment swap.
	 */
	public static void openVinInputIfNeeded(CarIconFragmentForAll carIconFragmentForAll)
	{
		if (!AppUtils.isVinInputDisabled(carIconFragmentForAll.mContext) &&
				AppUtils.isDeviceReady(carIconFragmentForAll.getActivity()) &&
				AppUtils.checkLogin(carIconFragmentForAll.getActivity(), 0))
		{
			DiagnoseFlow.getInstance().targetFragment = InputVinFragment.class.getName();
			carIconFragmentForAll.deleteAndAddFragment(InputVinFragment.class.getName(), null, true);
		}
	}

	/**
	 * Counts icons whose checked flag is set; null or empty input gives 0.
	 */
	public final int countCheckedItems(List<CarIcon> icons)
	{
		int count = 0;
		if (icons != null && !icons.isEmpty())
		{
			for (int i = 0; i < icons.size(); i++)
			{
				if (icons.get(i).checked)
				{
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * Splits icons into the three dedicated reset rows and a grid of the rest; null or empty input
	 * hides the whole panel.
	 */
	public final void showResetItems(List<CarIcon> icons) {
		if (icons == null || icons.size() == 0) {
			resetPanel.setVisibility(View.GONE);
			return;
		}
		resetPanel.setVisibility(View.VISIBLE);
		// otherItems is reused across calls, so entries from the previous call are cleared first.
		if (otherItems == null)
		{
			otherItems = new ArrayList<CarIcon>();
		}
		else
		{
			otherItems.clear();
		}
		// Matching is case-insensitive. Rows are only ever made visible here, so a row shown by an
		// earlier call stays visible.
		for (CarIcon car : icons) {
			if (car.softPackageId.equalsIgnoreCase("RESETBRAKE")) {
				brakeResetLayout.setVisibility(View.VISIBLE);
				brakeResetText.setText(car.getDisplayName().toUpperCase(Locale.getDefault()));
			}  else if (car.softPackageId.equalsIgnoreCase("RESETOIL")) {
				oilResetLayout.setVisibility(View.VISIBLE);
				// The oil row gets fixed text rather than the icon's display name.
				oilResetText.setText("SERVICE RESET");
			} else if (car.softPackageId.equalsIgnoreCase("RESETBMS")) {
				bmsResetLayout.setVisibility(View.VISIBLE);
				bmsResetText.setText(car.getDisplayName().toUpperCase(Locale.getDefault()));
			} else {
				otherItems.add(car);
			}
		}
		// The remaining icons go to the reset grid with the heavy typeface that onLoaded sets when the
		// heavy font is enabled.
		redGridAdapter.updateItems(otherItems, GDApplication.heavyTypeface);
	}

	/**
	 * Area packages take precedence over commonlyMode; the loaded lists come back through the
	 * loader's listener.
	 */
	public void initCarListData()
	{
		if (GDApplication.areaPackageMode)
		{
			CarIconLoader.getInstance(getActivity()).requestFullIconUpdate();
		}
		else if (commonlyMode)
		{
			CarIconLoader.getInstance(getActivity()).requestFullIconUpdate();
		}
		else
		{
			CarIconLoader.getInstance(getActivity()).requestFullIconUpdate();
		}
	}

	/**
	 * Returns the pager index of the loader's bmsKey within bmsPageViews. SparseArray.indexOfKey
	 * returns a negative number when the key is absent, and 0 is used before bmsPageViews exists.
	 */
	public final int getCurrentBmsPosition() {
		int key = CarIconLoader.getInstance(getActivity()).bmsAreaKey;
		int position;
		if (bmsPageViews != null) {
			position = bmsPageViews.indexOfKey(key);
		} else {
			position = 0;
		}
		LogUtil.debug("caricon_log", StringUtils.concat("getCurrentBmsPostion.position=", position));
		return position;
	}

	/**
	 * Same lookup as getCurrentBmsPosition, using heavydutyKey and heavydutyPageViews.
	 */
	public final int getCurrentHeavydutyPosition() {
		int key = CarIconLoader.getInstance(getActivity()).heavydutyAreaKey;
		int position;
		if (heavydutyPageViews != null) {
			position = heavydutyPageViews.indexOfKey(key);
		} else {
			position = 0;
		}
		LogUtil.debug("caricon_log", StringUtils.concat("getCurrentHeavydutyPosition.position=", position));
		return position;
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built first because onConfigurationChanged posts message 1 here; other message codes are
        // ignored.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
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
        // If the host activity is not a ConnectionCallback, the ClassCastException is caught and
        // printed, and callbackListener stays null.
        try {
            callbackListener = (ConnectionCallback) getActivity();
            if (callbackListener != null) {
                callbackListener.setResultHandler(this);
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
        ((EventSubscriber) ServiceLocator.get(EventSubscriber.class, EventSubscriber.class)).register(this,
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
        strLanguage = PrefsHelper.getInstance(mContext).getString("currentLanguage");
        curLanguage = AppUtils.getCurrentLanguage();
        if (!TextUtils.isEmpty(strLanguage)) {
            if (!strLanguage.equals(curLanguage)) {
                initUpdateParameters();
                PrefsHelper.getInstance(mContext).putString("currentLanguage", curLanguage);
            }
        } else {
            PrefsHelper.getInstance(mContext).putString("currentLanguage", curLanguage);
        }
        // The serial check and area guides are set up and started, and only when the device supports icon
        // switching, the switch is not disabled, and the app is in neither simple mode nor the
        // disable-switch mode.
        if (AppUtils.isIconSwitchSupported(mContext) && !AppUtils.isIconSwitchDisabled(mContext)) {
            if (!GDApplication.isSimpleMode && !GDApplication.disableIconSwitch) {
                diagnoseManager = new CarIconDiagnoseService(this, mContext);
                diagnoseManager.init();
                diagnoseManager.start();
            }
        }

        currentKeyword = PrefsHelper.getInstance(mContext).getString("serialNo");
        carSerialNo = PrefsHelper.getInstance(mContext).getString("carSerialNo");
        heavydutySerialNo = PrefsHelper.getInstance(mContext).getString("heavydutySerialNo");
        LogUtil.debug("dbg", "carSerialNo=" + carSerialNo + ","
                + "heavydutySerialNo=" + heavydutySerialNo + ","
                + "currentSerial=" + currentKeyword);
        carDataManager = DiagnoseDatabase.getInstance(mContext);
        // Defaults to false when the preference was never written.
        isFragmentReady = PrefsHelper.getInstance(mContext).getBoolean("is_show_heavyduty_classification", false);
        LayoutInflater fragmentInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent even when search is unavailable, so searchView is never null
        // afterwards; its box becomes searchEditText unless the page shows its own (pad search bar).
        searchView = (RelativeLayout) fragmentInflater.inflate(R.layout.search_view, null);
        if (searchEditText == null && !AppUtils.isSearchUnsupported(mContext)
                && !GDApplication.isSearchDisabled && !GDApplication.hideSearch) // Some devices do not support search
        {
            searchEditText = (ClearEditText)
                    searchView.findViewById(R.id.edit_search);
            searchKeyword = PrefsHelper.getInstance(mContext).getString(getSearchKey());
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
                    PrefsHelper.getInstance(mContext).putString(getSearchKey(), "");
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
            initCarListData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (GDApplication.isSimpleMode) {
            setTopRightMenuVisibility(false);
        }
        // Listens for the system broadcast sent when system dialogs should close, such as after a
        // Home key press; it is registered on mContext.
        broadcastReceiver = new HomeKeyReceiver();
        IntentFilter filter = OutlineHelper
                .newIntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        mContext.registerReceiver(broadcastReceiver, filter);
        // software, login and serial changes reload the icons (unregistered in onDestroy)
        registerSerialReceiver();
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
            if (!DiagnoseDatabase.isImmoMode) {
                MainActivity.selectedCarInfo = null;
            }
            DiagnoseDatabase.isImmoMode = true;
        } else if (!isAltMode && !isDirectSelect) {
            guardTheft = false;
            if (DiagnoseDatabase.isImmoMode) {
                MainActivity.selectedCarInfo = null;
            }
            DiagnoseDatabase.isImmoMode = false;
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
        // MainActivity.isSplitMode is set, and the device also supports multi-window.
        if (Build.VERSION.SDK_INT >= 24
                && ((getActivity().getParent() != null
                && getActivity().getParent().isInMultiWindowMode()) || (!(getActivity() instanceof CarIconActivity)
                && MainActivity.isSplitMode)) && AppUtils.supportsMultiWindow()) {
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
                ObdPinChecker checker = ObdPinChecker.getInstance();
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

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
        // the launch extras (CommonlyUsed, package_area_id, open_store), read here, on resume and per load
        bundle = getBundle();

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
            areaArgHandled = true;
            carInfoService = new DiagnoseDataSource(getActivity());
        }
        if (getArguments() != null && getArguments().getString("playback") != null) {
            heavydutyReady = true;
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
            tabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.sp_14));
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
            // Search-bar devices and pads (where the title's search view is never placed) get the
            // search field and a reports button; the button is hidden in either remote selection
            // mode, where leaving for reports would interrupt the selection.
            if (AppUtils.isSearchBarDevice(mContext) || AppUtils.isPadMode(mContext)) {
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
        if (!GDApplication.isPadX && !AppUtils.isCompactTabDevice(mContext)) {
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
        gpsChecker.check(activity, options, new GpsChecker.LocationListener() {});

        // The listener is registered on the parent MainActivity, not on this fragment, so it is
        // called for configuration changes even while this fragment is not visible.
        if (getActivity() != null && getActivity().getParent() != null && (getActivity().getParent() instanceof MainActivity)) {
            ((MainActivity) getActivity().getParent()).addConfigChangeListener(hostConfigListener = new ConfigChangeLayout.OnConfigChangeListener() {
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
                            if (AppUtils.deferMultiWindowRefresh()) {
                                if (!isRapidRepeatDefault()) {
                                    handler.sendEmptyMessageDelayed(1, 500L);
                                }
                                return;
                            }
                        }
                        refreshCarList();
                        if (hasVinView && !GDApplication.useTitleTabs && !AppUtils.isPadLayout()) {
                            ConnectionManager connectionManager = ConnectionManager.getInstance(CarIconFragmentForAll.this.mContext);
                            // The connection view is laid out again only when the orientation it
                            // recorded differs from the new one, so a change that keeps the
                            // orientation costs no relayout.
                            if (connectionManager.orientation != newConfig.orientation) {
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
        HomeKeyReceiver receiver = broadcastReceiver;
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
            broadcastReceiver = null;
        }
        // A running diagnosis is stopped only when the global flag asks for it and the fragment is
        // neither in learn nor in playback mode.
        if (GDApplication.stopDiagnoseOnDestroy && !areaArgHandled && !heavydutyReady) {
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

    /** The host's configuration listener this view added; removed when the view goes. */
    public ConfigChangeLayout.ConfigChangeListener hostConfigListener;

    @Override
    public void onDestroyView() {
        LogUtil.debug("devlog", "onDestroyView enter.");
        super.onDestroyView();
        if (getActivity().getParent() instanceof MainActivity) {
            ((MainActivity) getActivity().getParent()).removeConfigChangeListener(hostConfigListener);
        }
        saveSearchKeyword();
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
                RemoteSessionManager.getInstance().exit((Bundle) null);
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
        saveSearchKeyword();
        BitmapUtils.onPagePause(getActivity(), "CarIconFragmentForAll");
        if (hasVinView) {
            android.app.Fragment fragment = (!GDApplication.useTitleTabs && !AppUtils.isPadLayout()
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

	@Override
	public void onResume() {
		super.onResume();
		// Reinstalled on every resume, so load results from the loader singleton reach this
		// fragment again after another screen replaced the listener.
		CarIconLoader.getInstance(getActivity()).callback = iconLoadCallback;
		// diagnoseStarted is true when the fragment comes back from a diagnosis session. That case
		// skips all reloading and goes to the else branch below.
		if (!diagnoseStarted) {
			setupCarPage();
			if (loadingHelper == null && getActivity() instanceof BaseActivity) {
				loadingHelper = new HomePagePresenter((BaseActivity) getActivity());
			}
			if (loadingHelper != null) {
				loadingHelper.refresh();
			}

			// Reset before any source starts loading. Only the branch for a return from diagnosis
			// sets it true here.
			dataLoaded = false;
			// The remote path needs both network checks to pass and neither area nor heavy-duty
			// mode to be set. Without a network, remote mode falls through to the local branches.
			if (GDApplication.isRemoteDiag && !areaArgHandled && !heavydutyReady && diagStatus != null
					&& NetworkUtils.isNetworkAvailable(mContext) && NetworkUtils.isNetworkReachable(mContext)) {
				diagStatus.register();
				// Dismiss-then-show, repeated in every branch, resets the loading dialog whether
				// or not an earlier resume left it showing.
				loadingDialog.dismiss();
				loadingDialog.show();
				diagStatus.connect();
			} else {
				if (heavydutyReady) {
					// diagType 1 loads playback data. Any other value queries
					// carInfoService.loadRecords(diagType), and the result is observed on the main
					// thread by a CarIconCallback built on this fragment.
					if (diagType == 1) {
						loadPlaybackData();
					} else {
						loadingDialog.dismiss();
						loadingDialog.show();
						carInfoService.loadRecords(diagType).subscribeOn(Schedulers.io())
								.observeOn(AndroidSchedulers.mainThread())
								.subscribe(new CarIconCallback(this));
					}
				} else {
					if (areaArgHandled) {
						loadSimulateData();
					} else {
						// need_refresh defaults to true and is cleared right after the refresh
						// starts. So a full refresh runs once, and later resumes take the local
						// path until something sets the flag again. Remote mode never refreshes
						// here.
						if (PreferencesManager.getInstance(mContext).getBoolean("need_refresh", true) && !GDApplication.isRemoteDiag) {
							loadingDialog.dismiss();
							loadingDialog.show();
							if (AppUtils.isMultiBranch(getActivity())) {
								CarIconLoader.getInstance(mContext).requestIconRefresh();
							} else {
								CarIconLoader.getInstance(mContext).requestIconRefresh();
							}
							PreferencesManager.getInstance(mContext).putBoolean("need_refresh", false);
						} else {
							// show the loading dialog while the shown car lists are still empty
								if (isDirectSelect || isAltMode || getActiveItemMap() == null
										|| (allCarAdapter != null && (allCarAdapter.items == null || (allCarAdapter.items != null && allCarAdapter.items.size() == 0)))) {
									loadingDialog.dismiss();
									loadingDialog.show();
								} else if(((AppUtils.isCarListSupported(mContext)) && (carListData !=null && (carListData.items==null || (carListData.items != null && carListData.items.size()==0)))))
								{

									loadingDialog.dismiss();
									loadingDialog.show();
								}


							// Multi-branch devices load through this fragment's loadData or
							// switchDataMode. Other devices read the loader's local data.
							if (AppUtils.isMultiBranch(getActivity())) {
								if (!areaArgHandled && !heavydutyReady) {
									loadData();
								} else {
									switchDataMode();
								}
							} else {
								CarIconLoader.getInstance(getActivity()).requestFullIconUpdate();
							}
						}
					}
				}
			}

		} else {
			// Back from diagnosis, the common adapter only redraws, since usage data may have
			// changed, and the flag is cleared so the next resume reloads.
			if (commonlyUsedAdapter != null) {
				commonlyUsedAdapter.notifyDataSetChanged();
			}
			dataLoaded = true;
			diagnoseStarted = false;
		}
		if (AppUtils.isSpeechSupported(mContext)) {
			SpeechManager.getInstance().register(this, this);
		}

		// The VIN and history fragments are removed before the connection view refreshes. Service
		// mode and remote service use DiagnoseServiceManager, and all other modes use
		// ConnectionManager.
		if (hasVinView && !isAltMode && !isDirectSelect) {
			DiagnoseFlow.getInstance().removeFragment(getActivity(), InputVinFragment.class.getName());
			DiagnoseFlow.getInstance().removeFragment(getActivity(), HistoricalRecordsFragment.class.getName());
			if (GDApplication.isServiceMode || AppUtils.isRemoteService()) {
				DiagnoseServiceManager.getInstance(mContext).refreshView();
			} else {
				ConnectionManager.getInstance(mContext).refreshView();
			}
		}

		if (!isAltMode && !isDirectSelect) {
			// The flow state is marked only in normal mode. Direct-select and alt mode leave it
			// untouched.
			DiagnoseFlow.getInstance().state = DiagnoseFlow.STATE_CAR_ICON;
		}
		refreshTabsAndAdapter(false, false);
		if (viewPager != null) {
			if (!areaArgHandled && !heavydutyReady) {
				pageInitialized = true;
			}
			// In remote mode the area id picks a fixed tab: USA gives 2, EUROPE 3, ASIA 4, CHINA
			// 5. Any other id leaves the current tab unchanged. Without an area id the tab from
			// findTabIndex is used.
			if (GDApplication.isRemoteDiag && !areaArgHandled && !heavydutyReady) {
				if (bundle != null && bundle.getString("package_area_id") != null) {
					String areId = bundle.getString("package_area_id");
					if (areId.equals("USA")) {
						viewPager.setCurrentItem(2);
					} else if (areId.equals("EUROPE")) {
						viewPager.setCurrentItem(3);
					} else if (areId.equals("ASIA")) {
						viewPager.setCurrentItem(4);
					} else if (areId.equals("CHINA")) {
						viewPager.setCurrentItem(5);
					}
				} else {
					viewPager.setCurrentItem(findTabIndex());
				}

			} else if ( Boolean.parseBoolean(GDApplication.storeEnabled) && (bundle != null && bundle.getString("open_store") != null)) {
					// the store is the last page
					viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
					// storeEnabled is a String parsed with Boolean.parseBoolean, so only "true" in
					// any case opens the store page. Category visibility refreshes only while the
					// second loading dialog is hidden.
					if(!loadingDialog2.isShowing()) {
                        refreshCategoryVisibility();
                    }
			} else {
				viewPager.setCurrentItem(findTabIndex());
			}
		}
		// In the golo flow the host is cast to GoloFunctionActivity to place the search view at
		// the left of the title. Simple, pad and embedded layouts skip this.
		if (inGoloFlow && !GDApplication.isSimpleMode && !AppUtils.isPadMode(mContext) && !GDApplication.isEmbeddedMode) {
			((GoloFunctionActivity) getActivity()).addTitleLeftView(searchView);
		}
		if (AppUtils.isTitleMenuEnabled(mContext)) {
			if (AppUtils.isPadMode(mContext) || GDApplication.isSimpleMode || GDApplication.isEmbeddedMode) {
				resetRightTitleMenuVisible(false);
			} else {
				resetTitleRightMenu(searchView);
			}

			if (searchEditText != null) {
				searchEditText.setVisibility(View.VISIBLE);
			}
			// The search box is shown first, then hidden when the current page key is one of the
			// listed values.
			if (searchEditText != null) {
				// these pages have no search box
				if (pageViews != null && (pageViews.keyAt(findTabIndex()) == 1 || pageViews.keyAt(findTabIndex()) == 32768 || pageViews.keyAt(findTabIndex()) == 33554432
						|| pageViews.keyAt(findTabIndex()) == 8192 || pageViews.keyAt(findTabIndex()) == 16777216 || pageViews.keyAt(findTabIndex()) == 16384)) {
					searchEditText.setVisibility(View.GONE);
				}
			}
		}
		// Applied last, so special devices and hideSearch override every earlier visibility
		// choice.
		if (isSpecialDevice || GDApplication.hideSearch) {
			if (searchEditText != null) {
				searchEditText.setVisibility(View.GONE);
			}
		}
		// Cached serials are compared with the stored ones. For example, a cached carSerialNo of
		// null and a stored "X" make !"X".equals(null) true, so initUpdateParameters runs and both
		// caches are updated.
		String serialNo = PreferencesManager.getInstance(mContext).getString("carSerialNo");
		String serialNo2 = PreferencesManager.getInstance(mContext).getString("heavydutySerialNo");
		// reload when one of the serial numbers changed
		if ((!TextUtils.isEmpty(carSerialNo) && TextUtils.isEmpty(serialNo)) ||
				!serialNo.equals(carSerialNo) ||
				(!TextUtils.isEmpty(heavydutySerialNo) && TextUtils.isEmpty(serialNo2)) ||
				!serialNo2.equals(heavydutySerialNo)) {
			initUpdateParameters();
			carSerialNo = serialNo;
			heavydutySerialNo = serialNo2;
		}
		// Holds the active serial number, which the speech path rewrites when it switches between
		// car and heavy-duty software.
		currentKeyword = PreferencesManager.getInstance(mContext).getString("serialNo");

		if (diagnoseManager != null && AppUtils.isExitNeeded(mContext) && !AppUtils.isExitDisabled(mContext) && !GDApplication.isServiceMode && !GDApplication.isDemoMode) {
			diagnoseManager.check();
		}
		// The session holder gets this fragment as listener and the current serial only when
		// serial sync is enabled.
		if (AppUtils.isSerialSyncEnabled(mContext)) {
			SessionHolder.getInstance().listener = this;
			SessionHolder.getInstance().setSerialNo(currentKeyword);
		}
		// Replays the current multi-window percentage as both old and new value, so the layout
		// matches the window size after resume.
		int windowPercent = this.windowPercent;
		onMultiWindowChange(windowPercent, windowPercent);
	}

	/**
	 * Bottom clicks first go to the VIN connection view when it is present. The select, delete and
	 * back ids are handled only in commonly mode or car-menu mode.
	 */
	@Override
	public void rightBottomClickEvent(int id, View v) {
		super.rightBottomClickEvent(id, v);
		if (hasVinView) {
			(!GDApplication.isServiceMode && !AppUtils.isRemoteService() ? ConnectionManager.getInstance(mContext) : DiagnoseServiceManager.getInstance(mContext)).clickHandler.onBottomClick(id, v);
		}

		if (commonlyMode || isCarMenuEnabled) {
			// 底部按钮点击事件
			switch (id) {
				case 1:// 返回按钮
					// In car-menu mode, back only leaves select mode. It clears the map, deselects
					// every car on the current page, turns off adapter select mode and restores
					// the select label. Otherwise back closes the activity.
					if (isCarMenuEnabled) {
						selectedCars.clear();
						List<CarIcon> tabCars = getActiveItemMap().get(pageViews.keyAt(findTabIndex()));

						for (int i = 0; i < tabCars.size(); i++) {
							CarIcon carIcon = tabCars.get(i);
							carIcon.checked = false;
						}
						commonlyUsedAdapter.isSelectMode = false;
						commonlyUsedAdapter.notifyDataSetChanged();
						isCarMenuEnabled = false;
						setBottomMenuVisibility(false);
						resetBottomRightViewText(0, getString(com.renvenix.x431.diag.R.string.common_select));
						setBottomRightCheck(0, false);
					} else {
						selectedCars.clear();
						getActivity().finish();
					}
					break;
				case 2:// 删除按钮
					// The dialog is shown before either delete path starts. The car-menu path
					// dismisses it in onNext, and the other path ends by finishing the activity.
					loadingDialog.setMessage(getResources().getString(com.renvenix.x431.diag.R.string.custom_diaglog_message));
					loadingDialog.show();
					if (isCarMenuEnabled) {
						// The work runs off the main thread. Selected cars get history false; DEMO
						// and EOBD2 (compared upper-case) are updated by package-id column, and
						// the others through the DAO. Every entry in the map, selected or not,
						// then gets delete state 0 and goes into selectedList.
						Observable.create(new ObservableOnSubscribe<String>() {
							@Override
							public void subscribe(ObservableEmitter<String> e) {
								selectedList.clear();
								Set<String> keys = selectedCars.keySet();
								for (String key : keys) {
									CarIcon car = selectedCars.get(key);
									if (car.checked) {
										carDataManager.saveCommonlyUsed(car, car.serialNo, false);
										car.checked = false;
										if ("DEMO".equals(car.softPackageId.toUpperCase()) || "EOBD2".equals(car.softPackageId.toUpperCase())) {
											carDataManager.updateColumn(car.softPackageId, 2, false);
										} else {
											carDataManager.carIconDao.update(car);
										}
									}

									carDataManager.updateDeleteState(car, car.serialNo, Integer.valueOf(0));
									selectedList.add(car);
								}
								// A single emission carries no data. It only triggers the UI
								// update in onNext on the main thread.
								e.onNext("");
							}
						}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
								.subscribe(new Observer() {

									@Override
									public void onNext(Object o) {
										// Each car is updated with code 4. While the search box
										// has text, the last item with the same package id is also
										// removed from commonlyUsedAdapter.items. For example,
										// [A,B,A] loses index 2 and becomes [A,B].
										for (int i = 0; i < selectedList.size(); i++) {
											removeCarFromList(4, selectedList.get(i), null);
											if (!OutlineHelper.isEmpty(searchEditText)) {
												CarIcon first = selectedList.get(i);
												List<CarIcon> items = commonlyUsedAdapter.items;
												if (items != null) {
													// remove the last entry with the same package id
													for (int n = items.size() - 1; n >= 0; n--) {
														if (first.softPackageId.equals(items.get(n).softPackageId)) {
															items.remove(n);
															break;
														}
													}
												}
											}
										}
										// Clears the selection, disables delete, restores the
										// select label and leaves select mode, in that order.
										selectedCars.clear();
										commonlyUsedAdapter.notifyDataSetChanged();

										loadingDialog.dismiss();
										selectedList.clear();
										resetBottomRightEnable(2, false);
										setBottomRightCheck(0, false);
										resetBottomRightViewText(0, getString(com.renvenix.x431.diag.R.string.common_select));

										commonlyUsedAdapter.isSelectMode = false;
										commonlyUsedAdapter.notifyDataSetChanged();
										isCarMenuEnabled = false;
										setBottomMenuVisibility(false);

									}

									@Override
									public void onError(Throwable e) {
										e.printStackTrace();
									}

									@Override
									public void onComplete() {

									}

									@Override
									public void onSubscribe(Disposable d) {

									}
								});
					} else {
						// Outside car-menu mode, selected cars get history true and delete state 1
						// on a plain thread, then the list update and finish run on the main thread.
						final Activity hostActivity = getActivity();
						final List<CarIcon> deletedCars = new ArrayList<CarIcon>();
						new Thread(new Runnable() {
							public void run() {
								Set<String> keys = selectedCars.keySet();
								for (String key : keys) {
									CarIcon car = selectedCars.get(key);
									if (car.checked) {
										carDataManager.saveCommonlyUsed(car, car.serialNo, true);
										car.checked = false;
										if ("DEMO".equals(car.softPackageId.toUpperCase()) || "EOBD2".equals(car.softPackageId.toUpperCase())) {
											carDataManager.updateColumn(car.softPackageId, 2, true);
										} else {
											carDataManager.carIconDao.update(car);
										}

										carDataManager.updateDeleteState(car, car.serialNo, Integer.valueOf(1));
										deletedCars.add(car);
									}
								}
								handler.post(new Runnable() {
									public void run() {
										for (CarIcon car : deletedCars) {
											addCarToList(4, car);
										}
										selectedCars.clear();
										hostActivity.finish();
									}
								});
							}
						}).start();
					}
					break;
				case 0:// 选择按钮
					// carIcons2 is always the current page's list and carries the allSelected flag
					// on its first element. carIcons may be swapped for an adapter's items below.
					List<CarIcon> carIcons = getActiveItemMap().get(pageViews.keyAt(findTabIndex()));
					List<CarIcon> carIcons2 = getActiveItemMap().get(pageViews.keyAt(findTabIndex()));
					CarIconAdapter2 adapter = commonlyUsedAdapter;
					boolean useTabList = false;
					if (commonlyMode) {
						// In commonly mode the page key picks the adapter whose items are toggled,
						// and unlisted keys keep the page list. Otherwise adapter stays
						// commonlyUsedAdapter, so its items are used.
						switch (pageViews.keyAt(findTabIndex())) {
							case 2:
								adapter = page2Adapter;
								break;
							case 4:
								adapter = commonlyUsedAdapter;
								break;
							case 8:
								adapter = bodyAdapter;
								break;
							case 16:
								adapter = chassisHolder;
								break;
							case 32:
								adapter = diagAdapter;
								break;
							case 64:
								adapter = functionAdapter;
								break;
							case 128:
								adapter = chassisAdapter;
								break;
							case 1024:
								adapter = extraAdapter;
								break;
							case 65536:
								adapter = bmsAdapter;
								break;
							case 131072:
								adapter = heavydutyAdapter;
								break;
							default:
								// other pages keep the list of the current page
								useTabList = true;
								break;
						}
					}
					if (!useTabList) {
						carIcons = adapter.items;
					}

					boolean isSelectAll = false;
					// The current button text decides the action. If it reads the unselect label,
					// this click deselects all; otherwise it selects all and the label flips.
					String action = getBottomRightViewText(0);
					if (getString(com.renvenix.x431.diag.R.string.common_unselect).equals(action)) {
						resetBottomRightViewText(0, getString(com.renvenix.x431.diag.R.string.common_select));
						setBottomRightCheck(0, false);
						if (carIcons2.size() > 0) {
							carIcons2.get(0).allSelected = false;
						}
						isSelectAll = false;
					} else {
						resetBottomRightViewText(0, getString(com.renvenix.x431.diag.R.string.common_unselect));
						setBottomRightCheck(0, true);
						if (carIcons2.size() > 0) {
							carIcons2.get(0).allSelected = true;
						}
						isSelectAll = true;

					}
					// In car-menu mode excluded packages are skipped, so they never enter
					// selectedCars. Cars already in the target state are left alone, which keeps
					// the map free of repeated puts and removes.
					for (CarIcon car : carIcons) {
						if (isCarMenuEnabled) {
							// excluded packages are never selected here
							boolean isOnLine = SoftPackageUtil.isExcluded(car.softPackageId);
							if (isOnLine) {
								continue;
							}
						}
						if (isSelectAll) {
							if (!car.checked) {
								car.checked = true;
								selectedCars.put(car.softPackageId, car);
							}
						} else {
							if (car.checked) {
								selectedCars.remove(car.softPackageId);
								car.checked = false;
							}
						}
					}
					// Delete is enabled only while at least one car is selected. For example,
					// select-all on a page of three cars with one excluded leaves two entries, so
					// delete is enabled.
					if (selectedCars.size() == 0) {
						resetBottomRightEnable(2, false);
					} else {
						resetBottomRightEnable(2, true);
					}
					notifyTabAdapterChanged();
					break;
			}
		}
	}

	/**
	 * Returns 1 while a diagnosis is running, 0 once a matching car has been handled, and 2 with a
	 * not-found message when no car matches.
	 */
	@Override
	public SpeechResult speechGotoTraditionDiagnose(String param) {
		SpeechResult result = new SpeechResult();
		if (MainActivity.isDiagnoseMode) {
			SpeechFeedback.getInstance().speak(com.renvenix.x431.diag.R.string.exit_current_diagnose_frist);
			result.setResult(1);
			return result;
		}

		if (allCarAdapter != null && allCarAdapter.items != null) {

			for (int i = 0; i < allCarAdapter.items.size(); i++) {
				CarIcon car = allCarAdapter.items.get(i);
				if (car != null) {
					// The first available car whose localized name equals the phrase, or whose
					// name matches it ignoring case, wins.
					if (car.isEnabled() && (car.getLocalName(mContext).equals(param) || car.getName().equalsIgnoreCase(param))) {
						// The active serialNo preference is switched to the heavy-duty or car
						// serial to match the chosen car, and the heavy-duty area flag is set to
						// match.
						if (car.areaId.equalsIgnoreCase("HEAVYDUTY")) {
							heavydutySerialNo = PreferencesManager.getInstance(getActivity()).getString("heavydutySerialNo", "");
							PreferencesManager.getInstance(mContext).putBoolean("is_select_heavyduty_area", true);
							PreferencesManager.getInstance(getActivity()).putString("serialNo", heavydutySerialNo);
						} else {
							carSerialNo = PreferencesManager.getInstance(getActivity()).getString("carSerialNo", "");
							PreferencesManager.getInstance(mContext).putBoolean("is_select_heavyduty_area", false);
							PreferencesManager.getInstance(getActivity()).putString("serialNo", carSerialNo);
						}
						// Under CarIconActivity the package starts directly. Other hosts get a
						// bundle holding versions, names, package id, serial and area.
						if (getActivity() instanceof CarIconActivity) {

							AppUtils.startDiagnose(getActivity(), car.softPackageId);
						} else {
							Bundle mBundle = new Bundle();
							OutlineHelper.putCarArgs(mBundle, "versionlist", car.versionList, car, "carname");
							mBundle.putString("carname_zh", car.getLocalName(mContext));
							mBundle.putString("softpackageid", car.softPackageId);
							mBundle.putString("serialNum", car.serialNo);
							mBundle.putString("areaId", car.areaId);
							if (isDirectSelect) {
								// Direct-select hands the bundle to RemoteDiagnoseManager, starts
								// it and closes this screen.
								RemoteDiagnoseManager.getInstance().bundle = mBundle;
								RemoteDiagnoseManager.getInstance().start();
								getActivity().finish();
							} else if (isAltMode) {
								// Alt mode looks up library info by the car serial first, then by
								// the heavy-duty serial for heavy-duty cars. The library path is
								// set only when a record is found, and the action then goes to the
								// listener if one is registered.
								CarIcon libInfos = DiagnoseDatabase.getInstance(mContext).getCarIcon(carSerialNo, car.softPackageId);
								if (libInfos == null && car.areaId.equalsIgnoreCase("HEAVYDUTY")) {
									libInfos = DiagnoseDatabase.getInstance(mContext).getCarIcon(heavydutySerialNo, car.softPackageId);
								}
								if (libInfos != null) {
									RemoteService.libPath = AppConfig.parseLibPath(libInfos.getPath());
								}
								RemoteSessionManager manager = RemoteSessionManager.getInstance();
								manager.exit(mBundle);
								getActivity().finish();
							}
						}
						result.setResult(0);
						return result;
					}
				}
			}
		}
		// The phrase fills both placeholders of the not-found message.
		result.setContent(getString(com.renvenix.x431.diag.R.string.speech_not_find_diag_soft, param, param));
		result.setResult(2);
		return result;
	}

	/**
	 * Returns only the pages whose flag is present in runningMap, each keyed by the same number
	 * that was tested. Views and adapters live in fields and are created once. With isNeedRefresh
	 * false, existing items are kept and only column counts change. A null heavydutyTabLists
	 * becomes an empty map, so a refresh then hands null lists to setItems.
	 */
	public SparseArray<View> buildHeavydutyTabs(int runningMap, SparseArray<List<CarIcon>> heavydutyTabLists, int columnNum, boolean isNeedRefresh){

		LogUtil.debug("dev", "getHeavydutyTabLists enter.isRefreshData="+isNeedRefresh);
		
		// The fragment must be attached, because the inflater comes from its activity.
		LayoutInflater inflater = getActivity().getLayoutInflater();
		SparseArray<View> views = new SparseArray<>();
		if (adapterMap == null) {
			adapterMap = new SparseArray<>();
		}
		if (heavydutyTabLists == null) {
			heavydutyTabLists = new SparseArray<>();
		}
		// 所有车系
		if (CarIconLoader.hasFlag(runningMap, 262144)) {
			if (allCarAdapter == null){
				carTypeView = inflater.inflate(R.layout.item_diagnose_car_viewpage, null);
				carGrid= (GridView) carTypeView.findViewById(R.id.gridview);
				allCarAdapter = new CarIconAdapter2(mContext, this,AppUtils.isMatcoLayout()? R.layout.diagnose_caricon_item_matco:R.layout.diagnose_caricon_item_glide);
				carGrid.setAdapter(allCarAdapter);
				carGrid.setOnItemClickListener(itemClickListener);
				carGrid.setOnItemLongClickListener(itemClickListener);

				allButton = (IconButton) carTypeView.findViewById(R.id.btn_diagnose_car_all);
				allButton.setOnClickListener(clickListener);
				truckButton = (IconButton) carTypeView.findViewById(R.id.btn_diagnose_car_truck);
				truckButton.setOnClickListener(clickListener);
				passengerCarButton = (IconButton) carTypeView.findViewById(R.id.btn_diagnose_car_passengercar);
				passengerCarButton.setOnClickListener(clickListener);
				mechanicsButton = (IconButton) carTypeView.findViewById(R.id.btn_diagnose_car_mechanics);
				mechanicsButton.setOnClickListener(clickListener);

				// All four category buttons are cleared and then only allButton is activated, so the
				// all-cars category starts out selected.
				allButton.setActivated(false);
				truckButton.setActivated(false);
				passengerCarButton.setActivated(false);
				mechanicsButton.setActivated(false);

				allButton.setActivated(true);

			}
			allCarAdapter.updateItemLayout(columnNum, carGrid);
			carGrid.setNumColumns(columnNum);
			views.put(262144, carTypeView);
			if (isNeedRefresh) {
				allCarAdapter.setItems(heavydutyTabLists.get(262144));
			}
			// Runs on every call, whether or not new icons were set above.
			refreshCarList();
			// Registering under the page's key lets refreshSearchKeyByPosition find this adapter.
			adapterMap.put(262144, allCarAdapter);
		}

		if (CarIconLoader.hasFlag(runningMap, 524288))
		{
			if (materialUpdateAdapter == null)
			{
				materialUpdateView = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
				materialUpdateGridView = (GridView) materialUpdateView.findViewById(R.id.gridview);
				materialUpdateAdapter = new CarIconAdapter2(mContext, this,AppUtils.isMatcoLayout()?R.layout.diagnose_caricon_item_matco:R.layout.diagnose_caricon_item_glide);
				materialUpdateGridView.setAdapter(materialUpdateAdapter);
				materialUpdateGridView.setOnItemClickListener(itemClickListener);
				materialUpdateGridView.setOnItemLongClickListener(itemClickListener);

			}

			materialUpdateGridView.setNumColumns(columnNum);
			materialUpdateAdapter.updateItemLayout(columnNum, null);
			views.put(524288, materialUpdateView);
			if (isNeedRefresh)
			{
				materialUpdateAdapter.setItems(heavydutyTabLists.get(524288));
			}
			adapterMap.put(524288, materialUpdateAdapter);
		}

		if (CarIconLoader.hasFlag(runningMap, 1048576))
		{
			if (carAdapter == null)
			{
				passengerCarView = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
				passengerCarGridView = (GridView) passengerCarView.findViewById(R.id.gridview);
				carAdapter = new CarIconAdapter2(mContext, this,AppUtils.isMatcoLayout()? R.layout.diagnose_caricon_item_matco:R.layout.diagnose_caricon_item_glide);
				passengerCarGridView.setAdapter(carAdapter);
				passengerCarGridView.setOnItemClickListener(itemClickListener);
				passengerCarGridView.setOnItemLongClickListener(itemClickListener);
			}
			passengerCarGridView.setNumColumns(columnNum);
			carAdapter.updateItemLayout(columnNum, null);
			views.put(1048576, passengerCarView);
			if (isNeedRefresh)
			{
				carAdapter.setItems(heavydutyTabLists.get(1048576));
			}
			adapterMap.put(1048576, carAdapter);

		}
		if (CarIconLoader.hasFlag(runningMap, 2097152))
		{
			if (brandAdapter == null)
			{
				truckView = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
				truckGridView = (GridView) truckView.findViewById(R.id.gridview);
				brandAdapter = new CarIconAdapter2(mContext, this,AppUtils.isMatcoLayout()? R.layout.diagnose_caricon_item_matco:R.layout.diagnose_caricon_item_glide);
				truckGridView.setAdapter(brandAdapter);
				truckGridView.setOnItemClickListener(itemClickListener);
				truckGridView.setOnItemLongClickListener(itemClickListener);
			}
			brandAdapter.updateItemLayout(columnNum, null);
			truckGridView.setNumColumns(columnNum);

			views.put(2097152, truckView);
			if (isNeedRefresh)
			{
				brandAdapter.setItems(heavydutyTabLists.get(2097152));
			}

			adapterMap.put(2097152, brandAdapter);

		}

		if (CarIconLoader.hasFlag(runningMap, 4194304))
		{
			if (carChassisAdapter == null)
			{
				mechanicsView = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
				mechanicsGridView = (GridView) mechanicsView.findViewById(R.id.gridview);
				carChassisAdapter = new CarIconAdapter2(mContext, this,AppUtils.isMatcoLayout()? R.layout.diagnose_caricon_item_matco:R.layout.diagnose_caricon_item_glide);
				mechanicsGridView.setAdapter(carChassisAdapter);
				mechanicsGridView.setOnItemClickListener(itemClickListener);
				mechanicsGridView.setOnItemLongClickListener(itemClickListener);

			}
			carChassisAdapter.updateItemLayout(columnNum, null);
			mechanicsGridView.setNumColumns(columnNum);
			views.put(4194304, mechanicsView);
			if (isNeedRefresh)
			{
				carChassisAdapter.setItems(heavydutyTabLists.get(4194304));
			}

			adapterMap.put(4194304, carChassisAdapter);
		}
		return views;
	}

	/**
	 * When plate checking is on, opening waits for PlateCheckManager's callback, and a false result
	 * leaves the car unopened. Otherwise the car opens at once.
	 */
	public final void selectCarIcon(final CarIcon carIcon) {
		// 需要时先校验车牌列表状态，通过后再打开车型
		if(GDApplication.plateCheckEnabled) {
			PlateCheckManager.getInstance(mContext).checkPlate(new PlateCheckManager.PlateCallback() {
				@Override
				public void onPlateChecked(boolean isChecked) {
					if(isChecked) {
						openCarVersion(carIcon);
					}
				}
			});
		}else {
			openCarVersion(carIcon);
		}
	}

	public final void setupCarPage()
	{
		removeHiddenItems();

		if (!commonlyMode && !isCarMenuEnabled && !isDirectSelect)
		{
			// With no stored serial number, the shared icon lists are emptied before the pages are
			// built from them.
			if(OutlineHelper.isEmpty(PrefsHelper.getInstance(mContext).getString("serialNo")))
			{
				SparseArray<List<CarIcon>> carIconMap = MainActivity.carIconMap;
				if (carIconMap != null)
				{
					carIconMap.clear();
				}
			}

			//显示tab选项。
			pageViews = buildCarIconViews(getIndexArray(), getActiveItemMap(),true,false);

			// A keyword already in the box is applied to the current tab. Passing false matters
			// only when the box is empty.
			if (!OutlineHelper.isEmpty(searchEditText)){
				refreshSearchKeyByPosition(findTabIndex(), false);
			}

			// A new pager adapter is made each time over the freshly built pageViews.
			pagerAdapter = new CarIconPagerAdapter(pageViews, getActivity());
			viewPager.setAdapter(pagerAdapter);
		}
		int orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			tabStrip.setTabPaddingLeftRight(12);
			if(GDApplication.isTablet){
				tabStrip.setTabPaddingTop(10);
				tabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.sp_14));
			}else if(AppUtils.isCompactScreen(mContext)){
				tabStrip.setTabPaddingTop(5);
				tabStrip.setTextSize(16);
			}else{
				tabStrip.setTextSize(DimenUtils.getDimenValue(mContext, R.dimen.pager_sliding_tab_textsize_port));
			}
			if(AppUtils.isClassicStyle(mContext)){
				reportsButton.setTextSize(22f);
			}
		}
		else if (orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			// Landscape tablets whose tab strip has exactly six tabs get padding 5; every
			// other landscape case gets 25.
			tabStrip.setTabPaddingLeftRight(GDApplication.isTablet && tabStrip.getTabsContainer().getChildCount() == 6 ? 5:25);
			if(GDApplication.isTablet){
				tabStrip.setTabPaddingTop(10);
				tabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.sp_14));
			}else if(!GDApplication.isAdasMode){
				tabStrip.setTextSize(DimenUtils.getDimenValue(mContext, R.dimen.pager_sliding_tab_textsize_land));
			}
			if(AppUtils.isClassicStyle(mContext)){
				reportsButton.setTextSize(26f);
			}
		}

		// Binding the strip needs pagerAdapter, which exists only when this same mode test let it
		// be built above.
		if (!commonlyMode && !isCarMenuEnabled && !isDirectSelect){
			tabStrip.setViewPager(viewPager);
			pagerAdapter.notifyDataSetChanged();
		}
		if(AppUtils.isClassicStyle(mContext)){
			tabStrip.setIndicatorColorResource(R.color.classic_blue);
			tabStrip.setIndicatorHeight(8);
		}
		tabStrip.setOnPageChangeListener(pageSelectListener);
		setLetfMenuVisibility(View.VISIBLE);
		// Title 0 stays on tablets. On phones the argument keys are checked in a fixed order and
		// the first one present wins; for example, TRADITION_DIAG with commonlyMode set gives
		// add_status.
		int title = 0;
		if(!GDApplication.isTablet){
			if (isDirectSelect || isCarMenuEnabled)
			{
				title = R.string.please_select_remotediag_soft;
			}
			else
			{
				if (getArguments() != null && getArguments().getString("TRADITION_DIAG") != null)
				{
					title = commonlyMode ? R.string.add_status : (AppUtils.isDiagnosticTitle(mContext) ? R.string.home_item_name_diagnostic : R.string.personal_infomation_local_diagnose);
				}
				else if (getArguments() != null &&
						getArguments().getString("learn") != null)
				{
					title = R.string.real_vehicle_simulation_diagnosis_learning;
				}
				else if (getArguments() != null &&
						getArguments().getString("playback") != null)
				{
					title = R.string.diagnostic_operation_playback_learning;
					// Replaces the playback default only for diagType 0 or 3. Any other value
					// keeps diagnostic_operation_playback_learning.
					if(diagType==0){
						title = R.string.stduy_diag_emulate_tip;
					}else if(diagType==3){
						title = R.string.diagnostic_operation_dowith_learning;
					}

				}else if(getArguments() != null &&
						getArguments().getString("guard_theft") != null)
				{
					LogUtil.debug("dev", "CarIconFragmentForAll here.");
					title = R.string.guard_theft;

				}else if(getArguments() != null &&
						getArguments().getString("newEnergy") != null)
				{
					LogUtil.debug("dev", "CarIconFragmentForAll here.");
					title = R.string.new_energy_diagnose_title;

				}
				else
				{
					title = R.string.text_tradition_diagnose;
				}
			}
		}

		resetTitleLeftMenu(title);

		/////////////////////////////////////////////搜索处理///////////////////////////////
		if (null != searchEditText)
		{
			// Only the first change in a burst posts a search, one second later. Later changes
			// inside that second are picked up when the runnable reads the box.
			searchTextWatcher = new SearchTextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					if (!isSearching) {
						isSearching = true;
						searchHandler.postDelayed(searchRunnable, 1000L);
					}

				}
			};
			searchEditText.addTextChangedListener(searchTextWatcher);
			searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Hides the soft keyboard as soon as the box loses focus.
					if(!hasFocus){
						((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(),
								0);
					}
				}
			});
			searchEditText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showSearchKeyboard();
				}
			});
		}
	}

	/**
	 * 刷新搜索关键字
	 *
	 * @param position 标签页位置
	 * @param isNeedRefresh 是否需要刷新列表
	 */
	public final void refreshSearchKeyByPosition(int position, boolean isNeedRefresh) {
		// position is a pager position, turned into a page key through pageViews.keyAt, so
		// pageViews must already hold that position.
		LogUtil.debug("dev", "refreshSearchKeyByPosition enter.position="+position);
		if (searchEditText == null || getActiveItemMap() == null){
			return;
		}

		// Pages with any of these keys are never filtered by search.
		if (pageViews.keyAt(position) == 32768
				|| pageViews.keyAt(position) == 1
				|| pageViews.keyAt(position) == 33554432
				|| pageViews.keyAt(position) == 8192
				|| pageViews.keyAt(position) == 16777216
				|| pageViews.keyAt(position) == 16384){
			return;
		}
		
		int i = position;
		// i is used only as an adapterMap index, in the empty-box case. When the first page key is
		// 1 or 0, i is one less than position: position 3 gives index 2, and position 0 gives -1,
		// which returns early.
		if(pageViews.keyAt(0) == 1||pageViews.keyAt(0) == 0){
			i=position-1;
		}
		
		LogUtil.debug("dev", "refreshSearchKeyByPosition enter.i="+i);

		if(i<0){
			return;
		}

		//关键字过滤
		if (OutlineHelper.isEmpty(searchEditText))
		{
			if (isNeedRefresh)
			{
				adapterMap.valueAt(i).setItems(getActiveItemMap().get(adapterMap.keyAt(i)));
			}
		}else if(carViewPager != null && isFragmentReady
				&& pageViews.keyAt(position) == 1024
				&& !AppUtils.isEmpty(heavydutySerialNo)){
			int num = carViewPager.getCurrentItem();
			int size = pageViews.size();
			SparseArray<View> subPageViews;
			int count;
			if(pageViews.keyAt(0)==1){
				subPageViews = pageViews;
				 count = size-1;
			}else{
				subPageViews = pageViews;
				count = size;
			}

			int mark = subPageViews.indexOfKey(1024);
			// On the 1024 page with a serial number set, the whole car list is reloaded rather
			// than filtered by keyword.
			refreshCarList();

		}
		else if(bottomViewPager != null
				&& pageViews.keyAt(position) == 536870912){
			// With no sub-pages nothing is filtered. Otherwise the current sub-page's adapter is
			// filtered against its own full list.
			if(bmsPageViews == null || bmsPageViews.size() == 0){
				return;
			}
			adapterMap.get(bmsPageViews.keyAt(getCurrentBmsPosition())).filterItems(getActiveItemMap().get(bmsPageViews.keyAt(getCurrentBmsPosition())), searchEditText.getText().toString());
		}
		else{
			// On page 2, when both color bags and the new area are on, the key-128 list is
			// filtered instead of page 2's own list. Every other page filters its own list by the
			// box text.
			if(!GDApplication.isColorbagEnabled || !isNewArea || pageViews.keyAt(position) != 2){
				adapterMap.get(pageViews.keyAt(position)).filterItems(getActiveItemMap().get(pageViews.keyAt(position)), searchEditText.getText().toString());
			}else{
				LogUtil.debug("dev", "isNesEnergy here list="+getActiveItemMap().get(128));
				adapterMap.get(pageViews.keyAt(position)).filterItems(getActiveItemMap().get(128), searchEditText.getText().toString());
			}

		}

	}

	/**
	 * <BR>[功能描述]列表项点击事件处理
	 *
	 * @param adapterView 点击的对象
	 * @param itemIndex 列表项索引
	 * @param carIcon 图标项
	 */
	public static void onCarItemSelected(CarIconFragmentForAll fragment, Object adapterView, int itemIndex, CarIcon carIcon)
	{
		// When heavydutyReady, the icon's serial, package, language and the fragment's diagType go
		// into the arguments. The tip dialog comes first unless its preference was turned off, and
		// its confirm listener gets the same arguments. Otherwise the normal click handler runs.
		if(fragment.heavydutyReady){
			Bundle args = new Bundle();
			args.putString("serialNum", carIcon.serialNo);
			args.putString("softPackageId", carIcon.softPackageId);
			args.putString("software_language", carIcon.languagelist);
			args.putInt("dataType", fragment.diagType);
			// The preference defaults to true, so the tip shows until it is switched off.
			if (PrefsHelper.getInstance(fragment.getActivity()).getBoolean("is_show_tip_study_diag_replay",
					true)){
				BaseDialog tipWinDialog = new ReplayTipDialog(fragment, fragment.getActivity(), R.string.common_title_tips, R.string.stduy_diag_replay_tip, false, false, R.string.not_show_again);
				tipWinDialog.setStyle(0);
				tipWinDialog.setConfirmButton(R.string.btn_confirm, true, new ReplayConfirmListener(fragment, args));
				tipWinDialog.show();
			}else {
				fragment.replaceSelectFragment(args);
			}

		}else {
			fragment.onCarItemClick(adapterView, itemIndex);
		}
	}

	/**
	 * 将车型加入列表中
	 * @param iconType 车系类型
	 * @param car 车型信息对象
	 */
	public final void addCarToList(int iconType, CarIcon car)
	{
		// Nothing is added when the shared map or this category's list is missing.
		if (MainActivity.carIconMap == null || MainActivity.carIconMap.get(iconType) == null)
		{
			return;
		}
		if ("DEMO".equalsIgnoreCase(car.softPackageId))
		{
			// DEMO goes in at index 2, or at the end of a list of fewer than two entries.
			MainActivity.carIconMap.get(iconType).add(Math.min(2, MainActivity.carIconMap.get(iconType).size()), car);
		}
		else if ("ECUAID".equalsIgnoreCase(car.softPackageId))
		{
			// ECUAID goes right after DEMO when DEMO sits at index 2, and at index 2 otherwise. A
			// list of five with DEMO at 2 puts ECUAID at 3; a list of three with DEMO at 2
			// appends, which is also index 3; a list of two or fewer simply appends.
			if (MainActivity.carIconMap.get(iconType).size() <= 2)
			{
				MainActivity.carIconMap.get(iconType).add(car);
			}
			else
			{
				if ("DEMO".equalsIgnoreCase(MainActivity.carIconMap.get(iconType).get(2).softPackageId))
				{
					if (MainActivity.carIconMap.get(iconType).size() > 3)
					{
						MainActivity.carIconMap.get(iconType).add(3, car);
					}
					else
					{
						MainActivity.carIconMap.get(iconType).add(car);
					}
				}
				else
				{
					MainActivity.carIconMap.get(iconType).add(2, car);
				}
			}
		}
		else
		{
			// Every other package is appended at the end.
			MainActivity.carIconMap.get(iconType).add(car);
		}
	}

	/**
	 * 将车型从列表中移除
	 * @param iconType 车系类型
	 * @param car 车型信息对象
	 * @param showItems 需要一并移除的软件包ID
	 */
	public final void removeCarFromList(int iconType, CarIcon car, List<String> showItems)
	{
		if (MainActivity.carIconMap == null || MainActivity.carIconMap.get(iconType) == null)
		{
			return;
		}
		// Scans from the end, so a removal never shifts entries still to be checked. Removing the
		// car's own package ends the whole scan, so showItems entries are removed only if they are
		// met before it.
		for (int i = MainActivity.carIconMap.get(iconType).size()-1; i >= 0; i--)
		{
			if (car.softPackageId.equals(MainActivity.carIconMap.get(iconType).get(i).softPackageId))
			{
				MainActivity.carIconMap.get(iconType).remove(i);
				return;
			}
			if (showItems != null)
			{
				Iterator<String> iterator = showItems.iterator();
				while (iterator.hasNext())
				{
					if (iterator.next().equals(MainActivity.carIconMap.get(iconType).get(i).softPackageId))
					{
						MainActivity.carIconMap.get(iconType).remove(i);
						// Stops checking showItems, since index i no longer holds the entry that
						// was compared.
						break;
					}
				}
			}
		}
	}

    /**
     * Requires a non-null car. A car without software gets the not-available notice. Otherwise the
     * bundle is built once and shared by every route below, including the chain listener and the
     * dialog callbacks that use it later.
     */
    public void openCarVersion(final CarIcon car) {

        if (car.isDownload) {
            final Bundle bundle = new Bundle();
            OutlineHelper.putCarEntries(bundle, "versionlist", car.versionList, car, "carname");
            // The local name is used only when local names are enabled and the package is one of
            // the two listed IDs; every other car gets getCarName. Example: CHANGCHENGZY with
            // local names off still takes getCarName.
            bundle.putString(
                    "carname_zh",
                    (AppUtils.useLocalCarName(mContext) && ("CHANGCHENGZY".equals(car.softPackageId) || "CHANGCHENGNRJZY".equals(car.softPackageId))) ? car.chineseName
                            : car.getLocalName(mContext));
            bundle.putString("softpackageid", car.softPackageId);
            bundle.putString("serialNum", car.serialNo);
            bundle.putString("areaId", car.areaId);
            String temp = car.softPackageId;
            // Writes a global input type. onCarItemClick sets it back to "0" at the start of each
            // tap, so the value holds only for this selection.
            if ("EOBDEVI".equalsIgnoreCase(temp) && GDApplication.isEviEnabled()) {
                DiagnoseConstants.DIAG_INPUT_TYPE = "4";
                bundle.putString("model", "4");
            }
            // The chain confirmation applies only in direct-select or alternate mode, and skips
            // AUTOSEARCH, DEMO, EOBD and EOBD2, compared ignoring case.
            if (AppUtils.isChainEnabled(mContext) && !"AUTOSEARCH".equalsIgnoreCase(temp)
                    && !"DEMO".equalsIgnoreCase(temp) && !"EOBD".equalsIgnoreCase(temp)
                    && !"EOBD2".equalsIgnoreCase(temp) && (isDirectSelect || isAltMode)) {
                carVersionInfo = new PageNavigator(mContext);
                // Only a result of 0 continues; any other code leaves the user on this screen
                // without opening anything.
                carVersionInfo.resultListener = new ChainResultCallback() {
                    @Override
                    public void onResult(int i, String s) {
                        if (i == 0) {
                            if (isDirectSelect) {
                                replaceSelectFragment(bundle);
                            } else {
                                finishWithCarSelection(car, bundle);
                            }
                        }
                    }
                };
                carVersionInfo.showChainInfo(true, SessionHolder.getInstance().lookupRecord(car.serialNo, temp), car.serialNo, temp);
                // Records the serial, the package and a formatted start time in shared session
                // stores while the chain prompt is still open, before the user answers it.
                ReportType.instance.put("chain_serial_no", car.serialNo);
                SessionHolder.getInstance().softPackageId = temp;
                SessionHolder.getInstance().startTime = AppUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
            } else {
                if (isDirectSelect) {
                    // Direct select without the chain hands the bundle to the remote manager as
                    // its pending arguments, starts it and closes the host activity.
                    RemoteDiagnoseManager remoteDiagnoseManager = RemoteDiagnoseManager.getInstance();
                    remoteDiagnoseManager.bundle = bundle;
                    remoteDiagnoseManager.start();
                    getActivity().finish();
                } else {
                    if (isAltMode) {
                        finishWithCarSelection(car, bundle);
                    } else {
                        // Only a CarIconActivity host launches DiagnoseActivity directly; any
                        // other host swaps a SelectSoftVersionFragment into the container instead.
                        if (getActivity() instanceof CarIconActivity) {
                            // This package is passed under the write_vin extra rather than
                            // select_version, and the diag type is left as it is.
                            if ("HD_DFLZSYOLZY".equalsIgnoreCase(temp)) {
                                AppUtils.startActivity(getActivity(), DiagnoseActivity.class,
                                        new Intent().putExtra("write_vin", bundle));
                            } else {
                                // Also stores the bundle on the activity the flow tracks, so a
                                // diagnose screen that is already open can read the selection from
                                // its own intent.
                                Activity activity = DiagnoseFlow.getInstance().currentActivity;
                                if (activity != null) {
                                    activity.getIntent().putExtra("select_version", bundle);
                                }
                                switch (DiagnoseFlow.getInstance().diagnoseMode) {
                                    // Learn mode needs a login check first; if it fails, nothing
                                    // is launched and the left menu and search box stay as they
                                    // are.
                                    case "LEARN_DIAG":
                                         if (!DtcSearchHelper.ensureLoggedIn(mContext, 4)) {
                                                return;
                                            }

                                            // The tip shows while the preference is true, which is
                                            // its default. onDialogResult stores the negation of
                                            // the checkbox when which is 1, so ticking "not show
                                            // again" stores false and later taps go straight to
                                            // the else branch.
                                            if (PrefsHelper.getInstance(getActivity()).getBoolean("is_show_tip_study_diag", true)) {
                                                BaseDialog confirmDialog = new ConfirmDialog(getActivity(), com.renvenix.x431.diag.R.string.common_title_tips, com.renvenix.x431.diag.R.string.stduy_diag_tip, false, false) {
                                                    {
                                                        tipCheckBox.setText(com.renvenix.x431.diag.R.string.not_show_again);
                                                    }

                                                    @Override
                                                    public void onDialogResult(int which, boolean checked) {
                                                        if (which == 1) {
                                                            PrefsHelper.getInstance(CarIconFragmentForAll.this.getActivity()).putBoolean("is_show_tip_study_diag", !checked);
                                                        }
                                                    }
                                                };
                                                confirmDialog.setMode(0);
                                                confirmDialog.setPositiveButton(com.renvenix.x431.diag.R.string.btn_confirm, true, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // The launch happens only when the user confirms;
                                                        // closing the dialog any other way opens nothing.
                                                        setLetfMenuVisibility(View.VISIBLE);
                                                        searchEditText.setVisibility(View.GONE);
                                                        diagnoseStarted = true;
                                                        AppUtils.startActivity(getActivity(), DiagnoseActivity.class, new Intent().putExtra("select_version", bundle));

                                                    }
                                                });
                                                confirmDialog.show();

                                            } else {
                                                setLetfMenuVisibility(View.VISIBLE);
                                                searchEditText.setVisibility(View.GONE);
                                                diagnoseStarted = true;
                                                AppUtils.startActivity(getActivity(), DiagnoseActivity.class, new Intent().putExtra("select_version", bundle));
                                            }

                                        // Returning skips the menu and search updates at the end
                                        // of the method. Each learn path does them itself, and the
                                        // dialog path does them only after confirmation.
                                        return;
                                    // Any other diag type is overwritten with GUARD_THEFT or the
                                    // default before launching, so an earlier mode does not carry
                                    // over.
                                    default:
                                        if (guardTheft) {
                                            DiagnoseFlow.getInstance().diagnoseMode = "GUARD_THEFT";
                                        } else {
                                            DiagnoseFlow.getInstance().diagnoseMode = DiagnoseFlow.DIAG_DEFAULT;
                                        }
                                    {
                                        if (!guardTheft) {
                                            diagnoseStarted = true;
                                        }

                                        AppUtils.startActivity(getActivity(), DiagnoseActivity.class, new Intent().putExtra("select_version", bundle));
                                        break;
                                    }
                                }
                            }
                        } else {
                            Fragment selectSoftVersionFragment = new SelectSoftVersionFragment();
                            selectSoftVersionFragment.setArguments(bundle);
                            FragmentManager fm = getFragmentManager();
                            if(null != fm){
                                // commitAllowingStateLoss lets the swap go through even after the
                                // activity has saved its state, at the cost of the swap not being
                                // restored.
                                fm.beginTransaction().replace(com.renvenix.x431.diag.R.id.layout_fragment_contanier, selectSoftVersionFragment).commitAllowingStateLoss();
                            }
                        }
                        // Runs after every non-learn route in this branch: it shows the left menu
                        // and hides the search field.
                        setLetfMenuVisibility(View.VISIBLE);
                        searchEditText.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            AppUtils.showSoftNotAvailable(getActivity(), car.getLocalName(mContext), (CommonCallback) null);
        }
    }

    /**
     * Styles the tab strip and its tabs for the current orientation, then optionally rebuilds the
     * pager. Assumes tabStrip and viewPager are already set; isUiChange is only passed on to
     * buildHeavydutyTabViews.
     */
    public final void refreshTabsAndAdapter(boolean refeshAdapter, boolean isUiChange) {

        LinearLayout layout = tabStrip.getTabsContainer();

        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {

            // Paged layout only. The text size starts at 22, becomes the sp_14 pixel size on
            // tablets, and takes the port dimension when neither a theme nor a white background is
            // in use.
            if (AppUtils.isPagedLayout(mContext)) {
                int textSize = 22;
                if (GDApplication.isTabletMode) {
                    textSize = getResources().getDimensionPixelSize(R.dimen.sp_14);
                    viewPager.setBackground(getResources().getDrawable(AppUtils.getAttrResId(mContext, com.renvenix.x431.diag.R.attr.backgroud)));
                } else {
                    if (AppUtils.isThemeBackground(getActivity()) || GDApplication.useWhiteBackground) {
                        viewPager.setBackground(getResources().getDrawable(AppUtils.getAttrResId(mContext, com.renvenix.x431.diag.R.attr.backgroud)));
                        textSize = 22;
                    } else {
                        viewPager.setBackground(getResources().getDrawable(com.renvenix.x431.diag.R.drawable.home_page_main_bg_port));
                        textSize = NetworkUtils.getDimenSize(mContext, com.renvenix.x431.diag.R.dimen.pager_sliding_tab_textsize_port);
                    }
                }
                tabStrip.setTextSize(textSize);
            }
            tabStrip.setTabPaddingLeftRight(12);
            // Each tab's text view is restyled in turn; on tablets the strip is also switched to
            // equal-width tabs, once per tab.
            for (int n = 0; n < layout.getChildCount(); n++) {
                View tab = layout.getChildAt(n);
                TextView tv = (TextView) tab.findViewById(com.renvenix.x431.diag.R.id.tab_textview);

                if (GDApplication.isTabletMode) {
                    tv.setTextSize(getResources().getDimensionPixelSize(R.dimen.sp_14));
                    tv.setPadding(12, 10, 12, 10);
                    tabStrip.setSameWidth(true);
                } else {
                    tv.setTextSize(NetworkUtils.getDimenSize(mContext, com.renvenix.x431.diag.R.dimen.pager_sliding_tab_textsize_port));
                    tv.setPadding(12, 5, 12, 5);
                }

            }

            if (reportsButton != null) {

                reportsButton.setTextSize(22);
            }
            // Portrait hides the two divider sections that landscape shows.
            if (dividerLayout != null) {
                RelativeLayout divide2 = (RelativeLayout) dividerLayout.findViewById(com.renvenix.x431.diag.R.id.divide2);
                RelativeLayout divide3 = (RelativeLayout) dividerLayout.findViewById(com.renvenix.x431.diag.R.id.divide3);
                divide2.setVisibility(View.GONE);
                divide3.setVisibility(View.GONE);
            }

        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

            if (AppUtils.isPagedLayout(mContext)) {
                // Landscape starts at 26. A theme or white background keeps 26, and only the image
                // background switches to the land dimension. Unlike portrait, a white background
                // sets a plain color instead of the theme attribute drawable.
                int textSize = 26;
                if (GDApplication.isTabletMode) {
                    textSize = getResources().getDimensionPixelSize(R.dimen.sp_14);
                    viewPager.setBackground(getResources().getDrawable(AppUtils.getAttrResId(mContext, com.renvenix.x431.diag.R.attr.backgroud)));
                } else {
                    if (AppUtils.isThemeBackground(getActivity())) {
                        viewPager.setBackground(getResources().getDrawable(AppUtils.getAttrResId(mContext, com.renvenix.x431.diag.R.attr.backgroud)));
                    } else {
                        if (GDApplication.useWhiteBackground) {
                            viewPager.setBackgroundColor(getResources().getColor(com.artifex.mupdflib.R.color.white));
                        } else {
                            viewPager.setBackground(getResources().getDrawable(com.renvenix.x431.diag.R.drawable.home_page_main_bg_land));
                            textSize = NetworkUtils.getDimenSize(mContext, com.renvenix.x431.diag.R.dimen.pager_sliding_tab_textsize_land);
                        }
                    }
                }
                tabStrip.setTextSize(textSize);
            }
            // Side padding is 25, or 5 on a tablet whose strip has exactly six tabs.
            int padding = 25;
            if (GDApplication.isTabletMode) {
                if (tabStrip.getTabsContainer().getChildCount() == 6) {
                    padding = 5;
                }
            }
            tabStrip.setTabPaddingLeftRight(padding);

            for (int n = 0; n < layout.getChildCount(); n++) {
                View tab = layout.getChildAt(n);
                TextView tv = (TextView) tab.findViewById(com.renvenix.x431.diag.R.id.tab_textview);
                if (GDApplication.isTabletMode) {
                    tv.setTextSize(getResources().getDimensionPixelSize(R.dimen.sp_14));
                    // tab layout depends on the split-screen share of the window
                    switch (windowPercent) {
                        // Widths depend on window share and tab count. Example: at 50 percent with
                        // five tabs each tab is fixed at 185, with six at 155, and any other count
                        // gets padding and equal widths. Shares other than 100, 67, 50 and 33
                        // change nothing here.
                        case 100: {
                            tv.setPadding(25, 10, 25, 10);
                            tabStrip.setSameWidth(true);
                            break;
                        }
                        case 67: {
                            if (tabStrip.getTabsContainer().getChildCount() == 6) {
                                tabStrip.setFixedTabWidth(205);
                            } else {
                                tv.setPadding(25, 10, 25, 10);
                                tabStrip.setSameWidth(true);
                            }
                            break;
                        }
                        case 50: {
                            if (tabStrip.getTabsContainer().getChildCount() == 5) {
                                tabStrip.setFixedTabWidth(185);
                            } else {
                                if (tabStrip.getTabsContainer().getChildCount() == 6) {
                                    tabStrip.setFixedTabWidth(155);
                                } else {
                                    tv.setPadding(25, 10, 25, 10);
                                    tabStrip.setSameWidth(true);
                                }
                            }
                            break;
                        }
                        // At a third of the window the widths shrink further: 125 for five tabs,
                        // 105 for six and 159 for any other count.
                        case 33: {
                            if (tabStrip.getTabsContainer().getChildCount() == 5) {
                                tabStrip.setFixedTabWidth(125);
                            } else {
                                if (tabStrip.getTabsContainer().getChildCount() == 6) {
                                    tabStrip.setFixedTabWidth(105);
                                } else {
                                    tabStrip.setFixedTabWidth(159);
                                }
                            }

                            break;
                        }
                        default: {

                            break;
                        }
                    }

                } else {
                    // Phones leave their tab text untouched when keepTabTextStyle is set.
                    if (!GDApplication.keepTabTextStyle) {
                        tv.setTextSize(NetworkUtils.getDimenSize(mContext, com.renvenix.x431.diag.R.dimen.pager_sliding_tab_textsize_land));
                        tv.setPadding(25, 5, 25, 5);
                    }
                }
            }
            if (reportsButton != null) {

                reportsButton.setTextSize(26);
            }
            if (dividerLayout != null) {
                RelativeLayout divide2 = (RelativeLayout) dividerLayout.findViewById(com.renvenix.x431.diag.R.id.divide2);
                RelativeLayout divide3 = (RelativeLayout) dividerLayout.findViewById(com.renvenix.x431.diag.R.id.divide3);
                divide2.setVisibility(View.VISIBLE);
                divide3.setVisibility(View.VISIBLE);
            }
        }

        // The rebuild happens only when asked for and when pages already exist; the old pages are
        // cleared before new ones are built from the active item map.
        if (refeshAdapter) {
            int tabMode = getIndexArray();
            if (pageViews != null) {

                pageViews.clear();
                pageViews = null;

                boolean isShowType = AppUtils.isShowCarType(mContext);
                pageViews = buildCarIconViews(tabMode, getActiveItemMap(), isShowType, isUiChange);
                pagerAdapter = new CarIconPagerAdapter(pageViews, getActivity());

                viewPager.setAdapter(pagerAdapter);
                // The strip is bound to the new pager only at full window share; at other shares
                // it is not rebound here.
                if (getWindowPercent() == 100) {
                    tabStrip.setViewPager(viewPager);
                }

                tabStrip.setOnPageChangeListener(pageSelectListener);

                // Restores the tab chosen by findTabIndex on the new adapter, so the rebuild does
                // not jump back to the first page.
                int currentOrdinal = findTabIndex();
                viewPager.setCurrentItem(currentOrdinal);
                pagerAdapter.notifyDataSetChanged();
            }


        }

    }

    /**
     * A non-empty keyword filters only the page shown in viewPager, while an empty one restores
     * every tab's full list. active is passed only to filterCurrentPage.
     */
    public final void filterCarsByKey(String searchKey, boolean active) {
        //如果搜索的和之前的没区别，则不需要再重复搜索
        if (TextUtils.isEmpty(searchKey) || (TextUtils.isEmpty(searchKeyword) || !(searchKey.equals(searchKeyword)))) {
            searchKeyword = searchKey;
        } else {
            return;
        }
        LogUtils.log("devlog", OutlineHelper.concat("filterCurrentAreaCars enter.searchKey=", searchKey));
            SparseArray<List<CarIcon>> array = getActiveItemMap();
            // With no active item map the search box is cleared and nothing is filtered.
            if (array == null) {
                searchEditText.setText("");
                return;
            }
            if (adapterMap == null) {
                return;
            }

            if (!TextUtils.isEmpty(searchKey)) {
                refreshSearchKeyByPosition(viewPager.getCurrentItem(), active);
            } else {
                // Each controller gets the full list for its own key together with the empty
                // keyword, which undoes an earlier filter.
                for (int n = 0; n < adapterMap.size(); n++) {
                    int key = adapterMap.keyAt(n);


                    if (GDApplication.supportsNewArea && isNewArea && key == 2) {

                        LogUtils.log("devlog", "here serchkey is null.");
                        adapterMap.valueAt(n).filter(getActiveItemMap().get(128), searchKey);
                    } else {
                        adapterMap.valueAt(n).filter(getActiveItemMap().get(key), searchKey);

                        // The 262144 tab also calls refreshCarList2 after its list is reset.
                        if (key == 262144) {
                            refreshCarList2();
                        }

                    }
                }

                // The button state is computed from the list of the tab at findTabIndex and
                // applied on the UI thread.
                if (isCarMenuEnabled || commonlyMode) {
                    final List<CarIcon> list0 = getActiveItemMap().get(pageViews.keyAt(findTabIndex()));
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (4 == pageViews.keyAt(findTabIndex()) && isCarMenuEnabled) {
                                // enable only if the list holds a car other than the fixed entries
                                boolean t2D = false;
                                if (!(list0 == null || list0.isEmpty())) {
                                    // The loop bound comes from list0 but entries are read from
                                    // the map's key 4 list, which is the same list because the tab
                                    // key is 4 here. DEMO is matched after upper-casing; the other
                                    // three IDs must match exactly.
                                    for (int i = 0; i < list0.size(); i++) {
                                        if (!("DEMO".equals(getActiveItemMap().get(4).get(i).softPackageId.toUpperCase()) || "ECUAID".equals(getActiveItemMap().get(4).get(i).softPackageId) || "Commonly_used_add".equals(getActiveItemMap().get(4).get(i).softPackageId) || "Commonly_used_remove".equals(getActiveItemMap().get(4).get(i).softPackageId))) {
                                            t2D = true;
                                            break;
                                        }
                                    }
                                }
                                if (t2D) {
                                    resetBottomRightEnable(0, true);
                                } else {
                                    resetBottomRightEnable(0, false);
                                }
                                updateBottomButtons(CarIconFragmentForAll.this);
                            } else {
                                // Any other tab, or commonly mode without the car menu, enables
                                // the button whenever its list is non-empty.
                                if (list0 == null || list0.size() <= 0) {
                                    resetBottomRightEnable(0, false);
                                } else {
                                    resetBottomRightEnable(0, true);
                                }
                            }
                        }
                    });
                }

            }
        }

    /**
     * parent is either a CarListData or an AdapterView, depending on layout and mode; each branch
     * below looks the item up separately.
     */
    public final void onCarItemClick(Object parent, final int position) {

        // Inside DiagnoseActivity, any flow mode other than input is reset to the default and
        // reapplied before the new car is handled.
        if (getActivity() instanceof DiagnoseActivity) {
            if (!DiagnoseFlow.getInstance().isFlowMode(DiagnoseFlow.DIAG_INPUT)) {
                DiagnoseFlow.getInstance().diagnoseMode = DiagnoseFlow.DIAG_DEFAULT;
                DiagnoseFlow.getInstance().applyFlowMode();
            }
        }
        // Each tap starts from input type "0"; openCarVersion may set it to "4" for EOBDEVI.
        DiagnoseConstants.DIAG_INPUT_TYPE = "0";
        // For country CN, a CarInfoLoadTask for the tapped item runs on the shared executor, off
        // the UI thread, unless area arguments were handled or heavy-duty data is ready.
        if (LocaleUtils.getCountry().equalsIgnoreCase("CN")) {

            if (!areaArgHandled && !heavydutyReady) {
                CarIcon item = (CarIcon) (AppUtils.isPagedLayout(mContext) && !isDirectSelect && !isAltMode ? ((CarListData) parent).getItem(position)
                        : ((AdapterView<?>) parent).getItemAtPosition(position));
                if (item != null) {
                    TaskExecutor executor = TaskExecutor.getInstance();
                    CarInfoLoadTask carInfoLoadTask = new CarInfoLoadTask(getActivity().getApplicationContext(), item);
                    executor.executor.execute(carInfoLoadTask);
                }
            }
        }


        // trial use ends four weeks after its start time
        if (PrefsHelper.getInstance(mContext).getBoolean("tryFlag", false) && !ServerEnv.factoryMode) {
            // The period is 60L*60*24*7*4*1000 = 2,419,200,000 ms. The long literal keeps the
            // product from overflowing int, whose maximum is 2,147,483,647. A start time of 0
            // means no expiry. An expired trial returns without any message.
            if (PrefsHelper.getInstance(mContext).getLong("tryFlagStartTime", 0L) != 0
                    && (PrefsHelper.getInstance(mContext).getLong("tryFlagStartTime", 0L) + 60L * 60
                    * 24 * 7 * 4 * 1000 < System.currentTimeMillis())) {
                return;
            }
        }
        // Cleared before any route, so the new diagnosis does not inherit the previous path.
        DiagnoseConstants.DIAGNOSE_CURRENT_PATH = "";
        // Factory mode allows only the demo and eobd2 packages, and any other package shows the
        // factory_restrict toast. The bundle here carries no serial number or model.
        if (ServerEnv.factoryMode) {
            CarIcon car = (CarIcon) (AppUtils.isPagedLayout(mContext) && !isDirectSelect && !isAltMode ? ((CarListData) parent)
                    .getItem(position)
                    : ((AdapterView<?>) parent)
                    .getItemAtPosition(position));
            if (car.isDownload) {
                if (car.softPackageId
                        .equalsIgnoreCase("demo")
                        || car.softPackageId.equalsIgnoreCase("eobd2")) {

                    if (getFragmentManager() != null) {
                        Bundle bundle = new Bundle();
                        OutlineHelper.putCarEntries(bundle, "versionlist", car.versionList, car,
                                "carname");
                        bundle.putString("carname_zh",
                                car.getLocalName(mContext));
                        bundle.putString("softpackageid", car.softPackageId);
                        bundle.putString("areaId", car.areaId);
                        Fragment softVerionFragment = new SelectSoftVersionFragment();
                        softVerionFragment.setArguments(bundle);
                        // Uses plain commit, unlike openCarVersion, so calling this after the
                        // activity has saved its state would throw.
                        getFragmentManager().beginTransaction()
                                .replace(com.renvenix.x431.diag.R.id.layout_fragment_contanier,
                                        softVerionFragment).commit();
                        setLetfMenuVisibility(View.VISIBLE);
                        searchEditText.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtils
                            .show(getActivity(),
                                    getResources()
                                            .getString(
                                                    com.renvenix.x431.diag.R.string.factory_restrict));
                }
            } else {
                AppUtils.showSoftNotAvailable(getActivity(),
                        car.getLocalName(mContext), (CommonCallback) null);
            }

        } else {

            // Only this branch also checks that parent is a CarListData, so an AdapterView parent
            // falls back to getItemAtPosition even in paged layout.
            CarIcon car = (CarIcon) (AppUtils.isPagedLayout(mContext) && !isDirectSelect && !isAltMode && parent instanceof CarListData ? ((CarListData) parent)
                    .getItem(position)
                    : ((AdapterView<?>) parent)
                    .getItemAtPosition(position));
            openCarVersion(car);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The register form dialog sees every result, whatever its request code, whenever reports
        // are supported and a dialog exists; the switch below still runs afterwards.
        if (ReportJsonUtil.isSupported(mContext) && null != registerPresenter && null != registerPresenter.registerDialog) {
            ((RegisterFormActivity) registerPresenter.registerDialog).onActivityResult(requestCode, resultCode, data);
        }

        switch (requestCode) {
            case 16:
                if (resultCode == Activity.RESULT_OK) {
                    // The certificate scan returns its fields as the "strRet" string list; when
                    // fillData reports it could not fill the VehicleInfo, nothing is shown.
                    Bundle localBundle = data.getExtras();
                    if (localBundle != null) {
                        ArrayList<String> chineseCertInfo = localBundle.getStringArrayList("strRet");
                        LogUtil.debug("CertScan", "二维码扫描结果是：\n" + chineseCertInfo);
                        VehicleInfo customerInfo = new VehicleInfo();
                        boolean isGet = customerInfo.fillData(chineseCertInfo);
                        LogUtil.debug("CertScan", "客户完整信息为：" + customerInfo.toString(mContext));
                        if (!isGet) {
                            return;
                        }
                        Intent it1 = new Intent(getActivity(), JPCertificateDataShowActivity.class);
                        Bundle bundle = new Bundle();
                        // The filled VehicleInfo is passed as a Serializable under the key "data".
                        bundle.putSerializable("data", customerInfo);
                        it1.putExtras(bundle);
                        getActivity().startActivity(it1);
                    }
                }
                break;
            case 17:
                if (resultCode == Activity.RESULT_OK) {
                    // The scanner returns an array of HmsScan parcelables under "scanResult"; only
                    // a single code is acted on, several codes are just logged, and an empty array
                    // does nothing.
                    Parcelable[] obj = data.getParcelableArrayExtra("scanResult");
                    LogUtil.debug("VinScan", "obj.length:" + obj.length);
                    if (obj.length > 0) {
                        if (obj.length == 1) {
                            // The raw value is trimmed before validation, so surrounding
                            // whitespace does not make an otherwise valid VIN fail isValidVin.
                            String vinCode = ((HmsScan) obj[0]).getOriginalValue().trim();
                            LogUtil.debug("VinScan", "vin:" + vinCode);
                            if (obj[0] != null && !TextUtils.isEmpty(vinCode)) {
                                if (!TextUtils.isEmpty(vinCode)) {
                                    if (!VehicleRecordDao.isValidVin(vinCode)) {
                                        // A rejected scan is toasted with the scanned text on a
                                        // second line, so the user can see what was read.
                                        ToastUtils.showText(getActivity(), getString(R.string.vin_wrong_result) + "\n" + vinCode);
                                    } else {
                                        // A valid VIN is shown in an editable dialog, and
                                        // confirming uses the text as the user left it rather than
                                        // the raw scan.
                                        ErpInputDialog inputDialog = new ErpInputDialog(mContext, mContext.getString(R.string.title_recognize_vin), vinCode, R.layout.layout_dialog_inputvin) {
                                            @Override
                                            public void onConfirm(String inputContent) {
                                                // DiagnoseConstants.VIN_CODE is static, so the
                                                // confirmed VIN becomes visible to every other
                                                // reader of that constant before diagnosis opens.
                                                DiagnoseConstants.VIN_CODE = inputContent;
                                                // The helper is created on first use and shared with
                                                // the request-18 branch, so both VIN paths go
                                                // through the same instance.
                                                if (diagnoseTabHelper == null) {
                                                    diagnoseTabHelper = new DiagnoseTabHelper();
                                                }
                                                diagnoseTabHelper.openByVin(CarIconFragmentForAll.this.getActivity(), DiagnoseConstants.VIN_CODE, false);
                                            }

                                            @Override
                                            public void onCancel(String inputContent) {
                                            }
                                        };
                                        inputDialog.showDialog(false, true);
                                    }
                                } else {
                                    ToastUtils.showText(getActivity(), "扫描结果是空，无数据！");
                                }
                            }
                        } else {
                            LogUtil.debug("VinScan", "多二维码");
                        }
                    }
                }
                break;
            case 18:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    // Diagnose flow state is cleared before the bundle is read, so it is reset
                    // even when the result carries no extras.
                    DiagnoseFlow.getInstance().clearState();
                    if (bundle != null) {
                        DiagnoseConstants.VIN_CODE = bundle.getString("result");
                        // The VIN is saved to the "vin_list" history before diagnosis is opened by
                        // it.
                        AppUtils.saveVinHistory(mContext, DiagnoseConstants.VIN_CODE, "vin_list");
                        if (diagnoseTabHelper == null) {
                            diagnoseTabHelper = new DiagnoseTabHelper();
                        }
                        diagnoseTabHelper.openByVin(getActivity(), DiagnoseConstants.VIN_CODE, false);
                    }
                }
                break;
        }
    }

    public final void finishWithResult(Bundle data) {
        // The bundle is stored on the manager before listeners are notified, so they can read
        // carData when they handle the notification.
        RemoteDiagnoseManager.getInstance().bundle = data;
        RemoteDiagnoseManager.getInstance().notifyCarSelected();
        getActivity().finish();
    }

    public void onCarItemClick(CarListData list, int position, int pageIndex) {

        // Grid position 0 is the "all" tile, so the data index is one less; for example, position
        // 3 reads list item 2.
        int itemIndex = position - 1; // 减去all图标的数据位置

        if (position == 0) { // all
            // Picks the serial for the current tab and falls back to the combined serial when that
            // one is empty; for example, on tab 0 with an empty carSerialNo, "serialNo" becomes
            // the "carAndHeavydutySerialNo" value.
            String allSerialNo = PrefsHelper.getInstance(mContext).getValue("carAndHeavydutySerialNo"); // all串号
            String carSerial = PrefsHelper.getInstance(mContext).getValue("carSerialNo"); // 汽车串号
            String heavydutySerial = PrefsHelper.getInstance(mContext).getValue("heavydutySerialNo"); // 商用车串号
            if (findTabIndex() == 0) {
                PrefsHelper.getInstance(mContext).putString("serialNo", TextUtils.isEmpty(carSerial) ? allSerialNo : carSerial);
            } else {
                PrefsHelper.getInstance(mContext).putString("serialNo", TextUtils.isEmpty(heavydutySerial) ? allSerialNo : heavydutySerial);
            }

            // A blocked state stops silently. When the user is not logged in, checkLogin gets a
            // callback that carries pageIndex so diagnosis can resume after login, and only a
            // logged-in user starts diagnosis directly.
            if (AppUtils.isBlockedDevice(mContext)) {
                return;
            } else if (!AppUtils.isLoggedIn(mContext)) {
                DiagnoseFlow.getInstance().checkLogin(mContext, false, new DiagnoseFlowCallback(this, pageIndex));
                return;
            }
            startDiagnoseActivity(pageIndex);
        } else {
            if (GDApplication.hideUninstalledCars) {
                // An empty softPackageId marks an icon with no software installed; such a tap
                // never reaches selection.
                if ("".equals(((CarIcon) list.getItem(itemIndex)).softPackageId)) {
                    // Without a passenger-car serial the tap is ignored and no dialog is shown.
                    if (StringHelper.isEmpty(carSerialNo)) {
                        return;
                    }

                    if (!StringUtils.matchesPref(mContext, "apk_soft_name", "X431_PADVII_Throttle3_APP")) {
                        int tipsRes;
                        // The message depends on whether a heavy-duty serial is present; the
                        // clickable links are added only for the variant without one.
                        if (!StringHelper.isEmpty(heavydutySerialNo)) {
                            tipsRes = R.string.throttle_heavy_tips2;
                        } else {
                            tipsRes = R.string.throttle_heavy_tips;
                        }
                        BaseDialog mHintDialog = new MessageDialog(getActivity(),
                                R.string.common_title_tips, tipsRes, true, true);
                        String msg = getString(tipsRes);
                        SpannableStringBuilder builder1 = new SpannableStringBuilder(msg);
                        if (tipsRes == R.string.throttle_heavy_tips) {
                            // The two link phrases are located inside the full message with
                            // indexOf, and each span covers exactly that phrase; a phrase at index
                            // 10 with length 5 spans characters 10 to 15, end exclusive.
                            int index = msg.indexOf(getString(R.string.throttle_heavy_tips_distributors));
                            int index1 = msg.indexOf(getString(R.string.throttle_heavy_tips_product_info));
                            builder1.setSpan(new DistributorsSpan(this),
                                    index,
                                    index + getString(R.string.throttle_heavy_tips_distributors).length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            builder1.setSpan(new ProductInfoSpan(this),
                                    index1,
                                    index1 + getString(R.string.throttle_heavy_tips_product_info).length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        mHintDialog.messageView.setText(builder1);
                        // LinkMovementMethod is what lets the ClickableSpans on the message react
                        // to taps; without it the links render but do nothing.
                        mHintDialog.messageView.setMovementMethod(LinkMovementMethod.getInstance());
                        mHintDialog.setMessageStyle(2);
                        mHintDialog.setPositiveButton(R.string.btn_confirm, true, null);
                        mHintDialog.show();
                    } else {
                        // For the app named by the "apk_soft_name" preference, the tips offer
                        // update and store buttons instead of links.
                        BaseDialog mHintDialog = new MessageDialog(getActivity(),
                                R.string.common_title_tips, R.string.throttle_heavy_tips3, true, true);
                        mHintDialog.setPositiveButton(R.string.home_item_name_uptate, true, new UpdateClickListener(this));
                        mHintDialog.setNegativeButton(getString(R.string.store), true, new StoreClickListener(this));
                        mHintDialog.show();
                    }
                    return;
                }
            }

            // While a remote diagnosis is running, selecting a car only shows a wait message.
            if (MainActivity.isRemoteDiagnosing) {
                ToastUtils.showRes(getActivity(), R.string.remotediag_wait_for_other);
                return;
            }
            CarIcon item = (CarIcon) list.getItem(itemIndex);
            // The icon record is refreshed under the item's own serial before the active serial
            // preference is rewritten below.
            carDataManager.refreshCarIcon(item, item.serialNo, true);
            // The item's area decides which serial becomes "serialNo" and sets the heavy-duty
            // flag; a missing preference reads as an empty string.
            if (item.areaId.equalsIgnoreCase("HEAVYDUTY")) { // 选择了商用车
                heavydutySerialNo = PrefsHelper.getInstance(getActivity()).getString("heavydutySerialNo", "");
                PrefsHelper.getInstance(mContext).putBoolean("is_select_heavyduty_area", true);
                PrefsHelper.getInstance(getActivity()).putString("serialNo", heavydutySerialNo);
            } else {
                carSerialNo = PrefsHelper.getInstance(getActivity()).getString("carSerialNo", "");
                PrefsHelper.getInstance(mContext).putBoolean("is_select_heavyduty_area", false);
                PrefsHelper.getInstance(getActivity()).putString("serialNo", carSerialNo);
            }
            // Receives the zero-based data index, not the grid position.
            onCarItemSelected(this, list, itemIndex, list.getItem(itemIndex));
        }
    }

    /**
     * Returns true on every path; the result only reports that the long-press was taken, while any
     * deletion happens through the dialogs opened here.
     */
    public boolean onCarItemClick(CarListData list,
                                     int position) {
        if (AppUtils.isDeleteLocked(this.mContext)) {
            return true;
        }
        int itemIndex = position - 1;
        // The "all" tile has nothing to delete.
        if (position == 0) // all
            return true;

        CarIcon item = (CarIcon) list.getItem(itemIndex);
        // deletion is offered only while no view is cached under this key
        if (pageViews.get(8388608, null) == null) {
            if ("".equals(item.softPackageId)) { // 没有软件存在时没有删除项
                return true;
            }
            if (AppUtils.isMergedChild(item.softPackageId, item.softPath)) { // 儿子盖住的爹，提示删除儿子
                // The parent's name is resolved under the same serial and shown in a message only;
                // nothing is deleted in this branch.
                String rs = AppUtils.getMergedParentId(item.serialNo, item.softPath);
                CarIcon carIcon = carDataManager.findCarIcon(item.serialNo, rs);
                if (carIcon == null) {
                    return true;
                }
                String name = LocaleUtils.getLanguage().equalsIgnoreCase("zh") ? carIcon
                        .getLocalName(mContext) : carIcon
                        .getName();
                String content = String.format(
                        getString(R.string.delete_merge_child_tip),
                        name);
                new MessageDialog(mContext).showMessage(mContext.getResources()
                        .getString(R.string.dialog_title_default), content);
            } else {
                // With no hidden children the plain single-software delete dialog is used;
                // otherwise the dialog lists the children that will be removed with it.
                final List<String> rsArray = AppUtils.getMergedChildren(item.softPath, item.softPackageId);
                if (rsArray.isEmpty()) {
                    String name = LocaleUtils.getLanguage().equalsIgnoreCase("zh") ? item
                            .getLocalName(mContext) : item
                            .getName();
                    String content = String.format(
                            getString(R.string.dialog_content_delthissoftfile),
                            name);
                    ActionDialog deleteDialog = new SoftDeleteDialog(this, item);
                    deleteDialog
                            .showDialog(mContext, mContext.getResources().getString(R.string.dialog_title_default), content, true);

                    // The button mode is changed after showDialog, so it applies to a dialog that
                    // is already showing.
                    if (GDApplication.isLearnEnabled && DiagnoseFlow.getInstance().diagnoseMode.equals("LEARN_DIAG")) {
                        deleteDialog.setButtonMode(0);
                    }
                } else { // 爹里面隐藏了儿子，也提示一并删除
                    StringBuffer hideStr = new StringBuffer();
                    CarIcon carIcon = null;
                    String name = "";
                    // Builds the list of hidden children's names, joined by "、" and ending with
                    // "。", for example "A、B。" for two children; children with no icon record are
                    // skipped, and a trailing "、" left that way becomes "。".
                    for (int i = 0; i < rsArray.size(); i++) {
                        carIcon = carDataManager.findCarIcon(item.serialNo, rsArray.get(i));
                        if (carIcon == null) {
                            continue;
                        }
                        name = LocaleUtils.getLanguage().equalsIgnoreCase("zh") ? carIcon
                                .getLocalName(mContext) : carIcon
                                .getName();
                        // Because && binds tighter than ||, a child listed in NewEnergyCarList
                        // always gets the new-energy suffix, while an "EV_" id gets it only when
                        // the name does not already contain that text.
                        if (NewEnergyCarList.map.get(rsArray.get(i)) != null || rsArray.get(i).startsWith("EV_")
                                && !name.contains(mContext.getString(R.string.diagnose_new_energy_text))) {
                            name = StringUtils.appendRes(mContext, R.string.diagnose_new_energy_text, StringUtils.builder(name));
                        }
                        hideStr.append(name + (i == rsArray.size() - 1 ? "。" : "、"));
                    }
                    if (hideStr.length() > 0 && hideStr.charAt(hideStr.length() - 1) == '、') {
                        hideStr.setCharAt(hideStr.length() - 1, '。');
                    }
                    name = LocaleUtils.getLanguage().equalsIgnoreCase("zh") ? item
                            .getLocalName(mContext) : item
                            .getName();
                    // The first tip takes the parent name and is followed by the hidden list; the
                    // second tip uses the parent name twice. join then combines the two parts.
                    String hideNotice = String.format(
                            getString(R.string.delete_merge_parent_tip1), name);
                    String otherNotice = String.format(
                            getString(R.string.delete_merge_parent_tip2), name, name);
                    String content = StringUtils.join(StringUtils
                            .builder(hideNotice).append(hideStr.toString()).toString(), otherNotice);
                    // The merged dialog receives both the child ids and the parent, so it can act
                    // on all of them together.
                    ActionDialog deleteDialog = new MergedSoftDeleteDialog(this, rsArray, item);
                    deleteDialog.showDialog(mContext, mContext.getResources().getString(R.string.dialog_title_default), content, true);

                    if (GDApplication.isLearnEnabled && DiagnoseFlow.getInstance().diagnoseMode.equals("LEARN_DIAG")) {
                        deleteDialog.setButtonMode(0);
                    }
                }

            }
        }

        return true;
    }

    public final void finishWithCarSelection(CarIcon item, Bundle data) {
        if (isNormalSelect) {
            LogUtil.debug("CarSelect", "---选择车型后返回----");
            getActivity().setResult(Activity.RESULT_OK, new Intent().putExtras(data));
            getActivity().finish();
        } else {
            // The software is looked up under the passenger serial first, and under the heavy-duty
            // serial only for heavy-duty items that were not found.
            CarIcon car = DiagnoseDatabase.getInstance(mContext).getCarIcon(carSerialNo, item.softPackageId);
            if (car == null && item.areaId.equalsIgnoreCase("HEAVYDUTY")) {
                car = DiagnoseDatabase.getInstance(mContext).getCarIcon(heavydutySerialNo, item.softPackageId);
            }

            if (car != null) {
                // The library path is published only when the software record exists; otherwise
                // RemoteService.libPath keeps its previous value.
                RemoteService.libPath = AppConfig.parseLibPath(car.getPath());
            }
            RemoteSessionManager sessionManager = RemoteSessionManager.getInstance();
            // The selection bundle is stored on the session manager before its listener hears
            // that a vehicle was chosen, so the handler can read it.
            sessionManager.exit(data);
            // In remote mode the activity is left open after the hand-off; otherwise it closes.
            if (!RemoteDiagnoseManager.isRemoteMode) {
                getActivity().finish();
            }
        }


    }

    public final void registerSerialReceiver() {
        // One serialReceiver instance receives all five actions, so it has to tell them apart by
        // the intent's action.
        IntentFilter filter = new IntentFilter();
        filter.addAction("softs_updated");
        filter.addAction("login");
        filter.addAction("LoginActivityKeyBack");
        filter.addAction("login_change_serialno");
        filter.addAction("softs_added");
        mContext.registerReceiver(serialReceiver, filter);
    }

    public final void saveSearchKeyword() {
        EditText text = searchEditText;
        if (text != null)
            searchKeyword = text.getText().toString();
        // Both branches write the preference, so an empty keyword overwrites any stored one
        // instead of leaving it behind.
        if (!TextChecker.isEmpty(searchKeyword)) {
            PrefsHelper.getInstance(mContext).putString(getSearchKey(), searchKeyword);
        } else {

            PrefsHelper.getInstance(mContext).putString(getSearchKey(), "");
        }

    }

    /**
     * 价格更新
     *
     * @param priceMap
     */
    public void updatePriceMap(Map<String, ProductPrice> priceMap) {
        // A null map is ignored. Each CarIconAdapter2 receives the same map reference and redraws,
        // and adapters of other types are left unchanged.
        if (priceMap != null) {
            for (int i = 0; i < adapterMap.size(); i++) {
                if (adapterMap.valueAt(i) instanceof CarIconAdapter2) {
                    CarIconAdapter2 adapter = (CarIconAdapter2) adapterMap.valueAt(i);
                    adapter.priceMap = priceMap;
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Position 0 of the heavy-duty pager is the full list governed by the four filter buttons; any
     * other position is a flag-keyed tab refiltered from the active item map.
     */
    public final void refreshCarList() {
        if (allButton == null) {
            return;
        }
        if (getCurrentHeavydutyPosition() == 0) {
            List<CarIcon> lists;
            // Only the first activated button is honoured, checked in the order all, truck,
            // passenger car, machinery; if none is active, nothing is loaded.
            if (allButton.isActivated()) {
                // The all view queries by area while the other buttons query by class; the last
                // argument is the negation of AppUtils.isEnabled for the current activity.
                lists = carDataManager.getCarsByArea("CARS",
                        "HEAVYDUTY",
                        heavydutySerialNo,
                        !AppUtils.isEnabled(getActivity()));
                // an empty search box leaves the list as it is
                if (null != searchEditText) {
                    if (!OutlineHelper.isEmpty(searchEditText)) {
                        allCarAdapter.filterItems(lists, searchEditText.getText().toString());

                    }
                }
            } else if (truckButton.isActivated()) {
                lists = carDataManager.getCarsByClass("CLA_TRUCK",
                        "HEAVYDUTY",
                        heavydutySerialNo,
                        !AppUtils.isEnabled(getActivity()));
                if (null != searchEditText) {
                    if (!OutlineHelper.isEmpty(
                            searchEditText)) {
                        allCarAdapter.filterItems(lists, searchEditText.getText().toString());

                    }
                }
            } else if (passengerCarButton.isActivated()) {
                lists = carDataManager.getCarsByClass("CLA_PASSENGERCAR",
                        "HEAVYDUTY",
                        heavydutySerialNo,
                        !AppUtils.isEnabled(getActivity()));
                if (null != searchEditText) {
                    if (!OutlineHelper.isEmpty(
                            searchEditText)) {
                        allCarAdapter.filterItems(lists, searchEditText.getText().toString());

                    }
                }
            } else if (mechanicsButton.isActivated()) {
                lists = carDataManager.getCarsByClass("CLA_MECHANICS",
                        "HEAVYDUTY",
                        heavydutySerialNo,
                        !AppUtils.isEnabled(getActivity()));
                if (null != searchEditText) {
                    if (!OutlineHelper.isEmpty(
                            searchEditText)) {
                        allCarAdapter.filterItems(lists, searchEditText.getText().toString());

                    }
                }
            }
        } else {
            // Resolves the same key twice from carAreaViews.keyAt, once for the adapter and once
            // for its source list, so both always refer to the same tab.
            adapterMap.get(carAreaViews.keyAt(
                    getCurrentHeavydutyPosition()))
                    .filterItems(getActiveItemMap()
                                    .get(carAreaViews.keyAt(getCurrentHeavydutyPosition())),
                            searchEditText.getText().toString());
        }
    }

    /**
     * Makes the field focusable and focuses it first, so the soft keyboard has a focused view to
     * attach to; a field that already has focus is left as it is.
     */
    public void showSearchKeyboard() {
        if (!searchEditText.hasFocus()) {
            searchEditText.setFocusable(true);
            searchEditText.setFocusableInTouchMode(true);
            searchEditText.requestFocus();
        }
        // The zero flag asks for the keyboard with no extra show options.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchEditText, 0);

    }

    /**
     * Offers two choices that both open CaptureActivity with request code 16 and differ only in
     * the target_code_num extra, 5 or 3.
     */
    public final void showCarTypeDialog() {
        final MessageDialog dialog = new MessageDialog(mContext);
        dialog.setTitle(R.string.car_type);
        dialog.setContentView(R.layout.select_car_type);
        dialog.setCanceledOnTouchOutside(true);
        ((TextView) dialog.findViewById(R.id.normal_car)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                intent.putExtra("target_code_num", 5);
                // Started from the activity rather than the fragment, so the result for code 16 is
                // delivered to the activity's onActivityResult.
                getActivity().startActivityForResult(intent, 16);
                dialog.dismiss();
            }
        });
        ((TextView) dialog.findViewById(R.id.lite_car)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                intent.putExtra("target_code_num", 3);
                getActivity().startActivityForResult(intent, 16);
                dialog.dismiss();
            }
        });
        dialog.show();
        // Set after show() but still runs on every later dismissal, whether from a choice or from
        // a touch outside the dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                // When the first page key is 0, closing the dialog moves the pager to item 1.
                if (pageViews.keyAt(0) == 0) {
                    viewPager.setCurrentItem(1);
                }
            }
        });
    }

    /**
     * For example, if the current tab's key is 32, diagAdapter is redrawn; keys not listed here,
     * such as the heavy-duty flag keys, return without any refresh.
     */
    public final void notifyTabAdapterChanged() {
        BaseAdapter adapter;
        // the page key of the current tab selects the adapter to refresh
        switch (pageViews.keyAt(findTabIndex())) {
        case 2:
            adapter = page2Adapter;
            break;
        case 4:
            adapter = commonlyUsedAdapter;
            break;
        case 8:
            adapter = bodyAdapter;
            break;
        case 16:
            adapter = chassisHolder;
            break;
        case 32:
            adapter = diagAdapter;
            break;
        case 64:
            adapter = functionAdapter;
            break;
        case 128:
            adapter = chassisAdapter;
            break;
        case 1024:
            adapter = extraAdapter;
            break;
        case 4096:
            adapter = page4096Adapter;
            break;
        case 65536:
            adapter = bmsAdapter;
            break;
        case 131072:
            adapter = heavydutyAdapter;
            break;
        default:
            return;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns a new array holding only the pages whose flags are set in selectedTab, while the
     * pages and adapters themselves are built once and reused. Because SparseArray keeps keys in
     * ascending order, selectedTab = 67108864 | 268435456 gives the passenger car page at index 0
     * and the battery box page at index 1.
     */
    public SparseArray<View> buildHeavydutySubTabs(int selectedTab, SparseArray<List<CarIcon>> heavydutyTabCars, int columNum,
                                                    boolean isRefreshData) {
        LogUtils.log("devlog", "getHeavydutyTabLists enter.isRefreshData=" + isRefreshData);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        SparseArray<View> heavyTabViews = new SparseArray<View>();
        if(null == adapterMap) {
        	adapterMap = new SparseArray<ItemController>();
        }
        // A null map is swapped for an empty one, so the lookups below return null lists instead
        // of throwing.
        if(null == heavydutyTabCars) {
        	heavydutyTabCars = new SparseArray<List<CarIcon>>();
        }
        // selectedTab is a bit set: 67108864 passenger car, 134217728 commercial vehicle, 268435456 battery box
        if (CarIconLoader.hasFlag(selectedTab, 67108864)) {
            // The null adapter marks a page that has not been built, and its page, grid and
            // adapter are then created together.
            if (null == passengerCarAdapter) {
                passengerCarPage = inflater.inflate(R.layout.item_grid_diagnose_viewpage,
                        null);
                passengerCarGrid = (GridView) passengerCarPage
                        .findViewById(R.id.gridview);
                // The item layout is chosen once when the adapter is created: the matco layout
                // when AppUtils.isMatcoVersion is true, otherwise the glide layout.
                passengerCarAdapter = new CarIconAdapter2(mContext, this, commonlyMode,
                        AppUtils.isMatcoVersion() ? R.layout.diagnose_caricon_item_matco
                                : R.layout.diagnose_caricon_item_glide);
                passengerCarGrid
                        .setAdapter(passengerCarAdapter);
                passengerCarGrid.setOnItemClickListener(itemClickListener);
                passengerCarGrid.setOnItemLongClickListener(itemClickListener);
                // setupGridScroll is applied to each grid once, when the grid is created.
                setupGridScroll(passengerCarGrid);
            }
            // The column count is applied on every call, even to reused pages, so a layout change
            // takes effect without rebuilding the grid.
            passengerCarAdapter.updateItemLayout(columNum,null);
            passengerCarGrid.setNumColumns(columNum);
            heavyTabViews.put(67108864,
                    passengerCarPage);
            // Without a refresh, the adapter keeps whatever list and filter it last received.
            if (isRefreshData) {
                LogUtils.log("devlog",
                        "PASSENGER_CAR.list="
                                + heavydutyTabCars.get(67108864));
                // Data is filtered with the shared GDApplication.iconFilter, not with the
                // fragment's search field.
                passengerCarAdapter
                        .filterItems(heavydutyTabCars.get(67108864), GDApplication.iconFilter);
            }
            // Registered on every call, so refreshCarList can reach this tab by its flag key.
            adapterMap.put(67108864, passengerCarAdapter);
        }
        if (CarIconLoader.hasFlag(selectedTab, 134217728)) {
            // Follows the same create-once, resize and refresh steps as the passenger car page,
            // under key 134217728.
            if (null == commercialVehicleAdapter) {
                commercialVehiclePage = inflater.inflate(R.layout.item_grid_diagnose_viewpage,
                        null);
                commercialVehicleGrid = (GridView) commercialVehiclePage
                        .findViewById(R.id.gridview);
                commercialVehicleAdapter = new CarIconAdapter2(mContext, this, commonlyMode,
                        AppUtils.isMatcoVersion() ? R.layout.diagnose_caricon_item_matco
                                : R.layout.diagnose_caricon_item_glide);
                commercialVehicleGrid.setAdapter(commercialVehicleAdapter);
                commercialVehicleGrid
                        .setOnItemClickListener(itemClickListener);
                commercialVehicleGrid
                        .setOnItemLongClickListener(itemClickListener);
                setupGridScroll(commercialVehicleGrid);
            }
            commercialVehicleAdapter.updateItemLayout(columNum,null);
            commercialVehicleGrid.setNumColumns(columNum);
            heavyTabViews.put(134217728,
                    commercialVehiclePage);
            if (isRefreshData) {
                LogUtils.log("devlog",
                        "COMMERCIAL_VEHICLE.list="
                                + heavydutyTabCars.get(134217728));
                commercialVehicleAdapter.filterItems(heavydutyTabCars.get(134217728), GDApplication.iconFilter);
            }
            adapterMap.put(134217728, commercialVehicleAdapter);
        }
        if (CarIconLoader.hasFlag(selectedTab, 268435456)) {
            // Follows the same steps for the battery box page, under key 268435456.
            if (null == batteryBoxAdapter) {
                batteryBoxPage = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                batteryBoxGrid = (GridView) batteryBoxPage.findViewById(R.id.gridview);
                batteryBoxAdapter = new CarIconAdapter2(mContext, this, commonlyMode,
                        AppUtils.isMatcoVersion() ? R.layout.diagnose_caricon_item_matco
                                : R.layout.diagnose_caricon_item_glide);
                batteryBoxGrid.setAdapter(batteryBoxAdapter);
                batteryBoxGrid.setOnItemClickListener(itemClickListener);
                batteryBoxGrid.setOnItemLongClickListener(itemClickListener);
                setupGridScroll(batteryBoxGrid);
            }
            batteryBoxAdapter.updateItemLayout(columNum,null);
            batteryBoxGrid.setNumColumns(columNum);
            heavyTabViews.put(268435456,
                    batteryBoxPage);
            if (isRefreshData) {
                LogUtils.log("devlog",
                        "BATTERYBOX.list="
                                + heavydutyTabCars.get(268435456));
                batteryBoxAdapter
                        .filterItems(heavydutyTabCars.get(268435456), GDApplication.iconFilter);
            }
            adapterMap.put(268435456, batteryBoxAdapter);
        }
        return heavyTabViews;
    }

	/**
	 * Builds the page views for every page flag set in {@code type}, keyed by that flag.
	 */
	public SparseArray<View> buildCarIconViews(int type,
			SparseArray<List<CarIcon>> map, boolean refresh, boolean forceRebuild) {
		// Base column count: phones that are neither tablet nor card layout, with Chinese system
		// language, China region or a mini build, start at 5 columns; everything else starts at 6.
		// Orientation handling below may overwrite this.
		int columns;
		if (!AppUtils.isTabletDevice(mContext) && !AppUtils.isCardLayoutDevice(mContext)
				&& (LocaleUtils.getSystemLanguage().equalsIgnoreCase("zh") || AppUtils.isChinaRegion(mContext)
						|| GDApplication.isMiniVersion())) {
			columns = 5;
		} else {
			columns = 6;
		}
		// Two sizes come out of this block: columns for GridView pages and span for card
		// (RecyclerView) pages. span stays 6 when the orientation is neither portrait nor
		// landscape.
		int orientation = getResources().getConfiguration().orientation;
		int span = 6;
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Portrait drops the base value and reads the count from a dimension resource; the
			// float is truncated by the int cast.
			columns = (int) mContext.getResources().getDimension(R.dimen.caricon_count);
			String country = LocaleUtils.getCountry(mContext).toLowerCase();
			// Chinese language with an HK or TW country gives 3 columns on small-screen builds and
			// 4 otherwise. The pad/partner/OTA check below runs afterwards and wins with 3.
			if (LocaleUtils.getLanguage(mContext).equals("zh")
					&& (country.equals("hk") || country.equals("tw"))) {
				if (GDApplication.isSmallScreenVersion()) {
					columns = 3;
				} else {
					columns = 4;
				}
			}
			if (AppUtils.isNewPad(mContext) || GDApplication.isPadVersion() || GDApplication.isPartnerVersion()
					|| GDApplication.isOtaVersion()) {
				columns = 3;
			}
			// Throttle builds take span from the stored icon-size preference minus 2, so the
			// default of 6 gives 4, the same as the fixed value for other builds.
			if (GDApplication.isThrottleVersion()) {
				span = PrefsHelper.getInstance(mContext).getInt("matco_icon_size", 6) - 2;
			} else {
				span = 4;
			}
			// Multi-window shrinking needs API 24, where isInMultiWindowMode exists. It also needs
			// either a parent activity in multi-window, or split mode in the main activity while
			// not hosted by CarIconActivity, and a window share other than 100. Only 50, 67 and 33
			// change anything.
			if (Build.VERSION.SDK_INT >= 24
					&& ((getActivity().getParent() != null && getActivity().getParent().isInMultiWindowMode())
							|| (!(getActivity() instanceof CarIconActivity) && MainActivity.isSplitMode))
					&& getWindowPercent() != 100) {
				// Half window: span becomes 3 (or preference minus 1 on throttle) and one column
				// is removed, e.g. 4 columns become 3.
				if (getWindowPercent() == 50) {
					if (GDApplication.isThrottleVersion()) {
						span = PrefsHelper.getInstance(mContext).getInt("matco_icon_size", 6) - 1;
					} else {
						span = 3;
					}
					columns--;
				} else if (getWindowPercent() == 67) {
					// Two-thirds window: span drops by one from its portrait value, e.g. 4 to 3;
					// the guided flow pins columns at 4 whatever was computed before.
					span--;
					if (inGuidedFlow) {
						columns = 4;
					}
				} else if (getWindowPercent() == 33) {
					// One-third window: two columns are removed, e.g. 5 to 3. Span becomes 2,
					// while throttle builds reuse preference minus 2 unchanged.
					if (GDApplication.isThrottleVersion()) {
						span = PrefsHelper.getInstance(mContext).getInt("matco_icon_size", 6) - 2;
					} else {
						span = 2;
					}
					columns -= 2;
				}
			}
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Landscape: throttle builds use the raw icon-size preference as span (default 6).
			// Other devices get 6 columns and span 6 when they qualify, or 5 columns with span
			// left at 6.
			if (GDApplication.isThrottleVersion()) {
				span = PrefsHelper.getInstance(mContext).getInt("matco_icon_size", 6);
			} else if (!isPadFlag && !GDApplication.isPartnerVersion()
					&& (AppUtils.isRedBrand(mContext) || AppUtils.isTabletDevice(mContext)
							|| AppUtils.isCardLayoutDevice(mContext)
							|| (!LocaleUtils.getSystemLanguage().equalsIgnoreCase("zh")
									&& !AppUtils.isChinaRegion(mContext) && !GDApplication.isMiniVersion()))) {
				columns = 6;
				span = 6;
			} else {
				columns = 5;
			}
		}
		// Landscape counterpart of the portrait shrink, run only when split screen is supported.
		// For example, 6 columns and span 6 at 50% become 4 columns and span 3 (3 columns in the
		// guided flow). At 33% they become 3 columns and span 3 (2 guided); at 67%, 5 and 5 (4
		// guided).
		if (AppUtils.isSplitScreenSupported() && orientation != Configuration.ORIENTATION_PORTRAIT
				&& Build.VERSION.SDK_INT >= 24
				&& ((getActivity().getParent() != null && getActivity().getParent().isInMultiWindowMode())
						|| (!(getActivity() instanceof CarIconActivity) && MainActivity.isSplitMode))
				&& getWindowPercent() != 100) {
			if (getWindowPercent() == 50) {
				span -= 3;
				columns -= 2;
				if (inGuidedFlow) {
					columns = 3;
				}
			} else if (getWindowPercent() == 67) {
				span--;
				columns--;
				if (inGuidedFlow) {
					columns = 4;
				}
			} else if (getWindowPercent() == 33) {
				span -= 3;
				columns -= 3;
				if (inGuidedFlow) {
					columns = 2;
				}
			}
		}
		LayoutInflater inflater = getActivity().getLayoutInflater();
		SparseArray<View> sparseArray = new SparseArray<View>();
		// The old map is emptied before the field is replaced, so any holder of the old reference
		// also sees it empty; after this, only pages built in this call are registered.
		if (adapterMap != null) {
			adapterMap.clear();
		}
		// A null map is treated as empty, so every map.get below returns null and the pages
		// receive null lists.
		if (map == null) {
			map = new SparseArray<List<CarIcon>>();
		}
		adapterMap = new SparseArray<ItemController>();

		// VIN-scan page under key 1: omitted in direct-select or alt mode and when the launcher
		// mode hides VIN scan. Non-pad devices get a blank View; pads and the X23 variant inflate
		// the scan layout.
		if (CarIconLoader.hasFlag(type, 1) && !isDirectSelect && !isAltMode
				&& !DiagnoseFlow.getInstance().isEnabled(DiagnoseFlow.HIDE_VIN_SCAN)) {
			if (!AppUtils.isPadDevice(mContext) && !GDApplication.isPadX23()) {
				vinScanPageView = new View(getActivity());
			} else {
				vinScanPageView = inflater.inflate(GDApplication.isPadX23() ? R.layout.vinscan_viewpage_padx23
						: R.layout.vinscan_viewpage, null);
				categoryLayout = (RelativeLayout) vinScanPageView.findViewById(R.id.img_vinscan_obd);
				rightPanelLayout = (RelativeLayout) vinScanPageView.findViewById(R.id.img_vinscan_input);
				centerPanelLayout = (RelativeLayout) vinScanPageView.findViewById(R.id.scan_qrcodes);
				// Runs onMultiWindowChange with the current share as both old and new value, so
				// the freshly inflated panels see the multi-window state that is already active.
				if (isMultiWindow) {
					onMultiWindowChange(windowPercent, windowPercent);
				}
				categoryLayout.setOnClickListener(clickListener);
				rightPanelLayout.setOnClickListener(clickListener);
				// The centre panel is shown and made clickable by either check; selectedIndex
				// records which one applied last.
				if (AppUtils.hasQrScanner()) {
					selectedIndex = 2;
					centerPanelLayout.setVisibility(View.VISIBLE);
					centerPanelLayout.setOnClickListener(clickListener);
				}
				if (AppUtils.isCameraAvailable(mContext) && AppUtils.hasVinFeature(mContext)) {
					selectedIndex = 1;
					centerPanelLayout.setVisibility(View.VISIBLE);
					centerPanelLayout.setOnClickListener(clickListener);
				}
				if (GDApplication.isZeroTheme()) {
					categoryLayout.setBackgroundResource(
							AppUtils.getThemeDrawable(mContext, R.attr.throttle_caricon_bg_new_zero));
					rightPanelLayout.setBackgroundResource(
							AppUtils.getThemeDrawable(mContext, R.attr.throttle_caricon_bg_new_zero));
				}
				// Card-layout devices pick a background by screen size and theme, and anchor both
				// labels centred at the bottom. The pad-layout block below repeats the label
				// placement and, when both apply, its background is set last and wins.
				if (AppUtils.isCardLayoutDevice(mContext)) {
					Resources resources = getResources();
					int backgroundId;
					if (!AppUtils.isLargeScreen(getActivity()) && !GDApplication.isZeroTheme()) {
						backgroundId = R.drawable.home_page_main_bg_land;
					} else {
						backgroundId = AppUtils.getThemeDrawable(mContext, R.attr.backgroud);
					}
					vinScanPageView.setBackground(resources.getDrawable(backgroundId));
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					lp.addRule(RelativeLayout.CENTER_IN_PARENT);
					lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					vinScanPageView.findViewById(R.id.tv_camera_scan).setLayoutParams(lp);
					RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
					lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					vinScanPageView.findViewById(R.id.tv_enter_vin).setLayoutParams(lp1);
				}
				if (AppUtils.isPadLayout(mContext)) {
					vinScanPageView.setBackgroundResource(AppUtils.getThemeAttr(mContext, R.attr.mainLogosBackground));
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					lp.addRule(RelativeLayout.CENTER_IN_PARENT);
					lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					vinScanPageView.findViewById(R.id.tv_camera_scan).setLayoutParams(lp);
					RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
					lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					vinScanPageView.findViewById(R.id.tv_enter_vin).setLayoutParams(lp1);
				}
				// Sizes the visible entry panels to fill the screen with equal gaps. Example:
				// landscape width 1920 px, 50 dp = 100 px, 3 visible panels gives width (1920 -
				// 4*100)/3 = 506 and height 150*506.67/180 = 422. Each panel gets a leading
				// margin; the trailing margin goes only to the child at the last index. With no
				// visible child, nothing is resized.
				if (AppUtils.hasQrScanner()) {
					// Spread the visible entry buttons evenly over the screen
					LinearLayout parent = (LinearLayout) rightPanelLayout.getParent();
					int childCount = parent.getChildCount();
					int visibleChildCount = 0;
					for (int i = 0; i < childCount; i++) {
						if (parent.getChildAt(i).getVisibility() == View.VISIBLE) {
							visibleChildCount++;
						}
					}
					int width = orientation == Configuration.ORIENTATION_LANDSCAPE ? NetworkUtils.getScreenWidth(mContext)
							: NetworkUtils.getScreenHeight(mContext);
					float space = NetworkUtils.dpToPx(50.0F, mContext);
					float cameraWidth = (width - (visibleChildCount + 1) * space) / visibleChildCount;
					float qrcodeHeight = 150.0F * cameraWidth / 180.0F;
					for (int i = 0; i < childCount; i++) {
						if (parent.getChildAt(i).getVisibility() == View.VISIBLE) {
							LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) parent.getChildAt(i)
									.getLayoutParams();
							lp.width = (int) cameraWidth;
							lp.height = (int) qrcodeHeight;
							if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
								lp.leftMargin = (int) space;
								if (i == childCount - 1) {
									lp.rightMargin = (int) space;
								}
							} else {
								lp.topMargin = (int) space;
								if (i == childCount - 1) {
									lp.bottomMargin = (int) space;
								}
							}
							parent.getChildAt(i).setLayoutParams(lp);
						}
					}
				}
			}
			sparseArray.put(1, vinScanPageView);
		} else if (!CarIconLoader.hasFlag(type, 1) && AppUtils.hasQrScanner() && !guardTheft && !commonlyMode) {
			vinScanPageView = new View(getActivity());
			sparseArray.put(0, vinScanPageView);
		}
		// Page 8192 holds one fixed OBD-check icon. The grid, adapter and click listener are
		// created once; later calls only reapply columns and items, so only the callback built on
		// the first call is attached to the grid.
		if (CarIconLoader.hasFlag(type, 8192) && !inGuidedFlow) {
			AustriaEobdPurchase diagnoseCallback = new AustriaEobdPurchase(mContext, currentKeyword, this);
			if (eobdAdapter == null) {
				eobdPageView = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
				eobdGridView = (GridView) eobdPageView.findViewById(R.id.gridview);
				eobdAdapter = new CarIconAdapter2(mContext, this,
						isPadFlag ? R.layout.diagnose_caricon_item_customized
								: (AppUtils.useBrandedItemLayout() ? R.layout.diagnose_caricon_item_matco
										: R.layout.diagnose_caricon_item_glide));
				eobdGridView.setAdapter(eobdAdapter);
				eobdGridView.setOnItemClickListener(new GridItemClickListener(this, diagnoseCallback));
			}
			eobdGridView.setNumColumns(columns);
			eobdAdapter.updateItemLayout(columns, null);
			List<CarIcon> list = new ArrayList<CarIcon>();
			// Every name and URL field of the synthetic icon carries the same localized label; its
			// serial is the fixed "EOBDEVI" code.
			CarIcon carIcon = new CarIcon();
			carIcon.setSerialNo("EOBDEVI");
			carIcon.setName(mContext.getString(R.string.obd_check));
			carIcon.setLocalName(mContext.getString(R.string.obd_check));
			carIcon.setIconUrl(mContext.getString(R.string.obd_check));
			carIcon.setShortName(mContext.getString(R.string.obd_check));
			carIcon.setEnabled(Boolean.valueOf(true));
			list.add(carIcon);
			eobdAdapter.updateItems(list, GDApplication.iconTypeface);
			sparseArray.put(8192, eobdPageView);
		}

		// Page 16384 is the Austria OBD entry, built like page 8192 but with purchase-aware click
		// handlers that are attached only when the adapter is first created.
		if (CarIconLoader.hasFlag(type, 16384) && !inGuidedFlow) {
			austriaEobdPurchaseHolder = new AustriaEobdPurchase(mContext, currentKeyword, this);
			if (austriaAdapter == null) {
				austriaGridViewPage = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
				austriaGridView = (GridView) austriaGridViewPage.findViewById(R.id.gridview);
				austriaAdapter = new CarIconAdapter2(mContext, this,
						isPadFlag ? R.layout.diagnose_caricon_item_customized
								: (AppUtils.useBrandedItemLayout() ? R.layout.diagnose_caricon_item_matco
										: R.layout.diagnose_caricon_item_glide));
				// The OBD button handler. When both stored serials exist and differ, SerialNoQuery
				// resolves a single serial. Otherwise the stored "serialNo" is used. Either way,
				// the description activity opens after the prefix checks pass.
				CarIconAdapter2.ItemClickListener obdClickListener = new CarIconAdapter2.ItemClickListener() {

					@Override
					public void onObdClick() {
						String carSerial = PrefsHelper.getInstance(mContext).getString("carSerialNo");
						String heavydutySerial = PrefsHelper.getInstance(mContext).getString("heavydutySerialNo");
						if (!StringHelper.isEmpty(carSerial) && !StringHelper.isEmpty(heavydutySerial)
								&& !carSerial.equals(heavydutySerial)) {
							new SerialNoQuery(mContext, carSerial, heavydutySerial, true) {
								@Override
								public void onSerialQueried(String serialNo) {
									// && binds before ||, so a serial is rejected when it is in a
									// new region and lacks the "98649" prefix, or when it starts
									// with "98524" or "98454" in any region. Rejection only shows
									// a toast.
									if (AppUtils.isNewRegion(serialNo, context) && !serialNo.startsWith("98649")
											|| serialNo.startsWith("98524") || serialNo.startsWith("98454")) {
										Toast.makeText(context, R.string.not_support_not_hd3, Toast.LENGTH_SHORT)
												.show();
										return;
									}
									// An accepted serial is saved as "serialNo" and copied into
									// both currentKeyword and the purchase holder before the
									// activity starts, so they agree.
									PrefsHelper.getInstance(CarIconFragmentForAll.this.getActivity())
											.putString("serialNo", serialNo);
									CarIconFragmentForAll.this.currentKeyword = serialNo;
									austriaEobdPurchaseHolder.serialNo = serialNo;
									setBackgrounded(true);
									context.startActivity(new Intent(context,
											AustriaEobdSoftwareDescriptionActivity.class));
								}
							}.execute(true);
						} else {
							// This branch checks the prefix on the keyword held before the stored
							// serial is loaded into it. A keyword of "98524…" therefore stops here
							// with a toast.
							if (currentKeyword.startsWith("98524") || currentKeyword.startsWith("98454")) {
								Toast.makeText(mContext, R.string.not_support_not_hd3, Toast.LENGTH_SHORT).show();
								return;
							}
							currentKeyword = PrefsHelper.getInstance(mContext).getString("serialNo");
							setBackgrounded(true);
							mContext.startActivity(new Intent(mContext, AustriaEobdSoftwareDescriptionActivity.class));
						}
					}

				};
				austriaAdapter.setItemClickListener(obdClickListener);
				austriaGridView.setAdapter(austriaAdapter);
				// Grid tap handler. With no stored serial at all, it only broadcasts
				// "broadcast_no_connector". With two different serials, it resolves one through
				// SerialNoQuery. Otherwise (one serial, or both equal) it uses the stored
				// "serialNo". The resolved serial goes to openOrDownload instead of an activity.
				austriaGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
						String carSerial = PrefsHelper.getInstance(mContext).getString("carSerialNo");
						String heavydutySerial = PrefsHelper.getInstance(mContext).getString("heavydutySerialNo");
						if (StringHelper.isEmpty(carSerial) && StringHelper.isEmpty(heavydutySerial)) {
							Intent intent = new Intent("broadcast_no_connector");
							mContext.sendBroadcast(intent);
						} else if (!StringHelper.isEmpty(carSerial) && !StringHelper.isEmpty(heavydutySerial)
								&& !carSerial.equals(heavydutySerial)) {
							new SerialNoQuery(mContext, carSerial, heavydutySerial, true) {
								@Override
								public void onSerialQueried(String serialNo) {
									if (AppUtils.isNewRegion(serialNo, context) && !serialNo.startsWith("98649")
											|| serialNo.startsWith("98524") || serialNo.startsWith("98454")) {
										Toast.makeText(context, R.string.not_support_not_hd3, Toast.LENGTH_SHORT)
												.show();
										return;
									}
									PrefsHelper.getInstance(CarIconFragmentForAll.this.getActivity())
											.putString("serialNo", serialNo);
									CarIconFragmentForAll.this.currentKeyword = serialNo;
									austriaEobdPurchaseHolder.serialNo = serialNo;
									austriaEobdPurchaseHolder.openOrDownload(serialNo);
								}
							}.execute(true);
						} else {
							if (currentKeyword.startsWith("98524") || currentKeyword.startsWith("98454")) {
								Toast.makeText(mContext, R.string.not_support_not_hd3, Toast.LENGTH_SHORT).show();
								return;
							}
							currentKeyword = PrefsHelper.getInstance(mContext).getString("serialNo");
							austriaEobdPurchaseHolder.openOrDownload(currentKeyword);
						}
					}
				});
			}
			// Runs on every call, reused adapter or not, so a rotation or window change reaches
			// the existing grid.
			austriaGridView.setNumColumns(columns);
			austriaAdapter.updateItemLayout(columns, null);
			List<CarIcon> list = new ArrayList<CarIcon>();
			CarIcon carIcon = new CarIcon();
			carIcon.setSerialNo("EOBDEVI");
			carIcon.setName(mContext.getString(R.string.austria_obd));
			carIcon.setLocalName(mContext.getString(R.string.austria_obd));
			carIcon.setIconUrl(mContext.getString(R.string.austria_obd));
			carIcon.setShortName(mContext.getString(R.string.austria_obd));
			carIcon.setEnabled(Boolean.valueOf(true));
			list.add(carIcon);
			austriaAdapter.updateItems(list, GDApplication.iconTypeface);
			sparseArray.put(16384, austriaGridViewPage);
		}

		// OBD-pin page: the view is created once. Window state and activity are passed to the
		// checker first, because createView runs after them.
		if (CarIconLoader.hasFlag(type, 16777216) && !isDirectSelect && !isAltMode) {
			if (multiWindowView == null) {
				ObdPinChecker.getInstance().setWindowState(isMultiWindow, windowPercent);
				ObdPinChecker.getInstance().setActivity(getActivity());
				multiWindowView = ObdPinChecker.getInstance().createView();
				if (isMultiWindow) {
					onMultiWindowChange(windowPercent, windowPercent);
				}
			}
			sparseArray.put(16777216, multiWindowView);
		}

		// VIN/connection page. The ConnectionManager path registers the fragment and starts only
		// when the view does not exist yet. The service path sets fragment and listener on every call,
		// creates and starts the view once, and refreshes the current service on every call.
		if (CarIconLoader.hasFlag(type, 32768) && !isDirectSelect && !isAltMode) {
			hasVinView = true;
			if (!GDApplication.isThrottleVersion() && !AppUtils.isDiagnoseServiceMode()) {
				if (diagnoseView == null) {
					ConnectionManager.getInstance(mContext).setFragment(this);
					ConnectionManager.getInstance(mContext).bindActivity(getActivity());
					diagnoseView = ConnectionManager.getInstance(mContext).createView();
					ConnectionManager.getInstance(mContext).start();
				}
			} else {
				DiagnoseServiceManager.getInstance(mContext).setFragment(this);
				DiagnoseServiceManager.getInstance(mContext).bindActivity(getActivity());
				DiagnoseServiceManager.getInstance(mContext).addListener(serviceListener);
				if (diagnoseView == null) {
					diagnoseView = DiagnoseServiceManager.getInstance(mContext).createView();
					DiagnoseServiceManager.getInstance(mContext).start();
				}
				DiagnoseServiceManager.current().refresh();
			}
			sparseArray.put(32768, diagnoseView);
		}

		// Restores the saved search text only into an empty box, so text the user typed is kept.
		// It runs before the card pages so they filter by it.
		String key = PrefsHelper.getInstance(mContext).getString(getSearchKey());
		if (!StringUtils.isEmpty(key) && CarPageHelper.isEmpty(searchEditText)) {
			searchEditText.setText(key);
		}

		// Page 2 on card devices keeps its CarListData in a field and rebuilds it only when
		// missing or when forceRebuild is set; otherwise only span and items are refreshed.
		if (CarIconLoader.hasFlag(type, 2)) {
			if (AppUtils.isCardLayoutDevice(mContext) && !isDirectSelect && !isAltMode && !commonlyMode) {
				if (page2CarList == null || forceRebuild) {
					page2View = inflater.inflate(R.layout.car_icon_grid_page, null);
					RecyclerView rcvCarPage = (RecyclerView) page2View.findViewById(R.id.rcv_car_page);
					VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
					GridLayoutHelper gridHelper = CarPageHelper.createGridHelper(rcvCarPage, layoutManager, span, false, 10);
					gridHelper.setGap(10);
					// The override returns 2 for position 0 on screens that are not large, and 1
					// for every other position or on large screens.
					gridHelper.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
						@Override
						public int getSpanSize(int position) {
							if (position == 0) {
								if (AppUtils.isLargeScreen(mContext)) {
									return 1;
								}
								return 2;
							}
							return 1;
						}
					});
					// One slot more than the icon count, e.g. 20 icons give 21, or 1 when the list
					// is null; fixed when the CarListData is constructed.
					int itemCount = map.get(2) == null ? 1 : map.get(2).size() + 1;
					page2CarList = new CarListData(mContext, gridHelper, itemCount);
					page2CarList.setItems(map.get(2));
					if (AppUtils.isLargeScreen(mContext)) {
						page2CarList.setCompact(true);
					}
					page2CarList.setSelectListener(new CarListData.ItemSelectListener() {

						@Override
						public boolean onItemLongClick(CarListData adapter, View view, int position) {
							return onCarItemClick(adapter, position);
						}

						@Override
						public void onItemSelected(CarListData adapter, View view, int position) {
							onSelectItem(adapter, view, position);
						}

					});
					DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, true);
					delegateAdapter.addAdapter(page2CarList);
					rcvCarPage.setAdapter(delegateAdapter);
				}
				sparseArray.put(2, page2View);
				// Span is reapplied to the kept list on every call, so a rotation reaches it
				// without a rebuild.
				page2CarList.setSpanCount(span);
				// A non-empty search box filters the full list through CarPageHelper and clears
				// searchKeyword; an empty box shows the whole list.
				if (searchEditText != null && !CarPageHelper.isEmpty(searchEditText)) {
					searchKeyword = "";
					CarPageHelper.filterItems(searchEditText, page2CarList, map.get(2));
				} else {
					page2CarList.updateItems(map.get(2), GDApplication.iconTypeface);
				}
				adapterMap.put(2, page2CarList);
			} else {
				// GridView variant: created once, columns reapplied every call, items replaced
				// only when refresh is true.
				if (page2Adapter == null) {
					page2View = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
					page2Grid = (GridView) page2View.findViewById(R.id.gridview);
					page2Adapter = new CarIconAdapter2(mContext, this, commonlyMode,
							isPadFlag ? R.layout.diagnose_caricon_item_customized
									: (AppUtils.useBrandedItemLayout() ? R.layout.diagnose_caricon_item_matco
											: R.layout.diagnose_caricon_item_glide));
					page2Grid.setAdapter(page2Adapter);
					page2Grid.setOnItemClickListener(itemClickListener);
					page2Grid.setOnItemLongClickListener(itemClickListener);
					setupGridScroll(page2Grid);
				}
				page2Grid.setNumColumns(columns);
				page2Adapter.updateItemLayout(columns, null);
				if (refresh) {
					// Overseas builds in new-energy mode (isNewArea) show the list under 128 here. Config
					// phones run the page-2 list through CarIconSorter before the adapter gets it.
					if (GDApplication.isOverseasVersion() && isNewArea) {
						page2Adapter.updateItems(map.get(128), GDApplication.iconTypeface);
					} else {
						List<CarIcon> list = map.get(2);
						if (AppUtils.isConfigPhone(mContext)) {
							CarIconSorter.sort(list, mContext);
						}
						page2Adapter.updateItems(list, GDApplication.iconTypeface);
					}
				}
				adapterMap.put(2, page2Adapter);
				sparseArray.put(2, page2View);
			}
		}

		if (CarIconLoader.hasFlag(type, 4)) {
			// Page 4 chooses its card path by card layout, as pages 2, 1024 and 4096 do. That path
			// builds a new view and CarListData on every call, which shows commonlyUsedAdapter's items.
			if (AppUtils.isCardLayoutDevice(mContext) && !isDirectSelect && !isAltMode && !commonlyMode) {
				page4View = inflater.inflate(R.layout.car_icon_grid_page, null);
				sparseArray.put(4, page4View);
				RecyclerView rcvCarPage = (RecyclerView) page4View.findViewById(R.id.rcv_car_page);
				VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
				GridLayoutHelper gridHelper = CarPageHelper.createGridHelper(rcvCarPage, layoutManager, span, false, 10);
				gridHelper.setGap(10);
				gridHelper.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
					@Override
					public int getSpanSize(int position) {
						if (position == 0) {
							if (AppUtils.isLargeScreen(mContext)) {
								return 1;
							}
							return 2;
						}
						return 1;
					}
				});
				int itemCount = map.get(4) == null ? 1 : map.get(4).size() + 1;
				CarListData carListData = new CarListData(mContext, gridHelper, itemCount);
				carListData.setItems(map.get(4));
				AppUtils.isLargeScreen(mContext);
				carListData.setSelectListener(new CarListData.ItemSelectListener() {

					@Override
					public boolean onItemLongClick(CarListData adapter, View view, int position) {
						return onCarItemClick(adapter, position);
					}

					@Override
					public void onItemSelected(CarListData adapter, View view, int position) {
						onSelectItem(adapter, view, position);
					}

				});
				DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, true);
				delegateAdapter.addAdapter(carListData);
				rcvCarPage.setAdapter(delegateAdapter);
				carListData.setSpanCount(span);
				// the delete mode works on commonlyUsedAdapter, as on the grid
				commonlyUsedAdapter = new CarIconAdapter2(mContext, this, R.layout.diagnose_caricon_item_glide);
				carListData.follow(commonlyUsedAdapter);
				commonlyUsedAdapter.updateItems(map.get(4), GDApplication.iconTypeface);
				if (searchEditText != null && !CarPageHelper.isEmpty(searchEditText)) {
					searchKeyword = "";
					CarPageHelper.filterItems(searchEditText, carListData, map.get(4));
				} else {
					carListData.updateItems(map.get(4), GDApplication.iconTypeface);
				}
				adapterMap.put(4, carListData);
			} else {
				if (commonlyUsedAdapter == null) {
					page4View = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
					page4Grid = (GridView) page4View.findViewById(R.id.gridview);
					commonlyUsedAdapter = new CarIconAdapter2(mContext, this,
							AppUtils.useBrandedItemLayout() ? R.layout.diagnose_caricon_item_matco
									: R.layout.diagnose_caricon_item_glide);
					page4Grid.setAdapter(commonlyUsedAdapter);
					page4Grid.setOnItemClickListener(itemClickListener);
					page4Grid.setOnItemLongClickListener(itemClickListener);
					setupGridScroll(page4Grid);
				}
				page4Grid.setNumColumns(columns);
				commonlyUsedAdapter.updateItemLayout(columns, null);
				// Refreshes only if the pager is showing this page: the pages built so far hold
				// every key below 4, so its index among them is its pager position. Example: keys
				// [1, 2, 4] with current item 2 resolve to 4, so the list is updated.
				if (refresh) {
					// only refresh when this page is the one currently shown
					if (sparseArray.indexOfKey(4) == viewPager.getCurrentItem()) {
						commonlyUsedAdapter.updateItems(map.get(4), GDApplication.iconTypeface);
					}
				}
				adapterMap.put(4, commonlyUsedAdapter);
				sparseArray.put(4, page4View);
			}
		}

		// Page 8388608 always gets a new view and adapter. It uses setItems directly, with no
		// refresh condition, no adapter column setting and no scroll setup.
		if (CarIconLoader.hasFlag(type, 8388608)) {
			page8388608View = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
			sparseArray.put(8388608, page8388608View);
			page8388608Grid = (GridView) page8388608View.findViewById(R.id.gridview);
			page8388608Grid.setNumColumns(columns);
			page8388608Adapter = new CarIconAdapter2(mContext, this,
					AppUtils.useBrandedItemLayout() ? R.layout.diagnose_caricon_item_matco
							: R.layout.diagnose_caricon_item_glide);
			page8388608Grid.setAdapter(page8388608Adapter);
			page8388608Grid.setOnItemClickListener(itemClickListener);
			page8388608Grid.setOnItemLongClickListener(itemClickListener);
			page8388608Adapter.setItems(map.get(8388608));
			adapterMap.put(8388608, page8388608Adapter);
		}

		// Page 1024 takes one of three forms: a kept card list on card devices, a heavy-duty tab
		// pager, or a plain grid.
		if (CarIconLoader.hasFlag(type, 1024)) {
			if (AppUtils.isCardLayoutDevice(mContext) && !isDirectSelect && !isAltMode && !commonlyMode) {
				int itemCount = map.get(1024) == null ? 1 : map.get(1024).size() + 1;
				if (page1024CarList == null || forceRebuild) {
					page1024View = inflater.inflate(R.layout.car_icon_grid_page, null);
					RecyclerView rcvCarPage = (RecyclerView) page1024View.findViewById(R.id.rcv_car_page);
					VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
					GridLayoutHelper gridHelper = CarPageHelper.createGridHelper(rcvCarPage, layoutManager, span, false, 10);
					gridHelper.setGap(10);
					// Unlike most card pages, this override returns 2 for position 0 whatever the
					// screen size, and 1 elsewhere.
					gridHelper.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
						@Override
						public int getSpanSize(int position) {
							if (position == 0) {
								return 2;
							}
							return 1;
						}
					});
					page1024CarList = new CarListData(mContext, gridHelper, itemCount);
					page1024CarList.setItems(map.get(1024));
					page1024CarList.setSelectListener(new CarListData.ItemSelectListener() {

						@Override
						public boolean onItemLongClick(CarListData adapter, View view, int position) {
							return onCarItemClick(adapter, position);
						}

						@Override
						public void onItemSelected(CarListData adapter, View view, int position) {
							// Selections on this page go through onSelectItemByType with type 40
							// instead of onSelectItem.
							onCarItemClick(adapter, position, 40);
						}

					});
					DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, true);
					delegateAdapter.addAdapter(page1024CarList);
					rcvCarPage.setAdapter(delegateAdapter);
				}
				sparseArray.put(1024, page1024View);
				page1024CarList.setSpanCount(span);
				if (searchEditText != null && !CarPageHelper.isEmpty(searchEditText)) {
					searchKeyword = "";
					CarPageHelper.filterItems(searchEditText, page1024CarList, map.get(1024));
				} else {
					// On throttle builds, a null or empty list is replaced by icons built from the
					// throttle_hd_list array, with empty serials and names taken from the array.
					// The list is written back into the caller's map, and the CarListData is told
					// it holds the default list.
					if (GDApplication.isThrottleVersion()
							&& (map.get(1024) == null || map.get(1024) != null && map.get(1024).size() == 0)) {
						// nothing loaded yet: show the built-in heavy duty list
						String[] stringArray = getResources().getStringArray(R.array.throttle_hd_list);
						List<CarIcon> list = new ArrayList<CarIcon>();
						for (int i = 0; i < stringArray.length; i++) {
							CarIcon carIcon = new CarIcon();
							carIcon.setSerialNo("");
							carIcon.setName(stringArray[i]);
							carIcon.setShortName(stringArray[i]);
							carIcon.setEnabled(Boolean.valueOf(true));
							list.add(carIcon);
						}
						page1024CarList.setUseDefaultList(true);
						map.put(1024, list);
					} else {
						page1024CarList.setUseDefaultList(false);
					}
					page1024CarList.updateItems(map.get(1024), GDApplication.iconTypeface);
				}
				adapterMap.put(1024, page1024CarList);
			} else if (isHeavyduty && !AppUtils.isNullOrEmpty(heavydutyKeyword) && !commonlyMode) {
				// Heavy-duty tabs are rebuilt on every call. The sub-pages come from
				// getCarIconMap() rather than the map argument, and both pager and tab strip jump
				// to getHeavydutyPage(). This form is not registered in adapterMap.
				page1024View = inflater.inflate(R.layout.heavyduty_diag_caricon_fragment, null);
				heavydutyTabs = (HeavydutyPagerSlidingTabStrip) page1024View
						.findViewById(R.id.heavyduty_tabs_caricon);
				heavydutyTabs.setIndicatorColorResource(R.color.red);
				heavydutyTabs.setUnderlineHeight(2);
				heavydutyTabs.setIndicatorHeight(3);
				heavydutyTabs.setIsdividerPaddingShow(false);
				heavydutyTabs.setTextSize(20);
				heavydutyViewPager = (MyViewPager) page1024View.findViewById(R.id.heavyduty_viewPager);
				heavydutyPageViews = buildHeavydutyTabs(type, getActiveItemMap(), columns, refresh);
				heavydutyPagerAdapter = new CarIconPagerAdapter(heavydutyPageViews, getActivity());
				heavydutyViewPager.setAdapter(heavydutyPagerAdapter);
				heavydutyTabs.setViewPager(heavydutyViewPager);
				heavydutyTabs.setOnPageChangeListener(heavydutyPageChangeListener);
				heavydutyViewPager.setCurrentItem(getCurrentHeavydutyPosition());
				heavydutyTabs.setCurrentTab(getCurrentHeavydutyPosition());
				heavydutyPagerAdapter.notifyDataSetChanged();
				sparseArray.put(1024, page1024View);
			} else {
				// Plain grid fallback: created once and reused, columns reapplied each call, items
				// replaced only on refresh.
				if (extraAdapter == null) {
					page1024View = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
					page1024Grid = (GridView) page1024View.findViewById(R.id.gridview);
					extraAdapter = new CarIconAdapter2(mContext, this, commonlyMode,
							AppUtils.useBrandedItemLayout() ? R.layout.diagnose_caricon_item_matco
									: R.layout.diagnose_caricon_item_glide);
					page1024Grid.setAdapter(extraAdapter);
					page1024Grid.setOnItemClickListener(itemClickListener);
					page1024Grid.setOnItemLongClickListener(itemClickListener);
					setupGridScroll(page1024Grid);
				}
				extraAdapter.updateItemLayout(columns, null);
				page1024Grid.setNumColumns(columns);
				sparseArray.put(1024, page1024View);
				if (refresh) {
					extraAdapter.updateItems(map.get(1024), GDApplication.iconTypeface);
				}
				adapterMap.put(1024, extraAdapter);
			}
		}

		// Page 4096 on card devices gets a new view and list on every call, wired through
		// CarPageHelper.attachAdapter with the current span. The grid fallback is kept in fields
		// as for page 1024.
		if (CarIconLoader.hasFlag(type, 4096)) {
			if (AppUtils.isCardLayoutDevice(mContext) && !isDirectSelect && !isAltMode && !commonlyMode) {
				page4096View = inflater.inflate(R.layout.car_icon_grid_page, null);
				sparseArray.put(4096, page4096View);
				RecyclerView rcvCarPage = (RecyclerView) page4096View.findViewById(R.id.rcv_car_page);
				VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
				GridLayoutHelper gridHelper = CarPageHelper.createGridHelper(rcvCarPage, layoutManager, span, false, 10);
				gridHelper.setGap(10);
				gridHelper.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
					@Override
					public int getSpanSize(int position) {
						if (position == 0) {
							if (AppUtils.isLargeScreen(mContext)) {
								return 1;
							}
							return 2;
						}
						return 1;
					}
				});
				int itemCount = map.get(4096) == null ? 1 : map.get(4096).size() + 1;
				CarListData carListData = new CarListData(mContext, gridHelper, itemCount);
				AppUtils.isLargeScreen(mContext);
				carListData.setItems(map.get(4096));
				carListData.setSelectListener(new CarListData.ItemSelectListener() {

					@Override
					public boolean onItemLongClick(CarListData adapter, View view, int position) {
						return onCarItemClick(adapter, position);
					}

					@Override
					public void onItemSelected(CarListData adapter, View view, int position) {
						onSelectItem(adapter, view, position);
					}

				});
				DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, true);
				CarPageHelper.attachAdapter(delegateAdapter, carListData, rcvCarPage, delegateAdapter, span);
				if (searchEditText != null && !CarPageHelper.isEmpty(searchEditText)) {
					searchKeyword = "";
					CarPageHelper.filterItems(searchEditText, carListData, map.get(4096));
				} else {
					carListData.updateItems(map.get(4096), GDApplication.iconTypeface);
				}
				adapterMap.put(4096, carListData);
			} else {
				if (page4096Adapter == null) {
					page4096View = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
					page4096Grid = (GridView) page4096View.findViewById(R.id.gridview);
					page4096Adapter = new CarIconAdapter2(mContext, this, commonlyMode,
							AppUtils.useBrandedItemLayout() ? R.layout.diagnose_caricon_item_matco
									: R.layout.diagnose_caricon_item_glide);
					page4096Grid.setAdapter(page4096Adapter);
					page4096Grid.setOnItemClickListener(itemClickListener);
					page4096Grid.setOnItemLongClickListener(itemClickListener);
					setupGridScroll(page4096Grid);
				}
				page4096Adapter.updateItemLayout(columns, null);
				page4096Grid.setNumColumns(columns);
				sparseArray.put(4096, page4096View);
				if (refresh) {
					page4096Adapter.updateItems(map.get(4096), GDApplication.iconTypeface);
				}
				adapterMap.put(4096, page4096Adapter);
			}
		}

		// Page 128 follows the same two paths. Its list may also be shown on page 2 in overseas
		// mode.
		if (CarIconLoader.hasFlag(type, 128)) {
			if (AppUtils.isCardLayoutDevice(mContext) && !isDirectSelect && !isAltMode && !commonlyMode) {
				page128View = inflater.inflate(R.layout.car_icon_grid_page, null);
				sparseArray.put(128, page128View);
				RecyclerView rcvCarPage = (RecyclerView) page128View.findViewById(R.id.rcv_car_page);
				VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
				GridLayoutHelper gridHelper = CarPageHelper.createGridHelper(rcvCarPage, layoutManager, span, false, 10);
				gridHelper.setGap(10);
				gridHelper.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
					@Override
					public int getSpanSize(int position) {
						if (position == 0) {
							if (AppUtils.isLargeScreen(mContext)) {
								return 1;
							}
							return 2;
						}
						return 1;
					}
				});
				int itemCount = map.get(128) == null ? 1 : map.get(128).size() + 1;
				CarListData carListData = new CarListData(mContext, gridHelper, itemCount);
				AppUtils.isLargeScreen(mContext);
				carListData.setItems(map.get(128));
				carListData.setSelectListener(new CarListData.ItemSelectListener() {

					@Override
					public boolean onItemLongClick(CarListData adapter, View view, int position) {
						return onCarItemClick(adapter, position);
					}

					@Override
					public void onItemSelected(CarListData adapter, View view, int position) {
						onSelectItem(adapter, view, position);
					}

				});
				DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, true);
				CarPageHelper.attachAdapter(delegateAdapter, carListData, rcvCarPage, delegateAdapter, span);
				if (searchEditText != null && !CarPageHelper.isEmpty(searchEditText)) {
					searchKeyword = "";
					CarPageHelper.filterItems(searchEditText, carListData, map.get(128));
				} else {
					carListData.updateItems(map.get(128), GDApplication.iconTypeface);
				}
				adapterMap.put(128, carListData);
			} else {
				if (chassisAdapter == null) {
					page128View = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
					page128Grid = (GridView) page128View.findViewById(R.id.gridview);
					chassisAdapter = new CarIconAdapter2(mContext, this, commonlyMode,
							AppUtils.useBrandedItemLayout() ? R.layout.diagnose_caricon_item_matco
									: R.layout.diagnose_caricon_item_glide);
					page128Grid.setAdapter(chassisAdapter);
					page128Grid.setOnItemClickListener(itemClickListener);
					page128Grid.setOnItemLongClickListener(itemClickListener);
					setupGridScroll(page128Grid);
				}
				chassisAdapter.updateItemLayout(columns, null);
				page128Grid.setNumColumns(columns);
				sparseArray.put(128, page128View);
				if (refresh) {
					chassisAdapter.updateItems(map.get(128), GDApplication.iconTypeface);
				}
				adapterMap.put(128, chassisAdapter);
			}
		}

		// Page 8: card pages are rebuilt from scratch each call; grid pages are reused and
		// refreshed only when refresh is true.
		if (CarIconLoader.hasFlag(type, 8)) {
			if (AppUtils.isCardLayoutDevice(mContext) && !isDirectSelect && !isAltMode && !commonlyMode) {
				page8View = inflater.inflate(R.layout.car_icon_grid_page, null);
				sparseArray.put(8, page8View);
				RecyclerView rcvCarPage = (RecyclerView) page8View.findViewById(R.id.rcv_car_page);
				VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
				GridLayoutHelper gridHelper = CarPageHelper.createGridHelper(rcvCarPage, layoutManager, span, false, 10);
				gridHelper.setGap(10);
				gridHelper.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
					@Override
					public int getSpanSize(int position) {
						if (position == 0) {
							if (AppUtils.isLargeScreen(mContext)) {
								return 1;
							}
							return 2;
						}
						return 1;
					}
				});
				int itemCount = map.get(8) == null ? 1 : map.get(8).size() + 1;
				CarListData carListData = new CarListData(mContext, gridHelper, itemCount);
				AppUtils.isLargeScreen(mContext);
				carListData.setItems(map.get(8));
				carListData.setSelectListener(new CarListData.ItemSelectListener() {

					@Override
					public boolean onItemLongClick(CarListData adapter, View view, int position) {
						return onCarItemClick(adapter, position);
					}

					@Override
					public void onItemSelected(CarListData adapter, View view, int position) {
						onSelectItem(adapter, view, position);
					}

				});
				DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, true);
				CarPageHelper.attachAdapter(delegateAdapter, carListData, rcvCarPage, delegateAdapter, span);
				if (searchEditText != null && !CarPageHelper.isEmpty(searchEditText)) {
					searchKeyword = "";
					CarPageHelper.filterItems(searchEditText, carListData, map.get(8));
				} else {
					carListData.updateItems(map.get(8), GDApplication.iconTypeface);
				}
				adapterMap.put(8, carListData);
			} else {
				if (bodyAdapter == null) {
					page8View = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
					page8Grid = (GridView) page8View.findViewById(R.id.gridview);
					bodyAdapter = new CarIconAdapter2(mContext, this, commonlyMode,
							AppUtils.useBrandedItemLayout() ? R.layout.diagnose_caricon_item_matco
									: R.layout.diagnose_caricon_item_glide);
					page8Grid.setAdapter(bodyAdapter);
					page8Grid.setOnItemClickListener(itemClickListener);
					page8Grid.setOnItemLongClickListener(itemClickListener);
					setupGridScroll(page8Grid);
				}
				bodyAdapter.updateItemLayout(columns, null);
				page8Grid.setNumColumns(columns);
				sparseArray.put(8, page8View);
				if (refresh) {
					bodyAdapter.updateItems(map.get(8), GDApplication.iconTypeface);
				}
				adapterMap.put(8, bodyAdapter);
			}
		}

		// Page 16: same card/grid split; the card path applies any active search text to the list
		// for this flag.
		if (CarIconLoader.hasFlag(type, 16)) {
			if (AppUtils.isCardLayoutDevice(mContext) && !isDirectSelect && !isAltMode && !commonlyMode) {
				page16View = inflater.inflate(R.layout.car_icon_grid_page, null);
				sparseArray.put(16, page16View);
				RecyclerView rcvCarPage = (RecyclerView) page16View.findViewById(R.id.rcv_car_page);
				VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
				GridLayoutHelper gridHelper = CarPageHelper.createGridHelper(rcvCarPage, layoutManager, span, false, 10);
				gridHelper.setGap(10);
				gridHelper.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
					@Override
					public int getSpanSize(int position) {
						if (position == 0) {
							if (AppUtils.isLargeScreen(mContext)) {
								return 1;
							}
							return 2;
						}
						return 1;
					}
				});
				int itemCount = map.get(16) == null ? 1 : map.get(16).size() + 1;
				CarListData carListData = new CarListData(mContext, gridHelper, itemCount);
				AppUtils.isLargeScreen(mContext);
				carListData.setItems(map.get(16));
				carListData.setSelectListener(new CarListData.ItemSelectListener() {

					@Override
					public boolean onItemLongClick(CarListData adapter, View view, int position) {
						return onCarItemClick(adapter, position);
					}

					@Override
					public void onItemSelected(CarListData adapter, View view, int position) {
						onSelectItem(adapter, view, position);
					}

				});
				DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, true);
				CarPageHelper.attachAdapter(delegateAdapter, carListData, rcvCarPage, delegateAdapter, span);
				if (searchEditText != null && !CarPageHelper.isEmpty(searchEditText)) {
					searchKeyword = "";
					CarPageHelper.filterItems(searchEditText, carListData, map.get(16));
				} else {
					carListData.updateItems(map.get(16), GDApplication.iconTypeface);
				}
				adapterMap.put(16, carListData);
			} else {
				if (chassisHolder == null) {
					page16View = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
					page16Grid = (GridView) page16View.findViewById(R.id.gridview);
					chassisHolder = new CarIconAdapter2(mContext, this, commonlyMode,
							AppUtils.useBrandedItemLayout() ? R.layout.diagnose_caricon_item_matco
									: R.layout.diagnose_caricon_item_glide);
					page16Grid.setAdapter(chassisHolder);
					page16Grid.setOnItemClickListener(itemClickListener);
					page16Grid.setOnItemLongClickListener(itemClickListener);
					setupGridScroll(page16Grid);
				}
				chassisHolder.updateItemLayout(columns, null);
				page16Grid.setNumColumns(columns);
				sparseArray.put(16, page16View);
				if (refresh) {
					chassisHolder.updateItems(map.get(16), GDApplication.iconTypeface);
				}
				adapterMap.put(16, chassisHolder);
			}
		}

		// Page 32: same pattern. The grid fallback keeps its adapter across calls, and only the
		// column count changes when refresh is false.
		if (CarIconLoader.hasFlag(type, 32)) {
			if (AppUtils.isCardLayoutDevice(mContext) && !isDirectSelect && !isAltMode && !commonlyMode) {
				page32View = inflater.inflate(R.layout.car_icon_grid_page, null);
				sparseArray.put(32, page32View);
				RecyclerView rcvCarPage = (RecyclerView) page32View.findViewById(R.id.rcv_car_page);
				VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
				GridLayoutHelper gridHelper = CarPageHelper.createGridHelper(rcvCarPage, layoutManager, span, false, 10);
				gridHelper.setGap(10);
				gridHelper.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
					@Override
					public int getSpanSize(int position) {
						if (position == 0) {
							if (AppUtils.isLargeScreen(mContext)) {
								return 1;
							}
							return 2;
						}
						return 1;
					}
				});
				int itemCount = map.get(32) == null ? 1 : map.get(32).size() + 1;
				CarListData carListData = new CarListData(mContext, gridHelper, itemCount);
				AppUtils.isLargeScreen(mContext);
				carListData.setItems(map.get(32));
				carListData.setSelectListener(new CarListData.ItemSelectListener() {

					@Override
					public boolean onItemLongClick(CarListData adapter, View view, int position) {
						return onCarItemClick(adapter, position);
					}

					@Override
					public void onItemSelected(CarListData adapter, View view, int position) {
						onSelectItem(adapter, view, position);
					}

				});
				DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, true);
				CarPageHelper.attachAdapter(delegateAdapter, carListData, rcvCarPage, delegateAdapter, span);
				if (searchEditText != null && !CarPageHelper.isEmpty(searchEditText)) {
					searchKeyword = "";
					CarPageHelper.filterItems(searchEditText, carListData, map.get(32));
				} else {
					carListData.updateItems(map.get(32), GDApplication.iconTypeface);
				}
				adapterMap.put(32, carListData);
			} else {
				if (diagAdapter == null) {
					page32View = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
					page32Grid = (GridView) page32View.findViewById(R.id.gridview);
					diagAdapter = new CarIconAdapter2(mContext, this, commonlyMode,
							AppUtils.useBrandedItemLayout() ? R.layout.diagnose_caricon_item_matco
									: R.layout.diagnose_caricon_item_glide);
					page32Grid.setAdapter(diagAdapter);
					page32Grid.setOnItemClickListener(itemClickListener);
					page32Grid.setOnItemLongClickListener(itemClickListener);
					setupGridScroll(page32Grid);
				}
				diagAdapter.updateItemLayout(columns, null);
				page32Grid.setNumColumns(columns);
				sparseArray.put(32, page32View);
				if (refresh) {
					diagAdapter.updateItems(map.get(32), GDApplication.iconTypeface);
				}
				adapterMap.put(32, diagAdapter);
			}
		}

		// Page 64: same pattern; the field is written through this, with no difference in
		// behaviour.
		if (CarIconLoader.hasFlag(type, 64)) {
			if (AppUtils.isCardLayoutDevice(mContext) && !isDirectSelect && !isAltMode && !commonlyMode) {
				page64View = inflater.inflate(R.layout.car_icon_grid_page, null);
				sparseArray.put(64, page64View);
				RecyclerView rcvCarPage = (RecyclerView) page64View.findViewById(R.id.rcv_car_page);
				VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
				GridLayoutHelper gridHelper = CarPageHelper.createGridHelper(rcvCarPage, layoutManager, span, false, 10);
				gridHelper.setGap(10);
				gridHelper.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
					@Override
					public int getSpanSize(int position) {
						if (position == 0) {
							if (AppUtils.isLargeScreen(mContext)) {
								return 1;
							}
							return 2;
						}
						return 1;
					}
				});
				int itemCount = map.get(64) == null ? 1 : map.get(64).size() + 1;
				CarListData carListData = new CarListData(mContext, gridHelper, itemCount);
				AppUtils.isLargeScreen(mContext);
				carListData.setItems(map.get(64));
				carListData.setSelectListener(new CarListData.ItemSelectListener() {

					@Override
					public boolean onItemLongClick(CarListData adapter, View view, int position) {
						return onCarItemClick(adapter, position);
					}

					@Override
					public void onItemSelected(CarListData adapter, View view, int position) {
						onSelectItem(adapter, view, position);
					}

				});
				DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, true);
				CarPageHelper.attachAdapter(delegateAdapter, carListData, rcvCarPage, delegateAdapter, span);
				if (searchEditText != null && !CarPageHelper.isEmpty(searchEditText)) {
					searchKeyword = "";
					CarPageHelper.filterItems(searchEditText, carListData, map.get(64));
				} else {
					carListData.updateItems(map.get(64), GDApplication.iconTypeface);
				}
				adapterMap.put(64, carListData);
			} else {
				if (functionAdapter == null) {
					page64View = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
					this.page64Grid = (GridView) page64View.findViewById(R.id.gridview);
					functionAdapter = new CarIconAdapter2(mContext, this, commonlyMode,
							AppUtils.useBrandedItemLayout() ? R.layout.diagnose_caricon_item_matco
									: R.layout.diagnose_caricon_item_glide);
					this.page64Grid.setAdapter(functionAdapter);
					this.page64Grid.setOnItemClickListener(itemClickListener);
					this.page64Grid.setOnItemLongClickListener(itemClickListener);
					setupGridScroll(this.page64Grid);
				}
				functionAdapter.updateItemLayout(columns, null);
				this.page64Grid.setNumColumns(columns);
				sparseArray.put(64, page64View);
				if (refresh) {
					functionAdapter.updateItems(map.get(64), GDApplication.iconTypeface);
				}
				adapterMap.put(64, functionAdapter);
			}
		}

		// Page 65536 chooses the card path by large screen rather than by card
		// layout.
		if (CarIconLoader.hasFlag(type, 65536)) {
			if (AppUtils.isLargeScreen(mContext) && !isDirectSelect && !isAltMode) {
				page65536View = inflater.inflate(R.layout.car_icon_grid_page, null);
				sparseArray.put(65536, page65536View);
				RecyclerView rcvCarPage = (RecyclerView) page65536View.findViewById(R.id.rcv_car_page);
				VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
				GridLayoutHelper gridHelper = CarPageHelper.createGridHelper(rcvCarPage, layoutManager, span, false, 10);
				gridHelper.setGap(10);
				gridHelper.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
					@Override
					public int getSpanSize(int position) {
						if (position == 0) {
							if (AppUtils.isLargeScreen(mContext)) {
								return 1;
							}
							return 2;
						}
						return 1;
					}
				});
				int itemCount = map.get(65536) == null ? 1 : map.get(65536).size() + 1;
				CarListData carListData = new CarListData(mContext, gridHelper, itemCount);
				AppUtils.isLargeScreen(mContext);
				carListData.setItems(map.get(65536));
				carListData.setSelectListener(new CarListData.ItemSelectListener() {

					@Override
					public boolean onItemLongClick(CarListData adapter, View view, int position) {
						return onCarItemClick(adapter, position);
					}

					@Override
					public void onItemSelected(CarListData adapter, View view, int position) {
						onSelectItem(adapter, view, position);
					}

				});
				DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, true);
				CarPageHelper.attachAdapter(delegateAdapter, carListData, rcvCarPage, delegateAdapter, span);
				if (searchEditText != null && !CarPageHelper.isEmpty(searchEditText)) {
					searchKeyword = "";
					CarPageHelper.filterItems(searchEditText, carListData, map.get(65536));
				} else {
					carListData.updateItems(map.get(65536), GDApplication.iconTypeface);
				}
				adapterMap.put(65536, carListData);
			} else {
				if (bmsAdapter == null) {
					page65536View = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
					page65536Grid = (GridView) page65536View.findViewById(R.id.gridview);
					bmsAdapter = new CarIconAdapter2(mContext, this, commonlyMode,
							AppUtils.useBrandedItemLayout() ? R.layout.diagnose_caricon_item_matco
									: R.layout.diagnose_caricon_item_glide);
					page65536Grid.setAdapter(bmsAdapter);
					page65536Grid.setOnItemClickListener(itemClickListener);
					page65536Grid.setOnItemLongClickListener(itemClickListener);
					setupGridScroll(page65536Grid);
				}
				bmsAdapter.updateItemLayout(columns, null);
				page65536Grid.setNumColumns(columns);
				sparseArray.put(65536, page65536View);
				if (refresh) {
					bmsAdapter.updateItems(map.get(65536), GDApplication.iconTypeface);
				}
				adapterMap.put(65536, bmsAdapter);
			}
		}

		// Page 131072 only ever uses a plain grid, created once and refreshed when refresh is
		// true.
		if (CarIconLoader.hasFlag(type, 131072)) {
			if (heavydutyAdapter == null) {
				page131072View = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
				page131072Grid = (GridView) page131072View.findViewById(R.id.gridview);
				heavydutyAdapter = new CarIconAdapter2(mContext, this, commonlyMode,
						AppUtils.useBrandedItemLayout() ? R.layout.diagnose_caricon_item_matco
								: R.layout.diagnose_caricon_item_glide);
				page131072Grid.setAdapter(heavydutyAdapter);
				page131072Grid.setOnItemClickListener(itemClickListener);
				page131072Grid.setOnItemLongClickListener(itemClickListener);
				setupGridScroll(page131072Grid);
			}
			heavydutyAdapter.updateItemLayout(columns, null);
			page131072Grid.setNumColumns(columns);
			sparseArray.put(131072, page131072View);
			if (refresh) {
				heavydutyAdapter.updateItems(map.get(131072), GDApplication.iconTypeface);
			}
			adapterMap.put(131072, heavydutyAdapter);
		}

		// Reset page under key 2048 depends on hasResetPage, not on the type mask, and is skipped
		// in commonly mode.
		if (AppUtils.hasResetPage(mContext) && !commonlyMode) {
			// && binds before ||: the grid shows on builds that are neither guided nor
			// region-test, or inside the guided flow on guided or region-test builds. A guided
			// build outside the guided flow gets no reset grid here.
			if (!GDApplication.isGuidedVersion() && !AppUtils.isRegionTest(mContext)
					|| GDApplication.isGuidedVersion() && inGuidedFlow
					|| AppUtils.isRegionTest(mContext) && inGuidedFlow) {
				if (redGridAdapter == null) {
					footerView = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
					redGridView = (GridView) footerView.findViewById(R.id.gridview);
					redGridAdapter = new CarIconAdapter2(mContext, this, commonlyMode,
							AppUtils.useBrandedItemLayout() ? R.layout.diagnose_caricon_item_matco
									: R.layout.diagnose_caricon_item_glide);
					// The reset tile layout is set only when the adapter is first created; a red-brand build
					// later replaces the adapter without it.
					redGridAdapter.setForceHide(true);
				}
				sparseArray.put(2048, footerView);
				redGridView.setAdapter(redGridAdapter);
				redGridView.setOnItemClickListener(itemClickListener);
				redGridView.setOnItemLongClickListener(itemClickListener);
				redGridView.setNumColumns(columns);
				setupGridScroll(redGridView);
				redGridAdapter.updateItemLayout(columns, null);
				// Only the first entry whose code matches the MULODO string, ignoring case, is
				// removed. The removal changes the caller's list in the map.
				if (refresh) {
					List<CarIcon> data = map.get(2048);
					if (GDApplication.isMulodoEnabled() && data != null) {
						for (int i = 0; i < data.size(); i++) {
							if ("MULODO".equalsIgnoreCase(data.get(i).getSoftPackageId())) {
								data.remove(i);
								break;
							}
						}
					}
					redGridAdapter.updateItems(data, GDApplication.iconTypeface);
				}
				adapterMap.put(2048, redGridAdapter);
			}
			// Red-brand devices replace whatever the reset block stored under key 2048 with a new
			// layout and a new adapter on every call. Items are passed through showResetItems
			// whether or not refresh is set.
			if (AppUtils.isRedBrand(mContext)) {
				footerView = inflater.inflate(R.layout.red_diagnose_fragment, null);
				sparseArray.put(2048, footerView);
				brakeResetLayout = (LinearLayout) footerView.findViewById(R.id.layout_parking_brake);
				oilResetLayout = (LinearLayout) footerView.findViewById(R.id.layout_service_reset);
				bmsResetLayout = (LinearLayout) footerView.findViewById(R.id.layout_battery_coding);
				bmsResetText = (TextView) footerView.findViewById(R.id.tv_battery_coding);
				oilResetText = (TextView) footerView.findViewById(R.id.tv_service_reset);
				brakeResetText = (TextView) footerView.findViewById(R.id.tv_parking_brake);
				resetPanel = footerView.findViewById(R.id.top_container);
				redGridView = (GridView) footerView.findViewById(R.id.gridview_red);
				redGridView.setNumColumns(columns);
				redGridAdapter = new CarIconAdapter2(mContext, this, commonlyMode,
						R.layout.diagnose_caricon_item_glide);
				redGridAdapter.setRedMode(true, "1");
				redGridView.setAdapter(redGridAdapter);
				redGridView.setOnItemClickListener(itemClickListener);
				redGridView.setOnItemLongClickListener(itemClickListener);
				setupGridScroll(redGridView);
				redGridAdapter.updateItemLayout(columns, null);
				showResetItems(map.get(2048));
				adapterMap.put(2048, redGridAdapter);
			}
		}

		// Renewal page: the layout is inflated once. The click listeners below are reattached on
		// every call, replacing earlier ones.
		if (CarIconLoader.hasFlag(type, 33554432) && !inGuidedFlow) {
			if (dividerLayout == null) {
				dividerLayout = inflater.inflate(GDApplication.isThrottleVersion()
						? R.layout.caricon_renewal_layout_throttle
						: R.layout.caricon_renewal_layout, null);
			}
			// Function tiles follow the window share: 33 or 50 hides all three, 67 shows the first
			// two, 100 shows all. Any other value leaves the tiles as they were.
			if (AppUtils.isSplitScreenSupported()) {
				RelativeLayout functionLayout1 = (RelativeLayout) dividerLayout.findViewById(R.id.divide1);
				RelativeLayout functionLayout2 = (RelativeLayout) dividerLayout.findViewById(R.id.divide2);
				RelativeLayout functionLayout3 = (RelativeLayout) dividerLayout.findViewById(R.id.divide3);
				int windowPercent = getWindowPercent();
				if (windowPercent != 33 && windowPercent != 50) {
					if (windowPercent == 67) {
						functionLayout1.setVisibility(View.VISIBLE);
						functionLayout2.setVisibility(View.VISIBLE);
						functionLayout3.setVisibility(View.GONE);
					} else if (windowPercent == 100) {
						functionLayout1.setVisibility(View.VISIBLE);
						functionLayout2.setVisibility(View.VISIBLE);
						functionLayout3.setVisibility(View.VISIBLE);
					}
				} else {
					functionLayout1.setVisibility(View.GONE);
					functionLayout2.setVisibility(View.GONE);
					functionLayout3.setVisibility(View.GONE);
				}
			}
			sparseArray.put(33554432, dividerLayout);
			categoryLayoutTwo = (RelativeLayout) dividerLayout.findViewById(R.id.heavy_card_package_purchase_renewal);
			// The package-purchase tile opens the store with carSerialNo and a heavy-duty marker,
			// without the network check the other two tiles make.
			categoryLayoutTwo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("serialNo", carSerialNo);
					bundle.putString("isPadvHeavy", "isPadvHeavy");
					bundle.putString("title", getString(R.string.store));
					addFragment(PayTypeFragment.class.getName(), bundle);
					setTopMiddleMenuVisibility(false);
				}
			});
			// Only the tile's first child is restyled, and it is cast to TextView, so the layouts
			// must keep a TextView in that position.
			if (GDApplication.iconTypeface != null) {
				((TextView) categoryLayoutTwo.getChildAt(0)).setTypeface(GDApplication.iconTypeface);
			}
			RelativeLayout renewalLayout = (RelativeLayout) dividerLayout.findViewById(R.id.configuration_renewal_fee);
			// Pad layouts hide the renewal-fee tile, but its listener is still attached.
			if (AppUtils.isPadLayout(mContext)) {
				renewalLayout.setVisibility(View.GONE);
			}
			renewalLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// No connection stores a device-info dialog in alertDialog. A connected and
					// available network opens the store with currentKeyword. A connected but
					// unavailable network only shows a toast.
					if (!NetworkUtils.isNetworkConnected(mContext)) {
						alertDialog = new DeviceInfoBuilder(mContext).build();
					} else if (NetworkUtils.isNetworkAvailable(mContext)) {
						Bundle bundle = new Bundle();
						bundle.putString("serialNo", currentKeyword);
						bundle.putString("title", getString(R.string.store));
						addFragment(PayTypeFragment.class.getName(), bundle);
						setTopMiddleMenuVisibility(false);
					} else {
						Toast.makeText(mContext, R.string.common_network_error, Toast.LENGTH_SHORT).show();
					}
				}
			});
			if (GDApplication.iconTypeface != null) {
				((TextView) renewalLayout.getChildAt(0)).setTypeface(GDApplication.iconTypeface);
			}
			RelativeLayout myorderLayout = (RelativeLayout) dividerLayout.findViewById(R.id.my_order);
			// Same network steps as the renewal tile, but it replaces the current fragment with
			// the order list and asks it to show its title.
			myorderLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!NetworkUtils.isNetworkConnected(mContext)) {
						alertDialog = new DeviceInfoBuilder(mContext).build();
					} else if (NetworkUtils.isNetworkAvailable(mContext)) {
						Bundle bundle = new Bundle();
						bundle.putString("serialNo", currentKeyword);
						bundle.putBoolean("showTitle", true);
						replaceFragment(MyOrderFragment.class.getName(), bundle);
						setTopMiddleMenuVisibility(false);
					} else {
						Toast.makeText(mContext, R.string.common_network_error, Toast.LENGTH_SHORT).show();
					}
				}
			});
			if (GDApplication.iconTypeface != null) {
				((TextView) myorderLayout.getChildAt(0)).setTypeface(GDApplication.iconTypeface);
			}
		}

		// Page 512: the card path uses onSelectItem like most pages; the grid fallback is kept in
		// fields across calls.
		if (CarIconLoader.hasFlag(type, 512)) {
			if (AppUtils.isCardLayoutDevice(mContext) && !isDirectSelect && !isAltMode && !commonlyMode) {
				page512View = inflater.inflate(R.layout.car_icon_grid_page, null);
				sparseArray.put(512, page512View);
				RecyclerView rcvCarPage = (RecyclerView) page512View.findViewById(R.id.rcv_car_page);
				VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
				GridLayoutHelper gridHelper = CarPageHelper.createGridHelper(rcvCarPage, layoutManager, span, false, 10);
				gridHelper.setGap(10);
				gridHelper.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
					@Override
					public int getSpanSize(int position) {
						if (position == 0) {
							if (AppUtils.isLargeScreen(mContext)) {
								return 1;
							}
							return 2;
						}
						return 1;
					}
				});
				int itemCount = map.get(512) == null ? 1 : map.get(512).size() + 1;
				CarListData carListData = new CarListData(mContext, gridHelper, itemCount);
				AppUtils.isLargeScreen(mContext);
				carListData.setItems(map.get(512));
				carListData.setSelectListener(new CarListData.ItemSelectListener() {

					@Override
					public boolean onItemLongClick(CarListData adapter, View view, int position) {
						return onCarItemClick(adapter, position);
					}

					@Override
					public void onItemSelected(CarListData adapter, View view, int position) {
						onSelectItem(adapter, view, position);
					}

				});
				DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, true);
				CarPageHelper.attachAdapter(delegateAdapter, carListData, rcvCarPage, delegateAdapter, span);
				if (searchEditText != null && !CarPageHelper.isEmpty(searchEditText)) {
					searchKeyword = "";
					CarPageHelper.filterItems(searchEditText, carListData, map.get(512));
				} else {
					carListData.updateItems(map.get(512), GDApplication.iconTypeface);
				}
				adapterMap.put(512, carListData);
			} else {
				if (page512Adapter == null) {
					page512View = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
					page512Grid = (GridView) page512View.findViewById(R.id.gridview);
					page512Adapter = new CarIconAdapter2(mContext, this, commonlyMode,
							AppUtils.useBrandedItemLayout() ? R.layout.diagnose_caricon_item_matco
									: R.layout.diagnose_caricon_item_glide);
					page512Grid.setAdapter(page512Adapter);
					page512Grid.setOnItemClickListener(itemClickListener);
					page512Grid.setOnItemLongClickListener(itemClickListener);
					setupGridScroll(page512Grid);
				}
				page512Adapter.updateItemLayout(columns, null);
				page512Grid.setNumColumns(columns);
				sparseArray.put(512, page512View);
				if (refresh) {
					page512Adapter.updateItems(map.get(512), GDApplication.iconTypeface);
				}
				adapterMap.put(512, page512Adapter);
			}
		}

		// Page 536870912 mirrors page 1024. A kept card list selects through onSelectItemByType
		// with 40; otherwise it builds a heavy-duty sub-tab pager with no isHeavyduty check.
		if (CarIconLoader.hasFlag(type, 536870912)) {
			if (AppUtils.isCardLayoutDevice(mContext) && !isDirectSelect && !isAltMode && !commonlyMode) {
				int itemCount = map.get(536870912) == null ? 1 : map.get(536870912).size() + 1;
				if (page536870912CarList == null || forceRebuild) {
					page536870912View = inflater.inflate(R.layout.car_icon_grid_page, null);
					RecyclerView rcvCarPage = (RecyclerView) page536870912View.findViewById(R.id.rcv_car_page);
					VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
					GridLayoutHelper gridHelper = CarPageHelper.createGridHelper(rcvCarPage, layoutManager, span, false, 10);
					gridHelper.setGap(10);
					gridHelper.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
						@Override
						public int getSpanSize(int position) {
							if (position == 0) {
								return 2;
							}
							return 1;
						}
					});
					page536870912CarList = new CarListData(mContext, gridHelper, itemCount);
					page536870912CarList.setItems(map.get(536870912));
					page536870912CarList.setSelectListener(new CarListData.ItemSelectListener() {

						@Override
						public boolean onItemLongClick(CarListData adapter, View view, int position) {
							return onCarItemClick(adapter, position);
						}

						@Override
						public void onItemSelected(CarListData adapter, View view, int position) {
							onCarItemClick(adapter, position, 40);
						}

					});
					DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, true);
					delegateAdapter.addAdapter(page536870912CarList);
					rcvCarPage.setAdapter(delegateAdapter);
				}
				sparseArray.put(536870912, page536870912View);
				page536870912CarList.setSpanCount(span);
				if (searchEditText != null && !CarPageHelper.isEmpty(searchEditText)) {
					searchKeyword = "";
					CarPageHelper.filterItems(searchEditText, page536870912CarList, map.get(536870912));
				} else {
					page536870912CarList.updateItems(map.get(536870912), GDApplication.iconTypeface);
				}
				adapterMap.put(536870912, page536870912CarList);
			} else {
				// The sub-tab pager is rebuilt on every call from getCarIconMap() and opens at
				// getHeavydutySubPage(); it is not registered in adapterMap.
				page536870912View = inflater.inflate(R.layout.heavyduty_diag_caricon_fragment, null);
				heavydutyTabs2 = (HeavydutyPagerSlidingTabStrip) page536870912View
						.findViewById(R.id.heavyduty_tabs_caricon);
				heavydutyTabs2.setIndicatorColorResource(R.color.red);
				heavydutyTabs2.setUnderlineHeight(2);
				heavydutyTabs2.setIndicatorHeight(3);
				heavydutyTabs2.setIsdividerPaddingShow(false);
				heavydutyTabs2.setTextSize(20);
				heavydutyViewPager2 = (MyViewPager) page536870912View.findViewById(R.id.heavyduty_viewPager);
				bmsPageViews = buildHeavydutySubTabs(type, getActiveItemMap(), columns, refresh);
				heavydutyPagerAdapter2 = new CarIconPagerAdapter(bmsPageViews, getActivity());
				heavydutyViewPager2.setAdapter(heavydutyPagerAdapter2);
				heavydutyTabs2.setViewPager(heavydutyViewPager2);
				heavydutyTabs2.setOnPageChangeListener(bmsPageChangeListener);
				heavydutyViewPager2.setCurrentItem(getCurrentBmsPosition());
				heavydutyTabs2.setCurrentTab(getCurrentBmsPosition());
				heavydutyPagerAdapter2.notifyDataSetChanged();
				sparseArray.put(536870912, page536870912View);
			}
		}
		// SparseArray keeps keys sorted, so page order follows the flag value (0, 1, 2, 4, 8, …
		// 536870912), not the order in which pages were added.
		return sparseArray;
	}

    // Icon images are only loaded while the grid is idle.
    public final void setupGridScroll(GridView gridView) {
        ((CarIconAdapter2)gridView.getAdapter()).setImageLoadEnabled(true);
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loading turns off only for a touch scroll; a fling keeps the current setting, so
                // a fling that follows a drag keeps loading off until the grid goes idle.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    ((CarIconAdapter2)gridView.getAdapter()).setImageLoadEnabled(true);
                } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    ((CarIconAdapter2)gridView.getAdapter()).setImageLoadEnabled(false);
                }
            }
            @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
        });
    }

	public void loadData(){
		// Loads directly when neither playback nor simulation is set, when a status is already
		// cached, or when offline. For example, with heavydutyReady true, no cached status and a
		// network, loadPlaybackData runs; if both flags are true, playback wins because it is
		// checked first.
		if (!(heavydutyReady || areaArgHandled) || carTypeCallback != null || !NetworkUtils.isNetworkAvailable(mContext)) {
			CarIconLoader.getInstance(getActivity()).loadFilteredIcons(carSerialNo, iconLoadCallback, carTypeCallback);
		} else if (heavydutyReady) {
			loadPlaybackData();
        } else if (areaArgHandled) {
            loadSimulateData();
        }
	}

	public final void loadSimulateData() {
		// Dismissing first closes any dialog left from an earlier call before it is shown again.
		loadingDialog.dismiss();
		loadingDialog.show();
		// Results arrive on the Android main thread, so the callbacks can touch the dialog and
		// show toasts.
		carInfoService
				.getSimulateStatus()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<RemoteStatusHelper>() {

					@Override
					public void onSubscribe(Disposable d) {

					}

					@Override
					public void onNext(RemoteStatusHelper simulateStatusCallback) {

						loadingDialog.dismiss();
						LoadingDialog2.dismiss(mContext);
						if (simulateStatusCallback != null) {
							// Caching the status marks the fragment as loaded, so later loadData
							// calls skip the network step.
							carTypeCallback = simulateStatusCallback;
							carTypeCallback.setSimulate(true);
							CarIconLoader.getInstance(getActivity()).loadFilteredIcons(carSerialNo, iconLoadCallback, carTypeCallback);
						} else {
							Toast.makeText(getActivity(),
									R.string.connect_service_failed, Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onError(Throwable e) {
						loadingDialog.dismiss();
						LoadingDialog2.dismiss(mContext);
						if (getActivity() != null) {
							// On failure the icons are still loaded, using whatever status was
							// cached before, which may be null; the playback path does not do
							// this.
							CarIconLoader.getInstance(getActivity()).loadFilteredIcons(carSerialNo, iconLoadCallback, carTypeCallback);
								Toast.makeText(getActivity(),
										R.string.connect_service_failed, Toast.LENGTH_SHORT)
										.show();
						}
					}

					@Override
					public void onComplete() {

					}

				});
	}

	public final void loadPlaybackData() {
		loadingDialog.dismiss();
		loadingDialog.show();
		carInfoService
				.getPlaybackStatus()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<RemoteStatusHelper>() {

					@Override
					public void onSubscribe(Disposable d) {

					}

					@Override
					public void onNext(RemoteStatusHelper heavyCallback) {
						LoadingDialog2.dismiss(mContext);
						if (heavyCallback != null) {
							// The qualified this assigns the fragment's field from inside the
							// anonymous observer.
							CarIconFragmentForAll.this.carTypeCallback = heavyCallback;
							carTypeCallback.setSimulate(false);
							CarIconLoader.getInstance(getActivity()).loadFilteredIcons(carSerialNo, iconLoadCallback, carTypeCallback);
						} else {
							Toast.makeText(getActivity(),
									R.string.connect_service_failed, Toast.LENGTH_SHORT)
									.show();
						}
						// Unlike the simulation path, the dialog is dismissed after both branches
						// rather than before.
						loadingDialog.dismiss();
					}

					@Override
					public void onError(Throwable e) {
						loadingDialog.dismiss();
						LoadingDialog2.dismiss(mContext);
						if (getActivity() != null) {
							Toast.makeText(getActivity(),
									R.string.connect_service_failed, Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onComplete() {

					}

				});
	}

    // Removes the entries of group 2 whose flag is 1.
    public final void removeHiddenItems() {
        // With no active map, nothing changes.
        if (getActiveItemMap() == null) {
            return;
        }
        if (getActiveItemMap().get(2) != null) {
            // Walking backwards means a removal never shifts entries that are still to be checked.
            // Example: flags [1,0,1] give i=2 removed, i=1 kept, i=0 removed, leaving one entry.
            for (int i = getActiveItemMap().get(2).size() - 1; i >= 0; i--) {
                if(Integer.valueOf(1).equals(getActiveItemMap().get(2).get(i).getHideFlag())){
                    getActiveItemMap().get(2).remove(i);
                }
            }
        }
    }

	
	public void onSelectItem(CarListData item, View view, int position) {
		// the commonly used page's add and remove tiles and its delete mode go to itemClickListener, as on the grid
		CarIcon icon = item.getItem(position - 1);
		if (icon != null && pageViews.keyAt(findTabIndex()) == 4 && (isCarMenuEnabled || CarListData.isCommonlyUsedTile(icon))) {
			((CarItemClickListener) itemClickListener).onItemClick(null, position - 1, icon);
			return;
		}
		// The view is ignored, and 0 is always passed as the last argument.
		onCarItemClick(item, position, 0);
	}

	public final void replaceSelectFragment(Bundle bundle) {
		String name = DiagVideoSelectFragment.class.getName();
		// diagType 0 picks the emulate fragment and 3 the special-list fragment; any other value
		// keeps the video fragment.
		if (diagType == 0) {
			name = DiagtEmulateSelectFragment.class.getName();
		} else if (3 == diagType) {
			name = LearnSpecialListSelectFragment.class.getName();
		}
		replaceFragment(name, bundle);
	}

	public final void startDiagnoseActivity(int intent_type) {
		// The login check runs only when online, and failing it stops the launch. When offline the
		// check is skipped.
		if (NetworkUtils.isNetworkAvailable(mContext) && !DtcSearchHelper.ensureLoggedIn(mContext, 1)) {
			return;
		}
		// If either check fails, nothing is launched and no message is shown here.
		if (AppUtils.canDiagnose(getActivity())) {
			if (AppUtils.checkPermission(getActivity(), 0)) {
				Intent diagnoseFlow = new Intent().putExtra("AI_DIAG_FROM_CARICON", intent_type);

				AppUtils.startActivity(getActivity(), DiagnoseActivity.class, diagnoseFlow);
			}
		}
	}

    public final int findTabIndex() {
        // The mode type is mapped to a page key by the loader.
        int modeType = CarIconLoader.getInstance(getActivity()).getIndex(getModeType());
        if (pageViews == null) {
            // Built lazily, only once; later calls reuse these pages even if the mode flags have
            // changed since.
            pageViews = buildCarIconViews(getIndexArray(),
                    CarIconLoader.getInstance(getActivity()).getIconDataLists(!AppUtils.isReady(getActivity())), false, false);
        }
        // Falls back to key 2 when the requested key is missing
        int index = pageViews.indexOfKey(modeType);
        if (index < 0) {
            index = pageViews.indexOfKey(2);
        }
        // Example: with page keys {0,2,4} and a mapped key of 3, the lookup fails, key 2 is found
        // at index 1, and 1 is returned; if neither key exists, the first tab is used.
        return index < 0 ? 0 : index;
    }

	public final String getSearchKey() {
		// The precedence is simulation, then playback, then commonly used, matching getModeType so
		// that the search key and mode stay consistent.
		if (areaArgHandled)
			return "search_key_simulation";
		else if (heavydutyReady)
			return "search_key_playback";
		else if (commonlyMode)
			return "search_key_commonly";
		else
			return "search_key";
	}

	public final int getModeType() {
		// Gives 1 for simulation, 3 for playback, 4 for commonly used and 0 otherwise.
		int modeType = 0;
		if (areaArgHandled) {
			modeType = 1;
		} else if (heavydutyReady) {
			modeType = 3;
		} else if (commonlyMode) {
			modeType = 4;
		}
		return modeType;
	}

	public final SparseArray<List<CarIcon>> getActiveItemMap() {
		if (commonlyMode) {
			return carBrandsByCategory;
		} else if (isDirectSelect || isAltMode) {
			return customIconCache;
		} else {
			return MainActivity.carIconMap;
		}
	}

	public final int getIndexArray() {
		LogUtil.d("dev", "getIndexArray.isGuardTheft=" + guardTheft);
		int numcount = 0;
		// The guard-theft and new-area branches ignore simulation and playback and pass only 4 or
		// 0.
		if (guardTheft) {
			numcount = commonlyMode ? 4 : 0;
			return CarIconLoader.getInstance(getActivity()).buildBaseIndex(numcount);
		} else if (isNewArea) {
			numcount = commonlyMode ? 4 : 0;
			return CarIconLoader.getInstance(getActivity()).getEnergyIndex(numcount);
		} else {
			// Example: heavydutyReady true with commonlyMode true gives 1, because simulation or
			// playback takes precedence over commonly used.
			numcount = areaArgHandled || heavydutyReady ? 1 : (commonlyMode ? 4 : 0);
		return CarIconLoader.getInstance(getActivity()).buildIndexFlags(numcount);
		}
	}

    public void setNeedRefresh(boolean need) {
	    this.needRefresh = need;
    }

    public void setBackgrounded(boolean background) {
	    this.diagnoseStarted = background;
    }

	public final void refreshCarList2() {
		LogUtil.d("dev", "refreshCarList enter.");

		// Each activated button has its click handler rerun; if several are activated, they fire
		// in this order.
		if(allButton.isActivated()){
			allButton.callOnClick();
		}
		if(truckButton.isActivated()){
			truckButton.callOnClick();
		}
		if(passengerCarButton.isActivated()){
			passengerCarButton.callOnClick();
		}
		if(mechanicsButton.isActivated()){
			mechanicsButton.callOnClick();
		}
	}

	/**
	 * Resets the stored update-check values and announces the change.
	 */
	public final void initUpdateParameters() {
		LogUtil.d("dev", "initRequestUpdateDataParameter enter.");
		// The preferences are written before the broadcast, so receivers read the reset values.
		PrefsHelper.getInstance(mContext).put("outlineFirstUsageTime", System.currentTimeMillis());
		PrefsHelper.getInstance(mContext).put("isRequestUpdateDataOK",false);
		PrefsHelper.getInstance(mContext).put("update_time",0L);
		PrefsHelper.getInstance(mContext).put("remind_update_time",0L);
		PrefsHelper.getInstance(mContext).put("unupdateSoftwareNum",0);
		PrefsHelper.getInstance(mContext).put("unupdateSoftwareNumForHeavyduty",0);
		Intent intent = new Intent("unupgradeSoftNumChanged");
		mContext.sendBroadcast(intent);
	}

	/**
	 * Returns true when called again within the given interval; otherwise records the time.
	 */
	public synchronized boolean isRapidRepeat(long scale) {
		long time = System.currentTimeMillis();
		long diff = time - lastClickTime;
		// A zero or negative difference, meaning the same millisecond or a clock moved back,
		// counts as a new click. Example: last=1000 and scale=300; a call at 1200 returns true and
		// keeps 1000; a call at 1400 returns false and records 1400.
		if (diff > 0 && diff < scale) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * Same check with the default interval.
	 */
	public synchronized boolean isRapidRepeatDefault() {
		return isRapidRepeat(TIME_INTERVAL_DEFAULT);
	}

    public final void refreshCategoryVisibility() {
        // Without a serial number, no request is made and no dialog is shown.
        if (StringUtils.isEmpty(carSerialNo)) {
            return;
        }
        loadingDialog2.show();
        PrefsHelper helper = PrefsHelper.getInstance(mContext);
        UserInfo infoBean = (UserInfo) helper.getObject(UserInfo.class);
        // Without a stored user, no request can be made, so it returns after the dismiss call.
        if (infoBean == null) {
            LoadingDialog2.dismiss(mContext);
            return;
        }
        // carInfoService is made only in learn, playback or record mode; the renewal tab asks too
        (carInfoService != null ? carInfoService : new DiagnoseDataSource(getActivity())).getProductCategory(carSerialNo, infoBean.getUser_id())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ProductCategoryResponse>() {
            @Override
            public void onSubscribe(Disposable d) { }

            @Override
            public void onNext(ProductCategoryResponse resultBean) {
                loadingDialog2.dismiss();

                if (resultBean != null && resultBean.getCode() == 0) {
                    // Categories 1 and 2 hide the category row; any other value shows it. The null
                    // checks cover a callback that arrives after the view is gone.
                    if (resultBean.getPdt_category() == 1 || resultBean.getPdt_category() == 2) {
                        if (categoryLayout == null)
                            return;
                        categoryLayout.setVisibility(View.GONE);
                    } else {
                        if (categoryLayout == null)
                            return;
                        categoryLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A non-zero code leaves the row's visibility unchanged.
                    if (resultBean != null) {
                        resultBean.getMessage();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // The dialog is dismissed only while a context is still held.
                if (mContext != null) {
                    loadingDialog2.dismiss();
                }
            }

            @Override
            public void onComplete() { }
        });
    }

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Reacts to ACTION_CLOSE_SYSTEM_DIALOGS by reading its reason extra; other actions and a null
	 * intent are ignored.
	 */
	public class HomeKeyReceiver extends BroadcastReceiver {

		private HomeKeyReceiver() {}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}

			if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
				String reason = intent.getStringExtra("reason");
				if ("recentapps".equals(reason)) {
                    // Only the first recent-apps press that finds diagnoseDialog showing cancels
                    // it and clears the reference.
                    if (!isPendingReload) {
                        if (diagnoseDialog != null
                                && diagnoseDialog.isShowing()) {
                            diagnoseDialog.cancel();
                            diagnoseDialog = null;
                            isPendingReload = true;
                        }
                    }

				} else if ("homekey".equals(reason)) {
					// The flag is set only while the fragment is added, so a detached fragment is
					// not marked.
					if (isAdded()) {
						diagnoseStarted = true;
					}
					if (inGoloFlow) {
						// Both stops can run if both flags are set; the hosting activity is closed
						// only when it is a GoloFunctionActivity, using a slide animation.
						if (GDApplication.isRemoteMode()){
							if (isDirectSelect) {
								RemoteDiagnoseManager.getInstance().stop();
							}

							if (isAltMode) {
								RemoteSessionManager.getInstance().exit((Bundle) null);
							}

							if (getActivity() instanceof GoloFunctionActivity) {
								getActivity().finish();
								getActivity().overridePendingTransition(R.anim.activity_left_to_right_in,
										R.anim.activity_left_to_right_out);
							}
						}
					} else if (GDApplication.isRemoteMode()){
						loadingDialog.dismiss();
					}

				}
			}
		}
	}

	@Override
	public void onReset() {}

	public boolean handleKeyEvent(KeyEvent event) {
		return false;
	}

	public long getElapsedTime() {
		return 0;
	}

	@Override
	public void onMultiWindowChange(int multiWindowStatus, int screenWidth) {
		// When multi-window is disabled, neither the pin checker nor the layouts change.
		if(!AppUtils.isMultiWindowEnabled()){
			return;
		}
		if (multiWindowView != null) {
            // A status below 100 is passed to the pin checker as a partial-window mode.
            ObdPinChecker.getInstance().setMultiWindowMode(multiWindowStatus < 100, multiWindowStatus);
        }
		if (leftPanelLayout == null || centerPanelLayout == null || rightPanelLayout == null) {
			return;
		}
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Statuses 33, 50, 67 and 100 pick fixed dp sizes; for example, 50 gives 220 by 170 dp
		// converted to pixels. Other values keep full width and wrap-content height.
		switch (multiWindowStatus) {
		case 33:
			layoutParams = new LinearLayout.LayoutParams(
					DensityUtil.dp2px(180.0F), DensityUtil.dp2px(160.0F));
			break;
		case 50:
			layoutParams = new LinearLayout.LayoutParams(
					DensityUtil.dp2px(220.0F), DensityUtil.dp2px(170.0F));
			break;
		case 67:
			layoutParams = new LinearLayout.LayoutParams(
					DensityUtil.dp2px(320.0F), DensityUtil.dp2px(200.0F));
			break;
		case 100:
				layoutParams = new LinearLayout.LayoutParams(
						DensityUtil.dp2px(380.0F), DensityUtil.dp2px(230.0F));
			break;
		default:
			break;
		}
		// Margins are raw pixels, not converted from dp, and one params object is shared by all
		// three panels.
		layoutParams.setMargins(20, 20, 20, 20);
		leftPanelLayout.setLayoutParams(layoutParams);
		centerPanelLayout.setLayoutParams(layoutParams);
		rightPanelLayout.setLayoutParams(layoutParams);
	}

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The state is saved after super has written the framework's state into the bundle.
        saveSearchKeyword();
    }

	@Override
	public void onEvent(Object sender, int id, Object... args) {
		switch (id) {
		// These two ids forward the current keyword to begin or end on the Austria purchase, and
		// only if one is set.
		case 629142:
			if(null!=austriaEobdPurchaseHolder){
				austriaEobdPurchaseHolder.begin(this.currentKeyword);
			}
			break;
		case 629143:
			if(null!=austriaEobdPurchaseHolder){
				austriaEobdPurchaseHolder.end(this.currentKeyword);
			}
			break;
		// When ready, playback or simulation mode reloads through loadData, which skips the fetch
		// if a status is cached; other modes call switchDataMode. When not ready, the loader is
		// asked to refresh.
		case 146:
			pendingRefresh = true;
			if(AppUtils.isReady(getActivity())){
                if (areaArgHandled || heavydutyReady) {
					loadData();
                } else {
                    switchDataMode();
                }
			}else{
			CarIconLoader.getInstance(getActivity()).requestIconRefresh();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		// Returning true consumes every touch that reaches the root view, so the touch goes no
		// further.
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				LogUtil.d("dev", "ontouch enter.");
				return true;
			}
		});
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void speechPrintInfo() {
		super.speechPrintInfo();

	}

	/** Opens the program of a tapped tile; the item is looked up again from parent and position. */
	public static void openCarIcon(CarIconFragmentForAll fragment, AdapterView<?> parent, int position, CarIcon item) {
		fragment.onCarItemClick(parent, position);
	}

	/** The fragment's context, for the dialogs, spans and observers that hold the fragment. */
	public static Context getHostContext(CarIconFragmentForAll fragment) {
		return fragment.mContext;
	}

	public static Context getMergeDeleteContext(CarIconFragmentForAll fragment) {
		return getHostContext(fragment);
	}

	public static Context getSingleDeleteContext(CarIconFragmentForAll fragment) {
		return getHostContext(fragment);
	}

	/** Local-data mode: reloads the icon pages from the loader's local data; the lists come back to iconLoadCallback. */
	public void switchDataMode() {
		CarIconLoader.getInstance(getActivity()).requestFullIconUpdate();
	}

	/** Results the host activity passes on are handled as this fragment's own. */
	@Override
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		onActivityResult(requestCode, resultCode, data);
	}

	/** Re-filters the heavy-duty page now shown by the text of the search box. */
	public void filterHeavydutyIcons() {
		int key = heavydutyPageViews.keyAt(getCurrentHeavydutyPosition());
		adapterMap.get(key).filter(getActiveItemMap().get(key), searchEditText.getText().toString());
	}

	/** Drops the icon lists of the previous serials before the loader reads the new ones. */
	public void resetIconData() {
		if (MainActivity.carIconMap != null) {
			MainActivity.carIconMap.clear();
		}
		if (customIconCache != null) {
			customIconCache.clear();
		}
		if (carBrandsByCategory != null) {
			carBrandsByCategory.clear();
		}
		CarIconLoader.getInstance(getActivity()).iconLists = null;
	}

	/** Shows the device information the signed-in account needs, building the dialog once. */
	public void showDeviceInfoDialog() {
		if (loginDeviceInfoDialog == null) {
			loginDeviceInfoDialog = new DeviceInfoBuilder(mContext).build();
		}
		loginDeviceInfoDialog.show();
	}
}
