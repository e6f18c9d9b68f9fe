package app.vds.register;

import java.util.ArrayList;
import java.util.List;

/** The flash server's initial software download addresses of an ECU. */
public class ReportInitResponse extends BaseResponse {

    private List<SoftDownloadBean> detail = new ArrayList<>();

    public List<SoftDownloadBean> getDetail() {
        return detail;
    }

    public void setDetail(List<SoftDownloadBean> detail) {
        this.detail = detail;
    }
}
