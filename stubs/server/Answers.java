/*
 * Stand-in for the maker's cloud server (not available): serves only the endpoints the app calls,
 * computed from the request and a local folder of software packages.
 *
 * Writes answers: JSON bodies in the two shapes the app's response classes read ("code" and
 * "message" for BaseResponse-style classes, "status" and "message" for the diagnostic-service
 * classes), plain text and HTML.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

final class Answers {
    static final int OK = 0;
    /** Answer code of every licence, key, token and paid-menu request: refused. */
    static final int REFUSED = 403;
    static final int NOT_FOUND = 404;
    static final int BAD_REQUEST = 400;

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private Answers() {
    }

    /** {"code":code,"message":message} */
    static JsonObject coded(int code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("message", message);
        return body;
    }

    /** {"status":status,"message":message} */
    static JsonObject status(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("status", status);
        body.addProperty("message", message);
        return body;
    }

    /** The request's parameters as HTML paragraphs "name: value", for the pages built from their query. */
    static String paramLines(CloudRequest r) {
        StringBuilder html = new StringBuilder();
        for (Map.Entry<String, String> entry : r.params.entrySet()) {
            html.append("<p>").append(escapeHtml(entry.getKey())).append(": ").append(escapeHtml(entry.getValue())).append("</p>");
        }
        return html.toString();
    }

    /** The file names of a folder, sorted, as HTML paragraphs; the one paragraph none without any. */
    static String fileLines(File folder, String none) {
        String[] names = folder == null ? null : folder.list();
        if (names == null || names.length == 0) {
            return "<p>" + none + "</p>";
        }
        Arrays.sort(names);
        StringBuilder html = new StringBuilder();
        for (String name : names) {
            html.append("<p>").append(escapeHtml(name)).append("</p>");
        }
        return html.toString();
    }

    private static String escapeHtml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static void json(CloudExchange exchange, JsonObject body) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(body));
    }

    static void send(CloudExchange exchange, int httpStatus, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.setHeader("Content-Type", contentType);
        OutputStream out = exchange.sendHeaders(httpStatus, bytes.length);
        out.write(bytes);
        out.close();
    }
}
