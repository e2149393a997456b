/*
 * Stacks a zoomable image view under a crop-border overlay at full size and sizes both from
 * dimensions that TailorPhotoActivity reports in dp. At construction the layout registers width
 * and height callbacks with that activity's static setters. Each callback converts dp to pixels
 * and pushes the value to both children so the crop frame and the zoom limits agree. Cropping is
 * delegated to the zoom view.
 */
package com.norveren.teabusiness.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import com.norveren.teabusiness.activity.TailorPhotoActivity;

public class ClipImageLayout extends RelativeLayout {

    private ClipZoomImageView mZoomImageView;
    private ClipImageBorderView mClipImageView;

    private int thisWidth;
    private int thisHeight;

    public ClipImageLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mZoomImageView = new ClipZoomImageView(context);
        mClipImageView = new ClipImageBorderView(context);

        android.view.ViewGroup.LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Children draw in the order they are added, so the border view added next sits on top of
        // the image.
        this.addView(mZoomImageView, lp);
        this.addView(mClipImageView, lp);

        TailorPhotoActivity.setHeightInterface(new TailorPhotoActivity.getHeightInterface() {
            @Override
            public void getHeight(int height) {
                // Converts dp to pixels with the display density, so 300 dp on a density-2 screen
                // becomes 600 px.
                thisHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,height,getResources().getDisplayMetrics());
                mZoomImageView.setmHeight(thisHeight);
                mClipImageView.setThisHeight(thisHeight);
            }
        });
        TailorPhotoActivity.setWidthInterface(new TailorPhotoActivity.getWidthInterface() {
            @Override
            public void getWidth(int width) {
                thisWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,width,getResources().getDisplayMetrics());
                mZoomImageView.setmWidth(thisWidth);
                mClipImageView.setThisWidth(thisWidth);
            }
        });
    }
    public void setDrawable(String path)
    {
        StringBuffer temp = new StringBuffer();
        temp.append(path);
        // Drops the first seven characters before decoding the rest as a file path; a path shorter
        // than seven characters is emptied entirely.
        temp.delete(0,7);
        mZoomImageView.setImageBitmap(BitmapFactory.decodeFile(temp+""));
    }

    /**
     * 裁切图片
     */
    public Bitmap clip()
    {
        return mZoomImageView.clip();
    }

}
