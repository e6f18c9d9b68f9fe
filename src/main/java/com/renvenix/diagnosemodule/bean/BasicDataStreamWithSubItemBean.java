package com.renvenix.diagnosemodule.bean;

import java.util.ArrayList;
import java.util.List;

/** A data stream value that groups several sub-values under its title. */
public class BasicDataStreamWithSubItemBean extends BasicDataStreamBean {

    private ArrayList<BasicDataStreamBean> arrSubItemDataStream = new ArrayList<>();

    public ArrayList<BasicDataStreamBean> getArrSubItemDataStream() {
        return arrSubItemDataStream;
    }

    public void setArrSubItemDataStream(ArrayList<BasicDataStreamBean> arrSubItemDataStream) {
        this.arrSubItemDataStream = arrSubItemDataStream;
    }
}
