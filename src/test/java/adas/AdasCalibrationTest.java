package adas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.renvenix.x431.diag.R;

import com.renvenix.x431pro.activity.ADAS.ADASActiveActivity;
import com.renvenix.x431pro.activity.ADAS.ADASActivity;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;

import app.adas.diag.AppConfig;
import app.core.main.utils.repository.DiagnoseDatabase;
import app.core.pro.util.serial.SerialItem;
import app.core.pro.util.serial.db.SerialDataManager;

import launcher.AppHost;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * ADAS calibration: the grid's calibration tile is stopped by the licence check (the ADAS key, which opening ADAS
 * rechecks with the server); where the edition starts calibration
 * straight from home's tile, the ADAS key check asks the server, which refuses, and the app asks for activation or
 * another serial.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class AdasCalibrationTest {
    @Test
    public void calibrationTileIsStoppedByTheLicenceCheck() throws Exception {
        AdasScreens.device(AdasScreens.CAR_SERIAL);
        // the connector is activated, and an ADAS key was granted once: opening ADAS asks the server
        // again, which no longer grants it, and the key goes
        SerialItem serial = new SerialItem();
        serial.serialNo = AdasScreens.CAR_SERIAL;
        serial.activated = true;
        SerialDataManager.getInstance(RuntimeEnvironment.getApplication()).daoSession.serialNumberDao.insert(serial);
        File key = new File(AppConfig.getAdasKeyPath(RuntimeEnvironment.getApplication(), AdasScreens.CAR_SERIAL, 0));
        key.getParentFile().mkdirs();
        Files.write(key.toPath(), new byte[] {1, 2, 3});
        ADASActivity adas = AdasScreens.openAdas();
        AdasScreens.waitFor(() -> !key.exists());
        AdasScreens.click(adas, "ADAS calibration");
        String shown = AdasScreens.texts(ShadowDialog.getLatestDialog());
        assertTrue(shown, shown.contains("The ADAS licence of this serial number has expired."));
        assertNull("no calibration starts", shadowOf(adas).getNextStartedActivity());
    }

    @Test
    public void refusedKeyAsksForActivation() throws Exception {
        AdasScreens.device(AdasScreens.CAR_SERIAL);
        AppHost.settings().edit().putBoolean("flag_special_car", true).putString("login_state", "1").commit();
        MainActivity host = AppHost.startMain();
        AdasScreens.click(AppHost.current(host), "ADAS");

        Dialog ask = AdasScreens.dialogShowing("ADAS is not activated for this serial number. Activate ADAS now or ignore.");
        AdasScreens.click(ask, "Activate");
        assertEquals(ADASActiveActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedKeyOffersAnotherSerial() throws Exception {
        AdasScreens.device(AdasScreens.CAR_SERIAL);
        AppHost.settings().edit().putBoolean("flag_special_car", true).putString("login_state", "1")
                .putBoolean("flag_multi_serial_no", true).putString("carSerialNo", "985690005678").commit();
        MainActivity host = AppHost.startMain();
        AdasScreens.click(AppHost.current(host), "ADAS");

        Dialog ask = AdasScreens.dialogShowing("Select another serial number or activate ADAS.");
        AdasScreens.click(ask, "Select serial number");
        Dialog serials = ShadowDialog.getLatestDialog();
        AdasScreens.click(serials, "985690005678");
        assertEquals("985690005678", AppHost.settings().getString("serialNo", ""));
        // calibration is tried again with the chosen serial: its key is refused too, and no other serial is left
        AdasScreens.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals(ADASActiveActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
