/*
 * Data of the diagnostic library's FCA secure-gateway requests: the sub-mode of the request (1
 * login, 2 log out, 3 the gateway's challenge, 4 unlock frames, 5 signing certificate), the
 * command (hex) of a challenge or frames request and the command data items it sends to be signed.
 */
package com.renvenix.diagnosemodule;

import java.io.Serializable;
import java.util.ArrayList;

public class BasicFCADataBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private int subMode;
    private String commandMsg = "";
    private ArrayList<FCACMDData> cmdDataList = new ArrayList<>();

    public int getSubMode() { return subMode; }
    public String getCommandMsg() { return commandMsg; }

    public ArrayList<FCACMDData> getCmdDataList() { return cmdDataList; }
    public void setCmdDataList(ArrayList<FCACMDData> cmdDataList) { this.cmdDataList = cmdDataList; }

    /** One command item: its id and data (hex). */
    public static class FCACMDData implements Serializable {
        private static final long serialVersionUID = 1L;

        private String cmdId = "";
        private String cmdData = "";

        public FCACMDData(String cmdId, String cmdData) {
            this.cmdId = cmdId;
            this.cmdData = cmdData;
        }

        public String getCmdId() { return cmdId; }
        public String getCmdData() { return cmdData; }
    }
}
