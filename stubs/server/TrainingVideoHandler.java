/*
 * Stand-in for the maker's video site (not available): the training video page that the home
 * screen's training videos entry opens in the app's web screen, the site's root page ("/", with the
 * user and the app in its query). The page shows what the app asked for (the parameters of its
 * query) and the training videos of the folder, the file names in training/ ("No videos" without any).
 */
package server;

import java.io.File;
import java.io.IOException;
import java.util.Map;

class TrainingVideoHandler {
    private final PackageStore store;

    TrainingVideoHandler(PackageStore store) {
        this.store = store;
    }

    void register(Map<String, CloudServer.Endpoint> endpoints) {
        endpoints.put(CloudRequest.ROOT, this::page);
    }

    private void page(CloudRequest r) throws IOException {
        StringBuilder html = new StringBuilder("<html><head><title>Training videos</title></head><body>"
                + "<h1>Training videos</h1>");
        html.append(Answers.paramLines(r));
        html.append(Answers.fileLines(new File(store.root(), "training"), "No videos"));
        Answers.send(r.exchange, 200, "text/html; charset=utf-8", html.append("</body></html>").toString());
    }
}
