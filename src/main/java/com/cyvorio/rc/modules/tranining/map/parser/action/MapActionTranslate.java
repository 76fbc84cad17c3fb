/*
 * Translation action carrying public deltaX and deltaY distances that callers assign after
 * construction.
 */
package com.cyvorio.rc.modules.tranining.map.parser.action;

/**
 * 平移动作
 */
public class MapActionTranslate extends MapAction {

    /** 此节点沿X轴运动的距离 */
    public int deltaX;

    /** 此节点沿Y轴运动的距离 */
    public int deltaY;

    public MapActionTranslate(int time, int duration) {
        super(time, duration);
    }
}
