package com.cyvorio.rc.commons.player.keyboard;

import android.content.Context;

import java.util.Arrays;

/**
 * The keyboard of a written (竖式) calculation: digits, the carry/borrow mark "/" and delete. The
 * mark key is on only where the active cell takes a mark.
 */
public class VerticalCalculationKeyboardView extends KeyBoardView {

    public static final String KEY_SLASH = "/";

    private boolean slashCellState;

    public VerticalCalculationKeyboardView(Context context) {
        super(context);
        setKeys(Arrays.asList(
                Arrays.asList("1", "2", "3", KEY_SLASH),
                Arrays.asList("4", "5", "6", "."),
                Arrays.asList("7", "8", "9", "0", KEY_DELETE)));
    }

    public void setSlashCellState(boolean slashCellState) {
        this.slashCellState = slashCellState;
    }

    @Override
    protected void sendKey(String key) {
        if (KEY_SLASH.equals(key) && !slashCellState) {
            return;
        }
        super.sendKey(key);
    }
}
