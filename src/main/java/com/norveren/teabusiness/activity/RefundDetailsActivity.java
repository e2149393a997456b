/*
 * Shows the return request for the order whose id arrives in the "ordersId" extra, and lets the
 * user agree to it or go on to reject it. onCreate fetches the request details and fills the
 * reason, amount and remark views from the parsed Backorders. The agree button opens a
 * confirmation dialog whose answer comes back through getChoose. Confirming calls postAgree, which
 * closes the screen once the server reports success. The disagree button hands the same order id
 * to RefundDisagreeActivity.
 */
package com.norveren.teabusiness.activity;

import com.norveren.teabusiness.tools.http.MyUrlUtil;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.norveren.teabusiness.R;
import com.norveren.teabusiness.base.BaseActivity;
import com.norveren.teabusiness.bean.Backorders;
import com.norveren.teabusiness.custom.CustomDialog;
import com.norveren.teabusiness.tools.Utils;
import com.norveren.teabusiness.tools.http.JsonCallback;
import com.norveren.teabusiness.tools.http.MyAsyncHttp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RefundDetailsActivity extends BaseActivity implements View.OnClickListener, CustomDialog.chooseDialogListener{

    private static final String TAG = "RefundDetailsActivity";
    /**
     * Every request from this screen is posted under this sign, and onDestroy passes the same
     * value to stopHttpBySign.
     */
    private final int sign = 10017;
    private Button agreeBtn, disagreeBtn;
    private Backorders backorders;
    private TextView refundReasonTv, refundMoneyTv, refundRemarkTv;
    private CustomDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_details);
        setTAG(TAG);
        initView();
        try {
            // The order id is read from the intent again in onClick and postAgree rather than kept
            // in a field, so all three use the same extra.
            postFindBackOrders(getIntent().getStringExtra("ordersId"));
        }catch (NullPointerException e){
            e.printStackTrace();
        }

        // The dialog is created once and reused, and its listener is this activity, so a
        // confirmation lands in getChoose.
        dialog = new CustomDialog(this);
        dialog.setChooseListener(this);
    }

    private void initView(){
        refundReasonTv = (TextView) findViewById(R.id.refund_reason_tv);
        refundMoneyTv = (TextView) findViewById(R.id.refund_money_tv);
        refundRemarkTv = (TextView) findViewById(R.id.refund_remark_tv);
        agreeBtn = (Button) findViewById(R.id.agree_btn);
        disagreeBtn = (Button) findViewById(R.id.disagree_btn);

        agreeBtn.setOnClickListener(this);
        disagreeBtn.setOnClickListener(this);
    }


    //退货申请详情
    private void postFindBackOrders(String id) {
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("ordersid", id);

        MyAsyncHttp.post(MyUrlUtil.FIND_BACK_ORDERS, bodyMap, true, sign, new JsonCallback() {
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
                    // The body is parsed only when "status" is true, so on failure the views keep
                    // their layout text; a response without "status" throws JSONException, which
                    // is caught and printed.
                    if (response.getBoolean("status")){
                        // Gson maps the whole response onto Backorders, and the fields shown below
                        // come from its getData() object.
                        backorders = new Gson().fromJson(response.toString(), Backorders.class);
                        // The placeholder cause "请选择" is shown as "其他", and any other cause is
                        // shown as sent.
                        if (backorders.getData().getCause().equals("请选择")){
                            refundReasonTv.setText("其他");
                        }else {
                            refundReasonTv.setText(backorders.getData().getCause());
                        }

                        // A null price leaves the amount view's existing text in place instead of
                        // clearing it.
                        if (backorders.getData().getPrice() != null){
                            refundMoneyTv.setText(backorders.getData().getPrice());
                        }

                        refundRemarkTv.setText(backorders.getData().getRemark());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e, int what) {
                Utils.handleHttpError(RefundDetailsActivity.this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The intent is only used by the disagree branch; the agree branch works through the
        // dialog instead.
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.agree_btn:
                dialog.inputText("是否同意退货申请?");
                // The tag "sure" is what getChoose matches to know the answer belongs to this
                // confirmation.
                dialog.setTag("sure");
                dialog.show();
                break;
            case R.id.disagree_btn:
                intent.setClass(this, RefundDisagreeActivity.class);
                // The same order id is forwarded so the reject screen posts its state change for
                // this order.
                intent.putExtra("ordersId", getIntent().getStringExtra("ordersId"));
                startActivity(intent);
                break;
        }
    }

    //改变订单状态  同意
    public void postAgree(){
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("ordersid", getIntent().getStringExtra("ordersId"));
        // Agreeing sends operatingState "3", while RefundDisagreeActivity sends "4" to the same
        // CHANGE_ORDER_STATE address.
        bodyMap.put("operatingState", "3");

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
                    if (response.getBoolean("status")){
                        // The screen closes only on success, but the server's message is toasted
                        // in both cases.
                        finish();
                    }
                    Toast.makeText(RefundDetailsActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e, int what) {
                Utils.handleHttpError(RefundDetailsActivity.this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyAsyncHttp.stopHttpBySign(sign);
    }

    @Override
    public void getChoose(CustomDialog.Type type, Object tag, int position) {
        // Only answers tagged "sure" are handled; a SURE answer sends the agree request, and any
        // other type just closes the dialog.
        if (tag.equals("sure")){
            if (type == CustomDialog.Type.SURE){
                postAgree();
                dialog.dismiss();
            }else {
                dialog.dismiss();
            }
        }
    }
}
