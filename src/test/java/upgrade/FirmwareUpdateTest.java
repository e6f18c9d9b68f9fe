package upgrade;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import app.physics.DeviceConnectManager;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.mine.Smartbox30SystemUpdateActivity;

import firmware.update.smartbox.FirmwareUpdater;

import launcher.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/** The connector firmware update: the downloaded system package is sent to the connector over FTP. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class FirmwareUpdateTest {
    @Test
    public void aConnectorThatTakesNoFileStopsTheUpdate() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The connector is linked (device stand-in); its FTP side is this machine, where nothing takes the file.
        AppHost.settings().edit().putString("serialNo", UpgradeCentre.SERIAL)
                .putString("connector_address", "127.0.0.1").commit();
        DeviceConnectManager.getInstance().connectDevice(context, true);
        File systemZip = new File(FirmwareUpdater.getSystemUpdateFilePath(context, UpgradeCentre.SERIAL, "system.zip"));
        systemZip.getParentFile().mkdirs();
        UpgradeCentre.write(systemZip, "system");

        Activity activity = Robolectric.buildActivity(Smartbox30SystemUpdateActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        assertNotNull("the connector's serial is shown", UpgradeCentre.findText(root, UpgradeCentre.SERIAL));
        View start = root.findViewById(R.id.btn_fix_start);
        assertTrue(start.isEnabled());
        UpgradeCentre.click(start);
        UpgradeCentre.waitFor("the upload to fail", () -> UpgradeCentre.findText(root,
                activity.getString(R.string.system_upgrade_send_file_failed)) != null);
        assertTrue("the repair may be started again", start.isEnabled());
    }
}
