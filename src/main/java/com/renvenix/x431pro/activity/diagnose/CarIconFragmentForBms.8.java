/*
 * Builds and restyles the car-icon pager on the BMS diagnosis screen, and handles taps on car
 * icons. updateButtons sizes the tab strip, the pager background and the title dividers for the
 * current orientation, split-window state and window percentage. When asked, it then rebuilds the
 * pages through buildHeaderViews. buildHeaderViews reads a bit-flag mask of page types and creates
 * one grid and CarIconAdapter per set flag on first use. It stores each adapter in adapterMap
 * under its flag and returns the page views keyed the same way. onGridItemSelected resolves the
 * tapped CarIcon, may report it, checks the trial period, and then branches on factory mode.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.PagerSlidingTabStrip;
import com.renvenix.x431pro.widget.button.IconButton;

import app.core.common.prefs.PrefsHelper;
import app.core.common.utils.LogUtil;
import app.core.common.utils.ToastUtils;
import app.core.common.utils.locale.LocaleUtils;
import app.diagnose.caricon.CarIconAdapter;
import app.diagnose.caricon.CarListData;
import app.core.pro.activity.diagnose.caricon.CarIconItemListener;
import app.core.pro.activity.diagnose.caricon.CarIconLoadTask;
import app.caricon.CarIconLoader;
import app.core.pro.activity.diagnose.caricon.CarIconPagerAdapter;
import app.core.pro.activity.diagnose.listener.DiagnoseEventListener;
import app.core.pro.activity.diagnose.listener.ItemController;
import app.core.pro.activity.diagnose.listener.StartDiagnoseCallback;
import app.core.pro.activity.home.callback.ActivityResultHandler;
import app.core.pro.activity.home.callback.ConnectionCallback;
import app.core.pro.config.ServerEnv;
import app.adas.diag.AppUtils;
import app.core.pro.utils.DimenUtils;
import app.diagnose.flow.DiagnoseFlow;
import app.core.pro.utils.model.CarIcon;
import app.core.pro.utils.task.TaskRunner;
import app.core.pro.view.navigation.PageNavigator;
import app.core.remote.RemoteDiagnoseManager;
import app.core.ui.callback.DiagnoseViewListener;

import java.util.List;

/**
 * 车系图标Fragment（BMS）
 */
public class CarIconFragmentForBms extends BaseFragment implements
        DiagnoseEventListener, ActivityResultHandler, DiagnoseViewListener {
    /**
     * Page view for flag 1048576 (the third page). It is inflated once by buildHeaderViews and
     * reused after that.
     */
    public View defaultView;
    /**
     * Page view for flag 2097152 (the fourth page).
     */
    public View carContentView;
    /**
     * Page view for flag 262144. It is the only page layout that holds the four car-type filter
     * buttons.
     */
    public View contentView;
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
    public CarIconAdapter carTypeAdapter;
    public CarIconAdapter secondPageAdapter;
    public CarIconAdapter thirdPageAdapter;
    public CarIconAdapter fourthPageAdapter;
    public CarIconAdapter fifthPageAdapter;
    public ConnectionCallback eventListener = null;
    /**
     * Replaced by a new instance every time updateButtons rebuilds the pages.
     */
    public CarIconPagerAdapter pagerAdapter;
    public CarIconAdapter extraCarAdapter;
    public CarIconAdapter moreCarAdapter;
    /**
     * The four filter buttons are found in contentView. On first build all of them are deactivated
     * and then allButton is activated, so "all" is the starting filter.
     */
    public IconButton allButton;
    public IconButton passengerCarButton;
    public IconButton truckButton;
    public IconButton mechanicsButton;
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
    /**
     * One listener is shared by all five grids for both click and long click. It is built with
     * this fragment so it can call back into it.
     */
    public CarIconItemListener itemClickListener = new CarIconItemClickListener(this);

    /**
     * fromUpdateFlag and fromSearchFlag make onGridItemSelected read the tapped item from an
     * AdapterView instead of a CarListData.
     */
    public boolean fromUpdateFlag = false;
    public boolean fromSearchFlag = false;
    /**
     * When either of these is true, onGridItemSelected skips the CN data report.
     */
    public boolean fromBundleFlag;
    public boolean fromStoreFlag;
    public boolean loaded = false;
    public boolean initialized;
    public String serialNo;
    public PageNavigator carInfo;
    /**
     * Page views keyed by flag. While this is null, updateButtons will not rebuild pages even if
     * addViewFlag is true.
     */
    public SparseArray<View> cachedPageViews = null;

    public MyViewPager viewPager;
    public PagerSlidingTabStrip tabStrip = null;


    public ClearEditText searchEditText;

    public TextView titleText;
    public View divideContainer;

    public int selectedIndex = -1;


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
                    tabStrip.setTextSize(getResources().getDimensionPixelSize(com.chad.library.R.dimen.sp_14));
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
                    tab_tv.setTextSize(getResources().getDimensionPixelSize(com.chad.library.R.dimen.sp_14));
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
                    tabStrip.setTextSize(getResources().getDimensionPixelSize(com.chad.library.R.dimen.sp_14));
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
                    tab_tv.setTextSize(getResources().getDimensionPixelSize(com.chad.library.R.dimen.sp_14));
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
                cachedPageViews = buildHeaderViews(indexArray, getCarData(), columns, isRefreshData);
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
                carTypeAdapter = new CarIconAdapter(mContext, this, AppUtils.useAltItemLayout() ? R.layout.diagnose_caricon_item_matco : R.layout.diagnose_caricon_item_glide);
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
            carTypeAdapter.setColumns(nColum, carTypeGrid);
            carTypeGrid.setNumColumns(nColum);
            indexViews.put(262144, contentView);
            if (isRefreshData) {
                carTypeAdapter.setData(data.get(262144), GDApplication.iconOptions);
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
                secondPageAdapter = new CarIconAdapter(mContext, this, AppUtils.useAltItemLayout() ? R.layout.diagnose_caricon_item_matco : R.layout.diagnose_caricon_item_glide);
                secondPageGrid.setAdapter(secondPageAdapter);
                secondPageGrid.setOnItemClickListener(itemClickListener);
                secondPageGrid.setOnItemLongClickListener(itemClickListener);
            }
            secondPageGrid.setNumColumns(nColum);
            secondPageAdapter.setColumns(nColum, null);
            indexViews.put(524288, contentView2);
            if (isRefreshData) {
                secondPageAdapter.setData(data.get(524288), GDApplication.iconOptions);
            }
            adapterMap.put(524288, secondPageAdapter);
        }
        if (CarIconLoader.hasFlag(pageIndexs, 1048576)) {
            if (null == thirdPageAdapter) {
                defaultView = lInflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                thirdPageGrid = (GridView) defaultView.findViewById(R.id.gridview);
                thirdPageAdapter = new CarIconAdapter(mContext, this, AppUtils.useAltItemLayout() ? R.layout.diagnose_caricon_item_matco : R.layout.diagnose_caricon_item_glide);
                thirdPageGrid.setAdapter(thirdPageAdapter);
                thirdPageGrid.setOnItemClickListener(itemClickListener);
                thirdPageGrid.setOnItemLongClickListener(itemClickListener);
            }
            thirdPageGrid.setNumColumns(nColum);
            thirdPageAdapter.setColumns(nColum, null);
            indexViews.put(1048576, defaultView);
            if (isRefreshData) {
                thirdPageAdapter.setData(data.get(1048576), GDApplication.iconOptions);
            }
            adapterMap.put(1048576, thirdPageAdapter);
        }
        if (CarIconLoader.hasFlag(pageIndexs, 2097152)) {
            if (null == fourthPageAdapter) {
                carContentView = lInflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                fourthPageGrid = (GridView) carContentView.findViewById(R.id.gridview);
                fourthPageAdapter = new CarIconAdapter(mContext, this, AppUtils.useAltItemLayout() ? R.layout.diagnose_caricon_item_matco : R.layout.diagnose_caricon_item_glide);
                fourthPageGrid.setAdapter(fourthPageAdapter);
                fourthPageGrid.setOnItemClickListener(itemClickListener);
                fourthPageGrid.setOnItemLongClickListener(itemClickListener);
            }

            fourthPageAdapter.setColumns(nColum, null);

            fourthPageGrid.setNumColumns(nColum);
            indexViews.put(2097152, carContentView);
            if (isRefreshData) {
                fourthPageAdapter.setData(data.get(2097152), GDApplication.iconOptions);
            }
            adapterMap.put(2097152, fourthPageAdapter);
        }
        if (CarIconLoader.hasFlag(pageIndexs, 4194304)) {
            if (null == fifthPageAdapter) {
                contentView3 = lInflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                fifthPageGrid = (GridView) contentView3.findViewById(R.id.gridview);
                fifthPageAdapter = new CarIconAdapter(mContext, this, AppUtils.useAltItemLayout() ? R.layout.diagnose_caricon_item_matco : R.layout.diagnose_caricon_item_glide);
                fifthPageGrid.setAdapter(fifthPageAdapter);
                fifthPageGrid.setOnItemClickListener(itemClickListener);
                fifthPageGrid.setOnItemLongClickListener(itemClickListener);
            }
            fifthPageAdapter.setColumns(nColum, null);
            fifthPageGrid.setNumColumns(nColum);
            indexViews.put(4194304, contentView3);
            if (isRefreshData) {
                fifthPageAdapter.setData(data.get(4194304), GDApplication.iconOptions);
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
        // bundle or the store. The task runs on the TaskRunner executor rather than inline.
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
                    TaskRunner taskRunner = TaskRunner.getInstance();
                    CarIconLoadTask carloadTask = new CarIconLoadTask(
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
            if (carIcon.restricted) {
                if (carIcon.softPackageId.equalsIgnoreCase("demo") || carIcon.softPackageId.equalsIgnoreCase("eobd2")) {
                    if (getFragmentManager() == null) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("versionlist", carIcon.versionList);
                    bundle.putSerializable("carname", carIcon);
                    bundle.putString("carname_zh", carIcon.getDisplayName(mContext));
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
                AppUtils.startDiagnose(getActivity(), carIcon.getSoftInfo(), (StartDiagnoseCallback) null);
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
        RemoteDiagnoseManager.getInstance().resultBundle = resultBundle;
        RemoteDiagnoseManager.getInstance().sendResult();
        getActivity().finish();
    }
}
