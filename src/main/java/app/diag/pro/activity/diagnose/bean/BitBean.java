/*
 * Mutable, serializable state for one row of the bit list. The bit adapter reads and writes it
 * while the user edits, and rebuilds the byte from it.
 */
package app.diag.pro.activity.diagnose.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One bit (bitAtt 0, a check box) or bit range (bitAtt 1, a choice) of the selected coding byte with its options and current value. */
public class BitBean implements Serializable {

    /**
     * For a single bit, this is the bit number. For a range, the first bit is in the high nibble
     * and the last bit in the low nibble.
     */
    private int bitSn;
    private int bitAtt;
    private boolean checked;
    /**
     * The value a range contributes to the byte. buildByte ORs it in unshifted, so it already sits
     * in its bit position.
     */
    private int currentValue;
    /**
     * -1 means no option has been chosen yet.
     */
    private int selectedSpinnerItem = -1;
    /**
     * bitDescs and bitValues are parallel lists: entry i is the label and value of option i. A
     * single bit uses only the first description.
     */
    private ArrayList<String> bitDescs = new ArrayList<>();
    private ArrayList<Integer> bitValues = new ArrayList<>();

    public int getBitSn() {
        return bitSn;
    }

    public void setBitSn(int bitSn) {
        this.bitSn = bitSn;
    }

    public int getBitAtt() {
        return bitAtt;
    }

    public void setBitAtt(int bitAtt) {
        this.bitAtt = bitAtt;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getCurrentValue() {
        return currentValue;
    }

    public void setCurrentValue(int currentValue) {
        this.currentValue = currentValue;
    }

    public int getSelectedSpinnerItem() {
        return selectedSpinnerItem;
    }

    public void setSelectedSpinnerItem(int selectedSpinnerItem) {
        this.selectedSpinnerItem = selectedSpinnerItem;
    }

    public ArrayList<String> getBitDescs() {
        return bitDescs;
    }

    public void setBitDescs(ArrayList<String> bitDescs) {
        this.bitDescs = bitDescs;
    }

    public ArrayList<Integer> getBitValues() {
        return bitValues;
    }

    public void setBitValues(ArrayList<Integer> bitValues) {
        this.bitValues = bitValues;
    }

    @Override
    public String toString() {
        return "BitBean{sn=" + bitSn + ", att=" + bitAtt + ", checked=" + checked + ", value=" + currentValue + "}";
    }
}
