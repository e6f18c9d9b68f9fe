/*
 * Answer of getSoftDetail: code, message and the versions of one software (x431PadSoftList).
 */
package core.base.pro.model.upgrade.bean;

import java.util.ArrayList;
import java.util.List;

import app.logic.base.BaseResponse;
import app.velrevo.model.SoftInfo;

public class PadSoftListResponse extends BaseResponse {
    private List<SoftInfo> x431PadSoftList = new ArrayList<SoftInfo>();

    public List<SoftInfo> getX431PadSoftList() {
        return x431PadSoftList;
    }
}
