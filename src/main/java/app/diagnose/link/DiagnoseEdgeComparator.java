/*
 * Casts both arguments to IDiagnoseEdgeLogic, so sorting a collection that holds any other type
 * throws ClassCastException.
 */
package app.diagnose.link;

import com.renvenix.diagnosemodule.IDiagnoseEdgeLogic;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;

import java.util.Comparator;

/**
 * Sorts edge logic entries by descending sort number.
 */
public class DiagnoseEdgeComparator implements Comparator {
    public DiagnoseEdgeComparator(DiagnoseActivity activity) {}

    @Override
    public int compare(Object o1, Object o2) {
        IDiagnoseEdgeLogic edge1 = (IDiagnoseEdgeLogic) o1;
        IDiagnoseEdgeLogic edge2 = (IDiagnoseEdgeLogic) o2;
        // With sort number 5 for o1 and 3 for o2 this returns -1, placing 5 first; equal numbers
        // return 0.
        return edge2.getSortNo() < edge1.getSortNo() ? -1 : (edge2.getSortNo() > edge1.getSortNo() ? 1 : 0);
    }
}
