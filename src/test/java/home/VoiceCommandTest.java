package home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renvenix.x431pro.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import speech.SpeechRecognizer;

/** Voice commands on the home screen: a recognised screen title opens that screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class VoiceCommandTest {

    private static String say(String text) throws Exception {
        MainActivity host = Home.start(Home.SERIAL, false);
        SpeechRecognizer.hear(text);
        shadowOf(Looper.getMainLooper()).idle();
        return Home.opened(host);
    }

    @Test
    public void spokenTitleOpensItsScreen() throws Exception {
        assertEquals("UpgradeActivity", say("Software update"));
        assertEquals("MineActivity", say("personal centre "));
        assertEquals("HomePageActivityNew", say("Play some music"));
    }

    /** "Other" opens the other screen, also on a tablet with the toolbox on. */
    @Test
    public void spokenOtherOpensTheOtherScreenWithTheToolboxOn() throws Exception {
        launcher.AppHost.settings().edit().putBoolean("enable_Toolbox", true).commit();
        assertEquals("OtherActivity", say("Other"));
    }
}
