/*
 * Lets a user start a vehicle pick-up order by scanning a licence plate, a VIN, a driving licence
 * or a QR code, then resolves the vehicle's autoCode and opens PickUpWebActivity with what was
 * found. onClick launches a scanner with a distinct request code, and the hosting activity hands
 * the result back through handleActivityResult. That method clears the previous record, stores the
 * new plate or VIN and calls startQuery, whose callbacks lead to loadAutoCode. loadAutoCode either
 * opens the web page at once or, when several comma-separated autoCodes come back, opens it after
 * the user picks one in a PlateSelectDialog. The vehicle fields are state shared by all these
 * calls, so clearRecord has to run before a new scan is stored.
 */
package com.renvenix.x431pro.activity.ecology.pickup.fragment;

import app.util.CommonUtils;
import app.adas.diag.AppUtils;
import app.adas.diag.NetworkUtils;
import app.diagnose.caricon.ScanPagerAdapter;
import app.diagnose.flow.DiagnoseFlow;

import app.core.base.prefs.PrefsHelper;
import app.core.common.util.LogUtil;
import app.core.common.util.ToastUtils;
import app.shared.pro.module.query.PlateQueryTask;
import app.core.main.module.diagnose.callback.CommonCallback;
import app.shared.pro.module.diagnose.callback.VehicleQueryCallback;
import app.shared.pro.module.ecology.store.StoreInfoHolder;
import app.shared.pro.module.ecology.store.model.StoreInfo;
import core.app.pro.activity.remote.callback.ConnectionCallback;
import core.app.pro.activity.remote.callback.ActivityResultHandler;
import app.core.main.logic.request.DiagCallbackListener;
import app.adas.diag.model.CarIcon;
import app.launch.pro.utils.file.AdasFileIo;
import app.core.main.utils.repository.DiagnoseDatabase;
import app.shared.pro.widget.dialog.PlateSelectDialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.ecology.pickup.PickUpWebActivity;
import com.renvenix.x431pro.activity.scanner.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

public class ScanVinPlateFragment extends BaseFragment implements View.OnClickListener, ActivityResultHandler {
    /**
     * The vehicle fields start as empty strings rather than null. openPickUpWeb fills a field from
     * the query bundle only when CommonUtils.isEmpty reports it empty, so a value set by a scan
     * wins over the query result.
     */
    public String vin = "";//VIN码
    public String plateNo = "";//车牌号
    public String engineNo = "";//发动机号
    /**
     * engineNo, registDate, checkValidTime and drivingLicensePath are written only by the
     * driving-licence result. clearRecord does not reset them, so they keep the last licence's
     * values.
     */
    public String registDate = "";//行驶证注册时间
    public String checkValidTime = "";//年检有效期时间
    public String drivingLicensePath = "";//行驶证文件路径

    public View rootView;
    public RelativeLayout scanPlateButton;  //车牌扫描按钮
    public RelativeLayout scanQrButton;     //二维码扫描按钮
    public RelativeLayout scanVinButton;  //VIN码扫描按钮
    public RelativeLayout drivingPlateButton;
    public ScanPagerAdapter pagerAdapter;


    public String autoCode = "";//autoCode
    public String carBrand = "";//brand
    public String marketCarModel = "";//model
    public String year = "";//year
    public String displacement = "";//排量
    public String gearBox = "";//变速箱
    public String carVender = "";

    public StoreInfo storeInfo;



    /**
     * Set in onActivityCreated when the activity implements ConnectionCallback. Scanners are
     * started with getActivity().startActivityForResult, so results reach handleActivityResult
     * only through this host registration.
     */
    public ConnectionCallback host = null;

    /**
     * Assigned in onCreateFragmentView and given its adapter in onActivityCreated, so the view
     * must be created before onActivityCreated runs.
     */
    public ViewPager viewPager = null;

    /**
     * Holds the raw autoCode string from the last query, which may be a comma-separated list, and
     * afterwards the single code the user chose.
     */
    public String selectedAutoCode = "";
    public PlateSelectDialog plateSelectDialog = null;


    /**
     * Fills each field that is still empty from the matching bundle key, logs the result, then
     * launches the web page. With a null bundle, meaning the query failed, it launches with only
     * what the scan supplied, for example just the VIN.
     */
    public final void openPickUpWeb(Bundle bundle) {
        if (bundle != null) {
            if (CommonUtils.isEmpty(vin)) {
                vin = bundle.getString("vin");
            }
            if (CommonUtils.isEmpty(autoCode)) {
                autoCode = bundle.getString("autoCode");
            }
            if (CommonUtils.isEmpty(carBrand)) {
                carBrand = bundle.getString("carBrand");
            }
            if (CommonUtils.isEmpty(marketCarModel)) {
                marketCarModel = bundle.getString("market_car_model");
            }
            if (CommonUtils.isEmpty(year)) {
                year = bundle.getString("year");
            }
            if (CommonUtils.isEmpty(plateNo)) {
                plateNo = bundle.getString("plate");
            }
            if (CommonUtils.isEmpty(displacement)) {
                displacement = bundle.getString("displacement");
            }
            if (CommonUtils.isEmpty(gearBox)) {
                gearBox = bundle.getString("gearBox");
            }
            if (CommonUtils.isEmpty(carVender)) {
                carVender = bundle.getString("carVender");
            }
            LogUtil.info("pickup_scan", "查询成功 vin:" + vin + " m_PackageID" + autoCode + " m_Brand:" + carBrand
                    + " m_Model:" + marketCarModel + " m_Year:" + year + " m_Plate:" + plateNo +
                    " m_Displacement:" + displacement + " m_GearBox:" + gearBox + " m_CarVender:" + carVender);
        } else {
            LogUtil.error("pickup_scan", "查询失败 vin:" + vin + " m_PackageID" + autoCode + " m_Brand:" + carBrand
                    + " m_Model:" + marketCarModel + " m_Year:" + year + " m_Plate:" + plateNo +
                    " m_Displacement:" + displacement + " m_GearBox:" + gearBox + " m_CarVender:" + carVender);
        }
        // The user id comes from preferences and the store id from the StoreInfoHolder singleton,
        // not from the storeInfo field. displacement, gearBox and carVender are logged but not
        // passed on.
        PickUpWebActivity.launch(getActivity(), PrefsHelper.getInstance(getActivity()).getString("user_id"), StoreInfoHolder.getInstance().storeInfo.getStore_id(),
                autoCode, carBrand, marketCarModel, year, plateNo, vin);
    }

    /**
     * Type 0 queries by plateNo through PlateQueryTask and type 1 queries by vin through
     * DiagnoseFlow; any other value does nothing. Success on either path goes to loadAutoCode and
     * failure goes to openPickUpWeb(null), so a failed lookup still opens the page with the
     * scanned data.
     */
    public final void startQuery(final int type) {
        // 0：按车牌查询autoCode，1：按VIN查询autoCode
        if (type == 0) {
            PlateQueryTask queryTask = new PlateQueryTask(mContext);
            queryTask.queryByPlate(plateNo, 0, new DiagCallbackListener() {
                @Override
                public void onFailure(int key) {
                    openPickUpWeb(null);
                }

                @Override
                public void onSuccess(Bundle resultData) {
                    loadAutoCode(resultData);
                }
            });
        } else if (1 == type) {
            DiagnoseFlow.getInstance().queryByVin(getActivity(), vin, new VehicleQueryCallback() {
                @Override
                public void onSuccess(Bundle bundle) {
                    loadAutoCode(bundle);
                }

                @Override
                public void onFailed() {
                    openPickUpWeb(null);
                }
            });
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.ecology_pick_up_order);
        resetTitleRightMenu(new int[]{R.drawable.select_right_top_btn_home});
        setBottomMenuVisibility(false);

        // The scan buttons are inflated here and placed as the only page of the ViewPager, which
        // onCreateFragmentView must already have assigned.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_scan_vin_plate, null);
        scanPlateButton = (RelativeLayout) rootView.findViewById(R.id.btn_scan_plate);
        scanPlateButton.setOnClickListener(this);

        scanQrButton = (RelativeLayout) rootView.findViewById(R.id.btn_scan_qr_code);
        scanQrButton.setOnClickListener(this);

        scanVinButton = (RelativeLayout) rootView.findViewById(R.id.btn_scan_vin);
        scanVinButton.setOnClickListener(this);
        drivingPlateButton = (RelativeLayout) rootView.findViewById(R.id.btn_scan_driving_plate);
        drivingPlateButton.setOnClickListener(this);

        ArrayList<View> views = new ArrayList<>();
        views.add(rootView);
        pagerAdapter = new ScanPagerAdapter(views);
        viewPager.setAdapter(pagerAdapter);


        // The cast throws when the activity does not implement ConnectionCallback. The exception
        // is caught and logged, host stays null, and scan results then never reach
        // handleActivityResult.
        try {
            host = (ConnectionCallback) getActivity();
            if (host != null) {
                host.setActivityResultHandler(this);
            }
        } catch (Exception e) {
            LogUtil.error("XEE", "infaceFragmentParent Error:"
                    + e.toString());
        }
        if (GDApplication.isItemBackgroundStyle) {
            scanPlateButton.setBackgroundResource(AppUtils.getAttrResId(mContext, R.attr.home_page_item_bg));
            scanVinButton.setBackgroundResource(AppUtils.getAttrResId(mContext, R.attr.home_page_item_bg));
            drivingPlateButton.setBackgroundResource(AppUtils.getAttrResId(mContext, R.attr.home_page_item_bg));
            int left = (int) mContext.getResources()
                    .getDimension(R.dimen.dp_15);
            int bottom = (int) mContext.getResources().getDimension(
                    R.dimen.dp_20);
            rootView.findViewById(R.id.tv_scan_plate).setPadding(left, 0, left, bottom);
            rootView.findViewById(R.id.tv_scan_vin).setPadding(left, 0, left, bottom);
            rootView.findViewById(R.id.tv_scan_driving_plate).setPadding(left, 0, left, bottom);
        }
        // This style runs after the item-background style. When both flags are set its backgrounds
        // replace the earlier ones, and unlike that style it also restyles the QR button.
        if (GDApplication.isIconButtonStyle) {
            int padding = (int) mContext.getResources().getDimension(
                    R.dimen.dp_120);
            rootView.findViewById(R.id.view_buttons_line).setPadding(padding, 0, padding, 0);
            int bgId = AppUtils.getAttrResId(mContext, R.attr.icon_btn_background);
            scanPlateButton.setBackgroundResource(bgId);
            scanQrButton.setBackgroundResource(bgId);
            scanVinButton.setBackgroundResource(bgId);
            drivingPlateButton.setBackgroundResource(bgId);
            TextView tvPlate = (TextView) rootView.findViewById(R.id.tv_scan_plate);
            tvPlate.setTextColor(mContext.getResources().getColor(R.color.white));
            TextView tvVin= (TextView) rootView.findViewById(R.id.tv_scan_vin);
            tvVin.setTextColor(mContext.getResources().getColor(R.color.white));
            TextView tvDrivingPlate = (TextView) rootView.findViewById(R.id.tv_scan_driving_plate);
            tvDrivingPlate.setTextColor(mContext.getResources().getColor(R.color.white));
        }
        // Store info is read from the fragment arguments under "store_info".
        if(getBundle()!=null){
            storeInfo=(StoreInfo) getBundle().getSerializable("store_info");
            LogUtil.info("pickup_scan","scan fragment 门店信息:"+storeInfo.toString());
        }
    }

    @Override
    public long getOrder() {
        return 0;
    }

    @Override
    public boolean onKeyDown(KeyEvent event) {
        return false;
    }

    @Override
    public void onClick(View view) {
        // Without a network every button is ignored. The toast is throttled by isFastClick with a
        // 2000 ms window and key 8481, so repeated taps inside that window show no extra toast.
        if (!NetworkUtils.isNetworkAvailable(this.mContext)) {
            if (!CommonUtils.isFastClick(2000L, 8481)) {
                ToastUtils.show(mContext, mContext.getString(R.string.network));
            }
            return;
        }
        switch (view.getId()) {
            case R.id.btn_scan_plate:{
                // startScanner returns false when the scanner cannot start, and an install dialog
                // is offered instead. Each request code is paired with a mode: 12321 with 1 for
                // plate, 12305 with 0 for VIN, and 12337 with 2 for driving licence.
                // handleActivityResult switches on the same codes, so the two places must change
                // together.
                if (!(CommonUtils.startScanner(getActivity(), 12321, 1)))
                    AppUtils.showInstallDialog(getActivity(), getActivity().getString(R.string.license_plate_scanapk), (CommonCallback) null);
                break;
            }
            case R.id.btn_scan_qr_code:{
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                // The QR path opens CaptureActivity directly, and its result is only logged.
                getActivity().startActivityForResult(intent, 12353);
                break;
            }
            case R.id.btn_scan_vin:{
                if (!(CommonUtils.startScanner(getActivity(), 12305, 0)))
                    AppUtils.showInstallDialog(getActivity(), getActivity().getString(R.string.vin_scanapk), (CommonCallback) null);
                break;
            }
            case R.id.btn_scan_driving_plate:{
                if (!(CommonUtils.startScanner(getActivity(), 12337, 2)))
                    AppUtils.showInstallDialog(getActivity(), getActivity().getString(R.string.ecology_scan_driving_plate_apk), (CommonCallback) null);

                break;
            }
        }
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup parent, Bundle bundle) {
        View mainView = inflater.inflate(R.layout.layout_viewpager, parent, false);
        viewPager = (ViewPager) mainView.findViewById(R.id.pager);
        if (GDApplication.isItemBackgroundStyle) {
            mainView.setBackgroundResource(AppUtils.getAttrResId(getActivity(), R.attr.some_page_of_background_theme));
        }
        return mainView;

    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        String fullPath = null;
        // bundle is null when no data came back. The QR case reads data directly and is guarded
        // only by the result code.
        Bundle bundle=(null!=data?data.getExtras():null);
        switch (requestCode) {
            case 12305:
                if (resultCode != Activity.RESULT_OK)
                    return;
                if(bundle==null){
                    return;
                }
                // clearRecord runs only after a non-empty result is confirmed, so a cancelled or
                // empty VIN scan leaves the previous record intact.
                if (!CommonUtils.isEmpty(data.getStringExtra("result"))) {
                    clearRecord();
                    vin = data.getStringExtra("result");
                } else {
                    return;
                }
                // The query is asynchronous, so the VIN is saved to history without waiting for
                // the lookup to finish.
                startQuery(1);
                AppUtils.saveHistory(mContext, vin, "vin_list");
                break;
            case 12321:
                if (resultCode != Activity.RESULT_OK)
                    return;
                if(bundle==null){
                    return;
                }
                // The plate scanner's image file is deleted before the plate text is checked, so
                // it is removed even when the plate is rejected.
                fullPath = bundle.getString("resultPath");
                deleteFile(fullPath);
                String plateText = bundle.getString("result");
                // A plate that fails validation shows a hint and returns before clearRecord,
                // keeping the previous record.
                if(!CommonUtils.isValidPlateNumber(plateText)){
                    ToastUtils.show(mContext, mContext.getString(R.string.input_plate_number_tip));
                    return;
                }
                if (CommonUtils.isEmpty(plateText)) {
                    return;
                }
                clearRecord();
                plateNo = bundle.getString("result");
                startQuery(0);
                AppUtils.saveHistory(mContext, plateNo, "plate_list");
                break;
            case 12337:
                if (resultCode != Activity.RESULT_OK)
                    return;
                if(bundle==null){
                    return;
                }
                // Clearing first means a key missing from the licence result leaves that field
                // null instead of holding an old value.
                clearRecord();
                plateNo = bundle.getString("plateNo");
                vin = bundle.getString("vin");
                engineNo = bundle.getString("engineNo");
                registDate = bundle.getString("registDate");
                checkValidTime = bundle.getString("checkValidTime");
                drivingLicensePath = bundle.getString("drivingLicensePath");
                LogUtil.info("pickup_scan", "m_Plate:" + plateNo + " m_VIN:" + vin + " m_EngineNo:" + engineNo + " m_RegistDate:" + registDate + " m_CheckValidTime:" + checkValidTime + " m_DrivingLicensePath:" + drivingLicensePath);
                // The licence image is removed only after its path has been logged.
                if (!CommonUtils.isEmpty(drivingLicensePath)) {
                    deleteFile(drivingLicensePath);
                }
                // VIN takes priority. A licence result with vin "" and plate "ABC123" queries by
                // plate, one with both values queries by VIN, and one with both empty only clears
                // the record.
                if (CommonUtils.isEmpty(vin)) {//vin为空，则通过plate
                    if (CommonUtils.isEmpty(plateNo)) {
                        return;
                    }
                    startQuery(0);
                    AppUtils.saveHistory(mContext, plateNo, "plate_list");
                    return;
                }
                startQuery(1);
                AppUtils.saveHistory(mContext, vin, "vin_list");
                break;
            case 12353:
                if (Activity.RESULT_OK == resultCode) {
                    String scanResult = data.getStringExtra("strRet");
                    LogUtil.info("qr_scan", "Result:" + scanResult);
                }
                break;
        }


    }

    /***
     * 展示查询到的autoCode
     */
    public final void loadAutoCode(final Bundle bundle) {


        // When the bundle is null, selectedAutoCode keeps whatever it held; clearRecord empties it
        // before each scan. An empty code or a single code such as "A1" opens the page directly,
        // while "A1,B2" shows a two-item chooser.
        if (bundle != null) {//bundle 有数据的话会走到这里
            selectedAutoCode = bundle.getString("autoCode");
        }

        if (CommonUtils.isEmpty(selectedAutoCode) || (!selectedAutoCode.contains(","))) {//没有多个autoCode
            openPickUpWeb(bundle);
        } else {
            // Empty pieces left by the split, such as a trailing comma, are skipped in
            // showAutoCodeDialog.
            String[] autoCodeArray = selectedAutoCode.split(",");
            showAutoCodeDialog(autoCodeArray, new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    if (plateSelectDialog != null)
                        plateSelectDialog.dismiss();
                    // The dialog's list shows the names; position is the place in its cars.
                    CarIcon car = plateSelectDialog.cars.get(position);
                    selectedAutoCode = car.softPackageId;
                    // The chosen code is written back into the same bundle. Because clearRecord
                    // emptied autoCode, openPickUpWeb then takes this chosen value.
                    bundle.putString("autoCode", selectedAutoCode);
                    openPickUpWeb(bundle);
                }

            });
        }

    }

    /**
     * Each non-empty code is upper-cased before the DiagnoseDatabase lookup, and the resulting
     * CarIcons fill the dialog. Any earlier dialog is dismissed first. The dialog is not
     * cancelable, so the page opens only after the user picks an item.
     */
    public void showAutoCodeDialog(String[] autoCodeArray, AdapterView.OnItemClickListener clickListener) {
        if (autoCodeArray == null)
            return;

        List<CarIcon> mList = new ArrayList<CarIcon>();
        for (String autoCode : autoCodeArray) {
            if (CommonUtils.isEmpty(autoCode))
                continue;
            autoCode = autoCode.toUpperCase();
            // The returned CarIcon is added as it is, and the item click later reads its autoCode
            // field.
            CarIcon car = DiagnoseDatabase.getInstance(mContext).getCarIcon(autoCode);
            mList.add(car);
        }

        if (plateSelectDialog != null) {
            plateSelectDialog.dismiss();
        }
        plateSelectDialog = new PlateSelectDialog(mContext, mList, clickListener);
        plateSelectDialog.setCancelable(false);
        plateSelectDialog.show();
    }

    /**
     * 删除指定的文件
     */
    public final void deleteFile(String fullPath) {
        // Null or empty paths are skipped, so callers may pass an absent path.
        if (!TextUtils.isEmpty(fullPath)) {
            AdasFileIo.delete(fullPath);
            LogUtil.info("pickup_scan", "删除文件:" + fullPath);
        }
    }


    /**
     * 清空上一次查询的记录
     */
    public final void clearRecord() {
        // Resets every field that openPickUpWeb fills, plus selectedAutoCode, so the next query
        // starts from empty values.
        LogUtil.error("pickup_scan", "清空上一次的记录");
        autoCode = "";//autoCode
        carBrand = "";//brand
        marketCarModel = "";//model
        year = "";//year
        plateNo = "";
        displacement = "";//排量
        gearBox = "";//变速箱
        carVender = "";

        vin = "";
        selectedAutoCode = "";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (host != null) {
            host.setActivityResultHandler(null);
        }
    }
}
