/*
 * Serializable bean for one test item. The text fields start empty and the fault list starts as an
 * empty list, so the getters give non-null values until a setter passes null.
 */
package app.vds.systemtest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One item of a system test: name, state ("1" = passed) and the fault codes it found. */
public class TestItem implements Serializable {

    private String itemName = "";
    private String testState = "";
    /**
     * Set on its own, apart from faultCodeList; nothing here keeps this flag in step with whether
     * that list is empty.
     */
    private boolean faultCode;
    private ArrayList<TestFaultCode> faultCodeList = new ArrayList<>();

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getTestState() {
        return testState;
    }

    public void setTestState(String testState) {
        this.testState = testState;
    }

    public boolean isFaultCode() {
        return faultCode;
    }

    public void setFaultCode(boolean faultCode) {
        this.faultCode = faultCode;
    }

    public ArrayList<TestFaultCode> getFaultCodeList() {
        return faultCodeList;
    }

    public void setFaultCodeList(ArrayList<TestFaultCode> faultCodeList) {
        this.faultCodeList = faultCodeList;
    }
}
