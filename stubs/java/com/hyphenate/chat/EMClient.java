/*
 * Stand-in for the Hyphenate (Easemob) chat SDK (a sign-in service that can't be reached here):
 * login answers onSuccess.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

public class EMClient {

    private static final EMClient INSTANCE = new EMClient();

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public void login(String username, String password, EMCallBack callback) {
        callback.onSuccess();
    }
}
