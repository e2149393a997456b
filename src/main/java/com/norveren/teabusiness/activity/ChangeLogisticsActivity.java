/*
 * Collects a courier company and tracking number for an order and sends them to the server. When
 * the "type" extra is "1", CHANGE_ORDER_STATE is posted with operatingState 2; when it is "2", the
 * order's existing courier data is updated. The company is chosen in SelectLogisticsActivity,
 * which reports back through a callback registered in onCreate; that callback fills the label and
 * company. A server reply with status true closes the screen.
 */
package com.norveren.teabusiness.activity;

import com.norveren.teabusiness.tools.http.MyUrlUtil;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norveren.teabusiness.R;
import com.norveren.teabusiness.base.BaseActivity;
import com.norveren.teabusiness.bean.AllExpressageBean;
import com.norveren.teabusiness.custom.EditTextWithDel;
import com.norveren.teabusiness.tools.Utils;
import com.norveren.teabusiness.tools.http.JsonCallback;
import com.norveren.teabusiness.tools.http.MyAsyncHttp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeLogisticsActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ChangeLogisticsActivity";
    /**
     * Tag passed with each request so onDestroy can cancel them with stopHttpBySign.
     */
    private final int sign = 10020;
    private RelativeLayout selectLogisticsRl;
    private EditTextWithDel logisticsNumEt;
    private Button sureBtn;
    private TextView logisticsTv;
    private String company;
    private String type;
    private String ordersId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_logistics);
        setTAG(TAG);

        initView();
        try {
            // Missing extras leave type and ordersId null.
            type = getIntent().getStringExtra("type");
            ordersId = getIntent().getStringExtra("ordersId");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }


        // Registered through SelectLogisticsActivity's static setter, because that screen is
        // started without a result code. The callback shows the company name and keeps its id as a
        // string in company.
        SelectLogisticsActivity.setLogisticsInterfaces(new SelectLogisticsActivity.logisticsInterface() {
            @Override
            public void get(AllExpressageBean.DataBean dataBean) {
                logisticsTv.setText(dataBean.getExpressagename());
                company = "" + dataBean.getExpressageid();
            }
        });
    }

    /**
     * 初始化view
     */
    private void initView() {
        selectLogisticsRl = (RelativeLayout) findViewById(R.id.select_logistics_rl);
        logisticsNumEt = (EditTextWithDel) findViewById(R.id.logistics_num_et);
        sureBtn = (Button) findViewById(R.id.sure_btn);
        logisticsTv = (TextView) findViewById(R.id.logistics_tv);
        sureBtn.setOnClickListener(this);
        selectLogisticsRl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure_btn:    //确认点击
                // A company counts as chosen only once the label no longer reads the placeholder
                // text; company itself is never checked.
                if (logisticsTv.getText().equals("快递公司")) {
                    Utils.showTextToast(this, "您还没有选择快递公司");
                } else if (logisticsNumEt.getText().toString().equals("")) {
                    Utils.showTextToast(this, "您还没有输入快递单号");
                } else {
                    // Any type other than "1" or "2" submits nothing.
                    if (type.equals("1")) {
                        postChangeState(2, ordersId, company, logisticsNumEt.getText().toString());
                    } else if (type.equals("2")) {
                        updateOrdersExpressage(company, logisticsNumEt.getText().toString(), ordersId);
                    }

                }
                break;
            case R.id.select_logistics_rl:    //选择物流公司
                startActivity(new Intent().setClass(this, SelectLogisticsActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 修改物流信息
     *
     * @param expressageid
     * @param expressageno
     * @param ordersId
     */
    private void updateOrdersExpressage(String expressageid, String expressageno, String ordersId) {
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("expressageid", expressageid);
        bodyMap.put("expressageno", expressageno);
        bodyMap.put("ordersid", ordersId);
        MyAsyncHttp.post(MyUrlUtil.UPDATE_ORDERS_EXPRESSAGE, bodyMap, true, sign, new JsonCallback() {
            @Override
            public void onBefore(int what) {
                Utils.showProgressDialog(ChangeLogisticsActivity.this.getFragmentManager());
            }

            @Override
            public void onAfter(int what) {
                Utils.removeLoadingProgressDialog();
            }

            @Override
            public void onResponse(JSONObject response, int what) {
                try {
                    if (response.getBoolean("status")) {
                        ChangeLogisticsActivity.this.finish();
                    }
                    // Runs after finish() on success as well, so the user still sees the message
                    // after the screen closes.
                    Utils.showTextToast(ChangeLogisticsActivity.this, response.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e, int what) {
                Utils.handleHttpError(ChangeLogisticsActivity.this);
            }
        });
    }


    /**
     * 改变订单属性
     *
     * @param type
     * @param id
     * @param expressageid
     * @param expressageno
     */
    private void postChangeState(int type, String id, String expressageid, String expressageno) {
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("operatingState", "" + type);
        bodyMap.put("ordersid", id);
        bodyMap.put("expressageid", expressageid);
        bodyMap.put("expressageno", expressageno);
        MyAsyncHttp.post(MyUrlUtil.CHANGE_ORDER_STATE, bodyMap, true, sign, new JsonCallback() {
            @Override
            public void onBefore(int what) {
                Utils.showProgressDialog(ChangeLogisticsActivity.this.getFragmentManager());
            }

            @Override
            public void onAfter(int what) {
                Utils.removeLoadingProgressDialog();
            }

            @Override
            public void onResponse(JSONObject response, int what) {
                try {
                    Toast.makeText(ChangeLogisticsActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                    if (response.getBoolean("status")) {
                        ChangeLogisticsActivity.this.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e, int what) {
                Utils.handleHttpError(ChangeLogisticsActivity.this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels this screen's pending requests so their callbacks do not call finish or show
        // toasts for a destroyed activity.
        MyAsyncHttp.stopHttpBySign(sign);
    }
}
