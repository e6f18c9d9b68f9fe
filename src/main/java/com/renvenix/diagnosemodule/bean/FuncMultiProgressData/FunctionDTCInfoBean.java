/*
 * Carries the battery system's fault codes as one list that starts empty. Its getter returns the
 * live list, and its setter keeps the caller's list itself rather than a copy.
 */
package com.renvenix.diagnosemodule.bean.FuncMultiProgressData;

import com.renvenix.diagnosemodule.bean.BasicFaultCodeBean;
import java.util.ArrayList;
import java.util.List;

/** The fault codes of the battery system (0x0540 / 0x0541). */
public class FunctionDTCInfoBean extends FunctionBasicBean {

    private ArrayList<BasicFaultCodeBean> functionDTCArrayList = new ArrayList<>();

    public ArrayList<BasicFaultCodeBean> getFunctionDTCArrayList() {
        return functionDTCArrayList;
    }

    public void setFunctionDTCArrayList(ArrayList<BasicFaultCodeBean> functionDTCArrayList) {
        this.functionDTCArrayList = functionDTCArrayList;
    }
}
