/*
 * An ImageView for a book cover. It first paints a rounded background, then lets ImageView draw
 * the loaded cover over it, and when the card type is 1, which is the default, it adds a lock icon
 * near the bottom centre. Images arrive through the shared ImageFetcher with a rounded-corner
 * displayer, and a placeholder is chosen by background style.
 */
package com.cyvorio.rc.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.commons.widgets.RoundedBitmapDisplayer;
import com.cyvorio.rc.student.R;

/**
 * 课本图片,自定义
 *
 */
public class BookCardView extends ImageView {

    //圆角半径
    protected int cornerRadius ;

    protected RectF rect = new RectF();

    protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int cardType = 1; //0：普通;1：锁住
    private int bgColor = 0xffe7e7e7;
    private Bitmap lockBitmap = null;

    public BookCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BookCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The hardware layer is requested only from API 11 on, because setLayerType exists only
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_HARDWARE,null);
        }
        cornerRadius = UIUtils.dipToPx(6);
        lockBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.book_rack_lock);
    }

    public void setImageUrl(String url) {
        loadImage(url, true);
    }

    /**
     * isGreyBg only chooses the placeholder drawable; setImageUrl always passes true.
     */
    public void loadImage(String url, boolean isGreyBg) {
        ImageFetcher imageFetcher = ImageFetcher.getInstance();
        imageFetcher.loadImage(url, new RoundedBitmapDisplayer(this, cornerRadius), isGreyBg ? R.drawable.book_card_grey_default : R.drawable.book_card_default);
    }

    /**
     * Using postInvalidate means these setters may be called from a thread other than the UI
     * thread.
     */
    public void setCardType(int cardType) {
        this.cardType = cardType;
        postInvalidate();
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.reset();
        // The background is inset by 8 dp on the right and bottom edges only.
        rect.set(0,0,getWidth() - UIUtils.dipToPxFloat(8),getHeight() - UIUtils.dipToPxFloat(8));
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(bgColor);
        paint.setAntiAlias(true);
        canvas.drawRoundRect(rect,cornerRadius,cornerRadius,paint);

        super.onDraw(canvas);

        canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.MATRIX_SAVE_FLAG |
                Canvas.CLIP_SAVE_FLAG |
                Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                Canvas.CLIP_TO_LAYER_SAVE_FLAG);

        if (cardType == 1) {
            int x = (getWidth() - lockBitmap.getWidth());
            int y = (getHeight() - lockBitmap.getHeight());
            // The lock is centred horizontally and raised a quarter of its height from the bottom.
            // For a 200 x 260 view and a 40 x 40 icon, the rect is left 80, top 210, right 120,
            // bottom 250.
            rect.set(x / 2, y - lockBitmap.getHeight() / 4 , (getWidth() + lockBitmap.getWidth()) / 2, getHeight() - lockBitmap.getHeight() / 4);
            canvas.drawBitmap(lockBitmap, null, rect, null);
        }
    }
}
