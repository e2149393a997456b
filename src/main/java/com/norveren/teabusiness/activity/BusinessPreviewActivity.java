/*
 * Previews the store page with a pull-to-zoom header holding the background image, and a content
 * view with the avatar, store name, a dial button and a list of store pictures. The images, name
 * and phone number come from the cached user store. The picture list is fetched from FINDSTOREINFO
 * on every resume. Scroll callbacks fade the custom title bar from transparent to opaque and
 * switch the back icon once the scroll passes the header height.
 */
package com.norveren.teabusiness.activity;

import com.norveren.teabusiness.tools.http.MyUrlUtil;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.norveren.teabusiness.R;
import com.norveren.teabusiness.adapter.DpjjAdapter;
import com.norveren.teabusiness.base.BaseActivity;
import com.norveren.teabusiness.bean.BusinessCenterBean;
import com.norveren.teabusiness.custom.MaxListView;
import com.norveren.teabusiness.custom.pulltozoom.PullToZoomScrollViewEx;
import com.norveren.teabusiness.tools.Utils;
import com.norveren.teabusiness.tools.http.JsonCallback;
import com.norveren.teabusiness.tools.http.MyAsyncHttp;
import com.norveren.teabusiness.tools.user.UserUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessPreviewActivity extends BaseActivity implements View.OnClickListener,
        PullToZoomScrollViewEx.PullScrollListener {
    private static final String TAG = "BusinessPreviewActivity";
    /**
     * Tag passed with this screen's request to MyAsyncHttp.
     */
    private final int sign = 10030;
    private PullToZoomScrollViewEx scrollView;
    private ImageView headBackground, personPic, phone;//背景、头像、打电话
    private TextView sjName;
    private MaxListView dpjjListView;
    private LinearLayout titleBlackGround;
    private ImageView goBack;
    private DpjjAdapter dpjjAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_preview);
        setTAG(TAG);

        // Sets the title bar background to fully transparent before any scroll event, so
        // onScrollChange starts from alpha 0.
        initView();

        scrollView = (PullToZoomScrollViewEx)findViewById(R.id.scrollView);
        View zoomView = LayoutInflater.from(this).inflate(R.layout.item_pull_to_zoom_head, null, false);
        // Sizes the header before the zoom view is attached.
        setPullToZoomViewLayoutParams(scrollView);
        headBackground = (ImageView)zoomView.findViewById(R.id.pull_pic);
        View contentView = LayoutInflater.from(this).inflate(R.layout.item_init_business_zoom_scrollview, null);
        scrollView.setZoomView(zoomView);
        scrollView.setScrollContentView(contentView);
        scrollView.setZoomEnabled(true);
        scrollView.setParallax(false);
        // From here on, scrolling calls onScrollChange with the current offset and the header
        // height.
        scrollView.setPullScrollListener(this);


        //查找商家信息
        findTitle(contentView);
        //添加电话索引
        addFistView(contentView);
        //查找店铺简介列表
        finddpjjView(contentView);

        // Must come last: it writes into headBackground, personPic and sjName, which the steps
        // above assign, and would throw on null views if moved earlier.
        initData();
    }

    /**
     * 初始化view
     */
    private void initView() {
        goBack = (ImageView) findViewById(R.id.go_back);
        titleBlackGround = (LinearLayout) findViewById(R.id.title_abackground);
        // mutate() gives this view its own drawable state, so changing the alpha does not affect
        // other views that use the same background resource.
        titleBlackGround.getBackground().mutate().setAlpha(0);
        goBack.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Image addresses are IP + PICURL + the relative path stored for the store. A failed load
        // shows pic_load_false.
        String picUrl = MyUrlUtil.IP + MyUrlUtil.PICURL;
        Glide.with(this).load(picUrl+UserUtils.getInstance().getUserBean().getStore().getBackpic()).error(R.mipmap.pic_load_false).into(headBackground);
        Glide.with(this).load(picUrl+UserUtils.getInstance().getUserBean().getStore().getPic()).error(R.mipmap.pic_load_false).into(personPic);
        sjName.setText(UserUtils.getInstance().getUserBean().getStore().getStorename());
    }

    /**
     * Header height is 9/20 of the screen width. For example, a width of 1080 px gives 9 × 54 =
     * 486 px.
     */
    private void setPullToZoomViewLayoutParams(PullToZoomScrollViewEx scrollView){
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int mScreenHeight = metrics.heightPixels;
        int mScreenWidth = metrics.widthPixels;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mScreenWidth,
                (int) (9.0F * (mScreenWidth / 20.0F)));
        scrollView.setHeaderLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_back:
                finish();
                break;
            case R.id.shangjia_phone:    //打电话
                callPhone(UserUtils.getInstance().getUserBean().getStore().getTel());
                break;
            default:
                break;
        }
    }

    /**
     * With |top| ≥ 100 and top ≤ height, alpha rises linearly with top. For example, top 200 and
     * height 400 gives 200·255/400 = 127 (integer division, so 127.5 becomes 127). Between 1 and
     * 99 the bar stays transparent. Once top passes height, the bar turns white and the dark back
     * icon is used. top == 0 changes nothing.
     */
    @Override
    public void onScrollChange(int top, int height) {
        //上滑大于等于100
        if (Math.abs(top) >= 100 && top <= height) {
            float alpha = (top * 255)/height;
            goBack.setBackgroundResource(R.mipmap.dp_1);
            titleBlackGround.getBackground().mutate().setAlpha((int) alpha);
        } else if (Math.abs(top) < 100 && Math.abs(top) > 0 && top <= height) {
            goBack.setBackgroundResource(R.mipmap.dp_1);
            titleBlackGround.getBackground().mutate().setAlpha(0);
        } else if (top > height) {
            // Replaces the background with a white color drawable. Later alpha changes in the
            // branches above then act on this new drawable.
            titleBlackGround.setBackgroundColor(getResources().getColor(R.color.white));
            goBack.setBackgroundResource(R.mipmap.dp_x_1);
        }
    }


    /**
     * 查找商家基本信息
     * @param contentView
     */
    private void findTitle(View contentView) {
        personPic = (ImageView) contentView.findViewById(R.id.shangjia_head_pic);
        sjName = (TextView) contentView.findViewById(R.id.shangjia_name);

    }

    /**
     * 添加电话索引
     * @param contentView
     */
    private void addFistView(View contentView) {
        phone = (ImageView) contentView.findViewById(R.id.shangjia_phone);
        phone.setOnClickListener(this);
    }

    /**
     * 查找店铺简介list
     * @param contentView
     */
    private void finddpjjView(View contentView) {
        View dpjsView = contentView.findViewById(R.id.shangpin_line);
        ((TextView) dpjsView.findViewById(R.id.shangjia_underline_text)).setText("店铺简介");
        dpjjListView = (MaxListView) contentView.findViewById(R.id.dpjj_listview);
        dpjjAdapter = new DpjjAdapter(this);
        dpjjListView.setAdapter(dpjjAdapter);
    }

    /**
     * 拨打电话
     * @param num
     */
    private void callPhone(String num) {
        // A null number does nothing. ACTION_DIAL only opens the dialer with the number filled in,
        // so no call permission is needed.
        if (!(num == null)) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + num));
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, so changes made elsewhere to the store pictures appear when
        // the user comes back.
        postGetPics();
    }

    /**
     * 获取实景展示
     */
    private void postGetPics() {
        // Uses the same endpoint as the store center, but only storePics is used here. Errors are
        // ignored, and the dialog opened in onBefore is closed in onAfter.
        MyAsyncHttp.post(MyUrlUtil.FINDSTOREINFO, null, true, sign, new JsonCallback() {
            @Override
            public void onBefore(int what) {
                Utils.showProgressDialog(BusinessPreviewActivity.this.getFragmentManager());
            }

            @Override
            public void onAfter(int what) {
                Utils.removeLoadingProgressDialog();
            }

            @Override
            public void onResponse(JSONObject response, int what) {
                try {
                    if (response.getBoolean("status")) {
                        BusinessCenterBean bean = new Gson().fromJson(response.toString(), BusinessCenterBean.class);
                        dpjjAdapter.setList(bean.getStorePics());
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
}
