/*
 * A LinearLayout hosting exactly one child that can be dragged inside the padding and snaps to the
 * left or right edge on release. Touch events go to a ViewDragHelper through onInterceptTouchEvent
 * and onTouchEvent. On release, ViewDragCallback stores the snap target in posX and posY and
 * starts settling, and computeScroll drives the frames. onLayout moves the child back to posX and
 * posY after the normal layout, so the dragged position survives relayouts. Each down event
 * reaching onTouchEvent calls the un-intercept listener, so that listener must be set before the
 * first touch.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.solsabex.framework.utils.UIUtils;

public class FloatingLayout extends LinearLayout {
    private OnUnInterceptListener unInterceptListener;

    public FloatingLayout(Context context) {
        super(context);
        createDragHelper();
    }

    public FloatingLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        createDragHelper();
    }

    public FloatingLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createDragHelper();
    }

    public void setOnUnInterceptListener(OnUnInterceptListener unInterceptListener) {
        this.unInterceptListener = unInterceptListener;
    }

    private View draggedView;

    private ViewDragHelper dragHelper;

    /**
     * Set on each ACTION_UP from the half of the layout where the finger lifted, and read in
     * onViewReleased.
     */
    public boolean snapToLeft = true;

    /**
     * Top-left corner of the child in this layout's pixels. Written on release and on the first
     * layout, and read by onLayout and settle.
     */
    public int posX = 0;
    public int posY = 0;

    /**
     * On the first layout the child is placed at x 0 and y UIUtils.dip2px(456f). After that, the stored
     * position is used.
     */
    private boolean firstLayout = true;

    private void createDragHelper() {
        dragHelper = ViewDragHelper.create(this, 1f, new ViewDragCallback());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The child is placed normally first and then moved to the stored position, which
        // overrides where LinearLayout put it.
        super.onLayout(changed, left, top, right, bottom);

        if (firstLayout) {
            posX = 0;
            posY = UIUtils.dip2px(456.0f);
            firstLayout = false;
        }
        draggedView.layout(posX, posY, posX + draggedView.getMeasuredWidth(), posY + draggedView.getMeasuredHeight());


    }

    public void settle(){
        // smoothSlideViewTo returns true while movement remains. The invalidation then leads to
        // computeScroll, which carries the slide on.
        if (dragHelper.smoothSlideViewTo(draggedView, posX, posY)) {
            ViewCompat.postInvalidateOnAnimation(this);
            postInvalidate();
        }
    }

    @Override
    public void computeScroll() {
        // Each frame advances the child one step, and frames keep being requested until settling
        // returns false.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (handleTouchDown(ev)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Example: width 1080 and release at x 600 gives 600 >= 540, so the child snaps
                // right.
                if (ev.getX() >= this.getWidth() / 2) {
                    this.snapToLeft = false;
                } else {
                    this.snapToLeft = true;
                }
                break;
        }
        // The helper sees every event, including the down and up handled above.
        dragHelper.processTouchEvent(ev);
        return false;
    }

    private boolean handleTouchDown(MotionEvent ev) {
        unInterceptListener.onUnIntercept();
        return false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflation fails unless exactly one child is declared, because every drag and layout step
        // uses child 0.
        if (getChildCount() != 1) {
            throw new IllegalStateException("DragLayout can host only one direct child");
        }
        draggedView = getChildAt(0);
        // A clickable child takes touch events itself, so dragging is picked up by the helper
        // through onInterceptTouchEvent.
        draggedView.setClickable(true);
    }

    private class ViewDragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Any child is captured, and parents are asked not to take the gesture once a drag
            // starts.
            FloatingLayout.this.requestDisallowInterceptTouchEvent(true);
            return true;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Both branches clamp the same way, between left padding and width minus child width
            // minus right padding. Example with width 1080, child 200 and no padding: -30 becomes
            // 0 and 950 becomes 880.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();

            if (lp == null) {
                if (getPaddingLeft() > left) {
                    return getPaddingLeft();
                } else if (getWidth() - child.getWidth() - getPaddingRight() < left) {
                    return getWidth() - child.getWidth() - getPaddingRight();
                } else {
                    return left;
                }
            } else {
                if (getPaddingLeft() > left) {
                    return getPaddingLeft();
                } else if (getWidth() - child.getWidth() - getPaddingRight() < left) {
                    return getWidth() - child.getWidth() - getPaddingRight();
                } else {
                    return left;
                }
            }

        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
            if (lp == null) {
                if (getPaddingTop() > top) {
                    return getPaddingTop();
                } else if (getHeight() - child.getHeight() - getPaddingBottom() < top) {
                    return getHeight() - child.getHeight();
                } else {
                    return top;
                }
            } else {
                if (getPaddingTop() > top) {
                    return getPaddingTop();
                } else if (getHeight() - child.getHeight() - getPaddingBottom() < top) {
                    return getHeight() - child.getHeight() - getPaddingBottom();
                } else {
                    return top;
                }
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int finalX, finalY;
            // Only x snaps to a padded edge, and y stays where the child was released.
            if (snapToLeft) {
                finalX = getPaddingLeft();
                finalY = (int) releasedChild.getY();
            } else {
                finalX = getWidth() - releasedChild.getWidth() - getPaddingRight();
                finalY = (int) releasedChild.getY();
            }
            posX = finalX;
            posY = finalY;
            // Starts the settle animation, which computeScroll then carries frame by frame.
            dragHelper.settleCapturedViewAt(finalX, finalY);
            invalidate();
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A positive range lets the helper treat the child as draggable on that axis.
            return getMeasuredWidth() - child.getMeasuredWidth();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return getMeasuredHeight() - child.getMeasuredHeight();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            switch (state) {
                default:
                    super.onViewDragStateChanged(state);
            }
        }

    }

    interface OnUnInterceptListener {
        void onUnIntercept();
    }
}
