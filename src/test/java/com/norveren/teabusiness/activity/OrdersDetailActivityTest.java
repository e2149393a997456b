/*
 * Tests the order detail screen against orders seeded in BackendServer: the fields it shows, the
 * bottom bar for each order state, and each action. The actions are price change, cancel, ship,
 * courier change, logistics tracking, delete, and refund agree or disagree. After each action the
 * backend record is read back. The package-visible static helpers are also used by
 * OrderManagerActivityTest. follow() chains screens by starting the activity that the last click
 * recorded, with that exact intent. open() keeps the detail's controller in a field so that back()
 * can pause and resume the same instance, as a return from another screen would.
 */
package com.norveren.teabusiness.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norveren.teabusiness.AppTestBase;
import com.norveren.teabusiness.R;
import com.norveren.teabusiness.server.BackendServer;
import com.norveren.teabusiness.tools.user.UserUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The order detail and every action on it, against the backend replacement's seeded orders. */
public class OrdersDetailActivityTest extends AppTestBase {

    /**
     * Set by open(); back() drives this controller's lifecycle, so it always refers to the most
     * recently opened detail.
     */
    private ActivityController<OrdersDetailActivity> detail;

    /**
     * Every test runs signed in.
     */
    @Before
    public void user() throws Exception {
        signIn();
    }

    static JsonObject order(String id) {
        // Reads the backend record whose field equals the value; deletesAClosedOrder expects null
        // once the order is gone.
        return BackendServer.find("orders", "ordersId", id);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Starts the screen the last click started, with the intent the app built. */
    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        // getNextStartedActivity takes the recorded intent off the queue, so each started screen
        // can be followed once; a second call looks at the next start.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        // setup() runs the activity through create, start and resume with the app's own intent, so
        // its extras are exactly what the caller put in.
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    static void layout(Activity a) {
        View d = a.getWindow().getDecorView();
        // Measures and lays out the whole window at an exact 480 by 1600; ListViews build their
        // row views only then, so getChildAt works afterwards.
        d.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 480, 1600);
    }

    /** Taps the courier row in the SelectLogisticsActivity the last click started; returns its name. */
    static String pickCourier(Activity from, int row) {
        SelectLogisticsActivity s = follow(from, SelectLogisticsActivity.class);
        ListView lv = s.findViewById(R.id.select_logistics_lv);
        // The selector lists six couriers; rows 0, 1 and 2 give the names the tests assert.
        waitUntil(() -> lv.getCount() == 6);
        layout(s);
        // Position and id are both the row index; the pick must finish the selector.
        lv.performItemClick(lv.getChildAt(row), row, row);
        assertTrue(s.isFinishing());
        // The name is read from the clicked row's view, which is still attached while the selector
        // finishes.
        return ((TextView) lv.getChildAt(row).findViewById(R.id.logistics_tv)).getText().toString();
    }

    private OrdersDetailActivity open(String id) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OrdersDetailActivity.class).putExtra("ordersId", id);
        detail = Robolectric.buildActivity(OrdersDetailActivity.class, i).setup();
        // The order number is filled only when the detail has loaded, so a non-empty value marks
        // the end of the load.
        waitUntil(() -> text(detail.get(), R.id.order_no_tv).length() > 0);
        return detail.get();
    }

    /** Comes back to the detail from another screen: it reloads and shows one bottom bar. */
    private OrdersDetailActivity back() {
        ((TextView) detail.get().findViewById(R.id.order_no_tv)).setText("");
        // The number was cleared just above, so the wait below passes only once the reload on
        // resume writes it again.
        detail.pause().resume();
        waitUntil(() -> text(detail.get(), R.id.order_no_tv).length() > 0);
        // Exactly one child: a reload must replace the bottom bar, not add a second one.
        assertEquals(1, ((ViewGroup) detail.get().findViewById(R.id.order_detail_bottom_fl)).getChildCount());
        return detail.get();
    }

    @Test
    public void showsTheOrder() {
        OrdersDetailActivity a = open("6002");
        String all = allText(a);
        // Each value must appear somewhere in the screen's text; the message holds the whole text
        // for a failing case.
        for (String s : new String[]{"TB2024880138", "陈晓明", "15057123456", "上海市 浦东新区 张杨路 500 号 1201 室",
                "正山小种 红茶 250g", "福州茉莉花茶 250g", "数量 : 3", "运费|10.0", "共3件商品 合计: ¥  1018.0  (含运费 ¥ 10.0)"}) {
            assertTrue(s + " in " + all, all.contains(s));
        }
        // The time shown equals the backend's addTime string unchanged.
        assertEquals(order("6002").get("addTime").getAsString(), text(a, R.id.order_add_time_tv));
    }

    @Test
    public void eachStateShowsItsOwnBottomBar() {
        // Order id and the joined texts of its bottom bar, one case per order state.
        String[][] cases = {{"6001", "修改价格|取消订单"}, {"6003", "发货"}, {"6005", "查看物流"}, {"6007", "已完成未评价"},
                {"6008", "已完成已评价"}, {"6009", "删除订单"}, {"6010", "查看退款申请"}, {"6012", "审核成功"}, {"6013", "审核失败"}};
        for (String[] c : cases) {
            OrdersDetailActivity a = open(c[0]);
            assertEquals(c[0], c[1], String.join("|", texts(a.findViewById(R.id.order_detail_bottom_fl))));
            // Only 6005 shows the courier-change row.
            assertEquals(c[0], c[0].equals("6005"), a.findViewById(R.id.select_logistics_ll).isShown());
        }
        // open("6005") sets detail again, so detail.get() on the next line is this same screen.
        assertEquals("顺丰速运", text(open("6005"), R.id.logistics_company_tv));
        assertEquals("SF1402218855601", text(detail.get(), R.id.logistics_no_tv));
    }

    @Test
    public void changesThePriceOfAnUnpaidOrder() {
        OrdersDetailActivity a = open("6001");
        // The save button checks freight first, then the goods price; the total is 600.5 + 8 =
        // 608.5.
        click(a, R.id.change_price_btn);
        ChangePriceActivity p = follow(a, ChangePriceActivity.class);
        click(p, R.id.save_btn);
        assertEquals("运费还没有填写", ShadowToast.getTextOfLatestToast());
        type(p, R.id.freight_change_et, "8");
        click(p, R.id.save_btn);
        assertEquals("商品价格还没有填写", ShadowToast.getTextOfLatestToast());
        type(p, R.id.goods_price_change_et, "600.5");
        assertEquals("\u00A5 608.5", text(p, R.id.total_money));
        click(p, R.id.save_btn);
        waitUntil(p::isFinishing);
        // The backend keeps the price as a string with two decimals, 600.50.
        assertEquals("600.50", order("6001").get("goodsamount").getAsString());
        // back() reloads the same detail, whose total now shows 608.5 with the freight of 8.0.
        assertTrue(text(back(), R.id.real_income_tv).contains("合计: ¥  608.5  (含运费 ¥ 8.0)"));
    }

    @Test
    public void cancelsAnUnpaidOrder() {
        OrdersDetailActivity a = open("6001");
        click(a, R.id.cancel_orders_btn);
        waitUntil(a::isFinishing);
        // A cancel sets the order state to 6.
        assertEquals(6, order("6001").get("ordersState").getAsInt());
    }

    @Test
    public void shipsAnOrder() {
        OrdersDetailActivity a = open("6003");
        // The ship screen checks for a courier first, then for a tracking number; once both are
        // set, shipping sets state 3.
        click(a, R.id.order_bottom_sure_btn);
        ChangeLogisticsActivity c = follow(a, ChangeLogisticsActivity.class);
        click(c, R.id.sure_btn);
        assertEquals("您还没有选择快递公司", ShadowToast.getTextOfLatestToast());
        click(c, R.id.select_logistics_rl);
        assertEquals("顺丰速运", pickCourier(c, 0));
        assertEquals("顺丰速运", text(c, R.id.logistics_tv));
        click(c, R.id.sure_btn);
        assertEquals("您还没有输入快递单号", ShadowToast.getTextOfLatestToast());
        type(c, R.id.logistics_num_et, "SF9900112233");
        click(c, R.id.sure_btn);
        waitUntil(c::isFinishing);
        assertEquals(3, order("6003").get("ordersState").getAsInt());
        // After the reload the bar shows only the track button, and the new tracking number
        // appears.
        a = back();
        assertEquals("查看物流", String.join("|", texts(a.findViewById(R.id.order_detail_bottom_fl))));
        assertEquals("SF9900112233", text(a, R.id.logistics_no_tv));
    }

    @Test
    public void changesTheLogisticsOfAShippedOrder() {
        OrdersDetailActivity a = open("6005");
        click(a, R.id.select_logistics_ll);
        ChangeLogisticsActivity c = follow(a, ChangeLogisticsActivity.class);
        // The courier screen gets type "2" when it is opened from a shipped order.
        assertEquals("2", c.getIntent().getStringExtra("type"));
        click(c, R.id.select_logistics_rl);
        pickCourier(c, 1);
        type(c, R.id.logistics_num_et, "ZT5566778899");
        click(c, R.id.sure_btn);
        waitUntil(c::isFinishing);
        // Row 1 of the selector stores expressageId 2 on the order.
        assertEquals(2, order("6005").get("expressageId").getAsInt());
        assertEquals("中通快递", text(back(), R.id.logistics_company_tv));
        // back() returns detail.get(), the same object as a, so a shows the reloaded number.
        assertEquals("ZT5566778899", text(a, R.id.logistics_no_tv));
    }

    @Test
    public void watchesTheLogistics() {
        OrdersDetailActivity a = open("6005");
        click(a, R.id.see_logistics_btn);
        WatchLogisticsActivity w = follow(a, WatchLogisticsActivity.class);
        // The order picture is handed on as the extra ordersPic.
        assertTrue(w.getIntent().getStringExtra("ordersPic").endsWith("g3005.png"));
        waitUntil(() -> text(w, R.id.state_tv).length() > 0);
        assertEquals("运输中", text(w, R.id.state_tv));
        assertEquals("顺丰速运", text(w, R.id.logistics_tv));
        assertEquals("SF1402218855601", text(w, R.id.logistics_number));
        ListView lv = w.findViewById(R.id.watch_logistics_lv);
        // Four rows: the header and three track steps.
        assertEquals(4, lv.getCount());
        layout(w);
        assertTrue(allText(w).contains("快件已到达【上海浦东转运中心】"));
    }

    @Test
    public void aLongTrackKeepsItsTimelineWhileScrolling() {
        JsonArray steps = BackendServer.find("expressages", "expressageid", "1").getAsJsonObject("tracks")
                .getAsJsonObject("SF1402218855601").getAsJsonArray("steps");
        // Nine deep copies of the third step give 12 steps; with the header, the list counts 13.
        for (int i = 0; i < 9; i++) steps.add(steps.get(2).deepCopy());
        OrdersDetailActivity a = open("6005");
        click(a, R.id.see_logistics_btn);
        WatchLogisticsActivity w = follow(a, WatchLogisticsActivity.class);
        ListView lv = w.findViewById(R.id.watch_logistics_lv);
        waitUntil(() -> lv.getCount() == 13);
        // row by row down and back up, so each row's view is handed on to other rows
        for (int k = 1; k < lv.getCount(); k++) { lv.setSelection(k); settle(20); timeline(lv); }
        for (int k = lv.getCount() - 2; k >= 0; k--) { lv.setSelection(k); settle(20); timeline(lv); }
    }

    /** Only the first step hides its upper line and is green and dark; only the last hides its lower line. */
    private static void timeline(ListView lv) {
        for (int i = 0; i < lv.getChildCount(); i++) {
            // Child i shows adapter position first + i; one less gives the step, and the header,
            // at step -1, is skipped.
            int step = lv.getFirstVisiblePosition() + i - 1; // the header comes first
            if (step < 0) continue;
            View row = lv.getChildAt(i);
            assertEquals(step == 0 ? View.INVISIBLE : View.VISIBLE, row.findViewById(R.id.top_view).getVisibility());
            // Only step 0 uses the darker 0xFF333333 for its time text; every later step uses
            // 0xFF999999.
            assertEquals(step == 0 ? 0xFF333333 : 0xFF999999, ((TextView) row.findViewById(R.id.logistics_time_tv)).getCurrentTextColor());
            // The last step is count - 2: with 13 rows, step 11.
            assertEquals(step == lv.getCount() - 2 ? View.INVISIBLE : View.VISIBLE, row.findViewById(R.id.under_view).getVisibility());
        }
    }

    @Test
    public void deletesAClosedOrder() {
        OrdersDetailActivity a = open("6009");
        click(a, R.id.delete_order_btn);
        waitUntil(a::isFinishing);
        // Deleting removes the order from the backend, so the lookup gives null.
        assertNull(order("6009"));
    }

    @Test
    public void agreesToARefund() {
        OrdersDetailActivity a = open("6010");
        click(a, R.id.order_re_details);
        RefundDetailsActivity r = follow(a, RefundDetailsActivity.class);
        waitUntil(() -> text(r, R.id.refund_reason_tv).length() > 0);
        // Reason, amount and remark come from the refund record, joined with a bar here.
        assertEquals("茶叶受潮，有异味|268.00|第二泡就有霉味，申请退货退款。",
                text(r, R.id.refund_reason_tv) + "|" + text(r, R.id.refund_money_tv) + "|" + text(r, R.id.refund_remark_tv));
        click(r, R.id.agree_btn);
        // Agreeing first asks for confirmation in a dialog; its sure button sends the answer.
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("是否同意退货申请?", ((TextView) d.findViewById(R.id.ifo_dialog)).getText().toString());
        d.findViewById(R.id.sure).performClick();
        waitUntil(r::isFinishing);
        // Agreeing sets backState 2, and the reloaded detail shows the success bar.
        assertEquals(2, order("6010").get("backState").getAsInt());
        assertEquals("审核成功", String.join("|", texts(back().findViewById(R.id.order_detail_bottom_fl))));
    }

    @Test
    public void answersARefundWhoseDetailDidNotLoad() {
        // The detail request runs with a bad token and fails; the real token is back before the
        // clicks, so both buttons must still work from the intent's ordersId alone.
        String token = UserUtils.getInstance().getUserBean().getAccessToken();
        UserUtils.getInstance().getUserBean().setAccessToken("expired");
        RefundDetailsActivity r = start(RefundDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RefundDetailsActivity.class).putExtra("ordersId", "6010"));
        settle(300);
        UserUtils.getInstance().getUserBean().setAccessToken(token);
        click(r, R.id.disagree_btn);
        // Disagree passes on the same order id, although the refund detail never loaded.
        assertEquals("6010", follow(r, RefundDisagreeActivity.class).getIntent().getStringExtra("ordersId"));
        click(r, R.id.agree_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        waitUntil(r::isFinishing);
        assertEquals(2, order("6010").get("backState").getAsInt());
    }

    @Test
    public void disagreesToARefundWithAReason() {
        OrdersDetailActivity a = open("6011");
        click(a, R.id.order_re_details);
        RefundDetailsActivity r = follow(a, RefundDetailsActivity.class);
        waitUntil(() -> text(r, R.id.refund_reason_tv).length() > 0);
        assertEquals("其他", text(r, R.id.refund_reason_tv));
        click(r, R.id.disagree_btn);
        RefundDisagreeActivity d = follow(r, RefundDisagreeActivity.class);
        click(d, R.id.sure_btn);
        assertEquals("您还没有输入原因", ShadowToast.getTextOfLatestToast());
        type(d, R.id.refund_disagree_et, "商品已拆封");
        click(d, R.id.sure_btn);
        waitUntil(d::isFinishing);
        // Disagreeing sets backState 3 and stores the typed reason as checkResult.
        assertEquals(3, order("6011").get("backState").getAsInt());
        assertEquals("商品已拆封", BackendServer.find("backorders", "ordersid", "6011").get("checkResult").getAsString());
    }

    @Test
    public void logisticsMessageShowsThePickedCourier() {
        // Started alone, the screen shows its placeholder until a courier is picked; row 2 then
        // sets the label.
        LogisticsMessageActivity m = start(LogisticsMessageActivity.class);
        assertEquals("快递公司", text(m, R.id.logistics_tv));
        click(m, R.id.select_logistics_rl);
        pickCourier(m, 2);
        assertEquals("圆通速递", text(m, R.id.logistics_tv));
    }
}
