/*
 * Checks tool and information tiles shown through a saved home order. tapSaved prepares a fresh
 * home, saves one entry key, starts the host, taps the tile by its text and returns the intent it
 * started. The intent is taken from the application, or else from the host, and is null when
 * nothing started. Toolbox tests install given app packages, open ToolsActivity from its home
 * tile, and check which tiles appear and which package each tap launches. The China test switches
 * the default locale and restores it in a finally block.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.MineModelActivity;
import com.renvenix.x431pro.activity.tools.ToolsSecondFragment;

import app.adas.diag.AppConfig;
import launcher.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Locale;

/**
 * The tool and information entries (HomeItemFactory's click listeners) as tiles of a saved home
 * order: each starts its app, document or page; a missing app or document is told or skipped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class ToolTilesTest {

    /** A home screen showing the saved tiles; the tile is tapped and the intent it starts is returned. */
    private static Intent tapSaved(String savedKey, String tile) throws Exception {
        Home.prepare(Home.SERIAL, true);
        // Sets home_other to 2 before the order is saved and the host starts.
        AppHost.settings().edit().putInt("home_other", 2).commit();
        Home.saveOrder(Home.SERIAL, "home", savedKey);
        MainActivity host = AppHost.startMain();
        Home.tap(host, tile);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // An entry may start its target through the application context or through the host
        // activity, so both queues are read, application first.
        return started != null ? started : shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void toolEntriesStartTheirApps() throws Exception {
        assertEquals("android.media.action.STILL_IMAGE_CAMERA",
                tapSaved("tool_item_name_photograph", "Camera").getAction());
        assertEquals(Intent.ACTION_GET_CONTENT, tapSaved("tool_item_name_files", "Files").getAction());
        // The browser entry uses a selector carrying CATEGORY_APP_BROWSER rather than a fixed
        // component.
        assertTrue(tapSaved("tool_item_name_browser", "Browser").getSelector().hasCategory(Intent.CATEGORY_APP_BROWSER));

        // Registers a launcher activity for the mail app's package, so the package manager
        // resolves its launch intent. The next test leaves this out to show the missing-app toast.
        ResolveInfo gmail = new ResolveInfo();
        gmail.activityInfo = new ActivityInfo();
        gmail.activityInfo.packageName = "com.google.android.gm";
        gmail.activityInfo.name = "com.google.android.gm.ConversationListActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.google.android.gm"), gmail);
        assertEquals("com.google.android.gm", tapSaved("tool_item_name_gmail", "Gmail").getComponent().getPackageName());
    }

    @Test
    public void missingAppsAreTold() throws Exception {
        assertEquals(null, tapSaved("tool_item_name_gmail", "Gmail"));
        assertEquals("This tool is not installed.", ShadowToast.getTextOfLatestToast());
        // The screen recorder has its own not-installed message, unlike the generic one shown for
        // the mail app.
        assertEquals(null, tapSaved("tool_item_name_du_recorder", "Screen recorder"));
        assertEquals("The screen recorder is not installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void infoEntriesOpenDocumentsAndPages() throws Exception {
        Home.prepare(Home.SERIAL, true);
        // The manual's path comes from AppConfig.getPdfPath for "product_manual_EN". Only the
        // file's existence matters, so an empty file is enough, and isFile() accepts one left from
        // an earlier run.
        File manual = new File(AppConfig.getPdfPath(RuntimeEnvironment.getApplication(), "product_manual_EN", false));
        manual.getParentFile().mkdirs();
        assertTrue(manual.createNewFile() || manual.isFile());
        Intent document = tapSaved("product_manual", "Product manual");
        assertEquals(Intent.ACTION_VIEW, document.getAction());
        // The view intent's data path must be the manual's absolute path, so the entry opens that
        // file directly.
        assertEquals(manual.getAbsolutePath(), document.getData().getPath());
        // no FAQ document downloaded: nothing opens
        assertEquals(null, tapSaved("help_common_question_answer", "Frequently asked questions"));

        // Both web entries open NormalWebActivity, matched on the class name's suffix.
        assertTrue(tapSaved("train_video", "Training videos").getComponent().getClassName().endsWith("NormalWebActivity"));
        assertTrue(tapSaved("product_consultation", "Product consultation").getComponent().getClassName().endsWith("NormalWebActivity"));
    }

    @Test
    public void productConsultationInChinaShowsTheNewsFiles() throws Exception {
        Locale locale = Locale.getDefault();
        // Changes the default locale for this test only. The finally block restores it, so later
        // tests see their usual locale.
        Locale.setDefault(Locale.CHINA);
        try {
            // Creates a news file under the root path's docs/news. The grid is expected to show
            // its name without the .txt extension.
            File news = new File(AppConfig.getRootPath(), "docs/news/Spring offer.txt");
            news.getParentFile().mkdirs();
            assertTrue(news.createNewFile() || news.isFile());
            Intent consultation = tapSaved("product_consultation", "Product consultation");
            // Under the China locale, the consultation intent is built into MineModelActivity here
            // and its product news grid is read.
            Activity page = Robolectric.buildActivity(MineModelActivity.class, consultation).setup().get();
            assertEquals("[Spring offer]", AppHost.texts(page.findViewById(R.id.gridview_product_news)).toString());
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** The toolbox opened from its home tile, with the tool apps installed on the tablet. */
    private static Activity openToolbox(String... apps) throws Exception {
        Home.prepare(Home.SERIAL, true);
        // Installs each package before the host starts, so the toolbox sees them as soon as it
        // opens.
        for (String app : apps) {
            Home.installApp(app);
        }
        AppHost.settings().edit().putInt("home_other", 2).commit();
        Home.saveOrder(Home.SERIAL, "home", "home_tool_text");
        MainActivity host = AppHost.startMain();
        Home.tap(host, "Tools");
        assertEquals("ToolsActivity", Home.opened(host));
        return AppHost.current(host);
    }

    /** The package of the app that a tap on the tile starts. */
    private static String launched(Activity page, String tile) {
        // the user takes a moment between taps (the tiles ignore a second tap within 500 ms)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Home.tap(page.getWindow().getDecorView(), tile);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Reads the application queue first and then the page's own. If neither holds an intent,
        // the call fails with a NullPointerException.
        return (started != null ? started : shadowOf(page).getNextStartedActivity()).getComponent().getPackageName();
    }

    @Test
    public void toolboxTilesLaunchTheInstalledApps() throws Exception {
        Activity tools = openToolbox("com.micsig.tbook.tbookscope", "com.renvenix.battery");
        // With those two apps installed, the container shows exactly two tiles, in this order.
        assertEquals("[Automotive oscilloscope, Battery tester]", AppHost.texts(tools.findViewById(R.id.container)).toString());
        assertEquals("com.micsig.tbook.tbookscope", launched(tools, "Automotive oscilloscope"));
        assertEquals("com.renvenix.battery", launched(tools, "Battery tester"));
    }

    @Test
    public void twoOscilloscopesShareTheGroupedPage() throws Exception {
        Activity tools = openToolbox("com.renvenix.oscilloscope", "com.micsig.tbook.tbookscope");
        // Two oscilloscope apps are merged into a single "Oscillograph" tile, which the test
        // expects first in the container.
        assertEquals("Oscillograph", AppHost.texts(tools.findViewById(R.id.container)).get(0));
        Home.tap(tools.getWindow().getDecorView(), "Oscillograph");
        // Tapping the merged tile shows ToolsSecondFragment, which lists both oscilloscopes and
        // launches each separately.
        assertEquals(ToolsSecondFragment.class, tools.getFragmentManager().findFragmentById(R.id.layout_fragment_contanier).getClass());
        View page = tools.findViewById(R.id.layout_fragment_contanier);
        assertEquals("[Oscilloscope, Automotive oscilloscope]", AppHost.texts(page).toString());
        assertEquals("com.renvenix.oscilloscope", launched(tools, "Oscilloscope"));
    }
}
