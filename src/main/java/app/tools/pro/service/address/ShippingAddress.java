/*
 * A saved shipping address of the user, with the field names of the address web service.
 */
package app.tools.pro.service.address;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson fills these fields by their SerializedName keys, while province, city and district use the
 * field name itself as the key; there are no setters, so values arrive only through
 * deserialization.
 */
public class ShippingAddress implements Serializable {
    /**
     * A fixed serialVersionUID keeps Java-serialized copies readable as long as the fields stay
     * unchanged.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("receiving_address_id")
    private String receivingAddressId;
    private String province;
    private String city;
    private String district;
    @SerializedName("town_street")
    private String townStreet;
    @SerializedName("address_detail")
    private String addressDetail;
    @SerializedName("receiver_name")
    private String receiverName;
    @SerializedName("receiver_sex")
    private String receiverSex;
    @SerializedName("mobile_telephone")
    private String mobileTelephone;
    @SerializedName("fixed_telephone")
    private String fixedTelephone;
    /**
     * Kept as text rather than a boolean, so callers compare it with "1" as the getter notes.
     */
    @SerializedName("is_default")
    private String isDefault;

    /**
     * Any field absent from the JSON stays null.
     */
    public String getReceivingAddressId() { return receivingAddressId; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getDistrict() { return district; }
    public String getTownStreet() { return townStreet; }
    public String getAddressDetail() { return addressDetail; }
    public String getReceiverName() { return receiverName; }
    public String getReceiverSex() { return receiverSex; }
    public String getMobileTelephone() { return mobileTelephone; }
    public String getFixedTelephone() { return fixedTelephone; }

    /** "1" for the default address. */
    public String getIsDefault() { return isDefault; }
}
