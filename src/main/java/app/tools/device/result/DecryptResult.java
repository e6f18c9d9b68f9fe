/*
 * Result of opening a secured connector answer: whether it was valid for the request, the
 * command word it answers and its plain data.
 */
package app.tools.device.result;

public class DecryptResult {
    public final boolean success;
    public final byte[] command;
    public final byte[] data;

    public DecryptResult(boolean success, byte[] command, byte[] data) {
        this.success = success;
        this.command = command;
        this.data = data;
    }
}
