/*
 * Loads vehicle icon lists into grid pages and keeps them in step with the current tab, the active
 * filter button and the search text. refreshCarList either reloads the filtered list from
 * DiagnoseDatabase into allCarsAdapter or refilters the current heavy-duty tab through adapterMap.
 * buildHeavydutyTabViews creates up to three grid pages once, reuses them on later calls and
 * records their adapters in adapterMap under the same flag keys. For that second path of
 * refreshCarList to find an adapter, buildHeavydutyTabViews must already have registered the
 * current tab's key. showCarTypeDialog starts a scanner screen through the host activity with
 * request code 16, and notifyTabAdapterChanged redraws whichever tab adapter matches the current
 * page key.
 */
package com.renvenix.x431pro.activity.diagnose;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.scanner.CaptureActivity;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.button.IconButton;

import app.adas.base.log.LogUtils;
import app.adas.common.listener.FragmentEventListener;
import app.adas.diag.AppUtils;
import app.adas.diag.common.db.DiagnoseDatabase;
import app.adas.diag.common.model.CarIcon;
import app.diagnose.caricon.CarIconAdapter;
import app.adas.diag.ui.diagnose.helper.CarIconItemListener;
import app.caricon.CarIconLoader;
import app.adas.diag.ui.diagnose.link.DiagnoseEventListener;
import app.adas.diag.ui.diagnose.link.ItemController;
import app.adas.diag.ui.presenter.callback.ActivityResultHandler;
import app.adas.diag.widget.dialog.MessageDialog;
import app.support.text.util.TextChecks;

import java.util.List;

public class CarIconFragmentForAll extends BaseFragment implements DiagnoseEventListener, ActivityResultHandler, FragmentEventListener {
    public View rootView;

    public CarIconAdapter carAdapter;
    public CarIconAdapter allCarAdapter;
    public CarIconAdapter diagAdapter;
    public CarIconAdapter chassisAdapter;
    public CarIconAdapter functionAdapter;
    public CarIconAdapter bodyAdapter;
    public CarIconAdapter tab4096Adapter;
    public CarIconAdapter heavydutyAdapter;
    public CarIconAdapter chassisHolder;
    public CarIconAdapter commonlyUsedHolder;
    public CarIconAdapter tab1024Adapter;
    public CarIconAdapter tab65536Adapter;
    public CarIconAdapter allCarsAdapter;
    public CarIconAdapter carSystemAdapter;
    public GridView passengerCarGrid;
    public GridView commercialVehicleGrid;
    public GridView batteryBoxGrid;
    public CarIconAdapter passengerCarAdapter;
    public CarIconAdapter commercialVehicleAdapter;
    public CarIconAdapter batteryBoxAdapter;
    public DiagnoseDatabase carDataManager;

    public MessageDialog diagnoseDialog;

    public View passengerCarPage;
    public View commercialVehiclePage;
    public View batteryBoxPage;


    /**
     * Maps a heavy-duty tab flag key to the adapter that shows its grid; buildHeavydutyTabViews
     * fills it, and refreshCarList looks it up with the key of the current heavy-duty position.
     */
    public SparseArray<ItemController> adapterMap;

    public MyViewPager viewPager;

    public ClearEditText searchEditText;
    public IconButton allButton;
    public IconButton truckButton;
    public IconButton passengerCarButton;
    public IconButton mechanicsButton;
    public String heavydutySerialNo;
    /**
     * One listener instance serves both taps and long presses on every grid built here.
     */
    public CarIconItemListener itemClickListener = new CarItemClickListener(this);

    /**
     * Passed to each adapter only when it is created, so changing it later does not affect pages
     * that already exist.
     */
    public boolean commonlyMode = false;

    /**
     * Read by position through keyAt, so a tab's index must line up with its key's place in this
     * array.
     */
    public SparseArray<View> pageViews = null;
    public SparseArray<View> carAreaViews = null;

    public MyViewPager bottomViewPager;
    public MessageDialog carCacheHolder;

    /**
     * Position 0 of the heavy-duty pager is the full list governed by the four filter buttons; any
     * other position is a flag-keyed tab refiltered from the active item map.
     */
    public final void refreshCarList() {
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
                    if (!TextChecks.isEmpty(searchEditText)) {
                        allCarsAdapter.setDataAndFilter(lists, searchEditText.getText().toString());

                    }
                }
            } else if (truckButton.isActivated()) {
                lists = carDataManager.getCarsByClass("CLA_TRUCK",
                        "HEAVYDUTY",
                        heavydutySerialNo,
                        !AppUtils.isEnabled(getActivity()));
                if (null != searchEditText) {
                    if (!TextChecks.isEmpty(
                            searchEditText)) {
                        allCarsAdapter.setDataAndFilter(lists, searchEditText.getText().toString());

                    }
                }
            } else if (passengerCarButton.isActivated()) {
                lists = carDataManager.getCarsByClass("CLA_PASSENGERCAR",
                        "HEAVYDUTY",
                        heavydutySerialNo,
                        !AppUtils.isEnabled(getActivity()));
                if (null != searchEditText) {
                    if (!TextChecks.isEmpty(
                            searchEditText)) {
                        allCarsAdapter.setDataAndFilter(lists, searchEditText.getText().toString());

                    }
                }
            } else if (mechanicsButton.isActivated()) {
                lists = carDataManager.getCarsByClass("CLA_MECHANICS",
                        "HEAVYDUTY",
                        heavydutySerialNo,
                        !AppUtils.isEnabled(getActivity()));
                if (null != searchEditText) {
                    if (!TextChecks.isEmpty(
                            searchEditText)) {
                        allCarsAdapter.setDataAndFilter(lists, searchEditText.getText().toString());

                    }
                }
            }
        } else {
            // Resolves the same key twice from carAreaViews.keyAt, once for the adapter and once
            // for its source list, so both always refer to the same tab.
            adapterMap.get(carAreaViews.keyAt(
                    getCurrentHeavydutyPosition()))
                    .setDataAndFilter(getActiveItemMap()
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
            adapter = allCarAdapter;
            break;
        case 4:
            adapter = commonlyUsedHolder;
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
            adapter = tab1024Adapter;
            break;
        case 4096:
            adapter = tab4096Adapter;
            break;
        case 65536:
            adapter = tab65536Adapter;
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
    public SparseArray<View> buildHeavydutyTabViews(int selectedTab, SparseArray<List<CarIcon>> heavydutyTabCars, int columNum,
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
                passengerCarAdapter = new CarIconAdapter(mContext, this, commonlyMode,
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
            passengerCarAdapter.setColumnCount(columNum,null);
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
                        .setDataAndFilter(heavydutyTabCars.get(67108864), GDApplication.iconFilter);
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
                commercialVehicleAdapter = new CarIconAdapter(mContext, this, commonlyMode,
                        AppUtils.isMatcoVersion() ? R.layout.diagnose_caricon_item_matco
                                : R.layout.diagnose_caricon_item_glide);
                commercialVehicleGrid.setAdapter(commercialVehicleAdapter);
                commercialVehicleGrid
                        .setOnItemClickListener(itemClickListener);
                commercialVehicleGrid
                        .setOnItemLongClickListener(itemClickListener);
                setupGridScroll(commercialVehicleGrid);
            }
            commercialVehicleAdapter.setColumnCount(columNum,null);
            commercialVehicleGrid.setNumColumns(columNum);
            heavyTabViews.put(134217728,
                    commercialVehiclePage);
            if (isRefreshData) {
                LogUtils.log("devlog",
                        "COMMERCIAL_VEHICLE.list="
                                + heavydutyTabCars.get(134217728));
                commercialVehicleAdapter.setDataAndFilter(heavydutyTabCars.get(134217728), GDApplication.iconFilter);
            }
            adapterMap.put(134217728, commercialVehicleAdapter);
        }
        if (CarIconLoader.hasFlag(selectedTab, 268435456)) {
            // Follows the same steps for the battery box page, under key 268435456.
            if (null == batteryBoxAdapter) {
                batteryBoxPage = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                batteryBoxGrid = (GridView) batteryBoxPage.findViewById(R.id.gridview);
                batteryBoxAdapter = new CarIconAdapter(mContext, this, commonlyMode,
                        AppUtils.isMatcoVersion() ? R.layout.diagnose_caricon_item_matco
                                : R.layout.diagnose_caricon_item_glide);
                batteryBoxGrid.setAdapter(batteryBoxAdapter);
                batteryBoxGrid.setOnItemClickListener(itemClickListener);
                batteryBoxGrid.setOnItemLongClickListener(itemClickListener);
                setupGridScroll(batteryBoxGrid);
            }
            batteryBoxAdapter.setColumnCount(columNum,null);
            batteryBoxGrid.setNumColumns(columNum);
            heavyTabViews.put(268435456,
                    batteryBoxPage);
            if (isRefreshData) {
                LogUtils.log("devlog",
                        "BATTERYBOX.list="
                                + heavydutyTabCars.get(268435456));
                batteryBoxAdapter
                        .setDataAndFilter(heavydutyTabCars.get(268435456), GDApplication.iconFilter);
            }
            adapterMap.put(268435456, batteryBoxAdapter);
        }
        return heavyTabViews;
    }
}
