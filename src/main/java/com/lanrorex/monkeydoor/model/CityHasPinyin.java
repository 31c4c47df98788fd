/*
 * City code and name plus a pinyin string, shown as buttons by CityListAdapter. Unlike CityItem it
 * is not Serializable, so it cannot be put into an Intent as a Serializable extra.
 */
package com.lanrorex.monkeydoor.model;

/**
 * 带拼音的城市
 */
public class CityHasPinyin {
    private String CityCode;//城市编码
    private String CityName;//城市名称
    private String CityPinyin;//城市拼音

    public String getCityCode() {
        return CityCode;
    }

    public void setCityCode(String cityCode) {
        CityCode = cityCode;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public String getCityPinyin() {
        return CityPinyin;
    }

    public void setCityPinyin(String cityPinyin) {
        CityPinyin = cityPinyin;
    }
}
