/*
 * Reads a socket link's answers until stopped: each block read is handed to the device as its
 * answer (hex text, see DeviceInfo.getCommand). Runs on its own thread.
 */
package app.physics.utils.socket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.core.device.util.CryptoUtil;
import app.physics.device.DeviceInfo;

/**
 * Each read turns the bytes into the device's current answer and marks it complete, until the
 * stream ends, a read fails or stop is called; stop closes the input so that a read waiting in run
 * can end instead of blocking.
 */
public class SocketReceiver implements Runnable {
    private final DeviceInfo device;
    private final InputStream input;
    private final OutputStream output;
    /**
     * Volatile because stop is called from a thread other than the one running the loop.
     */
    private volatile boolean running = true;

    public SocketReceiver(DeviceInfo device, InputStream input, OutputStream output) {
        this.device = device;
        this.input = input;
        this.output = output;
    }

    public OutputStream getOutputStream() {
        return output;
    }

    @Override
    public void run() {
        // Each answer holds at most 4096 bytes, so a longer burst reaches the device as several
        // answers.
        byte[] buffer = new byte[4096];
        while (running) {
            int count;
            try {
                count = input.read(buffer);
            } catch (IOException e) {
                break;
            }
            if (count < 0) {
                break;
            }
            if (count > 0) {
                byte[] answer = new byte[count];
                System.arraycopy(buffer, 0, answer, 0, count);
                // The answer is stored before the status is marked complete.
                device.setCommand(CryptoUtil.toHexString(answer), false);
                device.setCommandStatus(true);
            }
        }
        // Clears the flag also when the loop ended through end of stream or a read error.
        running = false;
    }

    public void stop() {
        running = false;
        try {
            input.close();
        } catch (IOException e) {
            // Already closed.
        }
    }
}
