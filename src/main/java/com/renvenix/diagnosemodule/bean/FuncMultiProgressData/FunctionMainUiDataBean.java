/*
 * Carries everything the battery-pack main screen shows: a title, a function type, menu entries
 * and info items. Title and lists start empty rather than null. The setters store the given
 * references as they are, so a null passed in reaches the screen as null.
 */
package com.renvenix.diagnosemodule.bean.FuncMultiProgressData;

import java.util.ArrayList;
import java.util.List;

/** The battery-pack main screen (0x0100 / 0x0101): title, menu functions and info items. */
public class FunctionMainUiDataBean extends FunctionBasicBean {

    private String title = "";
    /**
     * This is the screen's own function type, separate from the funType each menu entry carries,
     * and it is 0 until set.
     */
    private int funType;
    private ArrayList<FunctionDataBean> functionDataBeanArrayList = new ArrayList<>();
    private ArrayList<FunctionInfoDataBean> functionInfoDataBeanArrayList = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getFunType() {
        return funType;
    }

    public void setFunType(int funType) {
        this.funType = funType;
    }

    /**
     * Returns the live list, so entries added through it show up in the bean without calling the
     * setter.
     */
    public ArrayList<FunctionDataBean> getFunctionDataBeanArrayList() {
        return functionDataBeanArrayList;
    }

    public void setFunctionDataBeanArrayList(ArrayList<FunctionDataBean> functionDataBeanArrayList) {
        this.functionDataBeanArrayList = functionDataBeanArrayList;
    }

    public ArrayList<FunctionInfoDataBean> getFunctionInfoDataBeanArrayList() {
        return functionInfoDataBeanArrayList;
    }

    public void setFunctionInfoDataBeanArrayList(ArrayList<FunctionInfoDataBean> functionInfoDataBeanArrayList) {
        this.functionInfoDataBeanArrayList = functionInfoDataBeanArrayList;
    }
}
