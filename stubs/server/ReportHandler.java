/*
 * Stand-in for the maker's cloud server (not available): serves only the endpoints the app calls,
 * computed from the request and a local folder of software packages.
 *
 * Report endpoints. uploadCloudReport keeps the posted report JSON (in memory) and answers its
 * address, {"code":0,"data":{"url":"http://HOST/viewCloudReport/ID"}}; viewCloudReport/ID
 * answers that JSON (404 when unknown). uploadTboxReport takes a posted PDF (user, file) and
 * answers {"code":0} when it has content, as the mail to the user is not sent from here.
 */
package server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

class ReportHandler {
    private final Map<String, String> reports = new ConcurrentHashMap<String, String>();
    private final AtomicInteger nextId = new AtomicInteger(1);

    void register(Map<String, CloudServer.Endpoint> endpoints) {
        // CloudReportUploader / ReportUploader
        endpoints.put("uploadCloudReport", this::upload);
        endpoints.put("viewCloudReport", this::view);
        // TboxReportUploader
        endpoints.put("uploadTboxReport", this::uploadPdf);
    }

    private void upload(CloudRequest r) throws IOException {
        if (r.exchange.body.length == 0) {
            Answers.json(r.exchange, Answers.coded(Answers.BAD_REQUEST, "Empty report"));
            return;
        }
        String id = String.valueOf(nextId.getAndIncrement());
        reports.put(id, new String(r.exchange.body, StandardCharsets.UTF_8));
        String host = r.exchange.requestHeader("Host");
        JsonObject data = new JsonObject();
        data.addProperty("url", "http://" + host + "/viewCloudReport/" + id);
        JsonObject body = Answers.coded(Answers.OK, "Report saved");
        body.add("data", data);
        Answers.json(r.exchange, body);
    }

    private void view(CloudRequest r) throws IOException {
        String report = reports.get(String.valueOf(r.param(0, "id")));
        if (report == null) {
            Answers.send(r.exchange, 404, "text/plain; charset=utf-8", "No such report");
            return;
        }
        Answers.send(r.exchange, 200, "application/json; charset=utf-8", report);
    }

    private void uploadPdf(CloudRequest r) throws IOException {
        boolean ok = r.exchange.body.length > 0 && !SoftPackage.isEmpty(r.param(-1, "user"));
        Answers.json(r.exchange, ok ? Answers.coded(Answers.OK, "Report received: " + r.param(-1, "file"))
                : Answers.coded(Answers.BAD_REQUEST, "No report or no user"));
    }
}
