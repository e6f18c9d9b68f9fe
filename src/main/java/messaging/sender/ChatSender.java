/*
 * Sends chat messages of the remote diagnosis to the chat server set in the settings
 * ("chat_server_host", "chat_server_port"): each message is one JSON line over TCP, sent in the
 * background. Without a server set, nothing is sent.
 */
package messaging.sender;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import app.core.base.prefs.PrefsHelper;
import message.model.ChatMessage;

public class ChatSender {
    private static final String TAG = "ChatSender";

    public void send(ChatMessage message) {
        PrefsHelper prefs = PrefsHelper.getDefault();
        final String host = prefs == null ? "" : prefs.getString("chat_server_host", "");
        final int port = prefs == null ? 0 : prefs.getInt("chat_server_port", 0);
        if (TextUtils.isEmpty(host) || port <= 0) {
            Log.w(TAG, "no chat server set; message not sent");
            return;
        }
        final byte[] line = (message.toJson().toString() + "\n").getBytes(StandardCharsets.UTF_8);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (Socket socket = new Socket()) {
                    socket.connect(new InetSocketAddress(host, port), 10000);
                    OutputStream out = socket.getOutputStream();
                    out.write(line);
                    out.flush();
                } catch (IOException e) {
                    Log.w(TAG, "chat message not sent", e);
                }
            }
        }, TAG).start();
    }
}
