package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.MineModelActivity;
import com.renvenix.x431pro.activity.other.fragment.ProductNewsFragment;

import app.adas.diag.AppConfig;
import app.adas.diag.AppUtils;
import app.adas.diag.NetworkUtils;
import app.core.base.prefs.PrefsHelper;
import app.core.main.utils.repository.DiagnoseDatabase;
import app.core.common.util.locale.LocaleUtils;

/**
 * Common helpers: text checks, click throttling, documents and help pages, the scanner app,
 * files, and the gates of the diagnosis screens. Settings read (see PrefsHelper): "diag_mode"
 * (the diagnosis mode), "brand_alias" (comma list of package=alias), and edition flags
 * through AppUtils.flag.
 */
public class CommonUtils {

    /**
     * Packages of the recognition apps the upgrade centre installs (DownloadFragment): the licence
     * plate reader (LICENSEPLATE_RECOGNITION_APP) and the VIN reader (VIN_RECOGNITION_APP).
     */
    private static final String SCANNER_PACKAGE = "com.renvenix.x431pro.scanner";
    private static final String VIN_SCANNER_PACKAGE = "com.renvenix.x431pro.scanner.vin";

    private static final Pattern PLATE = Pattern.compile(
            "^[\\u4e00-\\u9fa5]?[A-Z0-9]{1,2}[A-Z0-9\\u4e00-\\u9fa5-]{3,8}$");

    private CommonUtils() {
    }

    // ---------------------------------------------------------------- text

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** Empty, blank or the text "null". */
    public static boolean isEmptyOrNullText(String text) {
        return isBlank(text) || "null".equalsIgnoreCase(text.trim());
    }

    /** A file name without path or reserved characters. */
    public static boolean isValidFileName(String name) {
        return !isBlank(name) && !name.matches(".*[\\\\/:*?\"<>|].*");
    }

    /** A decimal number. */
    public static boolean isValidNumber(String text) {
        if (isBlank(text)) {
            return false;
        }
        try {
            Double.parseDouble(text.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** A licence plate: an optional province character, then 5 to 10 letters and digits. */
    public static boolean isValidPlate(String plate) {
        return !isBlank(plate) && PLATE.matcher(plate.trim().toUpperCase(Locale.ROOT)).matches();
    }

    public static boolean isValidPlateNumber(String plate) {
        return isValidPlate(plate);
    }

    /** Lower-case hex MD5 of the text's UTF-8 bytes. */
    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format(Locale.ROOT, "%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** Equal versions, ignoring case and a leading "V" ("V10.00" and "10.00"). */
    public static boolean isSameVersion(String first, String second) {
        if (first == null || second == null) {
            return first == second;
        }
        return strip(first).equalsIgnoreCase(strip(second));
    }

    private static String strip(String version) {
        String text = version.trim();
        return text.startsWith("V") || text.startsWith("v") ? text.substring(1) : text;
    }

    // ---------------------------------------------------------------- clicks

    public static boolean isDuplicateClick(long interval, int id) {
        return AppUtils.isDuplicateClick(interval, id);
    }

    public static boolean isFastClick(long interval, int id) {
        return AppUtils.isDuplicateClick(interval, id);
    }

    public static boolean isRapidClick() {
        return AppUtils.isFastClick();
    }

    // ---------------------------------------------------------------- screen and device

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getDimension(Context context, int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }

    /** True when the system location service is on. */
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return manager.isLocationEnabled();
        }
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /** A cache sub-folder (created), e.g. getCacheSubDir(context, "pdf"). */
    public static String getCacheSubDir(Context context, String name) {
        File dir = new File(context.getCacheDir(), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Copies a file, creating the target's folder. */
    public static void copyFile(String from, String to) throws IOException {
        File target = new File(to);
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        try (InputStream in = new java.io.FileInputStream(from); OutputStream out = new FileOutputStream(target)) {
            copy(in, out);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
    }

    /** The product news files (docs/news), newest first. */
    public static List<File> listProductNewsFiles(Context context) {
        File[] files = new File(AppConfig.getRootPath(), "docs/news").listFiles();
        List<File> list = new ArrayList<File>();
        if (files != null) {
            list.addAll(Arrays.asList(files));
            java.util.Collections.sort(list, new java.util.Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
        }
        return list;
    }

    // ---------------------------------------------------------------- diagnosis gates and modes

    /** The serial is set and diagnosis is not blocked (with a message when it is). */
    public static boolean isDiagnoseReady(Context context) {
        return AppUtils.checkSerialNo(context);
    }

    public static boolean checkLinkMode(Context context, int mode) {
        return AppUtils.checkDeviceState(context, mode);
    }

    public static boolean isDeviceLinked(Context context) {
        return AppUtils.isConnectorReady(context);
    }

    public static boolean isOperationBlocked(Context context) {
        return AppUtils.isDiagBlocked(context);
    }

    /** Working from local data only: no network or the offline mode. */
    public static boolean isLocalMode(Context context) {
        return !AppUtils.isOnlineMode(context);
    }

    /** Sets the diagnosis mode ("diag_mode"); true when it was another mode before. */
    public static boolean applyDiagMode(int mode) {
        PrefsHelper prefs = PrefsHelper.getDefault();
        if (prefs == null) {
            return false;
        }
        int old = prefs.getInt("diag_mode", -1);
        prefs.putInt("diag_mode", mode);
        return old != mode;
    }

    public static boolean isEmbeddedMode(Context context) {
        return AppUtils.flag(context, "embedded_mode");
    }

    public static boolean isTitleBarHidden(Context context) {
        return AppUtils.flag(context, "title_bar_hidden");
    }

    public static boolean isTechDataSupported(Context context) {
        return AppUtils.flag(context, "tech_data_supported");
    }

    /** The device registration has a print step. */
    public static boolean hasPrintStep() {
        return AppUtils.flag(null, "print_step");
    }

    /** Packages kept out of "select all" on the upgrade screen. */
    public static boolean isExcludedSoft(String softPackageId) {
        return NetworkUtils.isSpecialPackageId(softPackageId);
    }

    /** The product id of a software package in the price list. */
    public static String getProductId(String softPackageId) {
        return softPackageId == null ? "" : softPackageId.toUpperCase(Locale.ROOT);
    }

    /** The brand name a package is known by ("brand_alias": package=alias,...), else itself. */
    public static String mapBrandAlias(String packageId) {
        PrefsHelper prefs = PrefsHelper.getDefault();
        String aliases = prefs == null ? "" : prefs.getString("brand_alias", "");
        for (String pair : aliases.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).trim().equalsIgnoreCase(packageId)) {
                return pair.substring(eq + 1).trim();
            }
        }
        return packageId;
    }

    /** Marks the first step of a registration step bar as the current one. */
    public static void initSteps(Context context, LinearLayout steps, Context owner) {
        if (steps == null) {
            return;
        }
        for (int i = 0; i < steps.getChildCount(); i++) {
            View step = steps.getChildAt(i);
            step.setSelected(i == 0);
            step.setEnabled(i == 0);
        }
    }

    // ---------------------------------------------------------------- scanner app

    /**
     * Starts the scanner app for a result: type 0 reads a VIN, 1 a licence plate. False when
     * the app is not installed.
     */
    public static boolean startScanner(Context context, int requestCode, int type) {
        String scanner = type == 0 ? VIN_SCANNER_PACKAGE : SCANNER_PACKAGE;
        if (!(context instanceof Activity) || !AppUtils.isAppInstalled(context, scanner)) {
            return false;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(scanner);
        if (intent == null) {
            return false;
        }
        intent.putExtra("scan_type", type);
        ((Activity) context).startActivityForResult(intent, requestCode);
        return true;
    }

    public static boolean openScanner(Context context, int requestCode, int type) {
        return startScanner(context, requestCode, type);
    }

    // ---------------------------------------------------------------- documents and pages

    /**
     * Opens a help document named prefix + the server language code + ".pdf" (falling back to
     * English) from the downloaded documents; an unknown document opens nothing.
     */
    public static void openDocument(Context context, String prefix, String title) {
        String path = AppConfig.getPdfPath(context, prefix + LocaleUtils.getLanguageCode(), true);
        if (TextUtils.isEmpty(path)) {
            path = AppConfig.getPdfPath(context, prefix + "EN", true);
        }
        if (!TextUtils.isEmpty(path)) {
            AppUtils.openPdf(context, path, title);
        }
    }

    /** Like openDocument, for a document shipped in the app's assets (docs/), copied out first. */
    public static void openAssetDocument(Context context, String prefix, String title) {
        AssetManager assets = context.getAssets();
        for (String name : new String[]{prefix + LocaleUtils.getLanguageCode() + ".pdf", prefix + "EN.pdf"}) {
            File target = new File(getCacheSubDir(context, "docs"), name);
            try (InputStream in = assets.open("docs/" + name); OutputStream out = new FileOutputStream(target)) {
                copy(in, out);
            } catch (IOException e) {
                continue;
            }
            AppUtils.openPdf(context, target.getAbsolutePath(), title);
            return;
        }
        // not shipped with the app: the ADAS document, local or from the server (AdasManager)
        if (context instanceof Activity) {
            new app.adas.diag.AdasManager(context).openDocument((Activity) context, prefix);
        }
    }

    public static void openFaq(Context context) {
        openDocument(context, "FAQ_", "");
    }

    public static void openProductManual(Context context) {
        openDocument(context, "product_manual_", "");
    }

    public static void openProductIntroduction(Context context) {
        openDocument(context, "Product_Introduction_", "");
    }

    public static void openProductIntro(Context context) {
        openProductIntroduction(context);
    }

    /** The product consultation of the device: its news files (ProductNewsFragment) in the fragment host. */
    public static void openProductConsult(Context context) {
        context.startActivity(new Intent(context, MineModelActivity.class)
                .putExtra("fragmentName", ProductNewsFragment.class.getName())
                .putExtra("title", context.getString(R.string.product_consultation)));
    }

    /** Opens a web page in the app's web screen. */
    public static void openWebPage(Context context, String url) {
        AppUtils.openPage(context, "", url, 0);
    }

    /**
     * A diagnostic report of the given type for vehicle (VIN, make, model, year, mileage, engine,
     * plate remark), with the connector serial, the app's version and the current time; systems
     * and fault codes when given (null leaves them to the caller).
     */
    public static app.diag.pro.model.report.info.ReportData createReport(Context context,
            ArrayList<com.renvenix.diagnosemodule.bean.BasicSystemStatusBean> systems,
            ArrayList<com.renvenix.diagnosemodule.bean.BasicFaultCodeBean> faultCodes, int type,
            app.core.model.vehicle.VehicleInfo vehicle) {
        app.diag.pro.model.report.info.ReportData report = new app.diag.pro.model.report.info.ReportData();
        report.setType(type);
        report.setStrSerialNo(PrefsHelper.getInstance(context).getString("serialNo"));
        report.setStrApkVer(AppUtils.getDeviceVersion(context));
        report.setStrTime(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new java.util.Date()));
        if (vehicle != null) {
            report.setStrCarVin(vehicle.getVin());
            report.setStrcarType(vehicle.getCar_series());
            report.setStrSoftVer(DiagnoseDatabase.getInstance(context).queryVersion(vehicle.getSerialNo(), vehicle.getPackageId()));
            report.setStrCarMode(vehicle.getModel());
            report.setStrCarYear(vehicle.getYear());
            report.setStrODO(vehicle.getMileage());
            report.setStrEngineSize(vehicle.getEngine());
            report.setDiagnoseReportPlatenumber(vehicle.getPlate());
            report.setStrTester(vehicle.getReport_tester());
            report.setStrCustomer(vehicle.getReport_customer());
            report.setStrRemark(vehicle.getReport_remark());
        }
        setShopInfo(context, report);
        if (systems != null) {
            report.setSystemStateBeanList(systems);
        }
        if (faultCodes != null) {
            report.setFaultCodeBeanList(faultCodes);
        }
        return report;
    }

    /**
     * The workshop of the store settings (AppUtils.getShopInfo) on report: name, phone and address
     * parts, the address joined as the BMS report joins it.
     */
    public static void setShopInfo(Context context, app.diag.pro.model.report.info.ReportData report) {
        app.core.pro.module.user.bean.ShopInfo shop = AppUtils.getShopInfo();
        report.setStrShopName(shop.getCompany_fullname());
        report.setStrPhone(shop.getTelephone());
        report.setStrAddressLine1(shop.getAddressline1());
        report.setStrAddressLine2(shop.getAddressline2());
        report.setStrCity(shop.getCity());
        report.setStrProvince(shop.getAddressProvince());
        if (AppUtils.isChineseRegion() && !com.renvenix.x431pro.activity.GDApplication.isOverseasBuild
                && !AppUtils.isSimpleStyle(context)) {
            report.setStrAddr(shop.getProvince() + shop.getCity() + shop.getDistrict() + shop.getCompany_address());
        } else {
            List<String> parts = new ArrayList<>();
            for (String part : new String[]{shop.getAddressline1(), shop.getAddressline2(), shop.getCity(), shop.getAddressProvince()}) {
                if (!TextUtils.isEmpty(part)) {
                    parts.add(part);
                }
            }
            report.setStrAddr(TextUtils.join(" ", parts));
        }
    }

    /** Writes report's PDF to its pdf file name when subscribed; emits true when written. */
    public static io.reactivex.Observable<Boolean> createPrintObservable(final Context context,
            final app.diag.pro.model.report.info.ReportData report) {
        return io.reactivex.Observable.fromCallable(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new app.report.pdf.PdfReportWriter().writeReport(context, report);
            }
        });
    }

    public static io.reactivex.Observable<Boolean> saveReport(Context context, app.diag.pro.model.report.info.ReportData report) {
        return createPrintObservable(context, report);
    }

    /**
     * createReport with the details the user gave (params may be null): customer, tester, plate,
     * remark and generation time; the PDF goes to the report folder under the generation time.
     */
    public static app.diag.pro.model.report.info.ReportData buildReportData(Context context,
            ArrayList<com.renvenix.diagnosemodule.bean.BasicSystemStatusBean> systems,
            ArrayList<com.renvenix.diagnosemodule.bean.BasicFaultCodeBean> faultCodes, int type,
            app.core.model.vehicle.VehicleInfo vehicle, app.diagnose.link.ReportParams params) {
        app.diag.pro.model.report.info.ReportData report = createReport(context, systems, faultCodes, type, vehicle);
        if (params != null) {
            report.setStrCustomer(params.customer);
            report.setStrTester(params.tester);
            report.setDiagnoseReportPlatenumber(params.plate);
            report.setStrRemark(params.remark);
            if (!TextUtils.isEmpty(params.generateTime)) {
                report.setStrTime(params.generateTime);
            }
        }
        // the milliseconds keep two reports of one second apart
        String name = "report_" + report.getStrTime().replaceAll("[^0-9]", "") + "_" + System.currentTimeMillis() % 1000;
        report.setPdfFileName(AppConfig.getDirectory(1) + "/" + name + ".pdf");
        return report;
    }
}
