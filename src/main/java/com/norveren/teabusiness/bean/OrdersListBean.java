/*
 * Holds one page of orders and the total order count. Each order carries its id, number, total
 * price, freight and its goods, and each goods entry has a title and two picture fields.
 */
package com.norveren.teabusiness.bean;

import java.util.List;

/**
 * findOrderListApi 的回复：一页订单和订单总数。
 */
public class OrdersListBean {
    /**
     * The total is text and counts all orders, not only this page.
     */
    private String sum;
    private List<OrderListBean> orderList;

    public String getSum() {
        return sum;
    }

    public List<OrderListBean> getOrderList() {
        return orderList;
    }

    public static class OrderListBean {
        private String ordersId;
        private String ordersNum;
        /**
         * Prices and freight are kept as text, exactly as received.
         */
        private String totalPrice;
        private String freight;
        private List<OrdergoodsBean> ordergoods;

        public String getOrdersId() {
            return ordersId;
        }

        public String getOrdersNum() {
            return ordersNum;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public String getFreight() {
            return freight;
        }

        public List<OrdergoodsBean> getOrdergoods() {
            return ordergoods;
        }

        public static class OrdergoodsBean {
            private String goodstitle;
            private String pic;
            /**
             * A second picture field beside pic; each is filled only if the reply includes it.
             */
            private String goodspic;

            public String getGoodstitle() {
                return goodstitle;
            }

            public String getPic() {
                return pic;
            }

            public String getGoodspic() {
                return goodspic;
            }
        }
    }
}
