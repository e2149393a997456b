/*
 * Lays out positions as an optional header at 0, then the inner items shifted by the header count,
 * then an optional footer last. An observer on the inner adapter forwards its change notices with
 * the same shift, so callers keep notifying the inner adapter only. The header and footer use
 * reserved view types at the bottom of the int range, and the inner adapter must not use those
 * values.
 */
package com.norveren.teabusiness.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps an adapter and shows an optional header view before its items and an optional footer view
 * after them. Changes the inner adapter reports are passed on, shifted past the header.
 */
public class HeaderAndFooterRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Reserved view types for the header and footer, kept apart from any type the inner adapter
     * returns.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    private final RecyclerView.Adapter innerAdapter;
    private View headerView;
    private View footerView;

    public HeaderAndFooterRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        this.innerAdapter = innerAdapter;
        // Keeps outer positions in step with the inner adapter. For example, with a header, an
        // insert of 2 items at inner position 0 is reported as an insert at outer position 1.
        innerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A move is reported as a full refresh rather than a shifted move.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Passing null removes the header. Every position shifts, so the whole list is refreshed.
     */
    public void setHeaderView(View view) {
        headerView = view;
        notifyDataSetChanged();
    }

    public void setFooterView(View view) {
        footerView = view;
        notifyDataSetChanged();
    }

    private int getHeaderCount() {
        return headerView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // For example, a header, 5 inner items and a footer give 1 + 5 + 1 = 7.
        return getHeaderCount() + innerAdapter.getItemCount() + (footerView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderCount()) {
            return TYPE_HEADER;
        }
        int inner = position - getHeaderCount();
        // With a header and 5 inner items, outer position 6 maps to inner 5. That is not below 5,
        // so it is the footer.
        return inner < innerAdapter.getItemCount() ? innerAdapter.getItemViewType(inner) : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
            View view = viewType == TYPE_HEADER ? headerView : footerView;
            // A header or footer without layout params gets full width and wrap-content height, so
            // it spans the list.
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // ViewHolder is abstract, so an empty anonymous subclass wraps the header or footer
            // view.
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        // Header and footer views are shown as they are. Only inner rows are bound, with the
        // header removed from the position.
        if (type != TYPE_HEADER && type != TYPE_FOOTER) {
            innerAdapter.onBindViewHolder(holder, position - getHeaderCount());
        }
    }
}
