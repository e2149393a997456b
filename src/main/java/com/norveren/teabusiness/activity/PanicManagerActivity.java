/*
 * Shows the store's rush-purchase goods in a pull-to-refresh list, lets the user delete or share
 * each entry, and opens goods selection from a button. onResume and a header pull request page 1
 * and replace the list. A footer pull requests current_page, appends the rows and drops duplicate
 * ids. Deleting reloads page 1. Sharing first fetches the goods' share content into the web field
 * and only then opens the share board. The board's click shares that web on the chosen platform.
 * Every request carries sign, which onDestroy uses to stop them.
 */
package com.norveren.teabusiness.activity;

import com.norveren.teabusiness.tools.http.MyUrlUtil;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.norveren.teabusiness.R;
import com.norveren.teabusiness.adapter.PanicManagerAdapter;
import com.norveren.teabusiness.base.BaseActivity;
import com.norveren.teabusiness.bean.PanicListBean;
import com.norveren.teabusiness.bean.ShareBean;
import com.norveren.teabusiness.custom.PullToRefreshView;
import com.norveren.teabusiness.tools.Utils;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：抢购管理界面
 */

public class PanicManagerActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

    private static final String TAG = "PanicManagerActivity";

    private ListView panicListview;
    private Button createBtn;
    private ImageView txtEmpty;
    private PullToRefreshView showPullToRefresh;

    private List<PanicListBean.DataBean> list;
    private PanicManagerAdapter adapter;

    /**
     * Tag passed with every request from this screen, so onDestroy can stop them all with one
     * call.
     */
    private final int sign = 10035;
    private ShareAction shareAction;
    /**
     * Share content for the last goods whose share request succeeded. It is written by postUmWeb
     * just before the board opens and read by the board's click handler.
     */
    private UMWeb web;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panic_manager);
        setTAG(TAG);
        initView();
        initData();
    }

    /**
     * Up reloads from page 1 and replaces the list. Down fetches current_page and appends to it.
     * The header refresh uses Up and the footer refresh uses Down.
     */
    private enum PullType {
        Up, Down
    }

    private void initView() {
        panicListview = (ListView) findViewById(R.id.panic_listview);
        createBtn = (Button) findViewById(R.id.create_btn);
        createBtn.setOnClickListener(this);
        txtEmpty = (ImageView) findViewById(R.id.txtEmpty);
        showPullToRefresh = (PullToRefreshView) findViewById(R.id.show_pull_to_refresh);
        showPullToRefresh.setOnClickListener(this);
        showPullToRefresh.setFooter(true);
        showPullToRefresh.setOnFooterRefreshListener(this);
        showPullToRefresh.setOnHeaderRefreshListener(this);
        // The list shows this image whenever the adapter has no rows.
        panicListview.setEmptyView(txtEmpty);
    }

    private void initData() {
        shareAction = new ShareAction(this);
        shareAction.setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN,SHARE_MEDIA.SINA).
                setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // A new ShareAction is built for the platform picked on the board,
                        // carrying whatever web holds at that moment.
                        new ShareAction(PanicManagerActivity.this).setPlatform(share_media).withMedia(web).setCallback(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {

                            }

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {
                                Toast.makeText(PanicManagerActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                Toast.makeText(PanicManagerActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {
                                Toast.makeText(PanicManagerActivity.this, "取消分享", Toast.LENGTH_SHORT).show();
                            }
                        }).share();
                    }
                });
        list = new ArrayList<>();
        adapter = new PanicManagerAdapter(this);
        // Row callbacks from the adapter: delete goes to deleteStoreRush, and share goes through
        // postUmWeb.
        adapter.setPopClicks(new PanicManagerAdapter.PopClick() {
            @Override
            public void pouClick(PanicListBean.DataBean.StoreRushGoodsBean bean) {
                deleteStoreRush(bean);
            }

            @Override
            public void shareClick(PanicListBean.DataBean.StoreRushGoodsBean bean) {
                // the board opens once this goods' share content has arrived
                postUmWeb(bean.getGoodsId());
            }
        });
        panicListview.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.create_btn:
                Intent intent = new Intent();
                intent.setClass(this, SelectGoodsActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Next page for a footer pull. It starts at 2 because page 1 comes from the refresh in
     * onResume, and every successful refresh resets it to 2.
     */
    private int current_page = 2;

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        postPanicList(PullType.Down, current_page);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        postPanicList(PullType.Up, 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen returns, including after SelectGoodsActivity, so newly created
        // entries show up.
        postPanicList(PullType.Up, 1);
    }

    /**
     * 获取抢购商品列表
     */
    private void postPanicList(final PullType type, int page) {
        Map<String, String> bodyMap = new HashMap<>();
        // Page size 10, which the current_page * 10 comparison in onResponse relies on.
        bodyMap.put("max", "10");
//        Type.Up 说明是刷新列表，只获取第一页数据
        bodyMap.put("page", (type == PullType.Up ? "1" : page + ""));
        MyAsyncHttp.post(MyUrlUtil.FINDSTORERUSHLIST, bodyMap, true, sign, new
                JsonCallback() {
                    @Override
                    public void onBefore(int what) {
                        Utils.showProgressDialog(getFragmentManager());
                    }

                    @Override
                    public void onAfter(int what) {
                        Utils.removeLoadingProgressDialog();
                        // Both pull states are closed, because the callback doesn't know whether a
                        // header or a footer pull started this request.
                        showPullToRefresh.onHeaderRefreshComplete();
                        showPullToRefresh.onFooterRefreshComplete();
                    }

                    @Override
                    public void onResponse(JSONObject response, int what) {
                        try {
                            // When status is false, the list and adapter are left as they were.
                            if (response.getBoolean("status")) {
                                Gson gson = new Gson();
                                PanicListBean bean = gson.fromJson(response.toString(), PanicListBean.class);
                                if (bean.getData() != null) {
                                    // A refresh drops all rows loaded so far and keeps only page
                                    // 1.
                                    if (type == PullType.Up) {
                                        current_page = 2;
                                        list.clear();
                                        list.addAll(bean.getData());
                                    } else {
                                        // The page advances only while more records exist beyond
                                        // those requested. For example, with sum 25 and
                                        // current_page 2, 20 < 25, so the next pull asks for page
                                        // 3. At page 3, 30 < 25 is false, so the page stays 3 and
                                        // later pulls fetch page 3 again. The pass below removes
                                        // the repeated rows.
                                        if (current_page * 10 < bean.getSum()) {
                                            current_page++;
                                        }
                                        for (int i = 0; i < bean.getData().size(); i++) {
                                            list.add(bean.getData().get(i));
                                        }
                                        //删除数组中间重复数据
                                        for (int i = 0; i < list.size(); i++) {
                                            for (int j = 0; j < i; j++) {
                                                // Each row is compared with the rows before it. On
                                                // an id match, the earlier copy is removed and the
                                                // later one is kept. i is stepped back because the
                                                // row shifted one place left. Example: [A, B, A'] →
                                                // at i=2, j=0 matches, A is removed, giving [B, A'],
                                                // and the loop ends.
                                                if (list.get(i).getId().equals(list.get(j).getId())) {
                                                    list.remove(j);
                                                    i--;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    // The adapter receives this same list object on both refresh
                                    // and append.
                                    adapter.setDatas(list);
                                }
                            }
                        } catch (JSONException e) {
                            // A missing key in the response only logs. The list is not touched.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Exception e, int what) {

                    }
                });
    }

    /**
     * 删除
     */
    private void deleteStoreRush(final PanicListBean.DataBean.StoreRushGoodsBean bean) {
        Map<String, String> bodyMap = new HashMap<>();
        // The server identifies the entry to delete by its goods id.
        bodyMap.put("goodsId", bean.getGoodsId());
        MyAsyncHttp.post(MyUrlUtil.DELETESTORERUSH, bodyMap, true, sign, new
                JsonCallback() {
                    @Override
                    public void onBefore(int what) {

                    }

                    @Override
                    public void onAfter(int what) {

                    }

                    @Override
                    public void onResponse(JSONObject response, int what) {
                        try {
                            // The server's message is shown whether the delete succeeded or not.
                            Utils.showTextToast(PanicManagerActivity.this, response.getString("message"));
                            if (response.getBoolean("status")) {
                                list.clear();
                                // On success the list is emptied and page 1 reloaded, so
                                // current_page is also reset.
                                postPanicList(PullType.Up, 1);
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
        // Stops the requests started with sign, then releases the share SDK held for this
        // activity.
        MyAsyncHttp.stopHttpBySign(sign);
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results from platform apps on to the share SDK so its share callbacks can run.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void postUmWeb(final String goodsId) {
        Map<String, String> bodyMap = new HashMap<>();
        // The share content is looked up by the goods id taken from the tapped row.
        bodyMap.put("id", goodsId);
        bodyMap.put("type", "1");
        MyAsyncHttp.post(MyUrlUtil.GOODSSHARE, bodyMap, true, sign, new JsonCallback() {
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
                        Gson gson = new Gson();
                        ShareBean bean = gson.fromJson(response.toString(), ShareBean.class);
//                      初始化分享内容
                        UMImage image = new UMImage(PanicManagerActivity.this, bean.getPic());
                        // Title, description and thumbnail from the response are set on web before
                        // the board opens, so the board's click always shares this goods' content.
                        web = new UMWeb(bean.getUrl());
                        web.setTitle(bean.getTitle());//标题
                        web.setDescription(bean.getDepict());//描述
                        web.setThumb(image);
                        // If status is false or a key is missing, the board never opens and web
                        // keeps its previous value.
                        shareAction.open();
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
