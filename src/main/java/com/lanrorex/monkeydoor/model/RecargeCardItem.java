/*
 * Describes one recharge card offer: code, name, details, an RMB value, an amount, a validity date
 * and a pay type, all kept as strings behind plain getters and setters.
 */
package com.lanrorex.monkeydoor.model;

public class RecargeCardItem {
    private String Code;//充值卡编号
    private String CardName;//充值卡名称
    private String CardDesc;//充值卡明细
    private String RMB;//人民币
    /**
     * RMB and Amount are separate text fields; nothing here relates or checks one against the
     * other.
     */
    private String Amount;//金额
    private String ValidityDate;//有效期
    /**
     * PayType is text, so checks on it compare strings; no allowed values are enforced here.
     */
    private String PayType;//是否微信支付

    public String getPayType() {
        return PayType;
    }

    public void setPayType(String payType) {
        PayType = payType;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getCardName() {
        return CardName;
    }

    public void setCardName(String cardName) {
        CardName = cardName;
    }

    public String getCardDesc() {
        return CardDesc;
    }

    public void setCardDesc(String cardDesc) {
        CardDesc = cardDesc;
    }

    public String getRMB() {
        return RMB;
    }

    /**
     * The parameter shares the field's name, so this. is needed; without it the assignment would
     * set the parameter to itself.
     */
    public void setRMB(String RMB) {
        this.RMB = RMB;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getValidityDate() {
        return ValidityDate;
    }

    public void setValidityDate(String validityDate) {
        ValidityDate = validityDate;
    }
}
