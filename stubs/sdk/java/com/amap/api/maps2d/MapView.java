// Stand-in for the AMap 2D map SDK (map renderer): a plain view that draws the camera centre and its
// coordinates instead of map tiles.
package com.amap.api.maps2d;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    /** 替身没有需要恢复的地图状态 */
    public void onCreate(Bundle savedInstanceState) {
    }

    public AMap getMap() {
        return map;
    }

    public void onResume() {
        invalidate();
    }

    /** 替身不在后台绘制或定位，暂停时无事可做 */
    public void onPause() {
    }

    /** 取消尚未送达的相机回调 */
    public void onDestroy() {
        // Only pending camera callbacks are dropped and the map stays usable, whereas the SDK's
        // onDestroy releases the map.
        map.handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getWidth() / 2f;
        float y = getHeight() / 2f;
        paint.setColor(Color.RED);
        canvas.drawCircle(x, y, 8 * getResources().getDisplayMetrics().density, paint);
        if (map.position != null) {
            paint.setColor(Color.DKGRAY);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(String.format("%.5f, %.5f", map.position.target.latitude, map.position.target.longitude),
                    x, y + paint.getTextSize() * 2, paint);
        }
    }
}
