/*
 * Holds nine text identifiers of one ECU, each with a plain getter and setter. EcuInfo gathers
 * these in an ArrayList, so entries keep the order in which they were added.
 */
package app.vds.register;

import java.io.Serializable;

/** One ECU's identification read before flashing and uploaded to the flash server. */
public class EcuDetail implements Serializable {

    /**
     * All nine fields start as "" and the setters store whatever they receive. An entry filled
     * from a partial read therefore carries empty strings for the identifiers that were never set.
     */
    private String ecu = "";
    private String hardWare1 = "";
    private String partNumber = "";
    private String softWare1 = "";
    private String supplierCode = "";
    private String asm = "";
    private String swPn = "";
    private String calPn = "";
    /**
     * Kept as text like the others; nothing here compares it with the calibration versions of an
     * upgrade task.
     */
    private String calVer = "";

    public String getEcu() {
        return ecu;
    }

    public void setEcu(String ecu) {
        this.ecu = ecu;
    }

    public String getHardWare1() {
        return hardWare1;
    }

    public void setHardWare1(String hardWare1) {
        this.hardWare1 = hardWare1;
    }

    public String getPartNumber() {
        return partNumber;
    }

    public void setPartNumber(String partNumber) {
        this.partNumber = partNumber;
    }

    public String getSoftWare1() {
        return softWare1;
    }

    public void setSoftWare1(String softWare1) {
        this.softWare1 = softWare1;
    }

    public String getSupplierCode() {
        return supplierCode;
    }

    public void setSupplierCode(String supplierCode) {
        this.supplierCode = supplierCode;
    }

    public String getAsm() {
        return asm;
    }

    public void setAsm(String asm) {
        this.asm = asm;
    }

    public String getSwPn() {
        return swPn;
    }

    public void setSwPn(String swPn) {
        this.swPn = swPn;
    }

    public String getCalPn() {
        return calPn;
    }

    public void setCalPn(String calPn) {
        this.calPn = calPn;
    }

    public String getCalVer() {
        return calVer;
    }

    public void setCalVer(String calVer) {
        this.calVer = calVer;
    }
}
