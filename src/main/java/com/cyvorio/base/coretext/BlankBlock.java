package com.cyvorio.base.coretext;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.CYPlaceHolderBlock;
import com.solsabex.coretext.blocks.ICYEditable;
import com.solsabex.coretext.utils.Const;
import com.solsabex.coretext.utils.EditableValue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A blank of a question ({@code #{"type":"blank","id":1,"size":4}#}): a box as wide as "size"
 * characters that shows what its id holds in the text's editable values.
 */
public class BlankBlock extends CYPlaceHolderBlock implements ICYEditable {

    private int id;
    private int size = 3;
    private boolean focus;
    private EditFace editFace;

    public BlankBlock(TextEnv textEnv, String content) {
        super(textEnv, content);
        try {
            JSONObject json = new JSONObject(content);
            id = json.optInt("id");
            size = Math.max(1, json.optInt("size", size));
        } catch (JSONException e) {
            // a blank without settings keeps id 0 and the default size
        }
        editFace = new EditFace(textEnv, this);
    }

    public int getId() {
        return id;
    }

    public void setEditFace(EditFace editFace) {
        this.editFace = editFace;
    }

    public void setFocus(boolean focus) {
        this.focus = focus;
    }

    @Override
    public boolean hasFocus() {
        return focus;
    }

    @Override
    public int getWidth() {
        return (int) (getTextEnv().getFontSize() * size) + 8 * Const.DP_1;
    }

    @Override
    public int getHeight() {
        return (int) (getTextEnv().getFontSize() * 1.5f);
    }

    /**
     * The text shown in the blank, "" when nothing is filled in.
     */
    public String getText() {
        EditableValue value = getTextEnv().getEditableValue(id);
        return value == null || value.getValue() == null ? "" : value.getValue();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bound = new Rect(getX(), getY(), getX() + getWidth(), getY() + getHeight());
        editFace.draw(canvas, bound, getText());
    }
}
