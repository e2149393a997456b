package com.norveren.teabusiness.bean.enums;

import java.io.Serializable;

public enum OrderStateBean implements Serializable {

    /**
     * 未付款
     */
    WaitPay("1", "待付款"),
    /**
     * 未发货
     */
    WitDispatchGoods("2", "待发货"),
    /**
     * 待收货
     */
    WaitConsignee("3", "待收货"),
    /**
     * 退货退款
     */
    WitRefund("7", "退货退款"),
    /**
     * 未完成评价
     */
    NotJudge("4", "未完成评价"),
    /**
     * 已经完成评价
     */
    CompleteJudge("5", "已完成评价"),
    /**
     * 关闭
     */
    Closed("6", "已关闭");

    private String id;
    private String orderState;

    public String getOrderState() {
        return orderState;
    }

    public String getId() {
        return id;
    }

    OrderStateBean(String id, String orderState) {
        this.id = id;
        this.orderState = orderState;
    }

    /**
     * Parses id once and compares it numerically with each constant's id, so "07" and "7" both
     * return WitRefund. A non-numeric id or null makes parseInt throw NumberFormatException, and
     * the method then returns null. It also returns null for an unknown number such as "8".
     */
    public static OrderStateBean getStateById(String id) {
        int stateId;
        try {
            stateId = Integer.parseInt(id);
        } catch (NumberFormatException e) {
            // not a numeric state id
            return null;
        }
        for (OrderStateBean states : values()) {
            // Ids are unique, so declaration order does not change which constant matches.
            if (Integer.parseInt(states.getId()) == stateId) {
                return states;
            }
        }
        return null;
    }
}
