package com.cyvorio.rc.commons.player.keyboard;

import android.view.View;

/**
 * A keyboard of the play screen. Each key pressed goes to the key-down listener as its text, the
 * delete key as {@link #KEY_DELETE}.
 */
public interface IKeyBoardView {

    String KEY_DELETE = "delete";

    View getView();

    void setKeyDownListener(KeyDownListener keyDownListener);

    interface KeyDownListener {
        void onKeyDown(String key);
    }
}
