/*
 * Stand-in for the maker's cloud server (not available): serves only the endpoints the app calls.
 *
 * Product category of a device (queryProductCategory, read by the vehicle choice's product-category
 * hint: pdt_category 1 and 2 are battery-test products), answered from the folder's
 * "products/SERIAL.properties" (pdt_category). A serial without such a file is no battery-test
 * product: category 0. A request without serial answers code 400.
 */
package server;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

class ProductHandler {
    private final File folder;

    ProductHandler(File packagesDir) {
        this.folder = new File(packagesDir, "products");
    }

    void register(Map<String, CloudServer.Endpoint> endpoints) {
        endpoints.put("queryProductCategory", this::category);
    }

    private void category(CloudRequest r) throws IOException {
        String serialNo = r.param(-1, "serialNo");
        if (SoftPackage.isEmpty(serialNo)) {
            Answers.json(r.exchange, Answers.coded(Answers.BAD_REQUEST, "No serial number"));
            return;
        }
        Properties product = new Properties();
        File file = new File(folder, serialNo + ".properties");
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                product.load(in);
            }
        }
        JsonObject body = Answers.coded(Answers.OK, "Product category of " + serialNo);
        body.addProperty("pdt_category", Integer.parseInt(product.getProperty("pdt_category", "0").trim()));
        Answers.json(r.exchange, body);
    }
}
