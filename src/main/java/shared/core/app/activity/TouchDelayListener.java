/*
 * Touch listener of the title bar of a floating window: after a touch, further touches are
 * swallowed for the given time, so one tap cannot fire several title buttons while the window is
 * being moved.
 */
package shared.core.app.activity;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

public class TouchDelayListener implements View.OnTouchListener {
    private final Context context;
    private final long delayMillis;
    private long lastTouch;

    public TouchDelayListener(Context context, long delayMillis) {
        this.context = context;
        this.delayMillis = delayMillis;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        long now = SystemClock.elapsedRealtime();
        if (lastTouch != 0 && now - lastTouch < delayMillis) {
            return true;
        }
        lastTouch = now;
        return false;
    }
}
