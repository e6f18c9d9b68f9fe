/*
 * Stand-in for the TPMS gun (a tyre-pressure tool reached over Bluetooth beside the connector; a
 * device). A gun is switched on under its serial number with its firmware versions and is then
 * reached like the connector (VciDevice.get). It answers the read-version command (21 03) with
 * "software,hardware" and every other command with its accepted answer: the command word, "a,"
 * and the command's parameters.
 */
package com.renvenix.vci;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class TpmsGun extends VciDevice {
    private final String softwareVersion;
    private final String hardwareVersion;

    private TpmsGun(String serialNo, String softwareVersion, String hardwareVersion) {
        super(serialNo);
        this.softwareVersion = softwareVersion;
        this.hardwareVersion = hardwareVersion;
    }

    /** A gun with these versions is now in reach under serialNo. */
    public static TpmsGun switchOn(String serialNo, String softwareVersion, String hardwareVersion) {
        TpmsGun gun = new TpmsGun(serialNo, softwareVersion, hardwareVersion);
        add(gun);
        return gun;
    }

    @Override
    protected boolean inReach() {
        return true;
    }

    @Override
    protected byte[] answer(byte[] frame) {
        if (frame.length < 2) {
            return super.answer(frame);
        }
        byte[] data = frame[0] == 0x21 && frame[1] == 0x03
                ? (softwareVersion + "," + hardwareVersion).getBytes(StandardCharsets.US_ASCII)
                : concat("a,".getBytes(StandardCharsets.US_ASCII), Arrays.copyOfRange(frame, 2, frame.length));
        return concat(Arrays.copyOf(frame, 2), data);
    }
}
