package com.solsabex.framework.animation.sprite;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;

import com.solsabex.framework.animation.Director;
import com.solsabex.framework.animation.EngineConfig;

/**
 * A thing of the scene: a position, a size and a color. Subclasses draw themselves; a touch that
 * goes down inside the node presses it until it comes up.
 */
public class CNode {

    protected final Director director;

    private final Point position = new Point();
    private int width;
    private int height;
    private int color = Color.BLACK;
    private boolean pressed;

    protected CNode(Director director) {
        this.director = director;
        if (director != null) {
            director.addNode(this);
        }
    }

    /** The node's top-left corner; changing the returned point moves the node. */
    public Point getPosition() {
        return position;
    }

    public void setPosition(Point point) {
        position.set(point.x, point.y);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /** Moves the node on by {@code delta} milliseconds. */
    public void update(float delta) {
    }

    public void draw(Canvas canvas) {
        if (EngineConfig.debug) {
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.RED);
            Point p = getPosition();
            canvas.drawRect(p.x, p.y, p.x + getWidth(), p.y + getHeight(), paint);
        }
    }

    /** @return whether the node took the touch */
    public boolean onTouch(MotionEvent event) {
        Point p = getPosition();
        boolean inside = event.getX() >= p.x && event.getX() < p.x + getWidth()
                && event.getY() >= p.y && event.getY() < p.y + getHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (inside) {
                    pressed = true;
                    onPressed();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressed) {
                    pressed = false;
                    onReleased();
                    return true;
                }
                return false;
            default:
                return pressed;
        }
    }

    protected void onPressed() {
    }

    protected void onReleased() {
    }
}
