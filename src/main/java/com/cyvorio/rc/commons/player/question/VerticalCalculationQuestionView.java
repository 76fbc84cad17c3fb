package com.cyvorio.rc.commons.player.question;

import android.content.Context;

import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;

/**
 * 竖式计算: the written calculation's cells are blanks that take one digit each, or the carry/borrow mark "/"; the answer is each cell's content.
 */
public class VerticalCalculationQuestionView extends BasicQuestionView {

    public VerticalCalculationQuestionView(Context context, CoreTextBlockBuilder.ParagraphStyle paragraphStyle) {
        super(context, paragraphStyle);
    }

    /**
     * True when every cell holds something.
     */
    public boolean isAllFilled() {
        for (int i = 0; i < blanks.size(); i++) {
            if (!isFilled(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True while a cell is active, so the keyboard lets the mark key through.
     */
    public boolean getSlashCellState() {
        return currentIndex >= 0;
    }
}
