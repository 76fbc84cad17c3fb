/*
 * Draws a horizontal rule under each line of text and keeps ruling the empty area down to the
 * view's height. Line colour, stroke width and offset come from the UnderlineTextView styled
 * attributes, which only the two-argument constructor reads. onDraw recomputes every measurement
 * itself, draws the rules and then calls the TextView drawing, so the text is painted over the
 * rules. onLayout computes the same values but only logs them.
 */
package com.cyvorio.rc.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.student.R;

/**
 * 这个分两节点实现,获得TextView的各项数值,并设置画笔,
 * ondraw:在TextView的onDraw方法之前实现的,就前画好横线;
 * 通过控制方法执行的顺序,实现在字体之前画好下划线;
 * 这个理论上不准,这种认为画出来.
 */
public class UnderlineTextView extends TextView {
    private static final String TAG = UnderlineTextView.class.getName();
    private int lineCount;				// TextView的行数
    private int viewHeight;				// TextView的高度
    private int lineHeight;				// 行高
    private int baseY;					// 直线最初的y轴坐标
    private int visibleLines; 			// 根据控件高度和行数自动换算出来的真实行数
    private int lineColor;				// 下划线的颜色
    private int strokeWidth = 0;		// 下划线的宽度
    private int lineOffset = 0;			// 下滑线距离字体的距离
    /**
     * Used to place each rule. The 18dp value applies only below API 16; otherwise it is replaced
     * by the view's extra line spacing.
     */
    private float lineSpacing = UIUtils.dip2px(18);		// 下划线之间的间距
    private Paint paint = new Paint();

    public UnderlineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
    }

    public UnderlineTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        paint = new Paint();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.UnderlineTextView);
        // Attribute indexes follow the styleable order: 0 is line colour, defaulting to the text
        // colour; 1 is stroke width and 2 is offset, both defaulting to 0.
        lineColor = ta.getColor(0, getTextColors().getDefaultColor());
        strokeWidth = (int)ta.getDimension(1, 0);
        lineOffset = (int)ta.getDimension(2, 0);
        ta.recycle();
    }


    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        lineCount = getLineCount();
        viewHeight = getHeight();
        lineHeight = getLineHeight();
        visibleLines = 1 + viewHeight/lineHeight;
        if(lineCount < visibleLines){
            lineCount = visibleLines;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            lineSpacing = getLineSpacingExtra();
        }
        baseY = getCompoundPaddingTop();
        LogUtil.log(TAG, " mLineCount:" + lineCount + " mHeight:" + viewHeight + "     mLineHeight:" + lineHeight +
                " m:" + visibleLines);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        lineCount = getLineCount();
        viewHeight = getHeight();
        lineHeight = getLineHeight();
        // Example: height 200 and line height 40 give 1 + 5 = 6, so two lines of text still get
        // six rules.
        visibleLines = 1 + viewHeight/lineHeight;
        LogUtil.log("dev_y onDraw", " mLineCount:" + lineCount + " mHeight:" + viewHeight + "     mLineHeight:" + lineHeight +
                " m:" + visibleLines);
        if(lineCount < visibleLines){
            lineCount = visibleLines;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            lineSpacing = getLineSpacingExtra();
        }
        // baseY is advanced inside the loop, so it must be reset on each draw; otherwise every
        // frame would start lower than the last.
        baseY = getCompoundPaddingTop();
        paint.setColor(lineColor);
        paint.setStrokeWidth(strokeWidth);
        for(int i = 0; i < lineCount; i++){
            // Each rule sits lineSpacing / 2 above the bottom of its line; with line height 40 and
            // spacing 10, the first rule is at top padding + 35.
            baseY += lineHeight;
            canvas.drawLine(0, baseY - lineSpacing/2, getRight(), baseY - lineSpacing/2, paint);
            canvas.save();
        }
        super.onDraw(canvas);
        canvas.restore();

    }
}
