package com.norveren.teabusiness.adapter;

import android.view.View;

/**
 * Holder of one row's views for AbsBaseAdapter; the row keeps it as its tag.
 */
public class BaseHolder {

    protected final View itemView;

    public BaseHolder(View itemView) {
        this.itemView = itemView;
    }
}
