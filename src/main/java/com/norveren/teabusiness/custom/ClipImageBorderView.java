package com.norveren.teabusiness.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * The crop frame of ClipImageLayout: a white border of the given size centred in the view, with
 * the area outside it dimmed.
 */
public class ClipImageBorderView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int thisWidth, thisHeight;

    public ClipImageBorderView(Context context) {
        super(context);
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setThisWidth(int width) {
        thisWidth = width;
        invalidate();
    }

    public void setThisHeight(int height) {
        thisHeight = height;
        invalidate();
    }

    /**
     * The frame of width x height pixels centred in view, kept inside it. An unset (0) width is
     * the view's width and an unset height equals the width.
     */
    static RectF frame(View view, int width, int height) {
        int w = Math.min(width > 0 ? width : view.getWidth(), view.getWidth());
        int h = Math.min(height > 0 ? height : w, view.getHeight());
        float left = (view.getWidth() - w) / 2f, top = (view.getHeight() - h) / 2f;
        return new RectF(left, top, left + w, top + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF f = frame(this, thisWidth, thisHeight);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xAA000000);
        canvas.drawRect(0, 0, getWidth(), f.top, mPaint);
        canvas.drawRect(0, f.bottom, getWidth(), getHeight(), mPaint);
        canvas.drawRect(0, f.top, f.left, f.bottom, mPaint);
        canvas.drawRect(f.right, f.top, getWidth(), f.bottom, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        canvas.drawRect(f, mPaint);
    }
}
