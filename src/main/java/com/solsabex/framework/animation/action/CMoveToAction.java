package com.solsabex.framework.animation.action;

import android.graphics.Point;
import android.view.animation.Interpolator;

import com.solsabex.framework.animation.action.base.CIntervalAction;

/**
 * 从当前位置移动到某个新位置
 *
 */
public class CMoveToAction extends CIntervalAction {

    private Point startPoint;
    private Point endPoint;

    protected CMoveToAction(int x, int y, float duration, Interpolator interpolator) {
        super(duration);
        endPoint = new Point(x, y);
        if(interpolator!=null)
            this.setInterpolator(interpolator);
    }
    public static CMoveToAction create(int x, int y, float duration, Interpolator interpolator) {
        return new CMoveToAction(x, y, duration, interpolator);
    }

    public static CMoveToAction create(int x, int y, float duration) {
        return new CMoveToAction(x, y, duration, null);
    }

    @Override
    public void update(float delta){
        // The start point is read from the node on the first update, not at creation, so the move
        // begins wherever the node is then. That update does not advance time. An update before the
        // action is started, with no node yet, does nothing.
        if(startPoint==null) {
            if(actionNode!=null)
                startPoint = new Point(actionNode.getPosition());
            return;
        }
        super.update(delta);
        // Nothing is written once done, so the node stays at the last position set before elapsed
        // reached the duration.
        if(actionNode==null || startPoint==null || !running || this.isDone()) {
            return;
        }

        // 移动到的新位置
        float progress = this.getProgress();
        int x;
        int y;

        // Every branch computes start + (end - start) * progress. For example, x from 100 to 40 at
        // progress 0.5 gives 100 - 60 * 0.5 = 70. The int cast truncates toward zero.
        if(endPoint.x < startPoint.x) { // 向左移动
            x = (int) (startPoint.x - (startPoint.x - endPoint.x)*progress);
            if(endPoint.y < startPoint.y)
                y = (int) (startPoint.y - (startPoint.y - endPoint.y)*progress);
            else
                y = (int) (startPoint.y + (endPoint.y - startPoint.y)*progress);
        }else { // 向右移动
            x = (int) (startPoint.x + (endPoint.x - startPoint.x)*progress);
            if(endPoint.y < startPoint.y)
                y = (int) (startPoint.y - (startPoint.y - endPoint.y)*progress);
            else
                y = (int) (startPoint.y + (endPoint.y - startPoint.y)*progress);
        }
        if(actionNode != null)
            actionNode.setPosition(new Point(x, y));
    }

    @Override
    public synchronized void reset(){
        super.reset();
    }

}
