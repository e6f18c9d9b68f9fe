/*
 * Stand-in for the maker's cloud server (not available): serves only the endpoints the app calls.
 *
 * Health-check (Denso) service of HealthService: queryBindMobile answers the phone bound to a
 * serial ({"code":0,"mobile":...}, 404 when none); densoCheck (serialNo, mobile, usage, vin)
 * binds the phone to the serial and answers {"data":{"code":"0","msg":...,"data":...}}, the data
 * being the address of the check's page, or for usage "100" the help addresses as JSON text; a
 * check without serial or phone answers code "1" with the page that says so. uploadRecord takes
 * a health record, keeps it in the folder's health/DIAG_ID.txt (one record a line, a check's data
 * records after its first) and answers "result" OR (vehicle not supported) for a record without
 * VIN, else OK. healthPage is the check's page, built from its query.
 */
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class HealthHandler {
    private final Map<String, String> mobiles = new ConcurrentHashMap<String, String>();
    private final File folder;

    HealthHandler(File packagesDir) {
        folder = new File(packagesDir, "health");
    }

    void register(Map<String, CloudServer.Endpoint> endpoints) {
        endpoints.put("queryBindMobile", this::queryBindMobile);
        endpoints.put("densoCheck", this::check);
        endpoints.put("uploadRecord", this::uploadRecord);
        endpoints.put("healthPage", this::page);
    }

    private void queryBindMobile(CloudRequest r) throws IOException {
        String mobile = mobiles.get(String.valueOf(r.param(-1, "serialNo")));
        JsonObject body = Answers.coded(mobile == null ? Answers.NOT_FOUND : Answers.OK,
                mobile == null ? "No phone bound" : "Phone bound");
        body.addProperty("mobile", mobile == null ? "" : mobile);
        Answers.json(r.exchange, body);
    }

    private void check(CloudRequest r) throws IOException {
        String serialNo = r.param(-1, "serialNo");
        String mobile = r.param(-1, "mobile");
        String usage = r.param(-1, "usage");
        JsonObject data = new JsonObject();
        if (SoftPackage.isEmpty(serialNo) || SoftPackage.isEmpty(mobile)) {
            String message = SoftPackage.isEmpty(serialNo) ? "No serial number" : "No phone bound";
            data.addProperty("code", "1");
            data.addProperty("msg", message);
            data.addProperty("data", pageUrl(r, "message", message));
        } else {
            mobiles.put(serialNo, mobile);
            data.addProperty("code", "0");
            data.addProperty("msg", "Check passed");
            if ("100".equals(usage)) {
                JsonObject help = new JsonObject();
                for (String item : new String[] {"diag", "repaircase", "check", "history"}) {
                    help.addProperty(item + "_url", pageUrl(r, "usage", item));
                    help.addProperty(item + "_url_comment", "Scan to open the " + item + " page");
                }
                data.addProperty("data", help.toString());
            } else {
                data.addProperty("data", pageUrl(r, "serialNo", serialNo) + "&usage=" + encode(usage));
            }
        }
        JsonObject body = new JsonObject();
        body.add("data", data);
        Answers.json(r.exchange, body);
    }

    private void uploadRecord(CloudRequest r) throws IOException {
        JsonObject record;
        try {
            record = JsonParser.parseString(String.valueOf(r.param(-1, "record"))).getAsJsonObject();
        } catch (RuntimeException e) {
            Answers.json(r.exchange, Answers.coded(Answers.BAD_REQUEST, "record is not a JSON object"));
            return;
        }
        if (!record.has("diag_id") || !record.has("serial_number")) {
            Answers.json(r.exchange, Answers.coded(Answers.BAD_REQUEST, "record without diag_id or serial_number"));
            return;
        }
        folder.mkdirs();
        synchronized (this) {
            Files.write(new File(folder, new File(record.get("diag_id").getAsString()).getName() + ".txt").toPath(),
                    (record + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        boolean knownVehicle = record.has("vin") && !record.get("vin").getAsString().isEmpty();
        JsonObject body = Answers.coded(Answers.OK, "Record " + record.get("diag_id").getAsString() + " saved");
        body.addProperty("result", knownVehicle ? "OK" : "OR");
        Answers.json(r.exchange, body);
    }

    private void page(CloudRequest r) throws IOException {
        StringBuilder html = new StringBuilder("<html><head><title>Health check</title></head><body><h1>Health check</h1>");
        html.append(Answers.paramLines(r));
        // Command 6 asks the app to start the health diagnosis (plate scan, then the vehicle)
        html.append("<button onclick=\"YuanZhengHealthDiagnose.setResult(6)\">Start health diagnosis</button>");
        Answers.send(r.exchange, 200, "text/html; charset=utf-8", html.append("</body></html>").toString());
    }

    private static String pageUrl(CloudRequest r, String key, String value) {
        return "http://" + r.exchange.requestHeader("Host") + "/healthPage?" + key + "=" + encode(value);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8.name());
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
