package com.solsabex.coretext.blocks;

import android.graphics.Canvas;

import com.solsabex.coretext.TextEnv;

/**
 * One piece of a laid-out text: a word or an inline object, placed by the page at (x, y) (its
 * top-left corner) with its margins on both sides.
 */
public class CYBlock {

    private final TextEnv textEnv;
    private int x;
    private int y;

    public CYBlock(TextEnv textEnv, String content) {
        this.textEnv = textEnv;
    }

    public TextEnv getTextEnv() {
        return textEnv;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return 0;
    }

    public int getHeight() {
        return 0;
    }

    public int getMarginLeft() {
        return 0;
    }

    public int getMarginRight() {
        return 0;
    }

    public void draw(Canvas canvas) {
    }
}
