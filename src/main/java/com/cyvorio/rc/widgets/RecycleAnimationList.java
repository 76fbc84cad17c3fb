package com.cyvorio.rc.widgets;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * Shows a list of pictures in turn in an image view, each for the given time (ms); it goes round
 * again unless it is to run once.
 */
public class RecycleAnimationList {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ImageView imageView;
    private final int[] frames;
    private final int frameDuration;
    private final boolean oneShot;
    private int index;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            imageView.setImageResource(frames[index]);
            index++;
            if (index >= frames.length) {
                if (oneShot) {
                    return;
                }
                index = 0;
            }
            handler.postDelayed(this, frameDuration);
        }
    };

    public RecycleAnimationList(ImageView imageView, int[] frames, int frameDuration, boolean oneShot) {
        this.imageView = imageView;
        this.frames = frames;
        this.frameDuration = frameDuration;
        this.oneShot = oneShot;
    }

    public void start() {
        stop();
        index = 0;
        if (frames != null && frames.length > 0) {
            handler.post(next);
        }
    }

    public void stop() {
        handler.removeCallbacks(next);
    }
}
