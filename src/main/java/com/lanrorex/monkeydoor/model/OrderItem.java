/*
 * Holds one order: date, number, service name, icon and sign code, the service address, the
 * assigned worker's number, name, mobile and ID, a status code, paid and total amounts, a
 * guarantee period, points and evaluation text. Every member is a plain getter or setter with no
 * checks or conversion.
 */
package com.lanrorex.monkeydoor.model;

import java.math.BigDecimal;

/**
 * 订单类
 */
public class OrderItem {
    private String OrderDate; //订单日期
    private String OrderNo;//订单编号
    private String ServiceName;//服务名称
    private String Icon;//图标
    private String SignCode;//标识符

    private String ServiceAddress;//服务地址
    /**
     * All worker fields are independent strings; nothing here keeps them consistent with each
     * other.
     */
    private String WorkNo;//工人编号
    private String WorkName;//工人姓名
    private String WorkMobile;//工人手机号码
    private String WorkID;//工人职务ID

    /**
     * State is an int, so it reads 0 when never set; the meaning of each code is not defined in
     * this class.
     */
    private int State;//状态
    /**
     * AlreadyAmount and YetAmount are strings, so comparing what was paid against the total needs
     * parsing both first.
     */
    private String AlreadyAmount;//已支付总额
    private String YetAmount;//服务总额
    /**
     * BigDecimal, unlike the int fields, is null until set, so callers must check it before
     * arithmetic.
     */
    private BigDecimal GuaranteeDay;//保险时间
    /**
     * Points are an int here, while other classes in this package keep points as strings.
     */
    private int Point;//积分
    private String Evaluate;//评价说明

    public String getOrderDate() {
        return OrderDate;
    }

    public void setOrderDate(String orderDate) {
        OrderDate = orderDate;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public String getServiceName() {
        return ServiceName;
    }

    public void setServiceName(String serviceName) {
        ServiceName = serviceName;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public String getSignCode() {
        return SignCode;
    }

    public void setSignCode(String signCode) {
        SignCode = signCode;
    }

    public String getServiceAddress() {
        return ServiceAddress;
    }

    public void setServiceAddress(String serviceAddress) {
        ServiceAddress = serviceAddress;
    }

    public String getWorkNo() {
        return WorkNo;
    }

    public void setWorkNo(String workNo) {
        WorkNo = workNo;
    }

    public String getWorkName() {
        return WorkName;
    }

    public void setWorkName(String workName) {
        WorkName = workName;
    }

    public String getWorkMobile() {
        return WorkMobile;
    }

    public void setWorkMobile(String workMobile) {
        WorkMobile = workMobile;
    }

    public String getWorkID() {
        return WorkID;
    }

    public void setWorkID(String workID) {
        WorkID = workID;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public String getAlreadyAmount() {
        return AlreadyAmount;
    }

    public void setAlreadyAmount(String alreadyAmount) {
        AlreadyAmount = alreadyAmount;
    }

    public String getYetAmount() {
        return YetAmount;
    }

    public void setYetAmount(String yetAmount) {
        YetAmount = yetAmount;
    }

    public BigDecimal getGuaranteeDay() {
        return GuaranteeDay;
    }

    public void setGuaranteeDay(BigDecimal guaranteeDay) {
        GuaranteeDay = guaranteeDay;
    }

    public int getPoint() {
        return Point;
    }

    public void setPoint(int point) {
        Point = point;
    }

    public String getEvaluate() {
        return Evaluate;
    }

    public void setEvaluate(String evaluate) {
        Evaluate = evaluate;
    }
}
