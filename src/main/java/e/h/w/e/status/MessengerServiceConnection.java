/*
 * When the bound service connects, its binder is wrapped in a Messenger and stored in the static
 * HirePurchaseHelper.messenger for other code to send through. Disconnection leaves that field
 * unchanged.
 */
package e.h.w.e.status;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

public final class MessengerServiceConnection implements ServiceConnection {

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        HirePurchaseHelper.getTag();
        HirePurchaseHelper.messenger = new Messenger(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        HirePurchaseHelper.getTag();
    }

}
