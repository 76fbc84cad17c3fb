/*
 * Base action that holds the node it drives and a running flag. start binds the node and sets
 * running, stop clears it, and isDone is simply not running; update and reset do nothing here.
 */
package com.solsabex.framework.animation.action.base;

import com.solsabex.framework.animation.sprite.CActionNode;
import com.solsabex.framework.clientlog.LogUtil;

/**
 * Action 行为基类
 */
public class CAction {

    protected CActionNode actionNode;

    protected volatile boolean running = false;

    private static final String TAG = "CAction";

    protected CAction() {
        LogUtil.error(TAG, "init");
    }

    /**
     * Action 开始回调
     */
    public void start(CActionNode actionNode) {
        LogUtil.error(TAG, "start");
        this.running = true;
        this.actionNode = actionNode;
    }

    public void stop() {
        this.running = false;
        LogUtil.error(TAG, "stop");
    }

    public boolean isDone(){
        return !running;
    }

    public void reset() {}

    public void update(float delta) {
    }
}
