/*
 * Answer of the pad software list requests (getPadSoftList and the history-version requests):
 * code and message, whether downloads go through the CDN ("1"), the full list, the incremental
 * list and the list of system-function packages built on the device.
 */
package lib.common.pro.model.upgrade.bean;

import java.util.ArrayList;
import java.util.List;

import app.logic.base.BaseResponse;
import app.velrevo.model.SoftInfo;

public class PadSoftResponse extends BaseResponse {
    private String isCDNWork = "";
    private List<SoftInfo> x431PadSoftList = new ArrayList<SoftInfo>();
    private List<SoftInfo> x431PadSoftIncrList = new ArrayList<SoftInfo>();
    private List<SoftInfo> x431PadDtoSoftList = new ArrayList<SoftInfo>();

    public String getIsCDNWork() {
        return isCDNWork;
    }

    public List<SoftInfo> getX431PadSoftList() {
        return x431PadSoftList;
    }

    public List<SoftInfo> getX431PadSoftIncrList() {
        return x431PadSoftIncrList;
    }

    public List<SoftInfo> getX431PadDtoSoftList() {
        return x431PadDtoSoftList;
    }
}
