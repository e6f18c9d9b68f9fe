/*
 * "Bind" on the merchant binding: checks both fields, then asks the user service (bindMerchant)
 * in the background to bind the signed-in account to the merchant. The answer goes to the
 * screen's handler: what 0 when bound; what -1 when refused, with arg1 the server code (2: the
 * account has no activated connector yet, which leads to the connector activation).
 */
package app.core.pro.ui.activate;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.login.BindMerchantActivity;

import app.core.base.net.http.FormHttpClient;
import app.core.base.net.http.RequestException;
import app.core.base.net.http.RequestParams;
import app.core.base.prefs.PrefsHelper;
import app.core.common.util.ToastUtils;
import app.logic.base.BaseResponse;
import app.network.sign.SignUtils;
import com.google.gson.Gson;
import lib.app.pro.data.config.ConfigReader;

/**
 * Reads the merchant name and password from the binding screen and stores them on the activity's
 * fields before any check. It stops with a field error or a sign-in hint when something is
 * missing. Otherwise it builds signed form parameters on the UI thread and posts them from a
 * worker thread, which also parses the reply. The outcome goes back through runOnUiThread, where
 * the bind button is enabled again and a message is sent to the activity's handler.
 */
public class BindClickListener implements View.OnClickListener {
    private final BindMerchantActivity activity;

    public BindClickListener(BindMerchantActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The name is trimmed but the password is kept as typed, so spaces in a password are sent.
        activity.merchantName = activity.mMerchantNameEditText.getText().toString().trim();
        activity.merchantPassword = activity.mMerchantPasswordEditText.getText().toString();
        if (TextUtils.isEmpty(activity.merchantName)) {
            activity.mMerchantNameEditText.setError(activity.getString(R.string.register_input_null));
            return;
        }
        if (TextUtils.isEmpty(activity.merchantPassword)) {
            activity.mMerchantPasswordEditText.setError(activity.getString(R.string.register_input_null));
            return;
        }
        final PrefsHelper prefs = PrefsHelper.getInstance(activity);
        final String token = prefs.getString("token");
        if (TextUtils.isEmpty(token)) {
            ToastUtils.show(activity, R.string.login_tip);
            return;
        }
        // Disabled before the request so another tap cannot start a second bind while one runs;
        // every outcome enables it again on the UI thread.
        activity.mBindButton.setEnabled(false);
        final RequestParams params = new RequestParams(null);
        params.put("merchantName", activity.merchantName);
        params.put("merchantPassword", activity.merchantPassword);
        params.put("serialNo", prefs.getString("serialNo"));
        // The sign covers only the three parameters put so far. cc is added afterwards and is not
        // signed, so moving a put across this line changes the signature.
        params.put("sign", SignUtils.sign(token, params.urlParams));
        params.put("cc", prefs.getString("user_id"));
        new Thread(new Runnable() {
            @Override
            public void run() {
                BaseResponse response = null;
                try {
                    String json = new FormHttpClient().post(ConfigReader.getInstance(activity).getUrl("bindMerchant"), params);
                    response = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, BaseResponse.class);
                } catch (RequestException | RuntimeException e) {
                    // Catching RuntimeException also covers a reply Gson cannot parse, so a
                    // malformed answer ends as a failure instead of ending the thread with an
                    // exception.
                    response = null;
                }
                final BaseResponse result = response;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.mBindButton.setEnabled(true);
                        Message message = activity.handler.obtainMessage();
                        if (result != null && result.isSuccess()) {
                            message.what = 0;
                        } else {
                            message.what = -1;
                            // arg1 is -1 when no usable reply came (network error, or an empty or
                            // unparsable body); otherwise it is the server's code, such as 2.
                            message.arg1 = result == null ? -1 : result.getCode();
                            ToastUtils.show(activity, R.string.merchant_bind_failed);
                        }
                        activity.handler.sendMessage(message);
                    }
                });
            }
        }, "bind-merchant").start();
    }
}
