/*
 * Holds one shipping address: the receiver's name and phone, province, city and area as separate
 * strings, the street address, the owner's user id and the default flag. A fresh instance has id
 * 0, so it counts as a new address until setId is given a saved id. With isDefault at 0 it is also
 * not the default address.
 */
package com.ixredor.lw.guanggao.model;

/**
 * 收货地址
 */
public class ReceivingAddresModel {
    // 0 为新地址
    private int id;
    /**
     * Stays 0 until set.
     */
    private int userId;
    // 收货人
    private String name = "";
    private String phone = "";
    /**
     * Province, city and area are kept apart, matching the three separate keys SelectAreasActivity
     * returns.
     */
    private String province = "";
    private String city = "";
    private String area = "";
    /**
     * Holds the detail below the area level; nothing here joins it with the three region fields.
     */
    private String address = "";
    // 1 默认地址
    private int isDefault;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }
}
