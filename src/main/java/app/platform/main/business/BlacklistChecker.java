/*
 * Asks the server whether the current connector is blacklisted: GET
 * <server_base_url>/device/blacklist?serialNo=... answers {"blocked": true|false}. The answer is
 * kept in setting blocked_serials (comma list of blocked serial numbers) and the time of the
 * query in last_query_serialstate_time. Without an answer the kept state stays as it was.
 */
package app.platform.main.business;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class BlacklistChecker {
    private final Context context;

    private BlacklistChecker(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static BlacklistChecker get(Context context) {
        return new BlacklistChecker(context);
    }

    public void check() {
        final SharedPreferences settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        final String serialNo = settings.getString("serialNo", "");
        if (TextUtils.isEmpty(serialNo)) {
            return;
        }
        ServerCall.get(context, "device/blacklist", Collections.singletonMap("serialNo", serialNo),
                new ServerCall.Answer() {
                    @Override
                    public void onAnswer(JSONObject json) {
                        if (json == null || !json.has("blocked")) {
                            return;
                        }
                        Set<String> blocked = new LinkedHashSet<String>();
                        for (String s : settings.getString("blocked_serials", "").split(",")) {
                            if (!s.trim().isEmpty()) {
                                blocked.add(s.trim());
                            }
                        }
                        if (json.optBoolean("blocked", false)) {
                            blocked.add(serialNo);
                        } else {
                            blocked.remove(serialNo);
                        }
                        settings.edit().putString("blocked_serials", TextUtils.join(",", blocked))
                                .putLong("last_query_serialstate_time", System.currentTimeMillis())
                                .apply();
                    }
                });
    }
}
