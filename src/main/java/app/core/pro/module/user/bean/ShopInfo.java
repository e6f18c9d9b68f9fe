/*
 * Keeps a user's workshop details as string properties that can be serialized, each field with its
 * own getter and setter. The fields start as empty strings and every setter turns null into an
 * empty string, so values set through this class are never null and can be joined into text
 * without checks.
 */
package app.core.pro.module.user.bean;

import java.io.Serializable;

/** The workshop (shop) data of a user: name, address and telephone printed on reports. */
public class ShopInfo implements Serializable {

    private String company_fullname = "";
    private String company_address = "";
    /**
     * Province, city and district are kept apart from addressProvince and the two address lines;
     * nothing here derives one set from the other, so each must be set on its own.
     */
    private String province = "";
    private String city = "";
    private String district = "";
    private String addressProvince = "";
    private String addressline1 = "";
    private String addressline2 = "";
    private String telephone = "";

    public String getCompany_fullname() {
        return company_fullname;
    }

    public void setCompany_fullname(String company_fullname) {
        // Example: setCompany_fullname(null) stores "", so getCompany_fullname() then returns ""
        // rather than null.
        this.company_fullname = company_fullname == null ? "" : company_fullname;
    }

    public String getCompany_address() {
        return company_address;
    }

    public void setCompany_address(String company_address) {
        this.company_address = company_address == null ? "" : company_address;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province == null ? "" : province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city == null ? "" : city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district == null ? "" : district;
    }

    public String getAddressProvince() {
        return addressProvince;
    }

    public void setAddressProvince(String addressProvince) {
        this.addressProvince = addressProvince == null ? "" : addressProvince;
    }

    public String getAddressline1() {
        return addressline1;
    }

    public void setAddressline1(String addressline1) {
        this.addressline1 = addressline1 == null ? "" : addressline1;
    }

    public String getAddressline2() {
        return addressline2;
    }

    public void setAddressline2(String addressline2) {
        this.addressline2 = addressline2 == null ? "" : addressline2;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone == null ? "" : telephone;
    }
}
