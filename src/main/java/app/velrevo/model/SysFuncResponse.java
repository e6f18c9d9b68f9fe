/*
 * Answer of getSysFuncSoftList: code, message and one row per system function of a package
 * (dsSysFuncVnDetails); x431PadDtoSoftList holds the packages the upgrade screen builds from the
 * rows.
 */
package app.velrevo.model;

import java.util.ArrayList;
import java.util.List;

import app.logic.base.BaseResponse;

public class SysFuncResponse extends BaseResponse {
    private List<SysFuncDto> dsSysFuncVnDetails = new ArrayList<SysFuncDto>();
    private List<SoftInfo> x431PadDtoSoftList = new ArrayList<SoftInfo>();

    public List<SysFuncDto> getDsSysFuncVnDetails() {
        return dsSysFuncVnDetails;
    }

    public List<SoftInfo> getX431PadDtoSoftList() {
        return x431PadDtoSoftList;
    }

    public void setX431PadDtoSoftList(List<SoftInfo> x431PadDtoSoftList) {
        this.x431PadDtoSoftList = x431PadDtoSoftList;
    }
}
