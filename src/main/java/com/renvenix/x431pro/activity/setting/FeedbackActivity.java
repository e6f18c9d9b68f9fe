/*
 * Feedback on diagnosis; extra isDataCollectManager opens the data collection manager. Plain screen: its title and what the caller passed.
 */
package com.renvenix.x431pro.activity.setting;

import com.renvenix.x431pro.activity.PlainScreenActivity;
import com.renvenix.x431.diag.R;

public class FeedbackActivity extends PlainScreenActivity {

    @Override
    protected int getTitleRes() {
        return R.string.l_title_feedback;
    }
}
