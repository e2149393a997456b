/*
 * Lists the goods of one order detail, each row showing a goods title, a Glide-loaded picture, a
 * price and a quantity. setDatas swaps the backing list and redraws. Rows are inflated from
 * item_order_detail once and reused through a holder kept in the view tag.
 */
package com.norveren.teabusiness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norveren.teabusiness.R;
import com.norveren.teabusiness.bean.OrdersDetailJson;
import com.norveren.teabusiness.custom.SquareImageView;

import java.util.List;

public class OrdersDetailsAdapter extends BaseAdapter {

    private Context context;
    private List<OrdersDetailJson.GoodsInfoBean> datas;

    public OrdersDetailsAdapter(Context context) {
        this.context = context;
    }

    /**
     * Null is accepted and yields an empty list.
     */
    public void setDatas(List<OrdersDetailJson.GoodsInfoBean> list) {
        this.datas = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is not reached before data arrives.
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

        OrderDetailViewHolder holder;
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_detail, parent, false);
            holder = new OrderDetailViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (OrderDetailViewHolder) convertView.getTag();
        }

        holder.goodsTitleTv.setText(datas.get(position).getGoodstitle());
        // The picture is loaded with no error fallback image.
        Glide.with(context).load(datas.get(position).getPic()).into(holder.goodsPicImg);
        // Price and quantity are appended as returned, e.g. price 120 shows "¥  120".
        holder.moneyTv.setText("¥  " + datas.get(position).getGoodsprice());
        holder.numberTv.setText("数量 : " + datas.get(position).getGoodsnum());
        return convertView;
    }

    private class OrderDetailViewHolder {
        private SquareImageView goodsPicImg;
        private TextView goodsTitleTv;
        private TextView moneyTv;
        private TextView numberTv;

        /**
         * Looks up the four row widgets once, when the row is first inflated.
         */
        public OrderDetailViewHolder(View itemView) {
            goodsPicImg = (SquareImageView) itemView.findViewById(R.id.goods_pic_img);
            goodsTitleTv = (TextView) itemView.findViewById(R.id.goods_title_tv);
            moneyTv = (TextView) itemView.findViewById(R.id.money_tv);
            numberTv = (TextView) itemView.findViewById(R.id.number_tv);
        }
    }
}
