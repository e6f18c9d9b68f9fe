package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.healthDiagnose.HealthDiagnoseActivity;
import com.renvenix.x431pro.activity.healthDiagnose.HealthXWalkActivity;
import com.renvenix.x431pro.activity.mine.ChangePhoneFragment;

import launcher.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The health diagnosis tile runs the health check against the server replacement and shows its page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class HealthCheckTest {
    private static final String SERIAL = "985490000022";

    /** The next screen the app starts, once the service's answer has come back. */
    private static Intent started() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return next;
    }

    @Test
    public void theTileBindsAPhoneThenShowsTheCheckPage() throws Exception {
        MainActivity host = Home.start(SERIAL, true);
        Home.tap(host, "Health diagnosis");

        Intent bind = started();
        assertEquals("no phone bound yet", ChangePhoneFragment.class.getName(), bind.getStringExtra("fragmentName"));
        HealthDiagnoseActivity binding = Robolectric.buildActivity(HealthDiagnoseActivity.class, bind).setup().get();
        ChangePhoneFragment phone = (ChangePhoneFragment) binding.getFragmentManager().getFragments().get(0);
        phone.phoneInput.setText("13800000022");
        Home.tap(binding.getWindow().getDecorView(), "Confirm");

        Intent page = started();
        assertEquals(HealthXWalkActivity.class.getName(), page.getComponent().getClassName());
        HealthXWalkActivity web = Robolectric.buildActivity(HealthXWalkActivity.class, page).setup().get();
        String url = shadowOf((WebView) web.webView.getChildAt(0)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(AppHost.startServer().baseUrl() + "/healthPage?serialNo=" + SERIAL));
        try (InputStream in = new URL(url).openStream()) {
            assertTrue("the service's page", new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(SERIAL));
        }

        // The phone is bound now: the next tap goes straight to the page
        host = AppHost.startMain();
        Home.tap(host, "Health diagnosis");
        assertEquals(HealthXWalkActivity.class.getName(), started().getComponent().getClassName());
    }
}
