/*
 * Collects a carrier and a logistics order number. Tapping the carrier row opens
 * SelectLogisticsActivity. That screen reports the chosen carrier through a callback registered in
 * initView, and the carrier's name then fills logisticsTv.
 */
package com.norveren.teabusiness.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveren.teabusiness.R;
import com.norveren.teabusiness.base.BaseActivity;
import com.norveren.teabusiness.bean.AllExpressageBean;
import com.norveren.teabusiness.custom.EditTextWithDel;

public class LogisticsMessageActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout selectLogisticsRl;
    private EditTextWithDel logisticsOrdersEt;
    private Button makesureBtn;
    private TextView logisticsTv;

    private static final String TAG = "LogisticsMessageActivit";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics_message);
        setTAG(TAG);
        initView();
    }

    private void initView() {
        selectLogisticsRl = (RelativeLayout) findViewById(R.id.select_logistics_rl);
        logisticsOrdersEt = (EditTextWithDel) findViewById(R.id.logistics_orders_et);
        makesureBtn = (Button) findViewById(R.id.makesure_btn);
        makesureBtn.setOnClickListener(this);
        selectLogisticsRl.setOnClickListener(this);
        logisticsTv = (TextView) findViewById(R.id.logistics_tv);

        // Registered through the SelectLogisticsActivity class before that screen is started, so a
        // chosen carrier reaches this screen without startActivityForResult.
        SelectLogisticsActivity.setLogisticsInterfaces(new SelectLogisticsActivity.logisticsInterface() {
            @Override
            public void get(AllExpressageBean.DataBean bean) {
                logisticsTv.setText(bean.getExpressagename());
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_logistics_rl:
                Intent intent = new Intent();
                intent.setClass(this, SelectLogisticsActivity.class);
                // A plain startActivity is enough because the selection arrives through the
                // callback registered in initView, not through onActivityResult.
                startActivity(intent);
                break;
        }
    }
}
