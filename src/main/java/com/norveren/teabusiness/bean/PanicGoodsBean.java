/*
 * Holds the goods that can be put into a flash sale, with id, title, picture, price, stock and
 * sales count kept as text.
 */
package com.norveren.teabusiness.bean;

import java.io.Serializable;
import java.util.List;

/**
 * findRushGoods 的回复：可参加抢购的商品。
 */
public class PanicGoodsBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Serializable so a chosen item can be passed between screens.
     */
    public static class DataBean implements Serializable {
        private String goodsId;
        private String title;
        private String pic;
        private String price;
        private String stock;
        private String sellNum;

        public String getGoodsId() {
            return goodsId;
        }

        public String getTitle() {
            return title;
        }

        public String getPic() {
            return pic;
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
    }
}
