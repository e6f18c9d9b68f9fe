/*
 * Stand-in for the maker's cloud server (not available): serves only the endpoints the app calls,
 * computed from the request and a local folder of software packages.
 *
 * ADAS pages and documents: /outLink/NAME and /adas/NAME serve a file of the packages folder's docs/
 * subfolder (the ADAS PDF guides and videos the app opens by URL; PdfViewerDialog names its cache
 * file after the "outLink" part), and /inquiry/adas.html?lan=..&tool=.. is the testable-models page
 * opened by ADASTestableModelsActivity, listing the ADAS packages (softPackageId containing
 * "ADAS") of the folder with their newest versions.
 */
package server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class DocumentHandler {
    private final PackageStore store;

    DocumentHandler(PackageStore store) {
        this.store = store;
    }

    void register(Map<String, CloudServer.Endpoint> endpoints) {
        endpoints.put("outLink", this::document);
        endpoints.put("adas", this::document);
        endpoints.put("adas.html", this::testableModels);
    }

    private void document(CloudRequest r) throws IOException {
        String name = r.positional.isEmpty() ? "" : r.positional.get(r.positional.size() - 1);
        sendFile(r, store.document(name), name);
    }

    /** Answers with a file of the folder, typed by its name; 404 when there is none. */
    static void sendFile(CloudRequest r, File file, String name) throws IOException {
        if (file == null) {
            Answers.send(r.exchange, 404, "text/plain; charset=utf-8", "No document " + name);
            return;
        }
        String type = URLConnection.guessContentTypeFromName(file.getName());
        r.exchange.setHeader("Content-Type", type == null ? "application/octet-stream" : type);
        OutputStream out = r.exchange.sendHeaders(200, file.length());
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[65536];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    private void testableModels(CloudRequest r) throws IOException {
        List<SoftPackage> adas = new ArrayList<SoftPackage>();
        for (SoftPackage pkg : store.all()) {
            if (pkg.softPackageId.toUpperCase().contains("ADAS")) {
                adas.add(pkg);
            }
        }
        String lan = r.param(-1, "lan");
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html><html lang=\"").append(escape(lan == null ? "" : lan)).append("\"><head>")
                .append("<meta charset=\"utf-8\"><title>ADAS testable models</title></head><body>")
                .append("<h1>ADAS software</h1>");
        List<SoftPackage> latest = PackageStore.latest(adas);
        if (latest.isEmpty()) {
            html.append("<p>No ADAS software available.</p>");
        } else {
            html.append("<table><tr><th>Software</th><th>Version</th></tr>");
            for (SoftPackage pkg : latest) {
                html.append("<tr><td>").append(escape(pkg.displayName())).append("</td><td>")
                        .append(escape(pkg.version)).append("</td></tr>");
            }
            html.append("</table>");
        }
        html.append("</body></html>");
        Answers.send(r.exchange, 200, "text/html; charset=utf-8", html.toString());
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
