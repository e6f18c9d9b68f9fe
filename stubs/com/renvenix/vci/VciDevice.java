/*
 * Stand-in for the diagnostic connector (VCI). The real connector is a device reached over
 * Bluetooth, Wi-Fi, USB or a serial port; this stand-in lets the code connect by serial number,
 * send frames and receive answers. Answers queued with queueAnswer are returned in order;
 * with none queued, each frame sent is echoed back. Other devices reached the same way (the TPMS
 * gun) join with add and answer their own way (answer).
 */
package com.renvenix.vci;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

public class VciDevice {

    private static final Map<String, VciDevice> DEVICES = new HashMap<>();

    private final String serialNo;
    private final Deque<byte[]> answers = new ArrayDeque<>();
    private final Deque<byte[]> received = new ArrayDeque<>();
    private boolean connected;

    protected VciDevice(String serialNo) {
        this.serialNo = serialNo;
    }

    /** The connector with this serial number (one per serial). */
    public static synchronized VciDevice get(String serialNo) {
        String key = serialNo == null ? "" : serialNo;
        VciDevice device = DEVICES.get(key);
        if (device == null) {
            device = new VciDevice(key);
            DEVICES.put(key, device);
        }
        return device;
    }

    /** Makes device the one reached under its serial number. */
    protected static synchronized void add(VciDevice device) {
        DEVICES.put(device.serialNo, device);
    }

    public String getSerialNo() {
        return serialNo;
    }

    /** Opens the link; fails for an empty serial number. */
    public synchronized boolean connect() {
        connected = !serialNo.isEmpty();
        return connected;
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    public synchronized void close() {
        connected = false;
        received.clear();
    }

    /** Queues the answer to the next frame sent. */
    public synchronized void queueAnswer(byte[] answer) {
        answers.add(Arrays.copyOf(answer, answer.length));
    }

    /** Sends one frame; the answer is ready for receive at once. False when not connected. */
    public synchronized boolean send(byte[] frame) {
        if (!connected || frame == null) {
            return false;
        }
        byte[] answer = answers.isEmpty() ? answer(frame) : answers.poll();
        received.add(answer);
        notifyAll();
        return true;
    }

    /** The device's own answer to a frame: the connector echoes it. */
    protected byte[] answer(byte[] frame) {
        return Arrays.copyOf(frame, frame.length);
    }

    /** The next answer, waiting up to timeoutMs; null when none came. */
    public synchronized byte[] receive(long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (received.isEmpty() && connected) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                break;
            }
            try {
                wait(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        return received.poll();
    }
}
