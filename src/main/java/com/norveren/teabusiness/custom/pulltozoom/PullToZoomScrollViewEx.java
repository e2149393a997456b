/*
 * Builds its single ScrollView child in code: a vertical LinearLayout holding a FrameLayout
 * header, which holds the zoom view, followed by the content view. While the scroll is at the top,
 * onTouchEvent watches for the finger moving down past its last top position and grows the header
 * by half that distance through setHeaderHeight. On release, a 200 ms ValueAnimator brings the
 * header back to mHeaderHeight. onScrollChanged shifts the zoom view for parallax and passes the
 * offset and the header's height to the listener.
 */
package com.norveren.teabusiness.custom.pulltozoom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * A ScrollView holding a header (the zoom view) above a content view, both set from code. Pulling
 * down while at the top stretches the header, so a centre-cropped image in it grows; on release it
 * springs back. Scrolling is reported to the PullScrollListener with the header height.
 */
public class PullToZoomScrollViewEx extends ScrollView implements IPullToZoom<ScrollView> {

    private final LinearLayout mRoot;
    private final FrameLayout mHeader;
    private View mZoomView, mContentView;
    private boolean mZoomEnabled = true, mParallax = true, mZooming;
    private int mHeaderHeight;
    private float mLastY;
    private PullScrollListener mListener;

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Turns off the overscroll edge effect, which would otherwise show alongside the header
        // stretch.
        setOverScrollMode(OVER_SCROLL_NEVER);
        mRoot = new LinearLayout(context);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mHeader = new FrameLayout(context);
        mRoot.addView(mHeader, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // ScrollView takes one child, so everything goes inside mRoot. The header is added first,
        // so it stays above any content view added later.
        addView(mRoot, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setZoomView(View zoomView) {
        // Only one zoom view is kept; the previous one is removed from the header.
        mHeader.removeAllViews();
        mZoomView = zoomView;
        mHeader.addView(zoomView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setScrollContentView(View contentView) {
        if (mContentView != null) {
            mRoot.removeView(mContentView);
        }
        mContentView = contentView;
        mRoot.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setHeaderLayoutParams(LinearLayout.LayoutParams params) {
        // This is the rest height the header returns to. MATCH_PARENT and WRAP_CONTENT are
        // negative here, and onTouchEvent replaces any value of 0 or less with the measured height
        // on the first pull.
        mHeaderHeight = params.height;
        mHeader.setLayoutParams(params);
    }

    public void setZoomEnabled(boolean enabled) {
        mZoomEnabled = enabled;
    }

    public void setParallax(boolean parallax) {
        mParallax = parallax;
    }

    public void setPullScrollListener(PullScrollListener listener) {
        mListener = listener;
    }

    private void setHeaderHeight(int height) {
        // Relies on the header already having layout params, which it gets when it is added to
        // mRoot.
        ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
        lp.height = height;
        mHeader.setLayoutParams(lp);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The down position is recorded here because a child may consume the down, in which case
        // onTouchEvent never sees it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mLastY = ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a zoom view, or with zoom turned off, touches behave as in a plain ScrollView.
        if (!mZoomEnabled || mZoomView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The pull is measured from where the finger was when the view last sat at its top.
                if (!mZooming && (getScrollY() > 0 || ev.getY() < mLastY)) {
                    mLastY = ev.getY();
                }
                // Half of the pull is added: a finger 120 px below mLastY with a 300 px header
                // makes the header 360 px.
                int extra = (int) ((ev.getY() - mLastY) / 2);
                // Stretching happens only at the top of the scroll; anywhere else the pull is
                // normal scrolling.
                if (extra > 0 && getScrollY() == 0) {
                    if (mHeaderHeight <= 0) {
                        mHeaderHeight = mHeader.getHeight();
                    }
                    mZooming = true;
                    setHeaderHeight(mHeaderHeight + extra);
                    // Returning true consumes the move, so ScrollView does not scroll by it as
                    // well.
                    return true;
                }
                // If the finger goes back above mLastY while zooming, extra is 0 or less, so the
                // header snaps to its rest height and the move goes on to ScrollView.
                if (mZooming) {
                    mZooming = false;
                    setHeaderHeight(mHeaderHeight);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mZooming) {
                    mZooming = false;
                    // Animates from the current stretched height back to the rest height; the
                    // release is consumed, so ScrollView starts no fling.
                    ValueAnimator back = ValueAnimator.ofInt(mHeader.getHeight(), mHeaderHeight);
                    back.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            setHeaderHeight((Integer) animation.getAnimatedValue());
                        }
                    });
                    back.setDuration(200).start();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With parallax the zoom view scrolls away at half speed.
        if (mParallax && mZoomView != null) {
            // The shift is capped at the header height: with a 300 px header, offset 100 moves the
            // zoom view down 50 px, and any offset past 300 moves it 150 px.
            mZoomView.setTranslationY(Math.min(t, mHeader.getHeight()) / 2f);
        }
        if (mListener != null) {
            // The listener gets the header's current height, which during a pull is the stretched
            // height rather than mHeaderHeight.
            mListener.onScrollChange(t, mHeader.getHeight());
        }
    }

    @Override
    public View getHeaderView() {
        return mHeader;
    }

    @Override
    public View getZoomView() {
        return mZoomView;
    }

    @Override
    public ScrollView getPullRootView() {
        return this;
    }

    @Override
    public boolean isParallax() {
        return mParallax;
    }

    @Override
    public boolean isHideHeader() {
        // Reports the header as hidden for both INVISIBLE and GONE.
        return mHeader.getVisibility() != VISIBLE;
    }

    @Override
    public void handleStyledAttributes(TypedArray typedArray) {
        // No styled attributes are declared for this view; everything is set from code.
    }

    @Override
    public boolean isPullToZoomEnabled() {
        return mZoomEnabled;
    }

    @Override
    public boolean isZooming() {
        // True only from a move that stretches the header until the release or the move back that
        // ends the stretch.
        return mZooming;
    }

    /**
     * top is the scroll offset, height the header's current height.
     */
    public interface PullScrollListener {
        void onScrollChange(int top, int height);
    }
}
