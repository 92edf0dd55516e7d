/*
 * Measures a GridView at the full height of all its rows so every item is laid out at once, and
 * keeps the grid from reacting to drag gestures itself.
 */
package com.ralnetor.compostion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 自定义GridView,用于在Avtivity展示全部的menu时，能够全屏展开GridView
 */
public class MenuGridView extends GridView {
    /**
     * Set true at each measure pass and cleared at the next layout, so code reading it can tell
     * that a measure is in progress.
     */
    public boolean isOnMeasure = false;

    public MenuGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MenuGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuGridView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 still fits in the 30 size bits of a MeasureSpec, so the AT_MOST
        // mode bits stay intact. GridView then measures as many rows as its adapter needs.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);

        isOnMeasure = true;
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Move events are reported as consumed without reaching the grid or its items, so the grid
        // never scrolls. Down and up events still pass through for clicks.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        isOnMeasure = false;
        super.onLayout(changed, l, t, r, b);
    }
}
