/*
 * Stand-in for the diagnostic connector (VCI). The real connector is a device reached over
 * Bluetooth, Wi-Fi, USB or a serial port; this stand-in lets the code connect by serial number
 * (a connector's serial is digits; another name is reached only once a device under it is switched
 * on), send frames and receive answers. It answers only the frames a connector computes an answer
 * for, from its own settings (its versions): the text frames "VERSION?" and "UPDATE", the read
 * of its versions (21 03), the secured switch to its download mode (21 11) and the OBD pin scan
 * (0, length, type 2, resistance, count, pins: each pin with the line the OBD-II socket assigns
 * it), and the OBD read of the VIN (09 02) with the VIN of the vehicle it is plugged into
 * (setVehicleVin; none: no answer). Any other frame gets no answer. Other devices reached the same way (the TPMS gun) join with add and answer
 * their own way (answer).
 * Its file side is an FTP server on this machine (Apache FtpServer, login root, started by
 * startFileSide); "UPDATE" is accepted once a file was uploaded to app/update, and the version
 * written in the last one (V<digits>.<digits>) becomes the connector's versions.
 * A connector switched off (setSwitchedOn) answers nothing, so its link is not opened.
 */
package com.renvenix.vci;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VciDevice {

    private static final Map<String, VciDevice> DEVICES = new HashMap<>();
    /** A new connector's firmware, hardware, system and application versions. */
    private static final String FIRST_VERSION = "V1.00";
    private static final Pattern FILE_VERSION = Pattern.compile("V\\d+\\.\\d+");
    /** The folder the file side writes to, and its address ("127.0.0.1:port"); null until started. */
    private static File files;
    private static String fileAddress;

    private final String serialNo;
    /** The connector's settings: its versions, set by an update. */
    private String version = FIRST_VERSION;
    private final Deque<byte[]> received = new ArrayDeque<>();
    private boolean connected;
    private boolean switchedOn = true;
    /** The VIN of the vehicle the connector is plugged into; null when it is in none. */
    private String vehicleVin;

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

    /** Starts the connectors' FTP side once (login root); its address "127.0.0.1:port". */
    public static synchronized String startFileSide() throws Exception {
        if (fileAddress == null) {
            File home = Files.createTempDirectory("connector").toFile();
            new File(home, "app/update").mkdirs();
            int port;
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            FtpServerFactory factory = new FtpServerFactory();
            ListenerFactory listener = new ListenerFactory();
            listener.setServerAddress("127.0.0.1");
            listener.setPort(port);
            factory.addListener("default", listener.createListener());
            UserManager users = new PropertiesUserManagerFactory().createUserManager();
            BaseUser root = new BaseUser();
            root.setName("root");
            root.setPassword("<device-password>");
            root.setHomeDirectory(home.getAbsolutePath());
            root.setAuthorities(Collections.singletonList(new WritePermission()));
            users.save(root);
            factory.setUserManager(users);
            FtpServer server = factory.createServer();
            server.start();
            files = home;
            fileAddress = "127.0.0.1:" + port;
        }
        return fileAddress;
    }

    /** A file the file side received in app/update (null before it started). */
    public static synchronized File receivedFile(String name) {
        return files == null ? null : new File(files, "app/update/" + name);
    }

    /** The file last uploaded to app/update; null when none was. */
    private static synchronized File uploadedFile() {
        File[] uploaded = files == null ? null : new File(files, "app/update").listFiles();
        File newest = null;
        for (File file : uploaded == null ? new File[0] : uploaded) {
            if (newest == null || file.lastModified() >= newest.lastModified()) {
                newest = file;
            }
        }
        return newest;
    }

    /** The version written in a firmware file; null when it names none. */
    private static String writtenVersion(File file) {
        try {
            Matcher found = FILE_VERSION.matcher(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1));
            return found.find() ? found.group() : null;
        } catch (IOException e) {
            return null;
        }
    }

    public String getSerialNo() {
        return serialNo;
    }

    /** Opens the link; fails for a device not in reach. */
    public synchronized boolean connect() {
        connected = inReach();
        return connected;
    }

    /** A connector is in reach under its serial number (digits); another name only when a device under it is switched on. */
    protected boolean inReach() {
        return switchedOn && serialNo.matches("\\d+");
    }

    /** Switches the connector on or off (a connector starts switched on). */
    public synchronized void setSwitchedOn(boolean on) {
        switchedOn = on;
    }

    /** Plugs the connector into the vehicle of this VIN (null: into none). */
    public synchronized void setVehicleVin(String vin) {
        vehicleVin = vin;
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
            return ("system=" + version + ";application=" + version).getBytes(StandardCharsets.US_ASCII);
        }
        if ("UPDATE".equals(text)) {
            // accepted only with an uploaded file; the version written in it becomes the connector's
            File update = uploadedFile();
            if (update == null) {
                return "FAIL".getBytes(StandardCharsets.US_ASCII);
            }
            String given = writtenVersion(update);
            if (given != null) {
                version = given;
            }
            return "OK".getBytes(StandardCharsets.US_ASCII);
        }
        if (frame.length >= 2 && frame[0] == 0x21 && frame[1] == 0x03) {
            // the command word, then "software,hardware"
            return concat(new byte[] {0x21, 0x03}, (version + "," + version).getBytes(StandardCharsets.US_ASCII));
        }
        if (frame.length >= 6 && frame[0] == 0x21 && frame[1] == 0x11) {
            // accepted (data byte 0), masked with the first byte of the request's challenge
            return new byte[] {0x21, 0x11, frame[2]};
        }
        if (frame.length >= 6 && frame[0] == 0 && frame[3] == 2 && frame.length == 6 + (frame[5] & 0xFF)
                && ((frame[1] & 0xFF) << 8 | frame[2] & 0xFF) == frame.length - 3) {
            return pinScan(frame);
        }
        if (frame.length == 2 && frame[0] == 0x09 && frame[1] == 0x02 && vehicleVin != null) {
            // positive answer 49 02, one data item, then the VIN
            return concat(new byte[] {0x49, 0x02, 0x01}, vehicleVin.getBytes(StandardCharsets.US_ASCII));
        }
        return null;
    }

    protected static byte[] concat(byte[] first, byte[] second) {
        byte[] all = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, all, first.length, second.length);
        return all;
    }

    /**
     * Line of each pin of the OBD-II socket (SAE J1962), pins 1 to 16: 0 maker's own, 1 ground,
     * 2 battery plus, 3 CAN high, 4 CAN low, 5 K line, 6 L line, 7 J1850 plus, 8 J1850 minus.
     */
    private static final byte[] PIN_LINES = {0, 7, 0, 1, 1, 3, 5, 0, 0, 8, 0, 0, 0, 4, 6, 2};

    /** The pin-scan answer: the frame's header with the pin count, then each pin and its line. */
    private static byte[] pinScan(byte[] frame) {
        int count = frame[5] & 0xFF;
        int length = 6 + 2 * count;
        byte[] answer = new byte[length];
        answer[1] = (byte) ((length - 3) >> 8 & 0xFF);
        answer[2] = (byte) ((length - 3) & 0xFF);
        answer[3] = 2;
        answer[4] = frame[4];
        answer[5] = (byte) count;
        for (int i = 0; i < count; i++) {
            int pin = frame[6 + i] & 0xFF;
            answer[6 + 2 * i] = (byte) pin;
            answer[7 + 2 * i] = pin >= 1 && pin <= 16 ? PIN_LINES[pin - 1] : 0;
        }
        return answer;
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
