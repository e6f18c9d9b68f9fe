/*
 * The IM message list: the signed-in user's messages from the message service (GET messageList),
 * newest first, unread ones in bold. A tap on a row opens the message (MessageDetailActivity), which
 * counts it read; the list is asked for again each time it shows.
 */
package com.renvenix.im.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.MessageDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.platform.main.business.ServerCall;

public class MessageListFragment extends Fragment {
    /**
     * Vertical column of the screen. Child 0 is always the heading, and message rows or the empty
     * notice start at index 1.
     */
    private LinearLayout rows;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rows = new LinearLayout(getActivity());
        rows.setOrientation(LinearLayout.VERTICAL);
        rows.addView(row(getString(R.string.l_title_im_messages), 22));
        ScrollView scroll = new ScrollView(getActivity());
        scroll.addView(rows);
        return scroll;
    }

    @Override
    public void onResume() {
        super.onResume();
        Map<String, String> query = new HashMap<String, String>();
        // Uses the stored user_id from the "settings" preferences, or an empty id when none is
        // stored.
        query.put("userId", getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE).getString("user_id", ""));
        ServerCall.get(getActivity(), "messageList", query, json -> {
            // The reply can arrive after the fragment has left its activity. getString and
            // getActivity need it attached, so a late reply is ignored.
            if (!isAdded()) {
                return;
            }
            // Drops every row after the heading, so each resume replaces the list instead of
            // appending to it. For example, with 4 children it removes 3 starting at index 1.
            rows.removeViews(1, rows.getChildCount() - 1);
            // Both a null reply and a reply without a "messages" array end in the single
            // no-messages row.
            JSONArray messages = json == null ? null : json.optJSONArray("messages");
            if (messages == null || messages.length() == 0) {
                rows.addView(row(getString(R.string.l_no_messages), 16));
                return;
            }
            for (int i = 0; i < messages.length(); i++) {
                final JSONObject message = messages.optJSONObject(i);
                TextView text = row(message.optString("title"), 16);
                // optBoolean gives false when "read" is missing, so a message without the flag is
                // shown as unread.
                if (!message.optBoolean("read")) {
                    text.setTypeface(Typeface.DEFAULT_BOLD);
                }
                // Each row captures its own message. optString passes "" for a missing title or
                // detailId.
                text.setOnClickListener(v -> startActivity(new Intent(getActivity(), MessageDetailActivity.class)
                        .putExtra("title", message.optString("title"))
                        .putExtra("detailId", message.optString("detailId"))));
                rows.addView(text);
            }
        });
    }

    /**
     * Builds one list row with 16 dp padding on all sides and the given text size in sp.
     */
    private TextView row(String text, int size) {
        TextView view = new TextView(getActivity());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        view.setText(text);
        return view;
    }
}
