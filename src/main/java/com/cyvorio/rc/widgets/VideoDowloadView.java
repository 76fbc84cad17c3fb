/*
 * Draws a bitmap with a bar inside it that fills in the main colour, clipped to the bitmap's
 * shape. The bar's place comes from fixed ratios of the view size, computed in onSizeChanged.
 * While running, every onDraw sets progress from the time since start modulo one second and
 * invalidates again. The bar therefore fills from barTop down to the bottom edge once a second
 * until stop. setProgress sets a fixed amount instead.
 */
package com.cyvorio.rc.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import cn.cyvorio.scanthing.R;

public class VideoDowloadView extends View{

	private Bitmap bitmap;
	private Paint paint;
	private Resources resources;
	private PorterDuffXfermode xfermode;
	
	private int viewWidth;
	private int viewHeight;
	
	private int barLeft;
	private int barTop;
	private int barWidth;
	/**
	 * Height the bar can grow through, from barTop to the bottom edge.
	 */
	private int progressRange;
	
	private float leftRatio  = 0.3571f; 	//行列水瓶左边和view左边的距离占view宽度的比例
	private float topRatio   = 0.6071f;	//行列水瓶顶部和view顶部的距离占view高度的比例
	private float widthRatio = 0.25f;		//行列水瓶的宽度占view宽度的比例
	
	private boolean running = false;
	private int progress = 0;
	private long startTime;
	
	public VideoDowloadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The bitmap and paint are created only here, and onMeasure and onDraw use them, so the
		// view has to be inflated from a layout.
		resources = getResources();
		bitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.video_explain_video_download)).getBitmap();
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(resources.getColor(R.color.color_main));
		xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec) {
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    int width = bitmap.getWidth() + getPaddingLeft() + getPaddingRight();
	    int height = bitmap.getHeight() + getPaddingTop() + getPaddingBottom();
	    int wMode = MeasureSpec.getMode(widthMeasureSpec);
	    int wSize = MeasureSpec.getSize(widthMeasureSpec);
	    int hMode = MeasureSpec.getMode(heightMeasureSpec);
	    int hSize = MeasureSpec.getSize(heightMeasureSpec);
	    // The preferred size is the bitmap plus padding; an exact spec replaces it, an at-most
	    // spec caps it, and an unspecified spec keeps it.
	    if(wMode == MeasureSpec.EXACTLY)
	      width = wSize;
	    else if(wMode == MeasureSpec.AT_MOST)
	      width = Math.min(width, wSize);
	    if(hMode == MeasureSpec.EXACTLY)
	      height = hSize;
	    else if(hMode == MeasureSpec.AT_MOST)
	      height = Math.min(height, hSize);
	    setMeasuredDimension(width, height);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
		barLeft = (int) (leftRatio*w);
		barTop = (int) (topRatio*h);
		barWidth = (int) (widthRatio*w);
		progressRange = h - barTop;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawProgress(canvas, progress);
		if(running){
			updateProgress();
			invalidate();
		}
	}
	
	/**
	 * 显示添加进度
	 */
	private void drawProgress(Canvas canvas,int value){
		//显示进度背景
		int sc = canvas.saveLayer(0, 0, viewWidth, viewHeight, paint, Canvas.ALL_SAVE_FLAG);
		// The offscreen layer holds only the bitmap, so SRC_IN keeps the rectangle only where the
		// bitmap has pixels rather than over whatever lies behind the view.
		canvas.drawBitmap(bitmap, 0, 0, paint); 
		paint.setXfermode(xfermode);
		canvas.drawRect(barLeft, barTop, barLeft+barWidth, barTop+value, paint);
		// Clearing the mode lets the next frame draw the bitmap normally with the same paint.
		paint.setXfermode(null);
		canvas.restoreToCount(sc);
	}
	
	public void start(){
		if(!running){
			// The guard keeps a second start from resetting startTime. postInvalidate begins the
			// redraw loop and can be called from any thread.
			running = true;
			startTime = System.currentTimeMillis();
			postInvalidate();
		}
	}
	
	public void stop(){
		running = false;
		progress = 0;
		postInvalidate();
	}
	
	/**
	 * 更新进度
	 */
	private void updateProgress(){
		long time = System.currentTimeMillis();
		long timeInterval = (time-startTime)%1000L;
		// Example: height 280 gives barTop 169 and a range of 111; 500 ms into a second gives
		// progress 55, so the bar covers 169 to 224.
		progress = (int) (timeInterval/1000.f*progressRange);
	}
	
	public void setProgress(int progress){
		this.progress = progress;
		postInvalidate();
	}
}
