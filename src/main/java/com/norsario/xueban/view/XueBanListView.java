/*
 * ListView that reports a height large enough to hold every item, so all rows show instead of
 * scrolling within a bounded height.
 */
package com.norsario.xueban.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class XueBanListView extends ListView {
    public XueBanListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XueBanListView(Context context) {
        super(context);
    }

    public XueBanListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        //高度不受限制，显示全部子项
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The AT_MOST bound is the largest size a MeasureSpec holds, so no row is cut off.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
