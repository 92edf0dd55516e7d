/*
 * Draws bars radiating from a 150 px circle, as the circular view does, and also joins the tips of
 * all bars into one path stroked over them, which forms a web around the circle. The path is built
 * during the bar loop, drawn, then reset on every frame.
 */
package com.seltavex.audiovisualize.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * 网状谱
 */
public class NetVisualizeView extends AudioVisualizeView {

    public NetVisualizeView(Context context) {
        super(context);
    }

    public NetVisualizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetVisualizeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawChild(Canvas canvas) {

        float mCircleRadius = 150;
        // Same width rule as the circular view: with 60 bars and a 12 px margin, each bar is about
        // 3.9 px wide.
        mStrokeWidth = (float) ((Math.PI * 2 * mCircleRadius - (mItemMargin * (mSpectrumCount - 1))) / mSpectrumCount);

        //画圆
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2);
        canvas.drawCircle(centerX, centerY, mCircleRadius, mPaint);

        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setStyle(Paint.Style.FILL);

        mPath.moveTo(0, centerY);


        for (int i = 0; i < mSpectrumCount; i++) {
            double angle = 360.0 / mSpectrumCount * (i + 1);

            float start_x = (float) (centerX + (mCircleRadius + mStrokeWidth / 2) * Math.sin(Math.toRadians(angle)));

            float start_y = (float) (centerY + (mCircleRadius + mStrokeWidth / 2) * Math.cos(Math.toRadians(angle)));

            float end_x = (float) (centerX + (mCircleRadius + mStrokeWidth / 2 + mSpectrumRatio * mRawAudioBytes[i]) * Math.sin(Math.toRadians(angle)));

            float end_y = (float) (centerY + (mCircleRadius + mStrokeWidth / 2 + mSpectrumRatio * mRawAudioBytes[i]) * Math.cos(Math.toRadians(angle)));

            canvas.drawLine(start_x, start_y, end_x, end_y, mPaint);

            // The first bar's base starts the path and replaces the earlier moveTo. Each tip is
            // then joined in order, so the outline runs from the base to tip 0, then tip 1, and on
            // to the last tip.
            if (i == 0) {
                mPath.moveTo(start_x, start_y);
            }
            mPath.lineTo(end_x, end_y);
        }
        // The path is stroked with the bar width still set in the paint.
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(mPath, mPaint);
        // Reset so the next frame does not append to this frame's outline.
        mPath.reset();

    }

    @Override
    protected void handleAttr(TypedArray array) {

    }


}
