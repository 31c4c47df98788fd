// Stand-in for the AMap 2D map SDK (map renderer): the camera (centre, zoom, tilt, bearing); only the centre is kept.
package com.amap.api.maps2d.model;

public class CameraPosition {
    public final LatLng target;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
    }
}
