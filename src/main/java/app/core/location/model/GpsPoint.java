/*
 * Serializable value for one fix. Coordinates and time are set only by the constructor, while the
 * four address strings start empty and are replaced together by setAddress.
 */
package app.core.location.model;

import java.io.Serializable;

/** A location fix: coordinates, time and the address found for them. */
public class GpsPoint implements Serializable {

    private double lat;
    private double lon;
    private long locationTime;
    private String province = "";
    private String city = "";
    private String district = "";
    private String locationAddress = "";

    /**
     * Gives the empty point: coordinates 0, time 0 and no address.
     */
    public GpsPoint() {
    }

    public GpsPoint(double lat, double lon, long locationTime) {
        this.lat = lat;
        this.lon = lon;
        this.locationTime = locationTime;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    /** Time of the fix in ms since 1970, 0 when there is none. */
    public long getLocationTime() {
        return locationTime;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    /** The full address line, "" when none was found. */
    public String getLocationAddress() {
        return locationAddress;
    }

    /**
     * Null arguments become empty strings, so the address getters never return null.
     */
    public void setAddress(String province, String city, String district, String address) {
        this.province = province == null ? "" : province;
        this.city = city == null ? "" : city;
        this.district = district == null ? "" : district;
        this.locationAddress = address == null ? "" : address;
    }

    @Override
    public String toString() {
        // Province, city and district are left out of this text.
        return "GpsPoint{lat=" + lat + ", lon=" + lon + ", time=" + locationTime
                + ", address=" + locationAddress + "}";
    }
}
