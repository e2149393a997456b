/*
 * Holds one tracking step: where the parcel was and when.
 */
package com.norveren.teabusiness.bean;

/**
 * 一条物流跟踪记录。
 */
public class ExpressageAllJson {
    private String acceptStation;
    private String acceptTime;

    public String getAcceptStation() {
        return acceptStation;
    }

    public String getAcceptTime() {
        return acceptTime;
    }
}
