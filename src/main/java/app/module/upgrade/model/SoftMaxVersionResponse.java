/*
 * Answer of the latest-version query of a vehicle software: result code, message and the latest
 * version (softMaxVersionByName) with the end of its free use and the server's current time.
 */
package app.module.upgrade.model;

import java.io.Serializable;

public class SoftMaxVersionResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private int code;
    private String message;
    private SoftMaxVersion softMaxVersionByName;

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }

    public SoftMaxVersion getSoftMaxVersionByName() { return softMaxVersionByName; }
    public void setSoftMaxVersionByName(SoftMaxVersion softMaxVersionByName) { this.softMaxVersionByName = softMaxVersionByName; }

    /** The latest version of one software. */
    public static class SoftMaxVersion implements Serializable {
        private static final long serialVersionUID = 1L;

        private String versionNo = "";
        /** "yyyy-MM-dd ..." end of the free use; "" when unlimited. */
        private String freeUseEndTime = "";
        private String serverCurrentTime = "";

        public String getVersionNo() { return versionNo; }
        public String getFreeUseEndTime() { return freeUseEndTime; }
        public String getServerCurrentTime() { return serverCurrentTime; }
    }
}
