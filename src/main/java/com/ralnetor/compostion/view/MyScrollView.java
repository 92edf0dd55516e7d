/*
 * Limits a ScrollView's height to 78 percent of the screen height, so content taller than that
 * scrolls inside the cap.
 */
package com.ralnetor.compostion.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.ScrollView;

/**
 * 控制ScrollView的大小
 *
 */
public class MyScrollView extends ScrollView {

    /**
     * Must be an Activity for the height cap to apply.
     */
    private Context mContext;

    public MyScrollView(Context context) {
        this(context, null);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // For a non-Activity context the cast throws. The exception is caught, and the
            // parent's height spec is then used unchanged.
            Display display = ((Activity) mContext).getWindowManager()
                    .getDefaultDisplay();
            DisplayMetrics displaysMetrics = new DisplayMetrics();
            display.getMetrics(displaysMetrics);
            // Replaces the parent's height spec entirely. On a display 1920 pixels tall the cap is
            // (int)(1920 * 0.78) = 1497 pixels, and AT_MOST lets shorter content stay shorter.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    (int) (displaysMetrics.heightPixels * 0.78),
                    MeasureSpec.AT_MOST);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
