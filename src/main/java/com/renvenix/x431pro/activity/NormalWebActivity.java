/*
 * Launches a web page screen whose address and title come from intent extras, which getUrl and
 * getPageTitle read back for the base web activity. The two static launchers build the same
 * intent. The second also adds a home flag and task flags, and onCreate copies that flag into the
 * home field. Launching goes through SignUtils when it reports available, and through a plain
 * startActivity otherwise.
 */
package com.renvenix.x431pro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import core.app.pro.logic.launch.SignUtils;
import app.adas.diag.AppUtils;

/**
 * 显示一个web页面
 */
public class NormalWebActivity extends BaseWebActivity {
    /**
     * Defaults to true and keeps that value unless the launching intent carries a "home" extra,
     * which only openWithHome adds.
     */
    public boolean home = true;

    public static void open(Activity activity, String url, String title) {
        // A null activity or an empty url launches nothing, with no error. A null title is still
        // passed on and later returned by getPageTitle.
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(activity, NormalWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        if (SignUtils.isAvailable()) {
            SignUtils.start(activity, intent);
        } else {
            activity.startActivity(intent);
        }
    }

    public static void openWithHome(Activity activity, String url, String title, boolean home) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(activity, NormalWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("home", home);
        // SINGLE_TOP reuses an instance already at the top of the task instead of stacking a
        // second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        if (SignUtils.isAvailable()) {
            SignUtils.start(activity, intent);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    public String getPageTitle() {
        return getIntent().getStringExtra("title");
    }

    @Override
    public String getUrl() {
        return getIntent().getStringExtra("url");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hasExtra check keeps the field's default when open was used. The fallback of true
        // only applies if the extra exists but is not a boolean.
        if (getIntent() != null && getIntent().hasExtra("home")) {
            setHome(getIntent().getBooleanExtra("home", true));
        }
    }

    public void setHome(boolean home) {
        this.home = home;
    }

    public boolean getHome() {
        return home;
    }

    @Override
    public void setupLeftTitleButton() {

        // super is not called, so outside the special edition this override adds no left button at
        // all. Inside it, clicks are routed to onLeftButtonClicked.
        if (AppUtils.isSpecialEdition()) {
            titleLeftButton = createLeftTitleView(true);
            titleLeftButton.setTag("matco_left_button");
            titleLayout.addView(titleLeftButton);
            titleLeftButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onLeftButtonClicked();
                }
            });
        }
    }
}
