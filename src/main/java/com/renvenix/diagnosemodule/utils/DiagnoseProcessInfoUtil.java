/*
 * Facts of the running diagnosis kept for the report: the systems the diagnosis reported, with
 * their ids and UUIDs, which the report upload copies onto the report's systems by name.
 */
package com.renvenix.diagnosemodule.utils;

import com.renvenix.diagnosemodule.bean.BasicSystemStatusBean;

import java.util.ArrayList;

public class DiagnoseProcessInfoUtil {
    private static DiagnoseProcessInfoUtil instance;

    private ArrayList<BasicSystemStatusBean> arSysData = new ArrayList<>();

    public static synchronized DiagnoseProcessInfoUtil getInstance() {
        if (instance == null) {
            instance = new DiagnoseProcessInfoUtil();
        }
        return instance;
    }

    public ArrayList<BasicSystemStatusBean> getArSysData() {
        return arSysData;
    }

    public void setArSysData(ArrayList<BasicSystemStatusBean> systems) {
        arSysData = systems == null ? new ArrayList<BasicSystemStatusBean>() : systems;
    }
}
