/*
 * Reply of the remote vehicle-status query: the software package ids the remote side offers,
 * keyed by package id, and whether the vehicle list is shown for simulation.
 */
package app.core.main.model.remote;

import java.util.HashMap;
import java.util.Map;

public class RemoteStatusHelper {
    private Map<String, String> softPackageIds = new HashMap<>();
    private boolean simulate;

    /** Never null; a package id is offered when it is a key of this map. */
    public Map<String, String> getSoftPackageIds() {
        if (softPackageIds == null) {
            softPackageIds = new HashMap<>();
        }
        return softPackageIds;
    }

    public boolean isSimulate() {
        return simulate;
    }

    public void setSimulate(boolean simulate) {
        this.simulate = simulate;
    }
}
