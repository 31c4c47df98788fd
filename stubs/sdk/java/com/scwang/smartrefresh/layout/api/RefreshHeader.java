// Stand-in for SmartRefreshLayout 1.0.x (not served): the header contract. Implementations are Views.
package com.scwang.smartrefresh.layout.api;

/**
 * 刷新头部，由布局在拉动过程中通知状态。
 */
public interface RefreshHeader {
    /** 拉动中，未达到触发距离 */
    int PULLING = 0;
    /** 已达到触发距离，松手即触发 */
    int RELEASE = 1;
    /** 正在刷新/加载 */
    int WORKING = 2;

    void onStateChanged(int state);
}
