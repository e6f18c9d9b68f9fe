/*
 * Requests of the health manager to the health service: the login check of a connector, user and
 * usage (REQUEST_DENSO_CHECK, answered to requestCallback with the service's check data) and the
 * upload of health records (REQUEST_UPDATE_RECORD for the queued healthRecord, answered to
 * uploadListener; uploadRecord for one record). An upload answer carries the service's "result"
 * ("OR" = vehicle not supported), its feedback values and the record uploaded.
 */
package app.core.main.module.health;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import app.core.main.logic.health.bean.HealthRecord;
import app.core.main.logic.request.DiagCallbackListener;
import app.core.main.module.denso.model.DensoFeedback;
import app.core.main.module.denso.model.DensoResponse;

public class RequestSender {
    public static final int REQUEST_UPDATE_RECORD = 8497;
    public static final int REQUEST_DENSO_CHECK = 8498;
    /** Error code of an answer that never came. */
    public static final int ERROR_NO_ANSWER = -1;

    /** Answer of the login check. */
    public interface RequestCallback {
        void onSuccess(DensoResponse response);

        void onFailure();
    }

    public final Context context;
    public String serialNo;
    public String mobile;
    public String usage;
    public String vin;
    /** Record sent by REQUEST_UPDATE_RECORD. */
    public HealthRecord healthRecord;
    public RequestCallback requestCallback;
    public DiagCallbackListener uploadListener;
    private final Gson gson = new Gson();

    public RequestSender(Context context) {
        this.context = context;
    }

    /** Starts a request; the caller shows and closes its own progress dialog. */
    public void startRequest(int requestId, boolean showLoading) {
        if (requestId == REQUEST_UPDATE_RECORD) {
            uploadRecord(healthRecord, uploadListener);
            return;
        }
        final RequestCallback callback = requestCallback;
        Map<String, String> form = new LinkedHashMap<>();
        form.put("serialNo", serialNo);
        form.put("mobile", mobile);
        form.put("usage", usage);
        form.put("vin", vin);
        HealthService.post(context, "densoCheck", form, new HealthService.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                if (callback == null) {
                    return;
                }
                DensoResponse response = null;
                if (answer != null) {
                    try {
                        response = gson.fromJson(answer.toString(), DensoResponse.class);
                    } catch (JsonSyntaxException e) {
                        response = null;
                    }
                }
                if (response == null) {
                    callback.onFailure();
                } else {
                    callback.onSuccess(response);
                }
            }
        });
    }

    /** Uploads one record; code 0 answers onSuccess with "result", "denso_feedback" and "health_data". */
    public void uploadRecord(final HealthRecord record, final DiagCallbackListener callback) {
        Map<String, String> form = new LinkedHashMap<>();
        form.put("record", gson.toJson(record));
        HealthService.post(context, "uploadRecord", form, new HealthService.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                if (callback == null) {
                    return;
                }
                int code = answer == null ? ERROR_NO_ANSWER : answer.optInt("code", ERROR_NO_ANSWER);
                if (code != 0) {
                    callback.onFailed(code);
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("result", answer.optString("result", ""));
                JSONObject feedback = answer.optJSONObject("feedback");
                if (feedback != null) {
                    try {
                        bundle.putSerializable("denso_feedback", gson.fromJson(feedback.toString(), DensoFeedback.class));
                    } catch (JsonSyntaxException e) {
                        // A malformed feedback object leaves the earlier values in place.
                    }
                }
                bundle.putSerializable("health_data", record);
                callback.onSuccess(bundle);
            }
        });
    }
}
