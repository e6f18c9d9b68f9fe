/*
 * Stand-in for the maker's news site (not available): the product consultation page that the
 * information centre and the other page open in the app's web screen, diag_news/ (and
 * product/consultation, the same page of the European edition's other page). The page shows what
 * the app asked for (the parameters of its query) and the news of the folder, the file names in
 * diag_news/ ("No news" without any).
 */
package server;

import java.io.File;
import java.io.IOException;
import java.util.Map;

class NewsHandler {
    private final PackageStore store;

    NewsHandler(PackageStore store) {
        this.store = store;
    }

    void register(Map<String, CloudServer.Endpoint> endpoints) {
        endpoints.put("diag_news", this::page);
        endpoints.put("consultation", this::page);
    }

    private void page(CloudRequest r) throws IOException {
        StringBuilder html = new StringBuilder("<html><head><title>Product consultation</title></head><body>"
                + "<h1>Product consultation</h1>");
        html.append(Answers.paramLines(r));
        html.append(Answers.fileLines(new File(store.root(), "diag_news"), "No news"));
        Answers.send(r.exchange, 200, "text/html; charset=utf-8", html.append("</body></html>").toString());
    }
}
