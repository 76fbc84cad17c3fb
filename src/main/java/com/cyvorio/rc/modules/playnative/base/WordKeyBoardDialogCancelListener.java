/*
 * Same adapter as the voice variant: cancelling the dialog calls the wrapped
 * VoiceKeyBoard.OnDialogCancel and ignores the dialog passed in.
 */
package com.cyvorio.rc.modules.playnative.base;

import com.solsabex.framework.app.fragment.DialogFragment;
import com.cyvorio.rc.commons.player.keyboard.VoiceKeyBoard;

class WordKeyBoardDialogCancelListener implements DialogFragment.OnCancelListener {
    VoiceKeyBoard.OnDialogCancel listener;

    WordKeyBoardDialogCancelListener(final VoiceKeyBoard.OnDialogCancel listener) {
        this.listener = listener;
    }

    @Override
    public void onCancel(final DialogFragment<?> dialogFragment) {
        listener.onCancel();
    }
}
