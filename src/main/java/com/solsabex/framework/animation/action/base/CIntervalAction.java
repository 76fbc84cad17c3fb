/*
 * Time-based action: each update adds delta to elapsed. getProgress divides elapsed by duration
 * and passes the ratio through the interpolator, which is linear by default. The action is done
 * when stopped or when elapsed reaches duration.
 */
package com.solsabex.framework.animation.action.base;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.solsabex.framework.animation.sprite.CActionNode;

/**
 * 区间Action,在一段时间内,动画的插值函数
 */
public class CIntervalAction extends CFiniteTimeAction {

    /**
     * Action 运行到的时刻
     * */
    protected volatile float elapsed = 0.0f;

    /**
     * This is true after start or reset, so the next update sets elapsed to 0 instead of adding
     * delta. That first update therefore reports progress 0.
     */
    protected volatile boolean firstFrame = true;

    /**
     * 插值函数 （默认为直线插值）
     * */
    protected volatile Interpolator interpolator = new LinearInterpolator();

    protected CIntervalAction(float duration) {
        super(duration);
    }

    public float getElapsed() {
        return elapsed;
    }

    @Override
    public synchronized boolean isDone() {
        return super.isDone() || elapsed >= duration;
    }

    @Override
    public void stop() {
        super.stop();
    }

    @Override
    public synchronized void update(float delta) {
        super.update(delta);

        if(firstFrame){ // 第一帧不累计时间
            firstFrame = false;
            elapsed = 0.0f;
        }
        else
            elapsed += delta;
    }

    @Override
    public synchronized void start(CActionNode node){
        super.start(node);
        this.elapsed = 0.0f;
        firstFrame = true;
    }

    @Override
    public synchronized void reset(){
        // Rewinds time but leaves running and the node untouched, so the action continues without
        // another start.
        this.elapsed = 0.0f;
        firstFrame = true;
    }

    /**
     * 根据当前执行的时刻与总时间和插值函数，求出当前的进度
     */
    public float getProgress() {
        if (interpolator != null) {
            // With the linear default, duration 2 and elapsed 0.5 give 0.25.
            return interpolator.getInterpolation(getElapsed() / (getDuration()));
        } else {
            return getElapsed() / (getDuration());
        }
    }

    /**
     * 设置动作的插值函数
     */
    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }
}
