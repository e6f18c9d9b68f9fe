/*
 * State of the system-list screen of a system scan: whether fault codes are fetched online while
 * the scan runs, whether the screen is the form of type 115 (which shows the codes fetched
 * online), whether codes and data streams are fetched with their language, and the codes fetched
 * online for it.
 */
package com.renvenix.diagnosemodule.bean.SysListTopViewData;

import com.renvenix.diagnosemodule.bean.BasicFaultCodeBean;

import java.util.ArrayList;
import java.util.List;

public class SysListTopViewUtils {
    private static final SysListTopViewUtils INSTANCE = new SysListTopViewUtils();

    private boolean onLineDTCInSystemScanning;
    private boolean onLineDTCFormType115;
    private boolean bGetDTC_DS_With_Langue;
    private final List<BasicFaultCodeBean> dtcsAfterQueryOnline = new ArrayList<>();

    public static SysListTopViewUtils getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isOnLineDTCInSystemScanning() { return onLineDTCInSystemScanning; }
    public synchronized void setOnLineDTCInSystemScanning(boolean value) { onLineDTCInSystemScanning = value; }

    public synchronized boolean isOnLineDTCFormType115() { return onLineDTCFormType115; }
    public synchronized void setOnLineDTCFormType115(boolean value) { onLineDTCFormType115 = value; }

    public synchronized boolean isbGetDTC_DS_With_Langue() { return bGetDTC_DS_With_Langue; }
    public synchronized void setbGetDTC_DS_With_Langue(boolean value) { bGetDTC_DS_With_Langue = value; }

    public synchronized void setDTCsAfterQueryOnline(List<BasicFaultCodeBean> codes) {
        dtcsAfterQueryOnline.clear();
        if (codes != null) {
            dtcsAfterQueryOnline.addAll(codes);
        }
    }

    public synchronized List<BasicFaultCodeBean> getDTCsAfterQueryOnline() {
        return new ArrayList<>(dtcsAfterQueryOnline);
    }
}
