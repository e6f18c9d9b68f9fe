/*
 * Stand-in for the maker's cloud server (not available): serves only the endpoints the app calls,
 * computed from the request and a local folder of software packages.
 *
 * Key and activation services a diagnosis asks for. Keys and activations are never given: the
 * VW key adapter's key (getVwKey) and the MOTOR card activation or card list (motorCardReg) are
 * refused with code 403 and a message. The sub serial of a key adapter (querySubSn) is the
 * adapter serial the request names (its first 12 characters), for a request that names the
 * connector, the adapter and the random code of its binding; the MOTOR data address
 * (getMotorUrlBySn) is the vehicle's MOTOR document on this server (outLink/motor_SERIAL.html,
 * with the VIN), for a serial and a VIN of 17 characters.
 */
package server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;

class DiagnosisKeyHandler {
    void register(Map<String, CloudServer.Endpoint> endpoints) {
        endpoints.put("getVwKey", r -> refuse(r, "VW key refused"));
        endpoints.put("motorCardReg", r -> refuse(r, "MOTOR activation refused"));
        endpoints.put("querySubSn", this::subSn);
        endpoints.put("getMotorUrlBySn", this::motorUrl);
    }

    private static void refuse(CloudRequest r, String reason) throws IOException {
        String serialNo = r.param(-1, "serialNo", "obdSN");
        Answers.json(r.exchange, Answers.coded(Answers.REFUSED,
                SoftPackage.isEmpty(serialNo) ? reason : reason + " (serial " + serialNo + ")"));
    }

    private void subSn(CloudRequest r) throws IOException {
        String adapter = r.param(-1, "vwkeycoperSN");
        if (SoftPackage.isEmpty(r.param(-1, "obdSN")) || SoftPackage.isEmpty(r.param(-1, "vwkeyRndCode"))
                || adapter == null || adapter.length() < 12) {
            Answers.json(r.exchange, Answers.coded(Answers.BAD_REQUEST, "No key adapter binding named"));
            return;
        }
        JsonObject body = Answers.coded(Answers.OK, "");
        body.addProperty("vwkeycoperSN", adapter.substring(0, 12).toUpperCase());
        body.addProperty("vwkeyRndCode", r.param(-1, "vwkeyRndCode"));
        Answers.json(r.exchange, body);
    }

    private void motorUrl(CloudRequest r) throws IOException {
        String vin = r.param(-1, "vin");
        String serial = r.param(-1, "Search", "serialNo");
        if (vin == null || vin.length() != 17 || SoftPackage.isEmpty(serial)) {
            Answers.json(r.exchange, Answers.coded(-1, "No vehicle named"));
            return;
        }
        JsonObject body = Answers.coded(Answers.OK, "");
        body.addProperty("MotorUrl", "http://" + r.exchange.requestHeader("Host") + "/outLink/motor_" + serial + ".html?vin=" + vin);
        Answers.json(r.exchange, body);
    }
}
