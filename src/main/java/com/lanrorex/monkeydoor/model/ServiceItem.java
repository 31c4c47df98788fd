/*
 * Third-level service entry with display fields (name, image, price, unit), a price list and
 * profile fields such as score, education and native place. Settled is the only numeric field; the
 * rest are strings used as given. It is not Serializable, so it cannot go into an Intent as a
 * Serializable extra.
 */
package com.lanrorex.monkeydoor.model;

import java.util.List;

/**
 * 服务（三级）
 */
public class ServiceItem {
    private String ServiceCode;//服务编号
    private String ServiceName;//服务名称
    /**
     * Kept as a string, so it must be parsed before comparing or adding.
     */
    private String Price;//价格
    private String Unit;//单位
    private String ServiceImg;//服务图片
    private List<ServicePriceItem> PriceList;//价格列表
    /**
     * Rounding up for display turns 2.1 into 3. When the value is unset it defaults to 0.0.
     */
    private double Settled;//入驻（数值，列表向上取整显示）
    private String Score;//评分
    private String Education;//学历
    private String Census;//籍贯
    private String Type;//下单时作为 MenberNo

    public String getServiceCode() {
        return ServiceCode;
    }

    public void setServiceCode(String serviceCode) {
        ServiceCode = serviceCode;
    }

    public String getServiceName() {
        return ServiceName;
    }

    public void setServiceName(String serviceName) {
        ServiceName = serviceName;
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

    public String getServiceImg() {
        return ServiceImg;
    }

    public void setServiceImg(String serviceImg) {
        ServiceImg = serviceImg;
    }

    public List<ServicePriceItem> getPriceList() {
        return PriceList;
    }

    public void setPriceList(List<ServicePriceItem> priceList) {
        PriceList = priceList;
    }

    public double getSettled() {
        return Settled;
    }

    public void setSettled(double settled) {
        Settled = settled;
    }

    public String getScore() {
        return Score;
    }

    public void setScore(String score) {
        Score = score;
    }

    public String getEducation() {
        return Education;
    }

    public void setEducation(String education) {
        Education = education;
    }

    public String getCensus() {
        return Census;
    }

    public void setCensus(String census) {
        Census = census;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }
}
