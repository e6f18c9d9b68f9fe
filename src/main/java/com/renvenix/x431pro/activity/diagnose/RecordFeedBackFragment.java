/*
 * Page shown over the diagnosis while the feedback of the run is recorded: a notice that takes
 * every touch (TouchBlocker), so the page below cannot be used meanwhile.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.diagnose.fragment.BaseDiagnoseFragment;

import app.diagnose.link.TouchBlocker;

public class RecordFeedBackFragment extends BaseDiagnoseFragment {

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView notice = new TextView(getActivity());
        notice.setGravity(Gravity.CENTER);
        notice.setText(R.string.record_feedback_running);
        notice.setOnTouchListener(new TouchBlocker(this));
        return notice;
    }
}
