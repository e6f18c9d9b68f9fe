/*
 * Stand-in for the maker's cloud server (not available): serves only the endpoints the app calls,
 * computed from the request and a local folder of software packages.
 *
 * The diagnostic data store (DataQueryManager): data/upload takes a saved item (multipart part
 * "item", its JSON, and an optional part "file") into the folder's datastore/PACKAGE/ID.json (the
 * file beside it, its address in "down_load_url"); data/query answers the items of a package and
 * function type whose conditions ("conditions": [{"sn":1,"value":"..."}]) match, newest first,
 * a page ("page", "size") at a time, as {"code":0,"data":[...]}; data/file/PACKAGE/NAME answers a
 * stored file.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

class DataStoreHandler {
    private final File folder;

    DataStoreHandler(File packagesDir) {
        folder = new File(packagesDir, "datastore");
    }

    void register(Map<String, CloudServer.Endpoint> endpoints) {
        endpoints.put("data", this::handle);
    }

    private void handle(CloudRequest r) throws IOException {
        String action = r.param(0, "action");
        if ("upload".equals(action)) {
            upload(r);
        } else if ("query".equals(action)) {
            query(r);
        } else if ("file".equals(action) && r.positional.size() == 3) {
            File file = new File(new File(folder, new File(r.positional.get(1)).getName()), new File(r.positional.get(2)).getName());
            if (!file.isFile()) {
                Answers.send(r.exchange, 404, "text/plain; charset=utf-8", "No such file");
                return;
            }
            byte[] bytes = Files.readAllBytes(file.toPath());
            r.exchange.setHeader("Content-Type", "application/octet-stream");
            OutputStream out = r.exchange.sendHeaders(200, bytes.length);
            out.write(bytes);
            out.close();
        } else {
            Answers.send(r.exchange, 404, "text/plain; charset=utf-8", "Unknown data request");
        }
    }

    private synchronized void upload(CloudRequest r) throws IOException {
        Map<String, byte[]> parts = Multipart.parts(r.exchange);
        byte[] json = parts.get("item");
        if (json == null) {
            Answers.json(r.exchange, Answers.coded(Answers.BAD_REQUEST, "No item"));
            return;
        }
        JsonObject item = JsonParser.parseString(new String(json, StandardCharsets.UTF_8)).getAsJsonObject();
        File dir = new File(folder, new File(text(item, "package_id")).getName());
        dir.mkdirs();
        String id = String.valueOf(count(dir) + 1);
        item.addProperty("id", id);
        byte[] file = parts.get("file");
        if (file != null) {
            String name = id + "_" + new File(text(item, "data_info")).getName();
            Files.write(new File(dir, name).toPath(), file);
            item.addProperty("down_load_url", "http://" + r.exchange.requestHeader("Host") + "/data/file/" + dir.getName() + "/" + name);
        }
        Files.write(new File(dir, id + ".json").toPath(), item.toString().getBytes(StandardCharsets.UTF_8));
        Answers.json(r.exchange, Answers.coded(Answers.OK, "Saved"));
    }

    private synchronized void query(CloudRequest r) throws IOException {
        File dir = new File(folder, new File(String.valueOf(r.param(-1, "package_id"))).getName());
        JsonArray conditions = JsonParser.parseString(r.params.getOrDefault("conditions", "[]")).getAsJsonArray();
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (int id = count(dir); id > 0; id--) {
            JsonObject item = JsonParser.parseString(new String(Files.readAllBytes(new File(dir, id + ".json").toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            if (text(item, "function_type").equals(r.param(-1, "function_type")) && matches(item, conditions)) {
                found.add(item);
            }
        }
        int size = Math.max(1, number(r.param(-1, "size"), 50));
        int from = Math.max(0, number(r.param(-1, "page"), 1) - 1) * size;
        JsonArray data = new JsonArray();
        for (JsonObject item : found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()))) {
            data.add(item);
        }
        JsonObject body = Answers.coded(Answers.OK, "");
        body.add("data", data);
        Answers.json(r.exchange, body);
    }

    private static boolean matches(JsonObject item, JsonArray conditions) {
        JsonObject values = item.has("conditionInfo") ? item.getAsJsonObject("conditionInfo") : new JsonObject();
        for (JsonElement element : conditions) {
            JsonObject condition = element.getAsJsonObject();
            String value = text(condition, "value");
            if (!value.isEmpty() && !value.equals(text(values, text(condition, "sn")))) {
                return false;
            }
        }
        return true;
    }

    private static int count(File dir) {
        String[] names = dir.list((d, name) -> name.endsWith(".json"));
        return names == null ? 0 : names.length;
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** The named parts of a multipart/form-data body. */
    static final class Multipart {
        private Multipart() {
        }

        static Map<String, byte[]> parts(CloudExchange exchange) {
            Map<String, byte[]> parts = new java.util.HashMap<String, byte[]>();
            String type = String.valueOf(exchange.requestHeader("Content-Type"));
            int at = type.indexOf("boundary=");
            if (at < 0) {
                return parts;
            }
            byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
            byte[] body = exchange.body;
            int start = indexOf(body, boundary, 0);
            while (start >= 0) {
                int next = indexOf(body, boundary, start + boundary.length);
                if (next < 0) {
                    break;
                }
                String part = new String(body, start + boundary.length, next - start - boundary.length, StandardCharsets.ISO_8859_1);
                int headersEnd = part.indexOf("\r\n\r\n");
                int nameAt = part.indexOf("name=\"");
                if (headersEnd > 0 && nameAt > 0 && nameAt < headersEnd) {
                    String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
                    int from = start + boundary.length + headersEnd + 4;
                    parts.put(name, Arrays.copyOfRange(body, from, next - 2));
                }
                start = next;
            }
            return parts;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            for (int i = from; i <= data.length - pattern.length; i++) {
                int j = 0;
                while (j < pattern.length && data[i + j] == pattern[j]) {
                    j++;
                }
                if (j == pattern.length) {
                    return i;
                }
            }
            return -1;
        }
    }
}
