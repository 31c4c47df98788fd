// Stand-in for the AMap search SDK (AMap's search cloud): reverse geocoding over the shipped place list.
// The address parts are those of the nearest place; the POIs are the places within the radius, nearest first.
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.Places;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GeocodeSearch {

    /** 高德坐标系 */
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        List<Places.Place> sorted = new ArrayList<Places.Place>(Places.all());
        Collections.sort(sorted, new Comparator<Places.Place>() {
            @Override
            public int compare(Places.Place a, Places.Place b) {
                return Double.compare(Places.distance(query.point, a.point), Places.distance(query.point, b.point));
            }
        });
        List<PoiItem> pois = new ArrayList<PoiItem>();
        for (Places.Place p : sorted) {
            if (Places.distance(query.point, p.point) <= query.radius) {
                pois.add(new PoiItem(p.name, p.point, p.name, p.street + p.number));
            }
        }
        final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(sorted.get(0), pois));
        Places.post(new Runnable() {
            @Override
            public void run() {
                listener.onRegeocodeSearched(result, 1000);
            }
        });
    }
}
