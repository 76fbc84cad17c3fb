/*
 * A TextView that draws a straight line across its full measured width, either through the
 * vertical middle or along the bottom edge, depending on lineSite, which defaults to MIDDLE; NONE
 * adds no line.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.solsabex.framework.utils.UIUtils;

/**
 * 在文字中间 划线 或者 底部划线
 */
public class HorizontalLineTextView extends AppCompatTextView {


    /**
     * 线的类型,底部 中间 和 无
     */
    public enum LineSite {
        UNDER,
        MIDDLE,
        NONE
    }

    /**
     * 当前线颜色和位置
     */
    private Paint mPaint;
    private Context mContext;
    private LineSite lineSite = LineSite.MIDDLE;

    public HorizontalLineTextView(Context context) {
        this(context, null);
    }

    public HorizontalLineTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // The paint starts with a 1 dp stroke converted to pixels and keeps Paint's default color
        // until setLineColor is called.
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(UIUtils.dipToPx(mContext, 1.0F));
    }

    //画笔颜色
    public void setLineColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    //线宽
    public void setLineWidth(float Width) {
        // Takes pixels directly, unlike the 1 dp default, which is converted.
        mPaint.setStrokeWidth(Width);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (lineSite == LineSite.MIDDLE) {
            // Drawn after super.onDraw so the line lies over the text; the middle y uses integer
            // division, so a 25 px tall view gets its line at y 12.
            canvas.drawLine(0, getMeasuredHeight() / 2, getMeasuredWidth(),
                    getMeasuredHeight() / 2, mPaint);
        } else if (lineSite == LineSite.UNDER) {
            canvas.drawLine(0, getMeasuredHeight(), getMeasuredWidth(), getMeasuredHeight(), mPaint);
        }
    }

}
