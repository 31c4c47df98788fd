/*
 * Immutable bottom tab holding a title string resource id, an icon resource id and the Fragment
 * class to create for it. All three are set in the constructor and have getters only.
 */
package com.lanrorex.monkeydoor.model;

/**
 * 首页底部标签
 */
public class Tab {
    private int tittle;//标题字符串资源
    private int icon;//图标资源
    private Class<?> fragment;//标签对应的 Fragment

    public Tab(int tittle, int icon, Class<?> fragment) {
        this.tittle = tittle;
        this.icon = icon;
        this.fragment = fragment;
    }

    public int getTittle() {
        return tittle;
    }

    public int getIcon() {
        return icon;
    }

    public Class<?> getFragment() {
        return fragment;
    }
}
