/*
 * Shows the shipment tracking for one order. onCreate inflates a header holding the order picture,
 * state, carrier name and tracking number, and attaches it to the list. It then requests the
 * tracking data with the "ordersId" extra and loads the "ordersPic" extra into the header image.
 * On a true status the response is parsed whole into ExpressageJson, which fills the header texts
 * and hands the route entries to the adapter; the request carries sign, which onDestroy uses to
 * stop it.
 */
package com.norveren.teabusiness.activity;

import com.norveren.teabusiness.tools.http.MyUrlUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.norveren.teabusiness.R;
import com.norveren.teabusiness.adapter.WatchLogisticsAdapter;
import com.norveren.teabusiness.base.BaseActivity;
import com.norveren.teabusiness.bean.ExpressageAllJson;
import com.norveren.teabusiness.bean.ExpressageJson;
import com.norveren.teabusiness.tools.Utils;
import com.norveren.teabusiness.tools.http.JsonCallback;
import com.norveren.teabusiness.tools.http.MyAsyncHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看物流界面
 */
public class WatchLogisticsActivity extends BaseActivity {
    private static final String TAG = "WatchLogisticsActivity";
    private WatchLogisticsAdapter adapter;
    private ListView watchLogisticsLv;
    private ImageView ordersPic;
    private TextView stateTv, logisticsTv, logisticsNumber;
    /**
     * Tag for this screen's request, used again in onDestroy.
     */
    private final int sign = 10016;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_logistics);
        setTAG(TAG);
        // Inflated without a parent so it can be added as a list header; its views are looked up
        // from the header itself, not from the activity layout.
        View headView = LayoutInflater.from(this).inflate(R.layout.watch_logistics_head_layout, null, false);
        initView(headView);
        // The header is added before setAdapter, because older Android versions only accept
        // headers in that order.
        watchLogisticsLv.addHeaderView(headView);
        adapter = new WatchLogisticsAdapter(this);
        // A NullPointerException here is logged, and the screen stays open with an empty list.
        try {
            postFindOrdersExpressage(getIntent().getStringExtra("ordersId"));
            // Falls back to the login logo when the image cannot be loaded.
            Glide.with(this).load(getIntent().getStringExtra("ordersPic")).error(R.mipmap.login_logo).into(ordersPic);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        watchLogisticsLv.setAdapter(adapter);
    }

    private void initView(View headView) {
        watchLogisticsLv = (ListView) findViewById(R.id.watch_logistics_lv);
        ordersPic = (ImageView) headView.findViewById(R.id.orders_pic);
        stateTv = (TextView) headView.findViewById(R.id.state_tv);
        logisticsTv = (TextView) headView.findViewById(R.id.logistics_tv);
        logisticsNumber = (TextView) headView.findViewById(R.id.logistics_number);
    }

    private void postFindOrdersExpressage(String id) {
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("ordersid", id);
        MyAsyncHttp.post(MyUrlUtil.FIND_ORDERS_EXPRESSAGE, bodyMap, true, sign, new JsonCallback() {
            @Override
            public void onBefore(int what) {
                Utils.showProgressDialog(getFragmentManager());
            }

            @Override
            public void onAfter(int what) {
                Utils.removeLoadingProgressDialog();
            }

            @Override
            public void onResponse(JSONObject response, int what) {
                try {
                    if (response.getBoolean("status")) {
                        // Gson maps the entire response object, so the state, carrier, number and
                        // expressage array all come from its top-level fields.
                        ExpressageJson expressageJson = new Gson().fromJson(response.toString(), ExpressageJson.class);
                        stateTv.setText(expressageJson.getState());
                        logisticsTv.setText(expressageJson.getExpressageName());
                        logisticsNumber.setText(expressageJson.getExpressageNo());
                        List<ExpressageAllJson> datas = new ArrayList<>();
                        datas.clear();
                        // The entries are copied into a new list before being passed to the
                        // adapter.
                        datas.addAll(expressageJson.getExpressage());
                        adapter.setDatas(datas);
                    }
                    // The message is shown for both a true and a false status.
                    Toast.makeText(WatchLogisticsActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e, int what) {
                Utils.handleHttpError(WatchLogisticsActivity.this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the request tagged with this screen's sign.
        MyAsyncHttp.stopHttpBySign(sign);
    }
}
