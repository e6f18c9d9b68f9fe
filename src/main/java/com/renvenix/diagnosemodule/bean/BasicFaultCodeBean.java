/*
 * One fault code (DTC) read from a vehicle system: code, description, status, its help and
 * freeze-frame availability, an optional translation and the ISO form of code and text.
 */
package com.renvenix.diagnosemodule.bean;

import java.io.Serializable;

public class BasicFaultCodeBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id = "";
    private String title = "";
    private String context = "";
    private String status = "";
    private String samllCode = "";
    private String help = "";
    private boolean hasFreeze;
    private String translateContent = "";
    private String titleISO = "";
    private String contextISO = "";
    private boolean showISO;
    /** Bits of the buttons a code row shows (help, freeze frame ...). */
    private int dtcBtnType;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    /** The code as shown, such as P0101. */
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    /** The description of the code. */
    public String getContext() { return context; }
    public void setContext(String context) { this.context = context; }

    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }

    /** The short code (sub-code) of the DTC. */
    public String getSamllCode() { return samllCode; }
    public void setSamllCode(String samllCode) { this.samllCode = samllCode; }

    public String getHelp() { return help; }
    public void setHelp(String help) { this.help = help; }

    public boolean hasFreeze() { return hasFreeze; }
    public void setHasFreeze(boolean hasFreeze) { this.hasFreeze = hasFreeze; }

    public String getTranslateContent() { return translateContent; }
    public void setTranslateContent(String translateContent) { this.translateContent = translateContent; }

    public String getTitleISO() { return titleISO; }
    public void setTitleISO(String titleISO) { this.titleISO = titleISO; }

    public String getContextISO() { return contextISO; }
    public void setContextISO(String contextISO) { this.contextISO = contextISO; }

    public boolean isShowISO() { return showISO; }
    public void setShowISO(boolean showISO) { this.showISO = showISO; }

    public int getDtcBtnType() { return dtcBtnType; }
    public void setDtcBtnType(int dtcBtnType) { this.dtcBtnType = dtcBtnType; }

    /** Arguments of the code's online help (empty when the help is local). */
    private String onlineArgs = "";
    /** True when the help text is HTML. */
    private boolean helpIsHtml;

    public String getOnlineArgs() { return onlineArgs == null ? "" : onlineArgs; }

    public boolean isHelpIsHtml() { return helpIsHtml; }
}
