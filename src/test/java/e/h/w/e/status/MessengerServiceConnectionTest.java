/*
 * Checks that connecting the hire-purchase service stores, in the helper's static messenger, a
 * Messenger over the very binder that was passed in.
 */
package e.h.w.e.status;

import static org.junit.Assert.assertSame;

import android.content.ComponentName;
import android.os.Binder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessengerServiceConnectionTest {
    @Test
    public void theBoundHirePurchaseServiceBecomesTheHelpersMessenger() {
        Binder service = new Binder();
        new MessengerServiceConnection().onServiceConnected(new ComponentName("com.renvenix.x431.diag", "HirePurchase"), service);
        assertSame(service, HirePurchaseHelper.messenger.getBinder());
    }
}
