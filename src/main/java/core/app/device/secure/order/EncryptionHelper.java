/*
 * Opens answers of the secured 21 11 exchange and reads the connector's verdict: the first byte
 * of the plain data is 0 when the connector accepted the request and switched mode.
 */
package core.app.device.secure.order;

import app.tools.device.result.DecryptResult;
import app.tools.device.security.cipher.ResponseDecryptor;
import core.app.device.model.EncryptResult;

public class EncryptionHelper {

    public EncryptResult parseResponse(byte[] sendOrder, byte[] backOrder) {
        DecryptResult result = ResponseDecryptor.getInstance().decrypt(sendOrder, backOrder);
        return new EncryptResult(result.success, result.data);
    }

    /** True when the connector accepted (valid answer, first data byte 0). */
    public boolean checkDeviceInfo(EncryptResult result) {
        return result != null && result.valid && result.data != null && result.data.length > 0
                && result.data[0] == 0;
    }
}
