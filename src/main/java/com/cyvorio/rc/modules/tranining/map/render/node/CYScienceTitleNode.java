/*
 * Draws a translucent rounded pill with a centred title on the first row and a value, unit and
 * icon group centred on the row below. All state is public and set by the creator. textPaint,
 * bgPaint, rect, icon, title and value must be non-null before draw, which uses them without
 * checks; unit may be null.
 */
package com.cyvorio.rc.modules.tranining.map.render.node;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.solsabex.framework.animation.sprite.CNode;
import com.solsabex.framework.utils.UIUtils;

/**
 * 绘制带圆角背景的标题
 */
public class CYScienceTitleNode extends CNode {

    public Bitmap icon;

    public int titleSize;

    public int titleColor;

    public String title;

    public int valueSize;

    public int valueColor;

    public String value;

    public int unitColor;

    public String unit;

    public Paint textPaint;

    public RectF rect;

    public Paint bgPaint;

    /**
     * Passes no director to CNode and leaves every field null for the creator to fill in.
     */
    protected CYScienceTitleNode() {
        super(null);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // Black at alpha 0x7f. A radius of getHeight()/2 gives semicircular ends.
        bgPaint.setColor(Color.parseColor("#7f000000"));
        rect.set(getPosition().x, getPosition().y, getPosition().x + getWidth(), getPosition().y + getHeight());
        canvas.drawRoundRect(rect, getHeight()/2, getHeight()/2, bgPaint);

        Rect bounds = new Rect();
        textPaint.setTextSize(titleSize);
        // getTextBounds gives the tight glyph box, so titleHeight is smaller than the font's line
        // height.
        textPaint.getTextBounds(title, 0, title.length(), bounds);
        int titleWidth = bounds.width();
        int titleHeight = bounds.height();
        textPaint.setColor(titleColor);

        float titleX = rect.left;
        // Example: a top of 100, a title height of 30 and 7 dip equal to 14 px put the title
        // baseline at 144.
        float titleY = rect.top + titleHeight + UIUtils.dip2px(7.0F);
        if (!TextUtils.isEmpty(title)) {
            // Centred horizontally: a width of 300 and a title 120 wide start the text 90 in from
            // the left.
            canvas.drawText(title, titleX + (getWidth()-titleWidth)/2, titleY, textPaint);
            // The second row drops by the icon height plus UIUtils.dip2px(4.0F), but only when a title
            // was drawn.
            titleY += icon.getHeight() + UIUtils.dip2px(4.0F);
        }

        textPaint.setTextSize(valueSize);
        textPaint.setColor(valueColor);
        textPaint.getTextBounds(value, 0, value.length(), bounds);
        int  valueHeight = bounds.height();

        // Value, unit and icon are centred as one group, and the width includes UIUtils.dip2px(5.0F)
        // for spacing.
        titleX = rect.left + (getWidth() - textPaint.measureText(value + (unit == null ? "" : unit)) - icon.getWidth() - UIUtils.dip2px(5.0F))/2;
        if (!TextUtils.isEmpty(value)) {
            // The baseline is raised by half the height difference so the value sits mid-height on
            // the icon, which spans titleY minus its height up to titleY. With an icon 40 high, a
            // value 24 high and titleY 200, the baseline is 192.
            canvas.drawText(value, titleX, titleY - (icon.getHeight()-valueHeight)/2, textPaint);
            // titleX moves past each drawn part, so the unit and the icon follow directly after
            // the value.
            titleX += textPaint.measureText(value);
        }

        // The unit keeps the value's text size and changes only the color.
        textPaint.setColor(unitColor);
        if (!TextUtils.isEmpty(unit)) {
            canvas.drawText(unit, titleX, titleY - (icon.getHeight()-valueHeight)/2, textPaint);
            titleX += textPaint.measureText(unit);
        }

        // A recycled icon is skipped, but the group's horizontal centring above still reserves its
        // width.
        if (icon != null && !icon.isRecycled()) {
            // 2 dip gap after the text; the icon's bottom rests on titleY.
            canvas.drawBitmap(icon, titleX + UIUtils.dip2px(2.0F), titleY-icon.getHeight(), textPaint);
        }
    }
}
