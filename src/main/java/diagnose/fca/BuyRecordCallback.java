/*
 * Answer of the FCA purchase-record query ({"code": 0, "data": {"isBuy": 1}}): 0 bought, 1 not
 * bought (or refused), -2 the service could not be reached. Reported on the main thread.
 */
package diagnose.fca;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import app.core.main.module.diagnose.callback.CommonCallback;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the asynchronous OkHttp answer of the purchase query into a single status for callback,
 * and always hands that status over through mainHandler, so the caller hears it on the main thread
 * even though OkHttp calls onFailure and onResponse on its own worker thread.
 */
public class BuyRecordCallback implements Callback {
    private final FcaAccountService service;
    private final CommonCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BuyRecordCallback(FcaAccountService service, CommonCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Any failure before an HTTP answer arrives, such as no network, a timeout or a cancelled
        // call, counts as -2.
        report(-2);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        ResponseBody body = response.body();
        // The body is read before the status check; reading it also closes it, and a missing body
        // becomes "", which the JSON parse below rejects.
        String text = body == null ? "" : body.string();
        // A non-2xx answer is -2 whatever its body says.
        if (!response.isSuccessful()) {
            report(-2);
            return;
        }
        try {
            JSONObject json = new JSONObject(text);
            JSONObject data = json.optJSONObject("data");
            // Only code 0 together with a data object whose isBuy is 1 means bought:
            // {"code":0,"data":{"isBuy":1}} gives 0, while {"code":0,"data":{"isBuy":0}}, a
            // missing code (read as -1) or a missing data object all give 1.
            boolean bought = json.optInt("code", -1) == 0 && data != null && data.optInt("isBuy", 0) == 1;
            report(bought ? 0 : 1);
        } catch (JSONException e) {
            // Text that is not a JSON object, for example an empty body, counts as not bought (1),
            // not as unreachable (-2).
            report(1);
        }
    }

    private void report(final int status) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // callback must be non-null by the time this runs; the constructor does not check
                // it.
                callback.onStatus(status);
            }
        });
    }
}
