package com.norveren.teabusiness.bean;

/**
 * 首页九宫格的一项：图标和标题。
 */
public class MainPageBean {
    private int picId;
    private String pageTitle;

    /**
     * pageContent is accepted but not stored; only the icon and title are kept.
     */
    public MainPageBean(int picId, String pageTitle, String pageContent) {
        this.picId = picId;
        this.pageTitle = pageTitle;
    }

    public int getPicId() {
        return picId;
    }

    public String getPageTitle() {
        return pageTitle;
    }
}
