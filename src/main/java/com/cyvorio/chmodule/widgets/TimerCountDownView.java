/*
 * Animated countdown that swings images around the bottom center of a view half as tall as it is
 * wide. One ValueAnimator run four times drives it: each run sweeps an offset 0→160→140, the
 * update listener stores the offset and redraws, and each repeat moves the current image into the
 * outgoing slot and steps to the next lower image. When the runs end without a cancel, the
 * listener is notified; start begins the countdown and stop cancels it silently.
 */
package com.cyvorio.chmodule.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.chmodule.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;

public class TimerCountDownView extends View {
    public static final int DEFAULT_WIDTH = UIUtils.dip2px(130);
    public static final int ICON_WIDTH = UIUtils.dip2px(35);
    public static final int ICON_HEIGHT = UIUtils.dip2px(50);

    private int viewWidth;
    private int viewHeight;

    private ArrayList<Bitmap> bitmaps;
    private Paint paint;
    /**
     * Starting angle of the incoming image: with offsets 0→160→140 it swings from -140° past
     * upright to 20° and settles at 0°.
     */
    private float baseAngle = -140;
    private float animOffset;
    /**
     * 1-based index of the incoming image; it drops by one on each repeat, and 0 means no incoming
     * image is drawn.
     */
    private int remaining = 3;
    /**
     * 1-based index of the outgoing image, or 0 when there is none.
     */
    private int nextIndex;
    private ValueAnimator animator;
    private boolean cancelled;

    private Rect srcRect;
    private Rect dstRect;
    private OnCountDownListener listener;

    public TimerCountDownView(Context context) {
        this(context, null);
    }

    public TimerCountDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimerCountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint = new Paint();
        paint.setAntiAlias(true);
        bitmaps = new ArrayList<>();

        bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.count_down_1));
        bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.count_down_2));
        bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.count_down_3));

        // Repeat count 3 gives four one-second runs. With three images, run 1 brings in image 3,
        // runs 2 and 3 bring in images 2 and 1 while the previous image leaves, and run 4 only
        // moves image 1 out.
        animator = ValueAnimator.ofFloat(0, 160, 140);
        animator.setDuration(1000);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setRepeatCount(3);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animOffset = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                cancelled = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //动画结束
                nextIndex = 0;
                // A cancel also reports an end, so the cancelled flag keeps a stopped countdown
                // from notifying the listener.
                if (listener != null && !cancelled) {
                    listener.onCountDownFinished();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // The outgoing slot takes remaining before it is decremented, e.g. remaining 3
                // becomes nextIndex 3 and remaining 2.
                nextIndex = remaining;
                remaining--;
            }
        });

        srcRect = new Rect();
        dstRect = new Rect();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        // Any width mode other than EXACTLY falls back to 130dp. The height spec is ignored and
        // the height is always half the width, e.g. 130dp wide gives 65dp tall.
        if (widthMode != MeasureSpec.EXACTLY) {
            width = DEFAULT_WIDTH;
        }
        setMeasuredDimension(width, width / 2);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (remaining > 0) {
            canvas.save();
            // The pivot is the bottom center, so the icon drawn at the top center swings on an arc
            // whose radius is the view height.
            canvas.rotate(baseAngle + animOffset, viewWidth / 2, viewHeight);
            Bitmap bitmap = bitmaps.get(remaining - 1);
            srcRect.left = 0;
            srcRect.top = 0;
            srcRect.right = bitmap.getWidth();
            srcRect.bottom = bitmap.getHeight();

            dstRect.left = viewWidth / 2 - ICON_WIDTH / 2;
            dstRect.top = 0;
            dstRect.right = viewWidth / 2 + ICON_WIDTH / 2;
            dstRect.bottom = ICON_HEIGHT;

            canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
            canvas.restore();
        }

        if (nextIndex > 0) {
            //画下一个 bitmap
            canvas.save();
            // The outgoing image runs 140° ahead of the incoming one, so it starts upright and
            // ends at 140°.
            canvas.rotate(baseAngle + 140 + animOffset, viewWidth / 2, viewHeight);
            Bitmap bitmap = bitmaps.get(nextIndex - 1);
            srcRect.left = 0;
            srcRect.top = 0;
            srcRect.right = bitmap.getWidth();
            srcRect.bottom = bitmap.getHeight();

            dstRect.left = viewWidth / 2 - ICON_WIDTH / 2;
            dstRect.top = 0;
            dstRect.right = viewWidth / 2 + ICON_WIDTH / 2;
            dstRect.bottom = ICON_HEIGHT;

            canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
            canvas.restore();
        }
    }

    /**
     * Takes effect at the next start, which reads the list size; the list always holds three
     * entries.
     */
    public void setCountDownImages(@DrawableRes int first, @DrawableRes int second, @DrawableRes int third) {
        bitmaps = new ArrayList<>();
        bitmaps.add(BitmapFactory.decodeResource(getResources(), first));
        bitmaps.add(BitmapFactory.decodeResource(getResources(), second));
        bitmaps.add(BitmapFactory.decodeResource(getResources(), third));
    }

    public void start() {
        // remaining starts at the image count, so the first run draws the last image in the list.
        remaining = bitmaps.size();
        nextIndex = 0;
        animator.start();
    }

    public interface OnCountDownListener {
        void onCountDownFinished();
    }

    public void setOnCountDownListener(OnCountDownListener listener) {
        this.listener = listener;
    }

    /**
     * Cancels without notifying the listener; remaining stays at whatever value it had reached.
     */
    public void stop() {
        animator.cancel();
    }
}
