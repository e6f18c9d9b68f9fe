/*
 * Splits a flat list of I/M readiness items into status tiles and monitor rows, and supplies the
 * display text for each monitor. isStatusItem is the one test both selectors use, so for any list
 * every item lands in exactly one of the two results, in its incoming order. buildMonitorList then
 * keeps only monitors that have a title. The three getters turn a monitor into trimmed display
 * text and fall back to the unknown string when a status or value is missing.
 */
package app.diag.austria.eobd;

import android.content.Context;
import android.text.TextUtils;

import com.renvenix.diagnosemodule.bean.BasicAITHDIMData;
import com.renvenix.x431.diag.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Sorts I/M readiness data of the diagnosis engine: items numbered 1, 2, 18 and 19 are the status
 * tiles (MIL, DTC count, ...); all other items are readiness monitors with a name, status and value.
 */
public final class ImReadinessUtil {

    /**
     * Matched as exact strings against the trimmed item number, so " 18 " counts as a status item
     * and "018" does not.
     */
    private static final String[] STATUS_NUMBERS = {"1", "2", "18", "19"};

    private ImReadinessUtil() {
    }

    public static boolean isStatusItem(BasicAITHDIMData item) {
        // A null number becomes empty and never matches, so such an item is treated as a monitor.
        String no = item.getCurrNo() == null ? "" : item.getCurrNo().trim();
        for (String n : STATUS_NUMBERS) {
            if (n.equals(no)) {
                return true;
            }
        }
        return false;
    }

    public static List<BasicAITHDIMData> selectStatusItems(List<BasicAITHDIMData> list) {
        List<BasicAITHDIMData> result = new ArrayList<>();
        // A null list gives an empty result rather than null, so callers can loop over the result
        // without a check.
        if (list != null) {
            for (BasicAITHDIMData item : list) {
                if (isStatusItem(item)) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    public static List<BasicAITHDIMData> selectMonitorItems(List<BasicAITHDIMData> list) {
        List<BasicAITHDIMData> result = new ArrayList<>();
        if (list != null) {
            for (BasicAITHDIMData item : list) {
                if (!isStatusItem(item)) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    /** Rows of the monitor table: the monitors with a title, in the order given. */
    public static List<BasicAITHDIMData> buildMonitorList(Context context, List<BasicAITHDIMData> monitors) {
        List<BasicAITHDIMData> result = new ArrayList<>();
        if (monitors != null) {
            for (BasicAITHDIMData item : monitors) {
                // TextUtils.isEmpty treats only null and "" as missing. A title of blanks is kept
                // here, and getMonitorName later trims it to "".
                if (!TextUtils.isEmpty(item.getTitle())) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    public static String getMonitorName(Context context, BasicAITHDIMData item) {
        return item.getTitle() == null ? "" : item.getTitle().trim();
    }

    public static String getMonitorStatus(Context context, BasicAITHDIMData item) {
        // Only a null or empty status falls back to the unknown string. A status made of blanks
        // passes the check and trims to an empty string.
        return TextUtils.isEmpty(item.getStatus()) ? context.getString(R.string.unknown) : item.getStatus().trim();
    }

    public static String getMonitorValue(Context context, BasicAITHDIMData item) {
        return TextUtils.isEmpty(item.getValue()) ? context.getString(R.string.unknown) : item.getValue().trim();
    }
}
