/*
 * Asks the server whether a connector has bought a paid function (smart diagnosis by default):
 * GET <server_base_url>/purchase/record?serialNo=...&product=... answers {"record": true|false}.
 * The answer is kept in setting purchase_record_<serial> and handed to the callback; without an
 * answer the callback hears false (not bought).
 */
package app.platform.main.ui.diagnose.record;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import app.platform.main.business.ServerCall;

public class RecordQueryHelper {

    /** Told whether the purchase record exists. */
    public interface Callback {
        void onResult(boolean hasRecord);
    }

    private final Context context;
    private final String serialNo;
    private final String product;

    /** serialNo null: the current connector; product null: smart diagnosis ("SMARTDIAG"). */
    public RecordQueryHelper(Context context, String serialNo, String product) {
        this.context = context;
        this.serialNo = serialNo;
        this.product = product == null ? "SMARTDIAG" : product;
    }

    public void query(final Callback callback) {
        final String sn = serialNo != null ? serialNo
                : context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("serialNo", "");
        if (TextUtils.isEmpty(sn)) {
            callback.onResult(false);
            return;
        }
        Map<String, String> query = new LinkedHashMap<String, String>();
        query.put("serialNo", sn);
        query.put("product", product);
        ServerCall.get(context, "purchase/record", query, new ServerCall.Answer() {
            @Override
            public void onAnswer(JSONObject json) {
                boolean record = json != null && json.optBoolean("record", false);
                if (json != null) {
                    context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                            .putBoolean("purchase_record_" + sn, record).apply();
                }
                callback.onResult(record);
            }
        });
    }
}
