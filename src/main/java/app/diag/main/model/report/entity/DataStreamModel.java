/*
 * Serializable holder that carries a report's data stream readings together with a text flag for
 * standard ranges. Both fields start non-null, but the setters store null as given.
 */
package app.diag.main.model.report.entity;

import com.renvenix.diagnosemodule.bean.BasicDataStreamBean;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The data stream values of a report and whether they carry standard ranges ("1"). */
public class DataStreamModel implements Serializable {

    /**
     * Kept as text, so callers compare it to "1" rather than test a boolean. It is empty until
     * set.
     */
    private String haveStandValue = "";
    private ArrayList<BasicDataStreamBean> dataStreamList = new ArrayList<>();

    public String getHaveStandValue() {
        return haveStandValue;
    }

    public void setHaveStandValue(String haveStandValue) {
        this.haveStandValue = haveStandValue;
    }

    public ArrayList<BasicDataStreamBean> getDataStreamList() {
        return dataStreamList;
    }

    public void setDataStreamList(ArrayList<BasicDataStreamBean> dataStreamList) {
        this.dataStreamList = dataStreamList;
    }
}
