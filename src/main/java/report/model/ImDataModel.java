package report.model;

import com.renvenix.diagnosemodule.bean.BasicAITHDIMData;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The I/M readiness data of a report: the data type ("134" has a status column) and the items. */
public class ImDataModel implements Serializable {

    private String imDataType = "";
    private ArrayList<BasicAITHDIMData> imDataList = new ArrayList<>();

    public String getImDataType() {
        return imDataType;
    }

    public void setImDataType(String imDataType) {
        this.imDataType = imDataType;
    }

    public ArrayList<BasicAITHDIMData> getImDataList() {
        return imDataList;
    }

    public void setImDataList(ArrayList<BasicAITHDIMData> imDataList) {
        this.imDataList = imDataList;
    }
}
