/*
 * Holds the store's avatar picture, background picture and the list of store pictures.
 */
package com.norveren.teabusiness.bean;

import java.util.List;

/**
 * findStoreInfo 的回复：店铺头像、背景和店铺图片。
 */
public class BusinessCenterBean {
    private String pic;
    private String backpic;
    private List<StoreDetail> storePics;

    public String getPic() {
        return pic;
    }

    public String getBackpic() {
        return backpic;
    }

    public List<StoreDetail> getStorePics() {
        return storePics;
    }
}
