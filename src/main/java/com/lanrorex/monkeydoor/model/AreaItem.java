/*
 * Serializable pair of area code and display name. MyBaseExpandableListAdapter shows getAreaName
 * as a child row.
 */
package com.lanrorex.monkeydoor.model;

import java.io.Serializable;

/**
 * 城市区域
 */
public class AreaItem implements Serializable {
    private String AreaCode;//区域编码
    private String AreaName;//区域名称

    public String getAreaCode() {
        return AreaCode;
    }

    public void setAreaCode(String areaCode) {
        AreaCode = areaCode;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }
}
