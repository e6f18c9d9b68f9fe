/*
 * Appends each delivered batch of virtual diagnosis softs to a shared list, then hands the whole
 * accumulated list to the adapter, so repeated callbacks grow the list instead of replacing it.
 */
package app.diagnose.link;

import app.module.hdpro.model.VirtualVelreVo;

import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForHDPRO;
import com.renvenix.x431pro.adapter.CarHDPRO2Adapter;

import java.util.List;

public class HdSoftListCallback implements CarIconFragmentForHDPRO.ListCallback {
    /**
     * Owned by the caller; the same instance goes to setNewData on every callback.
     */
    private final List softList;
    private final CarHDPRO2Adapter adapter;

    public HdSoftListCallback(CarIconFragmentForHDPRO fragment, List list, CarHDPRO2Adapter adapter) {
        this.softList = list;
        this.adapter = adapter;
    }

    @Override
    public void onResult(List<VirtualVelreVo> result) {
        softList.addAll(result);
        adapter.setNewData(softList);
    }
}
