/*
 * Stand-in for the WeChat open SDK (billing). WeChat can't be reached here, so registerApp accepts
 * any app id and sendReq sends nothing and returns false: a payment request never leads to a paid
 * state.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(PayReq req) {
                return false;
            }
        };
    }
}
