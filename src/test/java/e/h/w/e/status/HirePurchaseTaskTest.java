/*
 * Runs the hire-purchase status task for several connector serials while offline. It records the
 * message codes the task's listener posts and checks them against the task's return value. Each
 * check stores the serial in the "settings" preferences, runs the task and waits for its result,
 * then drains the main looper so posted status messages reach the listener.
 */
package e.h.w.e.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Message;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HirePurchaseTaskTest {
    /**
     * Collects the codes of every status message in order, across all checks of one test, so
     * indexes count messages, not checks.
     */
    private final List<Integer> states = new ArrayList<>();

    @After
    public void nextProcess() {
        // Resets the helper's static state, so the lock from one test does not reach the next.
        HirePurchaseHelper.setState(0); // the lock held here does not reach the next test's app
    }

    private Object check(String serialNo) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("serialNo", serialNo).commit();
        HirePurchaseTask task = new HirePurchaseTask(new HirePurchaseHelper.StatusListener() {
            @Override
            public void onStatus(Message message) {
                states.add(message.what);
            }
        });
        // The wait is bounded at ten seconds, so a hung task fails the test instead of blocking
        // it.
        Object result = task.execute().get(10, TimeUnit.SECONDS);
        // The listener's messages are posted to the main looper and arrive only once it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    @Test
    public void onlyHirePurchaseSerialsAreCheckedAndOfflineWithoutARecordTheyAreLocked() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes every check run offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        assertEquals(-999, check(""));
        // The empty serial posts nothing, which is why the next two codes land at indexes 0 and 1.
        assertNull("no serial: nothing reported", states.isEmpty() ? null : states.get(0));

        assertEquals(200, check("986990012345"));
        assertEquals("other serials are allowed", Integer.valueOf(1000), states.get(0));

        assertEquals(-400, check("988290012345"));
        assertEquals("offline with no stored record: locked", Integer.valueOf(1009), states.get(1));
    }
}
