package com.solsabex.framework.animation;

import android.content.Context;
import android.graphics.Canvas;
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

    public Director(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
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
