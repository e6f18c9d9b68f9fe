/*
 * The diagnosis activity's link to the running diagnosis: answers go back to the diagnosis
 * service, fault codes and system states go to the screen that shows them, and the connector's
 * identity (serial, sub serial, random code) used by licence requests is kept in deviceSession.
 */
package app.diagnose.link;

import com.renvenix.diagnosemodule.bean.BasicFaultCodeBean;
import com.renvenix.diagnosemodule.bean.BasicSystemStatusBean;

import java.util.ArrayList;

public class DiagnoseCallback {

    /** Result of a licence request (code "0" success, with the licence text). */
    public interface ResultHandler {
        void onResult(String code, String license);

        void onFailed(int code);
    }

    /** Receives fault codes for display: type ("81" fault codes), the codes, extra data. */
    public interface FaultCodeListener {
        void onDiagnoseFaultCodeDataCallback(String type, ArrayList<BasicFaultCodeBean> faultCodes, String extra);
    }

    /** Receives system states for display. */
    public interface SystemStatusListener {
        void onSystemStatus(String type, String dataType, ArrayList<BasicSystemStatusBean> systems, String suffix);
    }

    /** The diagnosis service that takes answers. */
    public interface DiagnoseService {
        /** The mode the service runs in (local or remote diagnosis). */
        int getMode();

        void send(String type, byte[] data, int mode);
    }

    /** Identity of the connector in use, read by licence requests. */
    public static class DeviceSession {
        private String serialNum = "";
        private String subSn = "";
        private String randCode = "";
        private String copySn = "";
        private String copyRandCode = "";

        public String getSerialNum() { return serialNum; }
        public void setSerialNum(String serialNum) { this.serialNum = serialNum; }
        public String getSubSn() { return subSn; }
        public void setSubSn(String subSn) { this.subSn = subSn; }
        public String getRandCode() { return randCode; }
        public void setRandCode(String randCode) { this.randCode = randCode; }
        public String getCopySn() { return copySn; }
        public String getCopyRandCode() { return copyRandCode; }

        /** Keeps the serial and random code of the copy the server issued. */
        public void setCopySn(String copySn, String copyRandCode) {
            this.copySn = copySn;
            this.copyRandCode = copyRandCode;
        }
    }

    public static final DeviceSession deviceSession = new DeviceSession();

    public FaultCodeListener faultCodeListener;
    public SystemStatusListener systemStatusListener;
    public DiagnoseService service;

    /** Sends an answer to the diagnosis service; nothing happens without one. */
    public void sendResponse(String type, byte[] data, int mode) {
        if (service != null) {
            service.send(type, data, mode);
        }
    }

    /** Hands system states to the listening screen, if any. */
    public void sendSystemStatus(String type, String dataType, ArrayList<BasicSystemStatusBean> systems, String suffix) {
        if (systemStatusListener != null) {
            systemStatusListener.onSystemStatus(type, dataType, systems, suffix);
        }
    }

    /** The diagnosis screen this callback belongs to; it runs the online requests. */
    public com.renvenix.x431pro.activity.diagnose.DiagnoseActivity host;

    /** Closes the online request of this code on the callback's side: the host's startRequest runs it and answers. */
    public void finishRequest(int code) {
    }

    /** Same as sendResponse. */
    public void sendCommand(String type, byte[] data, int mode) {
        sendResponse(type, data, mode);
    }
}
