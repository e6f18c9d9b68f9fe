/*
 * Shows a document in PDFReportFragment, titled from the intent's "docType" extra: 0 update
 * instructions, 1 software introduction, 2 attentions, 3 diagnose report. A "title" extra
 * overrides that choice. The activity applies GDApplication display flags and clears
 * UpgradeFragment.UpgradeState.active, then hands the whole extras bundle to the fragment as its
 * arguments.
 */
package com.renvenix.x431pro.activity.upgrade;

import android.content.Intent;
import android.os.Bundle;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.mine.PDFReportFragment;

public class UpgradeDocActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_common_fragment);
        if (GDApplication.hideTitleLeft) {
            setTitleLeftVisible(false);
        }

        UpgradeFragment.UpgradeState.active = false;
        Bundle bundle = null;
        Intent intent = getIntent();
        if(intent != null) {
            bundle = intent.getExtras();
            // A missing "docType" gives -1, which reaches the default case and sets no title.
            int docType = bundle.getInt("docType", -1);
            switch (docType) {
                case 0:
                    setTitle(R.string.text_updateinstruction);
                    break;
                case 1:
                    setTitle(R.string.text_softwareintroduction);
                    break;
                case 2:
                    setTitle(R.string.text_attentions);
                    break;
                case 3://report
                    setTitle(R.string.car_diagnose_report);
                    break;
                default:
                    break;
            }
            // This runs after the switch, so an explicit title replaces the one chosen by docType.
            if(bundle.getString("title") != null){
                setTitleText(bundle.getString("title"));
            }
        }
        if (GDApplication.hideSessionIcons)
            hideNewSessionIcons();
        // The bundle is still null here when there was no intent.
        if (savedInstanceState == null)
            addFragment(PDFReportFragment.class.getName(), bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
