package com.solsabex.framework.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.util.LruCache;
import android.view.MotionEvent;

import com.solsabex.framework.animation.sprite.CNode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs one scene: the nodes made with it, drawn and touched in the order they were made.
 */
public class Director {

    private final Context context;

    private final List<CNode> nodes = new CopyOnWriteArrayList<CNode>();

    private int fps = 60;

    /** The scene's bitmaps by name, within an eighth of the heap (sized in bytes). */
    private final LruCache<String, Bitmap> bitmapCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    public Director(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** Frames a second that the render view draws at most. */
    public void setFps(int fps) {
        this.fps = Math.max(1, fps);
    }

    public int getFps() {
        return fps;
    }

    public LruCache<String, Bitmap> getBitmapCache() {
        return bitmapCache;
    }

    /** Puts the node in the scene (once); each node made with this director is put there. */
    public void addNode(CNode node) {
        if (!nodes.contains(node)) {
            nodes.add(node);
        }
    }

    /** Moves every node on by {@code delta} milliseconds. */
    public void update(float delta) {
        for (CNode node : nodes) {
            node.update(delta);
        }
    }

    public void draw(Canvas canvas) {
        for (CNode node : nodes) {
            node.draw(canvas);
        }
    }

    /** Hands the touch to the nodes, topmost first, until one takes it. */
    public boolean dispatchTouch(MotionEvent event) {
        for (int i = nodes.size() - 1; i >= 0; i--) {
            if (nodes.get(i).onTouch(event)) {
                return true;
            }
        }
        return false;
    }
}
