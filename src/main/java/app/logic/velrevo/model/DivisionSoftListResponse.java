/*
 * Answer of the sub-package list of a vehicle software.
 */
package app.logic.velrevo.model;

import java.util.ArrayList;
import java.util.List;

import app.logic.base.BaseResponse;

public class DivisionSoftListResponse extends BaseResponse {
    private List<DivisionSoftInfo> velreVoSubPackList = new ArrayList<>();

    public boolean isSuccess() { return getCode() == 0; }

    public List<DivisionSoftInfo> getVelreVoSubPackList() { return velreVoSubPackList; }
}
