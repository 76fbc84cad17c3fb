/*
 * Drives a node property from a scroll. The absolute horizontal offset becomes progress between
 * startOffset and endOffset, which is interpolated from fromValue to toValue and applied to the
 * inherited actionNode as scale, x position or y position according to mode.
 */
package com.cyvorio.rc.modules.utils;

import android.graphics.Point;

import com.solsabex.framework.animation.action.base.CScrollAction;

/**
 * 这个类用来处理滚动的效果
 */
public class ScrollAction extends CScrollAction {

    public String tag;

    /**
     * 1 sets scale, 2 sets x, 3 sets y; any other value applies nothing beyond the base class
     * scroll.
     */
    private int mode;

    private int startOffset;
    private int endOffset;

    private int fromValue;
    private int toValue;

    public ScrollAction(int mode, int startOffset, int endOffset, int fromValue, int toValue) {
        this.mode = mode;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.fromValue = fromValue;
        this.toValue = toValue;
    }

    @Override
    public void applyScroll(Point startPoint, int newx, int offsetx, int newy, int offsety) {
        super.applyScroll(startPoint, newx, offsetx, newy, offsety);
        int offSetX = offsetx;
        // 滚动偏移在 startOffset 到 endOffset 之间映射为 0~1 的进度
        float percent = Math.min(Math.max((Math.abs(offSetX) - startOffset) * 1.0f / (endOffset - startOffset), 0), 1);
        // With offsets 100 and 300, offsetx -200 gives (200-100)/200 = 0.5, and interpolating from
        // 0 to 80 then yields 40. Only offsetx is read, and its sign is ignored.
        switch (mode) {
            case 1:
                scrollHorizontal(percent);
                break;
            case 2:
                setPointX(startPoint, percent);
                break;
            case 3:
                setPointY(startPoint, percent);
                break;
        }
    }

    private void scrollHorizontal(float percent) {
        float newX = fromValue + (toValue - fromValue) * percent;
        actionNode.setScale(newX);
    }

    private void setPointX(Point startPoint, float percent) {
        float newX = fromValue + (toValue - fromValue) * percent;
        // The int cast truncates the interpolated x, and y stays at startPoint's value.
        Point newPoint = new Point((int) newX, startPoint.y);
        actionNode.setPosition(newPoint);
    }

    private void setPointY(Point startPoint, float percent) {
        float newY = fromValue + (toValue - fromValue) * percent;
        Point newPoint = new Point(startPoint.x, (int) newY);
        actionNode.setPosition(newPoint);
    }
}
