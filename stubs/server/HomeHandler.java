/*
 * Stand-in for the maker's cloud server (not available): serves only the endpoints the app calls,
 * computed from the request and a local folder of software packages.
 *
 * What the home screen asks for, all read from the folder on each request:
 *   device/serials?userId=U       the connectors bound to user U: users/U.json
 *                                 ({"carSerialNo", "heavydutySerialNo", "carAndHeavydutySerialNo"})
 *   device/blacklist?serialNo=S   {"blocked": S is a line of blacklist.txt}
 *   remote/info?serialNo=S        plain text: the session code of S (what the remote side enters)
 *   remote/relay?serialNo=S       {"ip", "port", "key"} of the relay below; refused (403) for a
 *                                 blocked connector
 *   latestAppVersion?packageName=P&serialNo=S
 *                                 the newest APK package (type 1) whose softPackageId is P:
 *                                 {"versionNo", "downloadUrl"}
 *   latestMessage?userId=U        the newest file of messages/ (NAME.json with "title", "content"
 *                                 and an optional "userId") that U has not read: {"title",
 *                                 "detailId": NAME, "unread": the number of unread messages for U}
 *   messageDetail?userId=U&detailId=NAME
 *                                 the message {"title", "content"}; from then on U has read it
 *   messageList?userId=U          the messages of messages/ for U, newest first: {"messages":
 *                                 [{"title", "detailId", "read"}]}
 * The relay is a plain socket on 127.0.0.1: a connector opens it with its session key as the first
 * line (that of a connector given the address) and stays connected until it leaves.
 */
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.zip.CRC32;

class HomeHandler {
    private final PackageStore store;
    private ServerSocket relay;
    /** Connectors that were given the relay address. */
    private final java.util.Set<String> relaySerials = java.util.concurrent.ConcurrentHashMap.newKeySet();
    /** The messages read, as "USER/NAME". */
    private final java.util.Set<String> readMessages = java.util.concurrent.ConcurrentHashMap.newKeySet();

    HomeHandler(PackageStore store) {
        this.store = store;
    }

    void register(Map<String, CloudServer.Endpoint> endpoints) {
        endpoints.put("device", this::device);
        endpoints.put("remote", this::remote);
        endpoints.put("latestAppVersion", this::latestAppVersion);
        endpoints.put("latestMessage", this::latestMessage);
        endpoints.put("messageDetail", this::messageDetail);
        endpoints.put("messageList", this::messageList);
    }

    private void device(CloudRequest r) throws IOException {
        if ("serials".equals(r.param(0))) {
            File user = new File(store.root(), "users/" + r.param(-1, "userId") + ".json");
            if (!user.isFile()) {
                Answers.json(r.exchange, Answers.coded(Answers.NOT_FOUND, "No connector bound to the user"));
                return;
            }
            Answers.json(r.exchange, JsonParser.parseString(read(user)).getAsJsonObject());
        } else {
            JsonObject body = Answers.coded(Answers.OK, "ok");
            body.addProperty("blocked", isBlocked(r.param(-1, "serialNo")));
            Answers.json(r.exchange, body);
        }
    }

    private void remote(CloudRequest r) throws IOException {
        String serialNo = r.param(-1, "serialNo");
        if (SoftPackage.isEmpty(serialNo)) {
            Answers.send(r.exchange, 400, "text/plain; charset=utf-8", "serialNo missing");
        } else if ("info".equals(r.param(0))) {
            Answers.send(r.exchange, 200, "text/plain; charset=utf-8", key(serialNo));
        } else if (isBlocked(serialNo)) {
            Answers.send(r.exchange, 403, "text/plain; charset=utf-8", "Connector " + serialNo + " is blocked");
        } else {
            relaySerials.add(serialNo);
            JsonObject body = Answers.coded(Answers.OK, "ok");
            body.addProperty("ip", "127.0.0.1");
            body.addProperty("port", String.valueOf(relayPort()));
            body.addProperty("key", key(serialNo));
            Answers.json(r.exchange, body);
        }
    }

    private void latestAppVersion(CloudRequest r) throws IOException {
        String packageName = r.param(-1, "packageName");
        SoftPackage newest = null;
        for (SoftPackage pkg : store.ofTypes(null, null, SoftPackage.TYPE_APK)) {
            if (pkg.softPackageId.equalsIgnoreCase(packageName)
                    && (newest == null || SoftPackage.compareVersions(pkg.version, newest.version) > 0)) {
                newest = pkg;
            }
        }
        if (newest == null) {
            Answers.json(r.exchange, Answers.coded(Answers.NOT_FOUND, "No app package " + packageName));
            return;
        }
        JsonObject body = Answers.coded(Answers.OK, "ok");
        body.addProperty("versionNo", newest.bareVersion());
        body.addProperty("downloadUrl", "http://" + r.exchange.requestHeader("Host") + "/downloadPublicSoftForDiag?serialNo="
                + r.param(-1, "serialNo") + "&versionDetailId=" + newest.versionDetailId());
        Answers.json(r.exchange, body);
    }

    private void latestMessage(CloudRequest r) throws IOException {
        String userId = r.param(-1, "userId");
        File[] files = new File(store.root(), "messages").listFiles((dir, name) -> name.endsWith(".json"));
        JsonObject body = Answers.coded(Answers.OK, "ok");
        File newest = null;
        JsonObject newestMessage = null;
        int unread = 0;
        for (File file : files == null ? new File[0] : files) {
            JsonObject message = JsonParser.parseString(read(file)).getAsJsonObject();
            if (message.has("userId") && !message.get("userId").getAsString().equals(userId)
                    || readMessages.contains(userId + "/" + file.getName().replaceAll("\\.json$", ""))) {
                continue;
            }
            unread++;
            if (newest == null || file.lastModified() > newest.lastModified()
                    || file.lastModified() == newest.lastModified() && file.getName().compareTo(newest.getName()) > 0) {
                newest = file;
                newestMessage = message;
            }
        }
        if (newest != null) {
            body.add("title", newestMessage.get("title"));
            body.addProperty("detailId", newest.getName().replaceAll("\\.json$", ""));
        }
        body.addProperty("unread", unread);
        Answers.json(r.exchange, body);
    }

    private void messageList(CloudRequest r) throws IOException {
        String userId = r.param(-1, "userId");
        File[] files = new File(store.root(), "messages").listFiles((dir, name) -> name.endsWith(".json"));
        files = files == null ? new File[0] : files;
        java.util.Arrays.sort(files, (a, b) -> a.lastModified() != b.lastModified()
                ? Long.compare(b.lastModified(), a.lastModified()) : b.getName().compareTo(a.getName()));
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        for (File file : files) {
            JsonObject message = JsonParser.parseString(read(file)).getAsJsonObject();
            if (message.has("userId") && !message.get("userId").getAsString().equals(userId)) {
                continue;
            }
            String detailId = file.getName().replaceAll("\\.json$", "");
            JsonObject row = new JsonObject();
            row.add("title", message.get("title"));
            row.addProperty("detailId", detailId);
            row.addProperty("read", readMessages.contains(userId + "/" + detailId));
            list.add(row);
        }
        JsonObject body = Answers.coded(Answers.OK, "ok");
        body.add("messages", list);
        Answers.json(r.exchange, body);
    }

    private void messageDetail(CloudRequest r) throws IOException {
        String detailId = r.param(-1, "detailId");
        File file = new File(store.root(), "messages/" + detailId + ".json");
        if (SoftPackage.isEmpty(detailId) || !file.isFile()) {
            Answers.json(r.exchange, Answers.coded(Answers.NOT_FOUND, "No message " + detailId));
            return;
        }
        JsonObject message = JsonParser.parseString(read(file)).getAsJsonObject();
        readMessages.add(r.param(-1, "userId") + "/" + detailId);
        JsonObject body = Answers.coded(Answers.OK, "ok");
        body.add("title", message.get("title"));
        body.add("content", message.get("content"));
        Answers.json(r.exchange, body);
    }

    private boolean isBlocked(String serialNo) throws IOException {
        File list = new File(store.root(), "blacklist.txt");
        return list.isFile() && !SoftPackage.isEmpty(serialNo)
                && Files.readAllLines(list.toPath(), StandardCharsets.UTF_8).contains(serialNo);
    }

    /** Session key (and code) of a connector: stable for its serial number. */
    static String key(String serialNo) {
        CRC32 crc = new CRC32();
        crc.update(("relay:" + serialNo).getBytes(StandardCharsets.UTF_8));
        return String.format("%08X", crc.getValue());
    }

    private synchronized int relayPort() throws IOException {
        if (relay == null) {
            relay = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            Thread accept = new Thread(this::acceptRelay, "CloudRelay");
            accept.setDaemon(true);
            accept.start();
        }
        return relay.getLocalPort();
    }

    private void acceptRelay() {
        while (true) {
            try {
                final Socket socket = relay.accept();
                Thread session = new Thread(() -> holdSession(socket), "CloudRelaySession");
                session.setDaemon(true);
                session.start();
            } catch (IOException closed) {
                return;
            }
        }
    }

    /** Reads the key line; a key of no serial asked for closes the connection. */
    private void holdSession(Socket socket) {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String key = in.readLine();
            boolean known = false;
            for (String asked : relaySerials) {
                known |= key(asked).equals(key);
            }
            if (!known) {
                return;
            }
            while (in.readLine() != null) {
                // the connector stays on the relay until it leaves
            }
        } catch (IOException gone) {
            // the connector left
        }
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
