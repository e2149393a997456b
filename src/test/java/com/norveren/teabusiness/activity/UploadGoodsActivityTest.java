/*
 * Drives the goods editor end to end against the in-process backend: it creates an item from the
 * goods list's add button and edits items by tapping their rows. Each release or save press is
 * checked against the toast the screen refuses with, so the tests step through the required fields
 * one at a time. The helpers read the picture grid, the freight module list and the text fields,
 * and they follow the type, custom-type and freight-template screens that the editor starts.
 * Results are checked in the backend's stored JSON and by comparing the uploaded bytes with the
 * picked files, so the order of cells in the picture grid decides which file lands in which detail
 * entry.
 */
package com.norveren.teabusiness.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norveren.teabusiness.R;
import com.norveren.teabusiness.bean.GoodsBean;
import com.norveren.teabusiness.server.BackendServer;
import com.norveren.teabusiness.tools.http.MyUrlUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class UploadGoodsActivityTest extends GoodsTestBase {

    private static void cell(UploadGoodsActivity a, int position, int id) {
        // Clicks the view with the given id inside the grid row at that position, such as the
        // row's picture slot or its delete mark.
        in(row((GridView) a.findViewById(R.id.manyPics), position), id).performClick();
    }

    /**
     * The count includes one trailing add slot after the cover and the detail pictures. A new item
     * therefore starts at 2, and a cover plus three details gives 5.
     */
    private static int cells(UploadGoodsActivity a) {
        return ((GridView) a.findViewById(R.id.manyPics)).getAdapter().getCount();
    }

    private static String text(UploadGoodsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static List<String> modules(UploadGoodsActivity a) {
        ListView l = a.findViewById(R.id.listModule);
        List<String> out = new ArrayList<>();
        // Collects the module descriptions in adapter order: the default rule first, then each
        // regional rule.
        for (int i = 0; i < l.getAdapter().getCount(); i++) out.add((String) l.getAdapter().getItem(i));
        return out;
    }

    private static void release(UploadGoodsActivity a, int button, String refused) {
        // The refusal must be the latest toast, so each call checks only the first missing field
        // in the order the screen validates.
        a.findViewById(button).performClick();
        assertEquals(refused, toast());
    }

    /** The picture the server stored is the file's. */
    private static void samePic(File f, String stored) throws Exception {
        // Both the local file and the server's copy are read whole, so a re-encoded or swapped
        // picture fails the comparison.
        assertArrayEquals(Files.readAllBytes(f.toPath()), Files.readAllBytes(BackendServer.uploadDir().resolve(stored)));
    }

    private static String detail(JsonObject g, int i, String key) {
        // Reads a string field of the i-th entry of the goods' goodsDetail array; the index
        // follows the grid order at save time.
        return g.getAsJsonArray("goodsDetail").get(i).getAsJsonObject().get(key).getAsString();
    }

    /** Picks the template of the row in the freight template choice the screen opened. */
    private static void template(UploadGoodsActivity a, int position) {
        a.findViewById(R.id.txtPostageModel).performClick();
        FreightModuleActivity f = next(a, FreightModuleActivity.class);
        ListView l = f.findViewById(R.id.freight_module_lv);
        // The rows arrive asynchronously, so the helper polls for all three template rows before
        // touching them. Ticking a row's checkbox is what picks the template and closes the
        // screen.
        waitUntil(() -> l.getAdapter().getCount() == 3);
        first(row(l, position), CheckBox.class).performClick();
        assertTrue(f.isFinishing());
    }

    /** Taps the goods' row in the on-sale list; the list opens the edit screen with its detail. */
    private static UploadGoodsActivity openEdit(String goodsId) throws Exception {
        signIn();
        GoodsManagerActivity m = start(GoodsManagerActivity.class);
        ListView list = m.findViewById(R.id.mainList);
        // Waits for all 10 rows, then scans forward for the goods id, so the id must be among the
        // loaded rows.
        waitUntil(() -> list.getAdapter().getCount() == 10);
        int i = 0;
        while (!((GoodsBean.DataBean) list.getAdapter().getItem(i)).getGoodsId().equals(goodsId)) i++;
        list.setSelection(i);
        list.performItemClick(row(list, i), i, i);
        // The editor is not started inside the click, so the helper polls until a started activity
        // is queued before taking it.
        waitUntil(() -> shadowOf(m).peekNextStartedActivity() != null);
        return next(m, UploadGoodsActivity.class);
    }

    @Test
    public void createsAGoodsItem() throws Exception {
        signIn();
        GoodsManagerActivity m = start(GoodsManagerActivity.class);
        waitUntil(() -> m.findViewById(R.id.linAddGoods) != null);
        m.findViewById(R.id.linAddGoods).performClick();
        UploadGoodsActivity a = next(m, UploadGoodsActivity.class);
        assertTrue(allText(a).contains("创建商品"));
        assertEquals(1, ((android.view.ViewGroup) a.findViewById(R.id.title_center_view)).getChildCount());
        // The two cells are the empty cover slot and the add slot.
        assertEquals(2, cells(a));

        // The refusals follow the validation order: title, description, current price, original
        // price, stock, cover, category and then postage; the custom types are never required.
        release(a, R.id.linRelease, "商品名称不能为空");
        type(a, R.id.edtGoodsTitle, "凤凰单丛 蜜兰香 250g");
        release(a, R.id.linRelease, "商品描述不能为空");
        type(a, R.id.edtGoodsDescribe, "潮州乌岽山，蜜韵悠长。");
        release(a, R.id.linRelease, "现价不能为空");
        type(a, R.id.edtGoodsNowPrice, "199.999");
        // Typed input is filtered as it is entered: "199.999" keeps two decimals, giving "199.99",
        // and the letter in "2a59" is dropped, giving "259".
        assertEquals("199.99", text(a, R.id.edtGoodsNowPrice));
        release(a, R.id.linRelease, "原价不能为空");
        type(a, R.id.edtGoodsOldPrice, "2a59");
        assertEquals("259", text(a, R.id.edtGoodsOldPrice));
        release(a, R.id.linRelease, "库存不能为空");
        type(a, R.id.edtGoodsStock, "50");
        release(a, R.id.linRelease, "商品封面不能为空");

        // The cover slot takes one file, and the add slot then takes three, giving cover, d1, d2,
        // d3 and add = 5 cells. Deleting cell 2 removes d2, which is why the stored details are
        // pics[0] and pics[2].
        cell(a, 0, R.id.imgGoods);
        File[] cover = pick(a, 1, "cover");
        cell(a, 1, R.id.imgGoods);
        File[] pics = pick(a, 15, "d1", "d2", "d3");
        assertEquals(5, cells(a));
        cell(a, 2, R.id.imgDelete);
        assertEquals(4, cells(a));
        release(a, R.id.linRelease, "类别不能为空");

        a.findViewById(R.id.txtGoodsType).performClick();
        ClassifyToActivity types = next(a, ClassifyToActivity.class);
        ListView tl = types.findViewById(R.id.classify_to_lv);
        waitUntil(() -> tl.getAdapter().getCount() == 8);
        // Rows 0 and 2 are both clicked, but only the second shows after confirming, so the
        // category choice keeps the last click.
        tl.performItemClick(row(tl, 0), 0, 0);
        tl.performItemClick(row(tl, 2), 2, 2);
        types.findViewById(R.id.sure_btn).performClick();
        assertEquals("乌龙茶", text(a, R.id.txtGoodsType));
        release(a, R.id.linRelease, "邮费不能为空");

        a.findViewById(R.id.txtCustomType).performClick();
        ClassifyToUserActivity custom = next(a, ClassifyToUserActivity.class);
        ListView cl = custom.findViewById(R.id.classify_to_user_lv);
        waitUntil(() -> cl.getAdapter().getCount() == 3);
        first(row(cl, 0), CheckBox.class).performClick();
        first(row(cl, 2), CheckBox.class).performClick();
        // Adds a new custom type through the dialog. It appears as a fourth row and is ticked, so
        // the confirmed text joins the three ticked names with commas in row order.
        custom.findViewById(R.id.add_new_class_rl).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.dialog_et)).setText("岩韵");
        d.findViewById(R.id.sure_btn).performClick();
        waitUntil(() -> cl.getAdapter().getCount() == 4);
        first(row(cl, 3), CheckBox.class).performClick();
        custom.findViewById(R.id.title_right_text).performClick();
        assertEquals("明前新茶,礼盒装,岩韵", text(a, R.id.txtCustomType));

        // Row 1 is a template with two regional rules, which the editor lists after the default
        // rule.
        template(a, 1);
        assertEquals("偏远地区加价", text(a, R.id.txtPostageModel));
        assertEquals(List.of("默认运费：单价运费12元，满3件包邮。", "指定地区运费：西藏自治区,新疆维吾尔自治区单价运费30元，满0件包邮。",
                "指定地区运费：内蒙古自治区,青海省单价运费20元，满5件包邮。"), modules(a));

        a.findViewById(R.id.linPreview).performClick();
        PreviewGoodsActivity p = next(a, PreviewGoodsActivity.class);
        // The preview must show the entered fields in this order. Its list holds 3 rows: the head,
        // then one row for each of the two remaining detail pictures.
        assertTrue(allText(p), allText(p).contains("凤凰单丛 蜜兰香 250g|¥199.99|¥259|商品共50件|快递：模板偏远地区加价|潮州乌岽山，蜜韵悠长。"));
        assertEquals(3, ((ListView) p.findViewById(R.id.listView)).getAdapter().getCount());

        a.findViewById(R.id.linRelease).performClick();
        waitUntil(a::isFinishing);
        assertEquals("商品发布成功", toast());
        // The new item is read as the last entry in the backend's goods array. The original price
        // "259" is stored as "259.00".
        JsonArray all = data().getAsJsonArray("goods");
        JsonObject g = all.get(all.size() - 1).getAsJsonObject();
        assertEquals("凤凰单丛 蜜兰香 250g", g.get("title").getAsString());
        assertEquals("199.99|259.00|50|13|4002", g.get("price").getAsString() + "|" + g.get("oldPrice").getAsString() + "|"
                + g.get("stock").getAsString() + "|" + g.get("goodstypeId").getAsString() + "|" + g.get("fareTemplateId").getAsString());
        String added = BackendServer.find("customTypes", "typeName", "岩韵").get("customTypeId").getAsString();
        // The custom type ids are stored in the order of the ticked rows, ending with the id the
        // backend assigned to the new type.
        assertEquals("2001,2003," + added, g.get("customTypeIds").getAsString());
        samePic(cover[0], g.get("pic").getAsString());
        assertEquals(2, g.getAsJsonArray("goodsDetail").size());
        samePic(pics[0], detail(g, 0, "pic"));
        samePic(pics[2], detail(g, 1, "pic"));
    }

    @Test
    public void editingAGoodsWithoutDetailPicturesOffersAnAddSlot() throws Exception {
        // An empty goodsDetail array gives a grid of just the cover and the add slot.
        BackendServer.find("goods", "goodsId", "3002").add("goodsDetail", new JsonArray());
        UploadGoodsActivity a = openEdit("3002");
        assertEquals(2, cells(a));
    }

    @Test
    public void editsAGoodsItem() throws Exception {
        // Sets the template's per-piece charge to 7.5 before opening, so the module text has to
        // render a non-integer charge.
        BackendServer.find("freightTemplates", "fareTemplateId", "4001").addProperty("carryModePiece", new BigDecimal("7.5"));
        UploadGoodsActivity a = openEdit("3001");
        assertTrue(allText(a).contains("编辑商品"));
        // The editor loads every field from the detail, with the prices shown to two decimals.
        assertEquals("西湖龙井 明前特级 250g|杭州西湖产区明前采摘，豆花香清幽，汤色嫩绿明亮。|688.00|798.00|120|绿茶|明前新茶,店长推荐|江浙沪包邮",
                String.join("|", text(a, R.id.edtGoodsTitle), text(a, R.id.edtGoodsDescribe), text(a, R.id.edtGoodsNowPrice),
                        text(a, R.id.edtGoodsOldPrice), text(a, R.id.edtGoodsStock), text(a, R.id.txtGoodsType),
                        text(a, R.id.txtCustomType), text(a, R.id.txtPostageModel)));
        assertEquals(List.of("默认运费：单价运费7.5元，满2件包邮。", "指定地区运费：上海市,江苏省,浙江省单价运费0元，满1件包邮。"), modules(a));
        // The four cells are the cover, the two stored pictures and the add slot.
        assertEquals(4, cells(a));
        // the preview loads the saved pictures from their server URLs
        String[] pics = {"g3001.png", "g3001_1.png", "g3001_2.png"};
        waitUntil(() -> cached(pics));
        // Once the editor has fetched all three URLs, both caches are cleared, so any later cache
        // hit must come from the preview's own loads.
        ImageLoader.getInstance().clearDiskCache();
        ImageLoader.getInstance().clearMemoryCache();
        a.findViewById(R.id.title_right_text).performClick();
        ListView rows = next(a, PreviewGoodsActivity.class).findViewById(R.id.listView);
        for (int i = 0; i < pics.length; i++) {
            rows.setSelection(i); // the head with the cover, then each picture's row
            String pic = pics[i];
            waitUntil(() -> cached(pic));
        }

        // The label shows the action that a tap would take, not the current state. Each tap flips
        // isPutAway on the server (1 to 0, then back to 1) and the label follows it.
        assertEquals("下架", text(a, R.id.txtEditUp));
        a.findViewById(R.id.linUpload).performClick();
        waitUntil(() -> "上架".equals(text(a, R.id.txtEditUp)));
        assertEquals(0, BackendServer.find("goods", "goodsId", "3001").get("isPutAway").getAsInt());
        a.findViewById(R.id.linUpload).performClick();
        waitUntil(() -> "下架".equals(text(a, R.id.txtEditUp)));
        assertEquals(1, BackendServer.find("goods", "goodsId", "3001").get("isPutAway").getAsInt());

        type(a, R.id.edtGoodsTitle, "西湖龙井 明前特级 500g");
        // Cells start as cover, g3001_1, g3001_2 and add. Deleting cell 1 leaves cover, g3001_2
        // and add; picking into cell 2 gives cover, g3001_2, n1 and add; deleting cell 1 again
        // leaves cover, n1 and add. That is why one detail remains and it is n1.
        cell(a, 1, R.id.imgDelete);
        assertEquals(3, cells(a));
        cell(a, 2, R.id.imgGoods);
        File[] added = pick(a, 14, "n1");
        cell(a, 1, R.id.imgDelete);
        assertEquals(3, cells(a));
        a.findViewById(R.id.linSave).performClick();
        waitUntil(a::isFinishing);
        assertEquals("商品修改成功", toast());
        JsonObject g = BackendServer.find("goods", "goodsId", "3001");
        // The untouched cover keeps its server name, and the custom type ids are stored as loaded.
        assertEquals("西湖龙井 明前特级 500g|g3001.png|2001,2002", g.get("title").getAsString() + "|" + g.get("pic").getAsString()
                + "|" + g.get("customTypeIds").getAsString());
        assertEquals(1, g.getAsJsonArray("goodsDetail").size());
        samePic(added[0], detail(g, 0, "pic"));
    }

    /** Whether the image loader has fetched these server pictures (its disk cache holds them). */
    private static boolean cached(String... pics) {
        // Builds each key from the same base URL and picture path that the app uses. One miss
        // returns false, and an empty argument list returns true.
        for (String pic : pics) {
            if (DiskCacheUtils.findInCache(MyUrlUtil.IP + MyUrlUtil.PICURL + pic, ImageLoader.getInstance().getDiskCache()) == null) return false;
        }
        return true;
    }

    @Test
    public void editUploadsANewCoverFirstAndKeepsServerPictures() throws Exception {
        UploadGoodsActivity a = openEdit("3005");
        // Removing the cover makes saving refuse before anything is sent.
        cell(a, 0, R.id.imgDelete);
        release(a, R.id.linSave, "商品封面不能为空");
        cell(a, 0, R.id.imgGoods);
        File[] cover = pick(a, 1, "new cover");
        // Cell 3 is the add slot after the two stored pictures, so m1 and m2 become details 2 and
        // 3. The stored entries keep their goodsdetailid values at positions 0 and 1.
        cell(a, 3, R.id.imgGoods);
        File[] more = pick(a, 13, "m1", "m2");
        a.findViewById(R.id.linSave).performClick();
        waitUntil(a::isFinishing);
        JsonObject g = BackendServer.find("goods", "goodsId", "3005");
        samePic(cover[0], g.get("pic").getAsString());
        assertEquals(4, g.getAsJsonArray("goodsDetail").size());
        assertEquals("3109|3110", detail(g, 0, "goodsdetailid") + "|" + detail(g, 1, "goodsdetailid"));
        samePic(more[1], detail(g, 3, "pic"));
    }
}
