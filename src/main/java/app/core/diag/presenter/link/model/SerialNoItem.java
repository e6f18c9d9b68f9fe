/*
 * One serial number offered in a serial-number selection list.
 */
package app.core.diag.presenter.link.model;

public class SerialNoItem {
    private String serial_no;

    public String getSerial_no() {
        return serial_no;
    }

    public void setSerial_no(String serial_no) {
        this.serial_no = serial_no;
    }
}
