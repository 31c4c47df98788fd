// Stand-in for SmartRefreshLayout 1.0.x (not served): the layout interface the app calls.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * 刷新布局。实现类是 View (应用会强转为 View 调用 postDelayed)。
 */
public interface RefreshLayout {
    void setOnRefreshListener(OnRefreshListener listener);

    void setOnLoadmoreListener(OnLoadmoreListener listener);

    /** 结束刷新，收起头部 */
    void finishRefresh();

    /** 结束加载，收起底部 */
    void finishLoadmore();

    void setEnableLoadmore(boolean enable);

    /** 列表滚动到底部时自动加载更多 */
    void setEnableAutoLoadmore(boolean enable);

    /** 头部颜色：第一个为背景色，第二个为文字色 */
    void setPrimaryColorsId(int... colorIds);
}
