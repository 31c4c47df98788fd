/*
 * Carries one account's profile: user name, head image, balance, mobile number, points, recommend
 * code and a list of common addresses, each behind a plain getter and setter with no checks.
 * Balance and Point are strings, so any arithmetic on them needs parsing first.
 */
package com.lanrorex.monkeydoor.model;

import java.util.List;

public class AccountResult {
    private String UserName;
    private String HeadImage;
    private String Balance;
    private String Mobile;
    private String Point;//积分
    private String RecommendCode;//推荐码
    /**
     * The getter returns the stored list itself, so changes made through it change this object; it
     * is null until set.
     */
    private List<AddressItem> CommonAddress;

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getHeadImage() {
        return HeadImage;
    }

    public void setHeadImage(String headImage) {
        HeadImage = headImage;
    }

    public String getBalance() {
        return Balance;
    }

    public void setBalance(String balance) {
        Balance = balance;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getPoint() {
        return Point;
    }

    public void setPoint(String point) {
        Point = point;
    }

    public String getRecommendCode() {
        return RecommendCode;
    }

    public void setRecommendCode(String recommendCode) {
        RecommendCode = recommendCode;
    }

    public List<AddressItem> getCommonAddress() {
        return CommonAddress;
    }

    public void setCommonAddress(List<AddressItem> commonAddress) {
        CommonAddress = commonAddress;
    }
}
