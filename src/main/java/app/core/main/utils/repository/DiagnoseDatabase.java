/*
 * Repository of the vehicle software entries (car icons) of each serial number, kept in SQLite
 * through greenDAO (CarIconDao), plus the reading of installed software folders on disk: the
 * version folder of a software, its device record and device code.
 */
package app.core.main.utils.repository;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.renvenix.x431pro.utils.db.CarIconDao;
import com.renvenix.x431pro.utils.db.SoftVersionDao;

import org.greenrobot.greendao.query.QueryBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.adas.diag.model.CarIcon;
import app.core.base.prefs.PrefsHelper;
import app.core.pro.util.serial.db.SerialDataManager;
import app.launch.pro.utils.db.SoftVersionEntity;
import app.velrevo.model.SoftInfo;

public class DiagnoseDatabase {

    /** Set while the new-energy home shows only new-energy software. */
    public static boolean energyMode;
    /** Set while the immobiliser (guard theft) software list is shown. */
    public static boolean isImmoMode;
    /** Set while the new-energy software list is shown. */
    public static boolean isNewEnergyMode;

    private static DiagnoseDatabase instance;

    public final Context context;
    public final CarIconDao carIconDao;
    public final SoftVersionDao versionDao;
    /** Names of the entries per language ("en", "zh"), keyed by package id without spaces. */
    public final Map<String, Map<String, String>> nameMap = new HashMap<>();

    /** Serial number whose entries were last selected. */
    private String currentSerial = "";
    /** Set when entries were written since the last serial selection. */
    private boolean pending;

    private DiagnoseDatabase(Context context) {
        this.context = context;
        this.carIconDao = SerialDataManager.getInstance(context).daoSession.carIconDao;
        this.versionDao = SerialDataManager.getInstance(context).daoSession.softVersionDao;
    }

    public static synchronized DiagnoseDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new DiagnoseDatabase(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return instance;
    }

    // ---- folders on disk ----

    /**
     * The newest version folder (a name starting with V, such as V10.23) of the software folder
     * path, or "" when path is no software folder.
     */
    public static String readIconFile(String path, String fileName) {
        File dir = new File(path);
        String[] names = dir.isDirectory() ? dir.list() : null;
        if (names == null) {
            return "";
        }
        String newest = "";
        for (String name : names) {
            if (name.length() > 1 && (name.charAt(0) == 'V' || name.charAt(0) == 'v')
                    && new File(dir, name).isDirectory()
                    && compareVersion(name, newest) > 0) {
                newest = name;
            }
        }
        return newest;
    }

    /**
     * True when the version folder of the software holds files. A version folder with an
     * APPTAG file belongs to the app named in it only.
     */
    public static boolean isValidIcon(String path, String version, String appDir) {
        if (TextUtils.isEmpty(version)) {
            return false;
        }
        File versionDir = new File(path, version);
        String[] names = versionDir.list();
        if (names == null || names.length == 0) {
            return false;
        }
        File tag = new File(versionDir, "APPTAG");
        return !tag.exists() || readText(tag).trim().equalsIgnoreCase(appDir == null ? "" : appDir.trim());
    }

    public static String queryPath(String path, String fileName) { return readIconFile(path, fileName); }
    public static String parseValue(String path) { return readIconFile(path, ""); }
    public String queryValue(String path, String fileName) { return readIconFile(path, fileName); }

    /** Text of the device record file NAME.INI in folder path, or "" when there is none. */
    public static String readRecord(String path, String name) {
        File file = new File(path, name + ".INI");
        return file.isFile() ? readText(file).trim() : "";
    }

    /** The device ids of a device record: separated by commas, semicolons or line breaks. */
    public static List<String> parseDevices(String path, String record) {
        List<String> devices = new ArrayList<>();
        if (TextUtils.isEmpty(record)) {
            return devices;
        }
        for (String part : record.split("[,;\\r\\n]+")) {
            if (!part.trim().isEmpty()) {
                devices.add(part.trim());
            }
        }
        return devices;
    }

    /** The device code of a software: the name of the first sub-folder of path, or "". */
    public String getDeviceCode(String path, String version) {
        File[] files = new File(path).listFiles();
        if (files == null) {
            return "";
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                return file.getName();
            }
        }
        return "";
    }

    // ---- writes ----

    /**
     * Records an installed software: the entry of serialNo and softPackageId gets softPath and is
     * marked downloaded; it is created when missing. A non-empty areaId is stored too; without
     * one a new entry gets the area the server's soft list gives it, else the one its package id
     * names (areaOf). The soft list's vehicle type is its heavy-duty class or battery type.
     */
    public void saveRecord(String serialNo, String softPackageId, String softPath, String areaId) {
        CarIcon icon = carIconDao.find(serialNo, softPackageId, null);
        if (icon == null) {
            icon = new CarIcon(serialNo, softPackageId, softPackageId);
        }
        icon.softPath = softPath;
        icon.isDownload = true;
        SoftInfo offered = serverSoftInfo(serialNo, softPackageId);
        if (!TextUtils.isEmpty(areaId)) {
            icon.areaId = areaId;
        } else if (TextUtils.isEmpty(icon.areaId)) {
            icon.areaId = offered != null && !TextUtils.isEmpty(offered.getSoftApplicableArea())
                    ? offered.getSoftApplicableArea() : areaOf(softPackageId);
        }
        if (offered != null && !TextUtils.isEmpty(offered.getDiagVehicleType())) {
            // heavy-duty classification or battery type, as the icon lists split them
            icon.category = offered.getDiagVehicleType();
            icon.batchType = offered.getDiagVehicleType();
            if ("HEAVYDUTY".equals(icon.areaId)) {
                // a classified heavy-duty software: the heavy-duty pages show the classes
                PrefsHelper.getInstance(context).putBoolean("is_show_heavyduty_classification", true);
            }
        }
        carIconDao.insertOrReplace(icon);
        pending = true;
    }

    /** The package's entry in the soft list the upgrade screen stored for serialNo, or null. */
    private SoftInfo serverSoftInfo(String serialNo, String softPackageId) {
        for (SoftInfo info : storedSoftList(context, serialNo)) {
            if (softPackageId.equalsIgnoreCase(info.getSoftPackageID())) {
                return info;
            }
        }
        return null;
    }

    /** The soft list the upgrade screen stored for serialNo (empty when none). */
    public static SoftInfo[] storedSoftList(Context context, String serialNo) {
        String stored = PrefsHelper.getInstance(context).getString("upgrade_soft_list" + serialNo);
        return TextUtils.isEmpty(stored) ? new SoftInfo[0] : new Gson().fromJson(stored, SoftInfo[].class);
    }

    /**
     * The area a package id names, as the vehicle pages tell the software apart: RESET... the
     * reset functions, BMS_... the battery test; "" for others.
     */
    public static String areaOf(String softPackageId) {
        String id = softPackageId == null ? "" : softPackageId.toUpperCase(Locale.ROOT);
        return id.startsWith("RESET") ? "RESET" : id.startsWith("BMS_") ? "BMS" : "";
    }

    /**
     * Puts an entry of serialNo on the commonly used list (at the end) or takes it off. The
     * entry's commonlyUsedOrder is updated too.
     */
    public void saveCommonlyUsed(CarIcon icon, String serialNo, boolean commonlyUsed) {
        if (!TextUtils.isEmpty(serialNo)) {
            icon.serialNo = serialNo;
        }
        if (!commonlyUsed) {
            icon.commonlyUsedOrder = 0;
        } else if (icon.commonlyUsedOrder <= 0) {
            List<CarIcon> marked = queryMarked(icon.serialNo);
            icon.commonlyUsedOrder = marked.isEmpty() ? 1 : marked.get(marked.size() - 1).commonlyUsedOrder + 1;
        }
        CarIcon stored = carIconDao.find(icon.serialNo, icon.softPackageId, null);
        if (stored != null) {
            icon.id = stored.id;
        }
        carIconDao.insertOrReplace(icon);
        pending = true;
    }

    public void updateIcon(CarIcon icon, String serialNo, boolean used) { saveCommonlyUsed(icon, serialNo, used); }
    public void markUsed(CarIcon icon, String serialNo, boolean used) { saveCommonlyUsed(icon, serialNo, used); }
    public void refreshCarIcon(CarIcon icon, String serialNo, boolean used) { saveCommonlyUsed(icon, serialNo, used); }
    public void setSelected(CarIcon icon, String serialNo, boolean used) { saveCommonlyUsed(icon, serialNo, used); }

    /** Puts the entry on the commonly used list (state 1) or takes it off (state 0). */
    public void updateDeleteState(CarIcon icon, String serialNo, Integer state) {
        saveCommonlyUsed(icon, serialNo, state != null && state != 0);
    }

    public void updateSerial(CarIcon icon, String serialNo, int state) { updateDeleteState(icon, serialNo, state); }

    /** Column 2 of a package's entries under every serial: on the commonly used list or not. */
    public static final int COLUMN_COMMONLY_USED = 2;

    /** Sets a column of every entry of a package (only COLUMN_COMMONLY_USED is settable). */
    public void updateColumn(String softPackageId, int column, boolean value) {
        if (column != COLUMN_COMMONLY_USED) {
            throw new IllegalArgumentException("column " + column + " cannot be set");
        }
        List<CarIcon> icons = carIconDao.queryBuilder()
                .where(CarIconDao.Properties.SoftPackageId.eq(softPackageId == null ? "" : softPackageId)).list();
        for (CarIcon icon : icons) {
            saveCommonlyUsed(icon, icon.serialNo, value);
        }
    }

    public void updateSoftState(String softPackageId, int column, boolean value) { updateColumn(softPackageId, column, value); }

    /**
     * Forgets an installed software of a serial (its folder is deleted by the caller): it counts
     * as not installed and its versions are dropped.
     */
    public void deleteCarIcon(String serialNo, String softPackageId) {
        for (SoftVersionEntity entity : getVersions(serialNo, softPackageId)) {
            versionDao.delete(entity);
        }
        CarIcon icon = carIconDao.find(serialNo, softPackageId, null);
        if (icon != null) {
            icon.isDownload = false;
            icon.softPath = "";
            carIconDao.update(icon);
        }
        pending = true;
    }

    public void deleteSoftware(String serialNo, String softPackageId) { deleteCarIcon(serialNo, softPackageId); }
    public void removeEntry(String serialNo, String softPackageId) { deleteCarIcon(serialNo, softPackageId); }

    public void updateSerialNumbers(String carSerialNo, String heavyDutySerialNo, boolean refresh) {
        switchSerial(carSerialNo, heavyDutySerialNo, refresh);
    }

    /**
     * Makes serialNo the current serial. With refresh, each entry's downloaded flag is checked
     * again against its folder on disk.
     */
    public void selectSerial(String serialNo, boolean refresh) {
        currentSerial = serialNo == null ? "" : serialNo;
        if (refresh) {
            List<CarIcon> icons = carIconDao.queryBuilder()
                    .where(CarIconDao.Properties.SerialNo.eq(currentSerial)).list();
            for (CarIcon icon : icons) {
                boolean onDisk = !TextUtils.isEmpty(icon.softPath) && new File(icon.softPath).isDirectory();
                if (onDisk != icon.isDownload) {
                    icon.isDownload = onDisk;
                    carIconDao.update(icon);
                }
            }
        }
        refreshCache();
    }

    /** Selects the heavy-duty serial and then the car serial, which stays the current one. */
    public void switchSerial(String carSerialNo, String heavyDutySerialNo, boolean refresh) {
        if (!TextUtils.isEmpty(heavyDutySerialNo) && !heavyDutySerialNo.equals(carSerialNo)) {
            selectSerial(heavyDutySerialNo, refresh);
        }
        selectSerial(carSerialNo, refresh);
    }

    public boolean hasPending() {
        return pending;
    }

    public void clearPending() {
        pending = false;
    }

    /** Rebuilds nameMap from the stored entries. */
    public void refreshCache() {
        Map<String, String> english = new HashMap<>();
        Map<String, String> chinese = new HashMap<>();
        for (CarIcon icon : carIconDao.loadAll()) {
            String key = icon.softPackageId == null ? "" : icon.softPackageId.replace(" ", "");
            if (!TextUtils.isEmpty(icon.name)) {
                english.put(key, icon.name);
            }
            if (!TextUtils.isEmpty(icon.chineseName)) {
                chinese.put(key, icon.chineseName);
            }
        }
        nameMap.put("en", english);
        nameMap.put("zh", chinese);
        pending = false;
    }

    // ---- installed versions ----

    /**
     * Records an installed version (versionPath is the version folder, named after the version)
     * and marks the software installed, in the folder above the version folder.
     */
    public void saveVersionPath(String serialNo, String softPackageId, String versionPath, String softId) {
        File versionDir = new File(versionPath);
        String version = versionDir.getName();
        SoftVersionEntity entity = findVersion(serialNo, softPackageId, version);
        if (entity == null) {
            entity = new SoftVersionEntity();
            entity.serialNo = serialNo;
            entity.softPackageId = softPackageId;
            entity.versionNo = version;
        }
        entity.path = versionPath;
        entity.softId = softId == null ? "" : softId;
        versionDao.insertOrReplace(entity);
        File softDir = versionDir.getParentFile();
        saveRecord(serialNo, softPackageId, softDir == null ? versionPath : softDir.getAbsolutePath(), null);
    }

    /** The installed versions of a software, oldest first. */
    public List<SoftVersionEntity> getVersions(String serialNo, String softPackageId) {
        return versionDao.queryBuilder()
                .where(SoftVersionDao.Properties.SerialNo.eq(serialNo == null ? "" : serialNo),
                        SoftVersionDao.Properties.SoftPackageId.eq(softPackageId == null ? "" : softPackageId))
                .orderAsc(SoftVersionDao.Properties.Id).list();
    }

    /**
     * Forgets an installed version (its folder is deleted by the caller); with no version left
     * the software counts as not installed.
     */
    public void deleteVersion(String serialNo, String softPackageId, String versionPath, String version) {
        SoftVersionEntity entity = findVersion(serialNo, softPackageId, version);
        if (entity != null) {
            versionDao.delete(entity);
        }
        if (getVersions(serialNo, softPackageId).isEmpty()) {
            CarIcon icon = carIconDao.find(serialNo, softPackageId, null);
            if (icon != null && icon.isDownload) {
                icon.isDownload = false;
                carIconDao.update(icon);
                pending = true;
            }
        }
    }

    /** True when the VW software already has an installed version whose data a new install replaces. */
    public boolean isVwService(String serialNo, String softPackageId) {
        return !getVersions(serialNo, softPackageId).isEmpty();
    }

    private SoftVersionEntity findVersion(String serialNo, String softPackageId, String version) {
        List<SoftVersionEntity> list = versionDao.queryBuilder()
                .where(SoftVersionDao.Properties.SerialNo.eq(serialNo == null ? "" : serialNo),
                        SoftVersionDao.Properties.SoftPackageId.eq(softPackageId == null ? "" : softPackageId),
                        SoftVersionDao.Properties.VersionNo.eq(version == null ? "" : version))
                .limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    // ---- queries ----

    /** True when any entry's package id matches the SQL LIKE pattern (such as "EV_%"). */
    public boolean hasIcon(String likePattern) {
        return carIconDao.queryBuilder().where(CarIconDao.Properties.SoftPackageId.like(likePattern)).count() > 0;
    }

    /** True when serialNo has the software softPackageId installed. */
    public boolean hasSoft(String serialNo, String softPackageId) {
        CarIcon icon = carIconDao.find(serialNo, softPackageId, null);
        return icon != null && icon.isDownload;
    }

    /**
     * The entry of a package under a serial number. Callers that pass a package id with an empty
     * serial (in either place) get the entry of that package under any serial.
     */
    public CarIcon getCarIcon(String serialNo, String softPackageId) {
        if (TextUtils.isEmpty(softPackageId)) {
            return getCarIcon(serialNo);
        }
        if (TextUtils.isEmpty(serialNo)) {
            return getCarIcon(softPackageId);
        }
        return carIconDao.find(serialNo, softPackageId, null);
    }

    public CarIcon findCarIcon(String serialNo, String softPackageId) { return getCarIcon(serialNo, softPackageId); }
    public CarIcon findIcon(String serialNo, String softPackageId) { return getCarIcon(serialNo, softPackageId); }
    public CarIcon findCar(String serialNo, String softPackageId) { return getCarIcon(serialNo, softPackageId); }

    /** The entries of a package under a serial number. */
    public List<CarIcon> getCarIconItems(String serialNo, String softPackageId) {
        return carIconDao.queryBuilder()
                .where(CarIconDao.Properties.SerialNo.eq(serialNo == null ? "" : serialNo),
                        CarIconDao.Properties.SoftPackageId.eq(softPackageId == null ? "" : softPackageId))
                .list();
    }

    /** The newest installed version of a software, "" when none. */
    public String queryVersion(String serialNo, String softPackageId) {
        String newest = "";
        for (SoftVersionEntity entity : getVersions(serialNo, softPackageId)) {
            if (compareVersion(entity.versionNo, newest) > 0) {
                newest = entity.versionNo;
            }
        }
        return newest;
    }

    /** The newest installed version whose folder holds fileName, "" when none. */
    public String queryVersion(String serialNo, String softPackageId, String fileName) {
        String newest = "";
        for (SoftVersionEntity entity : getVersions(serialNo, softPackageId)) {
            if (new File(entity.path, fileName).exists() && compareVersion(entity.versionNo, newest) > 0) {
                newest = entity.versionNo;
            }
        }
        return newest;
    }

    /** The entry of a package under any serial number, an installed one first. */
    public CarIcon getCarIcon(String softPackageId) {
        List<CarIcon> list = carIconDao.queryBuilder()
                .where(CarIconDao.Properties.SoftPackageId.eq(softPackageId == null ? "" : softPackageId))
                .orderDesc(CarIconDao.Properties.IsDownload).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The entry of a package for a serial number (the current serial when serialNo is empty);
     * an empty entry (not downloaded) when there is none.
     */
    public CarIcon querySoftInfo(String softPackageId, String serialNo) {
        String serial = TextUtils.isEmpty(serialNo) ? currentSerial : serialNo;
        CarIcon icon = carIconDao.find(serial, softPackageId, null);
        return icon != null ? icon : new CarIcon(serial, softPackageId, softPackageId);
    }

    /**
     * The entries of a serial number. Offline (isNet false) or with downloadedOnly only installed
     * software is listed; commonlyUsedOnly and pinnedOnly narrow the list further; without
     * includeBase the EOBD and demo entries are left out.
     */
    public List<CarIcon> queryIcons(String serialNo, boolean includeBase, boolean commonlyUsedOnly,
                                    boolean pinnedOnly, boolean downloadedOnly, boolean isNet) {
        QueryBuilder<CarIcon> builder = serialQuery(serialNo, isNet && !downloadedOnly);
        if (commonlyUsedOnly) {
            builder.where(CarIconDao.Properties.CommonlyUsedOrder.gt(0));
        }
        if (pinnedOnly) {
            builder.where(CarIconDao.Properties.TopFlag.eq(1));
        }
        List<CarIcon> list = sorted(builder);
        if (!includeBase) {
            List<CarIcon> result = new ArrayList<>();
            for (CarIcon icon : list) {
                if (!isBase(icon)) {
                    result.add(icon);
                }
            }
            return result;
        }
        return list;
    }

    /** The entries of one area (USA, EUROPE, ASIA, CHINA, RESET, HEAVYDUTY, BMS ...) of a serial. */
    public List<CarIcon> queryIconsIn(String areaId, String serialNo, boolean isNet) {
        QueryBuilder<CarIcon> builder = serialQuery(serialNo, isNet);
        builder.where(CarIconDao.Properties.AreaId.eq(areaId == null ? "" : areaId));
        return sorted(builder);
    }

    /** Same list as queryIconsIn(areaId, serialNo, isNet); the display model does not narrow it. */
    public List<CarIcon> queryIconsIn(String areaId, String serialNo, boolean isNet, int model) {
        return queryIconsIn(areaId, serialNo, isNet);
    }

    /**
     * The commonly used page of the current serial: the add and remove tiles, then the entries on
     * the commonly used list in their order.
     */
    public List<CarIcon> queryBase(boolean isNet, boolean downloadedOnly) {
        // the serial selected last, else the car connector's
        String serial = !TextUtils.isEmpty(currentSerial) ? currentSerial
                : PrefsHelper.getInstance(context).getString("carSerialNo", "");
        List<CarIcon> result = new ArrayList<>();
        result.add(new CarIcon(serial, "Commonly_used_add", ""));
        result.add(new CarIcon(serial, "Commonly_used_remove", ""));
        for (CarIcon icon : queryMarked(serial)) {
            if (icon.isDownload || (isNet && !downloadedOnly)) {
                result.add(icon);
            }
        }
        return result;
    }

    /** The new-energy entries (package ids starting with EV_, the loader's bit 128) of a serial. */
    public List<CarIcon> queryLanguage(String serialNo, boolean isNet, int model) {
        QueryBuilder<CarIcon> builder = serialQuery(serialNo, isNet);
        builder.where(CarIconDao.Properties.SoftPackageId.like("EV_%"));
        return sorted(builder);
    }

    /** The add-on entries (package ids starting with MT_) of a serial. */
    public List<CarIcon> queryArea(String serialNo, boolean isNet, int model) {
        QueryBuilder<CarIcon> builder = serialQuery(serialNo, isNet);
        builder.where(CarIconDao.Properties.SoftPackageId.like("MT_%"));
        return sorted(builder);
    }

    /** The entries of one vehicle type (the soft list's diagVehicleType: CLA_TRUCK, ...) within an area of a serial. */
    public List<CarIcon> queryCategory(String category, String areaId, String serialNo, boolean isNet) {
        QueryBuilder<CarIcon> builder = serialQuery(serialNo, isNet);
        builder.where(CarIconDao.Properties.AreaId.eq(areaId == null ? "" : areaId),
                CarIconDao.Properties.Category.eq(category == null ? "" : category));
        return sorted(builder);
    }

    public List<CarIcon> getCarsByClass(String category, String areaId, String serialNo, boolean isNet) { return queryCategory(category, areaId, serialNo, isNet); }
    /** Every entry of an area of a serial, whatever its class: the heavy-duty "all" button's "CARS". */
    public List<CarIcon> queryAllCars(String category, String areaId, String serialNo, boolean isNet) { return queryIconsIn(areaId, serialNo, isNet); }
    public List<CarIcon> getCarsByArea(String category, String areaId, String serialNo, boolean isNet) { return queryAllCars(category, areaId, serialNo, isNet); }
    public List<CarIcon> queryCarsByCategory(String category, String areaId, String serialNo, boolean isNet) { return queryCategory(category, areaId, serialNo, isNet); }
    public List<CarIcon> queryCarList(String category, String areaId, String serialNo, boolean isNet) { return queryCategory(category, areaId, serialNo, isNet); }
    public List<CarIcon> queryCarsList(String category, String areaId, String serialNo, boolean isNet) { return queryAllCars(category, areaId, serialNo, isNet); }
    public List<CarIcon> queryCarIcons(String areaId, String serialNo, boolean isNet) { return queryIconsIn(areaId, serialNo, isNet); }
    public List<CarIcon> filterByType(String batchType, List<CarIcon> list) { return queryBatch(batchType, list); }

    /** The commonly used entries of a serial, in their list order. */
    public List<CarIcon> queryMarked(String serialNo) {
        QueryBuilder<CarIcon> builder = serialQuery(serialNo, true);
        builder.where(CarIconDao.Properties.CommonlyUsedOrder.gt(0));
        return builder.orderAsc(CarIconDao.Properties.CommonlyUsedOrder).list();
    }

    /** The entries of list with the given BMS batch type. */
    public List<CarIcon> queryBatch(String batchType, List<CarIcon> list) {
        List<CarIcon> result = new ArrayList<>();
        if (list != null) {
            for (CarIcon icon : list) {
                if (batchType != null && batchType.equalsIgnoreCase(icon.batchType)) {
                    result.add(icon);
                }
            }
        }
        return result;
    }

    private QueryBuilder<CarIcon> serialQuery(String serialNo, boolean includeNotDownloaded) {
        QueryBuilder<CarIcon> builder = carIconDao.queryBuilder();
        builder.where(CarIconDao.Properties.SerialNo.eq(serialNo == null ? "" : serialNo));
        if (!includeNotDownloaded) {
            builder.where(CarIconDao.Properties.IsDownload.eq(true));
        }
        return builder;
    }

    /** The entries of a query in their order, each with its installed versions (newest first) for the version page. */
    private List<CarIcon> sorted(QueryBuilder<CarIcon> builder) {
        List<CarIcon> icons = builder.orderDesc(CarIconDao.Properties.TopFlag)
                .orderAsc(CarIconDao.Properties.Sort, CarIconDao.Properties.Name).list();
        for (CarIcon icon : icons) {
            icon.versionList = new ArrayList<>();
            for (SoftVersionEntity entity : getVersions(icon.serialNo, icon.softPackageId)) {
                icon.versionList.add(0, entity.versionNo);
            }
        }
        return icons;
    }

    private static boolean isBase(CarIcon icon) {
        String type = icon.getType();
        return "EOBD".equalsIgnoreCase(type) || "DEMO".equalsIgnoreCase(type);
    }

    /** Compares version names such as V10.23 and V9.10 number by number. */
    private static int compareVersion(String a, String b) {
        String[] pa = a.replaceAll("[^0-9.]", "").split("\\.");
        String[] pb = b.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long na = i < pa.length ? number(pa[i]) : 0;
            long nb = i < pb.length ? number(pb[i]) : 0;
            if (na != nb) {
                return na < nb ? -1 : 1;
            }
        }
        return b.isEmpty() && !a.isEmpty() ? 1 : 0;
    }

    private static long number(String digits) {
        try {
            return digits.isEmpty() ? 0 : Long.parseLong(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String readText(File file) {
        StringBuilder text = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(line);
            }
        } catch (IOException e) {
            return "";
        }
        return text.toString();
    }

    /**
     * Records an installed division package of a serial number under its server version; the
     * path is the serial number's software folder the package was unpacked into.
     */
    public void saveFirmware(Context context, String serialNo, app.launch.pro.module.upgrade.model.DownloadItem item) {
        SoftVersionEntity entity = findVersion(serialNo, item.getSoftPackageId(), item.getServerVersion());
        if (entity == null) {
            entity = new SoftVersionEntity();
            entity.serialNo = serialNo;
            entity.softPackageId = item.getSoftPackageId();
            entity.versionNo = item.getServerVersion();
        }
        entity.path = app.adas.diag.AppConfig.getSoftPath(context, serialNo);
        entity.softId = item.getSoftId() == null ? "" : item.getSoftId();
        versionDao.insertOrReplace(entity);
    }

    /** The installed software of a serial number by package id. */
    public Map<String, CarIcon> getInstalledIconMap(String serialNo) {
        Map<String, CarIcon> icons = new HashMap<>();
        for (CarIcon icon : queryIcons(serialNo, true, false, false, true, false)) {
            icons.put(icon.getSoftPackageId(), icon);
        }
        return icons;
    }
}
