package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.MainActivity;

import launcher.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The information centre: an entry of a saved "other" list (home_other 2) opens its tabbed page
 * in the home screen; back returns to the other page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rGB-w1280dp-h800dp-xlarge-land-mdpi")
public class InfoCentreTest {

    @Test
    public void savedOtherListEntryOpensTheInfoCentre() throws Exception {
        Home.prepare(Home.SERIAL, true);
        AppHost.settings().edit().putInt("home_other", 2).commit();
        Home.saveOrder(Home.SERIAL, "other", "home_info_center_text;product_manual");
        MainActivity host = AppHost.startMain();
        Home.tap(host, "Other");
        Activity home = AppHost.current(host);
        View other = home.findViewById(R.id.other);
        assertTrue(AppHost.texts(other).toString(), AppHost.texts(other).contains("Information centre"));

        Home.tap(other, "Information centre");
        assertEquals(R.string.home_info_center_text, ((com.renvenix.x431pro.activity.HomePageActivityNew) home).getTitleResId());
        assertTrue(AppHost.texts(other).toString(), AppHost.texts(other).containsAll(
                Arrays.asList("Help", "News", "Technical information", "Product manual", "Frequently asked questions")));

        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, other.getVisibility());
        assertTrue(AppHost.texts(other).toString(), AppHost.texts(other).contains("Information centre"));
    }
}
