/*
 * Robolectric tests that open the home screen's "other" page as a tabbed information centre. Each
 * test writes settings and a saved "other" order before AppHost.startMain and then drives the
 * screen by tapping labelled views. Results are checked in three ways: through the texts inside
 * the same other view, through the home activity's title resource, or by reading the page behind
 * the url extra of the NormalWebActivity that opens. The repair-data files a page must list are
 * placed with Home.serverFile before the host starts.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.NormalWebActivity;

import launcher.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The information centre: an entry of a saved "other" list (home_other 2) opens its tabbed page
 * in the home screen; back returns to the other page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rGB-w1280dp-h800dp-xlarge-land-mdpi")
public class InfoCentreTest {

    /**
     * Opening and leaving the centre: after the entry is tapped, the tabs appear in the same other
     * view and the title switches; a back key restores the list that holds the entry.
     */
    @Test
    public void savedOtherListEntryOpensTheInfoCentre() throws Exception {
        Home.prepare(Home.SERIAL, true);
        // commit() writes synchronously, so the value is stored before the order is saved and the
        // host starts.
        AppHost.settings().edit().putInt("home_other", 2).commit();
        // The order holds two entries separated by a semicolon; the information centre comes
        // first.
        Home.saveOrder(Home.SERIAL, "other", "home_info_center_text;product_manual");
        MainActivity host = AppHost.startMain();
        Home.tap(host, "Other");
        Activity home = AppHost.current(host);
        View other = home.findViewById(R.id.other);
        // The full text list is passed as the message, so a failure shows what the view held
        // instead.
        assertTrue(AppHost.texts(other).toString(), AppHost.texts(other).contains("Information centre"));

        Home.tap(other, "Information centre");
        // The current activity inside the host is cast to HomePageActivityNew; any other class
        // fails the test with a ClassCastException.
        assertEquals(R.string.home_info_center_text, ((com.renvenix.x431pro.activity.HomePageActivityNew) home).getTitleResId());
        assertTrue(AppHost.texts(other).toString(), AppHost.texts(other).containsAll(
                Arrays.asList("Help", "News", "Technical information", "Product manual", "Frequently asked questions")));

        // Back goes straight to the home activity's onKeyDown, not through the host.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Idling the main looper runs posted work, so the page change is applied before the checks
        // below.
        shadowOf(Looper.getMainLooper()).idle();
        // The same view object is checked, so back must reuse the other view and not replace it.
        assertEquals(View.VISIBLE, other.getVisibility());
        assertTrue(AppHost.texts(other).toString(), AppHost.texts(other).contains("Information centre"));
    }

    /** The repair-data pages of the information centre (news and technical information) are served. */
    @Test
    public void infoCentrePagesAreServed() throws Exception {
        Home.prepare(Home.SERIAL, true);
        AppHost.settings().edit().putInt("home_other", 2).commit();
        Home.saveOrder(Home.SERIAL, "other", "home_info_center_text");
        // The file is placed under repairdata/12 before start; the newsletter page must list its
        // name.
        Home.serverFile("repairdata/12/Spring issue.html", "<p>news</p>");
        MainActivity host = AppHost.startMain();
        Home.tap(host, "Other");
        View other = AppHost.current(host).findViewById(R.id.other);
        Home.tap(other, "Information centre");
        Home.tap(other, "Newsletter");
        assertTrue(page(Home.started(NormalWebActivity.class)).contains("Spring issue.html"));
        Home.tap(other, "Technical information");
        Home.tap(other, "Fault code help");
        // No file is served for fault code help, so its page must show the empty text.
        assertTrue(page(Home.started(NormalWebActivity.class)).contains("No articles"));
    }

    /** The immobilizer skills page of an edition with it (technical information) is served. */
    @Test
    public void immobilizerSkillsPageIsServed() throws Exception {
        Home.prepare(Home.SERIAL, true);
        AppHost.settings().edit().putInt("home_other", 2).putBoolean("flag_immoSkillEnabled", true).commit();
        // Flags are reloaded after the commit and before startMain; otherwise the immobilizer flag
        // written above would not be seen.
        com.renvenix.x431pro.activity.GDApplication.loadFlags(org.robolectric.RuntimeEnvironment.getApplication());
        Home.saveOrder(Home.SERIAL, "other", "home_info_center_text");
        Home.serverFile("repairdata/14/Key programming.html", "<p>immo</p>");
        MainActivity host = AppHost.startMain();
        Home.tap(host, "Other");
        View other = AppHost.current(host).findViewById(R.id.other);
        Home.tap(other, "Information centre");
        Home.tap(other, "Technical information");
        Home.tap(other, "Immobilizer skills");
        assertTrue(page(Home.started(NormalWebActivity.class)).contains("Key programming.html"));
    }

    /**
     * Opens the url extra of the started web screen and decodes the whole body as UTF-8;
     * try-with-resources closes the stream even when the read throws, and a missing extra makes
     * the URL constructor throw.
     */
    private static String page(Intent web) throws Exception {
        try (InputStream in = new URL(web.getStringExtra("url")).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
