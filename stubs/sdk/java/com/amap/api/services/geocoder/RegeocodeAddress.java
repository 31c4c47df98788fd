// Stand-in for the AMap search SDK (AMap's search cloud): a reverse-geocoded address with nearby POIs.
package com.amap.api.services.geocoder;

import com.amap.api.services.Places;
import com.amap.api.services.core.PoiItem;

import java.util.List;

public class RegeocodeAddress {
    private final Places.Place place;
    private final List<PoiItem> pois;

    RegeocodeAddress(Places.Place place, List<PoiItem> pois) {
        this.place = place;
        this.pois = pois;
    }

    /**
     * Joins the place's fields here, whereas the SDK returns the formatted address sent by the
     * search service.
     */
    public String getFormatAddress() {
        return place.province + place.city + place.district + place.township + place.street + place.number + place.name;
    }

    public String getProvince() {
        return place.province;
    }

    public String getCity() {
        return place.city;
    }

    public String getDistrict() {
        return place.district;
    }

    public String getTownship() {
        return place.township;
    }

    public StreetNumber getStreetNumber() {
        return new StreetNumber(place.street, place.number, place.point);
    }

    public List<PoiItem> getPois() {
        return pois;
    }
}
