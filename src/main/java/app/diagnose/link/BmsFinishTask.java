/*
 * Gives ActivityExitAction a finishHost that finishes the activity hosting the BMS fragment; the
 * context goes straight to the superclass constructor.
 */
package app.diagnose.link;

import android.content.Context;

import app.base.ActivityExitAction;

import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForBms;

public class BmsFinishTask extends ActivityExitAction {
    private final CarIconFragmentForBms bmsFragment;

    public BmsFinishTask(CarIconFragmentForBms fragment, Context context) {
        super(context);
        this.bmsFragment = fragment;
    }

    @Override
    public void finishHost() {
        bmsFragment.getActivity().finish();
    }
}
