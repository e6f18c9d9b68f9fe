/*
 * Handles the service-entry reply. The body is read on the OkHttp thread and parsed on the UI
 * thread. A reply with code 0 and data.state 0 carries a cookie list and a page URL in model; the
 * cookies are stored for that URL and the page is opened in NormalWebActivity. Any other outcome
 * shows a toast through the ResultCallback, which has to be a ToastCallback for the casts to
 * succeed.
 */
package e.h.w.e.binding;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.NormalWebActivity;

import app.core.pro.widget.dialog.LoadingDialog2;

import okhttp3.Call;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LocationResponseCallback implements okhttp3.Callback {
    public final BaseActivity activity;
    public final ResultCallback callback;

    public LocationResponseCallback(BaseActivity activity, ResultCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        String msg = "onFailure---" + e.getMessage();
        activity.runOnUiThread(new Runnable() {
            public void run() {
                ((ToastCallback) callback).showMessage(e.getMessage());
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        final String body;
        try {
            // The body is read once here and captured for the Runnable. A read error is reported
            // through onFailure, the same way as a network failure.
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
                    if (response.isSuccessful()) {
                        JSONObject json = new JSONObject(body);
                        int code = json.getInt("code");
                        if (code == 0) {
                            JSONObject dataNode = json.getJSONObject("data");
                            int state = dataNode.getInt("state");
                            // state 0 is the only success. Any other state shows data.msg and
                            // returns, skipping the generic message below.
                            if (state == 0) {
                                List<String> cookieList = new ArrayList<>();
                                JSONArray cookieArray = dataNode.getJSONArray("cookie");
                                for (int i = 0; i < cookieArray.length(); i++) {
                                    cookieList.add(cookieArray.getString(i));
                                }
                                String model = dataNode.getString("model");
                                ToastCallback toastCallback = (ToastCallback) callback;
                                // The dialog is dismissed directly here because the success path
                                // does not call showMessage, which is where the dialog would
                                // otherwise be dismissed.
                                LoadingDialog2.dismiss(toastCallback.activity);
                                BaseActivity callbackActivity = toastCallback.activity;
                                // Store the returned cookies for the page before opening it
                                CookieManager cookieManager = CookieManager.getInstance();
                                for (String cookie : cookieList) {
                                    cookieManager.setCookie(model, cookie);
                                }
                                // Before API 21 the WebView cookie store is flushed through
                                // CookieSyncManager so the page sees the cookies. From API 21 on,
                                // CookieManager handles this itself.
                                if (Build.VERSION.SDK_INT < 21) {
                                    CookieSyncManager.createInstance(callbackActivity).sync();
                                }
                                NormalWebActivity.open(toastCallback.activity, model, toastCallback.activity.getString(R.string.l_title_fitting_search));
                            } else {
                                ((ToastCallback) callback).showMessage(dataNode.getString("msg"));
                            }
                            return;
                        }
                        // Code 10002 is replaced by the invalid_token string. Any other non-zero
                        // code shows the server's msg; for example, code 500 with msg "busy" shows
                        // "busy". A missing msg throws and is handled below.
                        msg = code == 10002 ? activity.getString(R.string.invalid_token) : json.getString("msg");
                    } else {
                        // A non-2xx status shows the raw body text.
                        msg = body;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Missing keys such as code, data, state, cookie or model also throw
                    // JSONException, so the exception text is shown.
                    msg = e.getMessage();
                }
                ((ToastCallback) callback).showMessage(msg);
            }
        });
    }
}
