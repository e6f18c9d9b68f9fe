/*
 * Stand-in for the maker's cloud server (not available): serves only the endpoints the app calls,
 * computed from the request and a local folder of software packages.
 *
 * The dealer service of the vehicle maker's flash server (VDS), with its answers as the app reads
 * them ("code" "1" = success, messages in the server's own wording):
 *   vds/register        {SerialCode, DealerCode}: registers the device with a known service
 *                       station (a line of vds/dealers.txt, or one registered through registerNew)
 *   vds/registerNew     multipart SerialCode, DealerCode, Name, Phone and a licence file: a new
 *                       station, the device registered with it (approved at once)
 *   getDiagInfo         ?serialNo=: the device's registration date and the software of the folder
 *   api/authorize       the device data ({serialCode, dealerCode}): a security token for a device
 *                       registered with that station; otherwise refused (authorizationStatus "1",
 *                       or "-1" for another station)
 * With the token (header SecurityToken) the flash process: vds/softUpdateTask and
 * vds/initialSoftDownloadAddress (the vehicle maker's diagnostic packages of the folder),
 * vds/uploadControllerInfo, api/soft/update, api/report/result, api/process/result and
 * api/task/report; without it they are refused. Other paths under "api" are no endpoint (404).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class VdsHandler {
    static final String UNKNOWN_STATION = "\u670d\u52a1\u7ad9ERP\u4fe1\u606f\u4e0d\u5b58\u5728";
    static final String ALREADY_REGISTERED = "\u5df2\u5b58\u5728\u8bca\u65ad\u4eea\u4fe1\u606f";
    /** Package ids of the vehicle maker's programs. */
    private static final String MAKER_PREFIX = "CHERY";

    private final PackageStore store;
    /** Serial number -> dealer code it is registered with. */
    private final Map<String, String> registered = new ConcurrentHashMap<String, String>();
    private final Map<String, String> registrationDates = new ConcurrentHashMap<String, String>();
    private final Set<String> newStations = ConcurrentHashMap.newKeySet();
    /** Security token -> serial number. */
    private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();

    VdsHandler(PackageStore store) {
        this.store = store;
    }

    void register(Map<String, CloudServer.Endpoint> endpoints) {
        endpoints.put("vds", this::vds);
        endpoints.put("api", this::api);
        endpoints.put("getDiagInfo", this::diagInfo);
    }

    private void vds(CloudRequest r) throws IOException {
        String action = r.param(0);
        if ("register".equals(action)) {
            JsonObject body = json(r);
            Answers.json(r.exchange, registerDevice(text(body, "SerialCode"), text(body, "DealerCode")));
        } else if ("registerNew".equals(action)) {
            registerNew(r);
        } else if (!authorized(r)) {
            Answers.json(r.exchange, answer("0", "Not authorized: no valid security token"));
        } else if ("softUpdateTask".equals(action)) {
            JsonObject body = answer("1", "ok");
            body.add("detail", tasks(json(r)));
            Answers.json(r.exchange, body);
        } else if ("initialSoftDownloadAddress".equals(action)) {
            Answers.json(r.exchange, downloadAddresses(r));
        } else if ("uploadControllerInfo".equals(action)) {
            JsonObject info = json(r);
            JsonArray detail = info.has("Detail") ? info.getAsJsonArray("Detail") : new JsonArray();
            Answers.json(r.exchange, answer(detail.size() > 0 ? "1" : "0", detail.size() + " controllers received"));
        } else {
            Answers.send(r.exchange, 404, "text/plain; charset=utf-8", "No such endpoint: " + r.exchange.rawPath);
        }
    }

    private void api(CloudRequest r) throws IOException {
        String action = String.join("/", r.positional);
        if ("authorize".equals(action)) {
            Answers.json(r.exchange, authorize(json(r)));
        } else if (!action.matches("soft/update|report/result|process/result|task/report")) {
            Answers.send(r.exchange, 404, "text/plain; charset=utf-8", "No such endpoint: " + r.exchange.rawPath);
        } else if (!authorized(r)) {
            Answers.json(r.exchange, answer("0", "Not authorized: no valid security token"));
        } else if ("process/result".equals(action) || "task/report".equals(action)) {
            String key = "process/result".equals(action) ? r.param(-1, "Vin") : r.param(-1, "TaskId");
            Answers.json(r.exchange, SoftPackage.isEmpty(key) ? answer("0", action + ": no vehicle or task given")
                    : answer("1", action + " of " + key + " recorded"));
        } else {
            Answers.json(r.exchange, r.exchange.body.length == 0 ? answer("0", action + ": nothing sent")
                    : answer("1", action + " received"));
        }
    }

    private JsonObject registerDevice(String serial, String dealer) throws IOException {
        if (SoftPackage.isEmpty(serial) || SoftPackage.isEmpty(dealer)) {
            return answer("0", "SerialCode and DealerCode are required");
        }
        if (!isStation(dealer)) {
            return answer("0", UNKNOWN_STATION);
        }
        if (dealer.equals(registered.get(serial))) {
            return answer("0", ALREADY_REGISTERED);
        }
        registered.put(serial, dealer);
        registrationDates.put(serial, SoftPackage.today());
        return answer("1", "Registered with " + dealer);
    }

    private void registerNew(CloudRequest r) throws IOException {
        Map<String, byte[]> form = DataStoreHandler.Multipart.parts(r.exchange);
        String serial = part(form, "SerialCode");
        String dealer = part(form, "DealerCode");
        if (SoftPackage.isEmpty(part(form, "Name")) || SoftPackage.isEmpty(part(form, "Phone"))
                || !form.containsKey("file")) {
            Answers.json(r.exchange, answer("0", "Name, Phone and a licence file are required"));
            return;
        }
        if (!SoftPackage.isEmpty(dealer)) {
            newStations.add(dealer);
        }
        Answers.json(r.exchange, registerDevice(serial, dealer));
    }

    private JsonObject authorize(JsonObject device) {
        String serial = text(device, "serialCode");
        String dealer = registered.get(serial);
        JsonObject body;
        if (dealer == null) {
            body = answer("0", "refused");
            body.addProperty("authorizationStatus", "1");
            body.addProperty("reason", "The device " + serial + " is not registered with a service station");
        } else if (!dealer.equals(text(device, "dealerCode"))) {
            body = answer("0", "refused");
            body.addProperty("authorizationStatus", "-1");
            body.addProperty("reason", "The device is registered with service station " + dealer);
        } else {
            String token = java.util.UUID.randomUUID().toString();
            tokens.put(token, serial);
            body = answer("1", "Authorized");
            body.addProperty("securityToken", token);
            body.addProperty("authorizationStatus", "0");
        }
        return body;
    }

    private void diagInfo(CloudRequest r) throws IOException {
        String serial = r.param(-1, "serialNo");
        // This service answers "0" for success
        JsonObject body = SoftPackage.isEmpty(serial) ? answer("1", "serialNo missing") : answer("0", "ok");
        body.addProperty("registrationDate", registrationDates.getOrDefault(String.valueOf(serial), ""));
        body.addProperty("hardWarePurDate", "");
        JsonArray infos = new JsonArray();
        for (SoftPackage pkg : PackageStore.latest(store.ofTypes(null, null, SoftPackage.TYPE_DIAG))) {
            JsonObject info = new JsonObject();
            info.addProperty("name", pkg.softPackageId);
            info.addProperty("value", pkg.bareVersion());
            infos.add(info);
        }
        body.add("infos", infos);
        Answers.json(r.exchange, body);
    }

    /** One whole-package upgrade task per newest maker package of the folder. */
    private JsonArray tasks(JsonObject query) {
        JsonArray detail = new JsonArray();
        if (SoftPackage.isEmpty(text(query, "Vin"))) {
            return detail;
        }
        for (SoftPackage pkg : makerPackages()) {
            JsonObject task = new JsonObject();
            task.addProperty("ecu", pkg.displayName());
            task.addProperty("code", pkg.versionDetailId());
            task.addProperty("index", "1");
            task.addProperty("isWholePackage", "2");
            task.addProperty("createTime", pkg.updateDate() + " 00:00:00");
            detail.add(task);
        }
        return detail;
    }

    private JsonObject downloadAddresses(CloudRequest r) {
        String ecu = r.param(-1, "QueryDetail");
        JsonArray detail = new JsonArray();
        for (SoftPackage pkg : makerPackages()) {
            if (!SoftPackage.isEmpty(ecu) && !ecu.equalsIgnoreCase(pkg.displayName())) {
                continue;
            }
            JsonObject url = new JsonObject();
            url.addProperty("fileName", pkg.packageFile.getName());
            url.addProperty("url", "http://" + r.exchange.requestHeader("Host") + "/downloadPublicSoftForDiag?versionDetailId="
                    + pkg.versionDetailId());
            JsonArray urls = new JsonArray();
            urls.add(url);
            JsonObject bean = new JsonObject();
            bean.addProperty("ecu", pkg.displayName());
            bean.add("urlBeans", urls);
            detail.add(bean);
        }
        JsonObject body = answer(detail.size() > 0 ? "1" : "0", detail.size() > 0 ? "ok" : "No software for " + ecu);
        body.add("detail", detail);
        return body;
    }

    private java.util.List<SoftPackage> makerPackages() {
        java.util.List<SoftPackage> result = new java.util.ArrayList<SoftPackage>();
        for (SoftPackage pkg : PackageStore.latest(store.ofTypes(null, null, SoftPackage.TYPE_DIAG))) {
            if (pkg.softPackageId.toUpperCase().startsWith(MAKER_PREFIX)) {
                result.add(pkg);
            }
        }
        return result;
    }

    private boolean isStation(String dealer) throws IOException {
        File list = new File(store.root(), "vds/dealers.txt");
        return newStations.contains(dealer) || list.isFile()
                && Files.readAllLines(list.toPath(), StandardCharsets.UTF_8).stream().anyMatch(l -> l.trim().equals(dealer));
    }

    private boolean authorized(CloudRequest r) {
        String token = r.exchange.requestHeader("SecurityToken");
        return token != null && tokens.containsKey(token);
    }

    private static JsonObject answer(String code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("message", message);
        return body;
    }

    private static JsonObject json(CloudRequest r) {
        try {
            return JsonParser.parseString(new String(r.exchange.body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String text(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
    }

    /** The value of a text part of a multipart form. */
    private static String part(Map<String, byte[]> form, String name) {
        return form.containsKey(name) ? new String(form.get(name), StandardCharsets.UTF_8) : "";
    }
}
