/*
 * OkHttp callback of the account web requests: the answer {"code": 0, "data": ...} goes to the
 * callback as its JSON object on the activity's main thread; another code, a failed request or a
 * body that is not JSON goes to onFailure with the server's message (or the error text).
 */
package app.tools.pro.service.address;

import android.app.Activity;

import com.renvenix.x431.diag.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonResponseCallback implements Callback {
    private final Activity activity;
    private final ResultCallback<JSONObject> callback;

    public JsonResponseCallback(Activity activity, ResultCallback<JSONObject> callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        fail(activity.getString(R.string.common_network_error));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        ResponseBody body = response.body();
        String text;
        try {
            text = body == null ? "" : body.string();
        } catch (IOException e) {
            onFailure(call, e);
            return;
        }
        if (!response.isSuccessful()) {
            fail(activity.getString(R.string.common_network_error) + " " + response.code());
            return;
        }
        try {
            final JSONObject json = new JSONObject(text);
            if (json.optInt("code", -1) != 0) {
                fail(json.optString("message", json.optString("msg", text)));
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(json);
                }
            });
        } catch (JSONException e) {
            fail(text);
        }
    }

    private void fail(final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(message);
            }
        });
    }
}
