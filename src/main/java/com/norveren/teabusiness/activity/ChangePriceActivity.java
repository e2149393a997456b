/*
 * Edits the goods amount and freight of one order, whose id arrives in the "ordersId" intent
 * extra. Both inputs share one EditInputFilter array. A TextWatcher on each field reparses its own
 * field into a double field and redraws the total as price plus freight, so the total always
 * combines the latest value of each. Save needs both fields filled, then posts the two strings as
 * typed together with the order id. A true status closes the screen, and the server message is
 * toasted in both cases.
 */
package com.norveren.teabusiness.activity;

import com.norveren.teabusiness.tools.http.MyUrlUtil;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.norveren.teabusiness.R;
import com.norveren.teabusiness.base.BaseActivity;
import com.norveren.teabusiness.custom.EditTextWithDel;
import com.norveren.teabusiness.tools.Utils;
import com.norveren.teabusiness.tools.filter.EditInputFilter;
import com.norveren.teabusiness.tools.http.JsonCallback;
import com.norveren.teabusiness.tools.http.MyAsyncHttp;
import com.norveren.teabusiness.tools.string.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改订单价格
 */

public class ChangePriceActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ChangePriceActivity";
    /** 请求码 */
    private final int sign = 10021;
    private String ordersId;

    /** 总价 */
    private TextView totalMoney;

    private EditTextWithDel goodsPriceChangeEt;
    private EditTextWithDel freightChangeEt;
    private Button saveBtn;
    /**
     * Last parsed value of each field, 0 while the field is empty; for example, price 12.5 with
     * empty freight shows "¥ 12.5".
     */
    private double price = 0;
    private double freight = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_price);
        setTAG(TAG);
        try {
            ordersId = getIntent().getStringExtra("ordersId");
        }catch (NullPointerException e){
            e.printStackTrace();
        }
        initView();
        // Runs after initView because the watchers are attached to fields that initView looks up.
        initData();
    }

    private void initView() {
        totalMoney = (TextView) findViewById(R.id.total_money);
        goodsPriceChangeEt = (EditTextWithDel) findViewById(R.id.goods_price_change_et);
        freightChangeEt = (EditTextWithDel) findViewById(R.id.freight_change_et);
        saveBtn = (Button) findViewById(R.id.save_btn);
        saveBtn.setOnClickListener(this);
        // One filter instance serves both fields, so both follow the same input rules.
        InputFilter[] filters = { new EditInputFilter() };
        goodsPriceChangeEt.setFilters(filters);
        freightChangeEt.setFilters(filters);

    }

    private void initData() {
        // Each watcher updates only its own cached value and reuses the other one, so typing in
        // one field never reparses the other.
        goodsPriceChangeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isEmpty(goodsPriceChangeEt.getText().toString())){
                    price = 0;
                }else {
                    // Example: "30" parses to 30.0; with freight 5 the label then reads "¥ 35.0".
                    price = Double.parseDouble(goodsPriceChangeEt.getText().toString());
                }
                double total = price + freight;
                // The double is appended with Java's default formatting, so a whole amount still
                // shows a trailing ".0".
                totalMoney.setText("\u00A5 " + total);
            }
        });
        freightChangeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isEmpty(freightChangeEt.getText().toString())){
                    freight = 0;
                }else {
                    freight = Double.parseDouble(freightChangeEt.getText().toString());
                }
                double total = price + freight;
                totalMoney.setText("\u00A5 "+total);
            }
        });
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
             //提交
             case R.id.save_btn:
                 // Freight is checked before goods price, so when both are empty only the freight
                 // prompt shows.
                 if (StringUtils.isEmpty(freightChangeEt.getText().toString())){
                     Toast.makeText(ChangePriceActivity.this,"运费还没有填写",Toast.LENGTH_SHORT).show();
                 }else if (StringUtils.isEmpty(goodsPriceChangeEt.getText().toString())){
                     Toast.makeText(ChangePriceActivity.this,"商品价格还没有填写",Toast.LENGTH_SHORT).show();
                 }else {
                     // The typed strings are sent rather than the parsed doubles, so "30" goes out
                     // as "30", not "30.0".
                     postChangePrice(goodsPriceChangeEt.getText().toString(),freightChangeEt.getText().toString()+"",ordersId);
                 }
                 break;
        }

    }
    /**
     * Posts the new goods amount and freight for the given order; the parameter names match the
     * body keys the server receives.
     */
    public void postChangePrice(String goodsamount, String freight,String ordersid) {
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("goodsamount", goodsamount);
        bodyMap.put("freight", freight);
        bodyMap.put("ordersid", ordersid);

        // Sends no header map, passing true to MyAsyncHttp.post instead, as ChangePhoneActivity
        // also does.
        MyAsyncHttp.post(MyUrlUtil.CHANGEORDERMONEY, bodyMap,true, sign, new JsonCallback() {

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
                    boolean status = response.getBoolean("status");
                    if (status){
                        // Only a true status closes the screen; on false the user stays to correct
                        // the values after reading the message.
                        finish();
                    }
                    Toast.makeText(ChangePriceActivity.this,response.getString("message"),Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e, int what) {
                Utils.handleHttpError(ChangePriceActivity.this);
            }
        });
    }

}
