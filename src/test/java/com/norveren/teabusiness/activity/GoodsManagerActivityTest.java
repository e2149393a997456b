/*
 * Tests the goods manager screen against the fake backend. The tests cover paging and
 * pull-to-refresh of the on-sale list, its sorting by sales, and the switch to the txtStock list.
 * They also cover the row popup menu's take-down, put-up, delete and share actions, deleting from
 * the edit screen, and adding, renaming and deleting custom categories. Rows are read through the
 * list adapter's GoodsBean items. Results are checked both on screen and in BackendServer's data.
 * Each test signs in first and waits for the list to load before it acts.
 */
package com.norveren.teabusiness.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norveren.teabusiness.R;
import com.norveren.teabusiness.bean.GoodsBean;
import com.norveren.teabusiness.server.BackendServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class GoodsManagerActivityTest extends GoodsTestBase {

    /**
     * Reads the goods ids straight from the adapter, not from laid-out views, so rows that are off
     * screen are included too.
     */
    private static List<String> ids(ListView list) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) ids.add(((GoodsBean.DataBean) list.getAdapter().getItem(i)).getGoodsId());
        return ids;
    }

    /**
     * sellNum is held as a string, so it is parsed to compare sales counts.
     */
    private static int sells(ListView list, int i) {
        return Integer.parseInt(((GoodsBean.DataBean) list.getAdapter().getItem(i)).getSellNum());
    }

    /**
     * Scrolls to the last row and lets the list settle. It then drags upward on the
     * pull-to-refresh container, which requests the next page.
     */
    private static void pullUp(ListView list) {
        list.setSelection(list.getAdapter().getCount() - 1);
        settle(100);
        drag(list.getRootView().findViewById(R.id.show_pull_to_refresh), -400);
    }

    @Test
    public void listsPagesRefreshesAndSortsGoods() throws Exception {
        signIn();
        JsonArray goods = data().getAsJsonArray("goods");
        // Adds 12 copies of the first item with ids 5000 to 5011 and sellNum 0 to 11. The on-sale
        // list then holds 25 goods, loaded as pages of 10, 10 and 5.
        for (int i = 0; i < 12; i++) {
            JsonObject g = goods.get(0).getAsJsonObject().deepCopy();
            g.addProperty("goodsId", "" + (5000 + i));
            g.addProperty("sellNum", i);
            goods.add(g);
        }
        GoodsManagerActivity a = start(GoodsManagerActivity.class);
        ListView list = a.findViewById(R.id.mainList);
        waitUntil(() -> list.getAdapter().getCount() == 10);
        // The first row is the best seller, with a sales count of 510.
        assertTrue(allText(a).contains("福州茉莉花茶 250g|¥88.00|库存 : |300|销量 : 510"));
        pullUp(list);
        waitUntil(() -> list.getAdapter().getCount() == 20);
        pullUp(list);
        waitUntil(() -> list.getAdapter().getCount() == 25);
        List<String> all = ids(list);
        assertEquals(25, new HashSet<>(all).size());
        // Every row sells at least as many as the row after it, so the merged pages stay in
        // descending order of sales.
        for (int i = 1; i < 25; i++) assertTrue(sells(list, i - 1) >= sells(list, i));
        pullUp(list); // no more pages: the last one again, nothing doubled
        settle(500);
        assertEquals(all, ids(list));

        // Returns to the top so the downward drag pulls from the list's start, which reloads only
        // the first page of 10.
        list.setSelection(0);
        settle(100);
        drag(a.findViewById(R.id.show_pull_to_refresh), 400);
        waitUntil(() -> list.getAdapter().getCount() == 10);
        pullUp(list);
        waitUntil(() -> list.getAdapter().getCount() > 10);
        // After the refresh, two pages give the same first 20 ids in the same order as the first
        // pass.
        assertEquals(all.subList(0, 20), ids(list));

        // The txtStock tab loads a different list of three goods, one of which is 宜兴紫砂壶.
        a.findViewById(R.id.txtStock).performClick();
        waitUntil(() -> ((ListView) a.findViewById(R.id.mainList)).getAdapter().getCount() == 3);
        assertTrue(allText(a).contains("宜兴紫砂壶 朱泥 200ml"));
    }

    /** Opens the row's menu and taps the action. */
    private static void menu(ListView list, int position, int action) {
        in(row(list, position), R.id.imgGoodsMoreHandle).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        View v = pop.getContentView().findViewById(action);
        assertEquals(View.VISIBLE, v.getVisibility());
        v.performClick();
    }

    /**
     * Looks the list up by id on every poll, then returns it once it holds the expected count.
     */
    private static ListView goodsList(Activity a, int count) {
        waitUntil(() -> ((ListView) a.findViewById(R.id.mainList)).getAdapter().getCount() == count);
        return a.findViewById(R.id.mainList);
    }

    @Test
    public void takesDownAndPutsAwayFromTheRowMenu() throws Exception {
        signIn();
        GoodsManagerActivity a = start(GoodsManagerActivity.class);
        menu(goodsList(a, 10), 0, R.id.txtPopShelfDown);
        waitUntil(() -> "下架成功".equals(toast()));
        // The first row is goods 3013, and taking it down sets its isPutAway to 0 in the backend.
        assertEquals(0, BackendServer.find("goods", "goodsId", "3013").get("isPutAway").getAsInt());
        waitUntil(() -> {   // the list reloads its first page without the deleted item
            List<String> ids = ids(a.findViewById(R.id.mainList));
            return ids.size() == 10 && !ids.contains("3013");
        });
        a.findViewById(R.id.txtStock).performClick();
        // The stock list grows from three to four, with 3013 at the top.
        ListView stock = goodsList(a, 4);
        assertEquals("3013", ids(stock).get(0));
        menu(stock, 0, R.id.txtPopShelfUp);
        waitUntil(() -> "上架成功".equals(toast()));
        assertEquals(1, BackendServer.find("goods", "goodsId", "3013").get("isPutAway").getAsInt());
        // Putting 3013 back up moves it out of the stock list, which returns to three.
        goodsList(a, 3);
    }

    @Test
    public void deletesFromTheRowMenuAndFromTheEditScreen() throws Exception {
        signIn();
        GoodsManagerActivity a = start(GoodsManagerActivity.class);
        menu(goodsList(a, 10), 0, R.id.txtPopDelete);
        waitUntil(() -> "删除成功".equals(toast()));
        assertNull(BackendServer.find("goods", "goodsId", "3013"));
        waitUntil(() -> {   // the list reloads its first page without the deleted item
            List<String> ids = ids(a.findViewById(R.id.mainList));
            return ids.size() == 10 && !ids.contains("3013");
        });

        ListView list = a.findViewById(R.id.mainList);
        // With 3013 gone, the first row is 3011. Tapping it starts UploadGoodsActivity with that
        // item's intent.
        list.performItemClick(row(list, 0), 0, 0);
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        UploadGoodsActivity edit = next(a, UploadGoodsActivity.class);
        edit.findViewById(R.id.linDelete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定删除吗？", ((TextView) confirm.findViewById(R.id.ifo_dialog)).getText().toString());
        confirm.findViewById(R.id.sure).performClick();
        // The edit screen finishes once the backend delete succeeds, so the backend check can
        // follow.
        waitUntil(edit::isFinishing);
        assertNull(BackendServer.find("goods", "goodsId", "3011"));
    }

    @Test
    public void sharesAGoodsItem() throws Exception {
        signIn();
        GoodsManagerActivity a = start(GoodsManagerActivity.class);
        menu(goodsList(a, 10), 0, R.id.txtPopShare);
        // the board waits for the goods' share content
        assertTrue(umWeb(a) == null && !(ShadowDialog.getLatestDialog() instanceof AlertDialog));
        // The share board is a platform dialog that appears only once the share content has
        // loaded.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("QQ|微信|新浪微博", String.join("|", (CharSequence[]) shadowOf(board).getItems()));
        Object web = umWeb(a);
        assertEquals("福州茉莉花茶 250g", field(web, "title"));
        assertEquals("七窨一提，花香鲜灵，滋味醇和。", field(web, "description"));
        // The share link ends with the goods id, and the thumbnail path comes from
        // BackendServer.base plus the goods' image.
        assertTrue(((String) field(web, "url")).endsWith("goodsId=3013"));
        assertEquals(BackendServer.base() + "down/store/g3013.png", field(field(web, "thumb"), "url"));
        // Item 1 on the board is 微信.
        shadowOf(board).clickOnItem(1);
        waitUntil(() -> "分享成功".equals(toast()));
    }

    /**
     * Turns the checked reflection failure into an unchecked one, so callers can use this inside
     * plain boolean expressions.
     */
    private static Object umWeb(Activity a) {
        try {
            return field(a, "umWeb");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void managesCustomCategories() throws Exception {
        signIn();
        GoodsManagerActivity a = start(GoodsManagerActivity.class);
        a.findViewById(R.id.txtClassify).performClick();
        // classify_lv exists only after the category tab opens, so the null check has to come
        // before the adapter is read.
        waitUntil(() -> a.findViewById(R.id.classify_lv) != null && ((ListView) a.findViewById(R.id.classify_lv)).getAdapter().getCount() == 3);
        ListView list = a.findViewById(R.id.classify_lv);
        assertTrue(allText(a).contains("明前新茶|店长推荐|礼盒装"));

        a.findViewById(R.id.add_rl).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("新建分类", ((TextView) d.findViewById(R.id.dialog_title_tv)).getText().toString());
        // An empty name is refused with a toast, and the dialog stays open for another try.
        d.findViewById(R.id.sure_btn).performClick();
        assertEquals("分类名称不能为空", toast());
        assertTrue(d.isShowing());
        ((EditText) d.findViewById(R.id.dialog_et)).setText("秋茶");
        d.findViewById(R.id.sure_btn).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 4);
        assertTrue(allText(a).contains("礼盒装|秋茶"));

        // Rename mode shows each row's edit and delete icons.
        a.findViewById(R.id.rewrite_rl).performClick();
        in(row(list, 3), R.id.classify_rewrite_img).performClick();
        d = ShadowDialog.getLatestDialog();
        assertEquals("修改分类名称", ((TextView) d.findViewById(R.id.dialog_title_tv)).getText().toString());
        ((EditText) d.findViewById(R.id.dialog_et)).setText("秋茶新品");
        d.findViewById(R.id.sure_btn).performClick();
        waitUntil(() -> allText(a).contains("礼盒装|秋茶新品"));

        in(row(list, 0), R.id.classify_delete_img).performClick();
        d = ShadowDialog.getLatestDialog();
        assertEquals("是否删除分类:明前新茶", ((TextView) d.findViewById(R.id.ifo_dialog)).getText().toString());
        // Confirms the deletion of 明前新茶 (id 2001).
        d.findViewById(R.id.sure).performClick();
        // the next row goes before the first reply arrives
        in(list.getChildAt(1), R.id.classify_delete_img).performClick();
        // This second delete is for 店长推荐 (id 2002), and it is sent while the first delete is still
        // in flight. Both must be removed, which brings the count from 4 to 2.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertNull(BackendServer.find("customTypes", "customTypeId", "2001"));
        assertNull(BackendServer.find("customTypes", "customTypeId", "2002"));
        assertTrue(allText(a).contains("礼盒装|秋茶新品"));
        // The backend keeps the rename too: 秋茶新品 now sits at index 1, just after 礼盒装.
        assertEquals("秋茶新品", data().getAsJsonArray("customTypes").get(1).getAsJsonObject().get("typeName").getAsString());
        a.findViewById(R.id.finish_fl).performClick();
        // Leaving edit mode hides the icon area on each row.
        assertEquals(View.GONE, in(row(list, 0), R.id.classify_img_ll).getVisibility());
    }
}
