/*
 * Answer of the online data-stream information query: the data-stream items.
 */
package app.logic.online.model;

import com.renvenix.diagnosemodule.bean.BasicDataStreamBean;

import java.util.ArrayList;
import java.util.List;

import app.logic.base.BaseResponse;

public class DataStreamResponse extends BaseResponse {
    private List<BasicDataStreamBean> arrDS = new ArrayList<>();

    public List<BasicDataStreamBean> getArrDS() { return arrDS; }
}
