/*
 * Holds a response status flag, a message, and shipment details (company name, order number,
 * tracking number, state), plus a list of ExpressageAllJson entries. It is a plain holder with
 * private fields and matching accessors, no logic, and it is not Serializable, unlike several
 * neighbouring beans.
 */
package com.norveren.teabusiness.bean;

import java.util.List;

public class ExpressageJson {
    private boolean status;
    /**
     * With the is prefix, bean-style mappers treat this as property status. It reads false until
     * set.
     */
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
    /**
     * Null until set, so check it before iterating.
     */
    private List<ExpressageAllJson> expressage;
    public List<ExpressageAllJson> getExpressage() {
        return expressage;
    }
    public void setExpressage(List<ExpressageAllJson> expressage) {
        this.expressage = expressage;
    }
    public String getExpressageName() {
        return expressageName;
    }
    public void setExpressageName(String expressageName) {
        this.expressageName = expressageName;
    }
    public String getOrdersNum() {
        return ordersNum;
    }
    public void setOrdersNum(String ordersNum) {
        this.ordersNum = ordersNum;
    }
    public String getExpressageNo() {
        return expressageNo;
    }
    public void setExpressageNo(String expressageNo) {
        this.expressageNo = expressageNo;
    }
    private String expressageName;
    private String ordersNum;
    private String expressageNo;
    public String getState() {
        return state;
    }
    public void setState(String state) {
        this.state = state;
    }
    private String state;

}
