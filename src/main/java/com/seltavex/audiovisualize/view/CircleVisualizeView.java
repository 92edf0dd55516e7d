/*
 * Draws the spectrum as bars radiating outward from a 150 px circle around the center. There is
 * one bar per mSpectrumCount, and each is as long as its value times mSpectrumRatio.
 */
package com.seltavex.audiovisualize.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

public class CircleVisualizeView extends AudioVisualizeView {

    public CircleVisualizeView(Context context) {
        super(context);
    }

    public CircleVisualizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleVisualizeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawChild(Canvas canvas) {

        float mCircleRadius = 150;
        // Spreads the circumference, minus the gaps, over the bars. With the defaults (60 bars, 12
        // px margin): (942.5 − 708) / 60 ≈ 3.9 px.
        mStrokeWidth = (float) ((Math.PI * 2 * mCircleRadius - (mItemMargin * (mSpectrumCount - 1))) / mSpectrumCount);

        //画圆
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2);
        canvas.drawCircle(centerX, centerY, mCircleRadius, mPaint);

        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setStyle(Paint.Style.FILL);

        mPath.moveTo(0, centerY);


        for (int i = 0; i < mSpectrumCount; i++) {
            // Bar i sits at (i + 1) * 360 / count degrees. x uses sin and y uses cos, so 0° points
            // straight down. With 60 bars, the first bar is at 6° and the last at 360°.
            double angle = 360.0 / mSpectrumCount * (i + 1);

            canvas.drawLine(
                    (float) (centerX + (mCircleRadius + mStrokeWidth / 2) * Math.sin(Math.toRadians(angle))),
                    (float) (centerY + (mCircleRadius+mStrokeWidth/2) * Math.cos(Math.toRadians(angle))),
                    (float) (centerX + (mCircleRadius+mStrokeWidth/2 + mSpectrumRatio * mRawAudioBytes[i]) * Math.sin(Math.toRadians(angle))),
                    (float) (centerY + (mCircleRadius+mStrokeWidth/2 + mSpectrumRatio * mRawAudioBytes[i]) * Math.cos(Math.toRadians(angle))),
                    mPaint);
        }

    }

    @Override
    protected void handleAttr(TypedArray array) {

    }
}
