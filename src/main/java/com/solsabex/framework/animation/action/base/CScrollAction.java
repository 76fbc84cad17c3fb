/*
 * Base for actions driven by scroll position rather than time. update ignores delta, isDone is
 * always false and stop does nothing, so the action stays running; updateScroll passes scroll
 * changes to the applyScroll hook.
 */
package com.solsabex.framework.animation.action.base;

import android.graphics.Point;

import com.solsabex.framework.animation.sprite.CActionNode;

/**
 * 响应滑动的 Action
 */
public class CScrollAction extends CAction {

    /**
     * 记录上一次的滑动位置
     */
    private int x = 0;
    private int y = 0;

    protected CScrollAction(){
    }

    @Override
    public void start(CActionNode actionNode) {
        super.start(actionNode);
    }

    @Override
    public void update(float delta) {
    }

    /**
     * 滑动位置变化时调用 applyScroll，并记录新的滑动位置
     */
    public void updateScroll(float delta, int scrollX, int scrollY, int boundsX, int boundsY){
        // The last position starts at 0,0, so a first call with scroll 0,0 triggers nothing. The
        // node's position is read here, so start must already have bound a node.
        if (scrollX != x || scrollY != y) {
            applyScroll(actionNode.getPosition(), scrollX, scrollY, boundsX, boundsY);
            x = scrollX;
            y = scrollY;
        }
    }

    @Override
    public boolean isDone() {
        return false;
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public void stop() {
    }

    /**
     * 滑动时的处理，由子类实现
     */
    public void applyScroll(Point offset, int scrollX, int scrollY, int boundsX, int boundsY){
    }

}
