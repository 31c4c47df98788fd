/*
 * Holds one points record: its source, the time received and the points value, all stored as
 * strings behind getters and setters; summing points means parsing Point first.
 */
package com.lanrorex.monkeydoor.model;

/**
 * 积分记录
 */

public class PointItem {
    private String SourceInfo;//来源信息
    private String GetDate;//获取时间
    private String Point;//积分

    public String getSourceInfo() {
        return SourceInfo;
    }

    public void setSourceInfo(String sourceInfo) {
        SourceInfo = sourceInfo;
    }

    public String getGetDate() {
        return GetDate;
    }

    public void setGetDate(String getDate) {
        GetDate = getDate;
    }

    public String getPoint() {
        return Point;
    }

    public void setPoint(String point) {
        Point = point;
    }
}
