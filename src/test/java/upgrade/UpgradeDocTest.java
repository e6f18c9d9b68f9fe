package upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.upgrade.UpgradeActivity;
import com.renvenix.x431pro.activity.upgrade.UpgradeDocActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import launcher.AppHost;

/** The documents of a package, opened from the buttons of its row in the upgrade centre. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class UpgradeDocTest {
    @After
    public void endBackgroundWork() throws Exception {
        AppHost.settle();
    }

    @Test
    public void attentionsButtonOpensTheDocumentPage() throws Exception {
        UpgradeCentre.prepare();
        UpgradeCentre.addPackage("BENZ_V10.20", "{\"softId\":\"1001\",\"softPackageId\":\"BENZ\","
                + "\"softName\":\"Benz\",\"version\":\"V10.20\",\"type\":3}", "Diagnose.ini", "x");
        UpgradeActivity activity = UpgradeCentre.open();
        View root = activity.getWindow().getDecorView();
        UpgradeCentre.waitFor("the list", () -> UpgradeCentre.findText(root, "Benz") != null);
        View row = UpgradeCentre.row(UpgradeCentre.findText(root, "Benz"));
        UpgradeCentre.click(row.findViewById(R.id.warnning));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(UpgradeDocActivity.class.getName(), started.getComponent().getClassName());
        Activity doc = Robolectric.buildActivity(UpgradeDocActivity.class, started).setup().get();
        View page = doc.getWindow().getDecorView();
        assertNotNull("titled by the document type", UpgradeCentre.findText(page, doc.getString(R.string.text_attentions)));
        assertNotNull("no document file for it", UpgradeCentre.findText(page, doc.getString(R.string.pdf_file_missing)));
    }
}
