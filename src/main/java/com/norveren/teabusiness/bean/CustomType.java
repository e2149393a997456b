/*
 * Serializable so it can travel inside GoodsDetailAllJson when that is passed between screens.
 */
package com.norveren.teabusiness.bean;

import java.io.Serializable;

/**
 * 商品所属的自定义分类。
 */
public class CustomType implements Serializable {
    private String customTypeId;
    private String typeName;

    public String getCustomTypeId() {
        return customTypeId;
    }

    public String getTypeName() {
        return typeName;
    }
}
