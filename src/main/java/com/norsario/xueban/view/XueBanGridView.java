/*
 * GridView that measures tall enough to show every item and swallows move gestures, so it never
 * scrolls by itself.
 */
package com.norsario.xueban.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class XueBanGridView extends GridView {
    public XueBanGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XueBanGridView(Context context) {
        super(context);
    }

    public XueBanGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        //高度不受限制，显示全部子项
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec's size bits; with
        // AT_MOST, the grid measures all of its rows.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    /**
     * 拦截移动事件，自身不滚动
     *
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Only ACTION_MOVE is consumed. Down and up events still reach the grid, so item taps keep
        // working.
        if(ev.getAction()==MotionEvent.ACTION_MOVE){
            return true;
        }else{
            return super.dispatchTouchEvent(ev);
        }


    }
}
