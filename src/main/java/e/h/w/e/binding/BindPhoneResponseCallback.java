/*
 * Handles the reply to a phone-binding lookup. The body is read on the OkHttp callback thread and
 * parsed on the UI thread through runOnUiThread. A reply with code 0, is_bind_mobile "1" and a
 * non-empty mobile starts a GPS location request, whose LocationQueryCallback carries the user and
 * vehicle fields taken from the ChainedToastCallback. Every other outcome, including transport and
 * JSON errors, ends in ChainedToastCallback.showMessage, so the callback passed in has to be a
 * ChainedToastCallback for the casts to succeed.
 */
package e.h.w.e.binding;

import android.text.TextUtils;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseActivity;

import app.core.location.GpsChecker;

import okhttp3.Call;
import okhttp3.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class BindPhoneResponseCallback implements okhttp3.Callback {
    public final BaseActivity activity;
    /**
     * Typed as the empty BindResultCallback interface, but each use casts it to
     * ChainedToastCallback to reach showMessage and the request fields.
     */
    public final BindResultCallback callback;

    public BindPhoneResponseCallback(BaseActivity activity, BindResultCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        String msg = "onFailure---" + e.getMessage();
        activity.runOnUiThread(new Runnable() {
            public void run() {
                ((ChainedToastCallback) callback).showMessage(e.getMessage());
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        final String body;
        try {
            // The body can be read only once, so it is read here off the UI thread and captured as
            // a final string for the Runnable. A read failure goes through onFailure, so the user
            // still sees an error.
            body = response.body().string();
        } catch (IOException e) {
            onFailure(call, e);
            return;
        }
        String msg = "onResponse---" + response.code() + "---" + body;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String msg;
                try {
                    // A non-2xx status, or a 2xx reply whose code is not 0, falls through and
                    // shows the raw body.
                    if (response.isSuccessful()) {
                        JSONObject json = new JSONObject(body);
                        int code = json.getInt("code");
                        if (code == 0) {
                            JSONObject dataNode = json.getJSONObject("data");
                            String isBind = dataNode.optString("is_bind_mobile");
                            String mobile = dataNode.optString("mobile");
                            // Both conditions are needed. For example, is_bind_mobile "1" with an
                            // empty mobile shows the phone-null string instead of querying the
                            // location.
                            if ("1".equals(isBind) && !TextUtils.isEmpty(mobile)) {
                                ChainedToastCallback callbackInfo = (ChainedToastCallback)callback;
                                BaseActivity activity = callbackInfo.activity;
                                String userId = callbackInfo.userId;
                                String signKey = callbackInfo.signKey;
                                String vinCode = callbackInfo.vinCode;
                                String faultCode = callbackInfo.faultCode;
                                ResultCallback resultCallback = callbackInfo.callback;
                                GpsChecker gpsChecker = GpsChecker.getInstance();
                                GpsChecker.LocationListener listener = new LocationQueryCallback(resultCallback, activity, userId, signKey, mobile, vinCode, faultCode);
                                gpsChecker.requestLocation(activity, listener);
                            } else {
                                String msgString = activity.getString(R.string.retrieve_password_phone_null);
                                ((ChainedToastCallback) callback).showMessage(msgString);
                            }
                            // Returning here skips the final showMessage, so on the location path
                            // the loading dialog is not dismissed in this callback.
                            return;
                        }
                    }
                    msg = body;
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed body, or a missing code or data key, ends here and the exception
                    // text is shown.
                    msg = e.getMessage();
                }
                ((ChainedToastCallback) callback).showMessage(msg);
            }
        });
    }
}
