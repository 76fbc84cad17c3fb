/*
 * Alpha fade action whose public from and to values are assigned directly by callers after
 * construction.
 */
package com.cyvorio.rc.modules.tranining.map.parser.action;

/**
 * 透明度渐变
 */
public class MapActionAlpha extends MapAction {

    /** 渐变前的透明度 */
    public int from;

    /** 渐变后的透明度 */
    public int to;

    public MapActionAlpha(int time, int duration) {
        super(time, duration);
    }
}
