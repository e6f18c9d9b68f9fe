/*
 * Splits a list of system status beans by whether each has fault codes. filterByState walks the
 * list once and copies the matching beans, in their order, into a new list; the input list is not
 * changed.
 */
package app.report.diagnose.system;

import com.renvenix.diagnosemodule.bean.BasicSystemStatusBean;

import java.util.ArrayList;
import java.util.List;

/** Picks systems out of a system status list by state: 1 = systems with fault codes, 2 = systems without. */
public final class SystemStatusFilter {

    public static final int STATE_FAULT = 1;
    public static final int STATE_NORMAL = 2;

    private SystemStatusFilter() {
    }

    public static List<BasicSystemStatusBean> filterByState(List<BasicSystemStatusBean> list, int state) {
        List<BasicSystemStatusBean> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (BasicSystemStatusBean bean : list) {
            // A null fault code list counts as no faults, the same as an empty one.
            boolean hasFaults = bean.getSystemFaultCodeBean() != null && !bean.getSystemFaultCodeBean().isEmpty();
            // Any state other than 1 or 2 matches no bean and gives an empty list.
            if ((state == STATE_FAULT && hasFaults) || (state == STATE_NORMAL && !hasFaults)) {
                result.add(bean);
            }
        }
        return result;
    }
}
