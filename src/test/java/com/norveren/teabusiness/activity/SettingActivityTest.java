/*
 * Exercises the settings screen and the account screens it opens: profile display, avatar upload,
 * nickname, phone binding and change, password change, cache clearing and sign-out. Each test
 * signs in, starts a screen, acts on views by id and waits for the toast or state that screen
 * shows. It then checks the account record BackendServer holds, found by storeBusinessId: "1" for
 * the default sign-in and "2" for the user without a bound phone. It also checks the in-app copies
 * in UserUtils and SharedPreferencesTools. Helpers type and read view text, click and wait for a
 * toast, and check and return the next started intent.
 */
package com.norveren.teabusiness.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norveren.teabusiness.AppTestBase;
import com.norveren.teabusiness.R;
import com.norveren.teabusiness.server.BackendServer;
import com.norveren.teabusiness.tools.SharedPreferencesTools;
import com.norveren.teabusiness.tools.http.MyUrlUtil;
import com.norveren.teabusiness.tools.newlocalimg.ImageInfo;
import com.norveren.teabusiness.tools.newlocalimg.PhotoPickActivity;
import com.norveren.teabusiness.tools.user.UserUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The settings screen and the account screens it opens. */
public class SettingActivityTest extends AppTestBase {

    /**
     * Casts to TextView so the helper serves EditText fields too, since EditText extends TextView.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Waits for the latest toast to equal the text instead of asserting at once, because the
     * screens toast after asynchronous requests. If the latest toast already has this text, the
     * wait ends immediately.
     */
    static void clickAndToast(Activity a, int id, String toast) {
        a.findViewById(id).performClick();
        waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Finds the account record whose storeBusinessId equals id.
     */
    static JsonObject account(String id) {
        return BackendServer.find("accounts", "storeBusinessId", id);
    }

    /**
     * A missing key makes Gson's get return null, so getAsString then throws.
     */
    static String field(String account, String key) {
        return account(account).get(key).getAsString();
    }

    /**
     * Each call takes one intent off the shadow's queue of started activities, asserts its target
     * class and returns it for start.
     */
    static Intent next(Activity a, Class<?> cls) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void homeOpensSettingsShowingAccountHeadPictureAndCache() throws Exception {
        signIn();
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.imgSetting).performClick();
        ShadowActivity.IntentForResult r = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(4369, r.requestCode);
        // Clearing the memory cache makes waitForPicture see a picture loaded by this screen
        // rather than one cached earlier.
        ImageLoader.getInstance().clearMemoryCache();
        SettingActivity s = start(SettingActivity.class, r.intent);
        assertEquals("龙井茶庄掌柜", text(s, R.id.user_name_tv));
        assertEquals("龙井茶庄掌柜", text(s, R.id.member));
        assertEquals("修改手机号", text(s, R.id.band_tv));
        // The cache size is shown with one decimal and an M suffix, for example 0.5M.
        assertTrue(text(s, R.id.clear_cache).matches("\\d+\\.\\dM"));
        waitForPicture(MyUrlUtil.IP + MyUrlUtil.PICURL + "head_1.png"); // the user's head picture, not the store's
    }

    static void waitForPicture(String pic) {
        // Universal Image Loader stores memory-cache keys as the URI followed by a size suffix.
        // findCachedBitmapsForImageUri matches by URI prefix, so any size of the picture ends the
        // wait.
        waitUntil(() -> !MemoryCacheUtils.findCachedBitmapsForImageUri(pic, ImageLoader.getInstance().getMemoryCache()).isEmpty());
    }

    @Test
    public void avatarIsPickedCroppedUploadedAndShown() throws Exception {
        signIn();
        // A 300x300 solid blue PNG in the cache dir becomes the photo the picker returns.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageLoader.getInstance().clearMemoryCache();
        SettingActivity s = start(SettingActivity.class);
        waitForPicture(MyUrlUtil.IP + MyUrlUtil.PICURL + "head_1.png");
        s.findViewById(R.id.user_icon_img).performClick();
        // Tapping the avatar opens the photo picker for a result.
        ShadowActivity.IntentForResult pick = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(PhotoPickActivity.class.getName(), pick.intent.getComponent().getClassName());
        ArrayList<ImageInfo> list = new ArrayList<>();
        list.add(new ImageInfo(photo.getAbsolutePath()));
        // The picker answers with a "photoList" of one ImageInfo, after which settings starts the
        // crop screen.
        shadowOf(s).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("photoList", list));
        TailorPhotoActivity crop = start(TailorPhotoActivity.class, next(s, TailorPhotoActivity.class));
        settle(100);
        crop.findViewById(R.id.title_right_text).performClick();
        waitUntil(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server gives the upload a new file name, so headPic must differ from the seeded
        // head_1.png. The user bean holds it prefixed with IP and PICURL.
        String head = field("1", "headPic");
        assertFalse(head.equals("head_1.png"));
        assertEquals(MyUrlUtil.IP + MyUrlUtil.PICURL + head, UserUtils.getInstance().getUserBean().getHeadPic());
        Bitmap shown = ((BitmapDrawable) ((ImageView) s.findViewById(R.id.user_icon_img)).getDrawable()).getBitmap();
        // A blue centre pixel shows that the view displays the uploaded crop of the picked photo.
        assertEquals(Color.BLUE, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        // opened again, the screen loads the new avatar from the server
        ImageLoader.getInstance().clearMemoryCache();
        start(SettingActivity.class);
        waitForPicture(UserUtils.getInstance().getUserBean().getHeadPic());
    }

    @Test
    public void nicknameIsChangedAndEmptyRefused() throws Exception {
        signIn();
        ChangeNickActivity a = start(ChangeNickActivity.class);
        assertEquals("龙井茶庄掌柜", text(a, R.id.change_nike_et));
        // An empty nickname is refused with a toast, and the screen stays open for the second
        // attempt.
        type(a, R.id.change_nike_et, "");
        clickAndToast(a, R.id.save_btn, "昵称不能为空");
        type(a, R.id.change_nike_et, "西湖茶掌柜");
        clickAndToast(a, R.id.save_btn, "昵称修改成功");
        assertTrue(a.isFinishing());
        assertEquals("西湖茶掌柜", field("1", "nickName"));
        assertEquals("西湖茶掌柜", UserUtils.getInstance().getUserBean().getNickName());
    }

    @Test
    public void unboundPhoneIsBoundWithTheSmsCode() throws Exception {
        // This user has no bound phone, so the phone row shows the bind label instead of the
        // change label.
        signIn("13900139000", "tea654321");
        SettingActivity s = start(SettingActivity.class);
        assertEquals("绑定手机号", text(s, R.id.band_tv));
        s.findViewById(R.id.band_phone_ll).performClick();
        BandPhoneActivity a = start(BandPhoneActivity.class, next(s, BandPhoneActivity.class));
        type(a, R.id.band_phone_et, "13700137000");
        clickAndToast(a, R.id.get_code_tv, "验证码已发送");
        waitUntil(() -> text(a, R.id.get_code_tv).matches("\\d+"));
        assertFalse(a.findViewById(R.id.get_code_tv).isEnabled());
        // With the code field still empty, the screen refuses before any code is checked.
        clickAndToast(a, R.id.sure_btn, "请输入正确验证码");
        String code = BackendServer.smsCode("13700137000");
        // Picks a six-digit code that surely differs from the issued one, so the server rejects it
        // and isBinding stays 0.
        type(a, R.id.band_code_et, code.equals("000000") ? "111111" : "000000");
        clickAndToast(a, R.id.sure_btn, "验证码错误");
        assertEquals(0, Integer.parseInt(field("2", "isBinding")));
        type(a, R.id.band_code_et, code);
        clickAndToast(a, R.id.sure_btn, "绑定成功");
        assertEquals(1, Integer.parseInt(field("2", "isBinding")));
        assertEquals("13700137000", field("2", "account"));
        assertEquals("13700137000", SharedPreferencesTools.get(a, "mobile"));
        // onResume is called directly so settings rereads the binding state and relabels the row.
        s.onResume();
        assertEquals("修改手机号", text(s, R.id.band_tv));
    }

    @Test
    public void boundPhoneIsChangedWithTheSmsCode() throws Exception {
        signIn();
        SettingActivity s = start(SettingActivity.class);
        s.findViewById(R.id.band_phone_ll).performClick();
        ChangePhoneActivity a = start(ChangePhoneActivity.class, next(s, ChangePhoneActivity.class));
        type(a, R.id.old_phone_et, MOBILE);
        type(a, R.id.password_et, PASSWORD);
        type(a, R.id.new_phone_et, "13700137000");
        // Pressing confirm before any code has been requested or typed is refused.
        clickAndToast(a, R.id.sure_btn, "验证码不能为空");
        clickAndToast(a, R.id.get_code_tv, "验证码已发送");
        type(a, R.id.code_et, BackendServer.smsCode("13700137000"));
        clickAndToast(a, R.id.sure_btn, "手机号修改成功");
        assertEquals("13700137000", field("1", "account"));
        assertEquals("13700137000", SharedPreferencesTools.get(a, "mobile"));
    }

    @Test
    public void passwordIsChangedAndTheNextSignInUsesIt() throws Exception {
        signIn();
        // The saved credentials are what the password screen updates and what the final sign-in
        // reads back.
        SharedPreferencesTools.save(RuntimeEnvironment.getApplication(), "mobile", MOBILE);
        SharedPreferencesTools.save(RuntimeEnvironment.getApplication(), "pwd", PASSWORD);
        SettingActivity s = start(SettingActivity.class);
        s.findViewById(R.id.change_password_ll).performClick();
        ChangePasswordActivity a = start(ChangePasswordActivity.class, next(s, ChangePasswordActivity.class));
        clickAndToast(a, R.id.get_code_tv, "验证码已发送");
        type(a, R.id.change_password_et, "123456789");
        type(a, R.id.change_code_et, BackendServer.smsCode(MOBILE));
        // An all-digit password is refused even with a valid code.
        clickAndToast(a, R.id.save_btn, "密码不能为纯数字");
        type(a, R.id.change_password_et, "newtea2024");
        clickAndToast(a, R.id.save_btn, "密码修改成功");
        assertTrue(a.isFinishing());
        assertEquals("newtea2024", SharedPreferencesTools.get(a, "pwd"));
        // Signs in again with the stored mobile and pwd, which now hold the new password.
        signIn(SharedPreferencesTools.get(a, "mobile"), SharedPreferencesTools.get(a, "pwd"));
    }

    @Test
    public void clearingTheCacheDropsTheSizeToZero() throws Exception {
        signIn();
        try (FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getCacheDir(), "big"))) {
            // Writes 512 KiB into the cache dir so the size shown before clearing is not 0.0M.
            out.write(new byte[512 * 1024]);
        }
        SettingActivity s = start(SettingActivity.class);
        assertFalse(text(s, R.id.clear_cache).equals("0.0M"));
        clickAndToast(s, R.id.clear_cache_ll, "缓存已清除");
        assertEquals("0.0M", text(s, R.id.clear_cache));
    }

    @Test
    public void signOutClearsTheUserAndOpensSignIn() throws Exception {
        signIn();
        SharedPreferencesTools.save(RuntimeEnvironment.getApplication(), "pwd", PASSWORD);
        SettingActivity s = start(SettingActivity.class);
        s.findViewById(R.id.setting_page_exit_btn).performClick();
        waitUntil(s::isFinishing);
        // Sign-out must finish settings with result code 100 and start login with flag "isWel". It
        // must also drop the saved password, the user bean and the server-side access token.
        assertEquals(100, shadowOf(s).getResultCode());
        assertEquals("isWel", next(s, LoginActivity.class).getStringExtra("flag"));
        assertNull(SharedPreferencesTools.get(s, "pwd"));
        assertNull(UserUtils.getInstance().getUserBean());
        assertFalse(account("1").has("accesstoken"));
    }
}
