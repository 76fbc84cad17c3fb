/*
 * Lets the user drag a handle child, found by the id drag_handler, around inside this layout, or
 * tap it. A touch that starts within 10 dp of the handle is intercepted, so the children under it
 * never receive that gesture. Moves shift the handle by changing its right and bottom margins,
 * clamped to the panel. On release, a touch that never passed the move threshold clicks the
 * handle; otherwise the handle animates to the nearer left or right edge. The touch fields are
 * shared by the intercept and touch callbacks and reset on down, up and cancel.
 */
package com.cyvorio.rc.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.student.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

@SuppressLint("ClickableViewAccessibility")
public class DragablePanel extends RelativeLayout {
    private View dragHandler;

    public DragablePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The handle is looked up once after inflation; every touch path uses it without a null
        // check.
        dragHandler = findViewById(R.id.drag_handler);
    }

    private boolean isTouchingHandle = false;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean hasMoved = false;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                hasMoved = false;
                downX = ev.getX();
                downY = ev.getY();
                // The hit area is the handle's bounds grown by 10 dp on each side, in this panel's
                // coordinates. Example: a 150 px handle at left 900 with 10 dp = 30 px accepts x
                // from 870 to 1080.
                int offset = UIUtils.dipToPx(10);
                Rect r = new Rect(dragHandler.getLeft() - offset,
                        dragHandler.getTop() - offset,
                        dragHandler.getLeft() + dragHandler.getWidth() + offset,
                        dragHandler.getTop() + dragHandler.getHeight() + offset);
                isTouchingHandle = r.contains((int) downX, (int) downY);
                break;
            case MotionEvent.ACTION_UP:
                isTouchingHandle = false;
                hasMoved = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                isTouchingHandle = false;
                hasMoved = false;
                break;
        }
        // Returning true on a down over the handle sends that down and the rest of the gesture to
        // this panel's onTouchEvent.
        return isTouchingHandle;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                hasMoved = false;
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Lets ancestors intercept touches again.
                getParent().requestDisallowInterceptTouchEvent(false);
                // A gesture counts as a tap when no move passed the 2 dp threshold.
                if (!hasMoved) {
                    clickHandle();
                } else {
                    snapToEdge();
                }
                isTouchingHandle = false;
                hasMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                float deltaX = x - lastX;
                float deltaY = y - lastY;
                // Keeps ancestors such as scrolling containers from taking the gesture while the
                // handle is dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                // Either axis must exceed 2dp since the last applied point. Smaller moves add up,
                // because lastX and lastY only advance inside this block.
                if (Math.abs(deltaX) > UIUtils.dipToPx(2) || Math.abs(deltaY) > UIUtils.dipToPx(2)) {
                    hasMoved = true;
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dragHandler.getLayoutParams();
                    // Margins are ints, so the compound assignment truncates. Example: rightMargin
                    // 100 and deltaX 7.6 give (int) 92.4 = 92. A move right lowers rightMargin,
                    // and a move down lowers bottomMargin.
                    layoutParams.rightMargin -= deltaX;
                    layoutParams.bottomMargin -= deltaY;
                    // Clamps rightMargin to 0 through panel width minus handle width, e.g. 0 to
                    // 930 for a 1080 px panel and a 150 px handle; bottomMargin is clamped the
                    // same way against the heights.
                    if (layoutParams.rightMargin > getWidth() - dragHandler.getWidth()) {
                        layoutParams.rightMargin = getWidth() - dragHandler.getWidth();
                    }
                    if (layoutParams.rightMargin < 0) {
                        layoutParams.rightMargin = 0;
                    }
                    if (layoutParams.bottomMargin > getHeight() - dragHandler.getHeight()) {
                        layoutParams.bottomMargin = getHeight() - dragHandler.getHeight();
                    }
                    if (layoutParams.bottomMargin < 0) {
                        layoutParams.bottomMargin = 0;
                    }
                    requestLayout();
                    lastX = x;
                    lastY = y;
                }
                break;
        }
        // Returns true only for gestures that began on the handle; for any other down, no later
        // events of that gesture arrive here.
        return isTouchingHandle;
    }

    private void clickHandle() {
        dragHandler.performClick();
    }

    /**
     * Set by snapToEdge before each animation and read again when it ends; true sends the handle
     * to the left side.
     */
    private boolean isDockedRight = true;

    private void snapToEdge() {
        // Compares the handle's left edge with half of its free travel. Example: panel 1080,
        // handle 150, 6 dp = 18 px: 300 < 465, so translationX is -300 + 18 = -282 and the handle
        // ends 18 px from the left.
        if (dragHandler.getLeft() < (getWidth() - dragHandler.getWidth()) / 2) {
            isDockedRight = true;
        } else {
            isDockedRight = false;
        }

        ViewPropertyAnimator.animate(dragHandler)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setDuration(200L)
                .translationX(isDockedRight ? (float) (-dragHandler.getLeft() + UIUtils.dipToPx(6)) :
                        getWidth() - dragHandler.getLeft() - dragHandler.getWidth() - UIUtils.dipToPx(6))
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The slide used translationX; here that is cleared and the end position
                        // is stored as a rightMargin, so the next drag starts from the layout
                        // position. Example: 1080 - 150 - 18 = 912 for the left side.
                        LayoutParams layoutParams = (LayoutParams) dragHandler.getLayoutParams();
                        ViewHelper.setTranslationX(dragHandler, 0);
                        if (isDockedRight) {
                            layoutParams.rightMargin = getWidth() - dragHandler.getWidth() - UIUtils.dipToPx(6);
                        } else {
                            layoutParams.rightMargin = UIUtils.dipToPx(6);
                        }
                        requestLayout();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .start();
    }
}
