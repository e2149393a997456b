/*
 * Gathers the values needed to create one goods listing into a single Serializable object:
 * identifiers, title, description, stock, prices, images, type and freight settings. Callers
 * either pass all fourteen values in constructor order or start empty and use setters. The class
 * does no checking or conversion between the values.
 */
package com.norveren.teabusiness.bean;

import java.io.Serializable;
import java.util.List;

public class CreateGoodsBean implements Serializable{
    /**
     * Stock, prices and counts are kept as strings exactly as given. Anything needing arithmetic
     * must parse them first, so a null or non-numeric value fails at that point, not here.
     */
    String storeId,storeBusinessId,title,depict,stock,newprice,oldprice;
    /**
     * The list reference is stored as passed, not copied, so later changes by the caller show up
     * in this bean. Java serialization of the bean also needs the list and each GoodsImageBean in
     * it to be Serializable.
     */
    List<GoodsImageBean> picture;
    String goodsCustomTypeIds,fareTemplateId,goodstypeid;
    String fright,freightName,goodsNum;

    /**
     * Argument order matters because most parameters are Strings. Swapping newprice and oldprice,
     * or fareTemplateId and goodstypeid, still compiles but stores the values in the wrong fields.
     */
    public CreateGoodsBean(String storeId, String storeBusinessId, String title, String depict, String stock, String newprice, String oldprice, List<GoodsImageBean> picture, String goodsCustomTypeIds, String fareTemplateId, String goodstypeid, String fright, String freightName,String goodsNum) {
        this.storeId = storeId;
        this.storeBusinessId = storeBusinessId;
        this.title = title;
        this.depict = depict;
        this.stock = stock;
        this.newprice = newprice;
        this.oldprice = oldprice;
        this.picture = picture;
        this.goodsCustomTypeIds = goodsCustomTypeIds;
        this.fareTemplateId = fareTemplateId;
        this.goodstypeid = goodstypeid;
        this.fright = fright;
        this.freightName = freightName;
        this.goodsNum = goodsNum;
    }

    public String getFreightName() {
        return freightName;
    }

    public void setFreightName(String freightName) {
        this.freightName = freightName;
    }

    public String getFright() {
        return fright;
    }

    public void setFright(String fright) {
        this.fright = fright;
    }

    /**
     * Leaves every field null so it can be filled through setters.
     */
    public CreateGoodsBean() {
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStoreBusinessId() {
        return storeBusinessId;
    }

    public void setStoreBusinessId(String storeBusinessId) {
        this.storeBusinessId = storeBusinessId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDepict() {
        return depict;
    }

    public void setDepict(String depict) {
        this.depict = depict;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getNewprice() {
        return newprice;
    }

    public void setNewprice(String newprice) {
        this.newprice = newprice;
    }

    public String getOldprice() {
        return oldprice;
    }

    public void setOldprice(String oldprice) {
        this.oldprice = oldprice;
    }

    public List<GoodsImageBean> getPicture() {
        return picture;
    }

    public void setPicture(List<GoodsImageBean> picture) {
        this.picture = picture;
    }

    public String getGoodsCustomTypeIds() {
        return goodsCustomTypeIds;
    }

    public void setGoodsCustomTypeIds(String goodsCustomTypeIds) {
        this.goodsCustomTypeIds = goodsCustomTypeIds;
    }

    public String getFareTemplateId() {
        return fareTemplateId;
    }

    public void setFareTemplateId(String fareTemplateId) {
        this.fareTemplateId = fareTemplateId;
    }

    public String getGoodstypeid() {
        return goodstypeid;
    }

    public void setGoodstypeid(String goodstypeid) {
        this.goodstypeid = goodstypeid;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(String goodsNum) {
        this.goodsNum = goodsNum;
    }
}
