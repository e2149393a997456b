/*
 * A custom View that draws adapter items as centred text rows and keeps its position in scrollY.
 * Drags move scrollY directly through the GestureDetector's onScroll. Flings run a Scroller that
 * flingRunnable steps once per animation frame. When a fling ends, or the finger lifts with no
 * fling running, settle snaps to the nearest row and notifies the listener. Cyclic wheels let
 * scrollY grow without bound and wrap indices with floorMod, while non-cyclic wheels clamp to the
 * first and last rows. setAdapter, setCyclic and setCurrentItem move the wheel without notifying.
 */
package com.norveren.teabusiness.tools.pickview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.norveren.teabusiness.tools.pickview.adapter.WheelAdapter;
import com.norveren.teabusiness.tools.pickview.listener.OnItemSelectedListener;
import com.norveren.teabusiness.tools.pickview.model.IPickerViewData;

/**
 * 滚轮：上下拖动或快速滑动选择一项，停下时对准最近的一项并通知 OnItemSelectedListener。
 */
public class WheelView extends View {
    /**
     * The view is exactly five rows tall; onDraw also draws partial rows beyond them.
     */
    private static final int VISIBLE_ITEMS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int itemHeight;
    private final GestureDetector gestureDetector;
    private final Scroller scroller;
    private WheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private boolean cyclic = true;
    private float scrollY; // 以像素计的滚动位置，第 i 项居中时为 i * itemHeight

    public WheelView(Context context) {
        super(context);
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch-down stops a running fling so the finger takes over.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is positive when the finger moves up, which advances toward later
                // items.
                scrollTo(scrollY + distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // velocityY is negative for an upward fling, which must raise scrollY, so it is
                // negated. The bounds are left open because scrollTo does the clamping for
                // non-cyclic wheels.
                scroller.fling(0, (int) scrollY, 0, (int) -velocityY, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
                post(flingRunnable);
                return true;
            }
        });
    }

    private final Runnable flingRunnable = new Runnable() {
        @Override
        public void run() {
            // Each frame advances the scroller and schedules the next frame while the fling runs
            // and stays in bounds. A non-cyclic wheel hitting an end gets false from scrollTo,
            // which ends the fling there and snaps.
            if (scroller.computeScrollOffset() && scrollTo(scroller.getCurrY())) {
                postOnAnimation(this);
            } else {
                scroller.forceFinished(true);
                settle();
            }
        }
    };

    /**
     * 返回 false 表示到了非循环滚轮的尽头
     */
    private boolean scrollTo(float y) {
        // Example: 5 items of 120 px give max 480; 0 or 1 items give 0.
        float max = Math.max(0, getCount() - 1) * itemHeight;
        scrollY = cyclic ? y : Math.max(0, Math.min(max, y));
        invalidate();
        // Non-cyclic returns false whenever y was clamped, e.g. y = -30 becomes scrollY 0.
        return cyclic || scrollY == y;
    }

    private void settle() {
        // Example with 120 px rows: 170/120 is about 1.42, which rounds to 1, so scrollY becomes
        // 120. In cyclic mode -70 rounds to -1, giving -120.
        scrollY = Math.round(scrollY / itemHeight) * itemHeight;
        invalidate();
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(getCurrentItem());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getAction();
        // The detector runs first, so a fling started by this ACTION_UP has already unfinished the
        // scroller and flingRunnable snaps later; otherwise the snap happens here.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            settle();
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is fixed at five rows whatever the parent asks; only the width follows the
        // spec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), itemHeight * VISIBLE_ITEMS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float center = getHeight() / 2f;
        paint.setColor(Color.parseColor("#DDDDDD"));
        // Two lines frame the centre slot that marks the selection.
        canvas.drawLine(0, center - itemHeight / 2f, getWidth(), center - itemHeight / 2f, paint);
        canvas.drawLine(0, center + itemHeight / 2f, getWidth(), center + itemHeight / 2f, paint);
        int count = getCount();
        if (count == 0) {
            return;
        }
        // Starts three rows above the row at the top edge and draws eight rows, so partly visible
        // rows are drawn too. Example: scrollY 240 with 120 px rows gives first -1, drawing i = -1
        // to 6.
        int first = (int) Math.floor(scrollY / itemHeight) - VISIBLE_ITEMS / 2 - 1;
        for (int i = first; i <= first + VISIBLE_ITEMS + 2; i++) {
            // Cyclic wheels wrap i, e.g. -1 becomes 23 with 24 items; non-cyclic rows outside the
            // list are skipped.
            int index = cyclic ? Math.floorMod(i, count) : i;
            if (index < 0 || index >= count) {
                continue;
            }
            // Row i sits at the centre exactly when scrollY equals i * itemHeight.
            float y = center + i * itemHeight - scrollY;
            paint.setColor(Math.abs(y - center) < itemHeight / 2f ? Color.parseColor("#333333") : Color.parseColor("#AAAAAA"));
            // Shifting by half of descent plus ascent centres the glyphs vertically on y.
            canvas.drawText(getText(index), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    private String getText(int index) {
        Object item = adapter.getItem(index);
        return item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
    }

    private int getCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // A new adapter always starts at the first item.
        setCurrentItem(0);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        // Re-placing the current item turns a wrapped position such as -120 into its in-range
        // index, so the shown item stays the same when clamping turns on.
        setCurrentItem(getCurrentItem());
    }

    public void setCurrentItem(int index) {
        scroller.forceFinished(true);
        // No clamping here; getCurrentItem wraps any out-of-range index with floorMod.
        scrollY = index * itemHeight;
        invalidate();
    }

    public int getCurrentItem() {
        int count = getCount();
        // Example: 24 items, scrollY -120 with 120 px rows rounds to -1, and floorMod gives 23. An
        // empty wheel reports 0.
        return count == 0 ? 0 : Math.floorMod(Math.round(scrollY / itemHeight), count);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }
}
