/*
 * Serial-check result that ignores the serial and opens the AI diagnosis of the fragment in the
 * stored mode.
 */
package app.diagnose.link;

import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForHDPRO;

import app.diagnose.flow.DiagnoseFlow;
import app.diagnose.link.command.ResultListener;

public class HdproCallback implements ResultListener, DiagnoseFlow.SerialCallback {
    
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
