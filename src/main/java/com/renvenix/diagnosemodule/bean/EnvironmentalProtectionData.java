package com.renvenix.diagnosemodule.bean;

import java.io.Serializable;

/** Emission (environmental protection) data of the diagnosis engine; EP_FreezeBean is one fault code of it. */
public class EnvironmentalProtectionData implements Serializable {

    /** One emission fault code with its system, title, description and status. */
    public static class EP_FreezeBean implements Serializable {
        private String sysID = "";
        private String title = "";
        private String context = "";
        private String status = "";

        public String getSysID() { return sysID; }
        public void setSysID(String sysID) { this.sysID = sysID; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getContext() { return context; }
        public void setContext(String context) { this.context = context; }
        public String getStatus() { return status; }
        public void setStatus(String status) { this.status = status; }
    }
}
