/*
 * Stand-in for the maker's cloud server (not available): serves only the endpoints the app calls.
 *
 * Hire-purchase state of a device (HirePurchaseChecker: pdtLaunchStage for partner editions,
 * productVenderStage for the others), answered from the folder's "hire-purchase/SERIAL.properties":
 * pState (0 paying, 1 locked, 4 paid off) and expiredDate (yyyy-MM-dd, the current instalment's
 * due date), with the server clock as currMillis. A serial without such a file answers code
 * 100407 (no record), a request without serial 100408.
 */
package server;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

class HirePurchaseHandler {
    private final File folder;

    HirePurchaseHandler(File packagesDir) {
        this.folder = new File(packagesDir, "hire-purchase");
    }

    void register(Map<String, CloudServer.Endpoint> endpoints) {
        endpoints.put("pdtLaunchStage", this::stage);
        endpoints.put("productVenderStage", this::stage);
    }

    private void stage(CloudRequest r) throws IOException {
        String serialNo = r.param(-1, "serialNo");
        File file = new File(folder, serialNo + ".properties");
        JsonObject body = new JsonObject();
        if (SoftPackage.isEmpty(serialNo) || !file.isFile()) {
            body.addProperty("code", SoftPackage.isEmpty(serialNo) ? 100408 : 100407);
            body.addProperty("msg", SoftPackage.isEmpty(serialNo) ? "No serial number" : "No hire-purchase record of " + serialNo);
            Answers.json(r.exchange, body);
            return;
        }
        Properties state = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            state.load(in);
        }
        body.addProperty("code", 0);
        body.addProperty("msg", "Hire-purchase state of " + serialNo);
        body.addProperty("pState", Integer.parseInt(state.getProperty("pState", "0").trim()));
        body.addProperty("currMillis", System.currentTimeMillis());
        body.addProperty("expiredDate", state.getProperty("expiredDate", ""));
        Answers.json(r.exchange, body);
    }
}
