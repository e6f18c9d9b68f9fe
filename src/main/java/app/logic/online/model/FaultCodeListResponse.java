/*
 * Answer of the online lookup of several fault codes.
 */
package app.logic.online.model;

import java.util.ArrayList;
import java.util.List;

import app.logic.base.BaseResponse;

public class FaultCodeListResponse extends BaseResponse {
    private List<FaultCodeResponse> dtcs = new ArrayList<>();

    public List<FaultCodeResponse> getDtcs() { return dtcs; }
}
