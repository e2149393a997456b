/*
 * Holds the full detail of one goods item: text, prices, stock, category, listing state, main
 * picture, detail pictures, custom categories and freight template. It is Serializable so it can
 * be handed to the edit screen.
 */
package com.norveren.teabusiness.bean;

import java.io.Serializable;
import java.util.List;

/**
 * findGoodsDetail 的回复，作为 "edit_bean" 传给编辑页面。
 */
public class GoodsDetailAllJson implements Serializable {
    private String goodsId;
    private String title;
    private String depict;
    private String price;
    private String oldPrice;
    private String stock;
    private String typeName;
    private String goodstypeId;
    private int isPutAway;//0 已下架，其他 出售中
    private String pic;
    private List<GoodsDetail> goodsDetail;
    private List<CustomType> customTypes;
    private FreightTemplateInfoVo freightTemplateInfoVo;

    public String getGoodsId() {
        return goodsId;
    }

    public String getTitle() {
        return title;
    }

    public String getDepict() {
        return depict;
    }

    public String getPrice() {
        return price;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public String getStock() {
        return stock;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getGoodstypeId() {
        return goodstypeId;
    }

    public int getIsPutAway() {
        return isPutAway;
    }

    /**
     * This is the only setter, so the listing state is the one field that can change after
     * parsing.
     */
    public void setIsPutAway(int isPutAway) {
        this.isPutAway = isPutAway;
    }

    public String getPic() {
        return pic;
    }

    public List<GoodsDetail> getGoodsDetail() {
        return goodsDetail;
    }

    public List<CustomType> getCustomTypes() {
        return customTypes;
    }

    public FreightTemplateInfoVo getFreightTemplateInfoVo() {
        return freightTemplateInfoVo;
    }
}
