/*
 * Stand-in for the maker's web shop (a billing service, not available): the shop pages the app opens
 * in its web screen, mall/index (the shop of a serial), mall/orders (the serial's bought software) and
 * fca (the FCA software shop that the FCA purchase prompt opens, a shop page like mall/index).
 * A page shows what the app asked for (the page, the serial and the other parameters of its query)
 * and sells nothing: the shop offers nothing to buy and the orders page has no paid order, as every
 * purchase stays unpaid. Any other page of the shop answers 404.
 */
package server;

import java.io.IOException;
import java.util.Map;

class ShopHandler {
    void register(Map<String, CloudServer.Endpoint> endpoints) {
        endpoints.put("mall", this::page);
        endpoints.put("fca", this::page);
    }

    private void page(CloudRequest r) throws IOException {
        boolean fca = "fca".equals(r.endpoint);
        String page = fca ? "index" : r.param(0);
        if (!"index".equals(page) && !"orders".equals(page)) {
            Answers.send(r.exchange, 404, "text/plain; charset=utf-8", "No such shop page: " + page);
            return;
        }
        String title = fca ? "FCA shop" : "index".equals(page) ? "Shop" : "Orders";
        String serial = r.param(-1, "sn");
        StringBuilder html = new StringBuilder("<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>");
        html.append(Answers.paramLines(r));
        html.append("index".equals(page) ? "<p>Nothing is sold here: purchases stay unpaid.</p>"
                : "<p>No paid orders for serial " + (SoftPackage.isEmpty(serial) ? "(none)" : serial.replaceAll("[^A-Za-z0-9]", "")) + ".</p>");
        Answers.send(r.exchange, 200, "text/html; charset=utf-8", html.append("</body></html>").toString());
    }
}
