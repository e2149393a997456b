/*
 * Opens each web page through the activity, checks that the WebView loaded exactly the given URL,
 * and fetches the same URL to get the HTML. The pay buttons are then pressed by finding their
 * onclick call in that HTML and invoking the "pay" JavaScript interface with the same arguments.
 * Payment results depend on the static PayTask.resultStatus, which one test changes and restores.
 * Fee orders and the store's paid-until date are read back from the backend data.
 */
package com.norveren.teabusiness.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonArray;
import com.norveren.teabusiness.AppTestBase;
import com.norveren.teabusiness.R;
import com.norveren.teabusiness.server.BackendServer;
import com.norveren.teabusiness.tools.http.MyUrlUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The fee, deposit, help and agreement pages; the fee page's pay buttons. */
public class WebViewActivityTest extends AppTestBase {

    /** Opens the page as the app does and returns its HTML, fetched from the URL the WebView loaded. */
    static String open(WebViewActivity[] out, String url, String title) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", url).putExtra("title", title);
        out[0] = start(WebViewActivity.class, i);
        // A null title skips the title check; the agreement page is opened this way.
        assertTrue(title == null || allText(out[0]).contains(title));
        String loaded = shadowOf((WebView) out[0].findViewById(R.id.web_view)).getLastLoadedUrl();
        assertEquals(url, loaded);
        // The "\A" delimiter matches only at the start of input, so next() returns the whole body;
        // an empty body would make next() throw.
        try (Scanner s = new Scanner(new URL(loaded).openStream(), "UTF-8").useDelimiter("\\A")) {
            return s.next();
        }
    }

    /** Presses the page's button for the payment type: calls the `pay` interface as its onclick does. */
    static void press(WebViewActivity a, String html, String type) throws Exception {
        // Group 1 is the second argument of the page's pay.pay call for this type. The assertion
        // fails if the page has no button for the type.
        Matcher m = Pattern.compile("pay\\.pay\\('" + type + "','(\\w+)'\\)").matcher(html);
        assertTrue(m.find());
        Object pay = shadowOf((WebView) a.findViewById(R.id.web_view)).getJavascriptInterface("pay");
        // The interface object's class is not visible to the test, so its pay method is looked up
        // and called by reflection.
        pay.getClass().getMethod("pay", String.class, String.class).invoke(pay, type, m.group(1));
    }

    static JsonArray feeOrders() {
        return BackendServer.data().getAsJsonArray("feeOrders");
    }

    @Test
    public void annualFeePaymentsAnswerUnpaid() throws Exception {
        signIn();
        WebViewActivity[] a = new WebViewActivity[1];
        String html = open(a, MyUrlUtil.SHOW_ANNUAL_FEE, "支付年费");
        press(a[0], html, "alipay");
        // With the status left as "6001", the Alipay answer is a failure, and the screen shows the
        // failure toast.
        waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        press(a[0], html, "wxpay");
        waitUntil(() -> feeOrders().size() == 2);
        // Orders are recorded in press order: the Alipay press, then the WeChat press. Both stay
        // unpaid, and the store's paidUntil stays empty.
        assertEquals("1 2", feeOrders().get(0).getAsJsonObject().get("type").getAsString() + " "
                + feeOrders().get(1).getAsJsonObject().get("type").getAsString());
        feeOrders().forEach(o -> assertEquals(false, o.getAsJsonObject().get("paid").getAsBoolean()));
        assertEquals("", BackendServer.find("stores", "storeid", "1001").get("paidUntil").getAsString());
    }

    @Test
    public void paidAlipayAnswerShowsSuccess() throws Exception {
        signIn();
        WebViewActivity[] a = new WebViewActivity[1];
        String html = open(a, MyUrlUtil.SHOW_ANNUAL_FEE, "支付年费");
        // Any value other than the one restored below is shared by every later test, so the
        // finally block puts back "6001" even when the wait fails.
        PayTask.resultStatus = "9000";
        try {
            press(a[0], html, "alipay");
            waitUntil(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            PayTask.resultStatus = "6001";
        }
    }

    @Test
    public void depositHelpAndAgreementPagesLoadWithTheirTitles() throws Exception {
        WebViewActivity[] a = new WebViewActivity[1];
        // Each page is checked for its own title and for a phrase from its body.
        assertTrue(open(a, MyUrlUtil.SHOW_STORE_DEPOSIT, "保证金认证").contains("保证金"));
        assertTrue(open(a, MyUrlUtil.BUSINESS_NOTEBOOK, "商家手册").contains("商品管理"));
        assertTrue(open(a, MyUrlUtil.AGREEMENT_SHOW, null).contains("商家入驻协议"));
    }
}
