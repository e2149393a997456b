/*
 * Holds one order's details: status and message, order identifiers and state, receiver and
 * address, payment amounts split by method, timestamps, shipping data, and the ordered goods as
 * nested GoodsInfoBean rows. Every member is a private field with a getter and setter and no
 * logic, so values come back exactly as set. Numeric fields default to 0 or false when never set,
 * and object fields default to null. An optional expressInfo holds another instance of this same
 * class, and the class ends with the tracking number and carrier name.
 */
package com.norveren.teabusiness.bean;

import java.util.List;

public class OrdersDetailJson {
    /**
     * isStatus follows the boolean bean convention, giving the property name status. It reads
     * false until set.
     */
    private boolean status;
    public boolean isStatus() {
        return status;
    }
    public void setStatus(boolean status) {
        this.status = status;
    }
    private String message;
    public String getMessage() {
        return message;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    private String ordersId;
    public String getOrdersId() {
        return ordersId;
    }
    public void setOrdersId(String ordersId) {
        this.ordersId = ordersId;
    }
    /**
     * The order state is a plain int code. A value of 0 means either a real state 0 or a field
     * that was never set, and the class cannot tell these apart.
     */
    private int ordersState;
    public int getOrdersState() {
        return ordersState;
    }
    public void setOrdersState(int ordersState) {
        this.ordersState = ordersState;
    }
    private String ordersNum;
    public String getOrdersNum() {
        return ordersNum;
    }
    public void setOrdersNum(String ordersNum) {
        this.ordersNum = ordersNum;
    }
    /**
     * Every time in this class is kept as a string with no parsing or format check. Comparing or
     * sorting times needs conversion by the caller.
     */
    private String addTime;
    public String getAddTime() {
        return addTime;
    }
    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }
    private String receiptName;
    public String getReceiptName() {
        return receiptName;
    }
    public void setReceiptName(String receiptName) {
        this.receiptName = receiptName;
    }
    private String receiptSite;
    public String getReceiptSite() {
        return receiptSite;
    }
    public void setReceiptSite(String receiptSite) {
        this.receiptSite = receiptSite;
    }
    private String phoneNum;
    public String getPhoneNum() {
        return phoneNum;
    }
    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }
    private double payWay;
    public double getPayWay() {
        return payWay;
    }
    public void setPayWay(int payWay) {
        this.payWay = payWay;
    }
    /**
     * Money amounts here are doubles, so sums can carry binary rounding: 0.1 + 0.2 yields
     * 0.30000000000000004. Round such values before showing or comparing them.
     */
    private double freight;

    public double getFreight() {
        return freight;
    }
    public void setFreight(double freight) {
        this.freight = freight;
    }
    private String payTime;
    public String getPayTime() {
        return payTime;
    }
    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }
    private String bonusPay;
    public String getBonusPay() {
        return bonusPay;
    }
    public void setBonusPay(String bonusPay) {
        this.bonusPay = bonusPay;
    }
    private int balancePay;
    public int getBalancePay() {
        return balancePay;
    }
    public void setBalancePay(int balancePay) {
        this.balancePay = balancePay;
    }
    private double zfbWxPay;
    public double getZfbWxPay() {
        return zfbWxPay;
    }
    public void setZfbWxPay(double zfbWxPay) {
        this.zfbWxPay = zfbWxPay;
    }
    private String sendTime;
    public String getSendTime() {
        return sendTime;
    }
    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }
    private String finshTime;
    public String getFinshTime() {
        return finshTime;
    }
    public void setFinshTime(String finshTime) {
        this.finshTime = finshTime;
    }
    private String cancelTime;
    public String getCancelTime() {
        return cancelTime;
    }
    public void setCancelTime(String cancelTime) {
        this.cancelTime = cancelTime;
    }
    /**
     * Nothing inside this class links totalPrice, freight and payMoney. Any relation between them
     * is whatever the setter caller supplies.
     */
    private double totalPrice;
    public double getTotalPrice() {
        return totalPrice;
    }
    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }
    private double payMoney;
    public double getPayMoney() {
        return payMoney;
    }
    public void setPayMoney(double payMoney) {
        this.payMoney = payMoney;
    }
    /**
     * Like ordersState, backState is 0 both when unset and when set to 0.
     */
    private int backState;
    public int getBackState() {
        return backState;
    }
    public void setBackState(int backState) {
        this.backState = backState;
    }
    private String memberId;
    public String getMemberId() {
        return memberId;
    }
    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    private String storeName;
    public String getStoreName() {
        return storeName;
    }
    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }
    private String province;
    public String getProvince() {
        return province;
    }
    public void setProvince(String province) {
        this.province = province;
    }
    private String city;
    public String getCity() {
        return city;
    }
    public void setCity(String city) {
        this.city = city;
    }
    private String district;
    public String getDistrict() {
        return district;
    }
    public void setDistrict(String district) {
        this.district = district;
    }
    /**
     * expressageId is an int, so a missing value reads as 0. expressageNo and expressagename are
     * null when missing.
     */
    private int expressageId;
    public int getExpressageId() {
        return expressageId;
    }
    public void setExpressageId(int expressageId) {
        this.expressageId = expressageId;
    }
    private String takeCode;
    public String getTakeCode() {
        return takeCode;
    }
    public void setTakeCode(String takeCode) {
        this.takeCode = takeCode;
    }
    private String matterRemark;
    public String getMatterRemark() {
        return matterRemark;
    }
    public void setMatterRemark(String matterRemark) {
        this.matterRemark = matterRemark;
    }
    /**
     * Null until set. The setter keeps the caller's list reference, so later edits to that list
     * change this order's goods. Check for null before iterating.
     */
    private List<GoodsInfoBean> goodsInfo;

    public List<GoodsInfoBean> getGoodsInfo() {
        return goodsInfo;
    }

    public void setGoodsInfo(List<GoodsInfoBean> goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    /**
     * A static nested class, so an instance needs no enclosing OrdersDetailJson and can be created
     * on its own, which reflection-based builders need. Each instance is one goods line of the
     * order.
     */
    public static class GoodsInfoBean {

        private String ordergoodsid;
        private String goodstitle;
        /**
         * goodsnum is an int, so goodsprice * goodsnum widens it to double: 12.5 * 3 gives 37.5.
         */
        private double goodsprice;
        private int goodsnum;
        /**
         * goodspic and pic are separate fields with separate accessors, so setting one leaves the
         * other unchanged.
         */
        private String goodspic;
        private String pic;
        private String goodsid;
        private String ordersid;
        /**
         * isstore and isdistribution are ints rather than booleans, so they read 0 when never set.
         */
        private int isstore;
        private int isdistribution;
        private String goodsstandardid;

        public String getOrdergoodsid() {
            return ordergoodsid;
        }

        public void setOrdergoodsid(String ordergoodsid) {
            this.ordergoodsid = ordergoodsid;
        }

        public String getGoodstitle() {
            return goodstitle;
        }

        public void setGoodstitle(String goodstitle) {
            this.goodstitle = goodstitle;
        }

        public double getGoodsprice() {
            return goodsprice;
        }

        public void setGoodsprice(double goodsprice) {
            this.goodsprice = goodsprice;
        }

        public int getGoodsnum() {
            return goodsnum;
        }

        public void setGoodsnum(int goodsnum) {
            this.goodsnum = goodsnum;
        }

        public String getGoodspic() {
            return goodspic;
        }

        public void setGoodspic(String goodspic) {
            this.goodspic = goodspic;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getGoodsid() {
            return goodsid;
        }

        public void setGoodsid(String goodsid) {
            this.goodsid = goodsid;
        }

        public String getOrdersid() {
            return ordersid;
        }

        public void setOrdersid(String ordersid) {
            this.ordersid = ordersid;
        }

        public int getIsstore() {
            return isstore;
        }

        public void setIsstore(int isstore) {
            this.isstore = isstore;
        }

        public int getIsdistribution() {
            return isdistribution;
        }

        public void setIsdistribution(int isdistribution) {
            this.isdistribution = isdistribution;
        }

        public String getGoodsstandardid() {
            return goodsstandardid;
        }

        public void setGoodsstandardid(String goodsstandardid) {
            this.goodsstandardid = goodsstandardid;
        }
    }
    /**
     * Holds another OrdersDetailJson, so the same field set can nest one level deeper. It is null
     * unless set, and getExpressInfo returns it without creating one.
     */
    private OrdersDetailJson expressInfo;

    public OrdersDetailJson getExpressInfo() {
        return expressInfo;
    }

    public void setExpressInfo(OrdersDetailJson expressInfo) {
        this.expressInfo = expressInfo;
    }

    private String expressageNo;//物流单号

    public String getExpressageNo() {
        return expressageNo;
    }

    public void setExpressageNo(String expressageNo) {
        this.expressageNo = expressageNo;
    }

    /**
     * The accessor name matches the field expressagename, which differs in case from
     * expressageName in ExpressageJson. Property mappers treat the two as different names.
     */
    public String getExpressagename() {
        return expressagename;
    }

    public void setExpressagename(String expressagename) {
        this.expressagename = expressagename;
    }

    private String expressagename;//物流公司名称
}
