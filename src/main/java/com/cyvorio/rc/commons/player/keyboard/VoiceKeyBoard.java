package com.cyvorio.rc.commons.player.keyboard;

import android.content.Context;
import android.util.AttributeSet;

import com.cyvorio.rc.commons.services.voxeval.VoxResult;

/**
 * The recording keyboard of a voice question: records the student reading, has it evaluated, and
 * hands each evaluation to the question.
 */
public class VoiceKeyBoard extends VoxEvalKeyBoard {

    private ShowDialog showDialog;
    private OnVoiceResultListener voiceResultListener;

    /**
     * The play screen's dialogs for the keyboard.
     */
    public interface ShowDialog {
    }

    /**
     * A dialog of the keyboard was cancelled.
     */
    public interface OnDialogCancel {
        void onCancel();
    }

    /**
     * Told each evaluation of a recording.
     */
    public interface OnVoiceResultListener {
        void onVoiceResult(VoxResult result);
    }

    public VoiceKeyBoard(Context context) {
        super(context);
    }

    public VoiceKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowDialog(ShowDialog showDialog) {
        this.showDialog = showDialog;
    }

    public void setOnVoiceResultListener(OnVoiceResultListener voiceResultListener) {
        this.voiceResultListener = voiceResultListener;
    }

    @Override
    public void onRecordResult(VoxResult result) {
        if (voiceResultListener != null) {
            voiceResultListener.onVoiceResult(result);
        }
    }

    public boolean isRecording() {
        return state == VoxState.RECORDING;
    }

    /**
     * Stops a recording under way and goes back to the start.
     */
    public void stopRecording() {
        if (voxService != null && voxService.isRecording()) {
            voxService.stop();
        }
        setState(VoxState.READY);
    }

    /**
     * Drops an evaluation under way; its result is not shown.
     */
    public void cancelEvaluation() {
        if (voxService != null && voxService.isEvaluating()) {
            voxService.release();
        }
    }
}
