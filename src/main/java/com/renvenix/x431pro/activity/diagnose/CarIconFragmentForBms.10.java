package com.renvenix.x431pro.activity.diagnose;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.vlayout.VirtualLayoutManager;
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

import app.base.adapter.helper.DelegateAdapter;
import app.base.adapter.helper.layout.LinearLayoutHelper;
import app.core.base.view.DiagnoseViewListener;
import app.core.base.view.TextChecker;
import app.core.common.data.PrefsHelper;
import app.core.common.util.locale.LocaleUtils;
import app.core.pro.action.ActivityExitAction;
import app.core.pro.data.sort.SignUtils;
import app.core.pro.ui.callback.fragment.CarIconCallback;
import app.core.pro.ui.callback.fragment.CarIconCallbackHandler;
import app.diagnose.link.ObdPinChecker;
import app.core.pro.ui.caricon.adapter.BaseCarIconAdapter;
import app.diagnose.caricon.CarIconAdapter;
import app.diagnose.caricon.CarListData;
import app.core.pro.ui.caricon.listener.DiagnoseEventListener;
import app.core.pro.ui.caricon.listener.ItemController;
import com.renvenix.x431pro.activity.diagnose.CarIconItemClickListener;
import app.caricon.CarIconLoader;
import app.core.pro.ui.caricon.page.HeavydutyPagerAdapter;
import app.diag.austria.eobd.AustriaEobdPurchase;
import app.core.pro.ui.caricon.purchase.ObdCheckPurchase;
import app.core.pro.ui.connect.ConnectionManager;
import app.core.pro.ui.connect.DiagnoseServiceManager;
import app.core.pro.ui.dialog.DeviceInfoBuilder;
import app.core.pro.ui.remote.session.RemoteSessionManager;
import app.adas.diag.AppUtils;
import app.core.pro.util.BluetoothChecker;
import app.adas.diag.NetworkUtils;
import app.core.pro.util.StringUtils;
import app.core.pro.util.car.CarIcon;
import app.core.pro.util.config.CarIconConfig;
import app.diagnose.flow.DiagnoseFlow;
import app.core.pro.widget.dialog.ActionDialog;
import app.core.pro.widget.dialog.LoadingDialog3;
import app.core.pro.widget.dialog.SerialNoQuery;
import app.data.adapter.helper.CarPageHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that owns every page view, grid, adapter and serial value used by createPageViews. It
 * passes itself as the listener or owner into each CarIconAdapter, into ObdCheckPurchase and
 * AustriaEobdPurchase, and into ConnectionManager and DiagnoseServiceManager, so callbacks from
 * all of them come back through the DiagnoseEventListener, CarIconCallback and
 * DiagnoseViewListener interfaces it implements.
 */
public class CarIconFragmentForBms extends BaseFragment implements DiagnoseEventListener, CarIconCallback,
        DiagnoseViewListener {
    public IconButton truckButton;
    public GridView ecuGrid;
    public LinearLayout layoutParkingBrake;
    public IconButton passengerCarButton;
    public GridView ninthGrid;
    public LinearLayout layoutServiceReset;
    public CarIconAdapter headerAdapter;
    public GridView tenthGrid;
    public LinearLayout layoutBatteryCoding;
    public CarIconAdapter secondaryAdapter;
    public GridView eleventhGrid;
    public TextView batteryCodingText;
    public View commonPageView;
    public TextView resetOilText;
    public CarIconAdapter tertiaryAdapter;
    public View diagnosePageView;
    public TextView parkingBrakeText;
    public CarIconAdapter auxiliaryAdapter;
    public View vinScanPageView;
    public GridView headerGrid;
    public View softwarePageView;
    public View topContainer;
    public View bmsPageView;
    public GridView secondaryGrid;
    public View throttlePageView;
    public GridView tertiaryGrid;
    /**
     * When true, the OBD-check, Austria and common grid pages use the customized item layout, and
     * the landscape branch never switches to the 6-column, 6-span layout.
     */
    public boolean hideHomeButton;
    public View eobdPageView;
    public View seventhPageView;
    public View systemPageView;
    public View specialPageView;
    public View contentView;
    public View menuPageView;
    public ClearEditText searchEditText;
    public View hybridPageView;
    public View extraPageView;
    public RemoteSessionManager remoteSessionManager;
    public View fourthPageView;
    public View renewalPageView;
    /**
     * Pager adapter for the nested heavy-duty tabs inside page 1024. It is rebuilt from
     * heavyDutyPositions every time that branch runs.
     */
    public HeavydutyPagerAdapter diagnoseStateHelper;
    public View obdCheckPageView;
    public boolean isRefreshing;
    public View sixthPageView;
    public View multiWindowView;
    public View eighthPageView;
    public View ecuPageView;
    public View ninthPageView;
    public View tenthPageView;
    /**
     * Outer pager. Its current position is used as an index into cachedPageViews to decide whether
     * the diagnose grid (key 4) is on screen.
     */
    public MyViewPager viewPager;
    public View eleventhPageView;
    /**
     * Nested pager inside the heavy-duty variant of page 1024. It is bound to heavydutyTabStrip
     * after its adapter is set.
     */
    public MyViewPager viewPager2;
    public CarIconAdapter commonAdapter;
    /**
     * Active serial number. It is handed to both purchase helpers, overwritten when the user picks
     * a serial in SerialNoQuery, reloaded from the "serialNo" preference on the single-serial
     * path, and sent in the renewal-fee and my-order bundles.
     */
    public String serialNo;
    public boolean hasLoaded;
    public CarIconAdapter diagnoseAdapter;
    public LoadingDialog3 loadingDialog;
    public CarIconAdapter bmsAdapter;
    /**
     * Must be non-empty, together with hasBmsCategory and a false isCommonlyUsed, for page 1024 to
     * show the nested heavy-duty tab pager instead of a plain grid or list.
     */
    public String heavydutySerialNo;
    public CarIconAdapter throttleAdapter;
    /**
     * Serial number sent with the package-renewal click, kept separate from serialNo.
     */
    public String padvSerialNo;
    public CarIconAdapter eobdAdapter;
    public CarIconAdapter seventhAdapter;
    public CarIconAdapter systemAdapter;
    public CarIconAdapter specialAdapter;
    /**
     * Maps each filled page key to the adapter or CarListData that holds its icons. Each
     * createPageViews call clears the old map and then assigns a fresh one. Pages that are not
     * icon lists, such as VIN scan, software, renewal and heavy-duty tabs, never get an entry.
     */
    public SparseArray<ItemController> adapterMap;
    public CarIconAdapter menuAdapter;
    /**
     * Recreated on every createPageViews call that includes page 16384. The Austria click handlers
     * read this field at click time, so they always act on the newest instance, and the
     * serial-selection dialog writes the chosen serial into it.
     */
    public AustriaEobdPurchase austriaEobdPurchase;
    public CarIconAdapter hybridAdapter;
    public CarIconConfig carIconConfig;
    public GridView commonGrid;
    public CarIconAdapter extraAdapter;
    public GridView diagnoseGrid;
    public CarIconAdapter fourthAdapter;
    public GridView bmsGrid;
    public CarIconAdapter obdCheckAdapter;
    public GridView throttleGrid;
    public CarIconAdapter austriaGridAdapter;
    public GridView eobdGrid;
    public CarIconAdapter eighthAdapter;
    public GridView seventhGrid;
    public CarIconAdapter ecuAdapter;
    public GridView systemGrid;
    public CarIconAdapter ninthAdapter;
    public GridView specialGrid;
    public CarIconAdapter tenthAdapter;
    public RelativeLayout headerLayout;
    public GridView menuGrid;
    public CarIconAdapter eleventhAdapter;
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
    public GridView fourthGrid;
    public RelativeLayout packageRenewalLayout;
    /**
     * Together with a non-empty heavydutySerialNo and a false isCommonlyUsed, selects the nested
     * heavy-duty tab layout for page 1024.
     */
    public boolean hasBmsCategory;
    public GridView obdCheckGrid;
    public RelativeLayout layoutFirst;
    public IconButton allButton;
    public GridView austriaGrid;
    public RelativeLayout inputScanLayout;
    public IconButton mechanicsButton;
    public GridView eighthGrid;
    public RelativeLayout layoutThird;
    public ActivityExitAction activeDialog = null;
    /**
     * Stays -1 unless the VIN scan page is inflated. It becomes 2 when QR scan is supported and
     * then 1 when camera scan is enabled and a camera exists, so the camera case wins when both
     * hold.
     */
    public int selectedIndex = -1;
    public Handler handler = new Handler();
    /**
     * Cleared to "" whenever a list-style page applies the text from searchEditText as a filter.
     */
    public String searchKeyword = "";
    public boolean needsReload = false;
    /**
     * When true, the placeholder VIN page at key 0, the heavy-duty tab variant and the hybrid page
     * are all skipped, and the flag is passed into most grid adapters' constructors.
     */
    public boolean isCommonlyUsed = false;
    public boolean isEditing = false;
    /**
     * While set, like fromSearchFlag, it suppresses the VIN scan, multi-window and software pages
     * and forces every recycler-style page back to the plain GridView form.
     */
    public boolean fromUpdateFlag = false;
    public boolean fromSearchFlag = false;
    /**
     * Compact mode drops the OBD-check, Austria and renewal pages, caps column counts in
     * split-window layouts, and is the only way the hybrid grid appears on dual-page or
     * split-hybrid builds.
     */
    public boolean isCompact = false;
    public CarIconCallbackHandler callbackHandler = null;
    /**
     * Set to true once page 32768 is built; never reset to false here.
     */
    public boolean hasObdBranch = false;
    /**
     * When true, the blank placeholder VIN page at key 0 is not added.
     */
    public boolean isGuardTheft = false;
    /**
     * Views of the pages currently in the outer pager, in key order. The diagnose grid is filled
     * right away only when the key at viewPager's current index is 4.
     */
    public SparseArray<View> cachedPageViews = null;
    /**
     * Page views of the nested heavy-duty pager, produced by createHeavydutyPageViews and handed
     * to HeavydutyPagerAdapter.
     */
    public SparseArray<View> heavyDutyPositions = null;
    public HeavydutyPagerSlidingTabStrip heavydutyTabStrip = null;
    public long lastClickTime = 0L;
    /**
     * One shared click and long-click handler for every GridView page except the OBD-check and
     * Austria grids, which get their own listeners.
     */
    public CarIconItemClickListener itemClickListener = new PageItemClickListener(this);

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
        if (CarIconLoader.hasPage(pageFlags, 1) && !fromUpdateFlag && !fromSearchFlag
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
                layoutFirst = (RelativeLayout) vinScanPageView.findViewById(R.id.img_vinscan_obd);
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
        } else if (!CarIconLoader.hasPage(pageFlags, 1) && AppUtils.isQrScanSupported() && !isGuardTheft
                && !isCommonlyUsed) {
            // When page 1 is not requested but QR scan is supported, a blank view is still stored
            // under key 0, except in guard-theft or commonly-used mode.
            vinScanPageView = new View(getActivity());
            views.put(0, vinScanPageView);
        }

        // Page 8192 is a single fixed "OBD check" icon; it is dropped in compact mode.
        if (CarIconLoader.hasPage(pageFlags, 8192) && !isCompact) {
            // A new ObdCheckPurchase is built on each call, but the click listener below is
            // attached only when the adapter is first created, so it keeps the instance from that
            // call.
            ObdCheckPurchase obdCheckPurchase = new ObdCheckPurchase(mContext, serialNo, this);
            // The view, grid and adapter are created once; later calls only refresh the column
            // count and the single item.
            if (obdCheckAdapter == null) {
                obdCheckPageView = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                obdCheckGrid = (GridView) obdCheckPageView.findViewById(R.id.gridview);
                obdCheckAdapter = new CarIconAdapter(mContext, this,
                        hideHomeButton ? R.layout.diagnose_caricon_item_customized
                        : AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco
                        : R.layout.diagnose_caricon_item_glide);
                obdCheckGrid.setAdapter(obdCheckAdapter);
                obdCheckGrid.setOnItemClickListener(new ObdCheckItemClickListener(this, obdCheckPurchase));
            }
            // Column count is pushed to both the GridView and the adapter, which takes it through
            // setColumnCount.
            obdCheckGrid.setNumColumns(columns);
            obdCheckAdapter.setColumnCount(columns, null);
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
            obdCheckAdapter.setData(datalist, GDApplication.customTypeface);
            views.put(8192, obdCheckPageView);
        }

        // Page 16384 is the single fixed Austria OBD icon; it is dropped in compact mode.
        if (CarIconLoader.hasPage(pageFlags, 16384) && !isCompact) {
            // Recreated on every call, before the adapter check, so the listeners created only
            // once still reach the current purchase object through the field.
            austriaEobdPurchase = new AustriaEobdPurchase(mContext, serialNo, this);
            if (austriaGridAdapter == null) {
                sixthPageView = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                austriaGrid = (GridView) sixthPageView.findViewById(R.id.gridview);
                austriaGridAdapter = new CarIconAdapter(mContext, this,
                        hideHomeButton ? R.layout.diagnose_caricon_item_customized
                        : AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco
                        : R.layout.diagnose_caricon_item_glide);
                // Adapter-level OBD click: compares the logged-in serial preference
                // ("carSerialNo") with the heavy-duty one ("heavydutySerialNo") and, after a
                // serial is settled, opens AustriaEobdSoftwareDescriptionActivity with a pending
                // refresh set.
                BaseCarIconAdapter.ItemClickListener listener = new BaseCarIconAdapter.ItemClickListener() {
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
                                    if (AppUtils.isRestrictedSerial(serial, ownerContext) && !serial.startsWith("98649")
                                            || serial.startsWith("98524") || serial.startsWith("98454")) {
                                        Toast.makeText(ownerContext, R.string.not_support_not_hd3,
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
                                    ownerContext.startActivity(
                                            new Intent(ownerContext, AustriaEobdSoftwareDescriptionActivity.class));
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
                austriaGridAdapter.setObdClickListener(listener);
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
                                    if (AppUtils.isRestrictedSerial(serial, ownerContext) && !serial.startsWith("98649")
                                            || serial.startsWith("98524") || serial.startsWith("98454")) {
                                        Toast.makeText(ownerContext, R.string.not_support_not_hd3,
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
            austriaGridAdapter.setColumnCount(columns, null);
            List<CarIcon> datalist = new ArrayList<>();
            CarIcon data = new CarIcon();
            data.setSoftPackageId("EOBDEVI");
            data.setName(mContext.getString(R.string.austria_obd));
            data.setDisplayName(mContext.getString(R.string.austria_obd));
            data.setShortName(mContext.getString(R.string.austria_obd));
            data.setTitle(mContext.getString(R.string.austria_obd));
            data.setFixed(true);
            datalist.add(data);
            austriaGridAdapter.setData(datalist, GDApplication.customTypeface);
            views.put(16384, sixthPageView);
        }

        // Page 16777216 is the view provided by the ObdPinChecker singleton; it is skipped during
        // updates and searches.
        if (CarIconLoader.hasPage(pageFlags, 16777216) && !fromUpdateFlag && !fromSearchFlag) {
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
        if (CarIconLoader.hasPage(pageFlags, 32768) && !fromUpdateFlag && !fromSearchFlag) {
            hasObdBranch = true;
            // Outside the throttle edition and throttle devices, ConnectionManager supplies the
            // view. Its listener and activity are set only when the view is first created, before
            // getView and initView.
            if (!GDApplication.isThrottleEdition() && !AppUtils.isThrottleDevice()) {
                if (softwarePageView == null) {
                    ConnectionManager.getInstance(mContext).setListener(this);
                    ConnectionManager.getInstance(mContext).setActivity(getActivity());
                    softwarePageView = ConnectionManager.getInstance(mContext).getView();
                    ConnectionManager.getInstance(mContext).initView();
                }
            } else {
                // DiagnoseServiceManager gets listener, activity and callback on every call, so
                // they follow the current fragment and activity, while its view and initView run
                // only once.
                DiagnoseServiceManager.getInstance(mContext).setListener(this);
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
        if (CarIconLoader.hasPage(pageFlags, 2)) {
            if (AppUtils.isRecyclerPageStyle(mContext) && !fromUpdateFlag && !fromSearchFlag) {
                // The common list is reused across calls; only a missing instance or rebuildLists
                // makes a new view, layout manager and CarListData.
                if (commonListData == null || rebuildLists) {
                    commonPageView = inflater.inflate(R.layout.car_icon_grid_page, null);
                    RecyclerView recyclerView = (RecyclerView) commonPageView.findViewById(R.id.rcv_car_page);
                    VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
                    LinearLayoutHelper layoutHelper = CarPageHelper.createGridHelper(recyclerView, layoutManager,
                            spanCount, false, 10);
                    layoutHelper.setGap(10);
                    // Position 0 takes 2 of the spanCount spans, or 1 in expanded layout; every
                    // other position takes 1. The expanded check runs at layout time, so it
                    // follows the current state.
                    layoutHelper.setSpanSizeLookup(new LinearLayoutHelper.SpanSizeLookup() {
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
                    commonListData.setItemList(pageData.get(2));
                    // Expanded layout switches the shared list into expanded mode once, when it is
                    // created.
                    if (AppUtils.isExpandedLayout(mContext)) {
                        commonListData.setExpanded(true);
                    }
                    // Long press asks showDeleteDialog and returns its result as the consumed
                    // flag; a tap goes to onCarItemClick with the list and position.
                    commonListData.setOnItemActionListener(new CarListData.CarListListener() {
                        @Override
                        public boolean onItemLongClick(CarListData listData, View view, int position) {
                            return CarIconFragmentForBms.this.showDeleteDialog(listData, position);
                        }

                        @Override
                        public void onItemClick(CarListData listData, View view, int position) {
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
                    commonListData.setData(pageData.get(2), GDApplication.customTypeface);
                }
                adapterMap.put(2, commonListData);
            } else {
                // Grid form of the common page: the adapter picks the customized, alternate or
                // default item layout. View, adapter and listeners are created once, and scrolling
                // is hooked up through bindGridScrollListener.
                if (commonAdapter == null) {
                    commonPageView = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    commonGrid = (GridView) commonPageView.findViewById(R.id.gridview);
                    commonAdapter = new CarIconAdapter(mContext, this,
                            hideHomeButton ? R.layout.diagnose_caricon_item_customized
                            : AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco
                            : R.layout.diagnose_caricon_item_glide);
                    commonGrid.setAdapter(commonAdapter);
                    commonGrid.setOnItemClickListener(itemClickListener);
                    commonGrid.setOnItemLongClickListener(itemClickListener);
                    bindGridScrollListener(commonGrid);
                }
                commonGrid.setNumColumns(columns);
                commonAdapter.setColumnCount(columns, null);
                // Grid items are loaded only when loadItems is true; otherwise the grid keeps
                // whatever it already shows while the column count is still updated.
                if (loadItems) {
                    List<CarIcon> items = pageData.get(2);
                    // When sorting is enabled, the list is passed to SignUtils.sort before being
                    // shown.
                    if (AppUtils.isSortEnabled(mContext)) {
                        SignUtils.sort(items, mContext);
                    }
                    commonAdapter.setData(items, GDApplication.customTypeface);
                }
                // The grid adapter is registered under key 2 even when loadItems is false.
                adapterMap.put(2, commonAdapter);
                views.put(2, commonPageView);
            }
        }

        // Page 4 chooses its list form by expanded layout rather than by recycler page style,
        // unlike the other list pages.
        if (CarIconLoader.hasPage(pageFlags, 4)) {
            if (AppUtils.isExpandedLayout(mContext) && !fromUpdateFlag && !fromSearchFlag) {
                // In list form a new page view, layout manager and CarListData are created on
                // every call, so no search or scroll state carries over.
                diagnosePageView = inflater.inflate(R.layout.car_icon_grid_page, null);
                views.put(4, diagnosePageView);
                RecyclerView recyclerView = (RecyclerView) diagnosePageView.findViewById(R.id.rcv_car_page);
                VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
                LinearLayoutHelper layoutHelper = CarPageHelper.createGridHelper(recyclerView, layoutManager,
                        spanCount, false, 10);
                layoutHelper.setGap(10);
                layoutHelper.setSpanSizeLookup(new LinearLayoutHelper.SpanSizeLookup() {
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
                carData.setItemList(pageData.get(4));
                AppUtils.isExpandedLayout(mContext);
                carData.setOnItemActionListener(new CarListData.CarListListener() {
                    @Override
                    public boolean onItemLongClick(CarListData listData, View view, int position) {
                        return CarIconFragmentForBms.this.showDeleteDialog(listData, position);
                    }

                    @Override
                    public void onItemClick(CarListData listData, View view, int position) {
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
                    carData.setData(pageData.get(4), GDApplication.customTypeface);
                }
                adapterMap.put(4, carData);
            } else {
                // Grid form of page 4: unlike the common grid it never uses the customized item
                // layout, even when hideHomeButton is set.
                if (diagnoseAdapter == null) {
                    diagnosePageView = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    diagnoseGrid = (GridView) diagnosePageView.findViewById(R.id.gridview);
                    diagnoseAdapter = new CarIconAdapter(mContext, this,
                            AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco
                            : R.layout.diagnose_caricon_item_glide);
                    diagnoseGrid.setAdapter(diagnoseAdapter);
                    diagnoseGrid.setOnItemClickListener(itemClickListener);
                    diagnoseGrid.setOnItemLongClickListener(itemClickListener);
                    bindGridScrollListener(diagnoseGrid);
                }
                diagnoseGrid.setNumColumns(columns);
                diagnoseAdapter.setColumnCount(columns, null);
                if (loadItems) {
                    // The pager position is used as an index into cachedPageViews, so this assumes
                    // cachedPageViews holds the pager's pages in key order.
                    SparseArray<View> pageViews = cachedPageViews;
                    // Only fill this page right away while it is the one on screen
                    if (pageViews != null && pageViews.keyAt(viewPager.getCurrentItem()) == 4) {
                        diagnoseAdapter.setData(pageData.get(4), GDApplication.customTypeface);
                    }
                }
                adapterMap.put(4, diagnoseAdapter);
                views.put(4, diagnosePageView);
            }
        }

        // Page 8388608 is rebuilt from scratch on every call: new view, new grid and new adapter.
        // It loads its items through setItems whatever loadItems says, and gets no scroll binding
        // or adapter column count.
        if (CarIconLoader.hasPage(pageFlags, 8388608)) {
            bmsPageView = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
            views.put(8388608, bmsPageView);
            bmsGrid = (GridView) bmsPageView.findViewById(R.id.gridview);
            bmsGrid.setNumColumns(columns);
            bmsAdapter = new CarIconAdapter(mContext, this,
                    AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco
                    : R.layout.diagnose_caricon_item_glide);
            bmsGrid.setAdapter(bmsAdapter);
            bmsGrid.setOnItemClickListener(itemClickListener);
            bmsGrid.setOnItemLongClickListener(itemClickListener);
            bmsAdapter.setItems(pageData.get(8388608));
            adapterMap.put(8388608, bmsAdapter);
        }

        // Page 1024 has three forms: a recycler list, the nested heavy-duty tabs, or a plain grid.
        if (CarIconLoader.hasPage(pageFlags, 1024)) {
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
                    LinearLayoutHelper layoutHelper = CarPageHelper.createGridHelper(recyclerView, layoutManager,
                            spanCount, false, 10);
                    layoutHelper.setGap(10);
                    // Unlike the other list pages, position 0 always takes 2 spans here, even in
                    // expanded layout.
                    layoutHelper.setSpanSizeLookup(new LinearLayoutHelper.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            if (position == 0) {
                                return 2;
                            }
                            return 1;
                        }
                    });
                    throttleListData = new CarListData(mContext, layoutHelper, count);
                    throttleListData.setItemList(pageData.get(1024));
                    throttleListData.setOnItemActionListener(new CarListData.CarListListener() {
                        @Override
                        public boolean onItemLongClick(CarListData listData, View view, int position) {
                            return CarIconFragmentForBms.this.showDeleteDialog(listData, position);
                        }

                        @Override
                        public void onItemClick(CarListData listData, View view, int position) {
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
                        throttleListData.setDefaultList(true);
                        // The substitute list is written back into pageData, so the setData call
                        // below and the caller's map both see it.
                        pageData.put(1024, items);
                    } else {
                        throttleListData.setDefaultList(false);
                    }
                    throttleListData.setData(pageData.get(1024), GDApplication.customTypeface);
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
                heavyDutyPositions = createHeavydutyPageViews(pageFlags, getCarData(), columns, loadItems);
                diagnoseStateHelper = new HeavydutyPagerAdapter(heavyDutyPositions, getActivity());
                // The adapter is set on the nested pager before the tab strip is bound to it; then
                // the pager and the strip are both moved to getActiveTabIndex so they agree.
                viewPager2.setAdapter(diagnoseStateHelper);
                heavydutyTabStrip.setViewPager(viewPager2);
                heavydutyTabStrip.setOnPageChangeListener(heavydutyPageChangeListener);
                viewPager2.setCurrentItem(getActiveTabIndex());
                heavydutyTabStrip.setSelectedTab(getActiveTabIndex());
                diagnoseStateHelper.notifyDataSetChanged();
                // In this form nothing is recorded in adapterMap for key 1024.
                views.put(1024, throttlePageView);
            } else {
                // Plain grid form of page 1024: built once, with isCommonlyUsed passed into the
                // adapter; columns are refreshed on every call.
                if (throttleAdapter == null) {
                    throttlePageView = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    throttleGrid = (GridView) throttlePageView.findViewById(R.id.gridview);
                    throttleAdapter = new CarIconAdapter(mContext, this, isCommonlyUsed,
                            AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco
                            : R.layout.diagnose_caricon_item_glide);
                    throttleGrid.setAdapter(throttleAdapter);
                    throttleGrid.setOnItemClickListener(itemClickListener);
                    throttleGrid.setOnItemLongClickListener(itemClickListener);
                    bindGridScrollListener(throttleGrid);
                }
                throttleAdapter.setColumnCount(columns, null);
                throttleGrid.setNumColumns(columns);
                views.put(1024, throttlePageView);
                if (loadItems) {
                    throttleAdapter.setData(pageData.get(1024), GDApplication.customTypeface);
                }
                adapterMap.put(1024, throttleAdapter);
            }
        }

        // Page 4096 follows the list-or-grid pattern; in list form everything is recreated each
        // call and CarPageHelper.attachAdapter wires the list into the RecyclerView with the span
        // count.
        if (CarIconLoader.hasPage(pageFlags, 4096)) {
            if (AppUtils.isRecyclerPageStyle(mContext) && !fromUpdateFlag && !fromSearchFlag) {
                eighthPageView = inflater.inflate(R.layout.car_icon_grid_page, null);
                views.put(4096, eighthPageView);
                RecyclerView recyclerView = (RecyclerView) eighthPageView.findViewById(R.id.rcv_car_page);
                VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
                LinearLayoutHelper layoutHelper = CarPageHelper.createGridHelper(recyclerView, layoutManager,
                        spanCount, false, 10);
                layoutHelper.setGap(10);
                layoutHelper.setSpanSizeLookup(new LinearLayoutHelper.SpanSizeLookup() {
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
                carData.setItemList(pageData.get(4096));
                carData.setOnItemActionListener(new CarListData.CarListListener() {
                    @Override
                    public boolean onItemLongClick(CarListData listData, View view, int position) {
                        return CarIconFragmentForBms.this.showDeleteDialog(listData, position);
                    }

                    @Override
                    public void onItemClick(CarListData listData, View view, int position) {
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
                    carData.setData(pageData.get(4096), GDApplication.customTypeface);
                }
                adapterMap.put(4096, carData);
            } else {
                // Grid form: the adapter and listeners are created once, then column count and,
                // when loadItems is set, data are reapplied.
                if (eighthAdapter == null) {
                    eighthPageView = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    eighthGrid = (GridView) eighthPageView.findViewById(R.id.gridview);
                    eighthAdapter = new CarIconAdapter(mContext, this, isCommonlyUsed,
                            AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco
                            : R.layout.diagnose_caricon_item_glide);
                    eighthGrid.setAdapter(eighthAdapter);
                    eighthGrid.setOnItemClickListener(itemClickListener);
                    eighthGrid.setOnItemLongClickListener(itemClickListener);
                    bindGridScrollListener(eighthGrid);
                }
                eighthAdapter.setColumnCount(columns, null);
                eighthGrid.setNumColumns(columns);
                views.put(4096, eighthPageView);
                if (loadItems) {
                    eighthAdapter.setData(pageData.get(4096), GDApplication.customTypeface);
                }
                adapterMap.put(4096, eighthAdapter);
            }
        }

        // Page 128 has the same list-or-grid structure as page 4096, under its own view and
        // adapter fields.
        if (CarIconLoader.hasPage(pageFlags, 128)) {
            if (AppUtils.isRecyclerPageStyle(mContext) && !fromUpdateFlag && !fromSearchFlag) {
                seventhPageView = inflater.inflate(R.layout.car_icon_grid_page, null);
                views.put(128, seventhPageView);
                RecyclerView recyclerView = (RecyclerView) seventhPageView.findViewById(R.id.rcv_car_page);
                VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
                LinearLayoutHelper layoutHelper = CarPageHelper.createGridHelper(recyclerView, layoutManager,
                        spanCount, false, 10);
                layoutHelper.setGap(10);
                layoutHelper.setSpanSizeLookup(new LinearLayoutHelper.SpanSizeLookup() {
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
                carData.setItemList(pageData.get(128));
                carData.setOnItemActionListener(new CarListData.CarListListener() {
                    @Override
                    public boolean onItemLongClick(CarListData listData, View view, int position) {
                        return CarIconFragmentForBms.this.showDeleteDialog(listData, position);
                    }

                    @Override
                    public void onItemClick(CarListData listData, View view, int position) {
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
                    carData.setData(pageData.get(128), GDApplication.customTypeface);
                }
                adapterMap.put(128, carData);
            } else {
                // Grid form for page 128, created on first use and refreshed afterwards.
                if (seventhAdapter == null) {
                    seventhPageView = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    seventhGrid = (GridView) seventhPageView.findViewById(R.id.gridview);
                    seventhAdapter = new CarIconAdapter(mContext, this, isCommonlyUsed,
                            AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco
                            : R.layout.diagnose_caricon_item_glide);
                    seventhGrid.setAdapter(seventhAdapter);
                    seventhGrid.setOnItemClickListener(itemClickListener);
                    seventhGrid.setOnItemLongClickListener(itemClickListener);
                    bindGridScrollListener(seventhGrid);
                }
                seventhAdapter.setColumnCount(columns, null);
                seventhGrid.setNumColumns(columns);
                views.put(128, seventhPageView);
                if (loadItems) {
                    seventhAdapter.setData(pageData.get(128), GDApplication.customTypeface);
                }
                adapterMap.put(128, seventhAdapter);
            }
        }

        // Page 8 uses the same structure; its list is rebuilt per call while its grid adapter is
        // kept.
        if (CarIconLoader.hasPage(pageFlags, 8)) {
            if (AppUtils.isRecyclerPageStyle(mContext) && !fromUpdateFlag && !fromSearchFlag) {
                eobdPageView = inflater.inflate(R.layout.car_icon_grid_page, null);
                views.put(8, eobdPageView);
                RecyclerView recyclerView = (RecyclerView) eobdPageView.findViewById(R.id.rcv_car_page);
                VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
                LinearLayoutHelper layoutHelper = CarPageHelper.createGridHelper(recyclerView, layoutManager,
                        spanCount, false, 10);
                layoutHelper.setGap(10);
                layoutHelper.setSpanSizeLookup(new LinearLayoutHelper.SpanSizeLookup() {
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
                carData.setItemList(pageData.get(8));
                carData.setOnItemActionListener(new CarListData.CarListListener() {
                    @Override
                    public boolean onItemLongClick(CarListData listData, View view, int position) {
                        return CarIconFragmentForBms.this.showDeleteDialog(listData, position);
                    }

                    @Override
                    public void onItemClick(CarListData listData, View view, int position) {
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
                    carData.setData(pageData.get(8), GDApplication.customTypeface);
                }
                adapterMap.put(8, carData);
            } else {
                // Grid form for page 8, created once and then only resized and reloaded.
                if (this.eobdAdapter == null) {
                    eobdPageView = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    eobdGrid = (GridView) eobdPageView.findViewById(R.id.gridview);
                    this.eobdAdapter = new CarIconAdapter(mContext, this, isCommonlyUsed,
                            AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco
                            : R.layout.diagnose_caricon_item_glide);
                    eobdGrid.setAdapter(this.eobdAdapter);
                    eobdGrid.setOnItemClickListener(itemClickListener);
                    eobdGrid.setOnItemLongClickListener(itemClickListener);
                    bindGridScrollListener(eobdGrid);
                }
                this.eobdAdapter.setColumnCount(columns, null);
                eobdGrid.setNumColumns(columns);
                views.put(8, eobdPageView);
                if (loadItems) {
                    this.eobdAdapter.setData(pageData.get(8), GDApplication.customTypeface);
                }
                adapterMap.put(8, this.eobdAdapter);
            }
        }

        // Page 16 uses the same list-or-grid structure.
        if (CarIconLoader.hasPage(pageFlags, 16)) {
            if (AppUtils.isRecyclerPageStyle(mContext) && !fromUpdateFlag && !fromSearchFlag) {
                systemPageView = inflater.inflate(R.layout.car_icon_grid_page, null);
                views.put(16, systemPageView);
                RecyclerView recyclerView = (RecyclerView) systemPageView.findViewById(R.id.rcv_car_page);
                VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
                LinearLayoutHelper layoutHelper = CarPageHelper.createGridHelper(recyclerView, layoutManager,
                        spanCount, false, 10);
                layoutHelper.setGap(10);
                layoutHelper.setSpanSizeLookup(new LinearLayoutHelper.SpanSizeLookup() {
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
                carData.setItemList(pageData.get(16));
                carData.setOnItemActionListener(new CarListData.CarListListener() {
                    @Override
                    public boolean onItemLongClick(CarListData listData, View view, int position) {
                        return CarIconFragmentForBms.this.showDeleteDialog(listData, position);
                    }

                    @Override
                    public void onItemClick(CarListData listData, View view, int position) {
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
                    carData.setData(pageData.get(16), GDApplication.customTypeface);
                }
                adapterMap.put(16, carData);
            } else {
                // Grid form for page 16; the adapter receives isCommonlyUsed at construction only,
                // so later flag changes do not reach an existing adapter.
                if (systemAdapter == null) {
                    systemPageView = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    systemGrid = (GridView) systemPageView.findViewById(R.id.gridview);
                    systemAdapter = new CarIconAdapter(mContext, this, isCommonlyUsed,
                            AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco
                            : R.layout.diagnose_caricon_item_glide);
                    systemGrid.setAdapter(systemAdapter);
                    systemGrid.setOnItemClickListener(itemClickListener);
                    systemGrid.setOnItemLongClickListener(itemClickListener);
                    bindGridScrollListener(systemGrid);
                }
                systemAdapter.setColumnCount(columns, null);
                systemGrid.setNumColumns(columns);
                views.put(16, systemPageView);
                if (loadItems) {
                    systemAdapter.setData(pageData.get(16), GDApplication.customTypeface);
                }
                adapterMap.put(16, systemAdapter);
            }
        }

        // Page 32 uses the same list-or-grid structure.
        if (CarIconLoader.hasPage(pageFlags, 32)) {
            if (AppUtils.isRecyclerPageStyle(mContext) && !fromUpdateFlag && !fromSearchFlag) {
                specialPageView = inflater.inflate(R.layout.car_icon_grid_page, null);
                views.put(32, specialPageView);
                RecyclerView recyclerView = (RecyclerView) specialPageView.findViewById(R.id.rcv_car_page);
                VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
                LinearLayoutHelper layoutHelper = CarPageHelper.createGridHelper(recyclerView, layoutManager,
                        spanCount, false, 10);
                layoutHelper.setGap(10);
                layoutHelper.setSpanSizeLookup(new LinearLayoutHelper.SpanSizeLookup() {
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
                carData.setItemList(pageData.get(32));
                carData.setOnItemActionListener(new CarListData.CarListListener() {
                    @Override
                    public boolean onItemLongClick(CarListData listData, View view, int position) {
                        return CarIconFragmentForBms.this.showDeleteDialog(listData, position);
                    }

                    @Override
                    public void onItemClick(CarListData listData, View view, int position) {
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
                    carData.setData(pageData.get(32), GDApplication.customTypeface);
                }
                adapterMap.put(32, carData);
            } else {
                // Grid form for page 32, kept across calls.
                if (this.specialAdapter == null) {
                    specialPageView = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    specialGrid = (GridView) specialPageView.findViewById(R.id.gridview);
                    this.specialAdapter = new CarIconAdapter(mContext, this, isCommonlyUsed,
                            AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco
                            : R.layout.diagnose_caricon_item_glide);
                    specialGrid.setAdapter(this.specialAdapter);
                    specialGrid.setOnItemClickListener(itemClickListener);
                    specialGrid.setOnItemLongClickListener(itemClickListener);
                    bindGridScrollListener(specialGrid);
                }
                this.specialAdapter.setColumnCount(columns, null);
                specialGrid.setNumColumns(columns);
                views.put(32, specialPageView);
                if (loadItems) {
                    this.specialAdapter.setData(pageData.get(32), GDApplication.customTypeface);
                }
                adapterMap.put(32, this.specialAdapter);
            }
        }

        // Page 64 uses the same list-or-grid structure.
        if (CarIconLoader.hasPage(pageFlags, 64)) {
            if (AppUtils.isRecyclerPageStyle(mContext) && !fromUpdateFlag && !fromSearchFlag) {
                menuPageView = inflater.inflate(R.layout.car_icon_grid_page, null);
                views.put(64, menuPageView);
                RecyclerView recyclerView = (RecyclerView) menuPageView.findViewById(R.id.rcv_car_page);
                VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
                LinearLayoutHelper layoutHelper = CarPageHelper.createGridHelper(recyclerView, layoutManager,
                        spanCount, false, 10);
                layoutHelper.setGap(10);
                layoutHelper.setSpanSizeLookup(new LinearLayoutHelper.SpanSizeLookup() {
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
                carData.setItemList(pageData.get(64));
                carData.setOnItemActionListener(new CarListData.CarListListener() {
                    @Override
                    public boolean onItemLongClick(CarListData listData, View view, int position) {
                        return CarIconFragmentForBms.this.showDeleteDialog(listData, position);
                    }

                    @Override
                    public void onItemClick(CarListData listData, View view, int position) {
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
                    carData.setData(pageData.get(64), GDApplication.customTypeface);
                }
                adapterMap.put(64, carData);
            } else {
                // Grid form for page 64, kept across calls.
                if (menuAdapter == null) {
                    menuPageView = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    menuGrid = (GridView) menuPageView.findViewById(R.id.gridview);
                    menuAdapter = new CarIconAdapter(mContext, this, isCommonlyUsed,
                            AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco
                            : R.layout.diagnose_caricon_item_glide);
                    menuGrid.setAdapter(menuAdapter);
                    menuGrid.setOnItemClickListener(itemClickListener);
                    menuGrid.setOnItemLongClickListener(itemClickListener);
                    bindGridScrollListener(menuGrid);
                }
                menuAdapter.setColumnCount(columns, null);
                menuGrid.setNumColumns(columns);
                views.put(64, menuPageView);
                if (loadItems) {
                    menuAdapter.setData(pageData.get(64), GDApplication.customTypeface);
                }
                adapterMap.put(64, menuAdapter);
            }
        }

        // Page 65536, like page 4, picks its list form by expanded layout rather than by recycler
        // page style.
        if (CarIconLoader.hasPage(pageFlags, 65536)) {
            if (AppUtils.isExpandedLayout(mContext) && !fromUpdateFlag && !fromSearchFlag) {
                extraPageView = inflater.inflate(R.layout.car_icon_grid_page, null);
                views.put(65536, extraPageView);
                RecyclerView recyclerView = (RecyclerView) extraPageView.findViewById(R.id.rcv_car_page);
                VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
                LinearLayoutHelper layoutHelper = CarPageHelper.createGridHelper(recyclerView, layoutManager,
                        spanCount, false, 10);
                layoutHelper.setGap(10);
                layoutHelper.setSpanSizeLookup(new LinearLayoutHelper.SpanSizeLookup() {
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
                carData.setItemList(pageData.get(65536));
                carData.setOnItemActionListener(new CarListData.CarListListener() {
                    @Override
                    public boolean onItemLongClick(CarListData listData, View view, int position) {
                        return CarIconFragmentForBms.this.showDeleteDialog(listData, position);
                    }

                    @Override
                    public void onItemClick(CarListData listData, View view, int position) {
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
                    carData.setData(pageData.get(65536), GDApplication.customTypeface);
                }
                adapterMap.put(65536, carData);
            } else {
                // Grid form for page 65536, kept across calls.
                if (extraAdapter == null) {
                    extraPageView = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    extraGrid = (GridView) extraPageView.findViewById(R.id.gridview);
                    extraAdapter = new CarIconAdapter(mContext, this, isCommonlyUsed,
                            AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco
                            : R.layout.diagnose_caricon_item_glide);
                    extraGrid.setAdapter(extraAdapter);
                    extraGrid.setOnItemClickListener(itemClickListener);
                    extraGrid.setOnItemLongClickListener(itemClickListener);
                    bindGridScrollListener(extraGrid);
                }
                extraAdapter.setColumnCount(columns, null);
                extraGrid.setNumColumns(columns);
                views.put(65536, extraPageView);
                if (loadItems) {
                    extraAdapter.setData(pageData.get(65536), GDApplication.customTypeface);
                }
                adapterMap.put(65536, extraAdapter);
            }
        }

        // Page 131072 only has a grid form, with the same create-once, refresh-each-call pattern.
        if (CarIconLoader.hasPage(pageFlags, 131072)) {
            if (fourthAdapter == null) {
                fourthPageView = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                fourthGrid = (GridView) fourthPageView.findViewById(R.id.gridview);
                fourthAdapter = new CarIconAdapter(mContext, this, isCommonlyUsed,
                        AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco
                        : R.layout.diagnose_caricon_item_glide);
                fourthGrid.setAdapter(fourthAdapter);
                fourthGrid.setOnItemClickListener(itemClickListener);
                fourthGrid.setOnItemLongClickListener(itemClickListener);
                bindGridScrollListener(fourthGrid);
            }
            fourthAdapter.setColumnCount(columns, null);
            fourthGrid.setNumColumns(columns);
            views.put(131072, fourthPageView);
            if (loadItems) {
                fourthAdapter.setData(pageData.get(131072), GDApplication.customTypeface);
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
                    hybridAdapter = new CarIconAdapter(mContext, this, isCommonlyUsed,
                            AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco
                            : R.layout.diagnose_caricon_item_glide);
                    hybridAdapter.setCompact(isCompact);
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
                hybridAdapter.setColumnCount(columns, null);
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
                    hybridAdapter.setData(items, GDApplication.customTypeface);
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
                hybridAdapter = new CarIconAdapter(mContext, this, isCommonlyUsed,
                        R.layout.diagnose_caricon_item_glide);
                hybridAdapter.setRedStyle(true, "1");
                hybridGrid.setAdapter(hybridAdapter);
                hybridGrid.setOnItemClickListener(itemClickListener);
                hybridGrid.setOnItemLongClickListener(itemClickListener);
                bindGridScrollListener(hybridGrid);
                hybridAdapter.setColumnCount(columns, null);
                refreshSpecialItems(pageData.get(2048));
                adapterMap.put(2048, hybridAdapter);
            }
        }

        // Page 33554432 is the renewal and order panel; it is skipped in compact mode and inflated
        // once, in a throttle or default layout.
        if (CarIconLoader.hasPage(pageFlags, 33554432) && !isCompact) {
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
                    // loadingDialog; logged in with network opens PayTypeFragment with serialNo;
                    // logged in without network only shows a toast.
                    if (!NetworkUtils.isLoggedIn(CarIconFragmentForBms.this.mContext)) {
                        CarIconFragmentForBms.this.loadingDialog = new DeviceInfoBuilder(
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
                        CarIconFragmentForBms.this.loadingDialog = new DeviceInfoBuilder(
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
        if (CarIconLoader.hasPage(pageFlags, 512)) {
            if (AppUtils.isRecyclerPageStyle(mContext) && !fromUpdateFlag && !fromSearchFlag) {
                ecuPageView = inflater.inflate(R.layout.car_icon_grid_page, null);
                views.put(512, ecuPageView);
                RecyclerView recyclerView = (RecyclerView) ecuPageView.findViewById(R.id.rcv_car_page);
                VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
                LinearLayoutHelper layoutHelper = CarPageHelper.createGridHelper(recyclerView, layoutManager,
                        spanCount, false, 10);
                layoutHelper.setGap(10);
                layoutHelper.setSpanSizeLookup(new LinearLayoutHelper.SpanSizeLookup() {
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
                carData.setItemList(pageData.get(512));
                carData.setOnItemActionListener(new CarListData.CarListListener() {
                    @Override
                    public boolean onItemLongClick(CarListData listData, View view, int position) {
                        return CarIconFragmentForBms.this.showDeleteDialog(listData, position);
                    }

                    @Override
                    public void onItemClick(CarListData listData, View view, int position) {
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
                    carData.setData(pageData.get(512), GDApplication.customTypeface);
                }
                adapterMap.put(512, carData);
            } else {
                // Grid form for page 512, kept across calls.
                if (ecuAdapter == null) {
                    ecuPageView = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    ecuGrid = (GridView) ecuPageView.findViewById(R.id.gridview);
                    ecuAdapter = new CarIconAdapter(mContext, this, isCommonlyUsed,
                            AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco
                            : R.layout.diagnose_caricon_item_glide);
                    ecuGrid.setAdapter(ecuAdapter);
                    ecuGrid.setOnItemClickListener(itemClickListener);
                    ecuGrid.setOnItemLongClickListener(itemClickListener);
                    bindGridScrollListener(ecuGrid);
                }
                ecuAdapter.setColumnCount(columns, null);
                ecuGrid.setNumColumns(columns);
                views.put(512, ecuPageView);
                if (loadItems) {
                    ecuAdapter.setData(pageData.get(512), GDApplication.customTypeface);
                }
                adapterMap.put(512, ecuAdapter);
            }
        }

        // Page 67108864 uses the same list-or-grid structure.
        if (CarIconLoader.hasPage(pageFlags, 67108864)) {
            if (AppUtils.isRecyclerPageStyle(mContext) && !fromUpdateFlag && !fromSearchFlag) {
                ninthPageView = inflater.inflate(R.layout.car_icon_grid_page, null);
                views.put(67108864, ninthPageView);
                RecyclerView recyclerView = (RecyclerView) ninthPageView.findViewById(R.id.rcv_car_page);
                VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
                LinearLayoutHelper layoutHelper = CarPageHelper.createGridHelper(recyclerView, layoutManager,
                        spanCount, false, 10);
                layoutHelper.setGap(10);
                layoutHelper.setSpanSizeLookup(new LinearLayoutHelper.SpanSizeLookup() {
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
                carData.setItemList(pageData.get(67108864));
                carData.setOnItemActionListener(new CarListData.CarListListener() {
                    @Override
                    public boolean onItemLongClick(CarListData listData, View view, int position) {
                        return CarIconFragmentForBms.this.showDeleteDialog(listData, position);
                    }

                    @Override
                    public void onItemClick(CarListData listData, View view, int position) {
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
                    carData.setData(pageData.get(67108864), GDApplication.customTypeface);
                }
                adapterMap.put(67108864, carData);
            } else {
                // Grid form for page 67108864, kept across calls.
                if (ninthAdapter == null) {
                    ninthPageView = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    ninthGrid = (GridView) ninthPageView.findViewById(R.id.gridview);
                    ninthAdapter = new CarIconAdapter(mContext, this, isCommonlyUsed,
                            AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco
                            : R.layout.diagnose_caricon_item_glide);
                    ninthGrid.setAdapter(ninthAdapter);
                    ninthGrid.setOnItemClickListener(itemClickListener);
                    ninthGrid.setOnItemLongClickListener(itemClickListener);
                    bindGridScrollListener(ninthGrid);
                }
                ninthAdapter.setColumnCount(columns, null);
                ninthGrid.setNumColumns(columns);
                views.put(67108864, ninthPageView);
                if (loadItems) {
                    ninthAdapter.setData(pageData.get(67108864), GDApplication.customTypeface);
                }
                adapterMap.put(67108864, ninthAdapter);
            }
        }

        // Page 134217728 uses the same list-or-grid structure.
        if (CarIconLoader.hasPage(pageFlags, 134217728)) {
            if (AppUtils.isRecyclerPageStyle(mContext) && !fromUpdateFlag && !fromSearchFlag) {
                tenthPageView = inflater.inflate(R.layout.car_icon_grid_page, null);
                views.put(134217728, tenthPageView);
                RecyclerView recyclerView = (RecyclerView) tenthPageView.findViewById(R.id.rcv_car_page);
                VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
                LinearLayoutHelper layoutHelper = CarPageHelper.createGridHelper(recyclerView, layoutManager,
                        spanCount, false, 10);
                layoutHelper.setGap(10);
                layoutHelper.setSpanSizeLookup(new LinearLayoutHelper.SpanSizeLookup() {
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
                carData.setItemList(pageData.get(134217728));
                carData.setOnItemActionListener(new CarListData.CarListListener() {
                    @Override
                    public boolean onItemLongClick(CarListData listData, View view, int position) {
                        return CarIconFragmentForBms.this.showDeleteDialog(listData, position);
                    }

                    @Override
                    public void onItemClick(CarListData listData, View view, int position) {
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
                    carData.setData(pageData.get(134217728), GDApplication.customTypeface);
                }
                adapterMap.put(134217728, carData);
            } else {
                // Grid form for page 134217728, kept across calls.
                if (tenthAdapter == null) {
                    tenthPageView = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    tenthGrid = (GridView) tenthPageView.findViewById(R.id.gridview);
                    tenthAdapter = new CarIconAdapter(mContext, this, isCommonlyUsed,
                            AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco
                            : R.layout.diagnose_caricon_item_glide);
                    tenthGrid.setAdapter(tenthAdapter);
                    tenthGrid.setOnItemClickListener(itemClickListener);
                    tenthGrid.setOnItemLongClickListener(itemClickListener);
                    bindGridScrollListener(tenthGrid);
                }
                tenthAdapter.setColumnCount(columns, null);
                tenthGrid.setNumColumns(columns);
                views.put(134217728, tenthPageView);
                if (loadItems) {
                    tenthAdapter.setData(pageData.get(134217728), GDApplication.customTypeface);
                }
                adapterMap.put(134217728, tenthAdapter);
            }
        }

        // Page 268435456, the last icon page, uses the same list-or-grid structure.
        if (CarIconLoader.hasPage(pageFlags, 268435456)) {
            if (AppUtils.isRecyclerPageStyle(mContext) && !fromUpdateFlag && !fromSearchFlag) {
                eleventhPageView = inflater.inflate(R.layout.car_icon_grid_page, null);
                views.put(268435456, eleventhPageView);
                RecyclerView recyclerView = (RecyclerView) eleventhPageView.findViewById(R.id.rcv_car_page);
                VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
                LinearLayoutHelper layoutHelper = CarPageHelper.createGridHelper(recyclerView, layoutManager,
                        spanCount, false, 10);
                layoutHelper.setGap(10);
                layoutHelper.setSpanSizeLookup(new LinearLayoutHelper.SpanSizeLookup() {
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
                carData.setItemList(pageData.get(268435456));
                carData.setOnItemActionListener(new CarListData.CarListListener() {
                    @Override
                    public boolean onItemLongClick(CarListData listData, View view, int position) {
                        return CarIconFragmentForBms.this.showDeleteDialog(listData, position);
                    }

                    @Override
                    public void onItemClick(CarListData listData, View view, int position) {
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
                    carData.setData(pageData.get(268435456), GDApplication.customTypeface);
                }
                adapterMap.put(268435456, carData);
            } else {
                // Grid form for page 268435456, kept across calls.
                if (eleventhAdapter == null) {
                    eleventhPageView = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    eleventhGrid = (GridView) eleventhPageView.findViewById(R.id.gridview);
                    eleventhAdapter = new CarIconAdapter(mContext, this, isCommonlyUsed,
                            AppUtils.isMatco() ? R.layout.diagnose_caricon_item_matco
                            : R.layout.diagnose_caricon_item_glide);
                    eleventhGrid.setAdapter(eleventhAdapter);
                    eleventhGrid.setOnItemClickListener(itemClickListener);
                    eleventhGrid.setOnItemLongClickListener(itemClickListener);
                    bindGridScrollListener(eleventhGrid);
                }
                eleventhAdapter.setColumnCount(columns, null);
                eleventhGrid.setNumColumns(columns);
                views.put(268435456, eleventhPageView);
                if (loadItems) {
                    eleventhAdapter.setData(pageData.get(268435456), GDApplication.customTypeface);
                }
                adapterMap.put(268435456, eleventhAdapter);
            }
        }
        // Keys in the returned SparseArray are the page constants, so iterating it yields the
        // pages in ascending key order, not in the order they were built above.
        return views;
    }
}
