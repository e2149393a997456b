/*
 * Draws four white rounded corner brackets that mark a centred frame, whose height is two thirds
 * of the screen height and whose width is 8/5 of that height. Every constructor calls init to set
 * up one stroke paint. onDraw reuses that paint and recomputes the margins from the screen size,
 * not the view size, on each draw.
 */
package com.norveren.teabusiness.custom.camare;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.norveren.teabusiness.tools.Utils;

/**
 * 四个方向的参考线
 */
public class ReferenceLine extends View {

    /**
     * Stroke-only paint, 5 px wide, so arcs and lines are drawn as outlines.
     */
    private Paint mPaint;

    public ReferenceLine(Context context) {
        super(context);
        init();
    }

    public ReferenceLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ReferenceLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(5);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int screenWidth = Utils.getScreenWH(getContext()).widthPixels;
        int screenHeight = Utils.getScreenWH(getContext()).heightPixels;

        int drawLine = 50;//绘制长度
        int drawR = 50;//弧的半径
        int magintb = screenHeight/6;//四角上下的边距
        // The integer math runs left to right. For a 1920x1080 screen, 1080*2/3 = 720 and 720*8/5
        // = 1152, so this margin is (1920-1152)/2 = 384, and magintb is 180.
        int maginlr = (screenWidth - screenHeight*2/3*8/5)/2;//四角左右的边距

        //左上角
        RectF rectF = new RectF(maginlr,magintb,maginlr + drawLine + drawR,magintb + drawLine + drawR);
        // The arc starts at 180° and sweeps 90° inside the 100 px box, going from the box's left
        // midpoint to its top midpoint. The two 50 px lines below continue it rightward and
        // downward.
        canvas.drawArc(rectF,180,90,false,mPaint);
        canvas.drawLine(maginlr + drawR,magintb,maginlr + drawLine +drawR,magintb,mPaint);
        canvas.drawLine(maginlr,magintb + drawR,maginlr,magintb + drawLine +drawR,mPaint);

        //右上角
        rectF.set(screenWidth- maginlr - drawLine-drawR,magintb,screenWidth- maginlr,magintb + drawLine + drawR);
        // Each of the other corners uses the same box size with the start angle turned by 90°
        // (270, 90, 0), so the curve bends toward that screen corner.
        canvas.drawArc(rectF,270,90,false,mPaint);
        canvas.drawLine(screenWidth - maginlr - drawLine - drawR,magintb,screenWidth - maginlr-drawR,magintb,mPaint);
        canvas.drawLine(screenWidth - maginlr,magintb + drawR,screenWidth- maginlr,magintb + drawLine + drawR,mPaint);

        //左下角
        rectF.set(maginlr,screenHeight - drawLine - magintb-drawR,maginlr + drawLine + drawR,screenHeight - magintb);
        canvas.drawArc(rectF,90,90,false,mPaint);
        canvas.drawLine(maginlr + drawR,screenHeight-magintb,maginlr + drawLine + drawR,screenHeight-magintb,mPaint);
        canvas.drawLine(maginlr,screenHeight - drawLine-magintb-drawR,maginlr,screenHeight-drawR-magintb,mPaint);

        //右下角
        rectF.set(screenWidth- maginlr - drawLine-drawR,screenHeight- magintb - drawR-drawLine,screenWidth- maginlr,screenHeight- magintb);
        canvas.drawArc(rectF,0,90,false,mPaint);
        canvas.drawLine(screenWidth - maginlr - drawLine - drawR,screenHeight - magintb,screenWidth - maginlr-drawR,screenHeight- magintb,mPaint);
        canvas.drawLine(screenWidth - maginlr,screenHeight- magintb-drawLine-drawR,screenWidth- maginlr,screenHeight- magintb-drawR,mPaint);
    }

}
