/*
 * Helper of the upgrade screen for its software lists: installed versions from the diagnosis
 * database, the checked rows turned into download items for DownloadFragment, the lists kept per
 * serial number in the settings, the public-soft-mode queries and the tab highlight of the bottom
 * bar layout.
 */
package lib.common.pro.ui.upgrade.helper;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import app.adas.diag.StringUtils;
import app.core.base.net.http.RequestException;
import app.core.base.prefs.PrefsHelper;
import app.core.common.config.ServerConfig;
import app.core.diag.remote.base.BaseRemoteService;
import app.core.diag.remote.diagsoft.model.LatestSoftsResponse;
import app.core.main.utils.repository.DiagnoseDatabase;
import app.launch.pro.module.upgrade.model.DownloadInfo;
import app.launch.pro.module.upgrade.model.DownloadItem;
import app.velrevo.model.CarDivisionSoft;
import app.velrevo.model.SoftInfo;

public class DownloadListConverter {
    public final Context context;
    public final DiagnoseDatabase database;
    private final LatestSoftApi latestSoftApi;

    public DownloadListConverter(Context context, DiagnoseDatabase database) {
        this.context = context;
        this.database = database;
        this.latestSoftApi = new LatestSoftApi(context);
    }

    /** The newest installed version of a package for a serial number, "" when none. */
    public String queryMaxOldVersion(String softPackageId, String serialNo) {
        return database.queryVersion(serialNo, softPackageId);
    }

    /** Fills each entry's installed version (maxOldVersion) for the upgrade screen's serial number. */
    public void prepareSoftList(List<SoftInfo> softList) {
        String serialNo = PrefsHelper.getInstance(context).getString("savedUpgradeSerialNo");
        for (SoftInfo info : softList) {
            if (StringUtils.isEmpty(info.getMaxOldVersion())) {
                info.setMaxOldVersion(queryMaxOldVersion(info.getSoftPackageID(), serialNo));
            }
        }
    }

    /**
     * The checked entries of a list as download items, in list order, for the upgrade screen's
     * serial number (setting savedUpgradeSerialNo).
     */
    public List<DownloadItem> convert(List<SoftInfo> softList) {
        List<DownloadItem> items = new ArrayList<DownloadItem>();
        if (softList == null) {
            return items;
        }
        String serialNo = PrefsHelper.getInstance(context).getString("savedUpgradeSerialNo");
        for (SoftInfo info : softList) {
            if (info.getCarDivisionSoftDtoList() != null) {
                for (CarDivisionSoft part : info.getCarDivisionSoftDtoList()) {
                    if (part.isChecked()) {
                        items.add(divisionItem(info, part, serialNo));
                    }
                }
            }
            if (!info.isChecked()) {
                continue;
            }
            DownloadItem item = new DownloadItem();
            item.softId = info.getSoftId();
            item.softPackageId = info.getSoftPackageID();
            item.softName = info.getSoftName();
            item.name = info.getSoftName();
            item.serialNo = serialNo;
            item.version = info.getVersionNo();
            item.oldVersion = info.getMaxOldVersion();
            item.url = info.getUrl();
            item.cdnUrl = info.getCdnAllURL();
            item.fileSize = info.getFileSize();
            item.languageId = info.getLanId();
            item.softType = info.getType();
            item.versionDetailId = info.getVersionDetailId();
            item.sysFuncIds = info.getSysFuncId();
            item.md5 = info.getMd5();
            if (info.isHasCorrectIncreSoft()) {
                // An incremental package: its own size and version detail id.
                item.fileSize = info.getIncreSoftFileSize();
                item.versionDetailId = info.getIncreVerisonDetailId();
            }
            item.state = 0;
            items.add(item);
        }
        return items;
    }

    /** A checked division of a package as a download item (type 4, downloaded by its spfId). */
    private static DownloadItem divisionItem(SoftInfo info, CarDivisionSoft part, String serialNo) {
        DownloadItem item = new DownloadItem();
        item.softId = info.getSoftId();
        item.softPackageId = part.getSpfName();
        item.softName = part.getSpfNameDesc();
        item.name = part.getSpfNameDesc();
        item.serialNo = serialNo;
        item.version = part.getvNum();
        item.oldVersion = part.getMaxOldVersion();
        item.url = part.getUrl();
        item.fileSize = part.getFileSize();
        item.languageId = info.getLanId();
        item.softType = part.getType();
        item.versionDetailId = part.getSpfId();
        item.state = 0;
        return item;
    }

    /**
     * Keeps, per serial number, the package ids left on the download page after delete mode
     * (",A,C," as the upgrade screen writes them).
     */
    public void convert(String keptIds, String serialNo) {
        PrefsHelper.getInstance(context).putString("upgrade_kept_ids" + serialNo, keptIds);
    }

    /**
     * Merges the list of a public-soft-mode answer into softList, then releases the latch; a
     * missing or failed answer posts message code to the handler instead of merging.
     */
    public void convert(Object result, List<SoftInfo> softList, CountDownLatch latch, Handler handler, int code) {
        LatestSoftsResponse response = result instanceof LatestSoftsResponse ? (LatestSoftsResponse) result : null;
        if (response == null || response.getStatus() != 0) {
            handler.sendEmptyMessage(code);
        } else if (softList != null && response.getX431PadSoftList() != null) {
            synchronized (softList) {
                for (SoftInfo info : response.getX431PadSoftList()) {
                    if (!softList.contains(info)) {
                        softList.add(info);
                    }
                }
            }
        }
        if (latch != null) {
            latch.countDown();
        }
    }

    /**
     * Stores a fetched list of a serial number with the address it is downloaded from, beside the
     * entries of the serial's other lists (the public and the diagnostic list are fetched together).
     */
    public void saveSoftList(String downloadUrl, List<SoftInfo> softList, String serialNo) {
        if (softList == null) {
            return;
        }
        List<SoftInfo> stored = new ArrayList<SoftInfo>(softList);
        for (SoftInfo info : softList) {
            if (StringUtils.isEmpty(info.getUrl())) {
                info.setUrl(downloadUrl);
            }
        }
        synchronized (DownloadListConverter.class) {
            for (SoftInfo old : DiagnoseDatabase.storedSoftList(context, serialNo)) {
                if (!containsPackage(softList, old.getSoftPackageID())) {
                    stored.add(old);
                }
            }
            PrefsHelper.getInstance(context).putString("upgrade_soft_list" + serialNo, new Gson().toJson(stored));
        }
    }

    private static boolean containsPackage(List<SoftInfo> softList, String softPackageId) {
        for (SoftInfo info : softList) {
            if (info.getSoftPackageID() != null && info.getSoftPackageID().equalsIgnoreCase(softPackageId)) {
                return true;
            }
        }
        return false;
    }

    /** Entries already queued for download (by version detail id) start checked. */
    public void markDownloads(List<SoftInfo> softList, Map<String, DownloadInfo> downloads) {
        if (softList == null || downloads == null) {
            return;
        }
        for (SoftInfo info : softList) {
            if (info.getVersionDetailId() != null && downloads.containsKey(info.getVersionDetailId())) {
                info.setChecked(true);
            }
        }
    }

    /**
     * Hangs each division package under the package it belongs to, with its installed version;
     * those whose server version is newer than the installed one are marked must and checked.
     */
    public void attachDivisions(List<SoftInfo> softList, List<CarDivisionSoft> divisions) {
        if (divisions == null || softList == null) {
            return;
        }
        String serialNo = PrefsHelper.getInstance(context).getString("savedUpgradeSerialNo");
        for (CarDivisionSoft division : divisions) {
            division.setMaxOldVersion(queryMaxOldVersion(division.getSpfName(), serialNo));
            division.setMust(StringUtils.isNewerVersion(division.getvNum(), division.getMaxOldVersion()));
            division.setChecked(division.isMust());
            synchronized (softList) {
                for (SoftInfo info : softList) {
                    if (info.getSoftPackageID() != null && info.getSoftPackageID().equalsIgnoreCase(division.getSoftPackageId())) {
                        if (info.getCarDivisionSoftDtoList() == null) {
                            info.setCarDivisionSoftDtoList(new ArrayList<CarDivisionSoft>());
                        }
                        if (!info.getCarDivisionSoftDtoList().contains(division)) {
                            info.getCarDivisionSoftDtoList().add(division);
                        }
                    }
                }
            }
        }
    }

    public LatestSoftApi getLatestSoftApi() {
        return latestSoftApi;
    }

    /** The public-soft-mode upgrade list of a serial number (request 2101 in public mode). */
    public LatestSoftsResponse getLatestUpgradeInfo(String lanId, String serialNo, String platform, String productType,
                                                    String downloadUrl, String freeDownloadUrl, boolean free,
                                                    Object caller) throws RequestException {
        LatestSoftsResponse response = latestSoftApi.getPublicSoftList(serialNo, lanId, lanId, platform, productType);
        if (response != null && response.getX431PadSoftList() != null) {
            for (SoftInfo info : response.getX431PadSoftList()) {
                if (StringUtils.isEmpty(info.getUrl())) {
                    info.setUrl(free ? freeDownloadUrl : downloadUrl);
                }
            }
        }
        return response;
    }

    /** Highlights the tab at position among the children of the bottom-bar layout. */
    public void updateTab(int position, View bottomBar) {
        if (!(bottomBar instanceof ViewGroup)) {
            return;
        }
        ViewGroup bar = (ViewGroup) bottomBar;
        for (int i = 0; i < bar.getChildCount(); i++) {
            bar.getChildAt(i).setSelected(i == position);
        }
    }

    public void updateBottomBar(int position, View bottomBar) {
        updateTab(position, bottomBar);
    }

    /** Queries of the public software list (public-soft mode). */
    public static class LatestSoftApi extends BaseRemoteService {
        public LatestSoftApi(Context context) {
            super(context);
        }

        /**
         * The latest public software of a serial number (request 2100 in public-soft mode): the
         * caller's values in their order as the path of getPublicSoftList; null when the request
         * failed.
         */
        public LatestSoftsResponse getPublicSoftList(String serialNo, String lanId, String fallbackLanId,
                                                     String platform, String productType) throws RequestException {
            String url = buildUrl(ServerConfig.baseUrl, PrefsHelper.getInstance(context).getString("LALSTOKEN"),
                    "/getPublicSoftList", Arrays.asList(serialNo, lanId, fallbackLanId, platform, productType));
            return get(url, LatestSoftsResponse.class);
        }
    }
}
