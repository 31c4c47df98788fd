/*
 * One price/unit pair, both strings. It is Serializable, so a list of these can be put into an
 * Intent or Bundle.
 */
package com.lanrorex.monkeydoor.model;

import java.io.Serializable;

/**
 * 服务价格
 */
public class ServicePriceItem implements Serializable {
    private String Price;//价格
    private String Unit;//单位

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
