/*
 * Base of the app's simple sub-screens that have no layout of their own yet: shows the screen's
 * title and, below it, the arguments it was opened with (one "key: value" line each).
 */
package com.renvenix.x431pro.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public abstract class PlainScreenFragment extends Fragment {

    /** Title string resource of the screen. */
    protected abstract int getTitleRes();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(getActivity());
        title.setText(getTitleRes());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        content.addView(title);

        for (String line : PlainScreenActivity.describeExtras(getArguments())) {
            TextView text = new TextView(getActivity());
            text.setText(line);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            content.addView(text);
        }

        ScrollView scroll = new ScrollView(getActivity());
        scroll.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return scroll;
    }
}
