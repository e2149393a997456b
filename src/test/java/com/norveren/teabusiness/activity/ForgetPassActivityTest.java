/*
 * Checks the password-reset flow from start to end. It enters the phone number and requests an SMS
 * code. It then types a new password and the code the backend issued, and saves. Finally it signs
 * in with the new password, which proves the reset reached the backend.
 */
package com.norveren.teabusiness.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.norveren.teabusiness.FlowTestBase;
import com.norveren.teabusiness.R;
import com.norveren.teabusiness.server.BackendServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ForgetPassActivityTest extends FlowTestBase {

    @Test
    public void resetsThePasswordWithTheSmsCodeAndTheNewOneSignsIn() throws Exception {
        ForgetPassActivity a = start(ForgetPassActivity.class);
        ((EditText) a.findViewById(R.id.forget_pass_phone_et)).setText(MOBILE);
        TextView send = a.findViewById(R.id.get_code_tv);
        send.performClick();
        // Waits for the send label to show only digits before reading the code from BackendServer,
        // so the code request has been answered by then.
        waitUntil(() -> send.getText().toString().matches("\\d+"));
        ((EditText) a.findViewById(R.id.change_password_et)).setText("reset789x");
        ((EditText) a.findViewById(R.id.change_code_et)).setText(BackendServer.smsCode(MOBILE));
        a.findViewById(R.id.save_btn).performClick();
        waitUntil(a::isFinishing);
        assertEquals("密码已重置，请重新登录", ShadowToast.getTextOfLatestToast());
        // Signing in with the reset password shows that the backend stored it.
        signIn(MOBILE, "reset789x");
    }
}
