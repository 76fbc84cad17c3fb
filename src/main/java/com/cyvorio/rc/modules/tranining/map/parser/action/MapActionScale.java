/*
 * Scale action carrying public float scaleX and scaleY ratios that callers assign after
 * construction.
 */
package com.cyvorio.rc.modules.tranining.map.parser.action;

/**
 * 节点缩放（变形）
 */
public class MapActionScale extends MapAction {

    /** 宽度变形的比例 */
    public float scaleX;

    /** 高度变形的比例 */
    public float scaleY;

    public MapActionScale(int time, int duration) {
        super(time, duration);
    }
}
