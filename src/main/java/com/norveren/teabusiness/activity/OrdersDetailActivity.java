/*
 * Shows the details of one order and lets the user act on it. onCreate binds the views, reads the
 * "ordersId" extra and attaches the goods adapter. Each onResume posts findOrderApiDetail, whose
 * response is parsed with Gson into ordersDetailJson; that fills the text views and the goods
 * list, then addBottomView picks a bottom layout from ordersState and backState. bottomButton
 * registers this activity as the listener on that layout's button, and onClick either opens
 * another screen with the order id or posts a delete or state change that finishes the activity on
 * success. All three requests share sign, so onDestroy can stop them together.
 */
package com.norveren.teabusiness.activity;

import com.norveren.teabusiness.tools.http.MyUrlUtil;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.norveren.teabusiness.R;
import com.norveren.teabusiness.adapter.OrdersDetailsAdapter;
import com.norveren.teabusiness.base.BaseActivity;
import com.norveren.teabusiness.bean.OrdersDetailJson;
import com.norveren.teabusiness.custom.MaxListView;
import com.norveren.teabusiness.tools.Utils;
import com.norveren.teabusiness.tools.http.JsonCallback;
import com.norveren.teabusiness.tools.http.MyAsyncHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrdersDetailActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Passed to setTAG in onCreate.
     */
    private static final String TAG = "OrdersDetailActivity";
    private TextView orderAddTimeTv,orderNoTv,customerNameTv,customerPhoneTv,customerAddressTv,customerRemarkTv,freightTv,couponsTv,
            logisticsCompanyTv,logisticsNoTv,realIncomeTv;
    private MaxListView orderLv;
    private String ordersId;
    /**
     * Rebuilt on every successful detail load and handed to the adapter.
     */
    private List<OrdersDetailJson.GoodsInfoBean> goodsInfoBeen;
    private OrdersDetailsAdapter adapter;
    private FrameLayout bottomFl;
    /**
     * Null until the first successful detail response; every onClick branch reads from it, so
     * clicks only work once data has loaded.
     */
    private OrdersDetailJson ordersDetailJson;
    /**
     * These two rows are made visible only when the order state is 3; every other handled state
     * hides them.
     */
    private LinearLayout selectLogisticsll,logisticsNoll;
    /**
     * Request tag shared by the delete, state-change and detail requests, so onDestroy can stop
     * all of them with one call.
     */
    private final int sign = 10019;//请求tag


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks the views up by id in it.
        setContentView(R.layout.activity_orders_detail);
        setTAG(TAG);
        initView();
        try {
            // getStringExtra returns null when the extra is absent; ordersId then stays null and
            // is still sent by findOrderApiDetail in onResume.
            ordersId = getIntent().getStringExtra("ordersId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter is attached here, before onResume runs the first fetch, so setDatas in the
        // response updates a list that is already on screen.
        adapter = new OrdersDetailsAdapter(this);
        orderLv.setAdapter(adapter);

    }

    /**
     * Chooses the bottom bar from the order state and, for state 7 only, the back state. For
     * example, ordersType 3 inflates the yfh layout, shows the logistics rows and wires the
     * see-logistics button. A combination that no branch matches, such as 7 with backType 0,
     * leaves bottomFl empty, and the logistics rows keep whatever visibility they had before.
     */
    private void addBottomView(int ordersType, int backType) {
        // The detail is fetched again on every resume, so the old bottom view is removed first;
        // without this each reload would stack another layout in the frame.
        bottomFl.removeAllViews();
        if(ordersType==1){
            View view = getLayoutInflater().inflate(R.layout.order_detail_bottom_dfk, null,false);
            bottomFl.addView(view);
            logisticsNoll.setVisibility(View.GONE);
            selectLogisticsll.setVisibility(View.GONE);
            bottomButton(view,ordersType,backType);
        }else if(ordersType==2){
            View view = getLayoutInflater().inflate(R.layout.order_detail_bottom_yfk, null,false);
            logisticsNoll.setVisibility(View.GONE);
            selectLogisticsll.setVisibility(View.GONE);
            bottomFl.addView(view);
            bottomButton(view,ordersType,backType);
        }else if(ordersType==3){
            View view = getLayoutInflater().inflate(R.layout.order_detail_bottom_yfh, null,false);
            bottomFl.addView(view);
            // Only state 3 shows the logistics rows, matching findOrderApiDetail, which fills the
            // company and number only for state 3.
            logisticsNoll.setVisibility(View.VISIBLE);
            selectLogisticsll.setVisibility(View.VISIBLE);
            bottomButton(view,ordersType,backType);
        }else if(ordersType==4){
            // States 4 and 5 share the text-only layout; bottomTextView chooses the label that
            // tells them apart.
            View view = getLayoutInflater().inflate(R.layout.order_detail_bottom_text, null, false);
            bottomFl.addView(view);
            logisticsNoll.setVisibility(View.GONE);
            selectLogisticsll.setVisibility(View.GONE);
            bottomTextView(view,ordersType,backType);
        }else if(ordersType==5){
            View view = getLayoutInflater().inflate(R.layout.order_detail_bottom_text, null, false);
            bottomFl.addView(view);
            logisticsNoll.setVisibility(View.GONE);
            selectLogisticsll.setVisibility(View.GONE);
            bottomTextView(view,ordersType,backType);
        }else if(ordersType==6){
            View view = getLayoutInflater().inflate(R.layout.order_detail_bottom_yqx, null,false);
            bottomFl.addView(view);
            logisticsNoll.setVisibility(View.GONE);
            selectLogisticsll.setVisibility(View.GONE);
            bottomButton(view,ordersType,backType);
        }else if(ordersType==7&&backType==1){
            View view = getLayoutInflater().inflate(R.layout.order_detail_bottom_sqtk, null,false);
            bottomFl.addView(view);
            logisticsNoll.setVisibility(View.GONE);
            selectLogisticsll.setVisibility(View.GONE);
            bottomButton(view,ordersType,backType);
        }else if(ordersType==7&&backType==2){
            View view = getLayoutInflater().inflate(R.layout.order_detail_bottom_text, null,false);
            bottomFl.addView(view);
            logisticsNoll.setVisibility(View.GONE);
            selectLogisticsll.setVisibility(View.GONE);
            bottomTextView(view,ordersType,backType);
        }else if(ordersType==7&&backType==3){
            View view = getLayoutInflater().inflate(R.layout.order_detail_bottom_text, null,false);
            bottomFl.addView(view);
            logisticsNoll.setVisibility(View.GONE);
            selectLogisticsll.setVisibility(View.GONE);
            bottomTextView(view,ordersType,backType);
        }else if(ordersType==7&&backType==4){
            View view = getLayoutInflater().inflate(R.layout.order_detail_bottom_text, null,false);
            bottomFl.addView(view);
            logisticsNoll.setVisibility(View.GONE);
            selectLogisticsll.setVisibility(View.GONE);
            bottomTextView(view,ordersType,backType);
        }else if(ordersType==7&&backType==5){
            View view = getLayoutInflater().inflate(R.layout.order_detail_bottom_text, null,false);
            bottomFl.addView(view);
            logisticsNoll.setVisibility(View.GONE);
            selectLogisticsll.setVisibility(View.GONE);
            bottomTextView(view,ordersType,backType);
        }
    }

    private void initView() {
        orderAddTimeTv = (TextView) findViewById(R.id.order_add_time_tv);
        orderNoTv = (TextView) findViewById(R.id.order_no_tv);
        customerNameTv = (TextView) findViewById(R.id.customer_name_tv);
        customerRemarkTv = (TextView) findViewById(R.id.customer_remark_tv);
        customerPhoneTv = (TextView) findViewById(R.id.customer_phone_tv);
        customerAddressTv = (TextView) findViewById(R.id.customer_address_tv);
        orderLv = (MaxListView) findViewById(R.id.order_lv);
        freightTv = (TextView) findViewById(R.id.freight_tv);
        selectLogisticsll = (LinearLayout) findViewById(R.id.select_logistics_ll);
        logisticsNoll = (LinearLayout) findViewById(R.id.logistics_no_ll);
        couponsTv = (TextView) findViewById(R.id.coupons_tv);
        logisticsNoTv = (TextView) findViewById(R.id.logistics_no_tv);
        logisticsCompanyTv = (TextView) findViewById(R.id.logistics_company_tv);
        bottomFl = (FrameLayout) findViewById(R.id.order_detail_bottom_fl);
        realIncomeTv = (TextView)findViewById(R.id.real_income_tv);
        // Only this row is wired here, because the bottom buttons live in layouts that are
        // inflated later, and bottomButton wires them then.
        selectLogisticsll.setOnClickListener(this);

    }

    /**
     * Looks the buttons up in the inflated bottom view rather than in the activity, and makes each
     * one visible and clickable. States 4 and 5, and state 7 with a backType other than 1, are not
     * handled here; their layouts are filled by bottomTextView instead.
     */
    private void bottomButton(View view, int ordersType, int backType) {
        if(ordersType==1){
            Button xgjgBtn = (Button) view.findViewById(R.id.change_price_btn);
            xgjgBtn.setOnClickListener(this);
            xgjgBtn.setVisibility(View.VISIBLE);
            Button cancleBtn = (Button)view.findViewById(R.id.cancel_orders_btn);
            cancleBtn.setOnClickListener(this);
            cancleBtn.setVisibility(View.VISIBLE);
        }else if(ordersType==2){
            Button sureBtn = (Button) view.findViewById(R.id.order_bottom_sure_btn);
            sureBtn.setOnClickListener(this);
            sureBtn.setVisibility(View.VISIBLE);
        }else if(ordersType==3){
            Button ckwlBtn = (Button) view.findViewById(R.id.see_logistics_btn);
            ckwlBtn.setOnClickListener(this);
            ckwlBtn.setVisibility(View.VISIBLE);
        }else if(ordersType==6){
            Button deleteBtn = (Button) view.findViewById(R.id.delete_order_btn);
            deleteBtn.setOnClickListener(this);
            deleteBtn.setVisibility(View.VISIBLE);
        }else if(ordersType==7&&backType==1){
            Button agreeBtn = (Button) view.findViewById(R.id.order_re_details);
            agreeBtn.setOnClickListener(this);
            agreeBtn.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Sets a fixed label on the text-only bottom layout for each status that has no action. A
     * combination without a branch keeps the layout's own text.
     */
    private void bottomTextView(View view, int ordersType, int backType) {
        TextView bottomTv = (TextView) view.findViewById(R.id.order_bottom_text);
        if(ordersType==4){
            bottomTv.setText("已完成未评价");
        }else if(ordersType==5){
            bottomTv.setText("已完成已评价");
        }else if(ordersType==7&&backType==2){
            bottomTv.setText("审核成功");
        }else if(ordersType==7&&backType==3){
            bottomTv.setText("审核失败");
        }else if(ordersType==7&&backType==4){
            bottomTv.setText("打款中");
        }else if(ordersType==7&&backType==5){
            bottomTv.setText("取消成功");
        }
    }
    @Override
    public void onClick(View v) {
        // One Intent is created for every click but is only used by the branches that start
        // another activity.
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.select_logistics_ll:
                intent.setClass(OrdersDetailActivity.this,ChangeLogisticsActivity.class);
                intent.putExtra("ordersId",ordersDetailJson.getOrdersId());
                // The same screen is opened from the order-confirm button with type "1"; the type
                // extra is the only difference between the two launches.
                intent.putExtra("type","2");
                startActivity(intent);
                break;
            case R.id.change_price_btn:
                intent.setClass(OrdersDetailActivity.this,ChangePriceActivity.class);
                intent.putExtra("ordersId",ordersDetailJson.getOrdersId());
                startActivity(intent);
                break;
            case R.id.cancel_orders_btn:
                // Sends operatingState 5 for this order; a successful response finishes this
                // screen.
                postChangeState(5,ordersDetailJson.getOrdersId());
                break;
            case R.id.order_re_details:
                intent.setClass(OrdersDetailActivity.this, RefundDetailsActivity.class);
                intent.putExtra("ordersId",ordersDetailJson.getOrdersId());
                intent.putExtra("ordersPrice",ordersDetailJson.getTotalPrice());
                startActivity(intent);
                break;
            case R.id.see_logistics_btn:
                intent.setClass(OrdersDetailActivity.this, WatchLogisticsActivity.class);
                intent.putExtra("ordersId",ordersDetailJson.getOrdersId());
                // Passes the picture of the first goods item, so this branch needs a non-empty
                // goods list.
                intent.putExtra("ordersPic",ordersDetailJson.getGoodsInfo().get(0).getGoodspic());
                startActivity(intent);
                break;
            case R.id.order_bottom_sure_btn:
                intent.setClass(OrdersDetailActivity.this,ChangeLogisticsActivity.class);
                intent.putExtra("ordersId",ordersDetailJson.getOrdersId());
                intent.putExtra("type","1");
                startActivity(intent);
                break;
            case R.id.delete_order_btn:
                //删除订单
                postDeleteOrders(ordersDetailJson.getOrdersId());
                break;
            default:
                break;
        }
    }

    /**
     * Posts the order id under the key "ordersId". A progress dialog shows from onBefore until
     * onAfter, and a true status closes the screen.
     */
    private void postDeleteOrders(String id) {
        final Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("ordersId", id);
        MyAsyncHttp.post(MyUrlUtil.DELETE_ORDER, bodyMap, true, sign, new JsonCallback() {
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
                    if(response.getBoolean("status")){
                        // finish() comes before the toast, but the message is still shown with
                        // this activity as the context, whatever the status.
                        finish();
                    }
                    Toast.makeText(OrdersDetailActivity.this,response.getString("message"),Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e, int what) {
                Utils.handleHttpError(OrdersDetailActivity.this);
            }
        });
    }


    /**
     * Note the key "ordersid" here, in lower case, against "ordersId" in postDeleteOrders; each
     * request keeps its own key. The int type is turned into a string by concatenation, so 5 is
     * sent as "5".
     */
    private void postChangeState(int type, String id) {
        final Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("operatingState", "" + type);
        bodyMap.put("ordersid", id);
        MyAsyncHttp.post(MyUrlUtil.CHANGE_ORDER_STATE, bodyMap, true, sign, new JsonCallback() {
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

                    // The server message is toasted first, on success and on failure; the screen
                    // closes only when status is true.
                    Toast.makeText(OrdersDetailActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                    if(response.getBoolean("status")){
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e, int what) {
                Utils.handleHttpError(OrdersDetailActivity.this);
            }
        });
    }

    /**
     * Fetches the full detail and redraws the whole screen from it; it runs on every onResume.
     */
    private void findOrderApiDetail(String id) {
        final Map<String, String> mapParams = new HashMap<>();
        mapParams.put("ordersid", id);
        MyAsyncHttp.post(MyUrlUtil.FINDORDERAPIDETAIL, mapParams, true, sign, new JsonCallback() {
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
                    // The message is shown on every parsed response, including successful ones.
                    Utils.showTextToast(OrdersDetailActivity.this, response.getString("message"));
                    if (response.getBoolean("status")) {
                        // The whole response object is parsed, so the detail fields sit at the top
                        // level of the JSON next to status and message.
                        ordersDetailJson = new Gson().fromJson(response.toString(), OrdersDetailJson.class);
                        orderAddTimeTv.setText(ordersDetailJson.getAddTime());
                        orderNoTv.setText(ordersDetailJson.getOrdersNum());
                        customerNameTv.setText(ordersDetailJson.getReceiptName());
                        customerPhoneTv.setText(ordersDetailJson.getPhoneNum());
                        customerAddressTv.setText(ordersDetailJson.getReceiptSite());
                        customerRemarkTv.setText(ordersDetailJson.getMatterRemark());
                        // Builds the summary line from the goods count, total price and freight.
                        // For example, 2 items, total 58 and freight 8 give "共2件商品 合计: ¥  58  (含运费
                        // ¥ 8)".
                        realIncomeTv.setText("共"+ordersDetailJson.getGoodsInfo().size()+"件商品 合计: ¥  " +
                                "" + ordersDetailJson.getTotalPrice() + "  (含运费 ¥ " + ordersDetailJson.getFreight() + ")");

                        freightTv.setText("" + ordersDetailJson.getFreight());
                        // The logistics company and number are filled only for state 3, the same
                        // state in which addBottomView shows those rows.
                        if (ordersDetailJson.getOrdersState() == 3) {
                            logisticsCompanyTv.setText(ordersDetailJson.getExpressagename());
                            logisticsNoTv.setText(ordersDetailJson.getExpressageNo());
                        }

                        // Copies the goods into a fresh list, so the adapter never holds the list
                        // object that belongs to the parsed response.
                        goodsInfoBeen = new ArrayList<>();
                        goodsInfoBeen.clear();
                        goodsInfoBeen.addAll(ordersDetailJson.getGoodsInfo());
                        adapter.setDatas(goodsInfoBeen);

                        // The bottom bar is built last, after the data it depends on has been
                        // parsed.
                        addBottomView(ordersDetailJson.getOrdersState(),ordersDetailJson.getBackState());
                    }

                } catch (JSONException e) {
                    // A missing "message" or "status" key ends up here. The exception is only
                    // printed, and the views keep their earlier content.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e, int what) {
                Utils.handleHttpError(OrdersDetailActivity.this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the requests tagged with sign, which covers all three request methods in this
        // activity.
        MyAsyncHttp.stopHttpBySign(sign);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so after returning from the price, logistics or refund screens
        // the page shows the server's current data.
        findOrderApiDetail(ordersId);
    }
}
