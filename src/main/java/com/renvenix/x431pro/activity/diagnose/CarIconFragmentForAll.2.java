/*
 * Shows vehicle icon grids split across pager pages by area (general areas, BMS areas and
 * heavy-duty areas), and keeps them in step with the device serial numbers and installed software.
 * The page-change listeners write the selected area key into the shared CarIconLoader singleton,
 * and re-run the search filter on the new page whenever the search box holds text. A broadcast
 * receiver handles the "softs_updated", "login", "LoginActivityKeyBack", "login_change_serialno"
 * and "softs_added" actions by comparing serials, toggling dialogs, clearing adapters and asking
 * the loader to reload one area or all of them. State is shared through the public fields and
 * through PrefsHelper keys such as "serialNo", "carSerialNo" and "heavydutySerialNo".
 */
package com.renvenix.x431pro.activity.diagnose;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.button.IconButton;

import app.core.base.log.LogUtil;
import app.core.base.prefs.PrefsHelper;
import app.core.framework.listener.DiagnoseViewListener;
import app.core.pro.activity.common.callback.ActivityResultHandler;
import app.core.pro.activity.common.watcher.SearchTextWatcher;
import app.diagnose.caricon.CarIconAdapter;
import app.core.pro.activity.diagnose.icon.DiagnoseEventListener;
import app.core.pro.activity.diagnose.icon.ItemController;
import app.caricon.CarIconLoader;
import app.adas.diag.AppUtils;
import app.core.pro.utils.DeviceUtils;
import app.core.pro.utils.model.CarIcon;
import app.core.pro.widget.dialog.DeviceInfoView;
import app.core.pro.widget.dialog.LoadingDialog3;
import app.core.pro.widget.dialog.MessageDialog;
import app.support.common.helpers.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 车型图标fragment
 */
public class CarIconFragmentForAll extends BaseFragment implements DiagnoseEventListener, ActivityResultHandler, DiagnoseViewListener {
    public IconButton iconButton;
    public CarIconAdapter allCarAdapter;
    public CarIconAdapter brandAdapter;
    public RelativeLayout categoryLayout;
    public CarIconAdapter carSystemAdapter;
    public CarIconAdapter carChassisAdapter;
    public CarIconAdapter carAdapter;
    public GridView carGrid;
    public GridView heavyDutyGrid;
    public ClearEditText searchEditText;
    public DeviceInfoView deviceInfoDialog;
    public DeviceInfoView loginDeviceInfoDialog;
    /**
     * The receiver reads this and heavydutyIconsLoaded on "softs_added" in multi-area mode: when
     * both are false it runs a full loadCarIcons, otherwise it runs updateCarIcons.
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
     * Last heavy-duty serial this fragment has seen. On "softs_updated" it is compared with the
     * stored preference, and icon data is reset only when the two differ.
     */
    public String heavydutySerialNo;
    /**
     * Last car serial this fragment has seen, compared with the "carSerialNo" preference on
     * "softs_updated" in the same way as heavydutySerialNo.
     */
    public String carSerialNo;
    /**
     * 登录提示框，登录后关闭
     */
    public MessageDialog loginPromptDialog;
    public LoadingDialog3 loadingDialog;
    public CarIconAdapter commonlyUsedAdapter;
    public CarIconAdapter chassisAdapter;
    public CarIconAdapter heavydutyAdapter;
    public CarIconAdapter bodyAdapter;
    public CarIconAdapter diagAdapter;
    /**
     * 各页图标的处理对象 key:页面key
     */
    public SparseArray<ItemController> itemControllers;
    public CarIconAdapter functionAdapter;
    public CarIconAdapter energyAdapter;
    public CarIconAdapter allCarsAdapter;
    public GridView gridSelected;
    public CarIconAdapter brandListAdapter;
    public MessageDialog messageDialog;
    public int selectedIndex = -1;
    public String searchKeyword = "";
    /**
     * Cleared by searchRunnable once its search call returns.
     */
    public boolean isSearching = false;
    /**
     * On "login_change_serialno" in multi-area mode, this chooses loadAllAreasWithCommon when true
     * and loadAllAreas when false.
     */
    public boolean commonlyMode = false;
    /**
     * Pager positions map to area keys through keyAt, and SparseArray keeps its keys in ascending
     * order. Position 0 is therefore the page with the lowest key, and page order must match key
     * order.
     */
    public SparseArray<View> areaPageViews = null;
    public SparseArray<View> heavydutyPageViews = null;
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
                    ItemController controller = all.itemControllers.get(all.bmsPageViews.keyAt(all.getCurrentPageIndex()));
                    SparseArray<List<CarIcon>> iconMap = CarIconFragmentForAll.this.getIconMap();
                    CarIconFragmentForAll all1 = CarIconFragmentForAll.this;
                    controller.filter(iconMap.get(all1.bmsPageViews.keyAt(all1.getCurrentPageIndex())), CarIconFragmentForAll.this.searchEditText.getText().toString());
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
                SparseArray<View> array = CarIconFragmentForAll.this.areaPageViews;
                if (array != null && array.size() != 0) {
                    if (CarIconFragmentForAll.this.areaPageViews.keyAt(0) != 1) {
                        CarIconFragmentForAll.this.areaPageViews.size();
                    } else {
                        CarIconFragmentForAll.this.areaPageViews.size();
                        CarIconFragmentForAll.this.areaPageViews.size();
                        CarIconFragmentForAll.this.areaPageViews.indexOfKey(1024);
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
     * Runs the search on the current search box text with true as the second argument, then clears
     * isSearching after search returns.
     */
    public Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            CarIconFragmentForAll all = CarIconFragmentForAll.this;
            all.search(all.searchEditText.getText().toString(), true);
            CarIconFragmentForAll.this.isSearching = false;
        }
    };
    /**
     * Chooses its work by the intent's action string. Any action not listed here reaches the final
     * else and returns without doing anything.
     */
    public final BroadcastReceiver receiver = new BroadcastReceiver() {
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
                        || !carSerial.equals(CarIconFragmentForAll.this.carSerialNo)
                        || !TextUtils.isEmpty(CarIconFragmentForAll.this.heavydutySerialNo) && TextUtils.isEmpty(heavydutySerial)
                        || !heavydutySerial.equals(CarIconFragmentForAll.this.heavydutySerialNo)) {
                    // Old icon data is dropped before the new serials are recorded and the loader
                    // is asked to refresh, so no stale icons survive the change.
                    CarIconFragmentForAll.this.resetIconData();
                    CarIconFragmentForAll all = CarIconFragmentForAll.this;
                    all.carSerialNo = carSerial;
                    all.heavydutySerialNo = heavydutySerial;
                    // Multi-area devices refresh every area; other devices refresh only the car
                    // area.
                    if (DeviceUtils.isMultiAreaMode((Context) all.getActivity())) {
                        CarIconLoader.getInstance(CarIconFragmentForAll.this.getActivity()).refreshAllAreas();
                    } else {
                        CarIconLoader.getInstance(CarIconFragmentForAll.this.getActivity()).refreshCarArea();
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
                        // loginDeviceInfoDialog must already exist here. The isShowing check stops
                        // the device info dialog from opening twice.
                        if (!CarIconFragmentForAll.this.loginDeviceInfoDialog.isShowing()) {
                            CarIconFragmentForAll.this.showDeviceInfoDialog();
                        }
                    } else {
                        String category = PrefsHelper.getInstance(CarIconFragmentForAll.this.mContext)
                                .getString("pdt_category" + CarIconFragmentForAll.this.serialNo);
                        // 产品类别为1或2时隐藏分类栏
                        if (!"1".equals(category) && !"2".equals(category)) {
                            RelativeLayout layout = CarIconFragmentForAll.this.categoryLayout;
                            if (layout != null) {
                                // 0 is View.VISIBLE and 8 is View.GONE.
                                layout.setVisibility(0);
                            }
                        } else {
                            RelativeLayout layout = CarIconFragmentForAll.this.categoryLayout;
                            if (layout != null) {
                                layout.setVisibility(8);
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
                    CarIconFragmentForAll.this.deviceInfoDialog.dismiss();
                    CarIconFragmentForAll.this.deviceInfoDialog.show();
                    // Every adapter is emptied and notified, so no grid keeps showing icons loaded
                    // under the previous serial. Adapters that were never created are null and are
                    // skipped.
                    CarIconAdapter commonlyUsed = CarIconFragmentForAll.this.commonlyUsedAdapter;
                    if (commonlyUsed != null) {
                        StringUtils.clearAdapter(commonlyUsed);
                        CarIconFragmentForAll.this.commonlyUsedAdapter.notifyDataSetChanged();
                    }
                    if (CarIconFragmentForAll.this.getIconMap() != null) {
                        // Replaces the list stored under key 4 of the icon map with an empty one.
                        CarIconFragmentForAll.this.getIconMap().put(4, new ArrayList<>());
                    }
                    CarIconAdapter chassis = CarIconFragmentForAll.this.chassisAdapter;
                    if (chassis != null) {
                        StringUtils.clearAdapter(chassis);
                        CarIconFragmentForAll.this.chassisAdapter.notifyDataSetChanged();
                    }
                    CarIconAdapter heavyduty = CarIconFragmentForAll.this.heavydutyAdapter;
                    if (heavyduty != null) {
                        StringUtils.clearAdapter(heavyduty);
                        CarIconFragmentForAll.this.heavydutyAdapter.notifyDataSetChanged();
                    }
                    CarIconAdapter body = CarIconFragmentForAll.this.bodyAdapter;
                    if (body != null) {
                        StringUtils.clearAdapter(body);
                        CarIconFragmentForAll.this.bodyAdapter.notifyDataSetChanged();
                    }
                    CarIconAdapter brandList = CarIconFragmentForAll.this.brandListAdapter;
                    if (brandList != null) {
                        StringUtils.clearAdapter(brandList);
                        CarIconFragmentForAll.this.brandListAdapter.notifyDataSetChanged();
                    }
                    CarIconAdapter diag = CarIconFragmentForAll.this.diagAdapter;
                    if (diag != null) {
                        StringUtils.clearAdapter(diag);
                        CarIconFragmentForAll.this.diagAdapter.notifyDataSetChanged();
                    }
                    CarIconAdapter function = CarIconFragmentForAll.this.functionAdapter;
                    if (function != null) {
                        StringUtils.clearAdapter(function);
                        CarIconFragmentForAll.this.functionAdapter.notifyDataSetChanged();
                    }
                    CarIconAdapter energy = CarIconFragmentForAll.this.energyAdapter;
                    if (energy != null) {
                        StringUtils.clearAdapter(energy);
                        CarIconFragmentForAll.this.energyAdapter.notifyDataSetChanged();
                    }
                    CarIconAdapter allCars = CarIconFragmentForAll.this.allCarsAdapter;
                    if (allCars != null) {
                        StringUtils.clearAdapter(allCars);
                        CarIconFragmentForAll.this.allCarsAdapter.notifyDataSetChanged();
                    }
                    CarIconAdapter allCar = CarIconFragmentForAll.this.allCarAdapter;
                    if (allCar != null) {
                        StringUtils.clearAdapter(allCar);
                        CarIconFragmentForAll.this.allCarAdapter.notifyDataSetChanged();
                    }
                    CarIconAdapter carChassis = CarIconFragmentForAll.this.carChassisAdapter;
                    if (carChassis != null) {
                        StringUtils.clearAdapter(carChassis);
                        CarIconFragmentForAll.this.carChassisAdapter.notifyDataSetChanged();
                    }
                    CarIconAdapter brand = CarIconFragmentForAll.this.brandAdapter;
                    if (brand != null) {
                        StringUtils.clearAdapter(brand);
                        CarIconFragmentForAll.this.brandAdapter.notifyDataSetChanged();
                    }
                    CarIconAdapter car = CarIconFragmentForAll.this.carAdapter;
                    if (car != null) {
                        StringUtils.clearAdapter(car);
                        CarIconFragmentForAll.this.carAdapter.notifyDataSetChanged();
                    }
                    CarIconAdapter carSystem = CarIconFragmentForAll.this.carSystemAdapter;
                    if (carSystem != null) {
                        StringUtils.clearAdapter(carSystem);
                        CarIconFragmentForAll.this.carSystemAdapter.notifyDataSetChanged();
                    }
                    // In multi-area mode all areas are reloaded, with common icons when
                    // commonlyMode is set. The early returns keep execution from reaching the
                    // single-area loadCarArea at the end.
                    if (DeviceUtils.isMultiAreaMode((Context) CarIconFragmentForAll.this.getActivity())) {
                        CarIconFragmentForAll all1 = CarIconFragmentForAll.this;
                        boolean commonly = all1.commonlyMode;
                        CarIconLoader loader = CarIconLoader.getInstance(all1.getActivity());
                        if (commonly) {
                            loader.loadAllAreasWithCommon();
                            return;
                        }
                        loader.loadAllAreas();
                        return;
                    }
                } else {
                    // The only action left is "softs_added"; any other action returns here.
                    if (!action.equals("softs_added")) {
                        return;
                    }
                    if (DeviceUtils.isMultiAreaMode((Context) CarIconFragmentForAll.this.getActivity())) {
                        CarIconFragmentForAll all = CarIconFragmentForAll.this;
                        // If neither icon set has loaded yet, a full load runs; otherwise the
                        // loaded icons are updated in place.
                        if (!all.carIconsLoaded && !all.heavydutyIconsLoaded) {
                            all.loadCarIcons();
                            return;
                        }
                        CarIconFragmentForAll.this.updateCarIcons();
                        return;
                    }
                }
                // Reached only in single-area mode, after either "login_change_serialno" or
                // "softs_added", and reloads just the car area.
                CarIconLoader.getInstance(CarIconFragmentForAll.this.getActivity()).loadCarArea();
            }
        }
    };
}
