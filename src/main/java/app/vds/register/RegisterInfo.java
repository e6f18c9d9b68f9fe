package app.vds.register;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The values of the passenger-car registration form: serial, dealer code, contact and the licence files. */
public class RegisterInfo implements Serializable {

    public String serialCode = "";
    public String dealerCode = "";
    public String name = "";
    public String phone = "";
    public List<String> filePaths = new ArrayList<>();

    @Override
    public String toString() {
        return "RegisterInfo{serialCode=" + serialCode + ", dealerCode=" + dealerCode + ", name=" + name
                + ", phone=" + phone + ", filePaths=" + filePaths + "}";
    }
}
