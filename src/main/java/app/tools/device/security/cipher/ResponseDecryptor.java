/*
 * Opens secured connector answers. A secured request (see DtcCommandCodec) is the command word,
 * a four-byte challenge and the parameters; the answer is the same command word followed by data
 * XOR-masked with the request's challenge (repeated). An answer to another command word, or one
 * shorter than the word, is not valid.
 */
package app.tools.device.security.cipher;

import app.tools.device.result.DecryptResult;

public class ResponseDecryptor {
    private static final ResponseDecryptor INSTANCE = new ResponseDecryptor();

    public static ResponseDecryptor getInstance() {
        return INSTANCE;
    }

    public DecryptResult decrypt(byte[] request, byte[] answer) {
        if (request == null || answer == null || request.length < 6 || answer.length < 2
                || answer[0] != request[0] || answer[1] != request[1]) {
            return new DecryptResult(false, null, null);
        }
        byte[] command = {request[0], request[1]};
        byte[] data = new byte[answer.length - 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (answer[i + 2] ^ request[2 + (i % 4)]);
        }
        return new DecryptResult(true, command, data);
    }
}
