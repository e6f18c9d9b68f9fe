/*
 * Rebuilds the ADAS menu when the current serial number changes ("login_change_serialno" after a
 * login, "changeSerialnum" after a serial was picked): the tiles depend on the serial and the
 * ADAS mode.
 */
package app.core.pro.activity.adas.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvenix.x431pro.activity.ADAS.fragment.ADASFragment;

public class ConfigChangeReceiver extends BroadcastReceiver {

    public final ADASFragment fragment;

    public ConfigChangeReceiver(ADASFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!fragment.isAdded() || fragment.container == null) {
            return;
        }
        fragment.clearContainer();
        fragment.initItems();
        fragment.layoutItems();
    }
}
