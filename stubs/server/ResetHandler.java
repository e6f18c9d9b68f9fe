/*
 * Stand-in for the maker's cloud server (not available): serves only the endpoints the app calls,
 * computed from the request and a local folder of software packages.
 *
 * Heavy-duty reset data of a connector (ResetDataRequester), from the packages of the folder:
 * - reset/config (serialNo, lan): the reset functions, one per package whose softPackageId starts
 *   with RESET (newest version), as {"code":0,"hotPictures":[{functionName, picTitle, picUrl,
 *   linkUrl}]}; the link is reset/page, the function's page. Without a serial: code 400.
 * - reset/menu (serialNo, type, reserve): the heavy-duty traditional diagnosis menu. A package
 *   whose package.json names "hdMenu" (and optionally "hdSubMenu") is a virtual soft of that menu:
 *   {"code":0,"commerCarMenus":[{carMenuName, carSecondMenus:[{carSecondMenuName,
 *   virtualDiagSofts}], virtualDiagSofts:[{virtualId, virSoftPackageId, virSoftName}]}]}, the
 *   virtual id being "0x" and the softId in four hex digits.
 * - reset/page (softPackageId): the page of a reset function.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

class ResetHandler {
    private final PackageStore store;

    ResetHandler(PackageStore store) {
        this.store = store;
    }

    void register(Map<String, CloudServer.Endpoint> endpoints) {
        endpoints.put("reset", this::reset);
    }

    private void reset(CloudRequest r) throws IOException {
        String what = r.positional.isEmpty() ? "" : r.positional.get(0);
        if ("page".equals(what)) {
            String id = String.valueOf(r.param(-1, "softPackageId")).replace("<", "&lt;");
            Answers.send(r.exchange, 200, "text/html; charset=utf-8",
                    "<html><body><h1>" + id + "</h1><p>Reset function " + id + "</p></body></html>");
            return;
        }
        if (SoftPackage.isEmpty(r.param(-1, "serialNo"))) {
            Answers.json(r.exchange, Answers.coded(Answers.BAD_REQUEST, "No serial number"));
            return;
        }
        JsonObject body = Answers.coded(Answers.OK, "OK");
        if ("config".equals(what)) {
            body.add("hotPictures", functions("http://" + r.exchange.requestHeader("Host")));
        } else if ("menu".equals(what)) {
            body.add("commerCarMenus", menus());
        } else {
            Answers.send(r.exchange, 404, "text/plain; charset=utf-8", "No such endpoint: " + r.exchange.rawPath);
            return;
        }
        Answers.json(r.exchange, body);
    }

    private JsonArray functions(String base) {
        JsonArray list = new JsonArray();
        for (SoftPackage pkg : PackageStore.latest(store.all())) {
            if (pkg.softPackageId.startsWith("RESET")) {
                JsonObject function = new JsonObject();
                function.addProperty("functionName", pkg.softPackageId);
                function.addProperty("picTitle", pkg.displayName());
                function.addProperty("picUrl", "");
                function.addProperty("linkUrl", base + "/reset/page?softPackageId=" + pkg.softPackageId);
                list.add(function);
            }
        }
        return list;
    }

    /** The menus in first-seen order; a soft without "hdSubMenu" hangs under its menu directly. */
    private JsonArray menus() throws IOException {
        Map<String, JsonObject> menus = new LinkedHashMap<String, JsonObject>();
        for (SoftPackage pkg : PackageStore.latest(store.all())) {
            JsonObject description = PackageStore.description(pkg);
            if (!description.has("hdMenu")) {
                continue;
            }
            JsonObject menu = menus.get(description.get("hdMenu").getAsString());
            if (menu == null) {
                menu = new JsonObject();
                menu.addProperty("carMenuName", description.get("hdMenu").getAsString());
                menu.add("carSecondMenus", new JsonArray());
                menu.add("virtualDiagSofts", new JsonArray());
                menus.put(description.get("hdMenu").getAsString(), menu);
            }
            JsonObject soft = new JsonObject();
            soft.addProperty("virtualId", virtualId(pkg.softId));
            soft.addProperty("virSoftPackageId", pkg.softPackageId);
            soft.addProperty("virSoftName", pkg.displayName());
            if (description.has("hdSubMenu")) {
                subMenu(menu.getAsJsonArray("carSecondMenus"), description.get("hdSubMenu").getAsString()).add(soft);
            } else {
                menu.getAsJsonArray("virtualDiagSofts").add(soft);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject menu : menus.values()) {
            list.add(menu);
        }
        return list;
    }

    /** The virtual id the connector knows the soft by: "0x" and four hex digits (of a numeric softId). */
    private static String virtualId(String softId) {
        int id = softId.matches("\\d{1,9}") ? Integer.parseInt(softId) : softId.hashCode();
        return String.format("0x%04X", id & 0xFFFF);
    }

    private static JsonArray subMenu(JsonArray subMenus, String name) {
        for (int i = 0; i < subMenus.size(); i++) {
            JsonObject sub = subMenus.get(i).getAsJsonObject();
            if (name.equals(sub.get("carSecondMenuName").getAsString())) {
                return sub.getAsJsonArray("virtualDiagSofts");
            }
        }
        JsonObject sub = new JsonObject();
        sub.addProperty("carSecondMenuName", name);
        sub.add("virtualDiagSofts", new JsonArray());
        subMenus.add(sub);
        return sub.getAsJsonArray("virtualDiagSofts");
    }
}
