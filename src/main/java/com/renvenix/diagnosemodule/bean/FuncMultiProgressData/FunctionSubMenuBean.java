/*
 * Carries one sub-function menu: the menu entries (FunctionDataBean, with name, type, task id and
 * enabled flag) and the buttons (FunctionButtonBean, with name and task id). Both lists start
 * empty.
 */
package com.renvenix.diagnosemodule.bean.FuncMultiProgressData;

import java.util.ArrayList;
import java.util.List;

/** A sub-function menu of a special function (0x03): menu entries and buttons. */
public class FunctionSubMenuBean extends FunctionBasicBean {

    private ArrayList<FunctionDataBean> functionDataBeanArrayList = new ArrayList<>();
    private ArrayList<FunctionButtonBean> functionButtonBeanArrayList = new ArrayList<>();

    public ArrayList<FunctionDataBean> getFunctionDataBeanArrayList() {
        return functionDataBeanArrayList;
    }

    public void setFunctionDataBeanArrayList(ArrayList<FunctionDataBean> functionDataBeanArrayList) {
        this.functionDataBeanArrayList = functionDataBeanArrayList;
    }

    /**
     * Returns the live list, so the caller and the bean share the same buttons.
     */
    public ArrayList<FunctionButtonBean> getFunctionButtonBeanArrayList() {
        return functionButtonBeanArrayList;
    }

    public void setFunctionButtonBeanArrayList(ArrayList<FunctionButtonBean> functionButtonBeanArrayList) {
        this.functionButtonBeanArrayList = functionButtonBeanArrayList;
    }
}
