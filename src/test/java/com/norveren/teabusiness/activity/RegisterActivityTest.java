/*
 * Drives sign-up from the sign-in screen through SMS verification to a new account on the backend.
 * The login screen is opened with the "isWel" flag, and its register button's for-result intent is
 * used to start the register screen. The test requests an SMS code, reads the code the backend
 * issued for the number, and submits it with a password. It then checks the stored account, the
 * signed-in user's store business id, the saved credentials and result code 100. Finally it hands
 * that result back to the login screen, which must finish.
 */
package com.norveren.teabusiness.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norveren.teabusiness.FlowTestBase;
import com.norveren.teabusiness.R;
import com.norveren.teabusiness.server.BackendServer;
import com.norveren.teabusiness.tools.user.UserUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class RegisterActivityTest extends FlowTestBase {

    @Test
    public void registersWithTheSmsCodeSignsInAndClosesSignIn() {
        String mobile = "13700137000";
        LoginActivity login = start(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("flag", "isWel"));
        login.findViewById(R.id.login_page_register).performClick();
        // The register screen is started for a result. Keeping forResult lets the test later
        // deliver that result to login with the same intent.
        ShadowActivity.IntentForResult forResult = shadowOf(login).getNextStartedActivityForResult();
        RegisterActivity reg = start(RegisterActivity.class, forResult.intent);

        ((EditText) reg.findViewById(R.id.register_page_phone_et)).setText(mobile);
        TextView send = reg.findViewById(R.id.send_message_tv);
        send.performClick();
        // The send label becomes a countdown of digits once the code request is done, so a
        // digits-only label means the backend has issued a code.
        waitUntil(() -> send.getText().toString().matches("\\d+"));
        String code = BackendServer.smsCode(mobile);
        assertNotNull(code);
        assertFalse(send.isEnabled());

        // Submit stays disabled until a code and a password are filled, so it is checked both
        // before and after typing them.
        assertFalse(reg.findViewById(R.id.register_page_send_btn).isEnabled());
        ((EditText) reg.findViewById(R.id.register_page_code_et)).setText(code);
        ((EditText) reg.findViewById(R.id.register_page_password_et)).setText("newtea123");
        assertTrue(reg.findViewById(R.id.register_page_send_btn).isEnabled());
        reg.findViewById(R.id.register_page_send_btn).performClick();
        waitUntil(reg::isFinishing);

        JsonObject account = BackendServer.find("accounts", "account", mobile);
        assertEquals("newtea123", account.get("password").getAsString());
        assertEquals(account.get("storeBusinessId").getAsString(), UserUtils.getInstance().getUserBean().getStoreBusinessId());
        assertEquals(mobile, saved("mobile"));
        assertEquals("newtea123", saved("pwd"));
        assertEquals(100, shadowOf(reg).getResultCode());
        follow(reg, MainActivity.class);
        // Robolectric does not route results between activities, so the test passes result code
        // 100 to login itself; login must finish on it.
        shadowOf(login).receiveResult(forResult.intent, 100, null);
        assertTrue(login.isFinishing());
    }
}
