package com.norveren.teabusiness.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * A GridView that measures all its rows, so it shows them in full inside a scrolling parent.
 */
public class ExpandGridView extends GridView {

    public ExpandGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    /** Without an item click listener the grid only shows pictures: a tap goes on to the list row holding it. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return getOnItemClickListener() != null && super.onTouchEvent(ev);
    }
}
