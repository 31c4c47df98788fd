// Stand-in for the AMap location SDK (device position): startLocation posts ONE fix to the main looper,
// read from the settings file named by the system property amap.location.file, else the classpath
// resource /amap-location.properties (UTF-8; keys latitude, longitude, city).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class AMapLocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private Runnable pending;

    /**
     * The context is ignored here, whereas the SDK's client uses it to reach the device's location
     * services.
     */
    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        stopLocation();
        final AMapLocation location = readFix();
        pending = new Runnable() {
            @Override
            public void run() {
                pending = null;
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        };
        handler.post(pending);
    }

    /** 取消尚未送达的定位 */
    public void stopLocation() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation readFix() {
        String file = System.getProperty("amap.location.file");
        Properties p = new Properties();
        try (InputStream in = file != null ? new FileInputStream(file)
                : AMapLocationClient.class.getResourceAsStream("/amap-location.properties");
             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            p.load(reader);
            return new AMapLocation(0, "success",
                    Double.parseDouble(p.getProperty("latitude")),
                    Double.parseDouble(p.getProperty("longitude")),
                    option.needAddress ? p.getProperty("city", "") : "");
        } catch (IOException | RuntimeException e) {
            return new AMapLocation(1, "定位设置读取失败: " + e, 0, 0, "");
        }
    }
}
