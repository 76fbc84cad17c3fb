/*
 * Scroll action describing a scrollable area by position, size and repeat count; its protected
 * constructor fixes time and duration at 0.
 */
package com.cyvorio.rc.modules.tranining.map.parser.action;

/**
 * 滑动动作
 */
public class MapActionScroll extends MapAction {

    /** 类名 */
    public String name;

    /** X坐标 */
    public int x;

    /** Y坐标 */
    public int y;

    /** 可滑动的宽度 */
    public int width;

    /** 可滑动的高度 */
    public int height;

    /** 播放次数 */
    public int repeat;

    protected MapActionScroll() {
        super(0, 0);
    }
}
