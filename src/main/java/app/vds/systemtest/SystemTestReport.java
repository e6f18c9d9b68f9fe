/*
 * Pairs a system's name with its test items. Both start non-null, and the list getter returns the
 * stored list itself, so items added through it land in this report.
 */
package app.vds.systemtest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Results of the test items of one vehicle system. */
public class SystemTestReport implements Serializable {

    private String systemName = "";
    private ArrayList<TestItem> testItems = new ArrayList<>();

    public String getSystemName() {
        return systemName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public ArrayList<TestItem> getTestItems() {
        return testItems;
    }

    public void setTestItems(ArrayList<TestItem> testItems) {
        this.testItems = testItems;
    }
}
