// Stand-in for the AMap location SDK (device position): client options.
package com.amap.api.location;

/**
 * 定位参数。替身每次 startLocation 只给出一次定位，needAddress 决定结果是否带城市。
 */
public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Hight_Accuracy
    }

    boolean needAddress = true;

    /** 替身只有一种定位方式 */
    public void setLocationMode(AMapLocationMode mode) {
    }

    /** 替身总是只定位一次 */
    public void setOnceLocation(boolean once) {
    }

    /** 替身总是只定位一次 */
    public void setOnceLocationLatest(boolean latest) {
    }

    public void setNeedAddress(boolean need) {
        needAddress = need;
    }
}
