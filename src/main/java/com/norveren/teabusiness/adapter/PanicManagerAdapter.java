/*
 * Lists flash-sale sessions, each row showing the session's date and hour, an open or not-open
 * state, and a nested list of the session's goods. On every getView a new PanicManagerChildAdapter
 * is built, given the session's open flag, date and goods, and attached to the row's nested list.
 * Delete and share taps from the child rows are passed up through the PopClick listener set by
 * setPopClicks, which must be set before any such tap.
 */
package com.norveren.teabusiness.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norveren.teabusiness.R;
import com.norveren.teabusiness.bean.PanicListBean.DataBean;
import com.norveren.teabusiness.bean.PanicListBean.DataBean.StoreRushGoodsBean;
import com.norveren.teabusiness.custom.SetHighListView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class PanicManagerAdapter extends BaseAdapter {

    private Context context;
    private List<DataBean> datas;
    /**
     * Overwritten on every getView call, so it refers only to the child adapter of the last row
     * drawn.
     */
    private PanicManagerChildAdapter adapter;
    private SimpleDateFormat format;
    private PopClick popClick;

    public PanicManagerAdapter(Context context) {
        this.context = context;
    }

    public void setDatas(List<DataBean> list) {
        this.datas = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh child adapter per row keeps each session's goods, date and open flag separate,
        // even when the row view is reused.
        adapter = new PanicManagerChildAdapter(context);
        PanicGroupViewHolder holder;
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.item_panic_group, parent, false);
            holder = new PanicGroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PanicGroupViewHolder) convertView.getTag();
        }

        // Reset first because the view may be reused from another row; the status check below
        // overrides it.
        holder.stateTv.setText("未开场");
        holder.stateTv.setTextColor(Color.parseColor("#FF999999"));

        // e.g. date string D and time 10 give "D  10点场".
        holder.titleTimeTv.setText(datas.get(position).getRushDate() + "  " + datas.get(position).getRushTime() + "点场");
        // The pattern must match the rush-date string exactly, because the comparison below is
        // plain string equality.
        format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        //对比抢购日期与日历对比，如果相同 背景色就红色
        if (format.format(calendar.getTime()).equals(datas.get(position).getRushDate())) {
            // Today's session gets the red background; a session on any other date gets the
            // default title background.
            holder.titleTimeTv.setBackgroundResource(R.drawable.agree_red_bg);
        } else {
            holder.titleTimeTv.setBackgroundResource(R.drawable.panic_title_bg);
        }

        // Status 0 takes the not-open branch; every other value takes the open branch, which also
        // makes the child rows hide their more button.
        if (datas.get(position).getStatus() == 0) {
            holder.stateTv.setText("未开场");
            adapter.setHasOpen(false);
            holder.stateTv.setTextColor(Color.parseColor("#FF999999"));
        } else {
            holder.stateTv.setText("开场中");
            holder.stateTv.setTextColor(Color.parseColor("#D03202"));
            adapter.setHasOpen(true);
        }

        adapter.setDate(datas.get(position).getRushDate());
        adapter.setDatas(datas.get(position).getStoreRushGoods());
        // Forwards both child callbacks to popClick, which is read at tap time, so it must be set
        // by then.
        adapter.setOnclick(new PanicManagerChildAdapter.deleteOnclick() {
            @Override
            public void deleteOnclick(StoreRushGoodsBean bean) {
                popClick.pouClick(bean);
            }

            @Override
            public void shareOnclick(StoreRushGoodsBean storeRushGoodsBean) {
                popClick.shareClick(storeRushGoodsBean);
            }
        });
        holder.panicChildItem.setAdapter(adapter);

        return convertView;
    }

    /**
     * Register before the list is shown so that row taps have a receiver.
     */
    public void setPopClicks(PopClick popClck) {
        this.popClick = popClck;
    }

    public interface PopClick {
        void pouClick(StoreRushGoodsBean storeRushGoodsBean);
        void shareClick(StoreRushGoodsBean storeRushGoodsBean);
    }

    /**
     * Holds the row's title, state and nested goods list, looked up once per inflated row.
     */
    public class PanicGroupViewHolder {

        private TextView titleTimeTv;
        private TextView stateTv;

        private SetHighListView panicChildItem;

        public PanicGroupViewHolder(View rootView) {
            titleTimeTv = (TextView) rootView.findViewById(R.id.title_time_tv);
            stateTv = (TextView) rootView.findViewById(R.id.state_tv);
            panicChildItem = (SetHighListView) rootView.findViewById(R.id.panic_child_item);
        }
    }
}
