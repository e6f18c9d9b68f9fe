/*
 * Host of the health-check screens (vehicle information check, status check, web check and
 * report, phone binding): shows the fragment named by the "fragmentName" extra with the launch
 * extras as its arguments, under the "title" extra when one is given.
 */
package com.renvenix.x431pro.activity.healthDiagnose;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseActivity;

public class HealthDiagnoseActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_common_fragment);
        if (savedInstanceState == null) {
            showFragment(getIntent());
        }
    }

    /** A new screen of the health check arrives while this host is on top (SINGLE_TOP). */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showFragment(intent);
    }

    private void showFragment(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null || TextUtils.isEmpty(extras.getString("fragmentName"))) {
            finish();
            return;
        }
        String title = extras.getString("title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        replaceFragmentWithBundle(extras.getString("fragmentName"), extras, false);
    }
}
