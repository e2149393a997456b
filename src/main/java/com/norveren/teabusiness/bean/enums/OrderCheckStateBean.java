/*
 * Defines the order states used when checking orders, each pairing a numeric id string with a
 * display label; it carries the same seven ids and labels as OrderStateBean but offers no lookup
 * by id.
 */
package com.norveren.teabusiness.bean.enums;

import java.io.Serializable;

public enum OrderCheckStateBean implements Serializable {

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

    /**
     * Numeric state id kept as a string; ids run 1 to 7 and are not declared in numeric order.
     */
    private String id;
    private String orderState;

    public String getOrderState() {
        return orderState;
    }

    public String getId() {
        return id;
    }

    OrderCheckStateBean(String id, String orderState) {
        this.id = id;
        this.orderState = orderState;
    }
}
