/*
 * Shows a dialog asking for a parent's help. createView inflates the layout, and initViews wires
 * the button to call the optional GotoParentHelpListener and then dismiss. showBonusCount fills
 * the description with a count and needs createView to have run first. A touch reaching the root
 * view also dismisses the dialog, and the back key is swallowed while cancelable is false.
 */
package com.cyvorio.rc.modules.classgroup.dialog;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;

/**
 * 描述：辅助家长确认弹框
 */
public class GoToParentHelpDialog extends FrameDialog {
    private TextView parentButton;
    private TextView descText;

    private GotoParentHelpListener listener;

    /**
     * Defaults to false, which makes onKeyDown consume the back key.
     */
    private boolean cancelable;

    @Override
    public View createView() {
        View contentView = View.inflate(getActivityIn(), com.cyvorio.rc.student.R.layout.dialog_go_to_parent_help, null);
        initViews(contentView);
        return contentView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
    }

    private void initViews(View root) {
        descText = (TextView) root.findViewById(com.cyvorio.rc.student.R.id.dialog_goto_parent_desc);
        parentButton = (TextView) root.findViewById(com.cyvorio.rc.student.R.id.dialog_goto_parent);
        setCanceledOnTouchOutside(true);
        // getRootView may be null here; in that case touch-to-dismiss is not set up.
        if (getRootView() != null) {
            getRootView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        dismiss();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });
        }
        parentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it is called while the dialog is still
                // showing.
                if (listener != null) {
                    listener.onGotoParent();
                }
                dismiss();
            }
        });
    }

    public void showBonusCount(int count) {
        // count is joined into the fixed sentence unchanged; for example, 3 appears as "3次", and 0
        // or negative values are shown as given.
        descText.setText("家长在示例APP内同意助力后将额外获得" + count + "次答题机会");
    }

    public interface GotoParentHelpListener {
        void onGotoParent();
    }

    /**
     * 不可取消后不响应返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && !cancelable) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    public Animator getOutAnimator() {
        return super.getOutAnimator();
    }

    public void setListener(GotoParentHelpListener listener) {
        this.listener = listener;
    }
}
