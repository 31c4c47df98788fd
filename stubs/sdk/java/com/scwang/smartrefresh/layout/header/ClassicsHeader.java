// Stand-in for SmartRefreshLayout 1.0.x (not served): the classic header, here a text line.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * 文字头部：下拉刷新 / 释放立即刷新 / 正在刷新...
 */
public class ClassicsHeader extends TextView implements RefreshHeader {

    public ClassicsHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        onStateChanged(PULLING);
    }

    @Override
    public void onStateChanged(int state) {
        setText(state == PULLING ? "下拉刷新" : state == RELEASE ? "释放立即刷新" : "正在刷新...");
    }
}
