/*
 * Plays a flipbook on a sprite. addFrame appends bitmaps with their display times and grows the
 * duration by each one. update wraps elapsed time around that total, picks the covering frame and
 * puts its bitmap into the sprite's texture.
 */
package com.solsabex.framework.animation.action;

import android.graphics.Bitmap;

import com.solsabex.framework.animation.action.base.CIntervalAction;
import com.solsabex.framework.animation.sprite.CSprite;

import java.util.ArrayList;
import java.util.List;

/**
 * 序列帧动画
 */
public class CFrameAction extends CIntervalAction {

    // 动画帧序列
    private List<ActionFrame> frames;

    protected CFrameAction() {
        super(0);
    }

    public static CFrameAction create() {
        return new CFrameAction();
    }

    /**
     * 添加一帧
     * <br/><b>public</b>
     * @param frame -- 需要显示的图片
     * @param duration -- 持续时间 ms
     */
    public void addFrame(Bitmap frame, int duration){
        if(frames == null)
            frames = new ArrayList<ActionFrame>();
        if(frame == null)
            return;

        ActionFrame actionFrame = new ActionFrame();
        actionFrame.bitmap = frame;
        actionFrame.duration = duration;
        frames.add(actionFrame);

        // The duration is the sum of all frame durations, so the delta passed to update must use
        // the same unit as these values.
        setDuration(getDuration() + duration);
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        if(!running || actionNode == null || !(actionNode instanceof CSprite))
            return;
        CSprite sprite = (CSprite) actionNode;
        if(sprite.getTexture() == null)
            return;
        if(frames==null || frames.isEmpty())
            return;
        if(getDuration() <= 0)
            return;

        // 找到当前帧
        float elapsed = getElapsed();
        // The modulo keeps the frames looping; frames of 100, 100 and 100 with elapsed 350 map to
        // 50.
        elapsed = elapsed % getDuration();
        int elapsedTime = 0;
        ActionFrame currentFrame = null;
        for(int i = 0; i < frames.size(); i++){
            ActionFrame frame = frames.get(i);
            // The loop advances while the summed start time is below elapsed. With 100-unit
            // frames, elapsed 150 passes frames 0 and 1 and stops at frame 2, so frame 1 is shown.
            // Elapsed 0 selects no frame and the bitmap stays as it was.
            if(elapsedTime < elapsed) {
                elapsedTime += frame.duration;
                currentFrame = frame;
            }
            else
                break;
        }

        // 找到当前帧，然后设置图片
        if(currentFrame != null){
            Bitmap frame = currentFrame.bitmap;
            sprite.getTexture().setBitmap(frame);
        }
    }

    // 单帧动画
    private class ActionFrame {
        public Bitmap bitmap;
        public  int duration;
    }

}
