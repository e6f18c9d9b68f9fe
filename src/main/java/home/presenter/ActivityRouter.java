/*
 * Base of every screen (BaseActivity extends it) and the helpers that prepare the intent of a screen
 * started from another one. Routing an intent makes a screen that is already on top come back instead
 * of stacking a second copy, and gives a start from a non-activity context its own task. It also turns
 * the pointer's scroll wheel into the onPointerScrollDown / onPointerScrollUp hooks.
 */
package home.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.InputDevice;
import android.view.MotionEvent;

public class ActivityRouter extends Activity {

    /** Prepares intent for a start from context; the names below are the same operation. */
    public static Intent route(Context context, Intent intent) {
        intent.addFlags(context instanceof Activity ? Intent.FLAG_ACTIVITY_SINGLE_TOP : Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent addExtras(Context context, Intent intent) {
        return route(context, intent);
    }

    public static Intent configureIntent(Context context, Intent intent) {
        return route(context, intent);
    }

    public static Intent applyRoute(Context context, Intent intent) {
        return route(context, intent);
    }

    public static Intent createIntent(Context context) {
        return route(context, new Intent());
    }

    /** The extras of a routed start, for callers that pass a Bundle. */
    public static Bundle buildExtras(Context context) {
        Bundle extras = createIntent(context).getExtras();
        return extras == null ? new Bundle() : extras;
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        if (event.isFromSource(InputDevice.SOURCE_CLASS_POINTER) && event.getAction() == MotionEvent.ACTION_SCROLL) {
            float scroll = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
            if (scroll < 0) {
                onPointerScrollDown();
                return true;
            } else if (scroll > 0) {
                onPointerScrollUp();
                return true;
            }
        }
        return super.onGenericMotionEvent(event);
    }

    /** The wheel turned towards the user. */
    public void onPointerScrollDown() {
    }

    /** The wheel turned away from the user. */
    public void onPointerScrollUp() {
    }
}
