/*
 * Serializable holder of one OBD communication error: a name, empty until set, and an active flag,
 * false until set; a test result keeps a list of them.
 */
package app.core.module.model.diagnose.obd;

import java.io.Serializable;

/** One OBD communication error and whether it is active. */
public class ConnectionError implements Serializable {

    private String name = "";
    private boolean active;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
