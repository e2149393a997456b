/*
 * Holds one picture in an editable picture list: a path or address, whether it was picked locally,
 * and an optional id.
 */
package com.norveren.teabusiness.bean;

import java.io.Serializable;

/**
 * 一张商品/店铺图片：本地选取的文件路径或服务器图片地址。空路径表示“添加”格子。
 */
public class GoodsImageBean implements Serializable {
    private String id;
    private String filePath;
    /**
     * true for a file picked on the device, false for a picture already on the server.
     */
    private boolean local;

    public GoodsImageBean(String filePath, boolean local) {
        this.filePath = filePath;
        this.local = local;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns this, so the id can be chained right after the constructor.
     */
    public GoodsImageBean setId(String id) {
        this.id = id;
        return this;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isLocal() {
        return local;
    }
}
