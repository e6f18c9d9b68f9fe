/*
 * Client of the user service: registration, sign-in, verification codes, password reset, account
 * lookup and the sub-accounts of a main account. Addresses come from the server configuration (ConfigReader,
 * under urlConfig or serviceUrls); requests are form POSTs through httpClient (FormHttpClient) (also reachable as
 * httpManager) and replies are JSON parsed with parseJson (also parseObject). Requests made with
 * a saved login carry the user id as cc and a "sign" over the parameters and the token.
 */
package core.framework.app.module.user.action;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import app.core.base.net.http.FormHttpClient;
import app.core.base.net.http.RequestException;
import app.core.base.net.http.RequestParams;
import app.core.base.prefs.PrefsHelper;
import app.core.main.config.ServerEnv;
import app.device.env.FeatureFlags;
import app.network.sign.SignUtils;
import app.platform.main.util.PathUtils;
import core.framework.app.module.base.ResponseResult;
import core.framework.app.module.user.model.UserInfo;
import lib.app.pro.data.config.ConfigReader;

public class UserApi {
    public final Context context;
    /** Service addresses by configuration key. */
    public final ConfigReader urlConfig;
    /** The same reader as urlConfig. */
    public final ConfigReader serviceUrls;
    public final FormHttpClient httpClient = new FormHttpClient();
    /** The same client as httpClient. */
    public final FormHttpClient httpManager = httpClient;
    /** Parameters of the request being built. */
    public RequestParams params = new RequestParams(null);
    public final boolean isTestServer;

    private static final Gson GSON = new Gson();

    public UserApi(Context context) {
        this.context = context;
        this.urlConfig = ConfigReader.getInstance(context);
        this.serviceUrls = urlConfig;
        this.isTestServer = ServerEnv.isTestServer;
    }

    /** Sends a verification code to a mobile number or email (type "3": password reset). */
    public ResponseResult sendVerifyCode(String contact, String lan, String type, String extra) throws RequestException {
        params = new RequestParams(null);
        params.put("req_info", contact);
        params.put("lan", lan);
        params.put("isres", type);
        if (extra != null) {
            params.put("extra", extra);
        }
        return postFor("user.req_send_code", ResponseResult.class, false);
    }

    /** Asks the server whether code is the one sent to contact. */
    public ResponseResult checkVerifyCode(String contact, String code) throws RequestException {
        params = new RequestParams(null);
        params.put("req_info", contact);
        params.put("verify_code", code);
        return postFor("user.check_verify_code", ResponseResult.class, false);
    }

    /** Sets a new password for the account found by the lookup, proven by the verification code. */
    public ResponseResult resetPassword(String account, String password, String confirmPassword, String code,
            String userId) throws RequestException {
        params = new RequestParams(null);
        params.put("req_info", account);
        params.put("pass", password);
        params.put("confirm_pass", confirmPassword);
        params.put("verify_code", code);
        params.put("user_id", userId);
        return postFor("user.reset_password", ResponseResult.class, false);
    }

    /** Unbinds a sub-account from a main account; flag "1" when the sub-account unbinds itself. */
    public ResponseResult unbindSubAccount(String mainCc, String subCc, String flag) throws RequestException {
        params = new RequestParams(null);
        params.put("mainCc", mainCc);
        params.put("subCc", subCc);
        params.put("flag", flag);
        return postFor("unbindSubAccount", ResponseResult.class, true);
    }

    /** Binds a new sub-account (name and password) to a main account. */
    public ResponseResult addSubAccount(String mainCc, String userName, String password) throws RequestException {
        params = new RequestParams(null);
        params.put("mainCc", mainCc);
        params.put("subUserName", userName);
        params.put("subPassword", password);
        return postFor("addSubAccount", ResponseResult.class, true);
    }

    /** Registers a new account; code 0 when it was made. */
    public ResponseResult register(String userName, String email, String password) throws RequestException {
        params = new RequestParams(null);
        params.put("user_name", userName);
        params.put("email", email);
        params.put("password", password);
        return postFor("user.register", ResponseResult.class, false);
    }

    /** Signs in; the reply holds the user id and token on success. */
    public LoginResponse login(String userName, String password) throws RequestException {
        params = new RequestParams(null);
        params.put("login_key", userName);
        params.put("password", password);
        return postFor("user.login", LoginResponse.class, false);
    }

    /** Reply of user.login. */
    public static class LoginResponse extends ResponseResult {
        private LoginData data;

        public LoginData getData() {
            return data;
        }
    }

    /** The signed-in account's id, name and session token; for a sub-account, its main account's id. */
    public static class LoginData {
        public String user_id;
        public String user_name;
        public String email;
        public String token;
        public String main_user_id;
    }

    /**
     * Keeps the session of a sign-in the server accepted: user id, token, user name, email
     * (user_email, where reports shared by email go), login_state "1", the account type (1
     * sub-account, 2 main account) and the main account of a sub-account (MAIN_USER_ID, which the
     * sub-account unbinds from). Returns false, saving nothing, unless the reply has code 0 and a
     * token.
     */
    public static boolean saveSession(Context context, LoginResponse response, String userName) {
        LoginData data = response == null ? null : response.getData();
        if (response == null || !response.isSuccess() || data == null || TextUtils.isEmpty(data.token)
                || TextUtils.isEmpty(data.user_id)) {
            return false;
        }
        PrefsHelper prefs = PrefsHelper.getInstance(context);
        prefs.put("user_id", data.user_id);
        prefs.put("token", data.token);
        prefs.put("login_username", TextUtils.isEmpty(data.user_name) ? userName : data.user_name);
        prefs.put("user_email", data.email == null ? "" : data.email);
        prefs.put("login_state", "1");
        boolean sub = !TextUtils.isEmpty(data.main_user_id);
        prefs.put("MAIN_USER_ID", sub ? data.main_user_id : "");
        prefs.put("account_type", sub ? 1 : 2);
        // the signed-in user as the screens read it (getObject(UserInfo.class))
        UserInfo user = new UserInfo();
        user.setUser_id(data.user_id);
        user.setUser_name(TextUtils.isEmpty(data.user_name) ? userName : data.user_name);
        prefs.putString(UserInfo.class.getName(), prefs.serializeObject(user));
        // the sign-in of this device, which the home's reminder to register looks for
        FeatureFlags.writeFile(PathUtils.getRootPath() + "loginInfo.dat", user.getUser_name());
        return true;
    }

    private <T> T postFor(String key, Class<T> type, boolean signed) throws RequestException {
        String url = urlConfig.getUrl(key);
        if (signed) {
            String token = PrefsHelper.getInstance(context).getString("token");
            if (TextUtils.isEmpty(token)) {
                throw new RequestException("token is empty");
            }
            params.put("sign", SignUtils.sign(token, params.urlParams));
            params.put("cc", PrefsHelper.getInstance(context).getString("user_id"));
        }
        String json = httpClient.post(url, params);
        return TextUtils.isEmpty(json) ? null : parseJson(json, type);
    }

    /** The JSON text as type, or null when it does not parse. */
    public <T> T parseJson(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public <T> T parseObject(String json, Class<T> type) {
        return parseJson(json, type);
    }
}
