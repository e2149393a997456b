/*
 * One picture of a shop from the shop info reply: its picture id and image address, read-only.
 */
package com.norveren.teabusiness.bean;

/**
 * 一张店铺图片（findStoreInfo 的 storePics）。
 */
public class StoreDetail {
    private String storepicid;
    private String pic;

    public String getStorepicid() {
        return storepicid;
    }

    public String getPic() {
        return pic;
    }
}
