// Stand-in for the AMap location SDK (device position): client options.
package com.amap.api.location;

/**
 * 定位参数。替身每次 startLocation 只给出一次定位，needAddress 决定结果是否带城市。
 */
public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Hight_Accuracy
    }

    AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    boolean onceLocation;
    boolean onceLocationLatest;
    boolean needAddress = true;

    public void setLocationMode(AMapLocationMode mode) {
        locationMode = mode;
    }

    public void setOnceLocation(boolean once) {
        onceLocation = once;
    }

    public void setOnceLocationLatest(boolean latest) {
        onceLocationLatest = latest;
    }

    public void setNeedAddress(boolean need) {
        needAddress = need;
    }
}
