/*
 * Withdraws part of the store balance: it opens the screen from the home screen, picks a bank on
 * the bank-choice screen, fills the form and submits. The bank choice goes through a
 * started-for-result screen whose result is handed back by hand with receiveResult. The test then
 * checks the toast, the stored deposit record and the reduced balance on the server.
 */
package com.norveren.teabusiness.activity;

import static com.norveren.teabusiness.activity.SettingActivityTest.text;
import static com.norveren.teabusiness.activity.SettingActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.norveren.teabusiness.AppTestBase;
import com.norveren.teabusiness.R;
import com.norveren.teabusiness.server.BackendServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class WithdrawalsActivityTest extends AppTestBase {

    /**
     * Depth-first search for the first Button whose text matches exactly. It returns null when no
     * Button matches, and views that are not groups end the descent.
     */
    static Button button(View v, String text) {
        if (v instanceof Button && ((Button) v).getText().toString().equals(text)) return (Button) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Button b = button(((ViewGroup) v).getChildAt(i), text);
            if (b != null) return b;
        }
        return null;
    }

    @Test
    public void depositIsWithdrawnToAChosenBank() throws Exception {
        signIn();
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.withdrawals_tv).performClick();
        WithdrawalsActivity a = start(WithdrawalsActivity.class, shadowOf(main).getNextStartedActivity());
        // The hint shows the balance the server holds for the store (3560.5).
        assertEquals("可提取金额：3560.5", ((android.widget.TextView) a.findViewById(R.id.edtWithdrawals)).getHint().toString());
        Button submit = button(a.getWindow().getDecorView(), "提款");
        submit.performClick();
        // An empty form is refused with one toast, and nothing is sent.
        assertEquals("请输入所有选项", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.txtCardBank).performClick();
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        ChoiceBankActivity banks = start(ChoiceBankActivity.class, r.intent);
        ListView list = banks.findViewById(R.id.mainList);
        waitUntil(() -> list.getAdapter().getCount() == 6);
        // Builds a fresh view for row 1 to pass to the click. The chosen row becomes the bank text
        // shown below.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(100, shadowOf(banks).getResultCode());
        // The bank screen returns result code 100, and the withdrawal screen reads the chosen bank
        // from the returned intent.
        shadowOf(a).receiveResult(r.intent, 100, shadowOf(banks).getResultIntent());
        assertEquals("中国建设银行", text(a, R.id.txtCardBank));

        type(a, R.id.edtCardName, "张三");
        type(a, R.id.edtCard, "6217000010001234567");
        type(a, R.id.edtOpenBank, "杭州西湖支行");
        type(a, R.id.edtWithdrawals, "500");
        submit.performClick();
        waitUntil(() -> "提款申请已提交，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(a.isFinishing());
        JsonObject d = BackendServer.data().getAsJsonArray("deposits").get(0).getAsJsonObject();
        assertEquals("500.00 中国建设银行 张三 6217000010001234567 杭州西湖支行", d.get("money").getAsString() + " " + d.get("bankName").getAsString()
                + " " + d.get("applyName").getAsString() + " " + d.get("accountdeposit").getAsString() + " " + d.get("openBank").getAsString());
        // The balance drops by the amount withdrawn: 3560.5 − 500 = 3060.5.
        assertEquals(3060.5, BackendServer.find("stores", "storeid", "1001").get("blance").getAsDouble(), 0.001);
    }
}
