/*
 * Shows a merged report. start2 packs a list of ReportData into the intent, and onCreate hands
 * that list to a ReportMergeShowFragment along with a "ReportMerge" flag. Back presses first
 * unwind the fragment back stack before the default key handling runs.
 */
package com.renvenix.x431pro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.diagnose.ReportMergeShowFragment;

import app.diag.pro.model.report.info.ReportData;
import app.adas.diag.AppUtils;

import home.presenter.ActivityRouter;

import java.io.Serializable;
import java.util.List;

public class ReportMergeActivity extends BaseActivity {

    public static void start2(Activity activity, List<ReportData> reportDataList) {
        Intent intent = new Intent(activity, ReportMergeActivity.class);
        // The list is cast to Serializable, so both the list implementation and each ReportData
        // must be serializable for the extra to be stored.
        intent.putExtra("reportList", (Serializable) reportDataList);
        ActivityRouter.route(activity, intent);
        AppUtils.startActivity(activity, ReportMergeActivity.class, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_common_fragment);
        // On recreation the fragment manager restores the earlier fragment, so adding it only on a
        // fresh start avoids a duplicate.
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("reportList",
                    getIntent().getSerializableExtra("reportList"));
            bundle.putString("Flag", "ReportMerge");
            addFragment(ReportMergeShowFragment.class.getName(), bundle);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean showsBackButton() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // With two back stack entries, for example, the first two back presses pop them and
            // only the third reaches super.onKeyDown.
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }
}
