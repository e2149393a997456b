/*
 * Holds the store's own goods categories, each with an id and a display name.
 */
package com.norveren.teabusiness.bean;

import java.util.List;

/**
 * findCustomGoodsTypeList 的回复：店铺自定义分类。
 */
public class CustomClassBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String customTypeId;
        private String typeName;

        public String getCustomTypeId() {
            return customTypeId;
        }

        public String getTypeName() {
            return typeName;
        }
    }
}
