package app.diag.pro.activity.diagnose.bean;

import java.io.Serializable;

/** One byte of a coding: its index and its value as two hex characters. */
public class EncodingFrameBean implements Serializable {

    private String serialNo = "";
    private String value = "";

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return serialNo + ":" + value;
    }
}
