/*
 * A fault code as the connector reports it for online look-up: code id, short code, and the
 * id and kind of its help text (help type 1: a freeze frame is available).
 */
package com.renvenix.diagnosemodule.bean;

import java.io.Serializable;

public class BasicOnlineCodeLib implements Serializable {
    private static final long serialVersionUID = 1L;

    private String codeID = "";
    private String smallCode = "";
    private String helpID = "";
    private int helpType;

    public String getCodeID() { return codeID; }
    public void setCodeID(String codeID) { this.codeID = codeID; }

    public String getSmallCode() { return smallCode; }
    public void setSmallCode(String smallCode) { this.smallCode = smallCode; }

    public String getHelpID() { return helpID; }
    public void setHelpID(String helpID) { this.helpID = helpID; }

    public int getHelpType() { return helpType; }
    public void setHelpType(int helpType) { this.helpType = helpType; }
}
