/*
 * Draws a pill-shaped filled background with one line of centred text, used as a score badge. The
 * text, text-size and colour setters store their value in a paint or field and post an invalidate,
 * and onDraw reads that state. onMeasure takes the width from the text and the height from the
 * suggested minimum, unless the parent imposes an exact size.
 */
package com.cyvorio.rc.modules.history;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.solsabex.framework.utils.UIUtils;

public class HisCircleHintView extends View {

    private Paint bgPaint;
    private Paint txtPaint;
    private String text;
    private RectF rect = new RectF();

    public HisCircleHintView(Context context) {
        super(context);
        initPaints();
    }

    public HisCircleHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public HisCircleHintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 0xffffff has zero alpha, so the background stays fully transparent until a colour is
        // set.
        bgPaint.setColor(0xffffff);
        bgPaint.setStyle(Paint.Style.FILL);
        txtPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        txtPaint.setColor(0xffffffff);
        txtPaint.setTextAlign(Paint.Align.CENTER);
        // dip2px converts the dp value to pixels, both here and in setTextSize.
        txtPaint.setTextSize(UIUtils.dip2px(12));
    }

    public void setColor(int color) {
        bgPaint.setColor(color);
        postInvalidate();
    }

    public void setTextSize(int size) {
        txtPaint.setTextSize(UIUtils.dip2px(size));
        postInvalidate();
    }

    public Paint getTxtPaint() {
        return txtPaint;
    }

    /**
     * Callers such as ChildPerformAdapter set the background colour on this paint directly, which
     * goes around setColor and its postInvalidate.
     */
    public Paint getBgPaint() {
        return bgPaint;
    }

    public void setText(String text) {
        this.text = text;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        // The corner radius is half the height, so the short ends are semicircles and a square
        // view becomes a circle.
        canvas.drawRoundRect(rect, rect.height() / 2, rect.height() / 2, bgPaint);
        if (!TextUtils.isEmpty(text)) {
            int x = getWidth() / 2;
            Paint.FontMetrics fontMetrics = txtPaint.getFontMetrics();
            float fontHeight = fontMetrics.bottom - fontMetrics.top;
            // Places the baseline so the font box sits centred vertically. For example, height 40,
            // font box 20 and bottom 4 give 40 - 10 - 4 = 26.
            float topY = getHeight() - (getHeight() - fontHeight) / 2 - fontMetrics.bottom;
            canvas.drawText(text, x, topY, txtPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0.0F;
        if (!TextUtils.isEmpty(text)) {
            // Adds half the current height as horizontal room. Before the first layout getHeight()
            // returns 0, so then only the text width counts.
            textWidth = txtPaint.measureText(text) + getHeight()/2;
        }
        setMeasuredDimension(measureSize((int) Math.max(textWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
                measureSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    private int measureSize(int defaultSize, int measureSpec) {
        int measureSize = defaultSize;
        int measureMode = MeasureSpec.getMode(measureSpec);
        int specMeasureSize = MeasureSpec.getSize(measureSpec);
        // Only EXACTLY replaces the computed size. AT_MOST and UNSPECIFIED both return the
        // default, even when it is larger than an AT_MOST limit.
        switch (measureMode) {
            case MeasureSpec.AT_MOST:
                break;
            case MeasureSpec.UNSPECIFIED:
                break;
            case MeasureSpec.EXACTLY:
                measureSize = specMeasureSize;
                break;
        }
        return measureSize;
    }
}
