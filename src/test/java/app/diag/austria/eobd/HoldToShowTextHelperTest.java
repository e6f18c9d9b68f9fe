/*
 * Exercises HoldToShowTextHelper on a bare TextView in its two modes. In tap mode a click opens a
 * dialog with the view's text, rendered as HTML or shown as written depending on the third
 * constructor flag. In hold mode a down and a move start a timer of holdDelayMs, and only a move
 * after the timer has set holdFired shows the dialog. A move farther than 20 px from the down
 * point is expected to cancel the hold. shownMessage reads R.id.dialog_message from the latest
 * dialog, or returns null when none was opened.
 */
package app.diag.austria.eobd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.renvenix.x431.diag.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HoldToShowTextHelperTest {
    private static TextView textView(String text) {
        // Each call builds its own activity, so the two views in the tap test don't share a
        // context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView view = new TextView(activity);
        view.setText(text);
        return view;
    }

    private static void touch(TextView view, int action, float x, float y) {
        // The down time and event time are both the current uptime, with metaState 0; the event is
        // recycled after dispatch because obtain takes it from a shared pool.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static String shownMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString();
    }

    @Test
    public void tapShowsTheTextAsHtmlOrAsWritten() {
        TextView html = textView("<b>P0300</b> misfire");
        new HoldToShowTextHelper(html, true, true);
        html.performClick();
        // "<b>P0300</b> misfire" read as HTML loses its tags, which leaves "P0300 misfire".
        assertEquals("P0300 misfire", shownMessage());

        TextView plain = textView("<b>P0301</b>");
        new HoldToShowTextHelper(plain, true, false);
        plain.performClick();
        // With the HTML flag false, the tags stay in the message character for character.
        assertEquals("<b>P0301</b>", shownMessage());
    }

    @Test
    public void holdShowsTheTextOnlyOnAMoveAfterTheDelay() throws InterruptedException {
        TextView view = textView("Freeze frame data");
        HoldToShowTextHelper helper = new HoldToShowTextHelper(view, false, true);
        // A 300 ms delay keeps the wait short, and the test doesn't depend on the helper's
        // default.
        helper.holdDelayMs = 300;
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view, MotionEvent.ACTION_MOVE, 12, 12);
        // This move comes before the delay has run out, so no dialog may exist yet.
        assertNull(ShadowDialog.getLatestDialog());
        // the timer fires on a thread of its own
        for (long end = System.currentTimeMillis() + 5000; !helper.holdFired && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        assertTrue(helper.holdFired);
        // Once the delay has passed, the same small move, 2 px in each direction, opens the
        // dialog.
        touch(view, MotionEvent.ACTION_MOVE, 12, 12);
        assertEquals("Freeze frame data", shownMessage());

        // Clearing the latest dialog means the null check below only sees a dialog that the second
        // gesture opens.
        ShadowDialog.reset();
        touch(view, MotionEvent.ACTION_DOWN, 0, 0);
        // From (0,0) to (15,16) is sqrt(225 + 256) = sqrt(481), about 21.9 px, which is just over
        // the 20 px limit.
        touch(view, MotionEvent.ACTION_MOVE, 15, 16);
        // 600 ms is twice the delay, so only the cancelled hold can explain why no dialog appears.
        Thread.sleep(600);
        touch(view, MotionEvent.ACTION_MOVE, 15, 16);
        assertNull("a move of more than 20 px cancels the hold", ShadowDialog.getLatestDialog());
    }
}
