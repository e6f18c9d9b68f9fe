/*
 * Robolectric tests of repair information. One part is the repair sites grid reached from the
 * Maintenance tile: a site opens, a user website is added and a long press deletes it. The other
 * part is a fault code's repair information page, opened from a diagnosis through
 * FaultCodeFragment.showOnlineHelp. openCodesRepairInfo resets the DiagnoseFlow singleton, selects
 * software and a VIN, then builds the started InfoHaynesActivity and waits for its web view to
 * load a visit. The tests check the user registration file and the visit page on the test server,
 * and the exit button.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.renvenix.x431.diag.R;
import com.renvenix.diagnosemodule.bean.BasicFaultCodeBean;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;
import com.renvenix.x431pro.activity.diagnose.fragment.FaultCodeFragment;
import com.renvenix.x431pro.activity.info.InfoEuroFragment;
import com.renvenix.x431pro.activity.info.InfoHaynesActivity;
import com.renvenix.x431pro.activity.info.RepairInfoActivity;

import app.core.pro.widget.dialog.InputDialog;
import app.adas.diag.model.CarIcon;
import app.diagnose.flow.DiagnoseFlow;
import launcher.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.Arrays;

/** Repair information: the repair sites from the home screen (a site the user saves and deletes), a fault code's repair information. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class RepairInfoTest {

    /**
     * The Maintenance tap starts RepairInfoActivity from the home activity; the test builds it
     * from that intent with setup().
     */
    private static Activity openRepairInfo() throws Exception {
        MainActivity host = Home.start(Home.SERIAL, true);
        Home.tap(host, "Maintenance");
        Intent open = shadowOf(AppHost.current(host)).getNextStartedActivity();
        return Robolectric.buildActivity(RepairInfoActivity.class, open).setup().get();
    }

    @Test
    public void repairSitesAreListedAndASavedSiteIsDeletedByLongPress() throws Exception {
        Activity info = openRepairInfo();
        GridView grid = (GridView) info.findViewById(R.id.repairinfo_gridview);
        // The grid loads asynchronously; 8 texts means seven listed sites plus the "Add website"
        // tile, which comes last.
        Home.await(() -> AppHost.texts(grid).size() == 8);
        assertEquals(Arrays.asList("Repair site 0", "Repair site 1", "Repair site 2", "Repair site 3", "Repair site 5",
                "Repair site 6", "Repair site 7", "Add website"), AppHost.texts(grid));
        Home.tap(grid, "Repair site 1");
        Intent site = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A site opens through an intent whose data string is its address.
        assertEquals("https://www.example.com/repair1", site.getDataString());

        // a website of the user's choice, with its title
        HttpServer website = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Port 0 lets the system choose a free port; only the root path answers 200, and other
        // paths get 404 with the same body.
        website.createContext("/", exchange -> {
            byte[] page = "<html><head><title>Workshop manuals</title></head><body></body></html>".getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "text/html");
            // The body length is sent in advance, so exactly page.length bytes are written after
            // it.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/") ? 200 : 404, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        website.start();
        // The address is built from the port chosen at bind time.
        String address = "http://127.0.0.1:" + website.getAddress().getPort() + "/";
        Home.tap(grid, "Add website");
        InputDialog dialog = (InputDialog) ShadowDialog.getLatestDialog();
        dialog.inputView.setText(address);
        Home.tap(dialog.getWindow().getDecorView(), "OK");
        // The saved tile is named by the page's title, fetched asynchronously, so the test waits
        // for that text.
        Home.await(() -> AppHost.texts(grid).contains("Workshop manuals"));
        // stop(0) closes at once without waiting for open exchanges; the title has already been
        // read by now.
        website.stop(0);

        // The index in the text list is used as the grid position and id for the long-click call.
        int saved = AppHost.texts(grid).indexOf("Workshop manuals");
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(saved), saved, saved);
        Home.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Confirm");
        assertTrue(AppHost.texts(grid).toString(), !AppHost.texts(grid).contains("Workshop manuals"));
        // After deletion the count returns to 8: seven sites and the add tile.
        assertEquals(8, grid.getAdapter().getCount());
    }

    /** The repair information of fault code P0300 of a diagnosed vehicle, its visit loaded. */
    private static ActivityController<InfoHaynesActivity> openCodesRepairInfo() throws Exception {
        Home.prepare(Home.SERIAL, true);
        DiagnoseFlow flow = DiagnoseFlow.getInstance();
        // The flow is a singleton shared across tests, so it is reset before software and the VIN
        // are set.
        flow.reset();
        flow.selectSoft(RuntimeEnvironment.getApplication(), new CarIcon(Home.SERIAL, "VOLKSWAGEN", "Volkswagen"),
                "VOLKSWAGEN", Home.SERIAL);
        flow.updateVin("WVWZZZ1KZ8W123456");
        DiagnoseActivity diagnosis = Robolectric.buildActivity(DiagnoseActivity.class).setup().get();
        BasicFaultCodeBean code = new BasicFaultCodeBean();
        code.setTitle("P0300");

        // showOnlineHelp starts InfoHaynesActivity from the diagnosis; the test builds it from
        // that intent.
        FaultCodeFragment.showOnlineHelp(diagnosis, diagnosis, code, "");
        Intent open = shadowOf(diagnosis).getNextStartedActivity();
        ActivityController<InfoHaynesActivity> info = Robolectric.buildActivity(InfoHaynesActivity.class, open).setup();
        InfoEuroFragment page = (InfoEuroFragment) info.get().getFragmentManager().findFragmentById(R.id.layout_fragment_contanier);
        // The visit loads after a server round trip, so the test waits until the web view has a
        // last loaded URL.
        Home.await(() -> shadowOf(page.webView).getLastLoadedUrl() != null);
        return info;
    }

    @Test
    public void aFaultCodesRepairInformationRegistersTheUserAndLoadsTheVisit() throws Exception {
        InfoHaynesActivity info = openCodesRepairInfo().get();
        InfoEuroFragment page = (InfoEuroFragment) info.getFragmentManager().findFragmentById(R.id.layout_fragment_contanier);

        // the service did not know the connector's user: it was registered, then the visit loaded
        assertTrue(new File(AppHost.startServer().packagesDir(), "euroinfo/renvenix/" + Home.SERIAL).isFile());
        // The visit URL begins with the server's base URL, the euroVisit path and the serial as
        // user, and its page names the code and the VIN.
        String visit = shadowOf(page.webView).getLastLoadedUrl();
        assertTrue(visit, visit.startsWith(AppHost.startServer().baseUrl() + "/euroVisit?user=" + Home.SERIAL));
        try (java.io.InputStream in = new java.net.URL(visit).openStream()) {
            String html = new String(in.readAllBytes(), "UTF-8");
            assertTrue(html, html.contains("Repair information for P0300") && html.contains("WVWZZZ1KZ8W123456"));
        }
    }

    @Test
    public void aFaultCodesRepairInformationIsLeftByItsExitButton() throws Exception {
        ActivityController<InfoHaynesActivity> info = openCodesRepairInfo();
        View exit = null;
        // The exit button is found by its tag holding the exit drawable id; if several match, the
        // last one wins, and no match leaves exit null.
        for (int i = 0; i < info.get().titleRightLayout.getChildCount(); i++) {
            View button = info.get().titleRightLayout.getChildAt(i);
            if (Integer.valueOf(R.drawable.select_right_top_btn_exit_diag).equals(button.getTag(R.id.view_tag_menu))) {
                exit = button;
            }
        }
        // Clicking exit only marks the activity as finishing; the controller then runs pause, stop
        // and destroy so isDestroyed can become true.
        exit.performClick();
        assertTrue(info.get().isFinishing());
        info.pause().stop().destroy(); // the system closes the finished screen
        assertTrue(info.get().isDestroyed());
    }
}
