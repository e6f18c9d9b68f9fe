/*
 * Brings the connectors bound to the signed-in user from the server: GET
 * <server_base_url>/device/serials?userId=... answers {"carSerialNo", "heavydutySerialNo",
 * "carAndHeavydutySerialNo"} (each may be empty). They are kept under the same setting names.
 * Nothing happens without a signed-in user or an answer, or when the answer's code is not 0.
 */
package app.platform.main.business;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.Collections;

public final class SerialSyncManager {
    private static final String[] KEYS = {"carSerialNo", "heavydutySerialNo", "carAndHeavydutySerialNo"};
    private final Context context;

    private SerialSyncManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static SerialSyncManager get(Context context) {
        return new SerialSyncManager(context);
    }

    public void sync() {
        final SharedPreferences settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        String userId = settings.getString("user_id", "");
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        ServerCall.get(context, "device/serials", Collections.singletonMap("userId", userId),
                new ServerCall.Answer() {
                    @Override
                    public void onAnswer(JSONObject json) {
                        if (json == null || json.optInt("code", 0) != 0) {
                            return;
                        }
                        SharedPreferences.Editor editor = settings.edit();
                        for (String key : KEYS) {
                            editor.putString(key, json.optString(key, ""));
                        }
                        editor.apply();
                    }
                });
    }
}
