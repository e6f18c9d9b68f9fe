/*
 * Result of saving a shipping address: a failure is shown as a toast and passed on, a success is
 * passed on with the server's answer.
 */
package app.tools.pro.service.address;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import org.json.JSONObject;

public class AddressSaveCallback implements ResultCallback<JSONObject> {
    private final ResultCallback<JSONObject> callback;
    private final Activity activity;

    public AddressSaveCallback(ResultCallback<JSONObject> callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject result) {
        callback.onSuccess(result);
    }

    @Override
    public void onFailure(String message) {
        if (!TextUtils.isEmpty(message) && !activity.isFinishing()) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
        callback.onFailure(message);
    }
}
