/*
 * Lets screens ask each other to reload data through a process-wide instance created on the first
 * call. Listeners live in two registries: a list of keyless listeners and a map holding one
 * listener per key. sendBroadCast calls every list entry, then the single listener stored under
 * the given key.
 */
package com.lanrorex.monkeydoor.utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListenerManager {
    public static ListenerManager listenerManager;
    //用户存储广播
    private List<DataRefresh> iListenerList = new CopyOnWriteArrayList<>();
    private Map<String, DataRefresh> refreshMap = new HashMap<>();

    //获取实例,单例模式
    public static ListenerManager getInstance() {
        if (listenerManager == null) {
            listenerManager = new ListenerManager();

        }

        return listenerManager;
    }

    /**
     * 注册监听
     */
    public void registerListtener(DataRefresh iListener) {
        // The list is copy-on-write, so a listener may unregister while sendBroadCast iterates.
        // Adding the same listener twice registers it twice.
        this.iListenerList.add(iListener);
    }
    public void registerListtener(String key, DataRefresh iListener) {
        // put replaces any listener already stored under this key.
        this.refreshMap.put(key,iListener);
    }




    /**
     * 解绑监听
     */
    public void unRegisterListener(DataRefresh iListener) {
        if (iListenerList.contains(iListener)) {
            iListenerList.remove(iListener);
        }
    }

    public void unRegisterListener(String  key) {
        if (refreshMap.containsKey(key)) {
            refreshMap.remove(key);
        }
    }

    /** Removes the key only while it still maps to this listener; another may have taken it over. */
    public void unRegisterListener(String key, DataRefresh iListener) {
        if (refreshMap.get(key) == iListener) {
            refreshMap.remove(key);
        }
    }


    /**
     * 发送通知
     */
    public void sendBroadCast(String key) {
        // Listeners registered without a key hear every broadcast.
        for (DataRefresh iListener : iListenerList) {
            iListener.refreshData();
        }
        // key must have a listener in the map. Otherwise get returns null, and this line throws
        // after the keyless listeners have already run.
        refreshMap.get(key).refreshData();
    }
}
