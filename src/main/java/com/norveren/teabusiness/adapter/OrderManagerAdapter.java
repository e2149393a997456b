/*
 * Renders order summaries in a list view, each row showing the order number, its goods, the goods
 * count and a money line. setDatas replaces the backing list and triggers a redraw; getView then
 * picks one of two goods layouts per row: a single-goods block with a title and a Glide-loaded
 * picture, or an expanding grid fed by its own OrdersGvImageAdapter holding every goods picture.
 * Row views are reused through a holder stored in the view tag, so each branch sets the visibility
 * of both blocks to undo what an earlier row left behind.
 */
package com.norveren.teabusiness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norveren.teabusiness.R;
import com.norveren.teabusiness.bean.OrdersListBean;
import com.norveren.teabusiness.bean.enums.OrderStateBean;
import com.norveren.teabusiness.custom.ExpandGridView;

import java.util.ArrayList;
import java.util.List;

public class OrderManagerAdapter extends BaseAdapter {

    private Context context;
    private List<OrdersListBean.OrderListBean> datas;

    public OrderManagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Null is accepted and yields an empty list view.
     */
    public void setDatas(List<OrdersListBean.OrderListBean> list) {
        this.datas = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The null check lets the view be attached before any data arrives.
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

        thisViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.order_manager_item_layout, parent, false);
            holder = new thisViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (thisViewHolder) convertView.getTag();
        }


        holder.txtOrderNum.setText(datas.get(position).getOrdersNum());

        // 判断商品种类数量
        if (datas.get(position).getOrdergoods().size() == 1) {

            // Exactly one goods entry uses the single block; zero, two or more entries go to the
            // grid branch.
            holder.oneGoods.setVisibility(View.VISIBLE);
            holder.manyGoods.setVisibility(View.GONE);

            holder.txtGoodsTitle.setText(datas.get(position).getOrdergoods().get(0).getGoodstitle());
            // The single block loads getPic and falls back to the logo image when the load fails;
            // the grid branch reads getGoodspic instead.
            Glide.with(context).load(datas.get(position).getOrdergoods().get(0).getPic()).error(R.mipmap.login_logo).into(holder.imgGoods);

        } else {

            // Pictures are collected in goods order, so index i holds the picture of goods entry
            // i.
            List<String> pic = new ArrayList<>();
            for (int i = 0; i < datas.get(position).getOrdergoods().size(); i++) {
                pic.add(i, datas.get(position).getOrdergoods().get(i).getGoodspic());
            }

            // A new grid adapter is built on every call, so a reused row drops the grid data of
            // the row it showed before.
            OrdersGvImageAdapter manyGoodsAdapter = new OrdersGvImageAdapter(context);
            manyGoodsAdapter.setDatas(pic);

            holder.oneGoods.setVisibility(View.GONE);
            holder.manyGoods.setVisibility(View.VISIBLE);
            holder.manyGoods.setAdapter(manyGoodsAdapter);
        }

        // The number shown is the size of the goods list, e.g. 3 entries give "共3件商品".
        holder.txtTotalNum.setText("共" + datas.get(position).getOrdergoods().size() + "件商品");
        // Both amounts are inserted as the given strings, with no formatting or arithmetic.
        holder.txtTotalPrice.setText(getmoney(datas.get(position).getTotalPrice(), datas.get(position).getFreight()));

        return convertView;
    }

    private String getState(String orderstate) {

        // Maps a state id to its display text through the enum lookup.
        return OrderStateBean.getStateById(orderstate).getOrderState();
    }

    private String getmoney(String total, String freight) {

        // e.g. total "58.00" and freight "8.00" give "合计: ¥58.00  (含运费8.00)".
        return "合计: ¥" + total + "  (含运费" + freight + ")";
    }

    private class thisViewHolder {

        private ImageView imgGoods;
        private TextView txtConsignee;
        private TextView txtOrderState;
        private TextView txtOrderNum;
        private ExpandGridView manyGoods;
        private RelativeLayout oneGoods;
        private TextView txtGoodsTitle;
        private TextView txtTotalNum;
        private TextView txtTotalPrice;

        /**
         * Looks up every row widget once, when the row is first inflated.
         */
        public thisViewHolder(View rootView) {
            this.txtConsignee = (TextView) rootView.findViewById(R.id.txtConsignee);
            this.txtOrderNum = (TextView) rootView.findViewById(R.id.txtOrderNum);
            this.imgGoods = (ImageView) rootView.findViewById(R.id.imgGoods);
            this.txtGoodsTitle = (TextView) rootView.findViewById(R.id.txtGoodsTitle);
            this.oneGoods = (RelativeLayout) rootView.findViewById(R.id.oneGoods);
            this.manyGoods = (ExpandGridView) rootView.findViewById(R.id.manyGoods);
            this.txtOrderState = (TextView) rootView.findViewById(R.id.txtOrderState);
            this.txtTotalNum = (TextView) rootView.findViewById(R.id.txtTotalNum);
            this.txtTotalPrice = (TextView) rootView.findViewById(R.id.txtTotalPrice);
        }
    }
}
