package com.renvenix.diagnosemodule.bean.FuncMultiProgressData;

import java.util.ArrayList;
import java.util.List;

/** Cell values pushed by the engine (0x0402 / 0x0412 / 0x0422), matched to cells by index. */
public class FunctionBatteryGroupDSValueBean extends FunctionBasicBean {

    private ArrayList<BatteryGroupDSValueInfo> batteryGroupDSValueInfoArrayList = new ArrayList<>();

    public ArrayList<BatteryGroupDSValueInfo> getBatteryGroupDSValueInfoArrayList() {
        return batteryGroupDSValueInfoArrayList;
    }

    public void setBatteryGroupDSValueInfoArrayList(ArrayList<BatteryGroupDSValueInfo> batteryGroupDSValueInfoArrayList) {
        this.batteryGroupDSValueInfoArrayList = batteryGroupDSValueInfoArrayList;
    }
}
