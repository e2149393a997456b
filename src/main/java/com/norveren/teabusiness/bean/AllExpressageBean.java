/*
 * Holds the courier companies from the reply, each with a numeric id and a display name.
 */
package com.norveren.teabusiness.bean;

import java.util.List;

/**
 * findAllExpressage 的回复：快递公司列表。
 */
public class AllExpressageBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int expressageid;
        private String expressagename;

        public int getExpressageid() {
            return expressageid;
        }

        public String getExpressagename() {
            return expressagename;
        }
    }
}
