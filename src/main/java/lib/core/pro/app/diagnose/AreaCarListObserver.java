/*
 * Receives the remote status of a playback (simulation) session for the heavy-duty vehicle
 * screen: as PageCarListObserver, with the status marked as a simulation before the icons are
 * loaded.
 */
package lib.core.pro.app.diagnose;

import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForHDPRO;

import app.core.main.model.remote.RemoteStatusHelper;

public class AreaCarListObserver extends PageCarListObserver {

    public AreaCarListObserver(CarIconFragmentForHDPRO fragment) {
        super(fragment);
    }

    @Override
    protected void prepare(RemoteStatusHelper status) {
        status.setSimulate(true);
    }
}
