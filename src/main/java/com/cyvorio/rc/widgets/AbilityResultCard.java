/*
 * Extends the ability card with a white mask drawn over all of it. The mask's opacity follows
 * scale, where 1 is opaque and 0 is invisible. ExposeAnimatorListener animates scale downward to
 * reveal the card. It notifies OnExposeEndListener once per run, when the value reaches 0 or the
 * animation ends.
 */
package com.cyvorio.rc.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.solsabex.framework.utils.AnimationUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

public class AbilityResultCard extends AbilityCardView {


    public AbilityResultCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbilityResultCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This scale is the mask opacity only; it is a separate field from the parent's private size
     * scale.
     */
    protected float scale = 1;  //蒙层
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        rect.set(0, 0, getWidth(), getHeight());
        paint.setStyle(Paint.Style.FILL);
        // The 0..1 value maps onto 0..255 alpha; scale 0.5 gives 127, a half-transparent white
        // over the card.
        int alpha = (int)(0xFF * scale);
        // OR-ing the alpha into the top byte of white 0xFFFFFF yields the ARGB color. Paint is not
        // reset here, so it keeps the state the parent's drawing left on it.
        paint.setColor(0xFFFFFF | alpha << 24);
        paint.setAntiAlias(true);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
    }

    public interface OnExposeEndListener{
        void onExposeEnd();
    }

    private OnExposeEndListener exposeEndListener;
    public void setmOnExposeEndListener(OnExposeEndListener listener){
        exposeEndListener = listener;
    }

    // Fades out the mask of an AbilityResultCard and reports when it is gone
    static class ExposeAnimatorListener implements AnimationUtils.ValueAnimatorListener {
        AbilityResultCard.OnExposeEndListener listener;
        AbilityResultCard card;
        /**
         * Blocks a second notification within one run; it is cleared at each start so the next run
         * can notify again.
         */
        private boolean exposeEnded;

        @Override
        public void onAnimationEnd(Animator animation) {
            if(!exposeEnded){
                exposeEnded = true;
                listener.onExposeEnd();
            }
        }

        @Override
        public void onAnimationStart(Animator animation) {
            exposeEnded = false;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            card.scale = (Float)animation.getAnimatedValue();
            card.postInvalidate();
            // onExposeEnd fires once: when the value hits exactly 0, or else from onAnimationEnd.
            if(card.scale == 0 && !exposeEnded){
                exposeEnded = true;
                listener.onExposeEnd();
            }
        }
    }
}
