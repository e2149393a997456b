/*
 * Drives the order manager screen: it adds ten copies of the first seeded order, then checks the
 * four tab titles and the first tab's rows. It then checks pull-down refresh and pull-up paging
 * through a simulated drag on the pull-to-refresh container, and that a tap on a multi-goods grid
 * opens the detail screen. Last, it checks the other tabs' counts and the tab sets shown after the
 * complete and close buttons. list() gets a tab's ListView through the pager adapter, title()
 * reads a row, and drag() builds the gesture. OrdersDetailActivityTest.layout() is called before
 * each getChildAt so that row views exist.
 */
package com.norveren.teabusiness.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norveren.teabusiness.AppTestBase;
import com.norveren.teabusiness.R;

import org.junit.Test;

import java.time.Duration;

/** The order lists: one tab per order state in three groups, paging, opening an order. */
public class OrderManagerActivityTest extends AppTestBase {

    private static ListView list(ViewPager vp, int tab) {
        // The fragment comes from the pager adapter, not the activity, because every tab's
        // fragment has its own goodsList; an activity-wide findViewById would reach only one of
        // them.
        Fragment f = (Fragment) vp.getAdapter().instantiateItem(vp, tab);
        return f.getView().findViewById(R.id.goodsList);
    }

    private static String title(ListView lv, int row) {
        // getChildAt indexes visible child views, not adapter positions, so row counts from the
        // first visible item and needs a laid-out list.
        return ((TextView) lv.getChildAt(row).findViewById(R.id.txtGoodsTitle)).getText().toString();
    }

    /** A finger drag of dy pixels over the view. */
    private static void drag(View v, float dy) {
        // Every event shares the down time and event time t. Five moves split dy into equal steps:
        // with dy 400 the finger goes 300, 380, 460, 540, 620, 700 and is lifted at 700.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        for (int i = 1; i <= 5; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 300 + dy * i / 5, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 300 + dy, 0));
    }

    @Test
    public void listsEachStatesOrdersPagesAndOpensOne() throws Exception {
        signIn();
        JsonArray orders = data().getAsJsonArray("orders");
        // Each pass deep-copies order 0, so the later title change on order 0 does not reach the
        // copies; ids run 700 to 709 and times end in seconds 0 to 9.
        for (int i = 0; i < 10; i++) {   // twelve unpaid orders: two pages of ten
            JsonObject o = orders.get(0).getAsJsonObject().deepCopy();
            o.addProperty("ordersId", "70" + i);
            o.addProperty("addTime", "2020-01-01 00:00:0" + i);
            orders.add(o);
        }
        OrderManagerActivity a = start(OrderManagerActivity.class);
        ViewPager vp = a.findViewById(R.id.order_vp);
        assertEquals("待付款|待发货|待收货|退货退款", String.join("|", vp.getAdapter().getPageTitle(0),
                vp.getAdapter().getPageTitle(1), vp.getAdapter().getPageTitle(2), vp.getAdapter().getPageTitle(3)));
        ListView lv = list(vp, 0);
        // Only the first page of ten arrives at first, although twelve unpaid orders exist.
        waitUntil(() -> lv.getCount() == 10);
        OrdersDetailActivityTest.layout(a);
        assertEquals("西湖龙井 明前特级 250g", title(lv, 0));
        // Row 1 is an order with several goods, so its picture grid must be shown and the
        // single-goods view hidden; the grid holds 3 pictures.
        View many = lv.getChildAt(1).findViewById(R.id.manyGoods);
        assertTrue(many.isShown() && !lv.getChildAt(1).findViewById(R.id.oneGoods).isShown());
        assertEquals(3, ((GridView) many).getAdapter().getCount());

        ViewGroup ptr = a.findViewById(R.id.show_pull_to_refresh);
        // The last child of the pull-to-refresh container is the footer, whose text shows the
        // loading label while a page is fetched.
        TextView footer = (TextView) ptr.getChildAt(ptr.getChildCount() - 1);
        // pull down refreshes
        orders.get(0).getAsJsonObject().getAsJsonArray("goods").get(0).getAsJsonObject().addProperty("goodstitle", "改过的标题");
        // The backend title of order 0's first goods was changed just before, so the new title in
        // row 0 proves that the refresh fetched again.
        drag(ptr, 400);
        // Each poll lays the window out again, so that row 0's view reflects the refreshed adapter
        // before it is read.
        waitUntil(() -> {
            OrdersDetailActivityTest.layout(a);
            return title(lv, 0).equals("改过的标题");
        });
        // pull up at the end loads the next page; pulling again past the last page adds nothing
        for (int n = 0; n < 2; n++) {
            // A pull-up loads more only at the end of the list, so the list is scrolled 200 px at
            // a time and laid out after each step until canScrollVertically(1) is false.
            while (lv.canScrollVertically(1)) {   // scrolls to the end
                lv.scrollListBy(200);
                OrdersDetailActivityTest.layout(a);
            }
            drag(ptr, -400);
            // This is checked straight after the drag, before the fetch finishes; the wait after
            // it ends when the label goes.
            assertEquals("正在加载...", footer.getText().toString());
            waitUntil(() -> !footer.getText().toString().equals("正在加载..."));
            assertEquals(12, lv.getCount());
        }

        // The list goes back to the top and is laid out again, so child 1 is once more the second
        // order's row.
        lv.setSelection(0);
        settle(100);
        OrdersDetailActivityTest.layout(a);
        // a tap on the pictures of an order of several goods opens that order
        View grid = lv.getChildAt(1).findViewById(R.id.manyGoods);
        // The tap targets the grid's centre in window coordinates and is sent through the decor
        // view, so it reaches the view under that point as a real touch would.
        int[] g = new int[2];
        grid.getLocationInWindow(g);
        float x = g[0] + grid.getWidth() / 2f, y = g[1] + grid.getHeight() / 2f;
        long t0 = SystemClock.uptimeMillis();
        View decor = a.getWindow().getDecorView();
        decor.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, x, y, 0));
        // UP comes 50 ms after DOWN, well inside the long-press timeout, so it counts as a tap;
        // the looper then idles a second so that posted click work runs.
        decor.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(OrdersDetailActivity.class.getName(), i.getComponent().getClassName());
        // The second row belongs to order 6002.
        assertEquals("6002", i.getStringExtra("ordersId"));

        for (int t = 1; t < 4; t++) {   // 待发货 2, 待收货 2, 退货退款 4
            vp.setCurrentItem(t);
            ListView other = list(vp, t);
            // count is a fresh local in every pass, so the lambda can capture it, which the
            // changing t cannot be.
            int count = t == 3 ? 4 : 2;
            waitUntil(() -> other.getCount() == count);
        }

        // Completed switches the pager to two tabs; its list is looked up again because the tab
        // set changed.
        a.findViewById(R.id.txtComplete).performClick();
        assertEquals(2, vp.getAdapter().getCount());
        assertEquals("已完成评价", vp.getAdapter().getPageTitle(1));
        ListView done = list(vp, 0);
        waitUntil(() -> done.getCount() == 1);
        // Closed replaces the first tab; its single order must show this goods title.
        a.findViewById(R.id.txtClose).performClick();
        assertEquals("已关闭", vp.getAdapter().getPageTitle(0));
        ListView closed = list(vp, 0);
        waitUntil(() -> closed.getCount() == 1);
        OrdersDetailActivityTest.layout(a);
        assertEquals("祁门红茶 工夫 200g", title(closed, 0));
    }
}
