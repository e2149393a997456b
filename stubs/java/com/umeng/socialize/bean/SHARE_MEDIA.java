/*
 * Stand-in for the Umeng share SDK: the platforms the app offers, with the name the share board
 * shows.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ("QQ"), WEIXIN("微信"), SINA("新浪微博");

    public final String showWord;

    SHARE_MEDIA(String showWord) {
        this.showWord = showWord;
    }
}
