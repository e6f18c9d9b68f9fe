/*
 * Touch listener that returns true for every event, consuming all touches on the view it is
 * attached to.
 */
package app.diagnose.link;

import android.view.MotionEvent;
import android.view.View;

import com.renvenix.x431pro.activity.diagnose.RecordFeedBackFragment;

public class TouchBlocker implements View.OnTouchListener{
    
    public TouchBlocker(RecordFeedBackFragment fragment){
    }
    
    @Override
    public boolean onTouch(View view, MotionEvent evt){
        return true;
    }
}
