package com.example.rapid.arena;

import android.view.View;

import com.cyvorio.rc.commons.dialog.ShareSuccessDialog;

/**
 * Keeps ShareSuccessDialog behaviour but shows the arena base layout.
 */
public class ArenaDialog extends ShareSuccessDialog {

    @Override
    public View onCreateView() {
        return View.inflate(getActivityIn(), R.layout.arena_dialog_arena_base, null);
    }

}
