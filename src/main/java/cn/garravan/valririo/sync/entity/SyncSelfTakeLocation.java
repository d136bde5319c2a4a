/*
 * Describes one self-take location: uid, name, phone, address, enable value, a created time
 * string, and latitude and longitude, exposed through plain accessors.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncSelfTakeLocation extends Entity implements Serializable {
    private long uid;
    private String locationName;
    private String locationTel;
    private String locationAddress;
    /**
     * enable is an int defaulting to 0; no allowed values are enforced.
     */
    private int enable;
    /**
     * createdDateTime is a raw String, and nothing here parses it or checks its format.
     */
    private String createdDateTime;
    /**
     * Coordinates are doubles that default to 0.0, so an unset location reads as 0.0, 0.0 and
     * can't be told apart from a real point there; the setters accept any double, including NaN.
     */
    private double locationLatitude;
    private double locationLongitude;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getLocationTel() {
        return locationTel;
    }

    public void setLocationTel(String locationTel) {
        this.locationTel = locationTel;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public double getLocationLatitude() {
        return locationLatitude;
    }

    public void setLocationLatitude(double locationLatitude) {
        this.locationLatitude = locationLatitude;
    }

    public double getLocationLongitude() {
        return locationLongitude;
    }

    public void setLocationLongitude(double locationLongitude) {
        this.locationLongitude = locationLongitude;
    }
}
