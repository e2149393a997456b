/*
 * Shows a grid of goods images for editing. Index 0 is a special slot with its own placeholder and
 * add action, while the other slots share a second placeholder and add action. A slot with a file
 * path loads that image and has no add action; an empty slot shows its placeholder and opens the
 * matching add listener given to the constructor. Deleting an image reports the ids of removed
 * images to a listener held in a static field.
 */
package com.norveren.teabusiness.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norveren.teabusiness.R;
import com.norveren.teabusiness.bean.GoodsImageBean;
import com.norveren.teabusiness.tools.imageloader.ImageLoaderUtil;
import com.norveren.teabusiness.tools.string.StringUtils;

import java.util.List;

public class GoodsChoicePicAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private List<GoodsImageBean> goodsBeanList;
    View.OnClickListener addGoodsPicClick;
    private final String LOCALPATH = "file:///";
    /**
     * Accumulates the ids of removed images, each followed by a comma, for the whole life of the
     * adapter.
     */
    private String deleteId = "";
    /**
     * Static, so one listener is shared by all instances, and it must be set via setGetDeleteId
     * before any non-first slot holding an image is deleted.
     */
    private static GetDeleteId getDeleteIds;

    View.OnClickListener addPageClick;

    public GoodsChoicePicAdapter(Context context, List<GoodsImageBean> goodsBeanList, View.OnClickListener addPageClick, View.OnClickListener addGoodsPicClick) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.goodsBeanList = goodsBeanList;
        this.addGoodsPicClick = addGoodsPicClick;
        this.addPageClick = addPageClick;
    }

    @Override
    public int getCount() {
        return goodsBeanList == null ? 0 : goodsBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsBeanList == null ? null : goodsBeanList.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        Log.e("djy", "getview" + position);
        MyViewHolder myViewHolder = new MyViewHolder();
        final GoodsImageBean goodsImageBean = goodsBeanList.get(position);
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.order_manager_item_goods_pic_layout, parent, false);
            myViewHolder.imgGoods = (ImageView) convertView.findViewById(R.id.imgGoods);
            myViewHolder.imgDelete = (ImageView) convertView.findViewById(R.id.imgDelete);
            convertView.setTag(myViewHolder);
        } else {
            myViewHolder = (MyViewHolder) convertView.getTag();
        }
        myViewHolder.imgDelete.setVisibility(View.VISIBLE);

        if (!StringUtils.isEmpty(goodsImageBean.getFilePath())) {
            ImageLoaderUtil.getInternetImage(goodsImageBean.getFilePath(), myViewHolder.imgGoods);
        } else {
            if (position == 0) {
                myViewHolder.imgGoods.setImageResource(R.mipmap.img_add_page_bg);
            } else {
                myViewHolder.imgGoods.setImageResource(R.mipmap.img_add_pic_bg);
            }
        }

        // Only empty slots act as add buttons; a filled slot clears any listener left on a
        // recycled view.
        if (StringUtils.isEmpty(goodsImageBean.getFilePath())) {
            if (position == 0) {
                myViewHolder.imgGoods.setOnClickListener(addPageClick);
            } else {
                myViewHolder.imgGoods.setOnClickListener(addGoodsPicClick);
            }
        } else {
            myViewHolder.imgGoods.setOnClickListener(null);
        }

        myViewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting slot 0 only clears its path, so the slot stays and falls back to its
                // placeholder. Other slots are removed only when they hold an image; e.g. deleting
                // images with ids 5 then 9 sends 5, and then 5,9, to the listener.
                if (position == 0) {
                    goodsImageBean.setFilePath("");
                    GoodsChoicePicAdapter.this.notifyDataSetChanged();
                } else {
                    if (!StringUtils.isEmpty(goodsImageBean.getFilePath())) {
                        goodsBeanList.remove(position);
                        deleteId += goodsImageBean.getId() + ",";
                        getDeleteIds.deleteId(deleteId);
                        GoodsChoicePicAdapter.this.notifyDataSetChanged();
                    }
                }
            }
        });


        return convertView;
    }

    public interface GetDeleteId {
        void deleteId(String id);
    }

    public static void setGetDeleteId(GetDeleteId getDeleteId) {
        getDeleteIds = getDeleteId;
    }

    class MyViewHolder {
        private ImageView imgGoods;
        private ImageView imgDelete;
    }
}
