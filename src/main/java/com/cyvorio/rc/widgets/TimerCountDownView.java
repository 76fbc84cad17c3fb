/*
 * Plays a three-two-one countdown in which number images swing around the bottom centre of the
 * view. One ValueAnimator runs four one-second passes, each sweeping animatedAngle from 0 up to
 * 160 and back to 140, and the view redraws on every frame. On each repeat the number that was
 * coming in becomes the outgoing one, and the next smaller number starts at -140 degrees. When the
 * last pass ends without a cancel, the OnCountDownListener is told.
 */
package com.cyvorio.rc.widgets;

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
import com.cyvorio.rc.student.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;

public class TimerCountDownView extends View {

    private int viewWidth;                          //视图宽度
    private int viewHeight;                         //视图高度
    private float startAngle = -140f;               //旋转图标的起始角度
    private float animatedAngle = 0;                //动画的执行角度
    /**
     * One-based index into bitmaps of the incoming number; 0 means nothing is coming in.
     */
    private int remaining = 3;                      //当前倒数数字
    /**
     * One-based index of the outgoing number, drawn 140 degrees ahead of the incoming one; 0 means
     * nothing is going out.
     */
    private int pendingIndex;                       //下一个倒数数字
    private ValueAnimator animator;                 //动画执行器
    private boolean cancelled;
    private Paint paint;                            //画笔
    private ArrayList<Bitmap> bitmaps;              //资源列表

    private Rect srcRect;
    private Rect dstRect;

    public static final int DEFAULT_SIZE = UIUtils.dip2px(130);  //视图宽度默认值
    public static final int ITEM_WIDTH = UIUtils.dip2px(35);     //图标宽度
    public static final int ITEM_HEIGHT = UIUtils.dip2px(50);    //图标高度

    private OnCountDownListener countDownListener;  //动画结束监听器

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

        // Keyframes 0, 160, 140 make each pass overshoot and settle back. A repeat count of 3
        // gives four passes: three bring in 3, 2 and 1, and the fourth only swings 1 out.
        animator = ValueAnimator.ofFloat(0f, 160f, 140f);
        animator.setDuration(1000);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setRepeatCount(3);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animatedAngle = (float) animation.getAnimatedValue();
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
                pendingIndex = 0;

                // Android animators call onAnimationCancel before onAnimationEnd when cancelled,
                // so the flag set there suppresses the finish callback; onAnimationStart clears it
                // for the next run.
                if (countDownListener != null && !cancelled) {
                    countDownListener.onCountDownFinish();
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

                // Trace with three images: after pass 1, pendingIndex is 3 and remaining 2; after
                // pass 2, 2 and 1; after pass 3, 1 and 0, so pass 4 draws only the outgoing 1.
                // Because animatedAngle restarts at 0, the outgoing number starts upright, where
                // the previous pass left it.
                pendingIndex = remaining;
                remaining--;

            }
        });

        srcRect = new Rect();
        dstRect = new Rect();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int width;

        // Only an exact width is honoured; otherwise 130dp is used. The height is always half the
        // width and ignores the height spec, so 130dp wide gives 65dp high.
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            width = widthSpecSize;
        } else {
            width = DEFAULT_SIZE;
        }

        int height = width / 2;

        setMeasuredDimension(width, height);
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

            // The pivot is the bottom centre and the image is drawn at the top centre, so rotation
            // swings it along an arc whose radius is about the view height.
            canvas.rotate(startAngle + animatedAngle, viewWidth / 2, viewHeight);

            Bitmap source = bitmaps.get(remaining - 1);
            srcRect.left = 0;
            srcRect.top = 0;
            srcRect.right = source.getWidth();
            srcRect.bottom = source.getHeight();
            dstRect.left = viewWidth / 2 - ITEM_WIDTH / 2;
            dstRect.top = 0;
            dstRect.right = viewWidth / 2 + ITEM_WIDTH / 2;
            dstRect.bottom = ITEM_HEIGHT;
            canvas.drawBitmap(source, srcRect, dstRect, paint);
            canvas.restore();
        }

        if (pendingIndex > 0) {
            canvas.save();

            canvas.rotate(startAngle + 140 + animatedAngle, viewWidth / 2, viewHeight);

            Bitmap source = bitmaps.get(pendingIndex - 1);
            srcRect.left = 0;
            srcRect.top = 0;
            srcRect.right = source.getWidth();
            srcRect.bottom = source.getHeight();
            dstRect.left = viewWidth / 2 - ITEM_WIDTH / 2;
            dstRect.top = 0;
            dstRect.right = viewWidth / 2 + ITEM_WIDTH / 2;
            dstRect.bottom = ITEM_HEIGHT;
            canvas.drawBitmap(source, srcRect, dstRect, paint);
            canvas.restore();
        }

    }

    /**
     * 自定义倒数图标样式
     */
    public void setImages(@DrawableRes int resId1, @DrawableRes int resId2, @DrawableRes int resId3) {
        // The images go in order 1, 2, 3, since index remaining - 1 picks them. start takes the
        // list size as the first number, and the animator's fixed four passes fit a list of three.
        bitmaps = new ArrayList<>();

        bitmaps.add(BitmapFactory.decodeResource(getResources(), resId1));
        bitmaps.add(BitmapFactory.decodeResource(getResources(), resId2));
        bitmaps.add(BitmapFactory.decodeResource(getResources(), resId3));
    }

    /**
     * 开始倒数动画
     */
    public void start() {
        remaining = bitmaps.size();
        pendingIndex = 0;
        animator.start();
    }

    /**
     * 设置倒数结束监听器
     */
    public void setOnCountDownListener(OnCountDownListener countDownListener) {
        this.countDownListener = countDownListener;
    }

    /**
     * 停止倒数动画
     */
    public void stop() {
        animator.cancel();
    }

    public interface OnCountDownListener {
        void onCountDownFinish();
    }
}
