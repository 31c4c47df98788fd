/*
 * Groups three lists, categories, hot services and pictures, each behind a getter and setter; a
 * list that was never set is null, so check it before iterating.
 */
package com.lanrorex.monkeydoor.model;

import java.util.List;

/**
 * 首页返回数据
 */
public class HomeResult {
    private List<CategoryItem> Categorys;//栏目
    private List<HotItem> Hots;//热卖服务
    private List<PictrueItem> Pictrues;//首页美图

    public List<CategoryItem> getCategorys() {
        return Categorys;
    }

    public void setCategorys(List<CategoryItem> categorys) {
        Categorys = categorys;
    }

    public List<HotItem> getHots() {
        return Hots;
    }

    public void setHots(List<HotItem> hots) {
        Hots = hots;
    }

    public List<PictrueItem> getPictrues() {
        return Pictrues;
    }

    public void setPictrues(List<PictrueItem> pictrues) {
        Pictrues = pictrues;
    }
}
