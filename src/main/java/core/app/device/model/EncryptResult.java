/*
 * A secured connector answer opened against its request: valid when it answers that request,
 * with its plain data.
 */
package core.app.device.model;

public class EncryptResult {
    public final boolean valid;
    public final byte[] data;

    public EncryptResult(boolean valid, byte[] data) {
        this.valid = valid;
        this.data = data;
    }
}
