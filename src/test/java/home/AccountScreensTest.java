package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.login.FindPasswordActivity;
import com.renvenix.x431pro.activity.login.LoginActivity;

import launcher.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Account screens: password reset from the login screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class AccountScreensTest {
    @After
    public void endBackgroundWork() throws Exception {
        AppHost.settle();
    }

    @Test
    public void passwordResetTakesOnlyTheSentCode() throws Exception {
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
        File mail = new File(AppHost.startServer().packagesDir(), "outbox/joe@example.com.txt");
        Home.await(mail::isFile);
        String code = new String(Files.readAllBytes(mail.toPath())).trim();

        String wrong = code.substring(0, 5) + (code.charAt(5) == '1' ? '2' : '1');
        reset.codeInput.setText(wrong);
        Home.await(() -> "The verification code is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reset.findButton.isEnabled());
        reset.codeInput.setText(code);
        Home.await(reset.findButton::isEnabled);

        // the new password is still empty
        Home.tap(screen, "Reset password");
        assertNotNull(reset.passwordInput.getError());
        reset.passwordInput.setText("newpass123");
        reset.confirmPasswordInput.setText("newpass123");
        Home.tap(screen, "Reset password");
        Home.await(() -> "Password reset".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new String(Files.readAllBytes(account.toPath())).contains("\"password\":\"newpass123\""));
        assertTrue(reset.isFinishing());
    }
}
