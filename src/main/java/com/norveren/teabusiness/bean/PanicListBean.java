/*
 * Holds one page of flash-sale sessions and the total session count. Each session has an id, date,
 * time, open state and its goods. Each of those goods keeps remaining and total stock as numbers,
 * unlike the text values used elsewhere.
 */
package com.norveren.teabusiness.bean;

import java.io.Serializable;
import java.util.List;

/**
 * findStoreRushList 的回复：一页抢购场次和场次总数。
 */
public class PanicListBean {
    /**
     * Unlike the other list replies, this total is an int rather than text.
     */
    private int sum;
    private List<DataBean> data;

    public int getSum() {
        return sum;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String rushDate;//yyyy-MM-dd
        private String rushTime;
        private int status;//0 未开场，其他 开场中
        /**
         * The goods offered in this session.
         */
        private List<StoreRushGoodsBean> storeRushGoods;

        public String getId() {
            return id;
        }

        public String getRushDate() {
            return rushDate;
        }

        public String getRushTime() {
            return rushTime;
        }

        public int getStatus() {
            return status;
        }

        public List<StoreRushGoodsBean> getStoreRushGoods() {
            return storeRushGoods;
        }

        /**
         * Serializable so one sale item can be passed between screens.
         */
        public static class StoreRushGoodsBean implements Serializable {
            private String goodsId;
            private String title;
            private String depict;
            private String price;
            private String oldPrice;
            private int stock;//剩余库存
            /**
             * Together with stock, this gives the number sold. For example, totalStock 50 and
             * stock 20 mean 30 sold.
             */
            private int totalStock;
            private String pic;

            public String getGoodsId() {
                return goodsId;
            }

            public String getTitle() {
                return title;
            }

            public String getDepict() {
                return depict;
            }

            public String getPrice() {
                return price;
            }

            public String getOldPrice() {
                return oldPrice;
            }

            public int getStock() {
                return stock;
            }

            public int getTotalStock() {
                return totalStock;
            }

            public String getPic() {
                return pic;
            }
        }
    }
}
