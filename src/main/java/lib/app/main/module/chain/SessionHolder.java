/*
 * The diagnosis session a vehicle screen is starting, for the chain (traceability) prompt: the
 * device serial number, the software package, the start time and the vehicle screen taking part.
 * query (also getChainInfo and lookupRecord) describes the session of a serial
 * number and package as a Bundle for the prompt.
 */
package lib.app.main.module.chain;

import android.os.Bundle;
import android.text.TextUtils;

import shared.core.ui.utils.DiagnoseViewListener;

public class SessionHolder {
    private static SessionHolder instance;

    /** The vehicle screen taking part in the session; null when none does. */
    public DiagnoseViewListener listener;
    public String serialNo;
    public String softPackageId;
    /** Start of the session, "yyyy-MM-dd HH:mm:ss". */
    public String startTime;

    private SessionHolder() {
    }

    public static synchronized SessionHolder getInstance() {
        if (instance == null) {
            instance = new SessionHolder();
        }
        return instance;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    /**
     * serialNo and softPackageId of the asked session, with startTime when it is the session this
     * holder records.
     */
    public Bundle query(String serialNo, String softPackageId) {
        Bundle info = new Bundle();
        info.putString("serialNo", serialNo);
        info.putString("softPackageId", softPackageId);
        if (TextUtils.equals(this.serialNo, serialNo) && TextUtils.equals(this.softPackageId, softPackageId)
                && startTime != null) {
            info.putString("startTime", startTime);
        }
        return info;
    }

    public Bundle getChainInfo(String serialNo, String softPackageId) {
        return query(serialNo, softPackageId);
    }

    public Bundle lookupRecord(String serialNo, String softPackageId) {
        return query(serialNo, softPackageId);
    }
}
