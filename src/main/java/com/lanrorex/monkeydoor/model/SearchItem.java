/*
 * One search hit with its name, image, category and service codes, a single Price/Unit pair and a
 * PriceList of ServicePriceItem. Price is a string, so no number formatting or rounding happens
 * here. It is not Serializable, so it cannot go into an Intent as a Serializable extra.
 */
package com.lanrorex.monkeydoor.model;

import java.util.List;

/**
 * 搜索结果
 */
public class SearchItem {
    private String ItemName;//名称
    private String ItemImg;//图片
    private String ClassCode;//栏目编号
    private String ServiceCode;//服务编号
    private String Price;//价格
    private String Unit;//单位
    /**
     * Can hold several price/unit pairs besides the single Price and Unit fields; nothing keeps
     * the two in step.
     */
    private List<ServicePriceItem> PriceList;//价格列表

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public String getItemImg() {
        return ItemImg;
    }

    public void setItemImg(String itemImg) {
        ItemImg = itemImg;
    }

    public String getClassCode() {
        return ClassCode;
    }

    public void setClassCode(String classCode) {
        ClassCode = classCode;
    }

    public String getServiceCode() {
        return ServiceCode;
    }

    public void setServiceCode(String serviceCode) {
        ServiceCode = serviceCode;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String unit) {
        Unit = unit;
    }

    public List<ServicePriceItem> getPriceList() {
        return PriceList;
    }

    public void setPriceList(List<ServicePriceItem> priceList) {
        PriceList = priceList;
    }
}
