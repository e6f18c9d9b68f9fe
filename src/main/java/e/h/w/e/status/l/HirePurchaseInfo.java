/*
 * The hire-purchase state of a device as the vendor cloud answers it: result code, purchase state
 * (pState: 0 paying, 1 locked, 4 paid off), the server clock and the due date of the current
 * instalment. Kept serialised in the settings for the offline check.
 */
package e.h.w.e.status.l;

import java.io.Serializable;

public class HirePurchaseInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int code;
    private String msg;
    private int pState;
    private long currMillis;
    private String expiredDate;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getpState() {
        return pState;
    }

    public long getCurrMillis() {
        return currMillis;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    @Override
    public String toString() {
        return "HirePurchaseInfo{code=" + code + ", msg=" + msg + ", pState=" + pState
                + ", currMillis=" + currMillis + ", expiredDate=" + expiredDate + "}";
    }
}
