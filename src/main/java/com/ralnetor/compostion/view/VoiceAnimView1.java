/*
 * Runs a blue ripple animation on its own. onDraw paints one ring per progress step, then repeat
 * moves progress by one and posts a delayed redraw, so frames keep coming while the view is drawn.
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

 */
public class VoiceAnimView1 extends View{
	
	/**
	 * 录音动画半径
	 */
	private static final int RADIO_DP = 48; 
	
	/**
	 * 动画刷新速度
	 */
	private static final int SPEED = 200;
	
	/**
	 * 画笔
	 */
	private Paint paint;
	
	/**
	 * 默认颜色(蓝)
	 */
	private int color = Color.rgb(0, 102, 204);
	
	/**
	 * 初始透明度
	 */
	private int alpha = 235;
	
	
	/**
	 * 进度
	 */
	private int progress = 0;
	
	
	protected static final int MAX_LEVEL = 6;
	
	/**
	 * False while growing and true while shrinking. It flips at progress 0 and at MAX_LEVEL.
	 */
	private boolean flag = true ;
	
	private Context context ;
	
	public VoiceAnimView1(Context context) {
		this(context, null);
	}

	public VoiceAnimView1(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VoiceAnimView1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context ;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(Color.TRANSPARENT);
		
		int center = getWidth() / 2;
		// The first radius is dip2px(48) + 3, so at density 3 it is 144 + 3 = 147px.
		int initRadius = dip2px(context, RADIO_DP) + 1 + 2;
		paint.setColor(color);
		
		/** 绘制录音的声波 */
		{
			int stroke = 5 ;//声波粗细
			// Each ring lowers the alpha field by 30 and the stroke by 1. At level 6 the alphas
			// run 235 down to 85, and the last ring's width 0 draws as a hairline.
			for (int index = 0; index < progress; index++) {
				paint.setAlpha(alpha);
				paint.setStrokeWidth(stroke);
				canvas.drawCircle(center, center, initRadius, paint);
				
				initRadius += index * 6 + 22;
				alpha -= 30;
				stroke --;
			}
		}
		/** 采用定时刷新的方式或动画效果 */
		repeat();
		
		super.onDraw(canvas);
	}
	
	private void repeat(){
		int speed = SPEED;
		// From 0 the flag flips to growing, and progress rises by one every 100ms. At 6 it flips
		// again, and progress falls by one every 200ms back to 0.
		int interrupt = progress % (MAX_LEVEL + 1);
		
		if(interrupt == MAX_LEVEL || progress == 0){
			flag = !flag ;
		}
		
		if(flag){
			progress--;
			speed = SPEED;
		}else{
			speed = SPEED / 2;
			progress++;
		}
		// Resets the alpha that onDraw used up. Level 4 gives 235 - 20 = 215.
		alpha = 235 - (MAX_LEVEL - progress) * 10;
		postInvalidateDelayed(speed);
	}
	
	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px
	 */
	public static int dip2px(Context context, float dpValue) {
		// Rounds half up: 48dp at density 2.625 gives 126 + 0.5, truncated to 126px.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
