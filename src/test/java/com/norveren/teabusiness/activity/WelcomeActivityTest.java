/*
 * Starts the welcome screen and checks where it sends the user. With saved credentials the app
 * signs in and opens the home screen; without credentials, or when the server refuses them, it
 * opens sign-in. After a successful sign-in, the account's equipmentNo on the server must equal
 * the push registration id.
 */
package com.norveren.teabusiness.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonObject;
import com.norveren.teabusiness.FlowTestBase;
import com.norveren.teabusiness.server.BackendServer;
import com.norveren.teabusiness.tools.user.UserUtils;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class WelcomeActivityTest extends FlowTestBase {

    @Test
    public void savedCredentialsSignInWithThePushIdAndOpenTheHomeScreen() {
        // The saved credentials must be in place before the screen starts, because it decides its
        // route at startup.
        saveLogin(MOBILE, PASSWORD);
        WelcomeActivity welcome = start(WelcomeActivity.class);
        waitUntil(welcome::isFinishing);
        follow(welcome, MainActivity.class);
        assertEquals("1001", UserUtils.getInstance().getUserBean().getStoreId());
        JsonObject account = BackendServer.find("accounts", "account", MOBILE);
        // The sign-in request sends the device's push registration id, which the server stores as
        // equipmentNo.
        assertEquals(JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication()), account.get("equipmentNo").getAsString());
    }

    @Test
    public void withoutCredentialsOrOnARefusalItOpensSignIn() {
        WelcomeActivity none = start(WelcomeActivity.class);
        // With nothing saved, the sign-in screen is opened directly, with flag "isWel".
        assertEquals("isWel", follow(none, LoginActivity.class).getIntent().getStringExtra("flag"));

        // A wrong password is refused by the server, and the screen then opens sign-in without
        // setting a user.
        saveLogin(MOBILE, "wrong-pass1");
        WelcomeActivity refused = start(WelcomeActivity.class);
        waitUntil(refused::isFinishing);
        follow(refused, LoginActivity.class);
        assertNull(UserUtils.getInstance().getUserBean());
    }
}
