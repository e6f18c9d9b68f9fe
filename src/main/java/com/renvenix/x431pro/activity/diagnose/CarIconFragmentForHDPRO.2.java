/*
 * A car-brand icon screen with several view pagers, each driving its own page-change listener. The
 * primary listener turns the selected position into a page key from pageViews. It then filters or
 * refreshes that page, refreshes the active diagnose connection, shows or hides the search box,
 * writes the matching serial number into preferences, asks CarIconLoader to load that key, checks
 * the network for one page, and may show a guide. The bms and heavy-duty listeners store the
 * chosen key on the CarIconLoader singleton and re-apply any typed search text. Because
 * SparseArray keeps its keys sorted in ascending order, position n means the n-th smallest key, so
 * each pager's page order must follow its array's key order.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.button.IconButton;

import app.core.common.log.LogUtil;
import app.core.common.prefs.PrefsHelper;
import app.core.diag.listener.DiagnoseViewListener;
import app.core.pro.ui.device.DeviceInfoBuilder;
import app.diagnose.caricon.CarIconAdapter;
import app.core.pro.ui.diagnose.category.DiagnoseEventListener;
import app.core.pro.ui.diagnose.category.ItemController;
import app.diag.austria.eobd.DiagnoseManager;
import app.core.pro.ui.diagnose.eobd.EobdPurchase;
import app.caricon.CarIconLoader;
import app.core.pro.ui.result.callback.ActivityResultHandler;
import app.core.pro.ui.result.callback.ConnectionCallback;
import app.core.pro.ui.service.ConnectionManager;
import app.core.pro.ui.service.DiagnoseServiceManager;
import app.adas.diag.AppUtils;
import app.adas.diag.NetworkUtils;
import app.core.pro.widget.dialog.DeviceInfoView;
import app.core.pro.widget.dialog.LoadingDialog3;
import app.core.pro.widget.dialog.MessageDialog;
import app.core.pro.widget.dialog.PageNavigator;
import app.support.text.util.StringUtils;

/**
 * 车标Fragment
 */
public class CarIconFragmentForHDPRO extends BaseFragment implements DiagnoseEventListener, ActivityResultHandler, DiagnoseViewListener {
    /**
     * 搜索框
     */
    public ClearEditText searchEditText;

    /**
     * 底部布局
     */
    public LinearLayout bottomLayout;

    public MyViewPager viewPager2;

    /**
     * carIconAdapter is not referenced in this code; searchAdapter is used only by the primary
     * listener, to filter the items of the key-4 page.
     */
    public CarIconAdapter carIconAdapter;
    public CarIconAdapter searchAdapter;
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
     * Page keys of the heavy-duty pager; the selected key is copied to CarIconLoader.cacheSize.
     */
    public SparseArray<View> viewCache = null;
    /**
     * Page keys of the bms pager; the selected key is copied to CarIconLoader.cacheLimit and also
     * picks the controller in controllerMap.
     */
    public SparseArray<View> bmsPages = null;

    public IconButton iconButton, rightIconButton;// 底部button

    public ConnectionCallback connectionCallback = null;

    public View contentView;
    public View headerView;

    public boolean isBusy;
    public boolean isDiagnoseStarted;
    /**
     * Looked up by bms page key; the controller found filters that key's items when search text is
     * present.
     */
    public SparseArray<ItemController> controllerMap;

    /**
     * Together with a non-null getPageItems(), this gates the whole data-dependent part of a
     * primary page change.
     */
    public boolean dataLoaded;
    public boolean isInitialized;
    public boolean isViewCreated;
    /**
     * When true, a page change calls updateBottomRightButtons instead of toggling the bottom menu.
     */
    public boolean commonlyUsed = false;
    public int selectedIndex = -1;
    public long lastClickTime = 0L;

    public DiagnoseManager diagnoseManager;
    public EobdPurchase eobdPurchase;
    /**
     * When true, the per-page guides are never shown.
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
                // items and searchAdapter exist. After that, later selections of key 4 and all
                // other keys go through refreshTab.
                if (hasSearched || pageViews.keyAt(position) != 4 || getPageItems() == null || searchAdapter == null) {
                    refreshTab(position, false);
                } else {
                    // Typed text takes priority and clears searchKeyword; otherwise the last
                    // search text saved on GDApplication is reused.
                    if (searchEditText != null && !StringUtils.isEmpty(searchEditText)) {//有关键词
                        searchKeyword = "";
                        searchAdapter.applyFilter(getPageItems().get(4), searchEditText.getText().toString());
                    } else {
                        searchAdapter.applyFilter(getPageItems().get(4), GDApplication.lastSearchText);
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
                CarIconLoader.getInstance(CarIconFragmentForHDPRO.this.getActivity()).load(pageViews.keyAt(position), getSearchType());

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
                updateBottomRightButtons(CarIconFragmentForHDPRO.this);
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
            CarIconLoader.getInstance(CarIconFragmentForHDPRO.this.getActivity()).cacheLimit = bmsPages.keyAt(position);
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
                controllerMap.get(bmsPages.keyAt(getCurrentBmsPosition())).applyFilter(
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
            CarIconLoader.getInstance(CarIconFragmentForHDPRO.this.getActivity()).cacheSize = viewCache.keyAt(position);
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
     * Runs applySearch and then clears isCarMode; searchEditText must be non-null, since it is
     * read first.
     */
    public Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            searchEditText.getText().toString();
            applySearch();

            isCarMode = false;
        }
    };

    public boolean isCarMode = false;

    /**
     * Caches the value read from the "heavydutySerialNo" preference when the key-1024 page is
     * selected.
     */
    public String heavydutySerialNo;
    /**
     * Caches the value read from the "carSerialNo" preference when a car page is selected.
     */
    public String carSerialNo;

    /**
     * Read, never written, by the listeners here; it forms the suffix of the "pdt_category"
     * preference key.
     */
    public String serialNo;

}
