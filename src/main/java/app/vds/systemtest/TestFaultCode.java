package app.vds.systemtest;

import java.io.Serializable;

/** A fault code found while a system test item ran. */
public class TestFaultCode implements Serializable {

    private String code = "";
    private String description = "";

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
