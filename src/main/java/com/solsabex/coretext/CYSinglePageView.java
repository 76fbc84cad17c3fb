/*
 * Lays out and draws one page of blocks. setTextEnv has the environment's block builder turn its
 * content into blocks, then wraps them into lines at the page width, giving each block its x and
 * y. onMeasure reports the wrapped height times the environment's scale plus padding, and onDraw
 * scales the canvas the same way before each block draws itself. Builder is a TextEnv subclass
 * that can set the block builder and reach the player.
 */
package com.solsabex.coretext;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.solsabex.coretext.blocks.CYBlock;
import com.solsabex.coretext.blocks.CYPlaceHolderBlock;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.utils.BaseApp;

import java.util.ArrayList;
import java.util.List;

/**
 * A view that shows one page of text: its blocks flow left to right and wrap at the page width; a
 * block of {@link CYPlaceHolderBlock.AlignStyle#Style_MONOPOLY} takes a line of its own.
 */
public class CYSinglePageView extends View {

    /** The settings of a page, with the builder of its blocks. */
    public static class Builder extends TextEnv {

        public Builder(CYSinglePageView view, String content) {
            super(view, content);
        }

        public Builder setBlockBuilder(CYBlockBuilder blockBuilder) {
            setBlockBuilderInternal(blockBuilder);
            return this;
        }

        /** The player that the page's sounds play through. */
        public PlayerBusService getPlayer() {
            // Looks the player up as the app context's "player_bus" system service. The cast
            // assumes that service is a PlayerBusService.
            return (PlayerBusService) BaseApp.getAppContext().getSystemService("player_bus");
        }
    }

    private TextEnv textEnv;
    private List<CYBlock> blocks = new ArrayList<CYBlock>();
    /**
     * The height of the wrapped lines in unscaled page units, set by each layoutBlocks pass.
     */
    private int contentHeight;
    /** The width that the lines were last wrapped at. */
    private int wrappedWidth;

    public CYSinglePageView(Context context) {
        super(context);
    }

    public CYSinglePageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextEnv getTextEnv() {
        return textEnv;
    }

    void setTextEnv(TextEnv env) {
        this.textEnv = env;
        // The blocks must be built before layoutBlocks runs, because layout walks this list.
        this.blocks = env.getBlockBuilder().build(env, env.getContent());
        layoutBlocks();
        // requestLayout lets onMeasure report the new contentHeight, and invalidate redraws the
        // new blocks.
        requestLayout();
        invalidate();
    }

    public List<CYBlock> getBlocks() {
        return blocks;
    }

    private void layoutBlocks() {
        layoutBlocks(textEnv.getPageWidth());
    }

    private void layoutBlocks(int width) {
        wrappedWidth = width;
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        List<CYBlock> line = new ArrayList<CYBlock>();
        for (CYBlock block : blocks) {
            boolean alone = block instanceof CYPlaceHolderBlock
                    && ((CYPlaceHolderBlock) block).getAlignStyle() == CYPlaceHolderBlock.AlignStyle.Style_MONOPOLY;
            // A block takes its width plus both margins on the line, while its x skips only the
            // left margin.
            int w = block.getMarginLeft() + block.getWidth() + block.getMarginRight();
            // With width 100 and blocks taking 60 and 50, the second would end at 110, so it
            // starts a new line at y equal to the first line's height. A width of 0 or less never
            // wraps. An empty line never breaks, so an overwide block still gets placed.
            if (!line.isEmpty() && (alone || (width > 0 && x + w > width))) {
                y += lineHeight;
                x = 0;
                lineHeight = 0;
                line.clear();
            }
            block.setX(x + block.getMarginLeft());
            block.setY(y);
            line.add(block);
            x += w;
            lineHeight = Math.max(lineHeight, block.getHeight());
            // A monopoly block also closes its own line, so the next block starts below it.
            if (alone) {
                y += lineHeight;
                x = 0;
                lineHeight = 0;
                line.clear();
            }
        }
        // The last line's height is added here because that line was never closed.
        contentHeight = y + lineHeight;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a width change rewraps, and it wraps at the environment's page width rather than at
        // w.
        if (textEnv != null && w != oldw) {
            layoutBlocks();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float scale = textEnv != null ? textEnv.getScale() : 1.0f;
        // With no width limit the view asks for the page width times the scale, so 300 at scale
        // 1.5 gives 450.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED && textEnv != null
                ? (int) (textEnv.getPageWidth() * scale) : MeasureSpec.getSize(widthMeasureSpec);
        // a page as wide as the view wraps its lines at the width measured, before its height is taken
        if (textEnv != null && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED
                && textEnv.getPageWidth() == getWidth() && width != wrappedWidth) {
            layoutBlocks(width);
        }
        // contentHeight is in page units, so it is scaled like the drawing: 400 at scale 1.5 plus
        // 10 padding on each side gives 620.
        int height = (int) (contentHeight * scale) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (textEnv == null) {
            return;
        }
        int save = canvas.save();
        // Translating before scaling keeps the padding in view pixels while the block positions
        // are scaled.
        canvas.translate(getPaddingLeft(), getPaddingTop());
        canvas.scale(textEnv.getScale(), textEnv.getScale());
        for (CYBlock block : blocks) {
            block.draw(canvas);
        }
        canvas.restoreToCount(save);
    }
}
