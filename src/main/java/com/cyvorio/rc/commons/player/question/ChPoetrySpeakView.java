package com.cyvorio.rc.commons.player.question;

import android.content.Context;

import com.cyvorio.rc.commons.player.keyboard.VoiceKeyBoard;

/**
 * 古诗朗诵: the whole poem is read aloud and evaluated.
 */
public class ChPoetrySpeakView extends BaseChPoetryView {

    public ChPoetrySpeakView(Context context, VoiceKeyBoard.ShowDialog showDialog, VoiceQuestionView.ShowDialog baseShowDialog) {
        super(context, showDialog, baseShowDialog);
    }
}
