/*
 * Stand-in for the maker's cloud server (not available): serves only the endpoints the app calls,
 * computed from the request and a local folder of software packages.
 *
 * Software lists, latest versions, details and history versions, all computed from the package
 * folder. Each endpoint is named after the client method that asks for it; its parameters are
 * read by name, or in the client's argument order from path segments after the endpoint name.
 * Field names are the bean properties the app's getters read (getX431PadSoftList ->
 * "x431PadSoftList", getSoftPackageID -> "softPackageID", getvNum -> "vNum").
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

class SoftListHandler {
    private final PackageStore store;

    SoftListHandler(PackageStore store) {
        this.store = store;
    }

    void register(Map<String, CloudServer.Endpoint> endpoints) {
        endpoints.put("getPadSoftList", this::padSoftList);
        endpoints.put("getIncreaseSoftList", this::increaseSoftList);
        endpoints.put("getDeviceIncreaseSoftList", this::deviceIncreaseSoftList);
        endpoints.put("getToolDownloadInfo", this::toolDownloadInfo);
        endpoints.put("getSysFuncSoftList", this::sysFuncSoftList);
        endpoints.put("querySoftList", this::querySoftList);
        endpoints.put("getSoftDetail", this::softDetail);
        endpoints.put("requestHistoryVersions", this::historyVersions);
        endpoints.put("getPublicSoftList", this::publicSoftList);
        endpoints.put("queryLatestPublicSofts", this::latestPublicSofts);
        endpoints.put("getAvailableSoftVersionList", this::availableSoftVersionList);
        endpoints.put("getFreeSoftMenuInfo", this::freeSoftMenu);
    }

    /** 2100: newest public software (types 1, 2, 5). Args: serialNo, lanId, defaultLanId, lon, lat. */
    private void padSoftList(CloudRequest r) throws IOException {
        if (missingSerial(r, r.param(0, "serialNo", "sn"), true)) {
            return;
        }
        List<SoftPackage> list = PackageStore.latest(store.ofTypes(r.param(1, "lanId"), r.param(2, "defaultLanId"),
                SoftPackage.TYPE_APK, SoftPackage.TYPE_PUBLIC_BIN, SoftPackage.TYPE_SYSTEM_FILES));
        JsonObject body = Answers.coded(Answers.OK, list.size() + " packages");
        body.add("x431PadSoftList", softInfos(list, false));
        Answers.json(r.exchange, body);
    }

    /**
     * 2101: newest diagnostic software (type 3), each with the incremental packages (type 6) that
     * make its version. Args: cc (user id), serialNo, lanId, defaultLanId, lon, lat.
     */
    private void increaseSoftList(CloudRequest r) throws IOException {
        if (missingSerial(r, r.param(1, "serialNo", "sn"), true)) {
            return;
        }
        List<SoftPackage> list = PackageStore.latest(store.ofTypes(r.param(2, "lanId"), r.param(3, "defaultLanId"),
                SoftPackage.TYPE_DIAG));
        JsonObject body = Answers.coded(Answers.OK, list.size() + " packages");
        // No content delivery network here: "0" makes the app use the download URLs it holds
        body.addProperty("isCDNWork", "0");
        body.add("x431PadSoftIncrList", softInfos(list, true));
        Answers.json(r.exchange, body);
    }

    /** 2102: newest division sub-packages (type 4). Args: serialNo, lanId, defaultLanId, lon, lat. */
    private void deviceIncreaseSoftList(CloudRequest r) throws IOException {
        if (missingSerial(r, r.param(0, "serialNo", "sn"), true)) {
            return;
        }
        List<SoftPackage> list = PackageStore.latest(store.ofTypes(r.param(1, "lanId"), r.param(2, "defaultLanId"),
                SoftPackage.TYPE_DIVISION));
        JsonArray subPacks = new JsonArray();
        for (SoftPackage pkg : list) {
            JsonObject item = new JsonObject();
            item.addProperty("spfId", pkg.versionDetailId());
            item.addProperty("versionDetailId", pkg.versionDetailId());
            item.addProperty("softPackageId", pkg.parent);
            item.addProperty("spfName", pkg.softPackageId);
            item.addProperty("spfNameDesc", pkg.displayName());
            item.addProperty("spfDesc", pkg.explain);
            item.addProperty("vNum", pkg.version);
            item.addProperty("lanId", pkg.lanId);
            item.addProperty("fileSize", pkg.fileSize());
            subPacks.add(item);
        }
        JsonObject body = Answers.coded(Answers.OK, list.size() + " packages");
        body.add("velreVoSubPackList", subPacks);
        Answers.json(r.exchange, body);
    }

    /**
     * 2103-2218, 3001, 3002: newest version of one tool, found by its module name as the
     * softPackageId. Args: lanId, softType ("Universal Tool"), subModuleType, serialNo.
     */
    private void toolDownloadInfo(CloudRequest r) throws IOException {
        if (missingSerial(r, r.param(3, "serialNo", "sn"), true)) {
            return;
        }
        String module = r.param(2, "subModuleType", "softPackageId");
        String lanId = r.param(0, "lanId");
        List<SoftPackage> matches = new ArrayList<SoftPackage>();
        for (SoftPackage pkg : store.all()) {
            if (pkg.softPackageId.equals(module) && pkg.matchesLanguage(lanId, null)) {
                matches.add(pkg);
            }
        }
        if (matches.isEmpty()) {
            Answers.json(r.exchange, Answers.coded(Answers.NOT_FOUND, "No software named " + module));
            return;
        }
        SoftPackage pkg = PackageStore.latest(matches).get(0);
        JsonObject detail = new JsonObject();
        detail.addProperty("pubVersionDetailId", pkg.versionDetailId());
        detail.addProperty("softPackageID", pkg.softPackageId);
        detail.addProperty("softName", pkg.displayName());
        detail.addProperty("versionNo", pkg.version);
        detail.addProperty("lanId", pkg.lanId);
        detail.addProperty("fileSize", pkg.fileSize());
        detail.addProperty("remark", pkg.explain);
        JsonObject body = Answers.coded(Answers.OK, pkg.softPackageId + " " + pkg.version);
        body.add("publicSoftLatestVersionDetail", detail);
        Answers.json(r.exchange, body);
    }

    /**
     * 3003: one row per system function of the newest system-function packages. Args: serialNo,
     * softPackageId, sysFuncId, versionNo (filters, each applied when given), lanId.
     */
    private void sysFuncSoftList(CloudRequest r) throws IOException {
        if (missingSerial(r, r.param(0, "serialNo", "sn"), true)) {
            return;
        }
        String softPackageId = r.param(1, "softPackageId");
        String sysFuncId = r.param(2, "sysFuncId");
        String versionNo = r.param(3, "versionNo");
        String lanId = r.param(4, "lanId");
        List<SoftPackage> candidates = new ArrayList<SoftPackage>();
        for (SoftPackage pkg : store.all()) {
            if (!pkg.sysFuncIdList().isEmpty() && pkg.matchesLanguage(lanId, null)
                    && (SoftPackage.isEmpty(softPackageId) || softPackageId.equals(pkg.softPackageId))
                    && (SoftPackage.isEmpty(versionNo) || versionNo.equals(pkg.version))) {
                candidates.add(pkg);
            }
        }
        JsonArray rows = new JsonArray();
        for (SoftPackage pkg : PackageStore.latest(candidates)) {
            for (String id : pkg.sysFuncIdList()) {
                if (!SoftPackage.isEmpty(sysFuncId) && !sysFuncId.equals(id)) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.addProperty("sysFuncId", id);
                row.addProperty("softPackageId", pkg.softPackageId);
                row.addProperty("softName", pkg.displayName());
                row.addProperty("versionNo", pkg.version);
                row.addProperty("versionDetailId", pkg.versionDetailId());
                row.addProperty("lanId", pkg.lanId);
                row.addProperty("freeEndTime", pkg.freeUseEndTime);
                rows.add(row);
            }
        }
        JsonObject body = Answers.coded(Answers.OK, rows.size() + " system functions");
        body.add("dsSysFuncVnDetails", rows);
        Answers.json(r.exchange, body);
    }

    /**
     * 3004: smart selections. The package folder describes none, so the map is empty. Args:
     * serialNo, type.
     */
    private void querySoftList(CloudRequest r) throws IOException {
        if (missingSerial(r, r.param(0, "serialNo", "sn"), true)) {
            return;
        }
        JsonObject body = Answers.coded(Answers.OK, "no smart selections");
        body.add("smartSelections", new JsonObject());
        Answers.json(r.exchange, body);
    }

    /** 2201: every version of one software, newest first. Args: serialNo, softId, lanId, defaultLanId. */
    private void softDetail(CloudRequest r) throws IOException {
        if (missingSerial(r, r.param(0, "serialNo", "sn"), true)) {
            return;
        }
        String softId = r.param(1, "softId");
        List<SoftPackage> versions = new ArrayList<SoftPackage>();
        for (SoftPackage pkg : store.ofTypes(r.param(2, "lanId"), r.param(3, "defaultLanId"),
                SoftPackage.TYPE_APK, SoftPackage.TYPE_PUBLIC_BIN, SoftPackage.TYPE_DIAG, SoftPackage.TYPE_SYSTEM_FILES)) {
            if (pkg.softId.equals(softId)) {
                versions.add(pkg);
            }
        }
        if (versions.isEmpty()) {
            Answers.json(r.exchange, Answers.coded(Answers.NOT_FOUND, "No software with softId " + softId));
            return;
        }
        JsonObject body = Answers.coded(Answers.OK, versions.size() + " versions");
        body.add("x431PadSoftList", softInfos(PackageStore.newestFirst(versions), false));
        Answers.json(r.exchange, body);
    }

    /**
     * Version history of one package, newest first. Args: serialNo, softPackageId, lanId, then
     * optionally defaultLanId and platform values the answer does not depend on.
     */
    private void historyVersions(CloudRequest r) throws IOException {
        if (missingSerial(r, r.param(0, "serialNo", "sn"), true)) {
            return;
        }
        String softPackageId = r.param(1, "softPackageId", "softPackageID");
        List<SoftPackage> versions = new ArrayList<SoftPackage>();
        for (SoftPackage pkg : store.ofTypes(r.param(2, "lanId"), r.param(3, "defaultLanId"),
                SoftPackage.TYPE_APK, SoftPackage.TYPE_PUBLIC_BIN, SoftPackage.TYPE_DIAG, SoftPackage.TYPE_SYSTEM_FILES)) {
            if (pkg.softPackageId.equals(softPackageId)) {
                versions.add(pkg);
            }
        }
        JsonObject body = Answers.coded(Answers.OK, versions.size() + " versions");
        body.add("x431PadSoftList", softInfos(PackageStore.newestFirst(versions), false));
        Answers.json(r.exchange, body);
    }

    /**
     * 2100 in public-soft mode: newest public software (types 1, 2, 5), versions without "V".
     * Args: serialNo, lanId, defaultLanId, platform, pdtTypeId.
     */
    private void publicSoftList(CloudRequest r) throws IOException {
        if (missingSerial(r, r.param(0, "serialNo", "sn"), false)) {
            return;
        }
        List<SoftPackage> list = PackageStore.latest(store.ofTypes(r.param(1, "lanId"), r.param(2, "defaultLanId"),
                SoftPackage.TYPE_APK, SoftPackage.TYPE_PUBLIC_BIN, SoftPackage.TYPE_SYSTEM_FILES));
        JsonObject body = Answers.status(Answers.OK, list.size() + " packages");
        body.add("publicSoftList", latestSoftDtos(list));
        Answers.json(r.exchange, body);
    }

    /**
     * Newest diagnostic software (type 3) in public-soft mode. Args: serialNo, softId (one id or a
     * comma list; all when empty), cc, softList (JSON array of installed entries with softId or
     * softName and versionNo: only listed ones newer than that version are answered; all when
     * empty), lang, appId.
     */
    private void latestPublicSofts(CloudRequest r) throws IOException {
        if (missingSerial(r, r.param(0, "serialNo", "sn"), false)) {
            return;
        }
        String softIds = r.param(1, "softId");
        String softListText = r.param(3, "softList", "softListJsonString");
        List<String> wanted = SoftPackage.isEmpty(softIds) ? null : Arrays.asList(softIds.split(","));
        JsonArray installed = null;
        if (!SoftPackage.isEmpty(softListText)) {
            try {
                JsonElement parsed = JsonParser.parseString(softListText);
                installed = parsed.isJsonArray() ? parsed.getAsJsonArray() : null;
            } catch (RuntimeException e) {
                Answers.json(r.exchange, Answers.status(Answers.BAD_REQUEST, "softList is not a JSON array"));
                return;
            }
        }
        List<SoftPackage> result = new ArrayList<SoftPackage>();
        for (SoftPackage pkg : PackageStore.latest(store.ofTypes(r.param(4, "lang", "lanId"), null, SoftPackage.TYPE_DIAG))) {
            if (wanted != null && !wanted.contains(pkg.softId)) {
                continue;
            }
            if (installed != null && installed.size() > 0 && !newerThanInstalled(pkg, installed)) {
                continue;
            }
            result.add(pkg);
        }
        JsonObject body = Answers.status(Answers.OK, result.size() + " packages");
        body.add("publicSoftList", latestSoftDtos(result));
        Answers.json(r.exchange, body);
    }

    /** Versions of one menu's software, newest first. Args: sn, menuId, tcmVer, softVer, appId. */
    private void availableSoftVersionList(CloudRequest r) throws IOException {
        if (missingSerial(r, r.param(0, "sn", "serialNo"), false)) {
            return;
        }
        String menuId = r.param(1, "menuId");
        List<SoftPackage> versions = new ArrayList<SoftPackage>();
        for (SoftPackage pkg : store.ofTypes(null, null, SoftPackage.TYPE_APK, SoftPackage.TYPE_PUBLIC_BIN,
                SoftPackage.TYPE_DIAG, SoftPackage.TYPE_SYSTEM_FILES)) {
            if (pkg.softId.equals(menuId) || pkg.softPackageId.equals(menuId)) {
                versions.add(pkg);
            }
        }
        JsonArray list = new JsonArray();
        for (SoftPackage pkg : PackageStore.newestFirst(versions)) {
            JsonObject item = new JsonObject();
            item.addProperty("softId", pkg.softId);
            item.addProperty("versionNo", pkg.version);
            item.addProperty("versionDetailId", pkg.versionDetailId());
            list.add(item);
        }
        JsonObject body = Answers.status(Answers.OK, list.size() + " versions");
        body.add("softVersionList", list);
        Answers.json(r.exchange, body);
    }

    /**
     * The free diagnostic menu: the OnLineCfg.BIN of the newest package with the softId, as
     * upper-case hex in "menuInfo". Args: sn, softVer (the app sends the softId here), appId.
     */
    private void freeSoftMenu(CloudRequest r) throws IOException {
        if (missingSerial(r, r.param(0, "sn", "serialNo"), false)) {
            return;
        }
        String softId = r.param(1, "softVer", "softId");
        List<SoftPackage> matches = new ArrayList<SoftPackage>();
        for (SoftPackage pkg : store.all()) {
            if (pkg.softId.equals(softId) && new File(pkg.folder, PackageStore.MENU_FILE).isFile()) {
                matches.add(pkg);
            }
        }
        if (matches.isEmpty()) {
            Answers.json(r.exchange, Answers.status(Answers.NOT_FOUND, "No menu for softId " + softId));
            return;
        }
        SoftPackage pkg = PackageStore.latest(matches).get(0);
        byte[] menu = Files.readAllBytes(new File(pkg.folder, PackageStore.MENU_FILE).toPath());
        JsonObject body = Answers.status(Answers.OK, pkg.softPackageId + " " + pkg.version);
        body.addProperty("menuInfo", PackageStore.hex(menu, true));
        Answers.json(r.exchange, body);
    }

    /** Answers an error and returns true when the serial number is missing. */
    private static boolean missingSerial(CloudRequest r, String serialNo, boolean coded) throws IOException {
        if (!SoftPackage.isEmpty(serialNo)) {
            return false;
        }
        Answers.json(r.exchange, coded ? Answers.coded(Answers.BAD_REQUEST, "serialNo missing")
                : Answers.status(Answers.BAD_REQUEST, "serialNo missing"));
        return true;
    }

    private static boolean newerThanInstalled(SoftPackage pkg, JsonArray installed) {
        for (JsonElement element : installed) {
            if (!element.isJsonObject()) {
                continue;
            }
            JsonObject entry = element.getAsJsonObject();
            String id = text(entry, "softId");
            String name = text(entry, "softName");
            if (pkg.softId.equals(id) || pkg.softPackageId.equals(name)) {
                String version = text(entry, "versionNo");
                return version == null || SoftPackage.compareVersions(pkg.version, version) > 0;
            }
        }
        return false;
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** SoftInfo entries; with increments, diagnostic entries carry their incremental packages. */
    JsonArray softInfos(List<SoftPackage> packages, boolean withIncrements) throws IOException {
        List<SoftPackage> increments = withIncrements ? store.ofTypes(null, null, SoftPackage.TYPE_INCREMENT)
                : new ArrayList<SoftPackage>();
        String today = SoftPackage.today();
        JsonArray list = new JsonArray();
        for (SoftPackage pkg : packages) {
            JsonObject info = new JsonObject();
            info.addProperty("softId", pkg.softId);
            info.addProperty("softPackageID", pkg.softPackageId);
            info.addProperty("softName", pkg.displayName());
            info.addProperty("versionNo", pkg.version);
            info.addProperty("versionDetailId", pkg.versionDetailId());
            info.addProperty("lanId", pkg.lanId);
            info.addProperty("type", pkg.type);
            // Vehicle (diagnostic) software: the list offers its other versions
            info.addProperty("velreVo", pkg.type == SoftPackage.TYPE_DIAG);
            info.addProperty("fileSize", pkg.fileSize());
            info.addProperty("softExplain", pkg.explain);
            info.addProperty("softUpdateTime", pkg.updateDate());
            info.addProperty("serverCurrentTime", today);
            info.addProperty("freeUseEndTime", pkg.freeUseEndTime);
            info.addProperty("refType", pkg.refType);
            info.addProperty("isFee", pkg.isFee);
            info.addProperty("diagVehicleType", pkg.diagVehicleType);
            info.addProperty("softApplicableArea", pkg.softApplicableArea);
            JsonArray incrementList = new JsonArray();
            for (SoftPackage incr : increments) {
                if (incr.softPackageId.equals(pkg.softPackageId)
                        && SoftPackage.compareVersions(incr.version, pkg.version) == 0
                        && !SoftPackage.isEmpty(incr.versionFrom)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", incr.versionDetailId());
                    // The app compares this with the installed version upper-cased without "V"
                    item.addProperty("versionFrom", SoftPackage.bare(incr.versionFrom).toUpperCase());
                    item.addProperty("fileSize", incr.fileSize());
                    item.addProperty("md5", PackageStore.md5(incr.packageFile));
                    incrementList.add(item);
                }
            }
            if (withIncrements) {
                info.add("incrementList", incrementList);
            }
            list.add(info);
        }
        return list;
    }

    /** LatestSoftDto entries: softName is the package id, versions are bare, sizes are text. */
    private static JsonArray latestSoftDtos(List<SoftPackage> packages) {
        String today = SoftPackage.today();
        JsonArray list = new JsonArray();
        for (SoftPackage pkg : packages) {
            JsonObject dto = new JsonObject();
            dto.addProperty("softId", pkg.softId);
            dto.addProperty("softName", pkg.softPackageId);
            dto.addProperty("softNameDesc", pkg.displayName());
            dto.addProperty("versionNo", pkg.bareVersion());
            dto.addProperty("versionDetailId", pkg.versionDetailId());
            dto.addProperty("softUpdateTime", pkg.updateDate());
            dto.addProperty("serverCurrentTime", today);
            dto.addProperty("lanId", pkg.lanId);
            dto.addProperty("fileSize", String.valueOf(pkg.fileSize()));
            dto.addProperty("softExplain", pkg.explain);
            list.add(dto);
        }
        return list;
    }
}
