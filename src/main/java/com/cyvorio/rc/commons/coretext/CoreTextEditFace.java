/*
 * Draws an editable blank in CoreText content as a filled rounded rectangle or circle, with a
 * border while it has focus and optional text colours for each focus state. drawBackground and
 * drawBorder both return at once unless the text environment is editable. Both then read the
 * editable's focus: the fill turns white on focus, and the border is drawn only on focus. The two
 * methods share the rectF scratch rectangle, so each draw call overwrites it. The setters only
 * store values, which take effect on the next draw.
 */
package com.cyvorio.rc.commons.coretext;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.ICYEditable;
import com.solsabex.coretext.utils.Const;
import com.cyvorio.base.coretext.EditFace;

/**
 * 支持圆角矩形的coreText
 */
public class CoreTextEditFace extends EditFace {
    public enum Style {
        RECT,
        CIRCLE;
    }

    /**
     * Kept so the draw methods can ask whether the blank currently has focus.
     */
    private ICYEditable editable;
    /**
     * Chooses between the rounded-rectangle path and the inscribed-circle path in both
     * drawBackground and drawBorder.
     */
    private Style style;

    public CoreTextEditFace(TextEnv env, ICYEditable editable, Style pStyle) {
        super(env, editable);
        this.editable = editable;
        style = pStyle;
    }

    /**
     * 填空背景色
     */
    private int fillColor = 0xffe1e9f2;

    /**
     * 设置填空背景色
     *
     * @param fillColor 要填充的背景色
     */
    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    /**
     * 填空边框色
     */
    private int strokeColor = 0xff44cdfc;

    /**
     * 设置填空边框色
     *
     * @param strokeColor 要填充的边框色
     */
    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    private int strokeWidth = Const.DP_1;

    /**
     * 设置边框的线宽
     *
     * @param sw 线宽
     */
    public void setStrokeWidth(int sw) {
        this.strokeWidth = sw;
    }

    /**
     * 矩形上下的圆角
     */
    private int radius = Const.DP_1 * 5;

    /**
     * 设置矩形圆角
     *
     * @param r 圆角半径
     */
    public void setCornerRadius(int r) {
        this.radius = r;
    }

    /**
     * Scratch rectangle shared by drawBackground and drawBorder instead of being allocated on
     * every frame.
     */
    private RectF rectF = new RectF();

    /**
     * 未聚焦时填空处的字的颜色，Integer.MAX_VALUE 表示未设置
     */
    private int textColorUnfocused = Integer.MAX_VALUE;

    public void setUnfocusedTextColor(int color) {
        this.textColorUnfocused = color;
    }

    /**
     * 聚焦时填空处的字的颜色，Integer.MAX_VALUE 表示未设置
     */
    private int textColorFocused = Integer.MAX_VALUE;

    public void setFocusedTextColor(int color) {
        this.textColorFocused = color;
    }


    @Override
    protected void drawText(Canvas canvas, String result, Rect bound, Rect textBound, boolean isFillText) {
        // Integer.MAX_VALUE marks a colour as unset, and then the paint keeps whatever colour it
        // already holds.
        int tcolor = this.editable.hasFocus() ? textColorFocused : textColorUnfocused;
        if (tcolor != Integer.MAX_VALUE) {
            this.getTextPaint().setColor(tcolor);
        }
        super.drawText(canvas, result, bound, textBound, isFillText);
    }

    @Override
    protected void drawBackground(Canvas canvas, Rect rect, Rect _unuse) {
        if (!textEnv.isEditable()) {
            return;
        }
        backgroundPaint.setStyle(Paint.Style.FILL);
        // RectF copy of the int rect, as drawRoundRect takes a RectF.
        rectF.set(rect);
        if (this.editable.hasFocus()) {
            backgroundPaint.setColor(Color.WHITE);
        } else {
            backgroundPaint.setColor(fillColor);
        }
        if (style == Style.RECT) {
            canvas.drawRoundRect(rectF, radius, radius, backgroundPaint);
        } else {
            // The circle's diameter is the shorter side less one DP_1, so it fits inside the rect.
            // For a 60×40 rect the radius is (40 − DP_1)/2. This local hides the corner-radius
            // field.
            float radius = rectF.width() > rectF.height() ? rectF.height() : rectF.width();
            radius -= Const.DP_1;
            canvas.drawCircle(rectF.centerX(), rectF.centerY(), radius / 2f, backgroundPaint);
        }
    }

    @Override
    protected void drawBorder(Canvas canvas, Rect rect, Rect bound) {
        if (!textEnv.isEditable()) {
            return;
        }
        if (this.editable.hasFocus()) {
            borderPaint.setStrokeWidth(strokeWidth);
            borderPaint.setColor(strokeColor);
            borderPaint.setStyle(Paint.Style.STROKE);
            // Moves the left edge out and the bottom edge up by half the stroke width. A 2px
            // stroke on (10,0,50,30) gives (9,0,50,29).
            rectF.set(rect.left - borderPaint.getStrokeWidth() / 2f, rect.top, rect.right, rect.bottom - borderPaint.getStrokeWidth() / 2f);
            if (style == Style.RECT) {
                canvas.drawRoundRect(rectF, radius, radius, borderPaint);
            } else {
                // Same shorter-side-less-DP_1 diameter as the background circle, measured on the
                // shifted border rect.
                float radius = rectF.width() > rectF.height() ? rectF.height() : rectF.width();
                radius -= Const.DP_1;
                canvas.drawCircle(rectF.centerX(), rectF.centerY(), radius / 2f, borderPaint);
            }
        }
    }

}
