/*
 * One battery-pack check line of a BMS report: its name, value and unit.
 */
package bms.report;

import common.bean.BaseInfo;

public class BmsCheckInfo extends BaseInfo {
    public String name;
    public String unit;
    public String value;

    public String getName() {
        return this.name;
    }

    public String getUnit() {
        return this.unit;
    }

    public String getValue() {
        return this.value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
