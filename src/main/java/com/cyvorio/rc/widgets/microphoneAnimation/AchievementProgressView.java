/*
 * An ImageView that shows progress as a badge lighting up from the bottom. It first draws the gray
 * bitmap in a fixed 67x71dp box at the top-left. Then it clips to the bottom fraction given by
 * progressPercent and draws the lit bitmap over it. Both bitmaps are decoded from resources when
 * the view is built, and the loader listeners may replace them later.
 */
package com.cyvorio.rc.widgets.microphoneAnimation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.student.R;

public class AchievementProgressView extends ImageView {
    Bitmap lightBitmap = null;
    Bitmap grayBitmap = null;
    private Rect bounds = new Rect();
    /**
     * The default of 1 shows the badge fully lit. Values from 0 to 1 light that fraction from the
     * bottom. At 0 the clip height is zero, and the light layer disappears.
     */
    private float progressPercent = 1;

    public AchievementProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadBitmaps();
    }

    public AchievementProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void loadBitmaps() {
        lightBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.achievement_light_defalt);
        grayBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.achievement_gray_defalt);
    }

    public void setProgressPercent(float percent){
        progressPercent = percent;
        // The view redraws with the new fraction on its next frame.
        invalidate();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        bounds.set(0,0, UIUtils.dip2px(67.0f), UIUtils.dip2px(71.0f));
        canvas.drawBitmap(grayBitmap, null, bounds, null);
        canvas.restore();


        canvas.save();
        // The clip top is 71dp × (1 − percent), truncated to int. For example, at 0.25 the top is
        // 71dp × 0.75 ≈ 53dp, so only the bottom quarter shows the lit image.
        canvas.clipRect(0, ((int) (UIUtils.dip2px(71.0f) * (1 - progressPercent))), UIUtils.dip2px(67.0f), UIUtils.dip2px(71.0f));
        bounds.set(0,0, UIUtils.dip2px(67.0f), UIUtils.dip2px(71.0f));
        canvas.drawBitmap(lightBitmap, null, bounds, null);
        // The restore drops the clip, so later drawing on this canvas is not limited to the
        // progress band.
        canvas.restore();
    }
}
