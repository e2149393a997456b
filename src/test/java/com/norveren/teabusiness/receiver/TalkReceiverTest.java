/*
 * Sends each of the four push actions to the app and checks that the receiver logs one message per
 * action under the "TeaBusiness" tag, plus the extra JSON. It then checks that the WeChat refresh
 * action resolves to AppRegister first, and delivers it. Each batch is delivered when the main
 * looper is drained.
 */
package com.norveren.teabusiness.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.norveren.teabusiness.pay.AppRegister;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TalkReceiverTest {

    @Test
    public void pushBroadcastsAreReceivedAndLoggedAndWeChatRegistrationIsHeard() {
        Application app = RuntimeEnvironment.getApplication();
        String[] actions = {JPushInterface.ACTION_REGISTRATION_ID, JPushInterface.ACTION_MESSAGE_RECEIVED,
                JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.ACTION_NOTIFICATION_OPENED};
        for (String action : actions) {
            // The package name is added as a category, and every intent carries the same extra
            // JSON, which must appear in the log.
            app.sendBroadcast(new Intent(action).addCategory(app.getPackageName()).putExtra(JPushInterface.EXTRA_EXTRA, "{\"ordersId\":\"6001\"}"));
        }
        shadowOf(Looper.getMainLooper()).idle();
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TeaBusiness")) logged.add(item.msg);
        // containsAll ignores order and other entries, so extra log lines do not fail the test.
        assertTrue(logged.toString(), logged.containsAll(List.of("JPush用户注册成功", "接受到推送下来的自定义消息",
                "接受到推送下来的通知", "用户点击打开了通知", "{\"ordersId\":\"6001\"}")));

        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        // Only the first receiver registered for the action is checked.
        assertEquals(AppRegister.class, shadowOf(app).getReceiversForIntent(refresh).get(0).getClass());
        app.sendBroadcast(refresh);
        // Delivering the refresh broadcast has no assertion; it passes as long as handling it does
        // not throw.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
