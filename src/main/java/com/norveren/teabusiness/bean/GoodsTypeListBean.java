/*
 * Holds the system goods categories, each with an id and a display name.
 */
package com.norveren.teabusiness.bean;

import java.util.List;

/**
 * findGoodsTypeList 的回复：系统商品分类。
 */
public class GoodsTypeListBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String goodstypeid;
        private String typename;

        public String getGoodstypeid() {
            return goodstypeid;
        }

        public String getTypename() {
            return typename;
        }
    }
}
