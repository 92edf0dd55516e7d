// Stand-in for HappyBubble (xujiaji) com.xujiaji.happybubble.BubbleLayout: a FrameLayout for the chat
// bubbles; the bubble shape is left to the layout's background.
package com.xujiaji.happybubble;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BubbleLayout extends FrameLayout {

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
