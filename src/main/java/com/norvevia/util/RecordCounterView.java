/*
 * Draws a recording timer, red bold "Rec mm:ss" over a translucent rounded box near the top right.
 * A runnable on the view's handler redraws it once per second while running. start and stop begin
 * and end that chain, and reset zeroes the count. Sizes are set in dip and turned into pixels from
 * the screen density.
 */
package com.norvevia.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;

class RecordCounterView extends View {
	/**
	 * Update duration count runnable
	 */
	private Handler handler = new Handler();
	/**
	 * Each tick shows the count, then, while running, queues the next tick a second later and adds
	 * one. So the first tick after a reset shows 00:00, and 3725 seconds shows as 62:05.
	 */
	private Runnable updateTime = new Runnable() {
		public void run() {
			int minutes = timeInSecond / 60;
			int seconds = timeInSecond % 60;
			duration = String.format("%02d:%02d", minutes, seconds);
			invalidate();
			if(running){
				handler.postDelayed(this, 1000);
				timeInSecond++;
			}			
		}
	};
	
	/**
	 * Screen param
	 */
	private int densityDpi;
	/**
	 * Duration count
	 */
	private int timeInSecond;
	private String duration;
	/**
	 * Counting state
	 */
	private boolean running;
	/**
	 * Boundary margin size
	 */
	private int rectBoundMargin;
	/**
	 * Screen width
	 */
	private int screenWidth;
	/**
	 * Boundary width
	 */
	private int rectWidth;
	/**
	 * Boundary height
	 */
	private int rectHeight;
	private Paint textPaint;
	private Paint backgroundPaint;
	private RectF backgroundRect;
	private int textPointX;
	private int textPointY;
	
	public static int pixelToDip(int densityDpi, int pixel){
		return pixel * DisplayMetrics.DENSITY_DEFAULT / densityDpi;
	}
	
	/**
	 * Integer math truncates: at 240 dpi, 5 dip gives 5*240/160 = 7 pixels, not 7.5.
	 */
	public static int dipToPixel(int densityDpi, int dip){
		return dip * densityDpi / DisplayMetrics.DENSITY_DEFAULT;
	}
	
	public RecordCounterView(Context context, DisplayMetrics dm, int screenWidth) {
		super(context);
		this.densityDpi = dm.densityDpi;
		this.screenWidth = screenWidth;
		int textSizeInPixels = dipToPixel(densityDpi, 20);
		rectBoundMargin = dipToPixel(densityDpi, 5);
		rectWidth = dipToPixel(densityDpi, 130);
		rectHeight = dipToPixel(densityDpi, 22);
		textPaint = new Paint();
		textPaint.setTextSize(textSizeInPixels);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		textPaint.setColor(Color.RED);
		backgroundPaint = new Paint();
		backgroundPaint.setStyle(Paint.Style.FILL);
		backgroundPaint.setColor(0x50000000);
		backgroundPaint.setAntiAlias(true);
		// The box stops one margin short of the right edge, so it is rectWidth minus the margin
		// wide.
		backgroundRect = new RectF(screenWidth - rectWidth, rectBoundMargin, screenWidth - rectBoundMargin, rectBoundMargin + rectHeight);
		// Text is centred on this x; the y is its baseline.
		textPointX = screenWidth - dipToPixel(densityDpi, 68);
		textPointY = dipToPixel(densityDpi, 23);
	}
	
	/**
	 * Only the values that depend on x follow the new width.
	 */
	public void setScreenParam(int screenWidth){
		this.screenWidth = screenWidth;
		textPointX = screenWidth - dipToPixel(densityDpi, 68);
		backgroundRect = new RectF(screenWidth - rectWidth, rectBoundMargin, screenWidth - rectBoundMargin, rectBoundMargin + rectHeight);
	}
	
	/**
	 * The guard stops a second chain that would count twice per second.
	 */
	public synchronized void start(){
		if(!running){
			running = true;
			handler.post(updateTime);
		}
	}
	
	public synchronized void stop(){
		// A tick already queued is taken off too, so a start right after this begins the only
		// chain of ticks.
		running = false;
		handler.removeCallbacks(updateTime);
	}
	
	/**
	 * The text shown keeps its last value until the next tick.
	 */
	public synchronized void reset(){
		timeInSecond = 0;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn before the first tick sets a duration.
		if(duration == null)
			return;
		canvas.drawRoundRect(backgroundRect, 10.0f, 10.0f, backgroundPaint);
		canvas.drawText("Rec " + duration, textPointX, textPointY, textPaint);
	}
}
