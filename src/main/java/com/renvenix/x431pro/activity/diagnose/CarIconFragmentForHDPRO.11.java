/*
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
 */
package com.renvenix.x431pro.activity.diagnose;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.mine.MyOrderFragment;
import com.renvenix.x431pro.activity.mine.PayTypeFragment;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.HeavydutyPagerSlidingTabStrip;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.button.IconButton;
import com.google.gson.Gson;

import lib.outline.common.helper.StringUtils;
import lib.pro.app.manager.ConnectionManager;
import lib.pro.app.manager.DiagnoseServiceManager;
import lib.pro.app.model.heavyduty.bean.HDCarMenuList;
import lib.pro.app.model.heavyduty.bean.HDCarSoftPackage;
import lib.pro.app.model.heavyduty.bean.HDCommerCarMenu;
import lib.pro.app.model.heavyduty.bean.VirSoftPackage;
import lib.pro.app.model.sort.CarIconSorter;
import lib.pro.app.ui.connect.callback.ActivityResultHandler;
import lib.pro.app.ui.connect.callback.ConnectionCallback;
import app.diagnose.link.ObdPinChecker;
import app.diagnose.caricon.CarIconAdapter;
import app.diagnose.caricon.CarIconAdapter2;
import app.diagnose.caricon.CarListData;
import lib.pro.app.ui.diagnose.listener.DiagnoseEventListener;
import lib.pro.app.ui.diagnose.listener.ItemController;
import app.diag.austria.eobd.AustriaEobdPurchase;
import app.diag.austria.eobd.DiagnoseCallback;
import app.diag.austria.eobd.DiagnoseManager;
import lib.pro.app.ui.diagnose.page.CarIconItemClickListener;
import app.caricon.CarIconLoader;
import lib.pro.app.ui.diagnose.page.CarIconPagerAdapter;
import lib.pro.app.ui.diagnose.page.HeavydutyTabPagerAdapter;
import lib.pro.app.ui.login.DeviceInfoBuilder;
import app.adas.diag.AppUtils;
import app.adas.diag.NetworkUtils;
import lib.pro.app.util.TextUtil;
import lib.pro.app.util.VinScanConfig;
import lib.pro.app.util.bean.CarIcon;
import lib.pro.app.util.db.DiagnoseDatabase;
import app.diagnose.flow.DiagnoseFlow;
import lib.pro.app.widget.dialog.DeviceInfoView;
import lib.pro.app.widget.dialog.MessageDialog;
import lib.pro.app.widget.dialog.SerialNoQuery;
import lib.pro.base.prefs.PrefsHelper;
import lib.pro.base.tools.LogUtil;
import lib.pro.base.tools.ToastUtils;
import lib.pro.base.tools.lang.LanguageUtils;
import lib.pro.diag.common.DiagnoseViewListener;
import lib.pro.diag.common.StringChecker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Passes itself as the listener to every CarIconAdapter, DiagnoseCallback and AustriaEobdPurchase
 * it builds, so those helpers report back to the fragment through the three interfaces it
 * implements.
 */
public class CarIconFragmentForHDPRO extends BaseFragment implements
        DiagnoseEventListener, ActivityResultHandler, DiagnoseViewListener {
    public IconButton leftIconButton;
    public LinearLayout parkingBrakeLayout;
    public IconButton centerIconButton;
    public LinearLayout serviceResetLayout;
    public IconButton rightIconButton;
    public View pageView2;
    public LinearLayout batteryCodingLayout;
    public CarIconAdapter firstExtraAdapter;
    public View pageView4;
    public TextView resetBmsText;
    public boolean hideSearchBox;
    public View vinScanView;
    public TextView resetOilText;
    public CarIconAdapter secondExtraAdapter;
    public View connectorPageView;
    public TextView resetBrakeText;
    public CarIconAdapter thirdExtraAdapter;
    /**
     * Re-inflated on every call whose flags include 8388608, so it keeps no state between builds,
     * unlike most grid pages, which are created once and reused.
     */
    public View pageView8388608;
    public CarIconAdapter fourthExtraAdapter;
    /**
     * Holds whichever of three layouts the 1024 branch chose: the new UI recycler page, the tabbed
     * heavy-duty menu, or the plain grid page.
     */
    public View heavydutyPageView;
    public View resetTopContainer;
    public View pageView8;
    public RecyclerView recyclerView;
    public ClearEditText searchEditText;
    public View pageView128;
    public View contentView;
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
    public DiagnoseManager diagnoseManager;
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
    public MyViewPager viewPager;
    public DeviceInfoView deviceInfoView;
    public CarIconAdapter pageAdapter2;
    public MyViewPager heavydutyViewPager;
    public CarIconAdapter pageAdapter4;
    public MyViewPager redViewPager;
    public CarIconAdapter pageAdapter8388608;
    /**
     * Serial number given to DiagnoseCallback, AustriaEobdPurchase and the renewal fee and order
     * bundles. The Austria EOBD listeners overwrite it with the user's choice or reload it from
     * the stored serialNo preference.
     */
    public String serialNo;
    public CarIconAdapter pageAdapter1024;
    public CarIconAdapter pageAdapter8;
    /**
     * The tabbed heavy-duty menu for flag 1024 appears only when AppUtils.isInvalidSerial rejects
     * this value as invalid is false and hasPendingRefresh is set.
     */
    public String heavydutySerialNo;
    public CarIconAdapter pageAdapter128;
    /**
     * Read only by the purchase renewal button, which sends it as the serialNo of the
     * PayTypeFragment bundle.
     */
    public String carSerialNo;
    public CarIconAdapter pageAdapter16;
    public MessageDialog messageDialog;
    /**
     * Maps each built page's flag key to the adapter or CarListData that drives it. buildPageViews
     * clears the previous map and replaces it on every call, so a page whose flag is absent has no
     * controller afterwards.
     */
    public SparseArray<ItemController> controllerMap;
    public CarIconAdapter pageAdapter32;
    /**
     * Recreated on every build that sets flag 16384. The Austria EOBD click listeners read this
     * field when a click happens, so they always act on the newest instance.
     */
    public AustriaEobdPurchase austriaEobdPurchase;
    public CarIconAdapter pageAdapter64;
    public GridView gridView2;
    public CarIconAdapter resetAdapter;
    public GridView gridView4;
    public CarIconAdapter pageAdapter65536;
    public GridView gridView8388608;
    public CarIconAdapter pageAdapter131072;
    public DiagnoseDatabase diagnoseDatabase;
    public GridView gridView1024;
    public CarIconAdapter obdCheckAdapter;
    public GridView gridView8;
    public CarIconAdapter austriaObdAdapter;
    public GridView gridView128;
    public CarIconAdapter pageAdapter4096;
    public GridView gridView16;
    public CarIconAdapter pageAdapter512;
    public GridView gridView32;
    public GridView gridView64;
    public GridView resetGridView;
    public CarIconAdapter fifthExtraAdapter;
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
    public MessageDialog chainDialog;
    public GridView austriaObdGridView;
    public RelativeLayout renewalPurchaseLayout;
    public GridView gridView4096;
    public RelativeLayout vinScanObdLayout;
    /**
     * When this is set, heavydutySerialNo is valid and commonlyUsed is false, the classic UI uses
     * the tabbed heavy-duty menu for the 1024 page.
     */
    public boolean hasPendingRefresh;
    public GridView gridView512;
    public RelativeLayout vinScanInputLayout;
    public IconButton extraIconButton;
    public RelativeLayout qrScanLayout;
    /**
     * Stays -1 unless the VIN page shows its QR entry. It becomes 2 when QR scanning is supported,
     * then 1 when QR scanning is also enabled and a camera exists; when both hold, the later check
     * wins and leaves 1.
     */
    public int selectedIndex = -1;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment.
     */
    public Handler handler = new Handler();
    /**
     * Every recycler page that applies the search box filter during a build resets this to empty.
     */
    public String searchKeyword = "";
    /**
     * searchRunnable clears this only after applySearch has returned, so the flag stays true until
     * the search has actually been applied.
     */
    public boolean searchPending = false;
    /**
     * When true, the placeholder page under key 0 and the reset page are skipped, and the tabbed
     * heavy-duty menu is not used. The value is also passed to most classic grid adapters.
     */
    public boolean commonlyUsed = false;
    public boolean dataLoaded = false;
    /**
     * isFromGuard and guardFlag each, when true, suppress the VIN, OBD pin and connector pages.
     * They also force the classic grid instead of the recycler layouts on the pages that have both
     * forms.
     */
    public boolean isFromGuard = false;
    public boolean guardFlag = false;
    /**
     * Hides the OBD check, Austria EOBD and renewal pages. It pins the column count in several
     * multi-window cases and enables the plain reset page on heavy-duty-only or reset-separated
     * builds.
     */
    public boolean singleSoftMode = false;
    public ConnectionCallback presenter = null;
    /**
     * Set to true whenever a build includes the connector page under flag 32768; buildPageViews
     * never sets it back to false.
     */
    public boolean isDiagnosing = false;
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
    /**
     * Tab views built by buildTabViews for the red tab strip of flag 536870912.
     */
    public SparseArray<View> redTabViews = null;
    /**
     * Runs the pending search through applySearch and then clears searchPending.
     */
    public Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            CarIconFragmentForHDPRO fragment = CarIconFragmentForHDPRO.this;
            fragment.searchEditText.getText().toString();
            fragment.applySearch();
            CarIconFragmentForHDPRO.this.searchPending = false;
        }
    };
    /**
     * Every classic grid page uses this one CarIconClickHandler for both tap and long press.
     */
    public CarIconItemClickListener itemClickListener = new CarIconClickHandler(this);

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
                && (LanguageUtils.getSystemLanguage().equalsIgnoreCase("zh") || AppUtils.isChinaRegion(mContext)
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
            String country = LanguageUtils.getCountry(mContext).toLowerCase();
            // Traditional Chinese locales (language zh with country hk or tw) get fewer, wider
            // columns: 3 on narrow screens and 4 elsewhere.
            if (LanguageUtils.getLanguage(mContext).equals("zh") && (country.equals("hk") || country.equals("tw"))) {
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
                    || !LanguageUtils.getSystemLanguage().equalsIgnoreCase("zh") && !AppUtils.isChinaRegion(mContext)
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
            // When VIN scanning is off and the device is not a PadX23, a blank View fills the slot
            // so the page still exists in the pager.
            if (!VinScanConfig.isEnabled() && !GDApplication.isPadX23()) {
                vinScanView = new View(getActivity());
            } else {
                // PadX23 devices inflate their own variant of the VIN layout; both layouts must
                // contain the three entry ids looked up next.
                vinScanView = layoutInflater.inflate(GDApplication.isPadX23() ? R.layout.vinscan_viewpage_padx23
                        : R.layout.vinscan_viewpage, null);
                vinScanObdLayout = (RelativeLayout) vinScanView.findViewById(R.id.img_vinscan_obd);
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
                // selectedIndex for the value each one leaves.
                if (AppUtils.supportsQrScan()) {
                    selectedIndex = 2;
                    qrScanLayout.setVisibility(0);
                    qrScanLayout.setOnClickListener(clickListener);
                }
                if (AppUtils.isQrScanEnabled(mContext) && AppUtils.hasCamera(mContext)) {
                    selectedIndex = 1;
                    qrScanLayout.setVisibility(0);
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
            DiagnoseCallback obdCheckCallback = new DiagnoseCallback(mContext, serialNo, this);
            if (obdCheckAdapter == null) {
                obdCheckPageView = layoutInflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                obdCheckGridView = (GridView) obdCheckPageView.findViewById(R.id.gridview);
                // Item layout: the customised one when the search box is hidden, else the Matco
                // one on Matco builds, else the glide one. The same choice repeats for several
                // pages below.
                obdCheckAdapter = new CarIconAdapter(mContext, this,
                        hideSearchBox ? R.layout.diagnose_caricon_item_customized
                        : AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco
                        : R.layout.diagnose_caricon_item_glide);
                obdCheckGridView.setAdapter(obdCheckAdapter);
                obdCheckGridView.setOnItemClickListener(new ObdCheckClickListener(this, obdCheckCallback));
            }
            // Column count is reapplied on every build, so a count changed in this call reaches a
            // reused grid.
            obdCheckGridView.setNumColumns(columnCount);
            obdCheckAdapter.setColumns(columnCount, null);
            // The page always holds exactly one built-in icon with package id EOBDEVI, labelled
            // with the obd_check string in all four text fields.
            List<CarIcon> list = new ArrayList<>();
            CarIcon icon = new CarIcon();
            icon.setSoftPackageId("EOBDEVI");
            icon.setName(mContext.getString(R.string.obd_check));
            icon.setTitle(mContext.getString(R.string.obd_check));
            icon.setLabel(mContext.getString(R.string.obd_check));
            icon.setDisplayName(mContext.getString(R.string.obd_check));
            icon.setBuiltIn(Boolean.valueOf(true));
            list.add(icon);
            obdCheckAdapter.setData(list, GDApplication.appTypeface);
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
                austriaObdAdapter = new CarIconAdapter(mContext, this,
                        hideSearchBox ? R.layout.diagnose_caricon_item_customized
                        : AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco
                        : R.layout.diagnose_caricon_item_glide);
                // Handles the adapter's OBD button: choose a serial when two different ones are
                // stored, else use the stored one, then open the software description screen.
                CarIconAdapter2.ObdClickListener obdClickListener = new CarIconAdapter2.ObdClickListener() {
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
                austriaObdAdapter.setObdClickListener(obdClickListener);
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
            austriaObdAdapter.setColumns(columnCount, null);
            List<CarIcon> list = new ArrayList<>();
            CarIcon icon = new CarIcon();
            icon.setSoftPackageId("EOBDEVI");
            icon.setName(mContext.getString(R.string.austria_obd));
            icon.setTitle(mContext.getString(R.string.austria_obd));
            icon.setLabel(mContext.getString(R.string.austria_obd));
            icon.setDisplayName(mContext.getString(R.string.austria_obd));
            icon.setBuiltIn(Boolean.valueOf(true));
            list.add(icon);
            austriaObdAdapter.setData(list, GDApplication.appTypeface);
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
                DiagnoseServiceManager.getInstance(mContext).setTabSwitchListener(tabSwitchListener);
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
        if (!StringChecker.isEmpty(savedKeyword) && StringUtils.isEmpty(searchEditText)) {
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
                    GridLayoutHelper gridHelper = StringUtils.createGridHelper(pageRecycler, manager, spanCount, false, 10);
                    gridHelper.b(10);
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
                    this.carListData2.setSourceData(data.get(2));
                    if (AppUtils.isLargeScreen(mContext)) {
                        this.carListData2.setLargeHeader(true);
                    }
                    // A long press asks confirmDeleteItem, whose boolean becomes the long-click
                    // result; a tap goes to onGridItemClick.
                    this.carListData2.setOnItemActionListener(new CarListData.OnItemActionListener() {
                        @Override
                        public boolean onItemLongClick(CarListData listData, View itemView, int position) {
                            return CarIconFragmentForHDPRO.this.confirmDeleteItem(listData, position);
                        }

                        @Override
                        public void onItemClick(CarListData listData, View itemView, int position) {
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
                    StringUtils.filter(searchEditText, listData, list);
                } else {
                    this.carListData2.setData(data.get(2), GDApplication.appTypeface);
                }
                this.controllerMap.put(2, this.carListData2);
            } else {
                // Classic grid for page 2, created once with the shared click listener and a
                // scroll listener.
                if (this.pageAdapter2 == null) {
                    pageView2 = layoutInflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    gridView2 = (GridView) pageView2.findViewById(R.id.gridview);
                    this.pageAdapter2 = new CarIconAdapter(mContext, this,
                            hideSearchBox ? R.layout.diagnose_caricon_item_customized
                            : AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco
                            : R.layout.diagnose_caricon_item_glide);
                    gridView2.setAdapter(this.pageAdapter2);
                    gridView2.setOnItemClickListener(itemClickListener);
                    gridView2.setOnItemLongClickListener(itemClickListener);
                    bindScrollListener(gridView2);
                }
                gridView2.setNumColumns(columnCount);
                this.pageAdapter2.setColumns(columnCount, null);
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
                    adapter.setData(list, GDApplication.appTypeface);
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
                GridLayoutHelper gridHelper = StringUtils.createGridHelper(pageRecycler, manager, spanCount, false, 10);
                gridHelper.b(10);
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
                listData.setSourceData(data.get(4));
                AppUtils.isLargeScreen(mContext);
                listData.setOnItemActionListener(new CarListData.OnItemActionListener() {
                    @Override
                    public boolean onItemLongClick(CarListData listData, View itemView, int position) {
                        return CarIconFragmentForHDPRO.this.confirmDeleteItem(listData, position);
                    }

                    @Override
                    public void onItemClick(CarListData listData, View itemView, int position) {
                        CarIconFragmentForHDPRO.this.onGridItemClick(listData, itemView, position);
                    }
                });
                DelegateAdapter delegateAdapter = new DelegateAdapter(manager, true);
                delegateAdapter.addAdapter(listData);
                pageRecycler.setAdapter(delegateAdapter);
                listData.setSpanCount(spanCount);
                ClearEditText text = searchEditText;
                if (text != null && !StringUtils.isEmpty(text)) {
                    searchKeyword = "";
                    List<CarIcon> list = data.get(4);
                    StringUtils.filter(searchEditText, listData, list);
                } else {
                    listData.setData(data.get(4), GDApplication.appTypeface);
                }
                this.controllerMap.put(4, listData);
            } else {
                // Classic page 4 grid, created once; its item layout ignores hideSearchBox.
                if (pageAdapter4 == null) {
                    pageView4 = layoutInflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    gridView4 = (GridView) pageView4.findViewById(R.id.gridview);
                    pageAdapter4 = new CarIconAdapter(mContext, this,
                            AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco
                            : R.layout.diagnose_caricon_item_glide);
                    gridView4.setAdapter(pageAdapter4);
                    gridView4.setOnItemClickListener(itemClickListener);
                    gridView4.setOnItemLongClickListener(itemClickListener);
                    bindScrollListener(gridView4);
                }
                gridView4.setNumColumns(columnCount);
                pageAdapter4.setColumns(columnCount, null);
                // Icons are loaded only when page 4 is the page now showing. For example, with
                // mainPageViews keys 1, 2 and 4 and the pager on index 2, keyAt gives 4 and the
                // list is set.
                if (fillData) {
                    SparseArray<View> currentViews = mainPageViews;
                    if (currentViews != null && currentViews.keyAt(viewPager.getCurrentItem()) == 4) {
                        pageAdapter4.setData(data.get(4), GDApplication.appTypeface);
                    }
                }
                this.controllerMap.put(4, pageAdapter4);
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
            pageAdapter8388608 = new CarIconAdapter(mContext, this,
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
                    GridLayoutHelper gridHelper = StringUtils.createGridHelper(pageRecycler, manager, spanCount, false, 10);
                    gridHelper.b(10);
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
                    this.carListData1024.setSourceData(data.get(1024));
                    this.carListData1024.setOnItemActionListener(new CarListData.OnItemActionListener() {
                        @Override
                        public boolean onItemLongClick(CarListData listData, View itemView, int position) {
                            return CarIconFragmentForHDPRO.this.confirmDeleteItem(listData, position);
                        }

                        @Override
                        public void onItemClick(CarListData listData, View itemView, int position) {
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
                    StringUtils.filter(searchEditText, listData, list);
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
                            icon.setBuiltIn(Boolean.valueOf(true));
                            list.add(icon);
                        }
                        this.carListData1024.setPlaceholderMode(true);
                        // The placeholder list is stored into data, which is the caller's pageData
                        // map whenever one was passed, so the caller sees it afterwards.
                        data.put(1024, list);
                    } else {
                        // Placeholder mode is switched off whenever real icons exist, so a page
                        // that once showed placeholders goes back to normal.
                        this.carListData1024.setPlaceholderMode(false);
                    }
                    this.carListData1024.setData(data.get(1024), GDApplication.appTypeface);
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
                    // Gson maps the JSON into HDCarMenuList, and each commercial menu's name
                    // becomes one tab title, in list order.
                    HDCarMenuList menuList = new Gson().fromJson(menuJson, HDCarMenuList.class);
                    List<String> titles = new ArrayList<>();
                    for (int menuIndex = 0; menuIndex < menuList.getCommerCarMenus().size(); menuIndex++) {
                        titles.add(((HDCommerCarMenu) menuList.getCommerCarMenus().get(menuIndex)).getCarMenuName());
                        // Move the HD_DEMO software to the front of the first menu
                        if (menuIndex == 0
                                && ((HDCommerCarMenu) menuList.getCommerCarMenus().get(menuIndex)).getCarSecondMenus() != null
                                && ((HDCommerCarMenu) menuList.getCommerCarMenus().get(menuIndex)).getCarSecondMenus()
                                        .size() != 0) {
                            // Only the first second-level entry of the first menu is scanned, and
                            // each HD_DEMO found is swapped to index 0. For example, [A, B,
                            // HD_DEMO, C] becomes [HD_DEMO, B, A, C].
                            for (int softIndex = 0; softIndex < ((HDCarSoftPackage) ((HDCommerCarMenu) menuList
                                    .getCommerCarMenus().get(menuIndex)).getCarSecondMenus().get(0))
                                    .getVirtualDiagSofts().size(); softIndex++) {
                                if (((VirSoftPackage) ((HDCarSoftPackage) ((HDCommerCarMenu) menuList.getCommerCarMenus()
                                        .get(menuIndex)).getCarSecondMenus().get(0)).getVirtualDiagSofts().get(softIndex))
                                        .getVirSoftPackageId().equals("HD_DEMO")) {
                                    // Logs a debug line with the index of the match.
                                    LogUtil.debug("devtag", StringUtils.concat("\u627e\u5230HD_DEMO ", softIndex));
                                    Collections.swap(((HDCarSoftPackage) ((HDCommerCarMenu) menuList.getCommerCarMenus()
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
                    heavydutyTabViews = loadTabs(tabPages(), columnCount, fillData, menuList);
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
                    heavydutyPageView = layoutInflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    gridView1024 = (GridView) heavydutyPageView.findViewById(R.id.gridview);
                    pageAdapter1024 = new CarIconAdapter(mContext, this, commonlyUsed,
                            AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco
                            : R.layout.diagnose_caricon_item_glide);
                    gridView1024.setAdapter(pageAdapter1024);
                    gridView1024.setOnItemClickListener(itemClickListener);
                    gridView1024.setOnItemLongClickListener(itemClickListener);
                    bindScrollListener(gridView1024);
                }
                pageAdapter1024.setColumns(columnCount, null);
                gridView1024.setNumColumns(columnCount);
                views.put(1024, heavydutyPageView);
                if (fillData) {
                    pageAdapter1024.setData(data.get(1024), GDApplication.appTypeface);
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
                GridLayoutHelper gridHelper = StringUtils.createGridHelper(pageRecycler, manager, spanCount, false, 10);
                gridHelper.b(10);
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
                listData.setSourceData(data.get(4096));
                listData.setOnItemActionListener(new CarListData.OnItemActionListener() {
                    @Override
                    public boolean onItemLongClick(CarListData listData, View itemView, int position) {
                        return CarIconFragmentForHDPRO.this.confirmDeleteItem(listData, position);
                    }

                    @Override
                    public void onItemClick(CarListData listData, View itemView, int position) {
                        CarIconFragmentForHDPRO.this.onGridItemClick(listData, itemView, position);
                    }
                });
                DelegateAdapter delegateAdapter = new DelegateAdapter(manager, true);
                // Here StringUtils.attachAdapter receives the delegate adapter, holder, recycler
                // and span count, where page 2 calls addAdapter and setAdapter directly.
                StringUtils.attachAdapter(delegateAdapter, listData, pageRecycler, delegateAdapter, spanCount);
                ClearEditText text = searchEditText;
                if (text != null && !StringUtils.isEmpty(text)) {
                    searchKeyword = "";
                    List<CarIcon> list = data.get(4096);
                    StringUtils.filter(searchEditText, listData, list);
                } else {
                    listData.setData(data.get(4096), GDApplication.appTypeface);
                }
                this.controllerMap.put(4096, listData);
            } else {
                if (pageAdapter4096 == null) {
                    pageView4096 = layoutInflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    gridView4096 = (GridView) pageView4096.findViewById(R.id.gridview);
                    pageAdapter4096 = new CarIconAdapter(mContext, this, commonlyUsed,
                            AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco
                            : R.layout.diagnose_caricon_item_glide);
                    gridView4096.setAdapter(pageAdapter4096);
                    gridView4096.setOnItemClickListener(itemClickListener);
                    gridView4096.setOnItemLongClickListener(itemClickListener);
                    bindScrollListener(gridView4096);
                }
                pageAdapter4096.setColumns(columnCount, null);
                gridView4096.setNumColumns(columnCount);
                views.put(4096, pageView4096);
                if (fillData) {
                    pageAdapter4096.setData(data.get(4096), GDApplication.appTypeface);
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
                GridLayoutHelper gridHelper = StringUtils.createGridHelper(pageRecycler, manager, spanCount, false, 10);
                gridHelper.b(10);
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
                listData.setSourceData(data.get(128));
                listData.setOnItemActionListener(new CarListData.OnItemActionListener() {
                    @Override
                    public boolean onItemLongClick(CarListData listData, View itemView, int position) {
                        return CarIconFragmentForHDPRO.this.confirmDeleteItem(listData, position);
                    }

                    @Override
                    public void onItemClick(CarListData listData, View itemView, int position) {
                        CarIconFragmentForHDPRO.this.onGridItemClick(listData, itemView, position);
                    }
                });
                DelegateAdapter delegateAdapter = new DelegateAdapter(manager, true);
                StringUtils.attachAdapter(delegateAdapter, listData, pageRecycler, delegateAdapter, spanCount);
                ClearEditText text = searchEditText;
                if (text != null && !StringUtils.isEmpty(text)) {
                    searchKeyword = "";
                    List<CarIcon> list = data.get(128);
                    StringUtils.filter(searchEditText, listData, list);
                } else {
                    listData.setData(data.get(128), GDApplication.appTypeface);
                }
                this.controllerMap.put(128, listData);
            } else {
                if (this.pageAdapter128 == null) {
                    pageView128 = layoutInflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    this.gridView128 = (GridView) pageView128.findViewById(R.id.gridview);
                    this.pageAdapter128 = new CarIconAdapter(mContext, this, commonlyUsed,
                            AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco
                            : R.layout.diagnose_caricon_item_glide);
                    this.gridView128.setAdapter(this.pageAdapter128);
                    this.gridView128.setOnItemClickListener(itemClickListener);
                    this.gridView128.setOnItemLongClickListener(itemClickListener);
                    bindScrollListener(this.gridView128);
                }
                this.pageAdapter128.setColumns(columnCount, null);
                this.gridView128.setNumColumns(columnCount);
                views.put(128, pageView128);
                if (fillData) {
                    this.pageAdapter128.setData(data.get(128), GDApplication.appTypeface);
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
                GridLayoutHelper gridHelper = StringUtils.createGridHelper(pageRecycler, manager, spanCount, false, 10);
                gridHelper.b(10);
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
                listData.setSourceData(data.get(8));
                listData.setOnItemActionListener(new CarListData.OnItemActionListener() {
                    @Override
                    public boolean onItemLongClick(CarListData listData, View itemView, int position) {
                        return CarIconFragmentForHDPRO.this.confirmDeleteItem(listData, position);
                    }

                    @Override
                    public void onItemClick(CarListData listData, View itemView, int position) {
                        CarIconFragmentForHDPRO.this.onGridItemClick(listData, itemView, position);
                    }
                });
                DelegateAdapter delegateAdapter = new DelegateAdapter(manager, true);
                StringUtils.attachAdapter(delegateAdapter, listData, pageRecycler, delegateAdapter, spanCount);
                ClearEditText text = searchEditText;
                if (text != null && !StringUtils.isEmpty(text)) {
                    searchKeyword = "";
                    List<CarIcon> list = data.get(8);
                    StringUtils.filter(searchEditText, listData, list);
                } else {
                    listData.setData(data.get(8), GDApplication.appTypeface);
                }
                this.controllerMap.put(8, listData);
            } else {
                if (pageAdapter8 == null) {
                    pageView8 = layoutInflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    gridView8 = (GridView) pageView8.findViewById(R.id.gridview);
                    pageAdapter8 = new CarIconAdapter(mContext, this, commonlyUsed,
                            AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco
                            : R.layout.diagnose_caricon_item_glide);
                    gridView8.setAdapter(pageAdapter8);
                    gridView8.setOnItemClickListener(itemClickListener);
                    gridView8.setOnItemLongClickListener(itemClickListener);
                    bindScrollListener(gridView8);
                }
                pageAdapter8.setColumns(columnCount, null);
                gridView8.setNumColumns(columnCount);
                views.put(8, pageView8);
                if (fillData) {
                    pageAdapter8.setData(data.get(8), GDApplication.appTypeface);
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
                GridLayoutHelper gridHelper = StringUtils.createGridHelper(pageRecycler, manager, spanCount, false, 10);
                gridHelper.b(10);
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
                listData.setSourceData(data.get(16));
                listData.setOnItemActionListener(new CarListData.OnItemActionListener() {
                    @Override
                    public boolean onItemLongClick(CarListData listData, View itemView, int position) {
                        return CarIconFragmentForHDPRO.this.confirmDeleteItem(listData, position);
                    }

                    @Override
                    public void onItemClick(CarListData listData, View itemView, int position) {
                        CarIconFragmentForHDPRO.this.onGridItemClick(listData, itemView, position);
                    }
                });
                DelegateAdapter delegateAdapter = new DelegateAdapter(manager, true);
                StringUtils.attachAdapter(delegateAdapter, listData, pageRecycler, delegateAdapter, spanCount);
                ClearEditText text = searchEditText;
                if (text != null && !StringUtils.isEmpty(text)) {
                    searchKeyword = "";
                    List<CarIcon> list = data.get(16);
                    StringUtils.filter(searchEditText, listData, list);
                } else {
                    listData.setData(data.get(16), GDApplication.appTypeface);
                }
                this.controllerMap.put(16, listData);
            } else {
                if (pageAdapter16 == null) {
                    pageView16 = layoutInflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    gridView16 = (GridView) pageView16.findViewById(R.id.gridview);
                    pageAdapter16 = new CarIconAdapter(mContext, this, commonlyUsed,
                            AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco
                            : R.layout.diagnose_caricon_item_glide);
                    gridView16.setAdapter(pageAdapter16);
                    gridView16.setOnItemClickListener(itemClickListener);
                    gridView16.setOnItemLongClickListener(itemClickListener);
                    bindScrollListener(gridView16);
                }
                pageAdapter16.setColumns(columnCount, null);
                gridView16.setNumColumns(columnCount);
                views.put(16, pageView16);
                if (fillData) {
                    pageAdapter16.setData(data.get(16), GDApplication.appTypeface);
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
                GridLayoutHelper gridHelper = StringUtils.createGridHelper(pageRecycler, manager, spanCount, false, 10);
                gridHelper.b(10);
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
                listData.setSourceData(data.get(32));
                listData.setOnItemActionListener(new CarListData.OnItemActionListener() {
                    @Override
                    public boolean onItemLongClick(CarListData listData, View itemView, int position) {
                        return CarIconFragmentForHDPRO.this.confirmDeleteItem(listData, position);
                    }

                    @Override
                    public void onItemClick(CarListData listData, View itemView, int position) {
                        CarIconFragmentForHDPRO.this.onGridItemClick(listData, itemView, position);
                    }
                });
                DelegateAdapter delegateAdapter = new DelegateAdapter(manager, true);
                StringUtils.attachAdapter(delegateAdapter, listData, pageRecycler, delegateAdapter, spanCount);
                ClearEditText text = searchEditText;
                if (text != null && !StringUtils.isEmpty(text)) {
                    searchKeyword = "";
                    List<CarIcon> list = data.get(32);
                    StringUtils.filter(searchEditText, listData, list);
                } else {
                    listData.setData(data.get(32), GDApplication.appTypeface);
                }
                this.controllerMap.put(32, listData);
            } else {
                if (pageAdapter32 == null) {
                    pageView32 = layoutInflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    gridView32 = (GridView) pageView32.findViewById(R.id.gridview);
                    pageAdapter32 = new CarIconAdapter(mContext, this, commonlyUsed,
                            AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco
                            : R.layout.diagnose_caricon_item_glide);
                    gridView32.setAdapter(pageAdapter32);
                    gridView32.setOnItemClickListener(itemClickListener);
                    gridView32.setOnItemLongClickListener(itemClickListener);
                    bindScrollListener(gridView32);
                }
                pageAdapter32.setColumns(columnCount, null);
                gridView32.setNumColumns(columnCount);
                views.put(32, pageView32);
                if (fillData) {
                    pageAdapter32.setData(data.get(32), GDApplication.appTypeface);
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
                GridLayoutHelper gridHelper = StringUtils.createGridHelper(pageRecycler, manager, spanCount, false, 10);
                gridHelper.b(10);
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
                listData.setSourceData(data.get(64));
                listData.setOnItemActionListener(new CarListData.OnItemActionListener() {
                    @Override
                    public boolean onItemLongClick(CarListData listData, View itemView, int position) {
                        return CarIconFragmentForHDPRO.this.confirmDeleteItem(listData, position);
                    }

                    @Override
                    public void onItemClick(CarListData listData, View itemView, int position) {
                        CarIconFragmentForHDPRO.this.onGridItemClick(listData, itemView, position);
                    }
                });
                DelegateAdapter delegateAdapter = new DelegateAdapter(manager, true);
                StringUtils.attachAdapter(delegateAdapter, listData, pageRecycler, delegateAdapter, spanCount);
                ClearEditText text = searchEditText;
                if (text != null && !StringUtils.isEmpty(text)) {
                    searchKeyword = "";
                    List<CarIcon> list = data.get(64);
                    StringUtils.filter(searchEditText, listData, list);
                } else {
                    listData.setData(data.get(64), GDApplication.appTypeface);
                }
                this.controllerMap.put(64, listData);
            } else {
                if (this.pageAdapter64 == null) {
                    pageView64 = layoutInflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    gridView64 = (GridView) pageView64.findViewById(R.id.gridview);
                    this.pageAdapter64 = new CarIconAdapter(mContext, this, commonlyUsed,
                            AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco
                            : R.layout.diagnose_caricon_item_glide);
                    gridView64.setAdapter(this.pageAdapter64);
                    gridView64.setOnItemClickListener(itemClickListener);
                    gridView64.setOnItemLongClickListener(itemClickListener);
                    bindScrollListener(gridView64);
                }
                this.pageAdapter64.setColumns(columnCount, null);
                gridView64.setNumColumns(columnCount);
                views.put(64, pageView64);
                if (fillData) {
                    this.pageAdapter64.setData(data.get(64), GDApplication.appTypeface);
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
                GridLayoutHelper gridHelper = StringUtils.createGridHelper(pageRecycler, manager, spanCount, false, 10);
                gridHelper.b(10);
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
                listData.setSourceData(data.get(65536));
                listData.setOnItemActionListener(new CarListData.OnItemActionListener() {
                    @Override
                    public boolean onItemLongClick(CarListData listData, View itemView, int position) {
                        return CarIconFragmentForHDPRO.this.confirmDeleteItem(listData, position);
                    }

                    @Override
                    public void onItemClick(CarListData listData, View itemView, int position) {
                        CarIconFragmentForHDPRO.this.onGridItemClick(listData, itemView, position);
                    }
                });
                DelegateAdapter delegateAdapter = new DelegateAdapter(manager, true);
                StringUtils.attachAdapter(delegateAdapter, listData, pageRecycler, delegateAdapter, spanCount);
                ClearEditText text = searchEditText;
                if (text != null && !StringUtils.isEmpty(text)) {
                    searchKeyword = "";
                    List<CarIcon> list = data.get(65536);
                    StringUtils.filter(searchEditText, listData, list);
                } else {
                    listData.setData(data.get(65536), GDApplication.appTypeface);
                }
                this.controllerMap.put(65536, listData);
            } else {
                if (pageAdapter65536 == null) {
                    pageView65536 = layoutInflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    gridView65536 = (GridView) pageView65536.findViewById(R.id.gridview);
                    pageAdapter65536 = new CarIconAdapter(mContext, this, commonlyUsed,
                            AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco
                            : R.layout.diagnose_caricon_item_glide);
                    gridView65536.setAdapter(pageAdapter65536);
                    gridView65536.setOnItemClickListener(itemClickListener);
                    gridView65536.setOnItemLongClickListener(itemClickListener);
                    bindScrollListener(gridView65536);
                }
                pageAdapter65536.setColumns(columnCount, null);
                gridView65536.setNumColumns(columnCount);
                views.put(65536, pageView65536);
                if (fillData) {
                    pageAdapter65536.setData(data.get(65536), GDApplication.appTypeface);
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
                pageAdapter131072 = new CarIconAdapter(mContext, this, commonlyUsed,
                        AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco
                        : R.layout.diagnose_caricon_item_glide);
                gridView131072.setAdapter(pageAdapter131072);
                gridView131072.setOnItemClickListener(itemClickListener);
                gridView131072.setOnItemLongClickListener(itemClickListener);
                bindScrollListener(gridView131072);
            }
            pageAdapter131072.setColumns(columnCount, null);
            gridView131072.setNumColumns(columnCount);
            views.put(131072, pageView131072);
            if (fillData) {
                pageAdapter131072.setData(data.get(131072), GDApplication.appTypeface);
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
                    resetAdapter = new CarIconAdapter(mContext, this, commonlyUsed,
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
                resetAdapter.setColumns(columnCount, null);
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
                    resetAdapter.setData(list, GDApplication.appTypeface);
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
                resetAdapter = new CarIconAdapter(mContext, this, commonlyUsed,
                        R.layout.diagnose_caricon_item_glide);
                resetAdapter.setRedStyle(true, "1");
                this.resetGridView.setAdapter(resetAdapter);
                this.resetGridView.setOnItemClickListener(itemClickListener);
                this.resetGridView.setOnItemLongClickListener(itemClickListener);
                bindScrollListener(this.resetGridView);
                resetAdapter.setColumns(columnCount, null);
                // Red reset items are loaded through updateResetItems whether or not fillData is
                // set.
                updateResetItems(data.get(2048));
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
                GridLayoutHelper gridHelper = StringUtils.createGridHelper(pageRecycler, manager, spanCount, false, 10);
                gridHelper.b(10);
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
                listData.setSourceData(data.get(512));
                listData.setOnItemActionListener(new CarListData.OnItemActionListener() {
                    @Override
                    public boolean onItemLongClick(CarListData listData, View itemView, int position) {
                        return CarIconFragmentForHDPRO.this.confirmDeleteItem(listData, position);
                    }

                    @Override
                    public void onItemClick(CarListData listData, View itemView, int position) {
                        CarIconFragmentForHDPRO.this.onGridItemClick(listData, itemView, position);
                    }
                });
                DelegateAdapter delegateAdapter = new DelegateAdapter(manager, true);
                StringUtils.attachAdapter(delegateAdapter, listData, pageRecycler, delegateAdapter, spanCount);
                ClearEditText text = searchEditText;
                if (text != null && !StringUtils.isEmpty(text)) {
                    searchKeyword = "";
                    List<CarIcon> list = data.get(512);
                    StringUtils.filter(searchEditText, listData, list);
                } else {
                    listData.setData(data.get(512), GDApplication.appTypeface);
                }
                this.controllerMap.put(512, listData);
            } else {
                if (pageAdapter512 == null) {
                    pageView512 = layoutInflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    gridView512 = (GridView) pageView512.findViewById(R.id.gridview);
                    pageAdapter512 = new CarIconAdapter(mContext, this, commonlyUsed,
                            AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco : itemLayout);
                    gridView512.setAdapter(pageAdapter512);
                    gridView512.setOnItemClickListener(itemClickListener);
                    gridView512.setOnItemLongClickListener(itemClickListener);
                    bindScrollListener(gridView512);
                }
                pageAdapter512.setColumns(columnCount, null);
                gridView512.setNumColumns(columnCount);
                views.put(512, pageView512);
                if (fillData) {
                    pageAdapter512.setData(data.get(512), GDApplication.appTypeface);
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
                    GridLayoutHelper gridHelper = StringUtils.createGridHelper(pageRecycler, manager, spanCount, false, 10);
                    gridHelper.b(10);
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
                    this.carListData536870912.setSourceData(data.get(536870912));
                    this.carListData536870912.setOnItemActionListener(new CarListData.OnItemActionListener() {
                        @Override
                        public boolean onItemLongClick(CarListData listData, View itemView, int position) {
                            return CarIconFragmentForHDPRO.this.confirmDeleteItem(listData, position);
                        }

                        @Override
                        public void onItemClick(CarListData listData, View itemView, int position) {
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
                    StringUtils.filter(searchEditText, listData, list);
                } else {
                    this.carListData536870912.setData(data.get(536870912), GDApplication.appTypeface);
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
                redTabViews = buildTabViews(flags, tabPages(), columnCount, fillData);
                redPagerAdapter = new CarIconPagerAdapter(redTabViews, getActivity());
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
}
