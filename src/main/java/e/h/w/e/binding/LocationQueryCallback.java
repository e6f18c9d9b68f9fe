/*
 * Receives a GPS fix and, when the fix names a province, city and district, posts a signed form
 * with the user, phone, region, VIN and fault code. The reply goes to a LocationResponseCallback
 * built with the same ResultCallback. Every error path here casts that ResultCallback to
 * ToastCallback. A location error, an incomplete address or no network each end in a toast and
 * send no request.
 */
package e.h.w.e.binding;

import android.text.TextUtils;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseActivity;

import app.adas.diag.NetworkUtils;
import app.core.location.GpsChecker;
import app.core.location.model.GpsPoint;
import app.core.main.config.ServerEnv;
import app.network.sign.SignUtils;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.util.HashMap;
import java.util.Map;

public final class LocationQueryCallback implements GpsChecker.LocationListener {
    public final ResultCallback callback;
    public final BaseActivity activity;
    public final String userId;
    public final String signKey;
    public final String phoneNumber;
    public final String vinCode;
    public final String faultCode;

    public LocationQueryCallback(ResultCallback callback, BaseActivity activity, String userId, String signKey, String phoneNumber, String vinCode, String faultCode) {
        this.callback = callback;
        this.activity = activity;
        this.userId = userId;
        this.signKey = signKey;
        this.phoneNumber = phoneNumber;
        this.vinCode = vinCode;
        this.faultCode = faultCode;
    }

    @Override
    public void onLocationChanged(GpsPoint point) {
        String msg = "onLocationChange---" + point.toString();
        // All three region names must be non-empty. For example, a fix with a province and a city
        // but an empty district shows location_failure and sends nothing.
        if (!TextUtils.isEmpty(point.getProvince()) && !TextUtils.isEmpty(point.getCity()) && !TextUtils.isEmpty(point.getDistrict())) {
            queryServiceCentre(activity, userId, signKey, phoneNumber, point.getProvince(), point.getCity(), point.getDistrict(), vinCode, faultCode, callback);
        } else {
            ((ToastCallback) callback).showMessage(activity.getString(R.string.location_failure));
        }
    }
    
    /**
     * A location error shows a fixed literal text, not a string resource.
     */
    @Override
    public void onLocationError() {
        ((ToastCallback) callback).showMessage("LocationError");
    }

    /**
     * The HTTP call is enqueued, so this method returns before any reply arrives; the outcome is
     * reported only through LocationResponseCallback.
     */
    private void queryServiceCentre(BaseActivity activity, String userId, String signKey, String phoneNumber, String provinceName, String cityName, String countyName, String vinCode, String faultCode, ResultCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            String msg = activity.getString(R.string.common_network_unavailable);
            ((ToastCallback) callback).showMessage(msg);
            return;
        }
        // The request target is the entry URL passed through resolveUrl and then buildUrl.
        String url = SignUtils.buildUrl(new String[]{SignUtils.resolveUrl(ServerEnv.ServerUrls.BATULU_ENTRY)});
        String fullUrl = "url=" + url;
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("mobilePhone", phoneNumber);
        params.put("provinceName", provinceName);
        params.put("cityName", cityName);
        params.put("countyName", countyName);
        // townName and address are in the map when it is passed to SignUtils.sign, but the loop
        // below leaves null values out of the form body.
        params.put("townName", null);
        params.put("address", null);
        params.put("vinCode", vinCode);
        params.put("faultCode", faultCode);
        // The signature is computed before sign is added to the map, so the sign entry is not
        // among the inputs it is computed from. It is then sent as its own form field.
        String sign = SignUtils.sign(signKey, params);
        params.put("sign", sign);
        // A new OkHttpClient is created for each query.
        OkHttpClient httpClient = new OkHttpClient();
        FormBody.Builder formBuilder = new FormBody.Builder();
        StringBuilder sb = new StringBuilder();
        // HashMap has no fixed iteration order, so the form fields are added in an order unrelated
        // to the put calls above.
        for (Map.Entry<String, String> p : params.entrySet()) {
            if (p.getValue() != null) {
                String name = p.getKey();
                String value = p.getValue();
                if (name == null) {
                    throw new NullPointerException("name == null");
                }
                if (value == null) {
                    throw new NullPointerException("value == null");
                }
                // Form-encode each name and value
                formBuilder.add(name, value);
            }
            sb.append(p.getKey()).append("=").append(p.getValue());
        }
        FormBody body = formBuilder.build();
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.method("POST", body);
        Request httpPost = builder.build();
        Call httpCall = httpClient.newCall(httpPost);
        LocationResponseCallback responseCallback = new LocationResponseCallback(activity, callback);
        httpCall.enqueue(responseCallback);
    }
    
}
