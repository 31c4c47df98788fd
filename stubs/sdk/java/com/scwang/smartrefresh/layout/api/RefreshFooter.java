// Stand-in for SmartRefreshLayout 1.0.x (not served): the footer contract. Implementations are Views.
package com.scwang.smartrefresh.layout.api;

/**
 * 加载底部，状态值同 RefreshHeader.PULLING / RELEASE / WORKING。
 */
public interface RefreshFooter {
    void onStateChanged(int state);
}
