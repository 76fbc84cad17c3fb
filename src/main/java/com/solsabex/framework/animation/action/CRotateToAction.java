/*
 * Turns a node from startAngle through deltaAngle degrees over the duration. Each update sets the
 * rotation from interval progress.
 */
package com.solsabex.framework.animation.action;

import android.view.animation.Interpolator;

import com.solsabex.framework.animation.action.base.CIntervalAction;

/**
 * 从当前角度旋转到新的角度的动作
 *
 */
public class CRotateToAction extends CIntervalAction {

    private int startAngle = 0;
    private int deltaAngle = 0;
    protected CRotateToAction(int startAngle, int deltaAngle, float duration, Interpolator interpolator) {
        super(duration);
        this.startAngle = startAngle;
        this.deltaAngle = deltaAngle;
        if(interpolator!=null)
            this.setInterpolator(interpolator);
    }

    public static CRotateToAction create(int startAngle, int deltaAngle, float duration) {
        return new CRotateToAction(startAngle, deltaAngle, duration, null);
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        if(!running || actionNode==null || isDone()) {
            // Once the action is stopped or done, every update snaps the node to the final angle,
            // startAngle plus deltaAngle.
            if(actionNode!=null)
                actionNode.setRotate((float) (startAngle + deltaAngle));
            return;
        }

        float progress = this.getProgress();
        // The angle is truncated to whole degrees: deltaAngle 90 at progress 0.5 gives 45, so with
        // startAngle 30 the node is set to 75.
        int angle = (int) (deltaAngle * progress);
        actionNode.setRotate((float) (angle + startAngle));
    }
}
