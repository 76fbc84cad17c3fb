/*
 * Frame animation action that keeps MapFrame objects in insertion order, in a list created by the
 * first addFrame, so getFrames returns null until a frame is added.
 */
package com.cyvorio.rc.modules.tranining.map.parser.action;

import java.util.ArrayList;
import java.util.List;

/**
 * 帧动画
 */
public class MapActionFrame extends MapAction {

    /** 图片帧队列 */
    private List<MapFrame> frames;


    public MapActionFrame(int time, int duration) {
        super(time, duration);
    }


    /** 所有帧的时间之和 */
    @Override
    public int getTime() {
        // Sums the frame times and ignores the constructor time: frames of 100, 150 and 250 give
        // 500, and a frame action with no frames gives 0.
        int duration = 0;
        if (frames != null) {
            for (int i=0; i<frames.size(); i++) {
                duration += frames.get(i).getTime();
            }
        }
        return duration;
    }


    public void addFrame(MapFrame frame) {
        if (frames == null) {
            frames = new ArrayList<MapFrame>();
        }
        frames.add(frame);
    }


    public List<MapFrame> getFrames() {
        return frames;
    }
}
