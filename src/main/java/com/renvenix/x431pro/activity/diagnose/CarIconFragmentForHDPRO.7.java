/*
 * Shows the HD Pro car-icon tab pages and handles three things: loading data on resume, caching
 * one server response, and the bottom-menu actions for selecting and favoriting icons. onResume
 * picks a single loading route from the refresh, busy, area and package-mode flags. It then
 * restores the diagnose flow mode, the current page, the title views, the search box, the cached
 * serial numbers and the serial check. onSuccess stores the response for request 50006 in
 * preferences. rightBottomClickEvent acts only in commonly-used or favorite-edit mode, and it
 * shares selectedItems and favoriteItems with the background work it starts.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.golo.function.GoloFunctionActivity;
import com.renvenix.x431pro.activity.history.HistoricalRecordsFragment;
import com.renvenix.x431pro.activity.vin.InputVinFragment;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.button.IconButton;
import com.google.gson.Gson;

import lib.common.base.util.EditTextUtil;
import lib.core.frame.log.LogUtil;
import lib.core.frame.prefs.PrefsHelper;
import lib.core.ui.listener.FragmentCallback;
import lib.core.pro.app.ActivityHelper;
import lib.core.pro.app.diagnose.AreaCarListObserver;
import lib.core.pro.app.diagnose.FirstPageCarListObserver;
import lib.core.pro.app.diagnose.PageCarListObserver;
import lib.core.pro.app.diagnose.adapter.CarGridAdapter;
import app.diagnose.caricon.CarIconAdapter;
import app.caricon.CarIconLoader;
import lib.core.pro.app.diagnose.model.AreaDataManager;
import lib.core.pro.app.diagnose.model.CarListController;
import lib.core.pro.app.diagnose.view.CarIconLoadView;
import lib.core.pro.app.quick.OpsQuickDiagnoseManager;
import lib.core.pro.app.quick.QuickDiagnoseManager;
import lib.core.pro.app.select.contract.CarSelectPresenter;
import lib.core.pro.app.select.contract.CarSelectView;
import lib.core.pro.app.serial.SerialNoManager;
import lib.core.pro.app.storage.monitor.StorageMonitor;
import app.diag.austria.eobd.DiagnoseManager;
import lib.core.pro.business.SoftPackageUtil;
import lib.core.pro.data.car.source.CarDataSource;
import lib.core.pro.data.diagnose.info.TraditionalDiagnosisResponse;
import lib.core.pro.data.response.BaseResponse;
import lib.core.pro.util.AppConfig;
import lib.core.pro.util.StorageUtil;
import lib.core.pro.util.db.CarIconDbManager;
import app.diagnose.flow.DiagnoseFlow;
import lib.core.pro.util.model.CarIcon;
import lib.core.pro.widget.dialog.TipDialog;
import lib.core.pro.widget.dialog.WaitDialog;

import g.b.f_2;
import g.b.g_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * HD Pro车标显示界面Fragment
 *
 */
public class CarIconFragmentForHDPRO extends BaseFragment implements CarIconLoadView, CarSelectView, FragmentCallback {
    public IconButton rightIconButton;
    public boolean hideSearchBox; // 搜索框是否隐藏
    public CarIconAdapter runEnvAdapter;
    public ClearEditText searchEditText;// 搜索框
    public TipDialog tipDialog;
    public boolean areaChecked;
    /**
     * When true, onResume reloads only the current tab's page instead of the area or icon data.
     */
    public boolean isBusy;
    public AreaDataManager diagManager;
    public CarDataSource dataManager;
    public boolean isDiagnoseStarted;
    /**
     * Set when the data was already refreshed before this resume; onResume then only redraws and
     * clears the flag, so the next resume reloads.
     */
    public boolean dataRefreshed;
    public ActivityHelper activityHelper;
    public AdapterView<?> currentAdapterView;
    /**
     * Cleared at the start of a reload in onResume and set only on the refreshed-data route.
     */
    public boolean dataLoaded;
    public MyViewPager viewPager;
    public CarIconAdapter sharedEnvAdapter;
    public MyViewPager sideViewPager;
    public CarIconAdapter carIconAdapter;
    public MyViewPager topViewPager;
    public String serialNo;
    public CarIconAdapter oemAdapter;
    public CarIconAdapter diagDeviceAdapter;
    public String heavydutySerialNo;
    public CarIconAdapter commercialAdapter;
    public String carSerialNo;
    public CarIconAdapter laboratoryAdapter;
    public WaitDialog loadingDialog;
    public CarIconAdapter extendedAdapter;
    public CarListController listController;
    public CarIconAdapter specialAdapter;
    public CarIconAdapter additionalAdapter;
    public CarIconAdapter otherAdapter;
    public CarIconDbManager carDataProvider;
    public GridView firstGrid;
    public CarGridAdapter diagnoseAdapter;
    public RelativeLayout titleLayout;
    public WaitDialog refreshDialog;
    public IconButton leftIconButton;
    /**
     * Starts as null; onResume calls check() on it when the serial check is enabled and not
     * skipped.
     */
    public DiagnoseManager diagnoseManager = null;
    public Handler handler = new Handler();
    public String searchKeyword = "";
    /**
     * Together with editFavoriteMode, gates every action in rightBottomClickEvent; it also decides
     * whether select-all works on the per-type adapter's items.
     */
    public boolean commonlyUsed = false;
    /**
     * Favorite-edit mode: select-all skips special packages, cancel leaves the mode instead of
     * finishing the activity, and apply removes favorites instead of adding them.
     */
    public boolean editFavoriteMode = false;
    public boolean isFromGuard = false;
    public boolean guardFlag = false;
    public boolean showTitleLeftView = false;
    public CarSelectPresenter presenter = null;
    /**
     * While true, bottom clicks are also forwarded to the quick diagnose manager, and onResume
     * removes the VIN and history fragments from the flow.
     */
    public boolean isDiagnosing = false;
    /**
     * Tab index used by the busy-reload route; index 1 loads the first page through its own
     * observer, and any other index is passed to loadPage.
     */
    public int currentTabPosition = 0;
    /**
     * Keys are page type codes, read by position with keyAt(getCurrentPagePosition()); SparseArray
     * keeps its keys sorted ascending, so the position indexes that sorted order.
     */
    public SparseArray<View> pageViews = null;
    /**
     * Selected icons keyed by softPackageId, so two icons with the same package id share one
     * entry; kept in step with each icon's selected flag.
     */
    public Map<String, CarIcon> selectedItems = new HashMap<>();
    /**
     * Filled by the favorite-removal work and read and cleared by its onNext handler.
     */
    public List<CarIcon> favoriteItems = new ArrayList<>();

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
                reloadTabs();
                // The helper is created lazily and only when the host is a BaseActivity; with any
                // other host, the refresh step is skipped.
                if (activityHelper == null && getActivity() instanceof BaseActivity) {
                    activityHelper = new ActivityHelper((BaseActivity) getActivity());
                }
                if (activityHelper != null) {
                    activityHelper.refresh();
                }
                dataLoaded = false;
                // The area-package route needs storage that is both mounted and ready; otherwise
                // control falls through to the busy, area or preference checks.
                if (GDApplication.areaPackageMode && !areaChecked && !isBusy && diagManager != null
                        && StorageUtil.isMounted(mContext) && StorageUtil.isReady(mContext)) {
                    diagManager.refreshData();
                    diagManager.loadData();
                } else if (isBusy) {
                    if (currentTabPosition == 1) {
                        dataManager.loadFirstPage().b(g.b.p.b_2.b()).a(g.b.j.a.a_2.a())
                                .a(new FirstPageCarListObserver(CarIconFragmentForHDPRO.this));
                    } else {
                        dataManager.loadPage(currentTabPosition).b(g.b.p.b_2.b()).a(g.b.j.a.a_2.a())
                                .a(new PageCarListObserver(CarIconFragmentForHDPRO.this));
                    }
                } else if (areaChecked) {
                    // Area mode reloads only the area car list, delivered to an
                    // AreaCarListObserver bound to this fragment.
                    dataManager.loadAreaCars().b(g.b.p.b_2.b()).a(g.b.j.a.a_2.a())
                            .a(new AreaCarListObserver(CarIconFragmentForHDPRO.this));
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
                } else if (!guardFlag && !isFromGuard && getPageItems() != null) {
                    if (sharedEnvAdapter != null) {
                        List<CarIcon> items = sharedEnvAdapter.items;
                        if (items == null || items.size() == 0) {
                            break reload;
                        }
                    }
                    if (AppConfig.isGridListEnabled(mContext)) {
                        if (diagnoseAdapter != null) {
                            List<CarIcon> carList = diagnoseAdapter.carList;
                            if (carList != null) {
                                carList.size();
                            }
                        }
                    }
                }
            } else {
                // Data was refreshed elsewhere, so only redraw the main adapter and mark the data
                // as loaded.
                if (carIconAdapter != null) {
                    carIconAdapter.notifyDataSetChanged();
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
        // fragments from the flow and refreshes the quick diagnose manager; the ops variant is
        // used when ops is enabled or the device is an ops device.
        if (isDiagnosing && !guardFlag && !isFromGuard) {
            DiagnoseFlow.getInstance().removeFragment(getActivity(), InputVinFragment.class.getName());
            DiagnoseFlow.getInstance().removeFragment(getActivity(), HistoricalRecordsFragment.class.getName());
            if (!GDApplication.opsEnabled && !AppConfig.isOpsDevice()) {
                QuickDiagnoseManager.getInstance(mContext).refresh();
            } else {
                OpsQuickDiagnoseManager.getInstance(mContext).refresh();
            }
        }
        // Guard mode keeps its own flow mode; otherwise the flow is switched to car-icon mode.
        if (!guardFlag && !isFromGuard) {
            DiagnoseFlow.getInstance().mode = DiagnoseFlow.MODE_CAR_ICON;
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
                    if (!tipDialog.isShowing()){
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
            ((GoloFunctionActivity) getActivity()).addTitleLeftView(titleLayout);
        }
        // When search is enabled, the title right menu is rebuilt in full-title mode or hidden
        // otherwise, and the search box is made visible before the per-page check.
        if (AppConfig.isSearchEnabled(mContext)){
            if (!AppConfig.isCompactTitle(mContext) && !GDApplication.hideTitleViews && !GDApplication.embeddedMode){
                resetTitleRightMenu(titleLayout);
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
                || !cSerial.equals(carSerialNo) || 
                (!TextUtils.isEmpty(heavydutySerialNo) && TextUtils.isEmpty(hSerial)) || 
                !hSerial.equals(heavydutySerialNo)) {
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
                    && !GDApplication.skipSerialCheck){
                diagnoseManager.check();
            }
        }
        if (AppConfig.isSerialSyncEnabled(mContext)){
            SerialNoManager.getInstance().setSerialNo(serialNo);
        }
        // Passes the same window percentage as both arguments, re-applying the layout for the
        // current multi-window size.
        onMultiWindowChange(windowPercent, windowPercent);
    }



    @Override
    public void onSuccess(int reqId, Object result) {
        // The result is cast to TraditionalDiagnosisResponse before the null check; a null result
        // passes the cast and returns here.
        BaseResponse response = (TraditionalDiagnosisResponse) result;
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
            (!GDApplication.opsEnabled && !AppConfig.isOpsDevice() ? QuickDiagnoseManager.getInstance(mContext)
                    : OpsQuickDiagnoseManager.getInstance(mContext)).bottomClickHandler
                    .onBottomClick(position, view);
        }
        // Positions: 0 toggles select-all on the current page, 1 cancels, and 2 applies the
        // favorite change to selectedItems.
        if (commonlyUsed || editFavoriteMode) {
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
                        // carIconAdapter.
                        switch (pageViews.keyAt(getCurrentPagePosition())) {
                            case 4:
                                pageItems = carIconAdapter.items;
                                break;
                            case 8:
                                pageItems = diagDeviceAdapter.items;
                                break;
                            case 16:
                                pageItems = laboratoryAdapter.items;
                                break;
                            case 32:
                                pageItems = extendedAdapter.items;
                                break;
                            case 64:
                                pageItems = specialAdapter.items;
                                break;
                            case 128:
                                pageItems = commercialAdapter.items;
                                break;
                            case 1024:
                                pageItems = oemAdapter.items;
                                break;
                            case 65536:
                                pageItems = additionalAdapter.items;
                                break;
                            case 131072:
                                pageItems = otherAdapter.items;
                                break;

                            default:
                                break;
                        }
                    } else {
                        pageItems = carIconAdapter.items;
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
                        if (editFavoriteMode && SoftPackageUtil.isSpecialPackage(carInfo.softPackageId)) {
                            continue;
                        }
                        if (allSelect) {
                            if (!carInfo.selected) {
                                carInfo.selected = true;
                                selectedItems.put(carInfo.softPackageId, carInfo);
                            }
                        } else {
                            if (carInfo.selected) {
                                selectedItems.remove(carInfo.softPackageId);
                                carInfo.selected = false;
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
                    if (editFavoriteMode) {
                        selectedItems.clear();
                        List<CarIcon> adapterItems = getPageItems().get(
                                pageViews.keyAt(getCurrentPagePosition()));
                        for (int i = 0; i < adapterItems.size(); i++) {
                            adapterItems.get(i).selected = false;
                        }
                        carIconAdapter.selectMode = false;
                        carIconAdapter.notifyDataSetChanged();
                        editFavoriteMode = false;
                        setBottomMenuVisibility(false);
                        resetBottomRightViewText(0, getString(com.renvenix.x431.diag.R.string.common_select));
                        setBottomRightCheck(0, false);
                    } else {
                        selectedItems.clear();
                        getActivity().finish();
                    }
                    break;
                case 2:
                    if (editFavoriteMode) {
                        // Favorite removal: the block updates the database for every entry in
                        // selectedItems, emits one value, and the observer's onNext then updates
                        // the list and the UI.
                        g.b.d_2.a(new f_2<String>() {
                            @Override
                            public void a(g.b.e_2<String> emitter) {
                                favoriteItems.clear();
                                for (String key : selectedItems.keySet()) {
                                    CarIcon carInfo = selectedItems.get(key);
                                    // Only icons still flagged as selected lose their favorite
                                    // flag and are written back, but updateFavorite and
                                    // favoriteItems.add below run for every entry in the map.
                                    if (carInfo.selected) {
                                        carInfo.favorite = false;
                                        carInfo.selected = false;
                                        // 设置车型信息是否收藏
                                        if ("DEMO".equals(carInfo.softPackageId.toUpperCase())
                                                || "EOBD2".equals(carInfo.softPackageId.toUpperCase())) {
                                            carDataProvider.setFavorite(carInfo.softPackageId, 2, false);
                                        } else {
                                            carDataProvider.dao.update(carInfo);
                                        }
                                    }
                                    carDataProvider.updateFavorite(carInfo, carInfo.groupId, Integer.valueOf(0));
                                    favoriteItems.add(carInfo);
                                }
                                emitter.onNext("");
                            }
                        }).b(g.b.p.b_2.b()).a(g.b.j.a.a_2.a()).a(new g_2() {
                            @Override
                            public void onSubscribe(g.b.k.b_2 d) {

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
                                    if (!EditTextUtil.hasText(searchEditText)) {
                                        // 从列表末尾查找同一软件包并移除
                                        CarIcon carInfo = favoriteItems.get(i);
                                        List<CarIcon> items = carIconAdapter.items;
                                        if (items != null) {
                                            for (int pos = items.size() - 1; pos >= 0; pos--) {
                                                if (carInfo.softPackageId.equals(
                                                        carIconAdapter.items.get(pos).softPackageId)) {
                                                    carIconAdapter.items.remove(pos);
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
                                carIconAdapter.notifyDataSetChanged();
                                favoriteItems.clear();

                                // 清空所有选项
                                resetBottomRightEnable(2, false);
                                setBottomRightCheck(0, false);
                                resetBottomRightViewText(0,
                                        getString(com.renvenix.x431.diag.R.string.common_select));
                                // 将界面选项框状态重置
                                carIconAdapter.selectMode = false;
                                carIconAdapter.notifyDataSetChanged();
                                toggleSearchMode(CarIconFragmentForHDPRO.this, false);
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
                                    if (carInfo.selected) {
                                        carInfo.favorite = true;
                                        carInfo.selected = false;
                                        // 设置车型信息是否收藏
                                        if ("DEMO".equals(carInfo.softPackageId.toUpperCase())
                                                || "EOBD2".equals(carInfo.softPackageId.toUpperCase())) {
                                            carDataProvider.setFavorite(carInfo.softPackageId, 2, true);
                                        } else {
                                            carDataProvider.dao.update(carInfo);
                                        }
                                        carDataProvider.updateFavorite(carInfo, carInfo.groupId, Integer.valueOf(1));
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

}
