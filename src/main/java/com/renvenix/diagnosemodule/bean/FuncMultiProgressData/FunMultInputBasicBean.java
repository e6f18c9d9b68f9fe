/*
 * Carries one multi-input form as plain storage on top of FunctionBasicBean. The inputs sit in
 * listdata and the buttons in btndata, both starting as empty lists, and combSelRetData starts
 * false.
 */
package com.renvenix.diagnosemodule.bean.FuncMultiProgressData;

import com.renvenix.diagnosemodule.bean.BasicButtonBean;
import com.renvenix.diagnosemodule.bean.BasicInputBean;
import java.util.ArrayList;
import java.util.List;

/** A multi-input form (0x0580): its inputs and buttons. */
public class FunMultInputBasicBean extends FunctionBasicBean {

    private boolean combSelRetData;
    private ArrayList<BasicInputBean> listdata = new ArrayList<>();
    private ArrayList<BasicButtonBean> btndata = new ArrayList<>();

    public boolean isCombSelRetData() {
        return combSelRetData;
    }

    public void setCombSelRetData(boolean combSelRetData) {
        this.combSelRetData = combSelRetData;
    }

    public ArrayList<BasicInputBean> getListdata() {
        return listdata;
    }

    /**
     * Keeps the given list itself, so a null here makes getListdata return null instead of the
     * empty default.
     */
    public void setListdata(ArrayList<BasicInputBean> listdata) {
        this.listdata = listdata;
    }

    public ArrayList<BasicButtonBean> getBtndata() {
        return btndata;
    }

    public void setBtndata(ArrayList<BasicButtonBean> btndata) {
        this.btndata = btndata;
    }
}
