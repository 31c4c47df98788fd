/*
 * Describes one hot service entry: type, category and own codes, a name, a price and unit as text,
 * a description, an icon and a list of price options. Implementing Serializable lets an instance
 * travel in an Intent extra or Bundle; serializing it also serializes PriceList, so the list and
 * its ServicePriceItem elements must be serializable too.
 */
package com.lanrorex.monkeydoor.model;

import java.io.Serializable;
import java.util.List;

/**
 * 热卖服务
 */
public class HotItem implements Serializable {
    private String TypeCode;//分类编号
    private String CateCode;//栏目编号
    private String Code;//热门编号
    private String HotName;//热门名称
    /**
     * Price is text, so any sum or comparison needs parsing first.
     */
    private String Price;//热门价格
    private String Unit;//单位
    private String HotDesc;//热门描述
    private String Icon;//图标
    private List<ServicePriceItem> PriceList;

    public String getTypeCode() {
        return TypeCode;
    }

    public void setTypeCode(String typeCode) {
        TypeCode = typeCode;
    }

    public String getCateCode() {
        return CateCode;
    }

    public void setCateCode(String cateCode) {
        CateCode = cateCode;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getHotName() {
        return HotName;
    }

    public void setHotName(String hotName) {
        HotName = hotName;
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

    public String getHotDesc() {
        return HotDesc;
    }

    public void setHotDesc(String hotDesc) {
        HotDesc = hotDesc;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    /**
     * Returns the stored list itself, not a copy, so edits through it change this item.
     */
    public List<ServicePriceItem> getPriceList() {
        return PriceList;
    }

    public void setPriceList(List<ServicePriceItem> priceList) {
        PriceList = priceList;
    }
}
