/*
 * Shows the heavy-duty vehicle selection screen and routes its taps. A category button click marks
 * that button active, loads the matching heavy-duty car list for heavydutySerialNo from
 * carDataProvider, and hands it to the single shared carIconAdapter with either the search box
 * text or the application's default filter. The scan button's action depends on scanMode: it
 * either launches the code-scanning activity or opens the car-type dialog. The OBD VIN button
 * checks its preconditions, connects the device when needed, and then starts the version check.
 * Separately, pageStateListener hides or restores tabStrip as the page state changes, when
 * auto-hiding is enabled.
 *
 * A car-brand icon screen with several view pagers, each driving its own page-change listener. The
 * primary listener turns the selected position into a page key from pageViews. It then filters or
 * refreshes that page, refreshes the active diagnose connection, shows or hides the search box,
 * writes the matching serial number into preferences, asks CarIconLoader to load that key, checks
 * the network for one page, and may show a guide. The bms and heavy-duty listeners store the
 * chosen key on the CarIconLoader singleton and re-apply any typed search text. Because
 * SparseArray keeps its keys sorted in ascending order, position n means the n-th smallest key, so
 * each pager's page order must follow its array's key order.
 *
 * Keeps the heavy-duty car icon screen in step with app-wide events through one broadcast
 * receiver. A change in the stored car or heavy-duty serial numbers triggers an icon update,
 * online or offline. Login events close or re-show the chain dialog and either start a warranty
 * check or show the network error layout. A serial number change picks the active serial from the
 * current pager page, then empties every icon adapter so the lists can be refilled. The serial
 * fields, pageViews and adapters are shared state between the receiver and the rest of the class.
 *
 * Shows vehicle software icons in tabbed pages. Each page is keyed by an integer tab key in a
 * SparseArray, and its position in that array is its pager position. When CarIconLoader delivers
 * icon lists, iconsLoadedListener stores them in one of three caches chosen by the commonlyUsed
 * and guard flags, trims them, rebuilds pageViews, recreates the pager adapter when needed, and
 * picks an opening tab from the fragment arguments. getCurrentPagePosition turns the area key into
 * a pager index, and both the load callback and refreshSelectButtons rely on it. Static helpers
 * take the fragment as a parameter and handle VIN scanning, VIN input, opening EOBD and the
 * bottom-right select buttons.
 *
 * Sets up and maintains a vehicle-icon selection screen. onActivityCreated creates the loading
 * dialogs, binds the hosting activity as presenter, registers for bus messages and broadcasts,
 * restores the saved search text and sets the guard-theft state from the launch bundle.
 * onConfigurationChanged refreshes the layout, search results and tabs after a configuration
 * change. It does this at once, or in split or multi-window mode by posting message 1 to
 * delayedHandler, which runs nearly the same refresh steps 500 ms later. It relies on
 * delayedHandler, which is created in onActivityCreated.
 *
 * Builds the vehicle-brand selection screen for diagnosis and tears it down again.
 * onCreateFragmentView reads launch arguments and stored preferences to set mode flags (learn,
 * playback, remote selection, guard-theft), inflates a layout, and sets up the tab strip, title
 * and optional search boxes through many edition checks. It also starts a location check and, when
 * the activity's parent is MainActivity, listens for configuration changes to refresh layout, pin
 * checker and search. onPause, onDestroyView and onDestroy save the search text, detach listeners
 * and receivers, and stop any running diagnose service. DiagnoseDatabase.isImmoMode and
 * MainActivity.carIconMap are static and shared with other screens.
 *
 * Shows the HD Pro car-icon tab pages and handles three things: loading data on resume, caching
 * one server response, and the bottom-menu actions for selecting and favoriting icons. onResume
 * picks a single loading route from the refresh, busy, area and package-mode flags. It then
 * restores the diagnose flow mode, the current page, the title views, the search box, the cached
 * serial numbers and the serial check. onSuccess stores the response for request 50006 in
 * preferences. rightBottomClickEvent acts only in commonly-used or favorite-edit mode, and it
 * shares selectedItems and favoriteItems with the background work it starts.
 *
 * Lists diagnostic software icons in swipeable tabs with a search box, and sends a chosen icon to
 * local diagnosis, learning, playback, guard-theft or remote-diagnosis flows. refreshTabLayout
 * builds the tab pages from the shared MainActivity.carIconMap, sizes the tab strip for the
 * current orientation and screen, picks the title from the fragment arguments, and wires the
 * debounced search watcher. openSoftVersion packs the chosen CarIcon into a Bundle and branches on
 * isFromGuard, guardFlag, chain-serial support, the host activity and DiagnoseFlow's mode.
 * speechGotoTraditionDiagnose does a similar launch for a spoken name. handleItemClick chooses
 * between replay and normal selection. addSoftToGroup and removeSoftFromGroup edit the shared
 * group lists in place.
 *
 * Shows vehicle icons as tabbed pages and reacts to taps, scan results and settings changes.
 * refreshTabLayout styles the tab strip and pager for the current orientation, screen class,
 * compact layout and window share, and can rebuild the pages. A tap on an icon goes through
 * handleItemClick: it updates the shared DiagnoseFlow state, may start a background detail task,
 * checks the trial period, and then opens a software version screen, a diagnose link or
 * openSoftVersion. handleActivityResult turns barcode and QR scan results into a VIN lookup
 * through the lazily created VinQueryManager, or into a certificate screen. Most results are
 * passed on through static DiagnoseConstants fields rather than return values.
 *
 * Shows vehicle software icons on swipeable grid pages and routes taps and long presses on them. A
 * tap on cell 0 picks a serial number for the current page and starts the add-car flow. A tap on
 * any other cell maps to list entry position - 1, marks that icon as used, stores the serial that
 * matches its area type, and starts diagnosis, unless an edition check or a waiting remote session
 * stops it first. A long press opens a delete dialog whose text differs for merged child icons,
 * parent icons with children, and plain icons. buildTabViews lazily creates one grid and adapter
 * per flagged page, and refreshTabAdapter redraws the adapter behind the current pager page;
 * preferences hold the serial numbers these paths share.
 *
 * Builds the page views of the car-software icon screen. buildPageViews turns a bit mask of page
 * flags into a SparseArray of views keyed by each set bit, and the caller pages through them. It
 * first works out a grid column count and a recycler span count from orientation, locale, device
 * class and multi-window share. It then handles each flag in a fixed order, either inflating a new
 * view or reusing the view and adapter cached in the fragment's fields from earlier calls, and
 * registers each page's adapter or list holder in controllerMap under the same key. Item clicks go
 * through itemClickListener, confirmDeleteItem, onGridItemClick and handleItemClick, while the
 * OBD, Austria EOBD and renewal pages carry their own listeners that read and write serial numbers
 * kept in PrefsHelper. Because fields outlive a single call, searchEditText must exist and
 * singleSoftMode, commonlyUsed, isFromGuard and guardFlag must hold their final values before
 * buildPageViews runs.
 *
 * Drives the heavy-duty car-software selection screen: it builds one swipeable page per commercial
 * car menu, each with a second-menu list and a grid of virtual diagnostic softs, and narrows those
 * grids as the user types in the shared search field. Search text flows from searchEditText
 * through the per-page watchers into filterSofts, whose callbacks fill the list each grid
 * adapter displays. refreshTab re-filters or refreshes the ItemController of the tab in view,
 * using pageViews and controllerMap keyed by tab key. Which icon lists, preference key and index
 * flags are used depends on the mode flags commonlyUsed, areaChecked and isBusy and on the guard
 * flags. The rest handles purchase and download events, warranty lookup, resetting update
 * counters, window-size changes and click throttling through the shared lastClickTime.
 *
 * Fragment state and helpers for a diagnose screen built from a car grid, view pagers and message
 * dialogs. showCarTypeDialog offers two choices, and each one starts CaptureActivity for a result
 * with its own "target_code_num" extra. When that dialog closes, the pager moves off the first
 * page if needed. HomeKeyReceiver reacts to system close-dialog broadcasts by reading and setting
 * the same public fields the fragment holds: deleteDialog, dialogDismissedByRecent, dataRefreshed
 * and the home-key exit flags.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.scanner.CustomScanCodeActivity;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.HeavydutyPagerSlidingTabStrip;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.PagerSlidingTabStrip;
import com.renvenix.x431pro.widget.button.IconButton;
import app.base.lang.outline.OutlineHelper;
import app.core.common.util.LogUtil;
import shared.core.ui.utils.DiagnoseViewListener;
import home.presenter.HomePagePresenter;
import app.diagnose.caricon.CarIconAdapter2;
import app.core.main.ui.diag.callback.DiagnoseEventListener;
import lib.core.app.module.screen.display.mode.ScreenModeCallback;
import app.base.ActivityExitAction;
import app.util.CommonUtils;
import app.adas.diag.model.CarIcon;
import app.core.pro.widget.dialog.InputDialog;
import app.core.pro.widget.dialog.MessageDialog;
import java.util.List;
import android.widget.Toast;
import app.core.base.prefs.PrefsHelper;
import app.core.pro.widget.dialog.DeviceInfoBuilder;
import app.diagnose.search.ItemController;
import app.diag.austria.eobd.DiagnoseManager;
import app.caricon.CarIconLoader;
import core.app.pro.activity.remote.callback.ActivityResultHandler;
import core.app.pro.activity.remote.callback.ConnectionCallback;
import app.suite.pro.diagnose.connect.ConnectionManager;
import app.suite.pro.diagnose.connect.DiagnoseServiceManager;
import app.adas.diag.AppUtils;
import app.adas.diag.NetworkUtils;
import app.core.pro.widget.dialog.DeviceInfoView;
import app.core.pro.widget.dialog.LoadingDialog3;
import app.core.pro.widget.dialog.PageNavigator;
import app.adas.diag.StringUtils;
import app.ui.page.helper.CarPageHelper;
import android.content.BroadcastReceiver;
import android.text.TextUtils;
import app.adas.diag.AdasUtils;
import java.util.ArrayList;
import android.graphics.Typeface;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.vin.InputVinFragment;
import app.platform.common.prefs.PreferencesManager;
import app.diag.pro.ui.diagnose.FlattenState;
import app.diagnose.caricon.CarIconPagerAdapter;
import app.diag.austria.eobd.AustriaEobdPurchase;
import app.diag.dtc.DtcSearchHelper;
import app.core.main.utils.repository.DiagnoseDatabase;
import app.diagnose.flow.DiagnoseFlow;
import app.core.pro.util.serial.db.SerialDataManager;
import app.core.pro.widget.dialog.LoadingDialog2;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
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
import app.vds.register.RegisterPresenter;
import app.vds.register.ReportJsonUtil;
import base.lib.pro.ui.diagnose.CarIconDiagnoseService;
import com.renvenix.x431pro.activity.diagnose.CarIconScanCallback;
import app.diagnose.link.ObdPinChecker;
import app.core.client.utils.DimenUtils;
import app.core.pro.widget.dialog.LoadingDialog;
import app.core.pro.widget.dialog.TipDialog;
import shared.core.ui.utils.ServiceLocator;
import android.view.KeyEvent;
import android.view.ViewGroup;
import com.renvenix.x431pro.activity.ReportsActivityForRed;
import com.renvenix.x431pro.widget.ConfigChangeLayout;
import app.ext.view.text.ViewTextUtils;
import shared.core.ui.event.EventSubscriber;
import app.core.location.GpsCheckOptions;
import app.core.location.GpsChecker;
import app.diagnose.link.PageChangeHandler;
import core.platform.pro.data.remote.session.RemoteSessionManager;
import app.widget.SearchTextWatcher;
import lib.app.main.module.chain.SessionHolder;
import app.velrevo.remote.DiagnoseDataSource;
import app.data.text.SignUtils;
import app.platform.main.util.page.PageTracker;
import app.core.remote.RemoteDiagnoseManager;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.golo.function.GoloFunctionActivity;
import com.renvenix.x431pro.activity.history.HistoricalRecordsFragment;
import com.google.gson.Gson;
import lib.core.pro.app.diagnose.AreaCarListObserver;
import lib.core.pro.app.diagnose.PageCarListObserver;
import lib.core.pro.app.storage.monitor.StorageMonitor;
import lib.core.pro.business.SoftPackageUtil;
import app.module.hdpro.model.CommerCarMenuResult;
import app.logic.base.BaseResponse;
import app.adas.diag.AppConfig;
import lib.core.pro.util.StorageUtil;
import android.app.Activity;
import android.app.Fragment;
import android.text.Editable;
import android.view.inputmethod.InputMethodManager;
import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import app.core.pro.widget.dialog.ChainResultCallback;
import app.main.pro.activity.diagnose.ReplayTipDialog;
import app.core.main.module.diagnose.callback.CommonCallback;
import shared.core.app.activity.speech.engine.SpeechFeedback;
import app.platform.main.ui.speech.model.SpeechResult;
import app.adas.diag.ReportType;
import app.core.pro.widget.dialog.BaseDialog;
import app.core.pro.widget.dialog.ConfirmDialog;
import app.core.service.RemoteService;
import android.os.Parcelable;
import core.app.common.util.LogUtils;
import app.core.common.util.ToastUtils;
import app.core.common.util.locale.LocaleUtils;
import app.diagnose.caricon.CarListData;
import lib.core.app.activity.diagnose.pager.CarInfoLoadTask;
import app.chery.report.upgrade.RegisterFormActivity;
import app.report.vehicle.VehicleInfo;
import app.core.main.config.ServerEnv;
import app.main.pro.module.plate.PlateCheckManager;
import app.core.pro.module.vin.dao.VehicleRecordDao;
import app.diagnose.tab.DiagnoseTabHelper;
import lib.core.app.util.executor.TaskExecutor;
import app.core.pro.widget.dialog.ErpInputDialog;
import app.support.text.util.StringHelper;
import com.renvenix.x431pro.activity.scanner.JPCertificateDataShowActivity;
import com.huawei.hms.ml.scan.HmsScan;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.BaseAdapter;
import app.diagnose.link.DistributorsSpan;
import app.diagnose.link.HdproCallback;
import lib.core.diag.module.caricon.NewEnergyCarList;
import com.renvenix.x431pro.activity.diagnose.MergeDeleteAction;
import app.diagnose.link.ProductInfoSpan;
import com.renvenix.x431pro.activity.diagnose.SingleDeleteAction;
import app.core.pro.activity.diagnose.StoreClickListener;
import app.base.pro.activity.diagnose.listener.CarIconItemListener;
import shared.core.app.utils.TextChecker;
import android.content.res.Resources;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.renvenix.x431pro.activity.mine.MyOrderFragment;
import com.renvenix.x431pro.activity.mine.PayTypeFragment;
import app.module.hdpro.model.CarSecondMenu;
import app.module.hdpro.model.CarFirstMenu;
import app.module.hdpro.model.VirtualVelreVo;
import lib.pro.app.model.sort.CarIconSorter;
import com.renvenix.x431pro.activity.diagnose.ItemListener;
import app.diagnose.caricon.HeavydutyTabPagerAdapter;
import diag.common.helper.text.TextUtil;
import app.core.pro.util.BluetoothChecker;
import app.core.pro.widget.dialog.SerialNoQuery;
import java.util.Collections;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.EditText;
import com.renvenix.x431pro.activity.diagnose.adapter.TraditionalDiagnosisHDPROAdapter;
import com.renvenix.x431pro.adapter.CarHDPRO2Adapter;
import app.diagnose.link.HdSoftListCallback;
import app.diagnose.link.MenuItemClickListener;
import app.diagnose.link.VirSoftClickListener;
import app.diagnose.link.VirSoftListCallback;
import app.module.upgrade.model.ProductCategoryResponse;
import common.core.app.model.reset.request.ResetDataRequester;
import core.framework.app.module.user.model.UserInfo;
import app.core.base.net.http.RequestException;
import app.device.env.FeatureFlags;
import app.ui.util.DensityUtil;
import io.reactivex.disposables.Disposable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.content.DialogInterface;
import com.renvenix.x431pro.activity.scanner.CaptureActivity;

/**
 * Fragment for heavy-duty diagnosis that receives diagnose events, VIN scan view callbacks and
 * diagnose view callbacks. Most UI state sits in public fields so the listeners below can read it
 * through the outer instance.
 *
 * 车标Fragment
 *
 * Serves as the view for a CarIconPresenter, a listener for area-package loading and a
 * MessageCenter listener; the area loader, diagnose service and scan callback are each given this
 * instance, and most state is kept in public fields.
 *
 * Implements these listener interfaces so diagnosis events, search results and view callbacks
 * reach this fragment; PageChangeHandler and GpsStatusCallback are also handed this instance.
 *
 * HD Pro车标显示界面Fragment
 *
 *
 * Many fields are public because the static handleItemClick and outside listener classes read and
 * write them directly.
 *
 * Passes itself as the listener to every CarIconAdapter2, AustriaEobdPurchase and AustriaEobdPurchase
 * it builds, so those helpers report back to the fragment through the three interfaces it
 * implements.
 */
public class CarIconFragmentForHDPRO extends BaseFragment implements DiagnoseEventListener, DiagnoseViewListener, ActivityResultHandler {
    /**
     * Static, so a cached list survives this fragment instance and is shared by every instance in
     * the process.
     */
    public static SparseArray<List<CarIcon>> carListCache;
    public static SparseArray<List<CarIcon>> secondCarListCache;
    public IconButton truckButton;
    public GridView firstGridView;
    public LinearLayout firstLinearLayout;
    public IconButton passengerCarButton;
    public GridView secondGridView;
    public LinearLayout secondLinearLayout;
    public IconButton mechanicsButton;
    /**
     * Position last tapped in currentAdapterView; the VDS scan callback reopens that item.
     */
    public int selectedTabIndex;
    public View firstPageView;
    public LinearLayout thirdLinearLayout;
    /**
     * The one adapter every category button refilters, so switching category replaces what the
     * same grid shows instead of switching to another adapter.
     */
    public CarIconAdapter2 carIconAdapter;
    public Handler workHandler;
    public View secondPageView;
    public TextView firstTextView;
    public CarIconAdapter2 secondCarIconAdapter;
    /** Set once a long-press delete has finished (the delete observers write it). */
    public boolean deleteCompleted;
    public View thirdPageView;
    public TextView secondTextView;
    public CarIconAdapter2 thirdCarIconAdapter;
    public View fourthPageView;
    public TextView thirdTextView;
    public CarIconAdapter2 fourthCarIconAdapter;
    public View fifthPageView;
    public List<CarIcon> carIconList;
    public CarIconAdapter2 fifthCarIconAdapter;
    public View sixthPageView;
    public View bottomView;
    public RecyclerView firstRecyclerView;
    public View seventhPageView;
    public RecyclerView secondRecyclerView;
    /**
     * Optional search box; each filter path checks it for null before reading it, so categories
     * still work when it was never bound.
     */
    public ClearEditText searchEditText;
    public View eighthPageView;
    public View mainView;
    public TextView hintTextView;
    public View ninthPageView;
    public boolean secondFlag;
    public View tenthPageView;
    public View eleventhPageView;
    public HeavydutyPagerSlidingTabStrip firstTabStrip;
    public View twelfthPageView;
    public boolean thirdFlag;
    public HeavydutyPagerSlidingTabStrip secondTabStrip;
    public View thirteenthPageView;
    public boolean fourthFlag;
    public View fourteenthPageView;
    public View fifteenthPageView;
    public View sixteenthPageView;
    public ViewPager.OnPageChangeListener pageChangeListener;
    public View seventeenthPageView;
    public LinearLayout containerLayout;
    public boolean fifthFlag;
    public View eighteenthPageView;
    public boolean sixthFlag;
    public View nineteenthPageView;
    public HomePagePresenter homePagePresenter;
    public View twentiethPageView;
    public AdapterView<?> currentAdapterView;
    public View twentyFirstPageView;
    public View twentySecondPageView;
    public boolean seventhFlag;
    public View twentyThirdPageView;
    public boolean eighthFlag;
    public View twentyFourthPageView;
    public MyViewPager firstViewPager;
    public CarIconAdapter2 firstGridAdapter;
    public MyViewPager secondViewPager;
    public CarIconAdapter2 secondGridAdapter;
    public MyViewPager thirdViewPager;
    public CarIconAdapter2 thirdGridAdapter;
    public String textValue;
    public CarIconAdapter2 fourthGridAdapter;
    public CarIconAdapter2 fifthGridAdapter;
    /**
     * Serial number passed to every carDataProvider query, which makes each category list specific
     * to this heavy-duty device.
     */
    public String heavydutySerialNo;
    public CarIconAdapter2 sixthGridAdapter;
    public String extraValue;
    public CarIconAdapter2 seventhGridAdapter;
    public MessageDialog firstMessageDialog;
    public CarIconAdapter2 eighthGridAdapter;
    public CarIconAdapter2 ninthGridAdapter;
    public GridView thirdGridView;
    public CarIconAdapter2 tenthGridAdapter;
    public GridView fourthGridView;
    public CarIconAdapter2 eleventhGridAdapter;
    public GridView fifthGridView;
    public CarIconAdapter2 twelfthGridAdapter;
    public GridView sixthGridView;
    public CarIconAdapter2 thirteenthGridAdapter;
    public GridView seventhGridView;
    public CarIconAdapter2 fourteenthGridAdapter;
    public GridView eighthGridView;
    public CarIconAdapter2 fifteenthGridAdapter;
    public GridView ninthGridView;
    public CarIconAdapter2 sixteenthGridAdapter;
    public GridView tenthGridView;
    public CarIconAdapter2 seventeenthGridAdapter;
    public GridView eleventhGridView;
    public CarIconAdapter2 eighteenthGridAdapter;
    public GridView twelfthGridView;
    public CarIconAdapter2 nineteenthGridAdapter;
    public GridView thirteenthGridView;
    public RelativeLayout firstRelativeLayout;
    public GridView fourteenthGridView;
    public GridView fifteenthGridView;
    public MessageDialog secondMessageDialog;
    public GridView sixteenthGridView;
    public RelativeLayout secondRelativeLayout;
    public InputDialog inputDialog;
    public GridView seventeenthGridView;
    public RelativeLayout thirdRelativeLayout;
    public boolean ninthFlag;
    public GridView eighteenthGridView;
    public RelativeLayout fourthRelativeLayout;
    public IconButton allCarButton;
    public GridView nineteenthGridView;
    public RelativeLayout fifthRelativeLayout;
    public ActivityExitAction activityExitAction = null;
    /**
     * Chooses what the scan button does: 1 launches the code scanner, 2 opens the car-type dialog,
     * and any other value, including this starting -1, only writes a log line.
     */
    public int scanMode = -1;
    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
     * the fragment, normally the main thread.
     */
    public Handler handler = new Handler();
    public String cachedValue = "";
    public boolean tenthFlag = false;
    public boolean eleventhFlag = false;
    public boolean twelfthFlag = false;
    public boolean thirteenthFlag = false;
    public boolean fourteenthFlag = false;
    public boolean fifteenthFlag = false;
    public boolean sixteenthFlag = false;
    public boolean seventeenthFlag = false;
    public int currentPosition = 0;
    public boolean eighteenthFlag = false;
    /**
     * Starts as null and may stay null; pageStateListener checks for null before every visibility
     * change.
     */
    public PagerSlidingTabStrip tabStrip = null;
    public SparseArray<View> firstViewCache = null;
    public SparseArray<View> secondViewCache = null;
    public SparseArray<View> thirdViewCache = null;
    // State 0 hides the tab strip, state 1 shows it again
    public ScreenModeCallback pageStateListener = new ScreenModeCallback() {
        // Worked cases with autoHideTabStrip on and tabStrip set: state 0 gives visibility 8
        // (View.GONE), state 1 gives 0 (View.VISIBLE), and any other state returns without a
        // change. With the global flag off, every state returns early, so the strip keeps whatever
        // visibility it already has.
        @Override
        public void onStateChanged(int state) {
            HorizontalScrollView view;
            int visibility;
            if (state != 0) {
                // States other than 0 and 1 land here together with state 1 when the flag is off,
                // and all of them return without a change.
                if (state != 1 || !GDApplication.autoHideTabStrip) {
                    return;
                }
                view = CarIconFragmentForHDPRO.this.tabStrip;
                if (view == null) {
                    return;
                }
                visibility = 0;
            } else {
                if (!GDApplication.autoHideTabStrip) {
                    return;
                }
                view = CarIconFragmentForHDPRO.this.tabStrip;
                if (view == null) {
                    return;
                }
                visibility = 8;
            }
            // A single call serves both branches; each branch only picks which visibility to
            // apply.
            view.setVisibility(visibility);
        }
    };
    /**
     * One listener serves several views and branches on the clicked view's id, so a view only
     * reacts if its id has a case here and the listener is attached to it.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            List<CarIcon> carList;
            switch (v.getId()) {
                case R.id.scan_qrcodes:
                    if (scanMode == 1) {
                        // The intent goes through the hosting activity's startActivityForResult,
                        // so the scan result comes back to the activity's onActivityResult with
                        // request code 17, not to this fragment.
                        Intent scanQRCodeIntent = new Intent(getActivity(),
                                CustomScanCodeActivity.class);
                        // The scanning activity reads this extra to choose its decoding mode; the
                        // value is passed through unchanged.
                        scanQRCodeIntent.putExtra("decode_mode", 333);
                        getActivity().startActivityForResult(scanQRCodeIntent, 17);
                    } else if (scanMode == 2) {
                        showCarTypeDialog();
                    } else {
                        LogUtil.log("cy", "二维码，系统参数异常");
                    }
                    break;
                case R.id.btn_diagnose_car_truck:
                    // Runs before the chosen button is activated, so the tapped category ends up
                    // as the active button.
                    deactivateIconButtons(CarIconFragmentForHDPRO.this);
                    truckButton.setActivated(true);
                    // The last argument is true only outside local mode, so the provider knows
                    // whether the device is running in local mode.
                    carList = carDataProvider.queryCarsByCategory("CLA_TRUCK", "HEAVYDUTY", heavydutySerialNo,
                            !CommonUtils.isLocalMode((Context) getActivity()));
                    // The typed text takes priority, so a search stays applied when the user
                    // switches category; with an empty or missing box the global default filter is
                    // used.
                    if (searchEditText != null && !OutlineHelper.isEmpty(searchEditText)) {
                        carIconAdapter.filter(carList,
                                searchEditText.getText().toString());
                    } else {
                        carIconAdapter.filter(carList, GDApplication.defaultFilter);
                    }
                    break;
                case R.id.btn_diagnose_car_mechanics:
                    deactivateIconButtons(CarIconFragmentForHDPRO.this);
                    mechanicsButton.setActivated(true);
                    // Same flow as the truck case, with the mechanics category and button.
                    carList = carDataProvider.queryCarsByCategory("CLA_MECHANICS", "HEAVYDUTY", heavydutySerialNo,
                            !CommonUtils.isLocalMode((Context) getActivity()));
                    if (searchEditText != null && !OutlineHelper.isEmpty(searchEditText)) {
                        carIconAdapter.filter(carList,
                                searchEditText.getText().toString());
                    } else {
                        carIconAdapter.filter(carList, GDApplication.defaultFilter);
                    }
                    break;
                case R.id.btn_diagnose_car_passengercar:
                    deactivateIconButtons(CarIconFragmentForHDPRO.this);
                    passengerCarButton.setActivated(true);
                    // Same flow as the truck case, with the passenger-car category and button.
                    carList = carDataProvider.queryCarsByCategory("CLA_PASSENGERCAR", "HEAVYDUTY", heavydutySerialNo,
                            !CommonUtils.isLocalMode((Context) getActivity()));

                    if (searchEditText != null && !OutlineHelper.isEmpty(searchEditText)) {
                        carIconAdapter.filter(carList,
                                searchEditText.getText().toString());
                    } else {
                        carIconAdapter.filter(carList, GDApplication.defaultFilter);
                    }
                    break;
                case R.id.btn_diagnose_car_all:
                    deactivateIconButtons(CarIconFragmentForHDPRO.this);
                    allCarButton.setActivated(true);
                    // Uses getAllCars with the "CARS" group instead of a per-category query, but
                    // the filtering below is the same as for single categories.
                    carList = carDataProvider.queryAllCars("CARS", "HEAVYDUTY", heavydutySerialNo,
                            !CommonUtils.isLocalMode((Context) getActivity()));

                    if (searchEditText != null && !OutlineHelper.isEmpty(searchEditText)) {
                        carIconAdapter.filter(carList,
                                searchEditText.getText().toString());
                    } else {
                        carIconAdapter.filter(carList, GDApplication.defaultFilter);
                    }
                    break;
                case R.id.img_vinscan_obd:
                    // ignore repeated clicks
                    if (CarIconFragmentForHDPRO.this.isFastDoubleClick()) {
                        return;
                    }
                    // Returns without feedback from this listener when the context reports a
                    // blocked operation.
                    if (CommonUtils.isOperationBlocked(CarIconFragmentForHDPRO.this.mContext)) {
                        return;
                    }
                    // Both checks must pass; checkLinkMode is called with mode 0 here. If either
                    // fails, the click falls through to break and nothing happens.
                    if (CommonUtils.isDiagnoseReady(getActivity()) &&
                            CommonUtils.checkLinkMode(getActivity(), 0)) {
                        // When no device is linked, the connection is made first and the version
                        // check waits for its callback; otherwise the check runs at once.
                        if (!CommonUtils.isDeviceLinked(mContext)) {
                            DiagnoseFlow.getInstance().start(mContext, false, new DiagnoseFlow.SerialCallback() {
                                @Override
                                public void onResult(String result) {
                                    // Runs for any result string, since the value is never
                                    // inspected, so the version check follows every finished
                                    // connect attempt.
                                    openVinScanner(CarIconFragmentForHDPRO.this);
                                }
                            });
                        } else {
                            openVinScanner(CarIconFragmentForHDPRO.this);
                        }
                    }
                    break;
                case R.id.img_vinscan_input:
                    // Manual VIN entry skips the double-click, blocking and link checks that guard
                    // the OBD path.
                    openVinInput(CarIconFragmentForHDPRO.this);
                    break;
            }
        }
    };
    /**
     * 底部布局
     */
    public LinearLayout bottomLayout;
    public MyViewPager viewPager2;
    public DeviceInfoView deviceInfoView;
    public MessageDialog chainDialog;
    public MessageDialog deleteDialog;
    public PageNavigator chainSerialDialog;
    public LoadingDialog3 loadingDialog;
    /**
     * The bottom menu is shown only when this is true, commonlyUsed is false and the selected page
     * key is 4.
     */
    public boolean bottomMenuEnabled = false;
    /**
     * While true, every accepted primary page change refreshes whichever connection service is
     * active.
     */
    public boolean isDiagnosing = false;
    public MyViewPager sideViewPager;
    /**
     * Page keys of the primary pager. For example, with keys {1, 4, 1024}, selecting position 1
     * yields key 4. If position 0 holds key 0, selecting it opens the car type dialog and does
     * nothing else.
     */
    public SparseArray<View> pageViews = null;
    /**
     * Page keys of the bms pager; the selected key is copied to CarIconLoader.bmsAreaKey and also
     * picks the controller in controllerMap.
     */
    public SparseArray<View> bmsPages = null;
    public IconButton iconButton;// 底部button
    public ConnectionCallback connectionCallback = null;
    public View contentView;
    public View headerView;
    /** Learn mode, set by the "learn" argument. */
    public boolean isBusy;
    public boolean isDiagnoseStarted;
    /**
     * Looked up by bms page key; the controller found filters that key's items when search text is
     * present.
     */
    public SparseArray<ItemController> controllerMap;
    public boolean dataLoaded = false;
    public boolean isInitialized;
    public boolean isViewCreated;
    /**
     * When true, a page change calls updateBottomRightButtons instead of toggling the bottom menu.
     */
    public boolean commonlyUsed = false;
    public long lastClickTime = 0L;
    public CarIconDiagnoseService diagnoseManager = null;
    /**
     * Playback mode, set by the "playback" argument; when true, the per-page guides are never shown.
     */
    public boolean areaChecked;
    // 网络不正常时提示
    public RelativeLayout networkErrorLayout;
    /**
     * All page logic goes through pageViews.keyAt(position), so pageViews must be filled before
     * the pager can fire this listener.
     */
    public ViewPager.OnPageChangeListener primaryPageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int position) {

        }

        @Override
        public void onPageScrolled(int position, float position0ffset,
                                   int position0ffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Returns before any other step, including the bottom-area updates at the end.
            if (position == 0 && pageViews.keyAt(0) == 0) {
                showCarTypeDialog();
                return;
            }
            // 数据未就绪时只处理底部区域
            if (dataLoaded || getPageItems() != null) {
                if ((searchEditText != null)) {
                    searchEditText.clearFocus();
                    searchEditText.setFocusable(false);
                }
                // The key-4 page is filtered only once, while hasSearched is false and both the
                // items and commonlyUsedAdapter exist. After that, later selections of key 4 and all
                // other keys go through refreshTab.
                if (hasSearched || pageViews.keyAt(position) != 4 || getPageItems() == null || commonlyUsedAdapter == null) {
                    refreshTab(position, false);
                } else {
                    // Typed text takes priority and clears searchKeyword; otherwise the last
                    // search text saved on GDApplication is reused.
                    if (searchEditText != null && !StringUtils.isEmpty(searchEditText)) {//有关键词
                        searchKeyword = "";
                        commonlyUsedAdapter.filterItems(getPageItems().get(4), searchEditText.getText().toString());
                    } else {
                        commonlyUsedAdapter.filterItems(getPageItems().get(4), GDApplication.lastSearchText);
                    }
                    hasSearched = true;
                }

                if (isDiagnosing) {
                    // The legacy ConnectionManager is used only when both new-service flags are
                    // false; if either is set, DiagnoseServiceManager is refreshed instead.
                    if (!GDApplication.newDiagServiceEnabled && !AppUtils.useNewDiagService()) {
                        ConnectionManager.getInstance(mContext).refresh();
                    } else {
                        DiagnoseServiceManager.getInstance(mContext).refresh();
                    }
                }

                // 部分页卡不显示搜索框
                if (AppUtils.isSearchBoxToggleEnabled(mContext) && searchEditText != null) {
                    // These keys always hide the search box. Key 2048 hides it only when
                    // hideSearchOnSpecialTab allows, and every other key shows it.
                    if (pageViews.keyAt(position) == 1
                            || pageViews.keyAt(position) == 32768
                            || pageViews.keyAt(position) == 33554432
                            || pageViews.keyAt(position) == 8192
                            || pageViews.keyAt(position) == 16777216
                            || pageViews.keyAt(position) == 16384
                            || (pageViews.keyAt(position) == 2048 && AppUtils.hideSearchOnSpecialTab(mContext))) {

                        searchEditText.setVisibility(View.GONE);
                    } else {
                        searchEditText.setVisibility(View.VISIBLE);
                    }
                }

                // Picks the serial number saved as "serialNo". Key 1024 uses the heavy-duty serial
                // and marks the heavy-duty area. Keys outside the listed set use the car serial
                // and clear that mark. Key 2 does the same only when shareCarSerialNo or
                // newDiagServiceEnabled is set. The remaining listed keys leave both preferences
                // untouched.
                if (pageViews.keyAt(position) == 1024) {
                    heavydutySerialNo = PrefsHelper.getInstance(getActivity()).getString("heavydutySerialNo", "");
                    PrefsHelper.getInstance(mContext).putBoolean("is_select_heavyduty_area", true);
                    PrefsHelper.getInstance(getActivity()).putString("serialNo", heavydutySerialNo);
                    if (searchEditText != null) {
                        searchEditText.clearFocus();
                    }

                } else if (pageViews.keyAt(position) != 1
                        && pageViews.keyAt(position) != 4
                        && pageViews.keyAt(position) != 2
                        && pageViews.keyAt(position) != 32768
                        && pageViews.keyAt(position) != 8192
                        && pageViews.keyAt(position) != 16777216
                        && pageViews.keyAt(position) != 16384) {

                    carSerialNo = PrefsHelper.getInstance(getActivity()).getString("carSerialNo", "");

                    PrefsHelper.getInstance(mContext).putBoolean("is_select_heavyduty_area", false);
                    PrefsHelper.getInstance(getActivity()).putString(
                            "serialNo", carSerialNo);
                } else {
                    if (pageViews.keyAt(position) == 2) {
                        if (GDApplication.shareCarSerialNo || GDApplication.newDiagServiceEnabled) {
                            carSerialNo = PrefsHelper.getInstance(getActivity()).getString("carSerialNo", "");

                            PrefsHelper.getInstance(mContext).putBoolean("is_select_heavyduty_area", false);
                            PrefsHelper.getInstance(getActivity()).putString(
                                    "serialNo", carSerialNo);
                        }
                    }
                }

                // Selecting key 32768 refreshes and then resets the active service; only the
                // legacy ConnectionManager path also calls release.
                if (pageViews.keyAt(position) == 32768) {
                    if (!GDApplication.newDiagServiceEnabled && !AppUtils.useNewDiagService()) {
                        ConnectionManager.getInstance(mContext).refresh();

                        ConnectionManager.getInstance(mContext).reset();
                        ConnectionManager.getInstance(mContext).release();
                    } else {
                        DiagnoseServiceManager.getInstance(mContext).refresh();

                        DiagnoseServiceManager.getInstance(mContext).reset();
                    }
                }

                // 加载数据
                CarIconLoader.getInstance(CarIconFragmentForHDPRO.this.getActivity()).setIndex(pageViews.keyAt(position), getSearchType());

                // 需要联网的页卡：检查网络状态
                if (pageViews.keyAt(position) == 33554432) {
                    // There are three branches. With the network disabled, a device-info view is
                    // built. With a connection, the warranty check runs unless the loading dialog
                    // is already showing. Otherwise, an error toast appears and the error layout's
                    // visibility depends on a cached state.
                    if (!NetworkUtils.isNetworkEnabled(mContext)) {
                        deviceInfoView = new DeviceInfoBuilder(mContext).build();
                    } else if (NetworkUtils.isNetworkConnected(mContext)) {
                        // A repeat within 3000 ms returns at once, which also skips the guide and
                        // bottom-area updates below.
                        if (isRapidCall(3000L)) {
                            return;
                        }

                        if (!loadingDialog.isShowing()) {
                            checkWarranty();
                        }
                    } else {
                        // The preference key is "pdt_category" followed by the serialNo field; a
                        // stored value of "1" or "2" hides the network error layout, and any other
                        // value or absence shows it.
                        String serialNoState = PrefsHelper.getInstance(mContext).get(StringUtils.newBuilder("pdt_category").append(serialNo).toString());
                        if ("1".equals(serialNoState) || "2".equals(serialNoState)) {
                            if (networkErrorLayout != null)
                                networkErrorLayout.setVisibility(View.GONE);
                        } else {
                            if (networkErrorLayout != null)
                                networkErrorLayout.setVisibility(View.VISIBLE);
                        }

                        Toast.makeText(mContext, com.renvenix.x431.diag.R.string.common_network_error, Toast.LENGTH_SHORT).show();
                    }
                }

                // Guides need the global flag, no area check, no busy state and a manager. If
                // isDiagnoseStarted is true, the guide is skipped once and the flag is cleared, so
                // the next qualifying page change shows it.
                if (GDApplication.pageGuideEnabled && !areaChecked && !isBusy && diagnoseManager != null) {
                    if (!isDiagnoseStarted) {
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
                        isDiagnoseStarted = false;
                    }
                }
            }

            // Runs even when data is not ready; only key 8192 shows the bottom tip layout.
            if (GDApplication.isBottomTipEnabled()) {
                if (bottomLayout != null) {
                    if (pageViews.keyAt(position) == 8192) {
                        bottomLayout.setVisibility(View.VISIBLE);
                    } else {
                        bottomLayout.setVisibility(View.GONE);
                    }
                }
            }
            if (!commonlyUsed) {
                if (bottomMenuEnabled && pageViews.keyAt(position) == 4) {
                    setBottomMenuVisibility(true);
                } else {
                    setBottomMenuVisibility(false);
                }
            } else {
                refreshSelectButtons(CarIconFragmentForHDPRO.this);
            }

        }
    };
    /**
     * Handles the bms pager, re-filtering the current page with the typed text when there is any.
     */
    public ViewPager.OnPageChangeListener bmsPageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int position) {
        }

        @Override
        public void onPageScrolled(int position, float position0ffset,
                                   int position0ffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {

            if ((searchEditText != null)) {
                searchEditText.clearFocus();
                searchEditText.setFocusable(false);
            }

            // 记录当前选中的页卡类型
            CarIconLoader.getInstance(CarIconFragmentForHDPRO.this.getActivity()).bmsAreaKey = bmsPages.keyAt(position);
            // The log text includes the raw position, not the page key.
            LogUtil.debug("jdoe", StringUtils.concat("bmsViewPagerListener.onPageSelected enter.position=", position));
            // Filtering runs only for non-empty text and returns early if bmsPages is null or
            // empty.
            if (searchEditText != null && !StringUtils.isEmpty(searchEditText)) {
                if (bmsPages == null || bmsPages.size() == 0) {
                    return;
                }
                // The key is taken from getCurrentBmsPosition() rather than the listener's
                // position argument, and that key selects both the controller and its item list.
                controllerMap.get(bmsPages.keyAt(getCurrentBmsPosition())).filterItems(
                        getPageItems().get(bmsPages.keyAt(getCurrentBmsPosition())), searchEditText.getText().toString());
            }
        }
    };
    /**
     * Handles the heavy-duty pager; with non-empty search text and a non-empty pageViews, it calls
     * onReset.
     */
    public ViewPager.OnPageChangeListener heavydutyPageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int position) {

        }

        @Override
        public void onPageScrolled(int position, float position0ffset,
                                   int position0ffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if ((searchEditText != null)) {
                searchEditText.clearFocus();
                searchEditText.setFocusable(false);
            }

            // 记录当前选中的页卡类型
            CarIconLoader.getInstance(CarIconFragmentForHDPRO.this.getActivity()).heavydutyAreaKey = heavydutyTabViews.keyAt(position);
            LogUtil.debug("jdoe", StringUtils.concat("heavydutyViewPagerListener.onPageSelected enter.position=", position));
            if (searchEditText != null && !StringUtils.isEmpty(searchEditText)) {
                if (pageViews == null || pageViews.size() == 0) {
                    return;
                }
                if (pageViews.keyAt(0) != 1) {
                    int validCount = pageViews.size();
                } else {
                    int count = pageViews.size();
                    int validCount = pageViews.size();
                    int heavydutyIndex = pageViews.indexOfKey(1024);
                }
                // Any exception from onReset is logged and swallowed, so a failed reset never
                // breaks the page change.
                try {
                    onReset();
                } catch (Exception e) {
                    LogUtil.error("jdoe", e);
                }
            }
        }
    };
    /**
     * Set once the key-4 page has been filtered; while it is true, selections of that page are
     * refreshed instead of filtered again.
     */
    public boolean hasSearched;
    /**
     * Cleared whenever typed text drives the key-4 filter.
     */
    public String searchKeyword = "";
    /**
     * Re-applies the search through refreshTab and then clears isCarMode; searchEditText must be
     * non-null, since it is read first.
     */
    public Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            searchEditText.getText().toString();
            refreshTab(getCurrentPagePosition(), false);

            isCarMode = false;
        }
    };
    public boolean isCarMode = false;
    /**
     * Caches the value read from the "carSerialNo" preference when a car page is selected.
     */
    public String carSerialNo;
    /**
     * The current serial number; it forms the suffix of the "pdt_category" preference key.
     */
    public String serialNo;
    public GridView carGridView;
    public MyViewPager viewPager;
    public LoadingDialog3 carIconLoadingDialog;
    public CarIconAdapter2 adapterKtyd;
    public CarIconAdapter2 adapterQstz;
    public CarIconAdapter2 adapterBcxh;
    public CarIconAdapter2 carListAdapter;
    public CarIconAdapter2 adapterRjsd;
    public CarIconAdapter2 adapterRjzd;
    public CarIconAdapter2 adapterRjwh;
    public CarIconAdapter2 adapterBcgz;
    public CarIconAdapter2 adapterBcbyq;
    public CarIconAdapter2 adapterBcxt;
    public CarIconAdapter2 adapterBcjik;
    public CarIconAdapter2 adapterBcqtxt;
    public CarIconAdapter2 adapterBcqita;
    public CarIconAdapter2 adapterKtgz;
    public boolean stateFlag = false;
    /**
     * Applies the current search (an emptied box gives every page its full list again) and then
     * clears isCarMode, so the view is no longer treated as car mode after a search.
     */
    public Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            String searchKey = searchEditText.getText().toString();
            refreshTab(getCurrentPagePosition(), false);
            // the heavy-duty menus have no controller: their own watchers show them all again
            if (TextUtils.isEmpty(searchKey) && getPageItems() != null) {
                for (int i = 0; i < controllerMap.size(); i++) {
                    controllerMap.valueAt(i).filter(getPageItems().get(controllerMap.keyAt(i)), searchKey);
                }
            }
            isCarMode = false;
        }
    };
    /**
     * Handles actions by string name; each branch reads and writes preferences through
     * PrefsHelper, so it depends on mContext being set.
     */
    public final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.debug("yhx", StringUtils.concat("action=", action));
            if (action.equals("softs_updated")) {
                String newCarSerialNo = PrefsHelper.getInstance(CarIconFragmentForHDPRO.this.mContext).getString("carSerialNo");
                String newHeavydutySerialNo = PrefsHelper.getInstance(mContext).getString("heavydutySerialNo");
                // Reload the icons only when one of the serial numbers has changed
                boolean isCarSerialNoUpdate = (!TextUtils.isEmpty(carSerialNo) && TextUtils.isEmpty(newCarSerialNo)) || (!TextUtils.isEmpty(newCarSerialNo) && !newCarSerialNo.equals(carSerialNo));
                // Example: stored "A", new "B" gives a car change and goes straight to reload; if
                // both the car and heavy-duty values match, the handler returns and nothing is
                // refreshed.
                if (!isCarSerialNoUpdate) {
                    boolean isHeavydutySerialNoUpdate = (!TextUtils.isEmpty(heavydutySerialNo) && TextUtils.isEmpty(newHeavydutySerialNo)) || (!TextUtils.isEmpty(newHeavydutySerialNo) && !newHeavydutySerialNo.equals(heavydutySerialNo));
                    if (!isHeavydutySerialNoUpdate) {
                        return;
                    }
                }
                // Runs while the fields still hold the old serial numbers; the new values are
                // stored only after it.
                initUpdateParams();
                carSerialNo = newCarSerialNo;
                heavydutySerialNo = newHeavydutySerialNo;
                // Online, a car icon update is requested; offline, updateSoft is used instead.
                if (AdasUtils.isOnline((Context) getActivity())) {
                    CarIconLoader.getInstance(getActivity()).requestCarIconUpdate();
                } else {
                    CarIconLoader.getInstance(getActivity()).updateSoft();
                }
                // Clears need_refresh because the update has just been started here.
                PrefsHelper.getInstance(mContext).putBoolean("need_refresh", false);
            } else if (action.equals("login")) {
                // Closes and drops any chain dialog still showing so that a login does not leave
                // it open.
                if (chainDialog != null && chainDialog.isShowing()) {
                    chainDialog.cancel();
                    chainDialog.dismiss();
                    chainDialog = null;
                }
                // loginFlag is kept as a string and parsed; the work below runs only when it reads
                // "true" and the fragment is visible.
                if (Boolean.parseBoolean(GDApplication.loginFlag) && isVisible()) {
                    if (NetworkUtils.isNetworkAvailable(mContext)) {
                        // A warranty check is not started while the loading dialog is already
                        // showing, which avoids starting it twice.
                        if (!loadingDialog.isShowing()) {
                            checkWarranty();
                        }
                    } else {
                        // Without a network, the product category stored under "pdt_category" plus
                        // the serial number decides the layout: "1" or "2" hide the network error
                        // layout, any other value, including a missing one, shows it.
                        String type = PrefsHelper.getInstance(mContext).getString(StringUtils.newBuilder("pdt_category").append(serialNo).toString());
                        if ("1".equals(type) || "2".equals(type)) {
                            if (networkErrorLayout != null) {
                                networkErrorLayout.setVisibility(View.GONE);
                            }
                        } else {
                            if (networkErrorLayout != null) {
                                networkErrorLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            } else if (action.equals("LoginActivityKeyBack")) {
                // Shows the chain dialog again after a back press in the login screen, but only if
                // it still exists and is hidden.
                if (chainDialog != null && !chainDialog.isShowing()) {
                    chainDialog.show();
                }
            } else if (action.equals("login_change_serialno")) {
                // Acts only while the header exists and the content view is on screen.
                if (CarIconFragmentForHDPRO.this.headerView != null && mContentView.isShown()) {
                    serialNo = PrefsHelper.getInstance(mContext).getString("serialNo");
                    carSerialNo = PrefsHelper.getInstance(mContext).getString("carSerialNo");
                    heavydutySerialNo = PrefsHelper.getInstance(mContext).getString("heavydutySerialNo");
                    // 设置serialNo标识
                    if (viewPager != null) {
                        int position1 = viewPager.getCurrentItem();
                        // keyAt takes an index, so the pager position is used as an index into
                        // pageViews. Example: with keys {0, 1024} and item 1 selected, keyAt(1) is
                        // 1024, so heavy-duty is selected and its serial becomes the stored
                        // serialNo.
                        if (pageViews != null && pageViews.keyAt(position1) == 1024) {
                            PrefsHelper.getInstance(mContext).putBoolean("is_select_heavyduty_area", true);
                            PrefsHelper.getInstance(mContext).putString("serialNo", heavydutySerialNo);
                        } else {
                            PrefsHelper.getInstance(mContext).putBoolean("is_select_heavyduty_area", false);
                            PrefsHelper.getInstance(mContext).putString("serialNo", carSerialNo);
                        }
                    }
                    // Every icon adapter is emptied and notified, so no icons from the previous
                    // serial number stay on screen.
                    if (adapterRjsd != null) {
                        StringUtils.clearAdapter(adapterRjsd);
                        adapterRjsd.notifyDataSetChanged();
                    }
                    if (getPageItems() != null) {
                        // Replaces the cached items under key 4 with an empty list, so that page
                        // starts empty as well.
                        getPageItems().put(4, new ArrayList<>());
                    }
                    if (adapterRjwh != null) {
                        StringUtils.clearAdapter(adapterRjwh);
                        adapterRjwh.notifyDataSetChanged();
                    }

                    if (adapterBcxh != null) {
                        StringUtils.clearAdapter(adapterBcxh);
                        adapterBcxh.notifyDataSetChanged();
                    }

                    if (adapterBcgz != null) {
                        StringUtils.clearAdapter(adapterBcgz);
                        adapterBcgz.notifyDataSetChanged();
                    }
                    if (adapterBcbyq != null) {
                        StringUtils.clearAdapter(adapterBcbyq);
                        adapterBcbyq.notifyDataSetChanged();
                    }
                    if (adapterBcxt != null) {
                        StringUtils.clearAdapter(adapterBcxt);
                        adapterBcxt.notifyDataSetChanged();
                    }
                    if (adapterBcjik != null) {
                        StringUtils.clearAdapter(adapterBcjik);
                        adapterBcjik.notifyDataSetChanged();
                    }
                    if (adapterBcqtxt != null) {
                        StringUtils.clearAdapter(adapterBcqtxt);
                        adapterBcqtxt.notifyDataSetChanged();
                    }
                    if (adapterBcqita != null) {
                        StringUtils.clearAdapter(adapterBcqita);
                        adapterBcqita.notifyDataSetChanged();
                    }



                    // The main car list is cleared in the same way as the category adapters.
                    if (carListAdapter != null) {
                        StringUtils.clearAdapter(carListAdapter);
                        carListAdapter.notifyDataSetChanged();
                    }





                    if (adapterQstz != null) {
                        StringUtils.clearAdapter(adapterQstz);
                        adapterQstz.notifyDataSetChanged();
                    }

                    if (adapterRjzd != null) {
                        StringUtils.clearAdapter(adapterRjzd);
                        adapterRjzd.notifyDataSetChanged();
                    }

                    if (adapterKtyd != null) {
                        StringUtils.clearAdapter(adapterKtyd);
                        adapterKtyd.notifyDataSetChanged();
                    }

                    if (adapterKtgz != null){
                        StringUtils.clearAdapter(adapterKtgz);
                        adapterKtgz.notifyDataSetChanged();
                    }
                }
            } else if (action.equals("softs_added")) {
            }
        }
    };
    /**
     * Written by the load callback when commonlyUsed is false and isFromGuard or guardFlag is set;
     * also static and shared.
     */
    public static SparseArray<List<CarIcon>> carListCacheAlt;
    public LinearLayout llResetBrake;
    public LinearLayout llResetOil;
    public LinearLayout llResetBms;
    public TextView tvResetBms;
    public TextView tvResetOil;
    public TextView tvResetBrake;
    public CarIconAdapter2 defaultAdapter;
    public List<CarIcon> otherResetItems;
    public CarIconPagerAdapter pagerAdapter;
    public View resetPanel;
    public RecyclerView primaryRecyclerView;
    public RecyclerView secondaryRecyclerView;
    public ClearEditText editText;
    /**
     * When true, the next icon delivery rebuilds the pager adapter and then clears this flag.
     */
    public boolean pagerResetPending;
    public View contentView2;
    public PageNavigator upgradePage;
    public CarIconAdapter2 currentAdapter;
    public MyViewPager secondaryViewPager;
    public CarIconAdapter2 commonlyUsedAdapter;
    public MyViewPager tertiaryViewPager;
    public String selectedKey;
    public CarIconAdapter2 tab1024Adapter;
    public CarIconAdapter2 tab8Adapter;
    public CarIconAdapter2 tab128Adapter;
    public CarIconAdapter2 tab16Adapter;
    public CarIconAdapter2 tab32Adapter;
    public AustriaEobdPurchase diagnoseCallback;
    public CarIconAdapter2 tab64Adapter;
    public CarIconAdapter2 resetItemsAdapter;
    public CarIconAdapter2 tab65536Adapter;
    public CarIconAdapter2 tab131072Adapter;
    public DiagnoseDatabase carDataProvider;
    public CarIconAdapter2 extraAdapter;
    public GridView gridViewMain;
    public GridView gridViewSecondary;
    public GridView gridViewExtra;
    public MessageDialog confirmDialog;
    public ActivityExitAction exitAction = null;
    public boolean searchPending = false;
    public boolean isSpecialMode = false;
    public boolean isFromGuard = false;
    public boolean guardFlag = false;
    /**
     * Receives icon lists from CarIconLoader; result codes are ignored and only the final icon map
     * is handled.
     */
    public CarIconLoader.IconCallback iconLoadCallback = new CarIconLoader.IconCallback() {
        @Override
        public void onResult(int code) {}

        @Override
        public synchronized void onIconsLoaded(SparseArray<List<CarIcon>> icons) {
            // load the heavy font off the main thread, then rebuild the pages on the main thread
            io.reactivex.Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(io.reactivex.ObservableEmitter<String> emitter) {
                    // The typeface is loaded only when a custom font is needed; it is kept in a
                    // GDApplication static that showResetItems later passes to resetAdapter.
                    if (NetworkUtils.needsCustomFont()) {
                        GDApplication.heavyTypeface = Typeface.createFromAsset(
                                CarIconFragmentForHDPRO.this.mContext.getAssets(),
                                "fonts/SOURCEHANSERIFSC-HEAVY.OTF");
                    }
                    // The emitted empty string is never read; it only triggers onNext, where the
                    // pages are rebuilt.
                    emitter.onNext("");
                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer() {
                @Override
                public void onNext(Object result) {
                    // The loading dialog is dismissed before the isAdded check, so it closes even
                    // if the fragment has been detached in the meantime.
                    LoadingDialog2.dismiss(CarIconFragmentForHDPRO.this.mContext);
                    dataLoaded = true;
                    if (isAdded()) {
                        if (icons != null) {
                            // Cache choice, for example: commonlyUsed true goes to carListCache;
                            // commonlyUsed false with both guard flags false goes to
                            // MainActivity.carIconMap; otherwise carListCacheAlt.
                            if (commonlyUsed) {
                                carListCache = icons;
                            } else if (!isFromGuard && !guardFlag) {
                                MainActivity.carIconMap = icons;
                            } else {
                                carListCacheAlt = icons;
                            }
                            // drop the two leading "add" entries of the commonly used page
                            if ((isFromGuard || guardFlag)
                                    && getPageItems() != null
                                    && getPageItems().get(4) != null
                                    && getPageItems().get(4).size() >= 2
                                    && getPageItems().get(4).get(0).softPackageId.equals("Commonly_used_add")) {
                                getPageItems().get(4).remove(0);
                                getPageItems().get(4).remove(0);
                            }
                            removeTypeOneSofts();
                            CarIconFragmentForHDPRO.this.removeMode = false;
                            int currentTab = getIndexArray();
                            // Cleared before refilling, so keys from an earlier load cannot
                            // survive into the new pager.
                            pageViews.clear();
                            // On multi-area builds, when diagManager exists and all four of its
                            // counts are zero, every page-4 icon gets useCount 0, is saved through
                            // updateIcon, and page 4 is replaced by an empty list. A null
                            // diagManager leaves page 4 as it is.
                            if (GDApplication.isMultiArea
                                    && getPageItems().get(4) != null
                                    && getPageItems().get(4).size() > 0) {
                                DiagnoseManager state = diagManager;
                                if (state != null
                                        && state.carCount == 0
                                        && state.truckCount == 0
                                        && state.motoCount == 0
                                        && state.otherCount == 0) {
                                    List<CarIcon> activeItems = getPageItems().get(4);
                                    for (int i = 0; i < activeItems.size(); i++) {
                                        activeItems.get(i).commonlyUsedOrder = 0;
                                        carDataProvider.updateIcon(activeItems.get(i), activeItems.get(i).serialNo, false);
                                    }
                                    getPageItems().put(4, new ArrayList<CarIcon>());
                                }
                            }
                            SparseArray<View> pages;
                            // With empty search text, the pages are built with the third flag
                            // true. Otherwise they are built with it false, and the pager jumps to
                            // the area tab.
                            if (StringUtils.isEmpty(editText)) {
                                pages = buildPageViews(currentTab, getPageItems(), true, false);
                            } else {
                                if (AppUtils.isTitleMenuHidden(mContext) || GDApplication.titleMenuHidden || GDApplication.rightMenuHidden) {
                                    resetRightTitleMenuVisible(false);
                                }
                                pages = buildPageViews(currentTab, getPageItems(), false, false);
                                int areaKey = CarIconLoader.getInstance(getActivity()).getIndex(getSearchType());
                                SparseArray<View> tabPages;
                                // The tab index is taken from the freshly built pages; if building
                                // returned null, it is taken from pages built from the loader's
                                // icons instead.
                                if (pages == null) {
                                    tabPages = buildPageViews(getIndexArray(),
                                            CarIconLoader.getInstance(getActivity())
                                                    .getIconDataLists(!AppUtils.isHeavyDutyDevice((Context) getActivity())), false, false);
                                } else {
                                    tabPages = pages;
                                }
                                // Lookup order: the area key, then tab key 2, then index 0. For
                                // keys [2, 4, 8], area key 8 gives index 2, while a missing area
                                // key 16 falls back to the index of key 2, which is 0.
                                int index = tabPages.indexOfKey(areaKey);
                                if (index < 0) {
                                    index = tabPages.indexOfKey(2);
                                }
                                if (index < 0) {
                                    index = 0;
                                }
                                CarIconFragmentForHDPRO.this.viewPager.setCurrentItem(index, false);
                            }

                            // Copies the new pages into pageViews. refreshSelectButtons reads
                            // pageViews.keyAt further down, so this must happen before it.
                            for (int i = 0; i < pages.size(); i++) {
                                int key = pages.keyAt(i);
                                pageViews.put(key, pages.valueAt(i));
                            }

                            // The adapter is recreated only when a reset is pending or the
                            // fragment is in commonly-used or guard mode; otherwise the existing
                            // pagerAdapter is only notified.
                            if (pagerResetPending || commonlyUsed || isFromGuard || guardFlag) {
                                if (commonlyUsed) {
                                    // In commonly-used mode the tabs keep their natural width with
                                    // padding 50, and the select buttons are refreshed for the
                                    // current tab.
                                    tabStrip.setTabPaddingLeftRight(50);
                                    tabStrip.setShouldExpand(false);
                                    CarIconFragmentForHDPRO.refreshSelectButtons(CarIconFragmentForHDPRO.this);
                                }

                                pagerResetPending = false;
                                // The position is computed before the new adapter is attached and
                                // restored after the tab strip is bound, so the rebuild does not
                                // jump back to the first tab.
                                int position = getCurrentPagePosition();
                                pagerAdapter = new CarIconPagerAdapter(pageViews, getActivity());
                                viewPager.setAdapter(pagerAdapter);
                                tabStrip.setViewPager(viewPager);
                                tabStrip.setOnPageChangeListener(primaryPageListener);
                                viewPager.setCurrentItem(position);
                                if (GDApplication.sameWidthTabs) {
                                    tabStrip.setSameWidth(true);
                                }
                            }
                            CarIconAdapter2 adapter = currentAdapter;
                            if ((adapter == null || adapter.items == null)
                                    && StringUtils.isEmpty(editText)
                                    && (!AppUtils.isSearchMenuEnabled(mContext)
                                    || carListData2 == null || carListData2.items == null)) {
                                if (!commonlyUsed) {
                                    boolean specialMode = isSpecialMode;
                                }
                            }
                            // Multi-area path: the area name maps to a fixed pager position, for
                            // example "EUROPE" gives 3, and unknown names leave the page
                            // unchanged. The argument is removed afterwards so later reloads do
                            // not jump again.
                            if (GDApplication.isMultiArea && !areaChecked && !isBusy) {
                                // open the tab of the area passed in the arguments
                                if (bundle != null && bundle.getString("package_area_id") != null) {
                                    String areaName = bundle.getString("package_area_id");
                                    switch (areaName) {
                                        case "USA":
                                            viewPager.setCurrentItem(2);
                                            break;
                                        case "EUROPE":
                                            viewPager.setCurrentItem(3);
                                            break;
                                        case "ASIA":
                                            viewPager.setCurrentItem(4);
                                            break;
                                        case "CHINA":
                                            viewPager.setCurrentItem(5);
                                            break;
                                        default:
                                            break;
                                    }
                                    bundle.remove("package_area_id");
                                }
                            } else if (Boolean.parseBoolean(GDApplication.openStoreEnabled)) {
                                // the store is the last tab
                                if (bundle != null && bundle.getString("open_store") != null) {
                                    // For a pager with 6 pages this selects position 5, the last
                                    // one.
                                    viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
                                    bundle.remove("open_store");
                                }
                            }
                            pagerAdapter.notifyDataSetChanged();
                            // FlattenState closes a car-icon loading dialog still open 5000 ms after each load.
                            handler.postDelayed(new FlattenState(CarIconFragmentForHDPRO.this), 5000L);
                            // Puts the cursor after the last character, so a search that is
                            // already typed can continue.
                            if (!StringUtils.isEmpty(editText)) {
                                editText.setSelection(editText.getText().toString().length());
                            }
                        }
                    }
                }

                @Override
                public void onComplete() {}

                @Override
                public void onError(Throwable throwable) {
                    // Failures are only printed; the pages stay as they were.
                    throwable.printStackTrace();
                }

                @Override
                public void onSubscribe(Disposable disposable) {}
            });
        }
    };
    /**
     * Icons currently picked by the user; its size alone decides whether bottom-right button 2 is
     * enabled.
     */
    public Map<String, CarIcon> selectedIcons = new HashMap<>();
    public List<CarIcon> cachedIcons = new ArrayList<>();
    public boolean pendingRefresh = false;
    public Handler delayedHandler;
    public boolean hideSearchBox;
    public CarIconAdapter2 iconAdapter;
    public RecyclerView recyclerView;
    public HomeKeyReceiver broadcastReceiver;
    public DiagnoseManager diagManager;
    public RegisterPresenter scanHelper;
    public MyViewPager mainViewPager;
    public GridView brandGridView;
    public RelativeLayout searchLayout;
    public boolean showHeavydutyClassification;
    public boolean flagS = false;
    public ConnectionCallback presenter = null;
    /**
     * Set in the heavy-duty home's traditional diagnosis: the heavy-duty page shows the menus of
     * request 50006, and an orientation change on a non-pad, non-lite device refreshes the
     * ConnectionManager.
     */
    public boolean hasPendingRefresh = false;
    public boolean isGuardTheft = false;
	/**
	 * 是否隐藏标签栏，只显示标题
	 */
	public boolean hideTabStrip;
	private static final String LOG_TAG = "dbg";
	public TextView reportsView;  //reports
	public RemoteSessionManager remoteSessionManager;
	public DiagnoseDataSource dataSource;
	public boolean tabsReady;
	public boolean dataRefreshed;
	public SearchTextWatcher searchHelper;
	public GridView carGrid;
	public GridView gridView;
	/**
	 * 远程选车提示框
	 */
	public MessageDialog remoteTipsDialog;
	public boolean isRemoteSelectVehicles = false;
	public boolean isWebRemoteSelectVehicles = false;
	public boolean isNormalSelect = false;
	public boolean isRemoteSelectModel = false;
	public boolean dialogDismissedByRecent = false;
    public CarIconAdapter2 runEnvAdapter;
    public TipDialog tipDialog;
    public CarIconAdapter2 sharedEnvAdapter;
    public MyViewPager topViewPager;
    public CarIconAdapter2 oemAdapter;
    public CarIconAdapter2 diagDeviceAdapter;
    public CarIconAdapter2 commercialAdapter;
    public CarIconAdapter2 laboratoryAdapter;
    public CarIconAdapter2 extendedAdapter;
    public CarIconAdapter2 specialAdapter;
    public CarIconAdapter2 additionalAdapter;
    public CarIconAdapter2 otherAdapter;
    public GridView firstGrid;
    /**
     * Remove mode of the commonly used page (its Delete tile): select-all skips special packages,
     * cancel leaves the mode instead of finishing the activity, and apply removes favorites
     * instead of adding them.
     */
    public boolean removeMode = false;
    public boolean showTitleLeftView = false;
    /**
     * Read from the "type" argument only when a "playback" argument is present; the learn reload
     * passes it to loadPage (1 is the first page).
     */
    public int currentTabPosition = 0;
    /**
     * Selected icons keyed by softPackageId, so two icons with the same package id share one
     * entry; kept in step with each icon's selected flag.
     */
    public Map<String, CarIcon> selectedItems = new HashMap<>();
    /**
     * Filled by the favorite-removal work and read and cleared by its onNext handler.
     */
    public List<CarIcon> favoriteItems = new ArrayList<>();
	public CarIconAdapter2 commonAdapter;
	public CarIconAdapter2 localAdapter;
	public MyViewPager commonViewPager;
	public MyViewPager historyViewPager;
	public CarIconAdapter2 studyAdapter;
	public String areaId;
	public MessageDialog messageDialog;
	public CarIconLoader carIconLoader;
	public CarIconAdapter2 guardAdapter;
	public DiagnoseDatabase diagnoseDatabase;
	public CarIconAdapter2 playbackAdapter;
	public boolean initialized;
	public SparseArray<View> commonPageViews = null;
    public CarIconAdapter2 adapterM3;
    public CarIconAdapter2 adapterG;
    public CarIconAdapter2 adapterI3;
    public CarIconAdapter2 adapterJ3;
    public TipDialog adapterA2;
    public GridView carGridView2;
    /**
     * Shared by both VIN paths in handleActivityResult and stays null until the first scan result
     * needs it.
     */
    public DiagnoseTabHelper carInfoManager;
    public GridView commercialVehicleGrid;
    public GridView batteryBoxGrid;
    public CarIconAdapter2 primaryAdapter;
    public CarIconAdapter2 secondaryAdapter;
    public CarIconAdapter2 tertiaryAdapter;
    public CarIconAdapter2 quaternaryAdapter;
    public CarIconAdapter2 quinaryAdapter;
    public View passengerCarPage;
    public View commercialVehiclePage;
    public View batteryBoxPage;
    public MyViewPager carViewPager;
    public CarIconAdapter2 area4Adapter;
    public MyViewPager searchViewPager;
    public CarIconAdapter2 area1024Adapter;
    public CarIconAdapter2 area8Adapter;
    public CarIconAdapter2 area128Adapter;
    public CarIconAdapter2 area16Adapter;
    public CarIconAdapter2 area32Adapter;
    public CarIconAdapter2 area64Adapter;
    public CarIconAdapter2 area65536Adapter;
    public CarIconAdapter2 area131072Adapter;
    public GridView commonGridView;
    public CarIconAdapter2 passengerCarAdapter;
    public CarIconAdapter2 commercialVehicleAdapter;
    public GridView searchGridView;
    public CarIconAdapter2 batteryBoxAdapter;
    public GridView passengerCarGrid;
    public boolean returnedFromConnect = false;
    public boolean pendingSelect = false;
    /**
     * One listener instance serves as both the click and the long-click listener for every grid
     * that buildTabViews creates.
     */
    public CarIconItemListener itemClickListener = new ItemListener(this);
    public LinearLayout parkingBrakeLayout;
    public LinearLayout serviceResetLayout;
    public View pageView2;
    public LinearLayout batteryCodingLayout;
    public CarIconAdapter2 firstExtraAdapter;
    public View pageView4;
    public TextView resetBmsText;
    public View vinScanView;
    public TextView resetOilText;
    public CarIconAdapter2 secondExtraAdapter;
    public View connectorPageView;
    public TextView resetBrakeText;
    public CarIconAdapter2 thirdExtraAdapter;
    /**
     * Re-inflated on every call whose flags include 8388608, so it keeps no state between builds,
     * unlike most grid pages, which are created once and reused.
     */
    public View pageView8388608;
    public CarIconAdapter2 fourthExtraAdapter;
    /**
     * Holds whichever of three layouts the 1024 branch chose: the new UI recycler page, the tabbed
     * heavy-duty menu, or the plain grid page.
     */
    public View heavydutyPageView;
    public View resetTopContainer;
    public View pageView8;
    public View pageView128;
    public View pageView16;
    public View pageView32;
    public View pageView64;
    public HeavydutyPagerSlidingTabStrip heavydutyTabStrip;
    /**
     * In the red theme this is replaced on every build by the red layout, even when the plain
     * reset grid was inflated just before it in the same call.
     */
    public View resetPageView;
    public boolean layoutPending;
    public HeavydutyPagerSlidingTabStrip redTabStrip;
    public View pageView65536;
    public HeavydutyTabPagerAdapter heavydutyPagerAdapter;
    public View pageView131072;
    public CarIconPagerAdapter redPagerAdapter;
    public View renewalPageView;
    public View obdCheckPageView;
    public View austriaObdPageView;
    public View obdPinPageView;
    public boolean viewCreated;
    public View pageView4096;
    public View pageView512;
    /**
     * Either the recycler page or the red tab strip layout, depending on which branch handled flag
     * 536870912.
     */
    public View redHeavydutyPageView;
    public CarIconAdapter2 pageAdapter2;
    public MyViewPager heavydutyViewPager;
    /** The search watcher of each heavy-duty menu page, by page position. */
    public final SparseArray<app.diagnose.link.SearchTextWatcher> heavydutySearchWatchers = new SparseArray<>();
    public MyViewPager redViewPager;
    public CarIconAdapter2 pageAdapter8388608;
    public CarIconAdapter2 pageAdapter1024;
    public CarIconAdapter2 pageAdapter8;
    public CarIconAdapter2 pageAdapter128;
    public CarIconAdapter2 pageAdapter16;
    public CarIconAdapter2 pageAdapter32;
    /**
     * Recreated on every build that sets flag 16384. The Austria EOBD click listeners read this
     * field when a click happens, so they always act on the newest instance.
     */
    public AustriaEobdPurchase austriaEobdPurchase;
    public CarIconAdapter2 pageAdapter64;
    public GridView gridView2;
    public CarIconAdapter2 resetAdapter;
    public GridView gridView4;
    public CarIconAdapter2 pageAdapter65536;
    public GridView gridView8388608;
    public CarIconAdapter2 pageAdapter131072;
    public GridView gridView1024;
    public CarIconAdapter2 obdCheckAdapter;
    public GridView gridView8;
    public CarIconAdapter2 austriaObdAdapter;
    public GridView gridView128;
    public CarIconAdapter2 pageAdapter4096;
    public GridView gridView16;
    public CarIconAdapter2 pageAdapter512;
    public GridView gridView32;
    public GridView gridView64;
    public GridView resetGridView;
    public CarIconAdapter2 fifthExtraAdapter;
    public GridView gridView65536;
    /**
     * Cached recycler data holder for page 2. It is kept between calls and rebuilt only when it is
     * null or when the rebuild argument is true.
     */
    public CarListData carListData2;
    public GridView gridView131072;
    /**
     * Cached recycler data holder for page 1024, with the same reuse rule as carListData2.
     */
    public CarListData carListData1024;
    public GridView obdCheckGridView;
    /**
     * Cached recycler data holder for page 536870912, with the same reuse rule as carListData2.
     */
    public CarListData carListData536870912;
    public GridView austriaObdGridView;
    public RelativeLayout renewalPurchaseLayout;
    public GridView gridView4096;
    public RelativeLayout vinScanObdLayout;
    public GridView gridView512;
    public RelativeLayout vinScanInputLayout;
    public IconButton extraIconButton;
    public RelativeLayout qrScanLayout;
    /**
     * Hides the OBD check, Austria EOBD and renewal pages. It pins the column count in several
     * multi-window cases and enables the plain reset page on heavy-duty-only or reset-separated
     * builds.
     */
    public boolean singleSoftMode = false;
    /**
     * When true, stops the empty placeholder page under key 0 from being added when flag 1 is
     * absent.
     */
    public boolean vinPageHidden = false;
    /**
     * Views currently shown by the main pager, keyed by flag. The classic grid branch of page 4
     * reads the key at the pager's current index to decide whether to load icons.
     */
    public SparseArray<View> mainPageViews = null;
    /**
     * Tab views built by loadTabs for the heavy-duty menu, one per menu entry, in the same order
     * as the tab titles.
     */
    public SparseArray<View> heavydutyTabViews = null;
    public RecyclerView recyclerView2;
    /**
     * Set to true by action 146 in onEvent.
     */
    public boolean eventReceived;
    public View tabHeaderView;
    public CarIconAdapter2 mainIconAdapter;
    public GridView mainGridView;
    public GridView subGridView;
    public CarIconAdapter2 subIconAdapter;
    public GridView extraGridView;
    public RelativeLayout firstCardLayout;
    public RelativeLayout secondCardLayout;
    public RelativeLayout thirdCardLayout;
    public boolean searchActive = false;
    /**
     * Only when true does the home key run the Golo-mode teardown and finish the host activity.
     */
    public boolean exitOnHomeKey = false;

    /**
     * Asks CommonUtils to start a scan with arguments 18 and 0; if the launch returns false,
     * the vin_scanapk message is shown in a dialog with no callback.
     */
    public static void openVinScanner(CarIconFragmentForHDPRO hdpro) {
        if (!CommonUtils.openScanner(hdpro.getActivity(), 18, 0)) {
            AppUtils.showMessageDialog(hdpro.getActivity(), hdpro.getActivity().getString(com.renvenix.x431.diag.R.string.vin_scanapk),
                    null);
        }
    }

    /**
     * Clears the activated state of all four icon buttons together.
     */
    public static void deactivateIconButtons(CarIconFragmentForHDPRO hdpro) {
        hdpro.allCarButton.setActivated(false);
        hdpro.truckButton.setActivated(false);
        hdpro.passengerCarButton.setActivated(false);
        hdpro.mechanicsButton.setActivated(false);
    }

    /** Updates the select / unselect and delete buttons for the current tab. */
    public static void refreshSelectButtons(CarIconFragmentForHDPRO hdpro) {
        // The starting list comes from the page items of the current tab. For the known tab keys
        // below it is replaced by that tab's adapter items, which is what is actually on screen;
        // any other key keeps the page-item list.
        List<CarIcon> list = hdpro.getPageItems().get(hdpro.pageViews.keyAt(hdpro.getCurrentPagePosition()));
        int key = hdpro.pageViews.keyAt(hdpro.getCurrentPagePosition());
        switch (key) {
            case 4:
                list = hdpro.commonlyUsedAdapter.items;
                break;
            case 8:
                list = hdpro.pageAdapter8 != null ? hdpro.pageAdapter8.items : list;
                break;
            case 16:
                list = hdpro.pageAdapter16 != null ? hdpro.pageAdapter16.items : list;
                break;
            case 32:
                list = hdpro.pageAdapter32 != null ? hdpro.pageAdapter32.items : list;
                break;
            case 64:
                list = hdpro.pageAdapter64 != null ? hdpro.pageAdapter64.items : list;
                break;
            case 128:
                list = hdpro.pageAdapter128 != null ? hdpro.pageAdapter128.items : list;
                break;
            case 1024:
                list = hdpro.pageAdapter1024 != null ? hdpro.pageAdapter1024.items : list;
                break;
            case 65536:
                list = hdpro.pageAdapter65536 != null ? hdpro.pageAdapter65536.items : list;
                break;
            case 131072:
                list = hdpro.pageAdapter131072.items;
                break;
            default:
                break;
        }
        // Button 2 is enabled exactly when at least one icon is in selectedIcons.
        if (hdpro.selectedIcons.size() == 0) {
            hdpro.resetBottomRightEnable(2, false);
        } else {
            hdpro.resetBottomRightEnable(2, true);
        }
        // Only the first item's selected flag is read. If it is selected, button 0 shows
        // "unselect", enabled and checked. If it is not, button 0 shows "select", enabled and
        // unchecked. A null or empty list gives "select", disabled and unchecked.
        if (list != null && list.size() != 0) {
            if (list.get(0).checked) {
                hdpro.resetBottomRightViewText(0, hdpro.getString(com.renvenix.x431.diag.R.string.common_unselect));
                hdpro.resetBottomRightEnable(0, true);
                hdpro.setBottomRightCheck(0, true);
                return;
            }
            hdpro.resetBottomRightViewText(0, hdpro.getString(com.renvenix.x431.diag.R.string.common_select));
            hdpro.resetBottomRightEnable(0, true);
        } else {
            hdpro.resetBottomRightViewText(0, hdpro.getString(com.renvenix.x431.diag.R.string.common_select));
            hdpro.resetBottomRightEnable(0, false);
        }
        hdpro.setBottomRightCheck(0, false);
    }

    /** Opens the EOBD software, buying or downloading it first when it is not installed. */
    public static void openEobd(CarIconFragmentForHDPRO hdpro, AustriaEobdPurchase purchaseHandler, String serialNo) {
        CarIcon icon = SerialDataManager.getInstance(hdpro.mContext).daoSession.carIconDao.find(serialNo, "EOBDEVI", null);
        if (icon == null || !icon.isDownload) {
            if (!NetworkUtils.isNetworkAvailable(hdpro.mContext)) {
                Toast.makeText(hdpro.mContext, com.renvenix.x431.diag.R.string.abnormal_neterror, Toast.LENGTH_SHORT).show();
                return;
            }
            if (!DtcSearchHelper.ensureLoggedIn(hdpro.mContext, 1)) {
                return;
            }
            if (!GDApplication.useLocalEobd) {
                purchaseHandler.requestPurchase(serialNo, "EOBDEVI", false);
                return;
            }
            if (!AppUtils.checkConnected(hdpro.getActivity())) {
                return;
            }
            // The local lookup uses an empty second key instead of the serial number, so it finds
            // the record independently of the DAO lookup above.
            icon = DiagnoseDatabase.getInstance(hdpro.mContext).findIcon("EOBDEVI", "");
            if (!icon.isDownload) {
                purchaseHandler.downloadSoftware(serialNo);
                LogUtil.warn("jdoe", "not IsDownload");
                return;
            }
            LogUtil.info("jdoe", " IsDownload");
        }
        hdpro.openCarItem(icon);
    }

    public static void openVinInput(CarIconFragmentForHDPRO hdpro) {
        // All three gates must pass, and they are evaluated left to right, so the device checks
        // run only when VIN input is enabled.
        if (!AppUtils.isVinInputDisabled(hdpro.mContext) && AppUtils.checkSerialNo(hdpro.getActivity())
                && AppUtils.checkDeviceState(hdpro.getActivity(), 0)) {
            // The flow's start fragment is recorded before the swap, so the diagnose flow treats
            // InputVinFragment as its entry point.
            DiagnoseFlow.getInstance().targetFragment = InputVinFragment.class.getName();
            hdpro.deleteAndAddFragment(InputVinFragment.class.getName(), null, true);
        }
    }

    /**
     * Counts items whose checked flag is set; an empty list gives 0.
     */
    public final int countChecked(List<CarIcon> list) {
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).checked) {
                count++;
            }
        }
        return count;
    }

    /** Shows the brake, oil and BMS reset entries apart and hands the other reset items to their adapter. */
    public final void showResetItems(List<CarIcon> list) {
        if (list != null && list.size() != 0) {
            resetTopContainer.setVisibility(View.VISIBLE);
            // The list is created once and then cleared and reused, so the adapter keeps receiving
            // the same list instance.
            if (otherResetItems == null) {
                otherResetItems = new ArrayList<>();
            } else {
                otherResetItems.clear();
            }
            for (CarIcon icon : list) {
                String softPackageId = icon.softPackageId;
                if (softPackageId.equalsIgnoreCase("RESETBRAKE")) {
                    parkingBrakeLayout.setVisibility(View.VISIBLE);
                    resetBrakeText.setText(icon.getName().toUpperCase(Locale.getDefault()));
                } else if (softPackageId.equalsIgnoreCase("RESETOIL")) {
                    serviceResetLayout.setVisibility(View.VISIBLE);
                    // The oil row always shows the fixed text "SERVICE RESET"; the brake and BMS
                    // rows show the icon name upper-cased in the default locale.
                    resetOilText.setText("SERVICE RESET");
                } else if (softPackageId.equalsIgnoreCase("RESETBMS")) {
                    batteryCodingLayout.setVisibility(View.VISIBLE);
                    resetBmsText.setText(icon.getName().toUpperCase(Locale.getDefault()));
                } else {
                    otherResetItems.add(icon);
                }
            }
            resetAdapter.updateItems(otherResetItems, GDApplication.heavyTypeface);
            return;
        }
        resetTopContainer.setVisibility(View.GONE);
    }

    /**
     * Returns the index of the loader's BMS tab key in bmsPages. It is 0 before those pages
     * exist, and negative when they exist but lack that key.
     */
    public final int getCurrentBmsPosition() {
        int bmsTabKey = CarIconLoader.getInstance(getActivity()).bmsAreaKey;
        int indexOfKey;
        if (bmsPages != null) {
            indexOfKey = bmsPages.indexOfKey(bmsTabKey);
        } else {
            indexOfKey = 0;
        }
        LogUtil.debug("msmith", StringUtils.concat("getCurrentBmsPostion.position=", indexOfKey));
        return indexOfKey;
    }

    /** Returns the pager position of the area tab, falling back to tab key 2 and then to the first tab. */
    public final int getCurrentPagePosition() {
        int areaKey = CarIconLoader.getInstance(getActivity()).getIndex(getSearchType());
        if (pageViews == null) {
            pageViews = buildPageViews(getIndexArray(),
                    CarIconLoader.getInstance(getActivity()).getIconDataLists(!AppUtils.isHeavyDutyDevice((Context) getActivity())), false, false);
        }
        int indexOfKey = pageViews.indexOfKey(areaKey);
        int key = 2;
        if (indexOfKey < 0) {
            indexOfKey = pageViews.indexOfKey(2);
        }
        if (indexOfKey < 0) {
            indexOfKey = 0;
        }
        // With usePreferredTab set, the earlier result is replaced: the key stays 2 unless the
        // stored preference "1" equals "1", which selects key 1024. For example, keys [2, 1024]
        // give index 1 with the preference set and index 0 without it; a key that is absent gives
        // a negative index.
        if (GDApplication.usePreferredTab) {
            if (PreferencesManager.get(getActivity(), "1", false).equals("1")) {
                key = 1024;
            }
            indexOfKey = pageViews.indexOfKey(key);
        }
        return indexOfKey;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only what == 1 is handled and other messages are ignored; the steps repeat the immediate
        // branch of onConfigurationChanged, except for the layout refresh and the orientation checks.
        delayedHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 1:
                        CarIconFragmentForHDPRO.refreshSelectButtons(CarIconFragmentForHDPRO.this);
                        // Re-applies the search only when a term is present, so a filtered list is
                        // rebuilt for the new layout.
                        if(searchEditText != null && !TextUtils.isEmpty(searchEditText.getText().toString())){
                            searchEditText.getText().toString();
                            refreshTab(getCurrentPagePosition(), false);
                        }
                        refreshTabLayout(true, true);
                        if(searchEditText != null)
                            searchEditText.clearFocus();
                        break;
                }
            }
        };

        // the heavy-duty home's traditional diagnosis shows the server's menus on the heavy-duty page
        hasPendingRefresh = DiagnoseFlow.MODE_TRADITIONAL_PRO.equals(DiagnoseFlow.getInstance().diagnoseMode);
        request(50006);


        Bundle bundle = getBundle();

        // If the activity does not implement CarIconPresenter, the cast throws, the exception is
        // printed and presenter stays null.
        try {
            presenter = (ConnectionCallback) getActivity();
            if (presenter != null) {
                presenter.setResultHandler(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Buttons are enabled when either flag is set; for example, areaChecked false and isBusy
        // true gives true.
        boolean isButtonsEnabled;
        if(areaChecked || isBusy){
            isButtonsEnabled = true;
        } else {
            isButtonsEnabled = false;
        }
        carIconLoadingDialog = new LoadingDialog(getActivity(), false, getResources().getString(R.string.caricon_loading), isButtonsEnabled);
        loadingDialog = new LoadingDialog(getActivity(), false, getResources().getString(R.string.string_loading), isButtonsEnabled);

        // The loader is created only when area packages are supported and none of areaChecked,
        // isBusy or flagS is set; a package_area_id in the bundle overrides its areaId.
        if (GDApplication.supportsAreaPackage && !areaChecked && !isBusy && !flagS) {
            diagManager = new DiagnoseManager(getActivity(), this, carIconLoadingDialog);
            if (bundle != null && bundle.getString("package_area_id") != null) {
                diagManager.areaId = bundle.getString("package_area_id");
            }
        }

        // Subscribes this fragment to three message ids, which arrive through onEvent.
        EventSubscriber messageCenter = (EventSubscriber) ServiceLocator.get(EventSubscriber.class, EventSubscriber.class);
        messageCenter.register(this,
                new int[]{146, 629142, 629143});

        if(!hideSearchBox) {
            addRightTopButtonHome();
        }


        // Creates the bottom menu with no extra labels plus select, cancel and OK, then hides it;
        // the commonly used selection shows it again with the button at index 2 disabled.
        String[] texts = new String[]{};

        initBottomView(
                texts,
                R.string.common_select,
                R.string.common_cancel,
                R.string.button_ok
        );
        setBottomMenuVisibility(false);

        if(commonlyUsed) {
            setBottomMenuVisibility(true);
            resetBottomRightEnable(2, false);
        }

        // Reset cached data when the app language differs from the saved one
        String savedLanguage = PrefsHelper.getInstance(mContext).getString("currentLanguage");
        String language = AppUtils.getLanguage();
        // On the first run the saved value is empty, so the language is only stored. For example,
        // saved "en" and current "de" calls initUpdateParams and saves "de", so the next start
        // does not trigger it again.
        if (!TextUtils.isEmpty(savedLanguage)) {
            if (!savedLanguage.equals(language)) {
                initUpdateParams();
                PrefsHelper.getInstance(mContext).putString("currentLanguage", language);
            }
        } else {
            PrefsHelper.getInstance(mContext).putString("currentLanguage", language);
        }

        // The diagnose service (serial check and page guides) runs only if the serial check is on
        // and not skipped, and neither lite mode nor the skip flag is set; init is called before start.
        if (AppConfig.isSerialCheckEnabled(mContext) && !AppConfig.isSerialCheckSkipped(mContext)
                && !GDApplication.isLiteMode && !GDApplication.skipDiagnoseService) {
            diagnoseManager = new CarIconDiagnoseService(this, mContext);
            diagnoseManager.init();
            diagnoseManager.start();
        }

        // Car, heavy-duty and current serial numbers come from preferences and are logged
        // together.
        serialNo = PrefsHelper.getInstance(mContext).getString("serialNo");
        carSerialNo = PrefsHelper.getInstance(mContext).getString("carSerialNo");
        heavydutySerialNo = PrefsHelper.getInstance(mContext).getString("heavydutySerialNo");
        LogUtil.d("dev_tag", "carSerialNo=" + carSerialNo + ",heavydutySerialNo=" + heavydutySerialNo
                + ",currentSerial=" + serialNo);
        carDataProvider = DiagnoseDatabase.getInstance(mContext);
        showHeavydutyClassification = PrefsHelper.getInstance(mContext).getBoolean("is_show_heavyduty_classification", false);

        // The search layout is always inflated, but searchEditText is bound only when neither
        // simple mode nor either hide flag applies.
        LayoutInflater s_inflater = (LayoutInflater) getActivity().getSystemService("layout_inflater");
        searchLayout = (RelativeLayout) s_inflater.inflate(R.layout.search_view, null);
        if(!AppUtils.isSimpleMode(mContext) && !GDApplication.hideCarSearch && !GDApplication.hideSearchView) {
            searchEditText = (ClearEditText) searchLayout.findViewById(R.id.edit_search);
            searchKeyword = PrefsHelper.getInstance(mContext).getString(getSearchKey());
            searchEditText.setHint(R.string.please_input_key_main);
            searchLayout.findViewById(R.id.edit_search_btn).setVisibility(View.GONE);

            Drawable searchDrawable = mContext.getResources().getDrawable(R.drawable.diagnose_search);
            if(AppUtils.isArtiminiDevice(mContext) || AppUtils.isArtiminiVariant(mContext)) {
                searchDrawable = mContext.getResources().getDrawable(R.drawable.diagnose_search_artimini);
                searchEditText.setBackground(mContext.getResources().getDrawable(R.drawable.bottom_button_pressed_bg_artimini));
            }
            // setCompoundDrawables draws using the drawable's bounds, so they are set to its
            // minimum size first.
            searchDrawable.setBounds(0, 0, searchDrawable.getMinimumWidth(), searchDrawable.getMinimumHeight());
            searchEditText.setCompoundDrawables(searchDrawable, null, null, null);
            if (searchKeyword != null) {
                searchEditText.setText(searchKeyword);
            }

            // Clearing resets both the field and the stored preference, so the next creation
            // starts with an empty box.
            searchEditText.setOnClearLister(new ClearEditText.OnClearListener() {
                @Override
                public void onClear() {
                    searchKeyword = "";
                    PrefsHelper.getInstance(mContext).putString(getSearchKey(), "");
                }
            });
        }

        if(GDApplication.isPadxStyle) {
            setBGNoTransparent(false);
            searchEditText.setTextSize(DimenUtils.getDimension(getActivity(), R.dimen.common_text_size));

            searchEditText.setBackgroundResource(R.drawable.padx_upgrade_search_bg);
            ((ImageView)searchLayout.findViewById(R.id.search_image)).setBackgroundResource(R.drawable.padx_upgrade_car_search);
            tabStrip.setTextSize(DimenUtils.getDimension(getActivity(), R.dimen.common_text_size));
        }

        // A failure to register the update receiver is printed and does not stop the rest of the
        // setup.
        try {
            registerUpdateReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (GDApplication.isLiteMode) {
            setTopRightMenuVisibility(false);
        }

        broadcastReceiver = new HomeKeyReceiver();
        // Android sends CLOSE_SYSTEM_DIALOGS when the home or recents key dismisses system
        // dialogs; HomeKeyReceiver gets it.
        IntentFilter intentFilter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        mContext.registerReceiver(broadcastReceiver, intentFilter);

        // The scan helper exists only when reporting is enabled; its callback wraps this fragment.
        if (ReportJsonUtil.isVdsEnabled(mContext)) {
            scanHelper = new RegisterPresenter(mContext);
            scanHelper.callback = new CarIconScanCallback(this);
        }
        // The guard cache is cleared only when the mode switches. For example, with isImmoMode
        // false and guard_theft present, the cache is nulled and isImmoMode becomes true; if
        // isImmoMode was already true, the cache is kept. Without guard_theft, guard mode is left
        // only when neither guardFlag nor isFromGuard is set.
        if(bundle != null && bundle.getString("guard_theft") != null){
            LogUtil.d("dev_tag","isContainGuard="+bundle.containsKey("guard_theft"));
            isGuardTheft = true;
            if(!DiagnoseDatabase.isImmoMode) {
                MainActivity.carIconMap = null;
            }
            DiagnoseDatabase.isImmoMode = true;
        } else if(!guardFlag && !isFromGuard){
            isGuardTheft = false;
            if(DiagnoseDatabase.isImmoMode) {
                MainActivity.carIconMap = null;
            }
            DiagnoseDatabase.isImmoMode = false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Changes that arrive while the fragment is hidden are ignored.
        if(!isVisible())
            return;
        // Because && binds tighter than ||, the middle test reads: the parent is in multi-window
        // mode, or the activity is not a CarIconActivity and MainActivity is in split mode. API
        // level N or later and device support are required as well.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                &&(getActivity().getParent() != null && getActivity().getParent().isInMultiWindowMode()
                || !(getActivity() instanceof CarIconActivity) && MainActivity.isSplitMode)
                && (AppUtils.supportsMultiWindow())) {
            // In multi-window mode the refresh is posted with a delay
            if (!isFastDoubleClick()) {
                // isRapidClick stops repeated quick changes from queueing several delayed
                // refreshes.
                delayedHandler.sendEmptyMessageDelayed(1, 500);
            }
        } else {
            // The layout is reset before the orientation checks and the data reload, so these work
            // on the new layout.
            refreshTabLayout();
            if (hasPendingRefresh && !GDApplication.isLiteMode && !AppUtils.isPadDevice(mContext)) {
                ConnectionManager connectionManager = ConnectionManager.getInstance(mContext);
                // The connection is refreshed only when its stored orientation differs from the
                // new one.
                if (connectionManager.orientation != newConfig.orientation) {
                    connectionManager.refresh();
                }
            }

            if(!isMultiWindow) {
                ObdPinChecker pinChecker = ObdPinChecker.getInstance();
                // The new orientation is stored before apply, so a later change to the same
                // orientation skips apply.
                if (pinChecker.orientation != newConfig.orientation) {
                    pinChecker.orientation = newConfig.orientation;
                    pinChecker.apply();
                }
            }
            // Same refresh as in delayedHandler: reload for a non-empty search, rebuild the tabs,
            // then drop focus so the keyboard does not reopen.
            if(searchEditText != null && !TextUtils.isEmpty(searchEditText.getText().toString())){
                searchEditText.getText().toString();
                refreshTab(getCurrentPagePosition(), false);
            }
            refreshTabLayout(true, true);
            if(searchEditText != null)
                searchEditText.clearFocus();
        }
    }

	@Override
	public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// the launch extras (CommonlyUsed, package_area_id, open_store), read here, on resume and per load
		bundle = getBundle();
		// May be null when no serial number has been stored, which selects the simpler branch
		// below.
		String string = PrefsHelper.getInstance(mContext).getString("serialNo");
		// Tab strip visibility depends on the product type and the serial number prefix
		if (string == null) {
			hideTabStrip = AppUtils.isSingleTitleEdition(mContext);
		} else {
			// && binds before ||, so the strip is hidden for single-title editions that are not
			// serial-gated, or for serial-gated editions whose stored serial lacks the fixed
			// prefix; a serial-gated edition whose serial has the prefix keeps the strip.
			hideTabStrip = AppUtils.isSingleTitleEdition(mContext) && !AppUtils.isSerialGatedEdition(mContext)
					|| AppUtils.isSerialGatedEdition(mContext)
					&& !PrefsHelper.getInstance(mContext).getString("serialNo").startsWith("98519");
		}
		
		// Any non-null "CommonlyUsed" string sets the flag, whatever its value.
		if(bundle != null && bundle.getString("CommonlyUsed") != null) {
			commonlyUsed = true;
		}
		if (getArguments() != null && !StringUtils.isEmpty(getArguments().getString("isRemoteSelectVehicles"))) {
			isRemoteSelectVehicles = true;
		}

		// Learn, playback and record mode each create a DiagnoseDataSource; if several apply, the
		// later assignment replaces the earlier one.
		if(getArguments()!=null&&getArguments().getString("learn")!=null){
			isBusy=true;
			dataSource=new DiagnoseDataSource(getActivity());
		}
		if(getArguments()!=null&&getArguments().getString("playback")!=null){
			areaChecked=true;
			currentTabPosition=getArguments().getInt("type");
			dataSource=new DiagnoseDataSource(getActivity());
		}
		// Boolean.parseBoolean yields true only for "true" in any case, so null or any other text
		// leaves the data source as it is.
		if(Boolean.parseBoolean(GDApplication.recordModeFlag)){
			dataSource=new DiagnoseDataSource(getActivity());
		}
		if(getArguments()!=null&&!StringUtils.isEmpty(getArguments().getString("isWebRemoteSelectVehicles"))) {
			isWebRemoteSelectVehicles = true;
			if (RemoteDiagnoseManager.isRemoteMode) {
				remoteSessionManager = RemoteSessionManager.getInstance(getActivity());
				remoteSessionManager.init(getActivity());
			}
			if (getArguments() != null && !StringUtils.isEmpty(getArguments().getString("isNormalSelectVehicles"))) {
				isNormalSelect = true;
			}
		}
		//web 遠程到immo
		if(getArguments()!=null&&!StringUtils.isEmpty(getArguments().getString("guard_theft"))) {
			LogUtil.logDebug(LOG_TAG,"web enter immo.");
			isGuardTheft = true;
			if(!DiagnoseDatabase.isImmoMode){
				MainActivity.carIconMap = null;
			}
			DiagnoseDatabase.isImmoMode = true;
		}else{
			isGuardTheft = false;
			if(DiagnoseDatabase.isImmoMode){
				MainActivity.carIconMap = null;
			}
			DiagnoseDatabase.isImmoMode = false;
		}
		// Stored in preferences so other components can read the remote-selection state; onDestroy
		// writes false again.
		isRemoteSelectModel = isRemoteSelectVehicles || isWebRemoteSelectVehicles;
		PrefsHelper.getInstance(mContext).putBoolean("isRemoteSelectModel",isRemoteSelectModel);
		if(isRemoteSelectModel) {
			// Created once per fragment instance and only given its title and message here.
			if (remoteTipsDialog == null) {
				remoteTipsDialog = new MessageDialog(getActivity());
				if(dialogDismissedByRecent) {
					dialogDismissedByRecent = false;
				}
				if (isNormalSelect) {
					remoteTipsDialog.setTitleAndMessage(R.string.common_title_tips, R.string.select_car_brand);
				} else {
					remoteTipsDialog.setTitleAndMessage(R.string.dialog_remotediag_handler_title, R.string.please_select_remotediag_soft);
				}
			}
		}

		View view = inflater.inflate(GDApplication.isPadXLayout ? R.layout.diag_caricon_fragment_padx :R.layout.diag_caricon_fragment, container, false);

		if (GDApplication.isMStation()){
			bottomLayout = (LinearLayout) view.findViewById(R.id.soft_info_mstation);
			bottomLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dataRefreshed =true;
					getActivity().startActivity(new Intent(getActivity(), MStationSoftwareDescriptionActivity.class));
				}
			});
		}
		viewPager = (MyViewPager) view.findViewById(R.id.viewPager);
		// Outside remote selection the in-layout tab area is hidden and the strip is taken from a
		// separately inflated title layout handed to resetTitleMiddleMenu; in remote selection the
		// strip inside this layout is used.
		if (GDApplication.useTitleTabs) {
			View tabTitleView = null;
			if (!isRemoteSelectModel) {
				RelativeLayout tabsCaricon = (RelativeLayout) view.findViewById(R.id.tabs_caricon_area);
				tabsCaricon.setVisibility(View.GONE);
				LinearLayout llContent = (LinearLayout) inflater.inflate(R.layout.diag_car_icon_title_tab, null);
				resetTitleMiddleMenu(llContent);
				tabTitleView = llContent.findViewById(R.id.tabs_caricon_title);
			} else {
				tabTitleView = view.findViewById(R.id.tabs_caricon);
			}
			tabStrip = (PagerSlidingTabStrip) tabTitleView;
			tabStrip.setCarIconTitleTheme(true);
			tabStrip.setTextSize(getResources().getDimensionPixelSize(com.chad.library.R.dimen.sp_14));
			tabStrip.setShouldExpand(false);
		} else {

			tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs_caricon);
			RelativeLayout tabsCaricon = (RelativeLayout) view.findViewById(R.id.tabs_caricon_area);
			if (AppUtils.isGrayTabTheme(getActivity())) {
				tabsCaricon.setBackgroundResource(R.color.gray_backgroud);
			} else if(GDApplication.isSignCheckMode){
				String signFlag = app.network.sign.SignUtils.getSignFlag(getActivity(), "1", false);
				
				// A sign flag of "1" hides the tab area and stops swiping between pages.
				if (signFlag.equals("1")) {
					tabsCaricon.setVisibility(View.GONE);
					viewPager.setScrollable(false);
				}
			} else {
				int layoutResId = R.color.car_icon_top_layout_bg;
				if (GDApplication.useTabTitleBackground) {
					layoutResId = R.drawable.tab_title_background;
				}
				if (!GDApplication.isPadXLayout)
					tabsCaricon.setBackgroundResource(layoutResId);
				// The background goes on the surrounding area, and the strip's own background is
				// removed so it does not cover it.
				tabStrip.setBackgroundResource(0);
			}
			//设置title
			TextView title = (TextView) view.findViewById(R.id.tabs_title);
			// These title checks run in order, so a later match overrides an earlier one; an
			// edition matching both the OEM-title check and the diag-title check ends up showing
			// diag_caricon_tabs_title.
			if (AppUtils.isOemTitleEdition(mContext)) {
				title.setText(R.string.diagnose_hanteng_title);
			}
			if (GDApplication.useAppNameTitle || AppUtils.isAppNameEdition(mContext) || AppUtils.isPartnerEdition(mContext)
					 || AppUtils.isRegionalEdition(mContext) || AppUtils.isDealerEdition(mContext)
					 || AppUtils.isCustomBrandEdition(mContext) || GDApplication.isSingleTitleBuild
					) {
				title.setText(com.renvenix.socket.R.string.app_name);
			}
			if (AppUtils.isGroupBrandEdition(mContext)) {
				title.setText(getActivity().getResources().getString(R.string.diag_caricon_tabs_title_cheryholding));
			}
			if (AppUtils.isTitleOnlyEdition(mContext) || AppUtils.isOemTitleEdition(mContext) || hideTabStrip || GDApplication.isSingleTitleBuild) {
				tabStrip.setVisibility(View.GONE);
				title.setVisibility(View.VISIBLE);
			} else {
				tabStrip.setVisibility(View.VISIBLE);
				title.setVisibility(View.GONE);
			}
			// Forcing the strip overrides the hide decision above, but the title keeps whatever
			// visibility it was given, so both can show.
			if (AppUtils.isTabStripForced(mContext)) {
				tabStrip.setVisibility(View.VISIBLE);
			}
			if(AppUtils.isDiagTitleEdition(mContext)) {
				title.setText(R.string.diag_caricon_tabs_title);
			}
			if (AppUtils.isSearchEnabled(mContext))
			{
				searchEditText = (ClearEditText) view.findViewById(R.id.edit_search_cars);
				searchEditText.setVisibility(View.VISIBLE);
				reportsView = (TextView) view.findViewById(R.id.reports);

				// The reports shortcut is hidden during either kind of remote selection.
				if (isRemoteSelectVehicles||isWebRemoteSelectVehicles) {
					reportsView.setVisibility(View.GONE);
				}else{
					reportsView.setVisibility(View.VISIBLE);
				}
				reportsView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AppUtils.openActivity(getActivity(), ReportsActivityForRed.class, null);
					}
				});
				searchKeyword = PrefsHelper.getInstance(mContext).getString(getSearchKey());
				// A null stored keyword leaves the box as inflated; the field itself stays
				// non-null only because it is initialised to "".
				if (searchKeyword != null) searchEditText.setText(searchKeyword);
				searchEditText.setOnClearLister(new ClearEditText.OnClearListener() {
					@Override
					public void onClear() {
						searchKeyword = "";
						PrefsHelper.getInstance(mContext).putString(getSearchKey(), searchKeyword);
					}
				});
			}
			// These builds use a second search field and reassign searchEditText, so when search
			// is also enabled this field replaces the one set above.
			if(GDApplication.isInternationalBuild ||GDApplication.isGlobalSearchBuild) {
				searchEditText = (ClearEditText) view.findViewById(R.id.edit_search_cars_htt);
				searchEditText.setVisibility(View.VISIBLE);
				searchKeyword = PrefsHelper.getInstance(mContext).getString(getSearchKey());
				if (searchKeyword != null) searchEditText.setText(searchKeyword);
				searchEditText.setOnClearLister(new ClearEditText.OnClearListener() {
					@Override
					public void onClear() {
						searchKeyword = "";
						PrefsHelper.getInstance(mContext).putString(getSearchKey(), searchKeyword);
					}
				});
			}
		}
		tabStrip.setIsdividerPaddingShow(false);
		// The selection indicator is drawn only for search-enabled editions; a height of 0 hides
		// it.
		if (AppUtils.isSearchEnabled(mContext))
		{
			tabStrip.setIndicatorHeight(8);
			tabStrip.setIndicatorColorResource(R.color.classic_blue);
		}
		else
		{
			tabStrip.setIndicatorHeight(0);
		}

		// On phones only; removing before adding keeps repeated view creation from registering the
		// same listener twice.
		if (!GDApplication.isPadXLayout && !AppUtils.isTabletDevice()) {
			if (pageChangeListener == null) {
				pageChangeListener = new PageChangeHandler(this);
			}
			viewPager.removeOnPageChangeListener(pageChangeListener);
			viewPager.addOnPageChangeListener(pageChangeListener);
		}

		// 仅在 Android 9 及以上且定位未开启时弹出提示
		GpsCheckOptions options = new GpsCheckOptions();
		// showDialog is true only on Android 9 or later with location off; on Android 8 it is
		// always false.
		options.showDialog = !(Build.VERSION.SDK_INT < Build.VERSION_CODES.P || CommonUtils.isLocationEnabled(getActivity()));
		options.title = getString(com.renvenix.location.R.string.gps_title);
		options.message = getString(R.string.turn_on_gps);
		options.forceCheck = false;
		GpsChecker.getInstance().check(getActivity(), options, new GpsChecker.LocationListener() {});
		if (getActivity() != null && getActivity().getParent() != null
				&& getActivity().getParent() instanceof MainActivity) {
			((MainActivity) getActivity().getParent()).addConfigChangeListener(hostConfigListener = new ConfigChangeLayout.OnConfigChangeListener() {
				@Override
				public void onConfigChange(Configuration newConfig) {

					// The refresh work runs only while the fragment is not visible, as isVisible()
					// reports it.
					if (!isVisible()) {
						if(Build.VERSION.SDK_INT >= 24){
							if(null != getActivity().getParent() && getActivity().getParent().isInMultiWindowMode()) {
								// This path returns early and skips every refresh step below; the
								// rapid-click check keeps repeated changes from queuing extra
								// messages.
								if(AppUtils.needsDelayedRefresh()){
									if(!isFastDoubleClick()){
										delayedHandler.sendEmptyMessageDelayed(1, 500L);
									}
									return;
								}
							}
						}
						refreshTabLayout();
						if (isDiagnosing && !GDApplication.useTitleTabs && !AppUtils.usesSecondaryDiagnoseService()) {
							ConnectionManager connectionManager = ConnectionManager.getInstance(mContext);
							// The connection layout is rebuilt only when the orientation differs
							// from the one ConnectionManager last stored.
							if (connectionManager.orientation != newConfig.orientation) {
								connectionManager.refreshLayout();
							}
						}
						ObdPinChecker pinChecker = ObdPinChecker.getInstance();
						if (pinChecker.orientation != newConfig.orientation) {
							// The new orientation is stored before refresh, so a later change with
							// the same orientation does nothing.
							pinChecker.orientation = newConfig.orientation;
							pinChecker.refresh();
						}
						if (searchEditText != null) {

							// A non-empty search is applied again so results match the rebuilt
							// layout.
							if (!ViewTextUtils.isEmpty(searchEditText)) {
								searchEditText.getText().toString();
								refreshTab(getCurrentPagePosition(), false);
							}
						}
						// Runs after the search is reapplied; focus is cleared afterwards so the
						// rebuilt screen does not open the keyboard.
						refreshTabLayout(true, true);
						if(searchEditText!= null) {
							searchEditText.clearFocus();
						}
					}
				}
			});
		}

		return view;
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The subscriber comes from ServiceLocator, and unregistering stops event delivery to this
		// destroyed fragment.
		EventSubscriber subscriber = (EventSubscriber) ServiceLocator.get(EventSubscriber.class, EventSubscriber.class);
		subscriber.unregister(this);
		
		if(GDApplication.useTitleTabs) {
			setTopMiddleMenuVisibility(false);
		}
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; the exception is only printed so teardown continues.
		try {
			// 注销广播
			mContext.unregisterReceiver(actionReceiver);
		} catch (Exception e) {
			e.printStackTrace();

		}
		if (chainDialog != null) {
			chainDialog = null;
		}
		if (isDiagnosing) {
			ConnectionManager manager;
			// Same rule as in onPause for picking the manager: title-tab builds and
			// secondary-service editions use DiagnoseServiceManager.
			if (!GDApplication.useTitleTabs && !AppUtils.usesSecondaryDiagnoseService()) {
				manager = ConnectionManager.getInstance(mContext);
			} else {
				manager = DiagnoseServiceManager.getInstance(mContext);
			}
			manager.stopService();
		}
		
		if (AppUtils.hasSessionListener(mContext)) {
			SessionHolder.getInstance().listener = null;
		}
		if (broadcastReceiver != null) {
			mContext.unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
		}
		// The loader is released only in normal mode; learn and playback keep it.
		if (GDApplication.autoReleaseVehicleLoader && !isBusy && !areaChecked ) {
			if (diagManager != null) {
				diagManager.release();
			}
		}
		if (GDApplication.resetGuardOnExit) {
			DiagnoseDatabase.isImmoMode = false;
		}
		PrefsHelper.getInstance(mContext).putBoolean("isRemoteSelectModel", false);
	}

	
	/** The host's configuration listener this view added; removed when the view goes. */
	public ConfigChangeLayout.ConfigChangeListener hostConfigListener;

	@Override
	public void onDestroyView() {
		LogUtil.logDebug(LOG_TAG,"onDestroyView enter.");
		super.onDestroyView();
		if (getActivity().getParent() instanceof MainActivity) {
			((MainActivity) getActivity().getParent()).removeConfigChangeListener(hostConfigListener);
		}
		
		// The text is saved before the search box is hidden and its listeners removed.
		saveSearchText();
		
		setLetfMenuVisibility(View.VISIBLE);
		
		if (searchEditText != null) {
			searchEditText.setVisibility(View.GONE);
			if (searchHelper!= null){
                // Removing the watcher keeps it from firing for a view that no longer exists; it
                // is nulled so a new view gets a fresh one.
                searchEditText.removeTextChangedListener(searchHelper);
				searchHelper = null;
			}
			searchEditText.setOnFocusChangeListener(null);
		}

		if (presenter != null) {
			presenter.setResultHandler(null);
		}
		if (GDApplication.resetGuardOnExit) {
			DiagnoseDatabase.isImmoMode = false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// During remote diagnosis, back broadcasts a stop request and consumes the key by
		// returning true; otherwise it ends any remote selection session and passes the key on.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (chainDialog != null) {
				chainDialog = null;
			}

			// Clearing the box here means a non-empty keyword is replaced by "" before the
			// fragment goes away.
			if (!ViewTextUtils.isEmpty(searchEditText)) {
				searchEditText.setText("");
			}

			if (MainActivity.isRemoteDiagnosing) {
				Intent intent = new Intent();
				intent.setAction("StopRemotoDiagnose");
				mContext.sendBroadcast(intent);
				return true;
			}
			if(isRemoteSelectVehicles){
				RemoteDiagnoseManager.getInstance().stop();
			}
			if(isWebRemoteSelectVehicles){
				RemoteSessionManager.getInstance().exit((Bundle) null);
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	
	@Override
	public void onPause() {
		super.onPause();
		if(diagManager != null){
			// Marks the loader paused; onDestroy may later release it in normal mode.
			diagManager.paused =true;
		}
		// Saved here as well as in onDestroyView so the keyword survives a pause without the view
		// being destroyed.
		saveSearchText();   //在onDestroyView里调用过一次
		PageTracker.trackPage(getActivity(), "CarIconFragmentForAll");
		if (isDiagnosing) {
			ConnectionManager manager = null;
			if (!GDApplication.useTitleTabs && !AppUtils.usesSecondaryDiagnoseService()) {
				manager = ConnectionManager.getInstance(mContext);
			} else {
				manager = DiagnoseServiceManager.getInstance(mContext);
			}
			Fragment currentFragment = manager.currentFragment;
		}
		
		if (searchEditText != null) {
			searchEditText.clearFocus();
			// Focus is cleared and the box made unfocusable so no keyboard appears while the
			// fragment is paused.
			searchEditText.setFocusable ( false  );
		}
		// Only builds that set this flag dismiss a showing device-info dialog on pause.
		if (GDApplication.dismissDeviceDialogOnPause) {
			if (deviceInfoView != null&& deviceInfoView.isShowing()) {
				deviceInfoView.dismiss();
			}
		}
	}

    @Override
    public void onResume() {
        // The base class resumes first; everything below depends on mContext and the bundle it
        // provides.
        super.onResume();
        // 监听车标数据加载
        CarIconLoader.getInstance(getActivity()).callback = iconLoadCallback;
        // Labeled block: break reload skips the rest of the data loading, but the storage, flow,
        // page, title, search and serial steps after the block still run.
        reload: {
            if (!dataRefreshed) {
                refreshTabLayout();
                // The helper is created lazily and only when the host is a BaseActivity; with any
                // other host, the refresh step is skipped.
                if (homePagePresenter == null && getActivity() instanceof BaseActivity) {
                    homePagePresenter = new HomePagePresenter((BaseActivity) getActivity());
                }
                if (homePagePresenter != null) {
                    homePagePresenter.refresh();
                }
                dataLoaded = false;
                // The area-package route needs storage that is both mounted and ready; otherwise
                // control falls through to the busy, area or preference checks.
                if (GDApplication.areaPackageMode && !areaChecked && !isBusy && diagManager != null
                        && StorageUtil.isMounted(mContext) && StorageUtil.isReady(mContext)) {
                    diagManager.register();
                    diagManager.connect();
                } else if (isBusy) {
                    if (currentTabPosition == 1) {
                        dataSource.loadFirstPage().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(new PageCarListObserver(CarIconFragmentForHDPRO.this));
                    } else {
                        dataSource.loadPage(currentTabPosition).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(new PageCarListObserver(CarIconFragmentForHDPRO.this));
                    }
                } else if (areaChecked) {
                    // Playback mode reloads only the simulation car list, delivered to an
                    // AreaCarListObserver bound to this fragment.
                    dataSource.loadAreaCars().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new AreaCarListObserver(CarIconFragmentForHDPRO.this));
                } else if (PrefsHelper.getInstance(mContext).getBoolean("need_refresh", true)
                        && !GDApplication.areaPackageMode) {
                    // 需要刷新时重新加载车标数据
                    if (AppConfig.isOnline((Context) getActivity())) {
                        CarIconLoader.getInstance(mContext).refreshOnline();
                    } else {
                        CarIconLoader.getInstance(mContext).refreshOffline();
                    }
                    // Cleared right after the refresh is started, so later resumes take the
                    // following branches instead of refreshing again.
                    PrefsHelper.getInstance(mContext).putBoolean("need_refresh", false);
                } else if (commonlyUsed) {
                    // the commonly used selection: its lists are attached by the load, on every open
                    CarIconLoader.getInstance(mContext).requestIconRefresh();
                } else if (!guardFlag && !isFromGuard && getPageItems() != null) {
                    if (sharedEnvAdapter != null) {
                        List<CarIcon> items = sharedEnvAdapter.items;
                        if (items == null || items.size() == 0) {
                            break reload;
                        }
                    }
                    if (AppConfig.isGridListEnabled(mContext)) {
                        if (carListData2 != null) {
                            List<CarIcon> carList = carListData2.items;
                            if (carList != null) {
                                carList.size();
                            }
                        }
                    }
                }
            } else {
                // Data was refreshed elsewhere, so only redraw the commonly used page and mark the
                // data as loaded.
                if (commonlyUsedAdapter != null) {
                    commonlyUsedAdapter.notifyDataSetChanged();
                }
                dataLoaded = true;
                dataRefreshed = false;
            }
        }

        // The fragment is registered with the storage monitor as both arguments, but only when the
        // config enables monitoring.
        if (AppConfig.isStorageMonitorEnabled(mContext)) {
            StorageMonitor.getInstance().register(this, this);
        }

        // Entering the car-icon screen during a diagnosis removes the VIN input and history
        // fragments from the flow and refreshes the connection page; the diagnose-service one is
        // used when ops is enabled or the device is an ops device.
        if (isDiagnosing && !guardFlag && !isFromGuard) {
            DiagnoseFlow.getInstance().removeFragment(getActivity(), InputVinFragment.class.getName());
            DiagnoseFlow.getInstance().removeFragment(getActivity(), HistoricalRecordsFragment.class.getName());
            if (!GDApplication.opsEnabled && !AppConfig.isOpsDevice()) {
                ConnectionManager.getInstance(mContext).refreshView();
            } else {
                DiagnoseServiceManager.getInstance(mContext).refreshView();
            }
        }
        // Guard mode keeps its own flow mode; otherwise the flow is switched to car-icon mode.
        if (!guardFlag && !isFromGuard) {
            DiagnoseFlow.getInstance().state = DiagnoseFlow.MODE_CAR_ICON;
        }
        // 刷新TabLayout相关界面
        refreshTabLayout(false, false);
        if (viewPager != null) {
            if (!areaChecked && !isBusy) {
                // isDiagnoseStarted is set only when neither area nor busy mode is active.
                isDiagnoseStarted = true;
            }
            if (GDApplication.areaPackageMode && !areaChecked && !isBusy) {
                // A package_area_id in the bundle selects a fixed page: USA 2, EUROPE 3, ASIA 4,
                // CHINA 5. Any other id leaves the current page unchanged.
                if (bundle != null && bundle.getString("package_area_id") != null) {
                    // 跳转到对应区域的页面
                    String packageAreaId = bundle.getString("package_area_id");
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
                    viewPager.setCurrentItem(getCurrentPagePosition());
                }
            } else if (Boolean.parseBoolean(GDApplication.storeEnabled)) {
                if (bundle != null && bundle.getString("open_store") != null) {
                    // 打开最后一页
                    int count = viewPager.getAdapter().getCount();
                    viewPager.setCurrentItem(count - 1);
                    // The warranty check runs only when the tip dialog is not already showing.
                    if (tipDialog == null || !tipDialog.isShowing()){
                        checkWarranty();
                    }
                } else {
                    viewPager.setCurrentItem(getCurrentPagePosition());
                }
            } else {
                viewPager.setCurrentItem(getCurrentPagePosition());

            }
        }
        // The left title view is attached only when title views are shown and not compact or
        // embedded; the host is cast to GoloFunctionActivity for this.
        if (showTitleLeftView && !GDApplication.hideTitleViews && !AppConfig.isCompactTitle(mContext)
                && !GDApplication.embeddedMode) {
            ((GoloFunctionActivity) getActivity()).addTitleLeftView(searchLayout);
        }
        // When search is enabled, the title right menu is rebuilt in full-title mode or hidden
        // otherwise, and the search box is made visible before the per-page check.
        if (AppConfig.isSearchEnabled(mContext)){
            if (!AppConfig.isCompactTitle(mContext) && !GDApplication.hideTitleViews && !GDApplication.embeddedMode){
                resetTitleRightMenu(searchLayout);
            }else{
                resetRightTitleMenuVisible(false);
            }
            if (searchEditText != null){
                searchEditText.setVisibility(View.VISIBLE);
            }
            if (searchEditText != null){
                // 这些页面不显示搜索框
                if (pageViews != null){
                    // Hides the search box on pages whose type key is one of these codes. For
                    // example, if pageViews holds keys 1, 4 and 8 and the current position is 0,
                    // keyAt(0) is 1, so the box is hidden.
                    if (pageViews.keyAt(getCurrentPagePosition()) == 1 ||
                            pageViews.keyAt(getCurrentPagePosition()) == 32768 ||
                            pageViews.keyAt(getCurrentPagePosition()) == 33554432 ||
                            pageViews.keyAt(getCurrentPagePosition()) == 8192 ||
                            pageViews.keyAt(getCurrentPagePosition()) == 16777216 ||
                            pageViews.keyAt(getCurrentPagePosition()) == 16384){
                        searchEditText.setVisibility(View.GONE);
                    }
                }
            }
        }
        // Runs after the per-page logic, so the fragment flag or the global flag always wins and
        // hides the box.
        if (hideSearchBox || GDApplication.hideSearchBar){
            if (searchEditText != null){
                searchEditText.setVisibility(View.GONE);
            }
        }
        // 序列号变化时重新初始化
        String cSerial = PrefsHelper.getInstance(mContext).getString("carSerialNo");
        String hSerial = PrefsHelper.getInstance(mContext).getString("heavydutySerialNo");
        // Re-initializes update parameters when either stored serial differs from the cached one.
        // For example, with a stored car serial "A" and a cached carSerialNo of null,
        // "A".equals(null) is false, so initUpdateParams runs and then "A" is cached.
        if ((!TextUtils.isEmpty(carSerialNo) && TextUtils.isEmpty(cSerial)) 
                || (!TextUtils.isEmpty(cSerial) && !cSerial.equals(carSerialNo)) || 
                (!TextUtils.isEmpty(heavydutySerialNo) && TextUtils.isEmpty(hSerial)) || 
                (!TextUtils.isEmpty(hSerial) && !hSerial.equals(heavydutySerialNo))) {
            initUpdateParams();
            carSerialNo = cSerial;
            heavydutySerialNo = hSerial;
        }
        // The general serial number is re-read from preferences on every resume, whether or not it
        // changed.
        serialNo = PrefsHelper.getInstance(mContext).getString("serialNo");
        // The serial check runs only when it is enabled and not skipped by the config, the ops
        // mode or the global skip flag.
        if (AppConfig.isSerialCheckEnabled(mContext)){
            if (!AppConfig.isSerialCheckSkipped(mContext) && !GDApplication.opsEnabled
                    && !GDApplication.skipSerialCheck && diagnoseManager != null){
                diagnoseManager.check();
            }
        }
        if (AppConfig.isSerialSyncEnabled(mContext)){
            SessionHolder.getInstance().setSerialNo(serialNo);
        }
        // Passes the same window percentage as both arguments, re-applying the layout for the
        // current multi-window size.
        onMultiWindowChange(windowPercent, windowPercent);
    }

    @Override
    public void onSuccess(int reqId, Object result) {
        // The result is cast to CommerCarMenuResult before the null check; a null result
        // passes the cast and returns here.
        BaseResponse response = (CommerCarMenuResult) result;
        if (response == null) {
            return;
        }
        switch (reqId) {
            // For request 50006 with code 0, the whole result object is serialized to JSON and
            // stored under HDPRO_TraditionalDiagnosis unless skipCacheSave is set; a non-zero code
            // is only logged.
            case 50006:
                if (response.getCode() == 0){
                    LogUtil.log("cycode",
                            "\u83b7\u53d6\u670d\u52a1\u5668\u3010\u4f20\u7edf\u8bca\u65ad\u3011 \u6210\u529f \u975e\u7a7a\n"
                                    + result);
                    Gson gson = new Gson();
                    String data = gson.toJson(result);
                    if (!GDApplication.skipCacheSave){
                        PrefsHelper.getInstance(mContext).putString("HDPRO_TraditionalDiagnosis", data);
                    }
                    if (hasPendingRefresh && isAdded()) {
                        refreshTabLayout();
                    }
                }else{
                    LogUtil.log("cycode", "\u83b7\u53d6\u670d\u52a1\u5668\u3010\u4f20\u7edf\u8bca\u65ad\u3011 null");
                }
                break;
            default:
                // All other request ids go to the base class handler.
                super.onSuccess(reqId, result);
                break;
        }
    }

    @Override
    public void rightBottomClickEvent(int position, View view) {
        // Base handling runs first; during a diagnosis, the click also goes to the bottom handler
        // of the quick or ops quick diagnose manager.
        super.rightBottomClickEvent(position, view);
        if (isDiagnosing) {
            (!GDApplication.opsEnabled && !AppConfig.isOpsDevice() ? ConnectionManager.getInstance(mContext)
                    : DiagnoseServiceManager.getInstance(mContext)).clickHandler
                    .onBottomClick(position, view);
        }
        // Positions: 0 toggles select-all on the current page, 1 cancels, and 2 applies the
        // favorite change to selectedItems.
        if (commonlyUsed || removeMode) {
            switch (position) {
                case 0:
                    // Both lists start as the current page type's list from getPageItems.
                    // pageItems may then be swapped for an adapter's items, while carInfos stays
                    // the page list and holds the allSelected flag on its first entry.
                    List<CarIcon> pageItems = getPageItems()
                            .get(pageViews.keyAt(getCurrentPagePosition()));
                    List<CarIcon> carInfos = getPageItems().get(
                            pageViews.keyAt(getCurrentPagePosition()));
                    if (commonlyUsed){
                        // In commonly-used mode, each page type key maps to its own adapter's
                        // items; unknown keys keep the page list. Edit mode always works on
                        // commonlyUsedAdapter.
                        switch (pageViews.keyAt(getCurrentPagePosition())) {
                            case 4:
                                pageItems = commonlyUsedAdapter.items;
                                break;
                            case 8:
                                pageItems = pageAdapter8.items;
                                break;
                            case 16:
                                pageItems = pageAdapter16.items;
                                break;
                            case 32:
                                pageItems = pageAdapter32.items;
                                break;
                            case 64:
                                pageItems = pageAdapter64.items;
                                break;
                            case 128:
                                pageItems = pageAdapter128.items;
                                break;
                            case 1024:
                                pageItems = pageAdapter1024.items;
                                break;
                            case 65536:
                                pageItems = pageAdapter65536.items;
                                break;
                            case 131072:
                                pageItems = pageAdapter131072.items;
                                break;

                            default:
                                break;
                        }
                    } else {
                        pageItems = commonlyUsedAdapter.items;
                    }
                    boolean allSelect = false;
                    // The button label is the toggle state: if it reads unselect, everything was
                    // selected, so this click clears the selection and flips the label and check
                    // back to select.
                    if (getString(com.renvenix.x431.diag.R.string.common_unselect).equals(
                            getBottomRightViewText(0))) {
                        resetBottomRightViewText(0, getString(com.renvenix.x431.diag.R.string.common_select));
                        setBottomRightCheck(0, false);
                        allSelect = false;
                        if (carInfos.size() > 0) {
                            carInfos.get(0).allSelected = false;
                        }
                    } else {
                        resetBottomRightViewText(0, getString(com.renvenix.x431.diag.R.string.common_unselect));
                        setBottomRightCheck(0, true);
                        allSelect = true;
                        if (carInfos.size() > 0) {
                            carInfos.get(0).allSelected = true;
                        }
                    }

                    // The selected flags and selectedItems change only when an icon's flag
                    // actually flips, so the map stays the same as the set of selected icons. In
                    // edit mode, special packages are never selected.
                    for (CarIcon carInfo : pageItems) {
                        if (removeMode && SoftPackageUtil.isSpecialPackage(carInfo.softPackageId)) {
                            continue;
                        }
                        if (allSelect) {
                            if (!carInfo.checked) {
                                carInfo.checked = true;
                                selectedItems.put(carInfo.softPackageId, carInfo);
                            }
                        } else {
                            if (carInfo.checked) {
                                selectedItems.remove(carInfo.softPackageId);
                                carInfo.checked = false;
                            }
                        }

                    }
                    // The apply button (position 2) is enabled only while something is selected.
                    // For example, select-all on a page of three ordinary icons leaves three
                    // entries, so it is enabled.
                    if (selectedItems.size() == 0) {
                        resetBottomRightEnable(2, false);
                    } else {
                        resetBottomRightEnable(2, true);
                    }
                    refreshTabAdapter();
                    break;
                case 1:
                    // In edit mode, cancel clears every selection on the current page, turns off
                    // select mode, hides the bottom menu and resets the label. Outside edit mode,
                    // it discards the selection and closes the activity.
                    if (removeMode) {
                        selectedItems.clear();
                        List<CarIcon> adapterItems = getPageItems().get(
                                pageViews.keyAt(getCurrentPagePosition()));
                        for (int i = 0; i < adapterItems.size(); i++) {
                            adapterItems.get(i).checked = false;
                        }
                        commonlyUsedAdapter.isSelectMode = false;
                        commonlyUsedAdapter.notifyDataSetChanged();
                        removeMode = false;
                        setBottomMenuVisibility(false);
                        resetBottomRightViewText(0, getString(com.renvenix.x431.diag.R.string.common_select));
                        setBottomRightCheck(0, false);
                    } else {
                        selectedItems.clear();
                        getActivity().finish();
                    }
                    break;
                case 2:
                    if (removeMode) {
                        // Favorite removal: the block updates the database for every entry in
                        // selectedItems, emits one value, and the observer's onNext then updates
                        // the list and the UI.
                        io.reactivex.Observable.create(new ObservableOnSubscribe<String>() {
                            @Override
                            public void subscribe(io.reactivex.ObservableEmitter<String> emitter) {
                                favoriteItems.clear();
                                for (String key : selectedItems.keySet()) {
                                    CarIcon carInfo = selectedItems.get(key);
                                    // Only icons still flagged as selected lose their favorite
                                    // flag and are written back, but updateFavorite and
                                    // favoriteItems.add below run for every entry in the map.
                                    if (carInfo.checked) {
                                        carInfo.commonlyUsedOrder = 0;
                                        carInfo.checked = false;
                                        // 设置车型信息是否收藏
                                        if ("DEMO".equals(carInfo.softPackageId.toUpperCase())
                                                || "EOBD2".equals(carInfo.softPackageId.toUpperCase())) {
                                            carDataProvider.updateColumn(carInfo.softPackageId, 2, false);
                                        } else {
                                            carDataProvider.carIconDao.update(carInfo);
                                        }
                                    }
                                    carDataProvider.updateDeleteState(carInfo, carInfo.serialNo, Integer.valueOf(0));
                                    favoriteItems.add(carInfo);
                                }
                                emitter.onNext("");
                            }
                        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Object value) {
                                // Each removed favorite leaves group 4. When the search box is
                                // empty, the list is scanned from its end and only the first
                                // matching package is removed, so each favorite removes at most
                                // one row.
                                for (int i = 0; i < favoriteItems.size(); i++) {
                                    int diagnoseMode = 4;
                                    removeSoftFromGroup(diagnoseMode, favoriteItems.get(i), null);
                                    if (!OutlineHelper.hasText(searchEditText)) {
                                        // 从列表末尾查找同一软件包并移除
                                        CarIcon carInfo = favoriteItems.get(i);
                                        List<CarIcon> items = commonlyUsedAdapter.items;
                                        if (items != null) {
                                            for (int pos = items.size() - 1; pos >= 0; pos--) {
                                                if (carInfo.softPackageId.equals(
                                                        commonlyUsedAdapter.items.get(pos).softPackageId)) {
                                                    commonlyUsedAdapter.items.remove(pos);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                                // After removal, the selection, the favorite buffer, the apply
                                // button, the select label, select mode, search mode and the
                                // bottom menu are all reset.
                                selectedItems.clear();
                                commonlyUsedAdapter.notifyDataSetChanged();
                                favoriteItems.clear();

                                // 清空所有选项
                                resetBottomRightEnable(2, false);
                                setBottomRightCheck(0, false);
                                resetBottomRightViewText(0,
                                        getString(com.renvenix.x431.diag.R.string.common_select));
                                // 将界面选项框状态重置
                                commonlyUsedAdapter.isSelectMode = false;
                                commonlyUsedAdapter.notifyDataSetChanged();
                                removeMode = false;
                                setBottomMenuVisibility(false);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Errors are only printed, so the screen stays in edit mode with
                                // its current selection.
                                e.printStackTrace();
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                    } else {
                        // Adding favorites runs on a new thread: each selected icon is marked as a
                        // favorite, written back and added to group 4, then the selection is
                        // cleared and the activity is finished.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                for (String key : selectedItems.keySet()) {
                                    CarIcon carInfo = selectedItems.get(key);
                                    if (carInfo.checked) {
                                        carInfo.checked = false;
                                        // 设置车型信息是否收藏
                                        if ("DEMO".equals(carInfo.softPackageId.toUpperCase())
                                                || "EOBD2".equals(carInfo.softPackageId.toUpperCase())) {
                                            carDataProvider.updateColumn(carInfo.softPackageId, 2, true);
                                        } else {
                                            carDataProvider.carIconDao.update(carInfo);
                                        }
                                        carDataProvider.updateDeleteState(carInfo, carInfo.serialNo, Integer.valueOf(1));
                                        addSoftToGroup(4, carInfo);
                                    }
                                }
                                selectedItems.clear();
                                getActivity().finish();
                            }
                        }).start();
                    }
                    break;
                default:
                    break;
            }
        }

    }

	/**
	 * Result codes: 1 when a diagnosis is already running, 0 when a matching soft was opened, and
	 * 2 when nothing matched, with content naming the spoken phrase. Only icons with hasSoft can
	 * match, either by exact display name or by soft name ignoring case. The first match in
	 * commonlyUsedAdapter order wins.
	 */
	@Override
	public SpeechResult speechGotoTraditionDiagnose(String speechReco) {
		SpeechResult result = new SpeechResult();
		if(MainActivity.isDiagnoseMode){
			SpeechFeedback.getInstance().showTip(R.string.exit_current_diagnose_frist);
			result.setResult(1);
			return result;
		}
		CarIconAdapter2 adapter = commonlyUsedAdapter;
		if (adapter != null && adapter.items != null) {
			for (int i = 0; i < commonlyUsedAdapter.items.size(); ++i) {
				CarIcon car = commonlyUsedAdapter.items.get(i);
				if (car != null && car.isDownload
						&& (car.getLocalName(mContext).equals(speechReco) || car.getSoftName().equalsIgnoreCase(speechReco))) {
					// A HEAVYDUTY icon copies the stored heavy-duty serial into the shared
					// "serialNo" preference and sets the area flag. Any other area copies
					// carSerialNo and clears the flag. Later reads of "serialNo" see whichever was
					// written last.
					if (car.areaId.equalsIgnoreCase("HEAVYDUTY")) {
						heavydutySerialNo = PrefsHelper.getInstance(getActivity()).getString("heavydutySerialNo", "");
						PrefsHelper.getInstance(mContext).putBoolean("is_select_heavyduty_area", true);
						PrefsHelper.getInstance(getActivity()).putString("serialNo", heavydutySerialNo);
					} else {
						carSerialNo = PrefsHelper.getInstance(getActivity()).getString("carSerialNo", "");
						PrefsHelper.getInstance(mContext).putBoolean("is_select_heavyduty_area", false);
						PrefsHelper.getInstance(getActivity()).putString("serialNo", carSerialNo);
					}
					if (getActivity() instanceof CarIconActivity) {
						AppUtils.openCarSoft(getActivity(), car.softPackageId);
					} else {
						Bundle bundle = new Bundle();
						OutlineHelper.putVersionList(bundle, "versionlist", car.versionList, car, "carname");
						bundle.putString("carname_zh", car.getLocalName(mContext));
						bundle.putString("softpackageid", car.softPackageId);
						bundle.putString("serialNum", car.serialNo);
						bundle.putString("areaId", car.areaId);
						if (isFromGuard){
							RemoteDiagnoseManager.getInstance().bundle = bundle;
							RemoteDiagnoseManager.getInstance().start();
							getActivity().finish();
						}else if (guardFlag){
							// The installed version is looked up under the car serial first. The
							// heavy-duty serial is tried only for HEAVYDUTY icons.
							// RemoteService.libPath changes only when a version is found, and
							// otherwise keeps its earlier value.
							CarIcon softwareVersion = DiagnoseDatabase.getInstance(mContext).getCarIcon(carSerialNo, car.softPackageId);
							if (softwareVersion == null && car.areaId.equalsIgnoreCase("HEAVYDUTY")) {
								softwareVersion = DiagnoseDatabase.getInstance(mContext).getCarIcon(heavydutySerialNo, car.softPackageId);
							}
							if(softwareVersion != null){
								RemoteService.libPath = AppConfig.resolveLibPath(softwareVersion.getPath());
							}
							RemoteSessionManager sessionManager = RemoteSessionManager.getInstance();
							// The session's listener, when one is set, is notified before the
							// activity finishes.
							sessionManager.exit(bundle);
							getActivity().finish();
						}
					}
					result.setResult(0);
					return result;
				}
			}
		}
		result.setContent(getString(R.string.speech_not_find_diag_soft, speechReco, speechReco));
		result.setResult(2);
		return result;
	}

	public final void refreshTabLayout() {
		// Type-one softs are removed before the pages are built, so the built pages never contain
		// them.
		removeTypeOneSofts();

		if (!(commonlyUsed || guardFlag || isFromGuard)) {
			// With no stored serial number, the shared groups are cleared, so the pages are built
			// without any groups left from before.
			if (StringUtils.isEmpty(PrefsHelper.getInstance(mContext).getValue("serialNo")))
				if (MainActivity.carIconMap != null)
					MainActivity.carIconMap.clear();
			// The pager adapter below is created under this same condition, so the later
			// setViewPager and notifyDataSetChanged, which use the identical condition, always
			// find it set.
			pageViews = buildPageViews(getIndexArray(), getPageItems(),
					true, false);

			if (!OutlineHelper.isEmpty(searchEditText))
				refreshTab(getCurrentPagePosition(), false);

			pagerAdapter = new CarIconPagerAdapter(pageViews, getActivity());
			viewPager.setAdapter(pagerAdapter);
		}

		int textSize;

		// In portrait, text size is always applied: sp_14 on large screens, a fixed 16 on
		// compact-tab devices, and the portrait dimension otherwise. Landscape below only sets it
		// on large screens or when tab size is not fixed.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			tabStrip.setTabPaddingLeftRight(12);
			if (GDApplication.isLargeScreen) {
				tabStrip.setTabPaddingTop(10);
				textSize = getResources().getDimensionPixelSize(
						com.chad.library.R.dimen.sp_14);
			} else {
				if (AppUtils.isCompactTabDevice(mContext)) {
					tabStrip.setTabPaddingTop(5);
					textSize = 16;
				} else {
					textSize = NetworkUtils.getDimension(mContext, R.dimen.pager_sliding_tab_textsize_port);
				}
			}
			tabStrip.setTextSize(textSize);
			if (AppUtils.isClassicTheme(mContext)) {
				reportsView.setTextSize(22);
			}
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Tight padding of 5 is used only on a large screen whose strip has exactly six
			// children. For example, a large screen with five tabs still gets 25.
			tabStrip.setTabPaddingLeftRight(GDApplication.isLargeScreen && tabStrip.getChildCount() == 6 ? 5 : 25);
			if (GDApplication.isLargeScreen) {
				tabStrip.setTabPaddingTop(10);
				textSize = getResources().getDimensionPixelSize(
						com.chad.library.R.dimen.sp_14);
				tabStrip.setTextSize(textSize);
			} else {
				if (!GDApplication.isFixedTabSize) {
					textSize = NetworkUtils.getDimension(mContext, R.dimen.pager_sliding_tab_textsize_land);
					tabStrip.setTextSize(textSize);
				}
			}
			if (AppUtils.isClassicTheme(mContext)) {
				reportsView.setTextSize(26);
			}

		}
		if (!(commonlyUsed || guardFlag || isFromGuard)) {
			tabStrip.setViewPager(viewPager);
			pagerAdapter.notifyDataSetChanged();
		}
		if (AppUtils.isClassicTheme(mContext)) {
			tabStrip.setIndicatorColorResource(R.color.classic_blue);
			tabStrip.setIndicatorHeight(8);

		}
		// The page-change listener is attached in every mode, including the remote and
		// commonly-used modes where no pager is bound.
		tabStrip.setOnPageChangeListener(primaryPageListener);

		// Large screens keep title 0. Remote modes get the remote-soft prompt. Otherwise the
		// local-diagnosis title is overridden by the first argument key present, checked in the
		// order TRADITION_DIAG, learn, playback, guard_theft.
		int title = 0;
		setLetfMenuVisibility(View.VISIBLE);
		if (!GDApplication.isLargeScreen) {
			if (!(isFromGuard || guardFlag)) {
				title = R.string.personal_infomation_local_diagnose;
				if (getArguments() != null
						&& getArguments().getString("TRADITION_DIAG") != null) {
					if(commonlyUsed){
						title = R.string.add_status;
					}else{
						if (AppUtils.useDiagnosticTitle(mContext)) {
							title = R.string.home_item_name_diagnostic;
						}
					}
				} else if (getArguments() != null
						&& getArguments().getString("learn") != null) {
					title = R.string.real_vehicle_simulation_diagnosis_learning;
				} else if (getArguments() != null
						&& getArguments().getString("playback") != null) {
					title = R.string.diagnostic_operation_playback_learning;
					// Playback titles depend on the tab: tab 0 shows the emulate tip, tab 3 the
					// dowith text, and other tabs keep the generic playback title.
					if (currentTabPosition == 0) {
						title = R.string.stduy_diag_emulate_tip;
					} else if (currentTabPosition == 3) {
						title = R.string.diagnostic_operation_dowith_learning;
					}
				} else if (getArguments() != null
						&& getArguments().getString("guard_theft") != null) {
					LogUtil.log("diag","CarIconFragmentForAll here.");
					title = R.string.guard_theft;
				}
			} else {
				title = R.string.please_select_remotediag_soft;
			}
		}
		resetTitleLeftMenu(title);
		if (searchEditText != null) {
			// The first edit schedules searchRunnable one second later. Edits while isCarMode is
			// set are ignored, so the search runs at most once per pending second and reads the
			// text as it stands when it runs.
			// the page is laid out again on each refresh: one watcher stays on the box
			searchEditText.removeTextChangedListener(searchHelper);
			searchHelper = new SearchTextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					if (!isCarMode) {
						isCarMode = true;
						handler.postDelayed(searchRunnable, 1000);
					}
				}
			};
			searchEditText.addTextChangedListener(searchHelper);
			// Losing focus hides the soft keyboard, and clicking the box shows it again.
			searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus) {
						InputMethodManager imm = (InputMethodManager)getActivity()  //  实现键盘的隐藏
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
				}
			});
			searchEditText.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					showKeyboard();
				}
			});
		}
	}

	/**
	 * When the icon has no soft, a soft dialog is shown and nothing is launched. Otherwise every
	 * branch below shares one bundle carrying version list, display name, package id, serial, area
	 * and the virtual ids. The car must be non-null.
	 */
	public void openSoftVersion(final CarIcon car, final String virtualId, final String virSoftName) {
		if (car.isDownload) {
			final Bundle bundle = new Bundle();
			OutlineHelper.putVersionList(bundle, "versionlist", car.versionList, car, "carname");
			String softPackageName = car.softPackageId;
			// The local name is used only for the two CHANGCHENG packages, and only when AppUtils
			// enables local car names.
			bundle.putString("carname_zh", ( AppUtils.useLocalCarName(mContext) && ("CHANGCHENGZY".equals(softPackageName) || "CHANGCHENGNRJZY".equals(softPackageName)) ) ?
					car.chineseName : car.getLocalName(mContext));
			bundle.putString("softpackageid", softPackageName);
			bundle.putString("serialNum", car.serialNo);
			bundle.putString("areaId", car.areaId);
			bundle.putString("virtualId",virtualId);
			bundle.putString("virSoftName",virSoftName);

			// DIAG_INPUT_TYPE is a static field, so this change lasts past this bundle for later
			// diagnoses in the process.
			if (("EOBDEVI").equalsIgnoreCase(softPackageName) && GDApplication.isEvMode()) {
				DiagnoseConstants.DIAG_INPUT_TYPE = "4";
				bundle.putString("model", DiagnoseConstants.DIAG_INPUT_TYPE);
			}

			// The chain-serial dialog is used only in remote modes and never for AUTOSEARCH, DEMO,
			// EOBD or EOBD2. Only result 0 from the dialog continues, either relaunching with the
			// bundle or returning the car; other results do nothing.
			if (AppUtils.isChainSerialEnabled(mContext)
					&& !("AUTOSEARCH").equalsIgnoreCase(softPackageName)
					&& !"DEMO".equalsIgnoreCase(softPackageName)
					&& !"EOBD".equalsIgnoreCase(softPackageName)
					&& !"EOBD2".equalsIgnoreCase(softPackageName)
					&& (isFromGuard || guardFlag)) { // 远程诊断
				chainSerialDialog = new PageNavigator(mContext);
				chainSerialDialog.chainCallback = new ChainResultCallback() {

					@Override
					public void onResult(int result, String originData) {
						if (result == 0) {
							if(isFromGuard)
								relaunchWithBundle(bundle);
							else{
								returnSelectedCar(car, bundle);

							}
						}
					}
				};
				String serialNo = car.serialNo;
				chainSerialDialog.showChain(true,
						SessionHolder.getInstance().getChainInfo(serialNo, softPackageName) , car.serialNo, softPackageName);
				// The chain serial, package and start time are recorded as soon as the dialog is
				// shown, before the user picks anything.
				ReportType.instance.put("chain_serial_no", serialNo);
				SessionHolder.getInstance().softPackageId = softPackageName;
				SessionHolder.getInstance().startTime = AppUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
			} else {
				if (isFromGuard) {
					RemoteDiagnoseManager.getInstance().bundle = bundle;
					RemoteDiagnoseManager.getInstance().start();
					getActivity().finish();
				} else {
					if (guardFlag) {
						returnSelectedCar(car, bundle);
					} else {
						if (getActivity() instanceof CarIconActivity) {
							// This package gets the bundle under "write_vin" rather than
							// "select_version".
							if ("HD_DFLZSYOLZY".equalsIgnoreCase(softPackageName)) {
								AppUtils.startActivity(getActivity(),
										DiagnoseActivity.class, new Intent().putExtra("write_vin", bundle));
							} else {
								// The current flow activity's intent also gets the bundle, so that
								// activity can read the selection too.
								Activity actvity = DiagnoseFlow.getInstance().currentActivity;
								if (actvity != null) {
									actvity.getIntent().putExtra(
											"select_version",
											bundle);
								}
								// Learn mode first requires a login check and returns without
								// launching if it fails. Both launch paths then return before
								// diagMode is reset below, so the learn mode is kept. diagMode
								// must be non-null here.
								if (DiagnoseFlow.getInstance().diagnoseMode
										.equals("LEARN_DIAG")) {
									if (!DtcSearchHelper
											.ensureLoggedIn(mContext, 4)) {
										return;
									}
									// The tip is shown until the user confirms with "not show
									// again" checked. The preference stores the inverse of the
									// checkbox, so a checked box writes false.
									if (PrefsHelper.getInstance(getActivity())
											.getBoolean("is_show_tip_study_diag", true)) {
										ConfirmDialog dialog = new ConfirmDialog(
												getActivity(),
												R.string.common_title_tips,
												R.string.stduy_diag_tip, false,
												false) {
											{
												checkBox.setText(R.string.not_show_again);
											}

											@Override
											public void onCheckResult(int flag,
													boolean is_check) {
												// Only flag 1 saves the checkbox choice; other flags
												// leave the preference unchanged.
												if (flag == 1) {
													PrefsHelper
															.getInstance(CarIconFragmentForHDPRO.this.getActivity())
															.putBoolean(
																	"is_show_tip_study_diag",
																	!is_check);
												}
											}
										};
										dialog.setMessageGravity(0);
										dialog.setPositiveButton(
												R.string.btn_confirm,
												true,
												new View.OnClickListener() {
													public void onClick(
															View arg0) {
														setLetfMenuVisibility(View.VISIBLE);
														searchEditText
																.setVisibility(View.GONE);
														dataRefreshed = true;
														AppUtils.startActivity(
																getActivity(),
																DiagnoseActivity.class,
																new Intent()
																		.putExtra(
																				"select_version",
																				bundle));
													}
												});
										dialog.show();
									} else {
										setLetfMenuVisibility(View.VISIBLE);
										searchEditText.setVisibility(View.GONE);
										dataRefreshed = true;
										AppUtils.startActivity(
												getActivity(),
												DiagnoseActivity.class,
												new Intent()
														.putExtra(
																"select_version",
																bundle));
									}
									return;
								}
								// The mode is set before launching so DiagnoseActivity starts in
								// guard-theft or normal mode. Guard-theft launches leave
								// dataRefreshed untouched.
								if (isGuardTheft) {
									DiagnoseFlow.getInstance().diagnoseMode = "GUARD_THEFT";
								} else {
									DiagnoseFlow.getInstance().diagnoseMode = DiagnoseFlow.NORMAL_DIAG;
								}
								if (!isGuardTheft)
									dataRefreshed = true;
								AppUtils.startActivity(getActivity(),
										DiagnoseActivity.class,
										new Intent().putExtra(
												"select_version",
												bundle));
							}
						} else {
							// Other host activities show the version picker in this container
							// instead. commitAllowingStateLoss lets the swap happen even after
							// state is saved. Nothing happens if there is no fragment manager.
							Fragment fragment = new SelectSoftVersionFragment();
							fragment.setArguments(bundle);

							if (getFragmentManager() != null) {
								getFragmentManager()
										.beginTransaction()
										.replace(
												R.id.layout_fragment_contanier,
												fragment)
										.commitAllowingStateLoss();
							}
						}
						// Reached after both the CarIconActivity launch and the fragment swap. The
						// learn-mode paths returned earlier and hide the search box themselves.
						setLetfMenuVisibility(View.VISIBLE);
						searchEditText.setVisibility(View.GONE);
					}
				}
			}
		} else {
			AppUtils.showSoftDialog(getActivity(), car.getSoftName(), (CommonCallback) null);
		}
	}

	public static void handleItemClick(CarIconFragmentForHDPRO fragmentForAll, android.widget.AdapterView<?> adapterView, int i, CarIcon icon) {
		if (fragmentForAll.isBusy) {
			// The replay bundle holds the icon's serial, package and language, plus the current
			// tab as dataType.
			Bundle b = new Bundle();
			b.putString("serialNum", icon.serialNo);
			b.putString("softPackageId", icon.softPackageId);
			b.putString("software_language", icon.languagelist);
			b.putInt("dataType", fragmentForAll.currentTabPosition);
			// The tip dialog passes the bundle on through its confirm button. Once the tip is
			// turned off, the bundle goes straight to openSelectFragment.
			if(PrefsHelper.getInstance(fragmentForAll.getActivity()).getBoolean("is_show_tip_study_diag_replay", true)){
				BaseDialog dialog = new ReplayTipDialog(fragmentForAll, fragmentForAll.getActivity(),
						R.string.common_title_tips,
						R.string.stduy_diag_replay_tip, false, false,
						R.string.not_show_again);
				dialog.setMessageGravity(0);
				dialog.setPositiveButton(R.string.btn_confirm, true, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						fragmentForAll.openSelectFragment(b);
					}
				});
				dialog.show();
			}else{
				fragmentForAll.openSelectFragment(b);
			}
		} else {
			fragmentForAll.handleItemClick(adapterView, i);
		}
	}

	// DEMO goes to index 2; ECUAID goes right after DEMO, or to index 2 when DEMO is not there.
	public final void addSoftToGroup(int softGroupType, CarIcon icon) {
		// Missing group lists are ignored silently. DEMO is appended when the group holds
		// fewer than two icons.
		if (MainActivity.carIconMap == null
				|| MainActivity.carIconMap.get(softGroupType) == null)
			return;

		if ("DEMO".equalsIgnoreCase(icon.softPackageId)) {
			if (MainActivity.carIconMap.get(softGroupType).size() >= 2)
				MainActivity.carIconMap.get(softGroupType)
						.add(2, icon);
			else MainActivity.carIconMap.get(softGroupType).add(icon);
		} else if ("ECUAID".equalsIgnoreCase(icon.softPackageId)) {
			// Example: ECUAID into [A,B,DEMO,C] goes to index 3, giving [A,B,DEMO,ECUAID,C]. Into
			// [A,B,DEMO] it is appended. Into [A,B,C] it goes to index 2.
			if (MainActivity.carIconMap.get(softGroupType).size() > 2 &&
					"DEMO".equalsIgnoreCase( MainActivity.carIconMap.get(softGroupType).get(2).softPackageId ) )  {
				if (MainActivity.carIconMap.get(softGroupType).size() > 3)
					MainActivity.carIconMap.get(softGroupType)
							.add(3, icon);
				else MainActivity.carIconMap.get(softGroupType).add(icon);
			} else if (MainActivity.carIconMap.get(softGroupType).size() > 2) {
				MainActivity.carIconMap.get(softGroupType).add(2, icon);
			} else {
				MainActivity.carIconMap.get(softGroupType).add(
						icon);
			}
		} else {
			MainActivity.carIconMap.get(softGroupType).add(icon);
		}
	}

	/**
	 * Scans from the end so each removal does not shift indices not yet visited. A match on the
	 * icon's package removes it and stops the whole scan. A keySets match removes that entry but
	 * keeps scanning, because the inner break only leaves the key loop. Example: with keys [K,K2]
	 * and an absent icon, [K,Y,K2] becomes [Y].
	 */
	public final void removeSoftFromGroup(int softGroupType, CarIcon icon, List<String> keySets) {
		if (MainActivity.carIconMap != null
				&& MainActivity.carIconMap.get(softGroupType) != null) {
			for (int i = MainActivity.carIconMap.get(softGroupType)
					.size() - 1; i >= 0 ; i--) {
				if (icon.softPackageId.equals(MainActivity.carIconMap
						.get(softGroupType).get(i).softPackageId)) {
					MainActivity.carIconMap.get(softGroupType).remove(i);
					break;
				} else if (keySets != null) {
					for (String string : keySets) {
						if (string.equals(MainActivity.carIconMap
								.get(softGroupType).get(i).softPackageId)) {
							MainActivity.carIconMap.get(softGroupType).remove(i);
							break;
						}
					}
				}
			}
		}
	}

    /**
     * Works in two phases. First it sets backgrounds, text sizes, padding and divider visibility
     * for the current orientation. Then, only when needUpdata is true, it rebuilds the pager;
     * needUpdataAB is passed on to buildTabViews.
     */
    public final void refreshTabLayout(boolean needUpdata, boolean needUpdataAB) {
        LinearLayout tabContainer = tabStrip.getTabsContainer();
        // In portrait the background and strip text size change only on tablets, but tab padding
        // and per-tab styling apply on every device.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (AdasUtils.isTablet(mContext)) {
                if (GDApplication.isCompactLayout) {
                    viewPager.setBackground(getResources().getDrawable(AdasUtils.resolveAttr(mContext, com.renvenix.x431.diag.R.attr.backgroud)));
                    tabStrip.setTextSize(getResources().getDimensionPixelSize(com.chad.library.R.dimen.sp_14));
                } else {
                    // Small screens without a custom skin get the portrait drawable and a
                    // dimension-based text size. Large screens and custom skins get the themed
                    // background attribute and a fixed size of 22.
                    if (!AdasUtils.isLargeScreen(getActivity()) && !GDApplication.isCustomSkin) {
                        viewPager.setBackground(getResources().getDrawable(com.renvenix.x431.diag.R.drawable.home_page_main_bg_port));
                        tabStrip.setTextSize(NetworkUtils.getDimensionPx(mContext, com.renvenix.x431.diag.R.dimen.pager_sliding_tab_textsize_port));
                    } else {
                        viewPager.setBackground(getResources().getDrawable(AdasUtils.resolveAttr(mContext, com.renvenix.x431.diag.R.attr.backgroud)));
                        tabStrip.setTextSize(22);
                    }
                }
            }
            // Portrait uses 12 px side padding per tab; landscape uses 25 or 5.
            tabStrip.setTabPaddingLeftRight(12);
            for (int i = 0; i < tabContainer.getChildCount(); i++) {
                TextView textView = (TextView) tabContainer.getChildAt(i).findViewById(com.renvenix.x431.diag.R.id.tab_textview);
                // Compact layout gives every tab the sp_14 size, 12 by 10 padding and equal
                // widths. Otherwise tabs use the portrait dimension size and 12 by 5 padding.
                if (GDApplication.isCompactLayout){
                    textView.setTextSize(getResources().getDimensionPixelSize(com.chad.library.R.dimen.sp_14));
                    int paddingHorizontal = 12;
                    int paddingVertical = 10;
                    textView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                    tabStrip.setSameWidth(true);
                } else {
                    textView.setTextSize(NetworkUtils.getDimensionPx(mContext, com.renvenix.x431.diag.R.dimen.pager_sliding_tab_textsize_port));
                    textView.setPadding(12, 5, 12, 5);
                }
            }
            // Matches the portrait size of 22 set above; landscape uses 26.
            if (reportsView != null) {
                reportsView.setTextSize(22);
            }
            // contentView2 may be null, so the dividers are only touched once it exists. Portrait
            // hides divide2 and divide3, and landscape shows them again.
            if (contentView2 != null) {
                RelativeLayout divide2 = (RelativeLayout) contentView2.findViewById(com.renvenix.x431.diag.R.id.divide2);
                RelativeLayout divide3 = (RelativeLayout) contentView2.findViewById(com.renvenix.x431.diag.R.id.divide3);
                divide2.setVisibility(View.GONE);
                divide3.setVisibility(View.GONE);
            }
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (AdasUtils.isTablet(mContext)){
                if (GDApplication.isCompactLayout){
                    viewPager.setBackground(getResources().getDrawable(AdasUtils.resolveAttr(mContext, com.renvenix.x431.diag.R.attr.backgroud)));
                    tabStrip.setTextSize(getResources().getDimensionPixelSize(com.chad.library.R.dimen.sp_14));
                } else {
                    // Large screen is checked before custom skin, so a large custom-skinned tablet
                    // gets the themed background. Only a smaller custom-skinned tablet gets plain
                    // white with size 26.
                    if (AdasUtils.isLargeScreen(getActivity())) {
                        viewPager.setBackground(getResources().getDrawable(AdasUtils.resolveAttr(mContext, com.renvenix.x431.diag.R.attr.backgroud)));
                        tabStrip.setTextSize(26);
                    } else if (!GDApplication.isCustomSkin) {
                        viewPager.setBackground(getResources().getDrawable(com.renvenix.x431.diag.R.drawable.home_page_main_bg_land));
                        tabStrip.setTextSize(NetworkUtils.getDimensionPx(mContext, com.renvenix.x431.diag.R.dimen.pager_sliding_tab_textsize_land));
                    } else {
                        viewPager.setBackgroundColor(getResources().getColor(com.artifex.mupdflib.R.color.white));
                        tabStrip.setTextSize(26);
                    }
                }
            }
            // Narrow padding of 5 is used only in compact layout when the strip itself reports six
            // children; every other case uses 25.
            tabStrip.setTabPaddingLeftRight(GDApplication.isCompactLayout && tabStrip.getChildCount() == 6 ? 5 : 25);
            for (int i = 0; i < tabContainer.getChildCount(); i++) {
                TextView textView = (TextView) tabContainer.getChildAt(i).findViewById(com.renvenix.x431.diag.R.id.tab_textview);
                if (GDApplication.isCompactLayout){
                    textView.setTextSize(getResources().getDimensionPixelSize(com.chad.library.R.dimen.sp_14));
                    // Tab width depends on the window share and the tab count. For example, at 33
                    // percent five tabs get 125, six get 105 and any other count gets 159. At 50
                    // or 67 percent, counts without a fixed width fall back to equal widths with
                    // 25 by 10 padding. A share other than 33, 50, 67 or 100 leaves widths
                    // unchanged.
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
                                textView.setPadding(25, 10, 25, 10);
                                tabStrip.setSameWidth(true);
                            }
                            break;
                        case 67:
                            if (tabStrip.getTabsContainer().getChildCount() == 6) {
                                tabStrip.setTabWidth(205);
                            } else {
                                textView.setPadding(25, 10, 25, 10);
                                tabStrip.setSameWidth(true);
                            }
                            break;
                        case 100:
                            textView.setPadding(25, 10, 25, 10);
                            tabStrip.setSameWidth(true);
                            break;
                    }
                }else{
                    // When landscape is locked, per-tab size and padding stay as they were.
                    if (!GDApplication.isLandscapeLocked) {
                        textView.setTextSize(NetworkUtils.getDimensionPx(mContext, com.renvenix.x431.diag.R.dimen.pager_sliding_tab_textsize_land));
                        textView.setPadding(25, 5, 25, 5);
                    }
                }
            }
            if (reportsView != null) {
                reportsView.setTextSize(26);
            }
            if (contentView2 != null) {
                RelativeLayout divide2 = (RelativeLayout) contentView2.findViewById(com.renvenix.x431.diag.R.id.divide2);
                RelativeLayout divide3 = (RelativeLayout) contentView2.findViewById(com.renvenix.x431.diag.R.id.divide3);
                divide2.setVisibility(View.VISIBLE);
                divide3.setVisibility(View.VISIBLE);
            }
        }
        // With needUpdata false, only the styling above is applied and the existing pages are
        // kept.
        if (!needUpdata) {
            return;
        }
        // The index read before the rebuild is passed to buildPageViews. The page shown afterwards
        // comes from getCurrentPagePosition instead.
        int oldCurrentItem = getIndexArray();
        if (pageViews != null) {
            pageViews.clear();
            // The old views are cleared and dropped before new ones are built, so the new adapter
            // never shares the old map.
            pageViews = null;
            boolean isShowPaper = AppUtils.isShowCarType(mContext);
            pageViews = buildPageViews(oldCurrentItem, getPageItems(), isShowPaper, needUpdataAB);
            pagerAdapter = new CarIconPagerAdapter(pageViews, getActivity());
            viewPager.setAdapter(pagerAdapter);
            // The strip is rebound to the pager only at a full-window share of 100. In split
            // windows only the page change listener is set again.
            if (getWindowPercent() == 100) {
                tabStrip.setViewPager(viewPager);
            }
            tabStrip.setOnPageChangeListener(primaryPageListener);
            int currentTab = getCurrentPagePosition();
            viewPager.setCurrentItem(currentTab);
            // Notifying after setCurrentItem makes the new adapter refresh with the chosen page
            // already selected.
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * parent is either a CarListData or an AdapterView, chosen by the tablet check and the guard
     * flags. The order is: mark the flow active, optionally prefetch details, check the trial,
     * clear the current path, then open the item.
     */
    public final void handleItemClick(Object parent, int position) {
        if (getActivity() instanceof DiagnoseActivity) {
            // A pending flow keeps its state; only a non-pending flow is switched to active and
            // refreshed.
            if (!DiagnoseFlow.getInstance().hasState(DiagnoseFlow.STATE_PENDING)) {
                DiagnoseFlow.getInstance().state = DiagnoseFlow.STATE_ACTIVE;
                DiagnoseFlow.getInstance().refresh();
            }
        }
        // The input type is reset on every tap, even when the trial check below returns early.
        DiagnoseConstants.DIAG_INPUT_TYPE = "0";
        // Runs only for the CN country. The detail task runs on a shared executor and is not
        // awaited; it gets the application context rather than the activity.
        if (LocaleUtils.getCountry().equalsIgnoreCase("CN") && !areaChecked && !isBusy) {
            CarIcon goCarIcon = null;
            if (AdasUtils.isTablet(mContext) && !isFromGuard && !guardFlag && parent instanceof CarListData) {
                goCarIcon = (CarIcon) ((CarListData) parent).getItem(position);
            } else {
                goCarIcon = (CarIcon) ((AdapterView<?>) parent).getItemAtPosition(position);
            }
            if (goCarIcon != null) {
                TaskExecutor.getInstance().executor.execute(new CarInfoLoadTask(getActivity().getApplicationContext(),  goCarIcon));
            }
        }
        // A trial stops working 28 days after it was started, except on the test server
        if (PrefsHelper.getInstance(mContext).getBoolean("tryFlag", false) && !ServerEnv.isTestServer
                && PrefsHelper.getInstance(mContext).getLong("tryFlagStartTime", 0L) != 0L
                && PrefsHelper.getInstance(mContext).getLong("tryFlagStartTime", 0L) + 2419200000L < System.currentTimeMillis()) {
            // Leaves without any message. By this point DIAG_INPUT_TYPE and the flow state have
            // already changed. For example, with a stored start time T, taps stop once the current
            // time is past T plus 2,419,200,000 ms. A start time of 0 never expires.
            return;
        }

        // The path is cleared before either launch branch so a new diagnosis does not inherit it.
        DiagnoseConstants.DIAGNOSE_CURRENT_PATH = "";
        if (ServerEnv.isTestServer) {
            CarIcon item = null;
            if (AdasUtils.isTablet(mContext) && !isFromGuard && !guardFlag && parent instanceof CarListData) {
                item = (CarIcon) ((CarListData) parent).getItem(position);
            } else {
                item = (CarIcon) ((AdapterView<?>) parent).getItemAtPosition(position);
            }
            // Restricted items open only when their softId is demo or eobd2, ignoring case; any
            // other restricted item just shows the factory_restrict toast.
            if (item.disabled) {

                if (item.softPackageId.equalsIgnoreCase("demo") || item.softPackageId.equalsIgnoreCase("eobd2")) {
                    if (getFragmentManager() != null) {
                        Bundle bundle = new Bundle();
                        OutlineHelper.putCarEntries(bundle, "versionlist", item.versionList, item, "carname");
                        bundle.putString("carname_zh", item.getLocalName(mContext));
                        bundle.putString("softpackageid", item.softPackageId);
                        bundle.putString("areaId", item.areaId);
                        Fragment fragment = new SelectSoftVersionFragment();
                        fragment.setArguments(bundle);
                        // Replaces the container's fragment with the version picker, then shows
                        // the left menu and hides the search box.
                        getFragmentManager().beginTransaction()
                                .replace(com.renvenix.x431.diag.R.id.layout_fragment_contanier, fragment).commit();
                        setLetfMenuVisibility(View.VISIBLE);
                        searchEditText.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtils.showToast(getActivity(), getResources().getString(com.renvenix.x431.diag.R.string.factory_restrict));
                }
            } else {
                // Unrestricted items on the test server start diagnosis of their software, with
                // no callback.
                AppUtils.startDiagnose(getActivity(), item.softPackageId, null);
            }
        } else {
            CarIcon item = null;
            // As in the test-server branch, parent must be a CarListData for the list cast. Any
            // other type falls back to the AdapterView cast.
            if (AdasUtils.isTablet(mContext) && !isFromGuard && !guardFlag && parent instanceof CarListData) {
                item = (CarIcon) ((CarListData) parent).getItem(position);
            } else {
                item = (CarIcon) ((AdapterView<?>) parent).getItemAtPosition(position);
            }
            // Empty strings are passed for both extra arguments of openSoftVersion.
            openSoftVersion(item, "", "");
        }
    }

    /**
     * In the CN region the item opens only after the plate check reports true; a false result does
     * nothing. Elsewhere it opens at once.
     */
    public final void openCarItem(CarIcon carIcon) {
        if (GDApplication.isRegionCn) {
            PlateCheckManager.getInstance(mContext).checkPlate(new PlateCheckManager.PlateCallback() {
                @Override
                public void onPlateChecked(boolean isPlate) {
                    if (isPlate) {
                        CarIconFragmentForHDPRO.this.openSoftVersion(carIcon, "", "");
                    }
                }
            });
        } else {
            openSoftVersion(carIcon, "", "");
        }
    }

    /**
     * The bundle is stored on the RemoteDiagnoseManager singleton before relaunch is called. The
     * current activity is then finished.
     */
    public final void relaunchWithBundle(Bundle bundle) {
        RemoteDiagnoseManager.getInstance().bundle = bundle;
        RemoteDiagnoseManager.getInstance().relaunch();
        getActivity().finish();
    }

    // 显示软件更新提示
    public final void showUpdateDialog(final Activity context, int messageId, String params) {
        // The positive action first runs any listener and dismisses if configured, then always
        // sends the show_update broadcast. The negative action only runs its listener and
        // dismisses.
        BaseDialog updateDialog = new MessageDialog(context) {
            @Override
            public void onPositive(View button, int index) {
                if (positiveListener != null) {
                    positiveListener.onClick(button);
                }
                if (dismissOnPositive) {
                    dismiss();
                }
                Intent upgrdeIntent = new Intent("show_update");
                CarIconFragmentForHDPRO.this.getActivity().sendBroadcast(upgrdeIntent);
            }

            @Override
            public void onNegative(View button, int index) {
                if (negativeListener != null) {
                    negativeListener.onClick(button);
                }
                if (dismissOnNegative) {
                    dismiss();
                }
            }

        };
        updateDialog.setTitle(com.renvenix.x431.diag.R.string.remind_update_title);
        // params is the single format argument for the messageId string.
        String messageStr = context.getString(messageId, params);
        updateDialog.messageView.setText(messageStr);
        updateDialog.setNegativeButton(com.renvenix.x431.diag.R.string.btn_canlce, true, null);
        updateDialog.setPositiveButton(com.renvenix.x431.diag.R.string.go_upgradeCenter, true, null);
        updateDialog.setType(2);
        updateDialog.show();
    }

    /**
     * The register form dialog gets every result first when report JSON is enabled and the dialog
     * exists. Then the request code picks how the scan result is handled.
     */
    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (ReportJsonUtil.isEnabled(mContext) && scanHelper != null && scanHelper.registerDialog != null) {
            ((RegisterFormActivity) scanHelper.registerDialog).onActivityResult(requestCode, resultCode, data);
        }
        switch (requestCode) {
            // Code 17 carries HmsScan results. Only a single code is processed; several codes are
            // only logged.
            case 17:
                if (resultCode == Activity.RESULT_OK) {
                    Parcelable[] obj = data.getParcelableArrayExtra("scanResult");
                    LogUtils.debug("jordan", "obj.length:" + obj.length);
                    if (obj.length > 0) {
                        if (obj.length == 1) {
                            HmsScan hmsScan = (HmsScan) obj[0];
                            // The raw value is trimmed before validation. For example, a value
                            // with trailing spaces is checked without them.
                            String result = hmsScan.getOriginalValue().trim();
                            LogUtils.debug("jordan", "vin:" + result);
                            if (obj[0] != null && !TextUtils.isEmpty(result)) {
                                if (!TextUtils.isEmpty(result)) {
                                    // A valid VIN opens an input dialog prefilled with the scanned
                                    // text, so the user can correct it. Confirming stores VIN_CODE
                                    // and starts the lookup.
                                    if (VehicleRecordDao.isValidVin(result)) {
                                        ErpInputDialog inputDialog = new ErpInputDialog(mContext, mContext.getString(com.renvenix.x431.diag.R.string.title_recognize_vin), result, com.renvenix.x431.diag.R.layout.layout_dialog_inputvin) {
                                            @Override
                                            public void onConfirm(final String vinString) {
                                                DiagnoseConstants.VIN_CODE = vinString;
                                                if (carInfoManager == null) {
                                                    // The manager is created on first use and then
                                                    // reused for later lookups.
                                                    carInfoManager = new DiagnoseTabHelper();
                                                }
                                                carInfoManager.openByVin(CarIconFragmentForHDPRO.this.getActivity(), DiagnoseConstants.VIN_CODE, false);
                                            }

                                            @Override
                                            public void onCancel(String vinString) {
                                            }
                                        };
                                        inputDialog.show(false, true);
                                    } else {
                                        // An invalid VIN shows the error text followed by the raw
                                        // scanned value.
                                        ToastUtils.showError(getActivity(), getString(com.renvenix.x431.diag.R.string.vin_wrong_result) + "\n" + result);
                                    }
                                } else {
                                    ToastUtils.showError(getActivity(), "扫描结果是空，无数据！");
                                }
                            }
                        } else { //调用系统多二维码扫码
                            LogUtils.debug("jordan", "多二维码");
                        }
                    }
                }
                break;
            // Code 18 returns a ready VIN under result. The flow is refreshed even if the extras
            // are missing. The VIN is cached under vin_list before the lookup starts.
            case 18:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    DiagnoseFlow.getInstance().refresh();
                    if (bundle != null) {
                        DiagnoseConstants.VIN_CODE = bundle.getString("result");
                        AdasUtils.cacheVin(mContext, DiagnoseConstants.VIN_CODE, "vin_list");
                        if (carInfoManager == null) {
                            carInfoManager = new DiagnoseTabHelper();
                        }
                        carInfoManager.openByVin(getActivity(), DiagnoseConstants.VIN_CODE, false);
                    }
                }
                break;
            // Code 16 returns a list of QR strings under strRet, and missing extras end handling.
            // If fillData accepts the list, the filled VehicleInfo is sent as serializable data to
            // the certificate display screen.
            case 16:
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<String> names;
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        names = bundle.getStringArrayList("strRet");
                        LogUtils.debug("taylor", StringHelper.concatList("二维码扫描结果是：\n", names));
                    } else {
                        break;
                    }
                    VehicleInfo vehicleInfo = new VehicleInfo();
                    boolean result = vehicleInfo.fillData(names);
                    LogUtils.debug("taylor", "客户完整信息为：" + vehicleInfo.toString(mContext));
                    if (result) {
                        Intent intent = new Intent(getActivity(),JPCertificateDataShowActivity.class);
                        Bundle dateBundle = new Bundle();
                        dateBundle.putSerializable("data", vehicleInfo);
                        intent.putExtras(dateBundle);
                        getActivity().startActivity(intent);
                    }
                }
                break;
            default:
                break;
        }
    }

    // ----------------------------------------------------------------------
    // CarIcon callback - handle item click
    // ----------------------------------------------------------------------

    public void handleItemClick(CarListData adapter, int position, int mode) {
        // Cell 0 is the add-car tile, so list entries start at grid position 1. For example, a tap
        // at position 3 reads entry 2.
        int index = position - 1;

        if (position == 0) {
            // The first cell adds a car
            String serialNo = PrefsHelper.getInstance(mContext).getString("carAndHeavydutySerialNo");
            String carSerialNo = PrefsHelper.getInstance(mContext).getString("carSerialNo");
            String heavydutySerialNo = PrefsHelper.getInstance(mContext).getString("heavydutySerialNo");
            // Page 0 prefers carSerialNo and every other page prefers heavydutySerialNo. When the
            // preferred value is empty, the combined carAndHeavydutySerialNo is used instead. The
            // result goes into serialNo before the checks below run.
            if (getCurrentPagePosition() == 0) {
                PrefsHelper.getInstance(mContext).putString("serialNo", !TextUtils.isEmpty(carSerialNo) ? carSerialNo : serialNo);
            } else {
                PrefsHelper.getInstance(mContext).putString("serialNo", !TextUtils.isEmpty(heavydutySerialNo) ? heavydutySerialNo : serialNo);
            }
            // If the intercept returns true, the tap ends here, but serialNo has already been
            // rewritten.
            if (AppUtils.interceptAddCar(mContext))
                return;
            // When the serial is not ready, the check runs with an HdproCallback that holds this
            // fragment and the mode. Otherwise openAiDiagnose runs at once with the same mode.
            if (!AppUtils.isSerialReady(mContext)) {
                DiagnoseFlow.getInstance().checkSerialNo(mContext, false, new HdproCallback(this, mode));
            } else
                openAiDiagnose(mode);
        } else {
            // In the throttle edition, an icon with an empty softPackageId shows a tip instead of
            // starting diagnosis. If the carSerialNo field is empty, nothing is shown at all.
            if (GDApplication.isThrottleEdition && "".equals(((CarIcon) adapter.getItem(index)).softPackageId)) {
                if (TextChecker.isEmpty(this.carSerialNo)) {
                    return;
                }
                int msgId = R.string.throttle_heavy_tips;

                // Unless the apk_soft_name preference matches the given value, a text tip is
                // shown. tip2 replaces the first tip whenever a heavy-duty serial is stored in the
                // field.
                if (!StringUtils.isPrefValue(mContext, "apk_soft_name", "X431_PADVII_Throttle3_APP")) {
                    if (!TextChecker.isEmpty(this.heavydutySerialNo)) { // Heavy-duty serial present
                        msgId = R.string.throttle_heavy_tips2;
                    }
                    MessageDialog dialog = new MessageDialog(getActivity(), R.string.common_title_tips, msgId,
                            true, true);
                    String msg = getString(msgId);
                    SpannableStringBuilder sb = new SpannableStringBuilder(msg);
                    // Only the first tip carries links. Each span starts where indexOf finds its
                    // link text and runs for that text's length; for example, link text found at
                    // 10 with length 7 gives a span from 10 to 17.
                    if (msgId == R.string.throttle_heavy_tips) {
                        int distributorsIndex = msg.indexOf(getString(R.string.throttle_heavy_tips_distributors));
                        int productInfoIndex = msg.indexOf(getString(R.string.throttle_heavy_tips_product_info));
                        sb.setSpan(new DistributorsSpan(this), distributorsIndex,
                                getString(R.string.throttle_heavy_tips_distributors).length() + distributorsIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        sb.setSpan(new ProductInfoSpan(this), productInfoIndex,
                                getString(R.string.throttle_heavy_tips_product_info).length() + productInfoIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    dialog.contentText.setText(sb);
                    // Without LinkMovementMethod, the spans would be drawn but taps on them would
                    // do nothing.
                    dialog.contentText.setMovementMethod(LinkMovementMethod.getInstance());
                    dialog.setContentGravity(2);
                    dialog.setPositiveButton(R.string.btn_confirm, true, null);
                    dialog.show();
                } else {
                    // When the preference matches, tip3 is shown instead, with a store button
                    // alongside the confirm button.
                    MessageDialog dialog = new MessageDialog(getActivity(), R.string.common_title_tips,
                            R.string.throttle_heavy_tips3, true, true);
                    dialog.setPositiveButton(R.string.btn_confirm, true, null);
                    // Store button
                    dialog.setNegativeButton(getString(R.string.store), true, new StoreClickListener(this));
                    dialog.show();
                }
                // Every throttle-edition tap on an icon with an empty package id stops here,
                // whichever dialog was shown.
                return;
            }

            // Remote diagnose waiting
            if (MainActivity.isRemoteWaiting) {
                ToastUtils.show(getActivity(), R.string.remotediag_wait_for_other);
                return;
            }

            CarIcon carIcon = (CarIcon) adapter.getItem(index);
            // The icon is marked as used under its own serial before the area check and before
            // diagnosis starts.
            this.carDataProvider.markUsed(carIcon, carIcon.serialNo, true);
            // For the HEAVYDUTY area (case ignored), heavydutySerialNo is copied from preferences
            // into both the field and serialNo, and the heavy-duty flag is set to true. Any other
            // area uses carSerialNo instead. A missing value becomes "". returnSelectedCar later
            // queries with these fields.
            if (carIcon.getType().equalsIgnoreCase("HEAVYDUTY")) {// Commercial vehicle
                heavydutySerialNo = PrefsHelper.getInstance(getActivity()).getStringOrDefault("heavydutySerialNo", "");
                PrefsHelper.getInstance(mContext).putBoolean("is_select_heavyduty_area", true);
                PrefsHelper.getInstance(getActivity()).putString("serialNo", heavydutySerialNo);
            } else { // Passenger car
                carSerialNo = PrefsHelper.getInstance(getActivity()).getStringOrDefault("carSerialNo", "");
                PrefsHelper.getInstance(mContext).putBoolean("is_select_heavyduty_area", false);
                PrefsHelper.getInstance(getActivity()).putString("serialNo", carSerialNo);
            }
            // Passes the list index (position - 1), not the grid position.
            handleItemClick(adapter, index);
        }
    }

    // ----------------------------------------------------------------------
    // CarIcon callback - confirm delete item
    // ----------------------------------------------------------------------

    public boolean confirmDeleteItem(CarListData adapter, int index) {
        // Always returns true, so the long press counts as handled whichever branch runs. Guest
        // logins and the add-car cell show nothing.
        if (AppUtils.isGuestLogin(this.mContext)) {
            return true;
        }
        int itemIndex = index - 1;
        if (index == 0) {
            // Add car button - ignore long press
            return true;
        }
        CarIcon carIcon = (CarIcon) adapter.getItem(itemIndex);

        // Only while no page is registered under 0x800000 and the icon has a package id
        if (this.pageViews.get(0x800000, null) == null && !"".equals(carIcon.softPackageId)) {
            // For a merged child, the parent is looked up through its merge group and named in a
            // message only; nothing is offered for deletion. Names use the display name when the
            // language is zh, and the English name otherwise.
            if (AppUtils.isMergedChild(carIcon.softPackageId, carIcon.softPath)) {
                // Child icon
                String parentId = AppUtils.getMergeParentId(carIcon.serialNo, carIcon.softPath);
                CarIcon parent = this.carDataProvider.findCarIcon(carIcon.serialNo, parentId);
                String parentName = parent == null ? parentId : LocaleUtils.getLanguage().equalsIgnoreCase("zh")
                        ? parent.getLocalName(this.mContext) : parent.getEnglishName();
                String tip = String.format(getString(R.string.delete_merge_child_tip), parentName);
                new MessageDialog(this.mContext)
                        .showMessage(this.mContext.getResources().getString(R.string.dialog_title_default), tip);
            } else {
                // Parent icon - contains child icons
                List<String> merged = AppUtils.getMergedChildIds(carIcon.softPath, carIcon.softPackageId);
                // Child ids come from the merge group. An empty list falls through to the plain
                // single-icon dialog below.
                if (!merged.isEmpty()) {
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < merged.size(); i++) {
                        CarIcon child = this.carDataProvider.findCarIcon(carIcon.serialNo, merged.get(i));
                        // Children that cannot be found in the database are skipped and left out
                        // of the listed names.
                        if (child == null)
                            continue;
                        String childName;
                        if (LocaleUtils.getLanguage().equalsIgnoreCase("zh")) {
                            childName = child.getLocalName(this.mContext);
                        } else {
                            childName = child.getEnglishName();
                        }
                        // New-energy children get the new-energy label
                        if (NewEnergyCarList.aliasMap.get(merged.get(i)) != null || merged.get(i).startsWith("EV_")
                                && !childName.contains(this.mContext.getString(R.string.diagnose_new_energy_text))) {
                            StringBuilder sb2 = StringUtils.newBuilder(childName);
                            childName = StringUtils.appendString(this.mContext, R.string.diagnose_new_energy_text, sb2);
                        }
                        int lastCount = merged.size() - 1;
                        sb.append(childName);
                        // Names are joined with the ideographic comma U+3001, and the last one
                        // ends with the ideographic full stop U+3002. For example, children A, B
                        // and C give "A、B、C。".
                        sb.append(i != lastCount ? "\u3001" : "\u3002");
                    }
                    if (sb.length() > 0 && sb.charAt(sb.length() - 1) == '\u3001') {
                        sb.setCharAt(sb.length() - 1, '\u3002');
                    }
                    String carName;
                    if (LocaleUtils.getLanguage().equalsIgnoreCase("zh")) {
                        carName = carIcon.getLocalName(this.mContext);
                    } else {
                        carName = carIcon.getEnglishName();
                    }
                    // The message is tip1 formatted with the car name, then the child list, then
                    // tip2 with the car name filled in twice.
                    String message = StringUtils.concat(StringUtils.newBuilder(String.format(getString(R.string.delete_merge_parent_tip1),
                            carName)).append(sb.toString()).toString(),
                            String.format(getString(R.string.delete_merge_parent_tip2), carName, carName));
                    // MergeDeleteAction receives the child ids along with the parent, whereas
                    // SingleDeleteAction gets only the icon.
                    MergeDeleteAction action = new MergeDeleteAction(this, merged, carIcon);
                    action.showDialog(this.mContext, this.mContext.getResources().getString(R.string.dialog_title_default), message, true);
                    // In the learn edition with diagnose type LEARN_DIAG, the button visibility is set
                    // to 0 after the dialog has been shown.
                    if (GDApplication.isLearnEdition && DiagnoseFlow.getInstance().diagnoseMode.equals("LEARN_DIAG")) {
                        action.setButtonVisibility(0);
                    }
                } else {
                    // With no merged children, a plain delete confirmation names the single icon.
                    String carName = LocaleUtils.getLanguage().equalsIgnoreCase("zh")
                            ? carIcon.getLocalName(this.mContext) : carIcon.getEnglishName();
                    String message = String.format(getString(R.string.dialog_content_delthissoftfile), carName);
                    SingleDeleteAction action = new SingleDeleteAction(this, carIcon);
                    action.showDialog(this.mContext, this.mContext.getResources().getString(R.string.dialog_title_default), message, true);
                    if (GDApplication.isLearnEdition && DiagnoseFlow.getInstance().diagnoseMode.equals("LEARN_DIAG")) {
                        action.setButtonVisibility(0);
                    }
                }
            }
        }
        return true;
    }

    // ----------------------------------------------------------------------
    // Return to previous page with selected car
    // ----------------------------------------------------------------------

    public final void returnSelectedCar(CarIcon selectedCar, Bundle resultBundle) {
        // In normal select mode, the result bundle goes back to the calling activity with
        // RESULT_OK and the activity finishes; no database lookup is done.
        if (isNormalSelect) {
            LogUtil.info("selectlog", "---\u9009\u62e9\u8f66\u578b\u540e\u8fd4\u56de----");
            getActivity().setResult(Activity.RESULT_OK, new Intent().putExtras(resultBundle));
            getActivity().finish();
        } else {
            // Otherwise, the software entry is looked up under the carSerialNo field. For
            // HEAVYDUTY icons, a miss is retried under heavydutySerialNo. Both fields are set in
            // handleItemClick.
            CarIcon carInfo = DiagnoseDatabase.getInstance(mContext)
                    .getCarIcon(carSerialNo, selectedCar.softPackageId);
            // If car not found in primary serial, try heavy-duty serial
            if (carInfo == null && selectedCar.getType().equalsIgnoreCase("HEAVYDUTY")) {
                carInfo = DiagnoseDatabase.getInstance(mContext)
                        .getCarIcon(heavydutySerialNo, selectedCar.softPackageId);
            }
            // When neither lookup finds the entry, RemoteService.libPath keeps whatever
            // value it already had.
            if (carInfo != null) {
                RemoteService.libPath = AppConfig.parseLibPath(carInfo.getPath());
            }
            RemoteSessionManager session = RemoteSessionManager.getInstance();
            // The bundle is stored on the session singleton before message 4113 goes out, so it is
            // already in place when the handler receives the message.
            session.exit(resultBundle);
            // The activity stays open during remote diagnosis and finishes in every other case.
            if (!RemoteDiagnoseManager.isRemoteMode) {
                getActivity().finish();
            }
        }
    }

    // ----------------------------------------------------------------------
    // Refresh the adapter for the current tab page
    // ----------------------------------------------------------------------

    public final void refreshTabAdapter() {
        // The pager position is used as an index into pageViews' keys. SparseArray keeps keys in
        // ascending order, so pages must follow that order. For example, keys {4, 8, 16} at
        // position 1 give key 8 and pageAdapter8.
        int key = pageViews.keyAt(getCurrentPagePosition());
        BaseAdapter adapter;
        switch (key) {
            case 4:
                adapter = commonlyUsedAdapter;
                break;
            case 8:
                adapter = pageAdapter8;
                break;
            case 16:
                adapter = pageAdapter16;
                break;
            case 32:
                adapter = pageAdapter32;
                break;
            case 64:
                adapter = pageAdapter64;
                break;
            case 128:
                adapter = pageAdapter128;
                break;
            case 1024:
                adapter = pageAdapter1024;
                break;
            case 65536:
                adapter = pageAdapter65536;
                break;
            case 131072:
                adapter = pageAdapter131072;
                break;
            // Any other key returns without a redraw, including the flag keys that buildTabViews
            // registers.
            default:
                return;
        }
        adapter.notifyDataSetChanged();
    }

    // ----------------------------------------------------------------------
    // Heavy-duty tab pages
    // ----------------------------------------------------------------------

    public SparseArray<View> buildTabViews(int flags, SparseArray<List<CarIcon>> tabLists, int columnCount, boolean refreshData) {
        LogUtil.debug("tablog", "getHeavydutyTabLists enter.isRefreshData=" + refreshData);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        SparseArray<View> viewMap = new SparseArray<>();
        // The map is created once and then kept, so controllers from earlier calls stay
        // registered.
        if (controllerMap == null) {
            controllerMap = new SparseArray<>();
        }
        // A null map is replaced with an empty one, so each get below returns null rather than
        // throwing.
        if (tabLists == null) {
            tabLists = new SparseArray<>();
        }

        // Passenger cars
        if (CarIconLoader.hasFlag(flags, 67108864)) {
            // The page, grid and adapter are built on the first call only. Later calls reuse them
            // and update just the column count and, optionally, the data.
            if (passengerCarAdapter == null) {
                passengerCarPage = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                passengerCarGrid = passengerCarPage.findViewById(R.id.gridview);
                boolean isMatco = AppUtils.isMatco();
                // A build check picks one of two item layouts. The adapter also receives the
                // commonlyUsed flag as it is at creation time.
                passengerCarAdapter = new CarIconAdapter2(mContext, this, commonlyUsed, isMatco ? R.layout.diagnose_caricon_item_matco : R.layout.diagnose_caricon_item_glide);
                passengerCarGrid.setAdapter(passengerCarAdapter);
                passengerCarGrid.setOnItemClickListener(itemClickListener);
                passengerCarGrid.setOnItemLongClickListener(itemClickListener);
                bindScrollListener(passengerCarGrid);
            }
            // The column count is applied to both the adapter and the grid on every call, so the
            // two always agree.
            passengerCarAdapter.updateItemLayout(columnCount, null);
            passengerCarGrid.setNumColumns(columnCount);
            viewMap.put(67108864, passengerCarPage);
            // Data is replaced only when refreshData is true; otherwise the adapter keeps its
            // current list.
            if (refreshData) {
                LogUtil.debug("tablog", "PASSENGER_CAR.list=" + tabLists.get(67108864));
                passengerCarAdapter.setData(tabLists.get(67108864), GDApplication.vehicleAreaType);
            }
            // The adapter itself is registered as the ItemController for this page.
            controllerMap.put(67108864, passengerCarAdapter);
        }

        // Commercial vehicles
        if (CarIconLoader.hasFlag(flags, 134217728)) {
            if (commercialVehicleAdapter == null) {
                commercialVehiclePage = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                commercialVehicleGrid = commercialVehiclePage.findViewById(R.id.gridview);
                boolean isMatco = AppUtils.isMatco();
                commercialVehicleAdapter = new CarIconAdapter2(mContext, this, commonlyUsed, isMatco ? R.layout.diagnose_caricon_item_matco : R.layout.diagnose_caricon_item_glide);
                commercialVehicleGrid.setAdapter(commercialVehicleAdapter);
                commercialVehicleGrid.setOnItemClickListener(itemClickListener);
                commercialVehicleGrid.setOnItemLongClickListener(itemClickListener);
                bindScrollListener(commercialVehicleGrid);
            }
            commercialVehicleAdapter.updateItemLayout(columnCount, null);
            commercialVehicleGrid.setNumColumns(columnCount);
            viewMap.put(134217728, commercialVehiclePage);
            if (refreshData) {
                LogUtil.debug("tablog", "COMMERCIAL_VEHICLE.list=" + tabLists.get(134217728));
                commercialVehicleAdapter.setData(tabLists.get(134217728), GDApplication.vehicleAreaType);
            }
            controllerMap.put(134217728, commercialVehicleAdapter);
        }

        // Battery box
        if (CarIconLoader.hasFlag(flags, 268435456)) {
            if (batteryBoxAdapter == null) {
                batteryBoxPage = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                batteryBoxGrid = batteryBoxPage.findViewById(R.id.gridview);
                boolean isMatco = AppUtils.isMatco();
                batteryBoxAdapter = new CarIconAdapter2(mContext, this, commonlyUsed, isMatco ? R.layout.diagnose_caricon_item_matco : R.layout.diagnose_caricon_item_glide);
                batteryBoxGrid.setAdapter(batteryBoxAdapter);
                batteryBoxGrid.setOnItemClickListener(itemClickListener);
                batteryBoxGrid.setOnItemLongClickListener(itemClickListener);
                bindScrollListener(batteryBoxGrid);
            }
            batteryBoxAdapter.updateItemLayout(columnCount, null);
            batteryBoxGrid.setNumColumns(columnCount);
            viewMap.put(268435456, batteryBoxPage);
            if (refreshData) {
                LogUtil.debug("tablog", "BATTERYBOX.list=" + tabLists.get(268435456));
                batteryBoxAdapter.setData(tabLists.get(268435456), GDApplication.vehicleAreaType);
            }
            controllerMap.put(268435456, batteryBoxAdapter);
        }

        // A fresh map is returned on each call. It holds only the pages flagged this time, even if
        // other pages were built on earlier calls.
        return viewMap;
    }

    /**
     * Builds the page views for every page whose bit is set in {@code flags}, keyed by that bit.
     */
    public SparseArray<View> buildPageViews(int flags, SparseArray<List<CarIcon>> pageData, boolean fillData,
            boolean rebuild) {
        // Column count of the grid pages and span count of the recycler pages
        int columnCount;
        // The starting column count is 5 for the classic non-wide layout when the system language
        // is Chinese, the device is in the China region, or the build is the domestic edition;
        // otherwise it is 6. The orientation and window rules below then override it.
        if (!AppUtils.isWideLayout(mContext) && !AppUtils.isNewUiStyle(mContext)
                && (LocaleUtils.getSystemLanguage().equalsIgnoreCase("zh") || AppUtils.isChinaRegion(mContext)
                || GDApplication.isDomesticEdition())) {
            columnCount = 5;
        } else {
            columnCount = 6;
        }
        // Orientation 1 is portrait and 2 is landscape in Android's Configuration constants. Any
        // other value skips both orientation branches, but the landscape multi-window block can
        // still apply because it only tests for not portrait.
        int orientation = getResources().getConfiguration().orientation;
        // Starts at 6 and is changed only by the orientation and window rules below.
        int spanCount = 6;
        if (orientation == 1) {
            // In portrait the column count comes from the caricon_count dimension, cast down to an
            // int. The locale and device checks that follow can lower it further.
            columnCount = (int) mContext.getResources().getDimension(R.dimen.caricon_count);
            String country = LocaleUtils.getCountry(mContext).toLowerCase();
            // Traditional Chinese locales (language zh with country hk or tw) get fewer, wider
            // columns: 3 on narrow screens and 4 elsewhere.
            if (LocaleUtils.getLanguage(mContext).equals("zh") && (country.equals("hk") || country.equals("tw"))) {
                if (GDApplication.isNarrowScreen()) {
                    columnCount = 3;
                } else {
                    columnCount = 4;
                }
            }
            // Small, compact, phone and mini devices always end up at 3 portrait columns,
            // overriding the locale rule above.
            if (AppUtils.isSmallScreen(mContext) || GDApplication.isCompactDevice() || GDApplication.isPhoneDevice()
                    || GDApplication.isMiniDevice()) {
                columnCount = 3;
            }
            // Throttle builds take the span from the matco_icon_size preference minus 2, so the
            // default of 6 gives 4; other builds use a fixed 4.
            if (GDApplication.isThrottle()) {
                spanCount = PrefsHelper.getInstance(mContext).getInt("matco_icon_size", 6) - 2;
            } else {
                spanCount = 4;
            }
            // Portrait multi-window narrowing needs API 24 or later and a window that is not full
            // size. It also needs either the parent activity to report multi-window mode, or this
            // activity not to be a CarIconActivity while MainActivity has flagged a split window.
            if (Build.VERSION.SDK_INT >= 24 && (getActivity().getParent() != null
                    && getActivity().getParent().isInMultiWindowMode()
                    || !(getActivity() instanceof CarIconActivity) && MainActivity.isMultiWindowShown)
                    && getWindowPercent() != 100) {
                // Half window: a non-throttle portrait phone that starts at 3 columns and 4 spans
                // ends at 2 columns and 3 spans.
                if (getWindowPercent() == 50) {
                    if (GDApplication.isThrottle()) {
                        // Throttle uses matco_icon_size minus 1 here, so the default of 6 gives 5
                        // spans, one more than the full-window value.
                        spanCount = PrefsHelper.getInstance(mContext).getInt("matco_icon_size", 6) - 1;
                    } else {
                        spanCount = 3;
                    }
                    columnCount--;
                } else if (getWindowPercent() == 67) {
                    // A two-thirds window removes one span; in single-software mode the columns
                    // are pinned to 4 whatever their earlier value.
                    spanCount--;
                    if (singleSoftMode) {
                        columnCount = 4;
                    }
                } else if (getWindowPercent() == 33) {
                    // One-third window: throttle keeps matco_icon_size minus 2, other builds fall
                    // to 2 spans, and the columns drop by 2, so a starting 4 becomes 2.
                    if (GDApplication.isThrottle()) {
                        spanCount = PrefsHelper.getInstance(mContext).getInt("matco_icon_size", 6) - 2;
                    } else {
                        spanCount = 2;
                    }
                    columnCount -= 2;
                }
            }
        } else if (orientation == 2) {
            // Landscape throttle builds use the raw matco_icon_size preference as the span count
            // and keep the starting column count.
            if (GDApplication.isThrottle()) {
                spanCount = PrefsHelper.getInstance(mContext).getInt("matco_icon_size", 6);
            } else if (!hideSearchBox && !GDApplication.isPhoneDevice() && (AppUtils.isRedTheme(mContext)
                    || AppUtils.isWideLayout(mContext) || AppUtils.isNewUiStyle(mContext)
                    || !LocaleUtils.getSystemLanguage().equalsIgnoreCase("zh") && !AppUtils.isChinaRegion(mContext)
                    && !GDApplication.isDomesticEdition())) {
                // Landscape with the search box shown on a non-phone device gets 6 columns and 6
                // spans whenever the theme, layout or locale is not the Chinese classic one.
                columnCount = 6;
                spanCount = 6;
            } else {
                // All other landscape cases keep 6 spans but use 5 columns.
                columnCount = 5;
            }
        }
        // Landscape multi-window narrowing is gated on AppUtils.supportsMultiWindow plus the same
        // API level and window tests as the portrait block. It subtracts from the counts already
        // set instead of replacing them.
        if (AppUtils.supportsMultiWindow() && orientation != 1 && Build.VERSION.SDK_INT >= 24
                && (getActivity().getParent() != null && getActivity().getParent().isInMultiWindowMode()
                || !(getActivity() instanceof CarIconActivity) && MainActivity.isMultiWindowShown)
                && getWindowPercent() != 100) {
            // Half window: 6 columns and 6 spans become 4 columns and 3 spans; single-software
            // mode pins the columns to 3.
            if (getWindowPercent() == 50) {
                spanCount -= 3;
                columnCount -= 2;
                if (singleSoftMode) {
                    columnCount = 3;
                }
            } else if (getWindowPercent() == 67) {
                // Two-thirds window: one less of each, so 6 and 6 become 5 and 5; single-software
                // mode pins the columns to 4.
                spanCount--;
                columnCount--;
                if (singleSoftMode) {
                    columnCount = 4;
                }
            } else if (getWindowPercent() == 33) {
                // One-third window: 6 columns and 6 spans become 3 and 3; single-software mode
                // pins the columns to 2.
                spanCount -= 3;
                columnCount -= 3;
                if (singleSoftMode) {
                    columnCount = 2;
                }
            }
        }
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        // A SparseArray keeps its entries sorted by key, so the pages come out in ascending flag
        // order no matter in which order they are put.
        SparseArray<View> views = new SparseArray<>();
        // Clearing the old map, not just replacing the field, means any code still holding the
        // previous reference also sees it empty.
        SparseArray<ItemController> oldControllers = this.controllerMap;
        if (oldControllers != null) {
            oldControllers.clear();
        }
        SparseArray<List<CarIcon>> data;
        // With no page data, every data.get lookup below returns null and the pages are built
        // empty.
        if (pageData == null) {
            data = new SparseArray<>();
        } else {
            data = pageData;
        }
        // Filled as each page is built; pages whose flag is absent get no entry.
        this.controllerMap = new SparseArray<>();
        View view;
        int key;
        // The VIN scan page (bit 1) is built only outside the guard flows and only when
        // DiagnoseFlow has not set MODE_WITHOUT_VIN_PAGE.
        if (CarIconLoader.hasFlag(flags, 1) && !isFromGuard && !guardFlag
                && !DiagnoseFlow.getInstance().isSet(DiagnoseFlow.MODE_WITHOUT_VIN_PAGE)) {
            // Without Bluetooth (no VIN read) and outside PadX23, a blank View fills the slot
            // so the page still exists in the pager.
            if (!BluetoothChecker.isSupportBluetooth() && !GDApplication.isPadX23()) {
                vinScanView = new View(getActivity());
            } else {
                // PadX23 devices inflate their own variant of the VIN layout; both layouts must
                // contain the three entry ids looked up next.
                vinScanView = layoutInflater.inflate(GDApplication.isPadX23() ? R.layout.vinscan_viewpage_padx23
                        : R.layout.vinscan_viewpage, null);
                // the OBD VIN entry is the one the product-category hint shows or hides
                vinScanObdLayout = networkErrorLayout = (RelativeLayout) vinScanView.findViewById(R.id.img_vinscan_obd);
                vinScanInputLayout = (RelativeLayout) vinScanView.findViewById(R.id.img_vinscan_input);
                qrScanLayout = (RelativeLayout) vinScanView.findViewById(R.id.scan_qrcodes);
                // When multi-window mode is already on, the current window share is replayed
                // through onMultiWindowChange, with the same percent as both arguments, so the new
                // page matches it.
                if (isMultiWindow) {
                    int windowPercent = this.windowPercent;
                    onMultiWindowChange(windowPercent, windowPercent);
                }
                // Both VIN entries share the fragment's clickListener.
                vinScanObdLayout.setOnClickListener(clickListener);
                vinScanInputLayout.setOnClickListener(clickListener);
                // The QR entry is made visible and clickable under either of two conditions; see
                // scanMode for the value each one leaves.
                if (AppUtils.supportsQrScan()) {
                    scanMode = 2;
                    qrScanLayout.setVisibility(View.VISIBLE);
                    qrScanLayout.setOnClickListener(clickListener);
                }
                if (AppUtils.isQrScanEnabled(mContext) && AppUtils.hasCamera(mContext)) {
                    scanMode = 1;
                    qrScanLayout.setVisibility(View.VISIBLE);
                    qrScanLayout.setOnClickListener(clickListener);
                }
                // Builds with the zero background swap both entry backgrounds for the theme's
                // throttle_caricon_bg_new_zero attribute.
                if (GDApplication.usesZeroBackground()) {
                    vinScanObdLayout.setBackgroundResource(
                            AppUtils.getAttrResId(mContext, R.attr.throttle_caricon_bg_new_zero));
                    vinScanInputLayout.setBackgroundResource(
                            AppUtils.getAttrResId(mContext, R.attr.throttle_caricon_bg_new_zero));
                }
                // New UI style: smaller screens without the zero background get the landscape home
                // drawable as page background, others get the theme's background attribute. Both
                // captions are then re-anchored.
                if (AppUtils.isNewUiStyle(mContext)) {
                    View background;
                    Resources resources;
                    int drawableId;
                    if (!AppUtils.isLargeScreen(getActivity()) && !GDApplication.usesZeroBackground()) {
                        background = vinScanView;
                        resources = getResources();
                        drawableId = R.drawable.home_page_main_bg_land;
                    } else {
                        background = vinScanView;
                        resources = getResources();
                        drawableId = AppUtils.getAttrResId(mContext, R.attr.backgroud);
                    }
                    background.setBackground(resources.getDrawable(drawableId));
                    // -2 is WRAP_CONTENT in both directions, and rules 13 and 12 centre the
                    // caption in its parent and align it to the parent's bottom.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
                    params.addRule(13);
                    params.addRule(12);
                    vinScanView.findViewById(R.id.tv_camera_scan).setLayoutParams(params);
                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(-2, -2);
                    params1.addRule(13);
                    params1.addRule(12);
                    vinScanView.findViewById(R.id.tv_enter_vin).setLayoutParams(params1);
                }
                // Logo-background themes apply the same caption placement over the
                // mainLogosBackground resource, after any new UI background set above.
                if (AppUtils.hasLogoBackground(mContext)) {
                    vinScanView.setBackgroundResource(AppUtils.getThemeResource(mContext, R.attr.mainLogosBackground));
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
                    params.addRule(13);
                    params.addRule(12);
                    vinScanView.findViewById(R.id.tv_camera_scan).setLayoutParams(params);
                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(-2, -2);
                    params1.addRule(13);
                    params1.addRule(12);
                    vinScanView.findViewById(R.id.tv_enter_vin).setLayoutParams(params1);
                }
                // Entries are sized from the screen and split among the visible children, with a
                // 50 dp gap before, between and after them.
                if (AppUtils.supportsQrScan()) {
                    // Spread the visible scan entries evenly along the screen
                    LinearLayout parent = (LinearLayout) vinScanInputLayout.getParent();
                    int childCount = parent.getChildCount();
                    int visibleCount = 0;
                    for (int index = 0; index < childCount; index++) {
                        if (parent.getChildAt(index).getVisibility() == 0) {
                            visibleCount++;
                        }
                    }
                    // Uses the width in landscape and the height otherwise, because the entries
                    // run along that axis.
                    int screenSize = orientation == 2 ? NetworkUtils.getScreenWidth(mContext)
                            : NetworkUtils.getScreenHeight(mContext);
                    float margin = NetworkUtils.dpToPx(50.0F, mContext);
                    // Worked example: a 1920 px wide screen, 50 dp = 100 px at density 2, and 3
                    // visible entries give (1920 - 4 * 100) / 3 = 506.67 px per entry.
                    float itemWidth = (screenSize - (visibleCount + 1) * margin) / visibleCount;
                    // Height keeps a 180 to 150 width-to-height ratio, so 506.67 px wide gives
                    // 422.2 px, stored truncated as 422.
                    float itemHeight = 150.0F * itemWidth / 180.0F;
                    for (int index = 0; index < childCount; index++) {
                        if (parent.getChildAt(index).getVisibility() == 0) {
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) parent.getChildAt(index)
                                    .getLayoutParams();
                            layoutParams.width = (int) itemWidth;
                            layoutParams.height = (int) itemHeight;
                            // Landscape puts the gap on the left of each entry; portrait puts it
                            // on top.
                            if (orientation == 2) {
                                int marginPx = layoutParams.leftMargin = (int) margin;
                                // The trailing gap goes on the child at the parent's last index,
                                // and only if that child is visible, because invisible children
                                // are skipped entirely.
                                if (index == childCount - 1) {
                                    layoutParams.rightMargin = marginPx;
                                }
                            } else {
                                int marginPx = layoutParams.topMargin = (int) margin;
                                if (index == childCount - 1) {
                                    layoutParams.bottomMargin = marginPx;
                                }
                            }
                            parent.getChildAt(index).setLayoutParams(layoutParams);
                        }
                    }
                }
            }
            // The VIN page, blank or full, is registered under key 1 but gets no controller.
            view = vinScanView;
            key = 1;
            views.put(key, view);
        } else if (!CarIconLoader.hasFlag(flags, 1) && AppUtils.supportsQrScan() && !vinPageHidden && !commonlyUsed) {
            // With bit 1 absent but QR scanning supported, a blank View is put under key 0, which
            // sorts ahead of every flag page. This also replaces vinScanView.
            vinScanView = new View(getActivity());
            view = vinScanView;
            key = 0;
            views.put(key, view);
        }
        // OBD check page (bit 8192), skipped in single-software mode. Its grid and adapter are
        // created once and reused on later builds.
        if (CarIconLoader.hasFlag(flags, 8192) && !singleSoftMode) {
            // Callback for the OBD check click listener, carrying the current serialNo and this
            // fragment.
            AustriaEobdPurchase obdCheckCallback = new AustriaEobdPurchase(mContext, serialNo, this);
            if (obdCheckAdapter == null) {
                obdCheckPageView = layoutInflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                obdCheckGridView = (GridView) obdCheckPageView.findViewById(R.id.gridview);
                // Item layout: the customised one when the search box is hidden, else the Matco
                // one on Matco builds, else the glide one. The same choice repeats for several
                // pages below.
                obdCheckAdapter = new CarIconAdapter2(mContext, this,
                        hideSearchBox ? R.layout.diagnose_caricon_item_customized
                        : AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco
                        : R.layout.diagnose_caricon_item_glide);
                obdCheckGridView.setAdapter(obdCheckAdapter);
                obdCheckGridView.setOnItemClickListener(new ObdCheckClickListener(this, obdCheckCallback));
            }
            // Column count is reapplied on every build, so a count changed in this call reaches a
            // reused grid.
            obdCheckGridView.setNumColumns(columnCount);
            obdCheckAdapter.updateItemLayout(columnCount, null);
            // The page always holds exactly one built-in icon with package id EOBDEVI, labelled
            // with the obd_check string in all four text fields.
            List<CarIcon> list = new ArrayList<>();
            CarIcon icon = new CarIcon();
            icon.setSoftPackageId("EOBDEVI");
            icon.setName(mContext.getString(R.string.obd_check));
            icon.setTitle(mContext.getString(R.string.obd_check));
            icon.setShortName(mContext.getString(R.string.obd_check));
            icon.setDisplayName(mContext.getString(R.string.obd_check));
            icon.setEnabled(Boolean.valueOf(true));
            list.add(icon);
            obdCheckAdapter.updateItems(list, GDApplication.appTypeface);
            // No controller is registered, so this page never appears in controllerMap.
            views.put(8192, obdCheckPageView);
        }
        // Austria EOBD page (bit 16384), also skipped in single-software mode. The purchase helper
        // is renewed on each build, while the grid and its listeners are made once.
        if (CarIconLoader.hasFlag(flags, 16384) && !singleSoftMode) {
            this.austriaEobdPurchase = new AustriaEobdPurchase(mContext, serialNo, this);
            if (austriaObdAdapter == null) {
                austriaObdPageView = layoutInflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                austriaObdGridView = (GridView) austriaObdPageView.findViewById(R.id.gridview);
                austriaObdAdapter = new CarIconAdapter2(mContext, this,
                        hideSearchBox ? R.layout.diagnose_caricon_item_customized
                        : AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco
                        : R.layout.diagnose_caricon_item_glide);
                // Handles the adapter's OBD button: choose a serial when two different ones are
                // stored, else use the stored one, then open the software description screen.
                CarIconAdapter2.ItemClickListener obdClickListener = new CarIconAdapter2.ItemClickListener() {
                    @Override
                    public void onObdClick() {
                        // The car and heavy-duty connector serials are read from preferences when
                        // the click happens, not cached.
                        String carSerial = PrefsHelper.getInstance(CarIconFragmentForHDPRO.this.mContext)
                                .getString("carSerialNo");
                        String heavydutySerial = PrefsHelper.getInstance(CarIconFragmentForHDPRO.this.mContext)
                                .getString("heavydutySerialNo");
                        // Both serials are stored and they differ, so SerialNoQuery asks the user
                        // which one to use.
                        if (!TextUtil.isEmpty(carSerial) && !TextUtil.isEmpty(heavydutySerial)
                                && !carSerial.equals(heavydutySerial)) {
                            new SerialNoQuery(CarIconFragmentForHDPRO.this.mContext, carSerial, heavydutySerial, true) {
                                @Override
                                public void onSerialNoSelected(String selected) {
                                    // A choice is refused with a toast when it is restricted and
                                    // does not start with 98649, or when it starts with 98524 or
                                    // 98454. Java binds && tighter than ||, so the 98649 exemption
                                    // covers only the restriction test.
                                    if (AppUtils.isRestrictedSerial(selected, context) && !selected.startsWith("98649")
                                            || selected.startsWith("98524") || selected.startsWith("98454")) {
                                        Toast.makeText(context, R.string.not_support_not_hd3, 0).show();
                                        return;
                                    }
                                    // The accepted serial goes to the serialNo preference, the
                                    // fragment and the purchase helper before the screen opens.
                                    PrefsHelper.getInstance(CarIconFragmentForHDPRO.this.getActivity())
                                            .putString("serialNo", selected);
                                    CarIconFragmentForHDPRO fragment = CarIconFragmentForHDPRO.this;
                                    fragment.serialNo = selected;
                                    fragment.austriaEobdPurchase.serialNo = selected;
                                    // Both paths mark the data as refreshed before the description
                                    // activity starts.
                                    fragment.setDataRefreshed(true);
                                    Context queryContext = context;
                                    queryContext.startActivity(
                                            new Intent(queryContext, AustriaEobdSoftwareDescriptionActivity.class));
                                }
                            }.query(true);
                        } else {
                            // Single or matching serials: the current field is checked against the
                            // two blocked prefixes, and only then reloaded from the stored
                            // serialNo.
                            if (CarIconFragmentForHDPRO.this.serialNo.startsWith("98524")
                                    || CarIconFragmentForHDPRO.this.serialNo.startsWith("98454")) {
                                Toast.makeText(CarIconFragmentForHDPRO.this.mContext,
                                        R.string.not_support_not_hd3, 0).show();
                                return;
                            }
                            CarIconFragmentForHDPRO fragment = CarIconFragmentForHDPRO.this;
                            fragment.serialNo = PrefsHelper.getInstance(fragment.mContext).getString("serialNo");
                            CarIconFragmentForHDPRO.this.setDataRefreshed(true);
                            Context fragmentContext = CarIconFragmentForHDPRO.this.mContext;
                            fragmentContext.startActivity(
                                    new Intent(fragmentContext, AustriaEobdSoftwareDescriptionActivity.class));
                        }
                    }
                };
                austriaObdAdapter.setItemClickListener(obdClickListener);
                austriaObdGridView.setAdapter(austriaObdAdapter);
                // Tapping the icon follows the same serial logic, but ends in openOrDownload on
                // the purchase helper instead of the description screen.
                austriaObdGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                        String carSerial = PrefsHelper.getInstance(CarIconFragmentForHDPRO.this.mContext)
                                .getString("carSerialNo");
                        String heavydutySerial = PrefsHelper.getInstance(CarIconFragmentForHDPRO.this.mContext)
                                .getString("heavydutySerialNo");
                        // With neither serial stored, no connector is known, so the listener only
                        // sends the broadcast_no_connector broadcast.
                        if (TextUtil.isEmpty(carSerial) && TextUtil.isEmpty(heavydutySerial)) {
                            Intent intent = new Intent("broadcast_no_connector");
                            CarIconFragmentForHDPRO.this.mContext.sendBroadcast(intent);
                        } else if (!TextUtil.isEmpty(carSerial) && !TextUtil.isEmpty(heavydutySerial)
                                && !carSerial.equals(heavydutySerial)) {
                            // The chosen serial goes through the same refusal rule as in the OBD
                            // button listener.
                            new SerialNoQuery(CarIconFragmentForHDPRO.this.mContext, carSerial, heavydutySerial, true) {
                                @Override
                                public void onSerialNoSelected(String selected) {
                                    if (AppUtils.isRestrictedSerial(selected, context) && !selected.startsWith("98649")
                                            || selected.startsWith("98524") || selected.startsWith("98454")) {
                                        Toast.makeText(context, R.string.not_support_not_hd3, 0).show();
                                        return;
                                    }
                                    PrefsHelper.getInstance(CarIconFragmentForHDPRO.this.getActivity())
                                            .putString("serialNo", selected);
                                    CarIconFragmentForHDPRO fragment = CarIconFragmentForHDPRO.this;
                                    fragment.serialNo = selected;
                                    // The selection is stored on the helper, then openOrDownload
                                    // runs with it.
                                    AustriaEobdPurchase purchase = fragment.austriaEobdPurchase;
                                    purchase.serialNo = selected;
                                    purchase.openOrDownload(selected);
                                }
                            }.query(true);
                        } else {
                            // One serial stored, or both equal: the field is checked against the
                            // blocked prefixes, then refreshed from preferences and passed to
                            // openOrDownload.
                            if (CarIconFragmentForHDPRO.this.serialNo.startsWith("98524")
                                    || CarIconFragmentForHDPRO.this.serialNo.startsWith("98454")) {
                                Toast.makeText(CarIconFragmentForHDPRO.this.mContext,
                                        R.string.not_support_not_hd3, 0).show();
                                return;
                            }
                            CarIconFragmentForHDPRO fragment = CarIconFragmentForHDPRO.this;
                            fragment.serialNo = PrefsHelper.getInstance(fragment.mContext).getString("serialNo");
                            CarIconFragmentForHDPRO fragment1 = CarIconFragmentForHDPRO.this;
                            fragment1.austriaEobdPurchase.openOrDownload(fragment1.serialNo);
                        }
                    }
                });
            }
            // As on the OBD check page, a single built-in EOBDEVI icon is shown, here labelled
            // with the austria_obd string.
            austriaObdGridView.setNumColumns(columnCount);
            austriaObdAdapter.updateItemLayout(columnCount, null);
            List<CarIcon> list = new ArrayList<>();
            CarIcon icon = new CarIcon();
            icon.setSoftPackageId("EOBDEVI");
            icon.setName(mContext.getString(R.string.austria_obd));
            icon.setTitle(mContext.getString(R.string.austria_obd));
            icon.setShortName(mContext.getString(R.string.austria_obd));
            icon.setDisplayName(mContext.getString(R.string.austria_obd));
            icon.setEnabled(Boolean.valueOf(true));
            list.add(icon);
            austriaObdAdapter.updateItems(list, GDApplication.appTypeface);
            // Registered as a view only; no controller.
            views.put(16384, austriaObdPageView);
        }
        // OBD pin page (bit 16777216) outside the guard flows. Its view comes from the
        // ObdPinChecker singleton and is fetched only once.
        if (CarIconLoader.hasFlag(flags, 16777216) && !isFromGuard && !guardFlag) {
            if (obdPinPageView == null) {
                // The singleton gets the window state and activity before its view is fetched, so
                // the view is built for the current layout.
                ObdPinChecker.getInstance().setMultiWindow(isMultiWindow, this.windowPercent);
                ObdPinChecker.getInstance().setActivity(getActivity());
                obdPinPageView = ObdPinChecker.getInstance().getView();
                // Replays the current window share, as the VIN page does.
                if (isMultiWindow) {
                    int windowPercent = this.windowPercent;
                    onMultiWindowChange(windowPercent, windowPercent);
                }
            }
            views.put(16777216, obdPinPageView);
        }
        // Connector page (bit 32768) outside the guard flows. Including it also marks the fragment
        // as diagnosing.
        if (CarIconLoader.hasFlag(flags, 32768) && !isFromGuard && !guardFlag) {
            isDiagnosing = true;
            // Without throttle and without the diagnose service, the ConnectionManager singleton
            // supplies the view; it is bound to this fragment and activity only the first time.
            if (!GDApplication.isThrottle() && !AppUtils.usesDiagnoseService()) {
                if (connectorPageView == null) {
                    ConnectionManager.getInstance(mContext).setFragment(this);
                    ConnectionManager.getInstance(mContext).setActivity(getActivity());
                    connectorPageView = ConnectionManager.getInstance(mContext).getView();
                    ConnectionManager.getInstance(mContext).initView();
                }
            } else {
                // Otherwise DiagnoseServiceManager is rebound to this fragment, activity and tab
                // switch listener on every build. It creates its view once and has refresh called
                // on its current instance each time.
                DiagnoseServiceManager.getInstance(mContext).setFragment(this);
                DiagnoseServiceManager.getInstance(mContext).setActivity(getActivity());
                DiagnoseServiceManager.getInstance(mContext).setTabSwitchListener(pageStateListener);
                if (connectorPageView == null) {
                    connectorPageView = DiagnoseServiceManager.getInstance(mContext).getView();
                    DiagnoseServiceManager.getInstance(mContext).initView();
                }
                DiagnoseServiceManager.current().refresh();
            }
            views.put(32768, connectorPageView);
        }
        // Restores the saved search keyword into an empty search box before any page is built, so
        // the per-page filters below already see it.
        String savedKeyword = PrefsHelper.getInstance(mContext).getString(getSearchKey());
        if (!OutlineHelper.isEmpty(savedKeyword) && StringUtils.isEmpty(searchEditText)) {
            searchEditText.setText(savedKeyword);
        }
        // Page 2: the new UI uses a recycler with a header cell; other styles and the guard flows
        // use the classic grid.
        if (CarIconLoader.hasFlag(flags, 2)) {
            if (AppUtils.isNewUiStyle(mContext) && !isFromGuard && !guardFlag) {
                // The holder and its view persist between builds, and the rebuild argument forces
                // new ones.
                if (this.carListData2 == null || rebuild) {
                    // The car_icon_grid_page layout supplies the rcv_car_page recycler used by
                    // every new UI page below.
                    pageView2 = layoutInflater.inflate(R.layout.car_icon_grid_page, null);
                    RecyclerView pageRecycler = (RecyclerView) pageView2.findViewById(R.id.rcv_car_page);
                    VirtualLayoutManager manager = new VirtualLayoutManager(mContext);
                    // The grid helper is built from this recycler, the layout manager and the span
                    // count computed above.
                    GridLayoutHelper gridHelper = CarPageHelper.createGridHelper(pageRecycler, manager, spanCount, false, 10);
                    gridHelper.setGap(10);
                    // Position 0 is a header cell: it spans 2 columns, except on large screens,
                    // where it takes 1 like every icon.
                    gridHelper.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            if (position == 0) {
                                if (AppUtils.isLargeScreen(CarIconFragmentForHDPRO.this.mContext)) {
                                    return 1;
                                }
                                return 2;
                            }
                            return 1;
                        }
                    });
                    // One more cell than icons to hold the header, so 12 icons give 13 cells and a
                    // null list gives just the header.
                    int itemCount = data.get(2) == null ? 1 : data.get(2).size() + 1;
                    this.carListData2 = new CarListData(mContext, gridHelper, itemCount);
                    this.carListData2.setItems(data.get(2));
                    if (AppUtils.isLargeScreen(mContext)) {
                        this.carListData2.setCompact(true);
                    }
                    // A long press asks confirmDeleteItem, whose boolean becomes the long-click
                    // result; a tap goes to onGridItemClick.
                    this.carListData2.setSelectListener(new CarListData.ItemSelectListener() {
                        @Override
                        public boolean onItemLongClick(CarListData listData, View itemView, int position) {
                            return CarIconFragmentForHDPRO.this.confirmDeleteItem(listData, position);
                        }

                        @Override
                        public void onItemSelected(CarListData listData, View itemView, int position) {
                            CarIconFragmentForHDPRO.this.onGridItemClick(listData, itemView, position);
                        }
                    });
                    DelegateAdapter delegateAdapter = new DelegateAdapter(manager, true);
                    delegateAdapter.addAdapter(this.carListData2);
                    pageRecycler.setAdapter(delegateAdapter);
                }
                // The view and span count are refreshed even when the holder was reused, so a new
                // span count reaches a cached page.
                views.put(2, pageView2);
                this.carListData2.setSpanCount(spanCount);
                ClearEditText text = searchEditText;
                // When the search box holds text, searchKeyword is cleared and the page is filled
                // through the filter instead of with the full list.
                if (text != null && !StringUtils.isEmpty(text)) {
                    searchKeyword = "";
                    CarListData listData = this.carListData2;
                    List<CarIcon> list = data.get(2);
                    CarPageHelper.filterItems(searchEditText, listData, list);
                } else {
                    this.carListData2.updateItems(data.get(2), GDApplication.appTypeface);
                }
                this.controllerMap.put(2, this.carListData2);
            } else {
                // Classic grid for page 2, created once with the shared click listener and a
                // scroll listener.
                if (this.pageAdapter2 == null) {
                    pageView2 = layoutInflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    gridView2 = (GridView) pageView2.findViewById(R.id.gridview);
                    this.pageAdapter2 = new CarIconAdapter2(mContext, this,
                            hideSearchBox ? R.layout.diagnose_caricon_item_customized
                            : AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco
                            : R.layout.diagnose_caricon_item_glide);
                    gridView2.setAdapter(this.pageAdapter2);
                    gridView2.setOnItemClickListener(itemClickListener);
                    gridView2.setOnItemLongClickListener(itemClickListener);
                    bindScrollListener(gridView2);
                }
                gridView2.setNumColumns(columnCount);
                this.pageAdapter2.updateItemLayout(columnCount, null);
                // Icons are loaded only when fillData is set; otherwise the adapter keeps what it
                // already had.
                if (fillData) {
                    CarIconAdapter2 adapter;
                    List<CarIcon> list;
                    // When AppUtils.needsSort says so, the list goes through CarIconSorter.sort
                    // before it reaches the adapter.
                    if (AppUtils.needsSort(mContext)) {
                        adapter = this.pageAdapter2;
                        list = data.get(2);
                        CarIconSorter.sort(list, mContext);
                    } else {
                        adapter = this.pageAdapter2;
                        list = data.get(2);
                    }
                    adapter.updateItems(list, GDApplication.appTypeface);
                }
                this.controllerMap.put(2, this.pageAdapter2);
                views.put(2, pageView2);
            }
        }
        // Page 4 chooses the recycler layout by screen size, not UI style, and in that form builds
        // a new view and holder on every call.
        if (CarIconLoader.hasFlag(flags, 4)) {
            if (AppUtils.isLargeScreen(mContext) && !isFromGuard && !guardFlag) {
                pageView4 = layoutInflater.inflate(R.layout.car_icon_grid_page, null);
                views.put(4, pageView4);
                RecyclerView pageRecycler = (RecyclerView) pageView4.findViewById(R.id.rcv_car_page);
                VirtualLayoutManager manager = new VirtualLayoutManager(mContext);
                GridLayoutHelper gridHelper = CarPageHelper.createGridHelper(pageRecycler, manager, spanCount, false, 10);
                gridHelper.setGap(10);
                gridHelper.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (position == 0) {
                            if (AppUtils.isLargeScreen(CarIconFragmentForHDPRO.this.mContext)) {
                                return 1;
                            }
                            return 2;
                        }
                        return 1;
                    }
                });
                // One header cell plus one cell per icon, as on page 2, but here no large header
                // is set.
                int itemCount = data.get(4) == null ? 1 : data.get(4).size() + 1;
                CarListData listData = new CarListData(mContext, gridHelper, itemCount);
                listData.setItems(data.get(4));
                AppUtils.isLargeScreen(mContext);
                listData.setSelectListener(new CarListData.ItemSelectListener() {
                    @Override
                    public boolean onItemLongClick(CarListData listData, View itemView, int position) {
                        return CarIconFragmentForHDPRO.this.confirmDeleteItem(listData, position);
                    }

                    @Override
                    public void onItemSelected(CarListData listData, View itemView, int position) {
                        CarIconFragmentForHDPRO.this.onGridItemClick(listData, itemView, position);
                    }
                });
                DelegateAdapter delegateAdapter = new DelegateAdapter(manager, true);
                delegateAdapter.addAdapter(listData);
                pageRecycler.setAdapter(delegateAdapter);
                listData.setSpanCount(spanCount);
                // the remove mode works on commonlyUsedAdapter, as on the grid; the page shows its items
                commonlyUsedAdapter = new CarIconAdapter2(mContext, this, R.layout.diagnose_caricon_item_glide);
                listData.follow(commonlyUsedAdapter);
                commonlyUsedAdapter.updateItems(data.get(4), GDApplication.appTypeface);
                ClearEditText text = searchEditText;
                if (text != null && !StringUtils.isEmpty(text)) {
                    searchKeyword = "";
                    List<CarIcon> list = data.get(4);
                    CarPageHelper.filterItems(searchEditText, listData, list);
                } else {
                    listData.updateItems(data.get(4), GDApplication.appTypeface);
                }
                this.controllerMap.put(4, listData);
            } else {
                // Classic page 4 grid, created once; its item layout ignores hideSearchBox.
                if (commonlyUsedAdapter == null) {
                    pageView4 = layoutInflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    gridView4 = (GridView) pageView4.findViewById(R.id.gridview);
                    commonlyUsedAdapter = new CarIconAdapter2(mContext, this,
                            AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco
                            : R.layout.diagnose_caricon_item_glide);
                    gridView4.setAdapter(commonlyUsedAdapter);
                    gridView4.setOnItemClickListener(itemClickListener);
                    gridView4.setOnItemLongClickListener(itemClickListener);
                    bindScrollListener(gridView4);
                }
                gridView4.setNumColumns(columnCount);
                commonlyUsedAdapter.updateItemLayout(columnCount, null);
                // Icons are loaded only when page 4 is the page now showing. For example, with
                // pageViews keys 1, 2 and 4 and the pager on index 2, keyAt gives 4 and the
                // list is set.
                if (fillData) {
                    SparseArray<View> currentViews = pageViews;
                    if (currentViews != null && currentViews.keyAt(viewPager.getCurrentItem()) == 4) {
                        commonlyUsedAdapter.updateItems(data.get(4), GDApplication.appTypeface);
                    }
                }
                this.controllerMap.put(4, commonlyUsedAdapter);
                views.put(4, pageView4);
            }
        }
        // Page 8388608 is re-inflated with a new adapter on every build. It ignores fillData,
        // fills through setItems, and gets no scroll listener.
        if (CarIconLoader.hasFlag(flags, 8388608)) {
            pageView8388608 = layoutInflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
            views.put(8388608, pageView8388608);
            gridView8388608 = (GridView) pageView8388608.findViewById(R.id.gridview);
            gridView8388608.setNumColumns(columnCount);
            pageAdapter8388608 = new CarIconAdapter2(mContext, this,
                    AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco
                    : R.layout.diagnose_caricon_item_glide);
            gridView8388608.setAdapter(pageAdapter8388608);
            gridView8388608.setOnItemClickListener(itemClickListener);
            gridView8388608.setOnItemLongClickListener(itemClickListener);
            pageAdapter8388608.setItems(data.get(8388608));
            this.controllerMap.put(8388608, pageAdapter8388608);
        }
        // Page 1024 has three forms: the new UI recycler, the tabbed heavy-duty menu, or the
        // classic grid.
        if (CarIconLoader.hasFlag(flags, 1024)) {
            if (AppUtils.isNewUiStyle(mContext) && !isFromGuard && !guardFlag) {
                // The cell count is taken before any placeholder list replaces the data, so it
                // reflects the real icon count plus the header.
                int itemCount = data.get(1024) == null ? 1 : data.get(1024).size() + 1;
                if (this.carListData1024 == null || rebuild) {
                    heavydutyPageView = layoutInflater.inflate(R.layout.car_icon_grid_page, null);
                    RecyclerView pageRecycler = (RecyclerView) heavydutyPageView.findViewById(R.id.rcv_car_page);
                    VirtualLayoutManager manager = new VirtualLayoutManager(mContext);
                    GridLayoutHelper gridHelper = CarPageHelper.createGridHelper(pageRecycler, manager, spanCount, false, 10);
                    gridHelper.setGap(10);
                    // Here the header always spans 2, even on large screens.
                    gridHelper.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            if (position == 0) {
                                return 2;
                            }
                            return 1;
                        }
                    });
                    this.carListData1024 = new CarListData(mContext, gridHelper, itemCount);
                    this.carListData1024.setItems(data.get(1024));
                    this.carListData1024.setSelectListener(new CarListData.ItemSelectListener() {
                        @Override
                        public boolean onItemLongClick(CarListData listData, View itemView, int position) {
                            return CarIconFragmentForHDPRO.this.confirmDeleteItem(listData, position);
                        }

                        @Override
                        public void onItemSelected(CarListData listData, View itemView, int position) {
                            // Taps go to handleItemClick with 40 instead of to onGridItemClick.
                            CarIconFragmentForHDPRO.this.handleItemClick(listData, position, 40);
                        }
                    });
                    DelegateAdapter delegateAdapter = new DelegateAdapter(manager, true);
                    delegateAdapter.addAdapter(this.carListData1024);
                    pageRecycler.setAdapter(delegateAdapter);
                }
                views.put(1024, heavydutyPageView);
                this.carListData1024.setSpanCount(spanCount);
                ClearEditText text = searchEditText;
                if (text != null && !StringUtils.isEmpty(text)) {
                    searchKeyword = "";
                    CarListData listData = this.carListData1024;
                    List<CarIcon> list = data.get(1024);
                    CarPageHelper.filterItems(searchEditText, listData, list);
                } else {
                    // Throttle builds show a fixed placeholder list when no software is present
                    if (GDApplication.isThrottle()
                            && (data.get(1024) == null || data.get(1024) != null && data.get(1024).size() == 0)) {
                        // Each name in the throttle_hd_list array becomes a built-in icon with an
                        // empty package id, and the holder is switched into placeholder mode.
                        String[] names = getResources().getStringArray(R.array.throttle_hd_list);
                        List<CarIcon> list = new ArrayList<>();
                        for (int index = 0; index < names.length; index++) {
                            CarIcon icon = new CarIcon();
                            icon.setSoftPackageId("");
                            icon.setName(names[index]);
                            icon.setDisplayName(names[index]);
                            icon.setEnabled(Boolean.valueOf(true));
                            list.add(icon);
                        }
                        this.carListData1024.setUseDefaultList(true);
                        // The placeholder list is stored into data, which is the caller's pageData
                        // map whenever one was passed, so the caller sees it afterwards.
                        data.put(1024, list);
                    } else {
                        // Placeholder mode is switched off whenever real icons exist, so a page
                        // that once showed placeholders goes back to normal.
                        this.carListData1024.setUseDefaultList(false);
                    }
                    this.carListData1024.updateItems(data.get(1024), GDApplication.appTypeface);
                }
                this.controllerMap.put(1024, this.carListData1024);
            } else if (hasPendingRefresh && !AppUtils.isInvalidSerial(heavydutySerialNo) && !commonlyUsed) {
                // Tabbed menu: reads the menu JSON saved under HDPRO_TraditionalDiagnosis. An
                // empty value shows the no-network toast and leaves the page with no tabs.
                String menuJson = PrefsHelper.getInstance(mContext).getString("HDPRO_TraditionalDiagnosis", "");
                // A new tabbed layout is inflated on each build, so no tab state is kept between
                // calls.
                heavydutyPageView = layoutInflater.inflate(R.layout.heavyduty_diag_caricon_fragment, null);
                if (menuJson.equals("")) {
                    ToastUtils.show(getActivity(), getString(R.string.hdpro_menu_nonet));
                } else {
                    // Gson maps the JSON into CommerCarMenuResult, and each commercial menu's name
                    // becomes one tab title, in list order.
                    CommerCarMenuResult menuList = new Gson().fromJson(menuJson, CommerCarMenuResult.class);
                    List<String> titles = new ArrayList<>();
                    for (int menuIndex = 0; menuIndex < menuList.getCommerCarMenus().size(); menuIndex++) {
                        titles.add(((CarFirstMenu) menuList.getCommerCarMenus().get(menuIndex)).getCarMenuName());
                        // Move the HD_DEMO software to the front of the first menu
                        if (menuIndex == 0
                                && ((CarFirstMenu) menuList.getCommerCarMenus().get(menuIndex)).getCarSecondMenus() != null
                                && ((CarFirstMenu) menuList.getCommerCarMenus().get(menuIndex)).getCarSecondMenus()
                                        .size() != 0) {
                            // Only the first second-level entry of the first menu is scanned, and
                            // each HD_DEMO found is swapped to index 0. For example, [A, B,
                            // HD_DEMO, C] becomes [HD_DEMO, B, A, C].
                            for (int softIndex = 0; softIndex < ((CarSecondMenu) ((CarFirstMenu) menuList
                                    .getCommerCarMenus().get(menuIndex)).getCarSecondMenus().get(0))
                                    .getVirtualDiagSofts().size(); softIndex++) {
                                if (((VirtualVelreVo) ((CarSecondMenu) ((CarFirstMenu) menuList.getCommerCarMenus()
                                        .get(menuIndex)).getCarSecondMenus().get(0)).getVirtualDiagSofts().get(softIndex))
                                        .getVirSoftPackageId().equals("HD_DEMO")) {
                                    // Logs a debug line with the index of the match.
                                    LogUtil.debug("devtag", StringUtils.concat("\u627e\u5230HD_DEMO ", softIndex));
                                    Collections.swap(((CarSecondMenu) ((CarFirstMenu) menuList.getCommerCarMenus()
                                            .get(menuIndex)).getCarSecondMenus().get(0)).getVirtualDiagSofts(), 0,
                                            softIndex);
                                }
                            }
                        }
                    }
                    heavydutyTabStrip = (HeavydutyPagerSlidingTabStrip) heavydutyPageView
                            .findViewById(R.id.heavyduty_tabs_caricon);
                    heavydutyTabStrip.setIndicatorColorResource(R.color.backage_hdpro_select);
                    heavydutyTabStrip.setUnderlineHeight(2);
                    heavydutyTabStrip.setIndicatorHeight(3);
                    heavydutyTabStrip.setIsdividerPaddingShow(false);
                    heavydutyTabStrip.setTextSize(20);
                    heavydutyViewPager = (MyViewPager) heavydutyPageView.findViewById(R.id.heavyduty_viewPager);
                    // loadTabs builds one view per menu with the current column count; these views
                    // must line up by index with the titles collected above.
                    heavydutyTabViews = loadTabs(getPageItems(), columnCount, fillData, menuList);
                    heavydutyPagerAdapter = new HeavydutyTabPagerAdapter(heavydutyTabViews, getActivity(), titles);
                    heavydutyViewPager.setAdapter(heavydutyPagerAdapter);
                    // The strip is bound to the pager before the page listener is set, and the
                    // first tab is selected on every build.
                    heavydutyTabStrip.setViewPager(heavydutyViewPager);
                    heavydutyTabStrip.setOnPageChangeListener(heavydutyPageListener);
                    heavydutyViewPager.setCurrentItem(0);
                    heavydutyTabStrip.selectTab(0);
                    heavydutyPagerAdapter.notifyDataSetChanged();
                }
                // The tabbed layout is put under 1024 even when the menu was missing, but no
                // controller is registered for it.
                views.put(1024, heavydutyPageView);
            } else {
                // Classic grid for page 1024, created once; its adapter receives commonlyUsed.
                if (pageAdapter1024 == null) {
                    // with the heavy-duty classes shown, the page has the class buttons above the grid
                    heavydutyPageView = layoutInflater.inflate(showHeavydutyClassification
                            ? R.layout.item_diagnose_car_viewpage : R.layout.item_grid_diagnose_viewpage, null);
                    gridView1024 = (GridView) heavydutyPageView.findViewById(R.id.gridview);
                    pageAdapter1024 = new CarIconAdapter2(mContext, this, commonlyUsed,
                            AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco
                            : R.layout.diagnose_caricon_item_glide);
                    gridView1024.setAdapter(pageAdapter1024);
                    gridView1024.setOnItemClickListener(itemClickListener);
                    gridView1024.setOnItemLongClickListener(itemClickListener);
                    bindScrollListener(gridView1024);
                    if (showHeavydutyClassification) {
                        carIconAdapter = pageAdapter1024;
                        allCarButton = (IconButton) heavydutyPageView.findViewById(R.id.btn_diagnose_car_all);
                        truckButton = (IconButton) heavydutyPageView.findViewById(R.id.btn_diagnose_car_truck);
                        passengerCarButton = (IconButton) heavydutyPageView.findViewById(R.id.btn_diagnose_car_passengercar);
                        mechanicsButton = (IconButton) heavydutyPageView.findViewById(R.id.btn_diagnose_car_mechanics);
                        for (View button : new View[] {allCarButton, truckButton, passengerCarButton, mechanicsButton}) {
                            button.setOnClickListener(clickListener);
                        }
                    }
                }
                pageAdapter1024.updateItemLayout(columnCount, null);
                gridView1024.setNumColumns(columnCount);
                views.put(1024, heavydutyPageView);
                if (fillData && showHeavydutyClassification) {
                    // the loader lists the heavy-duty softs by class then: the page starts on all of them
                    allCarButton.performClick();
                } else if (fillData) {
                    pageAdapter1024.updateItems(data.get(1024), GDApplication.appTypeface);
                }
                this.controllerMap.put(1024, pageAdapter1024);
            }
        }
        // Page 4096: the new UI recycler is rebuilt on each call while the classic grid is kept;
        // both forms register their controller under 4096.
        if (CarIconLoader.hasFlag(flags, 4096)) {
            if (AppUtils.isNewUiStyle(mContext) && !isFromGuard && !guardFlag) {
                pageView4096 = layoutInflater.inflate(R.layout.car_icon_grid_page, null);
                views.put(4096, pageView4096);
                RecyclerView pageRecycler = (RecyclerView) pageView4096.findViewById(R.id.rcv_car_page);
                VirtualLayoutManager manager = new VirtualLayoutManager(mContext);
                GridLayoutHelper gridHelper = CarPageHelper.createGridHelper(pageRecycler, manager, spanCount, false, 10);
                gridHelper.setGap(10);
                gridHelper.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (position == 0) {
                            if (AppUtils.isLargeScreen(CarIconFragmentForHDPRO.this.mContext)) {
                                return 1;
                            }
                            return 2;
                        }
                        return 1;
                    }
                });
                int itemCount = data.get(4096) == null ? 1 : data.get(4096).size() + 1;
                CarListData listData = new CarListData(mContext, gridHelper, itemCount);
                AppUtils.isLargeScreen(mContext);
                listData.setItems(data.get(4096));
                listData.setSelectListener(new CarListData.ItemSelectListener() {
                    @Override
                    public boolean onItemLongClick(CarListData listData, View itemView, int position) {
                        return CarIconFragmentForHDPRO.this.confirmDeleteItem(listData, position);
                    }

                    @Override
                    public void onItemSelected(CarListData listData, View itemView, int position) {
                        CarIconFragmentForHDPRO.this.onGridItemClick(listData, itemView, position);
                    }
                });
                DelegateAdapter delegateAdapter = new DelegateAdapter(manager, true);
                // Here StringUtils.attachAdapter receives the delegate adapter, holder, recycler
                // and span count, where page 2 calls addAdapter and setAdapter directly.
                CarPageHelper.attachAdapter(delegateAdapter, listData, pageRecycler, delegateAdapter, spanCount);
                ClearEditText text = searchEditText;
                if (text != null && !StringUtils.isEmpty(text)) {
                    searchKeyword = "";
                    List<CarIcon> list = data.get(4096);
                    CarPageHelper.filterItems(searchEditText, listData, list);
                } else {
                    listData.updateItems(data.get(4096), GDApplication.appTypeface);
                }
                this.controllerMap.put(4096, listData);
            } else {
                if (pageAdapter4096 == null) {
                    pageView4096 = layoutInflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    gridView4096 = (GridView) pageView4096.findViewById(R.id.gridview);
                    pageAdapter4096 = new CarIconAdapter2(mContext, this, commonlyUsed,
                            AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco
                            : R.layout.diagnose_caricon_item_glide);
                    gridView4096.setAdapter(pageAdapter4096);
                    gridView4096.setOnItemClickListener(itemClickListener);
                    gridView4096.setOnItemLongClickListener(itemClickListener);
                    bindScrollListener(gridView4096);
                }
                pageAdapter4096.updateItemLayout(columnCount, null);
                gridView4096.setNumColumns(columnCount);
                views.put(4096, pageView4096);
                if (fillData) {
                    pageAdapter4096.updateItems(data.get(4096), GDApplication.appTypeface);
                }
                this.controllerMap.put(4096, pageAdapter4096);
            }
        }
        // Page 128 follows the same two forms and the same reuse rules as page 4096.
        if (CarIconLoader.hasFlag(flags, 128)) {
            if (AppUtils.isNewUiStyle(mContext) && !isFromGuard && !guardFlag) {
                pageView128 = layoutInflater.inflate(R.layout.car_icon_grid_page, null);
                views.put(128, pageView128);
                RecyclerView pageRecycler = (RecyclerView) pageView128.findViewById(R.id.rcv_car_page);
                VirtualLayoutManager manager = new VirtualLayoutManager(mContext);
                GridLayoutHelper gridHelper = CarPageHelper.createGridHelper(pageRecycler, manager, spanCount, false, 10);
                gridHelper.setGap(10);
                gridHelper.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (position == 0) {
                            if (AppUtils.isLargeScreen(CarIconFragmentForHDPRO.this.mContext)) {
                                return 1;
                            }
                            return 2;
                        }
                        return 1;
                    }
                });
                int itemCount = data.get(128) == null ? 1 : data.get(128).size() + 1;
                CarListData listData = new CarListData(mContext, gridHelper, itemCount);
                AppUtils.isLargeScreen(mContext);
                listData.setItems(data.get(128));
                listData.setSelectListener(new CarListData.ItemSelectListener() {
                    @Override
                    public boolean onItemLongClick(CarListData listData, View itemView, int position) {
                        return CarIconFragmentForHDPRO.this.confirmDeleteItem(listData, position);
                    }

                    @Override
                    public void onItemSelected(CarListData listData, View itemView, int position) {
                        CarIconFragmentForHDPRO.this.onGridItemClick(listData, itemView, position);
                    }
                });
                DelegateAdapter delegateAdapter = new DelegateAdapter(manager, true);
                CarPageHelper.attachAdapter(delegateAdapter, listData, pageRecycler, delegateAdapter, spanCount);
                ClearEditText text = searchEditText;
                if (text != null && !StringUtils.isEmpty(text)) {
                    searchKeyword = "";
                    List<CarIcon> list = data.get(128);
                    CarPageHelper.filterItems(searchEditText, listData, list);
                } else {
                    listData.updateItems(data.get(128), GDApplication.appTypeface);
                }
                this.controllerMap.put(128, listData);
            } else {
                if (this.pageAdapter128 == null) {
                    pageView128 = layoutInflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    this.gridView128 = (GridView) pageView128.findViewById(R.id.gridview);
                    this.pageAdapter128 = new CarIconAdapter2(mContext, this, commonlyUsed,
                            AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco
                            : R.layout.diagnose_caricon_item_glide);
                    this.gridView128.setAdapter(this.pageAdapter128);
                    this.gridView128.setOnItemClickListener(itemClickListener);
                    this.gridView128.setOnItemLongClickListener(itemClickListener);
                    bindScrollListener(this.gridView128);
                }
                this.pageAdapter128.updateItemLayout(columnCount, null);
                this.gridView128.setNumColumns(columnCount);
                views.put(128, pageView128);
                if (fillData) {
                    this.pageAdapter128.updateItems(data.get(128), GDApplication.appTypeface);
                }
                this.controllerMap.put(128, this.pageAdapter128);
            }
        }
        // Page 8 follows the same two forms and the same reuse rules as page 4096.
        if (CarIconLoader.hasFlag(flags, 8)) {
            if (AppUtils.isNewUiStyle(mContext) && !isFromGuard && !guardFlag) {
                pageView8 = layoutInflater.inflate(R.layout.car_icon_grid_page, null);
                views.put(8, pageView8);
                RecyclerView pageRecycler = (RecyclerView) pageView8.findViewById(R.id.rcv_car_page);
                VirtualLayoutManager manager = new VirtualLayoutManager(mContext);
                GridLayoutHelper gridHelper = CarPageHelper.createGridHelper(pageRecycler, manager, spanCount, false, 10);
                gridHelper.setGap(10);
                gridHelper.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (position == 0) {
                            if (AppUtils.isLargeScreen(CarIconFragmentForHDPRO.this.mContext)) {
                                return 1;
                            }
                            return 2;
                        }
                        return 1;
                    }
                });
                int itemCount = data.get(8) == null ? 1 : data.get(8).size() + 1;
                CarListData listData = new CarListData(mContext, gridHelper, itemCount);
                AppUtils.isLargeScreen(mContext);
                listData.setItems(data.get(8));
                listData.setSelectListener(new CarListData.ItemSelectListener() {
                    @Override
                    public boolean onItemLongClick(CarListData listData, View itemView, int position) {
                        return CarIconFragmentForHDPRO.this.confirmDeleteItem(listData, position);
                    }

                    @Override
                    public void onItemSelected(CarListData listData, View itemView, int position) {
                        CarIconFragmentForHDPRO.this.onGridItemClick(listData, itemView, position);
                    }
                });
                DelegateAdapter delegateAdapter = new DelegateAdapter(manager, true);
                CarPageHelper.attachAdapter(delegateAdapter, listData, pageRecycler, delegateAdapter, spanCount);
                ClearEditText text = searchEditText;
                if (text != null && !StringUtils.isEmpty(text)) {
                    searchKeyword = "";
                    List<CarIcon> list = data.get(8);
                    CarPageHelper.filterItems(searchEditText, listData, list);
                } else {
                    listData.updateItems(data.get(8), GDApplication.appTypeface);
                }
                this.controllerMap.put(8, listData);
            } else {
                if (pageAdapter8 == null) {
                    pageView8 = layoutInflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    gridView8 = (GridView) pageView8.findViewById(R.id.gridview);
                    pageAdapter8 = new CarIconAdapter2(mContext, this, commonlyUsed,
                            AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco
                            : R.layout.diagnose_caricon_item_glide);
                    gridView8.setAdapter(pageAdapter8);
                    gridView8.setOnItemClickListener(itemClickListener);
                    gridView8.setOnItemLongClickListener(itemClickListener);
                    bindScrollListener(gridView8);
                }
                pageAdapter8.updateItemLayout(columnCount, null);
                gridView8.setNumColumns(columnCount);
                views.put(8, pageView8);
                if (fillData) {
                    pageAdapter8.updateItems(data.get(8), GDApplication.appTypeface);
                }
                this.controllerMap.put(8, pageAdapter8);
            }
        }
        // Page 16 follows the same two forms and the same reuse rules as page 4096.
        if (CarIconLoader.hasFlag(flags, 16)) {
            if (AppUtils.isNewUiStyle(mContext) && !isFromGuard && !guardFlag) {
                pageView16 = layoutInflater.inflate(R.layout.car_icon_grid_page, null);
                views.put(16, pageView16);
                RecyclerView pageRecycler = (RecyclerView) pageView16.findViewById(R.id.rcv_car_page);
                VirtualLayoutManager manager = new VirtualLayoutManager(mContext);
                GridLayoutHelper gridHelper = CarPageHelper.createGridHelper(pageRecycler, manager, spanCount, false, 10);
                gridHelper.setGap(10);
                gridHelper.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (position == 0) {
                            if (AppUtils.isLargeScreen(CarIconFragmentForHDPRO.this.mContext)) {
                                return 1;
                            }
                            return 2;
                        }
                        return 1;
                    }
                });
                int itemCount = data.get(16) == null ? 1 : data.get(16).size() + 1;
                CarListData listData = new CarListData(mContext, gridHelper, itemCount);
                AppUtils.isLargeScreen(mContext);
                listData.setItems(data.get(16));
                listData.setSelectListener(new CarListData.ItemSelectListener() {
                    @Override
                    public boolean onItemLongClick(CarListData listData, View itemView, int position) {
                        return CarIconFragmentForHDPRO.this.confirmDeleteItem(listData, position);
                    }

                    @Override
                    public void onItemSelected(CarListData listData, View itemView, int position) {
                        CarIconFragmentForHDPRO.this.onGridItemClick(listData, itemView, position);
                    }
                });
                DelegateAdapter delegateAdapter = new DelegateAdapter(manager, true);
                CarPageHelper.attachAdapter(delegateAdapter, listData, pageRecycler, delegateAdapter, spanCount);
                ClearEditText text = searchEditText;
                if (text != null && !StringUtils.isEmpty(text)) {
                    searchKeyword = "";
                    List<CarIcon> list = data.get(16);
                    CarPageHelper.filterItems(searchEditText, listData, list);
                } else {
                    listData.updateItems(data.get(16), GDApplication.appTypeface);
                }
                this.controllerMap.put(16, listData);
            } else {
                if (pageAdapter16 == null) {
                    pageView16 = layoutInflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    gridView16 = (GridView) pageView16.findViewById(R.id.gridview);
                    pageAdapter16 = new CarIconAdapter2(mContext, this, commonlyUsed,
                            AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco
                            : R.layout.diagnose_caricon_item_glide);
                    gridView16.setAdapter(pageAdapter16);
                    gridView16.setOnItemClickListener(itemClickListener);
                    gridView16.setOnItemLongClickListener(itemClickListener);
                    bindScrollListener(gridView16);
                }
                pageAdapter16.updateItemLayout(columnCount, null);
                gridView16.setNumColumns(columnCount);
                views.put(16, pageView16);
                if (fillData) {
                    pageAdapter16.updateItems(data.get(16), GDApplication.appTypeface);
                }
                this.controllerMap.put(16, pageAdapter16);
            }
        }
        // Page 32 follows the same two forms and the same reuse rules as page 4096.
        if (CarIconLoader.hasFlag(flags, 32)) {
            if (AppUtils.isNewUiStyle(mContext) && !isFromGuard && !guardFlag) {
                pageView32 = layoutInflater.inflate(R.layout.car_icon_grid_page, null);
                views.put(32, pageView32);
                RecyclerView pageRecycler = (RecyclerView) pageView32.findViewById(R.id.rcv_car_page);
                VirtualLayoutManager manager = new VirtualLayoutManager(mContext);
                GridLayoutHelper gridHelper = CarPageHelper.createGridHelper(pageRecycler, manager, spanCount, false, 10);
                gridHelper.setGap(10);
                gridHelper.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (position == 0) {
                            if (AppUtils.isLargeScreen(CarIconFragmentForHDPRO.this.mContext)) {
                                return 1;
                            }
                            return 2;
                        }
                        return 1;
                    }
                });
                int itemCount = data.get(32) == null ? 1 : data.get(32).size() + 1;
                CarListData listData = new CarListData(mContext, gridHelper, itemCount);
                AppUtils.isLargeScreen(mContext);
                listData.setItems(data.get(32));
                listData.setSelectListener(new CarListData.ItemSelectListener() {
                    @Override
                    public boolean onItemLongClick(CarListData listData, View itemView, int position) {
                        return CarIconFragmentForHDPRO.this.confirmDeleteItem(listData, position);
                    }

                    @Override
                    public void onItemSelected(CarListData listData, View itemView, int position) {
                        CarIconFragmentForHDPRO.this.onGridItemClick(listData, itemView, position);
                    }
                });
                DelegateAdapter delegateAdapter = new DelegateAdapter(manager, true);
                CarPageHelper.attachAdapter(delegateAdapter, listData, pageRecycler, delegateAdapter, spanCount);
                ClearEditText text = searchEditText;
                if (text != null && !StringUtils.isEmpty(text)) {
                    searchKeyword = "";
                    List<CarIcon> list = data.get(32);
                    CarPageHelper.filterItems(searchEditText, listData, list);
                } else {
                    listData.updateItems(data.get(32), GDApplication.appTypeface);
                }
                this.controllerMap.put(32, listData);
            } else {
                if (pageAdapter32 == null) {
                    pageView32 = layoutInflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    gridView32 = (GridView) pageView32.findViewById(R.id.gridview);
                    pageAdapter32 = new CarIconAdapter2(mContext, this, commonlyUsed,
                            AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco
                            : R.layout.diagnose_caricon_item_glide);
                    gridView32.setAdapter(pageAdapter32);
                    gridView32.setOnItemClickListener(itemClickListener);
                    gridView32.setOnItemLongClickListener(itemClickListener);
                    bindScrollListener(gridView32);
                }
                pageAdapter32.updateItemLayout(columnCount, null);
                gridView32.setNumColumns(columnCount);
                views.put(32, pageView32);
                if (fillData) {
                    pageAdapter32.updateItems(data.get(32), GDApplication.appTypeface);
                }
                this.controllerMap.put(32, pageAdapter32);
            }
        }
        // Page 64 follows the same two forms and the same reuse rules as page 4096.
        if (CarIconLoader.hasFlag(flags, 64)) {
            if (AppUtils.isNewUiStyle(mContext) && !isFromGuard && !guardFlag) {
                pageView64 = layoutInflater.inflate(R.layout.car_icon_grid_page, null);
                views.put(64, pageView64);
                RecyclerView pageRecycler = (RecyclerView) pageView64.findViewById(R.id.rcv_car_page);
                VirtualLayoutManager manager = new VirtualLayoutManager(mContext);
                GridLayoutHelper gridHelper = CarPageHelper.createGridHelper(pageRecycler, manager, spanCount, false, 10);
                gridHelper.setGap(10);
                gridHelper.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (position == 0) {
                            if (AppUtils.isLargeScreen(CarIconFragmentForHDPRO.this.mContext)) {
                                return 1;
                            }
                            return 2;
                        }
                        return 1;
                    }
                });
                int itemCount = data.get(64) == null ? 1 : data.get(64).size() + 1;
                CarListData listData = new CarListData(mContext, gridHelper, itemCount);
                AppUtils.isLargeScreen(mContext);
                listData.setItems(data.get(64));
                listData.setSelectListener(new CarListData.ItemSelectListener() {
                    @Override
                    public boolean onItemLongClick(CarListData listData, View itemView, int position) {
                        return CarIconFragmentForHDPRO.this.confirmDeleteItem(listData, position);
                    }

                    @Override
                    public void onItemSelected(CarListData listData, View itemView, int position) {
                        CarIconFragmentForHDPRO.this.onGridItemClick(listData, itemView, position);
                    }
                });
                DelegateAdapter delegateAdapter = new DelegateAdapter(manager, true);
                CarPageHelper.attachAdapter(delegateAdapter, listData, pageRecycler, delegateAdapter, spanCount);
                ClearEditText text = searchEditText;
                if (text != null && !StringUtils.isEmpty(text)) {
                    searchKeyword = "";
                    List<CarIcon> list = data.get(64);
                    CarPageHelper.filterItems(searchEditText, listData, list);
                } else {
                    listData.updateItems(data.get(64), GDApplication.appTypeface);
                }
                this.controllerMap.put(64, listData);
            } else {
                if (this.pageAdapter64 == null) {
                    pageView64 = layoutInflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    gridView64 = (GridView) pageView64.findViewById(R.id.gridview);
                    this.pageAdapter64 = new CarIconAdapter2(mContext, this, commonlyUsed,
                            AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco
                            : R.layout.diagnose_caricon_item_glide);
                    gridView64.setAdapter(this.pageAdapter64);
                    gridView64.setOnItemClickListener(itemClickListener);
                    gridView64.setOnItemLongClickListener(itemClickListener);
                    bindScrollListener(gridView64);
                }
                this.pageAdapter64.updateItemLayout(columnCount, null);
                gridView64.setNumColumns(columnCount);
                views.put(64, pageView64);
                if (fillData) {
                    this.pageAdapter64.updateItems(data.get(64), GDApplication.appTypeface);
                }
                this.controllerMap.put(64, this.pageAdapter64);
            }
        }
        // Like page 4, page 65536 chooses the recycler on large screens, but it keeps its classic
        // grid cached.
        if (CarIconLoader.hasFlag(flags, 65536)) {
            if (AppUtils.isLargeScreen(mContext) && !isFromGuard && !guardFlag) {
                pageView65536 = layoutInflater.inflate(R.layout.car_icon_grid_page, null);
                views.put(65536, pageView65536);
                RecyclerView pageRecycler = (RecyclerView) pageView65536.findViewById(R.id.rcv_car_page);
                VirtualLayoutManager manager = new VirtualLayoutManager(mContext);
                GridLayoutHelper gridHelper = CarPageHelper.createGridHelper(pageRecycler, manager, spanCount, false, 10);
                gridHelper.setGap(10);
                gridHelper.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (position == 0) {
                            if (AppUtils.isLargeScreen(CarIconFragmentForHDPRO.this.mContext)) {
                                return 1;
                            }
                            return 2;
                        }
                        return 1;
                    }
                });
                int itemCount = data.get(65536) == null ? 1 : data.get(65536).size() + 1;
                CarListData listData = new CarListData(mContext, gridHelper, itemCount);
                AppUtils.isLargeScreen(mContext);
                listData.setItems(data.get(65536));
                listData.setSelectListener(new CarListData.ItemSelectListener() {
                    @Override
                    public boolean onItemLongClick(CarListData listData, View itemView, int position) {
                        return CarIconFragmentForHDPRO.this.confirmDeleteItem(listData, position);
                    }

                    @Override
                    public void onItemSelected(CarListData listData, View itemView, int position) {
                        CarIconFragmentForHDPRO.this.onGridItemClick(listData, itemView, position);
                    }
                });
                DelegateAdapter delegateAdapter = new DelegateAdapter(manager, true);
                CarPageHelper.attachAdapter(delegateAdapter, listData, pageRecycler, delegateAdapter, spanCount);
                ClearEditText text = searchEditText;
                if (text != null && !StringUtils.isEmpty(text)) {
                    searchKeyword = "";
                    List<CarIcon> list = data.get(65536);
                    CarPageHelper.filterItems(searchEditText, listData, list);
                } else {
                    listData.updateItems(data.get(65536), GDApplication.appTypeface);
                }
                this.controllerMap.put(65536, listData);
            } else {
                if (pageAdapter65536 == null) {
                    pageView65536 = layoutInflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    gridView65536 = (GridView) pageView65536.findViewById(R.id.gridview);
                    pageAdapter65536 = new CarIconAdapter2(mContext, this, commonlyUsed,
                            AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco
                            : R.layout.diagnose_caricon_item_glide);
                    gridView65536.setAdapter(pageAdapter65536);
                    gridView65536.setOnItemClickListener(itemClickListener);
                    gridView65536.setOnItemLongClickListener(itemClickListener);
                    bindScrollListener(gridView65536);
                }
                pageAdapter65536.updateItemLayout(columnCount, null);
                gridView65536.setNumColumns(columnCount);
                views.put(65536, pageView65536);
                if (fillData) {
                    pageAdapter65536.updateItems(data.get(65536), GDApplication.appTypeface);
                }
                this.controllerMap.put(65536, pageAdapter65536);
            }
        }
        // Page 131072 has only the classic grid form, created once and refilled only when fillData
        // is set.
        if (CarIconLoader.hasFlag(flags, 131072)) {
            if (pageAdapter131072 == null) {
                pageView131072 = layoutInflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                gridView131072 = (GridView) pageView131072.findViewById(R.id.gridview);
                pageAdapter131072 = new CarIconAdapter2(mContext, this, commonlyUsed,
                        AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco
                        : R.layout.diagnose_caricon_item_glide);
                gridView131072.setAdapter(pageAdapter131072);
                gridView131072.setOnItemClickListener(itemClickListener);
                gridView131072.setOnItemLongClickListener(itemClickListener);
                bindScrollListener(gridView131072);
            }
            pageAdapter131072.updateItemLayout(columnCount, null);
            gridView131072.setNumColumns(columnCount);
            views.put(131072, pageView131072);
            if (fillData) {
                pageAdapter131072.updateItems(data.get(131072), GDApplication.appTypeface);
            }
            this.controllerMap.put(131072, pageAdapter131072);
        }
        // Item layout for the classic page 512 grid; every branch below leaves it at the glide
        // layout.
        int itemLayout;
        // The reset page (key 2048) needs the reset tab and is never built in commonly used mode.
        if (AppUtils.hasResetTab(mContext) && !commonlyUsed) {
            // The plain reset grid is built when the build is neither heavy-duty-only nor
            // reset-separated, or when either of those holds together with single-software mode.
            if (!GDApplication.isHeavydutyOnly() && !AppUtils.isResetSeparated(mContext)
                    || GDApplication.isHeavydutyOnly() && singleSoftMode
                    || AppUtils.isResetSeparated(mContext) && singleSoftMode) {
                // The adapter and view are made once, but the adapter, listeners, columns and
                // scroll listener are reattached on every build.
                if (resetAdapter == null) {
                    resetPageView = layoutInflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    this.resetGridView = (GridView) resetPageView.findViewById(R.id.gridview);
                    resetAdapter = new CarIconAdapter2(mContext, this, commonlyUsed,
                            AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco
                            : R.layout.diagnose_caricon_item_glide);
                    resetAdapter.setResetMode(true);
                }
                views.put(2048, resetPageView);
                this.resetGridView.setAdapter(resetAdapter);
                this.resetGridView.setOnItemClickListener(itemClickListener);
                this.resetGridView.setOnItemLongClickListener(itemClickListener);
                this.resetGridView.setNumColumns(columnCount);
                bindScrollListener(this.resetGridView);
                resetAdapter.updateItemLayout(columnCount, null);
                if (fillData) {
                    List<CarIcon> list = data.get(2048);
                    // When MULODO is hidden, only the first matching entry is removed, and it is
                    // removed from the list that came in with the page data.
                    if (GDApplication.hidesMulodo() && list != null) {
                        for (int index = 0; index < list.size(); index++) {
                            if ("MULODO".equalsIgnoreCase(list.get(index).getSoftPackageId())) {
                                list.remove(index);
                                break;
                            }
                        }
                    }
                    resetAdapter.updateItems(list, GDApplication.appTypeface);
                }
                this.controllerMap.put(2048, resetAdapter);
            }
            // The red theme replaces any reset page just made with a newly inflated red layout and
            // a new red-styled adapter, overwriting the view and controller under 2048.
            if (AppUtils.isRedTheme(mContext)) {
                resetPageView = layoutInflater.inflate(R.layout.red_diagnose_fragment, null);
                views.put(2048, resetPageView);
                parkingBrakeLayout = (LinearLayout) resetPageView.findViewById(R.id.layout_parking_brake);
                serviceResetLayout = (LinearLayout) resetPageView.findViewById(R.id.layout_service_reset);
                batteryCodingLayout = (LinearLayout) resetPageView.findViewById(R.id.layout_battery_coding);
                resetBmsText = (TextView) resetPageView.findViewById(R.id.tv_battery_coding);
                resetOilText = (TextView) resetPageView.findViewById(R.id.tv_service_reset);
                resetBrakeText = (TextView) resetPageView.findViewById(R.id.tv_parking_brake);
                resetTopContainer = resetPageView.findViewById(R.id.top_container);
                this.resetGridView = (GridView) resetPageView.findViewById(R.id.gridview_red);
                this.resetGridView.setNumColumns(columnCount);
                itemLayout = R.layout.diagnose_caricon_item_glide;
                resetAdapter = new CarIconAdapter2(mContext, this, commonlyUsed,
                        R.layout.diagnose_caricon_item_glide);
                resetAdapter.setRedMode(true, "1");
                this.resetGridView.setAdapter(resetAdapter);
                this.resetGridView.setOnItemClickListener(itemClickListener);
                this.resetGridView.setOnItemLongClickListener(itemClickListener);
                bindScrollListener(this.resetGridView);
                resetAdapter.updateItemLayout(columnCount, null);
                // Red reset items are loaded through showResetItems whether or not fillData is
                // set.
                showResetItems(data.get(2048));
                this.controllerMap.put(2048, resetAdapter);
            } else {
                itemLayout = R.layout.diagnose_caricon_item_glide;
            }
        } else {
            itemLayout = R.layout.diagnose_caricon_item_glide;
        }
        // Renewal page (bit 33554432), skipped in single-software mode. The view is inflated once,
        // using the throttle layout on throttle builds.
        if (CarIconLoader.hasFlag(flags, 33554432) && !singleSoftMode) {
            if (renewalPageView == null) {
                renewalPageView = layoutInflater.inflate(GDApplication.isThrottle()
                        ? R.layout.caricon_renewal_layout_throttle
                        : R.layout.caricon_renewal_layout, null);
            }
            // Divider visibility follows the window share: 33 or 50 hides all three (8 is GONE),
            // 67 shows the first two, and 100 shows all. Any other value leaves them unchanged.
            if (AppUtils.supportsMultiWindow()) {
                RelativeLayout divider1 = (RelativeLayout) renewalPageView.findViewById(R.id.divide1);
                RelativeLayout divider2 = (RelativeLayout) renewalPageView.findViewById(R.id.divide2);
                RelativeLayout divider3 = (RelativeLayout) renewalPageView.findViewById(R.id.divide3);
                int windowPercent = getWindowPercent();
                int visibility;
                if (windowPercent != 33 && windowPercent != 50) {
                    if (windowPercent == 67) {
                        divider1.setVisibility(0);
                        divider2.setVisibility(0);
                        visibility = 8;
                        divider3.setVisibility(visibility);
                    } else if (windowPercent == 100) {
                        visibility = 0;
                        divider1.setVisibility(visibility);
                        divider2.setVisibility(visibility);
                        divider3.setVisibility(visibility);
                    }
                } else {
                    visibility = 8;
                    divider1.setVisibility(visibility);
                    divider2.setVisibility(visibility);
                    divider3.setVisibility(visibility);
                }
            }
            views.put(33554432, renewalPageView);
            renewalPurchaseLayout = (RelativeLayout) renewalPageView
                    .findViewById(R.id.heavy_card_package_purchase_renewal);
            // Purchase renewal opens PayTypeFragment with the car serial, an isPadvHeavy marker
            // and the store title, without checking login or network.
            renewalPurchaseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    Bundle bundle = new Bundle();
                    bundle.putString("serialNo", CarIconFragmentForHDPRO.this.carSerialNo);
                    bundle.putString("isPadvHeavy", "isPadvHeavy");
                    bundle.putString("title", CarIconFragmentForHDPRO.this.getString(R.string.store));
                    CarIconFragmentForHDPRO.this.addFragment(PayTypeFragment.class.getName(), bundle);
                    // The top middle menu is hidden after each of these navigations.
                    CarIconFragmentForHDPRO.this.setTopMiddleMenuVisibility(false);
                }
            });
            // The first child of each button is cast to TextView to take the app typeface when one
            // is set.
            if (GDApplication.appTypeface != null) {
                ((TextView) renewalPurchaseLayout.getChildAt(0)).setTypeface(GDApplication.appTypeface);
            }
            RelativeLayout renewalFeeLayout = (RelativeLayout) renewalPageView.findViewById(R.id.configuration_renewal_fee);
            // Logo-background themes hide the renewal fee button, but its listener is still
            // attached.
            if (AppUtils.hasLogoBackground(mContext)) {
                renewalFeeLayout.setVisibility(8);
            }
            renewalFeeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    // Not logged in: a DeviceInfoView is created instead of navigating. Logged in
                    // without network: a short error toast.
                    if (!NetworkUtils.isLoggedIn(CarIconFragmentForHDPRO.this.mContext)) {
                        CarIconFragmentForHDPRO fragment = CarIconFragmentForHDPRO.this;
                        fragment.deviceInfoView = new DeviceInfoBuilder(fragment.mContext).create();
                    } else if (NetworkUtils.isNetworkAvailable(CarIconFragmentForHDPRO.this.mContext)) {
                        // The fee path passes serialNo, not carSerialNo, to PayTypeFragment.
                        Bundle bundle = new Bundle();
                        bundle.putString("serialNo", CarIconFragmentForHDPRO.this.serialNo);
                        bundle.putString("title", CarIconFragmentForHDPRO.this.getString(R.string.store));
                        CarIconFragmentForHDPRO.this.addFragment(PayTypeFragment.class.getName(), bundle);
                        CarIconFragmentForHDPRO.this.setTopMiddleMenuVisibility(false);
                    } else {
                        Toast.makeText(CarIconFragmentForHDPRO.this.mContext, R.string.common_network_error, 0).show();
                    }
                }
            });
            if (GDApplication.appTypeface != null) {
                ((TextView) renewalFeeLayout.getChildAt(0)).setTypeface(GDApplication.appTypeface);
            }
            RelativeLayout myOrderLayout = (RelativeLayout) renewalPageView.findViewById(R.id.my_order);
            myOrderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    if (!NetworkUtils.isLoggedIn(CarIconFragmentForHDPRO.this.mContext)) {
                        CarIconFragmentForHDPRO fragment = CarIconFragmentForHDPRO.this;
                        fragment.deviceInfoView = new DeviceInfoBuilder(fragment.mContext).create();
                    } else if (NetworkUtils.isNetworkAvailable(CarIconFragmentForHDPRO.this.mContext)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("serialNo", CarIconFragmentForHDPRO.this.serialNo);
                        bundle.putBoolean("showTitle", true);
                        // My orders replaces the current fragment with MyOrderFragment and
                        // requests its title bar, after the same login and network checks as the
                        // fee button.
                        CarIconFragmentForHDPRO.this.replaceFragment(MyOrderFragment.class.getName(), bundle, 1);
                        CarIconFragmentForHDPRO.this.setTopMiddleMenuVisibility(false);
                    } else {
                        Toast.makeText(CarIconFragmentForHDPRO.this.mContext, R.string.common_network_error, 0).show();
                    }
                }
            });
            if (GDApplication.appTypeface != null) {
                ((TextView) myOrderLayout.getChildAt(0)).setTypeface(GDApplication.appTypeface);
            }
        }
        // Page 512 has the same two forms as page 4096; its classic grid uses itemLayout as the
        // non-Matco item layout.
        if (CarIconLoader.hasFlag(flags, 512)) {
            if (AppUtils.isNewUiStyle(mContext) && !isFromGuard && !guardFlag) {
                pageView512 = layoutInflater.inflate(R.layout.car_icon_grid_page, null);
                views.put(512, pageView512);
                RecyclerView pageRecycler = (RecyclerView) pageView512.findViewById(R.id.rcv_car_page);
                VirtualLayoutManager manager = new VirtualLayoutManager(mContext);
                GridLayoutHelper gridHelper = CarPageHelper.createGridHelper(pageRecycler, manager, spanCount, false, 10);
                gridHelper.setGap(10);
                gridHelper.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (position == 0) {
                            if (AppUtils.isLargeScreen(CarIconFragmentForHDPRO.this.mContext)) {
                                return 1;
                            }
                            return 2;
                        }
                        return 1;
                    }
                });
                int itemCount = data.get(512) == null ? 1 : data.get(512).size() + 1;
                CarListData listData = new CarListData(mContext, gridHelper, itemCount);
                AppUtils.isLargeScreen(mContext);
                listData.setItems(data.get(512));
                listData.setSelectListener(new CarListData.ItemSelectListener() {
                    @Override
                    public boolean onItemLongClick(CarListData listData, View itemView, int position) {
                        return CarIconFragmentForHDPRO.this.confirmDeleteItem(listData, position);
                    }

                    @Override
                    public void onItemSelected(CarListData listData, View itemView, int position) {
                        CarIconFragmentForHDPRO.this.onGridItemClick(listData, itemView, position);
                    }
                });
                DelegateAdapter delegateAdapter = new DelegateAdapter(manager, true);
                CarPageHelper.attachAdapter(delegateAdapter, listData, pageRecycler, delegateAdapter, spanCount);
                ClearEditText text = searchEditText;
                if (text != null && !StringUtils.isEmpty(text)) {
                    searchKeyword = "";
                    List<CarIcon> list = data.get(512);
                    CarPageHelper.filterItems(searchEditText, listData, list);
                } else {
                    listData.updateItems(data.get(512), GDApplication.appTypeface);
                }
                this.controllerMap.put(512, listData);
            } else {
                if (pageAdapter512 == null) {
                    pageView512 = layoutInflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    gridView512 = (GridView) pageView512.findViewById(R.id.gridview);
                    pageAdapter512 = new CarIconAdapter2(mContext, this, commonlyUsed,
                            AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco : itemLayout);
                    gridView512.setAdapter(pageAdapter512);
                    gridView512.setOnItemClickListener(itemClickListener);
                    gridView512.setOnItemLongClickListener(itemClickListener);
                    bindScrollListener(gridView512);
                }
                pageAdapter512.updateItemLayout(columnCount, null);
                gridView512.setNumColumns(columnCount);
                views.put(512, pageView512);
                if (fillData) {
                    pageAdapter512.updateItems(data.get(512), GDApplication.appTypeface);
                }
                this.controllerMap.put(512, pageAdapter512);
            }
        }
        // Page 536870912: the new UI uses a cached recycler like page 1024; otherwise it uses a
        // red tab strip with its own pager.
        if (CarIconLoader.hasFlag(flags, 536870912)) {
            if (AppUtils.isNewUiStyle(mContext) && !isFromGuard && !guardFlag) {
                int itemCount = data.get(536870912) == null ? 1 : data.get(536870912).size() + 1;
                // Same rule as carListData2: reuse the holder unless it is missing or rebuild is
                // set.
                if (this.carListData536870912 == null || rebuild) {
                    redHeavydutyPageView = layoutInflater.inflate(R.layout.car_icon_grid_page, null);
                    RecyclerView pageRecycler = (RecyclerView) redHeavydutyPageView.findViewById(R.id.rcv_car_page);
                    VirtualLayoutManager manager = new VirtualLayoutManager(mContext);
                    GridLayoutHelper gridHelper = CarPageHelper.createGridHelper(pageRecycler, manager, spanCount, false, 10);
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
                    this.carListData536870912 = new CarListData(mContext, gridHelper, itemCount);
                    this.carListData536870912.setItems(data.get(536870912));
                    this.carListData536870912.setSelectListener(new CarListData.ItemSelectListener() {
                        @Override
                        public boolean onItemLongClick(CarListData listData, View itemView, int position) {
                            return CarIconFragmentForHDPRO.this.confirmDeleteItem(listData, position);
                        }

                        @Override
                        public void onItemSelected(CarListData listData, View itemView, int position) {
                            // Taps go to handleItemClick with 40, as on page 1024.
                            CarIconFragmentForHDPRO.this.handleItemClick(listData, position, 40);
                        }
                    });
                    DelegateAdapter delegateAdapter = new DelegateAdapter(manager, true);
                    delegateAdapter.addAdapter(this.carListData536870912);
                    pageRecycler.setAdapter(delegateAdapter);
                }
                views.put(536870912, redHeavydutyPageView);
                this.carListData536870912.setSpanCount(spanCount);
                ClearEditText text = searchEditText;
                if (text != null && !StringUtils.isEmpty(text)) {
                    searchKeyword = "";
                    CarListData listData = this.carListData536870912;
                    List<CarIcon> list = data.get(536870912);
                    CarPageHelper.filterItems(searchEditText, listData, list);
                } else {
                    this.carListData536870912.updateItems(data.get(536870912), GDApplication.appTypeface);
                }
                this.controllerMap.put(536870912, this.carListData536870912);
            } else {
                // The tab layout is inflated anew on every build, and its tab views come from
                // buildTabViews over the same flags.
                redHeavydutyPageView = layoutInflater.inflate(R.layout.heavyduty_diag_caricon_fragment, null);
                redTabStrip = (HeavydutyPagerSlidingTabStrip) redHeavydutyPageView
                        .findViewById(R.id.heavyduty_tabs_caricon);
                redTabStrip.setIndicatorColorResource(R.color.red);
                redTabStrip.setUnderlineHeight(2);
                redTabStrip.setIndicatorHeight(3);
                redTabStrip.setIsdividerPaddingShow(false);
                redTabStrip.setTextSize(20);
                redViewPager = (MyViewPager) redHeavydutyPageView.findViewById(R.id.heavyduty_viewPager);
                bmsPages = buildTabViews(flags, getPageItems(), columnCount, fillData);
                redPagerAdapter = new CarIconPagerAdapter(bmsPages, getActivity());
                redViewPager.setAdapter(redPagerAdapter);
                redTabStrip.setViewPager(redViewPager);
                // Page changes go to bmsPageListener, and both the pager and the strip open on the
                // position returned by getCurrentBmsPosition.
                redTabStrip.setOnPageChangeListener(bmsPageListener);
                redViewPager.setCurrentItem(getCurrentBmsPosition());
                redTabStrip.selectTab(getCurrentBmsPosition());
                redPagerAdapter.notifyDataSetChanged();
                // No controller is registered for the tabbed form.
                views.put(536870912, redHeavydutyPageView);
            }
        }
        // Callers get only the views; controllers are reached through controllerMap, and pages
        // whose flags were absent are left out entirely.
        return views;
    }

    /**
     * Receives the softs to display: the caller's own list when the search key is empty, otherwise
     * a new filtered list built on a worker thread.
     */
    public interface ListCallback {
        void onResult(List<VirtualVelreVo> filterList);
    }

    /**
     * Build list of tab ViewPage.
     */
    public SparseArray loadTabs(SparseArray pageArray, int columnCount, boolean isRefreshData, CommerCarMenuResult CommerCarMenuResult) {
        LogUtil.debug("devtag", "getHeavydutyTabLists enter." + "isRefreshData=" + isRefreshData);

        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        SparseArray pageViewSparseArray = new SparseArray();
        // Created lazily and never replaced here, so repeated calls keep entries already in the
        // map.
        if (null == controllerMap) {
            controllerMap = new SparseArray<ItemController>();
        }

        if (null == pageArray) {
            pageArray = new SparseArray();
        }

        for (int i = 0; i < CommerCarMenuResult.getCommerCarMenus().size(); i++) {
            contentView = layoutInflater.inflate(R.layout.item_diagnose_car_viewpage_hdpro, null);
            recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_car_second_menus);
            recyclerView2 = (RecyclerView) contentView.findViewById(R.id.rv_car_single);

            TraditionalDiagnosisHDPROAdapter diagnoseHDPROAdapter = new TraditionalDiagnosisHDPROAdapter(R.layout.item_traditional_diagnosis, CommerCarMenuResult.getCommerCarMenus().get(i).getCarSecondMenus(), getActivity());
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            recyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
            recyclerView.setAdapter(diagnoseHDPROAdapter);

            // secondList keeps the unfiltered softs of the current selection for the search
            // watcher, while allList is the list the grid adapter actually renders and the
            // callbacks rewrite.
            List<VirtualVelreVo> secondList = new ArrayList<>();
            List<VirtualVelreVo> allList = new ArrayList<VirtualVelreVo>();
            CarHDPRO2Adapter carHDPRO2Adapter = new CarHDPRO2Adapter(R.layout.item_txt, allList, mContext);

            recyclerView2.setLayoutManager(new GridLayoutManager(mContext, columnCount));
            recyclerView2.setAdapter(carHDPRO2Adapter);

            // 没有二级菜单时直接显示软件列表，否则默认选中第一个二级菜单
            if (CommerCarMenuResult.getCommerCarMenus().get(i).getCarSecondMenus() == null || CommerCarMenuResult.getCommerCarMenus().get(i).getCarSecondMenus().size() == 0) {
                // Example: a menu with zero second menus searches its own softs and hides the left
                // list; a menu with three second menus marks the first one checked and shows that
                // one's softs.
                secondList.addAll(CommerCarMenuResult.getCommerCarMenus().get(i).getVirtualDiagSofts());
                // Both callback types receive allList and the grid adapter, so the filter result
                // lands in the list the grid shows.
                filterSofts(CommerCarMenuResult.getCommerCarMenus().get(i).getVirtualDiagSofts(), searchEditText.getText().toString(), new HdSoftListCallback(this, allList, carHDPRO2Adapter));
                recyclerView.setVisibility(View.GONE);
            } else {
                secondList.addAll(CommerCarMenuResult.getCommerCarMenus().get(i).getCarSecondMenus().get(0).getVirtualDiagSofts());
                // Marks the default selection on the menu tree object itself, so the flag stays on
                // that tree after this call.
                CommerCarMenuResult.getCommerCarMenus().get(i).getCarSecondMenus().get(0).setChecked(true);
                filterSofts(CommerCarMenuResult.getCommerCarMenus().get(i).getCarSecondMenus().get(0).getVirtualDiagSofts(), searchEditText.getText().toString(), new VirSoftListCallback(this, allList, carHDPRO2Adapter));
                recyclerView.setVisibility(View.VISIBLE);
            }

            int position = i;
            // Passes this page's menu index, together with its lists and both adapters, to the
            // second-menu click listener.
            MenuItemClickListener listener = new MenuItemClickListener(this, CommerCarMenuResult, position, diagnoseHDPROAdapter, secondList, allList, carHDPRO2Adapter);
            diagnoseHDPROAdapter.setOnItemClickListener(listener);
            carHDPRO2Adapter.setOnItemClickListener(new VirSoftClickListener(this, allList));

            app.diagnose.link.SearchTextWatcher textWatcher = new app.diagnose.link.SearchTextWatcher(this, secondList, allList, carHDPRO2Adapter);
            // Every page adds its own watcher to the one shared search field, replacing the
            // watcher an earlier call left at the same page position.
            searchEditText.removeTextChangedListener(heavydutySearchWatchers.get(i));
            searchEditText.addTextChangedListener(textWatcher);
            heavydutySearchWatchers.put(i, textWatcher);

            pageViewSparseArray.put(i, contentView);
        }
        return pageViewSparseArray;
    }

    /**
     * Sets the adapter's scrolling flag to true at first and whenever scrolling goes idle, and to
     * false while the finger drags; a fling leaves it as it was. The grid must already have a
     * CarIconAdapter2 set, or the casts fail.
     */
    public final void bindScrollListener(final GridView gridView) {
        ((CarIconAdapter2) gridView.getAdapter()).setScrolling(true);
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    ((CarIconAdapter2) gridView.getAdapter()).setScrolling(true);
                } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    ((CarIconAdapter2) gridView.getAdapter()).setScrolling(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Hands a tapped tile of a page in the recycler form to the tap handler; the commonly used
     * page's add and remove tiles and its remove mode go to itemClickListener, as on the grid.
     */
    public void onGridItemClick(CarListData data, View gridView, int parentPosition) {
        CarIcon icon = data.getItem(parentPosition - 1);
        if (icon != null && pageViews.keyAt(getCurrentPagePosition()) == 4 && (removeMode || CarListData.isCommonlyUsedTile(icon))) {
            ((ItemListener) itemClickListener).onItemClick(null, parentPosition - 1, icon);
            return;
        }
        handleItemClick(data, parentPosition, 0);
    }

    @Override
    public void onEvent(Object sender, int action, Object... args) {
        String serialNo;
        // Actions other than the three below are ignored; the local serialNo copies the field just
        // before each call.
        switch (action) {
            case 629143:
                AustriaEobdPurchase purchase = austriaEobdPurchase;
                if (purchase != null) {
                    serialNo = CarIconFragmentForHDPRO.this.serialNo;
                    purchase.openPayPage(serialNo);
                }
                break;
            case 629142:
                AustriaEobdPurchase eobdPurchase = austriaEobdPurchase;
                if (eobdPurchase != null) {
                    serialNo = CarIconFragmentForHDPRO.this.serialNo;
                    eobdPurchase.downloadSoftware(serialNo);
                }
                break;
            case 146:
                eventReceived = true;
                break;
        }
    }

    /**
     * Filters the softs whose name matches searchKey and hands the result to callback.
     */
    public void filterSofts(List<VirtualVelreVo> allList, String searchKey, ListCallback callback) {
        // Empty or null search text hands back the original list synchronously on the caller's
        // thread, with no copy.
        if (TextUtils.isEmpty(searchKey)) {
            callback.onResult(allList);
        } else {
            List<VirtualVelreVo> filterList_tmp = new ArrayList<>();
            // A non-empty key filters on a new thread, and the callback runs on that worker thread
            // rather than the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (VirtualVelreVo listBean : allList) {
                        String virSoftNameList = "";
                        if (LocaleUtils.getLanguage().equalsIgnoreCase("zh")) {//如果当前选中的语言环境是中文
                            virSoftNameList = listBean.getVirSoftName();
                            if (TextUtils.isEmpty(virSoftNameList)) {//名称为空直接跳过
                                continue;
                            }
                            // Removes every character listed in the class, ASCII and full-width
                            // punctuation, newlines and spaces, so only the remaining name feeds
                            // the pinyin conversion.
                            String ss = "[\n`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。， 、？]";
                            Pattern pp = Pattern.compile(ss);
                            Matcher mm = pp.matcher(virSoftNameList);
                            String aa = mm.replaceAll("");
                            aa = aa.trim();
                            // A match accepts the full pinyin, the initials abbreviation or the
                            // stripped name; the first two compare case-insensitively, the
                            // stripped name exactly.
                            String pinyin = SignUtils.toPinyin(aa);
                            String abbrev = SignUtils.toPinyinAbbr(aa);
                            // Names whose pinyin and abbreviation both come back empty are never
                            // added, not even through the feature-flag fallback.
                            if (!TextUtils.isEmpty(pinyin) || !TextUtils.isEmpty(abbrev)) {
                                //匹配中文名字，输入中文或中文简拼
                                if (pinyin.toLowerCase().contains(searchKey.toLowerCase()) || abbrev.toLowerCase().contains(searchKey.toLowerCase()) || aa.contains(searchKey)) {
                                    filterList_tmp.add(listBean);
                                } else {
                                    // The raw-name fallback runs only when FeatureFlags is
                                    // enabled.
                                    if (FeatureFlags.isEnabled()) {
                                        //如果原值判断失败再判断英文名字
                                        if (listBean.getVirSoftName().toLowerCase().contains(searchKey.toLowerCase())) {
                                            filterList_tmp.add(listBean);
                                        }
                                    }
                                }
                            }
                        } else {
                            String velreVoID = listBean.getVirSoftPackageId();
                            virSoftNameList = listBean.getVirSoftName();
                            // Package ids containing RESET with a non-empty name are matched on
                            // the name returned by SignUtils.getDisplayName instead of the stored
                            // name.
                            if (velreVoID.contains("RESET") && !TextUtils.isEmpty(virSoftNameList)) {
                                virSoftNameList = SignUtils.getDisplayName(mContext, velreVoID, virSoftNameList);
                                if (virSoftNameList.toLowerCase().contains(searchKey.toLowerCase())) {
                                    filterList_tmp.add(listBean);
                                }
                            } else {
                                // Example: name "Engine ECU" with key "ecu" lowercases to "engine
                                // ecu", which contains "ecu", so the soft is added.
                                if (virSoftNameList.toLowerCase().contains(searchKey.toLowerCase())) {
                                    filterList_tmp.add(listBean);
                                }
                            }
                        }
                    }
                    // Delivered once after the loop, with the matches in their original order.
                    callback.onResult(filterList_tmp);
                }
            }).start();
        }
    }

    /**
     * Returns true when the previous accepted call was under timeDiff ms ago, and then leaves
     * lastClickTime untouched, so the window is measured from the last accepted call. Example:
     * lastClickTime 1000, now 1200, timeDiff 500 gives a gap of 200, so true; at now 1600 the gap
     * is 600, so false and lastClickTime becomes 1600. A zero or negative gap counts as not rapid.
     */
    public synchronized boolean isRapidCall(long timeDiff) {
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastClickTime) > 0 && (currentTime - lastClickTime) < timeDiff) {
            return true; // 调用过于频繁
        }
        lastClickTime = currentTime;
        return false;
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public long getItemId() {
        return 0;
    }

    /**
     * Re-applies the search to the tab at position currentIndex, or refreshes it when the search
     * is empty and the tab was clicked. pageViews is read only after searchEditText and the icon
     * lists pass their null checks, but from then on it must be non-null, and currentIndex must be
     * a valid position in it.
     */
    public final void refreshTab(int currentIndex, boolean isTabClick) {

        // 以下几类页签不参与搜索刷新
        if ((searchEditText != null) &&
                (getPageItems() != null) && (pageViews.keyAt(currentIndex) != 32768 && pageViews.keyAt(currentIndex) != 1 &&
                        pageViews.keyAt(currentIndex) != 33554432 && pageViews.keyAt(currentIndex) != 8192 &&
                        pageViews.keyAt(currentIndex) != 16777216 && pageViews.keyAt(currentIndex) != 16384)) {

            // Converts the pager position to a controller position: when the first page's key is 0
            // or 1, that page counts as an extra leading page and one is subtracted. Example: keys
            // [1, 2, 1024] at position 2 give tabIndex 1, and keys [2, 1024] at position 1 also
            // give 1. Position 0 behind a key-0 or key-1 first page gives -1, and nothing happens.
            int tabIndex = currentIndex - 1;
            if ((pageViews.keyAt(0) != 1) && (pageViews.keyAt(0) != 0)) {
                tabIndex = currentIndex;
            }

            if ((tabIndex >= 0)) {
                if (!TextUtils.isEmpty(searchEditText.getText().toString())) {
                    // Tab key 1024 goes to onHeavydutyTabSelected when it shows the heavy-duty
                    // menus (a refresh pending and a heavy-duty serial, as the page is built);
                    // otherwise it falls through to the generic filtering below.
                    if ((null != heavydutyViewPager) && hasPendingRefresh && (pageViews.keyAt(currentIndex) == 1024)
                            && !AppUtils.isInvalidSerial(heavydutySerialNo)) {
                        int tabIndex2 = (pageViews.keyAt(0) == 1) ? pageViews.size() - 1 : pageViews.size();
                        int keyPos = pageViews.indexOfKey(1024);
                        int viewIdx = heavydutyViewPager.getCurrentItem();

                        onHeavydutyTabSelected();
                    } else if ((null != redViewPager) && (pageViews.keyAt(currentIndex) == 536870912)) {
                        // Filters the BMS sub-page in view rather than the outer tab; a null or
                        // empty bmsPages does nothing.
                        if ((bmsPages != null) && (bmsPages.size() != 0)) {
                            int index = bmsPages.keyAt(getCurrentBmsPosition());
                            ItemController controller = controllerMap.get(index);
                            List virtualSofts = getPageItems().get(bmsPages.keyAt(getCurrentBmsPosition()));
                            controller.filter(virtualSofts, searchEditText.getText().toString());
                        }
                    } else {
                        // The controller and the list are both looked up by tab key, so
                        // controllerMap must hold a controller for every key that reaches this
                        // branch.
                        int index = pageViews.keyAt(currentIndex);

                        ItemController controller = controllerMap.get(index);
                        List virtualSofts = getPageItems().get(pageViews.keyAt(currentIndex));
                        controller.filter(virtualSofts, searchEditText.getText().toString());
                    }
                } else {
                    // With an empty search only a tab click refreshes, using the controller at
                    // position tabIndex in controllerMap and the icon list stored under that
                    // controller's key.
                    if (isTabClick) {
                        ItemController controller = controllerMap.valueAt(tabIndex);
                        List virtualSofts = getPageItems().get(controllerMap.keyAt(tabIndex));
                        controller.refresh(virtualSofts);
                    }
                }
            }
        }


    }

    /**
     * Chooses the target by currentTabPosition: 0 opens DiagtEmulateSelectFragment, 3 opens
     * LearnSpecialListSelectFragment, and any other value opens DiagVideoSelectFragment, all with
     * the same bundle.
     */
    public final void openSelectFragment(Bundle bundle) {
        String name = DiagVideoSelectFragment.class.getName();
        if (currentTabPosition == 0) {
            name = DiagtEmulateSelectFragment.class.getName();
        } else if (3 == currentTabPosition) {
            name = LearnSpecialListSelectFragment.class.getName();
        }
        replaceFragment(name, bundle);
    }

    @Override
    public Object doInBackground(int requestId) throws RequestException {
        switch (requestId) {
            case 50006:
                ResetDataRequester request = new ResetDataRequester(getActivity());
                String serialno = PrefsHelper.getInstance(getActivity()).getValue("serialNo");
                Integer type = 1002;
                Integer reserve = 1;
                String userid = PrefsHelper.getInstance(mContext).getValue("user_id");
                return request.requestReset(serialno, type, reserve);
            default:
                return super.doInBackground(requestId);
        }
    }

    public void setDataRefreshed(boolean externalMode) {
        this.dataRefreshed = externalMode;
    }

    public void onRefreshView() {
        return;
    }

    /**
     * Walks the list under key 2 from the end, so removing an element never shifts one not yet
     * visited. Example: types [1, 0, 1] remove index 2, keep index 1 and remove index 0, leaving
     * [0]. Works on whichever list getPageItems currently selects.
     */
    public final void removeTypeOneSofts() {
        if ((getPageItems() != null) && (getPageItems().get(2) != null)) {
            for (int i = getPageItems().get(2).size() - 1; i >= 0; i--) {
                if (Integer.valueOf(1).equals(getPageItems().get(2).get(i).getHideFlag())) {
                    getPageItems().get(2).remove(i);
                }
            }
        }
    }

    public final void onTabsLoaded() {
    }

    /**
     * When online, a failed DtcSearchHelper.ensureLoggedIn stops the launch; offline, the login
     * check is skipped. DiagnoseActivity starts only if car mode is supported and permission check
     * 0 passes, with an intent built by DiagnoseFlow from the AI_DIAG_FROM_CARICON tag and
     * aiDiagCode.
     */
    public final void openAiDiagnose(int aiDiagCode) {

        if (NetworkUtils.isNetworkConnected(mContext) && !DtcSearchHelper.ensureLoggedIn(mContext, 1)) {

            return;
        }
        if (AppUtils.isCarModeSupported(getActivity())) {
            if (AppUtils.checkPermission(getActivity(), 0)) {
                AppUtils.startActivity(getActivity(), DiagnoseActivity.class, DiagnoseFlow.getInstance().buildIntent("AI_DIAG_FROM_CARICON", aiDiagCode));
            }
        }
    }

    /**
     * Preference key for the saved search text, chosen by mode with priority areaChecked, then
     * isBusy, then commonlyUsed, so each mode keeps its own text.
     */
    public final String getSearchKey() {
        if (areaChecked) return "search_key_simulation";
        if (isBusy) return "search_key_playback";
        if (commonlyUsed) return "search_key_commonly";
        return "search_key";
    }

    /**
     * Uses the same priority as getSearchKey, mapping the modes to 1, 3 and 4, with 0 for the
     * default list.
     */
    public final int getSearchType() {
        if (areaChecked) return 1;
        if (isBusy) return 3;
        if (commonlyUsed) return 4;
        return 0;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onMultiWindowChange(int windowMode, int displayId) {
        if (!AppUtils.isMultiWindowSupported()) return;
        if (null != tabHeaderView) {
            ObdPinChecker.getInstance().updateState(windowMode < 100, windowMode);
        }


        // Resizing needs all three card layouts; if any of them is missing, only the pin-checker
        // update happens.
        if (null == firstCardLayout || null == thirdCardLayout || null == secondCardLayout) {
            return;
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Modes 33, 50, 67 and 100 give fixed dp card sizes that grow with the mode; any other
        // value keeps full width and wrapped height. Example: mode 50 gives 220 by 170 dp.
        switch (windowMode) {
            case 33:
                layoutParams = new LinearLayout.LayoutParams(
                        DensityUtil.dp(180.0f),
                        DensityUtil.dp(160.0f));
                break;

            case 50:
                layoutParams = new LinearLayout.LayoutParams(
                        DensityUtil.dp(220.0f),
                        DensityUtil.dp(170.0f));
                break;

            case 67:
                layoutParams = new LinearLayout.LayoutParams(
                        DensityUtil.dp(320.0f),
                        DensityUtil.dp(200.0f));
                break;

            case 100:
                layoutParams = new LinearLayout.LayoutParams(
                        DensityUtil.dp(380.0f),
                        DensityUtil.dp(230.0f));
                break;
        }

        // Margins are raw pixels, not converted through DensityUtil. One params object is shared
        // by all three cards, so the cards always match.
        layoutParams.setMargins(20, 20, 20, 20);
        firstCardLayout.setLayoutParams(layoutParams);
        thirdCardLayout.setLayoutParams(layoutParams);
        secondCardLayout.setLayoutParams(layoutParams);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persists the current search text under the mode's preference key whenever state is
        // saved.
        saveSearchText();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // 拦截Fragment的触摸事件
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogUtil.debug("devtag", "ontouch enter.");
                // Returning true consumes every touch that reaches the root view unhandled, so it
                // does not pass on to whatever lies beneath the fragment.
                return true;
            }
        });
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Picks the icon-list source by mode: commonlyUsed wins, then the shared
     * MainActivity.carIconLists when neither guard flag is set, otherwise carListCacheAlt. Callers
     * here null-check the result.
     */
    public final SparseArray<List<CarIcon>> getPageItems() {
        if (commonlyUsed) {
            return carListCache;
        }
        if (!isFromGuard && !guardFlag) {
            return MainActivity.carIconMap;
        }
        return carListCacheAlt;
    }

    /**
     * In guard-theft mode buildBaseIndex gets 4 or 0, chosen by commonlyUsed alone. Otherwise
     * areaChecked and isBusy both give 1, unlike getSearchType, where isBusy gives 3. Example:
     * isBusy and commonlyUsed both true give 1.
     */
    public final int getIndexArray() {
        LogUtil.debug("devtag", "getIndexArray.isGuardTheft=" + isGuardTheft);
        if (isGuardTheft) {
            return CarIconLoader.getInstance(getActivity()).buildBaseIndex(
                    commonlyUsed ? 4 : 0);
        }
        int tabIndex = areaChecked || isBusy ? 1 : commonlyUsed ? 4 : 0;
        return CarIconLoader.getInstance(getActivity()).buildIndexFlags(tabIndex);
    }

    /**
     * Does nothing without a car serial. Otherwise it shows the loading dialog, then queries reset
     * info for the serial and the stored user's id; with no stored user it dismisses the dialog
     * and stops.
     */
    public final void checkWarranty() {
        if (TextUtil.isEmpty(carSerialNo)) {
            return;
        }
        loadingDialog.show();
        UserInfo userInfo = (UserInfo) PrefsHelper.getInstance(mContext)
                .getObject(UserInfo.class);
        if (null == userInfo) {
            loadingDialog.dismiss();
            return;
        }

        new DiagnoseDataSource(mContext)
                .queryResetInfo(carSerialNo,
                        userInfo.getUser_id())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onError(Throwable e) {
                        // The dialog is dismissed on error only while the fragment still has a
                        // context.
                        if (mContext != null) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onNext(Object resetResponse) {
                        // On success code 0, product categories 1 and 2 hide networkErrorLayout
                        // and any other category shows it; a non-zero code leaves the layout as it
                        // was.
                        ProductCategoryResponse mResponse = (ProductCategoryResponse) resetResponse;
                        loadingDialog.dismiss();
                        if (mResponse != null && mResponse.getCode() == 0) {
                            // kept for the offline path
                            PrefsHelper.getInstance(mContext).putString(StringUtils.newBuilder("pdt_category").append(serialNo).toString(),
                                    String.valueOf(mResponse.getPdt_category()));
                            if ((mResponse.getPdt_category() == 1)
                                    || (mResponse.getPdt_category() == 2)) {
                                if (null == networkErrorLayout) {
                                    return;
                                }
                                networkErrorLayout.setVisibility(View.GONE);
                            } else {
                                if (null == networkErrorLayout) {
                                    return;
                                }
                                networkErrorLayout.setVisibility(View.VISIBLE);
                            }
                        } else if (mResponse != null) {
                            mResponse.getMessage();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Marks now as the first offline-use time, clears the update-check flag, both timestamps and
     * both pending-update counts, then broadcasts unupgradeSoftNumChanged so listeners can pick up
     * the zeroed counts.
     */
    public final void initUpdateParams() {
        LogUtil.debug("devtag", "initRequestUpdateDataParameter enter.");

        // 重置软件更新相关参数
        PrefsHelper pref = PrefsHelper.getInstance(mContext);
        pref.put("outlineFirstUsageTime", System.currentTimeMillis());
        pref.put("isRequestUpdateDataOK", false);
        pref.put("update_time", 0L);
        pref.put("remind_update_time", 0L);
        pref.put("unupdateSoftwareNum", 0);
        pref.put("unupdateSoftwareNumForHeavyduty", 0);

        Intent intent = new Intent("unupgradeSoftNumChanged");
        mContext.sendBroadcast(intent);
    }

    @Override
    public void speechPrintInfo() {
        super.speechPrintInfo();
    }

    // 300 毫秒内的重复点击视为连击
    public synchronized boolean isFastDoubleClick() {
        // Same rule as isRapidCall with the window fixed at 300 ms, and it shares lastClickTime
        // with it.
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastClickTime) > 0 && (currentTime - lastClickTime) < 300) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    /**
     * Registers actionReceiver on the fragment's context for the soft updated and soft added
     * events and for the login, login back-key and serial-change actions.
     */
    public final void registerUpdateReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("softs_updated");
        myIntentFilter.addAction("login");
        myIntentFilter.addAction("LoginActivityKeyBack");
        myIntentFilter.addAction("login_change_serialno");
        myIntentFilter.addAction("softs_added");
        mContext.registerReceiver(actionReceiver, myIntentFilter);
    }

    /**
     * Reads the field's text into searchKeyword when the field exists, otherwise saves the last
     * kept keyword; an empty keyword is stored as an empty string, so a stale search is cleared.
     */
    public final void saveSearchText() {
        EditText editText = searchEditText;
        if (editText != null) {
            searchKeyword = editText.getText().toString();
        }
        if (!StringUtils.isEmpty(searchKeyword)) {
            PrefsHelper.getInstance(mContext).setValue(getSearchKey(), searchKeyword);
        } else {
            PrefsHelper.getInstance(mContext).setValue(getSearchKey(), "");
        }
    }

    /** Re-applies the search to the heavy-duty menu in view, through that menu's search watcher. */
    public final void onHeavydutyTabSelected() {
        app.diagnose.link.SearchTextWatcher watcher = heavydutySearchWatchers.get(heavydutyViewPager.getCurrentItem());
        if (watcher != null) {
            watcher.afterTextChanged(searchEditText.getText());
        }
    }

    /**
     * Focus is enabled and requested first because the input method attaches to the focused view;
     * searchEditText must be non-null.
     */
    public void showKeyboard() {
        if (!searchEditText.hasFocus()) {
            searchEditText.setFocusable(true);
            searchEditText.setFocusableInTouchMode(true);
            searchEditText.requestFocus();
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchEditText, 0);
    }

    public final void showCarTypeDialog() {
        final MessageDialog dialog = new MessageDialog(mContext);
        dialog.setTitle(R.string.car_type);
        dialog.setContentView(R.layout.select_car_type);
        dialog.setCanceledOnTouchOutside(true);
        TextView normalCar = (TextView) dialog.findViewById(R.id.normal_car);
        normalCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                intent.putExtra("target_code_num", 5);
                // Started through the host activity rather than the fragment, so the result with
                // request code 16 is delivered to the activity.
                getActivity().startActivityForResult(intent, 16);
                dialog.dismiss();
            }
        });

        TextView liteCar = (TextView) dialog.findViewById(R.id.lite_car);
        liteCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                // Same launch as the other choice, differing only in the extra value (3 instead of
                // 5).
                intent.putExtra("target_code_num", 3);
                getActivity().startActivityForResult(intent, 16);
                dialog.dismiss();
            }
        });
        dialog.show();
        // Set after show() and fires on every close, including a tap outside, which
        // setCanceledOnTouchOutside(true) allows.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Move off the first page when it is the one at key 0
                if (pageViews.keyAt(0) == 0) {
                    // With keys {0,1,2}, keyAt(0) is 0, so the pager goes to item 1; with keys
                    // {1,2} it stays where it is.
                    viewPager.setCurrentItem(1);
                }
            }
        });
    }

    // Reacts to the system "recent apps" and "home" keys
    public class HomeKeyReceiver extends BroadcastReceiver {
        public HomeKeyReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if ((Intent.ACTION_CLOSE_SYSTEM_DIALOGS).equals(action)) {
                // The "reason" extra tells a recent-apps press apart from a home press.
                String reason = intent.getStringExtra("reason");
                if ("recentapps".equals(reason)) {
                    if (!dialogDismissedByRecent) {
                        // Cancels only a dialog that is showing, then drops the reference so a
                        // later broadcast has nothing to cancel.
                        if (deleteDialog != null && deleteDialog.isShowing()) {
                            deleteDialog.cancel();
                            deleteDialog = null;
                            dialogDismissedByRecent = true;
                        }
                    }
                } else if ("homekey".equals(reason)) {
                    if (isAdded()) {
                        dataRefreshed = true;
                    }
                    if (exitOnHomeKey) {
                        // In Golo mode the remote diagnosis stop and the session exit are checked
                        // independently, so both can run.
                        if (GDApplication.isGoloMode()) {
                            if (isFromGuard) {
                                RemoteDiagnoseManager.getInstance().stop();
                            }
                            if (guardFlag) {
                                RemoteSessionManager.getInstance().exitSession((Bundle) null);
                            }
                            if (getActivity() instanceof GoloFunctionActivity) {
                                getActivity().finish();
                                // Called right after finish() so the closing uses the
                                // left-to-right animation pair.
                                getActivity().overridePendingTransition(R.anim.activity_left_to_right_in, R.anim.activity_left_to_right_out);
                            }
                        }
                    } else {
                        GDApplication.isGoloMode();
                    }
                }
            }
        }
    }

}
