/*
 * Holds the version check part of the home index reply: a download address and an update level,
 * read through the nested DataBean.
 */
package com.norveren.teabusiness.bean;

/**
 * toAppHomeIndex 的回复：版本更新信息。
 */
public class UpDateBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String downUrl;
        private int isUpdate;//0 不更新，1 提示更新，大于 1 强制更新

        public String getDownUrl() {
            return downUrl;
        }

        public int getIsUpdate() {
            return isUpdate;
        }
    }
}
