/*
 * Draws a bar with rounded ends whose length is mCur/mMax of the view width. setCurProgress drives
 * mCur with a ValueAnimator from 0 to the target and redraws on each frame. Nothing is drawn until
 * a positive maximum is set and the value rises above zero.
 */
package com.norveren.teabusiness.custom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar that fills cur/max of its width over its background, growing to the new value
 * in the given time.
 */
public class CustomProgressBar extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mMax;
    private float mCur;
    private ValueAnimator mAnimator;

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxProgress(int max) {
        mMax = max;
        invalidate();
    }

    /**
     * Animates the filled part from empty to cur within duration milliseconds.
     */
    public void setCurProgress(int cur, int duration) {
        // Cancelling the running animator stops two animators from writing mCur at once. The new
        // one always starts again from 0, not from the current fill.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(0, cur);
        mAnimator.setDuration(duration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCur = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    public void setProgressColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A zero or negative max would make the ratio undefined or negative, so the bar stays
        // empty.
        if (mMax <= 0 || mCur <= 0) {
            return;
        }
        // A corner radius of half the height turns both ends into semicircles.
        float r = getHeight() / 2f;
        // The ratio is capped at 1: cur 150 with max 100 fills the full width instead of drawing
        // past it.
        mRect.set(0, 0, getWidth() * Math.min(mCur / mMax, 1f), getHeight());
        canvas.drawRoundRect(mRect, r, r, mPaint);
    }
}
