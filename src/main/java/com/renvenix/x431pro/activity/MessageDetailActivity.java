/*
 * One message; extras title (message title) and detailId (message id). Shows what the caller passed
 * and the message's text from the message service (GET messageDetail), which counts it read from
 * then on; the home screen's stored newest message (latest_message_title, latest_message_detail_id)
 * is emptied, so the home screen asks for the newest unread one again; the badges are given the
 * unread count left.
 */
package com.renvenix.x431pro.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.renvenix.x431.diag.R;

import java.util.HashMap;
import java.util.Map;

import app.platform.main.business.HomeInfoService;
import app.platform.main.business.ServerCall;

public class MessageDetailActivity extends PlainScreenActivity {

    @Override
    protected int getTitleRes() {
        return R.string.l_title_message_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
        settings.edit().remove("latest_message_title").remove("latest_message_detail_id").apply();
        Map<String, String> query = new HashMap<String, String>();
        query.put("userId", settings.getString("user_id", ""));
        query.put("detailId", getIntent().getStringExtra("detailId"));
        ServerCall.get(this, "messageDetail", query, json -> {
            if (json != null) {
                addLine(json.optString("content"));
                HomeInfoService.refreshMessages(getApplicationContext(), null);
            }
        });
    }
}
