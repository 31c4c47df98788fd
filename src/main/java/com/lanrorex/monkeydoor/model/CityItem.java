/*
 * Serializable city with its code, name and list of AreaItem. MyBaseExpandableListAdapter uses
 * each city as a group and its Areas as that group's children, so Areas must be set before the
 * list is shown.
 */
package com.lanrorex.monkeydoor.model;

import java.io.Serializable;
import java.util.List;

/**
 * 开通服务的城市
 */
public class CityItem implements Serializable {
    private String CityCode;//城市编码
    private String CityName;//城市名称
    private List<AreaItem> Areas;//区域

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

    public List<AreaItem> getAreas() {
        return Areas;
    }

    public void setAreas(List<AreaItem> areas) {
        Areas = areas;
    }
}
