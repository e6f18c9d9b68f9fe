/*
 * A connector answer taken apart: the command word it answers, its response code ("00" accepted,
 * "ff" no valid answer) and the data after the command word.
 */
package app.core.device.model;

public class CommandResult {
    public final byte[] command;
    public final String responseCode;
    public final byte[] data;

    public CommandResult(byte[] command, String responseCode, byte[] data) {
        this.command = command;
        this.responseCode = responseCode;
        this.data = data;
    }
}
