/*
 * Checks that a registration form built on a bare activity with the dealer code "D100" shows its
 * hint view once show() has run, and that a click on the hint sets it to GONE.
 */
package app.chery.report.upgrade;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterFormHintTest {
    @Test
    public void tappingTheRegistrationHintHidesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RegisterFormActivity form = new RegisterFormActivity(activity, "D100");
        form.show();
        assertEquals(View.VISIBLE, form.hintView.getVisibility());
        form.hintView.performClick();
        assertEquals(View.GONE, form.hintView.getVisibility());
    }
}
