/*
 * One device serial number known on this tablet: the user it belongs to, whether it is
 * registered and activated, and whether it is one of the serials selected for use.
 * Stored in the SERIAL_NUMBER table by SerialNumberDao.
 */
package app.core.pro.util.serial;

public class SerialItem {
    public Long id;
    public String serialNo = "";
    public String userId = "";
    public boolean registered;
    public boolean activated;
    public boolean selected;

    public Long getId() { return id; }
    public String getSerialNo() { return serialNo; }
    public String getUserId() { return userId; }
    public boolean isRegistered() { return registered; }
    public boolean isActivated() { return activated; }
    public boolean isSelected() { return selected; }

    @Override
    public String toString() {
        return serialNo;
    }
}
