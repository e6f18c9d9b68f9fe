/*
 * Both tests click the brand image on the home screen and build the page it asks for. Each one
 * prepares the home state for the serial, turns on the custom font flag and starts the host. It
 * then takes the start intent that Robolectric records, since Robolectric does not launch it, and
 * builds ReportSigleActivity from that intent.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.data.ReportSigleActivity;

import launcher.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The web page fragment: the brand image of the home title opens the brand's page in the app's web view. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class WebPagesTest {

    @Test
    public void brandImageOpensItsWebPage() throws Exception {
        Home.prepare(Home.SERIAL, true);
        // The flag is committed before startMain, so it is already in the settings when the host
        // and its home screen are created.
        AppHost.settings().edit().putBoolean("flag_custom_font_style", true).commit();
        MainActivity host = AppHost.startMain();
        AppHost.current(host).findViewById(R.id.audatexnew_img).performClick();

        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ReportSigleActivity.class.getName(), page.getComponent().getClassName());
        // setup runs create, start and resume with the recorded intent, so the page screen gets
        // the extras that the click put into it.
        Activity screen = Robolectric.buildActivity(ReportSigleActivity.class, page).setup().get();
        assertTrue(AppHost.texts(screen.getWindow().getDecorView()).contains("About the company"));
        // The WebView is the first child of the webview container, not the container itself, so
        // the lookup goes through ViewGroup first.
        WebView web = (WebView) ((ViewGroup) screen.findViewById(R.id.webview)).getChildAt(0);
        assertEquals("http://portal.example/redhome", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void backKeyOnTheBrandPageGoesBackInItsHistory() throws Exception {
        Home.prepare(Home.SERIAL, true);
        AppHost.settings().edit().putBoolean("flag_custom_font_style", true).commit();
        MainActivity host = AppHost.startMain();
        AppHost.current(host).findViewById(R.id.audatexnew_img).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(ReportSigleActivity.class, page).setup().get();
        WebView web = (WebView) ((ViewGroup) screen.findViewById(R.id.webview)).getChildAt(0);
        shadowOf(web).pushEntryToHistory("http://portal.example/redhome"); // the page, then a link followed on it
        shadowOf(web).pushEntryToHistory("http://portal.example/redhome/about");

        // The key goes to the screen itself. With two history entries it must call goBack exactly
        // once and leave no earlier entry to go back to.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(!web.canGoBack());
    }
}
