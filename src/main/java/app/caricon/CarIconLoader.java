/*
 * Builds and caches the car-icon lists that the home screen shows, grouped in a SparseArray whose
 * keys are single bit values. buildIndexFlags, or buildBaseIndex, turns device, edition and
 * preference state into a bit mask. fillIconLists, loadOnlineIcons and loadOfflineIcons query
 * DiagnoseDatabase for each set bit and store the result under that bit. Work runs through
 * RequestManager: a request id starts doInBackground, which sets the shared iconLists field, and
 * onSuccess or onFailure then notifies the callback, the listener or the event bus. RequestTracker
 * marks which serial-switch requests are in flight, and retryPending queues one changeSerial until
 * the running one ends.
 */
package app.caricon;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.renvenix.diagnosemodule.utils.AndroidToLan;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.utils.db.CarIconDao;

import app.core.base.prefs.PrefsHelper;
import shared.core.common.net.request.CommonCallback;
import shared.core.common.net.request.RequestManager;
import app.core.base.net.http.RequestException;
import app.core.common.util.LogUtil;
import app.core.common.util.locale.LocaleUtils;
import shared.core.ui.event.EventSubscriber;
import shared.core.ui.utils.ServiceLocator;
import app.physics.utils.DeviceStore;
import app.core.main.support.FileUtils;
import app.core.main.model.remote.RegionInfo;
import app.core.main.model.remote.RemoteStatusHelper;
import app.core.main.model.filter.SignUtils;
import app.adas.diag.AppConfig;
import app.adas.diag.AppUtils;
import app.adas.diag.NetworkUtils;
import app.adas.diag.StringUtils;
import app.core.main.utils.repository.DiagnoseDatabase;
import app.adas.diag.model.CarIcon;
import app.core.main.utils.db.cache.IconCache;
import app.core.pro.widget.dialog.LoadingDialog2;
import app.core.main.ui.task.state.RequestTracker;
import app.core.main.ui.home.callback.ICommonCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 负责车标管理类
 */
public class CarIconLoader implements CommonCallback {
    /**
     * Set once by the constructor; getInstance passes the application context, so this never holds
     * an Activity. Preferences, the database and every request use it.
     */
    public Context context = null;
    /**
     * Volatile so that the double-checked locking in getInstance never sees a partly built loader.
     */
    public static volatile CarIconLoader instance;
    /**
     * Preference key prefix. Outside lite mode the device serialNo is appended, so the "first
     * change done" flag is kept per serial. changeSerial reads it and onSuccess sets it.
     */
    private static final String P_KEY_UPDATE_END = "UPDATE_CARICON_ENFORCE_END";
    /**
     * Prefix of the once-only key used by request 600013. The car serial, the heavy-duty serial
     * and 144 are appended to it.
     */
    private static final String P_KEY_UPDATE_END_AGAIN = "UPDATE_CARICON_ENFORCE_AGAIN_END";

    // 车标数据
    public volatile SparseArray<List<CarIcon>> iconLists = null;
    /**
     * Shared DiagnoseDatabase used for every icon query. It is assigned in the constructor, so it
     * is non-null once getInstance returns.
     */
    public DiagnoseDatabase iconRepository = null;
    /**
     * Per-mode masks read by getIndex and written by setIndex. Modes 0, 1 and 3 have their own
     * slot and every other mode shares fallbackIndex. Mode 0 starts with only bit 2 and the rest
     * start with bit 8.
     */
    public int mainIndex = 2;
    public int altIndex = 8;
    public int index3 = 8;
    public int fallbackIndex = 8;
    /**
     * Same value as the HEAVYDUTY "CARS" category key that fillIconLists fills.
     */
    public int heavyDutyCarsIndex = 262144;
    /**
     * Same value as the key fillIconLists uses for the PASSENGER_CAR batch of the BMS list.
     */
    public int passengerCarIndex = 67108864;
    /**
     * When set, onSuccess and onFailure hand iconLists to it directly. When null, they post events
     * on the EventSubscriber instead.
     */
    public IconCallback callback = null;
    /**
     * Set by changeSerial when a switch request is already running. The next onSuccess or
     * onFailure for a tracked id clears it and calls changeSerial again, so only one switch is
     * queued however many calls arrive.
     */
    public boolean retryPending = false;
    /**
     * Told 0 after a successful serial-switch request and -5 after a failed one, unless a queued
     * retry takes over.
     */
    public ICommonCallBack listener;

    /**
     * Smaller variant of buildIndexFlags that reads no database or preferences. Example: model 0
     * on a full edition with no link flags and no restricted mode gives 2|8|16|32|64 = 122.
     */
    public int buildBaseIndex(int model) {
        int index = 0;
        boolean isILINKHB = Boolean.parseBoolean(GDApplication.ilinkHb);
        boolean isPadVersion = AppUtils.hasPadFlag(context);
        boolean isPre1100ILINKHB = Boolean.parseBoolean(GDApplication.pre1100IlinkHb);
        boolean isPre1100TCDIHB = Boolean.parseBoolean(GDApplication.pre1100TcdiHb);
        boolean is1100ILINKHB = Boolean.parseBoolean(GDApplication.ilinkHb1100);
        boolean is2103SerialExist = Boolean.parseBoolean(GDApplication.serial2103Exist);
        boolean isExtraLink = Boolean.parseBoolean(GDApplication.extraLinkHb);
        boolean is1200ILINKHB = GDApplication.isLink1200();
        boolean isOldILINKHB = false;
        if (is1200ILINKHB) {
            isOldILINKHB = GDApplication.oldLinkDisabled;
        }
        boolean is1501ILINKHB = GDApplication.isLink1501();
        // Each application link flag maps straight to one bit, whatever the model.
        if (isILINKHB) {
            index |= 8388608;
        }
        if (isPadVersion && !AppUtils.isLite()) {
            index |= 0x800;
        }
        if (is1501ILINKHB) {
            index |= 0x4000;
        }
        if (isPre1100ILINKHB && isPre1100TCDIHB) {
            index |= 0x8000;
        }

        // The CHINA bit (areaNameForFlag(64)) is set only when none of the customized, restricted,
        // demo, unlocked, vendor, special or simple modes applies.
        if (!AppUtils.isCustomized(context) && !GDApplication.heavyDutyOnly && !GDApplication.restrictedMode && !AppUtils.isDemo(context) && !AppUtils.isUnlocked(context) && !AppUtils.isVendorEdition(context) && !AppUtils.isSpecial(context) && !GDApplication.simpleMode) {
            index |= 0x40;
        }

        // Bit 2 selects the combined list stored at key 2 by loadOnlineIcons and loadOfflineIcons,
        // and only model 0 asks for it.
        if (model == 0) {
            index |= 2;
        }
        // Adds the USA, EUROPE and ASIA bits (8, 16, 32) under the same restrictions as the CHINA
        // bit, except that customization does not block them.
        if (!GDApplication.restrictedMode
                && !GDApplication.heavyDutyOnly
                && !AppUtils.isDemo(context)
                && !AppUtils.isUnlocked(context)
                && !AppUtils.isVendorEdition(context)
                && !AppUtils.isSpecial(context)
                && !GDApplication.simpleMode) {
            index |= 8 | 0x10 | 0x20;
        }

        return index;
    }

    /**
     * Main mask builder. First decides whether heavy-duty icons exist on the device, then ORs in
     * bits for link type, energy, add-on and edition. It may return early for vendor model 4,
     * car-only, dual-flow and pad editions, so the order of the checks decides which later bits
     * can still be added. Model 4 skips every link bit.
     */
    public int buildIndexFlags(int model) {
        boolean isILINKHB = Boolean.parseBoolean(GDApplication.ilinkHb);
        boolean isPadVersion = AppUtils.hasPadFlag(context);
        //工程机
        boolean hasHeavyDutyAtDevice;
        // Heavy-duty presence is forced true for heavy-duty-only builds. Otherwise it is true only
        // if the heavy-duty feature is enabled, a heavydutySerialNo is stored, and a downloaded
        // HEAVYDUTY icon for that serial lists the current language.
        if (!GDApplication.heavyDutyOnly) {
            boolean isHeavyDutyEnabled = Boolean.parseBoolean(GDApplication.heavyDutyEnabled);
            DiagnoseDatabase diagnoseDatabase = DiagnoseDatabase.getInstance(context);
            if (isHeavyDutyEnabled) {
                String heavyDutySerialNo = PrefsHelper.getInstance(diagnoseDatabase.context).getString("heavydutySerialNo");
                boolean found = false;
                if (!TextUtils.isEmpty(heavyDutySerialNo)) {
                    // The language is upper-cased so that it matches the Languagelist column in
                    // the LIKE pattern below.
                    String language = LocaleUtils.getLanguage(diagnoseDatabase.context).toUpperCase();
                    // For Chinese, the upper-cased country is converted with AndroidToLan.toLan
                    // and that value is used as the language code instead of "ZH".
                    if (language.equals("ZH")) {
                        language = AndroidToLan.toLan(LocaleUtils.getCountry().toUpperCase());
                    }
                    // Substring match: a language of "EN" becomes "%EN%", which matches any
                    // Languagelist containing EN.
                    String languagePattern = "%" + language + "%";
                    QueryBuilder<CarIcon> builder = diagnoseDatabase.carIconDao.queryBuilder();
                    builder.where(CarIconDao.Properties.AreaId.eq("HEAVYDUTY"),
                            CarIconDao.Properties.IsDownload.eq(true),
                            CarIconDao.Properties.SerialNo.eq(heavyDutySerialNo),
                            CarIconDao.Properties.Languagelist.like(languagePattern));
                    List<CarIcon> heavyDutyIcons = builder.list();
                    found = heavyDutyIcons != null && !heavyDutyIcons.isEmpty();
                    // 当前语言下没有已下载的工程机车型时，非中英文再按英文查询
                    if (!found && !language.equals("CN") && !language.equals("EN")) {
                        QueryBuilder<CarIcon> englishBuilder = diagnoseDatabase.carIconDao.queryBuilder();
                        englishBuilder.where(CarIconDao.Properties.AreaId.eq("HEAVYDUTY"),
                                CarIconDao.Properties.IsDownload.eq(true),
                                CarIconDao.Properties.SerialNo.eq(heavyDutySerialNo),
                                CarIconDao.Properties.Languagelist.like("%EN%"));
                        List<CarIcon> englishIcons = englishBuilder.list();
                        found = englishIcons != null && !englishIcons.isEmpty();
                    }
                }
                hasHeavyDutyAtDevice = found;
            } else {
                hasHeavyDutyAtDevice = false;
            }
        } else {
            hasHeavyDutyAtDevice = true;
        }
        // Vendor edition in model 4 returns a fixed mask: 1080 = 1024|32|16|8 (HEAVYDUTY, ASIA,
        // EUROPE, USA) with heavy-duty icons, otherwise 56 = 32|16|8.
        if (AppUtils.isVendorEdition(context) && model == 4) {
            return hasHeavyDutyAtDevice ? 1080 : 56;
        }
        boolean isPre1100ILINKHB = Boolean.parseBoolean(GDApplication.pre1100IlinkHb);
        boolean isPre1100TCDIHB = Boolean.parseBoolean(GDApplication.pre1100TcdiHb);
        boolean is1100ILINKHB = Boolean.parseBoolean(GDApplication.ilinkHb1100);
        boolean is2103SerialExist = Boolean.parseBoolean(GDApplication.serial2103Exist);
        boolean isExtraLink = Boolean.parseBoolean(GDApplication.extraLinkHb);
        boolean isAddOn = GDApplication.addOnEnabled;
        boolean ismd702ILINKHB = false;
        // True only on 1200-series links whose old link is not disabled. It feeds bit 0x2000
        // below.
        if (GDApplication.isLink1200()) {
            ismd702ILINKHB = !GDApplication.oldLinkDisabled;
        }
        boolean is1501ILINKHB = GDApplication.isLink1501();
        int index = 0;
        if (isILINKHB) {
            index |= 8388608;
        }

        // Model 4 always gets the 0x800 (RESET) list, even on non-pad devices.
        if ((isPadVersion && !AppUtils.isLite()) || model == 4) {
            index |= 0x800;
        }

        // The five bits from 0x40000 to 0x400000 are exactly the HEAVYDUTY category keys, 262144
        // to 4194304, that fillIconLists splits out when the classification preference is on.
        if (hasHeavyDutyAtDevice) {
            // With heavy-duty present, the HEAVYDUTY bit is set unless the device supports energy
            // and the flag read reads "2". Example: energy supported and flag "2" leaves 0x400
            // clear here, though the vendor branch below can still set it.
            if (!AppUtils.isEnergySupported(context) || !app.network.sign.SignUtils.getHomeMode(context, "1", false).equals("2")) {
                index |= 0x400;
            }
            if (is2103SerialExist) {
                index |= 0x40000 | 0x80000 | 0x100000 | 0x200000 | 0x400000;
            }
        }

        LogUtil.debug("yhx", "isEnergyHome=" + GDApplication.isEnergyHome);
        boolean isRemoteSelectModel = PrefsHelper.getInstance(context).getBoolean("isRemoteSelectModel", false);
        boolean isHome = GDApplication.isEnergyHome;
        // The EV_ check runs when the energy home is off, or when remote model selection is on
        // even with the energy home on. Bit 0x80 (128) is the key under which fillIconLists stores
        // the new-energy list.
        if (!isHome || isRemoteSelectModel) {
            //判断是否包含新能源
            DiagnoseDatabase diagnoseDatabase = DiagnoseDatabase.getInstance(context);
            boolean ishasevicon = diagnoseDatabase.hasIcon("EV_%");
            if (ishasevicon) {
                index |= 0x80;
            }
        }
        // Independent of heavy-duty presence: an energy device whose flag reads "1" always gets
        // the HEAVYDUTY bit.
        if (AppUtils.isEnergySupported(context) && app.network.sign.SignUtils.getHomeMode(context, "1", false).equals("1")) {
            index |= 0x400;
        }
        // Bit 0x1000 (4096) makes fillIconLists store queryArea results under key 4096. It
        // requires the add-on switch and at least one MT_ icon.
        if (isAddOn && DiagnoseDatabase.getInstance(context).hasIcon("MT_%")) {
            index = index | 0x1000;
        }

        // From here the link-dependent bits are added only when model is not 4, so the model 4
        // energy view never lists link-specific icons.
        if (ismd702ILINKHB && AppUtils.isLegacyEnabled() && model != 4) {
            index |= 0x2000;
        }

        if (is1501ILINKHB && model != 4) {
            index |= 0x4000;
        }

        if (isPre1100ILINKHB && isPre1100TCDIHB && model != 4) {
            index |= 0x8000;
        }
        if (GDApplication.diagLiteEnabled && model != 4) {
            index |= 0x1000000;
        }
        // On the vendor edition the extra-link bit also needs the stored serialNo to be one of the
        // supported devices. Other editions get it whenever the extra-link flag is true.
        if (isExtraLink && model != 4) {
            if (AppUtils.isVendorEdition(context)) {
                String serialNumber = PrefsHelper.getInstance(context).getString("serialNo");
                if (!TextUtils.isEmpty(serialNumber) && DeviceStore.isSameDevice(GDApplication.supportedDevices, serialNumber)) {
                    index |= 0x2000000;
                }
            } else {
                index |= 0x2000000;
            }
        }
        if (is1100ILINKHB && model != 4) {
            index |= 1;
        }
        // Car-only builds return at once with bits 2 and 4 (combined and base lists) added to
        // whatever was set above. Every later region rule is skipped.
        if (AppUtils.isCarOnly(context)) {
            index |= 2 | 4;
            return index;
        }
        // Dual-flow builds always return USA, EUROPE, ASIA and the 65536 key. For 65536,
        // fillIconLists keeps the ASIA entries that SignUtils.filterJapan selects against CHINA.
        if (AppUtils.isDualFlow(context)) {
            if (model == 0) {
                index |= 2 | 4;
            }
            return index
                    | 8
                    | 0x10
                    | 0x20
                    | 0x10000;
        }
        // && binds tighter than ||, so the condition is "pad version" or "has the feature and is
        // online".
        if (AppUtils.isPadVersion(context) || AppUtils.hasFeature(context, new String[]{"X431_PADV_EN_APP"}) && NetworkUtils.isOnline()) {
            if (model == 0) {
                index |= 2 | 4;
            }
            index |= 8
                    | 0x10
                    | 0x20
                    | 0x40;
            // Bit 131072 (key 131072, built from the filtered ASIA list) is forced on unless the
            // feature is present and the device is online. In that case it is set only when
            // SignUtils.filterByDb leaves at least one ASIA icon.
            if (!AppUtils.hasFeature(context, new String[]{"X431_PADV_EN_APP"}) || !NetworkUtils.isOnline()) {
                index |= 0x20000;
            } else {
                List<CarIcon> carIconList = iconRepository.queryIconsIn(areaNameForFlag(32), PrefsHelper.getInstance(context).getString("carSerialNo"), false);
                List<CarIcon> carIconList_1 = SignUtils.filterByDb(carIconList);
                if (carIconList_1.size() > 0) {
                    index |= 0x20000;
                }
            }
            return index;
        }
        // General path for non-pad editions. Lite mode also blocks the CHINA bit here, unlike
        // buildBaseIndex.
        if (!GDApplication.heavyDutyOnly
                && !GDApplication.restrictedMode
                && !AppUtils.isDemo(context)
                && !AppUtils.isUnlocked(context)
                && !AppUtils.isVendorEdition(context)
                && !AppUtils.isSpecial(context)
                && !GDApplication.simpleMode
                && !GDApplication.liteMode
        ) {
            index |= 0x40;
        }

        if (model == 0) {
            index |= 2;
        }
        // The base list (bit 4) is wanted only for model 0 on a device that is not offline and is
        // not in any restricted mode.
        if (!AppUtils.isOffline(context)
                && !GDApplication.heavyDutyOnly
                && !GDApplication.restrictedMode
                && !AppUtils.isDemo(context)
                && !AppUtils.isUnlocked(context)
                && !AppUtils.isSpecial(context)
                && !GDApplication.simpleMode
                && model == 0) {
            index |= 4;
        }
        // Example: a plain online device at model 0, with none of the flags above, ends with
        // 64|2|4|8|16|32 = 126.
        if (!GDApplication.restrictedMode
                && !GDApplication.heavyDutyOnly
                && !AppUtils.isDemo(context)
                && !AppUtils.isUnlocked(context)
                && !AppUtils.isVendorEdition(context)
                && !AppUtils.isSpecial(context)
                && !GDApplication.simpleMode
                && !GDApplication.liteMode
        ) {
            index |= 8 | 0x10 | 0x20;
        }
        // The vendor edition adds the marked list (512). It also adds the HEAVYDUTY bit when
        // heavy-duty icons were found, whatever the energy checks decided.
        if (AppUtils.isVendorEdition(context)) {
            index |= 0x200;
            LogUtil.debug("yhx", "isHD=" + hasHeavyDutyAtDevice);
            if (hasHeavyDutyAtDevice) {
                index |= 0x400;
            }
        }
        // Adds the four BMS bits. 0x20000000 turns on the BMS block in fillIconLists, and the
        // other three pick the PASSENGER_CAR, COMMERCIAL_VEHICLE and BATTERY_BOX batches.
        if (!GDApplication.isEnergyHome && AppUtils.isExtended(context) && model != 4) {
            index = index | 0x4000000 | 0x8000000 | 0x10000000 | 0x20000000;
        }
        LogUtil.debug("yhx", "here index=" + index);
        return index;

    }

    // Thread-safe singleton access
    public static CarIconLoader getInstance(Context context) {
        // Double-checked locking: only the first caller's context is used, and later calls ignore
        // their argument.
        if (instance == null) {
            synchronized (CarIconLoader.class) {
                if (instance == null) {
                    instance = new CarIconLoader(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Receives the filled SparseArray from onSuccess, onFailure and loadFilteredIcons.
     */
    public interface IconCallback {
        void onIconsLoaded(SparseArray<List<CarIcon>> iconLists);

        void onResult(int code);
    }

    /**
     * True only when every bit of flag is set in flags. Example: hasFlag(6, 2) is true, but
     * hasFlag(6, 10) is false because bit 8 is missing.
     */
    public static boolean hasFlag(int flags, int flag) {
        return (flags & flag) == flag;
    }

    /**
     * 获取指定模式对应的索引值
     */
    public int getIndex(int mode) {
        // Mirrors setIndex: modes other than 0, 1 and 3 all read the shared fallbackIndex.
        if (mode == 0) {
            return mainIndex;
        }
        if (mode == 1) {
            return altIndex;
        }
        if (mode == 3) {
            return index3;
        }
        return fallbackIndex;
    }

    /**
     * 从数据库获取联网状态下的车标数据
     *
     * @return 车标数据对象的key/value式集合，key为索引，value为指定索引对应的原始图标列表数据
     */
    public final SparseArray<List<CarIcon>> loadOnlineIcons(int index, String carSerialNo, String heavyDutySerialNo) {
        // Key 2 holds the combined online list and is filled only when bit 2 is set. fillIconLists
        // then adds the other keys with model 0 and isNet true.
        int od = 2;
        SparseArray<List<CarIcon>> iconDataLists = new SparseArray<>();
        if (hasFlag(index, od)) {
            iconDataLists.put(od, iconRepository.queryIcons(carSerialNo,
                    true, false, false, false, true));
        }

        fillIconLists(index, iconDataLists, carSerialNo, heavyDutySerialNo, true, 0, false);
        return iconDataLists;
    }

    /**
     * 获取图标数据集合
     *
     * @param isNet true:联网状态，false:离线状态
     * @return 车标数据集合列表
     */
    public SparseArray<List<CarIcon>> getIconDataLists(boolean isNet) {
        LogUtil.debug("b", "getIconDataLists enter.");
        // Returns the cached lists without a query. On a miss it only starts a request and returns
        // null, so callers must wait for the callback or event that the request posts.
        if (iconLists != null) {
            return iconLists;
        }
        if (isNet) {
            // Online misses use request 10004, which reloads without switching serials. Offline
            // misses use 600013, which also compares local and listed icons.
            requestIconRefresh();//先触发更新，再下次，去拿图标
        } else {
            requestFullIconUpdate();
        }
        return null;
    }

    /**
     * Lists the folder names under the serial's root that are real, visible, valid icons with an
     * English name entry, then adds the valid ones from the ASIA, CHINA, EUROPE, USA and HEAVYDUTY
     * subfolders. Any exception ends the scan and returns the names collected so far.
     */
    public final List listLocalIcons(String serialNo) {
        List<String> files = new ArrayList<>();
        try {
            String appDir = AppUtils.getAppTag();
            String serialDirectory = AppConfig.getSerialRoot(this.context, serialNo);
            File dir = new File(serialDirectory);
            if (dir.exists()) {
                String[] list = dir.list();
                // Refreshes the repository cache before nameMap is read inside the loop.
                iconRepository.refreshCache();
                if (null != list && list.length > 0) {
                    for (int i = 0; i < list.length; i++) {
                        String fileName = list[i];
                        // AUTOSEARCH, RESET* and EOBDEVI folders are never counted. The area
                        // subfolders skip only the first two.
                        if ("AUTOSEARCH".equals(fileName) || fileName.startsWith("RESET")||fileName.equals("EOBDEVI")) {
                            continue;
                        }
                        String path = AppConfig.joinPaths(new String[]{serialDirectory, fileName});
                        // An empty version means the folder is not an icon, so it is passed over.
                        String pathVersion = DiagnoseDatabase.readIconFile(path, fileName);
                        if (!TextUtils.isEmpty(pathVersion)) {
                            // A hide file containing exactly "1" hides that folder. Any other
                            // content, or no file, keeps it.
                            String parent = AppConfig.getHideDir(context, serialNo) + "hide" + File.separator + fileName;
                            if (parent != null) {
                                File parentfile = new File(parent);
                                if (parentfile.exists()) {
                                    String info = FileUtils.readText(parentfile);
                                    if ("1".equals(info)) {
                                        //说明隐藏了，则不去获取了
                                        continue;
                                    }
                                }
                            }
                            DiagnoseDatabase.getInstance(context);
                            boolean isValidIcon = DiagnoseDatabase.isValidIcon(path, pathVersion, appDir);
                            if (isValidIcon) {
                                // Names are looked up without spaces: a folder "AB CD" is checked
                                // as "ABCD" in the English name map, while the original folder
                                // name is what gets added.
                                String nameTmp = fileName.replace(" ", "");
                                if (!files.contains(fileName)) {
                                    DiagnoseDatabase repository = iconRepository;
                                    // An icon with no English name entry is dropped even when it
                                    // is valid on disk.
                                    String filePath = repository.nameMap.get("en") != null && repository.nameMap.get("en").get(nameTmp) != null
                                            ? repository.nameMap.get("en").get(nameTmp) : "";
                                    if (StringUtils.isEmpty(filePath)) {
                                        continue;
                                    }
                                    files.add(fileName);
                                }
                            }
                        }
                    }
                }
            }
            // Each area's result is appended before the next call, so a name found under ASIA is
            // not added again from a later area.
            files.addAll(listIconsInArea(serialNo, "ASIA", appDir, files));
            files.addAll(listIconsInArea(serialNo, "CHINA", appDir, files));
            files.addAll(listIconsInArea(serialNo, "EUROPE", appDir, files));
            files.addAll(listIconsInArea(serialNo, "USA", appDir, files));
            files.addAll(listIconsInArea(serialNo, "HEAVYDUTY", appDir, files));
        } catch (Exception e) {
            // Failures are only printed, and the partial list is still returned.
            e.printStackTrace();
        }
        return files;
    }

    /**
     * Returns the valid, not hidden folder names in one area subfolder that are not already in
     * files. It does not add to files itself; the caller does. It returns an empty list if the
     * folder is missing or unreadable.
     */
    public final List<String> listIconsInArea(String serialNo, String area, String appDir, List<String> files) {
        List<String> resultList = new ArrayList<>();
        String subDirectory = AppConfig.getSerialRoot(this.context, serialNo);

        String serialDirectory = subDirectory + File.separator + area;
        try {
            File dir = new File(serialDirectory);
            if (dir.exists()) {
                String[] list = dir.list();

                if (null != list && list.length > 0) {
                    for (int i = 0, len = list.length; i < len; ++i) {
                        String fileName = list[i];
                        // Unlike listLocalIcons, this does not skip EOBDEVI and does not require
                        // an English name entry.
                        if ("AUTOSEARCH".equals(fileName) || fileName.startsWith("RESET")) {
                            continue;
                        }
                        String path2 = AppConfig.joinPaths(new String[]{serialDirectory, fileName});
                        String pathVersion = DiagnoseDatabase.readIconFile(path2, fileName);
                        if (!TextUtils.isEmpty(pathVersion)) {
                            String parent2 = AppConfig.getHideDir(context, serialNo) + "hide" + File.separator + fileName;
                            if (parent2 != null) {
                                File parentfile = new File(parent2);
                                if (parentfile.exists()) {
                                    String info2 = FileUtils.readText(parentfile);
                                    if ("1".equals(info2)) {
                                        //说明隐藏了，则不去获取了
                                        continue;
                                    }
                                }
                            }
                            DiagnoseDatabase.getInstance(context);
                            boolean isValidIcon2 = DiagnoseDatabase.isValidIcon(path2, pathVersion, appDir);
                            // Names already in files are left out, so counts from listLocalIcons
                            // include each name only once.
                            if (isValidIcon2 && !files.contains(fileName)) {
                                resultList.add(fileName);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultList;
    }

    /**
     * 查询各个对应图标列表
     */
    public final void fillIconLists(int index, SparseArray<List<CarIcon>> iconDataLists, String carSerialNo, String heavyDutySerialNo, boolean isNet, int model, boolean onlyUpdate) {
        // Fills iconDataLists in place, one entry per set bit, under keys equal to that bit. Model
        // 1 takes the region-only branch, which always stores empty lists for unwanted regions.
        // Other models take the full branch, where model 4 also forces EUROPE, ASIA, heavy-duty
        // and BMS. The heavy-duty, marked and BMS parts run even in lite mode.
        List<CarIcon> chinaExtendedAssetsList = null;
        List<CarIcon> jpmtElgibleList = null;
        List<CarIcon> dbcList = null;
        List<CarIcon> bmsList = null;
        List<CarIcon> usaAssetsList = null;

        // Same as "not lite, or model 1": in lite mode only model 1 fills the regional lists.
        if (!AppUtils.isLite() || AppUtils.isLite() && model == 1) {
            if (model == 1) {
                boolean isAmerica = false;
                boolean isEuro = false;
                boolean isAsia = false;
                boolean isChina = false;

                // Regions are limited only when onlyUpdate is true. Each local boolean holds the
                // negation of RegionInfo, so true means skip. Example: a serial in America gives
                // isAmerica false, so only the USA list is queried.
                if (onlyUpdate) {
                    RegionInfo regionInfo = NetworkUtils.getRegion(carSerialNo);
                    isAmerica = !regionInfo.isAmerica();
                    isEuro = !regionInfo.isEuro();
                    isAsia = !regionInfo.isAsia();
                    isChina = !regionInfo.isChina();
                }

                // Keys 8, 16, 32 and 64 are always present in model 1, holding an empty list when
                // the bit is clear or the region is skipped. onlyUpdate calls the queryIconsIn
                // overload without the model argument.
                iconDataLists.put(8,
                        hasFlag(index, 8) && !isAmerica ?
                                onlyUpdate ? iconRepository.queryIconsIn(areaNameForFlag(8), carSerialNo, isNet) : iconRepository.queryIconsIn(areaNameForFlag(8), carSerialNo, isNet,model)
                                : new ArrayList<>()
                );

                iconDataLists.put(16,
                        hasFlag(index, 16) && !isEuro ?
                                onlyUpdate ? iconRepository.queryIconsIn(areaNameForFlag(16), carSerialNo, isNet) : iconRepository.queryIconsIn(areaNameForFlag(16), carSerialNo, isNet,model)
                                : new ArrayList<>()
                );

                iconDataLists.put(32,
                        hasFlag(index, 32) && !isAsia ?
                                onlyUpdate ? iconRepository.queryIconsIn(areaNameForFlag(32), carSerialNo, isNet) : iconRepository.queryIconsIn(areaNameForFlag(32), carSerialNo, isNet,model)
                                : new ArrayList<>()
                );

                iconDataLists.put(64,
                        hasFlag(index, 64) && !isChina ?
                                onlyUpdate ? iconRepository.queryIconsIn(areaNameForFlag(64), carSerialNo, isNet) : iconRepository.queryIconsIn(areaNameForFlag(64), carSerialNo, isNet,model)
                                : new ArrayList<>()
                );

                if (hasFlag(index, 2048)) {
                    iconDataLists.put(2048,
                            onlyUpdate ? iconRepository.queryIconsIn(areaNameForFlag(2048), carSerialNo, isNet) : iconRepository.queryIconsIn(areaNameForFlag(2048), carSerialNo, isNet,model)
                    );
                }
                // The commonly used list at key 4 comes from queryBase regardless of region.
                if (hasFlag(index, 4)) {
                    iconDataLists.put(4,
                            iconRepository.queryBase(isNet,false));
                }

            } else {
                // Keys 1 and 32768 are stored with null values. Readers must treat them as
                // presence markers, not lists.
                if (hasFlag(index, 1)) {
                    iconDataLists.put(1, null);
                }
                if (hasFlag(index, 32768)) {
                    iconDataLists.put(32768, null);
                }
                if (hasFlag(index, 4)) {
                    iconDataLists.put(4,
                            iconRepository.queryBase(isNet,false));
                }
                // Key 8388608 is served from IconCache for the car serial, not from the database.
                if (hasFlag(index, 8388608)) {
                    iconDataLists.put(8388608, IconCache.getInstance(context).getIcons(carSerialNo));
                }
                // In dual flow the USA list also receives the ASIA icons kept by
                // SignUtils.filterRemoved.
                if (hasFlag(index, 8)) {
                    usaAssetsList = iconRepository.queryIconsIn(areaNameForFlag(8), carSerialNo, isNet,model);

                    if (AppUtils.isDualFlow(context)) {
                        List<CarIcon> extendedAssetsList = SignUtils.filterRemoved(iconRepository.queryIconsIn(areaNameForFlag(32), carSerialNo, isNet), iconRepository);
                        if (extendedAssetsList.size() > 0) {
                            usaAssetsList.addAll(extendedAssetsList);
                        }
                    }

                    iconDataLists.put(8, usaAssetsList);
                }
                // Model 4 always gets EUROPE and ASIA, whatever the mask.
                if (hasFlag(index, 16) || model == 4) {
                    iconDataLists.put(16,
                            iconRepository.queryIconsIn(areaNameForFlag(16), carSerialNo, isNet,model)
                    );
                }
                if (hasFlag(index, 32) || model == 4) {
                    List<CarIcon> list;
                    // Dual-flow ASIA list: starts from ASIA, appends CHINA, removes the
                    // filterJapan selection, then removes the filterRemoved selection. The CHINA
                    // adds, the removals and the later re-adds all change this one list object.
                    if (AppUtils.isDualFlow(context)) {
                        list = iconRepository.queryIconsIn(areaNameForFlag(32), carSerialNo, isNet);
                        chinaExtendedAssetsList = iconRepository.queryIconsIn(areaNameForFlag(64), carSerialNo, isNet);
                        jpmtElgibleList = SignUtils.filterJapan(list, chinaExtendedAssetsList, iconRepository);
                        dbcList = SignUtils.filterRemoved(list, iconRepository);
                        Log.e("\u4e9a\u6d32", " asiaIconList \uff1a " + list.toString());
                        Log.e("\u4e2d\u56fd", " chinaIconList : " + chinaExtendedAssetsList.toString());
                        Log.e("\u65e5\u672c", "japanCarList : " + jpmtElgibleList.toString());
                        Log.e("\u5176\u4ed6", "needDelCarList : " + dbcList.toString());
                        if (chinaExtendedAssetsList.size() > 0) {
                            list.addAll(chinaExtendedAssetsList);
                        }
                        Log.e("\u4e9a\u6d322", " asiaIconList \uff1a " + list.toString());
                        if (jpmtElgibleList.size() > 0) {
                            list.removeAll(jpmtElgibleList);
                        }
                        Log.e("\u4e9a\u6d323", " asiaIconList \uff1a " + list.toString());
                        if (dbcList.size() > 0) {
                            list.removeAll(dbcList);
                        }

                        // 中国区的EOBD和Demo车型保留在列表中
                        if (chinaExtendedAssetsList.size() > 0) {
                            // Runs after both removals so that CHINA-area EOBD and Demo entries
                            // end up in the list even if a removal took them out. The contains
                            // check avoids adding them twice.
                            for (CarIcon carIcon : chinaExtendedAssetsList) {
                                String type = carIcon.getType().toLowerCase();
                                if (!TextUtils.isEmpty(carIcon.areaId) && carIcon.areaId.equals("CHINA")) {
                                    if ("EOBD".toLowerCase().equals(type)) {
                                        if (!list.contains(carIcon)) {
                                            list.add(carIcon);
                                        }
                                    }
                                    if ("Demo".toLowerCase().equals(type)) {
                                        if (!list.contains(carIcon)) {
                                            list.add(carIcon);
                                        }
                                    }
                                }
                            }
                        }
                    }else {
                        list = iconRepository.queryIconsIn(areaNameForFlag(32), carSerialNo, isNet,model);
                    }
                    iconDataLists.put(32, list);
                }
                if (hasFlag(index, 64)) {
                    iconDataLists.put(64,
                            iconRepository.queryIconsIn(areaNameForFlag(64), carSerialNo, isNet,model)
                    );
                }
                if (hasFlag(index, 2048)) {
                    iconDataLists.put(2048,
                            iconRepository.queryIconsIn(areaNameForFlag(2048), carSerialNo, isNet,model)
                    );
                }
                // Key 65536 is used only in dual flow. It holds the ASIA entries that filterJapan
                // selects against the CHINA list.
                if (hasFlag(index, 65536) && AppUtils.isDualFlow(context)) {
                    List<CarIcon> chinaList = iconRepository.queryIconsIn(areaNameForFlag(64), carSerialNo, isNet,model);
                    List<CarIcon> extendedAssetsList = iconRepository.queryIconsIn(areaNameForFlag(32), carSerialNo, isNet,model);
                    extendedAssetsList = SignUtils.filterJapan(extendedAssetsList, chinaList, iconRepository);
                    iconDataLists.put(65536, extendedAssetsList);
                }
                // The edition test repeats the one in buildIndexFlags. Without it, the bit alone
                // leaves key 131072 absent.
                if (hasFlag(index, 131072)) {
                    if (AppUtils.isPadVersion(context) || AppUtils.hasFeature(context, new String[]{"X431_PADV_EN_APP"}) && NetworkUtils.isOnline()) {
                        List<CarIcon> extendedAssetsList = iconRepository.queryIconsIn(areaNameForFlag(32), carSerialNo, isNet,model);
                        extendedAssetsList = SignUtils.filterByDb(extendedAssetsList);
                        iconDataLists.put(131072, extendedAssetsList);
                    }
                }
                // Bit 2 also brings in the new-energy (EV_) list at key 128, so a mask of just 2
                // still yields key 128.
                if (hasFlag(index, 128) || hasFlag(index, 2)) {
                    iconDataLists.put(128, iconRepository.queryLanguage(carSerialNo, isNet,model));
                }
                // Key 4096 holds queryArea results for the car serial.
                if (hasFlag(index, 4096)) {
                    iconDataLists.put(4096, iconRepository.queryArea(carSerialNo, isNet,model));
                }

            }
        }
        //工程机
        if (hasFlag(index, 1024) || model == 4) {
            // The category split needs the classification preference, a heavy-duty serial and a
            // model other than 4. The whole HEAVYDUTY list goes under key 1024. In model
            // 4, the heavy-duty query below runs even without bit 1024.
            if (PrefsHelper.getInstance(context).getBoolean("is_show_heavyduty_classification", false) && !AppUtils.isBlank(heavyDutySerialNo) && model != 4) {
                if (iconDataLists != null) {
                    if (hasFlag(index, 262144)) {
                        iconDataLists.put(262144, iconRepository.queryAllCars("CARS", "HEAVYDUTY", heavyDutySerialNo, isNet));
                    }
                    if (hasFlag(index, 524288)) {
                        iconDataLists.put(524288, iconRepository.queryCategory("ENGINE", "HEAVYDUTY", heavyDutySerialNo, isNet));
                    }
                    if (hasFlag(index, 1048576)) {
                        iconDataLists.put(1048576, iconRepository.queryCategory("NEWENERGY", "HEAVYDUTY", heavyDutySerialNo, isNet));
                    }
                    if (hasFlag(index, 2097152)) {
                        iconDataLists.put(2097152, iconRepository.queryCategory("ELETRONICCONTROL", "HEAVYDUTY", heavyDutySerialNo, isNet));
                    }
                    if (hasFlag(index, 4194304)) {
                        iconDataLists.put(4194304, iconRepository.queryCategory("PROGRAMMING", "HEAVYDUTY", heavyDutySerialNo, isNet));
                    }
                }
            }
            // The whole HEAVYDUTY list, with or without the category split (the page's search
            // filters it). Queried with heavyDutySerialNo, not carSerialNo, so an empty heavy-duty
            // serial gives whatever queryIconsIn returns for it.
            iconDataLists.put(1024,
                    iconRepository.queryIconsIn("HEAVYDUTY", heavyDutySerialNo, isNet,model));
        }

        // Key 512 holds the icons queryMarked returns for the car serial.
        if (hasFlag(index, 512)) {
            iconDataLists.put(512,
                    iconRepository.queryMarked(carSerialNo));
        }

        // The BMS list is fetched once and then split by batch type into keys 67108864, 134217728
        // and 268435456, each only when its bit is set.
        if (hasFlag(index, 536870912) || model == 4) {
            if (iconDataLists != null) {
                // The isNet argument here comes from serial-switch mode (true when that mode is
                // off), not from the method's isNet parameter.
                bmsList = iconRepository.queryIconsIn("BMS", carSerialNo, !AppUtils.isSerialSwitchMode(context));
                if (hasFlag(index, 67108864)) {
                    iconDataLists.put(67108864,
                            iconRepository.queryBatch("PASSENGER_CAR", bmsList));
                }
                if (hasFlag(index, 134217728)) {
                    iconDataLists.put(134217728,
                            iconRepository.queryBatch("COMMERCIAL_VEHICLE", bmsList));
                }
                if (hasFlag(index, 268435456)) {
                    iconDataLists.put(268435456,
                            iconRepository.queryBatch("BATTERY_BOX", bmsList));
                }
            }
        }

    }

    /**
     * Public, but getInstance is what keeps a single shared loader. Extra instances would have
     * their own iconLists and retryPending.
     */
    public CarIconLoader(Context context) {
        this.context = context;
        // 关联图标仓库
        iconRepository = DiagnoseDatabase.getInstance(context);
    }

    /**
     * Clears the selected car and cached lists, then starts one serial-switch request. If that
     * request is already running, it sets retryPending instead, and onSuccess or onFailure calls
     * changeSerial again.
     */
    public void changeSerial() {
        LogUtil.warn("e.h.w.a.s0.j4.b", "changeSerial =");
        MainActivity.selectedCarInfo = null;
        // Serial-switch mode chooses between 600012, 600018 and 600017. The other mode always uses
        // 10000.
        if (AppUtils.isSerialSwitchMode(context)) {
            boolean isLite = AppUtils.isLite();
            int requestId = 600012;
            // Lite mode with the heavy-only preference switches only the heavy-duty serial
            // (600018).
            if (isLite && PrefsHelper.getInstance(context).getBoolean("matco_only_henvy", false)) {
                requestId = 600018;
            }
            if (!RequestTracker.isRunning(requestId)) {
                iconLists = null;
                String serialNo = PrefsHelper.getInstance(context).getString("serialNo");
                // Example: outside lite mode with serialNo "S1", the key is
                // "UPDATE_CARICON_ENFORCE_ENDS1". Until onSuccess sets it, the forced change
                // 600017 replaces the chosen id, even 600018.
                String pKeyUpdateEnd = !AppUtils.isLite() ? P_KEY_UPDATE_END + serialNo : P_KEY_UPDATE_END;
                if (!PrefsHelper.getInstance(context).getBoolean(pKeyUpdateEnd, false)) {
                    requestId = 600017;
                }
                RequestTracker.markStart(requestId);
                // markStart comes before the request so that isBusy and later changeSerial calls
                // see it as running at once.
                RequestManager.getInstance(context).request(requestId, false, this);
                return;
            }
        } else if (!RequestTracker.isRunning(10000)) {
            // iconLists is cleared before the reload so that getIconDataLists does not return the
            // old serial's lists meanwhile.
            iconLists = null;
            RequestTracker.markStart(10000);
            RequestManager.getInstance(context).request(10000, false, this);
            return;
        }
        // 请求正在进行，结束后再切换
        retryPending = true;
    }

    /**
     * Example: setIndex(5, 2) and setIndex(7, 4) both write fallbackIndex, which ends as 7.
     */
    public void setIndex(int value, int modelIndex) {
        if (modelIndex == 0) {
            mainIndex = value;
        } else if (modelIndex == 1) {
            altIndex = value;
        } else if (modelIndex == 3) {
            index3 = value;
        } else {
            fallbackIndex = value;
        }
    }

    /**
     * Builds the model 1 region lists offline and trims them against remoteStatusBean before
     * passing them to iconCallback.onIconsLoaded. It does nothing while a serial switch is
     * running, and then the callback is never called.
     */
    public void loadFilteredIcons(
            String carSerialNo,
            IconCallback iconCallback,
            RemoteStatusHelper remoteStatusBean) {
        if (isBusy()) {
            return;
        }
        // A new array, not iconLists, so the shared cache is untouched by this filtering.
        SparseArray<List<CarIcon>> iconDataLists = new SparseArray<>();
        io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<String> a2) {
                // The heavy-duty serial is empty and onlyUpdate is false, so every region whose
                // bit is set in buildIndexFlags(1) is queried.
                fillIconLists(buildIndexFlags(1), iconDataLists, carSerialNo, "", false, 1, false);
                List<CarIcon> carIconUsaList = iconDataLists.get(8);
                if (null != carIconUsaList && carIconUsaList.size() > 0) {
                    // Walks backwards so that remove(i) never shifts an entry that has not been
                    // visited yet.
                    for (int i = carIconUsaList.size() - 1; i >= 0; i--) {
                        CarIcon carIcon = carIconUsaList.get(i);
                        // With no bean, only DEMO entries are dropped. An icon whose name is a
                        // soft package id is kept. Short-circuit evaluation keeps
                        // getSoftPackageIds from being called on a null bean.
                        if (remoteStatusBean == null || remoteStatusBean.getSoftPackageIds().get(carIcon.name) != null) {
                            if (remoteStatusBean != null) {
                                //显示都显示，看列表
                            } else {
                                if (carIcon.name.equalsIgnoreCase("DEMO")) {
                                    carIconUsaList.remove(i);
                                }
                            }
                        } else {
                            //所有模拟环境下的都显示
                            if (remoteStatusBean.isSimulate()) {
                                //不显示Demo
                                if (carIcon.name.equalsIgnoreCase("DEMO")) {
                                    // In simulation DEMO is dropped and the trimmed list is saved
                                    // through FileUtils.saveList. Other unlisted icons stay but
                                    // are marked disabled.
                                    carIconUsaList.remove(i);
                                    FileUtils.saveList(carIconUsaList);
                                } else {
                                    // Example: bean not simulating, ids {"X"}, list [X, Y, DEMO]
                                    // becomes [X]. With simulation on, it becomes [X, Y] with Y
                                    // disabled.
                                    carIcon.disabled = true;
                                }
                            } else {
                                //都不显示
                                carIconUsaList.remove(i);
                            }
                        }
                    }
                }

                // EUROPE, ASIA and CHINA lists follow exactly the USA rules above.
                List<CarIcon> carIconEuroList = iconDataLists.get(16);
                if (null != carIconEuroList && carIconEuroList.size() > 0) {
                    for (int i = carIconEuroList.size() - 1; i >= 0; i--) {
                        CarIcon carIcon = carIconEuroList.get(i);
                        if (remoteStatusBean == null || remoteStatusBean.getSoftPackageIds().get(carIcon.name) != null) {
                            if (remoteStatusBean != null) {
                                //显示都显示，看列表
                            } else {
                                if (carIcon.name.equalsIgnoreCase("DEMO")) {
                                    carIconEuroList.remove(i);
                                }
                            }
                        } else {
                            //所有模拟环境下的都显示
                            if (remoteStatusBean.isSimulate()) {
                                //不显示Demo
                                if (carIcon.name.equalsIgnoreCase("DEMO")) {
                                    carIconEuroList.remove(i);
                                    FileUtils.saveList(carIconEuroList);
                                } else {
                                    carIcon.disabled = true;
                                }
                            } else {
                                //都不显示
                                carIconEuroList.remove(i);
                            }
                        }
                    }
                }
                List<CarIcon> carIconAsiaList = iconDataLists.get(32);
                if (null != carIconAsiaList && carIconAsiaList.size() > 0) {
                    for (int i = carIconAsiaList.size() - 1; i >= 0; i--) {
                        CarIcon carIcon = carIconAsiaList.get(i);
                        if (remoteStatusBean == null || remoteStatusBean.getSoftPackageIds().get(carIcon.name) != null) {
                            if (remoteStatusBean != null) {
                                //显示都显示，看列表
                            } else {
                                if (carIcon.name.equalsIgnoreCase("DEMO")) {
                                    carIconAsiaList.remove(i);
                                }
                            }
                        } else {
                            //所有模拟环境下的都显示
                            if (remoteStatusBean.isSimulate()) {
                                //不显示Demo
                                if (carIcon.name.equalsIgnoreCase("DEMO")) {
                                    carIconAsiaList.remove(i);
                                    FileUtils.saveList(carIconAsiaList);
                                } else {
                                    carIcon.disabled = true;
                                }
                            } else {
                                //都不显示
                                carIconAsiaList.remove(i);
                            }
                        }
                    }
                }
                List<CarIcon> carIconChinaList = iconDataLists.get(64);
                if (null != carIconChinaList && carIconChinaList.size() > 0) {
                    for (int i = carIconChinaList.size() - 1; i >= 0; i--) {
                        CarIcon carIcon = carIconChinaList.get(i);
                        if (remoteStatusBean == null || remoteStatusBean.getSoftPackageIds().get(carIcon.name) != null) {
                            if (remoteStatusBean != null) {
                                //显示都显示，看列表
                            } else {
                                if (carIcon.name.equalsIgnoreCase("DEMO")) {
                                    carIconChinaList.remove(i);
                                }
                            }
                        } else {
                            //所有模拟环境下的都显示
                            if (remoteStatusBean.isSimulate()) {
                                //不显示Demo
                                if (carIcon.name.equalsIgnoreCase("DEMO")) {
                                    carIconChinaList.remove(i);
                                    FileUtils.saveList(carIconChinaList);
                                } else {
                                    carIcon.disabled = true;
                                }
                            } else {
                                //都不显示
                                carIconChinaList.remove(i);
                            }
                        }
                    }
                }

                // The emitted value is ignored; only the signal matters to the observer.
                a2.onNext("");
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new io.reactivex.Observer() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable bVar) {
                    }

                    @Override
                    public void onNext(Object o) {
                        String s = (String) o;
                        iconCallback.onIconsLoaded(iconDataLists);
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 获取BMS图标数据列表索引
     */
    public int getBmsIndex() {
        // 469762050 = 0x10000000|0x8000000|0x4000000|2: the combined list plus the three BMS batch
        // bits. It lacks 0x20000000, so fillIconLists builds the BMS lists from it only in model
        // 4.
        int index = 469762050;
        LogUtil.debug("yhx", "getBmsIndexArray index=" + index);
        return index;
    }

    /**
     * Offline twin of loadOnlineIcons. Key 2 uses a different queryIcons argument set, with the
     * second argument true only outside lite mode.
     */
    public final SparseArray<List<CarIcon>> loadOfflineIcons(int index, String carSerialNo, String heavyDutySerialNo) {
        int od = 2;
        SparseArray<List<CarIcon>> iconDataLists = new SparseArray<>();
        if (hasFlag(index, od)) {
            iconDataLists.put(od,
                    iconRepository.queryIcons(carSerialNo,
                            !AppUtils.isLite(), false, false, false, false));
        }
        fillIconLists(index, iconDataLists, carSerialNo, heavyDutySerialNo, false, 0, false);
        return iconDataLists;
    }

    /**
     * Maps a single region bit to the area name used by queryIconsIn. Any other value, including
     * combined masks, gives the literal "NULL".
     */
    public final String areaNameForFlag(int flagIndex) {
        switch (flagIndex) {
            case 32:
                return "ASIA";
            case 64:
                return "CHINA";
            case 1024:
                return "HEAVYDUTY";
            case 8:
                return "USA";
            case 16:
                return "EUROPE";
            case 33554432:
                return "RENEWAL";
            case 2048:
                return "RESET";
            case 131072:
                return "KOREA";
            case 65536:
                return "JAPAN";
            default:
                return "NULL";
        }
    }

    /**
     * 获取新能源图标数据列表索引
     */
    public int getEnergyIndex(int translateMode) {
        // Fixed masks for the energy home, used by request 600039 when the energy mode is on.
        int index;
        if (translateMode == 0) {
            // 16777223 = 0x1000000|4|2|1: the combined list, the base list, the key 1 placeholder
            // and bit 0x1000000.
            index = 16777223;
        } else if (translateMode == 4) {
            // Only bit 2, which in fillIconLists yields the new-energy list at key 128. With model 4
            // it also pulls in EUROPE, ASIA, heavy-duty and BMS.
            index = 2;
        } else {
            index = 0;
        }
        LogUtil.debug("yhx", "getEnergyIndexArray index=" + index);
        return index;
    }

    /**
     * Unlike the switch requests, the refresh and update requests are not entered in
     * RequestTracker, so they can overlap each other. They are skipped only while isBusy is true.
     */
    public void requestIconRefresh() {
        if (isBusy()) {
            return;
        }
        RequestManager.getInstance(context).request(10004, false, this);
    }

    public void requestFullIconUpdate() {
        if (isBusy()) {
            return;
        }
        RequestManager.getInstance(context).request(
                600013, false, this);
    }

    public void requestEnergyIcons() {
        if (isBusy()) {
            return;
        }
        RequestManager.getInstance(context).request(
                600039, false, this);
    }

    public void requestSingleIcons() {
        if (isBusy()) {
            return;
        }
        RequestManager.getInstance(context).request(600025, false, this);
    }

    /**
     * Only the three serial-switch ids count. A request started by requestIconRefresh,
     * requestFullIconUpdate, requestEnergyIcons or requestSingleIcons never makes this true.
     */
    public boolean isBusy() {
        return RequestTracker.isRunning(600012) || RequestTracker.isRunning(10000) || RequestTracker.isRunning(600017);
    }

    /**
     * Starts the online switch (10000) only if it is not already running. It never sets
     * retryPending.
     */
    public void updateSoft() {
        LogUtil.debug("b", "updateSoft enter.");
        if (!RequestTracker.isRunning(10000)) {
            RequestTracker.markStart(10000);
            RequestManager.getInstance(context).request(10000, false, this);
        }
    }

    public void requestCarIconUpdate() {
        if (!RequestTracker.isRunning(600012)) {
            RequestTracker.markStart(600012);
            RequestManager.getInstance(context).request(600012, false, this);
        }
    }

    /**
     * Skipped while 10000 is running as well, because both switch the serial and rebuild
     * iconLists.
     */
    public void requestCarIconChange() {
        if (!RequestTracker.isRunning(600017)
                && !RequestTracker.isRunning(10000)) {
            RequestTracker.markStart(600017);
            RequestManager.getInstance(context).request(600017, false, this);
        }
    }

    /**
     * Runs the query work for each request id, rebuilds the shared iconLists, and returns it as
     * the result. If both serials are empty, iconLists becomes null and every id returns null.
     */
    @Override
    public Object doInBackground(int id) throws RequestException {
        String carSerialNo = PrefsHelper.getInstance(context).getString("carSerialNo");
        String heavyDutySerialNo = PrefsHelper.getInstance(context).getString("heavydutySerialNo");
        // Both serials come from preferences at run time, so a serial saved after the request
        // starts is still used.
        if (TextUtils.isEmpty(carSerialNo) && TextUtils.isEmpty(heavyDutySerialNo)) {
            iconLists = null;
        } else {
            SparseArray<List<CarIcon>> iconLists = new SparseArray<>();
            int index;
            switch (id) {
                // Online switch: clears pending repository work, then switches to both serials, or
                // only selects the car serial when it is a known serial equal to the heavy-duty
                // one. It then loads online lists for model 0.
                case 10000:
                    if (iconRepository.hasPending())
                        iconRepository.clearPending();
                    if (!AppUtils.isKnownSerial(carSerialNo, context)
                            || !carSerialNo.equals(heavyDutySerialNo)) {
                        iconRepository.switchSerial(carSerialNo, heavyDutySerialNo, false);
                    } else {
                        iconRepository.selectSerial(carSerialNo, false);
                    }
                    index = buildIndexFlags(0);
                    iconLists = loadOnlineIcons(index, carSerialNo, heavyDutySerialNo);
                    break;
                // Online reload with no serial switch and no pending-work cleanup.
                case 10004:
                    iconLists = loadOnlineIcons(
                            buildIndexFlags(0),
                            carSerialNo,
                            heavyDutySerialNo
                    );
                    break;
                // Same switch as 10000 but with offline lists.
                case 600012:
                    if (iconRepository.hasPending())
                        iconRepository.clearPending();
                    if (!AppUtils.isKnownSerial(carSerialNo, context)
                            || !carSerialNo.equals(heavyDutySerialNo)) {
                        iconRepository.switchSerial(carSerialNo, heavyDutySerialNo, false);
                    } else {
                        iconRepository.selectSerial(carSerialNo, false);
                    }
                    index = buildIndexFlags(0);
                    iconLists = loadOfflineIcons(index, carSerialNo, heavyDutySerialNo);
                    break;
                // Offline reload that then compares listed icons with local folders. It either
                // posts event 629141 or starts one forced change (600017) per serial pair.
                case 600013:
                    iconLists = loadOfflineIcons(
                            buildIndexFlags(0),
                            carSerialNo,
                            heavyDutySerialNo
                    );
                    this.iconLists = iconLists;
                    int onlineIcon = 0;
                    List localIconsAbs = null;
                    // Counts entries at key 2 that NetworkUtils.isIconMatch rejects for their path
                    // and name.
                    for (int i = 0; i < iconLists.get(2).size(); i++) {
                        CarIcon car1 = iconLists.get(2).get(i);
                        if (!NetworkUtils.isIconMatch(car1.softPath, car1.name)) {
                            //有更新
                            onlineIcon++;
                        }
                    }
                    // Local count = car-serial folders plus heavy-duty folders, the latter only
                    // when AppUtils.hasSerial accepts the heavy-duty serial.
                    int localIcon = listLocalIcons(carSerialNo).size();
                    int heavyDutyLocalIcon = 0;
                    if (AppUtils.hasSerial(heavyDutySerialNo, context)) {
                        localIconsAbs = listLocalIcons(heavyDutySerialNo);
                        heavyDutyLocalIcon = localIconsAbs.size();
                    }
                    LogUtil.info("local_file-----------", localIcon + "-" + heavyDutyLocalIcon);
                    localIcon += heavyDutyLocalIcon;
                    LogUtil.info("all-----------", onlineIcon + "-" + localIcon);
                    // Examples: online 0 and local 0 posts 629141. Online 0 and local 4 forces a
                    // change once. Online 1, local 3 and a first icon AutoSearch or ECUAID forces
                    // once, otherwise it posts. Online 3 and local 2 posts. Online 1 and local 5
                    // forces once.
                    if (onlineIcon == 0){
                        if (localIcon == 0) {
                            ((EventSubscriber) ServiceLocator.get(EventSubscriber.class, EventSubscriber.class)).post(629141);
                            break;
                        } else {
                            // The once-only key joins the prefix, both serials and 144. The quoted
                            // "144" and the int 144 build the same string, so the read and the
                            // write match.
                            if (PrefsHelper.getInstance(context).getBoolean(P_KEY_UPDATE_END_AGAIN
                                    + carSerialNo + heavyDutySerialNo + "144", false)) {
                                ((EventSubscriber) ServiceLocator.get(EventSubscriber.class, EventSubscriber.class)).post(629141);
                                break;
                            } else {
                                // 车标仓库更新好了
                                PrefsHelper.getInstance(context).putBoolean(P_KEY_UPDATE_END_AGAIN
                                        + carSerialNo + heavyDutySerialNo + 144, true);
                                requestCarIconChange();
                            }
                        }
                    } else if (onlineIcon == 1 && localIcon > 1){
                        if (iconLists.get(2).get(0).name.equalsIgnoreCase("AutoSearch") || iconLists.get(2).get(0).name.equalsIgnoreCase("ECUAID")){
                            if (PrefsHelper.getInstance(context).getBoolean(P_KEY_UPDATE_END_AGAIN
                                    + carSerialNo + heavyDutySerialNo + "144", false)) {
                                ((EventSubscriber) ServiceLocator.get(EventSubscriber.class, EventSubscriber.class)).post(629141);
                                break;
                            } else {
                                // 车标仓库更新好了
                                PrefsHelper.getInstance(context).putBoolean(P_KEY_UPDATE_END_AGAIN
                                        + carSerialNo + heavyDutySerialNo + 144, true);
                                requestCarIconChange();
                            }
                        }else {
                            ((EventSubscriber) ServiceLocator.get(EventSubscriber.class, EventSubscriber.class)).post(629141);
                            break;
                        }
                    } else if (onlineIcon >= localIcon){
                        ((EventSubscriber) ServiceLocator.get(EventSubscriber.class, EventSubscriber.class)).post(629141);
                        break;
                    } else {
                        if (PrefsHelper.getInstance(context).getBoolean(P_KEY_UPDATE_END_AGAIN
                                + carSerialNo + heavyDutySerialNo + "144", false)) {
                            ((EventSubscriber) ServiceLocator.get(EventSubscriber.class, EventSubscriber.class)).post(629141);
                            break;
                        } else {
                            // 车标仓库更新好了
                            PrefsHelper.getInstance(context).putBoolean(P_KEY_UPDATE_END_AGAIN
                                    + carSerialNo + heavyDutySerialNo + 144, true);
                            requestCarIconChange();
                        }
                    }
                    // Reached only after requestCarIconChange. The "null" marker makes onSuccess
                    // skip notifying, since the forced change will report instead. Paths that post
                    // 629141 break and return iconLists.
                    return "null";
                // Only the key 2 list, with a third queryIcons argument of true. Nothing else is
                // filled.
                case 600014:
                    index = buildIndexFlags(0);
                    iconLists = new SparseArray<>();
                    if (hasFlag(index, 2)) {
                        iconLists.put(2,
                                iconRepository.queryIcons(carSerialNo, false, true, false, false, false));
                    }
                    break;
                // Like 600012 but with true passed to switchSerial or selectSerial. Both branches
                // then load offline lists the same way.
                case 600017:
                    if (iconRepository.hasPending())
                        iconRepository.clearPending();
                    if (!AppUtils.isKnownSerial(carSerialNo, context)
                            || !carSerialNo.equals(heavyDutySerialNo)) {
                        iconRepository.switchSerial(carSerialNo, heavyDutySerialNo, true);
                        index = buildIndexFlags(0);
                        iconLists = loadOfflineIcons(index, carSerialNo, heavyDutySerialNo);
                    } else {
                        iconRepository.selectSerial(carSerialNo, true);
                        index = buildIndexFlags(0);
                        iconLists = loadOfflineIcons(index, carSerialNo, heavyDutySerialNo);
                    }
                    break;
                // Heavy-duty-only switch: selects the heavy-duty serial and stores its HEAVYDUTY
                // list at key 2, but only if bit 2 is set.
                case 600018:
                    if (iconRepository.hasPending())
                        iconRepository.clearPending();
                    iconRepository.selectSerial(heavyDutySerialNo, true);
                    index = buildIndexFlags(0);
                    iconLists = new SparseArray<>();
                    if (hasFlag(index, 2)) {
                        iconLists.put(2,
                                iconRepository.queryIconsIn("HEAVYDUTY", heavyDutySerialNo, false));
                    }
                    break;
                // Region-limited update: key 2 from queryIcons, then fillIconLists in model 1 with
                // onlyUpdate, so only the serial's own region is queried.
                case 600025: {
                    List<CarIcon> list = iconRepository.queryIcons(carSerialNo, false, false, false, true, false);
                    iconLists.put(2, list);
                    index = buildIndexFlags(0);
                    fillIconLists(index, iconLists, carSerialNo, "", false, 1, true);
                    break;
                }
                // Uses the fixed energy mask when the energy home and energy mode are on and
                // remote selection is off. Otherwise it uses buildIndexFlags(4).
                case 600039: {
                    boolean isRemoteSelectModel = PrefsHelper.getInstance(context).getBoolean("isRemoteSelectModel", false);
                    if (GDApplication.isEnergyHome && DiagnoseDatabase.energyMode && !isRemoteSelectModel) {
                        index = getEnergyIndex(4);
                    } else {
                        index = buildIndexFlags(4);
                    }
                    fillIconLists(index, iconLists, carSerialNo, heavyDutySerialNo, false, 4, false);
                    break;
                }
                default:
                    return null;
            }
            this.iconLists = iconLists;
            return iconLists;
        }
        return iconLists;
    }

    /**
     * Switch ids end their tracking, run a queued changeSerial or notify, and record the
     * per-serial completion flag. Reload ids just hand the lists to the callback or post 39317.
     */
    @Override
    public void onSuccess(int id, Object obj) {
        boolean isFileAvailable = false;
        switch (id) {
            // 10002 and 10003 are handled here but are never started by this class.
            case 10000:
            case 10002:
            case 10003:
            case 600012:
            case 600017:
            case 600018:
                RequestTracker.markEnd(id);
                // A queued switch replaces the notification, so listeners hear only about the last
                // switch.
                if (retryPending) {
                    retryPending = false;
                    changeSerial();
                } else {
                    // Event 146 is posted either way. Without a callback, the lists also go out
                    // with 39317 and the loading dialog is shown.
                    if (callback != null) {
                        ((EventSubscriber) ServiceLocator.get(EventSubscriber.class, EventSubscriber.class)).post(146);
                    } else {
                        ((EventSubscriber) ServiceLocator.get(EventSubscriber.class, EventSubscriber.class)).post(146);
                        ((EventSubscriber) ServiceLocator.get(EventSubscriber.class, EventSubscriber.class)).post(39317, iconLists);
                        LoadingDialog2.show(context);
                    }
                    if (null != listener) {
                        LogUtil.warn("haizhi", "------iCommonCallBack.onResult 0-----");
                        listener.onResult(0);
                    }
                }
                // Marks the first switch done for this serialNo, so the next changeSerial no
                // longer forces 600017.
                if (!AppUtils.isLite() && (id == 10000 || id == 600012)) {
                    String serialNo = PrefsHelper.getInstance(context).getString("serialNo");
                    PrefsHelper.getInstance(context).putBoolean(P_KEY_UPDATE_END + serialNo, true);
                }
                // On the first forced change for the key, it posts 39320, sets the flag, and may
                // run the FileUtils config once the licence, the stored value and the init flag
                // allow it.
                if (id == 600017 || id == 600018) {
                    String pKeyUpdateEnd = AppUtils.isLite() ?
                            P_KEY_UPDATE_END :
                            P_KEY_UPDATE_END + PrefsHelper.getInstance(context).getString("serialNo");
                    if (!PrefsHelper.getInstance(context).getBoolean(pKeyUpdateEnd, false)) {
                        ((EventSubscriber) ServiceLocator.get(EventSubscriber.class, EventSubscriber.class)).post(39320);
                        PrefsHelper.getInstance(context).putBoolean(pKeyUpdateEnd, true);
                        if (FileUtils.isEnabled() && null != iconLists) {
                            String carSerialNo = PrefsHelper.getInstance(context).getString("carSerialNo");
                            String matcoLicense = PrefsHelper.getInstance(context).getString(MATCO_LICENSE + carSerialNo);
                            isFileAvailable=NetworkUtils.isLicensed(context);
                            if (isFileAvailable && !StringUtils.isEmpty(matcoLicense) && !PrefsHelper.getInstance(context).getBoolean(P_KEY_INIT_MAXFLEX_END, false)) {
                                FileUtils.initConfig(context, carSerialNo, iconRepository);
                            }
                        }
                    }
                }
                break;
            case 10004:
            case 600013:
            case 600014:
            case 600025:
            case 600039:
                // Compares identity with the literal that doInBackground returns for 600013 after
                // forcing a change. In that case nothing is notified.
                if (obj == "null") {
                    break;
                }
                // Without a callback, 39317 is posted only when iconLists is non-null, that is
                // when a serial was stored. The callback gets the lists this request built (obj):
                // iconLists may already hold the lists of another request that ended meanwhile.
                if (callback != null) {
                    callback.onIconsLoaded((SparseArray<List<CarIcon>>) obj);
                } else {
                    if (iconLists != null)
                        ((EventSubscriber) ServiceLocator.get(EventSubscriber.class, EventSubscriber.class)).post(39317);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Mirrors onSuccess, but always hands over whatever iconLists holds, possibly null or the
     * lists of an earlier request, and reports -5 to the listener.
     */
    @Override
    public void onFailure(int id, int errCode, Object errObj) {
        switch (id) {
            case 10000:
            case 10002:
            case 10003:
            case 600012:
            case 600017:
            case 600018:
            case 600025:
            case 600039:
                // Ends tracking so that isBusy and changeSerial stop treating this id as running.
                RequestTracker.markEnd(id);
                if (retryPending) {
                    retryPending = false;
                    changeSerial();
                } else {
                    if (callback != null) {
                        callback.onIconsLoaded(iconLists);
                    } else {
                        ((EventSubscriber) ServiceLocator.get(EventSubscriber.class, EventSubscriber.class)).post(39317);
                        LoadingDialog2.show(context);
                    }
                    if (null != listener) {
                        LogUtil.warn("haizhi", "------iCommonCallBack.onResult 5-----");
                        listener.onResult(-5);
                    }

                }
                break;
            // Failed reloads reach only a set callback. 600013 failures post no event.
            case 10004:
            case 600013:
            case 600014:
                if (callback != null) {
                    callback.onIconsLoaded(iconLists);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Preference key that stops FileUtils.initConfig from running in onSuccess once it is true.
     */
    private static final String P_KEY_INIT_MAXFLEX_END = "INIT_MAXFLEX_ONLIECFG_END";
    /**
     * Prefix of the per-car-serial preference that onSuccess must find non-empty before it runs
     * FileUtils.initConfig.
     */
    private static final String MATCO_LICENSE = "MATCO_LICENSE";



    /** Key of the BMS tab selected last; the BMS pager of the vehicle screen returns to it. */
    public int bmsAreaKey;
    /** Key of the heavy-duty category tab selected last. */
    public int heavydutyAreaKey;

    /** Same as hasFlag: the page of key page is among the flags. */
    public static boolean hasPage(int flags, int page) {
        return hasFlag(flags, page);
    }

    /** Same as getIndex: the tab key recorded for the mode. */
    public int getTabKey(int mode) {
        return getIndex(mode);
    }

    public int getAreaKey(int mode) {
        return getIndex(mode);
    }

    /** Same as getIconDataLists. */
    public SparseArray<List<CarIcon>> getIconLists(boolean isNet) {
        return getIconDataLists(isNet);
    }

    public SparseArray<List<CarIcon>> getIcons(boolean isNet) {
        return getIconDataLists(isNet);
    }

    /** Reloads the icon lists from the server (same as requestIconRefresh). */
    public void refreshOnline() {
        requestIconRefresh();
    }

    /** Reloads the icon lists from local data (same as requestFullIconUpdate). */
    public void refreshOffline() {
        requestFullIconUpdate();
    }
}
