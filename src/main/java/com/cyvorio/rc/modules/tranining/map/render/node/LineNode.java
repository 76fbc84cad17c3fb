/*
 * Draws a connection between two points as either a solid line or a row of dots spaced along it.
 * The setters store the two CPoints by reference. getWidth, getHeight and getPosition all derive
 * the node's box from them, so both points must be set before any of those is called; of these
 * methods, only draw checks for null points.
 */
package com.cyvorio.rc.modules.tranining.map.render.node;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;

import com.solsabex.framework.animation.Director;
import com.solsabex.framework.animation.sprite.CNode;
import com.solsabex.framework.animation.sprite.CPoint;
import com.solsabex.framework.utils.UIUtils;

/**
 * 节点间的连线，可能是虚线，可能是实线
 */
public class LineNode extends CNode {

    private Paint paint;

    private CPoint startPoint;
    private CPoint endPoint;

    /**
     * Any lineType other than 0 or 1 draws nothing.
     */
    private int lineType = 0;          // 0 实线  1 虚线
    private int dashSpacing;
    private int dotRadius;

    private LineNode(Director director) {
        super(director);
        initPaint();
    }

    public static LineNode create(Director director) {
        return new LineNode(director);
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashSpacing = UIUtils.dip2px(5.0F);
        dotRadius = UIUtils.dip2px(1.25f);
    }


    @Override
    public void setColor(int color) {
        if (paint != null) {
            paint.setColor(color);
        }
    }

    /**
     * Top-left of the box spanning both points, with getWidth() and getHeight() as its width and height. It
     * updates and returns the point from super.getPosition().
     */
    @Override
    public Point getPosition() {
        // Takes the smaller x and the smaller y separately; for example, start (10, 50) and end
        // (30, 20) give (10, 20).
        short left = startPoint.x, top = startPoint.y;
        if (startPoint.x > endPoint.x)
            left = endPoint.x;
        if (startPoint.y > endPoint.y)
            top = endPoint.y;
        super.getPosition().set(left, top);
        return super.getPosition();
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        return super.onTouch(event);
    }

    public void setStartPoint(CPoint x) {
        this.startPoint = x;
    }

    public void setEndPoint(CPoint y) {
        this.endPoint = y;
    }

    public void setLineType(int lineType) {
        this.lineType = lineType;
    }

    @Override
    public int getWidth() {
        return Math.abs(startPoint.x - endPoint.x);
    }

    @Override
    public int getHeight() {
        return Math.abs(startPoint.y - endPoint.y);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (startPoint == null || endPoint == null)
            return;
        switch (lineType) {
            case 0:
                canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, paint);
                break;
            case 1:
                // The swap is written back to the fields, so after a dotted draw the start point
                // is the one with the smaller y.
                if (endPoint.y < startPoint.y) {
                    // 保证终点的 y 大于开始点
                    CPoint tempPoint = endPoint;
                    endPoint = startPoint;
                    startPoint = tempPoint;
                }
                int yp = startPoint.y;
                // Dots step down from the start by dashSpacing, with the first dot one spacing
                // below the start and none at the start itself. When both y values are equal the
                // loop never runs, so the interpolation below never divides by zero and a
                // horizontal dotted line draws nothing.
                while (yp + dashSpacing <= endPoint.y) {
                    yp += dashSpacing;
                    // x is interpolated along the segment in integer arithmetic; for example,
                    // start (0, 0), end (20, 40) and yp 10 give x 5.
                    canvas.drawCircle(
                            startPoint.x + (endPoint.x - startPoint.x) * (yp - startPoint.y) / (endPoint.y - startPoint.y),
                            yp,
                            dotRadius,
                            paint);
                }
                break;
        }
    }
}
