/*
 * Holds one title for the order manager's pager tabs.
 */
package com.norveren.teabusiness.bean;

/**
 * 订单管理页的一个标签（标题）。
 */
public class GetTagLevelOne {
    private String tagName;

    public GetTagLevelOne(String tagName) {
        this.tagName = tagName;
    }

    public String getTagName() {
        return tagName;
    }
}
