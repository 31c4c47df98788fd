// Stand-in for the AMap search SDK (AMap's search cloud): one driving path.
package com.amap.api.services.route;

public class DrivePath {
    private final float distance;

    DrivePath(float distance) {
        this.distance = distance;
    }

    /** 路径长度 (米) */
    public float getDistance() {
        return distance;
    }
}
