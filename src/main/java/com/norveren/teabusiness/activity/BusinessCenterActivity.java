/*
 * Shows the store's center screen: a trial or validity line built from the cached user store, rows
 * that open other store screens or web pages, and an avatar and background image that can be
 * replaced. Replacing an image runs PhotoPickActivity with the flag as request code, then
 * TailorPhotoActivity, which hands the cropped bitmap back through the callback registered in
 * initData. That bitmap is saved to a file, shown at once and uploaded, and the path the server
 * returns is written into the cached store. On each resume the store info is fetched again and
 * loaded with Glide, unless the cropper's last returnType was true. Every request carries sign so
 * onDestroy can cancel them together.
 */
package com.norveren.teabusiness.activity;

import com.norveren.teabusiness.tools.http.MyUrlUtil;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.google.gson.Gson;
import com.norveren.teabusiness.R;
import com.norveren.teabusiness.base.BaseActivity;
import com.norveren.teabusiness.base.TeaApplication;
import com.norveren.teabusiness.bean.BusinessCenterBean;
import com.norveren.teabusiness.bean.GoodsImageBean;
import com.norveren.teabusiness.custom.SimpleTitleBar;
import com.norveren.teabusiness.custom.SquareImageView;
import com.norveren.teabusiness.tools.Utils;
import com.norveren.teabusiness.tools.http.JsonCallback;
import com.norveren.teabusiness.tools.http.MyAsyncHttp;
import com.norveren.teabusiness.tools.newlocalimg.ImageInfo;
import com.norveren.teabusiness.tools.newlocalimg.PhotoPickActivity;
import com.norveren.teabusiness.tools.user.UserUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家中心
 */

public class BusinessCenterActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "BusinessCenterActivity";
    /**
     * Request code for the avatar; it is also the type sent to TailorPhotoActivity and returned in
     * getPic, where it picks the image view and the upload URL.
     */
    public static final int ADD_ICON_FLAG = 273;
    /**
     * Request code and crop type for the background image. Any type other than ADD_ICON_FLAG
     * uploads to the background URL.
     */
    public static final int ADD_BACKGROUND_FLAG = 274;
    private RelativeLayout basic_rl, real_rl, service_rl, approve_rl;
    private TextView if_buy_tv, if_approve_tv;
    private SimpleTitleBar titleBar;
    /**
     * Last returnType reported by the cropper and set only in getPic. While it is true, onResume
     * skips postBusiness, whose Glide loads would otherwise replace the bitmap just set locally
     * with the server images.
     */
    private boolean returntype;
    private BusinessCenterBean bean;
    private SquareImageView business_icon_img;
    private ImageView businessBgImg;
    private TextView set_bg_tv;
    /**
     * Tag passed with every request from this screen so MyAsyncHttp.stopHttpBySign in onDestroy
     * can cancel them as a group.
     */
    private int sign = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_center);
        setTAG(TAG);
        // Must run before the title bar is used below, because titleBar is only assigned inside
        // initView.
        initView();

        // Adds the "preview" text to the title bar; its click reaches onClick through the
        // title_right_text id.
        View view = LayoutInflater.from(this).inflate(R.layout.right_title_view, null, false);
        titleBar.getRightLayout().addView(view);
        TextView rightTv = (TextView) view.findViewById(R.id.title_right_text);
        rightTv.setText(getString(R.string.preview));
        rightTv.setOnClickListener(this);

        initData();
    }

    private void initData() {
        // Registers through TailorPhotoActivity's static setter, so the cropper can deliver its
        // result here even though it is started with plain startActivity. It passes back the
        // bitmap, the type it got as an intent extra, and the returnType flag.
        TailorPhotoActivity.setBitmapInterface(new TailorPhotoActivity.getBitmap() {

            @Override
            public void getPic(Bitmap bitmap, int type, boolean returnType) {
                try {
                    // 将bitmap保存为文件
                    File file = Utils.saveBitmap(System.currentTimeMillis() + "", bitmap);
                    if (type == ADD_ICON_FLAG) {
                        business_icon_img.setImageBitmap(bitmap);
                    } else if (type == ADD_BACKGROUND_FLAG) {
                        businessBgImg.setImageBitmap(bitmap);
                    }
                    // The upload runs after the bitmap is shown. A failed upload leaves the new
                    // image on screen but the cached store path unchanged.
                    uploadStoreHead(type, file);
                    returntype = returnType;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * 初始化view
     */
    private void initView() {
        business_icon_img = (SquareImageView) findViewById(R.id.business_icon_img);
        basic_rl = (RelativeLayout) findViewById(R.id.basic_rl);
        real_rl = (RelativeLayout) findViewById(R.id.real_rl);
        service_rl = (RelativeLayout) findViewById(R.id.service_rl);
        approve_rl = (RelativeLayout) findViewById(R.id.approve_rl);
        if_buy_tv = (TextView) findViewById(R.id.if_buy_tv);
        if_approve_tv = (TextView) findViewById(R.id.if_approve_tv);
        basic_rl.setOnClickListener(this);
        real_rl.setOnClickListener(this);
        service_rl.setOnClickListener(this);
        approve_rl.setOnClickListener(this);
        set_bg_tv = (TextView) findViewById(R.id.set_bg_tv);
        set_bg_tv.setOnClickListener(this);
        businessBgImg = (ImageView) findViewById(R.id.business_bg_img);
        business_icon_img.setOnClickListener(this);
        titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        // Status is read from the cached user store, not from the FINDSTOREINFO response. 0 shows
        // the remaining trial days, 1 shows the end time, and any other value shows the renewal
        // prompt.
        if (UserUtils.getInstance().getUserBean().getStore().getStoreStatus() == 0) {
            if_buy_tv.setText("您的试用期还有" + UserUtils.getInstance().getUserBean().getStore().getRestDay() + "天");
        } else if (UserUtils.getInstance().getUserBean().getStore().getStoreStatus() == 1) {
            if_buy_tv.setText("有效期：" + UserUtils.getInstance().getUserBean().getStore().getEndTime());
        } else {
            if_buy_tv.setText("服务到期，请续费");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.business_icon_img:
                // Allows one photo at most; the flag comes back as requestCode in
                // onActivityResult.
                clickUploadImage(ADD_ICON_FLAG, 1);
                break;
            case R.id.set_bg_tv:    //设置背景
                clickUploadImage(ADD_BACKGROUND_FLAG, 1);
                break;
            case R.id.basic_rl:    //点击基本信息
                startActivity(new Intent(this, StoreBasicInfoActivity.class));
                break;
            case R.id.real_rl:    //点击实景照片管理
                startActivity(new Intent(this, StorePicManagerActivity.class));
                break;
            case R.id.service_rl:    //点击服务费用
                // The web screen gets its page address and title through the "url" and "title"
                // extras.
                startActivity(new Intent(this, WebViewActivity.class)
                        .putExtra("url", MyUrlUtil.SHOW_ANNUAL_FEE)
                        .putExtra("title", "支付年费"));
                break;
            case R.id.approve_rl:    //点击保证金认证
                startActivity(new Intent(this, WebViewActivity.class)
                        .putExtra("url", MyUrlUtil.SHOW_STORE_DEPOSIT)
                        .putExtra("title", "保证金认证"));
                break;
            case R.id.title_right_text:    //点击预览
                startActivity(new Intent().setClass(this, BusinessPreviewActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * The flag doubles as the request code, which is how onActivityResult tells avatar from
     * background. num is sent as EXTRA_MAX, the picker's selection limit.
     */
    public void clickUploadImage(int flag, int num) {
        Intent intent = new Intent(this, PhotoPickActivity.class);
        intent.putExtra("EXTRA_MODE", 12);
        intent.putExtra("EXTRA_MAX", num);
        startActivityForResult(intent, flag);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ADD_ICON_FLAG:
                if (resultCode == RESULT_OK) {
                    // The picker returns its choice as the serializable "photoList" extra.
                    // Reversing it and taking index 0 uses the last element, so the list needs at
                    // least one entry.
                    List<ImageInfo> myFiles = (ArrayList) data.getSerializableExtra("photoList");
                    Collections.reverse(myFiles);
                    GoodsImageBean goodsImageBean = new GoodsImageBean(myFiles.get(0).path, true);
                    Intent intent = new Intent(BusinessCenterActivity.this, TailorPhotoActivity.class);
                    intent.putExtra("type", ADD_ICON_FLAG);
                    intent.putExtra("filePath", goodsImageBean.getFilePath());
                    // Started without a result code; the cropped image comes back through the
                    // callback set in initData, not through onActivityResult.
                    startActivity(intent);
                }
                break;
            // Same steps as the avatar branch; only the type sent to the cropper differs.
            case ADD_BACKGROUND_FLAG:
                if (resultCode == RESULT_OK) {
                    List<ImageInfo> myFiles = (ArrayList) data.getSerializableExtra("photoList");
                    Collections.reverse(myFiles);
                    GoodsImageBean goodsImageBean = new GoodsImageBean(myFiles.get(0).path, true);
                    Intent intent = new Intent(BusinessCenterActivity.this, TailorPhotoActivity.class);
                    intent.putExtra("type", ADD_BACKGROUND_FLAG);
                    intent.putExtra("filePath", goodsImageBean.getFilePath());
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Uploads the cropped file to the avatar or background endpoint and shows a progress dialog
     * for the duration of the request. When status is true, it stores the returned "pic" or
     * "backpic" in the cached store, so other screens that read UserUtils, such as the preview,
     * see the new path.
     */
    private void uploadStoreHead(final int type, File file) {
        String url;
        if (type == ADD_ICON_FLAG) {
            url = MyUrlUtil.UOLOADSTOREHEAD;
        } else {
            url = MyUrlUtil.UOLOADBACKGROUDPIC;
        }

        MyAsyncHttp.postFile(url, null, file, 1, true, sign, new JsonCallback() {
            @Override
            public void onBefore(int what) {
                Utils.showProgressDialog(BusinessCenterActivity.this.getFragmentManager());
            }

            @Override
            public void onAfter(int what) {
                Utils.removeLoadingProgressDialog();
            }

            @Override
            public void onResponse(JSONObject response, int what) {
                try {
                    if (response.getBoolean("status")) {
                        if (type == ADD_ICON_FLAG) {
                            UserUtils.getInstance().getUserBean().getStore().setPic(response.getString("pic"));
                        } else if (type == ADD_BACKGROUND_FLAG) {
                            UserUtils.getInstance().getUserBean().getStore().setBackpic(response.getString("backpic"));
                        }
                    }
                    // The server message is shown whether the upload succeeded or not. A missing
                    // "message" key throws and is only printed.
                    Utils.showTextToast(BusinessCenterActivity.this, response.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e, int what) {
                Utils.handleHttpError(BusinessCenterActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches each time the screen returns to the foreground, so edits made in the
        // sub-screens show up here. The fetch is skipped after a crop that reported returnType
        // true.
        if (!returntype) {
            postBusiness();
        }

    }

    private void postBusiness() {
        // A silent refresh with no dialog, and errors are ignored. The whole response is parsed
        // into BusinessCenterBean, and pic and backpic are loaded as given, without the IP and
        // PICURL prefix that the preview screen adds.
        MyAsyncHttp.post(MyUrlUtil.FINDSTOREINFO, null, true, sign, new JsonCallback() {
            @Override
            public void onBefore(int what) {

            }

            @Override
            public void onAfter(int what) {

            }

            @Override
            public void onResponse(JSONObject response, int what) {
                try {
                    if (response.getBoolean("status")) {
                        bean = new Gson().fromJson(response.toString(), BusinessCenterBean.class);
                        Glide.with(BusinessCenterActivity.this).load(bean.getPic()).into(business_icon_img);
                        Glide.with(BusinessCenterActivity.this).load(bean.getBackpic()).into(businessBgImg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e, int what) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests so their callbacks do not touch views of a destroyed activity.
        MyAsyncHttp.stopHttpBySign(sign);
        // Glide's request pausing has to run on the main thread, hence the check. The pause
        // applies to the application-context request manager, not only to this screen.
        if (Util.isOnMainThread()) {
            Glide.with(TeaApplication.getInstance().getApplicationContext()).pauseRequests();
        }
    }
}
