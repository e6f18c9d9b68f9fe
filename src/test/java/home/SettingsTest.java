package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.renvenix.x431pro.activity.login.LoginActivity;
import com.renvenix.x431pro.activity.setting.SettingActivity;

import launcher.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Settings jobs. The settings screen is opened the way the personal centre's settings row opens it
 * (MineFragment, R.id.ll_setting: a routed intent started from the personal centre).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class SettingsTest {
    @After
    public void endBackgroundWork() throws Exception {
        AppHost.settle();
    }

    /** The settings screen as the personal centre's settings row starts it. */
    private static View settings() {
        Intent intent = new Intent().addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get().getWindow().getDecorView();
    }

    private static void addSubAccount(View screen, String name, String password) throws Exception {
        Home.tap(screen, "Add sub-account");
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<EditText> fields = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), fields);
        fields.get(0).setText(name);
        fields.get(1).setText(password);
        Home.tap(dialog.getWindow().getDecorView(), "OK");
        Home.await(() -> Home.find(screen, name) != null);
    }

    private static void collect(View view, List<EditText> fields) {
        if (view instanceof EditText) {
            fields.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), fields);
            }
        }
    }

    @Test
    public void mainAccountAddsAndDeletesSubAccounts() throws Exception {
        Home.prepare(Home.SERIAL, true);
        Home.serverFile("users/4001.json", "{\"user_name\":\"main4001\",\"password\":\"mainpass123\"}");
        AppHost.settings().edit().putString("user_id", "4001").putString("login_username", "main4001").commit();
        View screen = settings();
        Home.tap(screen, "Account type");
        assertTrue(AppHost.texts(screen).toString(), AppHost.texts(screen).contains("Manage the sub-accounts of this account"));

        addSubAccount(screen, "fitter1", "fitpass123");
        addSubAccount(screen, "fitter2", "fitpass456");
        View row = (View) Home.find(screen, "fitter1").getParent();
        Home.tap(row, "Delete");
        Home.await(() -> Home.find(screen, "fitter1") == null);
        assertTrue(Home.find(screen, "fitter2") != null);
        // the server keeps fitter1 as an account of its own, no longer under the main account
        File fitter1 = new File(AppHost.startServer().packagesDir(), "users/4001-1.json");
        assertFalse(new String(java.nio.file.Files.readAllBytes(fitter1.toPath())).contains("mainCc"));
    }

    @Test
    public void subAccountSignedInLeavesItsMainAccount() throws Exception {
        Home.prepare(Home.SERIAL, false);
        Home.serverFile("users/5001.json", "{\"user_name\":\"main5001\",\"password\":\"mainpass123\"}");
        File sub = Home.serverFile("users/5001-1.json",
                "{\"user_name\":\"fitter5\",\"password\":\"fitpass123\",\"mainCc\":\"5001\",\"endTime\":0}");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View form = login.getWindow().getDecorView();
        List<EditText> fields = new ArrayList<>();
        collect(form, fields);
        fields.get(0).setText("fitter5");
        fields.get(1).setText("fitpass123");
        Home.tap(form, "Log in");
        Home.await(() -> "1".equals(AppHost.settings().getString("login_state", "")));

        View screen = settings();
        Home.tap(screen, "Account type");
        assertTrue(AppHost.texts(screen).toString(), AppHost.texts(screen).contains("This account is a sub-account of a main account"));
        Home.tap(screen, "Leave the main account");
        Home.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Confirm");
        Home.await(() -> "0".equals(AppHost.settings().getString("login_state", "")));
        assertFalse(new String(java.nio.file.Files.readAllBytes(sub.toPath())).contains("mainCc"));
        assertEquals("", AppHost.settings().getString("MAIN_USER_ID", ""));
    }
}
