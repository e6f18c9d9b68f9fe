package app.vds.register;

import java.util.ArrayList;
import java.util.List;

/** The upgrade tasks the flash server returned for a vehicle. */
public class UpgradeTaskResponse extends BaseResponse {

    private List<UpgradeDetailItem> detail = new ArrayList<>();

    public List<UpgradeDetailItem> getDetail() {
        return detail;
    }

    public void setDetail(List<UpgradeDetailItem> detail) {
        this.detail = detail;
    }
}
