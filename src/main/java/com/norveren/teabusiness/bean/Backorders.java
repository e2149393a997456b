/*
 * Holds one return-and-refund request: its cause, amount, remark and the order it belongs to.
 */
package com.norveren.teabusiness.bean;

/**
 * findBackOrders 的回复：退货退款申请。
 */
public class Backorders {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String cause;
        /**
         * The amount is kept as text, exactly as received.
         */
        private String price;
        private String remark;
        private String ordersid;

        public String getCause() {
            return cause;
        }

        public String getPrice() {
            return price;
        }

        public String getRemark() {
            return remark;
        }

        public String getOrdersid() {
            return ordersid;
        }
    }
}
