/*
 * Shows orders in three groups: in progress, completed and closed. The group labels switch between
 * them, and the ViewPager holds one page per order state. showGroup takes a slice of
 * OrderStateBean.values() chosen by START and COUNT and wraps each state name in a GetTagLevelOne
 * tag. It then replaces the pager's adapter with a new LazyFragmentManager and colours the
 * selected label red. The screen opens on group 1.
 */
package com.norveren.teabusiness.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.norveren.teabusiness.R;
import com.norveren.teabusiness.adapter.LazyFragmentManager;
import com.norveren.teabusiness.base.BaseActivity;
import com.norveren.teabusiness.bean.GetTagLevelOne;
import com.norveren.teabusiness.bean.enums.OrderStateBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单管理：进行中、已完成、已关闭三组，组内每个订单状态一页
 */
public class OrderManagerActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "OrderManagerActivity";
    /** 各组在 OrderStateBean.values() 中的起点与个数，与 LazyFragmentManager 的偏移一致 */
    private static final int[] START = {0, 4, 6}, COUNT = {4, 2, 1};
    private TextView[] groups;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_manager);
        setTAG(TAG);
        viewPager = (ViewPager) findViewById(R.id.order_vp);
        groups = new TextView[]{(TextView) findViewById(R.id.txtProceed), (TextView) findViewById(R.id.txtComplete),
                (TextView) findViewById(R.id.txtClose)};
        for (TextView group : groups) {
            group.setOnClickListener(this);
        }
        showGroup(1);
    }

    /**
     * @param type 1 进行中, 2 已完成, 3 已关闭
     */
    private void showGroup(int type) {
        List<GetTagLevelOne> tags = new ArrayList<>();
        // type is 1-based. For example, type 2 reads START[1]=4 and COUNT[1]=2, so the tags come
        // from values()[4] and values()[5]. Any type outside 1..3 indexes past the arrays.
        for (int i = 0; i < COUNT[type - 1]; i++) {
            tags.add(new GetTagLevelOne(OrderStateBean.values()[START[type - 1] + i].getOrderState()));
        }
        // Every call builds a fresh adapter over the new tags. The group type is passed so the
        // adapter can apply its matching offset.
        viewPager.setAdapter(new LazyFragmentManager(getSupportFragmentManager(), tags, type));
        for (int i = 0; i < groups.length; i++) {
            // groups is ordered in-progress, completed, closed, so index type-1 is the selected
            // label: it turns red and the others turn grey.
            groups[i].setTextColor(i == type - 1 ? Color.parseColor("#E62224") : Color.parseColor("#333333"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtProceed:
                showGroup(1);
                break;
            case R.id.txtComplete:
                showGroup(2);
                break;
            case R.id.txtClose:
                showGroup(3);
                break;
        }
    }
}
