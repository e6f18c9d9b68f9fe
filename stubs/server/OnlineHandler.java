/*
 * Stand-in for the maker's cloud server (not available): serves only the endpoints the app calls,
 * computed from the request and a local folder of software packages.
 *
 * Online services the diagnostic software asks for during a diagnosis (OnlineProgrammingTask):
 *   softMaxVersionBySerial/<serial>/<softId>/<cc>/<lang>  newest version of a diagnostic software
 *   divisionSoftList/<serial>/<softId>/<cc>/<lang>        newest version of each of its sub-packages
 *                                                         (type 4 packages whose "parent" is softId)
 *   querySoftVersions/<serial>/...                       newest version of each diagnostic software
 *   programfile.download_new  form serialNo, softId, version, fileName: the programming file of that
 *                             name in the folder of the package version (the newest when no version);
 *                             refused with code 404 when there is none, 800 when the package's free
 *                             use has ended.
 *   download_multi_files_url  form serialNo, softPackageId, menu: the files of the menu's subfolder of
 *                             the newest package, zipped
 *   queryOnlineFaultCode(s|Help)_url, queryDataStreamInfo_url  fault codes by codeId, help texts by
 *                             helpId and the data streams of a softPackageId, from online.json of the
 *                             folder: {"dtcs":{ID:{dtcCode,dtcDesc,dtcSmallDesc,dtcStatus}},
 *                             "helps":{ID:TEXT},"dataStreams":{PACKAGE:[{id,title,unit}]}}; 404 for none
 *   queryWebData_url          form tabName, condition: the rows of the table in online.json's
 *                             "webData":{TABLE:[{COLUMN:VALUE}]} that meet the condition (COLUMN=VALUE
 *                             terms joined by AND; empty: every row), as a JSON array in the message of
 *                             code 200; 405 for an unknown table
 *   queryFreezeData_url, queryActiveTestData_url  form dbKey: the stored data of the key in online.json's
 *                             "freezeData" or "activeTestData" ({KEY:TEXT}), code 200; 404 for none
 *   upload*_url, onlineUploadCarInfo_url  acknowledged with the bytes received
 *   secretKey, onlineArithQuery(_new)_url  a key and the online key calculation: always refused
 *   carInfo, refreshToken, uploadReport, loginSuccess, returnEnergy  the partner service: the vehicle of
 *                             vehicles.json with the form's vin; a token for a refresh token; the rest
 *                             acknowledged when their values are there
 * A serial number is required where the app sends one; a path value "null" is an empty value.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class OnlineHandler {
    private static final int NOT_BOUGHT = 800;
    /** The web-data answers' codes: the data of a key, and a table that is not there. */
    private static final int STORED = 200;
    private static final int NO_TABLE = 405;

    private final PackageStore store;

    OnlineHandler(PackageStore store) {
        this.store = store;
    }

    void register(Map<String, CloudServer.Endpoint> endpoints) {
        endpoints.put("softMaxVersionBySerial", this::softMaxVersion);
        endpoints.put("divisionSoftList", this::divisionSoftList);
        endpoints.put("querySoftVersions", this::softVersions);
        endpoints.put("programfile.download_new", this::programFile);
        endpoints.put("download_multi_files_url", this::multiFiles);
        endpoints.put("queryOnlineFaultCode_url", r -> faultCodes(r, false));
        endpoints.put("queryOnlineFaultCodes_url", r -> faultCodes(r, true));
        endpoints.put("queryOnlineFaultCodeHelp_url", r -> lookUp(r, "helps", "helpId", "dtcHelpData"));
        endpoints.put("queryDataStreamInfo_url", r -> lookUp(r, "dataStreams", "softPackageId", "arrDS"));
        endpoints.put("queryWebData_url", this::webData);
        endpoints.put("queryFreezeData_url", r -> keyData(r, "freezeData"));
        endpoints.put("queryActiveTestData_url", r -> keyData(r, "activeTestData"));
        for (String name : new String[] {"uploadLocalFile_url", "uploadDiagFile_url", "uploadDefinedFile_url",
                "uploadCarStatus_url", "onlineUploadCarInfo_url", "uploadReport"}) {
            endpoints.put(name, this::upload);
        }
        endpoints.put("secretKey", this::refuseKey);
        endpoints.put("onlineArithQuery_url", this::refuseKey);
        endpoints.put("onlineArithQuery_new_url", this::refuseKey);
        endpoints.put("carInfo", this::carInfo);
        endpoints.put("refreshToken", this::refreshToken);
        endpoints.put("loginSuccess", r -> partnerAnswer(r, value(r, -1, "serviceProviderId")));
        endpoints.put("returnEnergy", r -> partnerAnswer(r, "0".equals(value(r, -1, "id")) ? "" : value(r, -1, "id")));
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
        List<SoftPackage> list = PackageStore.latest(store.ofTypes(null, null, SoftPackage.TYPE_DIAG));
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

    private void multiFiles(CloudRequest r) throws IOException {
        if (missingSerial(r)) {
            return;
        }
        String menu = value(r, -1, "menu");
        List<SoftPackage> versions = named(store.ofTypes(null, null, SoftPackage.TYPE_DIAG), value(r, -1, "softPackageId"));
        File folder = versions.isEmpty() || menu.contains("..") ? null
                : new File(PackageStore.newestFirst(versions).get(0).folder, menu);
        File[] files = folder == null ? null : folder.listFiles();
        if (files == null || files.length == 0) {
            Answers.json(r.exchange, Answers.coded(Answers.NOT_FOUND, "No files of menu " + menu));
            return;
        }
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            for (File file : files) {
                if (file.isFile()) {
                    out.putNextEntry(new ZipEntry(file.getName()));
                    out.write(Files.readAllBytes(file.toPath()));
                    out.closeEntry();
                }
            }
        }
        r.exchange.setHeader("Content-Type", "application/zip");
        try (OutputStream out = r.exchange.sendHeaders(200, zip.size())) {
            zip.writeTo(out);
        }
    }

    /** One fault code (codeId) or the list of codes (codes, a JSON array of codeID entries). */
    private void faultCodes(CloudRequest r, boolean list) throws IOException {
        if (missingSerial(r)) {
            return;
        }
        JsonObject dtcs = online("dtcs");
        List<String> ids = new ArrayList<String>();
        if (list) {
            for (JsonElement code : JsonParser.parseString(value(r, -1, "codes")).getAsJsonArray()) {
                ids.add(code.getAsJsonObject().get("codeID").getAsString());
            }
        } else {
            ids.add(value(r, -1, "codeId"));
        }
        JsonArray found = new JsonArray();
        for (String id : ids) {
            if (!dtcs.has(id)) {
                Answers.json(r.exchange, Answers.coded(Answers.NOT_FOUND, "Unknown fault code " + id));
                return;
            }
            found.add(dtcs.get(id));
        }
        JsonObject body = list ? Answers.coded(Answers.OK, found.size() + " fault codes") : found.get(0).getAsJsonObject();
        if (list) {
            body.add("dtcs", found);
        } else {
            body.addProperty("code", Answers.OK);
        }
        Answers.json(r.exchange, body);
    }

    /** The entry of an online.json section by the request's id, as the answer's field (a help as text). */
    private void lookUp(CloudRequest r, String section, String idName, String field) throws IOException {
        JsonObject table = online(section);
        String id = value(r, -1, idName);
        if (missingSerial(r)) {
            return;
        }
        if (!table.has(id)) {
            Answers.json(r.exchange, Answers.coded(Answers.NOT_FOUND, "No " + section + " for " + id));
            return;
        }
        JsonObject body = Answers.coded(Answers.OK, section + " of " + id);
        body.add(field, table.get(id));
        if ("helps".equals(section)) {
            body.addProperty("dtcHelpType", "TXT");
        }
        Answers.json(r.exchange, body);
    }

    /** The rows of a web-data table that meet the request's condition. */
    private void webData(CloudRequest r) throws IOException {
        if (missingSerial(r)) {
            return;
        }
        JsonObject tables = online("webData");
        String table = value(r, -1, "tabName");
        if (!tables.has(table)) {
            Answers.json(r.exchange, Answers.coded(NO_TABLE, "No table " + table));
            return;
        }
        JsonArray rows = new JsonArray();
        for (JsonElement row : tables.getAsJsonArray(table)) {
            if (meets(row.getAsJsonObject(), value(r, -1, "condition"))) {
                rows.add(row);
            }
        }
        Answers.json(r.exchange, Answers.coded(STORED, rows.toString()));
    }

    /** Whether each COLUMN=VALUE term of the condition (quotes and case aside) holds for the row. */
    private static boolean meets(JsonObject row, String condition) {
        for (String term : condition.trim().split("(?i)\\s+and\\s+")) {
            int equals = term.indexOf('=');
            if (term.isEmpty()) {
                continue;
            }
            JsonElement cell = equals < 0 ? null : row.get(term.substring(0, equals).trim());
            String wanted = term.substring(equals + 1).trim().replaceAll("^'|'$", "");
            if (cell == null || !cell.getAsString().equalsIgnoreCase(wanted)) {
                return false;
            }
        }
        return true;
    }

    /** The stored data of the request's key in a section of online.json, as the message of code 200. */
    private void keyData(CloudRequest r, String section) throws IOException {
        if (missingSerial(r)) {
            return;
        }
        JsonObject data = online(section);
        String key = value(r, -1, "dbKey");
        Answers.json(r.exchange, data.has(key) ? Answers.coded(STORED, data.get(key).getAsString())
                : Answers.coded(Answers.NOT_FOUND, "No " + section + " of " + key));
    }

    private void upload(CloudRequest r) throws IOException {
        Answers.json(r.exchange, r.exchange.body.length == 0 ? Answers.coded(Answers.BAD_REQUEST, "Nothing uploaded")
                : Answers.coded(Answers.OK, r.exchange.body.length + " bytes received"));
    }

    private void refuseKey(CloudRequest r) throws IOException {
        // "result" for the key's client; the online calculation's client reads the object inside the answer
        JsonObject body = new JsonObject();
        body.addProperty("result", "0");
        body.add("data", Answers.coded(Answers.REFUSED, "Key refused"));
        Answers.json(r.exchange, body);
    }

    private void carInfo(CloudRequest r) throws IOException {
        String vin = value(r, -1, "vin");
        for (JsonElement vehicle : new WorkshopHandler(store).vehicles()) {
            JsonElement known = vehicle.getAsJsonObject().get("vin");
            if (!vin.isEmpty() && known != null && vin.equalsIgnoreCase(known.getAsString())) {
                JsonObject body = Answers.coded(Answers.OK, "vehicle " + vin);
                body.add("result", vehicle);
                Answers.json(r.exchange, body);
                return;
            }
        }
        Answers.json(r.exchange, Answers.coded(Answers.NOT_FOUND, "No vehicle with VIN " + vin));
    }

    private void refreshToken(CloudRequest r) throws IOException {
        String refreshToken = value(r, -1, "refreshToken");
        JsonObject result = new JsonObject();
        result.addProperty("token", PackageStore.hex(refreshToken.getBytes(StandardCharsets.UTF_8), false));
        result.addProperty("refreshToken", refreshToken);
        result.addProperty("updateTime", SoftPackage.today());
        partnerAnswer(r, refreshToken.isEmpty() ? "" : result);
    }

    /** code 0 with the result when there is one, else 400. */
    private static void partnerAnswer(CloudRequest r, Object result) throws IOException {
        if ("".equals(result)) {
            Answers.json(r.exchange, Answers.coded(Answers.BAD_REQUEST, "Values missing"));
            return;
        }
        JsonObject body = Answers.coded(Answers.OK, "done");
        if (result instanceof JsonObject) {
            body.add("result", (JsonObject) result);
        } else {
            JsonObject id = new JsonObject();
            id.addProperty("id", Math.abs(String.valueOf(result).hashCode()));
            body.add("result", id);
        }
        Answers.json(r.exchange, body);
    }

    /** The section of online.json, empty when there is none. */
    private JsonObject online(String section) throws IOException {
        File file = new File(store.root(), "online.json");
        JsonObject all = file.isFile() ? JsonParser.parseString(new String(Files.readAllBytes(file.toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject() : new JsonObject();
        return all.has(section) ? all.getAsJsonObject(section) : new JsonObject();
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
