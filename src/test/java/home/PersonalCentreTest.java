/*
 * Robolectric tests of the personal centre opened from the home screen. openPersonalCentre starts
 * a host and returns the activity shown in it. Every test calls Home.prepare first, because the
 * helper does not. openRow reports what a row opened in one of three forms: a started activity, a
 * screen now current in the host, or the fragment in the centre's container. The tests also check
 * that the menu stays beside opened pages, that back from a screen opened inside the host returns
 * to the same instance, and that the unit choice is saved under Measuresion.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.RadioButton;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.login.ActivateJointActivity;

import launcher.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/** The personal centre from the home screen: its rows, each opening its screen, and the unit setting. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class PersonalCentreTest {

    /**
     * Starts a new MainActivity on each call, so a second call gives a new personal centre that
     * reads saved settings again.
     */
    private static Activity openPersonalCentre() throws Exception {
        MainActivity host = AppHost.startMain();
        Home.tap(host, "Personal centre");
        return AppHost.current(host);
    }

    /** The screen a row opens: an activity started, else the page now in the personal centre. */
    private static String openRow(String row) throws Exception {
        // Each row starts from its own new personal centre, so one row's page cannot affect the
        // next.
        Activity mine = openPersonalCentre();
        Home.tap(mine.getWindow().getDecorView(), row);
        // The application's queue is checked first, then the centre's own, because rows start
        // activities from either context.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(mine).getNextStartedActivity();
        }
        if (next != null) {
            // The greedy pattern strips everything up to the last dot, e.g.
            // ".login.ActivateJointActivity" gives "ActivateJointActivity".
            return next.getComponent().getShortClassName().replaceAll(".*\\.", "");
        }
        // The personal centre runs inside MainActivity, so its parent is cast to reach the host's
        // current screen.
        Activity shown = AppHost.current((MainActivity) mine.getParent());
        if (shown != mine) {
            return shown.getClass().getSimpleName(); // a screen opened inside the host
        }
        // If nothing else opened, the row's page is the fragment in the container; an empty
        // container makes this throw a NullPointerException.
        return mine.getFragmentManager().findFragmentById(R.id.layout_fragment_contanier).getClass().getSimpleName();
    }

    @Test
    public void rowsAreLabelledAndOpenTheirScreens() throws Exception {
        Home.prepare(Home.SERIAL, true);
        // LinkedHashMap keeps insertion order, so rows are opened in the order listed.
        Map<String, String> rows = new LinkedHashMap<>();
        rows.put("My reports", "ReportPagersFragment");
        rows.put("Connector", "SerialNumberFragment");
        rows.put("Activate connector", "ActivateJointActivity");
        rows.put("My orders", "MyOrderFragment");
        rows.put("Card status", "CardStatusFragment");
        rows.put("Change password", "ModifyPasswordFragment");
        rows.put("Personal information", "PersonInformationFragment");
        rows.put("Settings", "SettingActivity");
        rows.put("Firmware fix", "FirmwareFixFragment");
        rows.put("Clear diagnostic software", "DiagnosticSoftwareClearActivity");
        rows.put("Store settings", "StoreSettingFragment");
        rows.put("Statistics", "StatisticsFragment");
        rows.put("ADAS", "ADASActivity");
        rows.put("App log collection", "AppLogCollectManagerFragment");
        rows.put("Software status", "SoftwareStatusFragment");
        rows.put("Link manager", "DPULinkManagerFragment");
        Activity mine = openPersonalCentre();
        assertEquals("MineActivity", mine.getClass().getSimpleName());
        // containsAll checks that every label is present, in any order and alongside other texts.
        assertTrue(AppHost.texts(mine.findViewById(R.id.layout_mine_menu)).containsAll(rows.keySet()));
        for (Map.Entry<String, String> row : rows.entrySet()) {
            // The row label is the message, so a failure names the row.
            assertEquals(row.getKey(), row.getValue(), openRow(row.getKey()));
        }
    }

    @Test
    public void theRowsStayBesideTheOpenedPage() throws Exception {
        Home.prepare(Home.SERIAL, true);
        Activity mine = openPersonalCentre();
        Home.tap(mine.getWindow().getDecorView(), "Connector");
        assertEquals("SerialNumberFragment",
                mine.getFragmentManager().findFragmentById(R.id.layout_fragment_contanier).getClass().getSimpleName());
        // The menu still holds its other rows after a page opens beside it.
        assertTrue(Home.find(mine.getWindow().getDecorView(), "Change password") != null);
    }

    @Test
    public void backFromAScreenOpenedHereReturnsHere() throws Exception {
        Home.prepare(Home.SERIAL, true);
        Activity mine = openPersonalCentre();
        MainActivity host = (MainActivity) mine.getParent();
        Home.tap(mine.getWindow().getDecorView(), "Settings");
        assertEquals("SettingActivity", AppHost.current(host).getClass().getSimpleName());
        // Both down and up are sent through the host, then the looper is idled, so the host
        // handles the full key press before the check.
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        // assertSame needs the very instance opened earlier, not a new personal centre.
        assertSame(mine, AppHost.current(host));
    }

    @Test
    public void activateConnectorSendsTheActivationAndComesBack() throws Exception {
        Home.prepare(Home.SERIAL, true);
        Activity mine = openPersonalCentre();
        Home.tap(mine.getWindow().getDecorView(), "Activate connector");
        Intent next = Home.started(ActivateJointActivity.class);
        assertTrue(next != null);
        ActivateJointActivity activation = Robolectric.buildActivity(ActivateJointActivity.class, next).setup().get();
        // The form fields are filled directly before Activate is tapped.
        activation.mSerialNumber.setText("985490000777");
        activation.mVerifyCode.setText("12345678");
        Home.tap(activation.getWindow().getDecorView(), "Activate");
        // The server's answer arrives asynchronously, so the test waits for its toast text.
        Home.await(() -> "This connector has no sales record".equals(ShadowToast.getTextOfLatestToast()));

        activation.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activation.isFinishing());
        assertEquals(mine, AppHost.current((MainActivity) mine.getParent()));
        // After returning, the container is empty and the activation row is still shown.
        assertNull(mine.getFragmentManager().findFragmentById(R.id.layout_fragment_contanier));
        assertTrue(Home.find(mine.getWindow().getDecorView(), "Activate connector") != null);
    }

    @Test
    public void theUnitChosenIsSaved() throws Exception {
        Home.prepare(Home.SERIAL, true);
        Activity mine = openPersonalCentre();
        Home.tap(mine.getWindow().getDecorView(), "Imperial");
        // Imperial stores 1; a default of 0 makes an unsaved key fail.
        assertEquals(1, AppHost.settings().getInt("Measuresion", 0));

        // A new host and personal centre are started to check that the saved unit is read back
        // into the radio buttons.
        mine = openPersonalCentre();
        assertTrue(((RadioButton) mine.findViewById(R.id.radio_imperial)).isChecked());
        // a tap on the row switches the unit back
        Home.tap(mine.getWindow().getDecorView(), "Units");
        // The default here is 1, so only a real write of 0 passes.
        assertEquals(0, AppHost.settings().getInt("Measuresion", 1));
        assertEquals(Arrays.asList(true, false), Arrays.asList(((RadioButton) mine.findViewById(R.id.radio_metric)).isChecked(),
                ((RadioButton) mine.findViewById(R.id.radio_imperial)).isChecked()));
    }
}
