/*
 * Broadcasts the upgrade screen listens to. A login, a serial-number change or an explicit
 * "need_refresh_upgradefragment" reloads the software lists the way the refresh button does
 * (lists cleared, user and token checked, serial numbers reloaded, then the query); a logout
 * empties the lists; screen-off and closing of system dialogs close the serial drop-down.
 */
package app.core.client.activity.upgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvenix.x431pro.activity.upgrade.UpgradeFragmentForPro;

public class UpgradeRefreshReceiver extends BroadcastReceiver {
    private final UpgradeFragmentForPro fragment;

    public UpgradeRefreshReceiver(UpgradeFragmentForPro fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (action == null || !fragment.isAdded()) {
            return;
        }
        switch (action) {
            case "login":
            case "login_and_change_serialno":
            case "need_refresh_upgradefragment":
                fragment.clearLists();
                if (!fragment.checkUserAndToken()) {
                    return;
                }
                fragment.loadSerialNumber();
                fragment.sendUpdateMessage();
                if (fragment.serialList != null && !fragment.serialList.isEmpty()) {
                    fragment.queryLatestSofts();
                }
                break;
            case "logout":
                fragment.clearLists();
                break;
            case Intent.ACTION_SCREEN_OFF:
            case Intent.ACTION_CLOSE_SYSTEM_DIALOGS:
                if (fragment.serialPopup != null) {
                    fragment.serialPopup.dismiss();
                }
                break;
            default:
                break;
        }
    }
}
