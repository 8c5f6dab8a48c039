/*
 * Mutable holder of a location message: a name, a cover picture URL and a coordinate pair, read
 * and written only through its accessors.
 */
package com.sollavo.im.sdk.components.trans.entity.message;

/**
 * Content of a location message; name holds the JSON of an AddressEntity.
 */
public class LocationMessageEntity extends AbsMessageEntity {
    private String name;
    private String cover_url;
    /**
     * The coordinates are primitive doubles, so an unset coordinate reads as 0.0, which cannot be
     * told apart from a real position at 0 degrees.
     */
    private double latitude;
    private double longitude;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
