// Stand-in helper for the AMap search SDK (AMap's search cloud, not reachable here): the shared place list
// (classpath resource /amap-places.txt), great-circle distance and main-looper delivery.
package com.amap.api.services;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class Places {

    /** 一个地点: 名称|省|市|区|街道|路|门牌号|纬度|经度 */
    public static final class Place {
        public final String name, province, city, district, township, street, number;
        public final LatLonPoint point;

        Place(String[] f) {
            name = f[0];
            province = f[1];
            city = f[2];
            district = f[3];
            township = f[4];
            street = f[5];
            number = f[6];
            point = new LatLonPoint(Double.parseDouble(f[7]), Double.parseDouble(f[8]));
        }
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static List<Place> places;

    private Places() {
    }

    public static synchronized List<Place> all() {
        if (places == null) {
            List<Place> list = new ArrayList<Place>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    Places.class.getResourceAsStream("/amap-places.txt"), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (!line.trim().isEmpty() && !line.startsWith("#")) {
                        list.add(new Place(line.trim().split("\\|")));
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("amap-places.txt", e);
            }
            places = list;
        }
        return places;
    }

    /** 两点间的大圆距离 (米) */
    public static double distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** 回调在主线程送达，如同云端结果返回 */
    public static void post(Runnable r) {
        MAIN.post(r);
    }
}
