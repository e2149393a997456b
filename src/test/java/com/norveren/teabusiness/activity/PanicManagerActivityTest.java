/*
 * Tests flash-sale management against BackendServer: the list by day with paging and refresh, and
 * a picked goods that stays checked while rows are recycled. It also covers creating a sale
 * through the goods selection, message, day picker and cover crop screens, editing with and
 * without a new cover, and deleting and sharing from a row. find() searches views depth-first,
 * row() climbs from a text to the ListView's direct child, and pull() scrolls to an edge and
 * drags. pickCover() feeds a generated PNG through the picker's result and the crop screen. Native
 * graphics mode lets Bitmap drawing and PNG compression run real code, so uploads have content.
 */
package com.norveren.teabusiness.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norveren.teabusiness.AppTestBase;
import com.norveren.teabusiness.R;
import com.norveren.teabusiness.bean.PanicListBean;
import com.norveren.teabusiness.custom.PullToRefreshView;
import com.norveren.teabusiness.server.BackendServer;
import com.norveren.teabusiness.tools.newlocalimg.ImageInfo;
import com.norveren.teabusiness.tools.pickview.view.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.function.Predicate;

/** Flash sales: the list by day with paging, create, edit, delete and share, against the backend replacement. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PanicManagerActivityTest extends AppTestBase {

    @Test
    public void listsSalesByDayAndPagesOnAfterARefresh() throws Exception {
        signIn();
        // 23 more sessions (one sale each) make 25: three pages of ten
        for (int h = 0; h < 23; h++) {
            JsonObject e = new JsonObject();
            for (String[] kv : new String[][]{{"goodsId", "90" + h}, {"storeId", "1001"}, {"title", "场" + h}, {"depict", "d"},
                    {"price", "9.00"}, {"oldPrice", "10.00"}, {"rushDate", LocalDate.now().plusDays(5).toString()}, {"rushTime", "" + h}, {"pic", ""}}) {
                e.addProperty(kv[0], kv[1]);
            }
            // Stock fields are JSON numbers, not strings like the fields above.
            e.addProperty("totalStock", 10);
            e.addProperty("stock", 4);
            e.addProperty("limitNum", 1);
            data().getAsJsonArray("rushes").add(e);
        }
        PanicManagerActivity a = start(PanicManagerActivity.class);
        ListView list = a.findViewById(R.id.panic_listview);
        waitUntil(() -> list.getCount() == 10);
        settle(100);
        // The row shows the total stock, 10, not the remaining 4.
        assertTrue(allText(a).contains("场22|¥|9.00|¥10.00|库存: 10件"));
        pull(a, false);
        // A pull-up adds page two (20 rows); a refresh goes back to page one (10).
        waitUntil(() -> list.getCount() == 20);
        pull(a, true);
        waitUntil(() -> list.getCount() == 10);
        pull(a, false);
        // the next pull-up after a refresh loads page 2 again, not page 3
        waitUntil(() -> list.getCount() == 20);
        // Row 19 holds a sale from page two, so the pull-up after the refresh fetched page two
        // again.
        assertEquals("3", ((PanicListBean.DataBean) list.getAdapter().getItem(19)).getRushTime());
        pull(a, false);
        waitUntil(() -> list.getCount() == 25);
        // pulling up again at the last page loads it once more: its repeats are dropped, nothing else
        pull(a, false);
        View bar = a.findViewById(R.id.show_pull_to_refresh);
        assertTrue(bar.getScrollY() > 0);
        waitUntil(() -> bar.getScrollY() == 0);
        assertEquals(25, list.getCount());
    }

    @Test
    public void aPickedGoodsStaysPickedWhileTheListScrolls() throws Exception {
        signIn();
        SelectGoodsActivity select = start(SelectGoodsActivity.class);
        ListView lv = select.findViewById(R.id.mainList);
        // The first row's checkbox is checked; after the scroll down and back, row 0 must still
        // show it checked.
        waitUntil(() -> lv.getChildCount() > 0);
        find(lv.getChildAt(0), v -> v instanceof CheckBox).performClick();
        // row by row down and back up, so each row's view is handed on to other rows
        for (int k = 1; k < lv.getCount(); k++) { lv.setSelection(k); settle(20); }
        for (int k = lv.getCount() - 2; k >= 0; k--) { lv.setSelection(k); settle(20); }
        assertTrue(((CheckBox) find(lv.getChildAt(0), v -> v instanceof CheckBox)).isChecked());
    }

    @Test
    public void createsASaleFromAPickedGoods() throws Exception {
        signIn();
        SelectGoodsActivity select = start(SelectGoodsActivity.class);
        waitUntil(() -> allText(select).contains("洞庭碧螺春 明前一级 125g"));
        select.findViewById(R.id.next_btn).performClick();
        // Next without a pick only shows a toast.
        assertEquals("您还没有选择商品", ShadowToast.getTextOfLatestToast());
        settle(100);
        // The wait lets the rows lay out before row() searches the window for the title.
        View row = row(select, "洞庭碧螺春 明前一级 125g");
        find(row, v -> v instanceof CheckBox).performClick();
        select.findViewById(R.id.next_btn).performClick();
        // The message screen is started with the intent the selection screen recorded.
        PanicMessageActivity m = start(PanicMessageActivity.class, shadowOf(select).getNextStartedActivity());
        type(m, R.id.panic_good_price_et, "66.5");
        type(m, R.id.panic_good_num_et, "8");
        type(m, R.id.panic_good_title_et, "碧螺春抢购");
        type(m, R.id.panic_good_description_et, "限量");
        type(m, R.id.panic_good_limit_num_et, "2");
        // Date and cover are still unset, so creating is refused.
        m.findViewById(R.id.create_btn).performClick();
        assertEquals("请输入所有选项", ShadowToast.getTextOfLatestToast());
        // the day picker: the second day
        m.findViewById(R.id.data_ll).performClick();
        settle(100);
        ((WheelView) find(m.getWindow().getDecorView(), v -> v instanceof WheelView)).setCurrentItem(1);
        m.findViewById(R.id.btnSubmit).performClick();
        String day = LocalDate.now().plusDays(2).toString();
        assertEquals(day, text(m, R.id.panic_good_data));
        pickCover(m);
        m.findViewById(R.id.create_btn).performClick();
        // Confirming shows a dialog with the goods name and new price; its sure button saves.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("洞庭碧螺春 明前一级 125g", text(dialog, R.id.panic_good_name));
        assertEquals("¥ 66.5", text(dialog, R.id.panic_good_new_price));
        dialog.findViewById(R.id.sure_btn).performClick();
        waitUntil(m::isFinishing);
        // Saving also finishes the selection screen.
        assertTrue(select.isFinishing());
        JsonObject e = BackendServer.find("rushes", "goodsId", "3002");
        // The price is stored with two decimals (66.5 becomes 66.50); the quantity becomes
        // totalStock and the limit becomes limitNum.
        assertEquals("66.50|8|2|" + day + "|10|碧螺春抢购", e.get("price").getAsString() + "|" + e.get("totalStock") + "|"
                + e.get("limitNum") + "|" + e.get("rushDate").getAsString() + "|" + e.get("rushTime").getAsString() + "|" + e.get("title").getAsString());
        // The stored picture name points to a non-empty file in the upload folder.
        assertTrue(new File(BackendServer.uploadDir().toFile(), e.get("pic").getAsString()).length() > 0);
    }

    @Test
    public void editsASaleWithAndWithoutANewCover() throws Exception {
        PanicManagerActivity a = openList();
        popup(a, "明前龙井限时抢").findViewById(R.id.txtPopEdit).performClick();
        Intent edit = shadowOf(a).getNextStartedActivity();
        PanicMessageActivity m = start(PanicMessageActivity.class, edit);
        // The edit screen is filled from the existing sale, with its date one day ahead.
        assertEquals(LocalDate.now().plusDays(1).toString(), text(m, R.id.panic_good_data));
        assertEquals("588.00|20|每日限量，抢完即止", text(m, R.id.panic_good_price_et) + "|" + text(m, R.id.panic_good_num_et) + "|"
                + text(m, R.id.panic_good_description_et));
        type(m, R.id.panic_good_price_et, "500");
        type(m, R.id.panic_good_limit_num_et, "3");
        m.findViewById(R.id.create_btn).performClick();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.sure_btn).performClick();
        waitUntil(m::isFinishing);
        JsonObject e = BackendServer.find("rushes", "goodsId", "3001");
        // Without a new cover, the edit keeps the old picture name, and 500 is stored as 500.00.
        assertEquals("500.00|3|明前龙井限时抢|rush_3001.png", e.get("price").getAsString() + "|" + e.get("limitNum") + "|"
                + e.get("title").getAsString() + "|" + e.get("pic").getAsString());
        // again, now with a new cover (multipart)
        PanicMessageActivity m2 = start(PanicMessageActivity.class, edit);
        type(m2, R.id.panic_good_limit_num_et, "3");
        pickCover(m2);
        m2.findViewById(R.id.create_btn).performClick();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.sure_btn).performClick();
        waitUntil(m2::isFinishing);
        assertTrue(new File(BackendServer.uploadDir().toFile(), BackendServer.find("rushes", "goodsId", "3001").get("pic").getAsString()).length() > 0);
    }

    @Test
    public void deletesASaleFromItsMenu() throws Exception {
        PanicManagerActivity a = openList();
        popup(a, "明前龙井限时抢").findViewById(R.id.txtPopDelete).performClick();
        // The row goes from the list once the delete has finished, and the backend record is gone.
        waitUntil(() -> !allText(a).contains("明前龙井限时抢"));
        assertNull(BackendServer.find("rushes", "goodsId", "3001"));
        assertTrue(allText(a).contains("普洱熟茶秒杀|¥|128.00|¥158.00|库存: 30件|剩余12件"));
    }

    @Test
    public void sharesASaleThroughTheBoard() throws Exception {
        PanicManagerActivity a = openList();
        find(row(a, "明前龙井限时抢"), v -> v.getId() == R.id.share_img).performClick();
        // the board opens once goodsShare has answered
        waitUntil(() -> {
            try {
                java.lang.reflect.Field f = PanicManagerActivity.class.getDeclaredField("web");
                f.setAccessible(true);
                return f.get(a) != null;
            } catch (ReflectiveOperationException x) {
                throw new AssertionError(x);
            }
        });
        ShadowAlertDialog board = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("分享到", board.getTitle().toString());
        // Item 1 of the share board must end in the success toast.
        board.clickOnItem(1);
        waitUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static PanicManagerActivity openList() throws Exception {
        signIn();
        PanicManagerActivity a = start(PanicManagerActivity.class);
        // The list is ready once the seeded sale's title is shown; the wait lets the rows lay out.
        waitUntil(() -> allText(a).contains("明前龙井限时抢"));
        settle(100);
        return a;
    }

    /** Opens the row menu of the sale with that title; returns the menu's view. */
    private static View popup(Activity a, String title) {
        find(row(a, title), v -> v.getId() == R.id.do_more_img).performClick();
        // The menu is the application's latest popup, and it must be showing.
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(w.isShowing());
        return w.getContentView();
    }

    /** Picks a photo (the picker's reply), crops it and hands it back, as the user does. */
    private static void pickCover(PanicMessageActivity m) throws Exception {
        m.findViewById(R.id.cover_img).performClick();
        // The picker was started for a result, and its request code must be SELECT_COVER.
        ShadowActivity.IntentForResult pick = shadowOf(m).getNextStartedActivityForResult();
        assertEquals(PanicMessageActivity.SELECT_COVER, pick.requestCode);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.png");
        // A 400 by 400 blue PNG is written to the cache folder to serve as the picked photo.
        Bitmap b = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<ImageInfo> photos = new ArrayList<>();
        photos.add(new ImageInfo(f.getAbsolutePath()));
        // The result carries the photo path as an ImageInfo list under photoList; handling it
        // starts the crop screen, which is then followed.
        shadowOf(m).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("photoList", photos));
        TailorPhotoActivity crop = start(TailorPhotoActivity.class, shadowOf(m).getNextStartedActivity());
        settle(100);
        // The title's right text confirms the crop and hands the picture back to the message
        // screen.
        crop.findViewById(R.id.title_right_text).performClick();
    }

    /** Scrolls the list to its start or end and drags it on: down refreshes, up loads more. */
    private static void pull(Activity a, boolean down) {
        ListView list = a.findViewById(R.id.panic_listview);
        // The first or last row is selected, so the drag begins at the edge where the refresh or
        // load can start.
        list.setSelection(down ? 0 : list.getCount() - 1);
        settle(100);
        PullToRefreshView v = a.findViewById(R.id.show_pull_to_refresh);
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 200; both moves and the lift are at 200 + dy, so 500 for a
        // pull down and -100 for a pull up.
        float y = 200, dy = down ? 300 : -300;
        for (int[] s : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 1}, {MotionEvent.ACTION_MOVE, 1}, {MotionEvent.ACTION_UP, 1}}) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, s[0], 100, y + s[1] * dy, 0));
        }
    }

    /** The list row (the view that holds the menu or checkbox) that shows this text. */
    private static View row(Activity a, String text) {
        // contentEquals compares with the TextView's text directly; the first match in depth-first
        // order is used.
        View v = find(a.getWindow().getDecorView(), x -> x instanceof TextView && text.contentEquals(((TextView) x).getText()));
        // Climbs parents until the view's parent is the ListView, which gives the row view itself.
        while (!(v.getParent() instanceof ListView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static View find(View root, Predicate<View> p) {
        // Pre-order depth-first: the root is tested before its children, and null comes back when
        // nothing in the tree matches.
        if (p.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), p);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    private static String text(Activity a, int id) {
        // Searches the window's decor view; the overload below also reads views inside dialog
        // windows.
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
