package app.vds.register;

import java.io.Serializable;

/** One software entry of the device information the diagnosis server returns. */
public class DiagInfoItem implements Serializable {

    private String name = "";
    private String value = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
