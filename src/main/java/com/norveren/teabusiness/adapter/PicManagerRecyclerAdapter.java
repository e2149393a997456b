/*
 * Shows the list passed to the constructor, one store picture and a delete button per row, without
 * copying it. Dragging rows calls onMove, which reorders that same list in place, so the caller
 * sees the new order. A delete tap only reports the picture's id to the DeleteItem callback. The
 * adapter removes nothing itself, and the callback must be set before any tap.
 */
package com.norveren.teabusiness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.norveren.teabusiness.R;
import com.norveren.teabusiness.bean.GoodsImageBean;
import com.norveren.teabusiness.tools.recyclerhelper.MyItemTouchCallback;

import java.util.List;

/**
 * 实景照片列表：每行一张店铺图片和删除按钮，拖动排序时移动共享的列表。
 */
public class PicManagerRecyclerAdapter extends RecyclerView.Adapter<PicManagerRecyclerAdapter.MyViewHolder>
        implements MyItemTouchCallback.ItemTouchAdapter {

    private Context context;
    private List<GoodsImageBean> list;
    private DeleteItem deleteItem;

    public PicManagerRecyclerAdapter(Context context, List<GoodsImageBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setDeleteItem(DeleteItem deleteItem) {
        this.deleteItem = deleteItem;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_pic_manager, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Shows pic_loading while the picture loads and pic_load_false if the load fails.
        Glide.with(context).load(list.get(position).getFilePath()).placeholder(R.mipmap.pic_loading)
                .error(R.mipmap.pic_load_false).into(holder.img);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at tap time rather than the bound one, so a row that has been
                // dragged since binding still reports its current item.
                deleteItem.delete(list.get(holder.getAdapterPosition()).getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public void onMove(int fromPosition, int toPosition) {
        // Removes and reinserts the item. For example, moving from 0 to 2 turns [A, B, C] into [B,
        // C, A].
        list.add(toPosition, list.remove(fromPosition));
        // Reports the move so the RecyclerView animates the row to match the reordered list.
        notifyItemMoved(fromPosition, toPosition);
    }

    public interface DeleteItem {
        /**
         * Receives the picture's id. A GoodsImageBean has an id only if setId was called on it.
         */
        void delete(String id);
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView img;
        private View delete;

        MyViewHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.pic_img);
            delete = itemView.findViewById(R.id.pic_delete_tv);
        }
    }
}
