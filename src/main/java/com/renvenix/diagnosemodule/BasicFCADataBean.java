/*
 * Data of the diagnostic library's FCA secure-gateway requests: the command data items it sends
 * to be signed.
 */
package com.renvenix.diagnosemodule;

import java.io.Serializable;
import java.util.ArrayList;

public class BasicFCADataBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private ArrayList<FCACMDData> cmdDataList = new ArrayList<>();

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
