/*
 * Shows the image to be cropped inside ClipImageLayout and places it with its own matrix. Setting
 * the frame width or height, or a new bitmap, clears mInited and requests a layout. The next
 * onLayout that has a drawable and a non-zero width computes the minimum scale from the frame and
 * centres the image. Pinches (onScale) and drags (onTouchEvent) then post changes onto the same
 * matrix, each followed by keepFrameCovered, and clip() renders the view and cuts out the frame
 * rectangle.
 */
package com.norveren.teabusiness.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The image of ClipImageLayout. It starts scaled to just cover the crop frame (the same centred
 * frame ClipImageBorderView draws), can be pinched up to four times that and dragged, and always
 * keeps the frame covered.
 */
public class ClipZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {

    private static final float MAX_ZOOM = 4f;
    private final Matrix mMatrix = new Matrix();
    /**
     * Scratch array for reading the matrix. onScale reads only the x scale, which equals the y
     * scale because every scale applied here is uniform.
     */
    private final float[] mValues = new float[9];
    private final ScaleGestureDetector mScaleDetector;
    private int mWidth, mHeight;
    /**
     * mMinScale is the scale at which the image just covers the frame; pinching keeps the scale
     * between it and MAX_ZOOM times it.
     */
    private float mMinScale, mLastX, mLastY;
    /**
     * Finger count of the previous touch event, set back to 0 after an up or cancel so that the
     * next touch starts a fresh drag.
     */
    private int mLastPointers;
    private boolean mInited;

    public ClipZoomImageView(Context context) {
        super(context);
        // With the MATRIX scale type, the matrix passed to setImageMatrix decides how the image is
        // drawn.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, this);
    }

    public void setmWidth(int width) {
        mWidth = width;
        restart();
    }

    public void setmHeight(int height) {
        mHeight = height;
        restart();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        restart();
    }

    /**
     * Fitting waits for layout so that the frame and the minimum scale are computed from the
     * view's real size.
     */
    private void restart() {
        mInited = false;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Drawable d = getDrawable();
        // With no size the frame would be empty, and with no drawable there is nothing to fit;
        // returning leaves mInited false, so a later layout tries again.
        if (mInited || d == null || getWidth() == 0) {
            return;
        }
        mInited = true;
        RectF f = ClipImageBorderView.frame(this, mWidth, mHeight);
        int dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
        // Taking the larger ratio makes both sides cover the frame: a 400x200 image and a 300x300
        // frame give max(0.75, 1.5) = 1.5, so the image becomes 600x300.
        mMinScale = Math.max(f.width() / dw, f.height() / dh);
        mMatrix.setScale(mMinScale, mMinScale);
        // Centres the scaled image in the view, which also centres it on the frame because the
        // frame is centred too.
        mMatrix.postTranslate((getWidth() - dw * mMinScale) / 2, (getHeight() - dh * mMinScale) / 2);
        setImageMatrix(mMatrix);
    }

    /** Moves the image back so that it covers the frame again. */
    private void keepFrameCovered() {
        Drawable d = getDrawable();
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mMatrix.mapRect(r);
        RectF f = ClipImageBorderView.frame(this, mWidth, mHeight);
        // If the image's left edge lies right of the frame's, dx shifts it left by the gap;
        // otherwise, if its right edge falls short of the frame's right, dx shifts it right.
        // Otherwise dx is 0. dy does the same vertically.
        float dx = r.left > f.left ? f.left - r.left : r.right < f.right ? f.right - r.right : 0;
        float dy = r.top > f.top ? f.top - r.top : r.bottom < f.bottom ? f.bottom - r.bottom : 0;
        mMatrix.postTranslate(dx, dy);
        setImageMatrix(mMatrix);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        mMatrix.getValues(mValues);
        float scale = mValues[Matrix.MSCALE_X];
        // Clamps the requested scale. With mMinScale 1.5, a current scale of 5.8 and a factor of
        // 1.1, the request of 6.38 is capped at 6.0, so postScale multiplies by 6.0 / 5.8.
        float target = Math.max(mMinScale, Math.min(scale * detector.getScaleFactor(), mMinScale * MAX_ZOOM));
        // Scaling about the focus point keeps the spot between the fingers still.
        mMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
        keepFrameCovered();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true lets the detector go on to call onScale for this gesture.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed but ignored until onLayout has fitted an image, because the matrix
        // and mMinScale are not set before that.
        if (getDrawable() == null || !mInited) {
            return true;
        }
        mScaleDetector.onTouchEvent(event);
        // Drags follow the centre of all fingers; a change in finger count starts a new drag.
        int n = event.getPointerCount();
        float x = 0, y = 0;
        for (int i = 0; i < n; i++) {
            x += event.getX(i) / n;
            y += event.getY(i) / n;
        }
        // When a finger is added or lifted, the centre of the fingers jumps; skipping the move on
        // that event keeps the image from jumping with it.
        if (n != mLastPointers) {
            mLastPointers = n;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            mMatrix.postTranslate(x - mLastX, y - mLastY);
            keepFrameCovered();
        }
        mLastX = x;
        mLastY = y;
        // An up or cancel clears the count, so the first event of the next touch counts as a
        // change and causes no move.
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            mLastPointers = 0;
        }
        return true;
    }

    /**
     * The part of the shown image inside the frame, at screen resolution.
     */
    public Bitmap clip() {
        // Drawing the whole view into a bitmap of its size captures the image as currently
        // transformed. The frame rectangle is then cut out, truncated to whole pixels.
        Bitmap whole = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(whole));
        RectF f = ClipImageBorderView.frame(this, mWidth, mHeight);
        return Bitmap.createBitmap(whole, (int) f.left, (int) f.top, (int) f.width(), (int) f.height());
    }
}
