/*
 * Holds one titled row with a base value and a compare value as plain strings; every field starts
 * as an empty string.
 */
package app.core.pro.ui.diagnose.symptom;

import java.io.Serializable;

/** One symptom row compared between two repair stages. */
public class SymptomCompareItem implements Serializable {

    private String title = "";
    private String baseValue = "";
    private String compareValue = "";

    public String getTitle() {
        return title;
    }

    /**
     * Setters store the argument as given, so passing null replaces the empty default and the
     * getter then returns null.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getBaseValue() {
        return baseValue;
    }

    public void setBaseValue(String baseValue) {
        this.baseValue = baseValue;
    }

    public String getCompareValue() {
        return compareValue;
    }

    public void setCompareValue(String compareValue) {
        this.compareValue = compareValue;
    }
}
