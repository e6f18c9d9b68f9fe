package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.HomePageActivityNew;
import com.renvenix.x431pro.activity.MainActivity;

import app.core.main.utils.repository.DiagnoseDatabase;
import launcher.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The licence-plate photo (the plate recognition app the upgrade centre installs) before a search
 * whose software is not installed (DiagnoseFlow.hasSoftware), or before a work order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class PlateSearchTest {

    /** A logged-in home screen with plate detection on and the plate recognition app installed. */
    private static MainActivity start(String flag) throws Exception {
        // a new process: no flow remembers the app of an earlier test
        org.robolectric.util.ReflectionHelpers.setStaticField(app.diagnose.flow.DiagnoseFlow.class, "instance", null);
        Home.prepare(Home.SERIAL, true);
        AppHost.settings().edit().putBoolean("is_enable_license_plate_auto_detect", true)
                .putBoolean("flag_plate_detect_supported", true).putBoolean(flag, true).commit();
        PackageInfo app = new PackageInfo();
        app.packageName = "com.renvenix.x431pro.scanner";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = app.packageName;
        launcher.activityInfo.name = app.packageName + ".ScanActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName), launcher);
        return AppHost.startMain();
    }

    /** The photo the recognition app was asked for; it answers with the plate it read. */
    private static Intent photograph(MainActivity host, int requestCode, String plate) {
        ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
        assertNotNull("no photo asked for", asked);
        assertEquals("com.renvenix.x431pro.scanner", asked.intent.getComponent().getPackageName());
        assertEquals(requestCode, asked.requestCode);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the photo itself was started too
        }
        // the host hands the result to the screen inside it that asked
        ((HomePageActivityNew) AppHost.current(host)).onActivityResult(asked.requestCode, Activity.RESULT_OK,
                new Intent().putExtra("result", plate));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Without the search software the plate is photographed first; with it the search starts at once. */
    @Test
    public void platePhotoOnlyWithoutSearchSoftware() throws Exception {
        MainActivity host = start("flag_unused");
        Home.tap(host, "AI diagnosis");
        assertEquals(null, photograph(host, 4873, "AB12345"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.utils_soft_missing, "AUTOSEARCH"),
                ShadowToast.getTextOfLatestToast());

        DiagnoseDatabase.getInstance(RuntimeEnvironment.getApplication())
                .saveRecord(Home.SERIAL, "AUTOSEARCH", "/sdcard/AUTOSEARCH", "");
        Home.tap(host, "AI diagnosis");
        Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("DiagnoseActivity", search.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertEquals("AUTOSEARCH", search.getStringExtra("softPackageId"));
    }

    @Test
    public void workOrderTakesPlateFirst() throws Exception {
        Home.prepare(Home.SERIAL, true);
        AppHost.settings().edit().putInt("home_other", 2).commit();
        Home.saveOrder(Home.SERIAL, "home", "homepage_smalleco_order");
        MainActivity host = start("flag_work_order_enabled");
        Home.tap(host, "Orders");
        Intent order = photograph(host, 4872, "CD67890");
        assertEquals("WorkOrderActivity", order.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertEquals("CD67890", order.getStringExtra("plate"));
    }
}
