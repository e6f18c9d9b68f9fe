package app.vds.register;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The ECU details of a vehicle uploaded to the flash server. */
public class EcuInfo implements Serializable {

    private List<EcuDetail> detail = new ArrayList<>();

    public List<EcuDetail> getDetail() {
        return detail;
    }

    public void setDetail(List<EcuDetail> detail) {
        this.detail = detail;
    }
}
