/*
 * Base value object for map actions, holding a time and a duration that are fixed at construction
 * and only read back afterwards.
 */
package com.cyvorio.rc.modules.tranining.map.parser.action;

/**
 * 动作基类，包括平移、旋转、缩放等
 */
public class MapAction {

    /**
     * 该动作的时间
     */
    private int time;

    /**
     * 该动作的持续时间
     */
    private int duration;

    public MapAction(int time, int duration) {
        this.time     = time;
        this.duration = duration;
    }


    public int getTime() {
        return time;
    }

    public int getDuration() {
        return duration;
    }
}
