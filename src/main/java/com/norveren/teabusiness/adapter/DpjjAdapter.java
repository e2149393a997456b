/*
 * Lists a store's pictures, one row per StoreDetail, using the list given to setList. Rows are
 * reused, and each bind has Glide load that item's pic into the row. A failed load shows
 * pic_load_false.
 */
package com.norveren.teabusiness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.norveren.teabusiness.R;
import com.norveren.teabusiness.bean.StoreDetail;

import java.util.List;

/**
 * 店铺预览里的店铺简介：店铺图片依次排列。
 */
public class DpjjAdapter extends BaseAdapter {

    private Context context;
    private List<StoreDetail> list;

    public DpjjAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<StoreDetail> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no row to reuse; a recycled row is simply loaded with the
        // new picture.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dpjj, parent, false);
        }
        // The root of item_dpjj is cast to ImageView, so it must be one. Glide targets the view
        // itself, so a load started for a reused row is replaced by this one.
        Glide.with(context).load(list.get(position).getPic()).error(R.mipmap.pic_load_false).into((ImageView) convertView);
        return convertView;
    }
}
