/*
 * Single callback that ListenerManager invokes when a refresh is broadcast.
 */
package com.lanrorex.monkeydoor.utils;

public interface DataRefresh {
    // 当事件被触发时回调这个函数
    public void refreshData();
}
