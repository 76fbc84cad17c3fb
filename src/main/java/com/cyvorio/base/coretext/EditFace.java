/*
 * Paints a blank. draw fills the bound with the background paint, strokes the border only while
 * the editable reports focus, then centres any non-empty text on top. Subclasses override
 * drawText, drawBackground or drawBorder, and reach the private text paint through getTextPaint.
 */
package com.cyvorio.base.coretext;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.ICYEditable;

/**
 * How a blank of a question looks: its background, its border and the text typed into it.
 * Subclasses change any of the three.
 */
public class EditFace {

    protected final TextEnv textEnv;
    protected final ICYEditable editable;
    protected final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public EditFace(TextEnv textEnv, ICYEditable editable) {
        this.textEnv = textEnv;
        this.editable = editable;
        backgroundPaint.setColor(Color.rgb(0xE1, 0xE9, 0xF2));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.rgb(0x44, 0xCD, 0xFC));
        // Text colour and size are read from the text environment once, here, and every later draw
        // uses those values.
        textPaint.setColor(textEnv.getTextColor());
        textPaint.setTextSize(textEnv.getFontSize());
    }

    public Paint getTextPaint() {
        return textPaint;
    }

    /**
     * Draws the blank in {@code bound} with the given text (may be empty).
     */
    public void draw(Canvas canvas, Rect bound, String text) {
        drawBackground(canvas, bound, null);
        drawBorder(canvas, bound, bound);
        // Empty or null text skips measuring and drawing, so only the box is drawn.
        if (!TextUtils.isEmpty(text)) {
            Rect textBound = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), textBound);
            drawText(canvas, text, bound, textBound, true);
        }
    }

    /**
     * Draws the text centred in bound.
     */
    protected void drawText(Canvas canvas, String result, Rect bound, Rect textBound, boolean isFillText) {
        // Centres by measured advance width: a bound at left 0 and 100 wide, with text measuring
        // 40, gives x = 30.
        float x = bound.left + (bound.width() - textPaint.measureText(result)) / 2f;
        // textBound.top lies above the baseline and is negative, so subtracting it turns the box's
        // top into a baseline. A bound with top 0 and height 48, and text bounds with top -30 and
        // height 36, give y = 6 + 30 = 36.
        float y = bound.top + (bound.height() - textBound.height()) / 2f - textBound.top;
        canvas.drawText(result, x, y, textPaint);
    }

    protected void drawBackground(Canvas canvas, Rect rect, Rect unused) {
        canvas.drawRect(rect, backgroundPaint);
    }

    protected void drawBorder(Canvas canvas, Rect rect, Rect bound) {
        // An unfocused blank gets no border at all.
        if (editable.hasFocus()) {
            canvas.drawRect(rect, borderPaint);
        }
    }
}
