/*
 * Checks that MainThreadPoster.post delays its runnables on the main looper rather than running
 * them at once. Nothing has run after 15 ms of idle time, and both runnables have run in posting
 * order after one more millisecond, so the delay is above 15 ms and at most 16 ms.
 */
package app.home.handler;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainThreadPosterTest {
    @Test
    public void postedTasksRunInOrderAfterTheFrameDelay() {
        final List<String> ran = new ArrayList<>();
        MainThreadPoster.post(() -> ran.add("first"));
        MainThreadPoster.post(() -> ran.add("second"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15));
        assertEquals(0, ran.size());
        // The step from 15 to 16 ms pins the delay: a shorter delay fails the first size check,
        // and a longer one fails this one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of("first", "second"), ran);
    }
}
