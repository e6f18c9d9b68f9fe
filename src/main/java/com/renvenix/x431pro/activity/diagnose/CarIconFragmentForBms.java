/*
 * Drives a car-selection screen built from icon grids spread over pager pages, with separate pages
 * for heavy-duty vehicles. Three listener fields carry the behaviour: a tab listener shows or
 * hides the tab strip, a click listener handles heavy-duty category buttons and the scan and VIN
 * actions, and a page listener reacts to each page selection. The page listener reads the page key
 * from cachedPageViews and, from it, fills or filters lists, picks which serial number is stored in
 * preferences, toggles the search box and panels, and resets connection state. cachedPageViews,
 * searchEditText, the adapters and the various mode flags are shared state that must be in place
 * before pages are selected.
 *
 * Holds the state and event handlers for a vehicle icon screen that shows paged areas of icon
 * grids, with a search box and a login-dependent status hint. A page listener on the heavy-duty
 * pager stores the chosen area key in the shared CarIconLoader and applies the current search text
 * again to the new page. A runnable filters the icons by whatever text the search box holds when
 * it runs. A broadcast receiver reacts to software updates, login events, serial number changes
 * and added software. It compares the serial numbers cached in fields with those in PrefsHelper,
 * empties every adapter, and asks CarIconLoader to refresh, check, stop or release.
 *
 * Builds and refreshes a tabbed screen of vehicle icon grids, with shortcuts for special reset
 * functions, VIN entry and EOBD launching. loadCarIcons asks CarIconLoader for one icon set.
 * dataCallback loads a title font on an io thread, then on the main thread rebuilds the page views
 * into cachedPageViews, reinstalls or notifies the pager adapter and picks the tab to show.
 * getCurrentPosition and updateBottomButtons both read cachedPageViews, where a tab's pager
 * position is its index in that key-sorted array. The static helpers take the fragment as a
 * parameter and work on its public fields.
 *
 * Sets up a car-icon selection screen and keeps it in step with screen rotation and split-screen
 * changes. On activity creation it registers itself with the host activity and an event
 * subscriber, builds the loading dialogs and search box, and restores language, serial numbers and
 * the saved keyword from preferences. It also switches a static guard-theft mode that clears
 * MainActivity's cached car list whenever that mode changes. On a configuration change it either
 * defers a refresh through delayHandler or refreshes at once. Both paths end the same way:
 * re-filter by the search text, update the buttons and clear search focus.
 *
 * Builds the vehicle icon selection screen, reading saved preferences and fragment arguments to
 * decide its mode: local, learn, playback, remote, web remote or guard-theft. onCreateFragmentView
 * sets the mode flags first and derives isCompact from the two remote flags. It then picks the
 * layout and configures the tab strip, search box, page listener and GPS check, and hooks
 * orientation changes on a MainActivity parent. The teardown is split into steps: onPause clears
 * focus and marks the helper paused, onDestroyView removes view listeners, and onDestroy releases
 * receivers, service managers and shared state. Several values are shared beyond this object and
 * are reset on exit: the static carGroupsCache, DiagnoseDatabase.isImmoMode,
 * MainActivity.pendingMessage and the "isRemoteSelectModel" preference.
 *
 * Runs a screen for picking car diagnostic software. onResume chooses how to load the software
 * list from entry flags (store, bundle, online, update or search), then restores the pager page,
 * search box and title menus, and re-checks the stored serial numbers. The bottom menu drives a
 * multi-select mode: select-all, cancel and confirm work on selectedItemMap, which keeps chosen
 * CarIcon entries keyed by softId across clicks, and confirming writes pin or unpin state through
 * carDataSource off the main thread. Speech lookup matches a spoken name against adapterB3's
 * items, stores the serial for the matched area and sends the request to the update, search or
 * direct-open path. Most state lives in public fields that these methods read and write in turn.
 *
 * Shows installed vehicle diagnostic software as icon pages under a sliding tab strip, with a
 * debounced search box, and starts the software the user picks. refreshCarList rebuilds the pages,
 * styles the tabs and sets the title according to the mode flags. saveItem passes a chosen icon to
 * deleteItem, which packs the icon into a Bundle and sends it on according to fromUpdateFlag,
 * fromSearchFlag, the host activity and the shared DiagnoseFlow mode. addSoftwareToList and
 * removeSoftwareFromList edit the per-tab icon lists held in the static MainActivity.carIconMap,
 * which refreshCarList may clear.
 *
 * Builds and restyles the car-icon pager on the BMS diagnosis screen, and handles taps on car
 * icons. updateButtons sizes the tab strip, the pager background and the title dividers for the
 * current orientation, split-window state and window percentage. When asked, it then rebuilds the
 * pages through buildHeaderViews. buildHeaderViews reads a bit-flag mask of page types and creates
 * one grid and CarIconAdapter2 per set flag on first use. It stores each adapter in adapterMap
 * under its flag and returns the page views keyed the same way. onGridItemSelected resolves the
 * tapped CarIcon, may report it, checks the trial period, and then branches on factory mode.
 *
 * Backs a grid of vehicle software icons: it handles taps and long presses on the icons, picks the
 * serial number that applies to the tapped entry, prompts before deleting software (including
 * merged parent and child packages), hands a chosen package to the remote diagnosis, filters the
 * heavy-duty lists and offers a car type scan. A tap flows from onItemClick, which stores the
 * matching serial number under "serialNo" in PrefsHelper, into onGridItemSelected. A chosen
 * package then reaches onSoftSelected, which either returns it to a calling activity or starts
 * diagnosis. The carSerial and heavydutySerialNo fields are shared by the tap, filter and launch
 * paths. The integer keys of cachedPageViews and heavyDutyPositions tie pager pages to their
 * adapters.
 *
 * Shows vehicle icons for battery-management diagnosis on category pages, and sends scan results
 * and events on to a VIN search or to loading the icon software. getCarData fills a static cache
 * of icon lists keyed by category. The filter, select and remove methods all read that cache
 * together with adapterMap and cachedPageViews, whose key order maps pager positions to
 * categories. handleActivityResult handles certificate, code-scan and VIN-entry results. onEvent
 * and startConnection choose between requesting a simulation or playback session and loading icons
 * directly through CarIconLoader. Both click-timing checks share lastClickTime.
 *
 * Saves the fragment's search text to preferences, registers a receiver for software and login
 * broadcasts, and handles the system closing its dialogs. The inner receiver acts on the reason
 * attached to that close: for recent apps it cancels an open message dialog, and for the home key
 * it either ends the remote session, closes the link and finishes the host, or only dismisses the
 * loading dialog. The fragment and the receiver share public flag fields, which decide each
 * branch.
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
import app.core.common.util.LogUtil;
import app.core.base.prefs.PrefsHelper;
import shared.core.ui.utils.DiagnoseViewListener;
import app.core.main.model.remote.RemoteStatusHelper;
import app.vds.register.RegisterPresenter;
import app.core.pro.widget.dialog.DeviceInfoBuilder;
import app.diagnose.caricon.CarIconAdapter2;
import app.diag.austria.eobd.DiagnoseManager;
import app.caricon.CarIconLoader;
import app.diag.austria.eobd.AustriaEobdPurchase;
import app.core.main.ui.diag.callback.DiagnoseEventListener;
import lib.core.app.module.screen.display.mode.ScreenModeCallback;
import core.platform.pro.data.remote.session.RemoteSessionManager;
import core.app.pro.activity.remote.callback.ActivityResultHandler;
import app.suite.pro.diagnose.connect.ConnectionManager;
import app.suite.pro.diagnose.connect.DiagnoseServiceManager;
import app.adas.diag.AppUtils;
import app.adas.diag.NetworkUtils;
import app.adas.diag.model.CarIcon;
import app.diagnose.flow.DiagnoseFlow;
import app.core.pro.widget.dialog.DeviceInfoView;
import app.core.pro.widget.dialog.LoadingDialog;
import app.core.pro.widget.dialog.MessageDialog;
import app.core.pro.widget.dialog.TipDialog;
import app.adas.diag.StringUtils;
import java.util.List;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.text.TextUtils;
import android.widget.EditText;
import app.base.ActivityExitAction;
import app.base.lang.outline.OutlineHelper;
import java.util.ArrayList;
import android.graphics.Typeface;
import com.renvenix.x431pro.activity.vin.InputVinFragment;
import diag.common.helper.text.TextUtil;
import core.framework.app.module.user.model.UserInfo;
import app.velrevo.remote.DiagnoseDataSource;
import app.diagnose.link.BmsQueryObserver;
import app.base.pro.activity.diagnose.listener.CarIconItemListener;
import app.diagnose.caricon.CarIconPagerAdapter;
import app.diag.dtc.DtcSearchHelper;
import app.core.pro.util.serial.db.SerialDataManager;
import app.core.main.utils.repository.DiagnoseDatabase;
import app.core.pro.widget.dialog.LoadingDialog2;
import app.util.CommonUtils;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.ImageView;
import com.renvenix.x431pro.activity.MainActivity;
import core.app.pro.activity.remote.callback.ConnectionCallback;
import app.diagnose.link.BmsFinishTask;
import com.renvenix.x431pro.activity.diagnose.BmsRegisterCallback;
import app.diagnose.link.ObdPinChecker;
import app.diagnose.link.PageChangeHandler;
import app.diagnose.search.ItemController;
import app.vds.register.ReportJsonUtil;
import app.core.pro.widget.dialog.LoadingDialog3;
import app.core.pro.widget.dialog.PageNavigator;
import shared.core.ui.event.EventSubscriber;
import shared.core.ui.utils.ServiceLocator;
import android.view.KeyEvent;
import android.view.ViewGroup;
import com.renvenix.x431pro.activity.ReportsActivityForRed;
import com.renvenix.x431pro.widget.ConfigChangeLayout;
import lib.app.main.module.chain.SessionHolder;
import app.widget.SearchTextWatcher;
import app.core.diag.util.stats.BitmapUtils;
import app.core.location.GpsCheckOptions;
import app.core.location.GpsChecker;
import app.core.remote.RemoteDiagnoseManager;
import app.ext.view.text.ViewTextUtils;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.golo.function.GoloFunctionActivity;
import com.renvenix.x431pro.activity.history.HistoricalRecordsFragment;
import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import home.presenter.HomePagePresenter;
import app.diagnose.caricon.CarListData;
import shared.core.app.activity.speech.engine.SpeechManager;
import shared.core.app.activity.speech.engine.SpeechFeedback;
import app.platform.main.ui.speech.model.SpeechResult;
import lib.core.pro.business.SoftPackageUtil;
import app.platform.main.util.PathUtils;
import app.velrevo.model.SoftInfo;
import android.app.Activity;
import android.app.Fragment;
import android.text.Editable;
import android.view.inputmethod.InputMethodManager;
import app.main.pro.activity.diagnose.ReplayTipDialog;
import app.core.main.module.diagnose.callback.CommonCallback;
import app.core.pro.widget.dialog.ChainResultCallback;
import app.main.pro.module.plate.PlateCheckManager;
import app.adas.diag.ReportType;
import app.core.pro.widget.dialog.BaseDialog;
import app.core.pro.widget.dialog.ConfirmDialog;
import app.core.common.util.ToastUtils;
import app.core.common.util.locale.LocaleUtils;
import lib.core.app.activity.diagnose.pager.CarInfoLoadTask;
import app.core.main.config.ServerEnv;
import app.core.client.utils.DimenUtils;
import lib.core.app.util.executor.TaskExecutor;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.widget.BaseAdapter;
import com.renvenix.x431pro.activity.scanner.CaptureActivity;
import core.platform.im.listener.ResponseListener;
import app.diagnose.link.DistributorLinkSpan;
import com.renvenix.x431pro.activity.diagnose.MergeDeleteDialog;
import app.diagnose.link.ProductInfoSpan;
import com.renvenix.x431pro.activity.diagnose.SingleDeleteDialog;
import lib.core.diag.module.caricon.NewEnergyCarList;
import app.core.pro.activity.diagnose.StoreClickListener;
import app.support.text.util.StringHelper;
import app.core.pro.widget.dialog.InfoDialog;
import app.core.service.RemoteService;
import android.support.v7.widget.RecyclerView;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.renvenix.x431pro.activity.mine.MyOrderFragment;
import com.renvenix.x431pro.activity.mine.PayTypeFragment;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import shared.core.app.utils.TextChecker;
import lib.pro.app.model.sort.CarIconSorter;
import com.renvenix.x431pro.activity.diagnose.CarIconItemClickListener;
import app.core.pro.util.BluetoothChecker;
import app.core.pro.widget.dialog.ActionDialog;
import app.core.pro.widget.dialog.SerialNoQuery;
import app.ui.page.helper.CarPageHelper;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.widget.AbsListView;
import com.renvenix.x431pro.activity.scanner.JPCertificateDataShowActivity;
import com.huawei.hms.ml.scan.HmsScan;
import app.ui.util.DensityUtil;
import app.report.vehicle.VehicleInfo;
import app.core.pro.module.vin.dao.VehicleRecordDao;
import app.diagnose.tab.DiagnoseTabHelper;
import app.core.pro.widget.dialog.ErpInputDialog;

/**
 * Implements three callback interfaces so the host activity, the event subscriber and diagnose
 * view services can call back into it; the hooking up happens in onActivityCreated.
 *
 * Select vehicle brand icon
 *
 * 车系图标Fragment（BMS）
 *
 * Fragment that owns every page view, grid, adapter and serial value used by createPageViews. It
 * passes itself as the listener or owner into each CarIconAdapter2, into ObdCheckPurchase and
 * AustriaEobdPurchase, and into ConnectionManager and DiagnoseServiceManager, so callbacks from
 * all of them come back through the DiagnoseEventListener, CarIconCallback and
 * DiagnoseViewListener interfaces it implements.
 *
 * vehicle icon list
 */
public class CarIconFragmentForBms extends BaseFragment implements DiagnoseEventListener, ActivityResultHandler, DiagnoseViewListener {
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
    public CarIconAdapter2 firstHeavydutyAdapter;
    /**
     * Area lists are refreshed through this only when it is non-null and neither remote nor
     * history mode is active.
     */
    public DiagnoseManager areaManager;
    public GridView eighteenthCarGrid;
    public LinearLayout scanLayout;
    public CarIconAdapter2 secondHeavydutyAdapter;
    public GridView nineteenthCarGrid;
    public TextView batteryCodingText;
    public CarIconAdapter2 thirdHeavydutyAdapter;
    public LinearLayout extraPanel;
    public View firstPageView;
    public TextView parkingBrakeText;
    public CarIconAdapter2 fourthHeavydutyAdapter;
    public boolean isViewCreated;
    public View secondPageView;
    public TextView resetOilText;
    public CarIconAdapter2 fifthHeavydutyAdapter;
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
    public boolean isCarSelected = false;
    public GridView fifthHeavydutyGrid;
    public View eighthPageView;
    public View firstHeavydutyPageView;
    public View ninthPageView;
    public View secondHeavydutyPageView;
    public CarIconLoader carIconLoader;
    public View tenthPageView;
    public View thirdHeavydutyPageView;
    public View eleventhPageView;
    public View fourthHeavydutyPageView;
    public View twelfthPageView;
    public View fifthHeavydutyPageView;
    public TextView titleText;
    public View thirteenthPageView;
    public RemoteSessionManager remoteSessionManager;
    public View fourteenthPageView;
    public LoadingDialog3 loadingDialog;
    public View fifteenthPageView;
    public LoadingDialog3 progressDialog;
    public View sixteenthPageView;
    public boolean isRemoteMode;
    public View seventeenthPageView;
    public boolean isHistoryMode;
    public View eighteenthPageView;
    /**
     * One-shot flag: when true, the next qualifying page selection skips the area list refresh and
     * clears the flag, so only one refresh is suppressed.
     */
    public boolean skipAreaRefresh;
    public View nineteenthPageView;
    public RemoteStatusHelper remoteStatusHelper;
    public View twentiethPageView;
    public View twentyFirstPageView;
    public View twentySecondPageView;
    public MyViewPager heavydutyViewPager;
    public View twentyThirdPageView;
    public MyViewPager viewPager;
    /**
     * Together with a non-null getCarData(), gates the main body of onPageSelected; when both
     * fail, only the extra-panel and bottom-menu steps run.
     */
    public boolean dataReady;
    public CarIconAdapter2 firstCarAdapter;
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
    public CarIconAdapter2 secondCarAdapter;
    public DeviceInfoView accountDialog;
    public CarIconAdapter2 thirdCarAdapter;
    /**
     * Passed to every heavy-duty category query, and reloaded from the "heavydutySerialNo"
     * preference whenever the page with key 1024 is selected.
     */
    public String heavydutySerialNo;
    public CarIconAdapter2 fourthCarAdapter;
    /**
     * Reloaded from the "carSerialNo" preference whenever a passenger-car page is selected, then
     * copied into the shared "serialNo" preference.
     */
    public String carSerialNo;
    public CarIconAdapter2 fifthCarAdapter;
    public TipDialog tipDialog;
    public CarIconAdapter2 sixthCarAdapter;
    public CarIconAdapter2 seventhCarAdapter;
    public CarIconAdapter2 eighthCarAdapter;
    public CarIconAdapter2 ninthCarAdapter;
    public DiagnoseManager areaHelper;
    public CarIconAdapter2 tenthCarAdapter;
    public GridView firstCarGrid;
    public CarIconAdapter2 eleventhCarAdapter;
    public GridView secondCarGrid;
    public CarIconAdapter2 twelfthCarAdapter;
    public GridView thirdCarGrid;
    public CarIconAdapter2 thirteenthCarAdapter;
    public GridView fourthCarGrid;
    public CarIconAdapter2 fourteenthCarAdapter;
    public GridView fifthCarGrid;
    public CarIconAdapter2 fifteenthCarAdapter;
    public GridView sixthCarGrid;
    public CarIconAdapter2 sixteenthCarAdapter;
    public GridView seventhCarGrid;
    public CarIconAdapter2 seventeenthCarAdapter;
    public GridView eighthCarGrid;
    public CarIconAdapter2 eighteenthCarAdapter;
    public RelativeLayout rootLayout;
    public GridView ninthCarGrid;
    public CarIconAdapter2 nineteenthCarAdapter;
    public GridView tenthCarGrid;
    public TipDialog confirmDialog;
    public GridView eleventhCarGrid;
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
    public HeavydutyPagerSlidingTabStrip heavydutyTabStrip = null;
    /**
     * Does anything only on the heavy-duty edition: tab 0 hides the tab strip and tab 1 shows it,
     * while any other index leaves it unchanged.
     */
    public ScreenModeCallback tabSwitchListener = new ScreenModeCallback() {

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
                    tempList = carDataSource.queryCarsByCategory("CLA_PASSENGERCAR","HEAVYDUTY",heavydutySerialNo,!AppUtils.isSimplifiedMode((Context) getActivity()));
                    // The search box text wins when the box exists and is non-empty; otherwise the
                    // global GDApplication.searchKeyword filters the list, so a term entered
                    // elsewhere still applies.
                    if(searchEditText != null && !StringUtils.isEmpty(searchEditText)) {
                        firstHeavydutyAdapter.filterItems(tempList, searchEditText.getText().toString());
                    }else {
                        firstHeavydutyAdapter.filterItems(tempList, GDApplication.searchKeyword);
                    }

                    break;

                case R.id.btn_diagnose_car_truck:
                    resetTabActivated(CarIconFragmentForBms.this);
                    truckButton.setActivated(true);
                    tempList = carDataSource.queryCarsByCategory("CLA_TRUCK","HEAVYDUTY",heavydutySerialNo,!AppUtils.isSimplifiedMode((Context) getActivity()));
                    if(searchEditText != null && !StringUtils.isEmpty(searchEditText)) {
                        firstHeavydutyAdapter.filterItems(tempList, searchEditText.getText().toString());
                    }else {
                        firstHeavydutyAdapter.filterItems(tempList, GDApplication.searchKeyword);
                    }
                    break;

                case R.id.btn_diagnose_car_all:
                    resetTabActivated(CarIconFragmentForBms.this);
                    allButton.setActivated(true);
                    // Unlike the single-category buttons, this queries every heavy-duty car
                    // through queryAllCars with the "CARS" category.
                    tempList = carDataSource.queryAllCars("CARS", "HEAVYDUTY", heavydutySerialNo, !AppUtils.isSimplifiedMode((Context) getActivity()));
                    if(searchEditText != null &&  !StringUtils.isEmpty(searchEditText)) {
                        firstHeavydutyAdapter.filterItems(tempList, searchEditText.getText().toString());
                    }else {
                        firstHeavydutyAdapter.filterItems(tempList, GDApplication.searchKeyword);
                    }
                    break;

                case R.id.btn_diagnose_car_mechanics:
                    resetTabActivated(CarIconFragmentForBms.this);
                    mechanicsButton.setActivated(true);
                    tempList = carDataSource.queryCarsByCategory("CLA_MECHANICS","HEAVYDUTY",heavydutySerialNo,!AppUtils.isSimplifiedMode((Context) getActivity()));
                    if(searchEditText != null && !StringUtils.isEmpty(searchEditText)) {
                        firstHeavydutyAdapter.filterItems(tempList, searchEditText.getText().toString());
                    }else {
                        firstHeavydutyAdapter.filterItems(tempList, GDApplication.searchKeyword);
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
                    if (AppUtils.isDeviceBusy(mContext)) {
                        return;
                    }
                    // Only a standard device with the permission granted gets past this check; on
                    // any other device the VIN scan button does nothing.
                    if(AppUtils.isStandardDevice(getActivity())&& AppUtils.checkPermission(getActivity(), 0)){
                        // An unauthorized device first runs the diagnose flow and checks the scan
                        // app only from its callback, while an authorized one checks it at once.
                        if (!AppUtils.isAuthorized(mContext)) {
                            DiagnoseFlow.getInstance().startFlow(mContext, false, new DiagnoseFlow.SerialCallback() {
                                @Override
                                public void onResult(String value) {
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
    // Page keys in cachedPageViews identify the car category shown on each page.
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Key 0 at position 0 opens the car type dialog and returns at once, so the tracking,
            // area refresh, extra panel and bottom-menu steps below are all skipped for that page.
            if (position == 0 && cachedPageViews.keyAt(0) == 0) {
                showCarTypeDialog();
                return;
            }
            // Everything in this block needs loaded car data, either flagged by dataReady or
            // returned by getCarData().
            if (dataReady || getCarData() != null) {
                // Focus is dropped and the box made non-focusable on every page change, so the
                // soft keyboard does not stay attached to a page that was scrolled away.
                if (searchEditText != null) {
                    searchEditText.clearFocus();
                    searchEditText.setFocusable(false);
                }
                // The list of page 4 is filled once, on its first selection
                if (!commonListLoaded && cachedPageViews.keyAt(position) == 4 && getCarData() != null
                        && secondCarAdapter != null) {
                    if (searchEditText != null && !StringUtils.isEmpty(searchEditText)) {
                        lastSearchText = "";
                        // Element 4 of the car data is passed as a raw List. This branch replaces
                        // selectCategory for that one first selection.
                        secondCarAdapter.filterItems((List) getCarData().get(4), searchEditText.getText().toString());
                    } else {
                        secondCarAdapter.filterItems((List) getCarData().get(4), GDApplication.searchKeyword);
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
                    if (searchEditText != null) {
                        // On standard devices the search box is hidden for keys 1, 32768,
                        // 33554432, 8192, 16777216 and 16384. Key 2048 hides it only when
                        // isSearchHidden says so, and every other key shows it.
                        if (cachedPageViews.keyAt(position) != 1 && cachedPageViews.keyAt(position) != 32768
                                && cachedPageViews.keyAt(position) != 33554432
                                && cachedPageViews.keyAt(position) != 8192
                                && cachedPageViews.keyAt(position) != 16777216
                                && cachedPageViews.keyAt(position) != 16384
                                && (cachedPageViews.keyAt(position) != 2048
                                || !AppUtils.isSearchHidden(mContext))) {
                            searchEditText.setVisibility(View.VISIBLE);
                        } else {
                            searchEditText.setVisibility(View.GONE);
                        }
                    }
                }
                // Picks which serial number becomes the shared "serialNo" preference. Key 1024
                // selects the heavy-duty serial and sets the heavy-duty area flag. Keys outside 1,
                // 4, 2, 32768, 8192, 16777216 and 16384 select the car serial and clear the flag,
                // so key 8 takes the car path. Key 2 takes that path only on the car or heavy-duty
                // edition, and the other listed keys leave the preferences untouched.
                if (cachedPageViews.keyAt(position) == 1024) {
                    heavydutySerialNo = PrefsHelper.getInstance(getActivity()).getString("heavydutySerialNo", "");
                    PrefsHelper.getInstance(mContext).putBoolean("is_select_heavyduty_area", true);
                    PrefsHelper.getInstance(getActivity()).putString("serialNo", heavydutySerialNo);
                    if (searchEditText != null) {
                        searchEditText.clearFocus();
                    }
                } else if (cachedPageViews.keyAt(position) != 1 && cachedPageViews.keyAt(position) != 4
                        && cachedPageViews.keyAt(position) != 2
                        && cachedPageViews.keyAt(position) != 32768
                        && cachedPageViews.keyAt(position) != 8192
                        && cachedPageViews.keyAt(position) != 16777216
                        && cachedPageViews.keyAt(position) != 16384) {
                    carSerialNo = PrefsHelper.getInstance(getActivity()).getString("carSerialNo", "");
                    PrefsHelper.getInstance(mContext).putBoolean("is_select_heavyduty_area", false);
                    PrefsHelper.getInstance(getActivity()).putString("serialNo", carSerialNo);
                } else if (cachedPageViews.keyAt(position) == 2
                        && (GDApplication.isCarEdition || GDApplication.isHeavydutyEdition)) {
                    carSerialNo = PrefsHelper.getInstance(getActivity()).getString("carSerialNo", "");
                    PrefsHelper.getInstance(mContext).putBoolean("is_select_heavyduty_area", false);
                    PrefsHelper.getInstance(getActivity()).putString("serialNo", carSerialNo);
                }
                // Clears connection data using the same edition split as above; only the
                // DiagnoseServiceManager path also calls release.
                if (cachedPageViews.keyAt(position) == 32768) {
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
                CarIconLoader.getInstance(getActivity()).setIndex(cachedPageViews.keyAt(position), getSearchType());
                if (cachedPageViews.keyAt(position) == 33554432) {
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
                            if (cachedPageViews.keyAt(position) == 16) {
                                areaManager.showSecondAreaList();
                            } else if (cachedPageViews.keyAt(position) == 8) {
                                areaManager.showFirstAreaList();
                            } else if (cachedPageViews.keyAt(position) == 32) {
                                areaManager.showThirdAreaList();
                            } else if (cachedPageViews.keyAt(position) == 64) {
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
                    if (cachedPageViews.keyAt(position) == 8192) {
                        extraPanel.setVisibility(View.VISIBLE);
                    } else {
                        extraPanel.setVisibility(View.GONE);
                    }
                }
            }
            // Also runs without car data, so the bottom controls follow every page change except
            // the early returns above.
            if (!isBottomRightMode) {
                if (showBottomMenu && cachedPageViews.keyAt(position) == 4) {
                    setBottomMenuVisibility(true);
                } else {
                    setBottomMenuVisibility(false);
                }
            } else {
                // In bottom-right mode the button refresh replaces the menu toggle entirely.
                updateBottomButtons(CarIconFragmentForBms.this);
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
    public IconButton iconButton;
    public CarIconAdapter2 firstGridAdapter;
    public CarIconAdapter2 secondGridAdapter;
    public CarIconAdapter2 thirdGridAdapter;
    public CarIconAdapter2 fourthGridAdapter;
    public CarIconAdapter2 fifthGridAdapter;
    public GridView carGrid;
    public View areaView;
    public ClearEditText searchEditText;
    public View tipView;
    public boolean fromStoreFlag;
    public boolean fromBundleFlag;
    public MyViewPager viewPager2;
    public CarIconAdapter2 firstAreaAdapter;
    public CarIconAdapter2 secondAreaAdapter;
    public String heavyDutySerialNo;
    public CarIconAdapter2 thirdAreaAdapter;
    public MessageDialog loginDialog;
    public CarIconAdapter2 fourthAreaAdapter;
    public CarIconAdapter2 fifthAreaAdapter;
    public CarIconAdapter2 sixthAreaAdapter;
    public CarIconAdapter2 seventhAreaAdapter;
    public CarIconAdapter2 eighthAreaAdapter;
    public CarIconAdapter2 ninthAreaAdapter;
    public GridView secondGrid;
    public RelativeLayout headerLayout;
    /**
     * Starts null and is not assigned anywhere in the code shown here.
     */
    public ActivityExitAction exitAction = null;
    /**
     * Starts at -1 before any position is stored.
     */
    public int selectedPosition = -1;
    public Handler mHandler = new Handler();
    public boolean isCommonlyUsed = false;
    /**
     * Keys are area keys and values are page views. The receiver reads the key at the pager's
     * current index to decide which area is shown, with 1024 being the heavy-duty area.
     */
    public SparseArray<View> cachedPageViews = null;
    /**
     * Starts at 0, so the first click is never measured against an earlier one.
     */
    public long lastClickTime = 0L;
    /**
     * Keeps the loader's selected area in step with the heavy-duty pager and applies any active
     * search to the page the user moves to.
     */
    public ViewPager.OnPageChangeListener heavyDutyPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            EditText text = CarIconFragmentForBms.this.searchEditText;
            if (text != null) {
                // Clearing focus and turning off focusability keeps the search box from holding
                // focus and keyboard input while the user swipes between pages.
                text.clearFocus();
                CarIconFragmentForBms.this.searchEditText.setFocusable(false);
            }
            // This relies on pager positions matching SparseArray indices, so heavyDutyPositions
            // must list one entry per page in page order.
            CarIconLoader.getInstance(CarIconFragmentForBms.this.getActivity()).heavydutyAreaKey = CarIconFragmentForBms.this.heavyDutyPositions.keyAt(position);
            LogUtil.debug("yhx", OutlineHelper.joinInt("heavydutyViewPagerListener.onPageSelected enter.position=", position));
            ClearEditText text1 = CarIconFragmentForBms.this.searchEditText;
            // Re-apply the current search text to the newly selected page
            if (text1 != null && !OutlineHelper.isTextEmpty(text1)) {
                SparseArray<View> array = CarIconFragmentForBms.this.cachedPageViews;
                if (array != null && array.size() != 0) {
                    if (CarIconFragmentForBms.this.cachedPageViews.keyAt(0) != 1) {
                        CarIconFragmentForBms.this.cachedPageViews.size();
                    } else {
                        CarIconFragmentForBms.this.cachedPageViews.size();
                        CarIconFragmentForBms.this.cachedPageViews.size();
                        CarIconFragmentForBms.this.cachedPageViews.indexOfKey(1024);
                    }
                    // Any exception from filterList is caught and logged, so a failed filter
                    // leaves the page change itself in place.
                    try {
                        CarIconFragmentForBms.this.filterList();
                    } catch (Exception e) {
                        LogUtil.error("yhx", e);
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
     * Routes intents by action string. Actions other than the five named here return without doing
     * anything.
     */
    public final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.debug("yhx", OutlineHelper.joinText("action=", action));
            if (action.equals("softs_updated")) {
                String s1 = PrefsHelper.getInstance(CarIconFragmentForBms.this.mContext).getString("carSerialNo");
                String s2 = PrefsHelper.getInstance(CarIconFragmentForBms.this.mContext).getString("heavydutySerialNo");
                // Reload only when either serial number has changed
                if (!TextUtils.isEmpty(CarIconFragmentForBms.this.carSerialNo) && TextUtils.isEmpty(s1)
                        || !s1.equals(CarIconFragmentForBms.this.carSerialNo)
                        || !TextUtils.isEmpty(CarIconFragmentForBms.this.heavyDutySerialNo) && TextUtils.isEmpty(s2)
                        || !s2.equals(CarIconFragmentForBms.this.heavyDutySerialNo)) {
                    // Data is reset before the new serials are cached, so the next update
                    // broadcast is compared against the values that caused this reload.
                    CarIconFragmentForBms.this.resetCarData();
                    CarIconFragmentForBms bms = CarIconFragmentForBms.this;
                    bms.carSerialNo = s1;
                    bms.heavyDutySerialNo = s2;
                    // A logged-in user gets a full update check. Otherwise checking is stopped,
                    // because there is no account to check against.
                    if (AppUtils.isLoggedIn((Context) bms.getActivity())) {
                        CarIconLoader.getInstance(CarIconFragmentForBms.this.getActivity()).updateSoft();
                    } else {
                        CarIconLoader.getInstance(CarIconFragmentForBms.this.getActivity()).changeSerial();
                    }
                    // need_refresh is cleared only when a reload actually happened. If neither
                    // serial changed, the flag is left as it was.
                    PrefsHelper.getInstance(CarIconFragmentForBms.this.mContext).putBoolean("need_refresh", false);
                }
            } else if (action.equals("login")) {
                Dialog dialog = CarIconFragmentForBms.this.loginDialog;
                // Closing the login prompt and setting its field to null also stops a later
                // LoginActivityKeyBack broadcast from showing it again.
                if (dialog != null && dialog.isShowing()) {
                    CarIconFragmentForBms.this.loginDialog.cancel();
                    CarIconFragmentForBms.this.loginDialog.dismiss();
                    CarIconFragmentForBms.this.loginDialog = null;
                }
                // Boolean.parseBoolean is true only for the text "true", ignoring case, so a null
                // or any other loginEnabled value skips the refresh and the hint handling.
                if (Boolean.parseBoolean(GDApplication.loginEnabled) && CarIconFragmentForBms.this.isVisible()) {
                    if (NetworkUtils.isConnected(CarIconFragmentForBms.this.mContext)) {
                        requestVehicleInfo(CarIconFragmentForBms.this);
                    } else {
                        // Without a network, the cached product category decides the hint. The key
                        // is "pdt_category" with serialNo appended, so each serial number has its
                        // own category.
                        String s1 = PrefsHelper.getInstance(CarIconFragmentForBms.this.mContext)
                                .getString(OutlineHelper.builder("pdt_category").append(CarIconFragmentForBms.this.serialNo).toString());
                        // Any value other than "1" or "2", including a missing one, shows the hint.
                        // Those two values hide it.
                        if (!"1".equals(s1) && !"2".equals(s1)) {
                            RelativeLayout hintLayout = CarIconFragmentForBms.this.bmsHintLayout;
                            if (hintLayout != null) {
                                hintLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            RelativeLayout hintLayout = CarIconFragmentForBms.this.bmsHintLayout;
                            if (hintLayout != null) {
                                hintLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            } else if (action.equals("LoginActivityKeyBack")) {
                Dialog dialog = CarIconFragmentForBms.this.loginDialog;
                // The prompt is shown again only if it still exists and is hidden. Once a login
                // broadcast has set the field to null, nothing is shown.
                if (dialog != null && !dialog.isShowing()) {
                    CarIconFragmentForBms.this.loginDialog.show();
                }
            } else {
                if (action.equals("login_change_serialno")) {
                    // A serial change is ignored unless the content view exists and is on screen,
                    // so a hidden fragment does not clear its data.
                    if (CarIconFragmentForBms.this.mContentView == null
                            || !CarIconFragmentForBms.this.mContentView.isShown()) {
                        return;
                    }
                    CarIconFragmentForBms bms = CarIconFragmentForBms.this;
                    // The field gets the stored serialNo before it is overwritten below.
                    // Afterwards the field may still hold the old value while the preference holds
                    // the current area's serial.
                    bms.serialNo = PrefsHelper.getInstance(bms.mContext).getString("serialNo");
                    bms.carSerialNo = PrefsHelper.getInstance(bms.mContext).getString("carSerialNo");
                    bms.heavyDutySerialNo = PrefsHelper.getInstance(bms.mContext).getString("heavydutySerialNo");
                    ViewPager pager = bms.viewPager;
                    if (pager != null) {
                        int currentItem = pager.getCurrentItem();
                        SparseArray<View> array = bms.cachedPageViews;
                        PrefsHelper prefs;
                        String serial;
                        // Key 1024 is the heavy duty area
                        if (array != null && array.keyAt(currentItem) == 1024) {
                            PrefsHelper.getInstance(bms.mContext).putBoolean("is_select_heavyduty_area", true);
                            prefs = PrefsHelper.getInstance(bms.mContext);
                            serial = bms.heavyDutySerialNo;
                        } else {
                            PrefsHelper.getInstance(bms.mContext).putBoolean("is_select_heavyduty_area", false);
                            prefs = PrefsHelper.getInstance(bms.mContext);
                            serial = bms.carSerialNo;
                        }
                        prefs.putString("serialNo", serial);
                    }
                    // Dismissing before showing leaves exactly one loading dialog visible, even if
                    // one was already open.
                    CarIconFragmentForBms.this.loadingDialog.dismiss();
                    CarIconFragmentForBms.this.loadingDialog.show();
                    CarIconAdapter2 firstArea = CarIconFragmentForBms.this.firstAreaAdapter;
                    if (firstArea != null) {
                        // Each adapter is emptied and notified so its grid shows no icons from the
                        // old serial while the new data loads. Null adapters belong to areas that
                        // were never set up and are skipped.
                        OutlineHelper.clearItems(firstArea);
                        CarIconFragmentForBms.this.firstAreaAdapter.notifyDataSetChanged();
                    }
                    if (CarIconFragmentForBms.this.getCarData() != null) {
                        // Entry 4 of the car data is replaced with a new empty list instead of
                        // being cleared in place, so any list already handed out keeps its old
                        // contents.
                        CarIconFragmentForBms.this.getCarData().put(4, new ArrayList<>());
                    }
                    CarIconAdapter2 secondArea = CarIconFragmentForBms.this.secondAreaAdapter;
                    if (secondArea != null) {
                        OutlineHelper.clearItems(secondArea);
                        CarIconFragmentForBms.this.secondAreaAdapter.notifyDataSetChanged();
                    }
                    CarIconAdapter2 thirdArea = CarIconFragmentForBms.this.thirdAreaAdapter;
                    if (thirdArea != null) {
                        OutlineHelper.clearItems(thirdArea);
                        CarIconFragmentForBms.this.thirdAreaAdapter.notifyDataSetChanged();
                    }
                    CarIconAdapter2 fourthArea = CarIconFragmentForBms.this.fourthAreaAdapter;
                    if (fourthArea != null) {
                        OutlineHelper.clearItems(fourthArea);
                        CarIconFragmentForBms.this.fourthAreaAdapter.notifyDataSetChanged();
                    }
                    CarIconAdapter2 ninthArea = CarIconFragmentForBms.this.ninthAreaAdapter;
                    if (ninthArea != null) {
                        OutlineHelper.clearItems(ninthArea);
                        CarIconFragmentForBms.this.ninthAreaAdapter.notifyDataSetChanged();
                    }
                    CarIconAdapter2 fifthArea = CarIconFragmentForBms.this.fifthAreaAdapter;
                    if (fifthArea != null) {
                        OutlineHelper.clearItems(fifthArea);
                        CarIconFragmentForBms.this.fifthAreaAdapter.notifyDataSetChanged();
                    }
                    CarIconAdapter2 sixthArea = CarIconFragmentForBms.this.sixthAreaAdapter;
                    if (sixthArea != null) {
                        OutlineHelper.clearItems(sixthArea);
                        CarIconFragmentForBms.this.sixthAreaAdapter.notifyDataSetChanged();
                    }
                    CarIconAdapter2 seventhArea = CarIconFragmentForBms.this.seventhAreaAdapter;
                    if (seventhArea != null) {
                        OutlineHelper.clearItems(seventhArea);
                        CarIconFragmentForBms.this.seventhAreaAdapter.notifyDataSetChanged();
                    }
                    CarIconAdapter2 eighthArea = CarIconFragmentForBms.this.eighthAreaAdapter;
                    if (eighthArea != null) {
                        OutlineHelper.clearItems(eighthArea);
                        CarIconFragmentForBms.this.eighthAreaAdapter.notifyDataSetChanged();
                    }
                    CarIconAdapter2 firstGrid = CarIconFragmentForBms.this.firstGridAdapter;
                    if (firstGrid != null) {
                        OutlineHelper.clearItems(firstGrid);
                        CarIconFragmentForBms.this.firstGridAdapter.notifyDataSetChanged();
                    }
                    CarIconAdapter2 fourthGrid = CarIconFragmentForBms.this.fourthGridAdapter;
                    if (fourthGrid != null) {
                        OutlineHelper.clearItems(fourthGrid);
                        CarIconFragmentForBms.this.fourthGridAdapter.notifyDataSetChanged();
                    }
                    CarIconAdapter2 secondGrid = CarIconFragmentForBms.this.secondGridAdapter;
                    if (secondGrid != null) {
                        OutlineHelper.clearItems(secondGrid);
                        CarIconFragmentForBms.this.secondGridAdapter.notifyDataSetChanged();
                    }
                    CarIconAdapter2 fifthGrid = CarIconFragmentForBms.this.fifthGridAdapter;
                    if (fifthGrid != null) {
                        OutlineHelper.clearItems(fifthGrid);
                        CarIconFragmentForBms.this.fifthGridAdapter.notifyDataSetChanged();
                    }
                    CarIconAdapter2 thirdGrid = CarIconFragmentForBms.this.thirdGridAdapter;
                    if (thirdGrid != null) {
                        OutlineHelper.clearItems(thirdGrid);
                        CarIconFragmentForBms.this.thirdGridAdapter.notifyDataSetChanged();
                    }
                    // When logged in, the refresh matches the current view: the commonly used list
                    // or the full status. Both return early, so release is never reached here.
                    if (AppUtils.isLoggedIn((Context) CarIconFragmentForBms.this.getActivity())) {
                        CarIconFragmentForBms bms1 = CarIconFragmentForBms.this;
                        boolean commonlyUsed = bms1.isCommonlyUsed;
                        CarIconLoader loader = CarIconLoader.getInstance(bms1.getActivity());
                        if (commonlyUsed) {
                            loader.requestIconRefresh();
                            return;
                        }
                        loader.requestIconRefresh();
                        return;
                    }
                } else {
                    // Any action not matched above ends here without changes.
                    if (!action.equals("softs_added")) {
                        return;
                    }
                    if (AppUtils.isLoggedIn((Context) CarIconFragmentForBms.this.getActivity())) {
                        CarIconFragmentForBms bms = CarIconFragmentForBms.this;
                        // Added software leads to a full list rebuild unless the screen was opened
                        // from the store or from a bundle. In that case only a refresh is done.
                        if (!bms.fromStoreFlag && !bms.fromBundleFlag) {
                            bms.loadCarIcons();
                            return;
                        }
                        CarIconFragmentForBms.this.refreshCarList();
                        return;
                    }
                }
                // Reached only by the serial-change and software-added actions when the user is
                // not logged in. The loader is released instead of refreshed.
                CarIconLoader.getInstance(CarIconFragmentForBms.this.getActivity()).requestFullIconUpdate();
            }
        }
    };
    public LinearLayout layoutParkingBrake;
    public LinearLayout layoutServiceReset;
    public LinearLayout layoutBatteryCoding;
    public DiagnoseDataSource carService;
    public CarIconAdapter2 defaultAdapter;
    public List<CarIcon> carProductList;
    public GridView firstGrid;
    public View specialItemsView;
    public GridView thirdGrid;
    public boolean isCarSearchEnabled;
    public GridView fourthGrid;
    public View contentView;
    public CarIconPagerAdapter pagerAdapter;
    public View extraPageView;
    public View otherPageView;
    public boolean dataLoaded;
    public CarIconAdapter2 searchAdapter;
    public CarIconAdapter2 tab4Adapter;
    public CarIconAdapter2 tab1024Adapter;
    public String carSerial;
    public CarIconAdapter2 tab8Adapter;
    public CarIconAdapter2 tab128Adapter;
    public CarIconAdapter2 tab16Adapter;
    public CarIconAdapter2 tab32Adapter;
    public CarIconAdapter2 tab64Adapter;
    public CarIconAdapter2 secondaryAdapter;
    public DiagnoseDatabase carDataSource;
    public CarIconAdapter2 tab65536Adapter;
    public CarIconAdapter2 tab131072Adapter;
    public GridView fifthGrid;
    public GridView sixthGrid;
    public GridView seventhGrid;
    public CarIconAdapter2 spareAdapter;
    public boolean fromHomeFlag = false;
    public int selectedIndex = -1;
    public String searchKeyword = "";
    public boolean isEditMode = false;
    public boolean isDialogShowing = false;
    public boolean fromUpdateFlag = false;
    public boolean fromSearchFlag = false;
    /**
     * Read only by getCurrentHeavydutyPosition; while it is null, that method returns position 0.
     */
    public SparseArray<View> heavyDutyPositions = null;
    /**
     * onResult ignores its code; all work happens in onIconsLoaded.
     */
    public CarIconLoader.IconCallback dataCallback = new CarIconLoader.IconCallback() {
        @Override
        public void onResult(int resultCode) {
        }

        @Override
        public synchronized void onIconsLoaded(final SparseArray<List<CarIcon>> categoryGroups) {
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> e) {
                    // The typeface is written to a static field on the io thread and read later by
                    // showSpecialItems for hybridAdapter. When fonts are not supported, the
                    // earlier value is kept.
                    if (NetworkUtils.isFontSupported()) {
                        GDApplication.titleTypeface = Typeface.createFromAsset(mContext
                                .getAssets(), "fonts/SOURCEHANSERIFSC-HEAVY.OTF");
                    }

                    // A single emission that only triggers onNext, which ignores the value.
                    // onComplete is never signalled, so that callback never runs.
                    e.onNext("");
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String value) {
                            // The dialog is dismissed and dataLoaded is set even when the fragment
                            // is no longer added, so a late result still marks the data as loaded.
                            LoadingDialog2.dismiss(mContext);
                            dataLoaded = true;
                            if (isAdded()) {
                                // A null result only closes the progress dialog; the cache, pages
                                // and pager keep their previous state.
                                if (categoryGroups == null) {
                                    progressDialog.dismiss();
                                    return;
                                }
                                carGroupsCache.clear();
                                getCarData();
                                // When opened from update or search, group 4 may begin with a
                                // "Commonly_used_add" entry, and its first two entries are
                                // dropped. The size check of at least two keeps both removes in
                                // range; for example, a list of four becomes its last two.
                                if ((fromUpdateFlag || fromSearchFlag) && getCarData() != null
                                        && getCarData().get(4) != null
                                        && getCarData().get(4).size() >= 2
                                        && getCarData().get(4).get(0).softPackageId.equals("Commonly_used_add")) {
                                    getCarData().get(4).remove(0);
                                    getCarData().get(4).remove(0);
                                }
                                // Empty groups are removed before the tab index array and pages
                                // are built, so empty tabs get no page.
                                removeEmptyCars();
                                setPendingRefresh(false);
                                int indexArray = getIndexArray();
                                cachedPageViews.clear();
                                // In area-package mode with all four areaHelper counts at zero,
                                // every icon in group 4 is marked not downloaded and saved through
                                // updateIcon. The group is then replaced by an empty list, so that
                                // tab is built with no icons.
                                if (GDApplication.areaPackageMode && getCarData().get(4) != null
                                        && getCarData().get(4).size() > 0 && areaHelper != null
                                        && areaHelper.carCount == 0
                                        && areaHelper.truckCount == 0
                                        && areaHelper.motoCount == 0
                                        && areaHelper.otherCount == 0) {
                                    List<CarIcon> tempList = getCarData().get(4);
                                    for (int i = 0; i < tempList.size(); i++) {
                                        tempList.get(i).isDownload = false;
                                        carDataSource.updateIcon(tempList.get(i), tempList.get(i).serialNo, false);
                                    }
                                    getCarData().put(4, new ArrayList<CarIcon>());
                                }
                                SparseArray<View> pageViews;
                                // With an empty search field, pages are built with the third
                                // argument true. Otherwise they are built with false, and a tab is
                                // chosen to match the loader's current search type.
                                if (TextUtil.isEmpty(searchEditText)) {
                                    pageViews = createPageViews(indexArray, getCarData(), true, false);
                                } else {
                                    if (AppUtils.isSearchMenuHidden(mContext) || GDApplication.compactMode || GDApplication.simpleMode) {
                                        resetRightTitleMenuVisible(false);
                                    }
                                    pageViews = createPageViews(indexArray, getCarData(), false, false);
                                    // Tab choice: the loader's key for the search type if a page
                                    // exists for it, else the page for key 2, else index 0. For
                                    // example, with page keys {1, 2, 4} and a current key of 8,
                                    // key 2 is chosen at index 1.
                                    int keyIndex = CarIconLoader.getInstance(getActivity()).getIndex(getSearchType());
                                    // Falls back to freshly built pages only for locating the tab to select
                                    SparseArray<View> lookupViews;
                                    if (pageViews == null) {
                                        lookupViews = createPageViews(getIndexArray(), CarIconLoader.getInstance(getActivity()).getIconDataLists(!AppUtils.isStandardMode((Context) getActivity())), false, false);
                                    } else {
                                        lookupViews = pageViews;
                                    }
                                    keyIndex = lookupViews.indexOfKey(keyIndex) >= 0 ? lookupViews.indexOfKey(keyIndex) : lookupViews.indexOfKey(2);
                                    viewPager.setCurrentItem(keyIndex < 0 ? 0 : keyIndex, false);
                                }

                                // cachedPageViews was cleared above, so after this copy it holds
                                // exactly the new pages. The pager adapter shares that instance,
                                // which is why notifyDataSetChanged below is enough when no new
                                // adapter is created.
                                for (int i = 0; i < pageViews.size(); i++) {
                                    int tabIndex = pageViews.keyAt(i);
                                    cachedPageViews.put(tabIndex, pageViews.valueAt(i));
                                }
                                // A new pager adapter is installed only in these modes; otherwise
                                // the existing one is refreshed further down. isCarSearchEnabled
                                // is cleared here, so a search-triggered rebuild happens once per
                                // flag set.
                                if (isCarSearchEnabled || isCommonlyUsed || fromUpdateFlag || fromSearchFlag) {
                                    if (isCommonlyUsed) {
                                        tabStrip.setTabPaddingLeftRight(50);
                                        tabStrip.setShouldExpand(false);
                                        updateBottomButtons(CarIconFragmentForBms.this);
                                    }
                                    isCarSearchEnabled = false;
                                    // The position is computed from the refreshed cache before the
                                    // new adapter is attached, then applied after tabStrip is
                                    // bound, so the current tab survives the adapter swap.
                                    int currentGetCount = getCurrentPosition();
                                    pagerAdapter = new CarIconPagerAdapter(cachedPageViews, getActivity());
                                    viewPager.setAdapter(pagerAdapter);
                                    tabStrip.setViewPager(viewPager);
                                    tabStrip.setOnPageChangeListener(pageChangeListener);
                                    viewPager.setCurrentItem(currentGetCount);
                                    if (GDApplication.sameWidthTabs) {
                                        tabStrip.setSameWidth(true);
                                    }
                                }
                                // The progress dialog is closed here only when grid data, search
                                // text, search results, commonly-used mode or a showing dialog is
                                // present; otherwise it is left as it is.
                                if (commonAdapter != null && commonAdapter.items != null || !TextUtil
                                        .isEmpty(searchEditText)
                                        || AppUtils.isSearchListMode(mContext) && searchAdapter != null
                                        && searchAdapter.items != null || isCommonlyUsed || isDialogShowing) {
                                    progressDialog.dismiss();
                                }
                                // A "package_area_id" in the bundle selects fixed pager pages 2 to
                                // 5 by area name, and the key is then removed so later reloads do
                                // not jump again. An unrecognised value moves nothing but is still
                                // removed.
                                if (GDApplication.areaPackageMode && !fromBundleFlag && !fromStoreFlag) {
                                    if (bundle != null && bundle.getString("package_area_id") != null) {
                                        skipAreaRefresh = true;
                                        String type = bundle.getString("package_area_id");
                                        if (type.equals("USA")) {
                                            viewPager.setCurrentItem(2);
                                        } else if (type.equals("EUROPE")) {
                                            viewPager.setCurrentItem(3);
                                        } else if (type.equals("ASIA")) {
                                            viewPager.setCurrentItem(4);
                                        } else if (type.equals("CHINA")) {
                                            viewPager.setCurrentItem(5);
                                        }
                                        bundle.remove("package_area_id");
                                    }
                                } else {
                                    // Store mode is held as a string and parsed here. "open_store"
                                    // jumps to the last pager page once, then the key is removed.
                                    if (Boolean.parseBoolean(GDApplication.storeMode)) {
                                        if (bundle != null && bundle.getString("open_store") != null) {
                                            viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
                                            bundle.remove("open_store");
                                        }
                                    }
                                }
                                pagerAdapter.notifyDataSetChanged();

                                // Scheduled five seconds after every successful load; it closes
                                // the progress dialog if the load above left it open.
                                handler.postDelayed(new DelayedTask(CarIconFragmentForBms.this), 5000L);

                                // Rebuilding the pages can leave the cursor elsewhere, so it is
                                // put back at the end of the search text.
                                if (!TextUtil.isEmpty(searchEditText)) {
                                    searchEditText.setSelection(searchEditText.getText()
                                            .toString().length());
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors are only printed; dialogs and pages keep their current state.
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    };
    public Map<String, CarIcon> selectedItemMap = new HashMap<String, CarIcon>();
    /**
     * One listener is shared by all five grids for both click and long click. It is built with
     * this fragment so it can call back into it.
     */
    public CarIconItemClickListener itemClickListener = new CarIconItemClickListener(this);
    public boolean isFirstLoad = false;
    public CarIconAdapter2 carAdapter;
    public RegisterPresenter layoutHelper;
    public GridView availableGrid;
    public Handler delayHandler;
    public GridView activeGrid;
    public CloseSystemDialogsReceiver closeDialogReceiver;
    public CarIconAdapter2 activeCarAdapter;
    public GridView searchGrid;
    public RelativeLayout carLayout;
    public PageNavigator carInfo;
    public boolean hasBmsCategory;
    public ActivityExitAction activeDialog = null;
    /**
     * When true, the area helper is never created.
     */
    public boolean isCompact = false;
    public ConnectionCallback eventListener = null;
    /**
     * Gates the ConnectionManager refresh when the orientation changes.
     */
    public boolean hasObdBranch = false;
    /**
     * Becomes true only when the bundle carries a "guard_theft" string.
     */
    public boolean isGuardTheft = false;
    public LinearLayout heavydutyPanel;
    public CarIconAdapter2 iconAdapter;
    public GridView carGridPrimary;
    public View defaultView;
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
    public String softId;
    public CarIconAdapter2 extraIconAdapter;
    public DiagnoseDatabase diagnoseDatabase;
    public GridView carGridSecondary;
    public GridView carGridTertiary;
    public RelativeLayout topLayout;
    public MessageDialog remoteTipDialog;
    public boolean presentPage = false;
    /**
     * Can become true only inside the web remote branch, and only if "isNormalSelectVehicles" is
     * also non-empty.
     */
    public boolean isFromResult = false;
    public int dataType = 0;
    public DiagnoseManager diagnoseManager;
    public CarIconAdapter2 adapterD;
    public DiagnoseDataSource diagnoseDataSource;
    public CarIconAdapter2 adapterG;
    /**
     * onResume sets this to true only when the fragment was not opened from a bundle or the store
     * and a pager exists.
     */
    public boolean pageInitialized;
    public HomePagePresenter carInfoProvider;
    public CarIconAdapter2 adapterB3;
    public CarIconAdapter2 adapterC3;
    public CarIconAdapter2 carListAdapterE3;
    public CarIconAdapter2 adapterF3;
    public CarIconAdapter2 adapterG3;
    public CarIconAdapter2 abdGridAdapter;
    public CarIconAdapter2 adapterI3;
    public CarIconAdapter2 adapterJ3;
    public CarIconAdapter2 carListAdapterL3;
    public CarIconAdapter2 adapterM3;
    public GridView carGridO2;
    public CarListData carListPresenterU3;
    public CarIconAdapter2 secondIconAdapter;
    public CarIconAdapter2 firstIconAdapter;
    public CarIconAdapter2 thirdIconAdapter;
    public CarIconAdapter2 fourthIconAdapter;
    public boolean isRefreshing = false;
    private boolean searchTaskPosted = false;
    /**
     * The text is read when the task runs, not when it is posted, so all keystrokes typed during
     * the one-second wait end up in a single filterCars call with the latest text.
     */
    public Runnable delayedSearchTask = new Runnable() {
        @Override
        public void run() {
            // 延迟 1 秒后执行搜索
            filterCurrentAreaCars(searchEditText.getText().toString(), true);
            // Reopens the gate only after filtering, so the next edit posts a new search.
            searchTaskPosted = false;
        }
    };
    /**
     * Page view for flag 2097152 (the fourth page).
     */
    public View carContentView;
    /**
     * Page view for flag 524288.
     */
    public View contentView2;
    /**
     * Page view for flag 4194304.
     */
    public View contentView3;
    /**
     * Each page adapter stays null until its page is first built. A non-null adapter is what tells
     * buildHeaderViews to skip inflating that page again.
     */
    public CarIconAdapter2 carTypeAdapter;
    public CarIconAdapter2 secondPageAdapter;
    public CarIconAdapter2 thirdPageAdapter;
    public CarIconAdapter2 fourthPageAdapter;
    public CarIconAdapter2 fifthPageAdapter;
    public CarIconAdapter2 extraCarAdapter;
    public CarIconAdapter2 moreCarAdapter;
    /**
     * Maps a page flag to its adapter. It is created lazily in buildHeaderViews, which only adds
     * or overwrites entries.
     */
    public SparseArray<ItemController> adapterMap;
    public GridView carTypeGrid;
    public GridView secondPageGrid;
    public GridView thirdPageGrid;
    public GridView fourthPageGrid;
    public GridView fifthPageGrid;
    public boolean loaded = false;
    public boolean initialized;
    public View divideContainer;
    public CarIconAdapter2 adapterC;
    public CarIconAdapter2 adapterE;
    public CarIconAdapter2 adapterF;
    public GridView gvH;
    public GridView gvI;
    public View pageView1;
    public View pageView2;
    public View pageView3;
    public View pageView4;
    public InfoDialog infoDialog;
    public boolean refreshPending;
    public MyViewPager subViewPager;
    public String carName;
    public boolean dialogShown;
    public CarIconAdapter2 adapterH3;
    public CarIconAdapter2 adapterK3;
    public GridView gvM2;
    public GridView gvS2;
    public CarIconAdapter2 carListAdapterS3;
    public CarIconAdapter2 gridAdapter;
    public boolean isInitialized;
    public String searchText = "";
    public boolean isSearchMode = false;
    public boolean isSelectCarMode = false;
    public ConnectionCallback connectionCallback = null;
    public GridView ecuGrid;
    public GridView ninthGrid;
    public CarIconAdapter2 headerAdapter;
    public GridView tenthGrid;
    public GridView eleventhGrid;
    public View commonPageView;
    public CarIconAdapter2 tertiaryAdapter;
    public View diagnosePageView;
    public CarIconAdapter2 auxiliaryAdapter;
    public View vinScanPageView;
    public GridView headerGrid;
    public View softwarePageView;
    public View topContainer;
    public View bmsPageView;
    public GridView secondaryGrid;
    public View throttlePageView;
    public GridView tertiaryGrid;
    public View eobdPageView;
    public View systemPageView;
    public View specialPageView;
    public View menuPageView;
    public View hybridPageView;
    public View renewalPageView;
    /**
     * Pager adapter for the nested heavy-duty tabs inside page 1024. It is rebuilt from
     * heavyDutyPositions every time that branch runs.
     */
    public CarIconPagerAdapter diagnoseStateHelper;
    public View obdCheckPageView;
    public View multiWindowView;
    public View ecuPageView;
    public CarIconAdapter2 commonAdapter;
    public boolean hasLoaded;
    public CarIconAdapter2 diagnoseAdapter;
    public CarIconAdapter2 bmsAdapter;
    public CarIconAdapter2 throttleAdapter;
    /**
     * Serial number sent with the package-renewal click, kept separate from serialNo.
     */
    public String padvSerialNo;
    public CarIconAdapter2 eobdAdapter;
    public CarIconAdapter2 seventhAdapter;
    public CarIconAdapter2 systemAdapter;
    public CarIconAdapter2 specialAdapter;
    public CarIconAdapter2 menuAdapter;
    /**
     * Recreated on every createPageViews call that includes page 16384. The Austria click handlers
     * read this field at click time, so they always act on the newest instance, and the
     * serial-selection dialog writes the chosen serial into it.
     */
    public AustriaEobdPurchase austriaEobdPurchase;
    public CarIconAdapter2 hybridAdapter;
    public GridView commonGrid;
    public CarIconAdapter2 extraAdapter;
    public GridView diagnoseGrid;
    public CarIconAdapter2 fourthAdapter;
    public GridView bmsGrid;
    public CarIconAdapter2 obdCheckAdapter;
    public GridView throttleGrid;
    public CarIconAdapter2 austriaGridAdapter;
    public GridView eobdGrid;
    public CarIconAdapter2 eighthAdapter;
    public CarIconAdapter2 ecuAdapter;
    public GridView systemGrid;
    public CarIconAdapter2 ninthAdapter;
    public GridView specialGrid;
    public CarIconAdapter2 tenthAdapter;
    public GridView menuGrid;
    public CarIconAdapter2 eleventhAdapter;
    public GridView hybridGrid;
    /**
     * List model of the common page (key 2) in recycler style. It survives across calls unless it
     * is null or rebuildLists is true, so search and span updates are applied to the same
     * instance.
     */
    public CarListData commonListData;
    public GridView extraGrid;
    /**
     * List model of page 1024 in recycler style. Like commonListData, it is rebuilt only when null
     * or when rebuildLists is set.
     */
    public CarListData throttleListData;
    public ActionDialog actionDialog;
    public RelativeLayout packageRenewalLayout;
    public GridView obdCheckGrid;
    public RelativeLayout layoutFirst;
    public GridView austriaGrid;
    public RelativeLayout inputScanLayout;
    public GridView eighthGrid;
    public RelativeLayout layoutThird;
    public boolean needsReload = false;
    public boolean isEditing = false;
  public CarIconAdapter2 brandAdapter;
  public GridView firstGridView;
  public GridView secondGridView;
  public CarIconAdapter2 cityAdapter;
  public AustriaEobdPurchase carPageHelper;
  /**
   * Session returned by a simulation or playback request; startConnection requests a new one only
   * while this is null.
   */
  public RemoteStatusHelper carDataManager;
  public DiagnoseTabHelper vinConnector;
  /** Told of connector changes on the service page: a VIN read from the car is searched as a scanned one is. */
  public ConnectionManager.Listener connectCallback = new ConnectionManager.Listener() {
    @Override
    public void onConnectionChanged(boolean connected, String vin) {
      if (connected && !TextUtils.isEmpty(vin) && isAdded() && VehicleRecordDao.isValidVin(vin)) {
        DiagnoseConstants.VIN_CODE = vin;
        if (vinConnector == null) {
          vinConnector = new DiagnoseTabHelper();
        }
        vinConnector.searchByVin(getActivity(), vin, false);
      }
    }
  };
  /**
   * isGuardTheft switches how getIndexArray builds its index; isGuardTheftFlag gates the
   * filterList branch in selectCategory.
   */
  public boolean isGuardTheftFlag = false;
	/**
	 * The message dialog that the recent-apps branch cancels; it is set to null once cancelled.
	 */
	public MessageDialog pagerAdapterV2;

    /**
     * Both the VIN-input setting and VIN support must pass, then the permission check with mode 0.
     * targetFragment is set before the fragment swap.
     */
    public static void openVinInput(CarIconFragmentForBms fragment) {
        if (!AppUtils.isVinInputDisabled(fragment.mContext) && AppUtils.isVinSupported(fragment
                .getActivity())) {
            if (AppUtils.checkVinPermission(fragment.getActivity(), 0)) {
                DiagnoseFlow.getInstance().targetFragment = InputVinFragment.class.getName();
                fragment.deleteAndAddFragment(InputVinFragment.class.getName(), null, true);
            }
        }
    }

    /**
     * When the check with arguments 18 and 0 fails, the user only sees a confirm dialog with no
     * callback; nothing else changes.
     */
    public static void checkScanApk(CarIconFragmentForBms fragment) {
        if (!CommonUtils.startScanner(fragment.getActivity(), 18, 0)) {
            String message = fragment.getActivity().getString(R.string.vin_scanapk);
            AppUtils.showConfirmDialog(fragment.getActivity(), message, null);
        }
    }

    /**
     * Clears the activated state of all four category buttons at once.
     */
    public static void resetTabActivated(CarIconFragmentForBms fragment) {
        fragment.passengerCarButton.setActivated(false);
        fragment.mechanicsButton.setActivated(false);
        fragment.allButton.setActivated(false);
        fragment.truckButton.setActivated(false);
    }

    /**
     * Does nothing when carSerial is empty. The loading dialog is shown first; with no stored
     * UserInfo, it is dismissed straight away. Otherwise the query runs on io (through a data
     * source of its own outside learn, playback and remote mode) and its result is delivered on
     * the main thread to a BmsQueryObserver that holds this fragment.
     */
    public static void requestVehicleInfo(CarIconFragmentForBms fragment) {
        if (!StringUtils.isEmpty(fragment.carSerial)) {
            fragment.loadingDialog.show();
            UserInfo user = (UserInfo) PrefsHelper.getInstance(fragment.mContext).getObject(UserInfo.class);
            if (user == null) {
                fragment.loadingDialog.dismiss();
            } else {
                (fragment.carService != null ? fragment.carService : new DiagnoseDataSource(fragment.getActivity()))
                        .getProductCategory(fragment.carSerial, user.getUser_id())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new BmsQueryObserver(fragment));
            }
        }
    }

    /**
     * Syncs the bottom-right buttons with the current tab. Slot 2 is enabled only while
     * selectedItemMap is non-empty. Slot 0 is a select/unselect toggle whose state follows only
     * the first item's checked flag.
     */
    public static void updateBottomButtons(CarIconFragmentForBms fragment) {
        // Starts from the raw group for the current tab key; the switch below swaps in an
        // adapter's list for tabs that have their own adapter.
        List<CarIcon> list = fragment.getCarData().get(fragment.cachedPageViews.keyAt(fragment.getCurrentPosition()));
        int tabKey = fragment.cachedPageViews.keyAt(fragment.getCurrentPosition());
        // Tabs with their own adapter take the adapter's list instead of the raw group
        switch (tabKey) {
            case 4:
                list = fragment.tab4Adapter.items;
                break;
            case 8:
                list = fragment.tab8Adapter.items;
                break;
            case 16:
                list = fragment.tab16Adapter.items;
                break;
            case 32:
                list = fragment.tab32Adapter.items;
                break;
            case 64:
                list = fragment.tab64Adapter.items;
                break;
            case 128:
                list = fragment.tab128Adapter.items;
                break;
            case 1024:
                list = fragment.tab1024Adapter.items;
                break;
            case 65536:
                list = fragment.tab65536Adapter.items;
                break;
            case 131072:
                list = fragment.tab131072Adapter.items;
                break;
            default:
                break;
        }
        // Slot 2 enablement depends only on the selection map, not on the current tab's list.
        if (fragment.selectedItemMap.size() == 0) {
            fragment.resetBottomRightEnable(2, false);
        } else {
            fragment.resetBottomRightEnable(2, true);
        }
        // For example, if the tab key is 16 and tab16Adapter's first item is checked, slot 0 reads
        // "unselect", is enabled and checked, and the method returns early. An empty or null list
        // shows "select" and disables slot 0.
        if (list != null && list.size() != 0) {
            if (list.get(0).checked) {
                fragment.resetBottomRightViewText(0, fragment.getString(R.string.common_unselect));
                fragment.resetBottomRightEnable(0, true);
                fragment.setBottomRightCheck(0, true);
                return;
            }
            fragment.resetBottomRightViewText(0, fragment.getString(R.string.common_select));
            fragment.resetBottomRightEnable(0, true);
        } else {
            fragment.resetBottomRightViewText(0, fragment.getString(R.string.common_select));
            fragment.resetBottomRightEnable(0, false);
        }
        fragment.setBottomRightCheck(0, false);
    }

    /**
     * An EOBD icon already downloaded for this serial opens at once. Otherwise the network and
     * access checks must pass. Without localEobd, the download is keyed by serial and code. With
     * localEobd, the connection must pass and the icon stored under an empty serial is used: if
     * downloaded it opens, otherwise the single-argument download starts.
     */
    public static void openEobd(CarIconFragmentForBms fragment, AustriaEobdPurchase downloader, String serial) {
        CarIcon icon = SerialDataManager.getInstance(fragment.mContext).daoSession.carIconDao.find(serial, "EOBDEVI", null);
        // Any early return here leaves the fragment unchanged apart from a possible toast or a
        // started download.
        if (icon == null || !icon.isDownload) {
            if (!NetworkUtils.isNetworkAvailable(fragment.mContext)) {
                Toast.makeText(fragment.mContext, R.string.abnormal_neterror, Toast.LENGTH_SHORT).show();
                return;
            }
            if (!DtcSearchHelper.ensureLoggedIn(fragment.mContext, 1)) {
                return;
            }
            if (!GDApplication.localEobd) {
                downloader.openOrDownload(serial);
                return;
            }
            if (!AppUtils.checkConnection(fragment.getActivity())) {
                return;
            }
            icon = DiagnoseDatabase.getInstance(fragment.mContext).findCarIcon("EOBDEVI", "");
            if (!icon.isDownload) {
                downloader.downloadSoftware(serial);
                LogUtil.warn("devlog", "not IsDownload");
                return;
            }
            LogUtil.info("devlog", " IsDownload");
        }
        fragment.deleteItem(icon);
    }

    /**
     * Counts the items whose selected flag is set; an empty list gives 0, and the list must not be
     * null.
     */
    public final int countSelected(List<CarIcon> items) {
        int count = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).checked) {
                count++;
            }
        }
        return count;
    }

    /**
     * A null or empty list hides the whole section. RESETBRAKE and RESETBMS set their labels to
     * the display name in upper case using the default locale. RESETOIL shows its layout with
     * fixed text. Every other icon is collected into carProductList, which then gets the title
     * typeface.
     */
    public final void showSpecialItems(List<CarIcon> items) {
        if (items != null && items.size() != 0) {
            specialItemsView.setVisibility(View.VISIBLE);
            if (carProductList == null) {
                carProductList = new ArrayList<>();
            } else {
                carProductList.clear();
            }
            for (CarIcon icon : items) {
                String code = icon.softPackageId;
                TextView view;
                // This method only makes the three layouts visible and never hides them, so a
                // layout shown by an earlier call stays visible after its code disappears.
                if (code.equalsIgnoreCase("RESETBRAKE")) {
                    layoutParkingBrake.setVisibility(View.VISIBLE);
                    view = parkingBrakeText;
                } else {
                    if (code.equalsIgnoreCase("RESETOIL")) {
                        layoutServiceReset.setVisibility(View.VISIBLE);
                        resetOilText.setText("SERVICE RESET");
                        continue;
                    }
                    if (!code.equalsIgnoreCase("RESETBMS")) {
                        carProductList.add(icon);
                        continue;
                    }
                    layoutBatteryCoding.setVisibility(View.VISIBLE);
                    view = batteryCodingText;
                }
                view.setText(icon.getDisplayName().toUpperCase(Locale.getDefault()));
            }
            hybridAdapter.updateItems(carProductList, GDApplication.titleTypeface);
            return;
        }
        specialItemsView.setVisibility(View.GONE);
    }

    /**
     * Chooses which icon set to request, in priority order: area packages, then commonly used
     * icons, then the default set.
     */
    public void loadCarIcons() {
        if (GDApplication.areaPackageMode) {
            CarIconLoader.getInstance(getActivity()).requestFullIconUpdate();
        } else if (isCommonlyUsed) {
            CarIconLoader.getInstance(getActivity()).requestFullIconUpdate();
        } else {
            CarIconLoader.getInstance(getActivity()).requestFullIconUpdate();
        }
    }

    /**
     * Returns the index of the loader's current tab in heavyDutyPositions. The result is -1 when
     * that key is absent and 0 while the array is null.
     */
    public final int getCurrentHeavydutyPosition() {
        int currentTab = CarIconLoader.getInstance(getActivity()).heavydutyAreaKey;
        SparseArray<View> positions = heavyDutyPositions;
        int indexOfKey;
        if (positions != null) {
            indexOfKey = positions.indexOfKey(currentTab);
        } else {
            indexOfKey = 0;
        }
        LogUtil.debug("poslog", TextUtil.concat("getCurrentHeavydutyPosition.position=", indexOfKey));
        return indexOfKey;
    }

    /**
     * Builds cachedPageViews on first use from the loader's lists. It then falls back from the
     * current tab key to key 2 and then to 0. In bmsOnlyMode the result is always the index of key
     * 1024, which is -1 if no such page exists. For example, with keys {2, 4, 1024} and a current
     * tab of 8, the result is 0, or 2 in bmsOnlyMode.
     */
    public final int getCurrentPosition() {
        int tabKey = CarIconLoader.getInstance(getActivity()).getIndex(getSearchType());
        if (cachedPageViews == null) {
            cachedPageViews = createPageViews(getIndexArray(), CarIconLoader.getInstance(getActivity()).getIconDataLists(!AppUtils.isStandardMode((Context) getActivity())), false, false);
        }
        int indexOfKey = cachedPageViews.indexOfKey(tabKey);
        if (indexOfKey < 0) {
            indexOfKey = cachedPageViews.indexOfKey(2);
        }
        int position = indexOfKey < 0 ? 0 : indexOfKey;
        return GDApplication.bmsOnlyMode ? cachedPageViews.indexOfKey(1024) : position;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only what == 1 is acted on; onConfigurationChanged posts that code with a 500 ms delay,
        // so the deferred refresh ends with the same steps as the immediate path.
        delayHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    refreshCarList();
                    // 刷新时如果搜索框中有内容，需要进行过滤
                    if (searchEditText != null && !StringUtils.isEmpty(searchEditText)) {
                        filterCurrentAreaCars(searchEditText.getText().toString(), false);
                    }
                    updateButtons(true, true);
                    if (searchEditText != null) {
                        searchEditText.clearFocus();
                    }
                }
            }
        };

        // May be null; every later read of it is null-checked.
        Bundle bundle = getBundle();
        try {
            // If the host activity does not implement ConnectionCallback, the cast throws, the
            // exception is printed, and eventListener keeps its initial null.
            eventListener = (ConnectionCallback) getActivity();
            if (null != eventListener)
                eventListener.register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean isDownloadSuccess = fromBundleFlag || fromStoreFlag;
        String loadingMessage = getResources().getString(R.string.caricon_loading);
        progressDialog = new LoadingDialog3(getActivity(), false, loadingMessage, isDownloadSuccess);

        loadingDialog = new LoadingDialog3(getActivity(), false,
                getResources().getString(R.string.string_loading), isDownloadSuccess);
        // The area helper exists only when area packages are enabled globally and the screen was
        // not opened from a bundle, the store or compact mode; a "package_area_id" in the bundle
        // overrides its areaId.
        if (GDApplication.isAreaPackageEnabled && !fromBundleFlag && !fromStoreFlag && !isCompact) {
            areaHelper = new DiagnoseManager(getActivity(), CarIconFragmentForBms.this,
                    progressDialog);
            if (bundle != null && bundle.getString("package_area_id") != null) {
                areaHelper.areaId = bundle.getString("package_area_id");
            }
        }
        ((EventSubscriber) ServiceLocator.get(EventSubscriber.class,
                EventSubscriber.class))
                .subscribe(this, new int[]{146, 629142, 629143});

        if (!hideHomeButton)
            addRightTopButtonHome();
        // 右下角的控制菜单（全选、取消、确定）
        initBottomView(new String[]{}, R.string.common_select,
                R.string.common_cancel, R.string.button_ok);
        setBottomMenuVisibility(false);
        // 是否是常用车系
        if (isCommonlyUsed) {
            setBottomMenuVisibility(true);
            // Commonly-used mode shows the bottom menu but passes 2 and false to
            // resetBottomRightEnable, disabling that bottom-right entry.
            resetBottomRightEnable(2, false);
        }

        // Compares the stored language with the current one; for example stored "en" and current
        // "de" calls initUpdateParameters and stores "de", while an empty stored value only stores
        // the current language without calling it.
        String lastLanguage = PrefsHelper.getInstance(mContext)
                .getString("currentLanguage");
        String currentLanguage = AppUtils.getCurrentLanguage();
        if (!TextUtils.isEmpty(lastLanguage)) {
            if (!lastLanguage.equals(currentLanguage)) {
                initUpdateParameters();
                PrefsHelper.getInstance(mContext).putString(
                        "currentLanguage",
                        currentLanguage);
            }
        } else {
            PrefsHelper.getInstance(mContext).putString(
                    "currentLanguage",
                    currentLanguage);
        }
        // The task dialog appears only if task checking is enabled and not skipped, simple mode is
        // off and the dialog is not disabled globally; otherwise activeDialog stays null.
        if (AppUtils.isTaskCheckEnabled(mContext)) {
            if (!AppUtils.isTaskCheckSkipped(mContext)) {
                // 判断是否要弹出执行任务框
                if (!GDApplication.isSimpleMode && !GDApplication.isTaskDialogDisabled) {
                    activeDialog = new BmsFinishTask(CarIconFragmentForBms.this, mContext);
                    activeDialog.prepare();
                    activeDialog.show();
                }
            }
        }

        // All three serial numbers are read fresh from preferences on every creation and written
        // to the "dev" log.
        serialNo = PrefsHelper.getInstance(mContext).getString("serialNo");
        carSerialNo = PrefsHelper.getInstance(mContext).getString("carSerialNo");
        heavydutySerialNo = PrefsHelper.getInstance(mContext).getString("heavydutySerialNo");

        LogUtil.log("dev", "carSerialNo=" + carSerialNo + ",heavydutySerialNo=" + heavydutySerialNo + ",currentSerial=" + serialNo);
        carDataSource = DiagnoseDatabase.getInstance(mContext);
        // Defaults to false when the preference was never written.
        hasBmsCategory = PrefsHelper.getInstance(mContext).getBoolean("is_show_heavyduty_classification", false);

        // 是否隐藏搜索框
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The search layout is always inflated; its edit box becomes searchEditText only when the
        // page shows no box of its own (pad search bar) and no hide flag is set.
        carLayout = (RelativeLayout) inflater.inflate(R.layout.search_view, null);
        if (searchEditText == null
                && !(AppUtils.isSearchHidden(mContext) || GDApplication.isSearchDisabled || GDApplication.isSearchBoxHidden)) {
            searchEditText = (ClearEditText) carLayout.findViewById(R.id.edit_search);
            searchKeyword = PrefsHelper.getInstance(mContext).getString(getSearchKey());
            searchEditText.setHint(R.string.please_input_key_main);
            carLayout.findViewById(R.id.edit_search_btn).setVisibility(View.GONE);
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.diagnose_search);
            // Artimini devices and variants get their own search icon and background.
            if (AppUtils.isArtiminiDevice(mContext) || AppUtils.isArtiminiVariant(mContext)) {
                drawable = mContext.getResources().getDrawable(R.drawable.diagnose_search_artimini);
                searchEditText.setBackground(mContext.getResources().getDrawable(R.drawable.bottom_button_pressed_bg_artimini));
            }
            // setCompoundDrawables uses the drawable's existing bounds rather than its intrinsic
            // size, so the bounds must be set first or the icon has zero size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            searchEditText.setCompoundDrawables(drawable, null, null, null);
            // Only a non-null restored keyword is written into the box.
            if (searchKeyword != null) {
                searchEditText.setText(searchKeyword);
            }
            // Clearing resets both the field and the stored preference, so the next creation
            // starts with an empty box.
            searchEditText.setOnClearLister(new ClearEditText.OnClearListener() {

                @Override
                public void onClear() {
                    searchKeyword = "";
                    PrefsHelper.getInstance(mContext).putString(
                            getSearchKey(), "");
                }
            });
        }

        // The upgrade style restyles the search box, search icon and tab strip text to the common
        // text size.
        if (GDApplication.isPadxUpgradeStyle) {
            setBGNoTransparent(false);
            searchEditText.setTextSize(NetworkUtils.getDimension(getActivity(), R.dimen.common_text_size));
            searchEditText.setBackgroundResource(R.drawable.padx_upgrade_search_bg);
            ((ImageView) carLayout.findViewById(R.id.search_image)).setBackgroundResource(R.drawable.padx_upgrade_car_search);
            tabStrip.setTextSize(NetworkUtils.getDimension(getActivity(), R.dimen.common_text_size));
        }
        // A failure while setting up listeners is printed and does not stop the rest of the setup.
        try {
            initListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (GDApplication.isSimpleMode) {
            setTopRightMenuVisibility(false);
        }
        closeDialogReceiver = new CloseSystemDialogsReceiver();
        // Listens for ACTION_CLOSE_SYSTEM_DIALOGS, the broadcast the system sends when system
        // dialogs should close.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        mContext.registerReceiver(closeDialogReceiver, intentFilter);

        // 注册
        if (ReportJsonUtil.isRegisterEnabled(mContext)) {
            layoutHelper = new RegisterPresenter(mContext);
            layoutHelper.callback = new BmsRegisterCallback(this);
        }
        //设防车系
        if (bundle != null && bundle.getString("guard_theft") != null) {
            LogUtil.log("dev", "isContainGuard=" + bundle.containsKey("guard_theft"));
            isGuardTheft = true;
            if (!DiagnoseDatabase.isImmoMode) {
                MainActivity.carIconMap = null;
            }
            DiagnoseDatabase.isImmoMode = true;
        } else {
            if (!fromSearchFlag && !fromUpdateFlag) {
                isGuardTheft = false;
                //  设防车系在退出是需要刷新车系
                if (DiagnoseDatabase.isImmoMode) {
                    MainActivity.carIconMap = null;
                }
                DiagnoseDatabase.isImmoMode = false;
            }
        }
    }

    /**
     * 横竖屏切换时重新加载车型大图标列表
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Nothing is refreshed while the fragment is not visible.
        super.onConfigurationChanged(newConfig);
        if (isVisible()) {
            // The deferred path needs API 24 or later, since isInMultiWindowMode exists only from
            // N. It also needs either a parent activity in multi-window mode or car split screen
            // outside CarIconActivity, plus split refresh being enabled.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && (
                    // 分屏
                    (getActivity().getParent() != null && getActivity().getParent().isInMultiWindowMode())
                            // 车型分屏
                            || (!(getActivity() instanceof CarIconActivity) && MainActivity.isSplitMode)) && AppUtils.isSplitRefreshEnabled()) {
                // Repeated changes in quick succession post no extra refresh messages.
                if (!isFastRepeatClick())
                    delayHandler.sendEmptyMessageDelayed(1, 500);
            } else {
                // Immediate path, used for plain rotation or when split refresh is disabled.
                refreshCarList();
                // 切换横竖屏时，重新获取机头方向状态来刷新界面
                if (hasObdBranch && !GDApplication.isSimpleMode && !AppUtils.isHeadDevice()) {
                    ConnectionManager instance = ConnectionManager.getInstance(mContext);
                    // The connection is refreshed only when the orientation stored in
                    // ConnectionManager differs from the new one.
                    if (instance.orientation != newConfig.orientation) {
                        instance.relayout();
                    }
                }
                // The pin checker gets its new orientation before refresh so that refresh sees the
                // updated value; nothing happens in multi-window mode or when the orientation is
                // unchanged.
                if (!isMultiWindow) {
                    ObdPinChecker pinChecker = ObdPinChecker.getInstance();
                    int lastOrientation = pinChecker.orientation;
                    int orientation = newConfig.orientation;
                    if (lastOrientation != orientation) {
                        pinChecker.orientation = orientation;
                        pinChecker.refresh();
                    }
                }

                // 刷新时如果搜索框中有内容，需要进行过滤
                if (searchEditText != null && !StringUtils.isEmpty(searchEditText)) {
                    filterCurrentAreaCars(searchEditText.getText().toString(), false);
                }
                // Runs even when the search box is hidden, so the buttons always reflect the
                // reloaded list.
                updateButtons(true, true);
                if (searchEditText != null) {
                    searchEditText.clearFocus();
                }
            }
        }
    }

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
            if (RemoteDiagnoseManager.isWebRemoteEnabled) {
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
            if (!DiagnoseDatabase.isImmoMode) {
                MainActivity.pendingMessage = null;
            }
            DiagnoseDatabase.isImmoMode = true;
        } else {
            isGuardTheft = false;
            if (DiagnoseDatabase.isImmoMode) {
                MainActivity.pendingMessage = null;
            }
            DiagnoseDatabase.isImmoMode = false;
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
            tabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.sp_14));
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
        if (!GDApplication.isPadXLayout && !AppUtils.isCompactScreen(mContext)) {
            if (pageOnPageChangeListener == null) {
                pageOnPageChangeListener = new PageChangeHandler(this);
            }
            viewPager.removeOnPageChangeListener(pageOnPageChangeListener);
            viewPager.addOnPageChangeListener(pageOnPageChangeListener);
        }
        GpsChecker gpsChecker = GpsChecker.getInstance();
        GpsCheckOptions options = new GpsCheckOptions();
        // Ask for location only from Android 9 on, and only while it is off
        options.checkLocation = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !CommonUtils.isLocationEnabled(getActivity());
        options.title = getString(com.renvenix.location.R.string.gps_title);
        options.message = getString(com.renvenix.x431.diag.R.string.turn_on_gps);
        // With dismissOnCancel false, the GPS prompt stays open when cancelled; the screen does not
        // act on the result.
        options.dismissOnCancel = false;
        gpsChecker.check(getActivity(),options,new GpsChecker.LocationListener() {});

        // The listener is added only when the activity runs inside a MainActivity parent, and each
        // time the view is created.
        if (getActivity() != null && getActivity().getParent() != null && getActivity().getParent() instanceof MainActivity) {
            ((MainActivity) getActivity().getParent()).addConfigChangeListener(hostConfigListener = new ConfigChangeLayout.ConfigChangeListener() {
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
                    refreshCarList();
                    if (hasObdBranch && !GDApplication.isTabletBuild && !AppUtils.isLegacyMode()) {
                        DiagnoseServiceManager manager = DiagnoseServiceManager.getInstance(mContext);
                        if (manager.orientation != newConfig.orientation) {
                            manager.relayout();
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
                        filterCurrentAreaCars(searchEditText.getText().toString(), false);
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
        ((EventSubscriber) ServiceLocator.get(EventSubscriber.class, EventSubscriber.class)).unregister(this);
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

        // Uses the same test as the build of the connection page to pick its manager, so the
        // instance that is closed is the one in use.
        if (hasObdBranch) {
            (!GDApplication.isThrottleEdition() && !AppUtils.isThrottleDevice() ? ConnectionManager.getInstance(mContext)
                    : DiagnoseServiceManager.getInstance(mContext)).release();
        }

        // Drops the cached diagnose session only when the device needs a session reset.
        if (AppUtils.needsSessionReset(mContext)) {
            // Clean up the cached diagnose session
            SessionHolder.getInstance().listener = null;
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
            DiagnoseDatabase.isImmoMode = false;
        }
        if (carGroupsCache != null) {
            carGroupsCache.clear();
        }
        // Undoes the preference written in onCreateFragmentView, so later screens do not see the
        // remote selection mode.
        PrefsHelper.getInstance(mContext).putBoolean("isRemoteSelectModel", false);
    }

    /** The host's configuration listener this view added; removed when the view goes. */
    public ConfigChangeLayout.ConfigChangeListener hostConfigListener;

    /**
     * Runs before onDestroy and undoes only the view-level hooks, leaving receivers and managers
     * to onDestroy.
     */
    @Override
    public void onDestroyView() {
        LogUtil.log("kvd", "onDestroyView enter.");
        super.onDestroyView();
        if (getActivity().getParent() instanceof MainActivity) {
            ((MainActivity) getActivity().getParent()).removeConfigChangeListener(hostConfigListener);
        }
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
            DiagnoseDatabase.isImmoMode = false;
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
                RemoteSessionManager.getInstance().exit((Bundle) null);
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
            BaseFragment f = (BaseFragment) (!GDApplication.isTabletBuild && !AppUtils.isLegacyMode() ? DiagnoseServiceManager.getInstance(mContext)
                    : DiagnoseServiceManager.getInstance(mContext)).currentFragment;
        }

        if (searchEditText != null) {
            searchEditText.clearFocus();
            searchEditText.setFocusable(false);
        }

        // The device info dialog is closed on pause only when the application flag asks for it;
        // otherwise it stays open.
        if (GDApplication.dismissDialogOnPause) {
            if (accountDialog != null && accountDialog.isShowing()) {
                accountDialog.dismiss();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reattaches this fragment's callback to the shared loader on every resume, so load
        // results reach the current instance.
        CarIconLoader.getInstance(getActivity()).callback = dataCallback;

        // The normal path loads data; the heavy-duty path only refreshes the existing list.
        if (!isHeavydutyMode) {
            refreshCarList();
            // The presenter is created lazily and only when the host is a BaseActivity; otherwise
            // the expiry check is skipped.
            if (carInfoProvider == null && getActivity() instanceof BaseActivity) {
                carInfoProvider = new HomePagePresenter((BaseActivity) getActivity());
            }
            if (null != carInfoProvider) {
                carInfoProvider.isServiceExpired();
            }
            dataLoaded = false;

            // An online session starts only in online mode, outside store and bundle entry, with a
            // manager present and a connection that is both online and Wi-Fi.
            if (GDApplication.onlineMode && !fromBundleFlag && !fromStoreFlag && areaHelper != null
                    && NetworkUtils.isOnline(mContext) && NetworkUtils.isWifi(mContext)) {
                areaHelper.resetSession();
                // Each loading branch calls dismiss before show, so the loading dialog restarts
                // before the new load begins.
                progressDialog.dismiss();
                progressDialog.show();
                areaHelper.startSession();
            } else if (fromStoreFlag) {
                if (dataType == 1) {
                    connectPlayback();
                } else {
                    progressDialog.dismiss();
                    progressDialog.show();
                    // Loads the branch data on an io thread and hands the result to
                    // BranchDataObserver on the main thread.
                    carService.loadRecords(dataType).subscribeOn(Schedulers
                            .io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BranchDataObserver(this));
                }
            } else if (fromBundleFlag) {
                connectSimulation();
            } else if (PrefsHelper.getInstance(mContext).getBoolean("need_refresh", true) && !GDApplication.onlineMode) {
                progressDialog.dismiss();
                progressDialog.show();
                if (AppUtils.hasNetwork((Context) getActivity())) {
                    CarIconLoader.getInstance(mContext).requestCarIconUpdate();
                } else {
                    CarIconLoader.getInstance(mContext).updateSoft();
                }
                PrefsHelper.getInstance(mContext).putBoolean("need_refresh", false);
            } else {
                // The loading dialog is shown only when a visible reload is expected: update or
                // search entry, no car data, an empty adapterB3 list, or demo mode with an empty
                // presenter list.
                if (fromUpdateFlag || fromSearchFlag || getCarData() == null
                        || (adapterB3 != null && (adapterB3.items == null || (adapterB3.items != null && adapterB3.items.size() == 0)))
                        || (AppUtils.isDemoMode(mContext) && (carListPresenterU3 != null && (carListPresenterU3.items == null || (carListPresenterU3.items != null && carListPresenterU3.items.size() == 0))))) {
                    progressDialog.dismiss();
                    progressDialog.show();
                }

                // With a network, the download state is refreshed; without one, the loader only
                // switches serial.
                if (AppUtils.hasNetwork((Context) getActivity())) {
                    if (!fromBundleFlag && !fromStoreFlag) {
                        refreshDownloadStatus();
                    } else {
                        startConnection();
                    }
                } else {
                    CarIconLoader.getInstance(getActivity()).changeSerial();
                }
            }
        } else {
            if (adapterC3 != null) adapterC3.notifyDataSetChanged();
            dataLoaded = true;
            isHeavydutyMode = false;
        }
        if (AppUtils.isSpeechEnabled(mContext)) {
            SpeechManager.getInstance().register(this, this);
        }

        // With an OBD branch and a normal entry, takes the VIN input and history pages out of
        // the flow and resets the connection backend in use: the service manager for service mode
        // or tablets, otherwise ConnectionManager. rightBottomClickEvent uses the same choice.
        if (hasObdBranch && !fromSearchFlag && !fromUpdateFlag) {
            DiagnoseFlow.getInstance()
                    .removeFragment(getActivity(), InputVinFragment.class.getName());
            DiagnoseFlow.getInstance()
                    .removeFragment(getActivity(), HistoricalRecordsFragment.class.getName());
            if (GDApplication.useDiagnoseService || AppUtils.isTablet()) {
                DiagnoseServiceManager.getInstance(mContext).reset();
            } else {
                ConnectionManager.getInstance(mContext).reset();
            }
        }

        if (!fromSearchFlag && !fromUpdateFlag) {
            // Update and search entry keep their flow mode; every other resume goes back to the
            // default.
            DiagnoseFlow.getInstance().state = DiagnoseFlow.defaultMode;
        }

        updateButtons(false, false);

        if (null != viewPager) {
            if (!fromBundleFlag && !fromStoreFlag) {
                pageInitialized = true;
            }
            if (GDApplication.onlineMode && !fromBundleFlag && !fromStoreFlag) {
                Bundle bundle = this.bundle;
                // Maps the bundle's area to a pager index: USA goes to 2, EUROPE to 3, ASIA to 4
                // and CHINA to 5. Any other value leaves the page unchanged, and a missing key
                // restores getCurrentPosition().
                if (null != bundle && null != bundle.getString("package_area_id")) {
                    String packageAreaId = this.bundle.getString("package_area_id");
                    if (packageAreaId.equals("USA")) {
                        viewPager.setCurrentItem(2);
                    } else if (packageAreaId.equals("EUROPE")) {
                        viewPager.setCurrentItem(3);
                    } else if (packageAreaId.equals("ASIA")) {
                        viewPager.setCurrentItem(4);
                    } else if (packageAreaId.equals("CHINA")) {
                        viewPager.setCurrentItem(5);
                    }
                } else {
                    viewPager.setCurrentItem(getCurrentPosition());
                }
            } else {
                // storeEnabled is a string parsed with Boolean.parseBoolean, so only "true" (any
                // case) counts. With "open_store" the last page is shown; for example, an adapter
                // count of 7 selects index 6.
                if (Boolean.parseBoolean(GDApplication.storeEnabled)) {
                    if (null != this.bundle && null != this.bundle.getString("open_store")) {
                        viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
                    } else {
                        viewPager.setCurrentItem(getCurrentPosition());
                    }
                } else {
                    viewPager.setCurrentItem(getCurrentPosition());
                }
            }
        }

        // The compact layout moves carLayout into the host's left title area; the cast assumes the
        // host is a GoloFunctionActivity.
        if (isCompact && !GDApplication.isSimpleMode && !AppUtils.isFreeVersion(mContext) && !GDApplication.isEmbedded) {
            ((GoloFunctionActivity) getActivity()).addTitleLeftView(carLayout);
        }

        // In landscape, the full version gets carLayout as the right title menu, while free,
        // simple or embedded builds hide it. The search box is shown first and then hidden again
        // for the listed page types.
        if (AppUtils.isLandscape(mContext)) {
            if (!AppUtils.isFreeVersion(mContext) && !GDApplication.isSimpleMode && !GDApplication.isEmbedded) {
                resetTitleRightMenu(carLayout);
            } else {
                resetRightTitleMenuVisible(false);
            }
            if (null != searchEditText) {
                searchEditText.setVisibility(View.VISIBLE);
            }

            // Hide the search box on these page types
            if (null != searchEditText && null != cachedPageViews && (cachedPageViews.keyAt(getCurrentPosition()) == 1
                    || cachedPageViews.keyAt(getCurrentPosition()) == 32768
                    || cachedPageViews.keyAt(getCurrentPosition()) == 33554432
                    || cachedPageViews.keyAt(getCurrentPosition()) == 8192
                    || cachedPageViews.keyAt(getCurrentPosition()) == 16777216
                    || cachedPageViews.keyAt(getCurrentPosition()) == 16384)) {
                searchEditText.setVisibility(View.GONE);
            }

        }

        // These settings hide the search box in every orientation, after the landscape logic has
        // run.
        if (hideHomeButton || GDApplication.hideSearchBox) {
            if (null != searchEditText) {
                searchEditText.setVisibility(View.GONE);
            }
        }

        String carSerialNo = PrefsHelper.getInstance(mContext).getString("carSerialNo");
        String heavydutySerialNo = PrefsHelper.getInstance(mContext).getString("heavydutySerialNo");
        // Fires when a cached serial is set but its preference is empty, or when either preference
        // differs from its cache. For example, a cached carSerial of "A" and a preference of "B"
        // resets the update parameters and then caches "B".
        if ((!TextUtils.isEmpty(carSerial) && TextUtils.isEmpty(carSerialNo)) || !carSerialNo.equals(carSerial)
                || (!TextUtils.isEmpty(this.heavydutySerialNo) && TextUtils.isEmpty(heavydutySerialNo)) || !heavydutySerialNo.equals(this.heavydutySerialNo)) {
            initUpdateParameters();
            carSerial = carSerialNo;
            this.heavydutySerialNo = heavydutySerialNo;
        }
        serialNo = PrefsHelper.getInstance(mContext).getString("serialNo");

        // the task prompt exists only when task checking is on (onActivityCreated)
        if (activeDialog != null && AppUtils.isLoggedIn(mContext) && !AppUtils.isOffline(mContext) && (!GDApplication.useDiagnoseService && !GDApplication.skipLogin)) {
            activeDialog.exit();
        }

        // Reapplies the multi-window layout, passing the current windowPercent as both values.
        onMultiWindowChange(windowPercent, windowPercent);
    }

    @Override
    public void rightBottomClickEvent(int index, View view) {
        super.rightBottomClickEvent(index, view);
        // Passes the click to the bottom-menu handler of the same connection backend chosen in
        // onResume.
        if (hasObdBranch) {
            (!GDApplication.useDiagnoseService && !AppUtils.isTablet() ? ConnectionManager.getInstance(mContext)
                    : DiagnoseServiceManager.getInstance(mContext)).clickHandler.onBottomClick(index, view);
        }

        // Bottom buttons are handled here only in commonly-used or select mode: 0 toggles
        // select-all, 1 cancels, 2 confirms.
        if (isCommonlyUsed || isDialogShowing) {
            switch (index) {
                case 0:
                    // Both start as the data list for the current page type; items may be swapped
                    // for an adapter's list, while items2 stays the data list and its first
                    // element carries the header check state.
                    List<CarIcon> items = getCarData().get(cachedPageViews.keyAt(getCurrentPosition()));
                    List<CarIcon> items2 = getCarData().get(cachedPageViews.keyAt(getCurrentPosition()));
                    if (isCommonlyUsed) {
                        // Page types without their own adapter keep the list from getCarData()
                        int pageType = cachedPageViews.keyAt(getCurrentPosition());
                        if (pageType == 4) {
                            items = adapterC3.items;
                        } else if (pageType == 8) {
                            items = adapterF3.items;
                        } else if (pageType == 16) {
                            items = abdGridAdapter.items;
                        } else if (pageType == 32) {
                            items = adapterI3.items;
                        } else if (pageType == 64) {
                            items = adapterJ3.items;
                        } else if (pageType == 128) {
                            items = adapterG3.items;
                        } else if (pageType == 1024) {
                            items = carListAdapterE3.items;
                        } else if (pageType == 65536) {
                            items = carListAdapterL3.items;
                        } else if (pageType == 131072) {
                            items = adapterM3.items;
                        }
                    } else {
                        items = adapterC3.items;
                    }
                    // The button label decides the direction: if it currently reads "unselect",
                    // everything is cleared and the label flips to "select"; otherwise everything
                    // is selected and the label flips to "unselect".
                    String selectAll = getBottomRightViewText(0);
                    boolean isCheckedAll = true;
                    if (getString(com.renvenix.x431.diag.R.string.common_unselect).equals(selectAll)) {
                        isCheckedAll = false;
                        resetBottomRightViewText(0, getString(com.renvenix.x431.diag.R.string.common_select));
                        setBottomRightCheck(0, false);
                        if (items2.size() > 0) {
                            items2.get(0).checked = false;
                        }
                    } else {
                        isCheckedAll = true;
                        resetBottomRightViewText(0, getString(com.renvenix.x431.diag.R.string.common_unselect));
                        setBottomRightCheck(0, true);
                        if (items2.size() > 0) {
                            items2.get(0).checked = true;
                        }
                    }

                    // Only entries whose state actually flips touch the map, so repeated
                    // select-all never adds duplicates; in select mode, fixed software is never
                    // added or removed.
                    for (CarIcon carIcon : items) {
                        if (isDialogShowing && SoftPackageUtil.isFixedSoft(carIcon.softPackageId)) {
                            continue;
                        }
                        if (isCheckedAll) {
                            if (!carIcon.checked) {
                                carIcon.checked = true;
                                selectedItemMap.put(carIcon.softPackageId, carIcon);
                            }
                        } else {
                            if (carIcon.checked) {
                                selectedItemMap.remove(carIcon.softPackageId);
                                carIcon.checked = false;
                            }
                        }
                    }

                    // Confirm (button 2) is enabled only while at least one entry is selected.
                    if (selectedItemMap.size() == 0) {
                        resetBottomRightEnable(2, false);
                    } else {
                        resetBottomRightEnable(2, true);
                    }
                    notifyAdapterChanged();
                    break;
                case 1:
                    // In select mode, cancel clears the selection on the current page's data list,
                    // leaves select mode and resets the select-all label and check; otherwise it
                    // drops the selection and closes the activity.
                    if (isDialogShowing) {
                        selectedItemMap.clear();
                        List<CarIcon> carIcons = getCarData().get(cachedPageViews.keyAt(getCurrentPosition()));
                        for (int i = 0; i < carIcons.size(); i++) {
                            carIcons.get(i).checked = false;
                        }
                        adapterC3.isSelectMode = false;
                        adapterC3.notifyDataSetChanged();
                        isDialogShowing = false;
                        setBottomMenuVisibility(false);
                        resetBottomRightViewText(0, getString(com.renvenix.x431.diag.R.string.common_select));
                        setBottomRightCheck(0, false);
                    } else {
                        selectedItemMap.clear();
                        getActivity().finish();
                    }
                    break;

                case 2:

                    // Shows the loading dialog before the database writes; in select mode, onNext
                    // dismisses it.
                    progressDialog.setMessage(getResources().getString(com.renvenix.x431.diag.R.string.custom_diaglog_message));
                    progressDialog.show();
                    if (isDialogShowing) {
                        // Select mode unpins: the work runs on an io thread and the UI reset
                        // follows in onNext on the main thread.
                        Observable.create(new ObservableOnSubscribe<String>() {
                            @Override
                            public void subscribe(ObservableEmitter<String> e) throws Exception {
                                for (String softId : selectedItemMap.keySet()) {
                                    CarIcon carIcon = selectedItemMap.get(softId);
                                    if (carIcon.checked) {
                                        carIcon.setFixed(false);
                                        carIcon.checked = false;
                                        // DEMO and EOBD2, compared without case, are stored
                                        // through updateSoftState with false instead of a dao
                                        // update.
                                        if (!"DEMO".equals(carIcon.softPackageId.toUpperCase())
                                                && !"EOBD2".equals(carIcon.softPackageId.toUpperCase())) {
                                            carDataSource.carIconDao.update(carIcon);
                                        } else {
                                            carDataSource.updateSoftState(carIcon.softPackageId, 2, false);
                                        }
                                    }
                                    // The serial update with 0 and the removal from list 4 run for
                                    // every map entry, whether or not it is still marked selected.
                                    carDataSource
                                            .updateSerial(carIcon, carIcon.serialNo, 0);
                                    removeSoftwareFromList(4, carIcon, null);
                                }
                                // Emits a single value so that onNext runs once on the main thread
                                // after all writes finish.
                                e.onNext("");
                            }
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(String s) {
                                // A non-empty search box means adapterC3 shows a filtered
                                // list, so each entry is also removed there, scanning from the
                                // end and stopping at the first match.
                                if (!OutlineHelper.isEmpty(searchEditText)) {
                                    List<CarIcon> items = adapterC3.items;
                                    if (items != null) {
                                        for (CarIcon carIcon : selectedItemMap.values()) {
                                            for (int j = items.size() - 1; j >= 0; j--) {
                                                if (carIcon.softPackageId.equals(items.get(j).softPackageId)) {
                                                    items.remove(j);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                                // Clears the selection, dismisses the loading dialog, disables
                                // confirm and leaves select mode.
                                selectedItemMap.clear();
                                adapterC3.notifyDataSetChanged();
                                progressDialog.dismiss();
                                resetBottomRightEnable(2, false);
                                adapterC3.isSelectMode = false;
                                adapterC3.notifyDataSetChanged();
                                fromHomeFlag = false;
                                setBottomMenuVisibility(false);
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                    } else {
                        // The commonly-used path pins instead: each selected entry is marked
                        // pinned, written (DEMO and EOBD2 through updateSoftState with true),
                        // given serial state 1 and added to list 4. The map is then cleared and
                        // the activity closed.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                final List<CarIcon> pinnedIcons = new ArrayList<CarIcon>();
                                for (String softId : selectedItemMap.keySet()) {
                                    CarIcon carIcon = selectedItemMap.get(softId);
                                    if (carIcon.checked) {
                                        carIcon.setFixed(true);
                                        carIcon.checked = false;
                                        if (!"DEMO".equals(carIcon.softPackageId.toUpperCase())
                                                && !"EOBD2".equals(carIcon.softPackageId.toUpperCase())) {
                                            carDataSource.carIconDao.update(carIcon);
                                        } else {
                                            carDataSource.updateSoftState(carIcon.softPackageId, 2, true);
                                        }
                                        carDataSource
                                                .updateSerial(carIcon, carIcon.serialNo, 1);
                                        pinnedIcons.add(carIcon);
                                    }
                                }
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (CarIcon icon : pinnedIcons) {
                                            addSoftwareToList(4, icon);
                                        }
                                        selectedItemMap.clear();
                                        getActivity().finish();
                                    }
                                });
                            }
                        }).start();
                    }
                    break;

            }
        }
    }

    @Override
    public SpeechResult speechGotoTraditionDiagnose(String softName) {
        // Result codes: 1 while a diagnosis is running, 0 when software matched, 2 when nothing
        // matched.
        SpeechResult result = new SpeechResult();
        if (MainActivity.isDiagnoseMode) {
            SpeechFeedback.getInstance().speak(com.renvenix.x431.diag.R.string.exit_current_diagnose_frist);
            result.setResult(1);
            return result;
        }
        // The first available item whose localized name equals softName, or whose English name
        // equals it ignoring case, wins.
        if (adapterB3 != null && adapterB3.items != null) {
            for (int i = 0; i < adapterB3.items.size(); i++) {
                CarIcon carIcon = adapterB3.items.get(i);
                if (carIcon != null && carIcon.isEnabled()
                        && (carIcon.getLocalName(mContext).equals(softName) || carIcon.getNameEn().equalsIgnoreCase(softName))) {
                    // Use the serial number of the area the matched software belongs to
                    if (carIcon.areaId.equalsIgnoreCase("HEAVYDUTY")) {
                        // Stores the chosen area's serial as the active "serialNo" and records
                        // whether the heavy-duty area was selected, so later serial checks see the
                        // switch.
                        heavydutySerialNo = PrefsHelper.getInstance(getActivity()).getString("heavydutySerialNo", "");
                        PrefsHelper.getInstance(mContext).putBoolean("is_select_heavyduty_area", true);
                        PrefsHelper.getInstance(getActivity()).putString("serialNo", heavydutySerialNo);
                    } else {
                        carSerial = PrefsHelper.getInstance(getActivity()).getString("carSerialNo", "");
                        PrefsHelper.getInstance(mContext).putBoolean("is_select_heavyduty_area", false);
                        PrefsHelper.getInstance(getActivity()).putString("serialNo", carSerial);
                    }
                    // Inside CarIconActivity the software opens directly; elsewhere a bundle is
                    // built and routed by entry flag, and with neither flag set nothing opens, yet
                    // 0 is still returned.
                    if (getActivity() instanceof CarIconActivity) {
                        AppUtils.openCarIcon(getActivity(), carIcon.softPackageId);
                    } else {
                        Bundle bundle = new Bundle();
                        OutlineHelper.putSoftInfo(bundle, "versionlist", carIcon.versionList, carIcon, "carname");
                        bundle.putString("carname_zh", carIcon.getLocalName(mContext));
                        bundle.putString("softpackageid", carIcon.softPackageId);
                        bundle.putString("serialNum", carIcon.serialNo);
                        bundle.putString("areaId", carIcon.areaId);
                        // Update entry hands the bundle to the remote diagnosis, starts it and closes
                        // this activity.
                        if (fromUpdateFlag) {
                            RemoteDiagnoseManager.getInstance().bundle = bundle;
                            RemoteDiagnoseManager.getInstance().start();
                            getActivity().finish();
                        } else if (fromSearchFlag) {
                            // Search entry looks the software up under the car serial first and,
                            // for HEAVYDUTY items, falls back to the heavy-duty serial. A hit sets
                            // the global library path before the bridge is notified.
                            CarIcon softInfo = DiagnoseDatabase.getInstance(mContext).getCarIcon(carSerial, carIcon.softPackageId);
                            if (softInfo == null && carIcon.areaId.equalsIgnoreCase("HEAVYDUTY")) {
                                softInfo = DiagnoseDatabase.getInstance(mContext).getCarIcon(heavydutySerialNo, carIcon.softPackageId);
                            }
                            if (softInfo != null) {
                                DiagnoseConstants.libPath = PathUtils.getLibPath(softInfo.getPath());
                            }
                            // The web remote session gets the chosen vehicle; the activity closes
                            // either way.
                            RemoteSessionManager.getInstance().exit(bundle);
                            getActivity().finish();
                        }
                    }
                    result.setResult(0);
                    return result;
                }
            }
        }
        // softName is passed twice to fill the not-found message.
        result.setContent(getString(com.renvenix.x431.diag.R.string.speech_not_find_diag_soft, softName, softName));
        result.setResult(2);
        return result;
    }

    /**
     * 刷新车辆列表
     */
    public final void refreshCarList() {
        removeEmptyCars();

        // The pager is rebuilt only in the default mode; the update, search and commonly-used
        // views keep their current pages.
        if (!isCommonlyUsed && !fromSearchFlag && !fromUpdateFlag) {
            // With no saved serial number the shared per-tab icon cache is cleared before the
            // pages are rebuilt from getCarData.
            if (StringUtils.isEmpty(PrefsHelper.getInstance(mContext).getString("serialNo"))) {
                if (MainActivity.carIconMap != null) {
                    MainActivity.carIconMap.clear();
                }
            }
            cachedPageViews = createPageViews(getIndexArray(), getCarData(), true, false);
            // If the search box already holds text, the current tab's category is selected again
            // without a search, so the rebuilt pages match it.
            if (!OutlineHelper.isTextEmpty(searchEditText)) {
                selectCategory(getCurrentPosition(), false);
            }
            pagerAdapter = new CarIconPagerAdapter(cachedPageViews, getActivity());
            viewPager.setAdapter(pagerAdapter);

        }
        int packedDataType = 5;
        int currentOrientation = getResources().getConfiguration().orientation;
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
            tabStrip.setTabPaddingLeftRight(12);
            if (GDApplication.isTabletUi) {
                tabStrip.setTabPaddingTop(10);
                tabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.sp_14));
            } else {
                if (AppUtils.isCompactLayout(mContext)) {
                    tabStrip.setTabPaddingTop(5);
                    tabStrip.setTextSize(16);
                } else {
                    tabStrip.setTextSize(NetworkUtils.getDimension(mContext, R.dimen.pager_sliding_tab_textsize_port));
                }
            }
            if (AppUtils.isClassicStyle(mContext)) {
                titleText.setTextSize(22f);
            }
        } else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
            // A tablet in landscape with exactly 6 tabs uses a padding of 5 so the tabs fit; every
            // other landscape case uses 25.
            tabStrip.setTabPaddingLeftRight(GDApplication.isTabletUi && tabStrip.getChildCount() == 6 ? packedDataType : 25);
            if (GDApplication.isTabletUi) {
                tabStrip.setTabPaddingTop(10);
                tabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.sp_14));
            } else if (!GDApplication.isLargeScreen) {
                tabStrip.setTextSize(NetworkUtils.getDimension(mContext, R.dimen.pager_sliding_tab_textsize_land));
            }
            if (AppUtils.isClassicStyle(mContext)) {
                titleText.setTextSize(26f);
            }
        }

        // pagerAdapter is assigned only in the matching block above, so the same guard makes sure
        // notifyDataSetChanged is never called on an adapter that was not set up here.
        if (!isCommonlyUsed && !fromSearchFlag && !fromUpdateFlag) {
            tabStrip.setViewPager(viewPager);
            pagerAdapter.notifyDataSetChanged();
        }

        if (AppUtils.isClassicStyle(mContext)) {
            tabStrip.setIndicatorColorResource(R.color.classic_blue);
            tabStrip.setIndicatorHeight(8);
        }

        tabStrip.setOnPageChangeListener(pageChangeListener);
        setLetfMenuVisibility(View.VISIBLE);
        int headresId = 0;
        // On tablet layouts headresId stays 0 and resetTitleLeftMenu gets 0. Otherwise the first
        // argument key found, checked in the order TRADITION_DIAG, learn, playback, guard_theft,
        // chooses the title, and the battery test title is the fallback.
        if (!GDApplication.isTabletUi) {
            if (!fromUpdateFlag && !fromSearchFlag) {
                if (getArguments() != null && getArguments().getString("TRADITION_DIAG") != null) {
                    // In traditional diagnosis, the commonly-used list shows the add title;
                    // otherwise the title is the diagnostic-home name or the local-diagnose name,
                    // depending on AppUtils.isDiagnoseHome.
                    headresId = isCommonlyUsed ? R.string.add_status : AppUtils.isDiagnoseHome(mContext)
                            ? R.string.home_item_name_diagnostic : R.string.personal_infomation_local_diagnose;
                } else if (getArguments() != null && getArguments().getString("learn") != null) {
                    headresId = R.string.real_vehicle_simulation_diagnosis_learning;
                } else if (getArguments() != null && getArguments().getString("playback") != null) {
                    headresId = R.string.diagnostic_operation_playback_learning;
                    if (0 == dataType) {
                        headresId = R.string.stduy_diag_emulate_tip;
                    } else if (3 == dataType) {
                        headresId = R.string.diagnostic_operation_dowith_learning;
                    }
                } else if (getArguments() != null && getArguments().getString("guard_theft") != null) {
                    headresId=R.string.guard_theft;
                    LogUtil.log("devtag","CarIconFragmentForBms here.");
                } else {
                    headresId = R.string.batteryTest;
                }
            } else {
                // The update and search modes share one title asking the user to pick remote
                // diagnosis software.
                headresId = R.string.please_select_remotediag_soft;
            }
        }
        resetTitleLeftMenu(headresId);

        // Without a search box there is nothing to attach the watcher and listeners to, so the
        // method stops here.
        if (searchEditText == null) {
            return;
        }
        if (carSearchHelper != null) {
            searchEditText.removeTextChangedListener(carSearchHelper);
        }
        carSearchHelper = new SearchTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Only the first change in a burst posts the task. Example: typing "abc" within 1
                // second posts once at "a", and the task then filters with "abc".
                if (!searchTaskPosted) {
                    searchTaskPosted = true;
                    handler.postDelayed( delayedSearchTask, 1000);
                }
            }
        };
        searchEditText.addTextChangedListener(carSearchHelper);
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus hides the soft keyboard for this view's window, and a click brings
                // it back through showKeyboard.
                if (!hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });
        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard();
            }
        });
    }

    /**
     * When GDApplication.needAccessCheck is false the item opens at once. Otherwise it opens only
     * if PlateCheckManager reports true, and a false result drops the selection without any message.
     */
    public final void saveItem(final CarIcon item) {
        if (!GDApplication.needAccessCheck) {
            deleteItem(item);
        } else {
            PlateCheckManager.getInstance(mContext).checkPlate(new PlateCheckManager.PlateCallback() {
                @Override
                public void onPlateChecked(boolean isValidPlate) {
                    if (isValidPlate) {
                        deleteItem(item);
                    }
                }
            });
        }
    }

    /**
     * In store mode a replay bundle goes to openSelectFragment, through ReplayTipDialog first
     * unless the user turned that tip off; any other mode hands the click to onGridItemSelected.
     */
    public static void onAdapterItemClick(CarIconFragmentForBms self, AdapterView parent, int position, CarIcon item) {
        if (self.fromStoreFlag) {
            Bundle bundle = new Bundle();
            bundle.putString("serialNum", item.serialNo);
            bundle.putString("softPackageId", item.softPackageId);
            bundle.putString("software_language", item.languagelist);
            bundle.putInt("dataType", self.dataType);
            // The preference defaults to true, so the tip is shown until something stores false
            // under is_show_tip_study_diag_replay.
            if (PrefsHelper.getInstance(self.getActivity()).getBoolean("is_show_tip_study_diag_replay", true)) {
                BaseDialog dialog = new ReplayTipDialog(self, self.getActivity(), R.string.common_title_tips, R.string.stduy_diag_replay_tip, false, false, R.string.not_show_again);
                dialog.setMessageGravity(0);
                dialog.setPositiveButton(R.string.btn_confirm, true, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        self.openSelectFragment(bundle);
                    }
                });
                dialog.show();
            } else {
                self.openSelectFragment(bundle);
            }
        } else {
            self.onGridItemSelected(parent, position);
        }
    }

    /**
     * 添加软件到组件列表
     */
    public final void addSoftwareToList(int tabPosition, CarIcon currentIcon){

        // Nothing happens if the cache or this tab's list is missing. DEMO is inserted at index 2
        // (appended to a shorter list), ECUAID goes right after DEMO when DEMO is at index 2, and every other package
        // is appended.
        if (MainActivity.carIconMap != null && MainActivity.carIconMap.get(tabPosition) != null) {
            if (!"DEMO".equalsIgnoreCase(currentIcon.softPackageId)) {
                if ("ECUAID".equalsIgnoreCase(currentIcon.softPackageId)) {
                    // Example: a list of 5 with DEMO at index 2 gets ECUAID at index 3. With
                    // exactly 3 entries and DEMO last, ECUAID is appended, which is also index 3.
                    // A list of 2 or fewer entries gets ECUAID appended.
                    if (MainActivity.carIconMap.get(tabPosition).size() > 2) {
                        if ("DEMO".equalsIgnoreCase(MainActivity.carIconMap.get(tabPosition)
                                .get(2).softPackageId)) {
                            if (MainActivity.carIconMap.get(tabPosition).size() > 3) {
                                MainActivity.carIconMap.get(tabPosition).add(3,
                                        currentIcon);
                            } else {
                                MainActivity.carIconMap.get(tabPosition).add(
                                        currentIcon);
                            }
                        } else {
                            // Index 2 holds something other than DEMO, so ECUAID takes index 2 and
                            // pushes that entry down.
                            MainActivity.carIconMap.get(tabPosition).add(2,
                                    currentIcon);
                        }
                    } else {
                        MainActivity.carIconMap.get(tabPosition).add(
                                currentIcon);
                    }
                } else {
                    MainActivity.carIconMap.get(tabPosition).add(currentIcon);
                }
            } else if (MainActivity.carIconMap.get(tabPosition).size() >= 2) {
                MainActivity.carIconMap.get(tabPosition).add(2, currentIcon);
            } else {
                MainActivity.carIconMap.get(tabPosition).add(currentIcon);
            }
        }
    }

    /**
     * 从组件中删除软件
     */
    public final void removeSoftwareFromList(int flag , CarIcon currentIcon, List<String> dynamic) {
        if (MainActivity.carIconMap != null && MainActivity.carIconMap.get(flag) != null) {
            // Scanning from the end keeps lower indices valid after each removal. The scan stops
            // entirely at the last entry with currentIcon's id, so only entries after it can also
            // be removed for matching an id in dynamic.
            for (int m = MainActivity.carIconMap.get(flag).size() - 1; m >= 0; m--) {
                if (currentIcon.softPackageId.equals(MainActivity.carIconMap.get(flag).get(m).softPackageId)) {
                    MainActivity.carIconMap.get(flag).remove(m);
                    break;
                } else if (dynamic != null) {
                    for (String packageId : dynamic) {
                        if (packageId.equals(MainActivity.carIconMap.get(flag).get(m).softPackageId)) {
                            MainActivity.carIconMap.get(flag).remove(m);
                            // This break only leaves the loop over dynamic, so the scan goes on to
                            // the next lower index.
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 打开选中车型的软件
     */
    public void deleteItem(CarIcon item) {
        // An icon without downloaded software says so and opens nothing.
        if (!item.isDownload) {
            AppUtils.showSoftNotAvailable(getActivity(), item.getLocalName(mContext), (CommonCallback) null);
            return;
        }

        Bundle bundle = new Bundle();
        OutlineHelper.fillBundle(bundle, "versionlist", item.versionList, item, "carname");
        // When Chinese names apply, the two CHANGCHENG packages keep the raw item name and all
        // others use getDisplayName; outside Chinese names getDisplayName is always used.
        String carnameZh = AppUtils.isChineseName(mContext) ? ("CHANGCHENGZY".equals(item.softPackageId)
                || "CHANGCHENGNRJZY".equals(item.softPackageId) ? item.name : item.getLocalName(mContext)) : item.getLocalName(mContext);
        bundle.putString("carname_zh", carnameZh);
        bundle.putString("softpackageid", item.softPackageId);
        bundle.putString("serialNum", item.serialNo);
        bundle.putString("areaId", item.areaId);
        final String softId = item.softPackageId;
        if ("EOBDEVI".equalsIgnoreCase(softId)) {
            // For EOBDEVI with EVI enabled, the global diagnosis input type and the bundle's model
            // are both set to "4" before routing.
            if (GDApplication.isEviEnabled()) {
                DiagnoseConstants.DIAG_INPUT_TYPE = "4";
                bundle.putString("model", "4");
            }
        }

        // The chain check covers only update and search mode and skips AUTOSEARCH, DEMO, EOBD and
        // EOBD2. In every other case it falls through to the plain routing below.
        if (AppUtils.isChainEnabled(mContext) && !"AUTOSEARCH".equalsIgnoreCase(softId)
                && !"DEMO".equalsIgnoreCase(softId)
                && !"EOBD".equalsIgnoreCase(softId)
                && !"EOBD2".equalsIgnoreCase(softId)) {
            if (fromUpdateFlag || fromSearchFlag) {
                carInfo = new PageNavigator(mContext);
                carInfo.resultCallback = new ChainResultCallback() {
                    @Override
                    public void onResult(int per, String info) {
                        // Only a result of 0 continues: update mode returns the bundle through
                        // finishWithBundle and search mode opens the software. Any other result
                        // leaves the selection unfinished.
                        if (per == 0) {
                            if (fromUpdateFlag) {
                                finishWithBundle(bundle);
                            } else {
                                onSoftSelected(item, bundle);
                            }
                        }
                    }
                };
                String serialNo = item.serialNo;
                carInfo.request(true, SessionHolder.getInstance().query(serialNo, softId), item.serialNo, softId);

                // The serial number, package id and start time are stored in shared holders once
                // the request is issued, without waiting for its result.
                ReportType.cache.put("chain_serial_no", serialNo);
                SessionHolder.getInstance().softPackageId = softId;
                SessionHolder.getInstance().startTime = AppUtils.formatTime(System.currentTimeMillis(),
                        "yyyy-MM-dd HH:mm:ss");
                return;
            }
        }
        // In update mode the bundle is handed to RemoteDiagnoseManager, which is told about the
        // selection, and the hosting activity closes.
        if (fromUpdateFlag) {
            RemoteDiagnoseManager.getInstance().bundle = bundle;
            RemoteDiagnoseManager.getInstance().onSelected();
            getActivity().finish();
            return;
        }

        if (fromSearchFlag) {
            onSoftSelected(item, bundle);
            return;
        }

        // Inside CarIconActivity the software starts DiagnoseActivity directly; in any other host
        // a SelectSoftVersionFragment is shown with the bundle so a version can be picked first.
        if (getActivity() instanceof CarIconActivity) {

            // This package passes the bundle under write_vin instead of select_version.
            if ("HD_DFLZSYOLZY".equalsIgnoreCase(softId)) {
                Intent intent = new Intent();
                intent.putExtra("write_vin", bundle);
                AppUtils.startActivity(getActivity(), DiagnoseActivity.class, intent);
            } else {
                // The bundle is also put on the intent of the activity DiagnoseFlow currently
                // holds, when there is one.
                Activity activity = DiagnoseFlow.getInstance().currentActivity;
                if (activity != null) {
                    activity.getIntent().putExtra("select_version", bundle);
                }
                if (DiagnoseFlow.getInstance().diagnoseMode.equals("LEARN_DIAG")) {
                    // Learn mode needs access level 4; without it the method returns before the
                    // menu and search box are changed.
                    if (!DtcSearchHelper.ensureLoggedIn(mContext, 4)) {
                        return;
                    }
                    boolean isShow = PrefsHelper.getInstance(getActivity())
                            .getBoolean("is_show_tip_study_diag", true);
                    if (isShow) {
                        BaseDialog dialog = new ConfirmDialog(getActivity(),
                                R.string.common_title_tips,
                                R.string.stduy_diag_tip, false, false) {
                            {
                                checkBox.setText(R.string.not_show_again);
                            }

                            @Override
                            public void onButtonClick(int which, boolean isChecked) {
                                // Only the positive button saves the choice: a checked
                                // not-show-again box stores false, so the tip is skipped the next
                                // time.
                                if (which == 1) {
                                    boolean value = !isChecked;
                                    PrefsHelper.getInstance(CarIconFragmentForBms.this.getActivity())
                                            .putBoolean("is_show_tip_study_diag", value);
                                }
                            }
                        };
                        dialog.setMessageGravity(0);
                        dialog.setPositiveButton(R.string.btn_confirm, true, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The launch runs only when the dialog is confirmed, so the menu
                                // and search box are changed here rather than at the end of the
                                // method, which the return after the dialog skips.
                                setLetfMenuVisibility(View.VISIBLE);
                                searchEditText.setVisibility(View.GONE);
                                Intent intent = new Intent();
                                intent.putExtra("select_version", bundle);
                                AppUtils.startActivity(getActivity(), DiagnoseActivity.class, intent);
                            }
                        });
                        dialog.show();
                    } else {
                        setLetfMenuVisibility(View.VISIBLE);
                        searchEditText.setVisibility(View.GONE);
                        Intent intent = new Intent();
                        intent.putExtra("select_version", bundle);
                        AppUtils.startActivity(getActivity(), DiagnoseActivity.class, intent);
                    }
                    // Learn mode returns here whether or not the dialog was shown, so the shared
                    // cleanup at the end never runs for it.
                    return;
                } else {
                    if (isGuardTheft){
                        DiagnoseFlow.getInstance().diagnoseMode = "GUARD_THEFT";
                    }else {
                        DiagnoseFlow.getInstance().diagnoseMode = DiagnoseFlow.DEFAULT_MODE;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("select_version", bundle);
                    AppUtils.startActivity(getActivity(), DiagnoseActivity.class, intent);
                }
            }
        } else {
            Fragment softRequest = new SelectSoftVersionFragment();
            softRequest.setArguments(bundle);
            // With no fragment manager the version page is skipped, but the cleanup below still
            // runs. commitAllowingStateLoss lets the replace go ahead even after the activity has
            // saved its state.
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction()
                        .replace(R.id.layout_fragment_contanier, softRequest)
                        .commitAllowingStateLoss();
            }
        }
        // Reached by the CarIconActivity launches outside learn mode and by the fragment path; the
        // search box is hidden once the next screen has been started.
        setLetfMenuVisibility(View.VISIBLE);
        searchEditText.setVisibility(View.GONE);
    }

    /**
     * Styling runs first and the optional page rebuild runs last. The deprecation suppression
     * covers the getDrawable(int) and getColor(int) calls. isRefreshData is only passed on to
     * buildHeaderViews.
     */
    @SuppressWarnings("deprecation")
    public final void updateButtons(boolean addViewFlag, boolean isRefreshData) {
        //设置tabStrip对应的textTextView的字体大小和样式

        LinearLayout mTabsContainer = tabStrip.getTabsContainer();
        // Only portrait and landscape are styled. Any other orientation value skips all styling
        // and goes straight to the optional rebuild.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // The background and strip text size change only in the new UI. The per-tab padding
            // and text size below are applied in either UI.
            if (AppUtils.isNewUi(mContext)) {
                if (GDApplication.splitWindowMode) {
                    viewPager.setBackground(getResources().getDrawable(AppUtils.getAttrResId(mContext, R.attr.backgroud)));
                    tabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.sp_14));
                } else {
                    // In portrait, a theme background and a white background share one branch and
                    // both use the theme attribute. Landscape handles them separately.
                    if (AppUtils.useThemeBackground(getActivity()) || GDApplication.whiteBackground) {
                        viewPager.setBackground(getResources().getDrawable(AppUtils.getAttrResId(mContext, R.attr.backgroud)));
                        tabStrip.setTextSize(22);
                    } else {
                        viewPager.setBackground(getResources().getDrawable(R.drawable.home_page_main_bg_port));
                        tabStrip.setTextSize(DimenUtils.getDimen(mContext, R.dimen.pager_sliding_tab_textsize_port));
                    }
                }
            }

            // Portrait always uses a horizontal tab padding of 12. Landscape picks 5 or 25 below.
            tabStrip.setTabPaddingLeftRight(12);

            //设置tabStrip的对应的字体大小和样式
            for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
                View tabView = mTabsContainer.getChildAt(i);
                //设置字体大小
                TextView tab_tv = (TextView) tabView.findViewById(R.id.tab_textview);
                // Applied per tab. In split-window mode the strip is also set to equal tab widths.
                // Because that call sits inside the loop, it only happens when at least one tab
                // exists.
                if (GDApplication.splitWindowMode) {
                    tab_tv.setTextSize(getResources().getDimensionPixelSize(R.dimen.sp_14));
                    tab_tv.setPadding(12, 10, 12, 10);
                    tabStrip.setSameWidth(true);
                } else {
                    tab_tv.setTextSize(DimenUtils.getDimen(mContext, R.dimen.pager_sliding_tab_textsize_port));
                    tab_tv.setPadding(12, 5, 12, 5);
                }

            }
            // Portrait hides divide2 and divide3 and uses size 22 for the title. Landscape shows
            // them again with size 26. If divideContainer is null, only the title size changes.
            if (AppUtils.hasTitleDivider(mContext)) {
                titleText.setTextSize(22);
                if (divideContainer != null) {
                    RelativeLayout divide2 = (RelativeLayout) divideContainer.findViewById(R.id.divide2);
                    RelativeLayout divide3 = (RelativeLayout) divideContainer.findViewById(R.id.divide3);
                    divide2.setVisibility(View.GONE);
                    divide3.setVisibility(View.GONE);
                }
            }
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (AppUtils.isNewUi(mContext)) {
                if (GDApplication.splitWindowMode) {
                    viewPager.setBackground(getResources().getDrawable(AppUtils.getAttrResId(mContext, R.attr.backgroud)));
                    tabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.sp_14));
                } else {
                    // Unlike portrait, a theme background takes priority here, and a white
                    // background gets a plain color instead of a drawable.
                    if (AppUtils.useThemeBackground(getActivity())) {
                        viewPager.setBackground(getResources().getDrawable(AppUtils.getAttrResId(mContext, R.attr.backgroud)));
                        tabStrip.setTextSize(26);
                    } else if (GDApplication.whiteBackground) {
                        viewPager.setBackgroundColor(getResources().getColor(com.artifex.mupdflib.R.color.white));
                        tabStrip.setTextSize(26);
                    } else {
                        viewPager.setBackground(getResources().getDrawable(R.drawable.home_page_main_bg_land));
                        tabStrip.setTextSize(DimenUtils.getDimen(mContext, R.dimen.pager_sliding_tab_textsize_land));

                    }
                }
            }
            //设置tabStrip宽度
            if (GDApplication.splitWindowMode && tabStrip.getChildCount() == 6) {
                tabStrip.setTabPaddingLeftRight(5);
            } else {
                tabStrip.setTabPaddingLeftRight(25);
            }
            //设置tabStrip的对应的字体大小和样式
            for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
                View tabView = mTabsContainer.getChildAt(i);
                //设置字体大小
                TextView tab_tv = (TextView) tabView.findViewById(R.id.tab_textview);
                if (GDApplication.splitWindowMode) {
                    tab_tv.setTextSize(getResources().getDimensionPixelSize(R.dimen.sp_14));
                    //根据窗口适配，设置tab宽度百分比
                    switch (windowPercent) {
                        case 33:
                            if (tabStrip.getTabsContainer().getChildCount() == 5) {
                                tabStrip.setTabWidth(125);
                            } else if (tabStrip.getTabsContainer().getChildCount() == 6) {
                                tabStrip.setTabWidth(105);
                            } else {
                                tabStrip.setTabWidth(159);
                            }
                            break;
                        case 50:
                            if (tabStrip.getTabsContainer().getChildCount() == 5) {
                                tabStrip.setTabWidth(185);
                            } else if (tabStrip.getTabsContainer().getChildCount() == 6) {
                                tabStrip.setTabWidth(155);
                            } else {
                                tab_tv.setPadding(25, 10, 25, 10);
                                tabStrip.setSameWidth(true);
                            }
                            break;
                        case 67:
                            if (tabStrip.getTabsContainer().getChildCount() == 6) {
                                tabStrip.setTabWidth(205);
                            } else {
                                tab_tv.setPadding(25, 10, 25, 10);
                                tabStrip.setSameWidth(true);
                            }
                            break;
                        case 100:
                            tab_tv.setPadding(25, 10, 25, 10);
                            tabStrip.setSameWidth(true);
                            break;
                        default:
                            break;
                    }

                } else if (!GDApplication.wideScreen) {
                    tab_tv.setTextSize(DimenUtils.getDimen(mContext, R.dimen.pager_sliding_tab_textsize_land));
                    tab_tv.setPadding(25, 5, 25, 5);
                }
            }

            if (AppUtils.hasTitleDivider(mContext)) {
                titleText.setTextSize(26);
                if (divideContainer != null) {
                    RelativeLayout divide2 = (RelativeLayout) divideContainer.findViewById(R.id.divide2);
                    RelativeLayout divide3 = (RelativeLayout) divideContainer.findViewById(R.id.divide3);
                    divide2.setVisibility(View.VISIBLE);
                    divide3.setVisibility(View.VISIBLE);
                }
            }

        }
        // A rebuild happens only if cachedPageViews was already built, so this path refreshes
        // existing pages and never creates the first set.
        if (addViewFlag) {
            // 刷新tabindex
            int indexArray = getIndexArray();
            if (cachedPageViews != null) {
                cachedPageViews.clear();
                cachedPageViews = null;
                // The column count is read again here, so a rebuild after a configuration change
                // lays out grids with the new count.
                int columns = AppUtils.getGridColumns(mContext);
                cachedPageViews = isGuardTheft ? buildHeaderViews(indexArray, getCarData(), columns, isRefreshData)
                        : createPageViews(indexArray, getCarData(), isRefreshData, false);
                pagerAdapter = new CarIconPagerAdapter(cachedPageViews, getActivity());
                viewPager.setAdapter(pagerAdapter);
                // The strip is bound to the pager only at full window width. At other widths it
                // only gets the page-change listener.
                if (getWindowPercent() == 100) {
                    tabStrip.setViewPager(viewPager);
                }
                tabStrip.setOnPageChangeListener(pageChangeListener);
                // A freshly set adapter starts from the first page, so the page from
                // getCurrentPosition is restored afterwards.
                int position = getCurrentPosition();
                viewPager.setCurrentItem(position);
                pagerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * @param pageIndexs    页头类型，用位运算表示
     * @param data          数据
     * @param nColum        列数
     * @param isRefreshData 是否刷新数据
     * @return 用来为页头设置适配器的数据
     */
    public SparseArray<View> buildHeaderViews(int pageIndexs, SparseArray<List<CarIcon>> data, int nColum,
                                              boolean isRefreshData) {
        // Adapters and views are reused across calls, so only the first call for a flag inflates a
        // layout. Later calls only reapply the column count and, when isRefreshData is true, the
        // icon data. The returned map holds only the pages whose flags are set.
        LogUtil.debug("CarIconBms", "getHeavydutyTabLists enter.isRefreshData=" + isRefreshData);
        LayoutInflater lInflater = getActivity().getLayoutInflater();
        SparseArray<View> indexViews = new SparseArray<>();
        // Created lazily, so anything reading adapterMap before the first build sees null.
        if (null == adapterMap) {
            adapterMap = new SparseArray<>();
        }
        // A null data map becomes an empty one. A refresh then passes null for every page, because
        // data.get returns null for missing keys.
        if (null == data) {
            data = new SparseArray<List<CarIcon>>();
        }
        // 带车型分类按钮的页
        if (CarIconLoader.hasFlag(pageIndexs, 262144)) {
            if (null == carTypeAdapter) {
                contentView = lInflater.inflate(R.layout.item_diagnose_car_viewpage, null);
                carTypeGrid = (GridView) contentView.findViewById(R.id.gridview);
                // The item layout is fixed when the adapter is created. A later change in
                // useAltItemLayout does not affect adapters that already exist.
                // the class buttons filter this page's adapter (firstHeavydutyAdapter)
                carTypeAdapter = firstHeavydutyAdapter = new CarIconAdapter2(mContext, this, AppUtils.useAltItemLayout() ? R.layout.diagnose_caricon_item_matco : R.layout.diagnose_caricon_item_glide);
                carTypeGrid.setAdapter(carTypeAdapter);
                carTypeGrid.setOnItemClickListener(itemClickListener);
                carTypeGrid.setOnItemLongClickListener(itemClickListener);
                allButton = (IconButton) contentView.findViewById(R.id.btn_diagnose_car_all);
                allButton.setOnClickListener(clickListener);
                truckButton = (IconButton) contentView.findViewById(R.id.btn_diagnose_car_truck);
                truckButton.setOnClickListener(clickListener);
                passengerCarButton = (IconButton) contentView.findViewById(R.id.btn_diagnose_car_passengercar);
                passengerCarButton.setOnClickListener(clickListener);
                mechanicsButton = (IconButton) contentView.findViewById(R.id.btn_diagnose_car_mechanics);
                mechanicsButton.setOnClickListener(clickListener);
                allButton.setActivated(false);
                truckButton.setActivated(false);
                passengerCarButton.setActivated(false);
                mechanicsButton.setActivated(false);
                allButton.setActivated(true);
            }
            // Unlike the other pages, this one passes its grid to setColumns.
            carTypeAdapter.updateItemLayout(nColum, carTypeGrid);
            carTypeGrid.setNumColumns(nColum);
            indexViews.put(262144, contentView);
            if (isRefreshData) {
                carTypeAdapter.updateItems(data.get(262144), GDApplication.iconTypeface);
            }
            // initViews runs on every build that includes this page, not only on first creation.
            initViews();
            adapterMap.put(262144, carTypeAdapter);
        }
        // The four remaining pages follow the same pattern: inflate once, then on each call set
        // columns, optionally set data, and record the adapter.
        if (CarIconLoader.hasFlag(pageIndexs, 524288)) {
            if (null == secondPageAdapter) {
                contentView2 = lInflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                secondPageGrid = (GridView) contentView2.findViewById(R.id.gridview);
                secondPageAdapter = new CarIconAdapter2(mContext, this, AppUtils.useAltItemLayout() ? R.layout.diagnose_caricon_item_matco : R.layout.diagnose_caricon_item_glide);
                secondPageGrid.setAdapter(secondPageAdapter);
                secondPageGrid.setOnItemClickListener(itemClickListener);
                secondPageGrid.setOnItemLongClickListener(itemClickListener);
            }
            secondPageGrid.setNumColumns(nColum);
            secondPageAdapter.updateItemLayout(nColum, null);
            indexViews.put(524288, contentView2);
            if (isRefreshData) {
                secondPageAdapter.updateItems(data.get(524288), GDApplication.iconTypeface);
            }
            adapterMap.put(524288, secondPageAdapter);
        }
        if (CarIconLoader.hasFlag(pageIndexs, 1048576)) {
            if (null == thirdPageAdapter) {
                defaultView = lInflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                thirdPageGrid = (GridView) defaultView.findViewById(R.id.gridview);
                thirdPageAdapter = new CarIconAdapter2(mContext, this, AppUtils.useAltItemLayout() ? R.layout.diagnose_caricon_item_matco : R.layout.diagnose_caricon_item_glide);
                thirdPageGrid.setAdapter(thirdPageAdapter);
                thirdPageGrid.setOnItemClickListener(itemClickListener);
                thirdPageGrid.setOnItemLongClickListener(itemClickListener);
            }
            thirdPageGrid.setNumColumns(nColum);
            thirdPageAdapter.updateItemLayout(nColum, null);
            indexViews.put(1048576, defaultView);
            if (isRefreshData) {
                thirdPageAdapter.updateItems(data.get(1048576), GDApplication.iconTypeface);
            }
            adapterMap.put(1048576, thirdPageAdapter);
        }
        if (CarIconLoader.hasFlag(pageIndexs, 2097152)) {
            if (null == fourthPageAdapter) {
                carContentView = lInflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                fourthPageGrid = (GridView) carContentView.findViewById(R.id.gridview);
                fourthPageAdapter = new CarIconAdapter2(mContext, this, AppUtils.useAltItemLayout() ? R.layout.diagnose_caricon_item_matco : R.layout.diagnose_caricon_item_glide);
                fourthPageGrid.setAdapter(fourthPageAdapter);
                fourthPageGrid.setOnItemClickListener(itemClickListener);
                fourthPageGrid.setOnItemLongClickListener(itemClickListener);
            }

            fourthPageAdapter.updateItemLayout(nColum, null);

            fourthPageGrid.setNumColumns(nColum);
            indexViews.put(2097152, carContentView);
            if (isRefreshData) {
                fourthPageAdapter.updateItems(data.get(2097152), GDApplication.iconTypeface);
            }
            adapterMap.put(2097152, fourthPageAdapter);
        }
        if (CarIconLoader.hasFlag(pageIndexs, 4194304)) {
            if (null == fifthPageAdapter) {
                contentView3 = lInflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                fifthPageGrid = (GridView) contentView3.findViewById(R.id.gridview);
                fifthPageAdapter = new CarIconAdapter2(mContext, this, AppUtils.useAltItemLayout() ? R.layout.diagnose_caricon_item_matco : R.layout.diagnose_caricon_item_glide);
                fifthPageGrid.setAdapter(fifthPageAdapter);
                fifthPageGrid.setOnItemClickListener(itemClickListener);
                fifthPageGrid.setOnItemLongClickListener(itemClickListener);
            }
            fifthPageAdapter.updateItemLayout(nColum, null);
            fifthPageGrid.setNumColumns(nColum);
            indexViews.put(4194304, contentView3);
            if (isRefreshData) {
                fifthPageAdapter.updateItems(data.get(4194304), GDApplication.iconTypeface);
            }
            adapterMap.put(4194304, fifthPageAdapter);
        }


        // SparseArray keeps its keys in ascending order, so walking the result by index visits
        // pages from 262144 upward.
        return indexViews;
    }

    // 处理车系图标点击
    public final void onGridItemSelected(Object adapter, int position) {
        // adapter is either an AdapterView or a CarListData. Inside DiagnoseActivity, a flow that
        // is not READY is moved to STATE_SELECT_CAR, and listeners are notified.
        if (getActivity() instanceof DiagnoseActivity && !DiagnoseFlow.getInstance().isInState(DiagnoseFlow.STATE_READY)) {
            DiagnoseFlow.getInstance().state = DiagnoseFlow.STATE_SELECT_CAR;
            DiagnoseFlow.getInstance().notifyStateChanged();
        }
        // The input type is reset to "0" on every tap, before any later branch can return.
        DiagnoseConstants.DIAG_INPUT_TYPE = "0";
        // The report runs only when the locale country is CN and the tap did not come from a
        // bundle or the store. The task runs on the TaskExecutor executor rather than inline.
        if (LocaleUtils.getCountry().equalsIgnoreCase("CN")) {
            if (!fromBundleFlag && !fromStoreFlag) {
                // 重要数据上报
                CarIcon carIcon = null;
                // In the new UI, unless coming from update or search, the adapter is cast to
                // CarListData. There is no instanceof check here, so passing the other type throws
                // ClassCastException.
                if (AppUtils.isNewUi(mContext)) {
                    if (fromUpdateFlag || fromSearchFlag) {
                        carIcon = (CarIcon) ((AdapterView<?>) adapter).getItemAtPosition(position);
                    } else {
                        carIcon = (CarIcon) ((CarListData) adapter).getItem(position);
                    }
                } else {
                    carIcon = (CarIcon) ((AdapterView<?>) adapter).getItemAtPosition(position);
                }
                if (null != carIcon) {
                    TaskExecutor taskRunner = TaskExecutor.getInstance();
                    CarInfoLoadTask carloadTask = new CarInfoLoadTask(
                            getActivity().getApplicationContext(), carIcon);
                    taskRunner.executor.execute(carloadTask);
                }
            }
        }
        // Trial limit: this applies only when tryFlag is set, factory mode is off and a start time
        // is recorded. 2419200000 ms is 28 days. For example, a tap 29 days after the start
        // returns here, before the path is reset and before any diagnosis starts. A start time of
        // 0 means no limit.
        if (PrefsHelper.getInstance(mContext).getBoolean("tryFlag", false)) {
            if (!ServerEnv.factoryMode) {
                if (PrefsHelper.getInstance(mContext).getLong("tryFlagStartTime", 0L) != 0L) {
                    if (PrefsHelper.getInstance(mContext).getLong("tryFlagStartTime", 0L) + 2419200000L < System.currentTimeMillis()) {// 4周开始
                        return;
                    }
                }
            }
        }
        // The diagnose path is cleared before either branch below can start a diagnosis.
        DiagnoseConstants.DIAGNOSE_CURRENT_PATH = "";
        if (ServerEnv.factoryMode) {
            CarIcon carIcon = null;
            if (AppUtils.isNewUi(mContext)) {
                if (fromUpdateFlag || fromSearchFlag) {
                    carIcon = (CarIcon) ((AdapterView<?>) adapter).getItemAtPosition(position);
                } else {
                    carIcon = (CarIcon) ((CarListData) adapter).getItem(position);
                }
            } else {
                carIcon = (CarIcon) ((AdapterView<?>) adapter).getItemAtPosition(position);
            }
            // A restricted "demo" or "eobd2" package opens version selection with its version list
            // and names. Any other restricted package only shows a toast. If the fragment is
            // detached (no fragment manager), the tap is ignored.
            if (carIcon.disabled) {
                if (carIcon.softPackageId.equalsIgnoreCase("demo") || carIcon.softPackageId.equalsIgnoreCase("eobd2")) {
                    if (getFragmentManager() == null) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    OutlineHelper.putVersionList(bundle, "versionlist", carIcon.versionList, carIcon, "carname");
                    bundle.putString("carname_zh", carIcon.getLocalName(mContext));
                    bundle.putString("softpackageid", carIcon.softPackageId);
                    bundle.putString("areaId", carIcon.areaId);
                    Fragment fragment = new SelectSoftVersionFragment();
                    fragment.setArguments(bundle);
                    // The current content is replaced by the version fragment. The left menu is
                    // then shown and the search box hidden.
                    getFragmentManager().beginTransaction()
                            .replace(R.id.layout_fragment_contanier, fragment).commit();
                    setLetfMenuVisibility(View.VISIBLE);
                    searchEditText.setVisibility(View.GONE);
                } else {
                    ToastUtils.show(getActivity(), getResources().getString(
                            R.string.factory_restrict));
                }
            } else {
                // An unrestricted icon starts diagnosis directly from its soft info, with no
                // callback.
                AppUtils.startDiagnose(getActivity(), carIcon.softPackageId, null);
            }
        } else {
            // Unlike the branches above, the instanceof check here lets a non-CarListData adapter
            // fall back to the AdapterView read even in the new UI.
            CarIcon carIcon = null;
            if (AppUtils.isNewUi(mContext)) {
                if (fromUpdateFlag || fromSearchFlag || !(adapter instanceof CarListData)) {
                    carIcon = (CarIcon) ((AdapterView<?>) adapter).getItemAtPosition(position);
                } else {
                    carIcon = (CarIcon) ((CarListData) adapter).getItem(position);
                }
            } else {
                carIcon = (CarIcon) ((AdapterView<?>) adapter).getItemAtPosition(position);
            }
            // The resolved icon, which may be null, is passed to deleteItem.
            deleteItem(carIcon);
        }

    }

    /**
     * The bundle is stored on the manager before sendResult is called, and the activity is
     * finished only after sending.
     */
    public final void finishWithBundle(Bundle resultBundle) {
        RemoteDiagnoseManager.getInstance().bundle = resultBundle;
        RemoteDiagnoseManager.getInstance().sendResult();
        getActivity().finish();
    }

    /**
     * Grid position 0 is the serial number entry, so every software icon sits at adapter index
     * position - 1; for example, position 3 reads adapter.getItemAt(2).
     */
    public void handleItemClick(CarListData adapter, int position, int type) {
        int index = position - 1;
        // The first item is the serial number entry, the others are software icons.
        if (position == 0) {
            // Three stored serials are read: a combined default, a car-only value and a
            // heavy-duty-only value. The one matching the current car page is written to
            // "serialNo", and the default is used when that one is empty.
            String defaultSerialNo = PrefsHelper.getInstance(mContext).get("carAndHeavydutySerialNo");
            String carSerialNo = PrefsHelper.getInstance(mContext).get("carSerialNo");
            String heavySerialNo = PrefsHelper.getInstance(mContext).get("heavydutySerialNo");
            if (getCurrentPosition() == 0) {
                PrefsHelper.getInstance(mContext).put("serialNo", !TextUtils.isEmpty(carSerialNo) ? carSerialNo : defaultSerialNo);
            } else {
                PrefsHelper.getInstance(mContext).put("serialNo", !TextUtils.isEmpty(heavySerialNo) ? heavySerialNo : defaultSerialNo);
            }
            // "serialNo" has already been written at this point, so a blocked selection still
            // leaves the stored serial updated.
            if (AppUtils.isSerialSelectBlocked(mContext)) {
                return;
            }
            // An unchecked serial goes through DiagnoseFlow.checkSerialNo with a callback that
            // carries the click type. An already checked serial calls onSerialChecked(type)
            // directly.
            if (!AppUtils.isSerialChecked(mContext)) {
                DiagnoseFlow.getInstance().checkSerialNo(mContext, false, new SerialCheckCallback(this, type));
            } else {
                selectPage(type);
            }
        } else {
            // Only in the throttle build does an icon without a package id show a tips dialog
            // instead of opening. When carSerial is empty it returns silently with no dialog.
            if (GDApplication.isThrottleApp && "".equals(((CarIcon) adapter.getItem(index)).softPackageId)) {
                if (StringHelper.isEmpty(carSerial)) {
                    return;
                }
                // If the stored apk_soft_name preference does not match that value, the dialog
                // wording depends on whether a heavy-duty serial exists. If it matches, a fixed
                // message is shown with a store button.
                if (!StringUtils.isPrefValue(mContext, "apk_soft_name", "X431_PADVII_Throttle3_APP")) {
                    int tipsId;
                    if (!StringHelper.isEmpty(this.heavydutySerialNo)) {
                        tipsId = R.string.throttle_heavy_tips2;
                    } else {
                        tipsId = R.string.throttle_heavy_tips;
                    }
                    BaseDialog dialog = new MessageDialog(getActivity(), R.string.common_title_tips, tipsId,
                            true, true);
                    String tips = getString(tipsId);
                    SpannableStringBuilder builder = new SpannableStringBuilder(tips);
                    // Link spans are added only to the throttle_heavy_tips text. Each span runs
                    // from where its phrase is found in the message to that start plus the phrase
                    // length.
                    if (tipsId == R.string.throttle_heavy_tips) {
                        // Turn the distributor and product info phrases into links.
                        int distributorStart = tips.indexOf(getString(R.string.throttle_heavy_tips_distributors));
                        int productInfoStart = tips.indexOf(getString(R.string.throttle_heavy_tips_product_info));
                        builder.setSpan(new DistributorLinkSpan(this), distributorStart,
                                getString(R.string.throttle_heavy_tips_distributors).length()
                                + distributorStart, 33);
                        builder.setSpan(new ProductInfoSpan(this), productInfoStart,
                                getString(R.string.throttle_heavy_tips_product_info).length()
                                + productInfoStart, 33);
                    }
                    dialog.messageView.setText(builder);
                    // LinkMovementMethod lets the text view pass taps on to the spans set above;
                    // without it the spans would only be styled text.
                    dialog.messageView.setMovementMethod(LinkMovementMethod.getInstance());
                    dialog.setButtonStyle(2);
                    dialog.setPositiveButton(R.string.btn_confirm, true, null);
                    dialog.show();
                } else {
                    BaseDialog dialog = new MessageDialog(getActivity(), R.string.common_title_tips,
                            R.string.throttle_heavy_tips3, true, true);
                    dialog.setPositiveButton(R.string.btn_confirm, true, null);
                    dialog.setNegativeButton(getString(R.string.store), true, new StoreClickListener(this));
                    dialog.show();
                }
                return;
            }
            // While a remote diagnosis is running, no icon can be opened and a wait message is
            // shown instead.
            if (MainActivity.isRemoteDiagnosing) {
                ToastUtils.show(getActivity(), R.string.remotediag_wait_for_other);
                return;
            }
            CarIcon carIcon = (CarIcon) adapter.getItem(index);
            // The icon is marked selected in the database under its car series before any serial
            // or navigation work happens.
            carDataSource.setSelected(carIcon, carIcon.serialNo, true);
            PrefsHelper prefs;
            String serialNo;
            // Heavy-duty icons use the heavy-duty serial and set is_select_heavyduty_area to true.
            // All other groups use carSerialNo and clear the flag. Each branch also refreshes the
            // matching field.
            if (carIcon.areaId.equalsIgnoreCase("HEAVYDUTY")) {
                this.heavydutySerialNo = PrefsHelper.getInstance(getActivity()).get("heavydutySerialNo", "");
                PrefsHelper.getInstance(mContext).put("is_select_heavyduty_area", true);
                prefs = PrefsHelper.getInstance(getActivity());
                serialNo = this.heavydutySerialNo;
            } else {
                carSerial = PrefsHelper.getInstance(getActivity()).get("carSerialNo", "");
                PrefsHelper.getInstance(mContext).put("is_select_heavyduty_area", false);
                prefs = PrefsHelper.getInstance(getActivity());
                serialNo = carSerial;
            }
            // "serialNo" is written before onGridItemSelected is called, so the selection step
            // sees the serial that matches the tapped icon's group.
            prefs.put("serialNo", serialNo);
            onGridItemSelected(adapter, index);
        }
    }

    /**
     * Always returns true, so every long press is consumed, including when delete is locked and on
     * the serial entry at position 0.
     */
    public boolean showDeleteDialog(CarListData adapter, int position) {
        if (AppUtils.isDeleteLocked(this.mContext)) {
            return true;
        }
        int index = position - 1;
        if (position == 0) {
            return true;
        }
        CarIcon carIcon = (CarIcon) adapter.getItem(index);
        // Deletion is offered only when cachedPageViews has no view under key 8388608 and the icon
        // has a non-empty package id; otherwise nothing happens.
        if (cachedPageViews.get(8388608, null) == null && !"".equals(carIcon.softPackageId)) {
            // A merge child cannot be deleted by itself. The parent is looked up in the same car
            // series, and a message naming it is shown with no delete action.
            if (AppUtils.isMergeChild(carIcon.softPackageId, carIcon.serialNo)) {
                // A merged child can only be removed together with its parent.
                String parentId = AppUtils.getMergeParentId(carIcon.softPath, carIcon.softPackageId);
                CarIcon parent = carDataSource.findCar(carIcon.serialNo, parentId);
                String parentName = parent == null ? parentId : LocaleUtils.getLanguage().equalsIgnoreCase("zh") ? parent.getLocalName(this.mContext) : parent.getName();
                String message = String.format(getString(R.string.delete_merge_child_tip), parentName);
                new MessageDialog(this.mContext)
                        .showMessage(this.mContext.getResources().getString(R.string.dialog_title_default),
                        message);
            } else {
                // A package with merge children gets a combined prompt listing them. With no
                // children, a plain single-file delete prompt is shown.
                List<String> childIds = AppUtils.getMergeChildIds(carIcon.softPath, carIcon.softPackageId);
                if (!childIds.isEmpty()) {
                    StringBuffer buffer = new StringBuffer();
                    for (int i = 0; i < childIds.size(); i++) {
                        CarIcon child = carDataSource.findCar(carIcon.serialNo, childIds.get(i));
                        // Child ids missing from the database are skipped, so they add neither a
                        // name nor a separator.
                        if (child != null) {
                            String childName;
                            if (LocaleUtils.getLanguage().equalsIgnoreCase("zh")) {
                                childName = child.getLocalName(this.mContext);
                            } else {
                                childName = child.getName();
                            }
                            // Because && binds tighter than ||, the name is wrapped with the
                            // new-energy text when the id is in NewEnergyCarList, or when it starts
                            // with "EV_" and the name does not already contain that text. A mapped
                            // id is wrapped even if the text is already present.
                            if (NewEnergyCarList.entries.get(childIds.get(i)) != null || childIds.get(i).startsWith("EV_")
                                    && !childName.contains(this.mContext.getString(R.string.diagnose_new_energy_text))) {
                                StringBuilder builder = StringUtils.toBuilder(childName);
                                childName = StringUtils.format(this.mContext, R.string.diagnose_new_energy_text,
                                        builder);
                            }
                            int last = childIds.size() - 1;
                            buffer.append(childName);
                            // Every listed child name is followed by one separator character,
                            // except the last index, which gets a different closing character.
                            buffer.append(i != last ? "\u3001" : "\u3002");
                        }
                    }
                    if (buffer.length() > 0 && buffer.charAt(buffer.length() - 1) == '\u3001') {
                        buffer.setCharAt(buffer.length() - 1, '\u3002');
                    }
                    String parentName;
                    if (LocaleUtils.getLanguage().equalsIgnoreCase("zh")) {
                        parentName = carIcon.getLocalName(this.mContext);
                    } else {
                        parentName = carIcon.getName();
                    }
                    // The message is tip1 formatted with the parent name, then the child list,
                    // then tip2 formatted with the parent name twice.
                    String message = StringUtils.concat(StringUtils.toBuilder(String.format(getString(R.string.delete_merge_parent_tip1),
                            parentName)).append(buffer.toString()).toString(),
                            String.format(getString(R.string.delete_merge_parent_tip2), parentName, parentName));
                    ActionDialog dialog = new MergeDeleteDialog(new CarIconItemClickListener(this), childIds, carIcon);
                    Context mContext = this.mContext;
                    dialog.showDialog(mContext,
                            mContext.getResources().getString(R.string.dialog_title_default), message,
                            true);
                    // In the learn edition while diagMode is "LEARN_DIAG", the delete dialog
                    // switches to button mode 0 after it is shown.
                    if (GDApplication.isLearnEdition && DiagnoseFlow.getInstance().diagnoseMode.equals("LEARN_DIAG")) {
                        dialog.setButtonMode(0);
                    }
                } else {
                    // Names are localized through getLocalizedName only when the language code is
                    // "zh"; otherwise getName is used, as in the merge branches.
                    String name = LocaleUtils.getLanguage().equalsIgnoreCase("zh") ? carIcon.getLocalName(this.mContext) : carIcon.getName();
                    String message = String.format(getString(R.string.dialog_content_delthissoftfile),
                            name);
                    ActionDialog dialog = new SingleDeleteDialog(new CarIconItemClickListener(this), carIcon);
                    Context mContext = this.mContext;
                    dialog.showDialog(mContext,
                            mContext.getResources().getString(R.string.dialog_title_default), message,
                            true);
                    if (GDApplication.isLearnEdition && DiagnoseFlow.getInstance().diagnoseMode.equals("LEARN_DIAG")) {
                        dialog.setButtonMode(0);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Select mode ends here: the bundle goes back to the caller with result code -1, which is
     * Activity.RESULT_OK, and nothing is launched.
     */
    public final void onSoftSelected(CarIcon carIcon, Bundle data) {
        // In select mode the chosen car is handed back to the caller.
        if (isSelectCarMode) {
            LogUtil.d("mirelo", "---\u9009\u62e9\u8f66\u578b\u540e\u8fd4\u56de----");
            getActivity().setResult(-1, new Intent().putExtras(data));
            getActivity().finish();
            return;
        }
        // The installed package is looked up under carSerial first. Heavy-duty icons retry under
        // heavydutySerialNo, and other groups get no fallback.
        CarIcon soft = DiagnoseDatabase.getInstance(mContext).getCarIcon(carSerial, carIcon.softPackageId);
        if (soft == null && carIcon.areaId.equalsIgnoreCase("HEAVYDUTY")) {
            soft = DiagnoseDatabase.getInstance(mContext).getCarIcon(heavydutySerialNo, carIcon.softPackageId);
        }
        if (soft != null) {
            // RemoteService.libPath changes only when a package was found, so a failed lookup
            // leaves the previous path in place.
            RemoteService.libPath = PathUtils.toLibPath(soft.getPath());
        }
        // The bundle is stored on the remote diagnosis before the choice is announced, so a
        // listener handling it can read the extras.
        RemoteDiagnoseManager.getInstance().bundle = data;
        RemoteDiagnoseManager.getInstance().notifyCarSelected();
        // The hosting activity finishes after the hand-off unless a remote diagnosis session is
        // active.
        if (!RemoteDiagnoseManager.isRemoteMode) {
            getActivity().finish();
        }
    }

    /**
     * On heavy-duty page 0, the first activated category button in the order all, truck,
     * passenger, mechanics picks the query. If none is active, the method returns.
     */
    public final void filterList() {
        if (getCurrentHeavydutyPosition() == 0) {
            List<CarIcon> carIcons;
            if (allButton.isActivated()) {
                carIcons = carDataSource.queryCarsList("CARS", "HEAVYDUTY", heavydutySerialNo, !AppUtils.isPad(getActivity()));
                ClearEditText text = searchEditText;
                // With an empty or missing search box the method returns after querying and the
                // adapter list is left unchanged. Only non-empty search text reaches updateList.
                if (text == null || StringUtils.isEmpty(text)) {
                    return;
                }
            } else if (truckButton.isActivated()) {
                carIcons = carDataSource.queryCarList("CLA_TRUCK", "HEAVYDUTY", heavydutySerialNo, !AppUtils.isPad(getActivity()));
                ClearEditText text = searchEditText;
                if (text == null || StringUtils.isEmpty(text)) {
                    return;
                }
            } else if (passengerCarButton.isActivated()) {
                carIcons = carDataSource.queryCarList("CLA_PASSENGERCAR", "HEAVYDUTY", heavydutySerialNo, !AppUtils.isPad(getActivity()));
                ClearEditText text = searchEditText;
                if (text == null || StringUtils.isEmpty(text)) {
                    return;
                }
            } else {
                if (!mechanicsButton.isActivated()) {
                    return;
                }
                carIcons = carDataSource.queryCarList("CLA_MECHANICS", "HEAVYDUTY", heavydutySerialNo, !AppUtils.isPad(getActivity()));
                ClearEditText text = searchEditText;
                if (text == null || StringUtils.isEmpty(text)) {
                    return;
                }
            }
            firstHeavydutyAdapter.filterItems(carIcons, searchEditText.getText().toString());
        } else {
            // Other heavy-duty pages take their key from heavyDutyPositions at the current page
            // index, and use that key for both the controller and the list to filter.
            adapterMap.get(heavyDutyPositions.keyAt(getCurrentHeavydutyPosition())).filterItems(getCarData().get(heavyDutyPositions.keyAt(getCurrentHeavydutyPosition())), searchEditText.getText().toString());
        }
    }

    public void showKeyboard() {
        // Focus is enabled before requestFocus, because a view that cannot take focus in touch
        // mode would ignore the request.
        if (!searchEditText.hasFocus()) {
            searchEditText.setFocusable(true);
            searchEditText.setFocusableInTouchMode(true);
            searchEditText.requestFocus();
        }
        // showSoftInput with flags 0 asks the system to show the keyboard for the search box.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchEditText, 0);
    }

    public final void showCarTypeDialog() {
        final MessageDialog dialog = new MessageDialog(mContext);
        dialog.setTitle(R.string.car_type);
        dialog.setContentView(R.layout.select_car_type);
        dialog.setCanceledOnTouchOutside(true);
        ((TextView) dialog.findViewById(R.id.normal_car)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both options open CaptureActivity through the hosting activity with request code
                // 16, which differ only in target_code_num (5 here, 3 below). The result therefore
                // arrives at the activity, not directly at this fragment.
                Intent intent = new Intent(CarIconFragmentForBms.this.getActivity(), CaptureActivity.class);
                intent.putExtra("target_code_num", 5);
                CarIconFragmentForBms.this.getActivity().startActivityForResult(intent, 16);
                dialog.dismiss();
            }
        });
        ((TextView) dialog.findViewById(R.id.lite_car)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CarIconFragmentForBms.this.getActivity(), CaptureActivity.class);
                intent.putExtra("target_code_num", 3);
                CarIconFragmentForBms.this.getActivity().startActivityForResult(intent, 16);
                dialog.dismiss();
            }
        });
        dialog.show();
        // The dismiss listener is attached after show() and runs for either option or an outside
        // tap. When the first cached page key is 0, the pager moves to page 1.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (CarIconFragmentForBms.this.cachedPageViews.keyAt(0) == 0) {
                    CarIconFragmentForBms.this.viewPager.setCurrentItem(1);
                }
            }
        });
    }

    /**
     * Maps the cachedPageViews key of the current car page to its adapter; for example, key 1024
     * refreshes carListAdapterE3. Keys that are not listed return without refreshing anything.
     */
    public final void notifyAdapterChanged() {
        BaseAdapter adapter;
        switch (cachedPageViews.keyAt(getCurrentPosition())) {
            case 4:
                adapter = adapterC3;
                break;
            case 8:
                adapter = adapterF3;
                break;
            case 16:
                adapter = adapterH3;
                break;
            case 32:
                adapter = adapterI3;
                break;
            case 64:
                adapter = adapterJ3;
                break;
            case 128:
                adapter = adapterG3;
                break;
            case 1024:
                adapter = carListAdapterE3;
                break;
            case 65536:
                adapter = carListAdapterL3;
                break;
            case 131072:
                adapter = adapterM3;
                break;
            default:
                return;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the views of every page whose flag is set in pageFlags, keyed by the page flag.
     * When loadItems is false the grid pages are created without filling in their items;
     * rebuildLists forces the list pages to be recreated.
     */
    public SparseArray<View> createPageViews(int pageFlags, SparseArray<List<CarIcon>> pageData, boolean loadItems,
            boolean rebuildLists) {
        // Grid column count. It starts at 5 or 6 from style and language, is replaced by
        // orientation-specific rules, and is then reduced for split windows.
        int columns;
        // Five columns only when neither the six-column nor the recycler page style is active and
        // the language is Chinese, compact labels are on, or the narrow-icon edition is running;
        // every other case starts at 6.
        if (!AppUtils.isSixColumnStyle(mContext) && !AppUtils.isRecyclerPageStyle(mContext)
                && (LocaleUtils.getLanguage().equalsIgnoreCase("zh") || AppUtils.isCompactLabelStyle(mContext)
                || GDApplication.isNarrowIconEdition())) {
            columns = 5;
        } else {
            columns = 6;
        }
        // spanCount is the span count for recycler-style list pages and is tracked apart from
        // columns, which applies to GridView pages.
        int orientation = getResources().getConfiguration().orientation;
        int spanCount = 6;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait the starting column count is discarded and read from the caricon_count
            // dimension, so it can differ per resource qualifier.
            columns = (int) mContext.getResources().getDimension(R.dimen.caricon_count);
            String country = LocaleUtils.getCountry(mContext).toLowerCase();
            // A Chinese system language with a Hong Kong or Taiwan country code narrows portrait
            // grids to 4 columns, or to 3 on the large-icon edition.
            if (LocaleUtils.getSystemLanguage(mContext).equals("zh") && (country.equals("hk") || country.equals("tw"))) {
                if (GDApplication.isLargeIconEdition()) {
                    columns = 3;
                } else {
                    columns = 4;
                }
            }
            // Small portrait screens and the mini, compact and lite editions always end at 3
            // columns, overriding the locale rule above.
            if (AppUtils.isSmallPortrait(mContext) || GDApplication.isMiniEdition() || GDApplication.isCompactEdition()
                    || GDApplication.isLiteEdition()) {
                columns = 3;
            }
            // The throttle edition derives spans from a stored icon-size preference (default 6).
            // In portrait it uses that value minus 2, so the default gives 4, the same as other
            // editions.
            if (GDApplication.isThrottleEdition()) {
                spanCount = PrefsHelper.getInstance(mContext).getInt("matco_icon_size", 6) - 2;
            } else {
                spanCount = 4;
            }
            // SDK_INT is tested first so that isInMultiWindowMode, which exists only from API 24
            // (N), is never reached on older systems. && binds tighter than ||, so the split case
            // is a parent activity in multi-window mode, or split mode in any activity other than
            // CarIconActivity, and a full-screen share (100) changes nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && (getActivity().getParent() != null
                    && getActivity().getParent().isInMultiWindowMode()
                    || !(getActivity() instanceof CarIconActivity) && MainActivity.isSplitMode)
                    && getWindowPercent() != 100) {
                // Half-width portrait example, outside the throttle edition: if caricon_count
                // gives 4, spans become 3 and columns 4 - 1 = 3.
                if (getWindowPercent() == 50) {
                    if (GDApplication.isThrottleEdition()) {
                        spanCount = PrefsHelper.getInstance(mContext).getInt("matco_icon_size", 6) - 1;
                    } else {
                        spanCount = 3;
                    }
                    columns--;
                } else if (getWindowPercent() == 67) {
                    // At two thirds width one span is removed. Compact mode forces 4 columns;
                    // otherwise columns keep their portrait value.
                    spanCount--;
                    if (isCompact) {
                        columns = 4;
                    }
                } else if (getWindowPercent() == 33) {
                    // At one third width, outside the throttle edition, spans drop to 2 and
                    // columns lose 2, so 4 columns become 2. Any share other than 33, 50 or 67
                    // leaves both values as they were.
                    if (GDApplication.isThrottleEdition()) {
                        spanCount = PrefsHelper.getInstance(mContext).getInt("matco_icon_size", 6) - 2;
                    } else {
                        spanCount = 2;
                    }
                    columns -= 2;
                }
            }
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the throttle edition uses the stored icon-size preference directly for
            // spans (default 6) and keeps the starting column count.
            if (GDApplication.isThrottleEdition()) {
                spanCount = PrefsHelper.getInstance(mContext).getInt("matco_icon_size", 6);
            } else if (!hideHomeButton && !GDApplication.isCompactEdition() && (AppUtils.isRedHybridStyle(mContext)
                    || AppUtils.isSixColumnStyle(mContext) || AppUtils.isRecyclerPageStyle(mContext)
                    || !LocaleUtils.getLanguage().equalsIgnoreCase("zh") && !AppUtils.isCompactLabelStyle(mContext)
                    && !GDApplication.isNarrowIconEdition())) {
                // This condition mirrors the starting-column test and also requires a visible home
                // button and a non-compact edition; when it holds, landscape gets a full 6 columns
                // and 6 spans.
                columns = 6;
                spanCount = 6;
            } else {
                // Fallback landscape grid: 5 columns, while spans stay at the default 6.
                columns = 5;
            }
        }
        // Split-window reduction for every orientation other than portrait, gated by
        // AppUtils.isMultiWindowSupported in addition to the same split test used in the portrait
        // branch.
        if (AppUtils.isMultiWindowSupported() && orientation != Configuration.ORIENTATION_PORTRAIT
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && (getActivity().getParent() != null
                && getActivity().getParent().isInMultiWindowMode()
                || !(getActivity() instanceof CarIconActivity) && MainActivity.isSplitMode)
                && getWindowPercent() != 100) {
            // Half-width landscape example: 6 spans become 3 and 6 columns become 4, or 3 in
            // compact mode; a starting value of 5 columns becomes 3.
            if (getWindowPercent() == 50) {
                spanCount -= 3;
                columns -= 2;
                if (isCompact) {
                    columns = 3;
                }
            } else if (getWindowPercent() == 67) {
                // At two thirds width, 6 spans and 6 columns both become 5; compact mode forces 4
                // columns.
                spanCount--;
                columns--;
                if (isCompact) {
                    columns = 4;
                }
            } else if (getWindowPercent() == 33) {
                // At one third width, 6 spans become 3 and 6 columns become 3; compact mode forces
                // 2. With a 5-column start the result is 2 even without compact.
                spanCount -= 3;
                columns -= 3;
                if (isCompact) {
                    columns = 2;
                }
            }
        }
        // All page layouts are inflated without a parent, because the returned views are placed by
        // whoever receives the SparseArray.
        LayoutInflater inflater = getActivity().getLayoutInflater();
        SparseArray<View> views = new SparseArray<>();
        // The previous map is cleared before being replaced, so any holder of the old reference
        // sees it empty instead of seeing stale adapters.
        if (adapterMap != null) {
            adapterMap.clear();
        }
        // With no page data every get() below returns null, so list pages start with a count of 1
        // and grid adapters receive null lists.
        if (pageData == null) {
            pageData = new SparseArray<>();
        }
        adapterMap = new SparseArray<>();

        // Page 1 (VIN scan) is built only on a full load: not during an update or a search, and
        // not when DiagnoseFlow hides VIN scan.
        if (CarIconLoader.hasFlag(pageFlags, 1) && !fromUpdateFlag && !fromSearchFlag
                && !DiagnoseFlow.getInstance().isEnabled(DiagnoseFlow.HIDE_VIN_SCAN)) {
            // Without Bluetooth support, and outside the isPadX23 build, the page is a blank View
            // that only fills the key-1 slot.
            if (!BluetoothChecker.isSupportBluetooth() && !GDApplication.isPadX23()) {
                vinScanPageView = new View(getActivity());
            } else {
                // The isPadX23 build uses its own VIN scan layout. The three RelativeLayouts
                // looked up below must exist in both layouts.
                vinScanPageView = inflater.inflate(GDApplication.isPadX23() ? R.layout.vinscan_viewpage_padx23
                        : R.layout.vinscan_viewpage, null);
                // the OBD VIN entry is the one the product-category hint shows or hides
                layoutFirst = bmsHintLayout = (RelativeLayout) vinScanPageView.findViewById(R.id.img_vinscan_obd);
                inputScanLayout = (RelativeLayout) vinScanPageView.findViewById(R.id.img_vinscan_input);
                layoutThird = (RelativeLayout) vinScanPageView.findViewById(R.id.scan_qrcodes);
                // If the fragment is already in multi-window mode, the size rules are re-applied
                // right away so the newly inflated VIN entries get the current window share.
                if (isMultiWindow) {
                    onMultiWindowChange(windowPercent, windowPercent);
                }
                layoutFirst.setOnClickListener(clickListener);
                inputScanLayout.setOnClickListener(clickListener);
                // The third entry is shown for QR scan support or for camera scan, and it stays
                // hidden when neither holds. The later camera check overwrites selectedIndex.
                if (AppUtils.isQrScanSupported()) {
                    selectedIndex = 2;
                    layoutThird.setVisibility(View.VISIBLE);
                    layoutThird.setOnClickListener(clickListener);
                }
                if (AppUtils.isScanEnabled(mContext) && AppUtils.isCameraAvailable(mContext)) {
                    selectedIndex = 1;
                    layoutThird.setVisibility(View.VISIBLE);
                    layoutThird.setOnClickListener(clickListener);
                }
                // The zero theme swaps the background of the first two entries for a theme
                // attribute drawable.
                if (GDApplication.isZeroTheme()) {
                    layoutFirst.setBackgroundResource(
                            AppUtils.resolveAttrDrawable(mContext, R.attr.throttle_caricon_bg_new_zero));
                    inputScanLayout.setBackgroundResource(
                            AppUtils.resolveAttrDrawable(mContext, R.attr.throttle_caricon_bg_new_zero));
                }
                // Recycler page style picks a background by layout and theme, then pins the
                // camera-scan and enter-VIN labels to the bottom center of their cells.
                if (AppUtils.isRecyclerPageStyle(mContext)) {
                    int backgroundRes;
                    if (!AppUtils.isExpandedLayout(getActivity()) && !GDApplication.isZeroTheme()) {
                        backgroundRes = R.drawable.home_page_main_bg_land;
                    } else {
                        backgroundRes = AppUtils.resolveAttrDrawable(mContext, R.attr.backgroud);
                    }
                    vinScanPageView.setBackground(getResources().getDrawable(backgroundRes));
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    vinScanPageView.findViewById(R.id.tv_camera_scan).setLayoutParams(params);
                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params1.addRule(RelativeLayout.CENTER_IN_PARENT);
                    params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    vinScanPageView.findViewById(R.id.tv_enter_vin).setLayoutParams(params1);
                }
                // The logo theme applies the same label placement as the recycler style, with its
                // own background taken from a theme attribute.
                if (AppUtils.isLogoTheme(mContext)) {
                    vinScanPageView.setBackgroundResource(
                            AppUtils.resolveAttrResource(mContext, R.attr.mainLogosBackground));
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    vinScanPageView.findViewById(R.id.tv_camera_scan).setLayoutParams(params);
                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params1.addRule(RelativeLayout.CENTER_IN_PARENT);
                    params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    vinScanPageView.findViewById(R.id.tv_enter_vin).setLayoutParams(params1);
                }
                if (AppUtils.isQrScanSupported()) {
                    // Spread the visible scan entries evenly over the screen
                    LinearLayout parentLayout = (LinearLayout) inputScanLayout.getParent();
                    int childCount = parentLayout.getChildCount();
                    int displayCount = 0;
                    for (int i = 0; i < childCount; i++) {
                        if (parentLayout.getChildAt(i).getVisibility() == View.VISIBLE) {
                            displayCount++;
                        }
                    }
                    // In landscape the entries are spread across the screen width and in portrait
                    // across the screen height, matching the LinearLayout's main axis.
                    int width = orientation == Configuration.ORIENTATION_LANDSCAPE ? NetworkUtils.getScreenWidth(mContext)
                            : NetworkUtils.getScreenHeight(mContext);
                    float margin = NetworkUtils.dpToPx(50.0F, mContext);
                    // Worked example: a 1280 px span, 3 visible entries and a margin of 100 px
                    // give (1280 - 4*100) / 3 ≈ 293 px per entry. If no child is visible the loop
                    // below resizes nothing, so the division result is never applied.
                    float imageViewWidth = (width - (displayCount + 1) * margin) / displayCount;
                    // Height keeps a 180:150 width-to-height ratio, so a 293 px entry becomes
                    // about 244 px tall.
                    float imageViewHeight = 150.0F * imageViewWidth / 180.0F;
                    for (int i = 0; i < childCount; i++) {
                        if (parentLayout.getChildAt(i).getVisibility() == View.VISIBLE) {
                            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) parentLayout
                                    .getChildAt(i).getLayoutParams();
                            linearLayoutParams.width = (int) imageViewWidth;
                            linearLayoutParams.height = (int) imageViewHeight;
                            // Each visible entry gets a leading margin on the main axis. A
                            // trailing margin is added only when the last child is itself visible,
                            // which closes the (displayCount + 1) gaps used in the width formula.
                            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                linearLayoutParams.leftMargin = (int) margin;
                                if (i == childCount - 1) {
                                    linearLayoutParams.rightMargin = (int) margin;
                                }
                            } else {
                                linearLayoutParams.topMargin = (int) margin;
                                if (i == childCount - 1) {
                                    linearLayoutParams.bottomMargin = (int) margin;
                                }
                            }
                            parentLayout.getChildAt(i).setLayoutParams(linearLayoutParams);
                        }
                    }
                }
            }
            // The VIN view, whether placeholder or real, is stored under key 1 even when it is
            // only a blank View.
            views.put(1, vinScanPageView);
        } else if (!CarIconLoader.hasFlag(pageFlags, 1) && AppUtils.isQrScanSupported() && !isGuardTheft
                && !isCommonlyUsed) {
            // When page 1 is not requested but QR scan is supported, a blank view is still stored
            // under key 0, except in guard-theft or commonly-used mode.
            vinScanPageView = new View(getActivity());
            views.put(0, vinScanPageView);
        }

        // Page 8192 is a single fixed "OBD check" icon; it is dropped in compact mode.
        if (CarIconLoader.hasFlag(pageFlags, 8192) && !isCompact) {
            // A new AustriaEobdPurchase is built on each call, but the click listener below is
            // attached only when the adapter is first created, so it keeps the instance from that
            // call.
            AustriaEobdPurchase obdCheckPurchase = new AustriaEobdPurchase(mContext, serialNo, this);
            // The view, grid and adapter are created once; later calls only refresh the column
            // count and the single item.
            if (obdCheckAdapter == null) {
                obdCheckPageView = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                obdCheckGrid = (GridView) obdCheckPageView.findViewById(R.id.gridview);
                obdCheckAdapter = new CarIconAdapter2(mContext, this,
                        hideHomeButton ? R.layout.diagnose_caricon_item_customized
                        : AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco
                        : R.layout.diagnose_caricon_item_glide);
                obdCheckGrid.setAdapter(obdCheckAdapter);
                obdCheckGrid.setOnItemClickListener(new ObdCheckItemClickListener(this, obdCheckPurchase));
            }
            // Column count is pushed to both the GridView and the adapter, which takes it through
            // setColumnCount.
            obdCheckGrid.setNumColumns(columns);
            obdCheckAdapter.updateItemLayout(columns, null);
            // The item list is rebuilt on every call: one fixed CarIcon with package id "EOBDEVI"
            // whose name, display name, short name and title all use the obd_check string.
            List<CarIcon> datalist = new ArrayList<>();
            CarIcon data = new CarIcon();
            data.setSoftPackageId("EOBDEVI");
            data.setName(mContext.getString(R.string.obd_check));
            data.setDisplayName(mContext.getString(R.string.obd_check));
            data.setShortName(mContext.getString(R.string.obd_check));
            data.setTitle(mContext.getString(R.string.obd_check));
            data.setFixed(true);
            datalist.add(data);
            obdCheckAdapter.updateItems(datalist, GDApplication.customTypeface);
            views.put(8192, obdCheckPageView);
        }

        // Page 16384 is the single fixed Austria OBD icon; it is dropped in compact mode.
        if (CarIconLoader.hasFlag(pageFlags, 16384) && !isCompact) {
            // Recreated on every call, before the adapter check, so the listeners created only
            // once still reach the current purchase object through the field.
            austriaEobdPurchase = new AustriaEobdPurchase(mContext, serialNo, this);
            if (austriaGridAdapter == null) {
                sixthPageView = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                austriaGrid = (GridView) sixthPageView.findViewById(R.id.gridview);
                austriaGridAdapter = new CarIconAdapter2(mContext, this,
                        hideHomeButton ? R.layout.diagnose_caricon_item_customized
                        : AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco
                        : R.layout.diagnose_caricon_item_glide);
                // Adapter-level OBD click: compares the logged-in serial preference
                // ("carSerialNo") with the heavy-duty one ("heavydutySerialNo") and, after a
                // serial is settled, opens AustriaEobdSoftwareDescriptionActivity with a pending
                // refresh set.
                CarIconAdapter2.ItemClickListener listener = new CarIconAdapter2.ItemClickListener() {
                    @Override
                    public void onObdClick() {
                        String loginSerialNo = PrefsHelper.getInstance(CarIconFragmentForBms.this.mContext)
                                .getString("carSerialNo");
                        String obdSerialNo = PrefsHelper.getInstance(CarIconFragmentForBms.this.mContext)
                                .getString("heavydutySerialNo");
                        // Only when both serials exist and differ does the user pick one in
                        // SerialNoQuery; a missing one or an equal pair goes to the single-serial
                        // path.
                        if (!StringUtils.isEmpty(loginSerialNo) && !StringUtils.isEmpty(obdSerialNo)
                                && !loginSerialNo.equals(obdSerialNo)) {
                            new SerialNoQuery(CarIconFragmentForBms.this.mContext, loginSerialNo, obdSerialNo, true) {
                                @Override
                                public void onSerialSelected(String serial) {
                                    // Precedence reads as (restricted and not starting with 98649)
                                    // or starting with 98524 or starting with 98454. For example,
                                    // a restricted serial beginning 98649 passes, and any serial
                                    // beginning 98524 is rejected whether restricted or not.
                                    if (AppUtils.isRestrictedSerial(serial, CarIconFragmentForBms.this.mContext) && !serial.startsWith("98649")
                                            || serial.startsWith("98524") || serial.startsWith("98454")) {
                                        Toast.makeText(CarIconFragmentForBms.this.mContext, R.string.not_support_not_hd3,
                                                Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // The chosen serial is saved to the "serialNo" preference and
                                    // copied into both this fragment and the purchase helper
                                    // before the description activity starts.
                                    PrefsHelper.getInstance(CarIconFragmentForBms.this.getActivity())
                                            .putString("serialNo", serial);
                                    CarIconFragmentForBms.this.serialNo = serial;
                                    CarIconFragmentForBms.this.austriaEobdPurchase.serialNo = serial;
                                    CarIconFragmentForBms.this.setPendingRefresh(true);
                                    CarIconFragmentForBms.this.mContext.startActivity(
                                            new Intent(CarIconFragmentForBms.this.mContext, AustriaEobdSoftwareDescriptionActivity.class));
                                }
                            }.show(true);
                        } else {
                            // Single-serial path: the prefix test runs on serialNo as it stands,
                            // and only afterwards is the field refreshed from the "serialNo"
                            // preference.
                            if (CarIconFragmentForBms.this.serialNo.startsWith("98524")
                                    || CarIconFragmentForBms.this.serialNo.startsWith("98454")) {
                                Toast.makeText(CarIconFragmentForBms.this.mContext, R.string.not_support_not_hd3,
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }
                            CarIconFragmentForBms.this.serialNo = PrefsHelper
                                    .getInstance(CarIconFragmentForBms.this.mContext).getString("serialNo");
                            // A pending refresh is set before the description activity starts, on
                            // both paths.
                            CarIconFragmentForBms.this.setPendingRefresh(true);
                            CarIconFragmentForBms.this.mContext.startActivity(new Intent(
                                    CarIconFragmentForBms.this.mContext, AustriaEobdSoftwareDescriptionActivity.class));
                        }
                    }
                };
                austriaGridAdapter.setItemClickListener(listener);
                austriaGrid.setAdapter(austriaGridAdapter);
                // Grid item click on the Austria page follows the same serial rules as onObdClick
                // but ends in openOrDownload on the purchase helper instead of opening the
                // description activity.
                austriaGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                        String loginSerialNo = PrefsHelper.getInstance(CarIconFragmentForBms.this.mContext)
                                .getString("carSerialNo");
                        String associateSerialNo = PrefsHelper.getInstance(CarIconFragmentForBms.this.mContext)
                                .getString("heavydutySerialNo");
                        // With neither serial stored, no purchase runs and a
                        // "broadcast_no_connector" broadcast is sent instead.
                        if (StringUtils.isEmpty(loginSerialNo) && StringUtils.isEmpty(associateSerialNo)) {
                            Intent noConnector = new Intent("broadcast_no_connector");
                            CarIconFragmentForBms.this.mContext.sendBroadcast(noConnector);
                        } else if (!StringUtils.isEmpty(loginSerialNo) && !StringUtils.isEmpty(associateSerialNo)
                                && !loginSerialNo.equals(associateSerialNo)) {
                            // Two different serials: the user picks one, and the same prefix and
                            // restriction rule as onObdClick decides whether it may be used.
                            new SerialNoQuery(CarIconFragmentForBms.this.mContext, loginSerialNo, associateSerialNo,
                                    true) {
                                @Override
                                public void onSerialSelected(String serial) {
                                    if (AppUtils.isRestrictedSerial(serial, CarIconFragmentForBms.this.mContext) && !serial.startsWith("98649")
                                            || serial.startsWith("98524") || serial.startsWith("98454")) {
                                        Toast.makeText(CarIconFragmentForBms.this.mContext, R.string.not_support_not_hd3,
                                                Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // The accepted serial is persisted and copied to the fragment
                                    // and the purchase helper before openOrDownload runs with it.
                                    PrefsHelper.getInstance(CarIconFragmentForBms.this.getActivity())
                                            .putString("serialNo", serial);
                                    CarIconFragmentForBms.this.serialNo = serial;
                                    AustriaEobdPurchase purchase = CarIconFragmentForBms.this.austriaEobdPurchase;
                                    purchase.serialNo = serial;
                                    purchase.openOrDownload(serial);
                                }
                            }.show(true);
                        } else {
                            // Fallback when exactly one serial exists or both are equal: the
                            // current serialNo prefix is checked, then serialNo is reloaded from
                            // preferences and used to open or download.
                            if (CarIconFragmentForBms.this.serialNo.startsWith("98524")
                                    || CarIconFragmentForBms.this.serialNo.startsWith("98454")) {
                                Toast.makeText(CarIconFragmentForBms.this.mContext, R.string.not_support_not_hd3,
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }
                            CarIconFragmentForBms.this.serialNo = PrefsHelper
                                    .getInstance(CarIconFragmentForBms.this.mContext).getString("serialNo");
                            CarIconFragmentForBms.this.austriaEobdPurchase
                                    .openOrDownload(CarIconFragmentForBms.this.serialNo);
                        }
                    }
                });
            }
            // Columns and the single fixed item are re-applied on every call; the item uses the
            // same package id as the OBD check page, with the austria_obd label.
            austriaGrid.setNumColumns(columns);
            austriaGridAdapter.updateItemLayout(columns, null);
            List<CarIcon> datalist = new ArrayList<>();
            CarIcon data = new CarIcon();
            data.setSoftPackageId("EOBDEVI");
            data.setName(mContext.getString(R.string.austria_obd));
            data.setDisplayName(mContext.getString(R.string.austria_obd));
            data.setShortName(mContext.getString(R.string.austria_obd));
            data.setTitle(mContext.getString(R.string.austria_obd));
            data.setFixed(true);
            datalist.add(data);
            austriaGridAdapter.updateItems(datalist, GDApplication.customTypeface);
            views.put(16384, sixthPageView);
        }

        // Page 16777216 is the view provided by the ObdPinChecker singleton; it is skipped during
        // updates and searches.
        if (CarIconLoader.hasFlag(pageFlags, 16777216) && !fromUpdateFlag && !fromSearchFlag) {
            if (multiWindowView == null) {
                // The singleton receives the window state and activity before getView, and this
                // happens only the first time, since multiWindowView is cached afterwards.
                ObdPinChecker.getInstance().setMultiWindow(isMultiWindow, windowPercent);
                ObdPinChecker.getInstance().setActivity(getActivity());
                multiWindowView = ObdPinChecker.getInstance().getView();
                // Re-applies the current window share once the view exists, just as the VIN page
                // does.
                if (isMultiWindow) {
                    onMultiWindowChange(windowPercent, windowPercent);
                }
            }
            views.put(16777216, multiWindowView);
        }

        // Page 32768 is the software/connection view; it is skipped during updates and searches.
        if (CarIconLoader.hasFlag(pageFlags, 32768) && !fromUpdateFlag && !fromSearchFlag) {
            hasObdBranch = true;
            // Outside the throttle edition and throttle devices, ConnectionManager supplies the
            // view. Its fragment and activity are set only when the view is first created, before
            // getView and initView.
            if (!GDApplication.isThrottleEdition() && !AppUtils.isThrottleDevice()) {
                if (softwarePageView == null) {
                    ConnectionManager.getInstance(mContext).setFragment(this);
                    ConnectionManager.getInstance(mContext).setActivity(getActivity());
                    softwarePageView = ConnectionManager.getInstance(mContext).getView();
                    ConnectionManager.getInstance(mContext).initView();
                }
            } else {
                // DiagnoseServiceManager gets fragment, activity and callback on every call, so
                // they follow the current fragment and activity, while its view and initView run
                // only once.
                DiagnoseServiceManager.getInstance(mContext).setFragment(this);
                DiagnoseServiceManager.getInstance(mContext).setActivity(getActivity());
                DiagnoseServiceManager.getInstance(mContext).setCallback(connectCallback);
                if (softwarePageView == null) {
                    softwarePageView = DiagnoseServiceManager.getInstance(mContext).getView();
                    DiagnoseServiceManager.getInstance(mContext).initView();
                }
                // Refreshes the service state on every call, even when the cached view is reused.
                DiagnoseServiceManager.current().refreshState();
            }
            views.put(32768, softwarePageView);
        }

        // A saved search term is restored into the empty search box before any list page is built,
        // so the list branches below see it and filter their items.
        String savedKeyword = PrefsHelper.getInstance(mContext).getString(getSearchKey());
        if (!TextChecker.isEmpty(savedKeyword) && CarPageHelper.isSearchEmpty(searchEditText)) {
            searchEditText.setText(savedKeyword);
        }

        // Page 2 is the common page. In recycler style on a full load it is a list; otherwise it
        // is a grid.
        if (CarIconLoader.hasFlag(pageFlags, 2)) {
            if (AppUtils.isRecyclerPageStyle(mContext) && !fromUpdateFlag && !fromSearchFlag) {
                // The common list is reused across calls; only a missing instance or rebuildLists
                // makes a new view, layout manager and CarListData.
                if (commonListData == null || rebuildLists) {
                    commonPageView = inflater.inflate(R.layout.car_icon_grid_page, null);
                    RecyclerView recyclerView = (RecyclerView) commonPageView.findViewById(R.id.rcv_car_page);
                    VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
                    GridLayoutHelper layoutHelper = CarPageHelper.createGridHelper(recyclerView, layoutManager,
                            spanCount, false, 10);
                    layoutHelper.setGap(10);
                    // Position 0 takes 2 of the spanCount spans, or 1 in expanded layout; every
                    // other position takes 1. The expanded check runs at layout time, so it
                    // follows the current state.
                    layoutHelper.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            if (position == 0) {
                                if (AppUtils.isExpandedLayout(CarIconFragmentForBms.this.mContext)) {
                                    return 1;
                                }
                                return 2;
                            }
                            return 1;
                        }
                    });
                    // The list count is one more than the item count: 7 icons give 8, and a null
                    // list gives 1.
                    int count = pageData.get(2) == null ? 1 : pageData.get(2).size() + 1;
                    commonListData = new CarListData(mContext, layoutHelper, count);
                    commonListData.setItems(pageData.get(2));
                    // Expanded layout switches the shared list into expanded mode once, when it is
                    // created.
                    if (AppUtils.isExpandedLayout(mContext)) {
                        commonListData.setCompact(true);
                    }
                    // Long press asks showDeleteDialog and returns its result as the consumed
                    // flag; a tap goes to onCarItemClick with the list and position.
                    commonListData.setSelectListener(new CarListData.ItemSelectListener() {
                        @Override
                        public boolean onItemLongClick(CarListData listData, View view, int position) {
                            return CarIconFragmentForBms.this.showDeleteDialog(listData, position);
                        }

                        @Override
                        public void onItemSelected(CarListData listData, View view, int position) {
                            CarIconFragmentForBms.this.onCarItemClick(listData, view, position);
                        }
                    });
                    DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, true);
                    delegateAdapter.addAdapter(commonListData);
                    recyclerView.setAdapter(delegateAdapter);
                }
                views.put(2, commonPageView);
                // Span count is reapplied on every call, because a reused list may have been built
                // for a different orientation or window share.
                commonListData.setSpanCount(spanCount);
                // With text in the search box, applySearch filters this page's items instead of
                // loading the full list.
                if (searchEditText != null && !CarPageHelper.isSearchEmpty(searchEditText)) {
                    searchKeyword = "";
                    List<CarIcon> items = pageData.get(2);
                    CarPageHelper.applySearch(searchEditText, commonListData, items);
                } else {
                    // With no search text the full list for key 2, possibly null, is loaded with
                    // the app typeface.
                    commonListData.updateItems(pageData.get(2), GDApplication.customTypeface);
                }
                adapterMap.put(2, commonListData);
            } else {
                // Grid form of the common page: the adapter picks the customized, alternate or
                // default item layout. View, adapter and listeners are created once, and scrolling
                // is hooked up through bindGridScrollListener.
                if (commonAdapter == null) {
                    commonPageView = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    commonGrid = (GridView) commonPageView.findViewById(R.id.gridview);
                    commonAdapter = new CarIconAdapter2(mContext, this,
                            hideHomeButton ? R.layout.diagnose_caricon_item_customized
                            : AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco
                            : R.layout.diagnose_caricon_item_glide);
                    commonGrid.setAdapter(commonAdapter);
                    commonGrid.setOnItemClickListener(itemClickListener);
                    commonGrid.setOnItemLongClickListener(itemClickListener);
                    bindGridScrollListener(commonGrid);
                }
                commonGrid.setNumColumns(columns);
                commonAdapter.updateItemLayout(columns, null);
                // Grid items are loaded only when loadItems is true; otherwise the grid keeps
                // whatever it already shows while the column count is still updated.
                if (loadItems) {
                    List<CarIcon> items = pageData.get(2);
                    // When sorting is enabled, the list is passed to CarIconSorter.sort before being
                    // shown.
                    if (AppUtils.isSortEnabled(mContext)) {
                        CarIconSorter.sort(items, mContext);
                    }
                    commonAdapter.updateItems(items, GDApplication.customTypeface);
                }
                // The grid adapter is registered under key 2 even when loadItems is false.
                adapterMap.put(2, commonAdapter);
                views.put(2, commonPageView);
            }
        }

        // Page 4 chooses its list form by expanded layout rather than by recycler page style,
        // unlike the other list pages.
        if (CarIconLoader.hasFlag(pageFlags, 4)) {
            if (AppUtils.isExpandedLayout(mContext) && !fromUpdateFlag && !fromSearchFlag) {
                // In list form a new page view, layout manager and CarListData are created on
                // every call, so no search or scroll state carries over.
                diagnosePageView = inflater.inflate(R.layout.car_icon_grid_page, null);
                views.put(4, diagnosePageView);
                RecyclerView recyclerView = (RecyclerView) diagnosePageView.findViewById(R.id.rcv_car_page);
                VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
                GridLayoutHelper layoutHelper = CarPageHelper.createGridHelper(recyclerView, layoutManager,
                        spanCount, false, 10);
                layoutHelper.setGap(10);
                layoutHelper.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (position == 0) {
                            if (AppUtils.isExpandedLayout(CarIconFragmentForBms.this.mContext)) {
                                return 1;
                            }
                            return 2;
                        }
                        return 1;
                    }
                });
                int count = pageData.get(4) == null ? 1 : pageData.get(4).size() + 1;
                CarListData carData = new CarListData(mContext, layoutHelper, count);
                carData.setItems(pageData.get(4));
                AppUtils.isExpandedLayout(mContext);
                carData.setSelectListener(new CarListData.ItemSelectListener() {
                    @Override
                    public boolean onItemLongClick(CarListData listData, View view, int position) {
                        return CarIconFragmentForBms.this.showDeleteDialog(listData, position);
                    }

                    @Override
                    public void onItemSelected(CarListData listData, View view, int position) {
                        CarIconFragmentForBms.this.onCarItemClick(listData, view, position);
                    }
                });
                DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, true);
                delegateAdapter.addAdapter(carData);
                recyclerView.setAdapter(delegateAdapter);
                carData.setSpanCount(spanCount);
                if (searchEditText != null && !CarPageHelper.isSearchEmpty(searchEditText)) {
                    searchKeyword = "";
                    List<CarIcon> items = pageData.get(4);
                    CarPageHelper.applySearch(searchEditText, carData, items);
                } else {
                    carData.updateItems(pageData.get(4), GDApplication.customTypeface);
                }
                adapterMap.put(4, carData);
            } else {
                // Grid form of page 4: unlike the common grid it never uses the customized item
                // layout, even when hideHomeButton is set.
                if (diagnoseAdapter == null) {
                    diagnosePageView = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    diagnoseGrid = (GridView) diagnosePageView.findViewById(R.id.gridview);
                    diagnoseAdapter = new CarIconAdapter2(mContext, this,
                            AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco
                            : R.layout.diagnose_caricon_item_glide);
                    diagnoseGrid.setAdapter(diagnoseAdapter);
                    diagnoseGrid.setOnItemClickListener(itemClickListener);
                    diagnoseGrid.setOnItemLongClickListener(itemClickListener);
                    bindGridScrollListener(diagnoseGrid);
                }
                diagnoseGrid.setNumColumns(columns);
                diagnoseAdapter.updateItemLayout(columns, null);
                if (loadItems) {
                    // The pager position is used as an index into cachedPageViews, so this assumes
                    // cachedPageViews holds the pager's pages in key order.
                    SparseArray<View> pageViews = cachedPageViews;
                    // Only fill this page right away while it is the one on screen
                    if (pageViews != null && pageViews.keyAt(viewPager.getCurrentItem()) == 4) {
                        diagnoseAdapter.updateItems(pageData.get(4), GDApplication.customTypeface);
                    }
                }
                adapterMap.put(4, diagnoseAdapter);
                views.put(4, diagnosePageView);
            }
        }

        // Page 8388608 is rebuilt from scratch on every call: new view, new grid and new adapter.
        // It loads its items through setItems whatever loadItems says, and gets no scroll binding
        // or adapter column count.
        if (CarIconLoader.hasFlag(pageFlags, 8388608)) {
            bmsPageView = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
            views.put(8388608, bmsPageView);
            bmsGrid = (GridView) bmsPageView.findViewById(R.id.gridview);
            bmsGrid.setNumColumns(columns);
            bmsAdapter = new CarIconAdapter2(mContext, this,
                    AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco
                    : R.layout.diagnose_caricon_item_glide);
            bmsGrid.setAdapter(bmsAdapter);
            bmsGrid.setOnItemClickListener(itemClickListener);
            bmsGrid.setOnItemLongClickListener(itemClickListener);
            bmsAdapter.setItems(pageData.get(8388608));
            adapterMap.put(8388608, bmsAdapter);
        }

        // Page 1024 has three forms: a recycler list, the nested heavy-duty tabs, or a plain grid.
        if (CarIconLoader.hasFlag(pageFlags, 1024)) {
            if (AppUtils.isRecyclerPageStyle(mContext) && !fromUpdateFlag && !fromSearchFlag) {
                // Count is taken from the incoming data before any default list is substituted
                // further down.
                int count = pageData.get(1024) == null ? 1 : pageData.get(1024).size() + 1;
                // Like the common page, the list is rebuilt only when missing or when rebuildLists
                // is true.
                if (throttleListData == null || rebuildLists) {
                    throttlePageView = inflater.inflate(R.layout.car_icon_grid_page, null);
                    RecyclerView recyclerView = (RecyclerView) throttlePageView.findViewById(R.id.rcv_car_page);
                    VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
                    GridLayoutHelper layoutHelper = CarPageHelper.createGridHelper(recyclerView, layoutManager,
                            spanCount, false, 10);
                    layoutHelper.setGap(10);
                    // Unlike the other list pages, position 0 always takes 2 spans here, even in
                    // expanded layout.
                    layoutHelper.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            if (position == 0) {
                                return 2;
                            }
                            return 1;
                        }
                    });
                    throttleListData = new CarListData(mContext, layoutHelper, count);
                    throttleListData.setItems(pageData.get(1024));
                    throttleListData.setSelectListener(new CarListData.ItemSelectListener() {
                        @Override
                        public boolean onItemLongClick(CarListData listData, View view, int position) {
                            return CarIconFragmentForBms.this.showDeleteDialog(listData, position);
                        }

                        @Override
                        public void onItemSelected(CarListData listData, View view, int position) {
                            // Taps on this page go through handleItemClick with the code 40, not
                            // through onCarItemClick.
                            CarIconFragmentForBms.this.handleItemClick(listData, position, 40);
                        }
                    });
                    DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, true);
                    delegateAdapter.addAdapter(throttleListData);
                    recyclerView.setAdapter(delegateAdapter);
                }
                views.put(1024, throttlePageView);
                throttleListData.setSpanCount(spanCount);
                if (searchEditText != null && !CarPageHelper.isSearchEmpty(searchEditText)) {
                    searchKeyword = "";
                    List<CarIcon> items = pageData.get(1024);
                    CarPageHelper.applySearch(searchEditText, throttleListData, items);
                } else {
                    // In the throttle edition an empty or missing list is replaced with fixed
                    // entries from the throttle_hd_list string array, each with an empty package
                    // id and the name used as title.
                    if (GDApplication.isThrottleEdition() && (pageData.get(1024) == null
                            || pageData.get(1024) != null && pageData.get(1024).size() == 0)) {
                        // No items yet: show the built-in throttle list instead
                        String[] names = getResources().getStringArray(R.array.throttle_hd_list);
                        List<CarIcon> items = new ArrayList<>();
                        for (int i = 0; i < names.length; i++) {
                            CarIcon car = new CarIcon();
                            car.setSoftPackageId("");
                            car.setName(names[i]);
                            car.setTitle(names[i]);
                            car.setFixed(true);
                            items.add(car);
                        }
                        // The default-list flag is always set here, true for the substituted array
                        // and false for real data, so a later reload clears it.
                        throttleListData.setUseDefaultList(true);
                        // The substitute list is written back into pageData, so the setData call
                        // below and the caller's map both see it.
                        pageData.put(1024, items);
                    } else {
                        throttleListData.setUseDefaultList(false);
                    }
                    throttleListData.updateItems(pageData.get(1024), GDApplication.customTypeface);
                }
                adapterMap.put(1024, throttleListData);
            } else if (hasBmsCategory && !AppUtils.isEmpty(heavydutySerialNo) && !isCommonlyUsed) {
                // Heavy-duty form of page 1024: a tab strip with a red indicator and a nested
                // pager built from the same page flags and getCarData().
                throttlePageView = inflater.inflate(R.layout.heavyduty_diag_caricon_fragment, null);
                heavydutyTabStrip = (HeavydutyPagerSlidingTabStrip) throttlePageView
                        .findViewById(R.id.heavyduty_tabs_caricon);
                heavydutyTabStrip.setIndicatorColorResource(R.color.red);
                heavydutyTabStrip.setUnderlineHeight(2);
                heavydutyTabStrip.setIndicatorHeight(3);
                heavydutyTabStrip.setIsdividerPaddingShow(false);
                heavydutyTabStrip.setTextSize(20);
                viewPager2 = (MyViewPager) throttlePageView.findViewById(R.id.heavyduty_viewPager);
                // The nested pages are built with the grid column count already computed for this
                // call and with the same loadItems choice.
                heavyDutyPositions = buildHeaderViews(pageFlags, getCarData(), columns, loadItems);
                diagnoseStateHelper = new CarIconPagerAdapter(heavyDutyPositions, getActivity());
                // The adapter is set on the nested pager before the tab strip is bound to it; then
                // the pager and the strip are both moved to getActiveTabIndex so they agree.
                viewPager2.setAdapter(diagnoseStateHelper);
                heavydutyTabStrip.setViewPager(viewPager2);
                heavydutyTabStrip.setOnPageChangeListener(heavyDutyPageChangeListener);
                viewPager2.setCurrentItem(getCurrentHeavydutyPosition());
                heavydutyTabStrip.setSelectedTab(getCurrentHeavydutyPosition());
                diagnoseStateHelper.notifyDataSetChanged();
                // In this form nothing is recorded in adapterMap for key 1024.
                views.put(1024, throttlePageView);
            } else {
                // Plain grid form of page 1024: built once, with isCommonlyUsed passed into the
                // adapter; columns are refreshed on every call.
                if (throttleAdapter == null) {
                    throttlePageView = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    throttleGrid = (GridView) throttlePageView.findViewById(R.id.gridview);
                    throttleAdapter = new CarIconAdapter2(mContext, this, isCommonlyUsed,
                            AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco
                            : R.layout.diagnose_caricon_item_glide);
                    throttleGrid.setAdapter(throttleAdapter);
                    throttleGrid.setOnItemClickListener(itemClickListener);
                    throttleGrid.setOnItemLongClickListener(itemClickListener);
                    bindGridScrollListener(throttleGrid);
                }
                throttleAdapter.updateItemLayout(columns, null);
                throttleGrid.setNumColumns(columns);
                views.put(1024, throttlePageView);
                if (loadItems) {
                    throttleAdapter.updateItems(pageData.get(1024), GDApplication.customTypeface);
                }
                adapterMap.put(1024, throttleAdapter);
            }
        }

        // Page 4096 follows the list-or-grid pattern; in list form everything is recreated each
        // call and CarPageHelper.attachAdapter wires the list into the RecyclerView with the span
        // count.
        if (CarIconLoader.hasFlag(pageFlags, 4096)) {
            if (AppUtils.isRecyclerPageStyle(mContext) && !fromUpdateFlag && !fromSearchFlag) {
                eighthPageView = inflater.inflate(R.layout.car_icon_grid_page, null);
                views.put(4096, eighthPageView);
                RecyclerView recyclerView = (RecyclerView) eighthPageView.findViewById(R.id.rcv_car_page);
                VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
                GridLayoutHelper layoutHelper = CarPageHelper.createGridHelper(recyclerView, layoutManager,
                        spanCount, false, 10);
                layoutHelper.setGap(10);
                layoutHelper.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (position == 0) {
                            if (AppUtils.isExpandedLayout(CarIconFragmentForBms.this.mContext)) {
                                return 1;
                            }
                            return 2;
                        }
                        return 1;
                    }
                });
                int count = pageData.get(4096) == null ? 1 : pageData.get(4096).size() + 1;
                CarListData carData = new CarListData(mContext, layoutHelper, count);
                AppUtils.isExpandedLayout(mContext);
                carData.setItems(pageData.get(4096));
                carData.setSelectListener(new CarListData.ItemSelectListener() {
                    @Override
                    public boolean onItemLongClick(CarListData listData, View view, int position) {
                        return CarIconFragmentForBms.this.showDeleteDialog(listData, position);
                    }

                    @Override
                    public void onItemSelected(CarListData listData, View view, int position) {
                        CarIconFragmentForBms.this.onCarItemClick(listData, view, position);
                    }
                });
                DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, true);
                // attachAdapter replaces the explicit addAdapter, setAdapter and setSpanCount
                // calls used on the common page.
                CarPageHelper.attachAdapter(delegateAdapter, carData, recyclerView, delegateAdapter, spanCount);
                if (searchEditText != null && !CarPageHelper.isSearchEmpty(searchEditText)) {
                    searchKeyword = "";
                    List<CarIcon> items = pageData.get(4096);
                    CarPageHelper.applySearch(searchEditText, carData, items);
                } else {
                    carData.updateItems(pageData.get(4096), GDApplication.customTypeface);
                }
                adapterMap.put(4096, carData);
            } else {
                // Grid form: the adapter and listeners are created once, then column count and,
                // when loadItems is set, data are reapplied.
                if (eighthAdapter == null) {
                    eighthPageView = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    eighthGrid = (GridView) eighthPageView.findViewById(R.id.gridview);
                    eighthAdapter = new CarIconAdapter2(mContext, this, isCommonlyUsed,
                            AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco
                            : R.layout.diagnose_caricon_item_glide);
                    eighthGrid.setAdapter(eighthAdapter);
                    eighthGrid.setOnItemClickListener(itemClickListener);
                    eighthGrid.setOnItemLongClickListener(itemClickListener);
                    bindGridScrollListener(eighthGrid);
                }
                eighthAdapter.updateItemLayout(columns, null);
                eighthGrid.setNumColumns(columns);
                views.put(4096, eighthPageView);
                if (loadItems) {
                    eighthAdapter.updateItems(pageData.get(4096), GDApplication.customTypeface);
                }
                adapterMap.put(4096, eighthAdapter);
            }
        }

        // Page 128 has the same list-or-grid structure as page 4096, under its own view and
        // adapter fields.
        if (CarIconLoader.hasFlag(pageFlags, 128)) {
            if (AppUtils.isRecyclerPageStyle(mContext) && !fromUpdateFlag && !fromSearchFlag) {
                seventhPageView = inflater.inflate(R.layout.car_icon_grid_page, null);
                views.put(128, seventhPageView);
                RecyclerView recyclerView = (RecyclerView) seventhPageView.findViewById(R.id.rcv_car_page);
                VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
                GridLayoutHelper layoutHelper = CarPageHelper.createGridHelper(recyclerView, layoutManager,
                        spanCount, false, 10);
                layoutHelper.setGap(10);
                layoutHelper.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (position == 0) {
                            if (AppUtils.isExpandedLayout(CarIconFragmentForBms.this.mContext)) {
                                return 1;
                            }
                            return 2;
                        }
                        return 1;
                    }
                });
                int count = pageData.get(128) == null ? 1 : pageData.get(128).size() + 1;
                CarListData carData = new CarListData(mContext, layoutHelper, count);
                AppUtils.isExpandedLayout(mContext);
                carData.setItems(pageData.get(128));
                carData.setSelectListener(new CarListData.ItemSelectListener() {
                    @Override
                    public boolean onItemLongClick(CarListData listData, View view, int position) {
                        return CarIconFragmentForBms.this.showDeleteDialog(listData, position);
                    }

                    @Override
                    public void onItemSelected(CarListData listData, View view, int position) {
                        CarIconFragmentForBms.this.onCarItemClick(listData, view, position);
                    }
                });
                DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, true);
                CarPageHelper.attachAdapter(delegateAdapter, carData, recyclerView, delegateAdapter, spanCount);
                if (searchEditText != null && !CarPageHelper.isSearchEmpty(searchEditText)) {
                    searchKeyword = "";
                    List<CarIcon> items = pageData.get(128);
                    CarPageHelper.applySearch(searchEditText, carData, items);
                } else {
                    carData.updateItems(pageData.get(128), GDApplication.customTypeface);
                }
                adapterMap.put(128, carData);
            } else {
                // Grid form for page 128, created on first use and refreshed afterwards.
                if (seventhAdapter == null) {
                    seventhPageView = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    seventhGrid = (GridView) seventhPageView.findViewById(R.id.gridview);
                    seventhAdapter = new CarIconAdapter2(mContext, this, isCommonlyUsed,
                            AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco
                            : R.layout.diagnose_caricon_item_glide);
                    seventhGrid.setAdapter(seventhAdapter);
                    seventhGrid.setOnItemClickListener(itemClickListener);
                    seventhGrid.setOnItemLongClickListener(itemClickListener);
                    bindGridScrollListener(seventhGrid);
                }
                seventhAdapter.updateItemLayout(columns, null);
                seventhGrid.setNumColumns(columns);
                views.put(128, seventhPageView);
                if (loadItems) {
                    seventhAdapter.updateItems(pageData.get(128), GDApplication.customTypeface);
                }
                adapterMap.put(128, seventhAdapter);
            }
        }

        // Page 8 uses the same structure; its list is rebuilt per call while its grid adapter is
        // kept.
        if (CarIconLoader.hasFlag(pageFlags, 8)) {
            if (AppUtils.isRecyclerPageStyle(mContext) && !fromUpdateFlag && !fromSearchFlag) {
                eobdPageView = inflater.inflate(R.layout.car_icon_grid_page, null);
                views.put(8, eobdPageView);
                RecyclerView recyclerView = (RecyclerView) eobdPageView.findViewById(R.id.rcv_car_page);
                VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
                GridLayoutHelper layoutHelper = CarPageHelper.createGridHelper(recyclerView, layoutManager,
                        spanCount, false, 10);
                layoutHelper.setGap(10);
                layoutHelper.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (position == 0) {
                            if (AppUtils.isExpandedLayout(CarIconFragmentForBms.this.mContext)) {
                                return 1;
                            }
                            return 2;
                        }
                        return 1;
                    }
                });
                int count = pageData.get(8) == null ? 1 : pageData.get(8).size() + 1;
                CarListData carData = new CarListData(mContext, layoutHelper, count);
                AppUtils.isExpandedLayout(mContext);
                carData.setItems(pageData.get(8));
                carData.setSelectListener(new CarListData.ItemSelectListener() {
                    @Override
                    public boolean onItemLongClick(CarListData listData, View view, int position) {
                        return CarIconFragmentForBms.this.showDeleteDialog(listData, position);
                    }

                    @Override
                    public void onItemSelected(CarListData listData, View view, int position) {
                        CarIconFragmentForBms.this.onCarItemClick(listData, view, position);
                    }
                });
                DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, true);
                CarPageHelper.attachAdapter(delegateAdapter, carData, recyclerView, delegateAdapter, spanCount);
                if (searchEditText != null && !CarPageHelper.isSearchEmpty(searchEditText)) {
                    searchKeyword = "";
                    List<CarIcon> items = pageData.get(8);
                    CarPageHelper.applySearch(searchEditText, carData, items);
                } else {
                    carData.updateItems(pageData.get(8), GDApplication.customTypeface);
                }
                adapterMap.put(8, carData);
            } else {
                // Grid form for page 8, created once and then only resized and reloaded.
                if (this.eobdAdapter == null) {
                    eobdPageView = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    eobdGrid = (GridView) eobdPageView.findViewById(R.id.gridview);
                    this.eobdAdapter = new CarIconAdapter2(mContext, this, isCommonlyUsed,
                            AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco
                            : R.layout.diagnose_caricon_item_glide);
                    eobdGrid.setAdapter(this.eobdAdapter);
                    eobdGrid.setOnItemClickListener(itemClickListener);
                    eobdGrid.setOnItemLongClickListener(itemClickListener);
                    bindGridScrollListener(eobdGrid);
                }
                this.eobdAdapter.updateItemLayout(columns, null);
                eobdGrid.setNumColumns(columns);
                views.put(8, eobdPageView);
                if (loadItems) {
                    this.eobdAdapter.updateItems(pageData.get(8), GDApplication.customTypeface);
                }
                adapterMap.put(8, this.eobdAdapter);
            }
        }

        // Page 16 uses the same list-or-grid structure.
        if (CarIconLoader.hasFlag(pageFlags, 16)) {
            if (AppUtils.isRecyclerPageStyle(mContext) && !fromUpdateFlag && !fromSearchFlag) {
                systemPageView = inflater.inflate(R.layout.car_icon_grid_page, null);
                views.put(16, systemPageView);
                RecyclerView recyclerView = (RecyclerView) systemPageView.findViewById(R.id.rcv_car_page);
                VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
                GridLayoutHelper layoutHelper = CarPageHelper.createGridHelper(recyclerView, layoutManager,
                        spanCount, false, 10);
                layoutHelper.setGap(10);
                layoutHelper.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (position == 0) {
                            if (AppUtils.isExpandedLayout(CarIconFragmentForBms.this.mContext)) {
                                return 1;
                            }
                            return 2;
                        }
                        return 1;
                    }
                });
                int count = pageData.get(16) == null ? 1 : pageData.get(16).size() + 1;
                CarListData carData = new CarListData(mContext, layoutHelper, count);
                AppUtils.isExpandedLayout(mContext);
                carData.setItems(pageData.get(16));
                carData.setSelectListener(new CarListData.ItemSelectListener() {
                    @Override
                    public boolean onItemLongClick(CarListData listData, View view, int position) {
                        return CarIconFragmentForBms.this.showDeleteDialog(listData, position);
                    }

                    @Override
                    public void onItemSelected(CarListData listData, View view, int position) {
                        CarIconFragmentForBms.this.onCarItemClick(listData, view, position);
                    }
                });
                DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, true);
                CarPageHelper.attachAdapter(delegateAdapter, carData, recyclerView, delegateAdapter, spanCount);
                if (searchEditText != null && !CarPageHelper.isSearchEmpty(searchEditText)) {
                    searchKeyword = "";
                    List<CarIcon> items = pageData.get(16);
                    CarPageHelper.applySearch(searchEditText, carData, items);
                } else {
                    carData.updateItems(pageData.get(16), GDApplication.customTypeface);
                }
                adapterMap.put(16, carData);
            } else {
                // Grid form for page 16; the adapter receives isCommonlyUsed at construction only,
                // so later flag changes do not reach an existing adapter.
                if (systemAdapter == null) {
                    systemPageView = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    systemGrid = (GridView) systemPageView.findViewById(R.id.gridview);
                    systemAdapter = new CarIconAdapter2(mContext, this, isCommonlyUsed,
                            AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco
                            : R.layout.diagnose_caricon_item_glide);
                    systemGrid.setAdapter(systemAdapter);
                    systemGrid.setOnItemClickListener(itemClickListener);
                    systemGrid.setOnItemLongClickListener(itemClickListener);
                    bindGridScrollListener(systemGrid);
                }
                systemAdapter.updateItemLayout(columns, null);
                systemGrid.setNumColumns(columns);
                views.put(16, systemPageView);
                if (loadItems) {
                    systemAdapter.updateItems(pageData.get(16), GDApplication.customTypeface);
                }
                adapterMap.put(16, systemAdapter);
            }
        }

        // Page 32 uses the same list-or-grid structure.
        if (CarIconLoader.hasFlag(pageFlags, 32)) {
            if (AppUtils.isRecyclerPageStyle(mContext) && !fromUpdateFlag && !fromSearchFlag) {
                specialPageView = inflater.inflate(R.layout.car_icon_grid_page, null);
                views.put(32, specialPageView);
                RecyclerView recyclerView = (RecyclerView) specialPageView.findViewById(R.id.rcv_car_page);
                VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
                GridLayoutHelper layoutHelper = CarPageHelper.createGridHelper(recyclerView, layoutManager,
                        spanCount, false, 10);
                layoutHelper.setGap(10);
                layoutHelper.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (position == 0) {
                            if (AppUtils.isExpandedLayout(CarIconFragmentForBms.this.mContext)) {
                                return 1;
                            }
                            return 2;
                        }
                        return 1;
                    }
                });
                int count = pageData.get(32) == null ? 1 : pageData.get(32).size() + 1;
                CarListData carData = new CarListData(mContext, layoutHelper, count);
                AppUtils.isExpandedLayout(mContext);
                carData.setItems(pageData.get(32));
                carData.setSelectListener(new CarListData.ItemSelectListener() {
                    @Override
                    public boolean onItemLongClick(CarListData listData, View view, int position) {
                        return CarIconFragmentForBms.this.showDeleteDialog(listData, position);
                    }

                    @Override
                    public void onItemSelected(CarListData listData, View view, int position) {
                        CarIconFragmentForBms.this.onCarItemClick(listData, view, position);
                    }
                });
                DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, true);
                CarPageHelper.attachAdapter(delegateAdapter, carData, recyclerView, delegateAdapter, spanCount);
                if (searchEditText != null && !CarPageHelper.isSearchEmpty(searchEditText)) {
                    searchKeyword = "";
                    List<CarIcon> items = pageData.get(32);
                    CarPageHelper.applySearch(searchEditText, carData, items);
                } else {
                    carData.updateItems(pageData.get(32), GDApplication.customTypeface);
                }
                adapterMap.put(32, carData);
            } else {
                // Grid form for page 32, kept across calls.
                if (this.specialAdapter == null) {
                    specialPageView = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    specialGrid = (GridView) specialPageView.findViewById(R.id.gridview);
                    this.specialAdapter = new CarIconAdapter2(mContext, this, isCommonlyUsed,
                            AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco
                            : R.layout.diagnose_caricon_item_glide);
                    specialGrid.setAdapter(this.specialAdapter);
                    specialGrid.setOnItemClickListener(itemClickListener);
                    specialGrid.setOnItemLongClickListener(itemClickListener);
                    bindGridScrollListener(specialGrid);
                }
                this.specialAdapter.updateItemLayout(columns, null);
                specialGrid.setNumColumns(columns);
                views.put(32, specialPageView);
                if (loadItems) {
                    this.specialAdapter.updateItems(pageData.get(32), GDApplication.customTypeface);
                }
                adapterMap.put(32, this.specialAdapter);
            }
        }

        // Page 64 uses the same list-or-grid structure.
        if (CarIconLoader.hasFlag(pageFlags, 64)) {
            if (AppUtils.isRecyclerPageStyle(mContext) && !fromUpdateFlag && !fromSearchFlag) {
                menuPageView = inflater.inflate(R.layout.car_icon_grid_page, null);
                views.put(64, menuPageView);
                RecyclerView recyclerView = (RecyclerView) menuPageView.findViewById(R.id.rcv_car_page);
                VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
                GridLayoutHelper layoutHelper = CarPageHelper.createGridHelper(recyclerView, layoutManager,
                        spanCount, false, 10);
                layoutHelper.setGap(10);
                layoutHelper.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (position == 0) {
                            if (AppUtils.isExpandedLayout(CarIconFragmentForBms.this.mContext)) {
                                return 1;
                            }
                            return 2;
                        }
                        return 1;
                    }
                });
                int count = pageData.get(64) == null ? 1 : pageData.get(64).size() + 1;
                CarListData carData = new CarListData(mContext, layoutHelper, count);
                AppUtils.isExpandedLayout(mContext);
                carData.setItems(pageData.get(64));
                carData.setSelectListener(new CarListData.ItemSelectListener() {
                    @Override
                    public boolean onItemLongClick(CarListData listData, View view, int position) {
                        return CarIconFragmentForBms.this.showDeleteDialog(listData, position);
                    }

                    @Override
                    public void onItemSelected(CarListData listData, View view, int position) {
                        CarIconFragmentForBms.this.onCarItemClick(listData, view, position);
                    }
                });
                DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, true);
                CarPageHelper.attachAdapter(delegateAdapter, carData, recyclerView, delegateAdapter, spanCount);
                if (searchEditText != null && !CarPageHelper.isSearchEmpty(searchEditText)) {
                    searchKeyword = "";
                    List<CarIcon> items = pageData.get(64);
                    CarPageHelper.applySearch(searchEditText, carData, items);
                } else {
                    carData.updateItems(pageData.get(64), GDApplication.customTypeface);
                }
                adapterMap.put(64, carData);
            } else {
                // Grid form for page 64, kept across calls.
                if (menuAdapter == null) {
                    menuPageView = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    menuGrid = (GridView) menuPageView.findViewById(R.id.gridview);
                    menuAdapter = new CarIconAdapter2(mContext, this, isCommonlyUsed,
                            AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco
                            : R.layout.diagnose_caricon_item_glide);
                    menuGrid.setAdapter(menuAdapter);
                    menuGrid.setOnItemClickListener(itemClickListener);
                    menuGrid.setOnItemLongClickListener(itemClickListener);
                    bindGridScrollListener(menuGrid);
                }
                menuAdapter.updateItemLayout(columns, null);
                menuGrid.setNumColumns(columns);
                views.put(64, menuPageView);
                if (loadItems) {
                    menuAdapter.updateItems(pageData.get(64), GDApplication.customTypeface);
                }
                adapterMap.put(64, menuAdapter);
            }
        }

        // Page 65536, like page 4, picks its list form by expanded layout rather than by recycler
        // page style.
        if (CarIconLoader.hasFlag(pageFlags, 65536)) {
            if (AppUtils.isExpandedLayout(mContext) && !fromUpdateFlag && !fromSearchFlag) {
                extraPageView = inflater.inflate(R.layout.car_icon_grid_page, null);
                views.put(65536, extraPageView);
                RecyclerView recyclerView = (RecyclerView) extraPageView.findViewById(R.id.rcv_car_page);
                VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
                GridLayoutHelper layoutHelper = CarPageHelper.createGridHelper(recyclerView, layoutManager,
                        spanCount, false, 10);
                layoutHelper.setGap(10);
                layoutHelper.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (position == 0) {
                            if (AppUtils.isExpandedLayout(CarIconFragmentForBms.this.mContext)) {
                                return 1;
                            }
                            return 2;
                        }
                        return 1;
                    }
                });
                int count = pageData.get(65536) == null ? 1 : pageData.get(65536).size() + 1;
                CarListData carData = new CarListData(mContext, layoutHelper, count);
                AppUtils.isExpandedLayout(mContext);
                carData.setItems(pageData.get(65536));
                carData.setSelectListener(new CarListData.ItemSelectListener() {
                    @Override
                    public boolean onItemLongClick(CarListData listData, View view, int position) {
                        return CarIconFragmentForBms.this.showDeleteDialog(listData, position);
                    }

                    @Override
                    public void onItemSelected(CarListData listData, View view, int position) {
                        CarIconFragmentForBms.this.onCarItemClick(listData, view, position);
                    }
                });
                DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, true);
                CarPageHelper.attachAdapter(delegateAdapter, carData, recyclerView, delegateAdapter, spanCount);
                if (searchEditText != null && !CarPageHelper.isSearchEmpty(searchEditText)) {
                    searchKeyword = "";
                    List<CarIcon> items = pageData.get(65536);
                    CarPageHelper.applySearch(searchEditText, carData, items);
                } else {
                    carData.updateItems(pageData.get(65536), GDApplication.customTypeface);
                }
                adapterMap.put(65536, carData);
            } else {
                // Grid form for page 65536, kept across calls.
                if (extraAdapter == null) {
                    extraPageView = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    extraGrid = (GridView) extraPageView.findViewById(R.id.gridview);
                    extraAdapter = new CarIconAdapter2(mContext, this, isCommonlyUsed,
                            AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco
                            : R.layout.diagnose_caricon_item_glide);
                    extraGrid.setAdapter(extraAdapter);
                    extraGrid.setOnItemClickListener(itemClickListener);
                    extraGrid.setOnItemLongClickListener(itemClickListener);
                    bindGridScrollListener(extraGrid);
                }
                extraAdapter.updateItemLayout(columns, null);
                extraGrid.setNumColumns(columns);
                views.put(65536, extraPageView);
                if (loadItems) {
                    extraAdapter.updateItems(pageData.get(65536), GDApplication.customTypeface);
                }
                adapterMap.put(65536, extraAdapter);
            }
        }

        // Page 131072 only has a grid form, with the same create-once, refresh-each-call pattern.
        if (CarIconLoader.hasFlag(pageFlags, 131072)) {
            if (fourthAdapter == null) {
                fourthPageView = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                fourthGrid = (GridView) fourthPageView.findViewById(R.id.gridview);
                fourthAdapter = new CarIconAdapter2(mContext, this, isCommonlyUsed,
                        AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco
                        : R.layout.diagnose_caricon_item_glide);
                fourthGrid.setAdapter(fourthAdapter);
                fourthGrid.setOnItemClickListener(itemClickListener);
                fourthGrid.setOnItemLongClickListener(itemClickListener);
                bindGridScrollListener(fourthGrid);
            }
            fourthAdapter.updateItemLayout(columns, null);
            fourthGrid.setNumColumns(columns);
            views.put(131072, fourthPageView);
            if (loadItems) {
                fourthAdapter.updateItems(pageData.get(131072), GDApplication.customTypeface);
            }
            adapterMap.put(131072, fourthAdapter);
        }

        // The hybrid page (key 2048) depends on AppUtils.hasHybridPage rather than on pageFlags,
        // and it is never built in commonly-used mode.
        if (AppUtils.hasHybridPage(mContext) && !isCommonlyUsed) {
            // The grid form is used when the build is neither dual-page nor split-hybrid, or when
            // either of those builds is in compact mode; a non-compact dual-page or split-hybrid
            // build gets no grid here.
            if (!GDApplication.isDualPageEdition() && !AppUtils.isSplitHybrid(mContext)
                    || GDApplication.isDualPageEdition() && isCompact
                    || AppUtils.isSplitHybrid(mContext) && isCompact) {
                if (hybridAdapter == null) {
                    hybridPageView = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    hybridGrid = (GridView) hybridPageView.findViewById(R.id.gridview);
                    hybridAdapter = new CarIconAdapter2(mContext, this, isCommonlyUsed,
                            AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco
                            : R.layout.diagnose_caricon_item_glide);
                    hybridAdapter.setForceHide(isCompact);
                }
                views.put(2048, hybridPageView);
                // Unlike the other grids, adapter, listeners, columns and scroll binding are
                // reapplied on every call, and compact mode is passed to the adapter only when it
                // is created.
                hybridGrid.setAdapter(hybridAdapter);
                hybridGrid.setOnItemClickListener(itemClickListener);
                hybridGrid.setOnItemLongClickListener(itemClickListener);
                hybridGrid.setNumColumns(columns);
                bindGridScrollListener(hybridGrid);
                hybridAdapter.updateItemLayout(columns, null);
                if (loadItems) {
                    List<CarIcon> items = pageData.get(2048);
                    // When Mulodo is hidden, the first item whose package id equals "MULODO"
                    // (ignoring case) is removed from the list in pageData itself, and the loop
                    // stops there.
                    if (GDApplication.isMulodoHidden() && items != null) {
                        for (int i = 0; i < items.size(); i++) {
                            if ("MULODO".equalsIgnoreCase(items.get(i).getSoftPackageId())) {
                                items.remove(i);
                                break;
                            }
                        }
                    }
                    hybridAdapter.updateItems(items, GDApplication.customTypeface);
                }
                adapterMap.put(2048, hybridAdapter);
            }
            // The red hybrid style runs after the grid form and, when both apply, replaces its
            // view, grid and adapter under key 2048 with a new layout on every call.
            if (AppUtils.isRedHybridStyle(mContext)) {
                hybridPageView = inflater.inflate(R.layout.red_diagnose_fragment, null);
                views.put(2048, hybridPageView);
                layoutParkingBrake = (LinearLayout) hybridPageView.findViewById(R.id.layout_parking_brake);
                layoutServiceReset = (LinearLayout) hybridPageView.findViewById(R.id.layout_service_reset);
                layoutBatteryCoding = (LinearLayout) hybridPageView.findViewById(R.id.layout_battery_coding);
                batteryCodingText = (TextView) hybridPageView.findViewById(R.id.tv_battery_coding);
                resetOilText = (TextView) hybridPageView.findViewById(R.id.tv_service_reset);
                parkingBrakeText = (TextView) hybridPageView.findViewById(R.id.tv_parking_brake);
                topContainer = hybridPageView.findViewById(R.id.top_container);
                hybridGrid = (GridView) hybridPageView.findViewById(R.id.gridview_red);
                hybridGrid.setNumColumns(columns);
                // The red-style adapter always uses the default item layout and is marked red with
                // the argument "1"; its items are loaded through refreshSpecialItems instead of
                // setData, whatever loadItems says.
                hybridAdapter = new CarIconAdapter2(mContext, this, isCommonlyUsed,
                        R.layout.diagnose_caricon_item_glide);
                hybridAdapter.setRedMode(true, "1");
                hybridGrid.setAdapter(hybridAdapter);
                hybridGrid.setOnItemClickListener(itemClickListener);
                hybridGrid.setOnItemLongClickListener(itemClickListener);
                bindGridScrollListener(hybridGrid);
                hybridAdapter.updateItemLayout(columns, null);
                showSpecialItems(pageData.get(2048));
                adapterMap.put(2048, hybridAdapter);
            }
        }

        // Page 33554432 is the renewal and order panel; it is skipped in compact mode and inflated
        // once, in a throttle or default layout.
        if (CarIconLoader.hasFlag(pageFlags, 33554432) && !isCompact) {
            if (renewalPageView == null) {
                renewalPageView = inflater.inflate(GDApplication.isThrottleEdition()
                        ? R.layout.caricon_renewal_layout_throttle
                        : R.layout.caricon_renewal_layout, null);
            }
            // Divider visibility follows the window share: 33 or 50 hides all three, 67 shows the
            // first two, 100 shows all, and any other value leaves them unchanged.
            if (AppUtils.isMultiWindowSupported()) {
                RelativeLayout divider1 = (RelativeLayout) renewalPageView.findViewById(R.id.divide1);
                RelativeLayout divider2 = (RelativeLayout) renewalPageView.findViewById(R.id.divide2);
                RelativeLayout divider3 = (RelativeLayout) renewalPageView.findViewById(R.id.divide3);
                int percent = getWindowPercent();
                if (percent != 33 && percent != 50) {
                    if (percent == 67) {
                        divider1.setVisibility(View.VISIBLE);
                        divider2.setVisibility(View.VISIBLE);
                        divider3.setVisibility(View.GONE);
                    } else if (percent == 100) {
                        divider1.setVisibility(View.VISIBLE);
                        divider2.setVisibility(View.VISIBLE);
                        divider3.setVisibility(View.VISIBLE);
                    }
                } else {
                    divider1.setVisibility(View.GONE);
                    divider2.setVisibility(View.GONE);
                    divider3.setVisibility(View.GONE);
                }
            }
            views.put(33554432, renewalPageView);
            packageRenewalLayout = (RelativeLayout) renewalPageView
                    .findViewById(R.id.heavy_card_package_purchase_renewal);
            // Click handlers are reattached on every call. Package renewal opens PayTypeFragment
            // with padvSerialNo, a fixed "isPadvHeavy" marker and the store title, then hides the
            // top middle menu.
            packageRenewalLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("serialNo", CarIconFragmentForBms.this.padvSerialNo);
                    bundle.putString("isPadvHeavy", "isPadvHeavy");
                    bundle.putString("title", CarIconFragmentForBms.this.getString(R.string.store));
                    CarIconFragmentForBms.this.addFragment(PayTypeFragment.class.getName(), bundle);
                    CarIconFragmentForBms.this.setTopMiddleMenuVisibility(false);
                }
            });
            // The panel layouts must keep a TextView as the first child of each clickable cell,
            // because the custom typeface is applied by casting child 0.
            if (GDApplication.customTypeface != null) {
                ((TextView) packageRenewalLayout.getChildAt(0)).setTypeface(GDApplication.customTypeface);
            }
            RelativeLayout renewalFeeLayout = (RelativeLayout) renewalPageView
                    .findViewById(R.id.configuration_renewal_fee);
            // The logo theme hides the renewal-fee entry, although its click handler is still
            // attached.
            if (AppUtils.isLogoTheme(mContext)) {
                renewalFeeLayout.setVisibility(View.GONE);
            }
            renewalFeeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Not logged in shows the DeviceInfoBuilder dialog and keeps it in
                    // accountDialog; logged in with network opens PayTypeFragment with serialNo;
                    // logged in without network only shows a toast.
                    if (!NetworkUtils.isLoggedIn(CarIconFragmentForBms.this.mContext)) {
                        CarIconFragmentForBms.this.accountDialog = new DeviceInfoBuilder(
                                CarIconFragmentForBms.this.mContext).show();
                    } else if (NetworkUtils.isNetworkAvailable(CarIconFragmentForBms.this.mContext)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("serialNo", CarIconFragmentForBms.this.serialNo);
                        bundle.putString("title", CarIconFragmentForBms.this.getString(R.string.store));
                        CarIconFragmentForBms.this.addFragment(PayTypeFragment.class.getName(), bundle);
                        CarIconFragmentForBms.this.setTopMiddleMenuVisibility(false);
                    } else {
                        Toast.makeText(CarIconFragmentForBms.this.mContext, R.string.common_network_error,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
            if (GDApplication.customTypeface != null) {
                ((TextView) renewalFeeLayout.getChildAt(0)).setTypeface(GDApplication.customTypeface);
            }
            RelativeLayout myOrderLayout = (RelativeLayout) renewalPageView.findViewById(R.id.my_order);
            // My order uses the same login and network checks but replaces the current fragment
            // with MyOrderFragment, asking it to show its title.
            myOrderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!NetworkUtils.isLoggedIn(CarIconFragmentForBms.this.mContext)) {
                        CarIconFragmentForBms.this.accountDialog = new DeviceInfoBuilder(
                                CarIconFragmentForBms.this.mContext).show();
                    } else if (NetworkUtils.isNetworkAvailable(CarIconFragmentForBms.this.mContext)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("serialNo", CarIconFragmentForBms.this.serialNo);
                        bundle.putBoolean("showTitle", true);
                        CarIconFragmentForBms.this.replaceFragment(MyOrderFragment.class.getName(), bundle, 1);
                        CarIconFragmentForBms.this.setTopMiddleMenuVisibility(false);
                    } else {
                        Toast.makeText(CarIconFragmentForBms.this.mContext, R.string.common_network_error,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
            if (GDApplication.customTypeface != null) {
                ((TextView) myOrderLayout.getChildAt(0)).setTypeface(GDApplication.customTypeface);
            }
        }

        // Page 512 uses the same list-or-grid structure as the other icon pages.
        if (CarIconLoader.hasFlag(pageFlags, 512)) {
            if (AppUtils.isRecyclerPageStyle(mContext) && !fromUpdateFlag && !fromSearchFlag) {
                ecuPageView = inflater.inflate(R.layout.car_icon_grid_page, null);
                views.put(512, ecuPageView);
                RecyclerView recyclerView = (RecyclerView) ecuPageView.findViewById(R.id.rcv_car_page);
                VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
                GridLayoutHelper layoutHelper = CarPageHelper.createGridHelper(recyclerView, layoutManager,
                        spanCount, false, 10);
                layoutHelper.setGap(10);
                layoutHelper.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (position == 0) {
                            if (AppUtils.isExpandedLayout(CarIconFragmentForBms.this.mContext)) {
                                return 1;
                            }
                            return 2;
                        }
                        return 1;
                    }
                });
                int count = pageData.get(512) == null ? 1 : pageData.get(512).size() + 1;
                CarListData carData = new CarListData(mContext, layoutHelper, count);
                AppUtils.isExpandedLayout(mContext);
                carData.setItems(pageData.get(512));
                carData.setSelectListener(new CarListData.ItemSelectListener() {
                    @Override
                    public boolean onItemLongClick(CarListData listData, View view, int position) {
                        return CarIconFragmentForBms.this.showDeleteDialog(listData, position);
                    }

                    @Override
                    public void onItemSelected(CarListData listData, View view, int position) {
                        CarIconFragmentForBms.this.onCarItemClick(listData, view, position);
                    }
                });
                DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, true);
                CarPageHelper.attachAdapter(delegateAdapter, carData, recyclerView, delegateAdapter, spanCount);
                if (searchEditText != null && !CarPageHelper.isSearchEmpty(searchEditText)) {
                    searchKeyword = "";
                    List<CarIcon> items = pageData.get(512);
                    CarPageHelper.applySearch(searchEditText, carData, items);
                } else {
                    carData.updateItems(pageData.get(512), GDApplication.customTypeface);
                }
                adapterMap.put(512, carData);
            } else {
                // Grid form for page 512, kept across calls.
                if (ecuAdapter == null) {
                    ecuPageView = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    ecuGrid = (GridView) ecuPageView.findViewById(R.id.gridview);
                    ecuAdapter = new CarIconAdapter2(mContext, this, isCommonlyUsed,
                            AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco
                            : R.layout.diagnose_caricon_item_glide);
                    ecuGrid.setAdapter(ecuAdapter);
                    ecuGrid.setOnItemClickListener(itemClickListener);
                    ecuGrid.setOnItemLongClickListener(itemClickListener);
                    bindGridScrollListener(ecuGrid);
                }
                ecuAdapter.updateItemLayout(columns, null);
                ecuGrid.setNumColumns(columns);
                views.put(512, ecuPageView);
                if (loadItems) {
                    ecuAdapter.updateItems(pageData.get(512), GDApplication.customTypeface);
                }
                adapterMap.put(512, ecuAdapter);
            }
        }

        // Page 67108864 uses the same list-or-grid structure.
        if (CarIconLoader.hasFlag(pageFlags, 67108864)) {
            if (AppUtils.isRecyclerPageStyle(mContext) && !fromUpdateFlag && !fromSearchFlag) {
                ninthPageView = inflater.inflate(R.layout.car_icon_grid_page, null);
                views.put(67108864, ninthPageView);
                RecyclerView recyclerView = (RecyclerView) ninthPageView.findViewById(R.id.rcv_car_page);
                VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
                GridLayoutHelper layoutHelper = CarPageHelper.createGridHelper(recyclerView, layoutManager,
                        spanCount, false, 10);
                layoutHelper.setGap(10);
                layoutHelper.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (position == 0) {
                            if (AppUtils.isExpandedLayout(CarIconFragmentForBms.this.mContext)) {
                                return 1;
                            }
                            return 2;
                        }
                        return 1;
                    }
                });
                int count = pageData.get(67108864) == null ? 1 : pageData.get(67108864).size() + 1;
                CarListData carData = new CarListData(mContext, layoutHelper, count);
                AppUtils.isExpandedLayout(mContext);
                carData.setItems(pageData.get(67108864));
                carData.setSelectListener(new CarListData.ItemSelectListener() {
                    @Override
                    public boolean onItemLongClick(CarListData listData, View view, int position) {
                        return CarIconFragmentForBms.this.showDeleteDialog(listData, position);
                    }

                    @Override
                    public void onItemSelected(CarListData listData, View view, int position) {
                        CarIconFragmentForBms.this.onCarItemClick(listData, view, position);
                    }
                });
                DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, true);
                CarPageHelper.attachAdapter(delegateAdapter, carData, recyclerView, delegateAdapter, spanCount);
                if (searchEditText != null && !CarPageHelper.isSearchEmpty(searchEditText)) {
                    searchKeyword = "";
                    List<CarIcon> items = pageData.get(67108864);
                    CarPageHelper.applySearch(searchEditText, carData, items);
                } else {
                    carData.updateItems(pageData.get(67108864), GDApplication.customTypeface);
                }
                adapterMap.put(67108864, carData);
            } else {
                // Grid form for page 67108864, kept across calls.
                if (ninthAdapter == null) {
                    ninthPageView = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    ninthGrid = (GridView) ninthPageView.findViewById(R.id.gridview);
                    ninthAdapter = new CarIconAdapter2(mContext, this, isCommonlyUsed,
                            AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco
                            : R.layout.diagnose_caricon_item_glide);
                    ninthGrid.setAdapter(ninthAdapter);
                    ninthGrid.setOnItemClickListener(itemClickListener);
                    ninthGrid.setOnItemLongClickListener(itemClickListener);
                    bindGridScrollListener(ninthGrid);
                }
                ninthAdapter.updateItemLayout(columns, null);
                ninthGrid.setNumColumns(columns);
                views.put(67108864, ninthPageView);
                if (loadItems) {
                    ninthAdapter.updateItems(pageData.get(67108864), GDApplication.customTypeface);
                }
                adapterMap.put(67108864, ninthAdapter);
            }
        }

        // Page 134217728 uses the same list-or-grid structure.
        if (CarIconLoader.hasFlag(pageFlags, 134217728)) {
            if (AppUtils.isRecyclerPageStyle(mContext) && !fromUpdateFlag && !fromSearchFlag) {
                tenthPageView = inflater.inflate(R.layout.car_icon_grid_page, null);
                views.put(134217728, tenthPageView);
                RecyclerView recyclerView = (RecyclerView) tenthPageView.findViewById(R.id.rcv_car_page);
                VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
                GridLayoutHelper layoutHelper = CarPageHelper.createGridHelper(recyclerView, layoutManager,
                        spanCount, false, 10);
                layoutHelper.setGap(10);
                layoutHelper.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (position == 0) {
                            if (AppUtils.isExpandedLayout(CarIconFragmentForBms.this.mContext)) {
                                return 1;
                            }
                            return 2;
                        }
                        return 1;
                    }
                });
                int count = pageData.get(134217728) == null ? 1 : pageData.get(134217728).size() + 1;
                CarListData carData = new CarListData(mContext, layoutHelper, count);
                AppUtils.isExpandedLayout(mContext);
                carData.setItems(pageData.get(134217728));
                carData.setSelectListener(new CarListData.ItemSelectListener() {
                    @Override
                    public boolean onItemLongClick(CarListData listData, View view, int position) {
                        return CarIconFragmentForBms.this.showDeleteDialog(listData, position);
                    }

                    @Override
                    public void onItemSelected(CarListData listData, View view, int position) {
                        CarIconFragmentForBms.this.onCarItemClick(listData, view, position);
                    }
                });
                DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, true);
                CarPageHelper.attachAdapter(delegateAdapter, carData, recyclerView, delegateAdapter, spanCount);
                if (searchEditText != null && !CarPageHelper.isSearchEmpty(searchEditText)) {
                    searchKeyword = "";
                    List<CarIcon> items = pageData.get(134217728);
                    CarPageHelper.applySearch(searchEditText, carData, items);
                } else {
                    carData.updateItems(pageData.get(134217728), GDApplication.customTypeface);
                }
                adapterMap.put(134217728, carData);
            } else {
                // Grid form for page 134217728, kept across calls.
                if (tenthAdapter == null) {
                    tenthPageView = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    tenthGrid = (GridView) tenthPageView.findViewById(R.id.gridview);
                    tenthAdapter = new CarIconAdapter2(mContext, this, isCommonlyUsed,
                            AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco
                            : R.layout.diagnose_caricon_item_glide);
                    tenthGrid.setAdapter(tenthAdapter);
                    tenthGrid.setOnItemClickListener(itemClickListener);
                    tenthGrid.setOnItemLongClickListener(itemClickListener);
                    bindGridScrollListener(tenthGrid);
                }
                tenthAdapter.updateItemLayout(columns, null);
                tenthGrid.setNumColumns(columns);
                views.put(134217728, tenthPageView);
                if (loadItems) {
                    tenthAdapter.updateItems(pageData.get(134217728), GDApplication.customTypeface);
                }
                adapterMap.put(134217728, tenthAdapter);
            }
        }

        // Page 268435456, the last icon page, uses the same list-or-grid structure.
        if (CarIconLoader.hasFlag(pageFlags, 268435456)) {
            if (AppUtils.isRecyclerPageStyle(mContext) && !fromUpdateFlag && !fromSearchFlag) {
                eleventhPageView = inflater.inflate(R.layout.car_icon_grid_page, null);
                views.put(268435456, eleventhPageView);
                RecyclerView recyclerView = (RecyclerView) eleventhPageView.findViewById(R.id.rcv_car_page);
                VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
                GridLayoutHelper layoutHelper = CarPageHelper.createGridHelper(recyclerView, layoutManager,
                        spanCount, false, 10);
                layoutHelper.setGap(10);
                layoutHelper.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (position == 0) {
                            if (AppUtils.isExpandedLayout(CarIconFragmentForBms.this.mContext)) {
                                return 1;
                            }
                            return 2;
                        }
                        return 1;
                    }
                });
                int count = pageData.get(268435456) == null ? 1 : pageData.get(268435456).size() + 1;
                CarListData carData = new CarListData(mContext, layoutHelper, count);
                AppUtils.isExpandedLayout(mContext);
                carData.setItems(pageData.get(268435456));
                carData.setSelectListener(new CarListData.ItemSelectListener() {
                    @Override
                    public boolean onItemLongClick(CarListData listData, View view, int position) {
                        return CarIconFragmentForBms.this.showDeleteDialog(listData, position);
                    }

                    @Override
                    public void onItemSelected(CarListData listData, View view, int position) {
                        CarIconFragmentForBms.this.onCarItemClick(listData, view, position);
                    }
                });
                DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, true);
                CarPageHelper.attachAdapter(delegateAdapter, carData, recyclerView, delegateAdapter, spanCount);
                if (searchEditText != null && !CarPageHelper.isSearchEmpty(searchEditText)) {
                    searchKeyword = "";
                    List<CarIcon> items = pageData.get(268435456);
                    CarPageHelper.applySearch(searchEditText, carData, items);
                } else {
                    carData.updateItems(pageData.get(268435456), GDApplication.customTypeface);
                }
                adapterMap.put(268435456, carData);
            } else {
                // Grid form for page 268435456, kept across calls.
                if (eleventhAdapter == null) {
                    eleventhPageView = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    eleventhGrid = (GridView) eleventhPageView.findViewById(R.id.gridview);
                    eleventhAdapter = new CarIconAdapter2(mContext, this, isCommonlyUsed,
                            AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco
                            : R.layout.diagnose_caricon_item_glide);
                    eleventhGrid.setAdapter(eleventhAdapter);
                    eleventhGrid.setOnItemClickListener(itemClickListener);
                    eleventhGrid.setOnItemLongClickListener(itemClickListener);
                    bindGridScrollListener(eleventhGrid);
                }
                eleventhAdapter.updateItemLayout(columns, null);
                eleventhGrid.setNumColumns(columns);
                views.put(268435456, eleventhPageView);
                if (loadItems) {
                    eleventhAdapter.updateItems(pageData.get(268435456), GDApplication.customTypeface);
                }
                adapterMap.put(268435456, eleventhAdapter);
            }
        }
        // Keys in the returned SparseArray are the page constants, so iterating it yields the
        // pages in ascending key order, not in the order they were built above.
        return views;
    }

  @Override
  public long getItemId() {
    return 0L;
  }

  @Override
  public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    // Request code 16 carries certificate strings, 17 scanned codes and 18 an entered VIN; any
    // other code is ignored, as is any result that is not RESULT_OK.
    switch (requestCode) {
      case 16:
        if (resultCode == Activity.RESULT_OK) {
          Bundle extras = data.getExtras();
          if (extras != null) {
            ArrayList<String> strRet = extras.getStringArrayList("strRet");
            LogUtil.info("anqi", "二维码扫描结果是：\n" + strRet);
            VehicleInfo vehicleInfo = new VehicleInfo();
            // Only a successful fillData opens the certificate display; a failed parse is logged
            // and goes no further.
            boolean isSuccess = vehicleInfo.fillData(strRet);
            LogUtil.info("anqi", "客户完整信息为："+vehicleInfo.toString(mContext));
            //成功
            if (isSuccess){
              Intent intent = new Intent(getActivity(),JPCertificateDataShowActivity.class);
              Bundle bundle = new Bundle();
              bundle.putSerializable("data", vehicleInfo);
              intent.putExtras(bundle);
              getActivity().startActivity(intent);
            }
          }
        }
        break;

      case 17:
        if (resultCode == Activity.RESULT_OK) {
          Parcelable [] obj = data.getParcelableArrayExtra("scanResult");
          LogUtil.info("chenyi", "obj.length:" + obj.length);
          // Only a single scanned code is acted on; several codes are only logged, and an empty
          // array does nothing.
          if (obj.length > 0) {
            if (obj.length == 1) {
              HmsScan result = (HmsScan)obj[0];
              String vin = result.getOriginalValue().trim();
              LogUtil.info("chenyi","vin:" + vin);

              if (obj[0] != null && !TextUtils.isEmpty(vin)) {
                if (!TextUtils.isEmpty(vin)) {
                  // 校验正确的vin码
                  if (VehicleRecordDao.isValidVin(vin)) {
                    ErpInputDialog erpInputDialog = new ErpInputDialog(mContext, mContext.getString(R.string.title_recognize_vin), vin,
                        R.layout.layout_dialog_inputvin) {
                      @Override
                      public void onCancel(String editText) {
                      }

                      @Override
                      public void onConfirm(String editText) {
                        // The confirmed text, possibly edited, becomes the global VIN;
                        // vinConnector is created on first use and reused after that.
                        DiagnoseConstants.VIN_CODE = editText;
                        if (vinConnector == null) {
                          vinConnector = new DiagnoseTabHelper();
                        }
                        vinConnector.searchByVin(getActivity(), DiagnoseConstants.VIN_CODE, false);
                      }
                    };
                    erpInputDialog.showDialog(false, true);
                  } else {
                    ToastUtils.show(getActivity(), getString(R.string.vin_wrong_result) + "\n" + vin);
                  }
                } else {
                  ToastUtils.show(getActivity(), "扫描结果是空，无数据！");
                }
              }
            } else {
              // more than one code in the scan result
              LogUtil.info("chenyi", "多二维码");
            }
          }
        }
        break;
      case 18:
        if (Activity.RESULT_OK == resultCode) {
          Bundle bundle = data.getExtras();
          // The flow is reset on every OK result, even when the extras bundle is null and no
          // search follows.
          DiagnoseFlow.getInstance().reset();
          if (bundle != null) {
            String result = bundle.getString("result");
            DiagnoseConstants.VIN_CODE = result;
            // The VIN is added to the "vin_list" history before the search starts.
            AppUtils.saveToHistory(mContext, result, "vin_list");
            if (vinConnector == null) {
              vinConnector = new DiagnoseTabHelper();
            }
            vinConnector.searchByVin(getActivity(), DiagnoseConstants.VIN_CODE, false);
          }
        }
        break;
      default:
        break;
    }
  }

  /**
   * Pauses image loading while a finger drags the grid and turns it back on once scrolling is
   * idle; a fling leaves the current setting alone. Loading is enabled at once, so icons appear
   * before any scroll. The grid's adapter must be a CarIconAdapter2, and it is read again from the
   * grid on each callback.
   */
  public final void bindGridScrollListener(final GridView gridView) {
    CarIconAdapter2 carIconAdapter = (CarIconAdapter2) gridView.getAdapter();
    carIconAdapter.setImageLoadEnabled(true);
    gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
          ((CarIconAdapter2) gridView.getAdapter()).setImageLoadEnabled(true);
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
          ((CarIconAdapter2) gridView.getAdapter()).setImageLoadEnabled(false);
        }
      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
          int totalItemCount) {
      }
    });

  }

  public void onCarItemClick(final CarListData data, View v, int position)
  {
    // Passes the item to handleItemClick with a fixed third argument of 0.
    handleItemClick(data, position, 0);
  }

  @Override
  public void onEvent(Object sender, int eventType, Object... objs) {

    switch (eventType) {
      // Event 146 turns search on. With a device connected, simulation or playback mode starts a
      // connection and other modes refresh the download status; with no device, only an icon
      // refresh is requested.
      case 146:
        isCarSearchEnabled = true;
        if (AppUtils.isDeviceConnected(getActivity())) {
          if (fromBundleFlag || fromStoreFlag) {
            startConnection();
          } else {
            refreshDownloadStatus();
          }
        } else {
          CarIconLoader.getInstance(getActivity()).requestIconRefresh();
        }
        break;
      // These two events pass serialNo to carPageHelper to download or pay for software; nothing
      // happens when the helper is null.
      case 629142:
        if (carPageHelper != null) {
          carPageHelper.downloadSoftware(serialNo);
        }
        break;
      case 629143:
        if (carPageHelper != null) {
          carPageHelper.openPayPage(serialNo);
        }
        break;
      default:
        break;
    }
  }

  /**
   * Returns early only when the new key and the stored key are both non-empty and equal, so an
   * empty key always runs again: stored "ab" with new "ab" returns, but "" after "" still runs.
   * With no car data the search box is cleared. An empty key restores every controller's full list
   * and reruns initViews when key 262144 is reached. A non-empty key filters only the current
   * page.
   */
  public final void filterCurrentAreaCars(String searchKey, boolean adapterUpdate) {
    if (TextUtils.isEmpty(searchKey) || TextUtils.isEmpty(searchKeyword) || !searchKey.equals(searchKeyword)) {
      searchKeyword = searchKey;
      LogUtil.debug("yhx", "filterCurrentAreaCars enter.searchKey=" + searchKey);
      if (getCarData() == null) {
        searchEditText.setText("");
      } else {
        if (adapterMap == null) {
          return;
        }
        if (TextUtils.isEmpty(searchKey)) {
          for (int i = 0; i < adapterMap.size(); i++) {
            int key = adapterMap.keyAt(i);
            adapterMap.valueAt(i).filter(getCarData().get(key), searchKey);
            if (key == 262144) {
              initViews();
            }
          }
          // Coming from home or the commonly-used list, the bottom-right button is enabled only
          // when the current page's list has items; the change is posted to the UI thread.
          if (fromHomeFlag || isCommonlyUsed) {
            final List<CarIcon> currentList = getCarData().get(cachedPageViews.keyAt(getCurrentPosition()));
            getActivity().runOnUiThread(new Runnable() {
              @Override
              public void run() {
                if (currentList != null && currentList.size() > 0) {
                  resetBottomRightEnable(0, true);
                } else {
                  resetBottomRightEnable(0, false);
                }
              }
            });
          }
        } else {
          selectCategory(viewPager.getCurrentItem(), adapterUpdate);
        }
      }
    }
  }

  /**
   * Pages keyed 0x8000, 1, 0x2000000, 0x2000, 0x1000000 or 0x4000 are left untouched. When the
   * first page's key is 0 or 1, adapter indexes lag pager positions by one: with keys [1, 2, ...],
   * position 1 maps to adapter index 0. An empty search box reloads the full list only if
   * adapterUpdate is set; otherwise the list is filtered by the box text.
   */
  public final void selectCategory(int position, final boolean adapterUpdate) {
    if (searchEditText == null || getCarData() == null) {
      return;
    }
    if (cachedPageViews.keyAt(position) == 0x8000) {
      return;
    }
    if (cachedPageViews.keyAt(position) == 1) {
      return;
    }
    if (cachedPageViews.keyAt(position) == 0x2000000) {
      return;
    }
    if (cachedPageViews.keyAt(position) == 0x2000) {
      return;
    }
    if (cachedPageViews.keyAt(position) == 0x1000000) {
      return;
    }
    if (cachedPageViews.keyAt(position) == 0x4000) {
      return;
    }

    // the first page is not a category page when its key is 1 or 0
    int offset = 1;
    if (cachedPageViews.keyAt(0) != 1 && cachedPageViews.keyAt(0) != 0) {
      offset = 0;
    }

    if (position - offset >= 0) {
      if (StringUtils.isEmpty(searchEditText)) {
        if (adapterUpdate) {
          adapterMap.valueAt(position - offset)
              .setItems(getCarData().get(adapterMap.keyAt(position - offset)));
        }
      } else {
        if (viewPager2 != null && isGuardTheftFlag && cachedPageViews.keyAt(position) == 0x400
            && !AppUtils.isBlank(heavydutySerialNo)) {
          if (cachedPageViews.keyAt(0) != 1) {
            cachedPageViews.size();
          } else {
            cachedPageViews.size();
            cachedPageViews.size();
            cachedPageViews.indexOfKey(0x400);
          }
          viewPager2.getCurrentItem();
          filterList();
        } else {
          // Looks the controller up by category key rather than by index, so the offset does not
          // apply on this path.
          adapterMap.get(cachedPageViews.keyAt(position))
              .filter(getCarData().get(cachedPageViews.keyAt(position)), searchEditText.getText()
                  .toString());
        }
      }
    }
  }

  public final void openSelectFragment(Bundle bundle) {
    String name = DiagVideoSelectFragment.class.getName();
    if (dataType == 0) {
      name = DiagtEmulateSelectFragment.class.getName();
    } else if (3 == dataType) {
      name = LearnSpecialListSelectFragment.class.getName();
    }
    replaceFragment(name, bundle);
  }

  /**
   * Removes the entries whose flag is 1 from the full car list.
   */
  public final void removeEmptyCars() {
    if (getCarData() == null) {
      return;
    }
    if (getCarData().get(2) == null) {
      return;
    }

    // Walks backwards so that removing an item does not shift items not yet checked; the cached
    // list under key 2 is changed in place.
    for (int i = ((List<CarIcon>) getCarData().get(2)).size() - 1; i >= 0; i--) {
      if (Integer.valueOf(1).equals(((List<CarIcon>) getCarData().get(2)).get(i).getHideFlag())) {
        ((List<CarIcon>) getCarData().get(2)).remove(i);
      }
    }
  }

  public final void selectPage(int index) {
    // With a network available, access check 1 must pass; with no network the check is skipped.
    // Diagnosis then starts only if the device is ready and diagnosis is allowed.
    if (NetworkUtils.isNetworkAvailable(mContext) && !DtcSearchHelper.ensureLoggedIn(mContext, 1)) {
      return;
    }
    if (AppUtils.checkDiagnoseReady(getActivity()) && AppUtils.checkDiagnoseAllowed(getActivity(), 0)) {
      AppUtils.startActivity(getActivity(), DiagnoseActivity.class,
          DiagnoseFlow.getInstance().buildExtras("AI_DIAG_FROM_CARICON", index));
    }
  }

  public final String getSearchKey() {
    // Checked in the same order as getSearchType (bundle, then store, then commonly used), so a
    // key and its type always match; keep the two in step.
    if (fromBundleFlag) {
      return "search_key_simulation";
    }

    if (fromStoreFlag) {
      return "search_key_playback";
    }

    if (isCommonlyUsed) {
      return "search_key_commonly";
    }
    return "search_key";
  }

  public final int getSearchType() {
    if (fromBundleFlag) {
      return 1;
    }

    if (fromStoreFlag) {
      return 3;
    }

    if (isCommonlyUsed) {
      return 4;
    }
    return 0;
  }

  @Override
  public void onAttach(Activity activty) {
    super.onAttach(activty);
  }

  public void setPendingRefresh(boolean value) {
    isHeavydutyMode = value;
  }

  @Override
  public void onReset() {
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Pages are refreshed after the base class has saved its state.
    refreshPages();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // swallow touches on the root view
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        LogUtil.debug("yhx", "ontouch enter.");
        return true;
      }
    });

    super.onViewCreated(view, savedInstanceState);

  }

  @Override
  public void onMultiWindowChange(int windowMode, int opWindowMode) {

    // Does nothing unless multi-window is enabled. Window modes below 100 are reported to
    // ObdPinChecker as true and 100 or above as false, but only when multiWindowView exists.
    if (!AppUtils.isMultiWindowEnabled()) {
      return;
    }
    if (multiWindowView != null) {
      if (windowMode < 100) {
        ObdPinChecker.getInstance().onWindowModeChanged(true, windowMode);
      } else {
        ObdPinChecker.getInstance().onWindowModeChanged(false, windowMode);
      }
    }
    LinearLayout.LayoutParams layoutParams = null;
    if (layoutFirst != null && layoutThird != null && inputScanLayout != null) {
      layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      // Modes 100, 67, 50 and 33 get fixed dp sizes, and any other mode keeps match-parent width
      // with wrap-content height. One params object with 20-pixel margins is shared by all three
      // layouts.
      switch (windowMode) {
        case 100:
          layoutParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(380.0F), DensityUtil.dp2px(230.0F));
          break;
        case 67:
          layoutParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(320.0F), DensityUtil.dp2px(200.0F));
          break;
        case 50:
          layoutParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(220.0F), DensityUtil.dp2px(170.0F));
          break;
        case 33:
          layoutParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(180.0F), DensityUtil.dp2px(160.0F));
          break;
        default:
          break;
      }
      layoutParams.setMargins(20,20,20,20);
      layoutFirst.setLayoutParams(layoutParams);
      layoutThird.setLayoutParams(layoutParams);
      inputScanLayout.setLayoutParams(layoutParams);
    }
  }

  public final void initViews() {
    LogUtil.debug("yhx", "refreshCarList enter.");
    // Re-clicking the activated button reruns its click handler, which reapplies that category to
    // the list.
    if (this.allButton.isActivated()) {
      this.allButton.callOnClick();
    }
    if (this.truckButton.isActivated()) {
      this.truckButton.callOnClick();
    }
    if (this.passengerCarButton.isActivated()) {
      this.passengerCarButton.callOnClick();
    }
    if (this.mechanicsButton.isActivated()) {
      this.mechanicsButton.callOnClick();
    }
  }

  /**
   * get car grade data preliminary
   *
   * @return the car lists keyed by category
   */
  public final SparseArray<List<CarIcon>> getCarData() {
    // Rebuilt only when the cache is null or empty. All "BMS" icons for serialNo are queried, with
    // the last argument true when no device is connected, and the passenger-car,
    // commercial-vehicle and battery-box lists are each filtered from that full list.
    if (null == carGroupsCache || carGroupsCache.size() == 0) {
      carGroupsCache = new SparseArray<>();
      LogUtil.debug("yhx","CarIconFragmentForBms getData enter.");
      List<CarIcon> carType =
          carDataSource.queryCarIcons("BMS", serialNo,
              !AppUtils.isDeviceConnected(mContext));
      carGroupsCache.put(2, carType);

      List<CarIcon> car = carDataSource.filterByType("PASSENGER_CAR", carType);
      carGroupsCache.put(67108864, car);

      List<CarIcon> truck = carDataSource.filterByType("COMMERCIAL_VEHICLE", carType);
      carGroupsCache.put(134217728, truck);

      List<CarIcon> maintain = carDataSource.filterByType("BATTERY_BOX", carType);
      carGroupsCache.put(268435456, maintain);
    }
    return carGroupsCache;
  }

  public final void connectSimulation() {
    // Whatever loading dialog is showing is dismissed, then shown again for this request.
    progressDialog.dismiss();
    progressDialog.show();
    // The request runs on a background scheduler and delivers its result on the main thread. On
    // error, icons are still loaded with the current carDataManager and a failure toast is shown.
    // A non-null result becomes the session, marked as simulated, before icons load.
    carService.getSimulateStatus().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
      @Override
      public void onComplete() {
      }

      @Override
      public void onError(Throwable throwable) {
        progressDialog.dismiss();
        LoadingDialog2.hide(mContext);
        if (getActivity() != null) {
          CarIconLoader.getInstance(getActivity())
              .loadFilteredIcons(carSerial, dataCallback, carDataManager);
          Toast.makeText(getActivity(), R.string.connect_service_failed, Toast.LENGTH_SHORT).show();
        }
      }

      @Override
      public void onNext(Object object) {
        RemoteStatusHelper data = (RemoteStatusHelper) object;
        progressDialog.dismiss();
        LoadingDialog2.hide(mContext);
        if (data != null) {
          carDataManager = data;
          carDataManager.setSimulate(true);
          CarIconLoader.getInstance(getActivity())
              .loadFilteredIcons(carSerial, dataCallback, carDataManager);
        } else {
          Toast.makeText(getActivity(), R.string.connect_service_failed, Toast.LENGTH_SHORT).show();
        }
      }

      @Override
      public void onSubscribe(Disposable disposable) {
      }
    });
  }

  public final void connectPlayback() {
    progressDialog.dismiss();
    progressDialog.show();
    // Works like connectSimulation except that the session is marked as not simulated, the error
    // path loads no icons, and the dialog is dismissed after either onNext branch.
    carService.getPlaybackStatus().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer() {
          @Override
          public void onComplete() {
          }

          @Override
          public void onError(Throwable throwable) {
            progressDialog.dismiss();
            LoadingDialog2.hide(mContext);
            if (getActivity() != null) {
              Toast.makeText(getActivity(), R.string.connect_service_failed,
                  Toast.LENGTH_SHORT).show();
            }
          }

          @Override
          public void onNext(Object object) {
            RemoteStatusHelper data = (RemoteStatusHelper) object;
            LoadingDialog2.hide(CarIconFragmentForBms.this.mContext);
            if (data != null) {
              carDataManager = data;
              carDataManager.setSimulate(false);
              CarIconLoader.getInstance(getActivity())
                  .loadFilteredIcons(carSerial, dataCallback, carDataManager);
            } else {
              Toast.makeText(getActivity(), R.string.connect_service_failed, Toast.LENGTH_SHORT)
                  .show();
            }
            progressDialog.dismiss();
          }

          @Override
          public void onSubscribe(Disposable disposable) {
          }
        });
  }

  public final int getIndexArray() {
    int index = 0;
    LogUtil.debug("yhx","getIndexArray.isGuardTheft="+isGuardTheft);
    // In guard-theft mode the loader builds the index from 4 for commonly-used lists and from 0
    // otherwise; in any other mode the fixed value 469762050 is returned.
    if (isGuardTheft) {
      index = CarIconLoader.getInstance(getActivity()).buildBaseIndex(isCommonlyUsed ? 4 : 0);
    } else {
      CarIconLoader.getInstance(getActivity()).getBmsIndex();
      index = 469762050;
    }
    return index;
  }

  @Override
  public void speechPrintInfo() {
    super.speechPrintInfo();
  }

  public void startConnection() {
    // A new session is requested only when simulation or playback mode is on, no session exists
    // yet and the network is available; playback is checked first. Otherwise icons load with
    // whatever carDataManager holds, which may be null.
    if ((fromStoreFlag || fromBundleFlag) && null == carDataManager && (NetworkUtils.isNetworkAvailable(mContext))) {
      if (fromStoreFlag) {
        connectPlayback();
      } else if (fromBundleFlag) {
        connectSimulation();
      }
    } else {
      CarIconLoader.getInstance(getActivity()).loadFilteredIcons(carSerial, dataCallback, carDataManager);
    }
  }

  /**
   * Resets the stored update request state and notifies that the
   * number of software without upgrade has changed.
   */
  public final void initUpdateParameters(){
    LogUtil.debug("yhx", "initRequestUpdateDataParameter enter.");
    // Sets the first-usage time to now, clears the update flags, times and counters, then
    // broadcasts "unupgradeSoftNumChanged" so receivers can refresh their counts.
    PrefsHelper.getInstance(mContext).put("outlineFirstUsageTime", System.currentTimeMillis());
    PrefsHelper.getInstance(mContext).put("isRequestUpdateDataOK",false);
    PrefsHelper.getInstance(mContext).put("update_time",0L);
    PrefsHelper.getInstance(mContext).put("remind_update_time",0L);
    PrefsHelper.getInstance(mContext).put("unupdateSoftwareNum",0);
    PrefsHelper.getInstance(mContext).put("unupdateSoftwareNumForHeavyduty",0);
    Intent intent = new Intent("unupgradeSoftNumChanged");
    mContext.sendBroadcast(intent);
  }

  public synchronized boolean isFastRepeatClick() {
    long currentTime = System.currentTimeMillis();
    // A click counts as a repeat when it comes less than 300 ms after the last accepted click.
    // Rejected clicks do not move lastClickTime, so taps at 0, 200 and 400 ms are accepted,
    // rejected and accepted. An elapsed time of zero or less is accepted and resets the clock.
    if (currentTime - lastClickTime > 0 && currentTime - lastClickTime < 300) {
      return true;
    }
    lastClickTime = currentTime;
    return false;
  }

  public synchronized boolean isRapidClick(long time) {
    long currentTime = System.currentTimeMillis();
    // Same rule with a threshold chosen by the caller; it shares lastClickTime with
    // isFastRepeatClick, so a click accepted by either one resets both.
    if (currentTime - lastClickTime > 0 && currentTime - lastClickTime < time) {
      return true;
    }
    lastClickTime = currentTime;
    return false;
  }

  @Override
  public boolean onKeyEvent(KeyEvent event) {
    // Returning false leaves every key event unconsumed for the host to handle.
    return false;
  }

	public final void initListeners() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("softs_updated");
		filter.addAction("login");
		filter.addAction("LoginActivityKeyBack");
		filter.addAction("login_change_serialno");
		filter.addAction("softs_added");
		// The filter listens for five actions, so the receiver gets software-change and login
		// broadcasts only.
		mContext.registerReceiver(statusReceiver, filter);
	}

	/**
	 * Stores the current search text, or an empty string when there is none.
	 */
	public final void refreshPages() {
		if (searchEditText != null) {
			searchKeyword = searchEditText.getText().toString();
		}
		// When the text is empty, an empty string is written under the same key, so an old keyword
		// never stays in preferences.
		if (!StringUtils.isEmpty(searchKeyword)) {
			PrefsHelper.getInstance(mContext).putString(getSearchKey(), searchKeyword);
		} else {
			PrefsHelper.getInstance(mContext).putString(getSearchKey(), "");
		}
	}

	public class CloseSystemDialogsReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent == null) {
				return;
			}

			String action = intent.getAction();
			if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
				String reason = intent.getStringExtra("reason");
				// The dialog is cancelled once: isEditMode becomes true right after, so later
				// recent-apps events skip this branch.
				if ("recentapps".equals(reason)) {
					if (!isEditMode) {
						if (pagerAdapterV2 != null && pagerAdapterV2.isShowing()) {
							pagerAdapterV2.cancel();
							pagerAdapterV2 = null;
							isEditMode = true;
						}
					}
				} else if ("homekey".equals(reason)) {
					// This flag is set on every home-key event, whether or not the app exits.
					isHeavydutyMode = true;
					if (isCompact) {
						if (GDApplication.isExitOnHomeKey()) {
							// Each teardown step runs only when its matching flag is set, so a
							// session that was never started is left alone.
							if (fromUpdateFlag) {
								RemoteDiagnoseManager.getInstance().stop();
							}
							if (fromSearchFlag) {
								RemoteSessionManager.getInstance().exit((Bundle) null);
							}
							// Only a GoloFunctionActivity host is finished, and it is given a
							// left-to-right transition; other hosts stay open.
							if (getActivity() instanceof GoloFunctionActivity) {
								getActivity().finish();
								getActivity().overridePendingTransition(com.renvenix.x431.diag.R.anim.activity_left_to_right_in,
										com.renvenix.x431.diag.R.anim.activity_left_to_right_out);
							}
						}
					} else {
						// In the non-compact case, the home key only dismisses the loading dialog
						// and closes nothing else.
						if (GDApplication.isExitOnHomeKey()) {
							progressDialog.dismiss();
						}
					}
				}
			}
		}
	}

	/**
	 * The fragment's context, for the dialogs and listeners outside this class; all these
	 * accessors return the same value.
	 */
	public static Context getRootContext(CarIconFragmentForBms fragment) {
		return fragment.mContext;
	}

	public static Context getFragmentContext(CarIconFragmentForBms fragment) {
		return getRootContext(fragment);
	}

	public static Context getStoreContext(CarIconFragmentForBms fragment) {
		return getRootContext(fragment);
	}

	/**
	 * Online: asks CarIconLoader for the soft list again, so each icon shows its current download
	 * state.
	 */
	public void refreshDownloadStatus() {
		CarIconLoader.getInstance(getActivity()).updateSoft();
	}

	/**
	 * Forgets the cached icon lists (the shared per-tab cache, this screen's category cache and the
	 * loader's lists), so the next load reads them again.
	 */
	public void resetCarData() {
		if (MainActivity.carIconMap != null) {
			MainActivity.carIconMap.clear();
		}
		if (carGroupsCache != null) {
			carGroupsCache.clear();
		}
		CarIconLoader.getInstance(getActivity()).iconLists = null;
	}

    /**
     * The car serial ("carSerialNo") becomes the serial in use ("serialNo" and the fragment's), then
     * the fragment's request requestCode runs for it.
     */
    public static void selectCarSerial(CarIconFragmentForBms fragment, int requestCode) {
        String carSerialNo = PrefsHelper.getInstance(fragment.mContext).getString("carSerialNo");
        PrefsHelper.getInstance(fragment.mContext).putString("serialNo", carSerialNo);
        fragment.serialNo = carSerialNo;
        fragment.request(requestCode);
    }
}
