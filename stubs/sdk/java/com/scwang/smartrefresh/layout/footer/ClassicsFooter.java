// Stand-in for SmartRefreshLayout 1.0.x (not served): the classic footer, here a text line.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * 文字底部：上拉加载更多 / 释放立即加载 / 正在加载...
 */
public class ClassicsFooter extends TextView implements RefreshFooter {

    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        onStateChanged(RefreshHeader.PULLING);
    }

    @Override
    public void onStateChanged(int state) {
        setText(state == RefreshHeader.PULLING ? "上拉加载更多" : state == RefreshHeader.RELEASE ? "释放立即加载" : "正在加载...");
    }
}
