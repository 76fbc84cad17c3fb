/*
 * A draggable floating layout. It inflates a subclass layout into itself and lays out its first
 * child at the top-left. As the finger moves, it moves itself with setX/setY, clamped inside its
 * parent. On release it animates horizontally to the nearer screen side and then holds that spot
 * through rightMargin. A touch with no movement is left to the base class as a press.
 */
package com.cyvorio.rc.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.cyvorio.base.utils.UIUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

public abstract class AbstractDragRelativeLayout extends RelativeLayout {

    private int lastX;
    private int lastY;

    private int parentHeight;
    private int parentWidth;

    /**
     * dragging is cleared on each down and set by the first nonzero move; docked records the side
     * chosen in snapToEdge for the end-of-animation handler.
     */
    private boolean dragging = true;
    private boolean docked = true;

    public AbstractDragRelativeLayout(Context context) {
        this(context, null);
    }

    public AbstractDragRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbstractDragRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // getLayoutId and bindView are called from this constructor, before any subclass
        // constructor body has run.
        View contentView = layoutInflater.inflate(getLayoutId(), this);
        bindView(contentView);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only the first child is positioned, at the top-left with its measured size; no other
        // child gets a layout call here.
        View firstView = getChildAt(0);
        firstView.layout(0, 0, firstView.getMeasuredWidth(), firstView.getMeasuredHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int eventAction = event.getAction();
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        switch (eventAction & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                // Stops ancestors from intercepting the following moves, so the whole gesture
                // reaches this view.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastX = rawX;
                lastY = rawY;
                // Parent size is captured on each down and bounds every move of that gesture.
                if (getParent() != null) {
                    ViewGroup viewGrounp = (ViewGroup) getParent();
                    parentHeight = viewGrounp.getHeight();
                    parentWidth = viewGrounp.getWidth();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves are ignored while the parent size is unknown or zero.
                if (parentHeight > 0 && parentWidth > 0) {
                    int dx = rawX - lastX;
                    int dy = rawY - lastY;
                    //计算偏移量，刷新视图
                    int distance = (int) Math.sqrt(dx * dx + dy * dy);
                    if (distance > 0) {
                        dragging = true;
                        float x = getX() + dx;
                        float y = getY() + dy;
                        //检测是否到达边缘 左上右下
                        x = x < 0 ? 0 : x > parentWidth - getWidth() ? parentWidth - getWidth() : x;
                        if (y < 0) {
                            y = 0;
                        } else if (y > parentHeight - getHeight()) {
                            y = parentHeight - getHeight();
                        }
                        setX(x);
                        setY(y);
                        // Storing the latest raw position makes each dx and dy relative to the
                        // previous move, not to the down point.
                        lastX = rawX;
                        lastY = rawY;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // A gesture that never moved shows the pressed state; any drag clears it before
                // snapping.
                setPressed(!dragging);
                snapToEdge();
                break;
        }
        // On a down, dragging is false, so the base class decides whether the gesture is taken.
        // Once the view is moving, it consumes the events itself.
        return dragging || super.onTouchEvent(event);
    }

    /**
     * 吸附到边界
     */
    private void snapToEdge() {
        final int screenWidth = UIUtils.getScreenWidth((Activity) getContext());    //屏幕宽度
        // Docks left when x is below the midpoint of the free space; for screen 1080 and width 200
        // the split is at 440.
        docked = ((int) getX() < (screenWidth - getWidth()) / 2);
        ViewPropertyAnimator.animate(this)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setDuration(200L)
                .translationX(docked ? (float) (-getLeft() + UIUtils.dip2px(6.0F)) : (screenWidth - getLeft() - getWidth() - UIUtils.dip2px(6.0F)))
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
                        // The translation is cleared and the spot is kept through rightMargin.
                        // With screen 1080, width 200 and an 18-pixel margin, a left dock gives
                        // 862 and a right dock 18.
                        ViewHelper.setTranslationX(AbstractDragRelativeLayout.this, 0.0F);
                        if (docked) {    //左边吸附
                            params.rightMargin = screenWidth - getWidth() - UIUtils.dip2px(6.0F);
                        } else {    //右边吸附
                            params.rightMargin = UIUtils.dip2px(6.0F);
                        }
                        requestLayout();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                }).start();
    }

    /**
     * Called once from the constructor with the root of the inflated layout, so subclasses can
     * find their child views here.
     */
    public abstract void bindView(View contentView);

    public abstract int getLayoutId();

}
