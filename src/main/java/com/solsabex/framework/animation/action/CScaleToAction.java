/*
 * Scales a node from start factors to end factors on both axes over the duration. create uses the
 * same factors for x and y.
 */
package com.solsabex.framework.animation.action;

import android.view.animation.Interpolator;

import com.solsabex.framework.animation.action.base.CIntervalAction;

/**
 * 平面上缩放动作
 */
public class CScaleToAction extends CIntervalAction {

    private float endScaleX = 1.0f;
    private float endScaleY = 1.0f;
    private float startScaleX = 1.0f;
    private float startScaleY = 1.0f;

    protected CScaleToAction(float startScaleX, float startScaleY, float endScaleX, float endScaleY,
            float duration, Interpolator interpolator) {
        super(duration);
        this.startScaleX = startScaleX;
        this.startScaleY = startScaleY;
        this.endScaleX = endScaleX;
        this.endScaleY = endScaleY;
        if(interpolator != null)
            this.setInterpolator(interpolator);
    }

    public static CScaleToAction create(float startScale, float endScale, float duration) {
        return new CScaleToAction(startScale, startScale, endScale, endScale, duration, null);
    }

    @Override
    public void update(float delta) {
        // The base advances elapsed first. An update that finds the action stopped or done leaves
        // the scale where the previous update set it.
        super.update(delta);
        if (!running || actionNode == null || isDone()) {
            return;
        }

        float progress = this.getProgress();
        // Each axis is a linear blend: start 1.0, end 2.0 and progress 0.25 give 1.25.
        float scaleX = startScaleX + (endScaleX - startScaleX) * progress;
        float scaleY = startScaleY + (endScaleY - startScaleY) * progress;
        actionNode.setScale(scaleX, scaleY);
    }
}
