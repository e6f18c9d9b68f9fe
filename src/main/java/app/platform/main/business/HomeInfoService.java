/*
 * The answering side of what the home screen asks the event bus for: 39318 fetches the newest
 * published version of the app (GET <server_base_url>/latestAppVersion, kept as apk_soft_info),
 * 39319 the newest message (GET latestMessage, kept as latest_message_title and
 * latest_message_detail_id); each answer is posted under its id. The message answer carries the
 * user's unread count too: it goes to the messaging badges (FragmentNavigator.unreadCount, its
 * listeners and the mineMessageNumChanged broadcast). Nothing is posted without an answer.
 */
package app.platform.main.business;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import app.platform.main.util.UpdateManager;
import core.platform.im.FragmentNavigator;
import core.platform.im.listener.StatusListener;
import shared.core.ui.event.EventSubscriber;

public final class HomeInfoService {
    public static final int LATEST_APP = 39318;
    public static final int LATEST_MESSAGE = 39319;
    /** Result code the messaging listeners get when the unread count changed. */
    public static final int UNREAD_CHANGED = 40028;

    private HomeInfoService() {
    }

    /** Fetches what event id stands for and posts it on bus; other ids are not answered here. */
    public static void answer(Context context, final int id, final EventSubscriber bus) {
        final SharedPreferences settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        if (id == LATEST_APP) {
            Map<String, String> query = new HashMap<String, String>();
            query.put("packageName", context.getPackageName());
            query.put("versionName", UpdateManager.getVersionName(context));
            query.put("serialNo", settings.getString("serialNo", ""));
            ServerCall.get(context, "latestAppVersion", query, json -> {
                if (json != null && !TextUtils.isEmpty(json.optString("versionNo"))) {
                    settings.edit().putString("apk_soft_info", json.toString()).apply();
                    bus.post(id);
                }
            });
        } else if (id == LATEST_MESSAGE) {
            refreshMessages(context, bus);
        }
    }

    /**
     * Asks the message service for the signed-in user's messages: the unread count goes to the
     * badges; with a bus, the newest message is kept and posted under 39319.
     */
    public static void refreshMessages(final Context context, final EventSubscriber bus) {
        final SharedPreferences settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        String userId = settings.getString("user_id", "");
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        Map<String, String> query = new HashMap<String, String>();
        query.put("userId", userId);
        ServerCall.get(context, "latestMessage", query, json -> {
            if (json == null) {
                return;
            }
            FragmentNavigator navigator = FragmentNavigator.getInstance(context);
            navigator.unreadCount = json.optInt("unread");
            for (Object listener : navigator.listeners.toArray()) {
                if (listener instanceof StatusListener) {
                    ((StatusListener) listener).onRequestResult(UNREAD_CHANGED, navigator.unreadCount);
                }
            }
            context.sendBroadcast(new Intent("mineMessageNumChanged"));
            if (bus != null && !TextUtils.isEmpty(json.optString("title"))) {
                settings.edit().putString("latest_message_title", json.optString("title"))
                        .putString("latest_message_detail_id", json.optString("detailId")).apply();
                bus.post(LATEST_MESSAGE);
            }
        });
    }
}
