/*
 * Host of the golo function screens: a title row (the hosted vehicle screens put their search
 * box or category buttons at its left through addTitleLeftView) above a fragment container.
 * The fragment to show is named by the extra "fragment" (a class name) with its arguments in
 * the extra "bundle". Extends android.app.Activity for now; it is to extend BaseActivity.
 */
package com.renvenix.x431pro.activity.golo.function;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.x431.diag.R;

public class GoloFunctionActivity extends Activity {
    public static final String EXTRA_FRAGMENT = "fragment";
    public static final String EXTRA_BUNDLE = "bundle";

    private LinearLayout titleLeft;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_golo_function);
        titleLeft = (LinearLayout) findViewById(R.id.golo_title_left);
        titleView = (TextView) findViewById(R.id.golo_title);
        if (savedInstanceState == null) {
            showFragment(getIntent().getStringExtra(EXTRA_FRAGMENT), getIntent().getBundleExtra(EXTRA_BUNDLE));
        }
    }

    /** Shows the named fragment in the container; an empty or unknown name shows nothing. */
    public void showFragment(String fragmentName, Bundle args) {
        if (TextUtils.isEmpty(fragmentName)) {
            return;
        }
        Fragment fragment;
        try {
            fragment = Fragment.instantiate(this, fragmentName, args);
        } catch (Fragment.InstantiationException e) {
            e.printStackTrace();
            return;
        }
        getFragmentManager().beginTransaction().replace(R.id.layout_fragment_contanier, fragment)
                .commitAllowingStateLoss();
    }

    /** Puts a view at the left of the title row, in place of any view put there before. */
    public void addTitleLeftView(View view) {
        if (titleLeft == null || view == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        titleLeft.removeAllViews();
        titleLeft.addView(view);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
