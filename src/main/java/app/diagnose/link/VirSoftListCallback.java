package app.diagnose.link;

import app.module.hdpro.model.VirtualVelreVo;

import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForHDPRO;
import com.renvenix.x431pro.adapter.CarHDPRO2Adapter;

import java.util.List;

/**
 * Adds each batch of virtual diagnosis softs to the caller's list and passes that same growing
 * list to the adapter, so earlier entries stay in place.
 */
public class VirSoftListCallback implements CarIconFragmentForHDPRO.ListCallback {
    /**
     * Shared with the caller and mutated in place, never replaced.
     */
    private final List softList;
    private final CarHDPRO2Adapter adapter;

    public VirSoftListCallback(CarIconFragmentForHDPRO fragment, List list, CarHDPRO2Adapter adapter) {
        this.softList = list;
        this.adapter = adapter;
    }

    @Override
    public void onResult(List<VirtualVelreVo> result) {
        softList.addAll(result);
        adapter.setNewData(softList);
    }
}
