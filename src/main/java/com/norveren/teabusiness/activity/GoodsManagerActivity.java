/*
 * Hosts the goods management screen. Three header tabs in the title bar swap a fragment inside
 * R.id.linFragment. A share flow fetches one goods item's share content before opening a platform
 * board. onCreate wires the views, the share board and the fragment's share callback, then selects
 * the sell tab. When GoodsManagerSellFragment reports a goods id, postUmWeb requests share data,
 * stores it in umWeb and opens the board. The board's click handler then shares umWeb to the
 * chosen platform, and results from the platform apps come back through onActivityResult.
 */
package com.norveren.teabusiness.activity;

import com.norveren.teabusiness.tools.http.MyUrlUtil;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.norveren.teabusiness.R;
import com.norveren.teabusiness.base.BaseActivity;
import com.norveren.teabusiness.bean.ShareBean;
import com.norveren.teabusiness.custom.SimpleTitleBar;
import com.norveren.teabusiness.fragment.ClassifyFragment;
import com.norveren.teabusiness.fragment.GoodsManagerSellFragment;
import com.norveren.teabusiness.tools.http.JsonCallback;
import com.norveren.teabusiness.tools.http.MyAsyncHttp;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsManagerActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "GoodsManagerActivity";
    private SimpleTitleBar title_bar;
    private TextView txtSell, txtStock, txtClassify;
    /**
     * Tab states. Each value is passed to the fragment as the goods_state argument, so SELL and
     * SHELFDOWN use the same fragment class and differ only by this number.
     */
    private final int SELL = 1;
    private final int SHELFDOWN = 2;
    private final int CLASSIFY = 3;
    private final int BATCHMANAGER = 4;

    /**
     * The three header tabs, used by clickOneTitle to clear every tab except the tapped one.
     */
    private TextView[] textViews;

    /**
     * Tag attached to the share request in postUmWeb. onDestroy passes it to stopHttpBySign so
     * requests still pending for this screen are stopped.
     */
    private final int sign = 10045;
    /**
     * Share content for the most recent goods item. It is rebuilt by each successful postUmWeb
     * response and read by the board's click handler, and stays null until the first response
     * arrives.
     */
    private UMWeb umWeb;

    /**
     * Board listing QQ, WeChat and Sina. It is built once in initData and opened only after umWeb
     * has been filled.
     */
    private ShareAction shareAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods);
        setTAG(TAG);
        // initView must run first because initData and setListener use the tab views it looks up.
        // The sell tab is then selected and its fragment shown as the default.
        initView();
        initData();
        setListener();

        clickOneTitle(txtSell, textViews);
        handleListView(SELL);
    }


    private void initView() {
        title_bar = (SimpleTitleBar) findViewById(R.id.title_bar);
        View view = LayoutInflater.from(this).inflate(R.layout.goods_manager_head_layout, null);
        title_bar.setCenterView(view);

        txtSell = (TextView) view.findViewById(R.id.txtSell);
        txtStock = (TextView) view.findViewById(R.id.txtStock);
        txtClassify = (TextView) view.findViewById(R.id.txtClassify);

        textViews = new TextView[]{txtSell, txtStock, txtClassify};
    }

    private void initData() {
        // The board itself shares nothing: choosing a platform builds a fresh ShareAction for that
        // platform, attaches umWeb and reports success, failure or cancel through toasts.
        shareAction = new ShareAction(GoodsManagerActivity.this);
        shareAction.setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.SINA)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        new ShareAction(GoodsManagerActivity.this).setPlatform(share_media)//传入平台
                                .withMedia(umWeb)
                                .setCallback(new UMShareListener() {
                                    /**
                                     * @descrption 分享开始的回调
                                     * @param platform 平台类型
                                     */
                                    @Override
                                    public void onStart(SHARE_MEDIA platform) {

                                    }

                                    /**
                                     * @param platform 平台类型
                                     * @descrption 分享成功的回调
                                     */
                                    @Override
                                    public void onResult(SHARE_MEDIA platform) {
                                        Toast.makeText(GoodsManagerActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                                    }

                                    /**
                                     * @descrption 分享失败的回调
                                     * @param platform 平台类型
                                     * @param t 错误原因
                                     */
                                    @Override
                                    public void onError(SHARE_MEDIA platform, Throwable t) {
                                        Toast.makeText(GoodsManagerActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                                    }

                                    /**
                                     * @descrption 分享取消的回调
                                     * @param platform 平台类型
                                     */
                                    @Override
                                    public void onCancel(SHARE_MEDIA platform) {
                                        Toast.makeText(GoodsManagerActivity.this, "取消分享", Toast.LENGTH_SHORT).show();
                                    }
                                }).share();
                    }
                });

        // Registered through the fragment class rather than a fragment instance, before onCreate
        // creates any fragment.
        GoodsManagerSellFragment.setClicks(new GoodsManagerSellFragment.ShareClick() {
            @Override
            public void click(String goodsId) {
                // the board opens once this goods' share content has arrived
                postUmWeb(goodsId);
            }
        });
    }

    private void setListener() {
        txtSell.setOnClickListener(this);
        txtStock.setOnClickListener(this);
        txtClassify.setOnClickListener(this);
    }

    /**
     * Selects v and deselects the other tabs by comparing ids; since v is selected by then,
     * !v.isSelected() is false. For example, tapping txtStock while txtSell is selected leaves
     * only txtStock selected. Tapping a tab that is already selected changes nothing here.
     */
    private void clickOneTitle(View v, TextView... views) {
        if (!v.isSelected()) {
            v.setSelected(true);
            for (TextView ivCompare : views) {
                if (ivCompare.getId() != v.getId()) {
                    ivCompare.setSelected(!v.isSelected());
                }
            }
        }
    }

    /**
     * handleListView runs even when the tapped tab was already selected, so tapping a tab again
     * replaces its fragment with a new one.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtSell:
                clickOneTitle(v, textViews);
                handleListView(SELL);
                break;
            case R.id.txtStock:
                clickOneTitle(v, textViews);
                handleListView(SHELFDOWN);
                break;
            case R.id.txtClassify:
                clickOneTitle(v, textViews);
                handleListView(CLASSIFY);
                break;
        }

    }

    /**
     * Picks ClassifyFragment for CLASSIFY and GoodsManagerSellFragment for every other state. The
     * state goes into the arguments before replace so the new fragment can read it. replace drops
     * whatever fragment linFragment held.
     */
    private void handleListView(int state) {
        Fragment fragment = null;
        if (state == CLASSIFY) {
            fragment = new ClassifyFragment();
        } else {
            fragment = new GoodsManagerSellFragment();
        }

        if (fragment == null) {
            return;
        }

        Bundle args = new Bundle();
        args.putInt("goods_state", state);
        fragment.setArguments(args);

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.linFragment, fragment);
        ft.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops requests tagged with sign, then releases the share SDK for this activity.
        MyAsyncHttp.stopHttpBySign(sign);
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the share SDK, which gets results from platform apps only through
        // this activity.
        UMShareAPI.get(GoodsManagerActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts the goods id with type 1 to the share endpoint under sign. On a true status, the whole
     * response is mapped to ShareBean, and its pic, url, title and depict fill a new umWeb. A
     * false status, a missing status field or a network error leave the board closed.
     */
    private void postUmWeb(String id) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("type", "1");
        MyAsyncHttp.post(MyUrlUtil.GOODSSHARE, map, true, sign, new JsonCallback() {
            @Override
            public void onBefore(int id) {

            }

            @Override
            public void onAfter(int id) {

            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    boolean status = response.getBoolean("status");
                    if (status) {
                        ShareBean shareBean = new Gson().fromJson(response.toString(), ShareBean.class);
                        UMImage image = new UMImage(GoodsManagerActivity.this, shareBean.getPic());
                        umWeb = new UMWeb(shareBean.getUrl());
                        umWeb.setTitle(shareBean.getTitle());
                        umWeb.setDescription(shareBean.getDepict());
                        umWeb.setThumb(image); //缩略图
                        // Opening the board only here means its click handler sees the umWeb just
                        // built for this goods id.
                        shareAction.open();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e, int id) {

            }
        });
    }
}
