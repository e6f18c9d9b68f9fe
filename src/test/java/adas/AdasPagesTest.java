package adas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.ADAS.ADASActivity;
import com.renvenix.x431pro.activity.ADAS.ADASTestableModelsActivity;

import launcher.AppHost;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The ADAS grid's pages: the calibration videos and the web page of testable models. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class AdasPagesTest {
    @Test
    public void videosPageListsTheVideosAndPlaysOne() throws Exception {
        AdasScreens.device(AdasScreens.CAR_SERIAL);
        AppHost.settings().edit().putString("is_support_adas_vedios", "true")
                .putBoolean("flag_adas_extras_enabled", true).commit();
        ADASActivity adas = AdasScreens.openAdas();

        AdasScreens.click(adas, "ADAS videos");
        GridView videos = adas.findViewById(R.id.gridview_adas);
        // The videos are listed in the same grid view, so its adapter count is the number of
        // videos.
        assertEquals(8, videos.getAdapter().getCount());
        AdasScreens.pick(videos, "Audi A6L front camera calibration");
        Intent play = shadowOf(adas).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        // Only the end of the URL is checked, because its start is the test server's address.
        assertTrue(play.getDataString(), play.getDataString().endsWith("/adas/audi_a6l_front_camera.mp4"));
        // the server serves the video the player is handed
        File video = new File(AppHost.startServer().packagesDir(), "docs/audi_a6l_front_camera.mp4");
        video.getParentFile().mkdirs();
        // The file is written after the intent was started, so the server has to find it when the
        // request arrives.
        java.nio.file.Files.write(video.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(play.getDataString()).openConnection();
        // A 200 status and the 8 bytes written show that the player's URL resolves to the file
        // under packagesDir/docs.
        assertEquals(200, connection.getResponseCode());
        assertEquals(8, connection.getInputStream().readAllBytes().length);
    }

    @Test
    public void testableModelsTileOpensTheWebPage() throws Exception {
        AdasScreens.device(AdasScreens.CAR_SERIAL);
        ADASActivity adas = AdasScreens.openAdas();

        AdasScreens.click(adas, "ADAS testable models");
        Intent next = shadowOf(adas).getNextStartedActivity();
        assertEquals(ADASTestableModelsActivity.class.getName(), next.getComponent().getClassName());
        ADASTestableModelsActivity page = Robolectric.buildActivity(ADASTestableModelsActivity.class, next).setup().get();
        // The page's webView field is read directly, and its shadow keeps the last URL it was
        // asked to load.
        String url = shadowOf(page.webView).getLastLoadedUrl();
        // Only the part up to lan= is fixed; the language value that follows is not checked.
        assertTrue(url, url.startsWith(AppHost.startServer().baseUrl() + "/inquiry/adas.html?lan="));
        assertTrue(AppHost.texts(page.getWindow().getDecorView()).contains("ADAS testable models"));
    }
}
