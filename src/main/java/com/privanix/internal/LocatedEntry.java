package com.privanix.internal;

import android.text.TextUtils;

/**
 * Entry identified by entryId and parentId, carrying a code, coordinates, place names and a zone
 * id.
 */
public class LocatedEntry extends IdentifiedEntity {

    private String code = null;
    private Double latitude = null;
    private Double longitude = null;
    private String city = null;
    private String region = null;
    private String country = null;
    private Integer zoneId = null;

    public LocatedEntry(String entryId, String parentId, String code, String country, Double latitude, Double longitude, String city, String region, Integer zoneId) {
        super(entryId, parentId);
        this.code = code;
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.region = region;
        this.country = country;
        this.zoneId = zoneId;
    }

    public String getCode() {
        return code;
    }

    /**
     * Method to check if two located entries instances share the same value
     * @param other located entries instance
     * @return true if both the instances share same value, else false
     */
    @Override
    public boolean isSameAs(IdentifiedEntity other) {
        if (!super.isSameAs(other)) return false;
        if ((other instanceof LocatedEntry) == false) return false;
        LocatedEntry ds = (LocatedEntry) other;
        // Code and coordinates use equals on this instance's values, so they must be non-null
        // here. Double equals treats 0.0 and -0.0 as different and NaN as equal to NaN.
        if (code.equals(ds.getCode()) == false) return false;
        if (latitude.equals(ds.getLatitude()) == false) return false;
        if (longitude.equals(ds.getLongitude()) == false) return false;

        // TextUtils.equals lets two null place names match, while null never matches a non-null
        // string.
        if (TextUtils.equals(city, ds.getCity()) == false) return false;
        if (TextUtils.equals(region, ds.getRegion()) == false) return false;
        if (TextUtils.equals(country, ds.getCountry()) == false) return false;
        // Reads the field directly; it holds the same value getZoneId returns.
        if (java.util.Objects.equals(zoneId, ds.zoneId) == false) return false;
        return true;
    }

    //region getters and setters

    /**
     * Accessor for latitude
     * @return latitude
     */
    public Double getLatitude() {
        return latitude;
    }

    /**
     * Accessor for longitude
     * @return longitude
     */
    public Double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getRegion() {
        return region;
    }

    public String getCountry() {
        return country;
    }

    public Integer getZoneId() {
        return zoneId;
    }

    //endregion
}
