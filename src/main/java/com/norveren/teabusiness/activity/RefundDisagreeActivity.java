/*
 * Collects the reason for rejecting a return request and sends it with the order id taken from the
 * "ordersId" extra. Pressing the confirm button refuses an empty reason with a toast; otherwise
 * postDisagree posts operatingState "4" together with the typed text. When the server reports
 * success the screen closes, and the server's message is toasted either way.
 */
package com.norveren.teabusiness.activity;

import com.norveren.teabusiness.tools.http.MyUrlUtil;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.norveren.teabusiness.R;
import com.norveren.teabusiness.base.BaseActivity;
import com.norveren.teabusiness.custom.EditTextWithDel;
import com.norveren.teabusiness.tools.Utils;
import com.norveren.teabusiness.tools.http.JsonCallback;
import com.norveren.teabusiness.tools.http.MyAsyncHttp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RefundDisagreeActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "RefundDisagreeActivity";
    /**
     * Requests are posted under this sign, and onDestroy passes it to stopHttpBySign.
     */
    private final int sign = 10018;
    private EditTextWithDel refundDisagreeEt;
    private Button sureBtn;
    private String ordersId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_disagree);

        try {
            // The id is read once here and kept in a field, so postDisagree gets whatever value
            // the launching intent carried.
            ordersId = getIntent().getStringExtra("ordersId");
        }catch (Exception e){
            e.printStackTrace();
        }
        setTAG(TAG);
        initView();
    }


    private void initView(){
        refundDisagreeEt = (EditTextWithDel) findViewById(R.id.refund_disagree_et);
        sureBtn = (Button) findViewById(R.id.sure_btn);

        sureBtn.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sure_btn:
                // Only an exactly empty string is refused; text made of spaces passes and is sent
                // as the reason.
                if (refundDisagreeEt.getText().toString().equals("")){
                    Utils.showTextToast(this, "您还没有输入原因");
                }else {
                    postDisagree(ordersId, refundDisagreeEt.getText().toString());
                }
                break;
        }
    }

    //改变订单状态  不同意
    public void postDisagree(String id, String checkResult) {
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("ordersid", id);
        // "4" marks disagreement, as opposed to the "3" that RefundDetailsActivity sends, and
        // checkResult carries the typed reason.
        bodyMap.put("operatingState", "4");
        bodyMap.put("checkResult", checkResult);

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
                        // The screen closes only on success, while the server's message is shown
                        // in both cases.
                        finish();
                    }
                    Utils.showTextToast(RefundDisagreeActivity.this, response.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e, int what) {
                Utils.handleHttpError(RefundDisagreeActivity.this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyAsyncHttp.stopHttpBySign(sign);
    }
}
