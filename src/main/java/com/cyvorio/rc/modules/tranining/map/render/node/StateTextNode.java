/*
 * A text node that can be disabled: while disabled it shows disabledColor and ignores press and
 * release.
 */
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
     * Sets both stored colours, so setDisabledColor must be called after this to keep a different
     * disabled colour.
     */
    @Override
    public void setColor(int color) {
        super.setColor(color);
        enabledColor = color;
        disabledColor = color;
    }

    /**
     * Uses super.setColor so the stored enabled and disabled colours are not overwritten;
     * enabledColor is 0 until setColor is called.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            super.setColor(enabledColor);
        } else {
            super.setColor(disabledColor);
        }
    }

    @Override
    protected void onPressed() {
        if (!enabled)
            return;
        super.onPressed();
    }

    @Override
    protected void onReleased() {
        if (!enabled)
            return;
        super.onReleased();
    }

    @Override
    public synchronized void draw(Canvas canvas) {
        super.draw(canvas);
    }
}
