/*
 * Builds connector command frames: the two-byte command word followed by its parameters.
 */
package app.core.device.protocol.command;

import app.core.device.util.CryptoUtil;

public class CommandFactory {
    private static final CommandFactory INSTANCE = new CommandFactory();

    public static CommandFactory getInstance() {
        return INSTANCE;
    }

    /** Command word + parameters; null parts count as empty. */
    public byte[] buildCommand(byte[] commandWord, byte[] params) {
        byte[] word = commandWord == null ? new byte[0] : commandWord;
        byte[] rest = params == null ? new byte[0] : params;
        byte[] frame = new byte[word.length + rest.length];
        System.arraycopy(word, 0, frame, 0, word.length);
        System.arraycopy(rest, 0, frame, word.length, rest.length);
        return frame;
    }

    /** A frame from hex text (command word then parameters); empty for text shorter than a word. */
    public byte[] createCommand(String hex) {
        byte[] bytes = CryptoUtil.toBytes(hex);
        return bytes.length < 2 ? new byte[0] : bytes;
    }
}
