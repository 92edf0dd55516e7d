/*
 * Keeps the latest 100 samples in a fixed array, newest last, and draws each as a vertical line
 * mirrored about the middle, with length proportional to the sample's magnitude.
 */
package com.ralnetor.compostion.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 录音时的实时声波：每个采样画一条竖线，新的在右边
 */
public class WaveView extends View {

    private static final int MAX = 100;
    private final short[] data = new short[MAX];
    private int count;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#4A90D9"));
        paint.setStrokeWidth(3);
    }

    public void addData(short value) {
        if (count == MAX) {
            // When the buffer is full, every sample shifts left by one and the oldest is dropped,
            // so each add costs O(MAX).
            System.arraycopy(data, 1, data, 0, MAX - 1);
            count--;
        }
        data[count++] = value;
        // postInvalidate allows addData to be called from a non-UI thread, such as a recording
        // thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float mid = getHeight() / 2f;
        // Slots are fixed at width / 100, so with fewer samples the right side stays empty.
        float step = getWidth() / (float) MAX;
        for (int i = 0; i < count; i++) {
            // A sample of about 16384, half of Short.MAX_VALUE, draws a line half the view's
            // height.
            float h = Math.abs(data[i]) / (float) Short.MAX_VALUE * mid;
            canvas.drawLine(i * step, mid - h, i * step, mid + h, paint);
        }
    }
}
