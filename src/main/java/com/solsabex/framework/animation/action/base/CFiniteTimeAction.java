/*
 * Adds a settable duration to the base action; the value is only stored here and read by
 * subclasses.
 */
package com.solsabex.framework.animation.action.base;

public class CFiniteTimeAction extends CAction {

    protected float duration;

    protected CFiniteTimeAction(float duration) {
        this.duration = duration;
    }

    public float getDuration() {
        return this.duration;
    }

    /**
     * 设置动作执行的时间
     */
    public void setDuration(float duration) {
        this.duration = duration;
    }
}
