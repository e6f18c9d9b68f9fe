/*
 * Stand-in for the maker's cloud server (not available): serves only the endpoints the app calls.
 *
 * BMS report endpoint. uploadBmsReport keeps the posted BMS check report (JSON, in memory) and
 * answers {"code":0} when it has content (BmsReportBuilder.upload).
 */
package server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class BmsReportHandler {
    private final List<String> reports = new CopyOnWriteArrayList<String>();

    void register(java.util.Map<String, CloudServer.Endpoint> endpoints) {
        endpoints.put("uploadBmsReport", this::upload);
    }

    private void upload(CloudRequest r) throws IOException {
        if (r.exchange.body.length == 0) {
            Answers.json(r.exchange, Answers.coded(Answers.BAD_REQUEST, "Empty report"));
            return;
        }
        reports.add(new String(r.exchange.body, StandardCharsets.UTF_8));
        Answers.json(r.exchange, Answers.coded(Answers.OK, "Report saved"));
    }
}
