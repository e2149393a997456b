/*
 * Stand-in for the Hyphenate (Easemob) chat SDK (a sign-in service that can't be reached here):
 * login signs the user in and answers onSuccess.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

public class EMClient {

    private static final EMClient INSTANCE = new EMClient();
    private String currentUser;

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public void login(String username, String password, EMCallBack callback) {
        currentUser = username;
        callback.onSuccess();
    }
}
