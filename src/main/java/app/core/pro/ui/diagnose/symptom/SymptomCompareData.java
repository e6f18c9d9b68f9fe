package app.core.pro.ui.diagnose.symptom;

import java.io.Serializable;
import java.util.ArrayList;

/** The symptom comparison of a report: the two repair types and the compared rows. */
public class SymptomCompareData implements Serializable {

    public int baseRepairType;
    public int compareRepairType;
    public ArrayList<SymptomCompareItem> items = new ArrayList<>();
}
