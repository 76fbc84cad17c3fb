/*
 * Draws a left-aligned title line inside the node's box: an optional background stretched over the
 * box, the main text, then the suffix straight after it on the same baseline, then an optional
 * badge after the last text. All inputs are public fields set by the caller. draw recomputes
 * bounds from the node's position and size before anything else, and every later step depends on
 * that rectangle.
 */
package com.cyvorio.rc.modules.tranining.map.render.node;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.solsabex.framework.animation.sprite.CNode;
import com.solsabex.framework.utils.UIUtils;

/**
 * 节点的头部标题+副标题
 */
public class CYTitleNode extends CNode {

    public Bitmap badge;               // 徽章，如果没有传，则不绘制
    public int paddingTop;
    public int paddingLeft;
    public Bitmap background;          // 背景，如果没有传，则不绘制

    public int textSize;                  // 主标题
    public int textColor;

    public String suffix;              // 副标题
    public int suffixColor;

    /**
     * paint and bounds are never created in this class, so both must be assigned before draw runs.
     */
    public Paint paint;
    public Rect bounds;

    public String text;

    /**
     * Full line height from the font metrics, bottom minus top, truncated to int; 0 when paint is
     * null.
     */
    private int getFontHeight(Paint paint) {
        int fontHeight = 0;
        if(paint != null) {
            Paint.FontMetrics fm = paint.getFontMetrics();
            fontHeight = (int) (fm.bottom - fm.top);
        }
        return fontHeight;
    }


    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        bounds.set(getPosition().x, getPosition().y, getPosition().x + getWidth(), getPosition().y + getHeight());

        int left, top;
        if (background != null && !background.isRecycled()) {
            canvas.drawBitmap(background, null, bounds, paint);
        }

        paint.setTextSize(textSize);
        // 主要部分
        paint.setColor(textColor);
        left = bounds.left + paddingLeft;
        // Puts the baseline half a line below the padded top: with a font height of 30 and
        // paddingTop 4 it is bounds.top + 30 + 4 - 15, which is 19 below the top.
        top = bounds.top + getFontHeight(paint) + paddingTop - getFontHeight(paint) / 2;
        if (!TextUtils.isEmpty(text)) {
            canvas.drawText(text, left, top, paint);
            left += paint.measureText(text);
        }

        // 副标题
        paint.setColor(suffixColor);
        if (!TextUtils.isEmpty(suffix)) {
            canvas.drawText(suffix, left, top, paint);
            left += paint.measureText(suffix);
        }
        // 徽章

        if (badge != null && !badge.isRecycled()) {
            // The badge's bottom is UIUtils.dip2px(2.0F) above the baseline, and it sits the same gap
            // right of the last text.
            canvas.drawBitmap(badge, left + UIUtils.dip2px(2.0F), top - badge.getHeight() - UIUtils.dip2px(2.0F), paint);
        }
    }

    protected CYTitleNode() {
        super(null);
    }
}
