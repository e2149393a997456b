/*
 * Shows a list of goods as rows with a checkbox, and lets at most one row be checked at a time.
 * The checked row's position is kept in tempPosition, which is shared by getView and the listeners
 * it installs. Each box's view id is set to its row position, so a new check can look up the
 * previous box through the activity and uncheck it. A click then passes the chosen bean, or null,
 * to the static Select callback, which setSelect must register before any click.
 */
package com.norveren.teabusiness.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norveren.teabusiness.R;
import com.norveren.teabusiness.bean.PanicGoodsBean;

import java.util.List;

public class SelectGoodsAdapter extends BaseAdapter {

    private List<PanicGoodsBean.DataBean> datas;
    private Activity context;
    /**
     * Position of the checked row, or -1 when none; it lives in the adapter rather than in a row
     * view, so it survives view recycling.
     */
    private int tempPosition = -1;
    /**
     * Static, so one callback is shared by every instance of this adapter, and the last setSelect
     * call wins.
     */
    private static Select selects;

    public SelectGoodsAdapter(Activity context) {
        this.context = context;
    }

    public void setDatas(List<PanicGoodsBean.DataBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (datas == null) {
            return 0;
        }
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        if (datas == null) {
            return null;
        }
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        thisViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_goods, parent, false);
            holder = new thisViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (thisViewHolder) convertView.getTag();
        }
        // The checkbox id is its position, so the previously checked one can be found and unchecked
        holder.goodsCheckbox.setId(position);
        // A recycled box first drops the old row's listener and takes this row's state.
        holder.goodsCheckbox.setOnCheckedChangeListener(null);
        // The check state comes from tempPosition, not from the recycled box, so a reused view
        // never shows another row's check.
        if (position == tempPosition) {
            holder.goodsCheckbox.setChecked(true);
        } else {
            holder.goodsCheckbox.setChecked(false);
        }
        holder.goodsCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (tempPosition != -1) {
                        CheckBox tempCheckBox = (CheckBox) context.findViewById(tempPosition);
                        if (tempCheckBox != null) {
                            tempCheckBox.setChecked(false);
                        }
                    }
                    // This runs after the uncheck above, so the -1 set by the other box's listener
                    // is overwritten with the new position.
                    tempPosition = buttonView.getId();
                }else {
                    tempPosition = -1;
                }
            }
        });
        final thisViewHolder finalHolder = holder;
        // Selection is reported on click, not on checked-change, so the setChecked calls made
        // during binding or when another row is unchecked never reach the callback. The click
        // fires after the toggle, so isChecked is already the new state.
        holder.goodsCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (finalHolder.goodsCheckbox.isChecked()) {
                    selects.getBean(datas.get(position));
                }else {
                    selects.getBean(null);
                }
            }
        });
        holder.goodsName.setText(datas.get(position).getTitle());
        Glide.with(context).load(datas.get(position).getPic()).error(R.mipmap.pic_load_false).into(holder.goodsPicImg);
        holder.goodsPrice.setText("¥ "+datas.get(position).getPrice());
        holder.stockTv.setText("库存 : " + datas.get(position).getStock());
        // A missing sell count is shown as 0 instead of the text "null".
        if (datas.get(position).getSellNum() == null) {
            holder.volumeTv.setText("销量 : 0");
        } else {
            holder.volumeTv.setText("销量 : " + datas.get(position).getSellNum());
        }
        return convertView;
    }

    public static void setSelect(Select select){
        selects = select;
    }

    public class thisViewHolder {
        private ImageView goodsPicImg;
        private TextView goodsName;
        private TextView goodsPrice;
        private TextView stockTv;
        private TextView volumeTv;
        private CheckBox goodsCheckbox;

        public thisViewHolder(View rootView) {
            this.goodsPicImg = (ImageView) rootView.findViewById(R.id.goods_pic_img);
            this.goodsName = (TextView) rootView.findViewById(R.id.goods_name);
            this.goodsPrice = (TextView) rootView.findViewById(R.id.goods_price);
            this.stockTv = (TextView) rootView.findViewById(R.id.stock_tv);
            this.volumeTv = (TextView) rootView.findViewById(R.id.volume_tv);
            this.goodsCheckbox = (CheckBox) rootView.findViewById(R.id.goods_checkbox);
        }
    }

    public interface Select{
        void getBean(PanicGoodsBean.DataBean bean);
    }
}
