/*
 * Subclasses supply three hooks: the layout for a view type, a holder built around the inflated
 * row, and binding an item into that holder. getView calls all three for a new row, but only the
 * bind hook for a recycled row. The data list is supplied through setmDatas; until then the count
 * is 0 and nothing is drawn.
 */
package com.norveren.teabusiness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter that inflates the layout a subclass names, keeps the subclass's holder in the row's
 * tag and binds each item through it.
 */
public abstract class AbsBaseAdapter<T, H extends BaseHolder> extends BaseAdapter {

    protected Context context;
    private List<T> mDatas;

    public AbsBaseAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given list reference and redraws. Later changes to that same list show up only
     * after another notify.
     */
    public void setmDatas(List<T> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    protected abstract int setItemLayout(int viewType);

    protected abstract H onCreateViewHolder(View contentView, int viewType);

    protected abstract void onBindViewHolder(H holder, T itemData, int position);

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        // Expects a position below getCount() on a list that has been set.
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        H holder;
        if (convertView == null) {
            int viewType = getItemViewType(position);
            // Inflates against parent so the row gets the parent's layout params, but with
            // attachToRoot false, because the ListView attaches rows itself.
            holder = onCreateViewHolder(LayoutInflater.from(context).inflate(setItemLayout(viewType), parent, false), viewType);
            holder.itemView.setTag(holder);
        } else {
            // Recovers the holder stored in the row's tag when the row was first created, so views
            // are not looked up again.
            holder = (H) convertView.getTag();
        }
        onBindViewHolder(holder, mDatas.get(position), position);
        return holder.itemView;
    }
}
