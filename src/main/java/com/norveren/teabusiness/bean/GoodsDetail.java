/*
 * Serializable because it travels inside GoodsDetailAllJson to the edit screen.
 */
package com.norveren.teabusiness.bean;

import java.io.Serializable;

/**
 * 商品详情图。
 */
public class GoodsDetail implements Serializable {
    private String goodsdetailid;
    private String pic;

    public String getGoodsdetailid() {
        return goodsdetailid;
    }

    public String getPic() {
        return pic;
    }
}
