/*
 * Stand-in for the diagnostic connector (VCI). The real connector is a device reached over
 * Bluetooth, Wi-Fi, USB or a serial port; this stand-in lets the code connect by serial number,
 * send frames and receive answers. It answers only the frames a connector computes an answer
 * for, from its own settings (its versions): the text frames "VERSION?" and "UPDATE", the read
 * of its versions (21 03) and the secured switch to its download mode (21 11). Any other frame
 * gets no answer. Other devices reached the same way (the TPMS gun) join with add and answer
 * their own way (answer).
 */
package com.renvenix.vci;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

public class VciDevice {

    private static final Map<String, VciDevice> DEVICES = new HashMap<>();
    /** The connector's settings: its firmware, hardware, system and application versions. */
    private static final String VERSION = "V1.00";

    private final String serialNo;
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

    /** Sends one frame; its answer, if the connector gives one, is ready for receive at once. False when not connected. */
    public synchronized boolean send(byte[] frame) {
        if (!connected || frame == null) {
            return false;
        }
        byte[] answer = answer(frame);
        if (answer != null) {
            received.add(answer);
            notifyAll();
        }
        return true;
    }

    /** The connector's answer to a frame; null for a frame it does not answer. */
    protected byte[] answer(byte[] frame) {
        String text = new String(frame, StandardCharsets.US_ASCII).trim();
        if ("VERSION?".equals(text)) {
            return ("system=" + VERSION + ";application=" + VERSION).getBytes(StandardCharsets.US_ASCII);
        }
        if ("UPDATE".equals(text)) {
            return "OK".getBytes(StandardCharsets.US_ASCII);
        }
        if (frame.length >= 2 && frame[0] == 0x21 && frame[1] == 0x03) {
            // the command word, then "software,hardware"
            byte[] versions = (VERSION + "," + VERSION).getBytes(StandardCharsets.US_ASCII);
            byte[] answer = new byte[2 + versions.length];
            answer[0] = 0x21;
            answer[1] = 0x03;
            System.arraycopy(versions, 0, answer, 2, versions.length);
            return answer;
        }
        if (frame.length >= 6 && frame[0] == 0x21 && frame[1] == 0x11) {
            // accepted (data byte 0), masked with the first byte of the request's challenge
            return new byte[] {0x21, 0x11, frame[2]};
        }
        return null;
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
