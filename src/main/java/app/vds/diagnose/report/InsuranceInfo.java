/*
 * Holds seven text details of an insurance claim, each read and written through its own getter and
 * setter, with no checks or logic. Implementing Serializable lets Java serialization write an
 * instance whole.
 */
package app.vds.diagnose.report;

import java.io.Serializable;

/** Insurance claim details printed in a collision report. */
public class InsuranceInfo implements Serializable {

    /**
     * Every field starts as an empty string, so a new object returns "" rather than null for any
     * detail never set. No setter checks its argument, so passing null does store null and the
     * matching getter then returns it.
     */
    private String insuredName = "";
    private String contactInformation = "";
    private String insuranceCompany = "";
    private String insuredAddress = "";
    private String cityStateZip = "";
    private String claimNumber = "";
    private String primaryImpact = "";

    public String getInsuredName() {
        return insuredName;
    }

    public void setInsuredName(String insuredName) {
        this.insuredName = insuredName;
    }

    public String getContactInformation() {
        return contactInformation;
    }

    public void setContactInformation(String contactInformation) {
        this.contactInformation = contactInformation;
    }

    public String getInsuranceCompany() {
        return insuranceCompany;
    }

    public void setInsuranceCompany(String insuranceCompany) {
        this.insuranceCompany = insuranceCompany;
    }

    public String getInsuredAddress() {
        return insuredAddress;
    }

    public void setInsuredAddress(String insuredAddress) {
        this.insuredAddress = insuredAddress;
    }

    public String getCityStateZip() {
        return cityStateZip;
    }

    public void setCityStateZip(String cityStateZip) {
        this.cityStateZip = cityStateZip;
    }

    public String getClaimNumber() {
        return claimNumber;
    }

    public void setClaimNumber(String claimNumber) {
        this.claimNumber = claimNumber;
    }

    public String getPrimaryImpact() {
        return primaryImpact;
    }

    public void setPrimaryImpact(String primaryImpact) {
        this.primaryImpact = primaryImpact;
    }
}
