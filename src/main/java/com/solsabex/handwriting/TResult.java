package com.solsabex.handwriting;

/**
 * A recognised character: its name, the score of the match, the template's dimensional number and
 * where it was written.
 */
public class TResult {

    public String name;
    public float score;
    public int dimensional;
    public float left;
    public float top;
    public float right;
    public float bottom;

    public TResult(String name, float score) {
        this.name = name;
        this.score = score;
    }

    public TResult(String name, float score, int dimensional, float left, float top, float right, float bottom) {
        this(name, score);
        this.dimensional = dimensional;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
