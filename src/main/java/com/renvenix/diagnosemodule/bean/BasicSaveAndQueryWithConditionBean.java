package com.renvenix.diagnosemodule.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A save-or-search request of the diagnosis engine: what to save (data type and data, or file),
 * for which software and function, with the conditions to fill in locally and online.
 */
public class BasicSaveAndQueryWithConditionBean implements Serializable {

    /**
     * One condition field: its number, title, default text, choices and attributes (bit 1 a
     * choice list, 2 free text, 4 editable choice list, 8 required, 16 suggests while typing).
     */
    public static class BasicConditionBean implements Serializable {
        private int sn;
        private String title = "";
        private String strDefault = "";
        private int conditionAtt;
        private ArrayList<String> arrItem = new ArrayList<>();

        public int getSn() { return sn; }
        public void setSn(int sn) { this.sn = sn; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getStrDefault() { return strDefault; }
        public void setStrDefault(String strDefault) { this.strDefault = strDefault; }
        public int getConditionAtt() { return conditionAtt; }
        public void setConditionAtt(int conditionAtt) { this.conditionAtt = conditionAtt; }
        public ArrayList<String> getArrItem() { return arrItem; }
        public void setArrItem(ArrayList<String> arrItem) { this.arrItem = arrItem; }
    }

    private String title = "";
    private String help = "";
    /** Save (the engine's save type) or search; see DataSaveHelper.isSaveType. */
    private int subType = 1;
    private int dataType;
    private String dataInfo = "";
    private int functionType;
    private String softID = "";
    private ArrayList<BasicConditionBean> arrCondition = new ArrayList<>();
    private ArrayList<BasicConditionBean> arrOnlineCondition = new ArrayList<>();

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getHelp() { return help; }
    public void setHelp(String help) { this.help = help; }
    public int getSubType() { return subType; }
    public void setSubType(int subType) { this.subType = subType; }
    public int getDataType() { return dataType; }
    public void setDataType(int dataType) { this.dataType = dataType; }
    public String getDataInfo() { return dataInfo; }
    public void setDataInfo(String dataInfo) { this.dataInfo = dataInfo; }
    public int getFunctionType() { return functionType; }
    public void setFunctionType(int functionType) { this.functionType = functionType; }
    public String getSoftID() { return softID; }
    public void setSoftID(String softID) { this.softID = softID; }
    public ArrayList<BasicConditionBean> getArrCondition() { return arrCondition; }
    public void setArrCondition(ArrayList<BasicConditionBean> arrCondition) { this.arrCondition = arrCondition; }
    public ArrayList<BasicConditionBean> getArrOnlineCondition() { return arrOnlineCondition; }
    public void setArrOnlineCondition(ArrayList<BasicConditionBean> arrOnlineCondition) { this.arrOnlineCondition = arrOnlineCondition; }
}
