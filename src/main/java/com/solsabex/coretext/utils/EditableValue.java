package com.solsabex.coretext.utils;

/**
 * What a blank of the text shows: its text and color.
 */
public class EditableValue {

    private String value;
    private int color;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
