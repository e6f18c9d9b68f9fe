/*
 * Device queries over a link: readVersionInfo sends the read-version command (21 03) and takes
 * the answer's data as ASCII "software,hardware".
 */
package app.core.device.protocol;

import java.nio.charset.StandardCharsets;

import app.core.device.model.CommandResult;
import app.core.device.model.VersionInfo;
import app.core.device.protocol.command.CommandFactory;
import app.core.device.protocol.command.ResponseParser;
import app.physics.device.DeviceInfo;
import app.physics.utils.DeviceStore;

public class ProtocolHelper {
    private static final byte[] READ_VERSION = {0x21, 0x03};

    /** The device's versions; null when it gives no valid answer. */
    public static VersionInfo readVersionInfo(DeviceInfo device) {
        byte[] frame = CommandFactory.getInstance().buildCommand(READ_VERSION, null);
        byte[] answer = DeviceStore.sendCommand(device, frame);
        CommandResult result = ResponseParser.getInstance().parse(frame, answer);
        if (result.data == null || result.data.length == 0) {
            return null;
        }
        String text = new String(result.data, StandardCharsets.US_ASCII).trim();
        int comma = text.indexOf(',');
        if (comma < 0) {
            return new VersionInfo(text, "");
        }
        return new VersionInfo(text.substring(0, comma).trim(), text.substring(comma + 1).trim());
    }
}
