/*
 * Handles a click by opening the document with the FAQ_ prefix, titled with the localized
 * help_common_question_answer string. It then records the click under that same string id.
 */
package app.home.listeners;

import android.app.Activity;
import android.view.View;

import com.renvenix.x431.diag.R;
import app.core.client.stats.sign.SignUtils;
import app.util.CommonUtils;

public final class FaqClickListener implements View.OnClickListener {
    public final Activity activity;

    public FaqClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        CommonUtils.openDocument(activity, "FAQ_", activity.getString(R.string.help_common_question_answer));
        SignUtils.recordClick(activity, R.string.help_common_question_answer);
    }
}
