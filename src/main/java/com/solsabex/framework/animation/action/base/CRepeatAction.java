/*
 * Replays one interval action on the same node. start starts it, and each update drives it and
 * resets it when it finishes. count tracks finished runs against times, and a negative times
 * repeats forever.
 */
package com.solsabex.framework.animation.action.base;

import com.solsabex.framework.animation.sprite.CActionNode;

public class CRepeatAction extends CAction {

    private CIntervalAction action;
    private volatile int count = 0; // 循环多少次了
    private int times = -1; // 总共循环多少次

    protected CRepeatAction(CIntervalAction action, int times) {
        this.action = action;
        this.times = times;
    }

    public static CRepeatAction create(CIntervalAction action){
        return new CRepeatAction(action, -1);
    }

    public static CRepeatAction create(CIntervalAction action, int times){
        return new CRepeatAction(action, times);
    }

    @Override
    public void update(float delta) {
        super.update(delta);

        if(!running || action == null)
            return;

        if(action != null) {
            action.update(delta);

            // 如果当前的 action 已经执行完毕
            // 如果重复次数小于0,表示无限循环
            if (action.isDone()) {
                // With times 2, the first finish raises count to 1 and resets, and the second
                // raises it to 2 and resets. isDone then returns true, and later finishes of the
                // inner action are not reset.
                if (times > 0) {
                    if (count < times) {
                        count++;
                        action.reset();
                    }
                } else
                    action.reset();
            }
        }
    }

    @Override
    public boolean isDone(){
        // When times is 0, isDone is true from the start.
        if(times < 0)
            return false;

        return count >= times;
    }

    @Override
    public void start(CActionNode node){
        super.start(node);
        count = 0;
        if(action != null)
            action.start(node);
    }

    @Override
    public void stop(){
        super.stop();
        count = 0;
        if(action != null)
            action.stop();
    }

    @Override
    public void reset(){
        count = 0;
        if(action != null)
            action.reset();
    }
}
