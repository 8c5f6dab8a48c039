/*
 * Holds an outgoing location: the path of a map image, a place name, a road, and latitude and
 * longitude as doubles. All values are fixed at construction and only getters follow.
 */
package com.sollavo.im.sdk.components.trans.entity.message;

public class SenderLocationMessageEntity implements ISenderMessageEntity {
    private String addressPicPath;
    private String road;
    private String name;
    private double lat;
    private double lon;

    /**
     * Arguments go in the order path, name, road, lat, lon; swapping name and road still compiles,
     * since both are Strings.
     */
    public SenderLocationMessageEntity(String addressPicPath, String name, String road, double lat, double lon) {
        this.addressPicPath = addressPicPath;
        this.name = name;
        this.road = road;
        this.lat = lat;
        this.lon = lon;
    }

    public String getAddressPicPath() {
        return addressPicPath;
    }

    public String getRoad() {
        return road;
    }

    public String getName() {
        return name;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
