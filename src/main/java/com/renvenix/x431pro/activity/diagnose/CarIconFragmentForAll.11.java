/*
 * Builds the pages of the car-icon selection screen and hooks up their click handling.
 * buildCarIconViews takes a bit mask of page flags and a map of icon lists keyed by the same
 * flags. It first works out a GridView column count and a card-grid span from device class,
 * locale, orientation and multi-window share. Then, for every flag that is set, it creates or
 * reuses a page view and adapter, fills it, and returns the views keyed by flag. Adapters are
 * registered in adapterMap, which each call rebuilds. Many views and adapters live in fields and
 * are reused on later calls, which only update columns, span and items.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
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

import app.core.base.util.DiagnoseViewListener;
import app.core.base.util.StringUtils;
import app.core.common.general.locale.LocaleUtils;
import app.core.common.prefs.PrefsHelper;
import app.core.diag.data.filter.CarListFilter;
import app.core.diag.ui.DiagnoseModule;
import app.diagnose.link.ObdPinChecker;
import app.diagnose.caricon.CarIconAdapter;
import app.diagnose.caricon.CarIconAdapter2;
import app.diagnose.caricon.CarListData;
import app.core.diag.ui.caricon.controller.DiagnoseEventListener;
import app.core.diag.ui.caricon.controller.ItemController;
import app.diag.austria.eobd.AustriaEobdPurchase;
import app.diag.austria.eobd.DiagnoseCallback;
import app.core.diag.ui.caricon.pager.CarIconItemListener;
import app.caricon.CarIconLoader;
import app.core.diag.ui.caricon.pager.HeavydutyPagerAdapter;
import app.core.diag.ui.caricon.pager.HeavydutyPagerAdapter2;
import app.core.diag.ui.connect.callback.ActivityResultHandler;
import app.core.diag.ui.connect.callback.ConnectionCallback;
import app.core.diag.ui.dialog.DeviceInfoBuilder;
import app.core.diag.ui.service.ConnectionManager;
import app.core.diag.ui.service.DiagnoseServiceManager;
import app.adas.diag.AppUtils;
import app.adas.diag.DeviceTypeUtil;
import app.adas.diag.NetworkUtils;
import app.core.diag.util.StringHelper;
import app.core.diag.util.db.DiagnoseDatabase;
import app.core.diag.util.launcher.LauncherModeController;
import app.core.diag.util.model.CarIcon;
import app.core.diag.widget.dialog.InfoDialog;
import app.core.diag.widget.dialog.LoadingDialog;
import app.core.diag.widget.dialog.MessageDialog;
import app.core.diag.widget.dialog.SerialNoQuery;
import app.ui.page.helper.CarPageHelper;

import e.b.a.a.a_2;
import e.b.a.a.p.e_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment holding the state shared by the page builders: cached page views, their adapters, mode
 * flags that switch pages on or off, and the serial/keyword strings that the store and purchase
 * click handlers read when they are clicked.
 */
public class CarIconFragmentForAll extends BaseFragment implements DiagnoseEventListener, ActivityResultHandler, DiagnoseViewListener {

	public IconButton allCarButton;
	public GridView redGridView;
	public IconButton brandButton;
	public GridView page65536Grid;
	public CarListData page2CarList;
	public IconButton truckButton;
	public GridView page131072Grid;
	public CarListData page1024CarList;
	public CarIconAdapter carAdapter;
	public GridView eobdGridView;
	public CarListData page536870912CarList;
	public GridView austriaGridView;
	public RelativeLayout categoryLayoutTwo;
	public CarIconAdapter brandAdapter;
	public GridView page4096Grid;
	public RelativeLayout categoryLayout;
	public CarIconAdapter areaAdapter;
	public GridView page512Grid;
	public RelativeLayout rightPanelLayout;
	public CarIconAdapter seriesAdapter;
	public RelativeLayout centerPanelLayout;
	public LinearLayout brakeResetLayout;
	public GridView mainGridView;
	public LinearLayout oilResetLayout;
	public GridView brandGridView;
	public View page2View;
	public LinearLayout bmsResetLayout;
	/**
	 * When set, the first and second grids (the VIN-scan-adjacent pages) use the customized item
	 * layout, and the landscape 6/6 sizing branch is skipped.
	 */
	public boolean isPadFlag;
	public View page4View;
	public TextView bmsResetText;
	/**
	 * Holds either a blank placeholder View or the inflated VIN-scan layout, depending on device
	 * type; replaced on each build that includes that page.
	 */
	public View vinScanPageView;
	public TextView oilResetText;
	public View diagnoseView;
	public TextView brakeResetText;
	public View contentView;
	public View page8388608View;
	public View page1024View;
	public View resetPanel;
	public View page8View;
	public View emptyView;
	public ClearEditText searchEditText;
	public View page128View;
	public View page16View;
	public View page32View;
	public InfoDialog infoDialog;
	public View page64View;
	public HeavydutyPagerSlidingTabStrip heavydutyTabs;
	public View footerView;
	public HeavydutyPagerSlidingTabStrip heavydutyTabs2;
	public View page65536View;
	public HeavydutyPagerAdapter heavydutyPagerAdapter;
	public View page131072View;
	public HeavydutyPagerAdapter2 heavydutyPagerAdapter2;
	public View dividerLayout;
	public View eobdPageView;
	public MyViewPager viewPager;
	public ViewPager.OnPageChangeListener pageChangeListener;
	public View austriaGridViewPage;
	public MyViewPager heavydutyViewPager;
	public View multiWindowView;
	public MyViewPager heavydutyViewPager2;
	public View page4096View;
	/**
	 * Serial used by the purchase and store handlers; the Austria handlers overwrite it with the
	 * serial they resolve, so its value depends on the last click.
	 */
	public String currentKeyword;
	public DiagnoseModule diagnoseModule;
	public View page512View;
	public View page536870912View;
	/**
	 * Must be non-empty, together with isHeavyduty and no commonlyMode, for the 1024 page to be
	 * built as a tabbed pager instead of a flat grid.
	 */
	public String heavydutyKeyword;
	public View extraPageView;
	/**
	 * Passed as "serialNo" by the package-purchase click handler on the renewal page, unlike the
	 * other store entries, which pass currentKeyword.
	 */
	public String carSerialNo;
	public LoadingDialog loadingDialog;
	public MessageDialog alertDialog;
	public CarIconAdapter page2Adapter;
	public CarIconAdapter page4Adapter;
	public CarIconAdapter page8388608Adapter;
	public CarIconAdapter page1024Adapter;
	public DiagnoseDatabase diagnoseDatabase;
	public CarIconAdapter page8Adapter;
	public CarIconAdapter page128Adapter;
	public CarIconAdapter page16Adapter;
	/**
	 * Maps each page flag to the controller that shows its icons. It is cleared and replaced on
	 * every build, so it only ever holds pages from the most recent call.
	 */
	public SparseArray<ItemController> adapterMap;
	public CarIconAdapter page32Adapter;
	/**
	 * Recreated on every build that includes page 16384; the Austria click handlers read this
	 * field when they run, so they always use the newest instance.
	 */
	public AustriaEobdPurchase austriaEobdPurchaseHolder;
	public CarIconAdapter page64Adapter;
	public GridView page2Grid;
	public CarIconAdapter redGridAdapter;
	public GridView page4Grid;
	public CarIconAdapter page65536Adapter;
	public GridView page8388608Grid;
	public CarIconAdapter page131072Adapter;
	public GridView page1024Grid;
	public CarIconAdapter eobdAdapter;
	public GridView page8Grid;
	public CarIconAdapter austriaAdapter;
	public LoadingDialog waitDialog;
	public GridView page128Grid;
	public CarIconAdapter page4096Adapter;
	public GridView page16Grid;
	public CarIconAdapter page512Adapter;
	/**
	 * Together with a non-empty heavydutyKeyword and no commonlyMode, turns the 1024 page into a
	 * tab strip with its own view pager.
	 */
	public boolean isHeavyduty;
	public GridView page32Grid;
	public IconButton passengerCarButton;
	public GridView page64Grid;
	/**
	 * Set to 2 when a QR scanner exists and then to 1 when camera and VIN feature are present, so
	 * the camera value wins when both apply; -1 means neither was seen.
	 */
	public int selectedIndex = -1;
	public Handler mHandler = new Handler();
	/**
	 * Cleared whenever a card page is filtered by the text already in the search box.
	 */
	public String searchKeyword = "";
	public boolean isLoaded = false;
	/**
	 * Suppresses the QR placeholder page, the heavy-duty tab pager and the reset page, and is
	 * passed into most grid adapters.
	 */
	public boolean commonlyMode = false;
	public boolean isRefreshing = false;
	/**
	 * Together with isAltMode, this hides the VIN scan, OBD pin and VIN-view pages and forces
	 * plain GridViews instead of card lists.
	 */
	public boolean isDirectSelect = false;
	public boolean isAltMode = false;
	/**
	 * Drops the OBD-check, Austria and renewal pages, and pins column counts to fixed values in
	 * several multi-window cases.
	 */
	public boolean inGuidedFlow = false;
	public ConnectionCallback connectionCallback = null;
	/**
	 * Set to true when the VIN/connection page is built; this method never resets it.
	 */
	public boolean hasVinView = false;
	public boolean guardTheft = false;
	/**
	 * On overseas builds, makes page 2 show the list stored under key 128 instead of its own list.
	 */
	public boolean useOverseasList = false;
	/**
	 * Pages currently shown by viewPager, keyed by flag; the 4 grid uses it to learn which page is
	 * on screen.
	 */
	public SparseArray<View> pageViews = null;
	public SparseArray<View> heavydutyPageViews = null;
	public SparseArray<View> heavydutyPageViews2 = null;
	/**
	 * One shared instance serves as both the click and the long-click listener of every plain
	 * GridView page.
	 */
	public CarIconItemListener itemClickListener = new CarItemClickListener(this);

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
							|| (!(getActivity() instanceof CarIconActivity) && MainActivity.isInSplitMode))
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
						|| (!(getActivity() instanceof CarIconActivity) && MainActivity.isInSplitMode))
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
				&& !LauncherModeController.getIns().isEnabled(LauncherModeController.FLAG_HIDE_VIN_SCAN)) {
			if (!DeviceTypeUtil.isPadDevice() && !GDApplication.isPadX23()) {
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
			DiagnoseCallback diagnoseCallback = new DiagnoseCallback(mContext, currentKeyword, this);
			if (eobdAdapter == null) {
				eobdPageView = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
				eobdGridView = (GridView) eobdPageView.findViewById(R.id.gridview);
				eobdAdapter = new CarIconAdapter(mContext, this,
						isPadFlag ? R.layout.diagnose_caricon_item_customized
								: (AppUtils.useBrandedItemLayout() ? R.layout.diagnose_caricon_item_matco
										: R.layout.diagnose_caricon_item_glide));
				eobdGridView.setAdapter(eobdAdapter);
				eobdGridView.setOnItemClickListener(new GridItemClickListener(this, diagnoseCallback));
			}
			eobdGridView.setNumColumns(columns);
			eobdAdapter.setColumns(columns, null);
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
				austriaAdapter = new CarIconAdapter(mContext, this,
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
									austriaEobdPurchaseHolder.carSerialNo = serialNo;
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
									austriaEobdPurchaseHolder.carSerialNo = serialNo;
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
			austriaAdapter.setColumns(columns, null);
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

		// VIN/connection page. The ConnectionManager path registers the listener and starts only
		// when the view does not exist yet. The service path adds both listeners on every call,
		// creates and starts the view once, and refreshes the current service on every call.
		if (CarIconLoader.hasFlag(type, 32768) && !isDirectSelect && !isAltMode) {
			hasVinView = true;
			if (!GDApplication.isThrottleVersion() && !AppUtils.isDiagnoseServiceMode()) {
				if (diagnoseView == null) {
					ConnectionManager.getInstance(mContext).addListener(this);
					ConnectionManager.getInstance(mContext).bindActivity(getActivity());
					diagnoseView = ConnectionManager.getInstance(mContext).createView();
					ConnectionManager.getInstance(mContext).start();
				}
			} else {
				DiagnoseServiceManager.getInstance(mContext).addListener(this);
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
			if (AppUtils.isCardLayoutDevice(mContext) && !isDirectSelect && !isAltMode) {
				if (page2CarList == null || forceRebuild) {
					page2View = inflater.inflate(R.layout.car_icon_grid_page, null);
					RecyclerView rcvCarPage = (RecyclerView) page2View.findViewById(R.id.rcv_car_page);
					VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
					e_2 gridHelper = CarPageHelper.createGridHelper(rcvCarPage, layoutManager, span, false, 10);
					gridHelper.b(10);
					// The override returns 2 for position 0 on screens that are not large, and 1
					// for every other position or on large screens.
					gridHelper.a(new e_2.b_2() {
						@Override
						public int a(int position) {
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
					a_2 delegateAdapter = new a_2(layoutManager, true);
					delegateAdapter.a(page2CarList);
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
					page2Adapter = new CarIconAdapter(mContext, this, commonlyMode,
							isPadFlag ? R.layout.diagnose_caricon_item_customized
									: (AppUtils.useBrandedItemLayout() ? R.layout.diagnose_caricon_item_matco
											: R.layout.diagnose_caricon_item_glide));
					page2Grid.setAdapter(page2Adapter);
					page2Grid.setOnItemClickListener(itemClickListener);
					page2Grid.setOnItemLongClickListener(itemClickListener);
					setupGridScroll(page2Grid);
				}
				page2Grid.setNumColumns(columns);
				page2Adapter.setColumns(columns, null);
				if (refresh) {
					// Overseas builds with useOverseasList show the list under 128 here. Config
					// phones run the page-2 list through CarListFilter before the adapter gets it.
					if (GDApplication.isOverseasVersion() && useOverseasList) {
						page2Adapter.updateItems(map.get(128), GDApplication.iconTypeface);
					} else {
						List<CarIcon> list = map.get(2);
						if (AppUtils.isConfigPhone(mContext)) {
							CarListFilter.filter(list, mContext);
						}
						page2Adapter.updateItems(list, GDApplication.iconTypeface);
					}
				}
				adapterMap.put(2, page2Adapter);
				sparseArray.put(2, page2View);
			}
		}

		if (CarIconLoader.hasFlag(type, 4)) {
			// Page 4 chooses its card path by large screen, not by card layout. That path builds a
			// new view and CarListData on every call and keeps no field but page4View.
			if (AppUtils.isLargeScreen(mContext) && !isDirectSelect && !isAltMode) {
				page4View = inflater.inflate(R.layout.car_icon_grid_page, null);
				sparseArray.put(4, page4View);
				RecyclerView rcvCarPage = (RecyclerView) page4View.findViewById(R.id.rcv_car_page);
				VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
				e_2 gridHelper = CarPageHelper.createGridHelper(rcvCarPage, layoutManager, span, false, 10);
				gridHelper.b(10);
				gridHelper.a(new e_2.b_2() {
					@Override
					public int a(int position) {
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
				a_2 delegateAdapter = new a_2(layoutManager, true);
				delegateAdapter.a(carListData);
				rcvCarPage.setAdapter(delegateAdapter);
				carListData.setSpanCount(span);
				if (searchEditText != null && !CarPageHelper.isEmpty(searchEditText)) {
					searchKeyword = "";
					CarPageHelper.filterItems(searchEditText, carListData, map.get(4));
				} else {
					carListData.updateItems(map.get(4), GDApplication.iconTypeface);
				}
				adapterMap.put(4, carListData);
			} else {
				if (page4Adapter == null) {
					page4View = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
					page4Grid = (GridView) page4View.findViewById(R.id.gridview);
					page4Adapter = new CarIconAdapter(mContext, this,
							AppUtils.useBrandedItemLayout() ? R.layout.diagnose_caricon_item_matco
									: R.layout.diagnose_caricon_item_glide);
					page4Grid.setAdapter(page4Adapter);
					page4Grid.setOnItemClickListener(itemClickListener);
					page4Grid.setOnItemLongClickListener(itemClickListener);
					setupGridScroll(page4Grid);
				}
				page4Grid.setNumColumns(columns);
				page4Adapter.setColumns(columns, null);
				// Refreshes only if the pager is showing this page: keyAt maps the pager position
				// to a flag, in ascending key order. Example: keys [1, 2, 4] with current item 2
				// resolve to 4, so the list is updated; with no pageViews nothing is updated.
				if (refresh) {
					// only refresh when this page is the one currently shown
					if (pageViews != null && pageViews.keyAt(viewPager.getCurrentItem()) == 4) {
						page4Adapter.updateItems(map.get(4), GDApplication.iconTypeface);
					}
				}
				adapterMap.put(4, page4Adapter);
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
			page8388608Adapter = new CarIconAdapter(mContext, this,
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
			if (AppUtils.isCardLayoutDevice(mContext) && !isDirectSelect && !isAltMode) {
				int itemCount = map.get(1024) == null ? 1 : map.get(1024).size() + 1;
				if (page1024CarList == null || forceRebuild) {
					page1024View = inflater.inflate(R.layout.car_icon_grid_page, null);
					RecyclerView rcvCarPage = (RecyclerView) page1024View.findViewById(R.id.rcv_car_page);
					VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
					e_2 gridHelper = CarPageHelper.createGridHelper(rcvCarPage, layoutManager, span, false, 10);
					gridHelper.b(10);
					// Unlike most card pages, this override returns 2 for position 0 whatever the
					// screen size, and 1 elsewhere.
					gridHelper.a(new e_2.b_2() {
						@Override
						public int a(int position) {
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
							onSelectItemByType(adapter, position, 40);
						}

					});
					a_2 delegateAdapter = new a_2(layoutManager, true);
					delegateAdapter.a(page1024CarList);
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
				heavydutyPageViews = buildHeavydutyTabs(type, getCarIconMap(), columns, refresh);
				heavydutyPagerAdapter = new HeavydutyPagerAdapter(heavydutyPageViews, getActivity());
				heavydutyViewPager.setAdapter(heavydutyPagerAdapter);
				heavydutyTabs.setViewPager(heavydutyViewPager);
				heavydutyTabs.setOnPageChangeListener(heavydutyPageListener);
				heavydutyViewPager.setCurrentItem(getHeavydutyPage());
				heavydutyTabs.setCurrentTab(getHeavydutyPage());
				heavydutyPagerAdapter.notifyDataSetChanged();
				sparseArray.put(1024, page1024View);
			} else {
				// Plain grid fallback: created once and reused, columns reapplied each call, items
				// replaced only on refresh.
				if (page1024Adapter == null) {
					page1024View = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
					page1024Grid = (GridView) page1024View.findViewById(R.id.gridview);
					page1024Adapter = new CarIconAdapter(mContext, this, commonlyMode,
							AppUtils.useBrandedItemLayout() ? R.layout.diagnose_caricon_item_matco
									: R.layout.diagnose_caricon_item_glide);
					page1024Grid.setAdapter(page1024Adapter);
					page1024Grid.setOnItemClickListener(itemClickListener);
					page1024Grid.setOnItemLongClickListener(itemClickListener);
					setupGridScroll(page1024Grid);
				}
				page1024Adapter.setColumns(columns, null);
				page1024Grid.setNumColumns(columns);
				sparseArray.put(1024, page1024View);
				if (refresh) {
					page1024Adapter.updateItems(map.get(1024), GDApplication.iconTypeface);
				}
				adapterMap.put(1024, page1024Adapter);
			}
		}

		// Page 4096 on card devices gets a new view and list on every call, wired through
		// CarPageHelper.attachAdapter with the current span. The grid fallback is kept in fields
		// as for page 1024.
		if (CarIconLoader.hasFlag(type, 4096)) {
			if (AppUtils.isCardLayoutDevice(mContext) && !isDirectSelect && !isAltMode) {
				page4096View = inflater.inflate(R.layout.car_icon_grid_page, null);
				sparseArray.put(4096, page4096View);
				RecyclerView rcvCarPage = (RecyclerView) page4096View.findViewById(R.id.rcv_car_page);
				VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
				e_2 gridHelper = CarPageHelper.createGridHelper(rcvCarPage, layoutManager, span, false, 10);
				gridHelper.b(10);
				gridHelper.a(new e_2.b_2() {
					@Override
					public int a(int position) {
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
				a_2 delegateAdapter = new a_2(layoutManager, true);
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
					page4096Adapter = new CarIconAdapter(mContext, this, commonlyMode,
							AppUtils.useBrandedItemLayout() ? R.layout.diagnose_caricon_item_matco
									: R.layout.diagnose_caricon_item_glide);
					page4096Grid.setAdapter(page4096Adapter);
					page4096Grid.setOnItemClickListener(itemClickListener);
					page4096Grid.setOnItemLongClickListener(itemClickListener);
					setupGridScroll(page4096Grid);
				}
				page4096Adapter.setColumns(columns, null);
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
			if (AppUtils.isCardLayoutDevice(mContext) && !isDirectSelect && !isAltMode) {
				page128View = inflater.inflate(R.layout.car_icon_grid_page, null);
				sparseArray.put(128, page128View);
				RecyclerView rcvCarPage = (RecyclerView) page128View.findViewById(R.id.rcv_car_page);
				VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
				e_2 gridHelper = CarPageHelper.createGridHelper(rcvCarPage, layoutManager, span, false, 10);
				gridHelper.b(10);
				gridHelper.a(new e_2.b_2() {
					@Override
					public int a(int position) {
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
				a_2 delegateAdapter = new a_2(layoutManager, true);
				CarPageHelper.attachAdapter(delegateAdapter, carListData, rcvCarPage, delegateAdapter, span);
				if (searchEditText != null && !CarPageHelper.isEmpty(searchEditText)) {
					searchKeyword = "";
					CarPageHelper.filterItems(searchEditText, carListData, map.get(128));
				} else {
					carListData.updateItems(map.get(128), GDApplication.iconTypeface);
				}
				adapterMap.put(128, carListData);
			} else {
				if (page128Adapter == null) {
					page128View = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
					page128Grid = (GridView) page128View.findViewById(R.id.gridview);
					page128Adapter = new CarIconAdapter(mContext, this, commonlyMode,
							AppUtils.useBrandedItemLayout() ? R.layout.diagnose_caricon_item_matco
									: R.layout.diagnose_caricon_item_glide);
					page128Grid.setAdapter(page128Adapter);
					page128Grid.setOnItemClickListener(itemClickListener);
					page128Grid.setOnItemLongClickListener(itemClickListener);
					setupGridScroll(page128Grid);
				}
				page128Adapter.setColumns(columns, null);
				page128Grid.setNumColumns(columns);
				sparseArray.put(128, page128View);
				if (refresh) {
					page128Adapter.updateItems(map.get(128), GDApplication.iconTypeface);
				}
				adapterMap.put(128, page128Adapter);
			}
		}

		// Page 8: card pages are rebuilt from scratch each call; grid pages are reused and
		// refreshed only when refresh is true.
		if (CarIconLoader.hasFlag(type, 8)) {
			if (AppUtils.isCardLayoutDevice(mContext) && !isDirectSelect && !isAltMode) {
				page8View = inflater.inflate(R.layout.car_icon_grid_page, null);
				sparseArray.put(8, page8View);
				RecyclerView rcvCarPage = (RecyclerView) page8View.findViewById(R.id.rcv_car_page);
				VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
				e_2 gridHelper = CarPageHelper.createGridHelper(rcvCarPage, layoutManager, span, false, 10);
				gridHelper.b(10);
				gridHelper.a(new e_2.b_2() {
					@Override
					public int a(int position) {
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
				a_2 delegateAdapter = new a_2(layoutManager, true);
				CarPageHelper.attachAdapter(delegateAdapter, carListData, rcvCarPage, delegateAdapter, span);
				if (searchEditText != null && !CarPageHelper.isEmpty(searchEditText)) {
					searchKeyword = "";
					CarPageHelper.filterItems(searchEditText, carListData, map.get(8));
				} else {
					carListData.updateItems(map.get(8), GDApplication.iconTypeface);
				}
				adapterMap.put(8, carListData);
			} else {
				if (page8Adapter == null) {
					page8View = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
					page8Grid = (GridView) page8View.findViewById(R.id.gridview);
					page8Adapter = new CarIconAdapter(mContext, this, commonlyMode,
							AppUtils.useBrandedItemLayout() ? R.layout.diagnose_caricon_item_matco
									: R.layout.diagnose_caricon_item_glide);
					page8Grid.setAdapter(page8Adapter);
					page8Grid.setOnItemClickListener(itemClickListener);
					page8Grid.setOnItemLongClickListener(itemClickListener);
					setupGridScroll(page8Grid);
				}
				page8Adapter.setColumns(columns, null);
				page8Grid.setNumColumns(columns);
				sparseArray.put(8, page8View);
				if (refresh) {
					page8Adapter.updateItems(map.get(8), GDApplication.iconTypeface);
				}
				adapterMap.put(8, page8Adapter);
			}
		}

		// Page 16: same card/grid split; the card path applies any active search text to the list
		// for this flag.
		if (CarIconLoader.hasFlag(type, 16)) {
			if (AppUtils.isCardLayoutDevice(mContext) && !isDirectSelect && !isAltMode) {
				page16View = inflater.inflate(R.layout.car_icon_grid_page, null);
				sparseArray.put(16, page16View);
				RecyclerView rcvCarPage = (RecyclerView) page16View.findViewById(R.id.rcv_car_page);
				VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
				e_2 gridHelper = CarPageHelper.createGridHelper(rcvCarPage, layoutManager, span, false, 10);
				gridHelper.b(10);
				gridHelper.a(new e_2.b_2() {
					@Override
					public int a(int position) {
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
				a_2 delegateAdapter = new a_2(layoutManager, true);
				CarPageHelper.attachAdapter(delegateAdapter, carListData, rcvCarPage, delegateAdapter, span);
				if (searchEditText != null && !CarPageHelper.isEmpty(searchEditText)) {
					searchKeyword = "";
					CarPageHelper.filterItems(searchEditText, carListData, map.get(16));
				} else {
					carListData.updateItems(map.get(16), GDApplication.iconTypeface);
				}
				adapterMap.put(16, carListData);
			} else {
				if (page16Adapter == null) {
					page16View = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
					page16Grid = (GridView) page16View.findViewById(R.id.gridview);
					page16Adapter = new CarIconAdapter(mContext, this, commonlyMode,
							AppUtils.useBrandedItemLayout() ? R.layout.diagnose_caricon_item_matco
									: R.layout.diagnose_caricon_item_glide);
					page16Grid.setAdapter(page16Adapter);
					page16Grid.setOnItemClickListener(itemClickListener);
					page16Grid.setOnItemLongClickListener(itemClickListener);
					setupGridScroll(page16Grid);
				}
				page16Adapter.setColumns(columns, null);
				page16Grid.setNumColumns(columns);
				sparseArray.put(16, page16View);
				if (refresh) {
					page16Adapter.updateItems(map.get(16), GDApplication.iconTypeface);
				}
				adapterMap.put(16, page16Adapter);
			}
		}

		// Page 32: same pattern. The grid fallback keeps its adapter across calls, and only the
		// column count changes when refresh is false.
		if (CarIconLoader.hasFlag(type, 32)) {
			if (AppUtils.isCardLayoutDevice(mContext) && !isDirectSelect && !isAltMode) {
				page32View = inflater.inflate(R.layout.car_icon_grid_page, null);
				sparseArray.put(32, page32View);
				RecyclerView rcvCarPage = (RecyclerView) page32View.findViewById(R.id.rcv_car_page);
				VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
				e_2 gridHelper = CarPageHelper.createGridHelper(rcvCarPage, layoutManager, span, false, 10);
				gridHelper.b(10);
				gridHelper.a(new e_2.b_2() {
					@Override
					public int a(int position) {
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
				a_2 delegateAdapter = new a_2(layoutManager, true);
				CarPageHelper.attachAdapter(delegateAdapter, carListData, rcvCarPage, delegateAdapter, span);
				if (searchEditText != null && !CarPageHelper.isEmpty(searchEditText)) {
					searchKeyword = "";
					CarPageHelper.filterItems(searchEditText, carListData, map.get(32));
				} else {
					carListData.updateItems(map.get(32), GDApplication.iconTypeface);
				}
				adapterMap.put(32, carListData);
			} else {
				if (page32Adapter == null) {
					page32View = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
					page32Grid = (GridView) page32View.findViewById(R.id.gridview);
					page32Adapter = new CarIconAdapter(mContext, this, commonlyMode,
							AppUtils.useBrandedItemLayout() ? R.layout.diagnose_caricon_item_matco
									: R.layout.diagnose_caricon_item_glide);
					page32Grid.setAdapter(page32Adapter);
					page32Grid.setOnItemClickListener(itemClickListener);
					page32Grid.setOnItemLongClickListener(itemClickListener);
					setupGridScroll(page32Grid);
				}
				page32Adapter.setColumns(columns, null);
				page32Grid.setNumColumns(columns);
				sparseArray.put(32, page32View);
				if (refresh) {
					page32Adapter.updateItems(map.get(32), GDApplication.iconTypeface);
				}
				adapterMap.put(32, page32Adapter);
			}
		}

		// Page 64: same pattern; the field is written through this, with no difference in
		// behaviour.
		if (CarIconLoader.hasFlag(type, 64)) {
			if (AppUtils.isCardLayoutDevice(mContext) && !isDirectSelect && !isAltMode) {
				page64View = inflater.inflate(R.layout.car_icon_grid_page, null);
				sparseArray.put(64, page64View);
				RecyclerView rcvCarPage = (RecyclerView) page64View.findViewById(R.id.rcv_car_page);
				VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
				e_2 gridHelper = CarPageHelper.createGridHelper(rcvCarPage, layoutManager, span, false, 10);
				gridHelper.b(10);
				gridHelper.a(new e_2.b_2() {
					@Override
					public int a(int position) {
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
				a_2 delegateAdapter = new a_2(layoutManager, true);
				CarPageHelper.attachAdapter(delegateAdapter, carListData, rcvCarPage, delegateAdapter, span);
				if (searchEditText != null && !CarPageHelper.isEmpty(searchEditText)) {
					searchKeyword = "";
					CarPageHelper.filterItems(searchEditText, carListData, map.get(64));
				} else {
					carListData.updateItems(map.get(64), GDApplication.iconTypeface);
				}
				adapterMap.put(64, carListData);
			} else {
				if (page64Adapter == null) {
					page64View = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
					this.page64Grid = (GridView) page64View.findViewById(R.id.gridview);
					page64Adapter = new CarIconAdapter(mContext, this, commonlyMode,
							AppUtils.useBrandedItemLayout() ? R.layout.diagnose_caricon_item_matco
									: R.layout.diagnose_caricon_item_glide);
					this.page64Grid.setAdapter(page64Adapter);
					this.page64Grid.setOnItemClickListener(itemClickListener);
					this.page64Grid.setOnItemLongClickListener(itemClickListener);
					setupGridScroll(this.page64Grid);
				}
				page64Adapter.setColumns(columns, null);
				this.page64Grid.setNumColumns(columns);
				sparseArray.put(64, page64View);
				if (refresh) {
					page64Adapter.updateItems(map.get(64), GDApplication.iconTypeface);
				}
				adapterMap.put(64, page64Adapter);
			}
		}

		// Page 65536 chooses the card path by large screen, like page 4, rather than by card
		// layout.
		if (CarIconLoader.hasFlag(type, 65536)) {
			if (AppUtils.isLargeScreen(mContext) && !isDirectSelect && !isAltMode) {
				page65536View = inflater.inflate(R.layout.car_icon_grid_page, null);
				sparseArray.put(65536, page65536View);
				RecyclerView rcvCarPage = (RecyclerView) page65536View.findViewById(R.id.rcv_car_page);
				VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
				e_2 gridHelper = CarPageHelper.createGridHelper(rcvCarPage, layoutManager, span, false, 10);
				gridHelper.b(10);
				gridHelper.a(new e_2.b_2() {
					@Override
					public int a(int position) {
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
				a_2 delegateAdapter = new a_2(layoutManager, true);
				CarPageHelper.attachAdapter(delegateAdapter, carListData, rcvCarPage, delegateAdapter, span);
				if (searchEditText != null && !CarPageHelper.isEmpty(searchEditText)) {
					searchKeyword = "";
					CarPageHelper.filterItems(searchEditText, carListData, map.get(65536));
				} else {
					carListData.updateItems(map.get(65536), GDApplication.iconTypeface);
				}
				adapterMap.put(65536, carListData);
			} else {
				if (page65536Adapter == null) {
					page65536View = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
					page65536Grid = (GridView) page65536View.findViewById(R.id.gridview);
					page65536Adapter = new CarIconAdapter(mContext, this, commonlyMode,
							AppUtils.useBrandedItemLayout() ? R.layout.diagnose_caricon_item_matco
									: R.layout.diagnose_caricon_item_glide);
					page65536Grid.setAdapter(page65536Adapter);
					page65536Grid.setOnItemClickListener(itemClickListener);
					page65536Grid.setOnItemLongClickListener(itemClickListener);
					setupGridScroll(page65536Grid);
				}
				page65536Adapter.setColumns(columns, null);
				page65536Grid.setNumColumns(columns);
				sparseArray.put(65536, page65536View);
				if (refresh) {
					page65536Adapter.updateItems(map.get(65536), GDApplication.iconTypeface);
				}
				adapterMap.put(65536, page65536Adapter);
			}
		}

		// Page 131072 only ever uses a plain grid, created once and refreshed when refresh is
		// true.
		if (CarIconLoader.hasFlag(type, 131072)) {
			if (page131072Adapter == null) {
				page131072View = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
				page131072Grid = (GridView) page131072View.findViewById(R.id.gridview);
				page131072Adapter = new CarIconAdapter(mContext, this, commonlyMode,
						AppUtils.useBrandedItemLayout() ? R.layout.diagnose_caricon_item_matco
								: R.layout.diagnose_caricon_item_glide);
				page131072Grid.setAdapter(page131072Adapter);
				page131072Grid.setOnItemClickListener(itemClickListener);
				page131072Grid.setOnItemLongClickListener(itemClickListener);
				setupGridScroll(page131072Grid);
			}
			page131072Adapter.setColumns(columns, null);
			page131072Grid.setNumColumns(columns);
			sparseArray.put(131072, page131072View);
			if (refresh) {
				page131072Adapter.updateItems(map.get(131072), GDApplication.iconTypeface);
			}
			adapterMap.put(131072, page131072Adapter);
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
					redGridAdapter = new CarIconAdapter(mContext, this, commonlyMode,
							AppUtils.useBrandedItemLayout() ? R.layout.diagnose_caricon_item_matco
									: R.layout.diagnose_caricon_item_glide);
					// Show-all is set only when the adapter is first created; a red-brand build
					// later replaces the adapter without it.
					redGridAdapter.setShowAll(true);
				}
				sparseArray.put(2048, footerView);
				redGridView.setAdapter(redGridAdapter);
				redGridView.setOnItemClickListener(itemClickListener);
				redGridView.setOnItemLongClickListener(itemClickListener);
				redGridView.setNumColumns(columns);
				setupGridScroll(redGridView);
				redGridAdapter.setColumns(columns, null);
				// Only the first entry whose code matches the MULODO string, ignoring case, is
				// removed. The removal changes the caller's list in the map.
				if (refresh) {
					List<CarIcon> data = map.get(2048);
					if (GDApplication.isMulodoEnabled() && data != null) {
						for (int i = 0; i < data.size(); i++) {
							if ("MULODO".equalsIgnoreCase(data.get(i).getCode())) {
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
				redGridAdapter = new CarIconAdapter(mContext, this, commonlyMode,
						R.layout.diagnose_caricon_item_glide);
				redGridAdapter.setRedMode(true, "1");
				redGridView.setAdapter(redGridAdapter);
				redGridView.setOnItemClickListener(itemClickListener);
				redGridView.setOnItemLongClickListener(itemClickListener);
				setupGridScroll(redGridView);
				redGridAdapter.setColumns(columns, null);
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
						replaceFragment(MyOrderFragment.class.getName(), bundle, 1);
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
			if (AppUtils.isCardLayoutDevice(mContext) && !isDirectSelect && !isAltMode) {
				page512View = inflater.inflate(R.layout.car_icon_grid_page, null);
				sparseArray.put(512, page512View);
				RecyclerView rcvCarPage = (RecyclerView) page512View.findViewById(R.id.rcv_car_page);
				VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
				e_2 gridHelper = CarPageHelper.createGridHelper(rcvCarPage, layoutManager, span, false, 10);
				gridHelper.b(10);
				gridHelper.a(new e_2.b_2() {
					@Override
					public int a(int position) {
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
				a_2 delegateAdapter = new a_2(layoutManager, true);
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
					page512Adapter = new CarIconAdapter(mContext, this, commonlyMode,
							AppUtils.useBrandedItemLayout() ? R.layout.diagnose_caricon_item_matco
									: R.layout.diagnose_caricon_item_glide);
					page512Grid.setAdapter(page512Adapter);
					page512Grid.setOnItemClickListener(itemClickListener);
					page512Grid.setOnItemLongClickListener(itemClickListener);
					setupGridScroll(page512Grid);
				}
				page512Adapter.setColumns(columns, null);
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
			if (AppUtils.isCardLayoutDevice(mContext) && !isDirectSelect && !isAltMode) {
				int itemCount = map.get(536870912) == null ? 1 : map.get(536870912).size() + 1;
				if (page536870912CarList == null || forceRebuild) {
					page536870912View = inflater.inflate(R.layout.car_icon_grid_page, null);
					RecyclerView rcvCarPage = (RecyclerView) page536870912View.findViewById(R.id.rcv_car_page);
					VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
					e_2 gridHelper = CarPageHelper.createGridHelper(rcvCarPage, layoutManager, span, false, 10);
					gridHelper.b(10);
					gridHelper.a(new e_2.b_2() {
						@Override
						public int a(int position) {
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
							onSelectItemByType(adapter, position, 40);
						}

					});
					a_2 delegateAdapter = new a_2(layoutManager, true);
					delegateAdapter.a(page536870912CarList);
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
				heavydutyPageViews2 = buildHeavydutySubTabs(type, getCarIconMap(), columns, refresh);
				heavydutyPagerAdapter2 = new HeavydutyPagerAdapter2(heavydutyPageViews2, getActivity());
				heavydutyViewPager2.setAdapter(heavydutyPagerAdapter2);
				heavydutyTabs2.setViewPager(heavydutyViewPager2);
				heavydutyTabs2.setOnPageChangeListener(heavydutySubPageListener);
				heavydutyViewPager2.setCurrentItem(getHeavydutySubPage());
				heavydutyTabs2.setCurrentTab(getHeavydutySubPage());
				heavydutyPagerAdapter2.notifyDataSetChanged();
				sparseArray.put(536870912, page536870912View);
			}
		}
		// SparseArray keeps keys sorted, so page order follows the flag value (0, 1, 2, 4, 8, …
		// 536870912), not the order in which pages were added.
		return sparseArray;
	}
}
