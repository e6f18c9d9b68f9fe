/*
 * Drives the app's common activity frame through Robolectric on a large landscape tablet
 * configuration, mostly on the upgrade screen opened from its home tile. Each test starts the app
 * through ShellApp, with edition flags where needed, and opens a screen. It finds views by text
 * with Screens.find or by tag with ShellApp.withTag, clicks them, and checks the result. Results
 * are read from dialogs, toasts and started intents, and from what the activities or their
 * WebViews show. Started intents are read with started(), which also looks at the hosting parent
 * activity when the screen runs embedded in it.
 */
package shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.renvenix.im.NewIMActivity;
import com.renvenix.im.fragment.WebViewFragment;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.ADAS.ADASActivity;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.HomePageActivityNew;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.data.ReportSigleActivity;
import com.renvenix.x431pro.activity.healthDiagnose.HealthXWalkActivity;
import com.renvenix.x431pro.activity.login.LoginActivity;
import com.renvenix.x431pro.activity.upgrade.UpgradeActivity;

import launcher.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** BaseActivity's frame as the user meets it on the screens the home tiles open (mostly the upgrade screen). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class BaseActivityTest {
    /**
     * Runs after every test and hands the host's leftover work to AppHost.settle, so one test's
     * activity does not reach into the next.
     */
    @After
    public void endBackgroundWork() throws Exception {
        AppHost.settle();
    }


    /**
     * Taps the home tile and requires the shown screen to be the upgrade activity. It returns it
     * as BaseActivity because the tests use the frame's fields, such as titleLayout and
     * headLayout.
     */
    private static BaseActivity openUpgrade(ShellApp app) {
        app.tap("Software update");
        assertTrue(app.current() instanceof UpgradeActivity);
        return (BaseActivity) app.current();
    }

    /**
     * A screen shown inside the host has the host as its parent, so a start it triggers may be
     * recorded on the parent's shadow instead of its own. Reading the next started activity
     * consumes it, so each call returns a newer start or null.
     */
    private static Intent started(Activity screen) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        return intent != null ? intent : shadowOf(screen.getParent()).getNextStartedActivity();
    }

    /**
     * Opening the upgrade screen logged out shows a login prompt. After that prompt is dismissed,
     * Refresh must raise a different dialog instance, which shows that the bottom button's click
     * reached the page.
     */
    @Test
    public void bottomButtonsAreShownAndAClickReachesThePage() throws Exception {
        ShellApp app = ShellApp.start();
        openUpgrade(app);
        assertNotNull(Screens.find(app.screen(), "Download"));
        Dialog loginPrompt = ShadowDialog.getLatestDialog();
        loginPrompt.dismiss();

        app.tap("Refresh");

        Dialog shown = ShadowDialog.getLatestDialog();
        assertNotSame("the page asks for a login again", loginPrompt, shown);
        assertTrue(shown.isShowing());
    }

    /**
     * The home button is found in the title's right area by its menu tag, whose value is the home
     * drawable's resource id.
     */
    @Test
    public void theTitleShowsTheScreenAndItsHomeButtonBringsTheHomeScreenBack() throws Exception {
        ShellApp app = ShellApp.start();
        BaseActivity upgrade = openUpgrade(app);
        assertNotNull("title", Screens.find(upgrade.titleLayout, "Software update"));

        ShellApp.click(ShellApp.withTag(upgrade.titleRightLayout, R.id.view_tag_menu,
                R.drawable.select_right_top_btn_home));

        Intent home = started(upgrade);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("showHome", false));
        // AppHost.follow applies the intent to the running host; getting the same MainActivity
        // back means no second launcher instance was made.
        assertSame("the same host, no second one with the ad splash", app.host, AppHost.follow(home, app.host));
        assertTrue(app.current() instanceof HomePageActivityNew);
    }

    /** Themed header: the home button at the left of the title leads home, like the one at the right. */
    @Test
    public void theThemedHeadersHomeButtonBringsTheHomeScreenBack() throws Exception {
        // With the themedHeader flag the home button is searched in the whole decor view, and its
        // tag holds the attribute id R.attr.home_btn rather than a drawable id.
        ShellApp app = ShellApp.start("themedHeader");
        BaseActivity upgrade = openUpgrade(app);
        // Closes the login prompt that opening the screen shows, so it does not cover the header.
        ShadowDialog.getLatestDialog().dismiss();

        ShellApp.click(ShellApp.withTag(upgrade.getWindow().getDecorView(), R.id.view_tag_menu, R.attr.home_btn));

        Intent home = started(upgrade);
        assertNotNull("the home screen asked for", home);
        assertTrue(home.getBooleanExtra("showHome", false));
    }

    /**
     * Covers three cases in order: logged out and offline, logged out and online, then logged in.
     */
    @Test
    public void theMessageButtonOpensTheImScreenOnlyWhenLoggedIn() throws Exception {
        ShellApp app = ShellApp.start("im_supported");
        BaseActivity upgrade = openUpgrade(app);
        // The badge's parent is taken as the clickable button; the null guard turns a missing
        // badge into a failed assertion with a message instead of an exception.
        View message = upgrade.messageBadgeView == null ? null : (View) upgrade.messageBadgeView.getParent();
        assertNotNull("message button in the title bar", message);

        ConnectivityManager network = (ConnectivityManager) upgrade.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected network info is kept so it can be put back after the offline step.
        NetworkInfo connected = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        ShellApp.click(message);
        assertEquals("logged out, offline: a notice only", upgrade.getString(R.string.common_network_unavailable),
                ShadowToast.getTextOfLatestToast());
        assertNull(started(upgrade));

        shadowOf(network).setActiveNetworkInfo(connected);
        ShellApp.click(message);
        assertEquals("logged out: the login screen", LoginActivity.class.getName(),
                started(upgrade).getComponent().getClassName());

        // Writing login_state "1" and a user id into the host settings makes the same click count
        // as logged in.
        AppHost.settings().edit().putString("login_state", "1").putString("user_id", "u1").commit();
        ShellApp.click(message);
        assertEquals(NewIMActivity.class.getName(), started(upgrade).getComponent().getClassName());
    }

    @Test
    public void aPageSwapsInItsScreenAndTheTitleBackArrowSwapsItBackThenClosesTheScreen() throws Exception {
        ShellApp app = ShellApp.start();
        // The ADAS tile needs a device serial number and the ADAS support setting in the host
        // settings before it is tapped.
        AppHost.settings().edit().putString("serialNo", "986990012345")
                .putString("is_support_adas_vedios", "true").commit();
        app.tap("ADAS");
        // The tile starts its activity instead of embedding it, so the test builds ADASActivity
        // itself from the recorded intent.
        Intent opened = shadowOf(app.current()).getNextStartedActivity();
        assertEquals(ADASActivity.class.getName(), opened.getComponent().getClassName());
        BaseActivity adas = Robolectric.buildActivity(ADASActivity.class, opened).setup().get();

        // Tapping the manual entry swaps the content area to the manual page; the calibration text
        // must then be gone from it.
        ShellApp.tap(adas.contentView, "ADAS user manual");
        assertNotNull("the manual page", Screens.find(adas.contentView, "ADAS Pro"));
        assertNull(Screens.find(adas.contentView, "ADAS calibration"));

        // The title's back arrow is labeled with the current page's name. The first tap restores
        // the ADAS page, and the second tap on the outer label finishes the activity.
        ShellApp.tap(adas.titleLayout, "ADAS user manual");
        assertNotNull("the ADAS page again", Screens.find(adas.contentView, "ADAS calibration"));
        ShellApp.tap(adas.titleLayout, "ADAS for passenger cars");
        assertTrue("then the arrow closes the screen", adas.isFinishing());
    }

    /** Split screen: the title's buttons sit in a popup menu (the health home page the health check returns to). */
    @Test
    public void theSplitScreenPopupMenuHandsItsRowsToTheScreen() throws Exception {
        // The splitScreen flag moves the title buttons into a popup menu, so the right area holds
        // exactly one button.
        ShellApp.start("splitScreen");
        String home = AppHost.startServer().baseUrl() + "/health/home";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HealthXWalkActivity.class)
                .putExtra("isDensoHomePage", true).putExtra("densoNewUiHomeUrl", home);
        HealthXWalkActivity health = Robolectric.buildActivity(HealthXWalkActivity.class, intent).setup().get();
        // The webView field is a container whose first child is the WebView.
        WebView page = (WebView) health.webView.getChildAt(0);
        // Loading a sub-page first means Home must load the home URL again rather than find it
        // already shown.
        page.loadUrl(home + "/report");  // the user followed a link in the page

        assertEquals("one menu button", 1, health.titleRightLayout.getChildCount());
        ShellApp.click(health.titleRightLayout.getChildAt(0));
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        ShellApp.tap(menu.getWindow().getDecorView(), "Home");

        assertFalse(menu.isShowing());
        // Picking Home closes the menu and reloads the URL from the densoNewUiHomeUrl extra.
        assertEquals("the health home page again", home, shadowOf(page).getLastLoadedUrl());
    }

    /** Test edition: five quick taps on the header start the external test tool, once it is installed. */
    @Test
    public void fiveTapsOnTheHeaderStartTheTestToolOnlyWhenInstalled() throws Exception {
        // The testEntryEnabled flag turns five clicks on headLayout into a launch of the external
        // test tool.
        ShellApp app = ShellApp.start("testEntryEnabled");
        BaseActivity upgrade = openUpgrade(app);

        tapFiveTimes(upgrade.headLayout);
        assertEquals("Please install the test tool first", ShadowToast.getTextOfLatestToast());
        assertNull(started(upgrade));

        // Registering the tool's package name with the shadow package manager is enough for the
        // second round of taps to start its main activity.
        PackageInfo tool = new PackageInfo();
        tool.packageName = "com.renvenix.httsetestdemo";
        shadowOf(upgrade.getPackageManager()).installPackage(tool);
        tapFiveTimes(upgrade.headLayout);
        assertEquals("com.renvenix.htt.httsetestdemo.MainActivity",
                started(upgrade).getComponent().getClassName());
    }

    /**
     * Each click goes through ShellApp.click, which idles the main looper, so all five taps are
     * handled in order.
     */
    private static void tapFiveTimes(View view) {
        for (int i = 0; i < 5; i++) {
            ShellApp.click(view);
        }
    }

    /** Custom-font style: the brand image of the header opens the brand's page in the page host. */
    @Test
    public void theBrandImageOpensTheBrandPage() throws Exception {
        // The custom_font_style flag shows a brand image in the header. Clicking it starts
        // ReportSigleActivity, which the test builds from the recorded intent.
        ShellApp app = ShellApp.start("custom_font_style");
        BaseActivity upgrade = openUpgrade(app);

        ShellApp.click(upgrade.findViewById(R.id.audatexnew_img));
        Intent opened = started(upgrade);
        assertEquals(ReportSigleActivity.class.getName(), opened.getComponent().getClassName());
        ReportSigleActivity page = Robolectric.buildActivity(ReportSigleActivity.class, opened).setup().get();

        // The page host keeps its WebViewFragment in the fragment container; the fragment's
        // webView is again a container whose first child is the WebView.
        WebViewFragment web = (WebViewFragment) page.getFragmentManager().findFragmentById(R.id.layout_fragment_contanier);
        WebView view = (WebView) web.webView.getChildAt(0);
        assertEquals("http://portal.example/redhome", shadowOf(view).getLastLoadedUrl());
        assertNotNull("title", Screens.find(page.titleLayout, page.getString(R.string.regist_merchant_company_intro)));
    }

    /** The brand's page asks for the location: the page gets it only once the user allows it. */
    @Test
    public void aPageGetsTheLocationOnlyWhenTheUserAllowsIt() throws Exception {
        // Reaches the same brand page as the previous test and then calls the page's
        // WebChromeClient directly, as a page asking for the location would.
        ShellApp app = ShellApp.start("custom_font_style");
        BaseActivity upgrade = openUpgrade(app);
        ShellApp.click(upgrade.findViewById(R.id.audatexnew_img));
        ReportSigleActivity page = Robolectric.buildActivity(ReportSigleActivity.class, started(upgrade)).setup().get();
        WebViewFragment web = (WebViewFragment) page.getFragmentManager().findFragmentById(R.id.layout_fragment_contanier);
        List<Boolean> answers = new ArrayList<>();
        // The callback records each allow value it receives; the retain flag is ignored.
        shadowOf((WebView) web.webView.getChildAt(0)).getWebChromeClient()
                .onGeolocationPermissionsShowPrompt("http://portal.example", (origin, allow, retain) -> answers.add(allow));
        // No answer may arrive before the user decides; the client must show a dialog instead.
        assertTrue("answered before the user chose: " + answers, answers.isEmpty());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so an answer posted after the positive button is delivered before
        // the check. Exactly one true answer is expected.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[true]", answers.toString());
    }
}
