/*
 * Stand-in for the maker's cloud server (not available): serves only the endpoints the app calls,
 * computed from the request and a local folder of software packages.
 *
 * One request as the handlers see it: the endpoint name, the named parameters from the query and
 * from a form body, and the path segments after the endpoint name, which are read as positional
 * parameters when a name is absent (for clients that send values in list order).
 */
package server;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CloudRequest {
    /** The endpoint name of the root page "/" (a path without segments). */
    static final String ROOT = "/";

    public final CloudExchange exchange;
    public final String endpoint;
    public final Map<String, String> params = new LinkedHashMap<String, String>();
    public final List<String> positional = new ArrayList<String>();

    private CloudRequest(CloudExchange exchange, String endpoint) {
        this.exchange = exchange;
        this.endpoint = endpoint;
    }

    /**
     * Reads the exchange; the endpoint is the first path segment (without ".action" or ".json")
     * that is one of the known names, ROOT for the root page "/", or null when there is none.
     */
    static CloudRequest read(CloudExchange exchange, java.util.Set<String> knownEndpoints) {
        String path = exchange.rawPath;
        String endpoint = path.replace("/", "").isEmpty() ? ROOT : null;
        List<String> rest = new ArrayList<String>();
        for (String segment : path.split("/")) {
            if (segment.isEmpty()) {
                continue;
            }
            String name = decode(segment);
            if (endpoint != null) {
                rest.add(name);
                continue;
            }
            String plain = name.replaceAll("\\.(action|json)$", "");
            if (knownEndpoints.contains(plain)) {
                endpoint = plain;
            } else if (knownEndpoints.contains(name)) {
                endpoint = name;
            }
        }
        CloudRequest request = new CloudRequest(exchange, endpoint);
        request.positional.addAll(rest);
        request.parseForm(exchange.rawQuery);
        String contentType = exchange.requestHeader("Content-Type");
        if (exchange.body.length > 0 && (contentType == null
                || contentType.toLowerCase().startsWith("application/x-www-form-urlencoded"))) {
            request.parseForm(new String(exchange.body, java.nio.charset.StandardCharsets.UTF_8));
        }
        return request;
    }

    /** The first of the names that has a value, else the positional value at index (or null). */
    public String param(int index, String... names) {
        for (String name : names) {
            String value = params.get(name);
            if (value != null && !value.isEmpty()) {
                return value;
            }
        }
        return index >= 0 && index < positional.size() ? positional.get(index) : null;
    }

    private void parseForm(String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        // Addresses ending in "?" may come back with a second "?" before the parameters
        for (String pair : form.replaceFirst("^\\?+", "").split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            params.put(name, value);
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
}
