/*
 * Shows the result of a word game. The close icon and the main button both call the same
 * no-argument callback, so the caller cannot tell them apart. Neither tap dismisses the dialog, so
 * closing is left to the caller's callback. dialogType defaults to FAILED, and this class never
 * reads it. It is protected like the view fields, so subclasses can use it.
 */
package com.cyvorio.rc.modules.homework.dialog;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;

/**
 * 描述：单词英雄游戏结果。属性有失败与成功之分
 */
public class WordHeroResultDialog extends FrameDialog {
    protected ImageView upImageView;
    protected TextView contentView;
    protected TextView buttonView;
    protected ImageView closeView;
    /**
     * May be null, and then taps on either control do nothing.
     */
    protected OnDialogBtnClickListener dialogBtnClickListener;
    protected DialogType dialogType = DialogType.FAILED;

    public enum DialogType{
        FAILED,
        SUCC;
    }

    @Override
    public View createView() {
        View view = View.inflate(getActivityIn(), com.cyvorio.rc.student.R.layout.dialog_word_hero_result, null);
        initViews(view);
        return view;
    }

    /**
     * Protected so subclasses can bind the views again or add more. It runs inside createView,
     * before the view is returned.
     */
    protected void initViews(View view) {
        upImageView= view.findViewById(com.cyvorio.rc.student.R.id.dialog_word_hero_up_iv);
        contentView= view.findViewById(com.cyvorio.rc.student.R.id.dialog_word_hero_content_tv);
        buttonView= view.findViewById(com.cyvorio.rc.student.R.id.dialog_word_hero_btn_tv);
        closeView= view.findViewById(com.cyvorio.rc.student.R.id.dialog_word_hero_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != dialogBtnClickListener){
                    dialogBtnClickListener.onButtonClick();
                }
            }
        });
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != dialogBtnClickListener){
                    dialogBtnClickListener.onButtonClick();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down event of the back key is consumed, so the back key never closes this
        // dialog.
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called with no arguments for both the close icon and the main button.
     */
    public interface OnDialogBtnClickListener {
        void onButtonClick();
    }
}
