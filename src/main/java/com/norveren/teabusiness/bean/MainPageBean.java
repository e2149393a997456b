package com.norveren.teabusiness.bean;

/**
 * 首页九宫格的一项：图标、标题和说明。
 */
public class MainPageBean {
    private int picId;
    private String pageTitle;
    private String pageContent;

    public MainPageBean(int picId, String pageTitle, String pageContent) {
        this.picId = picId;
        this.pageTitle = pageTitle;
        this.pageContent = pageContent;
    }

    public int getPicId() {
        return picId;
    }

    public String getPageTitle() {
        return pageTitle;
    }
}
