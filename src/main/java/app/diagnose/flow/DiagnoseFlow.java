/*
 * The diagnosis flow: starts each diagnosis mode and function (auto search, traditional and special
 * diagnosis, battery test, new energy, records, online programming, immobiliser, anti-theft, learn,
 * heavy-duty programming and calibration, a software by package id) and keeps the state the
 * vehicle-choice screen (CarIconActivity) and the diagnosis screen (DiagnoseActivity) share: the
 * mode, the screen state, the current vehicle, software and report, the plate and search values.
 * Before a screen opens, the device serial number (the "settings" preferences) and, for a
 * diagnosis on a software, the installed software (DiagnoseDatabase) are checked; a refused start
 * shows why.
 */
package app.diagnose.flow;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.diagnose.CarIconActivity;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.adas.diag.AppConfig;
import app.adas.diag.AppUtils;
import app.adas.diag.model.CarIcon;
import app.core.base.prefs.PrefsHelper;
import app.core.main.config.ServerEnv;
import app.core.main.module.diagnose.callback.CommonCallback;
import app.core.main.utils.repository.DiagnoseDatabase;
import app.core.model.vehicle.VehicleInfo;
import app.core.soft.SoftPackageInfo;
import app.module.software.entity.DiagnoseSoftwareList;
import app.diag.dtc.TesterInfo;
import app.diag.pro.model.report.info.ReportData;
import app.physics.DeviceConnectManager;
import app.physics.device.DeviceInfo;
import app.pro.diag.feature.upgrade.download.DownloadCallback;
import app.shared.pro.module.diagnose.callback.VehicleQueryCallback;
import app.util.CommonUtils;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DiagnoseFlow {

    // ---- modes (the value of diagnoseMode) ----
    public static final String MODE_AUTO_SEARCH = "AUTOSEARCH";
    public static final String MODE_TRADITIONAL = "TRADITION_DIAG";
    public static final String MODE_TRADITIONAL_PRO = "TRADITION_DIAG_PRO";
    public static final String MODE_SPECIAL = "SPECIAL_FUNCTION";
    public static final String MODE_SPECIAL_PRO = "SPECIAL_FUNCTION_PRO";
    public static final String MODE_BATTERY_TEST = "BATTERY_TEST";
    public static final String MODE_NEW_ENERGY = "NEW_ENERGY";
    public static final String MODE_DIAG_RECORD = "DIAG_RECORD";
    public static final String MODE_ONLINE_PROGRAM = "ONLINE_PROGRAM";
    public static final String MODE_IMMO = "IMMO_PROG";
    public static final String MODE_GUARD_THEFT = "GUARD_THEFT";
    public static final String MODE_LEARN = "LEARN_DIAG";
    public static final String MODE_HD_ONLINE_PROGRAM = "HD_ONLINE_PROGRAM";
    public static final String MODE_HD_CALIBRATION = "HD_CALIBRATION";
    public static final String MODE_REMOTE = "RemoteDiag";
    /** The mode of a diagnosis opened on a software from the vehicle choice. */
    public static final String NORMAL_DIAG = "NORMAL_DIAG";
    public static final String DIAG_DEFAULT = NORMAL_DIAG;
    public static final String DEFAULT_MODE = NORMAL_DIAG;

    /** Package id of the heavy-duty ADAS software. */
    public static final String ADAS_HD_SOFT_ID = "ADAS_HD_DIAG";
    /** Tags of the auto-search and auto-code diagnosis pages in the diagnosis screen. */
    public static final String autoDiagnoseFragmentName = "AutoDiagnoseFragment";
    public static final String autoCodeDiagnoseFragmentName = "AutoCodeDiagnoseFragment";

    // ---- screen states (the value of state) ----
    public static final int STATE_IDLE = 0;
    /** The vehicle-choice page is showing. */
    public static final int STATE_CAR_ICON = 1;
    /** The vehicle is given by a VIN (scan or input); a tap on a vehicle keeps this state. */
    public static final int STATE_READY = 2;
    /** The vehicle was picked from the vehicle choice. */
    public static final int STATE_SELECT_CAR = 3;
    public static final int STATE_PENDING = STATE_READY;
    public static final int DIAG_INPUT = STATE_READY;
    public static final int STATE_ACTIVE = STATE_SELECT_CAR;
    public static final int MODE_CAR_ICON = STATE_CAR_ICON;
    public static final int defaultMode = STATE_CAR_ICON;

    // ---- flags ----
    /** The vehicle-choice screen shows no VIN scan page. */
    public static final int HIDE_VIN_SCAN = 1;
    public static final int MODE_WITHOUT_VIN_PAGE = HIDE_VIN_SCAN;

    // ---- extras of the screens the flow opens ----
    public static final String EXTRA_MODE = "diagnose_mode";
    public static final String EXTRA_DIAG_TYPE = "diag_type";
    public static final String EXTRA_SOFT_PACKAGE_ID = "softPackageId";
    public static final String EXTRA_PLATE = "plate";
    public static final String EXTRA_MENU_ONE = "menu_one";
    public static final String EXTRA_MENU_TWO = "menu_two";
    public static final String EXTRA_MENU_THREE = "menu_three";

    /** Result codes of startAutoSearch (the speech feedback reads them). */
    public static final int RESULT_STARTED = 160;
    public static final int RESULT_SERIAL_NOT_SUPPORTED = 161;
    public static final int RESULT_NO_SERIAL = 162;
    public static final int RESULT_NOT_LOGGED_IN = 163;
    public static final int RESULT_NO_SOFTWARE = 164;

    /** Request code of the plate photo before a work order (HomePagePresenter.onActivityResult). */
    public static final int REQUEST_WORK_ORDER = 4872;

    /** Serial numbers with this prefix have no auto search. */
    private static final String NO_AUTO_SEARCH_PREFIX = "98454";

    private static DiagnoseFlow instance;

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    /** Told the serial number a check settled on. */
    public interface SerialCallback {
        void onResult(String serialNo);
    }

    public Context appContext;
    /** The mode the flow was started in (MODE_*, NORMAL_DIAG, "RemoteDiag", "TPMSGUN_DIAG" ...). */
    public String diagnoseMode = NORMAL_DIAG;
    /** The diagnosis type passed with the mode (0 normal, 20 collection, 30 cloud ...). */
    public int flowType;
    /** The screen state (STATE_*). */
    public int state = STATE_IDLE;
    /** HIDE_VIN_SCAN and other screen flags of the current mode. */
    public int flags;
    /** True while a diagnosis runs in the diagnosis screen. */
    public boolean running;
    /** A running diagnosis may be left for another function without exiting it first. */
    public boolean allowSwitch;
    /** The Denso hybrid support of the diagnostic library (DENSO_HV_SUP). */
    public boolean hybridEnabled;
    /** Package id of the software of the current diagnosis, "" when none. */
    public String softPackageId = "";
    public SoftPackageInfo currentSoft;
    public CarIcon carInfo;
    public VehicleInfo vehicleInfo;
    public ReportData reportData;
    /** The diagnosis screen while it is open. */
    public DiagnoseActivity currentActivity;
    public String plateNumber = "";
    public String vinNo = "";
    public String modelNo = "";
    public String extraData = "";
    /** The last search (plate or VIN) result. */
    public Bundle searchResult;
    /** Tags of the pages the diagnosis screen has shown, the current one last. */
    public final List<String> history = new ArrayList<>();
    /** The page the vehicle choice is moving to (InputVinFragment when the VIN is typed in). */
    public String targetFragment;
    /** Told the result code of a plate search. */
    public CommonCallback callback;
    /** Told the progress of a software download the flow asked for. */
    public DownloadCallback downloadObserver;
    /** The download list the download page works on. */
    public List<?> downloadItems;

    public static synchronized DiagnoseFlow getInstance() {
        if (instance == null) {
            instance = new DiagnoseFlow();
        }
        return instance;
    }

    // ---------------------------------------------------------------- starting modes

    /**
     * Starts a mode: the vehicle choice for the diagnosis modes, the diagnosis screen for auto
     * search and records, and for any other value the software with that package id.
     */
    public void startFlow(final Context context, final String mode, final int diagType) {
        remember(context);
        if (TextUtils.isEmpty(mode)) {
            return;
        }
        // the account's connector is the one a tile works with: the serial is settled first
        checkSerialNo(context, false, serialNo -> startSettled(context, mode, diagType));
    }

    private void startSettled(Context context, String mode, int diagType) {
        if (MODE_AUTO_SEARCH.equals(mode)) {
            startAutoSearch(context, 0, 0, diagType);
            return;
        }
        if (!isCarIconMode(mode) && !MODE_DIAG_RECORD.equals(mode)) {
            startDiagnose(context, mode, diagType);
            return;
        }
        if (!AppUtils.checkSerialNo(context)) {
            return;
        }
        begin(mode, diagType);
        Intent intent = buildIntent(null, 0);
        if (MODE_DIAG_RECORD.equals(mode)) {
            AppUtils.startActivity(context, DiagnoseActivity.class, intent);
            return;
        }
        switch (mode) {
            case MODE_TRADITIONAL:
            case MODE_TRADITIONAL_PRO:
                intent.putExtra("TRADITION_DIAG", "TRADITION_DIAG");
                break;
            case MODE_SPECIAL:
            case MODE_SPECIAL_PRO:
                intent.putExtra("package_area_id", "RESET");
                break;
            case MODE_BATTERY_TEST:
                intent.putExtra("package_area_id", "BMS");
                break;
            case MODE_NEW_ENERGY:
                intent.putExtra("newEnergy", "newEnergy");
                break;
            case MODE_IMMO:
            case MODE_GUARD_THEFT:
                intent.putExtra("guard_theft", "guard_theft");
                break;
            case MODE_LEARN:
                intent.putExtra("learn", "learn");
                break;
            case MODE_HD_ONLINE_PROGRAM:
            case MODE_HD_CALIBRATION:
                intent.putExtra("package_area_id", "HEAVYDUTY");
                break;
            default:
                break;
        }
        AppUtils.startActivity(context, CarIconActivity.class, intent);
    }

    public void startFunction(Context context, String mode, int diagType) {
        startFlow(context, mode, diagType);
    }

    /** Function by menu numbers (ADAS general: 2, 0, 10): an auto search that opens that menu. */
    public void startFunction(Context context, int menuOne, int menuTwo, int menuThree) {
        startDiagnose(context, String.valueOf(menuOne), menuTwo, menuThree);
    }

    /**
     * Diagnosis on a software: refused without a serial number or when the software is not
     * installed for it; otherwise the diagnosis screen opens on it.
     */
    public void startDiagnose(Context context, String packageId, int diagType) {
        remember(context);
        if (!AppUtils.checkSerialNo(context)) {
            return;
        }
        String serialNo = AppUtils.getSerialNo(context);
        DiagnoseDatabase database = DiagnoseDatabase.getInstance(context);
        if (!database.hasSoft(serialNo, packageId)) {
            showSoftMissing(context, packageId);
            return;
        }
        begin(NORMAL_DIAG, diagType);
        selectSoft(context, database.getCarIcon(serialNo, packageId), packageId, serialNo);
        Intent intent = buildIntent(null, 0).putExtra(EXTRA_SOFT_PACKAGE_ID, packageId);
        AppUtils.startActivity(context, DiagnoseActivity.class, intent);
    }

    /**
     * Auto search that goes on to a menu (menuOne, menuTwo, menuThree) once the vehicle is found.
     * The home screen's work order ("0", BaseActivity.startSearchDefault) with work orders on
     * takes the plate photo instead: its result (REQUEST_WORK_ORDER) opens the order.
     */
    public int startDiagnose(Context context, String menuOne, int menuTwo, int menuThree) {
        if ("0".equals(menuOne) && AppUtils.isWorkOrderEnabled(context)) {
            return startAutoSearch(context, 1, REQUEST_WORK_ORDER, 0);
        }
        Intent menu = new Intent()
                .putExtra(EXTRA_MENU_ONE, menuOne)
                .putExtra(EXTRA_MENU_TWO, menuTwo)
                .putExtra(EXTRA_MENU_THREE, menuThree);
        return autoSearch(context, 0, "", menu);
    }

    /**
     * Auto search. With plateMode 1 the plate camera opens first (its result comes back to the
     * caller under requestCode); otherwise the auto-search software starts. Returns 160 when a
     * screen opened, 161 when the serial number has no auto search, 162 without a serial number,
     * 163 when not logged in and 164 when the auto-search software is not installed.
     */
    public int startAutoSearch(Context context, int plateMode, int requestCode, int diagType) {
        remember(context);
        if (plateMode == 1) {
            this.flowType = diagType;
            return startForResult(context, requestCode) ? RESULT_STARTED : -1;
        }
        return autoSearch(context, diagType, "", null);
    }

    /** Auto search with the plate number a plate scan gave. */
    public int startPlateSearch(Context context, String plate, int diagType, CommonCallback callback) {
        plateNumber = plate == null ? "" : plate;
        this.callback = callback;
        int result = autoSearch(context, diagType, plateNumber, null);
        if (callback != null) {
            callback.onResult(result);
        }
        return result;
    }

    /** Search by plate, or a plain auto search when given autoDiagnoseFragmentName. */
    public int startSearch(Context context, String plateOrPage, int diagType, CommonCallback callback) {
        String plate = autoDiagnoseFragmentName.equals(plateOrPage) ? "" : plateOrPage;
        return startPlateSearch(context, plate, diagType, callback);
    }

    public int startSearch(Context context, String plateOrPage, int diagType) {
        return startSearch(context, plateOrPage, diagType, null);
    }

    /** Opens the plate camera for a result under requestCode; false when it cannot start. */
    public boolean startForResult(Context context, int requestCode) {
        if (CommonUtils.startScanner(context, requestCode, 1)) {
            return true;
        }
        Toast.makeText(context, R.string.diagnose_flow_scanner_missing, Toast.LENGTH_SHORT).show();
        return false;
    }

    /** True when the software a mode runs on is installed for the current serial number. */
    public boolean hasSoftware(String mode) {
        Context context = appContext != null ? appContext : GDApplication.appContext;
        String serialNo = AppUtils.getSerialNo(context);
        return !TextUtils.isEmpty(serialNo) && DiagnoseDatabase.getInstance(context).hasSoft(serialNo, mode);
    }

    /** The search's plate is the one given (a plate search's), not one an earlier search left. */
    private int autoSearch(Context context, int diagType, String plate, Intent extras) {
        remember(context);
        String serialNo = AppUtils.getSerialNo(context);
        if (serialNo.startsWith(NO_AUTO_SEARCH_PREFIX)) {
            Toast.makeText(context, R.string.sn_not_support_autosearch, Toast.LENGTH_SHORT).show();
            return RESULT_SERIAL_NOT_SUPPORTED;
        }
        if (!AppUtils.checkSerialNo(context)) {
            return RESULT_NO_SERIAL;
        }
        if (!AppUtils.isLoggedIn(context)) {
            Toast.makeText(context, R.string.diagnose_flow_login_required, Toast.LENGTH_SHORT).show();
            return RESULT_NOT_LOGGED_IN;
        }
        if (!DiagnoseDatabase.getInstance(context).hasSoft(serialNo, MODE_AUTO_SEARCH)) {
            showSoftMissing(context, MODE_AUTO_SEARCH);
            return RESULT_NO_SOFTWARE;
        }
        begin(MODE_AUTO_SEARCH, diagType);
        plateNumber = plate;
        Intent intent = buildIntent(null, 0)
                .putExtra(EXTRA_SOFT_PACKAGE_ID, MODE_AUTO_SEARCH)
                .putExtra(EXTRA_PLATE, plate);
        if (extras != null && extras.getExtras() != null) {
            intent.putExtras(extras.getExtras());
        }
        AppUtils.startActivity(context, DiagnoseActivity.class, intent);
        return RESULT_STARTED;
    }

    private void begin(String mode, int diagType) {
        if (!running) {
            reset(); // a running diagnosis keeps its vehicle, software and report until another is chosen
        }
        diagnoseMode = mode;
        this.flowType = diagType;
        flags = isFunctionMode(mode) ? HIDE_VIN_SCAN : 0;
        hybridEnabled = AppConfig.getBooleanConfig(DiagnoseConstants.DIAGNOSE_LIB_PATH, "DENSO_HV_SUP");
    }

    private static boolean isCarIconMode(String mode) {
        switch (mode) {
            case MODE_TRADITIONAL:
            case MODE_TRADITIONAL_PRO:
            case MODE_SPECIAL:
            case MODE_SPECIAL_PRO:
            case MODE_BATTERY_TEST:
            case MODE_NEW_ENERGY:
            case MODE_ONLINE_PROGRAM:
            case MODE_IMMO:
            case MODE_GUARD_THEFT:
            case MODE_LEARN:
            case MODE_HD_ONLINE_PROGRAM:
            case MODE_HD_CALIBRATION:
                return true;
            default:
                return false;
        }
    }

    /** Modes that open a function of a vehicle make rather than a diagnosis by VIN. */
    private static boolean isFunctionMode(String mode) {
        return MODE_SPECIAL.equals(mode) || MODE_SPECIAL_PRO.equals(mode) || MODE_IMMO.equals(mode)
                || MODE_GUARD_THEFT.equals(mode) || MODE_ONLINE_PROGRAM.equals(mode)
                || MODE_HD_ONLINE_PROGRAM.equals(mode) || MODE_HD_CALIBRATION.equals(mode);
    }

    private void showSoftMissing(Context context, String packageId) {
        Toast.makeText(context, context.getString(R.string.utils_soft_missing, packageId), Toast.LENGTH_LONG).show();
    }

    /** The extras of the screens the flow opens: mode, diagnosis type and an optional key. */
    public Intent buildIntent(String key, int value) {
        Intent intent = new Intent()
                .putExtra(EXTRA_MODE, diagnoseMode)
                .putExtra(EXTRA_DIAG_TYPE, flowType);
        if (key != null) {
            intent.putExtra(key, value);
        }
        return intent;
    }

    public Intent buildExtras(String key, int value) {
        return buildIntent(key, value);
    }

    /** Display name of a mode for screen titles. */
    public static String getModeTitle(Context context, String mode) {
        int title;
        switch (mode == null ? "" : mode) {
            case MODE_AUTO_SEARCH: title = R.string.diagnose_flow_mode_auto_search; break;
            case MODE_TRADITIONAL:
            case MODE_TRADITIONAL_PRO: title = R.string.diagnose_flow_mode_traditional; break;
            case MODE_SPECIAL:
            case MODE_SPECIAL_PRO: title = R.string.diagnose_flow_mode_special; break;
            case MODE_BATTERY_TEST: title = R.string.diagnose_flow_mode_battery_test; break;
            case MODE_NEW_ENERGY: title = R.string.diagnose_flow_mode_new_energy; break;
            case MODE_DIAG_RECORD: title = R.string.diagnose_flow_mode_diag_record; break;
            case MODE_ONLINE_PROGRAM: title = R.string.diagnose_flow_mode_online_program; break;
            case MODE_IMMO: title = R.string.diagnose_flow_mode_immo; break;
            case MODE_GUARD_THEFT: title = R.string.diagnose_flow_mode_guard_theft; break;
            case MODE_LEARN: title = R.string.diagnose_flow_mode_learn; break;
            case MODE_HD_ONLINE_PROGRAM: title = R.string.diagnose_flow_mode_hd_online_program; break;
            case MODE_HD_CALIBRATION: title = R.string.diagnose_flow_mode_hd_calibration; break;
            case MODE_REMOTE: title = R.string.diagnose_flow_mode_remote; break;
            default: title = R.string.diagnose_flow_mode_diagnose; break;
        }
        return context.getString(title);
    }

    // ---------------------------------------------------------------- serial number and login

    /**
     * Settles the serial number to work with and tells it to callback. Without any serial number
     * the check refuses with a message; a blocked device is refused too. When the device has a
     * car and a different heavy-duty serial number, a choice is shown if chooseAlways is set or
     * no current serial number is set; otherwise the current (or only) one is used.
     */
    public void checkSerialNo(final Context context, boolean chooseAlways, final SerialCallback callback) {
        remember(context);
        final PrefsHelper prefs = PrefsHelper.getInstance(context);
        Set<String> serials = new LinkedHashSet<>();
        addSerial(serials, prefs.getString("carSerialNo", ""));
        addSerial(serials, prefs.getString("heavydutySerialNo", ""));
        addSerial(serials, prefs.getString("carAndHeavydutySerialNo", ""));
        String current = prefs.getString("serialNo", "");
        addSerial(serials, current);
        if (serials.isEmpty()) {
            Toast.makeText(context, R.string.utils_serial_missing, Toast.LENGTH_SHORT).show();
            return;
        }
        if (serials.size() > 1 && (chooseAlways || TextUtils.isEmpty(current)) && context instanceof Activity) {
            final String[] items = serials.toArray(new String[0]);
            new AlertDialog.Builder(context)
                    .setTitle(R.string.widget_select_serial)
                    .setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            useSerial(context, items[which], callback);
                        }
                    })
                    .show();
            return;
        }
        useSerial(context, TextUtils.isEmpty(current) ? serials.iterator().next() : current, callback);
    }

    public void chooseSerialNo(Context context, boolean chooseAlways, SerialCallback callback) {
        checkSerialNo(context, chooseAlways, callback);
    }

    public void start(Context context, boolean chooseAlways, SerialCallback callback) {
        checkSerialNo(context, chooseAlways, callback);
    }

    public void startFlow(Context context, boolean chooseAlways, SerialCallback callback) {
        checkSerialNo(context, chooseAlways, callback);
    }

    /** The serial check for a logged-in user; refused with a message when nobody is logged in. */
    public void checkLogin(Context context, boolean chooseAlways, SerialCallback callback) {
        if (!AppUtils.isLoggedIn(context)) {
            Toast.makeText(context, R.string.diagnose_flow_login_required, Toast.LENGTH_SHORT).show();
            return;
        }
        checkSerialNo(context, chooseAlways, callback);
    }

    private static void addSerial(Set<String> serials, String serialNo) {
        if (!TextUtils.isEmpty(serialNo)) {
            serials.add(serialNo);
        }
    }

    private void useSerial(Context context, String serialNo, SerialCallback callback) {
        PrefsHelper.getInstance(context).putString("serialNo", serialNo);
        if (!AppUtils.checkSerialNo(context)) {
            return;
        }
        if (callback != null) {
            callback.onResult(serialNo);
        }
    }

    // ---------------------------------------------------------------- vehicle and software

    /** Records the software chosen for the diagnosis and its vehicle. */
    public void selectSoft(Context context, CarIcon icon, String packageId, String serialNo) {
        remember(context);
        carInfo = icon;
        SoftPackageInfo soft = new SoftPackageInfo(packageId, "", icon == null ? "" : icon.getPath());
        soft.setSerialNo(serialNo);
        if (icon != null) {
            soft.setSoftName(icon.getCarName());
        }
        if (context != null) {
            soft.setSoftVersion(DiagnoseDatabase.getInstance(context).queryVersion(serialNo, packageId));
        }
        setCurrentSoft(soft);
        if (vehicleInfo != null && !TextUtils.isEmpty(vehicleInfo.getPackageId())
                && !TextUtils.equals(packageId, vehicleInfo.getPackageId())) {
            // another vehicle: the VIN and values of the one before are not its own
            if (TextUtils.equals(DiagnoseConstants.VIN_CODE, vehicleInfo.getVin())) {
                DiagnoseConstants.VIN_CODE = "";
            }
            vehicleInfo = null;
        }
        VehicleInfo vehicle = vehicleInfo != null ? vehicleInfo : new VehicleInfo();
        vehicle.setPackageId(packageId);
        vehicle.setSerialNo(serialNo);
        vehicle.setAreaID(icon == null ? "" : icon.getAreaId());
        vehicle.setCar_series(soft.getSoftName()); // the make, the software's vehicle name
        if (TextUtils.isEmpty(vehicle.getVin()) && !TextUtils.isEmpty(DiagnoseConstants.VIN_CODE)) {
            vehicle.setVin(DiagnoseConstants.VIN_CODE);
        }
        if (TextUtils.isEmpty(vehicle.getPlate()) && !TextUtils.isEmpty(plateNumber)) {
            vehicle.setPlate(plateNumber);
        }
        vehicleInfo = vehicle;
        ReportData report = new ReportData();
        report.setStrSerialNo(serialNo);
        report.setStrCarVin(vehicle.getVin());
        report.setDiagnoseReportPlatenumber(vehicle.getPlate());
        report.setStrSoftVer(soft.getSoftVersion());
        report.setStrApkVer(AppUtils.getDeviceVersion(context));
        report.setStrTester(new TesterInfo(context).getTesterName());
        report.setStrcarType(vehicle.getCar_series());
        report.setStrPath(soft.getSoftPath());
        CommonUtils.setShopInfo(context, report);
        reportData = report;
    }

    public void setCurrentSoft(SoftPackageInfo soft) {
        currentSoft = soft;
        softPackageId = soft == null ? "" : soft.getPackageId();
    }

    public SoftPackageInfo getCurrentSoft() {
        return currentSoft;
    }

    public SoftPackageInfo getCurrentTask() {
        return getCurrentSoft();
    }

    public boolean isSoftRunning(String packageId) {
        return running && packageId != null && packageId.equals(softPackageId);
    }

    public VehicleInfo getVehicleInfo() {
        return vehicleInfo;
    }

    public VehicleInfo getCurrentCar() {
        return getVehicleInfo();
    }

    public CarIcon getCarInfo() {
        return carInfo;
    }

    public ReportData getReportData() {
        return reportData;
    }

    /** Sets the VIN of the current vehicle (a vehicle is made when there is none). */
    public void updateVin(String vin) {
        if (vehicleInfo == null) {
            vehicleInfo = new VehicleInfo();
        }
        vehicleInfo.setVin(vin);
        vinNo = vin == null ? "" : vin;
        if (reportData != null) {
            reportData.setStrCarVin(vin);
        }
    }

    /** The connector of the current serial number, opened when none is. */
    public DeviceInfo getCurrentDevice() {
        DeviceConnectManager manager = DeviceConnectManager.getInstance();
        if (manager.device == null && appContext != null) {
            manager.connectDevice(appContext, false);
        }
        return manager.device;
    }

    /** The FCA gateway messages go to the remote side only in a remote diagnosis. */
    public boolean isFcaMode() {
        return MODE_REMOTE.equals(diagnoseMode);
    }

    /**
     * Looks the vehicle up by VIN on the vehicle service ("vehicleAutoCode"): the answer's
     * autoCode values, comma-separated, go to callback on the main thread.
     */
    public void queryByVin(Context context, final String vin, final VehicleQueryCallback callback) {
        remember(context);
        final String url = ServerEnv.resolve(context, ServerEnv.ServerUrls.vehicleUrl)
                + "vin=" + vin + "&keyName=vehicleAutoCode"
                + "&serialNo=" + AppUtils.getSerialNo(context)
                + "&sign=" + CommonUtils.md5(ServerEnv.ServerUrls.signKey + vin);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bundle result = null;
                try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                    ResponseBody body = response.body();
                    if (response.isSuccessful() && body != null) {
                        result = parseAutoCodes(body.string(), vin);
                    }
                } catch (Exception e) {
                    result = null;
                }
                final Bundle answer = result;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        searchResult = answer;
                        if (answer != null) {
                            callback.onSuccess(answer);
                        } else {
                            callback.onFailed();
                        }
                    }
                });
            }
        }).start();
    }

    private static Bundle parseAutoCodes(String json, String vin) throws Exception {
        JSONObject root = new JSONObject(json);
        if (root.optInt("code", -1) != 0) {
            return null;
        }
        JSONArray data = root.optJSONArray("data");
        StringBuilder codes = new StringBuilder();
        for (int i = 0; data != null && i < data.length(); i++) {
            String code = data.getJSONObject(i).optString("autoCode", "");
            if (!TextUtils.isEmpty(code)) {
                if (codes.length() > 0) {
                    codes.append(',');
                }
                codes.append(code);
            }
        }
        if (codes.length() == 0) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putString("autoCode", codes.toString());
        bundle.putString("vin", vin);
        return bundle;
    }

    // ---------------------------------------------------------------- software download

    /**
     * Gets a software ready: an installed one finishes at once (softId 0); otherwise the download
     * page opens on it and downloadObserver follows it.
     */
    public void download(Context context, String packageId, String versionKey, DownloadCallback callback) {
        remember(context);
        String serialNo = AppUtils.getSerialNo(context);
        if (!TextUtils.isEmpty(serialNo) && DiagnoseDatabase.getInstance(context).hasSoft(serialNo, packageId)) {
            callback.onFinish(packageId, 0);
            return;
        }
        if (!AppUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.common_network_unavailable, Toast.LENGTH_SHORT).show();
            callback.onError(packageId, -1);
            return;
        }
        downloadObserver = callback;
        callback.onStart();
        AppUtils.downloadSoft(context, packageId, callback);
    }

    public void setDownloadItems(List<?> items) {
        downloadItems = items;
    }

    // ---------------------------------------------------------------- state

    public boolean isRunning() {
        return running;
    }

    public boolean hasState(int value) {
        return state == value;
    }

    public boolean isInState(int value) {
        return hasState(value);
    }

    public boolean isFlowMode(int value) {
        return hasState(value);
    }

    public boolean isEnabled(int flag) {
        return (flags & flag) != 0;
    }

    public boolean isSet(int flag) {
        return isEnabled(flag);
    }

    /** Shows the state on the open diagnosis screen (its title). */
    public void refresh() {
        final DiagnoseActivity activity = currentActivity;
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.updateTitle();
                }
            });
        }
    }

    public void notifyStateChanged() {
        refresh();
    }

    public void applyFlowMode() {
        refresh();
    }

    /** A page the diagnosis screen showed. */
    public void onFragmentShown(String tag) {
        if (tag != null) {
            history.remove(tag);
            history.add(tag);
        }
    }

    public boolean isCurrentFragment(String tag) {
        return !history.isEmpty() && history.get(history.size() - 1).equals(tag);
    }

    public boolean containsFragment(String tag) {
        return history.contains(tag);
    }

    /** Takes the page with this tag off the activity and out of the history. */
    public void removeFragment(Activity activity, String tag) {
        history.remove(tag);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        FragmentManager manager = activity.getFragmentManager();
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment != null) {
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /** Forgets the cached result of the last search (plate or VIN). */
    public void clearCache() {
        searchResult = null;
    }

    /**
     * Ends the session: forgets the vehicle (and the VIN it was given), software, report, plate
     * and search values and the page history, and goes back to the default mode and the idle state.
     */
    public void reset() {
        if (vehicleInfo != null && TextUtils.equals(DiagnoseConstants.VIN_CODE, vehicleInfo.getVin())) {
            DiagnoseConstants.VIN_CODE = "";
        }
        running = false;
        MainActivity.isDiagnoseMode = false;
        diagnoseMode = NORMAL_DIAG;
        flowType = 0;
        state = STATE_IDLE;
        flags = 0;
        setCurrentSoft(null);
        carInfo = null;
        vehicleInfo = null;
        reportData = null;
        plateNumber = "";
        vinNo = "";
        modelNo = "";
        extraData = "";
        searchResult = null;
        targetFragment = null;
        history.clear();
    }

    public void resetSession() {
        reset();
    }

    public void init() {
        reset();
    }

    /**
     * At a new VIN the vehicle of the session is forgotten and the state marks the vehicle as
     * given by VIN; the mode stays.
     */
    public void clearState() {
        setCurrentSoft(null);
        carInfo = null;
        vehicleInfo = null;
        reportData = null;
        searchResult = null;
        state = STATE_READY;
        refresh();
    }

    /** A report sent to the remote side ends the session. */
    public void markUploaded() {
        reset();
    }

    /** Firmware repair refused the diagnosis: the flow goes back to its start. */
    public void retryFlow() {
        running = false;
        state = STATE_CAR_ICON;
        refresh();
    }

    /** Starts the software-mode flow again on the first package of softwareList (after a refused start). */
    public void startFlow(DiagnoseSoftwareList softwareList) {
        retryFlow();
        if (currentActivity != null && softwareList != null && !softwareList.isEmpty()) {
            startDiagnose(currentActivity, softwareList.get(0).getPackageId(), flowType);
        }
    }

    /** Stops the flow and closes the diagnosis screen. */
    public void abortFlow() {
        DiagnoseActivity activity = currentActivity;
        reset();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /** Leaves the running diagnosis. */
    public void exitDiagnose(Activity activity) {
        DiagnoseActivity diagnose = currentActivity;
        if (diagnose != null) {
            diagnose.finishDiagnose();
        } else {
            running = false;
        }
    }

    private void remember(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }
}
