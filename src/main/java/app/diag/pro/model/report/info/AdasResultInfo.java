/*
 * Serializable result block of an ADAS calibration for a report, with a list of measured items
 * that each pair a value with its expected value. All string fields and the list start
 * non-empty-safe defaults of "" and an empty list. The setters store null as given, so getters can
 * return null after a null is set.
 */
package app.diag.pro.model.report.info;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Result of an ADAS calibration shown in a report: system, function, result (1 = success) and measured items. */
public class AdasResultInfo implements Serializable {

    private String systemName = "";
    private String functionName = "";
    /**
     * Defaults to 0, so a result that was never set does not read as success.
     */
    private int result;
    private String adasTypeShow = "";
    private ArrayList<ResultItem> arrayList = new ArrayList<>();

    public String getSystemName() {
        return systemName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getAdasTypeShow() {
        return adasTypeShow;
    }

    public void setAdasTypeShow(String adasTypeShow) {
        this.adasTypeShow = adasTypeShow;
    }

    public ArrayList<ResultItem> getArrayList() {
        return arrayList;
    }

    public void setArrayList(ArrayList<ResultItem> arrayList) {
        this.arrayList = arrayList;
    }

    /** One measured ADAS value with its expected value. */
    public static class ResultItem implements Serializable {
        /**
         * All three are plain text as shown. No numeric comparison of value and expected value
         * happens here.
         */
        private String title = "";
        private String value = "";
        private String expectedValue = "";

        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getValue() { return value; }
        public void setValue(String value) { this.value = value; }
        public String getExpectedValue() { return expectedValue; }
        public void setExpectedValue(String expectedValue) { this.expectedValue = expectedValue; }
    }
}
