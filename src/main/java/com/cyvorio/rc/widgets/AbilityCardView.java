/*
 * Draws a rounded ability card on top of an ImageView: a background fill, the loaded image, an
 * optional bottom progress bar with text, an inset border ring, and an optional top-left badge
 * holding either the index or a lock icon. The card type picks a color triple from getColor. At -1
 * it also selects a grayscale image filter and the locked visuals. All sizes come from
 * computeDimensions, scaled by scale. onDraw and its helpers share one Paint, RectF and Path, so
 * each step resets or overwrites them before use. The nested listener feeds animated values into
 * progressCurrent and progressTotal.
 */
package com.cyvorio.rc.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.solsabex.framework.utils.AnimationUtils;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.commons.widgets.RoundedBitmapDisplayer;
import com.cyvorio.rc.student.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

public class AbilityCardView extends ImageView {
    /**
     * 圆角矩形
     */
    private float scale = 1.0f;
    /**
     * Radius in pixels for the card, border, badge top-left and bar bottom corners; also handed to
     * the image displayer when a URL is loaded.
     */
    protected int cornerRadius;
    /**
     * Width in pixels of the border ring, the inset of the inner badge shape, and the gap between
     * the progress bar and the bottom edge.
     */
    protected int inset;
    /**
     * Shared scratch rectangle: every drawing step that uses it sets it first, so no bounds carry
     * over from one step to the next.
     */
    protected RectF rect = new RectF();
    /**
     * Reused by createBadgePath, drawBottomBar and drawProgressFill; each resets it, so a returned
     * path stays valid only until the next of these calls.
     */
    private Path path = new Path();
    /**
     * 画笔
     */
    protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * DST_OUT erases destination pixels wherever the source is drawn; onDraw uses it to hollow the
     * border fill into a ring.
     */
    private Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

    /**
     * 序号背景尺寸
     */
    private int indexPadding;
    /**
     * Radius of the badge's bottom-right corner; the badge's other inner corners stay square.
     */
    private int smallRadius;
    /**
     * Side length in pixels of the square badge in the top-left corner; the index text and lock
     * icon are centered within it.
     */
    private int cardSize;
    private int textSize;

    /**
     * 序号
     */
    private int index = 1;

    /**
     * 进度条
     */
    private int bottomBarHeight;
    private int progressTextSize;
    /**
     * These three values, together with index, are read only by the full-level test in onDraw.
     */
    private int progressMin = 10;
    private int progressMax = 100;
    private int progressValue = 100;
    /**
     * Numerator and denominator shown as current/total and used for the fill width;
     * package-private so the nested progress listener can write them.
     */
    int progressCurrent;
    int progressTotal;

    /**
     * -1 marks a locked card; 1 to 4 select color triples in getColor, and any other value falls
     * back to the same colors as 2.
     */
    private int cardType = 1;
    /**
     * 锁定图标
     */
    private Bitmap lockBitmap = null;
    /**
     * 控制
     */
    private boolean showIndex = true;
    private boolean showProgress = true;
    /**
     * Border color override; 0 means unset, in which case the type's own border color is used.
     */
    private int roundRectColor;

    /**
     * Both constructors run initLayer and then computeDimensions, so the lock bitmap and every
     * size are ready before the first draw.
     */
    public AbilityCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayer();
        computeDimensions();
    }

    public AbilityCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayer();
        computeDimensions();
    }

    private void initLayer() {
        // setLayerType exists only from API 11, hence the version check before requesting a
        // hardware layer.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        // Decoded once per view and reused on every draw of a locked card.
        lockBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_ability_card_lock);
    }

    private void computeDimensions() {
        // Each size is a fixed dip value times scale; with scale 2 the corner radius is computed
        // from 10 dip and the badge side from 38 dip.
        cornerRadius = UIUtils.dip2px(getContext(), 5 * scale);
        inset = UIUtils.dip2px(getContext(), 2 * scale);
        indexPadding = UIUtils.dip2px(getContext(), 7 * scale);
        smallRadius = UIUtils.dip2px(getContext(), 4 * scale);
        cardSize = UIUtils.dip2px(getContext(), 19 * scale);
        textSize = UIUtils.dip2px(getContext(), 11 * scale);

        bottomBarHeight = UIUtils.dip2px(getContext(), 11 * scale);
        progressTextSize = UIUtils.dip2px(getContext(), 7 * scale);
    }

    /**
     * Recomputes every size and redraws. An image already loaded keeps the corner radius it was
     * given at load time.
     */
    public void setScale(float scale) {
        this.scale = scale;
        computeDimensions();
        postInvalidate();
    }

    /**
     * Neither visibility setter invalidates, so the change shows only at the next redraw.
     */
    public void setIsShowIndex(boolean showIndex) {
        this.showIndex = showIndex;
    }

    public void setIsShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public void setRoundRectColor(int color) {
        this.roundRectColor = color;
    }

    public void setIndex(int index) {
        this.index = index;
        postInvalidate();
    }

    //加载网络图片
    public void setImageUrl(String url) {
        // The displayer receives cornerRadius as it is at this moment, so setScale must come first
        // for the image corners to match the card.
        ImageFetcher.getImageFetcher().loadImage(url, new RoundedBitmapDisplayer(this, cornerRadius), R.drawable.ability_card_default);
    }

    //-1 未解锁
    public void setCardType(int type) {
        cardType = type;
        // Saturation 0 turns the image gray for a locked card. Every other type clears the filter,
        // so switching away from -1 restores the color.
        if (cardType == -1) {
            //locked card: grayscale
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(matrix);
            setColorFilter(colorFilter);
        } else {
            setColorFilter(null);
        }
        postInvalidate();
    }

    /**
     * Returns a new array on each call. Index 0 fills the background, 1 the border ring and 2 the
     * badge. Index 0 holds the same value for every type.
     */
    private int[] getColor() {
        int[] colors;
        switch (cardType) {
            case -1:
                colors = new int[]{-1821, -7237231, -4408132};
                break;
            case 1:
                colors = new int[]{-1821, -13279208, -9649103};
                break;
            case 2:
                colors = new int[]{-1821, -14595976, -12873221};
                break;
            case 3:
                colors = new int[]{-1821, -10545542, -5238038};
                break;
            case 4:
                colors = new int[]{-1821, -8896725, -823255};
                break;
            default:
                colors = new int[]{-1821, -14595976, -12873221};
                break;
        }
        return colors;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Clears whatever the previous frame, or a subclass drawing after super.onDraw, left on
        // the shared paint.
        paint.reset();
        int[] colors = getColor();
        //绘制能力卡背景
        rect.set(0, 0, getWidth(), getHeight());
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(colors[0]);
        paint.setAntiAlias(true);
        // The background goes down before super.onDraw so the image is painted over it.
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

        //绘制卡图
        super.onDraw(canvas);

        //绘制底部进度条
        if (showProgress) {
            boolean full;
            // The bar counts as full only when progressValue is at most index and progressMin is
            // at least progressMax. With the defaults 100, 1, 10 and 100, the first test is 100 <=
            // 1, so full is false.
            if (progressValue <= index && progressMin >= progressMax) {
                full = true;
            } else {
                full = false;
            }
            // Drawn in order bar, fill, text, each over the last; drawProgressFill returns at once
            // when full.
            drawBottomBar(canvas, full);
            drawProgressFill(canvas, progressCurrent, progressTotal, full);
            String progressText = progressCurrent + "/" + progressTotal;
            drawProgressText(canvas, progressText, full);
        }

        //绘制前景
        int saveOrder = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        rect.set(0, 0, getWidth(), getHeight());
        // A custom border color is used only on unlocked cards; locked cards always get colors[1].
        if (cardType != -1 && roundRectColor != 0) {
            paint.setColor(roundRectColor);
        } else {
            paint.setColor(colors[1]);
        }
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        paint.setXfermode(xfermode);
        // Erasing this second round rect, shrunk by inset on each side, from the first leaves a
        // ring exactly inset pixels wide.
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

        // Restoring composites the ring onto the card. The reset that follows drops the xfermode,
        // so later drawing is not erased as well.
        canvas.restoreToCount(saveOrder);
        paint.reset();

        if (showIndex) {
            paint.setAntiAlias(true);
            paint.setColor(colors[2]);
            paint.setStyle(Paint.Style.FILL);
            // The outer badge must be drawn before the second createBadgePath call, because that
            // call overwrites the same path object.
            canvas.drawPath(createBadgePath(true), paint);

            // The inset badge shape is painted in a resource color over the outer shape, leaving a
            // colors[2] rim inset pixels wide.
            paint.setColor(getResources().getColor(com.sunyy.library.R.color.color_white_30));
            canvas.drawPath(createBadgePath(false), paint);
        }
        //角标文字
        if (showIndex) {
            if (cardType == -1) {
                // The lock icon is shrunk by a fifth of cardSize on every side; for a 57-pixel
                // badge the padding is 11 and the icon spans 11 to 46.
                int padding = (int) (cardSize / 5f);
                rect.set(padding, padding, cardSize - padding, cardSize - padding);
                canvas.drawBitmap(lockBitmap, null, rect, null);
            } else {
                paint.reset();
                paint.setColor(Color.WHITE);
                paint.setTextSize(textSize);
                float width = paint.measureText("" + index);
                // The number is centered horizontally. Its baseline sits half the text height
                // below the badge center, raised by the font's bottom metric.
                canvas.drawText((index + ""), (cardSize - width) / 2f, (cardSize + getTextHeight(paint)) / 2 - paint.getFontMetrics().bottom, paint);
            }
        }
    }


    /**
     * Builds the badge square in the shared path. true gives the full cardSize square and false
     * the square shrunk by inset on every side. The radii round the top-left to match the card
     * corner and the bottom-right with smallRadius, leaving the other two corners square.
     */
    private Path createBadgePath(boolean paddingInset) {
        path.reset();
        if (paddingInset) {
            rect.set(0, 0, cardSize, cardSize);

        } else {
            rect.set(inset, inset, cardSize - inset, cardSize - inset);
        }
        float[] radius = new float[]{
                cornerRadius, cornerRadius,  //左上
                0, 0,                        //右上
                smallRadius, smallRadius,    //右下
                0, 0                         //左下
        };
        path.addRoundRect(rect, radius, Path.Direction.CW);
        return path;
    }

    private void drawProgressText(Canvas canvas, String content, boolean full) {
        //文字
        paint.reset();
        paint.setColor(Color.WHITE);
        if (full) {
            // The locked label is assigned after the full label, so a locked card shows it even
            // when full is true.
            content = "满级啦";
        }
        if (cardType == -1) {
            content = "未解锁";
        }
        paint.setTextSize(progressTextSize);
        float width = paint.measureText(content);
        // The baseline centers the text in the bar band. That band ends inset pixels above the
        // view's bottom, so inset is subtracted too.
        canvas.drawText(content, (getWidth() - width) / 2f, getHeight() - bottomBarHeight
                + (bottomBarHeight + getTextHeight(paint)) / 2 - paint.getFontMetrics().bottom - inset, paint);
    }

    /**
     * Fills the whole bar band with only its bottom corners rounded (the first four radii, for the
     * top corners, are zero): orange when full, a resource color otherwise.
     */
    private void drawBottomBar(Canvas canvas, boolean full) {
        path.reset();
        if (full) {
            paint.setColor(0XFFFFA423);
        } else {
            paint.setColor(getResources().getColor(com.cyvorio.chmodule.R.color.color_black_70));
        }
        //底部进度条
        rect.set(0, getHeight() - bottomBarHeight - inset,
                getWidth(), getHeight() - inset);
        float[] radius = new float[]{
                0, 0, 0, 0,
                cornerRadius, cornerRadius, cornerRadius, cornerRadius
        };
        path.addRoundRect(rect, radius, Path.Direction.CW);
        //底部矩形
        canvas.drawPath(path, paint);
    }

    /**
     * Draws the same band shape in blue, clipped horizontally to current/total of the width. For
     * width 200, current 30 and total 120 the clip ends at 50. Multiplying by 1.0f first makes the
     * ratio a float division.
     */
    private void drawProgressFill(Canvas canvas, int current, int total, boolean full) {
        if (full) {
            return;
        }
        path.reset();
        paint.setColor(0XFF1FADFF);
        rect.set(0, getHeight() - bottomBarHeight - inset,
                getWidth(), getHeight() - inset);
        float[] radius = new float[]{
                0, 0, 0, 0,
                cornerRadius, cornerRadius, cornerRadius, cornerRadius
        };
        path.addRoundRect(rect, radius, Path.Direction.CW);
        // Save and restore bracket the clip so the steps after the fill can draw over the whole
        // card again.
        canvas.save();
        canvas.clipRect(0, getHeight() - bottomBarHeight - inset,
                1.0f * getWidth() * current / total, getHeight() - inset);
        canvas.drawPath(path, paint);
        canvas.restore();
    }

    public int getTextHeight(Paint paint) {
        // The ceil of descent minus ascent is already whole, so adding 0.5 and truncating returns
        // that same value; a height of 13.2 gives 14.
        return (int) (Math.ceil(paint.descent() - paint.ascent()) + 0.5);
    }

    // Animates the progress text and fill of an AbilityCardView
    static class AbilityCardProgressListener implements AnimationUtils.ValueAnimatorListener {
        /**
         * The caller sets these before the animator runs. Every callback dereferences card and
         * writes total alongside the current value.
         */
        int startValue;
        int total;
        int endValue;
        AbilityCardView card;

        @Override
        public void onAnimationStart(Animator animation) {
            // Start sets the start value, and both onAnimationEnd and onAnimationCancel set the end
            // value; total is rewritten each time. The frame update needs
            // animation.getAnimatedValue() to be an Integer.
            card.progressCurrent = startValue;
            card.progressTotal = total;
            card.postInvalidate();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            card.progressCurrent = endValue;
            card.progressTotal = total;
            card.postInvalidate();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            card.progressCurrent = endValue;
            card.progressTotal = total;
            card.postInvalidate();
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            int value = (Integer) animation.getAnimatedValue();
            card.progressCurrent = value;
            card.progressTotal = total;
            card.postInvalidate();
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }
}
