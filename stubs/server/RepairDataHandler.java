/*
 * Stand-in for the maker's repair-data web site (not available): the pages the information centre
 * opens in the app's web screen, read from the folder on each request:
 *   newmain/detail?dataType=T     the articles of data type T (operation tips, fault code help, the
 *                                 technical handbook, repair cases)
 *   newmain/select?dataType=T     the articles of data type T chosen for a vehicle series
 *                                 (carSeriesId; the operation guide and the newsletter)
 *   techdata/index?sn=S           the technical data page of connector S
 * A page shows what the app asked for (the page and the parameters of its query) and the articles of
 * its data type, the file names in repairdata/T/ ("No articles" without any). Any other page of the
 * site answers 404.
 */
package server;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

class RepairDataHandler {
    private final PackageStore store;

    RepairDataHandler(PackageStore store) {
        this.store = store;
    }

    void register(Map<String, CloudServer.Endpoint> endpoints) {
        endpoints.put("newmain", this::page);
        endpoints.put("techdata", this::page);
    }

    private void page(CloudRequest r) throws IOException {
        String page = r.endpoint + "/" + r.param(0);
        if (!Arrays.asList("newmain/detail", "newmain/select", "techdata/index").contains(page)) {
            Answers.send(r.exchange, 404, "text/plain; charset=utf-8", "No such repair-data page: " + page);
            return;
        }
        StringBuilder html = new StringBuilder("<html><head><title>Repair data</title></head><body><h1>Repair data: ")
                .append(page).append("</h1>");
        html.append(Answers.paramLines(r));
        String type = r.param(-1, "dataType");
        html.append(Answers.fileLines(SoftPackage.isEmpty(type) ? null
                : new File(store.root(), "repairdata/" + type.replaceAll("[^0-9]", "")), "No articles"));
        Answers.send(r.exchange, 200, "text/html; charset=utf-8", html.append("</body></html>").toString());
    }
}
