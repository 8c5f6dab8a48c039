package com.sollavo.im.sdk.components.trans.entity.message;

/**
 * The address written into a location message's name.
 */
public class AddressEntity {
    private String details;
    private String road;

    public void setDetails(String details) {
        this.details = details;
    }

    public String getRoad() {
        return road;
    }

    public void setRoad(String road) {
        this.road = road;
    }
}
