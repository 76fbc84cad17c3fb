/*
 * Draws a rounded progress bar in three passes: a full-size background, a first layer clipped to
 * the progress width with animated stripes drawn on top, and a second layer masked in an offscreen
 * layer up to the secondary progress. Style values are read once in the constructor, and they also
 * configure the CandyStripesDrawable. onLayout caches the view size and gives the drawable its
 * bounds, so onDraw depends on a prior layout pass. Each animation update from the drawable calls
 * back into onAnimationUpdate to redraw, and detaching from the window stops the animation.
 */
package com.cyvorio.rc.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;

import com.cyvorio.rc.student.R;
import com.nineoldandroids.animation.ValueAnimator;

public class CandyStripesProgressBar extends View implements
        ValueAnimator.AnimatorUpdateListener {
    //进度条圆角半径
    private int radius;
    //进度条里第一层、第二层的 padding 值
    private int padding;

    //进度条的最大值、当前值和第二进度
    private float max, progress, secondaryProgress;

    //进度条背景色、第一层进度颜色和第二层进度颜色
    private int progressBackgroundColor, progressColor, secondaryProgressColor;

    //斜纹的颜色、宽度和两个斜纹的间隔宽度
    private int stripeColor, stripeWidth, stripeSpacing;

    /**
     * Cached in onLayout and read by onDraw; they are zero until the first layout, so an earlier
     * draw has no area.
     */
    private int width, height;

    /**
     * rect, path and paint are reset and reused on every draw, so onDraw allocates no geometry
     * apart from the radii array of the second layer.
     */
    private RectF rect = new RectF();
    private Path path = new Path();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * DST_IN keeps the pixels already in the layer only where the source is drawn, scaled by the
     * source alpha; the second layer uses it as a rounded mask.
     */
    private Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    private CandyStripesDrawable stripesDrawable;

    public CandyStripesProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CandyStripesProgressBar(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // The numeric indices are positions inside R.styleable.CandyStripesProgressBar and must
        // match that array's order. Dimensions come back in pixels.
        TypedArray attributesArray = context.obtainStyledAttributes(attrs,
                R.styleable.CandyStripesProgressBar);

        // 读取属性
        radius = (int) attributesArray.getDimension(5,
                30);
        padding = (int) attributesArray.getDimension(1,
                0);
        max = attributesArray.getFloat(2,
                100);
        progress = attributesArray.getFloat(3,
                0);
        secondaryProgress = attributesArray.getFloat(6,
                0);
        progressBackgroundColor = attributesArray.getColor(0,
                0xBB000000);
        progressColor = attributesArray.getColor(4,
                0xFF45CDFF);
        secondaryProgressColor = attributesArray.getColor(7,
                0xFFFFA423);
        stripeColor = attributesArray.getColor(8,
                0xFF0000ff);
        stripeWidth = (int) attributesArray.getDimension(9,
                50);
        stripeSpacing = (int) attributesArray.getDimension(10,
                50);

        attributesArray.recycle();

        // The drawable is built only after the stripe values are read, because it takes them as
        // constructor arguments.
        stripesDrawable = new CandyStripesDrawable(stripeWidth, stripeSpacing,
                stripeColor);
        // This view becomes the drawable's update listener, so every animation frame ends up in
        // onAnimationUpdate.
        stripesDrawable.setUpdateListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only EXACTLY sizes are honoured. AT_MOST and UNSPECIFIED both fall back to 400 x 50 px,
        // so wrap_content inside a 300 px parent still measures 400 wide.
        int specWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int specHeight = MeasureSpec.getMode(heightMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        int width = specWidth == MeasureSpec.EXACTLY ? sizeWidth : 400;
        int height = specHeight == MeasureSpec.EXACTLY ? sizeHeight : 50;

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        width = getWidth();
        height = getHeight();

        // The drawable covers the whole view, including the padding; the clips in onDraw limit
        // where its stripes appear.
        stripesDrawable.setBounds(0, 0, width, height);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // postInvalidate queues the redraw through the view's handler, so it works from whichever
        // thread delivers the update.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 进度条背景色
        paint.setColor(progressBackgroundColor);
        // The background always spans the full view, whatever the progress.
        rect.set(0, 0, width, height);
        canvas.drawRoundRect(rect, radius, radius, paint);

        // 第一层进度条矩形
        if (progress > 0) {
            canvas.save();

            // 绘制带斜纹的进度条
            path.reset();
            rect.set(padding, padding, width - padding, height - padding);
            path.addRoundRect(rect, radius, radius, Path.Direction.CW);
            // Clipping to the padded rounded rectangle gives both the fill and the stripes rounded
            // corners.
            canvas.clipPath(path);
            // 裁剪超出进度条矩形以外的斜纹线条
            float right = progress / max * (width - 2 * padding) + padding;
            // This intersects with the rounded clip, so the layer is rounded on the left and cut
            // straight at the progress edge.
            canvas.clipRect(padding, padding, right, height - padding);
            paint.setColor(progressColor);
            rect.set(padding, padding, width - padding, height - padding);
            canvas.drawRoundRect(rect, radius, radius, paint);
            canvas.drawRect(rect, paint);
            // The stripes are drawn after the fill, so they sit on top of it inside the same clip.
            stripesDrawable.draw(canvas);

            // Restoring removes both clips before the second layer is drawn.
            canvas.restore();
        }

        // 第二层进度条
        if (secondaryProgress > 0) {
            float right = secondaryProgress / max * (width - 2 * padding) + padding;

            int flag = Canvas.ALL_SAVE_FLAG;
            // The offscreen layer is bounded to the secondary width, so DST_IN affects only pixels
            // in this layer and not the background already on the canvas. restoreToCount
            // composites the layer back.
            int count = canvas.saveLayer(padding, padding, right, height
                    - padding, null, flag);

            paint.setColor(secondaryProgressColor);
            rect.set(padding, padding, width - padding, height - padding);
            canvas.drawRoundRect(rect, radius, radius, paint);

            // Under DST_IN only the source alpha counts, so this opaque colour never appears and
            // acts purely as a mask.
            paint.setColor(0xFFFF0000);
            paint.setXfermode(xfermode);

            rect.set(padding, padding, right, height - padding);
            // Eight values give the x and y radius for each of the four corners. Because the mask
            // is rounded on all four corners, the second layer's right end is rounded, unlike the
            // first layer's straight cut.
            float[] radii = new float[]{radius, radius, radius, radius,
                    radius, radius, radius, radius};
            path.reset();
            path.addRoundRect(rect, radii, Path.Direction.CW);
            canvas.drawPath(path, paint);

            // The paint is shared, so the mode must be cleared, or the next frame's background
            // would also draw with DST_IN.
            paint.setXfermode(null);
            canvas.restoreToCount(count);
        }
    }

    /**
     * 获取进度条的圆角半径，单位：px
     */
    public int getRadius() {
        return radius;
    }

    /**
     * 设置进度条的圆角半径，单位：px
     *
     * @param radius 圆角半径，必须大于等于 0
     */
    public void setRadius(int radius) {
        // Negative values are ignored. Like the other style setters, this requests no redraw, so
        // the change shows on the next draw.
        if (radius >= 0) {
            this.radius = radius;
        }
    }

    /**
     * 获取进度条里第一层、第二层的 padding 值，单位：px
     */
    public int getPadding() {
        return padding;
    }

    /**
     * 设置进度条里第一层、第二层的 padding 值，单位：px
     *
     * @param padding padding 值，必须大于等于 0
     */
    public void setPadding(int padding) {
        // This overloads View.setPadding(int, int, int, int) instead of overriding it, so the
        // view's own padding is unchanged; only the inset of the two layers moves.
        if (padding >= 0) {
            this.padding = padding;
        }
    }

    /**
     * 获取进度条的最大值
     */
    public float getMax() {
        return max;
    }

    /**
     * 设置进度条的最大值
     */
    public void setMax(float max) {
        if (max >= 0) {
            this.max = max;
        }
        // Lowering max clamps both progress values, for example max 100 → 50 with progress 80
        // leaves progress at 50. No redraw is requested here.
        if (progress > max) {
            progress = max;
        }
        if (secondaryProgress > this.max) {
            secondaryProgress = this.max;
        }
    }

    /**
     * 获取进度条第一层的当前进度值
     */
    public float getProgress() {
        return progress;
    }

    /**
     * 设置进度条第一层的当前进度值
     */
    public void setProgress(float progress) {
        // Values are clamped to [0, max], and invalidate must run on the UI thread.
        if (progress < 0) {
            this.progress = 0;
        } else if (progress > max) {
            this.progress = max;
        } else {
            this.progress = progress;
        }
        invalidate();
    }

    /**
     * 获取进度条第二层的当前进度值
     */
    public float getSecondaryProgress() {
        return secondaryProgress;
    }

    /**
     * 设置进度条第二层的当前进度值
     */
    public void setSecondaryProgress(float secondaryProgress) {
        // Clamped to [0, max] in the same way as setProgress.
        if (secondaryProgress < 0) {
            this.secondaryProgress = 0;
        } else if (secondaryProgress > max) {
            this.secondaryProgress = max;
        } else {
            this.secondaryProgress = secondaryProgress;
        }
        invalidate();
    }

    /**
     * 获取进度条背景色
     */
    public int getProgressBackgroundColor() {
        return progressBackgroundColor;
    }

    /**
     * 设置进度条背景色
     */
    public void setProgressBackgroundColor(int progressBackgroundColor) {
        this.progressBackgroundColor = progressBackgroundColor;
    }

    /**
     * 获取进度条第一层颜色
     */
    public int getProgressColor() {
        return progressColor;
    }

    /**
     * 设置进度条第一层的颜色
     */
    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    /**
     * 获取进度条第二层的颜色
     */
    public int getSecondaryProgressColor() {
        return secondaryProgressColor;
    }

    /**
     * 设置进度条第二层的颜色
     */
    public void setSecondaryProgressColor(int secondaryProgressColor) {
        this.secondaryProgressColor = secondaryProgressColor;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (stripesDrawable != null) {
            // Stopping the animation ends the update callbacks into a view that is no longer
            // attached.
            stripesDrawable.stopAnimation();
        }
    }
}
