// Stand-in for the AMap 2D map SDK (map renderer): the map of a MapView. moveCamera keeps the position and
// reports onCameraChangeFinish on the main looper, as a finished pan does.
package com.amap.api.maps2d;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps2d.model.CameraPosition;

public class AMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    final Handler handler = new Handler(Looper.getMainLooper());
    private final MapView view;
    private OnCameraChangeListener listener;
    CameraPosition position;

    AMap(MapView view) {
        this.view = view;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.listener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        final CameraPosition moved = update.position;
        position = moved;
        view.invalidate();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCameraChangeFinish(moved);
                }
            }
        });
    }
}
