/*
 * Takes the relay address of a remote diagnosis session for the remote diagnosis page: keeps it
 * (settings remote_host_ip, remote_host_port, remote_host_key) and connects the session; a
 * failure, or an answer after the page's 15-second wait, turns the switch off.
 */
package core.platform.im.remote;

import android.content.Context;

import com.renvenix.im.fragment.WebRemoteFragment;
import com.renvenix.x431.diag.R;

import app.core.pro.widget.dialog.LoadingDialog2;
import app.core.common.util.ToastUtils;
import core.platform.pro.data.remote.session.RemoteConnectTask;
import core.platform.pro.data.remote.session.RemoteSessionManager;

public class RemoteConnectListener implements RemoteConnectTask.Callback {
    private final WebRemoteFragment fragment;

    public RemoteConnectListener(WebRemoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRelayReceived(int requestId, String ip, String port, String key) {
        fragment.timeoutHandler.removeMessages(8448);
        if (fragment.timedOut || !fragment.isAdded()) {
            return;
        }
        Context context = fragment.getActivity();
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("remote_host_ip", ip)
                .putString("remote_host_port", port)
                .putString("remote_host_key", key)
                .apply();
        fragment.remoteHostIp = ip;
        fragment.remoteHostPort = port;
        fragment.remoteHostKey = key;
        LoadingDialog2.dismiss(context);
        RemoteSessionManager.getInstance().connect();
    }

    @Override
    public void onRelayFailed(int requestId, String reason) {
        fragment.timeoutHandler.removeMessages(8448);
        if (fragment.timedOut || !fragment.isAdded()) {
            return;
        }
        Context context = fragment.getActivity();
        LoadingDialog2.dismiss(context);
        ToastUtils.show(context, R.string.get_transit_service_address_failed);
        fragment.updateSwitch(false);
    }
}
