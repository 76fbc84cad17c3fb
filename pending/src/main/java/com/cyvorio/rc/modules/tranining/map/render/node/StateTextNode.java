package com.cyvorio.rc.modules.tranining.map.render.node;

import android.graphics.Canvas;

import com.solsabex.framework.animation.Director;
import com.solsabex.framework.animation.nodes.CTextNode;

public class StateTextNode extends CTextNode {

    public static StateTextNode create(Director director) {
        return new StateTextNode(director);
    }

    protected StateTextNode(Director director) {
        super(director);
    }

    private int disabledColor = 0xFFFFFFFF;
    private int enabledColor;
    private boolean enabled = true;

    public void setDisabledColor(int color) {
        disabledColor = color;
    }

    /**
     * This sets both colours, so call setDisabledColor after it, not before.
     */
    @Override
    public void a(int color) {
        super.a(color);
        enabledColor = color;
        disabledColor = color;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Calls super.a so the stored enabled and disabled colours stay untouched.
        if (enabled) {
            super.a(enabledColor);
        } else {
            super.a(disabledColor);
        }
    }

    @Override
    protected void o_() {
        // A disabled node skips the parent's o_ and p_ handling.
        if (!enabled)
            return;
        super.o_();
    }

    @Override
    protected void p_() {
        if (!enabled)
            return;
        super.p_();
    }

    @Override
    public synchronized void a(Canvas canvas) {
        super.a(canvas);
    }
}
