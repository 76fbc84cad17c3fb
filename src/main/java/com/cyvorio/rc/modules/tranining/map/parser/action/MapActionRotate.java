/*
 * Rotation action whose public startAngle and endAngle fields are set by callers after
 * construction.
 */
package com.cyvorio.rc.modules.tranining.map.parser.action;

/**
 * 旋转动作
 */
public class MapActionRotate extends MapAction {

    /** 节点的起始角度 */
    public int startAngle;

    /** 节点的结束角度 */
    public int endAngle;

    public MapActionRotate(int time, int duration) {
        super(time, duration);
    }
}
