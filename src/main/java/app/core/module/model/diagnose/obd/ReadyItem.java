/*
 * Serializable holder of one readiness monitor: its name, empty until set, and a ready flag, false
 * until set; a test result keeps a list of them.
 */
package app.core.module.model.diagnose.obd;

import java.io.Serializable;

/** One OBD readiness monitor and whether it has completed. */
public class ReadyItem implements Serializable {

    private String name = "";
    private boolean ready;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }
}
