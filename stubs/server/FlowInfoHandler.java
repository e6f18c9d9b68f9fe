/*
 * Stand-in for the maker's data-flow site (not available): the flow information page that the
 * home screen's flow information entry opens in the app's web screen, h5-web?channel=..&cardno=..
 * (cardno: the connector's card number). The page shows what the app asked for (the parameters of
 * its query) and the flow records of the card, the file names in flow/CARDNO/ ("No flow records"
 * without any).
 */
package server;

import java.io.File;
import java.io.IOException;
import java.util.Map;

class FlowInfoHandler {
    private final PackageStore store;

    FlowInfoHandler(PackageStore store) {
        this.store = store;
    }

    void register(Map<String, CloudServer.Endpoint> endpoints) {
        endpoints.put("h5-web", this::page);
    }

    private void page(CloudRequest r) throws IOException {
        StringBuilder html = new StringBuilder("<html><head><title>Flow information</title></head><body>"
                + "<h1>Flow information</h1>");
        html.append(Answers.paramLines(r));
        String card = r.param(-1, "cardno");
        html.append(Answers.fileLines(SoftPackage.isEmpty(card) ? null
                : new File(store.root(), "flow/" + card.replaceAll("[^0-9A-Za-z]", "")), "No flow records"));
        Answers.send(r.exchange, 200, "text/html; charset=utf-8", html.append("</body></html>").toString());
    }
}
