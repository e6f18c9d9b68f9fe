/*
 * Serializable holder of three int lamp states, written and read one at a time through its
 * accessors; the class sets no rule between the fields, so any int is stored as given.
 */
package app.core.diag.data.history.bean;

import java.io.Serializable;

/** Fault lamp states of a vehicle: still on, read at ignition, actually on at ignition (0 = off). */
public class CompareItem implements Serializable {

    /**
     * All three fields start at 0 and keep it until set, so a newly created item reads as all
     * lamps off.
     */
    private int stillActualStatus;
    private int ignitionReadStatus;
    private int ignitionActualStatus;

    public int getStillActualStatus() {
        return stillActualStatus;
    }

    public void setStillActualStatus(int stillActualStatus) {
        this.stillActualStatus = stillActualStatus;
    }

    public int getIgnitionReadStatus() {
        return ignitionReadStatus;
    }

    public void setIgnitionReadStatus(int ignitionReadStatus) {
        this.ignitionReadStatus = ignitionReadStatus;
    }

    public int getIgnitionActualStatus() {
        return ignitionActualStatus;
    }

    public void setIgnitionActualStatus(int ignitionActualStatus) {
        this.ignitionActualStatus = ignitionActualStatus;
    }
}
