/*
 * Result listener that ignores the result text and forwards its stored position to the fragment's
 * static item-click handler, so each list position needs its own instance.
 */
package app.diagnose.link;

import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForHDPRO;

import app.diagnose.link.command.ResultListener;

public class HdproCallback implements ResultListener{
    
    public final CarIconFragmentForHDPRO fragment;
    public final int index;
    
    public HdproCallback(CarIconFragmentForHDPRO hdproFragment, int position){
        fragment = hdproFragment;
        index = position;
    }
    
    @Override
    public final void onResult(String result){
        fragment.openAiDiagnose(index);
    }
}
