/*
 * Draws a balloon-like background from two circles: a big one spanning the view's width and a
 * smaller one of half its radius, placed at a random point on a diagonal. onSizeChanged fixes the
 * sizes and the small circle's position. draw paints both circles only once the size is known and
 * setColors has supplied two colour resource ids.
 */
package com.cyvorio.rc.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.solsabex.framework.utils.BaseApp;

/**
 * 大小两个圆组成的气球背景
 */
public class BubbleView extends View{
    private Paint paint;
    private int bigColor = -1;
    private int smallColor = -1;
    private float viewWidth;
    private float viewHeight;
    private float bigRadius;
    private float smallRadius;
    private float smallX;
    private float smallY;

    public BubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public BubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public void setColors(int bigColor, int smallColor) {
        this.bigColor = bigColor;
        this.smallColor = smallColor;
        invalidate();
    }

    //初始化画笔
    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    //初始化小圆的位置及半径
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        bigRadius = viewWidth/2;
        smallRadius = bigRadius/2;
        randomizeSmallCircle();
    }

    /**
     * 随机小圆圆心: 以大圆半径为基准，沿对角线在±smallRadius范围内偏移
     */
    private void randomizeSmallCircle() {
        // rand lies between -smallRadius and smallRadius and moves x right and y up by the same
        // amount, so the centre slides along a diagonal. For example, width 100 gives radii 50 and
        // 25, and rand 10 puts the centre at (60, 40).
        int rand = (int) ((Math.random() * 2 - 1) * smallRadius);
        smallX = viewWidth / 2 + rand;
        smallY = bigRadius - rand;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // -1 marks a colour that has not been set. The stored values are resource ids, resolved on
        // every draw rather than used as colour ints.
        if (viewWidth != 0 && viewHeight !=0 && bigColor != -1 && smallColor != -1) {
            paint.setColor(BaseApp.getAppContext().getResources().getColor(bigColor));
            canvas.drawCircle(viewWidth/2, viewHeight/2, bigRadius, paint);
            paint.setColor(BaseApp.getAppContext().getResources().getColor(smallColor));
            canvas.drawCircle(smallX, smallY, smallRadius, paint);
        }else {
            return;
        }

    }
}
