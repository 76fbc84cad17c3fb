package com.solsabex.coretext.blocks;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.solsabex.coretext.TextEnv;

/**
 * A word of the text, drawn in the page's font size and color.
 */
public class CYTextBlock extends CYBlock {

    /** A word, and what is shown above it (such as its pinyin), if anything. */
    public static class Word {
        public String text;
        public String subText;
    }

    protected Word word;

    public CYTextBlock(TextEnv textEnv, String text) {
        super(textEnv, text);
        word = new Word();
        word.text = text;
    }

    private Paint paint() {
        return getTextEnv().getPaint();
    }

    @Override
    public int getWidth() {
        return (int) Math.ceil(paint().measureText(word.text));
    }

    @Override
    public int getHeight() {
        Paint.FontMetrics fm = paint().getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    @Override
    public void draw(Canvas canvas) {
        Paint p = paint();
        canvas.drawText(word.text, getX(), getY() - p.getFontMetrics().ascent, p);
    }
}
