/*
 * A TextView that moves by setting its x and y as the finger moves; a touch that stays within the
 * touch slop counts as a click instead. On release after a drag, the position is stored in
 * preferences, which init reads back. The ball's position relative to its parent's bottom then
 * decides whether the listener is asked to show its dialog.
 */
package com.cyvorio.rc.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsabex.framework.utils.AppPreferences;

/**
 * The eye-protection ball floating over the main screen. It can be dragged; dropped at the bottom
 * of the screen, it asks (through its listener) whether to close it. It stays where it was left.
 * Its placeholder is its ground, with its word (护眼) over it.
 */
public class ProtectEyesFloatBall extends TextView {

    public interface OnShowDialogListener {
        void onShowDialog();
    }

    private OnShowDialogListener listener;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragged;

    public ProtectEyesFloatBall(Context context) {
        this(context, null);
    }

    public ProtectEyesFloatBall(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Puts the ball where it was left last. */
    public void init() {
        // The -1 defaults mean no saved position, so the ball stays where the layout put it.
        float x = AppPreferences.getPreferences().getFloat("protect_eyes_ball_x", -1f);
        float y = AppPreferences.getPreferences().getFloat("protect_eyes_ball_y", -1f);
        if (x >= 0 && y >= 0) {
            setX(x);
            setY(y);
        }
    }

    public void setOnShowDialogListener(OnShowDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps the finger's offset from the ball's corner so the ball follows the finger
                // without jumping under it.
                downX = event.getRawX() - getX();
                downY = event.getRawY() - getY();
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float x = event.getRawX() - downX;
                float y = event.getRawY() - downY;
                // Once the finger passes the slop the drag flag stays set, so later small moves
                // also move the ball.
                if (dragged || Math.abs(x - getX()) > touchSlop || Math.abs(y - getY()) > touchSlop) {
                    dragged = true;
                    setX(x);
                    setY(y);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    performClick();
                    return true;
                }
                AppPreferences.setValue("protect_eyes_ball_x", getX());
                AppPreferences.setValue("protect_eyes_ball_y", getY());
                View parent = (View) getParent();
                // Fires when the ball's bottom is within one ball height of the parent's bottom.
                // With a 1000 px parent and a 100 px ball, this happens once getY() is 800 or
                // more.
                if (listener != null && parent instanceof ViewGroup
                        && getY() + getHeight() >= parent.getHeight() - getHeight()) {
                    listener.onShowDialog();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
