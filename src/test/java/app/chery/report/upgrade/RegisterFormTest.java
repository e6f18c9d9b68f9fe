/*
 * Drives the passenger-car registration through RegisterPresenter. Authenticating with empty
 * credentials shows a dialog, and its confirm button opens the form that the presenter keeps in
 * erpDialog. The test fills in the name and one file but leaves the phone field empty, so
 * confirming should only raise the phone toast and keep the form open. Cancel then closes the
 * form. The two private helpers find a view by its exact text and click its nearest ancestor that
 * has a click listener, then idle the main looper.
 */
package app.chery.report.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvenix.x431.diag.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.vds.register.RegisterPresenter;
import app.vds.register.ReportConfig;

/** The passenger-car registration form, as the VDS authentication opens it. */
@RunWith(RobolectricTestRunner.class)
public class RegisterFormTest {
    @Test
    public void confirmChecksTheFormThroughTheRegisterListener() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The flag is static and is set before the presenter is built, so the later test run in
        // the same process still sees it set.
        ReportConfig.passengerCar = true;
        RegisterPresenter presenter = new RegisterPresenter(activity);
        presenter.dealerCode = "D100";
        presenter.authenticate(activity, "", "");
        click(ShadowDialog.getLatestDialog(), activity.getString(R.string.btn_confirm));
        RegisterFormActivity form = presenter.erpDialog;
        assertTrue(form.isShowing());

        form.usernameInput.setText("Li Lei");
        // A real temporary file gives addFile an existing path, and addFile reports true for it
        // here.
        File licence = File.createTempFile("licence", ".jpg");
        assertTrue(form.addFile(licence.getPath()));
        // Name and file are present and the phone is empty, so validation should stop at the phone
        // rule and show its tip as the latest toast.
        click(form, activity.getString(R.string.btn_confirm));
        assertEquals("the empty phone field is reported", activity.getString(R.string.chery_vds_register_userphone_tips),
                ShadowToast.getTextOfLatestToast());
        assertTrue(form.isShowing());

        // cancel ends the authentication unregistered
        click(form, activity.getString(R.string.btn_canlce));
        assertFalse(form.isShowing());
    }

    private static void click(Dialog dialog, String text) {
        View view = find(dialog.getWindow().getDecorView(), text);
        // A label often has no listener of its own, so the click climbs to the first parent that
        // has one, such as the button's row; if nothing matches, the walk ends in an exception
        // rather than a clean miss.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Idling runs the posted work, such as a toast or a dialog dismissal, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        // contentEquals compares the CharSequence untrimmed; the search is depth-first, ignores
        // visibility and returns the first match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
