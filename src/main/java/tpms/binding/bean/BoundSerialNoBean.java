/*
 * Serializable entry pairing a pressure serial number with its created string, plus an isCheck
 * flag; the fields are public and are also exposed through getters and setters.
 */
package tpms.binding.bean;

import java.io.Serializable;

public class BoundSerialNoBean implements Serializable {

    /**
     * Fixed value, so serialized instances stay readable as long as the field layout stays
     * compatible.
     */
    public static final long serialVersionUID=-3000237849012761328L;


    public String pressure_serial_number;
    public String created;
    /**
     * Starts false and changes only through setCheck or direct field access.
     */
    public boolean isCheck = false;

    public String getPressure_serial_number() {
        return pressure_serial_number;
    }

    public void setPressure_serial_number(String pressure_serial_number) {
        this.pressure_serial_number = pressure_serial_number;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        this.isCheck = check;
    }

    @Override
    public String toString() {
        return "TpmsgunBoundSerialNoBean{" +
                "pressure_serial_number='" + pressure_serial_number + '\'' +
                ", created='" + created + '\'' +
                ", isCheck=" + isCheck +
                '}';
    }
}
