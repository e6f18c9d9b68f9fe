/*
 * One pushed battery-cell reading: the cell's index, its value text and its range status (0 inside the
 * standard range, 1 outside).
 */
package com.renvenix.diagnosemodule.bean.FuncMultiProgressData;

import java.io.Serializable;

public class BatteryGroupDSValueInfo implements Serializable {
    public int index;
    public String value;
    public int rang_sta;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getRang_sta() {
        return rang_sta;
    }

    public void setRang_sta(int rang_sta) {
        this.rang_sta = rang_sta;
    }
}
