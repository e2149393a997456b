/*
 * Holds one page of the store's goods and the total number of goods. Each item carries its id,
 * title, price, stock, sales count and picture address.
 */
package com.norveren.teabusiness.bean;

import java.util.List;

/**
 * findGoodsApiListByStore 的回复：一页商品和商品总数。
 */
public class GoodsBean {
    /**
     * The total is text and covers all goods, not just this page's data.
     */
    private String sum;
    private List<DataBean> data;

    public String getSum() {
        return sum;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Every numeric-looking value in an item is kept as text, exactly as received.
         */
        private String goodsId;
        private String title;
        private String price;
        private String stock;
        private String sellNum;
        private String pic;

        public String getGoodsId() {
            return goodsId;
        }

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        public String getStock() {
            return stock;
        }

        public String getSellNum() {
            return sellNum;
        }

        public String getPic() {
            return pic;
        }
    }
}
