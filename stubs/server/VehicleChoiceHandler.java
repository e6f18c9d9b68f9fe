/*
 * Stand-in for the maker's cloud server (not available): serves only the endpoints the app calls.
 *
 * Services of the vehicle choice (DiagnoseDataSource). Purchase of a single software by a serial
 * number (the Austria EOBD entry): querySoftState (serialNo, velreVoId = the softPackageId) answers the
 * software's softId from the folder's package and its state for the serial: 1 not bought, or 2
 * ordered and not paid, with the order number. Nothing is ever paid here, so state 0 (bought) is
 * never answered. querySoftPrice (softId) answers the package's "price" and "currencyId" of its
 * package.json; createOrder (serialNo, softList JSON) records an unpaid order and answers its
 * number. A software or price the folder does not hold answers code 404.
 *
 * The diagnosis records kept for a serial number (the learn, playback and simulation vehicle
 * lists): queryRecordStatus (serialNo, type: 0 simulation, 1 playback, 3 learning) answers the
 * software that has records of that kind, the subfolders of the folder's records/SERIAL/TYPE/
 * (one per softPackageId), as {"softPackageIds":{id:id},"simulate":type == 0}.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

class VehicleChoiceHandler {
    private static final int NOT_BOUGHT = 1;
    private static final int ORDERED = 2;

    private final PackageStore store;
    /** Unpaid orders: serialNo + "/" + softId to the order number. */
    private final Map<String, String> orders = new ConcurrentHashMap<String, String>();
    private final AtomicInteger orderCount = new AtomicInteger();

    VehicleChoiceHandler(PackageStore store) {
        this.store = store;
    }

    void register(Map<String, CloudServer.Endpoint> endpoints) {
        endpoints.put("querySoftState", this::softState);
        endpoints.put("querySoftPrice", this::softPrice);
        endpoints.put("createOrder", this::createOrder);
        endpoints.put("queryRecordStatus", this::recordStatus);
    }

    private void softState(CloudRequest r) throws IOException {
        SoftPackage soft = find(r.param(-1, "velreVoId"), null);
        if (soft == null) {
            Answers.json(r.exchange, Answers.coded(Answers.NOT_FOUND, "No such software"));
            return;
        }
        String order = orders.get(r.param(-1, "serialNo") + "/" + soft.softId);
        JsonObject body = Answers.coded(Answers.OK, "");
        body.addProperty("softId", Long.parseLong(soft.softId));
        body.addProperty("softState", order == null ? NOT_BOUGHT : ORDERED);
        body.addProperty("orderSn", order == null ? "" : order);
        Answers.json(r.exchange, body);
    }

    private void softPrice(CloudRequest r) throws IOException {
        SoftPackage soft = find(null, r.param(-1, "softId"));
        JsonObject description = soft == null ? null : PackageStore.description(soft);
        if (description == null || !description.has("price")) {
            Answers.json(r.exchange, Answers.coded(Answers.NOT_FOUND, "No price for this software"));
            return;
        }
        JsonObject price = new JsonObject();
        price.addProperty("price", description.get("price").getAsString());
        price.addProperty("currencyId", description.has("currencyId") ? description.get("currencyId").getAsInt() : 0);
        price.addProperty("versionNo", soft.version);
        price.addProperty("softNameDesc", soft.displayName());
        JsonArray prices = new JsonArray();
        prices.add(price);
        JsonObject body = Answers.coded(Answers.OK, "");
        body.add("velreVoPriceList", prices);
        Answers.json(r.exchange, body);
    }

    private void createOrder(CloudRequest r) throws IOException {
        String serialNo = r.param(-1, "serialNo");
        JsonArray softs;
        try {
            softs = JsonParser.parseString(String.valueOf(r.param(-1, "softList"))).getAsJsonArray();
        } catch (RuntimeException e) {
            Answers.json(r.exchange, Answers.coded(Answers.BAD_REQUEST, "softList is not a JSON list"));
            return;
        }
        if (SoftPackage.isEmpty(serialNo) || softs.size() == 0) {
            Answers.json(r.exchange, Answers.coded(Answers.BAD_REQUEST, "No serial number or software"));
            return;
        }
        String order = "ORD" + serialNo + "-" + orderCount.incrementAndGet();
        for (JsonElement soft : softs) {
            JsonElement softId = soft.getAsJsonObject().get("softId");
            orders.put(serialNo + "/" + (softId == null ? "" : softId.getAsString()), order);
        }
        JsonObject body = Answers.coded(Answers.OK, "");
        body.addProperty("ordersn", order);
        Answers.json(r.exchange, body);
    }

    private void recordStatus(CloudRequest r) throws IOException {
        String serialNo = r.param(-1, "serialNo");
        String type = r.param(-1, "type");
        if (SoftPackage.isEmpty(serialNo) || SoftPackage.isEmpty(type) || !type.matches("\\d+")) {
            Answers.json(r.exchange, Answers.coded(Answers.BAD_REQUEST, "No serial number or record kind"));
            return;
        }
        JsonObject ids = new JsonObject();
        File[] softs = new File(store.root(), "records/" + new File(serialNo).getName() + "/" + type).listFiles(File::isDirectory);
        if (softs != null) {
            for (File soft : softs) {
                ids.addProperty(soft.getName(), soft.getName());
            }
        }
        JsonObject body = Answers.coded(Answers.OK, "");
        body.add("softPackageIds", ids);
        body.addProperty("simulate", "0".equals(type));
        Answers.json(r.exchange, body);
    }

    /** The newest package of the folder with the softPackageId (or the softId). */
    private SoftPackage find(String softPackageId, String softId) {
        SoftPackage found = null;
        for (SoftPackage soft : store.all()) {
            boolean match = softPackageId != null ? softPackageId.equalsIgnoreCase(soft.softPackageId)
                    : softId != null && softId.equals(soft.softId);
            if (match && (found == null || SoftPackage.compareVersions(soft.version, found.version) > 0)) {
                found = soft;
            }
        }
        return found;
    }
}
