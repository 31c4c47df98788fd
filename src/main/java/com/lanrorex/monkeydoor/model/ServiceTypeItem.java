/*
 * Second-level service type within a category. It holds a code, name, description, two image
 * strings, the parent category code in Type, an Action code and a default Price/Unit. Action is a
 * string, so it must be compared as text, for example "2".equals(getAction()), not as a number.
 * Being Serializable lets it travel inside a CategoryItem.
 */
package com.lanrorex.monkeydoor.model;

import java.io.Serializable;

/**
 * 服务类型（二级）
 */
public class ServiceTypeItem implements Serializable {
    private String Code;//类型编号
    private String ServiceTypeName;//类型名称
    private String ServiceTypeDesc;//类型描述
    private String Icon;//图标
    private String IconShow;//展示图
    private String Type;//栏目编号 CATE0000..CATE0006
    private String Action;//1 列表 2 下单 3 敬请期待
    /**
     * Price and Unit stay unparsed strings, the same as in ServicePriceItem.
     */
    private String Price;//价格
    private String Unit;//单位

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getServiceTypeName() {
        return ServiceTypeName;
    }

    public void setServiceTypeName(String serviceTypeName) {
        ServiceTypeName = serviceTypeName;
    }

    public String getServiceTypeDesc() {
        return ServiceTypeDesc;
    }

    public void setServiceTypeDesc(String serviceTypeDesc) {
        ServiceTypeDesc = serviceTypeDesc;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public String getIconShow() {
        return IconShow;
    }

    public void setIconShow(String iconShow) {
        IconShow = iconShow;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getAction() {
        return Action;
    }

    public void setAction(String action) {
        Action = action;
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
}
