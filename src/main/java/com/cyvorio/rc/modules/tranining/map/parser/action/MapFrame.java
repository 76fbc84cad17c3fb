/*
 * Single animation frame: an action with an image resource name, collected by MapActionFrame.
 */
package com.cyvorio.rc.modules.tranining.map.parser.action;

/**
 * 图片帧
 */
public class MapFrame extends MapAction {

    /** 图片资源名 */
    public String imageName;

    public MapFrame(int time, int duration) {
        super(time, duration);
    }
}
