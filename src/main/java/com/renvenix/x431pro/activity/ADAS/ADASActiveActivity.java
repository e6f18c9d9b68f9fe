/*
 * Screen with a back button that loads the shared fragment container and starts the activation
 * flow at ADASActivateTipFragment.
 */
package com.renvenix.x431pro.activity.ADAS;

import android.os.Bundle;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.ADAS.fragment.ADASActivateTipFragment;
import com.renvenix.x431pro.activity.BaseActivity;

/**
 * ADAS激活界面
 */
public class ADASActiveActivity extends BaseActivity {


    @Override
    public boolean showsBackButton() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_common_fragment);
        // On recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            addFragmentByName(ADASActivateTipFragment.class.getName());
        }

    }
}
