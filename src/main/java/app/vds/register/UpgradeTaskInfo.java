package app.vds.register;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The upgrade tasks the flash server returned for a vehicle. */
public class UpgradeTaskInfo implements Serializable {

    private List<CheryEcuInfo> cheryEcuList = new ArrayList<>();

    public List<CheryEcuInfo> getCheryEcuList() {
        return cheryEcuList;
    }

    public void setCheryEcuList(List<CheryEcuInfo> cheryEcuList) {
        this.cheryEcuList = cheryEcuList;
    }
}
