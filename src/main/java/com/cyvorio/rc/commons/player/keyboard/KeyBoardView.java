/*
 * Builds a keyboard from rows of key strings and sends each tap on to the listener as the key's
 * own text. setKeys makes one vertical column on its first call, then clears and refills that
 * column on every later call, so a keyboard can be laid out again without stacking layouts. Each
 * button's click goes through sendKey, which subclasses may override to filter keys, to whatever
 * listener setKeyDownListener last stored.
 */
package com.cyvorio.rc.commons.player.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.solsabex.coretext.utils.Const;

import java.util.List;

/**
 * A keyboard laid out as rows of keys; a key's text is what it sends. Subclasses give the rows.
 */
public class KeyBoardView extends FrameLayout implements IKeyBoardView {

    /**
     * Null until setKeyDownListener is called; sendKey drops every key while it is null.
     */
    protected KeyDownListener keyDownListener;
    protected LinearLayout keysLayout;

    public KeyBoardView(Context context) {
        super(context);
    }

    public KeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setKeyDownListener(KeyDownListener keyDownListener) {
        this.keyDownListener = keyDownListener;
    }

    /**
     * Sends a key to the listener, if one is set.
     */
    protected void sendKey(String key) {
        if (keyDownListener != null) {
            keyDownListener.onKeyDown(key);
        }
    }

    /**
     * Lays the keys out anew, one row for each list; "delete" shows as 删除.
     */
    protected void setKeys(List<List<String>> rows) {
        if (keysLayout == null) {
            keysLayout = new LinearLayout(getContext());
            keysLayout.setOrientation(LinearLayout.VERTICAL);
            addView(keysLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // Clearing first means the rows passed replace the old ones; ArrangeKeyboardView calls
        // setKeys again after each change to show only the words still left.
        keysLayout.removeAllViews();
        for (List<String> row : rows) {
            LinearLayout rowLayout = new LinearLayout(getContext());
            rowLayout.setGravity(Gravity.CENTER);
            for (final String key : row) {
                Button button = new Button(getContext());
                button.setAllCaps(false);
                // Only the label changes: the click still sends KEY_DELETE itself, so listeners
                // compare against that constant, not against 删除.
                button.setText(KEY_DELETE.equals(key) ? "删除" : key);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendKey(key);
                    }
                });
                // Width 0 with weight 1 shares a row's width equally among its keys, so each key
                // in a row of 5 gets one fifth; the height is 44 times Const.DP_1.
                rowLayout.addView(button, new LinearLayout.LayoutParams(0, 44 * Const.DP_1, 1));
            }
            keysLayout.addView(rowLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));
        }
    }
}
