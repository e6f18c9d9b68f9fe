/*
 * Stand-in for the maker's cloud server (not available): serves only the endpoints the app calls,
 * computed from the request and a local folder of software packages.
 *
 * The workshop services, read from the folder on each request:
 *   index?action=mobile.bind.query&user_id=U   the phone bound to account U (the "mobile" of
 *                                 users/U.json): {"code":0,"data":{"is_bind_mobile","mobile"}}
 *   entry                         the repair-shop booking entry (form userId, mobilePhone,
 *                                 provinceName, cityName, countyName, vinCode, faultCode): for the
 *                                 account's own phone and a whole place, state 0 with a session
 *                                 cookie and the booking page ("model"); otherwise state 1 and why
 *   booking                       the booking page of a place
 *   vehicle/info?vin=V&keyName=K  the vehicles of vehicles.json whose "vin" is V, as "data" (each
 *                                 reader takes its fields: autoCode, engineModel, ...); code 1 for none
 *   queryAutoCodeByPlate          form plate=P: the vehicle of vehicles.json whose "plate" is P
 *   pickup                        the pick-up order page of the query's user, store and vehicle
 *   tpmsGunBindings/S             the TPMS guns bound to connector S: lines "GUN,yyyy-MM-dd" of
 *                                 tpmsguns/S.txt, as {"data":[{"pressure_serial_number","created"}]}
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

class WorkshopHandler {
    private final PackageStore store;

    WorkshopHandler(PackageStore store) {
        this.store = store;
    }

    void register(Map<String, CloudServer.Endpoint> endpoints) {
        endpoints.put("index", this::bindQuery);
        endpoints.put("entry", this::bookingEntry);
        endpoints.put("booking", r -> page(r, "Repair-shop booking"));
        endpoints.put("vehicle", this::vehicleByVin);
        endpoints.put("queryAutoCodeByPlate", this::vehicleByPlate);
        endpoints.put("pickup", r -> page(r, "Pick-up order"));
        endpoints.put("tpmsGunBindings", this::tpmsGunBindings);
    }

    private void bindQuery(CloudRequest r) throws IOException {
        if (!"mobile.bind.query".equals(r.param(-1, "action"))) {
            Answers.send(r.exchange, 404, "text/plain; charset=utf-8", "No such endpoint: " + r.exchange.rawPath);
            return;
        }
        String mobile = mobileOf(r.param(-1, "user_id"));
        JsonObject data = new JsonObject();
        data.addProperty("is_bind_mobile", mobile.isEmpty() ? "0" : "1");
        data.addProperty("mobile", mobile);
        JsonObject body = Answers.coded(Answers.OK, "ok");
        body.add("data", data);
        Answers.json(r.exchange, body);
    }

    private void bookingEntry(CloudRequest r) throws IOException {
        String mobile = mobileOf(r.param(-1, "userId"));
        JsonObject data = new JsonObject();
        if (mobile.isEmpty() || !mobile.equals(r.param(-1, "mobilePhone"))) {
            data.addProperty("state", 1);
            data.addProperty("msg", "The phone number is not the one bound to the account");
        } else if (SoftPackage.isEmpty(r.param(-1, "provinceName")) || SoftPackage.isEmpty(r.param(-1, "cityName"))
                || SoftPackage.isEmpty(r.param(-1, "countyName"))) {
            data.addProperty("state", 1);
            data.addProperty("msg", "The place is incomplete");
        } else {
            data.addProperty("state", 0);
            JsonArray cookies = new JsonArray();
            cookies.add("booking_session=" + Integer.toHexString((r.param(-1, "userId") + mobile).hashCode()));
            data.add("cookie", cookies);
            data.addProperty("model", "http://" + r.exchange.requestHeader("Host") + "/booking?province="
                    + encode(r.param(-1, "provinceName")) + "&city=" + encode(r.param(-1, "cityName"))
                    + "&county=" + encode(r.param(-1, "countyName")) + "&vin=" + encode(r.param(-1, "vinCode")));
        }
        JsonObject body = Answers.coded(Answers.OK, "ok");
        body.add("data", data);
        Answers.json(r.exchange, body);
    }

    private void vehicleByVin(CloudRequest r) throws IOException {
        JsonArray data = new JsonArray();
        for (JsonElement vehicle : vehicles()) {
            if (vehicle.getAsJsonObject().has("vin") && vehicle.getAsJsonObject().get("vin").getAsString().equals(r.param(-1, "vin"))) {
                data.add(vehicle);
            }
        }
        JsonObject body = Answers.coded(data.size() == 0 ? 1 : Answers.OK, data.size() == 0 ? "Unknown vehicle" : "ok");
        body.add("data", data);
        Answers.json(r.exchange, body);
    }

    private void vehicleByPlate(CloudRequest r) throws IOException {
        for (JsonElement vehicle : vehicles()) {
            if (vehicle.getAsJsonObject().has("plate") && vehicle.getAsJsonObject().get("plate").getAsString().equals(r.param(-1, "plate"))) {
                JsonObject body = Answers.coded(Answers.OK, "ok");
                body.add("data", vehicle);
                Answers.json(r.exchange, body);
                return;
            }
        }
        Answers.json(r.exchange, Answers.coded(Answers.NOT_FOUND, "Unknown plate"));
    }

    private void tpmsGunBindings(CloudRequest r) throws IOException {
        File list = new File(store.root(), "tpmsguns/" + r.param(0) + ".txt");
        JsonArray data = new JsonArray();
        for (String line : list.isFile() ? Files.readAllLines(list.toPath(), StandardCharsets.UTF_8) : new java.util.ArrayList<String>()) {
            String[] fields = line.trim().split(",");
            if (fields[0].isEmpty()) {
                continue;
            }
            JsonObject gun = new JsonObject();
            gun.addProperty("pressure_serial_number", fields[0]);
            gun.addProperty("created", fields.length > 1 ? fields[1] : "");
            data.add(gun);
        }
        JsonObject body = Answers.coded(Answers.OK, "ok");
        body.add("data", data);
        Answers.json(r.exchange, body);
    }

    private void page(CloudRequest r, String title) throws IOException {
        StringBuilder html = new StringBuilder("<html><head><title>").append(title).append("</title></head><body><h1>")
                .append(title).append("</h1>");
        html.append(Answers.paramLines(r));
        Answers.send(r.exchange, 200, "text/html; charset=utf-8", html.append("</body></html>").toString());
    }

    /** The phone bound to an account ("mobile" of users/ID.json), "" when none. */
    private String mobileOf(String userId) throws IOException {
        File user = new File(store.root(), "users/" + userId + ".json");
        if (SoftPackage.isEmpty(userId) || !user.isFile()) {
            return "";
        }
        JsonObject account = JsonParser.parseString(new String(Files.readAllBytes(user.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        return account.has("mobile") ? account.get("mobile").getAsString() : "";
    }

    JsonArray vehicles() throws IOException {
        File file = new File(store.root(), "vehicles.json");
        return file.isFile() ? JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonArray()
                : new JsonArray();
    }

    private static String encode(String value) throws IOException {
        return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8.name());
    }
}
