/*
 * Renders one line of text per region-specific freight term, with the per-piece charge coloured
 * red. Each row builds its sentence from the region name, charge and free-shipping count, then
 * finds the charge inside that sentence to colour it.
 */
package com.norveren.teabusiness.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norveren.teabusiness.R;
import com.norveren.teabusiness.bean.FreightModuleListBean;

import java.util.List;

public class FreightModuleDetailsAdapter extends BaseAdapter {

    private Context context;
    private List<FreightModuleListBean.DataBean.InclPostageProvisosBean> datas;

    public FreightModuleDetailsAdapter(Context context) {
        this.context = context;
    }

    public void setDatas(List<FreightModuleListBean.DataBean.InclPostageProvisosBean> datas) {
        this.datas = datas;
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
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FreightDetailsViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_freight_details_lv, parent, false);
            holder = new FreightDetailsViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FreightDetailsViewHolder) convertView.getTag();
        }
        String text;
        // A postage of 0 leaves out the free-shipping clause; any other value appends the piece
        // count needed for free shipping.
        if (datas.get(position).getPostage() == 0) {
            text = "指定地区运费:  " + datas.get(position).getRegionName() + "运费" + datas.get(position).getPieceno() + "元。";
        } else {
            text = "指定地区运费:  " + datas.get(position).getRegionName() + "运费" + datas.get(position).getPieceno() + "元, 满" + datas.get(position).getPostage() + "件包邮。";
        }
        // The span starts at the first occurrence of the charge's text. E.g. region 北京 and charge
        // 8 give 指定地区运费:  北京运费8元。, where 8 sits at index 13, so the span covers 13 to 14.
        int Fstart = text.indexOf(datas.get(position).getPieceno() + "");
        int Fend = Fstart + (datas.get(position).getPieceno() + "").length();

        SpannableStringBuilder style = new SpannableStringBuilder(text);
        // EXCLUSIVE_INCLUSIVE means text later inserted at the span's end would also be red.
        style.setSpan(new ForegroundColorSpan(Color.RED), Fstart, Fend, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        holder.textView.setText(style);
        return convertView;
    }

    class FreightDetailsViewHolder {
        TextView textView;

        public FreightDetailsViewHolder(View view) {
            textView = view.findViewById(R.id.freight_details_tv);
        }
    }
}
