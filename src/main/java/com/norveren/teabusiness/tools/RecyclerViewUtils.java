/*
 * Passes header and footer views to the RecyclerView's adapter, which must be a
 * HeaderAndFooterRecyclerViewAdapter.
 */
package com.norveren.teabusiness.tools;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norveren.teabusiness.adapter.HeaderAndFooterRecyclerViewAdapter;

/**
 * Header and footer views for a RecyclerView whose adapter is a HeaderAndFooterRecyclerViewAdapter.
 */
public class RecyclerViewUtils {

    /**
     * The cast throws ClassCastException for any other adapter type, and a missing adapter gives a
     * NullPointerException.
     */
    public static void setHeaderView(RecyclerView recyclerView, View view) {
        ((HeaderAndFooterRecyclerViewAdapter) recyclerView.getAdapter()).setHeaderView(view);
    }

    public static void setFooterView(RecyclerView recyclerView, View view) {
        ((HeaderAndFooterRecyclerViewAdapter) recyclerView.getAdapter()).setFooterView(view);
    }
}
