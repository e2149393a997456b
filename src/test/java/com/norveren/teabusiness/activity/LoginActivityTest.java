/*
 * Tests the login screen opened from the welcome flow. A valid phone and password give a success
 * toast, save both values and open MainActivity. Malformed input is refused locally with a toast
 * before anything is saved. A password the backend rejects keeps the user on the screen, with no
 * user bean and no next activity.
 */
package com.norveren.teabusiness.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.norveren.teabusiness.FlowTestBase;
import com.norveren.teabusiness.R;
import com.norveren.teabusiness.tools.user.UserUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends FlowTestBase {

    private LoginActivity open() {
        // Opens the screen with flag "isWel", the mode in which a successful login goes on to
        // MainActivity.
        return start(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("flag", "isWel"));
    }

    /**
     * Fills both fields and presses login, so each call is one full attempt.
     */
    private static void type(LoginActivity a, String mobile, String pwd) {
        ((EditText) a.findViewById(R.id.login_page_phone_et)).setText(mobile);
        ((EditText) a.findViewById(R.id.login_page_password_et)).setText(pwd);
        a.findViewById(R.id.login_page_login).performClick();
    }

    @Test
    public void signsInSavesTheCredentialsAndOpensTheHomeScreen() {
        LoginActivity login = open();
        type(login, MOBILE, PASSWORD);
        waitUntil(login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MOBILE, saved("mobile"));
        assertEquals(PASSWORD, saved("pwd"));
        follow(login, MainActivity.class);
    }

    @Test
    public void refusesEmptyFieldsBadInputAndAWrongPassword() {
        LoginActivity login = open();
        // An empty phone and then a five-digit one. Only the toast from the second attempt is
        // checked.
        type(login, "", PASSWORD);
        type(login, "12345", PASSWORD);
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        // An all-digit password is refused even when the phone number is valid.
        type(login, MOBILE, "123456");
        assertEquals("密码不能为纯数字", ShadowToast.getTextOfLatestToast());
        // Gives any stray request time to finish, then checks that no credentials were saved.
        settle(300);
        assertNull(saved("mobile"));

        type(login, MOBILE, "wrong-pass1");
        waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // A failed login leaves no user bean in UserUtils.
        assertNull(UserUtils.getInstance().getUserBean());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
