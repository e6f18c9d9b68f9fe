/*
 * One vehicle health record of the health (Denso) diagnosis: who and what was tested (user,
 * serial, VIN, usage, diagnosis id, start time in seconds as text, record type) and whether it was
 * uploaded (upload_type: 0 waiting, 1 sending, 2 uploaded). newHomePageLoginSuccessLogic marks a
 * record that only opens the new home page after a login.
 */
package app.core.main.logic.health.bean;

import java.io.Serializable;

public class HealthRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    private String user_id = "";
    private String token24 = "";
    private String serial_number = "";
    private String vin = "";
    private String usage = "";
    private String diag_id = "";
    private String start_flag = "0";
    private String type = "";
    private int upload_type;
    private boolean newHomePageLoginSuccessLogic;

    public String getUser_id() { return user_id; }
    public void setUser_id(String user_id) { this.user_id = user_id; }

    public String getToken24() { return token24; }
    public void setToken24(String token24) { this.token24 = token24; }

    public String getSerial_number() { return serial_number; }
    public void setSerial_number(String serial_number) { this.serial_number = serial_number; }

    public String getVin() { return vin; }
    public void setVin(String vin) { this.vin = vin; }

    public String getUsage() { return usage; }
    public void setUsage(String usage) { this.usage = usage; }

    public String getDiag_id() { return diag_id; }
    public void setDiag_id(String diag_id) { this.diag_id = diag_id; }

    public String getStart_flag() { return start_flag; }
    public void setStart_flag(String start_flag) { this.start_flag = start_flag; }

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }

    public int getUpload_type() { return upload_type; }
    public void setUpload_type(int upload_type) { this.upload_type = upload_type; }

    public boolean isNewHomePageLoginSuccessLogic() { return newHomePageLoginSuccessLogic; }
    public void setNewHomePageLoginSuccessLogic(boolean value) { this.newHomePageLoginSuccessLogic = value; }

    /** Data-stream values of the record as JSON (records built with data), "" otherwise. */
    private String data = "";

    public String getData() { return data; }
    public void setData(String data) { this.data = data == null ? "" : data; }
}
