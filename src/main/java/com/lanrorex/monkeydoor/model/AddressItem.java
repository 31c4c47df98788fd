/*
 * Plain Serializable holder for a saved address. It carries the contact name and phone, position
 * text, house number, coordinates as strings, city and area code and name, the default flag and
 * the Flag operation code. Accessors only copy values and check nothing. Being Serializable, the
 * whole record can be put into an Intent or Bundle.
 */
package com.lanrorex.monkeydoor.model;

import java.io.Serializable;

/**
 * 常用地址
 */
public class AddressItem implements Serializable {
    private String RecordID;//记录编号
    private String LinkMan;//联系人
    private String Mobile;//联系电话
    private String PositionAddress;//定位地址
    private String HouseNumber;//门牌号
    private String LanY;//经度
    private String LatX;//纬度
    private String CityCode;//城市编码
    private String CityName;//城市名称
    private String AreaCode;//区域编码
    private String AreaName;//区域名称
    /**
     * Defaults to false, so a newly built address is not the default until setChecked(true) is
     * called.
     */
    private boolean Checked;//是否默认地址
    /**
     * A plain int with no checking, so any value is kept as given. The default of 0 matches none
     * of the listed operations.
     */
    private int Flag;//操作标识 1 新增 2 修改 3 删除 4 设为默认

    public String getRecordID() {
        return RecordID;
    }

    public void setRecordID(String recordID) {
        RecordID = recordID;
    }

    public String getLinkMan() {
        return LinkMan;
    }

    public void setLinkMan(String linkMan) {
        LinkMan = linkMan;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getPositionAddress() {
        return PositionAddress;
    }

    public void setPositionAddress(String positionAddress) {
        PositionAddress = positionAddress;
    }

    public String getHouseNumber() {
        return HouseNumber;
    }

    public void setHouseNumber(String houseNumber) {
        HouseNumber = houseNumber;
    }

    public String getLanY() {
        return LanY;
    }

    public void setLanY(String lanY) {
        LanY = lanY;
    }

    public String getLatX() {
        return LatX;
    }

    public void setLatX(String latX) {
        LatX = latX;
    }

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

    public boolean isChecked() {
        return Checked;
    }

    public void setChecked(boolean checked) {
        Checked = checked;
    }

    public int getFlag() {
        return Flag;
    }

    public void setFlag(int flag) {
        Flag = flag;
    }
}
