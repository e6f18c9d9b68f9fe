/*
 * The secured 21 11 exchange that authenticates an encrypted connector and switches it to its
 * download mode: the order factory makes requests (command word and a fresh four-byte
 * challenge), the helper opens the answers (see ResponseDecryptor for the masking).
 */
package core.app.device.secure.order;

import java.security.SecureRandom;

public class EncryptionManager {
    private static final OrderFactory ORDER_FACTORY = new OrderFactory();
    private static final EncryptionHelper HELPER = new EncryptionHelper();

    public static OrderFactory getOrderFactory() {
        return ORDER_FACTORY;
    }

    public static EncryptionHelper getEncryptionHelper() {
        return HELPER;
    }

    /** Makes 21 11 requests, each with a new challenge. */
    public static class OrderFactory {
        private final SecureRandom random = new SecureRandom();

        public byte[] createSendOrder() {
            byte[] order = new byte[6];
            order[0] = 0x21;
            order[1] = 0x11;
            byte[] challenge = new byte[4];
            random.nextBytes(challenge);
            System.arraycopy(challenge, 0, order, 2, 4);
            return order;
        }
    }
}
