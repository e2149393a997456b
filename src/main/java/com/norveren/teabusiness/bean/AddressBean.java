/*
 * Holds an address picked on the map with its latitude and longitude, set once in the constructor
 * and read only through getters.
 */
package com.norveren.teabusiness.bean;

/**
 * 地图上选中的地址和经纬度。
 */
public class AddressBean {
    private String address;
    private double latitude;
    private double longitude;

    public AddressBean(String address, double latitude, double longitude) {
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
