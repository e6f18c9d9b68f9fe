/*
 * A sub-account bound to the signed-in account: its account id, name and validity end.
 */
package lib.shared.app.model.subaccount.bean;

import java.io.Serializable;

public class UserInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Account id of the sub-account. */
    private String subCc = "";
    private String user_name = "";
    /** End of the sub-account's validity (server time, ms). */
    private long endTime;
    private boolean valid;

    public String getSubCc() { return subCc; }
    public void setSubCc(String subCc) { this.subCc = subCc; }

    public String getUser_name() { return user_name; }
    public void setUser_name(String user_name) { this.user_name = user_name; }

    public long getEndTime() { return endTime; }
    public void setEndTime(long endTime) { this.endTime = endTime; }

    public boolean isValid() { return valid; }
    public void setValid(boolean valid) { this.valid = valid; }
}
