// Stand-in for the AMap search SDK (AMap's search cloud): street and number of a reverse-geocoded address.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class StreetNumber {
    private final String street;
    private final String number;
    private final LatLonPoint point;

    StreetNumber(String street, String number, LatLonPoint point) {
        this.street = street;
        this.number = number;
        this.point = point;
    }

    public String getStreet() {
        return street;
    }

    public String getNumber() {
        return number;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }
}
