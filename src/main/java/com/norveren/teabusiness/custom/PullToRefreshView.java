package com.norveren.teabusiness.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps a scrolling child given in XML (ListView, GridView, ScrollView, RecyclerView; give it a
 * match_parent height). Dragging down while the child is at its top shows a header above it, and
 * releasing once the header is fully shown starts onHeaderRefresh. With setFooter(true), dragging up
 * while the child is at its bottom does the same with a footer below it and onFooterRefresh. The
 * bar stays shown until onHeaderRefreshComplete / onFooterRefreshComplete.
 */
public class PullToRefreshView extends LinearLayout {

    private final TextView mHeader, mFooter;
    private final int mBarHeight, mTouchSlop;
    private boolean mFooterEnabled, mRefreshing;
    /** 1 while pulling the header down, -1 while pulling the footer up, else 0. */
    private int mPull;
    private float mDownY;
    private OnHeaderRefreshListener mHeaderListener;
    private OnFooterRefreshListener mFooterListener;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mBarHeight = (int) (50 * getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = newBar("下拉刷新");
        mFooter = newBar("上拉加载更多");
    }

    private TextView newBar(String text) {
        TextView bar = new TextView(getContext());
        bar.setGravity(Gravity.CENTER);
        bar.setText(text);
        return bar;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The header sits just above the top edge and the footer just below the bottom one; the
        // view scrolls by its own scrollY to show either.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mBarHeight);
        lp.topMargin = -mBarHeight;
        addView(mHeader, 0, lp);
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, mBarHeight));
        mFooter.setVisibility(mFooterEnabled ? VISIBLE : GONE);
    }

    public void setFooter(boolean enabled) {
        mFooterEnabled = enabled;
        mFooter.setVisibility(enabled ? VISIBLE : GONE);
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        mHeaderListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        mFooterListener = listener;
    }

    public void onHeaderRefreshComplete() {
        mHeader.setText("下拉刷新");
        reset();
    }

    public void onFooterRefreshComplete() {
        mFooter.setText("上拉加载更多");
        reset();
    }

    private void reset() {
        mRefreshing = false;
        mPull = 0;
        scrollTo(0, 0);
    }

    /** Whether any shown child between header and footer can still scroll in that direction. */
    private boolean canChildScroll(int direction) {
        for (int i = 1; i < getChildCount() - 1; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE && child.canScrollVertically(direction)) {
                return true;
            }
        }
        return false;
    }

    private int pullDirection(float dy) {
        if (mRefreshing) {
            return 0;
        }
        if (dy > mTouchSlop && !canChildScroll(-1)) {
            return 1;
        }
        return dy < -mTouchSlop && mFooterEnabled && !canChildScroll(1) ? -1 : 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mPull = 0;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && mPull == 0) {
            mPull = pullDirection(ev.getY() - mDownY);
        }
        return mPull != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dy = event.getY() - mDownY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPull == 0) {
                    mPull = pullDirection(dy);
                }
                if (mPull == 1) {
                    scrollTo(0, (int) -Math.max(dy / 2, 0));
                    mHeader.setText(-getScrollY() >= mBarHeight ? "松开刷新" : "下拉刷新");
                } else if (mPull == -1) {
                    scrollTo(0, (int) Math.max(-dy / 2, 0));
                    mFooter.setText(getScrollY() >= mBarHeight ? "松开加载" : "上拉加载更多");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPull == 1 && -getScrollY() >= mBarHeight) {
                    mRefreshing = true;
                    scrollTo(0, -mBarHeight);
                    mHeader.setText("正在刷新...");
                    if (mHeaderListener != null) {
                        mHeaderListener.onHeaderRefresh(this);
                    }
                } else if (mPull == -1 && getScrollY() >= mBarHeight) {
                    mRefreshing = true;
                    scrollTo(0, mBarHeight);
                    mFooter.setText("正在加载...");
                    if (mFooterListener != null) {
                        mFooterListener.onFooterRefresh(this);
                    }
                } else if (mPull != 0) {
                    onHeaderRefreshComplete();
                    onFooterRefreshComplete();
                } else {
                    return super.onTouchEvent(event);
                }
                mPull = 0;
                return true;
        }
        if (mPull == 0) {
            super.onTouchEvent(event);
        }
        // Kept true so the moves that follow a down no child took still arrive here.
        return true;
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }
}
