/*
 * Secured connector commands of the DTC tools: 29 01 reads the requested items and 21 09 reads
 * codes. A request is the command word, a random four-byte challenge and the ASCII parameter
 * text; the decrypted answer data is ASCII items separated by commas.
 */
package app.tools.pro.data.dtc;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import app.tools.device.result.DecryptResult;

public class DtcCommandCodec {
    private static final byte[] READ_WORD = {0x29, 0x01};
    private static final byte[] CODE_WORD = {0x21, 0x09};
    private static final DtcCommandCodec INSTANCE = new DtcCommandCodec();

    private final SecureRandom random = new SecureRandom();

    public static DtcCommandCodec getInstance() {
        return INSTANCE;
    }

    /** The 29 01 request for command; empty for an empty command. */
    public byte[] buildReadCommand(String command) {
        return build(READ_WORD, command);
    }

    /** The 21 09 request for command; empty for an empty command. */
    public byte[] buildCodeCommand(String command) {
        return build(CODE_WORD, command);
    }

    public String[] parseReadResult(DecryptResult result) {
        return split(result);
    }

    public String[] parseCodeResult(DecryptResult result) {
        return split(result);
    }

    private byte[] build(byte[] word, String command) {
        if (TextUtils.isEmpty(command)) {
            return new byte[0];
        }
        byte[] params = command.getBytes(StandardCharsets.US_ASCII);
        byte[] challenge = new byte[4];
        random.nextBytes(challenge);
        byte[] frame = new byte[2 + 4 + params.length];
        System.arraycopy(word, 0, frame, 0, 2);
        System.arraycopy(challenge, 0, frame, 2, 4);
        System.arraycopy(params, 0, frame, 6, params.length);
        return frame;
    }

    private static String[] split(DecryptResult result) {
        if (result == null || !result.success || result.data == null) {
            return null;
        }
        return new String(result.data, StandardCharsets.US_ASCII).trim().split(",");
    }
}
