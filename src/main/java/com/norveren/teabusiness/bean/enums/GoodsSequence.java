/*
 * Lists the three goods sort orders, each pairing an id string ("1" to "3") with a Chinese label
 * for display.
 */
package com.norveren.teabusiness.bean.enums;

/**
 * 商品列表的排序方式。
 */
public enum GoodsSequence {

    SellNum("1", "销量"),
    Stock("2", "库存"),
    Price("3", "价格");

    private String id;
    private String value;

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    GoodsSequence(String id, String value) {
        this.id = id;
        this.value = value;
    }
}
