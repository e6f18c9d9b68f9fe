/*
 * One pin of the OBD connector picker: pin number (1-16), whether it may be chosen, the pin it
 * pairs with (0 none), its kind, the number of lines and the text shown on it.
 */
package com.renvenix.diagnosemodule.bean;

import java.io.Serializable;

public class BasicPinData implements Serializable {
    private static final long serialVersionUID = 1L;

    private int snPin;
    private boolean enable;
    private int pairSn;
    private int typePin;
    private int lineType;
    private String showMessage = "";

    public int getSnPin() { return snPin; }
    public void setSnPin(int snPin) { this.snPin = snPin; }

    public boolean isEnable() { return enable; }
    public void setEnable(boolean enable) { this.enable = enable; }

    public int getPairSn() { return pairSn; }
    public void setPairSn(int pairSn) { this.pairSn = pairSn; }

    public int getTypePin() { return typePin; }
    public void setTypePin(int typePin) { this.typePin = typePin; }

    public int getLineType() { return lineType; }
    public void setLineType(int lineType) { this.lineType = lineType; }

    public String getShowMessage() { return showMessage; }
    public void setShowMessage(String showMessage) { this.showMessage = showMessage; }
}
