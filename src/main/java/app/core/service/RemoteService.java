/*
 * The connection of a web remote session to its relay server, and the diagnostic library path of
 * the vehicle software chosen for the session (libPath). connect opens a TCP connection to the
 * host and port from the settings and sends the session key as its first line; stop closes it.
 */
package app.core.service;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class RemoteService {
    private static final String TAG = "RemoteService";
    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static RemoteService instance;

    /** Library path of the software chosen for the remote session. */
    public static String libPath;

    private Socket socket;

    private RemoteService() {
    }

    public static synchronized RemoteService getInstance() {
        if (instance == null) {
            instance = new RemoteService();
        }
        return instance;
    }

    /** Connects in the background; an existing connection is closed first. */
    public void connect(final String host, final int port, final String key) {
        final Socket s = new Socket();
        synchronized (this) {
            stop();
            socket = s;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
                    OutputStream out = s.getOutputStream();
                    out.write(((key == null ? "" : key) + "\n").getBytes(StandardCharsets.UTF_8));
                    out.flush();
                } catch (IOException e) {
                    Log.w(TAG, "remote connection to " + host + ":" + port + " failed", e);
                    closeQuietly(s);
                    synchronized (RemoteService.this) {
                        if (socket == s) {
                            socket = null;
                        }
                    }
                }
            }
        }, TAG).start();
    }

    public synchronized void stop() {
        if (socket != null) {
            closeQuietly(socket);
            socket = null;
        }
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
            // Already closed.
        }
    }
}
