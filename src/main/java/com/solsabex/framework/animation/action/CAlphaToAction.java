/*
 * Fades an action node's alpha from a fixed start value to a fixed end value over the duration.
 * Each update lets the interval base advance the clock first, then maps progress onto the alpha
 * range.
 */
package com.solsabex.framework.animation.action;

import android.view.animation.Interpolator;

import com.solsabex.framework.animation.action.base.CIntervalAction;
import com.solsabex.framework.animation.sprite.CActionNode;

/**
 * 从当前透明度到指定透明度变化的动作
 */
public class CAlphaToAction  extends CIntervalAction {

    private int startAlpha = 0xff;
    private int endAlpha = 0xff;

    protected CAlphaToAction(int start, int end, float duration, Interpolator interpolator) {
        super(duration);
        startAlpha = start;
        endAlpha = end;
        if(interpolator!=null)
            this.setInterpolator(interpolator);
    }

    public static CAlphaToAction create(int start, int end, float duration){
        return new CAlphaToAction(start, end, duration, null);

    }

    @Override
    public void update(float delta) {
        super.update(delta);
        if (!running || actionNode==null || isDone()) {
            return;
        }

        float progress = this.getProgress();
        // This is a linear blend truncated to int: start 255, end 0 and progress 0.4 give
        // (int)(-102.0) + 255 = 153. The clamp below keeps interpolators that overshoot inside 0
        // to 255.
        int alpha = (int) ((endAlpha - startAlpha) * progress) + startAlpha;
        if(alpha < 0)
            alpha = 0;
        else if(alpha > 0xff)
            alpha = 0xff;
        actionNode.setAlpha(alpha);
    }

    @Override
    public void start(CActionNode node) {
        super.start(node);
    }
}
