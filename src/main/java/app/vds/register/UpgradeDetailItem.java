/*
 * Holds one upgrade task row as a serializable bean of string fields. Each field starts as "", so
 * a getter returns "" rather than null until a setter runs. Setters store whatever they get, null
 * included.
 */
package app.vds.register;

import java.io.Serializable;

/** One upgrade task of the flash server: ECU, task code, index, whole-package flag ("2" = whole package) and creation time. */
public class UpgradeDetailItem implements Serializable {

    private String ecu = "";
    private String code = "";
    private String index = "";
    /**
     * Kept as text; nothing here checks it against "2" or any other value.
     */
    private String isWholePackage = "";
    private String createTime = "";

    public String getEcu() {
        return ecu;
    }

    public void setEcu(String ecu) {
        this.ecu = ecu;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getIsWholePackage() {
        return isWholePackage;
    }

    public void setIsWholePackage(String isWholePackage) {
        this.isWholePackage = isWholePackage;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
