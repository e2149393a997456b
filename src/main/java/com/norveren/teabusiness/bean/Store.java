/*
 * Holds one shop's data as it arrives in the login reply or the shop registration reply: identity,
 * contact and address, map position, opening date, subscription state, pictures and sales totals.
 * Setters exist only for the profile fields (name, phone, address, province, city, region,
 * coordinates, business date, pictures). Code can therefore change those locally, while the id,
 * status, trial days, end time, amounts and balance stay as received.
 */
package com.norveren.teabusiness.bean;

import java.math.BigDecimal;

/**
 * 店铺信息（登录回复的 store，doShopslocatedApp 回复的 data）。
 */
public class Store {
    private String storeid;
    private String storename;
    private String tel;
    private String address;
    private String province;
    private String city;
    private String region;
    /**
     * Coordinates are BigDecimal, so the decimal digits from the reply are kept exactly instead of
     * being rounded to binary floating point.
     */
    private BigDecimal longitude;
    private BigDecimal latitude;
    private String businessdate;
    private int storeStatus;//0 试用 1 已付费 其他 已到期
    private int restDay;//试用剩余天数
    private String endTime;
    private String pic;
    private String backpic;
    /**
     * The four sales totals have getters only; they change only when a new reply is decoded into a
     * new Store.
     */
    private BigDecimal dayAmount;
    private BigDecimal weekAmount;
    private BigDecimal monthAmount;
    private BigDecimal totalAmount;
    /**
     * Unlike the amounts above, the withdrawable balance is a String, so it is shown as received
     * and needs parsing before any arithmetic.
     */
    private String blance;//可提取金额

    public String getStoreid() {
        return storeid;
    }

    public String getStorename() {
        return storename;
    }

    public void setStorename(String storename) {
        this.storename = storename;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public BigDecimal getLongitude() {
        return longitude;
    }

    public void setLongitude(BigDecimal longitude) {
        this.longitude = longitude;
    }

    public BigDecimal getLatitude() {
        return latitude;
    }

    public void setLatitude(BigDecimal latitude) {
        this.latitude = latitude;
    }

    public String getBusinessdate() {
        return businessdate;
    }

    public void setBusinessdate(String businessdate) {
        this.businessdate = businessdate;
    }

    public int getStoreStatus() {
        return storeStatus;
    }

    public int getRestDay() {
        return restDay;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getBackpic() {
        return backpic;
    }

    public void setBackpic(String backpic) {
        this.backpic = backpic;
    }

    public BigDecimal getDayAmount() {
        return dayAmount;
    }

    public BigDecimal getWeekAmount() {
        return weekAmount;
    }

    public BigDecimal getMonthAmount() {
        return monthAmount;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public String getBlance() {
        return blance;
    }
}
