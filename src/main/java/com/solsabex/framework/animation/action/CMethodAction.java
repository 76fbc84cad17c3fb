/*
 * Wraps a callback as an action that calls it on an update while running. The action then reports
 * itself done through its own finished flag rather than the interval clock.
 */
package com.solsabex.framework.animation.action;

import com.solsabex.framework.animation.action.base.CIntervalAction;

/**
 * Action执行过程中需要执行的方法
 */
public class CMethodAction  extends CIntervalAction {

    public interface CMethodCallBack{
        public void call();
    }

    private CMethodCallBack callBack = null;
    private volatile boolean finished = false;
    protected CMethodAction(CMethodCallBack callBack) {
        super(0);
        this.callBack = callBack;
        finished = false;
    }

    public static CMethodAction create(CMethodCallBack callBack){
        return new CMethodAction(callBack);
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        if(!running)
            return;

        try {
            if(callBack != null) {
                callBack.call();
            }
        }catch (Exception e){
        }
        // This is set even when the callback throws, because any Exception is caught. A sequence
        // therefore moves on after a single call.
        finished = true;
    }

    @Override
    public boolean isDone(){
        return finished;
    }

    @Override
    public synchronized void reset(){
        super.reset();
        finished = false;
    }

    @Override
    public void stop(){
        super.stop();
        finished = true;
    }
}
