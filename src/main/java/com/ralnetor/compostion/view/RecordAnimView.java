/*
 * Draws a recording-level indicator. updateProcess stores a level from 0 to 6 along with its
 * starting alpha. Each onDraw then paints that many concentric rings, wider and fainter outward,
 * plus short dark bars with the first four rings. Redraws happen only when updateProcess is
 * called, and it may be called from any thread since it uses postInvalidate.
 */
package com.ralnetor.compostion.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 自定义录音动画
 * 
 * 
 */
public class RecordAnimView extends View {

    /**
     * 录音动画半径
     */
    private static final int RADIO_DP = 45;

    /**
     * 动画刷新速度
     */
    private static final int SPEED = 180;

    /**
     * 画笔
     */
    private Paint paint, ringPaint, barPaint;

    /**
     * 默认颜色(蓝)
     */
    private int color = Color.rgb(0, 102, 204);

    /**
     * 默认透明度
     */
    private int initAlpha = 120;

    /**
     * 初始透明度
     */
    private int alpha = initAlpha;

    /**
     * 进度
     */
    private int progress = 0;

    protected static final int MAX_LEVEL = 6;

    private static final int RECORD_COLOR = Color.WHITE;

    private Context context;

    public RecordAnimView(Context context) {
        this(context, null);
    }

    public RecordAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordAnimView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(RECORD_COLOR);
        ringPaint.setStrokeWidth(6.0f);

        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setColor(Color.parseColor("#001424"));
        barPaint.setStrokeWidth(6f);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        paint.setColor(Color.TRANSPARENT);
        // Both centre coordinates come from the width, so the rings are centred only when the view
        // is as tall as it is wide.
        int center = getWidth() / 2;
        // At density 2.0, 45dp becomes 90px, so the first ring has a radius of 100px.
        int initRadius = dip2px(context, RADIO_DP) + 10;
        paint.setColor(color);
        /** 绘制录音的声波 */
        {
            int downOffset = 0;// 横线的纵向偏移
            int stroke = 20;// 声波粗细
            int alpha = this.alpha;// 每次绘制都从 updateProcess 给的透明度开始
            // Draws one ring per level. At level 3 with a 100px start, the radii are 100, 123 and
            // 152, since the gap grows by 6 each step from 23, and the strokes are 20, 26 and 32.
            for (int index = 0; index < progress; index++) {
                // 当透明度低于0时，重置
                if (alpha < 0) {
                    alpha = 10;
                }
                paint.setAlpha(alpha);
                paint.setStrokeWidth(stroke);
                canvas.drawCircle(center, center, initRadius, paint);
                initRadius += index * 6 + 23;
                // Each ring is fainter than the one before; a redraw starts again from the alpha
                // that updateProcess set.
                alpha -= 20;
                stroke += 6;
                // Bars go only with the first four rings. Each bar is a 36px line, 18px either
                // side of centre, starting 5px above centre and drawn 10px higher than the one
                // before.
                if (index < 4) {
                    int offset = 18;
                    int height = 5;
                    canvas.drawLine(center - offset, center - height
                            + downOffset, center + offset, center - height
                            + downOffset, barPaint);
                }
                downOffset -= 10;

            }
        }
        super.onDraw(canvas);
    }

    /**
     * 刷新进度
     *
     * @param value
     */
    public void updateProcess(int value) {
        // Clamps to 0..MAX_LEVEL, so level 9 draws six rings and a negative level draws none.
        if (value <= 0) {
            value = 0;
        } else if (value > MAX_LEVEL) {
            value = MAX_LEVEL;
        }

        progress = value;
        // Louder levels start brighter: level 6 gives 120, level 3 gives 90 and level 0 gives 60.
        alpha = initAlpha - (MAX_LEVEL - progress) * 10;
        postInvalidate();
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    public static int dip2px(Context context, float dpValue) {
        // Adds 0.5 before truncating so the result rounds: 45dp at density 1.5 gives 67.5 + 0.5 =
        // 68px.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
