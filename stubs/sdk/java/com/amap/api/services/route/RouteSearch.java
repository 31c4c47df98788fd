// Stand-in for the AMap search SDK (AMap's search cloud): drive route planning, answered with one path whose
// length is the great-circle distance between the two points.
package com.amap.api.services.route;

import android.content.Context;

import com.amap.api.services.Places;
import com.amap.api.services.core.LatLonPoint;

import java.util.Collections;
import java.util.List;

public class RouteSearch {

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);

        void onRideRouteSearched(RideRouteResult result, int rCode);
    }

    public static class FromAndTo {
        final LatLonPoint from;
        final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    /** 驾车查询: 起终点、策略、途经点、避让区域、避让道路; 替身只用起终点 */
    public static class DriveRouteQuery {
        final FromAndTo fromAndTo;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidpolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
        }
    }

    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        float distance = (float) Places.distance(query.fromAndTo.from, query.fromAndTo.to);
        final DriveRouteResult result = new DriveRouteResult(Collections.singletonList(new DrivePath(distance)));
        Places.post(new Runnable() {
            @Override
            public void run() {
                // Always reports 1000, AMap's success code; the SDK passes other codes when route
                // planning fails.
                listener.onDriveRouteSearched(result, 1000);
            }
        });
    }
}
