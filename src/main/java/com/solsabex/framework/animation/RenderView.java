/*
 * Drives a Director's scene from the view's own draw pass: each onDraw moves the nodes on by the
 * milliseconds since the last frame, draws them, then posts the next frame while the view stays
 * attached. Touches go to the director first.
 */
package com.solsabex.framework.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The view that shows a {@link Director}'s scene, redrawn frame after frame while it is attached.
 */
public class RenderView extends View {

    private final Director director;

    private long lastFrameTime;

    public RenderView(Context context) {
        this(context, null);
    }

    public RenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        director = new Director(context);
    }

    public Director getDirector() {
        return director;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = SystemClock.uptimeMillis();
        // The first frame, with lastFrameTime still 0, moves nodes by 0 rather than by the whole
        // uptime.
        director.update(lastFrameTime == 0 ? 0 : now - lastFrameTime);
        lastFrameTime = now;
        director.draw(canvas);
        if (isAttachedToWindow()) {
            // At the default 60 fps this waits 1000 / 60 = 16 ms after integer division.
            postInvalidateDelayed(1000L / director.getFps());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (director.dispatchTouch(event)) {
            invalidate();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
