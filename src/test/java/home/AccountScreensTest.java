/*
 * Robolectric tests walk the account screens against files served by Home.serverFile, which stand
 * for server accounts and merchants. The flows covered are password reset with an emailed code,
 * registration leading to a refused connector activation, merchant binding, and which connector
 * the tiles use once an account is signed in. Each screen is built with Robolectric from the
 * intent the previous screen started, as returned by Home.started. Asynchronous outcomes are
 * awaited through toasts, field contents or finishing state. The checks are repeated on the served
 * account files, which the server rewrites. fields and signIn locate text fields by their layout
 * order rather than by id.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.login.ActivateJointActivity;
import com.renvenix.x431pro.activity.login.BindMerchantActivity;
import com.renvenix.x431pro.activity.login.FindPasswordActivity;
import com.renvenix.x431pro.activity.login.HowToGetJointVerifyCodeActivity;
import com.renvenix.x431pro.activity.login.LoginActivity;
import com.renvenix.x431pro.activity.login.RegistActivity;
import com.renvenix.x431pro.activity.login.RegistMerchantHomePageActivity;

import app.core.main.utils.repository.DiagnoseDatabase;
import launcher.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Account screens: password reset from the login screen, registration and connector activation, merchant binding. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class AccountScreensTest {
    @After
    public void endBackgroundWork() throws Exception {
        // Ends the test's background work before the next test begins.
        AppHost.settle();
    }

    @Test
    public void passwordResetTakesOnlyTheSentCode() throws Exception {
        // The served account holds the connector serial that the reset screen looks up.
        File account = Home.serverFile("users/3001.json",
                "{\"user_name\":\"joe\",\"password\":\"oldpass123\",\"email\":\"joe@example.com\",\"carSerialNo\":\"985490003001\"}");
        MainActivity host = Home.start(Home.SERIAL, false);
        Home.tap(host, "Log in");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, Home.started(LoginActivity.class)).setup().get();
        Home.tap(login.getWindow().getDecorView(), "Forgot password?");
        Intent intent = Home.started(FindPasswordActivity.class);
        FindPasswordActivity reset = Robolectric.buildActivity(FindPasswordActivity.class, intent).setup().get();
        View screen = reset.getWindow().getDecorView();

        // the connector's serial finds the account and its email
        reset.snInput.setText("985490003001");
        Home.await(() -> "joe@example.com".equals(reset.accountInput.getText().toString()));
        assertEquals("joe", reset.usernameInput.getText().toString());
        Home.tap(screen, "Get the code by email");
        // The code sent by email is written to an outbox file named after the address, under the
        // server's packages directory.
        File mail = new File(AppHost.startServer().packagesDir(), "outbox/joe@example.com.txt");
        Home.await(() -> mail.length() > 0);
        String code = new String(Files.readAllBytes(mail.toPath())).trim();

        // The wrong code keeps the first five characters and changes the sixth, so it always
        // differs: a '1' at index 5 becomes '2', and anything else becomes '1'.
        String wrong = code.substring(0, 5) + (code.charAt(5) == '1' ? '2' : '1');
        reset.codeInput.setText(wrong);
        Home.await(() -> ShadowToast.showedToast("The verification code is wrong"));
        assertFalse(reset.findButton.isEnabled());
        reset.codeInput.setText(code);
        // The reset button stays disabled until the correct code is entered.
        Home.await(reset.findButton::isEnabled);

        // the new password is still empty
        Home.tap(screen, "Reset password");
        // An empty new password only sets a field error and sends nothing.
        assertNotNull(reset.passwordInput.getError());
        reset.passwordInput.setText("newpass123");
        reset.confirmPasswordInput.setText("newpass123");
        Home.tap(screen, "Reset password");
        Home.await(() -> ShadowToast.showedToast("Password reset"));
        // The server's account file is rewritten with the new password.
        assertTrue(new String(Files.readAllBytes(account.toPath())).contains("\"password\":\"newpass123\""));
        assertTrue(reset.isFinishing());
    }

    /** The text fields under view, in layout order. */
    static List<EditText> fields(View view) {
        // The search is depth-first in child order, so the indexes follow layout order. EditTexts
        // are collected without descending into them.
        List<EditText> fields = new ArrayList<>();
        if (view instanceof EditText) {
            fields.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                fields.addAll(fields(((ViewGroup) view).getChildAt(i)));
            }
        }
        return fields;
    }

    @Test
    @Config(qualifiers = "zh-rCN-w1280dp-h800dp-xlarge-land-mdpi")
    public void registrationGoesOnToTheActivationTheServerRefuses() throws Exception {
        MainActivity host = Home.start(Home.SERIAL, false);
        Home.tap(host, "Local diagnosis");
        // With nobody signed in, the tile shows the register reminder dialog.
        Home.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Register now");
        RegistActivity register = Robolectric.buildActivity(RegistActivity.class, Home.started(RegistActivity.class)).setup().get();
        View form = register.getWindow().getDecorView();
        List<EditText> fields = fields(form);
        fields.get(0).setText("newfitter");
        fields.get(1).setText("newfitter@example.com");
        fields.get(2).setText("newpass123");
        // The confirmation differs from the password, so the next tap sets an error on that field
        // and stays on the form.
        fields.get(3).setText("newpass124");
        Home.tap(form, "Register now");
        assertNotNull(fields.get(3).getError());
        fields.get(3).setText("newpass123");
        Home.tap(form, "Register now");

        Intent next = Home.started(ActivateJointActivity.class);
        assertNotNull(next);
        assertEquals("newfitter", next.getStringExtra("UserName"));
        // Registration also stores a sign-in state of "1" in the settings.
        assertEquals("1", AppHost.settings().getString("login_state", ""));
        ActivateJointActivity activation = Robolectric.buildActivity(ActivateJointActivity.class, next).setup().get();
        activation.mSerialNumber.setText("985490000777");
        activation.mVerifyCode.setText("12345678");
        Home.tap(activation.getWindow().getDecorView(), "Activate");
        // The activation is refused for this serial, and the screen stays open for another
        // attempt.
        Home.await(() -> ShadowToast.showedToast("This connector has no sales record"));
        assertFalse(activation.isFinishing());

        Home.tap(activation.getWindow().getDecorView(), "How to get the activation code");
        HowToGetJointVerifyCodeActivity help = Robolectric.buildActivity(HowToGetJointVerifyCodeActivity.class,
                Home.started(HowToGetJointVerifyCodeActivity.class)).setup().get();
        // The message dumps every text on the screen, so a failure shows what was there.
        assertTrue(AppHost.texts(help.getWindow().getDecorView()).toString(), AppHost.texts(help.getWindow().getDecorView())
                .contains(help.getString(com.renvenix.x431.diag.R.string.joint_verify_code_help)));
        assertEquals(View.VISIBLE, help.findViewById(com.renvenix.x431.diag.R.id.img1).getVisibility());
    }

    /** The reminder to register is for devices nobody signed in on: once signed in, the tile diagnoses. */
    @Test
    @Config(qualifiers = "zh-rCN-w1280dp-h800dp-xlarge-land-mdpi")
    public void aSignedInUserIsNotRemindedToRegister() throws Exception {
        // The account exists only on the server; signing in through the reminder's own Log in
        // button makes the next tap open the vehicle choice.
        Home.serverFile("users/3401.json", "{\"user_name\":\"lee\",\"password\":\"leepass123\"}");
        MainActivity host = Home.start(Home.SERIAL, false);
        Home.tap(host, "Local diagnosis");
        Home.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Log in");
        signIn(Home.started(LoginActivity.class), "lee", "leepass123");
        Home.tap(host, "Local diagnosis");
        assertEquals("CarIconActivity", Home.opened(host));
    }

    @Test
    public void merchantBindingNeedsTheMerchantPasswordAndAnActivatedConnector() throws Exception {
        Home.prepare(Home.SERIAL, true);
        File account = Home.serverFile("users/6001.json",
                "{\"user_name\":\"amy\",\"password\":\"amypass123\",\"carSerialNo\":\"" + Home.SERIAL + "\"}");
        Home.serverFile("users/6002.json", "{\"user_name\":\"ben\",\"password\":\"benpass123\"}");
        // Maps a merchant name to its password.
        Home.serverFile("merchants.properties", "garage7=merchpass1\n");
        // Stores the first account as already signed in, with no login screen.
        AppHost.settings().edit().putString("user_id", "6001").putString("login_username", "amy")
                .putString("login_password", "amypass123").commit();
        RegistMerchantHomePageActivity home = Robolectric.buildActivity(RegistMerchantHomePageActivity.class).setup().get();
        Home.tap(home.getWindow().getDecorView(), "Bind a merchant");
        BindMerchantActivity bind = Robolectric.buildActivity(BindMerchantActivity.class, Home.started(BindMerchantActivity.class)).setup().get();
        bind.mMerchantNameEditText.setText("garage7");
        bind.mMerchantPasswordEditText.setText("wrong");
        bind.mBindButton.performClick();
        Home.await(() -> ShadowToast.showedToast("The merchant could not be bound"));
        // A wrong merchant password keeps the screen open.
        assertFalse(bind.isFinishing());
        bind.mMerchantPasswordEditText.setText("merchpass1");
        bind.mBindButton.performClick();
        Home.await(bind::isFinishing);
        // A successful binding writes the merchant into the account file on the server.
        assertTrue(new String(Files.readAllBytes(account.toPath())).contains("\"merchant\":\"garage7\""));

        // an account without an activated connector is sent to the activation, with the password it signed in with
        signIn(new Intent(), "ben", "benpass123");
        BindMerchantActivity again = Robolectric.buildActivity(BindMerchantActivity.class,
                new Intent().putExtra("FromRegister", false)).setup().get();
        again.mMerchantNameEditText.setText("garage7");
        again.mMerchantPasswordEditText.setText("merchpass1");
        again.mBindButton.performClick();
        Intent activation = Home.started(ActivateJointActivity.class);
        assertNotNull(activation);
        assertEquals("ben", activation.getStringExtra("UserName"));
        assertEquals("benpass123", activation.getStringExtra("PassWord"));
    }

    /** Signs in on the login screen (as opened by intent). */
    private static void signIn(Intent intent, String name, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        List<EditText> fields = fields(login.getWindow().getDecorView());
        fields.get(0).setText(name);
        fields.get(1).setText(password);
        Home.tap(login.getWindow().getDecorView(), "Log in");
        Home.await(login::isFinishing);
    }

    @Test
    public void aSignedInUsersTileWorksWithTheAccountsConnector() throws Exception {
        // Starts with no connector serial chosen.
        Home.prepare("", false);
        Home.serverFile("users/3101.json", "{\"user_name\":\"kim\",\"password\":\"kimpass123\",\"carSerialNo\":\"985490003101\"}");
        MainActivity host = AppHost.startMain();
        Home.tap(host, "Log in");
        signIn(Home.started(LoginActivity.class), "kim", "kimpass123");
        // The connector serial arrives from the account only on this second start.
        host = AppHost.startMain(); // the next start brings the account's connectors
        Home.await(() -> "985490003101".equals(AppHost.settings().getString("carSerialNo", "")));
        Home.tap(host, "Local diagnosis");
        assertEquals("CarIconActivity", Home.opened(host));
        // Using the tile copies the account's connector into the chosen serial.
        assertEquals("985490003101", AppHost.settings().getString("serialNo", ""));
    }

    @Test
    public void theAiDiagnosisTileWorksWithTheAccountsConnector() throws Exception {
        // the account's connector as its sign-in brought it, none chosen yet
        AppHost.settings().edit().putString("carSerialNo", "985490003201").commit();
        DiagnoseDatabase.getInstance(RuntimeEnvironment.getApplication())
                .saveRecord("985490003201", "AUTOSEARCH", "/sdcard/AUTOSEARCH", "");
        MainActivity host = Home.start("", true);
        Home.tap(host, "AI diagnosis");
        assertEquals("DiagnoseActivity", Home.opened(host));
        assertEquals("985490003201", AppHost.settings().getString("serialNo", ""));
    }

    @Test
    public void theShopOpensForTheAccountsConnector() throws Exception {
        AppHost.settings().edit().putString("carSerialNo", "985490003301").commit(); // none chosen yet
        MainActivity host = Home.start("", true);
        Home.tap(host, "Shop");
        Intent page = Home.started(com.renvenix.x431pro.activity.NormalWebActivity.class);
        // The trailing '&' checks that the serial is the whole sn value, so a longer serial with
        // the same prefix would not pass.
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").contains("sn=985490003301&"));
    }
}
