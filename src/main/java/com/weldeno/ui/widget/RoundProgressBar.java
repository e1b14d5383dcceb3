/*
 * Draws a circular progress ring: a full background circle and, over it, an arc that starts at the
 * top and sweeps progress out of max of 360 degrees. setMax and setProgress are synchronized, and
 * setProgress calls postInvalidate, so progress can be set from any thread. The color and width
 * setters do not request a redraw.
 */
package com.weldeno.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形的进度条
 */
public class RoundProgressBar extends View {
	
	private int circleProgressColor = Color.GREEN;  //进度条颜色
	private int circleColor = Color.GRAY;  //原背景颜色
	private float roundWidth = 2;  //进度条的宽度
	private int progress;  
	private int max = 100;
	private Paint paint;
	private RectF arcBounds;
	
	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();
		paint.setAntiAlias(true);
		arcBounds=new RectF();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Only the width sets both center coordinates and the radius, so the height does not
		// affect the ring.
		int center = getWidth()/2;  //获取圆心的x坐标
		// Half the stroke is subtracted so the stroke stays inside the view: width 100 with stroke
		// 2 gives center 50 and radius 49.
		int radius = (int) (center - roundWidth/2); //圆环的半径
		paint.setColor(circleColor);  //设置进度条背景颜色
		paint.setStyle(Paint.Style.STROKE); //设置空心
		paint.setStrokeWidth(roundWidth);  //设置圆环的宽度
		canvas.drawCircle(center, center, radius, paint);  //画出背景圆圈
		
		
		//圆弧进度条颜色
		paint.setColor(circleProgressColor);  //设置圆环的颜色
		paint.setStrokeWidth(roundWidth);  //设置圆环的宽度
		paint.setStyle(Paint.Style.STROKE);  //设置空心
		
		//设置圆弧形状
		arcBounds.set(center - radius, center - radius, center + radius, center + radius);
		// Integer math before the float conversion: progress 33 of 100 gives 11880 / 100 = 118
		// degrees. Max 0 draws no arc.
		float sweepAngle=max > 0 ? progress*360 / max : 0;
		// -90 degrees is the top of the circle, and the positive sweep runs clockwise.
		canvas.drawArc(arcBounds, -90, sweepAngle, false, paint);
	}
	
	/**
	 * 获取最大进度.需要同步
	 */
	public synchronized int getMax() {
		return max;
	}

	/**
	 * 设置最大进度，需要同步
	 */
	public synchronized void setMax(int max) {
		if(max < 0){
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	/**
	 * 获取进度.需要同步
	 */
	public synchronized int getProgress() {
		return progress;
	}

	/**
	 * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
	 * @param progress
	 */
	public synchronized void setProgress(int progress) {
		if(progress < 0){
			throw new IllegalArgumentException("progress not less than 0");
		}
		// Values above max are clamped, so progress 150 with max 100 stores 100. setMax does not
		// clamp a progress that is already stored.
		if(progress > max){
			progress = max;
		}
		if(progress <= max){
			this.progress = progress;
			postInvalidate();
		}
	}
	public int getCricleColor() {
		return circleColor;
	}

	public void setCricleColor(int cricleColor) {
		circleColor = cricleColor;
	}

	public int getCricleProgressColor() {
		return circleProgressColor;
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		circleProgressColor = cricleProgressColor;
	}

	public float getRoundWidth() {
		return roundWidth;
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}
	
}
