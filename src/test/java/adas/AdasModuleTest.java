/*
 * Checks home's ADAS tile. With a supported serial the tile starts the ADAS grid, which is then
 * built from that same intent and must show six named tiles among its texts. With an empty serial,
 * and then with a serial the app rejects, the tile shows a toast naming the problem and starts
 * nothing.
 */
package adas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.renvenix.x431pro.activity.ADAS.ADASActivity;
import com.renvenix.x431pro.activity.MainActivity;

import launcher.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Opening the ADAS module from home's ADAS tile: the serial checks, then the ADAS grid. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class AdasModuleTest {
    @Test
    public void homeTileOpensTheAdasGrid() throws Exception {
        AdasScreens.device(AdasScreens.CAR_SERIAL);
        MainActivity host = AppHost.startMain();
        AdasScreens.click(AppHost.current(host), "ADAS");

        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(ADASActivity.class.getName(), next.getComponent().getClassName());
        // The grid is built from the intent that home started, so it receives the same extras that
        // a real launch would.
        ADASActivity adas = Robolectric.buildActivity(ADASActivity.class, next).setup().get();
        List<String> texts = AppHost.texts(adas.getWindow().getDecorView());
        // containsAll allows other tiles as well; only these six must be present.
        assertTrue(texts.toString(), texts.containsAll(List.of("ADAS for passenger cars", "ADAS calibration",
                "ADAS description", "ADAS user manual", "ADAS operation guide", "ADAS testable models")));
    }

    @Test
    public void homeTileRefusesAMissingOrUnsupportedSerial() throws Exception {
        // An empty serial gives the "not set" toast, so the unsupported case needs a separate
        // serial.
        AdasScreens.device("");
        MainActivity host = AppHost.startMain();
        AdasScreens.click(AppHost.current(host), "ADAS");
        assertEquals("No serial number is set.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivity());

        // The new serial is committed without restarting home, and the next click checks it.
        AppHost.settings().edit().putString("serialNo", "985240001234").commit();
        AdasScreens.click(AppHost.current(host), "ADAS");
        assertEquals("This serial number is not supported.", ShadowToast.getTextOfLatestToast());
        // The rejected serial starts nothing either, just as the missing one did.
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
