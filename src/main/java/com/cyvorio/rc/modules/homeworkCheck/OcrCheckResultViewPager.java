package com.cyvorio.rc.modules.homeworkCheck;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import com.solsabex.framework.utils.AnimationUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * A ViewPager that also slides vertically between translationTop and translationBottom. Vertical
 * moves seen in onInterceptTouchEvent turn into a snap animation.
 */
public class OcrCheckResultViewPager extends ViewPager {

    private ObjectAnimator translationAnimator;
    private int translationTop;
    private int translationBottom;
    private IOcrCheckViewPagerListener viewPagerListener;
    private boolean canScrollToTop = true;

    public OcrCheckResultViewPager(Context context) {
        super(context);
        this.context = context;
        initAnimator();
    }

    public OcrCheckResultViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAnimator();
    }

    public void setOcrCheckViewPagerListener(IOcrCheckViewPagerListener listener) {
        viewPagerListener = listener;
    }

    public void initAnimator() {
        // Both values are overwritten by setFloatValues in animateToTop/animateToBottom before
        // each run.
        translationAnimator = ObjectAnimator.ofFloat(this, "translationY", getTranslationY(), getTranslationY());
        translationAnimator.setInterpolator(new FastOutLinearInInterpolator());
        translationAnimator.setDuration(150);
        AnimationUtils.ValueAnimatorListener listener = new AnimationUtils.ValueAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // onPageTop is sent when an upward run starts, and onPageReset when a downward run
                // ends. animating blocks new drags in between.
                if (translationDirection == 0 && viewPagerListener != null) {
                    viewPagerListener.onPageTop();
                }
                animating = true;
            }

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (translationDirection == 1 && viewPagerListener != null) {
                    viewPagerListener.onPageReset();
                }
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled run also clears animating, so drags are accepted again.
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };
        translationAnimator.addUpdateListener((ValueAnimator.AnimatorUpdateListener)listener);
        translationAnimator.addListener((Animator.AnimatorListener)listener);
    }

    public void setWindowHeight(int windowHeight) {
        this.windowHeight = windowHeight;
    }

    public void setTranslationTop(int top) {
        translationTop = top;
    }

    public void setTranslationBottom(int bottom) {
        translationBottom = bottom;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        // Velocity in pixels per second.
        velocityTracker.computeCurrentVelocity(1 * 1000);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downPosition[1] = ev.getRawY();
                downPosition[0] = ev.getRawX();
                lastPosition[1] = ev.getRawY();
                lastPosition[0] = ev.getRawX();
                // Each gesture may trigger at most one snap. allowIntercept is cleared once a snap
                // starts.
                allowIntercept = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // A move is handled only when the pager is not animating and either upward
                // movement is allowed or the finger moves downward.
                if (allowIntercept && !animating && (canScrollToTop || (velocityTracker.getYVelocity() > 0 && ev.getRawY() > lastPosition[1]))) {
                    // Only mostly vertical moves count. Horizontal moves are left to normal
                    // paging.
                    if (Math.abs(velocityTracker.getYVelocity()) > Math.abs(velocityTracker.getXVelocity())) {
                        dragging = true;
                        // y is used only to decide on onPageTop. For example, with bottom 780,
                        // translation 780 and a move of -20, y is 760, which is below 780, so
                        // onPageTop is reported.
                        float y = getTranslationY() + (ev.getRawY() - downPosition[1]);
                        if (y < translationTop) {
                            y = translationTop;
                        } else if (y > translationBottom) {
                            y = translationBottom;
                        }
                        if (viewPagerListener != null) {
                            if (y < translationBottom && ev.getRawY() <= lastPosition[1]) {
                                viewPagerListener.onPageTop();
                            }
                        }
                        downPosition[1] = ev.getRawY();
                        downPosition[0] = ev.getRawX();

                        // lastPosition is set only on ACTION_DOWN, so direction is measured from
                        // the touch-down point. A finger below that point snaps to the bottom.
                        if(downPosition[1] > lastPosition[1]) {
                            animateToBottom(getTranslationY());
                            allowIntercept = false;
                        } else if (canScrollToTop) {
                            animateToTop(getTranslationY());
                            allowIntercept = false;
                        }

                    } else {
                        dragging = false;
                    }
                } else {
                    dragging = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            case MotionEvent.ACTION_UP:
                // The tracker is released here, and the next event obtains a new one.
                if (velocityTracker != null) {
                    velocityTracker.clear();
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                dragging = false;
                break;
        }
        // Always defers the intercept decision to ViewPager.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While a vertical drag is active, touches are refused so paging does not run alongside
        // it.
        if (dragging) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    public void animateToTop(float from) {
        setTranslationDirection(0);
        translationAnimator.setFloatValues(from, translationTop);
        translationAnimator.start();
    }

    public void animateToBottom(float from) {
        setTranslationDirection(1);
        translationAnimator.setFloatValues(from, translationBottom);
        translationAnimator.start();
    }

    private VelocityTracker velocityTracker;
    private int windowHeight;
    private float[] downPosition = new float[2];
    private float[] lastPosition = new float[2];
    boolean dragging = false;
    private int translationDirection = 0;//0-to top, 1-to bottom
    private boolean animating = false;
    private boolean allowIntercept = true;
    private Context context;

    public void setTranslationDirection(int dir) {
        translationDirection = dir;
    }

    public int getTranslationDirection() {
        return translationDirection;
    }

    public void setCanScrollToTop(boolean value) {
        canScrollToTop = value;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the tracker if the view is detached in mid-gesture.
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
