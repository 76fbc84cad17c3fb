/*
 * Draws a centred two-line label in the node's box, with the title on the first line and prefix
 * plus suffix as one centred subtitle on the second. Each part has its own colour, and each line
 * has its own size. An optional background is stretched over the box first, and an optional badge
 * follows the subtitle. Setters only store values; draw recomputes bounds from position and size
 * and lays everything out again, so changes show on the next draw.
 */
package com.cyvorio.rc.modules.tranining.map.render.node;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.solsabex.framework.animation.Director;
import com.solsabex.framework.animation.sprite.CNode;
import com.solsabex.framework.utils.UIUtils;

/**
 * TitleNode 绘制 标题 +  信息的节点
 * 节点的x，y 指定的是左上角坐标
 *
 * 该节点至少是一个标题绘制
 */
public class TitleNode extends CNode {

    private Bitmap badge;   // 徽章，如果没有传，则不绘制
    private Bitmap background;  // 背景，如果没有传，则不绘制

    private String title;       // 主标题

    private int titleSize;
    private int titleColor;

    private String prefix;      // 副标题前缀
    private int prefixColor;

    private String suffix;      // 副标题后缀
    private int suffixColor;

    private int subtitleSize;

    private Paint paint;
    private Rect bounds;
    private TitleNode(Director director) {
        super(director);
        bounds = new Rect();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Both text sizes default to 11; the three colours stay 0 until the style setters are
        // called.
        titleSize = subtitleSize = 11;
    }

    private int getFontHeight(Paint paint) {
        int fontHeight = 0;
        if(paint != null) {
            Paint.FontMetrics fm = paint.getFontMetrics();
            fontHeight = (int) (fm.bottom - fm.top);
        }
        return fontHeight;
    }

    public static TitleNode create(Director director) {
        return new TitleNode(director);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String prefix, String suffix) {
        this.prefix = prefix;
        this.suffix = suffix;
    }

    /**
     * Color.parseColor throws IllegalArgumentException for an unknown colour string; by then the
     * size is already set, but titleColor keeps its old value.
     */
    public void setTitleStyle(int titleSize, String titleColor) {
        this.titleSize = titleSize;
        this.titleColor = Color.parseColor(titleColor);
    }

    public void setSubtitleStyle(int subtitleSize, String prefixColor, String suffixColor) {
        this.subtitleSize = subtitleSize;
        this.prefixColor = Color.parseColor(prefixColor);
        this.suffixColor = Color.parseColor(suffixColor);
    }

    public void setBackground(Bitmap bitmap) {
        background = bitmap;
    }

    public void setBadge(Bitmap bitmap) {
        badge = bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        bounds.set(getPosition().x, getPosition().y, getPosition().x + getWidth(), getPosition().y + getHeight());

        if(background != null && !background.isRecycled())
            canvas.drawBitmap(background, null, bounds, paint);

        paint.setColor(titleColor);
        paint.setTextSize(titleSize);

        // Centres the title: a bounds width of 100 and a text width of 40 give left = bounds.left
        // + 30, and a null title is measured as empty, which puts left at the centre.
        int left = (int) (bounds.left + (bounds.width() - paint.measureText(title == null ? "" : title)) / 2f);
        // The title baseline is one full line height at title size below the top.
        int baseline =  bounds.top + getFontHeight(paint);
        if(!TextUtils.isEmpty(title)) {
            canvas.drawText(title, left, baseline, paint);
        }

        paint.setTextSize(subtitleSize);
        paint.setColor(prefixColor);

        // Prefix and suffix are measured together so the pair is centred as one string, then drawn
        // in turn in their separate colours.
        float subTitleWidth = paint.measureText((prefix == null ? "" : prefix) + (suffix == null ? "" : suffix));
        left = (int) (bounds.left + (bounds.width() - subTitleWidth) / 2f);
        // The subtitle baseline sits one subtitle line height below the title baseline, even when
        // the title is empty.
        baseline += getFontHeight(paint);

        if(!TextUtils.isEmpty(prefix)) {
            canvas.drawText(prefix, left, baseline, paint);
            left += paint.measureText(prefix);
        }

        paint.setColor(suffixColor);
        if(!TextUtils.isEmpty(suffix)) {
            canvas.drawText(suffix, left, baseline, paint);
            left += paint.measureText(suffix);
        }

        if(badge != null && !badge.isRecycled()) {
            // The badge hangs off the end of the subtitle line, its bottom UIUtils.dip2px(2.0F) above
            // that baseline and the same gap right of the text.
            canvas.drawBitmap(badge, left + UIUtils.dip2px(2.0F), baseline - badge.getHeight() - UIUtils.dip2px(2.0F), paint);
        }
    }

}
