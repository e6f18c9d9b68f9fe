/*
 * Drives the ADAS activation form through Robolectric. openForm sets a device serial, marks the
 * user logged in and taps the tip screen's Activate button, and each test then types into the
 * card-code field. One test shows that a 24-character code enables the activate button and is
 * sent, and that the server's refusal appears as a toast while the screen stays open for another
 * try. The other shows that 23 characters leave the button disabled and that the field cuts a
 * 25-character entry back to 24.
 */
package adas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.ADAS.ADASActiveActivity;

import launcher.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * ADAS card activation, as the refused key leads to it (AdasCalibrationTest): the tip screen, then the form that takes
 * a 24-character card code and sends it; the server refuses every card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class AdasActivationTest {
    /**
     * Exactly 24 characters; the second test tests both sides of that length, with 23 from
     * substring(1) and 25 from CARD + "A".
     */
    private static final String CARD = "ABCDEFGHJKLMNPQRSTUVWXYZ";

    @Test
    public void cardCodeIsSentAndTheRefusalShown() throws Exception {
        ADASActiveActivity screen = openForm();
        EditText code = screen.findViewById(R.id.edit_verifycode);
        Button activate = screen.findViewById(R.id.btn_activate);
        // The form shows the serial the device was given in openForm.
        assertEquals(AdasScreens.CAR_SERIAL, ((TextView) screen.findViewById(R.id.tv_serialno)).getText().toString());

        code.setText(CARD);
        assertTrue(activate.isEnabled());
        activate.performClick();
        // The answer arrives after the click returns, so the test waits for the toast instead of
        // asserting on it at once.
        AdasScreens.waitFor(() -> "ADAS activation failed.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse("the screen stays for another try", screen.isFinishing());
    }

    @Test
    public void codeOfTheWrongLengthCannotBeSent() throws Exception {
        ADASActiveActivity screen = openForm();
        EditText code = screen.findViewById(R.id.edit_verifycode);
        Button activate = screen.findViewById(R.id.btn_activate);

        code.setText(CARD.substring(1));
        assertFalse("23 characters", activate.isEnabled());
        code.setText(CARD + "A");
        // A 25th character is dropped by the field rather than merely disabling the button, so the
        // text equals CARD again.
        assertEquals("the field takes no more than 24", CARD, code.getText().toString());
    }

    private static ADASActiveActivity openForm() throws Exception {
        AdasScreens.device(AdasScreens.CAR_SERIAL);
        // The setting is committed before the activity is built, so it is already in place when
        // the screen starts.
        AppHost.settings().edit().putString("login_state", "1").commit();
        ADASActiveActivity screen = Robolectric.buildActivity(ADASActiveActivity.class).setup().get();
        // The activity opens on the tip screen, and its Activate button leads to the form that
        // both tests fill in.
        AdasScreens.click(screen, "Activate");
        return screen;
    }
}
