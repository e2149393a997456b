/*
 * Settings screen that shows the user's nickname, phone-binding state, cache size and avatar,
 * opens the related edit screens, clears the cache and logs out. Changing the avatar is a chain of
 * steps: a tap checks that the user has a store, opens the photo picker for a result, and sends
 * the picked path to TailorPhotoActivity. The cropped bitmap then comes back through the static
 * callback registered in initData, which saves it to a file, uploads it and shows it at once. The
 * returntype flag set by that callback tells onResume whether to keep the local bitmap or reload
 * the avatar from a URL. Logout, the upload and onDestroy all use the same static request tag.
 */
package com.norveren.teabusiness.activity;

import com.norveren.teabusiness.tools.http.MyUrlUtil;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norveren.teabusiness.R;
import com.norveren.teabusiness.base.BaseActivity;
import com.norveren.teabusiness.bean.GoodsImageBean;
import com.norveren.teabusiness.custom.CircleImageView;
import com.norveren.teabusiness.tools.DataCleanManager;
import com.norveren.teabusiness.tools.SharedPreferencesTools;
import com.norveren.teabusiness.tools.Utils;
import com.norveren.teabusiness.tools.http.JsonCallback;
import com.norveren.teabusiness.tools.http.MyAsyncHttp;
import com.norveren.teabusiness.tools.imageloader.ImageLoaderUtil;
import com.norveren.teabusiness.tools.newlocalimg.ImageInfo;
import com.norveren.teabusiness.tools.newlocalimg.PhotoPickActivity;
import com.norveren.teabusiness.tools.string.StringUtils;
import com.norveren.teabusiness.tools.user.UserUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SettingActivity";

    /**
     * Static tag passed to the logout and upload requests and to stopHttpBySign in onDestroy.
     */
    private static int sign = 10002;

    private Button setting_page_exit_btn;

    private TextView member; // 会员
    private TextView band_tv;    // 绑定手机号
    private TextView clear_cache;   // 清除缓存
    private TextView user_name_tv;    // 用户名

    private RelativeLayout member_ll;     // 会员
    private RelativeLayout band_phone_ll;     // 绑定手机号

    private RelativeLayout change_password_ll; // 修改密码
    private RelativeLayout clear_cache_ll;      // 清除缓存

    private RelativeLayout pay_password_ll;     // 支付密码

    private CircleImageView user_icon_img;      // 用户图标图片
    /**
     * Starts false, so the first onResume loads the avatar from a URL; once the crop callback sets
     * it to true, onResume skips that load and keeps the bitmap already shown.
     */
    private boolean returntype;
    /**
     * Used both as the picker's request code and as the crop screen's type extra; getPic handles
     * only bitmaps whose type equals it.
     */
    public final static int SELECT_ICON = 296;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);
        setTAG(TAG);

        initView(); // 初始化控件

        // Must run after initView, because it reads and writes clear_cache and attaches a listener
        // to clear_cache_ll.
        cleanData();

        initData();
    }

    private void initData() {
        // The crop screen is started with startActivity, not for a result, so this static callback
        // is the only way the cropped bitmap returns here.
        TailorPhotoActivity.setBitmapInterface(new TailorPhotoActivity.getBitmap() {
            @Override
            public void getPic(Bitmap b, int type, boolean returntype) {
                if (type == SettingActivity.SELECT_ICON) {
                    // A timestamp is used as the file name, so each crop is saved under a new
                    // name.
                    File file = Utils.saveBitmap(System.currentTimeMillis() + "", b);
                    uoloadStoreHead(file);
                    // The bitmap is shown at once, while the upload is still running.
                    user_icon_img.setImageBitmap(b);
                    SettingActivity.this.returntype = returntype;
                }
            }
        });
    }

    private void initView() {
        user_icon_img= (CircleImageView) findViewById(R.id.user_icon_img);
        member = (TextView) findViewById(R.id.member);
        band_tv = (TextView) findViewById(R.id.band_tv);
        clear_cache = (TextView) findViewById(R.id.clear_cache);
        user_name_tv = (TextView) findViewById(R.id.user_name_tv);

        setting_page_exit_btn = (Button) findViewById(R.id.setting_page_exit_btn);

        member_ll=(RelativeLayout) findViewById(R.id.member_ll);
        band_phone_ll = (RelativeLayout) findViewById(R.id.band_phone_ll);
        change_password_ll = (RelativeLayout) findViewById(R.id.change_password_ll);
        clear_cache_ll = (RelativeLayout) findViewById(R.id.clear_cache_ll);

        pay_password_ll = (RelativeLayout) findViewById(R.id.pay_password_ll);

        band_phone_ll.setOnClickListener(this);
        change_password_ll.setOnClickListener(this);
        setting_page_exit_btn.setOnClickListener(this);
        pay_password_ll.setOnClickListener(this);
        user_icon_img.setOnClickListener(this);
        member_ll.setOnClickListener(this);

    }


    /**
     * 清除缓存方法
     */
    private void cleanData() {
        try {
            // If this first size read throws, the catch at the end is reached before the click
            // listener is attached, so the row does nothing when tapped.
            clear_cache.setText(DataCleanManager.getTotalCacheSize(this) + ""); // 显示缓存大小
            clear_cache_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The decision is based on the size text shown on screen, not on a new
                    // measurement; either of the two zero spellings counts as already cleared.
                    if (clear_cache.getText().equals("0.0M") || clear_cache.getText().equals("0 M")) {
                        Utils.showTextToast(SettingActivity.this, getString(R.string.cache_cleared));
                    } else {
                        DataCleanManager.clearAllCache(SettingActivity.this); // 清除缓存方法
                        Toast.makeText(SettingActivity.this, getString(R.string.cache_cleared), Toast.LENGTH_SHORT).show();
                        try {
                            // The size is read again after clearing, so the label shows what is
                            // left.
                            clear_cache.setText(DataCleanManager.getTotalCacheSize(SettingActivity.this) + ""); // 清除缓存后重新显示缓存大小
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // One Intent is reused, and each case sets its own target class.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.user_icon_img: // 图标设置

                // When there is no store, checkStore has already opened the create-business screen
                // and the picker is skipped.
                if (checkStore()) {
                    intent.setClass(this, PhotoPickActivity.class);
                    intent.putExtra("EXTRA_MODE", 12);
                    intent.putExtra("EXTRA_MAX", 1);
                    // The SELECT_ICON request code sends the picked list back into
                    // onActivityResult.
                    startActivityForResult(intent, SELECT_ICON);
                }
                break;

            case R.id.member_ll: // 修改昵称
                intent.setClass(this, ChangeNickActivity.class);
                startActivity(intent);
                break;

            case R.id.band_phone_ll: // 绑定手机号电话
                // 0 opens the bind-phone screen; any other value, for example 1, opens the
                // change-phone screen. onResume chooses the label by the same test.
                if (UserUtils.getInstance().getUserBean().getIsBinding() == 0) {
                    intent.setClass(this, BandPhoneActivity.class);
                } else {
                    intent.setClass(this, ChangePhoneActivity.class);
                }
                startActivity(intent);
                break;

            case R.id.change_password_ll: // 修改密码
                intent.setClass(this, ChangePasswordActivity.class);
                startActivity(intent);
                break;

            case R.id.setting_page_exit_btn: // 退出
                postLogout();

                break;

            default:
                break;
        }
    }

    private void postLogout() {
        Map<String, String> map = new HashMap<>();
        // Both ids are read from the current user before the request is sent; the success path
        // clears that user afterwards.
        map.put("storeId", UserUtils.getInstance().getUserBean().getStoreId());
        map.put("storeBusinessId", UserUtils.getInstance().getUserBean().getStoreBusinessId());

        MyAsyncHttp.post(MyUrlUtil.STORE_LOGOUT, null, map, sign, new JsonCallback() {
            @Override
            public void onBefore(int i) {
                Utils.showProgressDialog(getFragmentManager());
            }

            @Override
            public void onAfter(int i) {
                Utils.removeLoadingProgressDialog();
            }

            @Override
            public void onResponse(JSONObject response, int i) {
                try {
                    if (response.getBoolean("status")) {
                        // Local data is cleared only when status is true; a false status leaves
                        // the user logged in and shows nothing.
                        SharedPreferencesTools.clearAll(SettingActivity.this);
                        UserUtils.getInstance().clearUser();

                        Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("flag", "isWel");
                        intent.putExtras(bundle);
                        // Result code 100 is set before finishing, so a screen that started this
                        // one for a result receives it.
                        setResult(100);
                        startActivity(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e, int i) {
                // Only a request error shows this failure toast; a false status gives no message.
                Toast.makeText(SettingActivity.this, "退出登录失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SELECT_ICON && resultCode == RESULT_OK) {
            // The list is reversed, so element 0 is the original last item: for [a, b] it becomes
            // [b, a] and b is used. An empty list would throw here.
            ArrayList<ImageInfo> myFiles = (ArrayList<ImageInfo>) data.getSerializableExtra("photoList");
            Collections.reverse(myFiles);
            GoodsImageBean goodsImageBean = new GoodsImageBean(myFiles.get(0).path, true);

            Intent intent = new Intent(this, TailorPhotoActivity.class);
            intent.putExtra("type", SELECT_ICON);
            intent.putExtra("filePath", goodsImageBean.getFilePath());
            // The crop result does not return through onActivityResult; it arrives through the
            // callback registered in initData.
            startActivity(intent);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so a nickname or phone change made in the
        // sub-screens shows up here.
        if (UserUtils.getInstance().getUserBean().getIsBinding() == 0) {
            band_tv.setText("绑定手机号");
        } else {
            band_tv.setText("修改手机号");
        }
        user_name_tv.setText(UserUtils.getInstance().getUserBean().getNickName() + "");
        member.setText(UserUtils.getInstance().getUserBean().getNickName() + "");

        // If the user has a store, no head picture and a non-empty store picture, the URL is built
        // as IP + PICURL + the store picture path; otherwise the head picture is used as the URL
        // as it is.
        if (!returntype) {
            if (UserUtils.getInstance().getUserBean().getStore() != null && StringUtils.isEmpty(UserUtils.getInstance().getUserBean().getHeadPic())
                    && !StringUtils.isEmpty(UserUtils.getInstance().getUserBean().getStore().getPic())) {
                ImageLoaderUtil.getInternetImage(MyUrlUtil.IP + MyUrlUtil.PICURL + UserUtils.getInstance().getUserBean().getStore().getPic(), user_icon_img);
            } else {
                ImageLoaderUtil.getInternetImage(UserUtils.getInstance().getUserBean().getHeadPic(), user_icon_img);
            }
        }
    }

    private void uoloadStoreHead(File imgFile) {
        MyAsyncHttp.postFile(MyUrlUtil.UPLOADSTOREBUSINESSHEAD, null, imgFile, 1, true, sign, new JsonCallback() {
            @Override
            public void onBefore(int requestCode) {
                Utils.showProgressDialog(SettingActivity.this.getFragmentManager());
            }

            @Override
            public void onAfter(int requestCode) {
                Utils.removeLoadingProgressDialog();
            }

            @Override
            public void onResponse(JSONObject jsonObject, int requestCode) {
                try {
                    if (jsonObject.getBoolean("status")) {
                        // Saving the returned pic as headPic means a later onResume with
                        // returntype false loads the uploaded image.
                        UserUtils.getInstance().getUserBean().setHeadPic(jsonObject.getString("pic"));
                    }
                    // The server message is shown whatever the status, so both success and failure
                    // give feedback.
                    Utils.showTextToast(SettingActivity.this, jsonObject.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception ex, int requestCode) {
                // Network failures go to the shared error handler instead of a toast written here.
                Utils.handleHttpError(SettingActivity.this);
            }
        });
    }

    public boolean checkStore() {
        // With no store, an empty bundle is attached, the create-business screen is opened and
        // false is returned, so callers skip their own action.
        if (UserUtils.getInstance().getUserBean().getStore() == null) {
            Bundle bundle = new Bundle();
            Intent intent = new Intent(this, CreateBusinessActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the static tag shared by the logout and upload requests.
        MyAsyncHttp.stopHttpBySign(sign);
    }
}
