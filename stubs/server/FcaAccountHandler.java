/*
 * Stand-in for the FCA account and secure-gateway services (a sign-in service of a third party,
 * not available): a plain stand-in on the cloud server replacement.
 *
 * The accounts are the folder's fca/accounts.properties (user name = password); a login of
 * another account is refused (HTTP 401). A login that is known gets an id token and a refresh
 * token, which a token refresh trades for a new id token while the server runs. The purchase
 * record of a serial (the shop's getFacBuyRecord) is unpaid unless the serial is a line of
 * fca/purchases.txt. The gateway's signing certificate, unlock frames and challenge are keys:
 * always refused.
 */
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class FcaAccountHandler {
    private final File folder;
    /** Refresh tokens given out, with the account they belong to. */
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<String, String>();

    FcaAccountHandler(File root) {
        this.folder = new File(root, "fca");
    }

    void register(Map<String, CloudServer.Endpoint> endpoints) {
        endpoints.put("oauth", this::oauth);
        endpoints.put("login", this::gatewayLogin);
        for (String key : new String[] {"certificate", "frames", "challenge"}) {
            endpoints.put(key, r -> Answers.json(r.exchange, Answers.coded(Answers.REFUSED, "FCA gateway signing refused")));
        }
        // the shop's partner API shares its first segment with the dealer service registered before
        CloudServer.Endpoint api = endpoints.get("api");
        endpoints.put("api", r -> {
            if ("partner".equals(r.param(0))) {
                buyRecord(r);
            } else if (api != null) {
                api.handle(r);
            } else {
                Answers.send(r.exchange, 404, "text/plain; charset=utf-8", "No such endpoint: " + r.exchange.rawPath);
            }
        });
    }

    /** oauth/login (username, password) and oauth/refresh (refresh_token). */
    private void oauth(CloudRequest r) throws IOException {
        String account = null;
        if ("login".equals(r.param(0))) {
            account = known(r.param(-1, "username"), r.param(-1, "password"));
        } else if ("refresh".equals(r.param(0))) {
            String token = r.param(-1, "refresh_token");
            account = token == null ? null : refreshTokens.get(token);
        }
        if (account == null) {
            Answers.send(r.exchange, 401, "application/json; charset=utf-8",
                    "{\"code\":401,\"message\":\"FCA login refused\"}");
            return;
        }
        String refresh = UUID.randomUUID().toString();
        refreshTokens.put(refresh, account);
        JsonObject body = new JsonObject();
        body.addProperty("id_token", UUID.nameUUIDFromBytes((account + refresh).getBytes(StandardCharsets.UTF_8)).toString());
        body.addProperty("refresh_token", refresh);
        body.addProperty("expires_in", 3600);
        Answers.json(r.exchange, body);
    }

    /** The Europe gateway login: {"username", "password"} as JSON; a token for a known account. */
    private void gatewayLogin(CloudRequest r) throws IOException {
        JsonObject request = JsonParser.parseString(new String(r.exchange.body, StandardCharsets.UTF_8)).getAsJsonObject();
        String account = known(request.get("username").getAsString(), request.get("password").getAsString());
        JsonObject body = Answers.coded(account == null ? Answers.REFUSED : Answers.OK,
                account == null ? "FCA login refused" : "");
        if (account != null) {
            body.addProperty("token", UUID.randomUUID().toString());
        }
        Answers.json(r.exchange, body);
    }

    /** api/partner/Home/getFacBuyRecord?serialNo=: {"code":0,"data":{"isBuy":0 or 1}}. */
    private void buyRecord(CloudRequest r) throws IOException {
        File purchases = new File(folder, "purchases.txt");
        String serialNo = r.param(-1, "serialNo");
        boolean bought = serialNo != null && purchases.isFile()
                && Files.readAllLines(purchases.toPath(), StandardCharsets.UTF_8).contains(serialNo);
        JsonObject data = new JsonObject();
        data.addProperty("isBuy", bought ? 1 : 0);
        JsonObject body = Answers.coded(Answers.OK, "");
        body.add("data", data);
        Answers.json(r.exchange, body);
    }

    /** The account name when the folder holds it with this password, else null. */
    private String known(String username, String password) throws IOException {
        File accounts = new File(folder, "accounts.properties");
        if (username == null || password == null || !accounts.isFile()) {
            return null;
        }
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(accounts)) {
            properties.load(in);
        }
        return password.equals(properties.getProperty(username)) ? username : null;
    }
}
