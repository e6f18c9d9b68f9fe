/*
 * The launcher host is started through AppHost.startMain, or a named activity is built directly
 * with only the embedded-screen flags and server settings in place. In both cases the visible
 * texts of the resulting decor view are printed and asserted non-empty, and that view is then
 * drawn into a PNG bitmap.
 */
package launcher;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.renvenix.x431pro.activity.HomePageActivityNew;
import com.renvenix.x431pro.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start: runs the manifest's launcher (MainActivity, the host the home screen runs in) or the
 * activity named by -Dlaunch=CLASS, prints the texts on the screen and writes target/screen.png.
 * README: mvn -q test -Dtest=launcher.Launcher [-Dlaunch=CLASS]
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void startsTheAppInItsHost() throws Exception {
        // An empty default means no -Dlaunch was given, and that takes the same path as naming
        // MainActivity explicitly.
        String name = System.getProperty("launch", "");
        View screen;
        if (name.isEmpty() || name.equals(MainActivity.class.getName())) {
            MainActivity host = AppHost.startMain();
            assertTrue("the home screen runs in the host", AppHost.current(host) instanceof HomePageActivityNew);
            screen = host.getWindow().getDecorView();
        } else {
            // On this path the rest of startMain's reset does not run, which covers the
            // hire-purchase state, the request tracker, the event subscribers, the report store
            // and the Bluetooth pairing.
            AppHost.allowEmbeddedScreens();
            AppHost.startServer();
            // An unknown name fails here with ClassNotFoundException, and a class that is not an
            // Activity fails with ClassCastException, before any screen is built.
            Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
            screen = Robolectric.buildActivity(type, intent).setup().get().getWindow().getDecorView();
        }
        List<String> texts = AppHost.texts(screen);
        for (String text : texts) {
            System.out.println("screen: " + text);
        }
        // The run fails here, before any image is written, if every visible text view is blank.
        assertTrue("the screen shows text", !texts.isEmpty());
        write(screen, new File("target/screen.png"));
    }

    private static void write(View screen, File file) throws Exception {
        // The decor view may not have been laid out, which gives a size of 0. The fallback of 1280
        // by 800 matches the w1280dp-h800dp mdpi qualifiers, where one dp is one pixel.
        int width = screen.getWidth() > 0 ? screen.getWidth() : 1280;
        int height = screen.getHeight() > 0 ? screen.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Creates target when it is missing, since opening the output stream would fail otherwise.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality value 100 is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen image: " + file.getAbsolutePath());
    }
}
