/*
 * Holds one special-function table on top of FunctionBasicBean. titleList gives the header cells,
 * valueList has one inner list per row and buttonList holds the buttons. All three lists start
 * empty and redraw starts false.
 */
package com.renvenix.diagnosemodule.bean.FuncMultiProgressData;

import com.renvenix.diagnosemodule.bean.BasicButtonBean;
import com.renvenix.diagnosemodule.bean.BasicSpeciaFunctionBean;
import java.util.ArrayList;
import java.util.List;

/** A special-function table (0x0500): buttons, column titles, rows and whether the table is redrawn. */
public class FunSpecialFunInfoBean extends FunctionBasicBean {

    private boolean redraw;
    private ArrayList<BasicButtonBean> buttonList = new ArrayList<>();
    private ArrayList<BasicSpeciaFunctionBean> titleList = new ArrayList<>();
    /**
     * Each inner list is one row of cells, and each cell carries its own width weight. Nothing
     * here checks that a row has as many cells as titleList.
     */
    private ArrayList<ArrayList<BasicSpeciaFunctionBean>> valueList = new ArrayList<>();

    public boolean isRedraw() {
        return redraw;
    }

    public void setRedraw(boolean redraw) {
        this.redraw = redraw;
    }

    public ArrayList<BasicButtonBean> getButtonList() {
        return buttonList;
    }

    public void setButtonList(ArrayList<BasicButtonBean> buttonList) {
        this.buttonList = buttonList;
    }

    public ArrayList<BasicSpeciaFunctionBean> getTitleList() {
        return titleList;
    }

    public void setTitleList(ArrayList<BasicSpeciaFunctionBean> titleList) {
        this.titleList = titleList;
    }

    public ArrayList<ArrayList<BasicSpeciaFunctionBean>> getValueList() {
        return valueList;
    }

    /**
     * Stores the caller's list itself with no copy, so edits to it after this call change the
     * table, and null replaces the empty default.
     */
    public void setValueList(ArrayList<ArrayList<BasicSpeciaFunctionBean>> valueList) {
        this.valueList = valueList;
    }
}
