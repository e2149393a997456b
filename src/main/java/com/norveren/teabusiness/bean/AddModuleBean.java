/*
 * Carries one row of form values: a position index plus four text values, set together by the
 * five-argument constructor or one by one through setters. Nothing is checked or parsed here, so
 * empty or null strings pass through as given.
 */
package com.norveren.teabusiness.bean;

import java.io.Serializable;

public class AddModuleBean implements Serializable{
    /**
     * Fields have no access modifier, so code in this package can read and write them without the
     * accessors. position is 0 after the no-argument constructor.
     */
    int position;
    String selectCity;
    String freightEt;
    String numEt;
    String cityName;

    public AddModuleBean() {
    }

    public AddModuleBean(int position, String selectCity, String freightEt, String numEt, String cityName) {
        this.position = position;
        this.selectCity = selectCity;
        this.freightEt = freightEt;
        this.numEt = numEt;
        this.cityName = cityName;
    }

    public String getSelectCity() {
        return selectCity;
    }

    public void setSelectCity(String selectCity) {
        this.selectCity = selectCity;
    }

    public String getFreightEt() {
        return freightEt;
    }

    public void setFreightEt(String freightEt) {
        this.freightEt = freightEt;
    }

    public String getNumEt() {
        return numEt;
    }

    public void setNumEt(String numEt) {
        this.numEt = numEt;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
