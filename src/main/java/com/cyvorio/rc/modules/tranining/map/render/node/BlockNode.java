package com.cyvorio.rc.modules.tranining.map.render.node;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.TextUtils;

import com.solsabex.framework.animation.Director;
import com.solsabex.framework.animation.sprite.CNode;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.modules.tranining.map.parser.node.MapNode;

/**
 * 用于绘制直角类节点
 */
public class BlockNode extends CNode {

    private String title;

    private String subtitle;

    private Bitmap icon;

    private Paint paint;

    /** 标题的字体大小 */
    private int titleSize;

    /** 标题文字颜色 */
    private int titleColor;

    /** 副标题的字体大小 */
    private int subtitleSize;

    /** 副标题的文字颜色 */
    private int subtitleColor;

    /** 距离锚点右边多少距离 */
    private int rightGap;

    /** 距离锚点左边多少距离 */
    private int leftGap;

    /** 是否显示图标 */
    private boolean showIcon = true;

    private String align = "left";

    private MapNode node;

    private int maxLength = 7;

    private BlockNode(Director director) {
        super(director);
        initPaint();
    }

    public static BlockNode create(Director director) {
        return new BlockNode(director);
    }


    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }


    /**
     * 设置标题
     */
    public void setTitle(String title) {
        // Titles longer than maxLength are cut and get "..." added. With maxLength 7, "abcdefghij"
        // becomes "abcdefg...".
        this.title = title;
        if (!TextUtils.isEmpty(this.title)) {
            if (this.title.length() > maxLength) {
                this.title = this.title.substring(0, maxLength) + "...";
            }
        }
        updatePosition();
    }

    //添加副标题
    public void setSubtitle(String subtitle, Bitmap icon) {
        this.subtitle = subtitle;
        this.icon = icon;
        updatePosition();
    }

    public void setSubtitleShowIcon(String subtitle, boolean showIcon){
        this.subtitle = subtitle;
        this.showIcon = showIcon;
        updatePosition();
    }

    /**
     * 添加标题样式
     */
    public void setTitleStyle(int textSize, String textColor) {
        titleSize = textSize;
        titleColor = Color.parseColor(textColor);
        // The title size goes onto the paint now as well; getWidth() sets each text size itself
        // when measuring during updatePosition.
        paint.setTextSize(titleSize);
        paint.setColor(titleColor);
        updatePosition();
    }

    /**
     * 添加副标题样式
     */
    public void setSubtitleStyle(int textSize, String textColor) {
        subtitleSize = textSize;
        subtitleColor = Color.parseColor(textColor);
        updatePosition();
    }


    /** 对齐策略，向左还是向右 */
    public void setAlign(String align) {
        this.align = align;
        updatePosition();
    }


    /**
     * 设置和锚点之间的间隙
     */
    public void setOffset(int rightGap, int leftGap) {
        this.rightGap = rightGap;
        this.leftGap = leftGap;
        updatePosition();
    }

    /** 附带的锚点 */
    public void setNode(MapNode node) {
        this.node = node;
        updatePosition();
    }

    private void updatePosition() {
        // Nothing is placed until setNode is called; every later setter repositions against that
        // node.
        if (node == null) return;

        // Left alignment ends the block leftGap before the node's x, so it depends on getWidth(). Right
        // alignment starts rightGap after the node's right edge.
        if ("left".equals(align)) {
            // 离锚点的坐标
            setPosition(new Point(node.getX() - getWidth() - leftGap, node.getY()));
        } else {
            setPosition(new Point(node.getX() + node.getWidth() + rightGap, node.getY()));
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // drawText takes a baseline, so each row's height is added before that row is drawn. The
        // title row's height is added even when there is no title, so the subtitle keeps its own
        // row.
        int yOffset = getPosition().y;
        paint.setTextSize(titleSize);
        paint.setColor(titleColor);
        int titleHeight = measureLineHeight(paint);

        // 如果存在主标题，则先绘制主标题
        yOffset += titleHeight;
        if (!TextUtils.isEmpty(title)) {
            canvas.drawText(title, getPosition().x, yOffset, paint);
        }

        // 如果存在副标题，再绘制副标题
        paint.setTextSize(subtitleSize);
        paint.setColor(subtitleColor);
        int subtitleHeight = measureLineHeight(paint);
        yOffset += subtitleHeight;
        if (!TextUtils.isEmpty(subtitle)) {
            canvas.drawText(subtitle, getPosition().x, yOffset, paint);
        }

        if (icon != null && showIcon) {
            int x = TextUtils.isEmpty(subtitle) ? 0 : (int) paint.measureText(subtitle);
            x += getPosition().x;
            // The icon sits UIUtils.dip2px(3.0F) after the subtitle and is centred on the subtitle row,
            // then shifted down by the same amount. For example, with yOffset 200, subtitleHeight
            // 40 and an icon 20 high, the top is at 170 plus UIUtils.dip2px(3.0F).
            canvas.drawBitmap(icon, x + UIUtils.dip2px(3.0F), yOffset - (subtitleHeight + icon.getHeight()) / 2 + UIUtils.dip2px(3.0F), paint);
        }
    }

    @Override
    public int getWidth() {
        // Width is the larger of the title width and the subtitle-plus-icon width; the subtitle
        // counts only when an icon is set. The title is measured at the title size and the subtitle
        // at the subtitle size.
        float bw = 0;
        if (!TextUtils.isEmpty(title)) {
            paint.setTextSize(titleSize);
            bw += paint.measureText(title);
        }

        float cw = 0;
        if (!TextUtils.isEmpty(subtitle) && icon != null) {
            paint.setTextSize(subtitleSize);
            cw += paint.measureText(subtitle);
            cw += icon.getWidth();
        }

        int width = (int) (cw > bw ? cw : bw);
        return width;
    }

    private int measureLineHeight(Paint paint) {
        if (paint != null) {
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            return (int) (fontMetrics.bottom - fontMetrics.top);
        }
        return 0;
    }

    @Override
    public int getHeight() {
        // Fixed at 100 whatever the text is.
        return 100;
    }


}
