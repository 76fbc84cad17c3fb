/*
 * Rounded-square variant of the circular anchor. It fills a padded square in fillColor, then
 * paints the avatar shader inside a smaller rounded square. It reuses the parent's rect, paint,
 * shader and fillInside, and replaces drawContent, which the parent's draw calls after translating
 * to the node position. Its own padding, strokeWidth, fillColor and cornerRadius are separate from
 * the parent's private fields and stay 0 until assigned, while the shader is still mapped using
 * the parent's padding.
 */
package com.cyvorio.rc.modules.tranining.map.render.node;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.solsabex.framework.animation.Director;
import com.solsabex.framework.animation.texture.CTexture;

/**
 * 绘制圆角矩形锚点
 */
public class AnchorIdiomSprite extends AnchorSprite {

    protected int padding;

    /** 画笔粗细 */
    protected int strokeWidth;


    protected int fillColor;


    protected int cornerRadius;


    protected AnchorIdiomSprite(Director director, CTexture texture, String imageUrl) {
        super(director, texture, imageUrl);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        paint.reset();

        // With padding 0, the default, the filled square covers the full width.
        int lastWidth = getWidth() - (padding * 2);
        rect.set(padding, padding, padding + lastWidth, padding + lastWidth);
        paint.setColor(fillColor);
        paint.setStyle(Paint.Style.FILL);

        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

        if (shader != null) {
            if (fillInside) {
                // Example: getWidth() 60, padding 4 and strokeWidth 2 give an outer square at
                // 4..56 and an inner square at 6..54; the inner corners use cornerRadius minus 2,
                // so they follow the outer curve.
                lastWidth = getWidth() - (strokeWidth * 2) - (padding * 2);
                rect.set(strokeWidth + padding, strokeWidth + padding, strokeWidth + padding + lastWidth, strokeWidth + padding + lastWidth);
            }
            paint.reset();
            paint.setDither(true);
            paint.setFilterBitmap(true);
            paint.setShader(shader);
            canvas.drawRoundRect(rect, cornerRadius - strokeWidth, cornerRadius - strokeWidth, paint);
        }
    }
}
