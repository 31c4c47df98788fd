/*
 * Holds the Uid and AppToken strings returned by login. Both start null and nothing checks them.
 */
package com.lanrorex.monkeydoor.model;

/**
 * 登录返回数据
 */
public class LoginModel {
    private String Uid;//用户标识
    private String AppToken;//临时验证密钥

    public String getUid() {
        return Uid;
    }

    public void setUid(String uid) {
        Uid = uid;
    }

    public String getAppToken() {
        return AppToken;
    }

    public void setAppToken(String appToken) {
        AppToken = appToken;
    }
}
