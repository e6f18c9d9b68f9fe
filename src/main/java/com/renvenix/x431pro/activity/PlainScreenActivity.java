/*
 * Base of the app's simple screens that have no layout of their own yet: shows the screen's
 * title and, below it, what the caller passed in the intent extras (one "key: value" line each).
 */
package com.renvenix.x431pro.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class PlainScreenActivity extends Activity {

    /** Title string resource of the screen. */
    protected abstract int getTitleRes();

    private LinearLayout content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getTitleRes());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(this);
        title.setText(getTitleRes());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        content.addView(title);

        for (String line : describeExtras(getIntent() == null ? null : getIntent().getExtras())) {
            addLine(line);
        }

        ScrollView scroll = new ScrollView(this);
        scroll.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(scroll);
    }

    /** Shows line below the others. */
    protected void addLine(CharSequence line) {
        TextView text = new TextView(this);
        text.setText(line);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        content.addView(text);
    }

    /** The extras as "key: value" lines, sorted by key. */
    static List<String> describeExtras(Bundle extras) {
        List<String> lines = new ArrayList<String>();
        if (extras == null) {
            return lines;
        }
        List<String> keys = new ArrayList<String>(extras.keySet());
        Collections.sort(keys);
        for (String key : keys) {
            lines.add(key + ": " + extras.get(key));
        }
        return lines;
    }
}
