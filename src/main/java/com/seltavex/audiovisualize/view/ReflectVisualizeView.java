/*
 * Draws the spectrum as vertical bars mirrored about a horizontal line at mRect height / scale.
 * Each bar extends up and down by its value times mSpectrumRatio, and the bars are spaced evenly
 * across the width.
 */
package com.seltavex.audiovisualize.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;

public class ReflectVisualizeView extends AudioVisualizeView {
    private int scale = 2;

    public ReflectVisualizeView(Context context) {
        super(context);
    }

    public ReflectVisualizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReflectVisualizeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawChild(Canvas canvas) {

        // Divides the width, minus the gaps, among the bars. Example: 1080 px, 60 bars and a 12 px
        // margin give (1080 − 708) / 60 = 6.2 px.
        mStrokeWidth = (mRect.width() - (mSpectrumCount - 1) * mItemMargin) / mSpectrumCount;
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);

        Log.d("drawChild", "mSpectrumRatio: " + mSpectrumRatio);
        for (int i = 0; i < mSpectrumCount; i++) {

            Log.d("drawChild", "startx=" + mRect.width() * i / mSpectrumCount + "  startY=" + mRect.height() / scale + " stopX=" + mRect.width() * i / mSpectrumCount + " stopY=" +
                    (mRect.height() / scale + 2 - (mSpectrumRatio * mRawAudioBytes[i])) + " mSpectrumRatio *mRawAudioBytes[i]=" + mSpectrumRatio * mRawAudioBytes[i]);
            // Bar x is width * i / count, which puts bars 18 px apart at 1080 px and 60 bars.
            // Example: height 450 gives a baseline of 225, and a value of 40 at ratio 1 reaches up
            // to 225 + 2 − 40 = 187.
            canvas.drawLine((mRect.width() * i / mSpectrumCount), mRect.height() / scale,
                    (mRect.width() * i / mSpectrumCount), (mRect.height() / scale + 2 - (mSpectrumRatio * mRawAudioBytes[i])),
                    mPaint);

            // The mirrored half goes down to 225 + 2 + 40 = 267 in the same example.
            canvas.drawLine((mRect.width() * i / mSpectrumCount), mRect.height() / scale,
                    (mRect.width() * i / mSpectrumCount), (mRect.height() / scale + 2 + (mSpectrumRatio * mRawAudioBytes[i])),
                    mPaint);

        }
    }

    @Override
    protected void handleAttr(TypedArray array) {
    }
}
