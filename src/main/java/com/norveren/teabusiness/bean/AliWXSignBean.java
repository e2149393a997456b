package com.norveren.teabusiness.bean;

/**
 * createAnnualFeeSign 的回复：支付宝订单串，或微信支付参数的 JSON 文本。
 */
public class AliWXSignBean {
    /**
     * Holds the sign text exactly as the server sent it.
     */
    private String signature;

    public String getSignature() {
        return signature;
    }
}
