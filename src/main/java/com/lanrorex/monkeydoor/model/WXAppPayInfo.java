/*
 * Holds the app id, partner id, prepay id, package value, nonce, timestamp and signature for one
 * app payment request, all as strings. setPackage takes a parameter named packageValue because
 * package is a Java keyword; the field itself is Package with a capital letter.
 */
package com.lanrorex.monkeydoor.model;

/**
 * 微信支付参数
 */
public class WXAppPayInfo {
    private String Appid;
    private String Partnerid;//商户号
    private String Prepayid;//预支付订单
    private String Package;
    private String NonceStr;//随机字符串
    /**
     * Kept as a string, not a number, so it is passed on exactly as received.
     */
    private String TimeStamp;//时间戳
    private String Sign;//签名

    public String getAppid() {
        return Appid;
    }

    public void setAppid(String appid) {
        Appid = appid;
    }

    public String getPartnerid() {
        return Partnerid;
    }

    public void setPartnerid(String partnerid) {
        Partnerid = partnerid;
    }

    public String getPrepayid() {
        return Prepayid;
    }

    public void setPrepayid(String prepayid) {
        Prepayid = prepayid;
    }

    public String getPackage() {
        return Package;
    }

    public void setPackage(String packageValue) {
        Package = packageValue;
    }

    public String getNonceStr() {
        return NonceStr;
    }

    public void setNonceStr(String nonceStr) {
        NonceStr = nonceStr;
    }

    public String getTimeStamp() {
        return TimeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        TimeStamp = timeStamp;
    }

    public String getSign() {
        return Sign;
    }

    public void setSign(String sign) {
        Sign = sign;
    }
}
