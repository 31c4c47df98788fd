/*
 * Records one recharge card entry: name, details, RMB and amount values, a creation date and a
 * direction code, all as strings behind plain getters and setters.
 */
package com.lanrorex.monkeydoor.model;

public class RecargeItem {
    private String CardName;//充值卡名称
    private String CardDesc;//充值卡明细
    private String RMB;//人民币
    private String Amount;//金额
    private String CreateDate;//创建日期
    /**
     * The direction code is text, so checks must compare against the strings "1" and "2", not
     * ints.
     */
    private String IO_DIR;//1,取充值卡的钻石；2充值充值卡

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

    public void setRMB(String RMB) {
        this.RMB = RMB;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public String getIO_DIR() {
        return IO_DIR;
    }

    /**
     * The parameter shares the field's name, so this. is what makes the assignment reach the
     * field.
     */
    public void setIO_DIR(String IO_DIR) {
        this.IO_DIR = IO_DIR;
    }
}
