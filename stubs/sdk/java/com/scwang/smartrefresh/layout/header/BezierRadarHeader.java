// Stand-in for SmartRefreshLayout 1.0.x (not served): the radar header, here a coloured text band.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.graphics.Color;

/**
 * 与 ClassicsHeader 相同的文字头部，带底色 (可由 setPrimaryColorsId 覆盖)。
 */
public class BezierRadarHeader extends ClassicsHeader {

    public BezierRadarHeader(Context context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
        setTextColor(Color.WHITE);
    }
}
