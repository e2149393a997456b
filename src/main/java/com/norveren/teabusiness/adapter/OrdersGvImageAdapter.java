/*
 * Shows a grid of picture addresses, one square, centre-cropped cell per string, with the list
 * given to setDatas. Cells are built in code rather than inflated, and are reused when the grid
 * passes one back. Glide loads each address and shows login_logo if a load fails.
 */
package com.norveren.teabusiness.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.norveren.teabusiness.R;
import com.norveren.teabusiness.custom.SquareImageView;

import java.util.List;

/**
 * Grid of the goods pictures of an order with several goods, one square cell a picture.
 */
public class OrdersGvImageAdapter extends BaseAdapter {

    private Context context;
    private List<String> datas;

    public OrdersGvImageAdapter(Context context) {
        this.context = context;
    }

    public void setDatas(List<String> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any convertView the grid returns is a cell this adapter built, so the cast to ImageView
        // holds.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            // Built in code, so there is no attribute set. SquareImageView keeps each cell square.
            imageView = new SquareImageView(context, null);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        Glide.with(context).load(datas.get(position)).error(R.mipmap.login_logo).into(imageView);
        return imageView;
    }
}
