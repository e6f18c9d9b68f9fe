package app.platform.main.data.model;

/** Whether a device has bought a product, as stored by the last purchase query. */
public class PurchaseRecord {

    private final boolean record;

    public PurchaseRecord(boolean record) {
        this.record = record;
    }

    /** True when a purchase is on record. */
    public boolean isRecord() {
        return record;
    }
}
