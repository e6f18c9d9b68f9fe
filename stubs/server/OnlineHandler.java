/*
 * Stand-in for the maker's cloud server (not available): serves only the endpoints the app calls,
 * computed from the request and a local folder of software packages.
 *
 * Online services the diagnostic software asks for during a diagnosis (OnlineProgrammingTask):
 *   softMaxVersionBySerial/<serial>/<softId>/<cc>/<lang>  newest version of a diagnostic software
 *   divisionSoftList/<serial>/<softId>/<cc>/<lang>        newest version of each of its sub-packages
 *                                                         (type 4 packages whose "parent" is softId)
 *   querySoftVersions/<serial>/<lanId>/...                newest version of each diagnostic software
 *   programfile.download_new  form serialNo, softId, version, fileName: the programming file of that
 *                             name in the folder of the package version (the newest when no version);
 *                             refused with code 404 when there is none, 800 when the package's free
 *                             use has ended.
 * A serial number is required; a path value "null" is an empty value.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class OnlineHandler {
    private static final int NOT_BOUGHT = 800;

    private final PackageStore store;

    OnlineHandler(PackageStore store) {
        this.store = store;
    }

    void register(Map<String, CloudServer.Endpoint> endpoints) {
        endpoints.put("softMaxVersionBySerial", this::softMaxVersion);
        endpoints.put("divisionSoftList", this::divisionSoftList);
        endpoints.put("querySoftVersions", this::softVersions);
        endpoints.put("programfile.download_new", this::programFile);
    }

    private void softMaxVersion(CloudRequest r) throws IOException {
        if (missingSerial(r)) {
            return;
        }
        List<SoftPackage> versions = named(store.ofTypes(null, null, SoftPackage.TYPE_DIAG), value(r, 1, "softId"));
        if (versions.isEmpty()) {
            Answers.json(r.exchange, Answers.coded(Answers.NOT_FOUND, "No software " + value(r, 1, "softId")));
            return;
        }
        SoftPackage pkg = PackageStore.newestFirst(versions).get(0);
        JsonObject latest = new JsonObject();
        latest.addProperty("versionNo", pkg.version);
        latest.addProperty("freeUseEndTime", pkg.freeUseEndTime == null ? "" : pkg.freeUseEndTime);
        latest.addProperty("serverCurrentTime", SoftPackage.today());
        JsonObject body = Answers.coded(Answers.OK, pkg.softPackageId + " " + pkg.version);
        body.add("softMaxVersionByName", latest);
        Answers.json(r.exchange, body);
    }

    private void divisionSoftList(CloudRequest r) throws IOException {
        if (missingSerial(r)) {
            return;
        }
        String parent = value(r, 1, "softId");
        List<SoftPackage> divisions = new ArrayList<SoftPackage>();
        for (SoftPackage pkg : store.ofTypes(null, null, SoftPackage.TYPE_DIVISION)) {
            if (pkg.parent != null && pkg.parent.equalsIgnoreCase(parent)) {
                divisions.add(pkg);
            }
        }
        JsonArray list = new JsonArray();
        for (SoftPackage pkg : PackageStore.latest(divisions)) {
            JsonObject item = new JsonObject();
            item.addProperty("softSubPackKey", pkg.softPackageId);
            item.addProperty("vNum", pkg.version);
            list.add(item);
        }
        JsonObject body = Answers.coded(Answers.OK, list.size() + " sub-packages of " + parent);
        body.add("velreVoSubPackList", list);
        Answers.json(r.exchange, body);
    }

    private void softVersions(CloudRequest r) throws IOException {
        if (missingSerial(r)) {
            return;
        }
        List<SoftPackage> list = PackageStore.latest(store.ofTypes(value(r, 1, "lanId"), null, SoftPackage.TYPE_DIAG));
        JsonObject body = Answers.coded(Answers.OK, list.size() + " packages");
        body.add("x431PadSoftList", new SoftListHandler(store).softInfos(list, false));
        Answers.json(r.exchange, body);
    }

    private void programFile(CloudRequest r) throws IOException {
        if (missingSerial(r)) {
            return;
        }
        String softId = value(r, -1, "softId");
        String version = value(r, -1, "version");
        String fileName = value(r, -1, "fileName");
        List<SoftPackage> candidates = SoftPackage.isEmpty(softId) ? store.all() : named(store.all(), softId);
        for (SoftPackage pkg : PackageStore.newestFirst(candidates)) {
            File file = new File(pkg.folder, fileName);
            if (fileName.contains("/") || fileName.contains("\\") || !file.isFile()
                    || !SoftPackage.isEmpty(version) && SoftPackage.compareVersions(version, pkg.version) != 0) {
                continue;
            }
            if (pkg.isExpired()) {
                Answers.json(r.exchange, Answers.coded(NOT_BOUGHT, "Free use of " + pkg.softPackageId + " ended"));
            } else {
                DocumentHandler.sendFile(r, file, fileName);
            }
            return;
        }
        Answers.json(r.exchange, Answers.coded(Answers.NOT_FOUND, "No programming file " + fileName));
    }

    /** The packages whose softId or package id is the given id (any case). */
    private static List<SoftPackage> named(List<SoftPackage> packages, String id) {
        List<SoftPackage> result = new ArrayList<SoftPackage>();
        for (SoftPackage pkg : packages) {
            if (pkg.softId.equalsIgnoreCase(id) || pkg.softPackageId.equalsIgnoreCase(id)) {
                result.add(pkg);
            }
        }
        return result;
    }

    /** The named or positional value; "" for none and for the "null" the clients send for an empty value. */
    private static String value(CloudRequest r, int index, String name) {
        String value = r.param(index, name);
        return value == null || "null".equals(value) ? "" : value;
    }

    private static boolean missingSerial(CloudRequest r) throws IOException {
        if (!value(r, 0, "serialNo").isEmpty()) {
            return false;
        }
        Answers.json(r.exchange, Answers.coded(Answers.BAD_REQUEST, "serialNo missing"));
        return true;
    }
}
