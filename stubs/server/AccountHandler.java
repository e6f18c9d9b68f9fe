/*
 * Stand-in for the maker's cloud server (not available): serves only the endpoints the app calls,
 * computed from the request and a local folder of software packages.
 *
 * The user and connector services, on the accounts of the folder: users/ID.json holds one account
 * ("user_name", "password", "email", "mobile", the connector serials "carSerialNo",
 * "heavydutySerialNo", "carAndHeavydutySerialNo", "regDate", and for a sub-account "mainCc" and
 * "endTime"). merchants.properties holds the merchants (name=password).
 *   user.get_base_info_car_logo  target_id (a connector serial or a user name): the account's id,
 *                                name, email, mobile and whether each is bound
 *   user.req_send_code           req_info (a bound mobile or email): a new code, "sent" by writing
 *                                it to outbox/CONTACT.txt (the phone or mailbox of the user)
 *   user.check_verify_code       req_info, verify_code: 0 when it is the code last sent, else 110101
 *   user.reset_password          req_info, verify_code, pass, confirm_pass, user_id: sets the password
 *   user.register                user_name, email, password: a new account (refused when the name
 *                                or email is taken)
 *   user.login                   login_key (name, mobile or email), password: user_id, user_name,
 *                                email, token, and main_user_id for a sub-account
 *   user.report_status           cc, serialNo, status: appended to status/CC.txt
 *   bindMerchant                 merchantName, merchantPassword, serialNo, cc: the merchant is kept
 *                                in the account; 2 when the account has no such connector
 *   connector.activate           always refused: 651 a connector of this account, 659 of another
 *                                account, 650 otherwise (no sales record)
 *   connector.query_reg_date     serialNos: the registration date of each known connector
 *   getSubAccount, addSubAccount, unbindSubAccount
 *                                the sub-accounts of mainCc: listed with the server time, added
 *                                (a new account), unbound (its mainCc dropped)
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class AccountHandler {
    static final int WRONG_CODE = 110101;
    static final int NO_ACCOUNT = 110001;
    static final int NOT_BOUND = 110002;
    static final int NO_CONNECTOR = 2;
    static final int ACTIVATION_NO_SALES_RECORD = 650;
    static final int ACTIVATION_REGISTERED = 651;
    static final int ACTIVATION_REGISTERED_BY_OTHERS = 659;
    private static final String[] SERIAL_KEYS = {"carSerialNo", "heavydutySerialNo", "carAndHeavydutySerialNo"};

    private final File root;
    private final Map<String, String> sentCodes = new ConcurrentHashMap<String, String>();
    private final SecureRandom random = new SecureRandom();

    AccountHandler(PackageStore store) {
        this.root = store.root();
    }

    void register(Map<String, CloudServer.Endpoint> endpoints) {
        endpoints.put("user.get_base_info_car_logo", this::baseInfo);
        endpoints.put("user.req_send_code", this::sendCode);
        endpoints.put("user.check_verify_code", r -> answer(r, codeMatches(r) ? Answers.OK : WRONG_CODE, "verify code"));
        endpoints.put("user.reset_password", this::resetPassword);
        endpoints.put("user.register", this::registerUser);
        endpoints.put("user.login", this::login);
        endpoints.put("user.report_status", this::reportStatus);
        endpoints.put("bindMerchant", this::bindMerchant);
        endpoints.put("connector.activate", this::activate);
        endpoints.put("connector.query_reg_date", this::regDate);
        endpoints.put("getSubAccount", this::subAccounts);
        endpoints.put("addSubAccount", this::addSubAccount);
        endpoints.put("unbindSubAccount", this::unbindSubAccount);
    }

    private void baseInfo(CloudRequest r) throws IOException {
        String target = r.param(-1, "target_id");
        for (File file : accounts()) {
            JsonObject account = read(file);
            if (SoftPackage.isEmpty(target) || !(target.equals(text(account, "user_name")) || ownsSerial(account, target))) {
                continue;
            }
            JsonObject data = new JsonObject();
            data.addProperty("user_id", id(file));
            data.addProperty("user_name", text(account, "user_name"));
            data.addProperty("email", text(account, "email"));
            data.addProperty("mobile", text(account, "mobile"));
            data.addProperty("is_bind_email", text(account, "email").isEmpty() ? 0 : 1);
            data.addProperty("is_bind_mobile", text(account, "mobile").isEmpty() ? 0 : 1);
            JsonObject body = Answers.coded(Answers.OK, "ok");
            body.add("data", data);
            Answers.json(r.exchange, body);
            return;
        }
        answer(r, NO_ACCOUNT, "No account for " + target);
    }

    private void sendCode(CloudRequest r) throws IOException {
        String contact = r.param(-1, "req_info");
        if (byContact(contact) == null) {
            answer(r, NOT_BOUND, "No account has " + contact + " bound");
            return;
        }
        String code = String.format("%06d", random.nextInt(1000000));
        sentCodes.put(contact, code);
        write(new File(root, "outbox/" + contact + ".txt"), code);
        answer(r, Answers.OK, "ok");
    }

    private boolean codeMatches(CloudRequest r) {
        String contact = r.param(-1, "req_info");
        String code = r.param(-1, "verify_code");
        return contact != null && code != null && code.equals(sentCodes.get(contact));
    }

    private void resetPassword(CloudRequest r) throws IOException {
        File file = new File(root, "users/" + r.param(-1, "user_id") + ".json");
        String password = r.param(-1, "pass");
        if (!codeMatches(r)) {
            answer(r, WRONG_CODE, "Wrong verification code");
        } else if (!file.isFile() || !file.equals(byContact(r.param(-1, "req_info")))) {
            answer(r, NO_ACCOUNT, "The code was not sent to this account");
        } else if (SoftPackage.isEmpty(password) || !password.equals(r.param(-1, "confirm_pass"))) {
            answer(r, Answers.BAD_REQUEST, "The passwords differ");
        } else {
            JsonObject account = read(file);
            account.addProperty("password", password);
            write(file, account.toString());
            sentCodes.remove(r.param(-1, "req_info"));
            answer(r, Answers.OK, "ok");
        }
    }

    private void registerUser(CloudRequest r) throws IOException {
        String name = r.param(-1, "user_name");
        String email = r.param(-1, "email");
        if (SoftPackage.isEmpty(name) || SoftPackage.isEmpty(email) || SoftPackage.isEmpty(r.param(-1, "password"))) {
            answer(r, Answers.BAD_REQUEST, "Name, email and password are needed");
        } else if (byContact(name) != null || byContact(email) != null) {
            answer(r, Answers.BAD_REQUEST, "The user name or email is taken");
        } else {
            JsonObject account = new JsonObject();
            account.addProperty("user_name", name);
            account.addProperty("email", email);
            account.addProperty("password", r.param(-1, "password"));
            write(newAccount("9"), account.toString());
            answer(r, Answers.OK, "ok");
        }
    }

    /** The file of a new account whose id is prefix and the first free number. */
    private File newAccount(String prefix) {
        int id = 1;
        while (new File(root, "users/" + prefix + id + ".json").exists()) {
            id++;
        }
        return new File(root, "users/" + prefix + id + ".json");
    }

    private void login(CloudRequest r) throws IOException {
        String key = r.param(-1, "login_key");
        File file = byContact(key);
        JsonObject account = file == null ? null : read(file);
        if (account == null || !text(account, "password").equals(r.param(-1, "password"))) {
            answer(r, Answers.REFUSED, "Wrong user name or password");
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("user_id", id(file));
        data.addProperty("user_name", text(account, "user_name"));
        data.addProperty("email", text(account, "email"));
        data.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        data.addProperty("main_user_id", text(account, "mainCc"));
        JsonObject body = Answers.coded(Answers.OK, "ok");
        body.add("data", data);
        Answers.json(r.exchange, body);
    }

    private void reportStatus(CloudRequest r) throws IOException {
        String cc = r.param(-1, "cc");
        if (SoftPackage.isEmpty(cc)) {
            answer(r, Answers.BAD_REQUEST, "cc missing");
            return;
        }
        File log = new File(root, "status/" + cc + ".txt");
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), (r.param(-1, "serialNo") + " " + r.param(-1, "status") + "\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        answer(r, Answers.OK, "ok");
    }

    private void bindMerchant(CloudRequest r) throws IOException {
        Properties merchants = new Properties();
        File list = new File(root, "merchants.properties");
        if (list.isFile()) {
            try (FileReader in = new FileReader(list)) {
                merchants.load(in);
            }
        }
        String name = r.param(-1, "merchantName");
        File file = new File(root, "users/" + r.param(-1, "cc") + ".json");
        if (name == null || !merchants.containsKey(name) || !merchants.getProperty(name).equals(r.param(-1, "merchantPassword"))) {
            answer(r, Answers.REFUSED, "Wrong merchant name or password");
        } else if (!file.isFile()) {
            answer(r, NO_ACCOUNT, "No such account");
        } else if (!ownsSerial(read(file), r.param(-1, "serialNo"))) {
            answer(r, NO_CONNECTOR, "The account has no activated connector");
        } else {
            JsonObject account = read(file);
            account.addProperty("merchant", name);
            write(file, account.toString());
            answer(r, Answers.OK, "ok");
        }
    }

    private void activate(CloudRequest r) throws IOException {
        String serialNo = r.param(-1, "serialNo");
        String owner = null;
        for (File file : accounts()) {
            if (ownsSerial(read(file), serialNo)) {
                owner = id(file);
            }
        }
        if (owner == null) {
            answer(r, ACTIVATION_NO_SALES_RECORD, "Connector " + serialNo + " has no sales record: activation refused");
        } else if (owner.equals(r.param(-1, "cc"))) {
            answer(r, ACTIVATION_REGISTERED, "Connector " + serialNo + " is already activated");
        } else {
            answer(r, ACTIVATION_REGISTERED_BY_OTHERS, "Connector " + serialNo + " is activated by another account");
        }
    }

    private void regDate(CloudRequest r) throws IOException {
        JsonArray dates = new JsonArray();
        String serials = r.param(-1, "serialNos");
        for (String serialNo : serials == null ? new String[0] : serials.split(",")) {
            for (File file : accounts()) {
                JsonObject account = read(file);
                if (ownsSerial(account, serialNo) && !text(account, "regDate").isEmpty()) {
                    JsonObject date = new JsonObject();
                    date.addProperty("serialNo", serialNo);
                    date.addProperty("regDate", text(account, "regDate"));
                    dates.add(date);
                }
            }
        }
        JsonObject body = Answers.coded(Answers.OK, "ok");
        body.add("productsRegDateDTOs", dates);
        Answers.json(r.exchange, body);
    }

    private void subAccounts(CloudRequest r) throws IOException {
        String mainCc = r.param(-1, "mainCc");
        JsonArray list = new JsonArray();
        for (File file : accounts()) {
            JsonObject account = read(file);
            if (!SoftPackage.isEmpty(mainCc) && mainCc.equals(text(account, "mainCc"))) {
                JsonObject user = new JsonObject();
                user.addProperty("subCc", id(file));
                user.addProperty("user_name", text(account, "user_name"));
                user.addProperty("endTime", account.has("endTime") ? account.get("endTime").getAsLong() : 0L);
                list.add(user);
            }
        }
        JsonObject body = Answers.coded(Answers.OK, "ok");
        body.addProperty("serverTime", System.currentTimeMillis());
        body.add("userList", list);
        Answers.json(r.exchange, body);
    }

    private void addSubAccount(CloudRequest r) throws IOException {
        String mainCc = r.param(-1, "mainCc");
        String name = r.param(-1, "subUserName");
        if (!new File(root, "users/" + mainCc + ".json").isFile()) {
            answer(r, NO_ACCOUNT, "No such main account");
        } else if (SoftPackage.isEmpty(name) || byContact(name) != null) {
            answer(r, Answers.BAD_REQUEST, "The user name is taken");
        } else {
            JsonObject account = new JsonObject();
            account.addProperty("user_name", name);
            account.addProperty("password", r.param(-1, "subPassword"));
            account.addProperty("mainCc", mainCc);
            account.addProperty("endTime", System.currentTimeMillis() + 365L * 24 * 3600 * 1000);
            write(newAccount(mainCc + "-"), account.toString());
            answer(r, Answers.OK, "ok");
        }
    }

    private void unbindSubAccount(CloudRequest r) throws IOException {
        File file = new File(root, "users/" + r.param(-1, "subCc") + ".json");
        JsonObject account = file.isFile() ? read(file) : null;
        if (account == null || !text(account, "mainCc").equals(r.param(-1, "mainCc"))) {
            answer(r, NO_ACCOUNT, "Not a sub-account of this account");
            return;
        }
        account.remove("mainCc");
        write(file, account.toString());
        answer(r, Answers.OK, "ok");
    }

    /** The account whose user name, mobile or email is contact, or null. */
    private File byContact(String contact) throws IOException {
        for (File file : accounts()) {
            JsonObject account = read(file);
            if (!SoftPackage.isEmpty(contact) && (contact.equals(text(account, "user_name"))
                    || contact.equals(text(account, "mobile")) || contact.equals(text(account, "email")))) {
                return file;
            }
        }
        return null;
    }

    private static boolean ownsSerial(JsonObject account, String serialNo) {
        for (String key : SERIAL_KEYS) {
            if (!SoftPackage.isEmpty(serialNo) && serialNo.equals(text(account, key))) {
                return true;
            }
        }
        return false;
    }

    private File[] accounts() {
        File[] files = new File(root, "users").listFiles((dir, name) -> name.endsWith(".json"));
        return files == null ? new File[0] : files;
    }

    private static String id(File file) {
        return file.getName().replaceAll("\\.json$", "");
    }

    private static String text(JsonObject account, String key) {
        return account.has(key) && !account.get(key).isJsonNull() ? account.get(key).getAsString() : "";
    }

    private static JsonObject read(File file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static void answer(CloudRequest r, int code, String message) throws IOException {
        Answers.json(r.exchange, Answers.coded(code, message));
    }
}
