/*
 * Robolectric tests for the home screen's "Other" and "Report" tiles across editions and locales.
 * With the class's en-GB qualifiers the entries appear in the home screen's other view. With en-US
 * qualifiers, the tests expect OtherActivity to open. The red and heavy-duty pro editions are
 * switched on by flags written to settings; startRed and the heavy-duty test reload them with
 * GDApplication.loadFlags before MainActivity starts. Pages served for entries are checked by
 * reading the url extra of the next NormalWebActivity through page.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;

import launcher.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The "other" pages and the report list reached from the home tiles. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rGB-w1280dp-h800dp-xlarge-land-mdpi")
public class OtherPagesTest {

    /** The red edition: its own other page and report list. */
    private static MainActivity startRed() throws Exception {
        // The three flags are committed and then reloaded, both before startMain, so the host
        // starts as the red edition with new style and reports on.
        Home.prepare(Home.SERIAL, true);
        AppHost.settings().edit().putBoolean("flag_red", true).putBoolean("flag_red_new_style", true)
                .putBoolean("flag_isReportEnable", true).commit();
        GDApplication.loadFlags(RuntimeEnvironment.getApplication());
        return AppHost.startMain();
    }

    /**
     * Two runs, each with its own host: the first opens Tools from the in-screen page, the second
     * checks that back hides the other view (GONE).
     */
    @Test
    public void otherPageShowsItsEntriesInTheHomeScreen() throws Exception {
        MainActivity host = Home.start(Home.SERIAL, true);
        Home.tap(host, "Other");
        Activity home = AppHost.current(host);
        View other = home.findViewById(R.id.other);
        assertEquals(View.VISIBLE, other.getVisibility());
        assertTrue(AppHost.texts(other).toString(),
                AppHost.texts(other).containsAll(java.util.Arrays.asList("Tools", "Product manual", "Calculator", "Tablet settings")));
        Home.tap(other, "Tools");
        // Home.opened is compared with a simple class name, so a screen in another package with
        // the same name would also pass.
        assertEquals("ToolsActivity", Home.opened(host));

        // A new host is started because the first one has moved on to ToolsActivity.
        host = Home.start(Home.SERIAL, true);
        Home.tap(host, "Other");
        home = AppHost.current(host);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, home.findViewById(R.id.other).getVisibility());
    }

    /**
     * Under en-US qualifiers the Other tile opens a separate screen, so taps go to its decor view.
     */
    @Test
    @Config(qualifiers = "en-rUS-w1280dp-h800dp-xlarge-land-mdpi")
    public void otherScreenEntries() throws Exception {
        MainActivity host = Home.start(Home.SERIAL, true);
        Home.tap(host, "Other");
        assertEquals("OtherActivity", Home.opened(host));
        View page = AppHost.current(host).getWindow().getDecorView();
        Home.tap(page, "Tablet settings");
        // The tablet settings entry sends the system settings action, read from the application's
        // queue of started activities.
        assertEquals("android.settings.SETTINGS",
                org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        Home.tap(page, "Social media");
        assertEquals("SocialMediaActivity", Home.opened(host));

        // Restarted because the previous tap left the social media screen in front.
        host = Home.start(Home.SERIAL, true);
        Home.tap(host, "Other");
        Home.tap(AppHost.current(host).getWindow().getDecorView(), "Personal centre");
        assertEquals("MineActivity", Home.opened(host));
    }

    @Test
    @Config(qualifiers = "en-rUS-w1280dp-h800dp-xlarge-land-mdpi")
    public void productConsultationPageIsServed() throws Exception {
        // The news file is served before the host starts; the product consultation page must list
        // its name.
        Home.serverFile("diag_news/New adapters.html", "<p>news</p>");
        MainActivity host = Home.start(Home.SERIAL, true);
        Home.tap(host, "Other");
        Home.tap(AppHost.current(host).getWindow().getDecorView(), "Product consultation");
        String url = Home.started(com.renvenix.x431pro.activity.NormalWebActivity.class).getStringExtra("url");
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("New adapters.html"));
        }
    }

    /** The heavy-duty pro edition's other page (its "more" grid in the home screen) opens its entries. */
    @Test
    public void heavyDutyProOtherPageOpensItsEntries() throws Exception {
        Home.prepare(Home.SERIAL, true);
        // Heavy-duty pro mode is given the same serial passed to prepare, and flags are reloaded
        // before start.
        AppHost.settings().edit().putBoolean("flag_hdProMode", true).putString("heavydutySerialNo", Home.SERIAL).commit();
        GDApplication.loadFlags(RuntimeEnvironment.getApplication());
        MainActivity host = AppHost.startMain();
        Home.tap(host, "Other");
        // Tools is found inside the home screen's other view, so the heavy-duty "more" grid lives
        // there.
        Home.tap(AppHost.current(host).findViewById(R.id.other), "Tools");
        assertEquals("ToolsActivity", Home.opened(host));
    }

    /** The training videos of the other page are served. */
    @Test
    public void trainingVideoPageIsServed() throws Exception {
        Home.serverFile("training/Brake service.mp4", "video");
        Home.tap(otherPage("train_video"), "Training videos");
        assertTrue(page().contains("Brake service.mp4"));
    }

    /** The flow information of the connector's card, from the other page, is served. */
    @Test
    public void flowInformationPageIsServed() throws Exception {
        // The file sits in a folder named by the test serial; its name is the text the flow page
        // must list.
        Home.serverFile("flow/" + Home.SERIAL + "/2026-12 used 1.2 GB", "flow");
        Home.tap(otherPage("flow_information"), "Flow information");
        assertTrue(page().contains("2026-12 used 1.2 GB"));
    }

    /** The other page in the home screen, with the entry saved in its order. */
    private static View otherPage(String entry) throws Exception {
        // Writes home_other 2 and saves the one entry as the order, all before startMain, then
        // returns the other view after tapping Other.
        Home.prepare(Home.SERIAL, true);
        AppHost.settings().edit().putInt("home_other", 2).commit();
        Home.saveOrder(Home.SERIAL, "other", entry);
        MainActivity host = AppHost.startMain();
        Home.tap(host, "Other");
        return AppHost.current(host).findViewById(R.id.other);
    }

    /** The page of the web screen the app starts next. */
    private static String page() throws Exception {
        // Reads the page behind the started web screen's url extra as UTF-8; a missing extra makes
        // the URL constructor throw.
        String url = Home.started(com.renvenix.x431pro.activity.NormalWebActivity.class).getStringExtra("url");
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    @Test
    public void redOtherPageEntries() throws Exception {
        MainActivity host = startRed();
        Home.tap(host, "Other");
        assertEquals("OtherActivityForRed", Home.opened(host));
        Home.tap(host, "Automatic software update");
        // The switch stores 1 in auto_download_select; a default of 0 makes an unwritten key fail
        // the check.
        assertEquals(1, AppHost.settings().getInt("auto_download_select", 0));
        assertTrue(AppHost.texts(host.getWindow().getDecorView()).contains("OFF"));
        Home.tap(host, "Smart hub");
        // No hub app is installed, so the app answers with the not-installed toast.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tips_not_install_hub), ShadowToast.getTextOfLatestToast());
        Home.tap(host, "Vehicle coverage");
        assertEquals("TestableModelsActivity", Home.opened(host));
        Home.tap(host, "Clear diagnostic software");
        assertEquals("DiagnosticSoftwareClearActivity", Home.opened(host));
        Home.tap(host, "User information");
        assertEquals("MineActivity", Home.opened(host));
    }

    /** The red edition without the new style: its other page shows the switch in the main tile. */
    @Test
    public void redOtherPageWithoutNewStyle() throws Exception {
        Home.prepare(Home.SERIAL, true);
        // Only flag_red is written here; with new style off, the other page shows its switch as
        // ON.
        AppHost.settings().edit().putBoolean("flag_red", true).commit();
        MainActivity host = AppHost.startMain();
        Home.tap(host, "Other");
        assertEquals("OtherActivityForRed", Home.opened(host));
        assertTrue(AppHost.texts(host.getWindow().getDecorView()).contains("ON"));
    }

    @Test
    public void reportTileOpensTheReportList() throws Exception {
        // The report tile relies on flag_isReportEnable set in startRed; with no reports saved,
        // the list shows its empty text.
        MainActivity host = startRed();
        Home.tap(host, "Report");
        assertEquals("ReportsActivityForRed", Home.opened(host));
        assertTrue(AppHost.texts(host.getWindow().getDecorView()).contains("No saved reports"));
    }
}
