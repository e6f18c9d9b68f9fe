/*
 * Asks the health service for the mobile number bound to the connector serial (the settings'
 * serialNo): callback.onSuccess with "mobile" when one is bound, onFailed otherwise.
 */
package app.core.main.module.health;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import app.core.main.logic.request.DiagCallbackListener;
import app.core.base.prefs.PrefsHelper;

public class MobileBindManager {
    public final Context context;
    public DiagCallbackListener callback;

    public MobileBindManager(Context context) {
        this.context = context;
    }

    /** Starts the query; the caller shows and closes its own progress dialog. */
    public void startRequest(int requestId, boolean showLoading) {
        final DiagCallbackListener target = callback;
        Map<String, String> form = new LinkedHashMap<>();
        form.put("serialNo", PrefsHelper.getInstance(context).getString("serialNo", ""));
        HealthService.post(context, "queryBindMobile", form, new HealthService.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                if (target == null) {
                    return;
                }
                String mobile = answer == null ? "" : answer.optString("mobile", "");
                if (answer == null || answer.optInt("code", -1) != 0 || TextUtils.isEmpty(mobile)) {
                    target.onFailed(answer == null ? RequestSender.ERROR_NO_ANSWER : answer.optInt("code", -1));
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("mobile", mobile);
                target.onSuccess(bundle);
            }
        });
    }
}
