/*
 * Checks what the home screen does with the answers to its start-up requests, which come from
 * files that Home.serverFile writes into the server folder: an app package with a newer version,
 * and message files. Each test writes its files and sets up settings through Home.prepare or
 * Home.start. It then starts the main activity through AppHost and polls with Home.await until a
 * dialog shows the expected text. Finally it taps that dialog's buttons and checks the started
 * intent or the views. The finally blocks delete the written files so that a later test does not
 * receive them, and the after-hook settles background work before the next test runs.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.renvenix.im.fragment.WebRemoteFragment;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.MessageDetailActivity;

import core.platform.im.FragmentNavigator;
import launcher.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the home screen asks for at its start, answered by the server replacement: the newer app
 * (update dialog, then the title button reads "Upgrade") and the newest message (its notice, and the
 * unread count on the messaging badge); once the app is up to date or the message read through its
 * page, a newer one is asked for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class HomeAnswersTest {
    /**
     * Runs after every test so that work the home screen started in the background, handled by
     * AppHost.settle, does not carry into the next test.
     */
    @After
    public void endBackgroundWork() throws Exception {
        AppHost.settle();
    }

    /**
     * Gives true only when the most recent dialog still shows and holds a visible text view whose
     * trimmed text equals text exactly; with a dismissed dialog or no dialog it gives false, so
     * Home.await keeps polling.
     */
    private static boolean showing(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && Home.find(dialog.getWindow().getDecorView(), text) != null;
    }

    /**
     * Gives the texts under the title bar's right-hand layout of the screen now shown in the host,
     * as a list string such as "[Upgrade]", and the tests compare that string whole.
     */
    private static String titleButton(MainActivity host) {
        return AppHost.texts(AppHost.current(host).findViewById(R.id.title_right_layout)).toString();
    }

    /**
     * A package.json with version V2.0 beside an app.apk is the newer app; the test expects the
     * update dialog, a download intent that carries the serial, and, on a new start, a title
     * button reading Upgrade.
     */
    @Test
    public void newerAppGivesUpdateDialogAndUpgradeTitle() throws Exception {
        File apk = Home.serverFile("APP_V2.0/package.json", "{\"softId\":\"9001\",\"softPackageId\":\"com.renvenix.x431.diag\","
                + "\"version\":\"V2.0\",\"type\":1}");
        Home.serverFile("APP_V2.0/app.apk", "apk");
        try {
            MainActivity host = Home.start(Home.SERIAL, true);
            // This is checked right after the start, before the answer arrives, which shows that
            // the later Upgrade label comes from the answer and not from the login state.
            assertEquals("[Personal centre]", titleButton(host));
            Home.await(() -> showing("Version 2.0 of the app is available."));
            Home.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Update");
            // The download page is expected as the next activity the application started after the
            // Update tap; getNextStartedActivity also takes it off Robolectric's queue.
            Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertTrue(download.getDataString(), download.getDataString().contains("/downloadPublicSoftForDiag?serialNo=" + Home.SERIAL));

            // A new main activity reads the state left behind by the update answer, so the title
            // changes without any further tap.
            assertEquals("[Upgrade]", titleButton(AppHost.startMain()));
        } finally {
            // The folder is emptied first because File.delete does nothing to a folder that still
            // holds files.
            for (File file : apk.getParentFile().listFiles()) {
                file.delete();
            }
            apk.getParentFile().delete();
        }
    }

    /**
     * Once the server has answered with the installed version's own package and that answer has
     * been cleared as up to date, a later start must still pick up a newer package.
     */
    @Test
    public void newerAppAfterTheAppIsUpToDate() throws Exception {
        String app = "{\"softId\":\"9001\",\"softPackageId\":\"com.renvenix.x431.diag\",\"type\":1,\"version\":";
        Home.serverFile("APP_V1.0/package.json", app + "\"V1.0\"}");
        File current = Home.serverFile("APP_V1.0/app.apk", "apk");
        File newer = Home.serverFile("APP_V2.0/app.apk", "apk");
        // Records every changed settings key in order, keeping duplicates, so that the await below
        // can count how often apk_soft_info was written.
        List<String> changed = new CopyOnWriteArrayList<>();
        SharedPreferences.OnSharedPreferenceChangeListener listener = (settings, key) -> changed.add(key);
        AppHost.settings().registerOnSharedPreferenceChangeListener(listener);
        try {
            Home.start(Home.SERIAL, true);
            // the running version (1.0) answered, then emptied as up to date
            Home.await(() -> Collections.frequency(changed, "apk_soft_info") >= 2);
            // The V2.0 package.json is written only after the first answer has settled, so the
            // first start sees only V1.0; the V2.0 app.apk already exists from the set-up above.
            Home.serverFile("APP_V2.0/package.json", app + "\"V2.0\"}");
            AppHost.startMain();
            Home.await(() -> showing("Version 2.0 of the app is available."));
        } finally {
            // Both version folders are emptied and removed, including the V2.0 package.json
            // written during the test.
            for (File dir : new File[] {current.getParentFile(), newer.getParentFile()}) {
                for (File file : dir.listFiles()) {
                    file.delete();
                }
                dir.delete();
            }
        }
    }

    /**
     * There are three messages: m1, backdated, and m2 are both for user 1001, the user that
     * Home.prepare logs in, and m3 is for user 2002. The notice must show m2, and the expected
     * unread count of 2 leaves out m3.
     */
    @Test
    public void newestMessageNoticeAndUnreadBadge() throws Exception {
        File old = Home.serverFile("messages/m1.json", "{\"title\":\"Brake recall\"}");
        // Moves m1 back by 60000 ms so that m2 is the newer of the two.
        old.setLastModified(old.lastModified() - 60000);
        File newest = Home.serverFile("messages/m2.json", "{\"title\":\"New ADAS data\",\"userId\":\"1001\"}");
        File other = Home.serverFile("messages/m3.json", "{\"title\":\"Not yours\",\"userId\":\"2002\"}");
        try {
            Home.prepare(Home.SERIAL, true);
            // The remote flag is written after prepare and before startMain, because prepare
            // writes only the serial and login keys.
            AppHost.settings().edit().putBoolean("flag_remote_mode", true).commit();
            MainActivity host = AppHost.startMain();
            Home.await(() -> showing("New ADAS data"));
            assertEquals(2, FragmentNavigator.getInstance(host).getUnreadCount());
            Home.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "View");
            Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The detail screen is addressed by the file's base name, so m2.json gives m2.
            assertEquals("m2", detail.getStringExtra("detailId"));

            // Static field of the fragment: it outlives a test, so each test that opens the remote
            // page sets it again before tapping the tile.
            WebRemoteFragment.remoteEnabled = false;
            Home.tap(host, "Remote diagnosis");
            Home.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Agree");
            Activity page = AppHost.current(host);
            // The unread mark still shows because Robolectric does not launch the started detail
            // activity, so m2 has not been displayed.
            assertEquals(View.VISIBLE, page.findViewById(R.id.message_no_read).getVisibility());
        } finally {
            old.delete();
            newest.delete();
            other.delete();
        }
    }

    /** The Messages button of the remote diagnosis page lists the user's messages; a row opens its message. */
    @Test
    public void messagesButtonListsTheMessagesAndARowOpensIt() throws Exception {
        File message = Home.serverFile("messages/l1.json", "{\"title\":\"Clutch recall\",\"userId\":\"1001\"}");
        try {
            Home.prepare(Home.SERIAL, true);
            AppHost.settings().edit().putBoolean("flag_remote_mode", true).commit();
            MainActivity host = AppHost.startMain();
            Home.await(() -> showing("Clutch recall"));
            // The notice is closed first, so that the latest dialog afterwards is the
            // remote-diagnosis warning with its Agree button.
            Home.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Close");
            WebRemoteFragment.remoteEnabled = false;
            Home.tap(host, "Remote diagnosis");
            Home.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Agree");
            View page = AppHost.current(host).getWindow().getDecorView();
            Home.tap(page, "Messages");
            // The list fills from the server's answer, so the row is awaited before it is tapped.
            Home.await(() -> Home.find(page, "Clutch recall") != null);
            Home.tap(page, "Clutch recall");
            // started(type) passes over other started screens until MessageDetailActivity comes;
            // the detailId comes from the file name l1.json.
            assertEquals("l1", Home.started(MessageDetailActivity.class).getStringExtra("detailId"));
        } finally {
            message.delete();
        }
    }

    /** Once its last unread message is read from the list, the remote page's Messages button has no unread mark. */
    @Test
    public void readingTheLastUnreadMessageClearsTheBadge() throws Exception {
        // A message with no userId, whose content the detail page must show.
        File message = Home.serverFile("messages/b1.json", "{\"title\":\"Wiper offer\",\"content\":\"New wipers\"}");
        try {
            Home.prepare(Home.SERIAL, true);
            AppHost.settings().edit().putBoolean("flag_remote_mode", true).commit();
            MainActivity host = AppHost.startMain();
            Home.await(() -> showing("Wiper offer"));
            Home.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Close");
            WebRemoteFragment.remoteEnabled = false;
            Home.tap(host, "Remote diagnosis");
            Home.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Agree");
            View page = AppHost.current(host).getWindow().getDecorView();
            // Before the message is read, the Messages button carries its unread mark.
            assertEquals(View.VISIBLE, page.findViewById(R.id.message_no_read).getVisibility());
            Home.tap(page, "Messages");
            Home.await(() -> Home.find(page, "Wiper offer") != null);
            Home.tap(page, "Wiper offer");
            // The detail screen is built from its intent and set up by hand, since Robolectric
            // does not launch started activities; displaying it is what the test counts on to mark
            // the message read.
            Activity detail = Robolectric.buildActivity(MessageDetailActivity.class,
                    Home.started(MessageDetailActivity.class)).setup().get();
            Home.await(() -> AppHost.texts(detail.getWindow().getDecorView()).contains("New wipers"));
            // back from the list (Robolectric's back key does not pop the fragment back stack)
            AppHost.current(host).getFragmentManager().popBackStackImmediate();
            // The mark is polled rather than asserted at once, because it clears only after the
            // return to the page.
            Home.await(() -> page.findViewById(R.id.message_no_read).getVisibility() == View.GONE);
        } finally {
            message.delete();
        }
    }

    /** The message button of the title bar (editions with messaging) opens the message list. */
    @Test
    public void titleMessageButtonOpensTheMessageList() throws Exception {
        // The message file gives the list a row to find once it loads; flag_im_supported selects
        // the title bar that has the message button.
        File message = Home.serverFile("messages/t1.json", "{\"title\":\"Oil offer\"}");
        try {
            Home.prepare(Home.SERIAL, true);
            AppHost.settings().edit().putBoolean("flag_im_supported", true).commit();
            MainActivity host = AppHost.startMain();
            // The click goes to the parent of the tips badge, which the test treats as the message
            // button.
            View badge = AppHost.current(host).findViewById(R.id.title_right_layout).findViewById(R.id.tips);
            ((View) badge.getParent()).performClick();
            // Built by hand from the started intent; the list then loads its rows from the server,
            // hence the await.
            Activity list = Robolectric.buildActivity(com.renvenix.im.NewIMActivity.class,
                    Home.started(com.renvenix.im.NewIMActivity.class)).setup().get();
            Home.await(() -> Home.find(list.getWindow().getDecorView(), "Oil offer") != null);
        } finally {
            message.delete();
        }
    }

    /**
     * After the first message has been opened and its detail displayed, a message written later
     * must still be announced on the next start.
     */
    @Test
    public void newerMessageAfterTheFirstIsRead() throws Exception {
        File first = Home.serverFile("messages/r1.json", "{\"title\":\"Tyre offer\",\"content\":\"Tyres at half price\"}");
        // Backdated by a minute so that r2, written later, is clearly the newer one.
        first.setLastModified(first.lastModified() - 60000);
        // Stays null until r2 is written, so the finally block deletes it only if the test got
        // that far.
        File newer = null;
        try {
            Home.start(Home.SERIAL, true);
            Home.await(() -> showing("Tyre offer"));
            Home.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "View");
            Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Activity page = Robolectric.buildActivity(MessageDetailActivity.class, detail).setup().get();
            Home.await(() -> AppHost.texts(page.getWindow().getDecorView()).contains("Tyres at half price"));

            newer = Home.serverFile("messages/r2.json", "{\"title\":\"Battery recall\"}");
            AppHost.startMain();
            Home.await(() -> showing("Battery recall"));
        } finally {
            first.delete();
            if (newer != null) {
                newer.delete();
            }
        }
    }
}
