/*
 * Read-only holder for a goods share reply: the picture, link, title and description text, with
 * getters only.
 */
package com.norveren.teabusiness.bean;

/**
 * goodsShare 的回复：分享的链接、标题、描述和图片。
 */
public class ShareBean {
    private String pic;
    private String url;
    private String title;
    private String depict;

    public String getPic() {
        return pic;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDepict() {
        return depict;
    }
}
