/*
 * Runs child actions one after another on the same node. start starts every child at once, and
 * each update forwards delta only to the first child not yet done. When all children report done,
 * the sequence clears running, which makes it done.
 */
package com.solsabex.framework.animation.action;

import com.solsabex.framework.animation.action.base.CAction;
import com.solsabex.framework.animation.action.base.CIntervalAction;
import com.solsabex.framework.animation.sprite.CActionNode;

public class CSequenceAction extends CIntervalAction {

    private CAction[] actions;

    protected CSequenceAction(CAction... actions) {
        // Setting the duration to Integer.MAX_VALUE keeps the time limit in the base isDone from
        // ending the sequence. Only running going false ends it.
        super(Integer.MAX_VALUE);
        this.actions = actions;
    }

    public static CSequenceAction create(CAction... actions) {
        return new CSequenceAction(actions);
    }

    @Override
    public synchronized void update(float delta){
        super.update(delta);

        if (actions == null || !running) {
            return;
        }
        CAction action = null;
        for (int i = 0; i < actions.length; i++) {
            action = actions[i];
            if (action.isDone()) {
                action = null;
            } else {
                break;
            }
        }

        if (action != null) {
            action.update(delta);
        } else {
            // This is reached only when an update finds every child done. The update that finishes
            // the last child still leaves the sequence running for one more call.
            running = false;
        }
    }

    @Override
    public synchronized void start(CActionNode node){
        super.start(node);

        if(actions != null) {
            for (int i = 0; i < actions.length; i++) {
                CAction action = actions[i];
                action.start(node);
            }
        }
    }

    @Override
    public synchronized void reset(){
        super.reset();
        if(actions != null) {
            for (int i = 0; i < actions.length; i++) {
                CAction action = actions[i];
                action.reset();
            }
        }
        // After a reset, running is set again so the sequence resumes from its first child without
        // another start.
        running = true;
    }

    @Override
    public synchronized void stop(){
        super.stop();

        if(actions != null) {
            for (int i = 0; i < actions.length; i++) {
                CAction action = actions[i];
                action.stop();
            }
        }
    }

    @Override
    public synchronized boolean isDone(){
        return super.isDone();
    }
}
