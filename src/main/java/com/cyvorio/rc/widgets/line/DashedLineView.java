/*
 * Draws one dashed line along the view's top edge, or its left edge when the orientation attribute
 * is 1. The constructor reads color, stroke width and orientation from styled attributes once and
 * sets up a shared Paint and Path from them. Each onDraw then rebuilds the path from the view's
 * current size and draws it with a dash pattern of 6dp on and 5dp off.
 */
package com.cyvorio.rc.widgets.line;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.student.R;

public class DashedLineView extends View {

    private Paint paint = null;
    private Path path = null;
    private PathEffect effect = null;

    private float strokeWidth;

    /**
     * 方向：水平或垂直
     */
    private int orientation = 0;

    /**
     * 颜色
     */
    private int color = defaultColor;
    private final static int defaultColor= Color.parseColor("#e5eaef");

    public DashedLineView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initAttrs(context, attrs);
    }

    public DashedLineView(Context context, AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DashedLineView);
        // attribute 0: color, attribute 1: stroke width
        color = typedArray.getColor(0, Color.parseColor("#e5eaef"));
        // The default stroke width is the value of UIUtils.dip2px(3.0f). It is read once here and
        // fixed into the paint, so changing it later needs a new Paint setup.
        strokeWidth = typedArray.getDimension(1, UIUtils.dip2px(3.0f));
        // attribute 2: orientation, 1 for vertical
        orientation = typedArray.getInt(2, 0);
        typedArray.recycle();
        paint = new Paint();
        path = new Path();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);    //线条的宽度
        paint.setColor(color);
        paint.setAntiAlias(true);
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制路径
        path.reset();
        // The path is a field reused on every draw, so it must be reset first or each frame's
        // segment would pile up on the last.
        path.moveTo(0, 0);   //起点
        // Only the value 1 draws down the full height; every other orientation value draws across
        // the full width.
        if(orientation == 1){ // 垂直绘制
            path.lineTo(0, getHeight());   //终点
        } else {
            path.lineTo(getWidth(), 0);
        }
        // The four intervals repeat one 6dp/5dp pair, so dashes and gaps alternate evenly. The 1dp
        // phase starts the pattern 1dp into the first dash.
        effect = new DashPathEffect(new float[]{UIUtils.dip2px(6.0f),UIUtils.dip2px(5.0f),UIUtils.dip2px(6.0f),UIUtils.dip2px(5.0f)},UIUtils.dip2px(1.0f));
        paint.setPathEffect(effect);
        canvas.drawPath(path, paint);   //绘制路径
    }

}
