/*
 * Exit action that, when triggered, finishes the activity hosting the given fragment; the context
 * goes to the base action.
 */
package app.diagnose.link;

import android.content.Context;

import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForHDPRO;

import app.base.ActivityExitAction;

public class ExitHandler extends ActivityExitAction{
    
    public final CarIconFragmentForHDPRO fragment;
    
    public ExitHandler(CarIconFragmentForHDPRO hdproFragment, Context context){
        super(context);
        fragment = hdproFragment;
    }
    
    @Override
    public void onAction(){
        fragment.getActivity().finish();
    }
}
