/*
 * Checks a connector answer against the command sent: a valid answer starts with the same command
 * word, and the bytes after it are its data. Anything else has response code "ff" and no data.
 */
package app.core.device.protocol.command;

import app.core.device.model.CommandResult;

public class ResponseParser {
    private static final ResponseParser INSTANCE = new ResponseParser();

    public static ResponseParser getInstance() {
        return INSTANCE;
    }

    public CommandResult parse(byte[] command, byte[] answer) {
        if (command == null || answer == null || command.length < 2 || answer.length < 2
                || answer[0] != command[0] || answer[1] != command[1]) {
            return new CommandResult(command, "ff", null);
        }
        byte[] data = new byte[answer.length - 2];
        System.arraycopy(answer, 2, data, 0, data.length);
        return new CommandResult(command, "00", data);
    }
}
