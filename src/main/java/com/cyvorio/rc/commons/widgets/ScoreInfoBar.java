/*
 * Keeps one state per question in an array sized by setMaxValue. setItemState and
 * setDecreaseProgress change single entries and ignore indexes out of range. onDraw paints the
 * background, splits the width equally, fills each answered segment with the right or wrong colour
 * and draws a 2 px line at each inner border. Every setter ends with invalidate, so the bar
 * redraws.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Arrays;

/**
 * A bar of one segment per question: each answered question's segment shows whether it was right;
 * the segments are parted by thin lines.
 */
public class ScoreInfoBar extends View {

    private static final int UNANSWERED = 0;
    private static final int RIGHT = 1;
    private static final int WRONG = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts empty, so the bar shows only its background until setMaxValue is called.
     */
    private int[] states = new int[0];
    private int backgroundColor = Color.LTGRAY;
    private int rightColor = 0xff5ebaff;
    private int wrongColor = 0xffff6666;
    private int breakLineColor = Color.WHITE;

    public ScoreInfoBar(Context context) {
        this(context, null);
    }

    public ScoreInfoBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The number of questions. */
    public void setMaxValue(int count) {
        // copyOf keeps the states of the questions that remain. Added questions start unanswered
        // (0), shrinking drops the last ones, and a negative count gives an empty array.
        states = Arrays.copyOf(states, Math.max(0, count));
        invalidate();
    }

    /** Marks a question answered, right or wrong. */
    public void setItemState(int index, boolean right) {
        if (index >= 0 && index < states.length) {
            states[index] = right ? RIGHT : WRONG;
            invalidate();
        }
    }

    /** Marks a question unanswered again. */
    public void setDecreaseProgress(int index) {
        if (index >= 0 && index < states.length) {
            states[index] = UNANSWERED;
            invalidate();
        }
    }

    /**
     * Stores the colour for onDraw instead of calling View's version, so no View background is
     * set.
     */
    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        invalidate();
    }

    public void setRightColor(int color) {
        rightColor = color;
        invalidate();
    }

    public void setWrongColor(int color) {
        wrongColor = color;
        invalidate();
    }

    public void setBreakLineColor(int color) {
        breakLineColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(backgroundColor);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        // With no questions there are no segments, which also avoids dividing by zero below.
        if (states.length == 0) {
            return;
        }
        // For example, 300 px and 4 questions give segments of 75 px, and segment 2 spans 150 to
        // 225.
        float width = getWidth() / (float) states.length;
        for (int i = 0; i < states.length; i++) {
            if (states[i] != UNANSWERED) {
                paint.setColor(states[i] == RIGHT ? rightColor : wrongColor);
                canvas.drawRect(i * width, 0, (i + 1) * width, getHeight(), paint);
            }
            // Separators go only on inner borders, 1 px either side of each border, and are drawn
            // over the segment colours.
            if (i > 0) {
                paint.setColor(breakLineColor);
                canvas.drawRect(i * width - 1, 0, i * width + 1, getHeight(), paint);
            }
        }
    }
}
