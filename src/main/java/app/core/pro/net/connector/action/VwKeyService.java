/*
 * Client of the connector service: activating a connector for the signed-in account, the
 * registration dates of connectors, and the sub serial of a key programmer. Addresses come from
 * the server configuration (urlManager, keys "connector.activate", "connector.query_reg_date",
 * "querySubSn"); requests are signed form POSTs (cc = user id, sign over the parameters and the
 * token) and fail with RequestException without a saved token.
 */
package app.core.pro.net.connector.action;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.List;
import java.util.Locale;

import app.core.base.net.http.FormHttpClient;
import app.core.base.net.http.RequestException;
import app.core.base.net.http.RequestParams;
import app.core.base.prefs.PrefsHelper;
import app.core.pro.net.connector.model.RegDateResponse;
import app.core.pro.net.response.ActivateResponse;
import app.network.sign.SignUtils;
import app.network.vwkey.model.VwKeyResult;
import lib.app.pro.data.config.ConfigReader;

public class VwKeyService {
    private static final Gson GSON = new Gson();

    public final Context context;
    public final ConfigReader urlManager;
    public final FormHttpClient httpClient = new FormHttpClient();

    public VwKeyService(Context context) {
        this.context = context;
        this.urlManager = ConfigReader.getInstance(context);
    }

    /** Registers connector serialNo with its activation code; the location goes with it (0/0: none). */
    public ActivateResponse activate(String serialNo, String venderCode, String code, double longitude,
            double latitude, String address) throws RequestException {
        RequestParams params = new RequestParams(null);
        params.put("serialNo", serialNo);
        params.put("venderCode", venderCode);
        params.put("password", code);
        if (longitude != 0 || latitude != 0) {
            params.put("lon", String.format(Locale.US, "%.6f", longitude));
            params.put("lat", String.format(Locale.US, "%.6f", latitude));
            params.put("address", address);
        }
        return post("connector.activate", params, ActivateResponse.class);
    }

    /** Registration dates of the given serial numbers (comma separated in the request). */
    public RegDateResponse queryRegDate(List<String> serialNos) throws RequestException {
        RequestParams params = new RequestParams(null);
        params.put("serialNos", TextUtils.join(",", serialNos));
        return post("connector.query_reg_date", params, RegDateResponse.class);
    }

    /** Sub serial of a key programmer bound to device deviceSn; type 1 at binding, 2 at diagnosis. */
    public VwKeyResult querySubSn(String deviceSn, String programmerSn, String randomCode, int type)
            throws RequestException {
        RequestParams params = new RequestParams(null);
        params.put("obdSN", deviceSn);
        params.put("vwkeycoperSN", programmerSn);
        params.put("vwkeyRndCode", randomCode);
        params.put("type", String.valueOf(type));
        return post("querySubSn", params, VwKeyResult.class);
    }

    private <T> T post(String key, RequestParams params, Class<T> type) throws RequestException {
        PrefsHelper prefs = PrefsHelper.getInstance(context);
        String token = prefs.getString("token");
        if (TextUtils.isEmpty(token)) {
            throw new RequestException("token is empty");
        }
        params.put("sign", SignUtils.sign(token, params.urlParams));
        params.put("cc", prefs.getString("user_id"));
        String json = httpClient.post(urlManager.getUrl(key), params);
        return TextUtils.isEmpty(json) || "{}".equals(json) ? null : parseObject(json, type);
    }

    /** The JSON text as type, or null when it does not parse. */
    public <T> T parseObject(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
