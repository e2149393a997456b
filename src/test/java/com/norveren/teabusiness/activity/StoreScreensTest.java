/*
 * Exercises the store screens: creating a store for a user without one, the business centre with
 * its trial or paid status, icon and background uploads, the public preview, basic-info editing,
 * the map address chooser and the store picture manager. Tests sign in, build screens from the
 * intents the app starts, and drive views by id or by visible text. They check the store record
 * BackendServer holds, found by storeid ("1001" for the default sign-in), against the signed-in
 * user's Store. Location comes from locate, which grants permission and simulates a GPS fix before
 * LocationUtil starts. Map taps are synthesized touch events, and picker results are built from
 * generated PNG files.
 */
package com.norveren.teabusiness.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norveren.teabusiness.AppTestBase;
import com.norveren.teabusiness.R;
import com.norveren.teabusiness.bean.AddressBean;
import com.norveren.teabusiness.bean.Store;
import com.norveren.teabusiness.custom.pulltozoom.PullToZoomScrollViewEx;
import com.norveren.teabusiness.server.BackendServer;
import com.norveren.teabusiness.tools.http.MyUrlUtil;
import com.norveren.teabusiness.tools.location.LocationUtil;
import com.norveren.teabusiness.tools.newlocalimg.ImageInfo;
import com.norveren.teabusiness.tools.newlocalimg.PhotoPickActivity;
import com.norveren.teabusiness.tools.pickview.view.WheelView;
import com.norveren.teabusiness.tools.recyclerhelper.MyItemTouchCallback;
import com.norveren.teabusiness.tools.user.UserUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.util.ArrayList;

/**
 * Native graphics mode makes bitmaps hold real pixels and sizes, which the upload tests measure.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoreScreensTest extends AppTestBase {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The in-app copy of the store. It throws if no user bean is set.
     */
    private static Store store() {
        return UserUtils.getInstance().getUserBean().getStore();
    }

    /**
     * Finds the store record whose storeid equals id.
     */
    private static JsonObject serverStore(String id) {
        return BackendServer.find("stores", "storeid", id);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The started screen, built from the intent the app sent. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Consumes one started intent and fails if it targets a different class.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return start(cls, i);
    }

    /**
     * Depth-first search that checks a node before its children and children in index order. It
     * returns the first TextView whose text equals the string, or null if none does; click then
     * throws on that null.
     */
    private static View byText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = byText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static void click(Activity a, String text) {
        byText(a.getWindow().getDecorView(), text).performClick();
    }

    /** Grants location and gives the device a last fix, as a phone that has located itself. */
    private static void locate(double lat, double lng) {
        // Permission is granted and the GPS provider enabled before the fix is simulated, so a
        // last GPS location exists when LocationUtil starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(l);
        LocationUtil.getInstance().startLocation(app());
        // Comparing latitude keeps the wait going while the helper still holds a location with a
        // different value.
        waitUntil(() -> LocationUtil.getInstance().getmAMapLocation() != null
                && LocationUtil.getInstance().getmAMapLocation().getLatitude() == lat);
    }

    /** A tap on the map, dx/dy pixels off its middle; the map screen answers with that point. */
    private static void tapMap(Activity a, float dx, float dy) {
        View map = a.findViewById(R.id.map);
        // Down and up at the same time and point form a tap with no movement. The point is
        // measured from the map view's centre, so dx 100 means 100 px to the right.
        long t = SystemClock.uptimeMillis();
        float x = map.getWidth() / 2f + dx, y = map.getHeight() / 2f + dy;
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Creates n 400x400 PNGs named photo0.png, photo1.png and so on, each with red channel 40*i.
     * For example, i=1 gives rgb(40,120,60).
     */
    private static ArrayList<ImageInfo> photos(int n) throws Exception {
        ArrayList<ImageInfo> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            File f = new File(app().getCacheDir(), "photo" + i + ".png");
            Bitmap b = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
            b.eraseColor(Color.rgb(40 * i, 120, 60));
            try (FileOutputStream out = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            list.add(new ImageInfo(f.getAbsolutePath()));
        }
        return list;
    }

    /** The photo picker opened for the request answers with the given photos. */
    private static void pickPhotos(Activity a, int max, ArrayList<ImageInfo> photos) {
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoPickActivity.class.getName(), pick.getComponent().getClassName());
        // EXTRA_MAX carries the picker limit the screen asked for, read with 0 as default.
        assertEquals(max, pick.getIntExtra("EXTRA_MAX", 0));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("photoList", photos));
    }

    @Test
    public void createsTheStoreOfAUserWithoutOne() throws Exception {
        // This account has no store, so the home screen shows no trial line.
        signIn("13900139000", "tea654321");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(allText(home.get()).contains("试用期"));
        GridView tiles = home.get().findViewById(R.id.mainList);
        // The first tile opens store creation for this user.
        tiles.performItemClick(tiles.getChildAt(0), 0, 0);
        CreateBusinessActivity a = next(home.get(), CreateBusinessActivity.class);
        // Home is paused and stopped as the new screen covers it, so it can be restarted at the
        // end.
        home.pause().stop();
        // The screen asks for coarse location. The test then sets a location and calls the
        // permission callback with request code 100 and a grant.
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        locate(30.25, 120.15);
        a.onRequestPermissionsResult(100, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});

        a.findViewById(R.id.agreement_tv).performClick();
        assertEquals(MyUrlUtil.AGREEMENT_SHOW, shadowOf(a).getNextStartedActivity().getStringExtra("url"));
        // Create with empty fields is refused with a toast.
        a.findViewById(R.id.create_btn).performClick();
        assertEquals("请输入所有选项", ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.create_name_et)).setText("明前茶舍");
        a.findViewById(R.id.address_ll).performClick();
        // Confirming the region picker untouched takes the first entries, giving 北京市市辖区东城区.
        a.findViewById(R.id.btnSubmit).performClick();
        assertEquals("北京市市辖区东城区", text(a, R.id.address_tv));
        a.findViewById(R.id.business_ll).performClick();
        StoreChoiceAddressActivity map = next(a, StoreChoiceAddressActivity.class);
        settle(50);
        // A tap 100 px right of centre shifts longitude east at the same latitude. The address is
        // written as latitude,longitude with six decimals, so it starts with 30.250000,120.151.
        tapMap(map, 100, 0);
        waitUntil(() -> ((EditText) map.findViewById(R.id.edtPosition)).length() > 0);
        map.findViewById(R.id.title_right_text).performClick();
        String address = text(a, R.id.business_tv);
        assertTrue(address, address.startsWith("30.250000,120.151"));

        a.findViewById(R.id.create_btn).performClick();
        waitUntil(a::isFinishing);
        assertEquals("店铺创建成功", ShadowToast.getTextOfLatestToast());
        // The new store id is read from the account record and used to find the store.
        String id = BackendServer.find("accounts", "account", "13900139000").get("storeId").getAsString();
        JsonObject s = serverStore(id);
        assertEquals(id, UserUtils.getInstance().getUserBean().getStoreId());
        assertEquals("明前茶舍", store().getStorename());
        assertEquals("明前茶舍", s.get("storename").getAsString());
        assertEquals("东城区", s.get("region").getAsString());
        assertEquals(address, s.get("address").getAsString());
        assertEquals(30.25, s.get("latitude").getAsDouble(), 1e-6);
        // back on the home screen, the new store's name and trial line show
        home.restart().resume();
        assertTrue(allText(home.get()).contains("明前茶舍|设置|您的试用期还有" + store().getRestDay() + "天"));
    }

    @Test
    public void createScreenAsksBeforeLeavingTheApp() throws Exception {
        signIn("13900139000", "tea654321");
        CreateBusinessActivity a = start(CreateBusinessActivity.class);
        a.onBackPressed();
        assertEquals("再按一次退出享茶乐商家版", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void businessCenterShowsTheStoreAndLinksItsPages() throws Exception {
        signIn();
        ActivityController<BusinessCenterActivity> c = Robolectric.buildActivity(BusinessCenterActivity.class).setup();
        BusinessCenterActivity a = c.get();
        // Without a paid date, the status line shows the store's remaining trial days.
        assertEquals("您的试用期还有" + store().getRestDay() + "天", text(a, R.id.if_buy_tv));
        waitUntil(() -> ((ImageView) a.findViewById(R.id.business_icon_img)).getDrawable() != null
                && ((ImageView) a.findViewById(R.id.business_bg_img)).getDrawable() != null);
        // ids and to are parallel arrays: clicking ids[i] must start to[i]. Indices 2 and 3 both
        // open WebViewActivity and differ only in their url extra.
        int[] ids = {R.id.basic_rl, R.id.real_rl, R.id.service_rl, R.id.approve_rl, R.id.title_right_text};
        Class<?>[] to = {StoreBasicInfoActivity.class, StorePicManagerActivity.class, WebViewActivity.class, WebViewActivity.class,
                BusinessPreviewActivity.class};
        for (int i = 0; i < ids.length; i++) {
            a.findViewById(ids[i]).performClick();
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(to[i].getName(), next.getComponent().getClassName());
            if (i == 2) assertEquals(MyUrlUtil.SHOW_ANNUAL_FEE, next.getStringExtra("url"));
            if (i == 3) assertEquals(MyUrlUtil.SHOW_STORE_DEPOSIT, next.getStringExtra("url"));
        }
        // paidUntil 200 days ahead makes the line show that date. Clearing it and moving trialEnd
        // to yesterday makes it show the expired line. Each server change is followed by a fresh
        // signIn before the screen starts.
        String paid = LocalDate.now().plusDays(200).toString();
        serverStore("1001").addProperty("paidUntil", paid);
        signIn();
        assertEquals("有效期：" + paid, text(start(BusinessCenterActivity.class), R.id.if_buy_tv));
        serverStore("1001").addProperty("paidUntil", "");
        serverStore("1001").addProperty("trialEnd", LocalDate.now().minusDays(1).toString());
        signIn();
        assertEquals("服务到期，请续费", text(start(BusinessCenterActivity.class), R.id.if_buy_tv));
    }

    @Test
    public void changesTheStoreIconAndBackground() throws Exception {
        signIn();
        ActivityController<BusinessCenterActivity> c = Robolectric.buildActivity(BusinessCenterActivity.class).setup();
        BusinessCenterActivity a = c.get();
        // Parallel arrays: clicking views[i] updates the picture in shown[i] and the server field
        // keys[i]. Index 0 is the icon and index 1 the background.
        int[] views = {R.id.business_icon_img, R.id.set_bg_tv};
        int[] shown = {R.id.business_icon_img, R.id.business_bg_img};
        String[] keys = {"pic", "backpic"};
        waitUntil(() -> ((ImageView) a.findViewById(shown[0])).getDrawable() != null && ((ImageView) a.findViewById(shown[1])).getDrawable() != null);
        for (int i = 0; i < 2; i++) {
            String old = serverStore("1001").get(keys[i]).getAsString();
            a.findViewById(views[i]).performClick();
            pickPhotos(a, 1, photos(1));
            Intent crop = shadowOf(a).getNextStartedActivity();
            // The crop intent's type extra is 273 for the icon and 274 for the background.
            assertEquals(273 + i, crop.getIntExtra("type", 0));
            // the crop screen covers the center, which stops and saves its state; the upload starts under it
            c.pause().stop().saveInstanceState(new Bundle());
            start(TailorPhotoActivity.class, crop).findViewById(R.id.title_right_text).performClick();
            final int k = i;
            // The upload completes while the centre is stopped. The toast is awaited only after
            // the centre resumes.
            waitUntil(() -> !old.equals(serverStore("1001").get(keys[k]).getAsString()));
            c.restart().resume();
            waitUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
            String now = serverStore("1001").get(keys[i]).getAsString();
            assertEquals(now, i == 0 ? store().getPic() : store().getBackpic());
            Bitmap b = ((android.graphics.drawable.BitmapDrawable) ((ImageView) a.findViewById(shown[i])).getDrawable()).getBitmap();
            // The displayed bitmap is 300 px wide for the icon and 320 px for the background, not
            // the 400 px of the source photo.
            assertEquals(i == 0 ? 300 : 320, b.getWidth());
        }
    }

    @Test
    public void previewShowsTheStoreAndDialsIt() throws Exception {
        signIn();
        BusinessPreviewActivity a = start(BusinessPreviewActivity.class);
        assertTrue(allText(a).contains("西湖龙井茶庄"));
        ListView list = a.findViewById(R.id.dpjj_listview);
        // The store's three description entries load asynchronously into the list.
        waitUntil(() -> list.getAdapter().getCount() == 3);
        waitUntil(() -> ((ImageView) a.findViewById(R.id.pull_pic)).getDrawable() != null
                && ((ImageView) a.findViewById(R.id.shangjia_head_pic)).getDrawable() != null);
        a.findViewById(R.id.shangjia_phone).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:0571-87961234"), dial.getData());
        LinearLayout bar = a.findViewById(R.id.title_abackground);
        PullToZoomScrollViewEx scroll = a.findViewById(R.id.scrollView);
        // The title bar's alpha follows the scroll: 255*scrollY/headerHeight in integer division,
        // capped at 255. For example, a 240 px header and a 120 px scroll give 127.
        assertEquals(0, bar.getBackground().getAlpha());
        int h = scroll.getHeaderView().getHeight();
        scroll.scrollTo(0, 120);
        assertEquals(255 * 120 / h, bar.getBackground().getAlpha());
        scroll.scrollTo(0, h + 10);
        assertEquals(255, bar.getBackground().getAlpha());
    }

    @Test
    public void editsTheBasicInfo() throws Exception {
        signIn();
        StoreBasicInfoActivity a = start(StoreBasicInfoActivity.class);
        assertEquals("浙江省杭州市西湖区", text(a, R.id.address_tv));
        EditText name = a.findViewById(R.id.edtStoreName);
        name.setText("");
        // An empty name is refused and the screen stays open.
        click(a, "保存");
        waitUntil(() -> "请输入店铺名称".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());

        name.setText("龙井新茶庄");
        ((EditText) a.findViewById(R.id.edtStorePhone)).setText("0571-88886666");
        a.findViewById(R.id.address_tv).performClick();
        // Confirming the region picker untouched sets province 北京市 and region 东城区, which the saved
        // record shows.
        a.findViewById(R.id.btnSubmit).performClick();
        settle(500);
        a.findViewById(R.id.edtStoreTime).performClick();
        ViewGroup wheels = a.findViewById(R.id.wheels);
        // time holds the target item of each WheelView in order, skipping other children. Items 9,
        // 5, 18 and 0 produce "09 : 05  --  18 : 00".
        int[] time = {9, 5, 18, 0};
        for (int i = 0, w = 0; i < wheels.getChildCount(); i++) {
            if (wheels.getChildAt(i) instanceof WheelView) ((WheelView) wheels.getChildAt(i)).setCurrentItem(time[w++]);
        }
        a.findViewById(R.id.btnSubmit).performClick();
        assertEquals("09 : 05  --  18 : 00", text(a, R.id.edtStoreTime));
        locate(30.26, 120.13);
        a.findViewById(R.id.business_address_tv).performClick();
        StoreChoiceAddressActivity map = next(a, StoreChoiceAddressActivity.class);
        settle(50);
        ((EditText) map.findViewById(R.id.edtPosition)).setText("30.240000,120.140000");
        map.findViewById(R.id.btnPosition).performClick();
        settle(300);
        map.findViewById(R.id.title_right_text).performClick();
        assertEquals("30.240000,120.140000", text(a, R.id.business_address_tv));
        click(a, "保存");
        waitUntil(a::isFinishing);
        JsonObject s = serverStore("1001");
        assertEquals("龙井新茶庄", s.get("storename").getAsString());
        assertEquals("0571-88886666", s.get("tel").getAsString());
        assertEquals("北京市", s.get("province").getAsString());
        assertEquals("09 : 05  --  18 : 00", s.get("businessdate").getAsString());
        assertEquals(30.24, s.get("latitude").getAsDouble(), 1e-6);
        assertEquals("龙井新茶庄", store().getStorename());
        assertEquals("0571-88886666", store().getTel());
        assertEquals("东城区", store().getRegion());
        assertEquals("30.240000,120.140000", store().getAddress());
    }

    @Test
    public void choosesAnAddressOnTheMap() {
        final AddressBean[] got = new AddressBean[1];
        final String[] input = new String[1];
        // setChoiceAddress installs the callback that gets the chosen bean and the input text. The
        // one-element arrays let the lambda hand them out.
        StoreChoiceAddressActivity.setChoiceAddress((bean, text) -> { got[0] = bean; input[0] = text; });
        locate(30.2, 120.1);
        StoreChoiceAddressActivity a = start(StoreChoiceAddressActivity.class);
        EditText edt = a.findViewById(R.id.edtPosition);
        settle(50);
        // A tap 100 px above centre gives latitude 30.201000 at unchanged longitude 120.100000.
        tapMap(a, 0, -100);
        waitUntil(() -> edt.length() > 0);
        assertEquals("30.201000,120.100000", edt.getText().toString());
        // A place name finds nothing and shows the no-result toast.
        edt.setText("龙井村");
        a.findViewById(R.id.btnPosition).performClick();
        waitUntil(() -> "对不起，没有搜索到相关数据！".equals(ShadowToast.getTextOfLatestToast()));
        edt.setText("30.300000,120.200000");
        a.findViewById(R.id.btnPosition).performClick();
        // A coordinate search succeeds and clears the input, so the callback later receives the
        // empty string.
        waitUntil(() -> edt.length() == 0);
        a.findViewById(R.id.title_right_text).performClick();
        assertTrue(a.isFinishing());
        assertEquals("30.300000,120.200000", got[0].getAddress());
        assertEquals(30.3, got[0].getLatitude(), 1e-9);
        assertEquals(120.2, got[0].getLongitude(), 1e-9);
        assertEquals("", input[0]);
    }

    @Test
    public void leavesTheStorePicturesWhenTheyDidNotLoad() throws Exception {
        signIn();
        // With a bad token the picture load fails with the sign-in-expired toast. Back then
        // finishes the screen directly.
        UserUtils.getInstance().getUserBean().setAccessToken("expired");
        StorePicManagerActivity a = start(StorePicManagerActivity.class);
        waitUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }

    @Test
    public void managesTheStorePictures() throws Exception {
        signIn();
        StorePicManagerActivity a = start(StorePicManagerActivity.class);
        RecyclerView rv = a.findViewById(R.id.recyclerList);
        // The store starts with three pictures. Waiting for both the adapter count and the child
        // count ensures the rows are laid out before the first child is used.
        waitUntil(() -> rv.getAdapter().getItemCount() == 3 && rv.getChildCount() == 3);
        click(a, "添加图片");
        // Add picture asks the picker for at most 14 photos.
        pickPhotos(a, 14, photos(2));
        waitUntil(() -> rv.getAdapter().getItemCount() == 5);
        // Once the list shows five items, the two new photos are already on the server.
        assertEquals(5, serverStore("1001").getAsJsonArray("storePics").size());

        rv.getChildAt(0).findViewById(R.id.pic_delete_tv).performClick();
        waitUntil(() -> rv.getAdapter().getItemCount() == 4);
        // Deleting the first row removes it on the server, leaving 1102 first.
        assertEquals("1102", serverStore("1001").getAsJsonArray("storePics").get(0).getAsJsonObject().get("storepicid").getAsString());

        ((MyItemTouchCallback.ItemTouchAdapter) rv.getAdapter()).onMove(0, 1);
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("确定保存修改吗?", ((TextView) d.findViewById(R.id.ifo_dialog)).getText().toString());
        d.findViewById(R.id.sure).performClick();
        waitUntil(a::isFinishing);
        assertEquals("1103", serverStore("1001").getAsJsonArray("storePics").get(0).getAsJsonObject().get("storepicid").getAsString());
        assertEquals("1102", serverStore("1001").getAsJsonArray("storePics").get(1).getAsJsonObject().get("storepicid").getAsString());
    }
}
