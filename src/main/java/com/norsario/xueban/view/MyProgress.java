/*
 * Draws a row of MAX equal cells: onMeasure works out each cell's width from the measured width,
 * and onDraw paints every cell in the border color, then repaints the first progress cells, inset,
 * in the fill color. setProgress stores a capped count and schedules a redraw, so the bar only
 * ever shows whole cells.
 */
package com.norsario.xueban.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MyProgress extends View {
    public static final int MAX = 15;//最大15个进度

    private Paint mPaint;
    private int border = 2;
    private int split = 10;
    private int progress;//当前进度
    private int width = 0;
    private int height = 0;

    private String fill_color = "#015dc2";//填充色
    private String border_color = "#DDDDDD";//边框色

    public MyProgress(Context context) {
        super(context);
        mPaint = new Paint();
    }

    public MyProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint = new Paint();
    }

    public MyProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each slot is the measured width divided by MAX, and the cell is that slot minus the gap.
        // Example: 450 px gives 450 / 15 = 30, so cells are 20 px wide and start at 0, 30, 60 and
        // so on, which leaves the last 10 px empty.
        width = this.getMeasuredWidth() / MAX - split;
        height = this.getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(border);
        mPaint.setStrokeCap(Paint.Cap.ROUND);// 笔画线帽样式
        mPaint.setAntiAlias(true); // 抗锯齿
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE); // 填充样式
        //绘制边框
        mPaint.setColor(Color.parseColor(border_color));
        for (int i = 0; i < MAX; i++) {
            canvas.drawRect(width * i + split * i, 0, width * i + split * i + width, height, mPaint);
        }

        //画进度
        mPaint.setColor(Color.parseColor(fill_color));
        for (int i = 0; i < progress; i++) {
            // Filled cells shrink by border on every side, so a ring of the border color stays
            // visible around each one.
            canvas.drawRect(width * i + split * i + border, border, width * i + split * i + width - border, height - border, mPaint);
        }

        super.onDraw(canvas);
    }


    public void setProgress(int progress) {
        // Values above MAX are cut to MAX. Zero or a negative value leaves the fill loop in onDraw
        // empty, so no cell is filled. postInvalidate lets this be called off the UI thread.
        this.progress = progress > MAX ? MAX : progress;
        postInvalidate();
    }
}
