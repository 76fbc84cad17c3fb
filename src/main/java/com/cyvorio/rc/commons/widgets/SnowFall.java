/*
 * Runs a timed shower of images over the view. start arms a three-second deadline and posts one
 * repeating tick to the main handler. Each tick adds density randomly chosen images at the top and
 * animates them down, and each image removes itself when its fall ends. The running flag keeps a
 * single tick chain.
 */
package com.cyvorio.rc.commons.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Random;

/**
 * Pictures falling down over a result screen (stars, paper pieces): while it runs, the given
 * number of pictures drops from the top every 300 ms, for three seconds.
 */
public class SnowFall extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    /**
     * Never null; an empty array makes each tick drop nothing while the timer still runs.
     */
    private int[] snowRes = new int[0];
    private int density;
    private boolean running;
    /** The shower lasts three seconds from its start. */
    private long until;

    private final Runnable spawn = new Runnable() {
        @Override
        public void run() {
            for (int i = 0; i < density && snowRes.length > 0; i++) {
                drop(snowRes[random.nextInt(snowRes.length)]);
            }
            // The tick that first sees the deadline passed still drops its batch, so a run gives
            // about 11 batches, e.g. about 22 images for density 2.
            running = running && android.os.SystemClock.uptimeMillis() < until;
            if (running) {
                handler.postDelayed(this, 300);
            }
        }
    };

    public SnowFall(Context context) {
        this(context, null);
    }

    public SnowFall(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSnowRes(int[] resIds) {
        snowRes = resIds == null ? new int[0] : resIds;
    }

    /** Starts dropping this many pictures at a time. */
    public void start(int density) {
        this.density = density;
        until = android.os.SystemClock.uptimeMillis() + 3000;
        // Calling start again while running only extends the deadline and changes the count; no
        // second tick chain is started.
        if (!running) {
            running = true;
            handler.post(spawn);
        }
    }

    public void stop() {
        running = false;
        // Images already falling finish their fall; only release removes them at once.
        handler.removeCallbacks(spawn);
    }

    /** Stops and takes the falling pictures away. */
    public void release() {
        stop();
        removeAllViews();
    }

    /**
     * The view keeps no list of images; each one is removed by its own animation's end.
     */
    private void drop(int resId) {
        final ImageView flake = new ImageView(getContext());
        flake.setImageResource(resId);
        addView(flake, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // nextInt needs a positive bound, so before layout a width of 0 gives x 0.
        flake.setX(random.nextInt(Math.max(1, getWidth())));
        flake.setY(0);
        // Each image falls the view's height in 2000 to 3499 ms while turning to a random angle
        // from 0 to 359 degrees.
        flake.animate().translationY(Math.max(getHeight(), 1)).rotation(random.nextInt(360))
                .setDuration(2000 + random.nextInt(1500))
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        removeView(flake);
                    }
                });
    }
}
