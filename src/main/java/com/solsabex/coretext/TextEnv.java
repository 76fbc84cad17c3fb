package com.solsabex.coretext;

import android.graphics.Color;
import android.graphics.Paint;
import android.util.SparseArray;

import com.solsabex.coretext.utils.Const;
import com.solsabex.coretext.utils.EditableValue;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * How a text is shown on its page: font size and color, page width and scale, whether its blanks
 * can be edited, and the values shown in them. {@link #build()} lays the text out on the page.
 */
public class TextEnv {

    /** Held weakly, so a text kept apart from its page, such as a list's kept builder, holds no page. */
    private final WeakReference<CYSinglePageView> view;
    private final String content;

    private float fontSize = 16 * Const.DENSITY;
    private int textColor = Color.BLACK;
    private boolean editable = true;
    private boolean enabled = true;
    private int pageWidth;
    private float scale = 1.0f;
    private CYBlockBuilder blockBuilder = new CYBlockBuilder();
    private final SparseArray<EditableValue> editableValues = new SparseArray<EditableValue>();
    private final HashMap<String, Integer> variables = new HashMap<String, Integer>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextEnv(CYSinglePageView view, String content) {
        this.view = new WeakReference<CYSinglePageView>(view);
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    /** The page that {@link #build()} lays the text out on; null once the page is gone. */
    public CYSinglePageView getView() {
        return view.get();
    }

    public float getFontSize() {
        return fontSize;
    }

    /** In pixels. */
    public TextEnv setFontSize(float fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public int getTextColor() {
        return textColor;
    }

    public TextEnv setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public boolean isEditable() {
        return editable;
    }

    public TextEnv setEditable(boolean editable) {
        this.editable = editable;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public TextEnv setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    /** The width that lines wrap at, in pixels; the view's own width when 0. */
    public int getPageWidth() {
        return pageWidth > 0 ? pageWidth : getView().getWidth();
    }

    public TextEnv setWidth(int pageWidth) {
        this.pageWidth = pageWidth;
        return this;
    }

    /** Lays the text out on a page {@code width} dp wide and shows it scaled by {@code scale} (such as "0.64"). */
    public TextEnv setSize(int width, String scale) {
        this.pageWidth = (int) (width * Const.DENSITY);
        try {
            this.scale = Float.parseFloat(scale);
        } catch (NumberFormatException e) {
            this.scale = 1.0f;
        }
        return this;
    }

    public float getScale() {
        return scale;
    }

    CYBlockBuilder getBlockBuilder() {
        return blockBuilder;
    }

    void setBlockBuilderInternal(CYBlockBuilder blockBuilder) {
        this.blockBuilder = blockBuilder;
    }

    /** The value shown in blank {@code id}, or null. */
    public EditableValue getEditableValue(int id) {
        return editableValues.get(id);
    }

    public void setEditableValue(int id, EditableValue value) {
        editableValues.put(id, value);
        getView().invalidate();
    }

    public void clearEditableValues() {
        editableValues.clear();
        getView().invalidate();
    }

    /** The paint of the text, in its font size and color. */
    public Paint getPaint() {
        paint.setTextSize(fontSize);
        paint.setColor(textColor);
        return paint;
    }

    /** Sets a named number that blocks read, such as the size of a blank. */
    public TextEnv setVariable(int value, String name) {
        variables.put(name, value);
        return this;
    }

    public int getVariable(String name, int defValue) {
        Integer value = variables.get(name);
        return value != null ? value : defValue;
    }

    /** Lays the text out on its page with these settings. */
    public void build() {
        getView().setTextEnv(this);
    }

    public void apply() {
        build();
    }
}
