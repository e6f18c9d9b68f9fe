/*
 * Stand-in for the maker's cloud server (not available): serves only the endpoints the app calls,
 * computed from the request and a local folder of software packages.
 *
 * Licence, access-code, ADAS token, ADAS key, ADAS card activation and paid-menu requests. This
 * server issues no licences and sells nothing, so each is always refused with code/status 403
 * and no licence, key, token, code or menu in the answer; the app treats that as failure. The
 * answer carries both "code" and "status" because the response classes involved read one or
 * the other, and names the serial number the request was about.
 */
package server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;

class RefusalHandler {
    void register(Map<String, CloudServer.Endpoint> endpoints) {
        // VelreVoRemoteService
        endpoints.put("obtainLicense", r -> refuse(r, "Licence refused"));
        endpoints.put("getInternalAccessCode", r -> refuse(r, "Access code refused"));
        endpoints.put("getAdasToken", r -> refuse(r, "ADAS token refused"));
        endpoints.put("getVelreVoMenuInfo", r -> refuse(r, "Paid menu refused: not purchased"));
        // DiagnoseDataSource.requestLicense (LICENSE.DAT after a download)
        endpoints.put("requestLicense", r -> refuse(r, "Licence refused"));
        // AdasManager requests 600019, 600020, 600038
        endpoints.put("adasCardReg", r -> refuse(r, "ADAS card activation refused"));
        endpoints.put("getAdasKeyBySn", r -> refuse(r, "ADAS key refused"));
        endpoints.put("getHdAdasKeyBySn", r -> refuse(r, "ADAS HD key refused"));
    }

    private static void refuse(CloudRequest r, String reason) throws IOException {
        String serialNo = r.param(0, "serialNo", "sn");
        String message = SoftPackage.isEmpty(serialNo) ? reason : reason + " (serial " + serialNo + ")";
        JsonObject body = Answers.coded(Answers.REFUSED, message);
        body.addProperty("status", Answers.REFUSED);
        Answers.json(r.exchange, body);
    }
}
