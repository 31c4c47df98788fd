/*
 * Image URL and code pair for a home-page picture. Both strings start null until set.
 */
package com.lanrorex.monkeydoor.model;

/**
 * 首页美图
 */
public class PictrueItem {
    private String Url;//图片地址
    private String Code;//图片编号

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }
}
