/*
 * Data of a vehicle registration certificate, read from a scanned certificate or a saved record:
 * VIN, make, model, colour, fuel, engine and certificate numbers, dates, state and weights.
 */
package app.report.vehicle;

import java.io.Serializable;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class VehicleInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Every field starts as "", so a field that was never set shows as an empty value in toRecord
     * and toString rather than as null.
     */
    private String vin = "";
    private String make = "";
    /** Vehicle model as the certificate names it. */
    private String module = "";
    private String color = "";
    private String fuel = "";
    private String engineID = "";
    private String moduleID = "";
    private String functionID = "";
    /** Certificate number. */
    private String originalID = "";
    private String produceDate = "";
    private String expireDate = "";
    private String state = "";
    private String odo = "";
    /** Front axle weight. */
    private String epipodiumWeight = "";
    private String rearAxleWeight = "";

    public String getVin() { return vin; }
    public void setVin(String vin) { this.vin = vin; }

    public String getMake() { return make; }
    public void setMake(String make) { this.make = make; }

    public String getModule() { return module; }
    public void setModule(String module) { this.module = module; }

    public String getColor() { return color; }
    public void setColor(String color) { this.color = color; }

    public String getFuel() { return fuel; }
    public void setFuel(String fuel) { this.fuel = fuel; }

    public String getEngineID() { return engineID; }
    public void setEngineID(String engineID) { this.engineID = engineID; }

    public String getModuleID() { return moduleID; }
    public void setModuleID(String moduleID) { this.moduleID = moduleID; }

    public String getFunctionID() { return functionID; }
    public void setFunctionID(String functionID) { this.functionID = functionID; }

    public String getOriginalID() { return originalID; }
    public void setOriginalID(String originalID) { this.originalID = originalID; }

    public String getProduceDate() { return produceDate; }
    public void setProduceDate(String produceDate) { this.produceDate = produceDate; }

    public String getExpireDate() { return expireDate; }
    public void setExpireDate(String expireDate) { this.expireDate = expireDate; }

    public String getState() { return state; }
    public void setState(String state) { this.state = state; }

    public String getOdo() { return odo; }
    public void setOdo(String odo) { this.odo = odo; }

    public String getEpipodiumWeight() { return epipodiumWeight; }
    public void setEpipodiumWeight(String epipodiumWeight) { this.epipodiumWeight = epipodiumWeight; }

    public String getRearAxleWeight() { return rearAxleWeight; }
    public void setRearAxleWeight(String rearAxleWeight) { this.rearAxleWeight = rearAxleWeight; }
    /** Field order of a scanned certificate and of the saved record. */
    private static final String[] FIELDS = {"vin", "make", "module", "color", "fuel", "engineID", "moduleID", "functionID", "originalID", "produceDate", "expireDate", "state", "odo", "epipodiumWeight", "rearAxleWeight"};

    /**
     * Fills the fields from the scanned certificate values, in FIELDS order. False when the scan
     * holds no VIN.
     */
    public boolean fillData(List<String> values) {
        // A null or empty list returns false before any field is touched, so the object keeps its
        // earlier values.
        if (values == null || values.isEmpty()) {
            return false;
        }
        // Stops at the shorter of FIELDS and values: extra values are ignored, and a short list
        // leaves the later fields as they were; e.g. three values set only vin, make and module.
        for (int i = 0; i < FIELDS.length && i < values.size(); i++) {
            set(i, values.get(i));
        }
        // The result depends only on vin after trimming; e.g. values [" ", "Ford"] set make to
        // "Ford" but return false because vin ends up "".
        return !vin.isEmpty();
    }

    /** Fills the fields from a saved record: the values in FIELDS order separated by ";". */
    public boolean fillDataFromFile(String record) {
        // A null or empty record returns false and changes no field.
        if (record == null || record.isEmpty()) {
            return false;
        }
        // The limit -1 keeps trailing empty strings, so "ABC;;" gives three values and clears make
        // and module instead of dropping the empty ones and leaving the old values in place.
        return fillData(Arrays.asList(record.split(";", -1)));
    }

    /** The record that fillDataFromFile reads. */
    public String toRecord() {
        StringBuilder text = new StringBuilder();
        // Writes all 15 fields in FIELDS order with ';' only between them; with only vin "ABC" set
        // the record is "ABC" followed by 14 semicolons, and fillDataFromFile of that record sets
        // the fields back (trimmed by set).
        for (int i = 0; i < FIELDS.length; i++) {
            if (i > 0) {
                text.append(';');
            }
            text.append(get(i));
        }
        return text.toString();
    }

    /** The fields as "name: value" lines. */
    public String toString(Context context) {
        StringBuilder text = new StringBuilder();
        // Each line is labelled with the field name from FIELDS, not a translated label, e.g.
        // "vin: ABC", and each line, the last included, ends with a newline.
        for (int i = 0; i < FIELDS.length; i++) {
            text.append(FIELDS[i]).append(": ").append(get(i)).append('\n');
        }
        return text.toString();
    }

    /**
     * Maps a FIELDS index to its field, so this switch, get and FIELDS must keep the same order; a
     * null value becomes "" and others are trimmed, and an index outside 0 to 14 is ignored.
     */
    private void set(int index, String value) {
        String v = value == null ? "" : value.trim();
        switch (index) {
            case 0: vin = v; break;
            case 1: make = v; break;
            case 2: module = v; break;
            case 3: color = v; break;
            case 4: fuel = v; break;
            case 5: engineID = v; break;
            case 6: moduleID = v; break;
            case 7: functionID = v; break;
            case 8: originalID = v; break;
            case 9: produceDate = v; break;
            case 10: expireDate = v; break;
            case 11: state = v; break;
            case 12: odo = v; break;
            case 13: epipodiumWeight = v; break;
            case 14: rearAxleWeight = v; break;
            default: break;
        }
    }

    /**
     * Mirrors set index by index; an unknown index returns "".
     */
    private String get(int index) {
        switch (index) {
            case 0: return vin;
            case 1: return make;
            case 2: return module;
            case 3: return color;
            case 4: return fuel;
            case 5: return engineID;
            case 6: return moduleID;
            case 7: return functionID;
            case 8: return originalID;
            case 9: return produceDate;
            case 10: return expireDate;
            case 11: return state;
            case 12: return odo;
            case 13: return epipodiumWeight;
            case 14: return rearAxleWeight;
            default: return "";
        }
    }
}
