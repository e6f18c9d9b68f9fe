package launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Test shadow: the system's part for the app's declared services, which Robolectric's own shadow only
 * records. A bound service is created and its binder handed to the connection; a started one runs
 * (AppHost.bindDeclared, AppHost.startDeclared).
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class HostShadowContextImpl extends ShadowContextImpl {
    @Implementation
    @Override
    protected boolean bindService(Intent service, ServiceConnection connection, int flags) {
        AppHost.bindDeclared(service);
        return super.bindService(service, connection, flags);
    }

    @Implementation
    @Override
    protected ComponentName startService(Intent service) {
        ComponentName name = super.startService(service);
        AppHost.startDeclared(service);
        return name;
    }

    /** A broadcast of an earlier test's screen, answered while the next test's app is not yet set up, reaches no app. */
    @Implementation
    @Override
    protected void sendBroadcast(Intent intent) {
        if (org.robolectric.RuntimeEnvironment.getActivityThread() != null) {
            super.sendBroadcast(intent);
        }
    }
}
