/*
 * Shows a general dialog with an optional title and content and two buttons, and reports taps to a
 * caller listener as 0 for confirm and 1 for cancel. createView inflates the layout, and initViews
 * binds the views and attaches a touch listener to the root view. setContentAndButtons and
 * setTitle use the bound views, so they must run after createView. setCancelable sets three things
 * at once: the framework's touch-outside cancel, the dismiss on a root-view touch, and whether the
 * back key is consumed.
 */
package com.cyvorio.rc.modules.homework.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.utils.DialogUtils;
import com.nineoldandroids.animation.Animator;

/**
 * 描述：通用弹框
 */
public class NewCommonDialog extends FrameDialog {

    private TextView titleView;
    private TextView contentView;
    private TextView confirmView;
    private TextView cancelView;
    private RelativeLayout confirmLayout;
    private RelativeLayout cancelLayout;
    private View.OnClickListener buttonClickListener;
    /**
     * Defaults to false, so the back key is consumed until setCancelable(true) is called.
     */
    private boolean cancelOnTouchOutside;
    /**
     * Defaults to true, so a touch on the root view dismisses the dialog until
     * setCancelable(false) is called.
     */
    private boolean dismissOnTouch = true;

    @Override
    public View createView() {
        View view = View.inflate(getActivityIn(), com.cyvorio.chmodule.R.layout.dialog_math_exam_common, null);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
    }

    private void initViews(View view) {
        titleView = view.findViewById(cn.cyvorio.scanthing.R.id.dialog_common_title);
        contentView = view.findViewById(cn.cyvorio.scanthing.R.id.dialog_common_content);
        confirmLayout = view.findViewById(com.cyvorio.rc.student.R.id.layout_confirm);
        cancelLayout = view.findViewById(com.cyvorio.rc.student.R.id.layout_cancel);
        // Touch-outside cancel starts out on, but cancelOnTouchOutside stays false, so the back
        // key is still blocked until setCancelable runs.
        setCanceledOnTouchOutside(true);
        if (getRootView() != null) {
            // While cancelable, a touch on the root view dismisses once, at the start of the
            // gesture. Returning false lets the event go on to the view's own handling.
            getRootView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (!dismissOnTouch || event.getActionMasked() != MotionEvent.ACTION_DOWN) {
                        return false;
                    }
                    // If dismiss throws, the error is printed and not passed back into touch
                    // dispatch.
                    try {
                        dismiss();
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                    return false;
                }
            });
        }
        confirmView = view.findViewById(cn.cyvorio.scanthing.R.id.dialog_common_confirm);
        cancelView = view.findViewById(cn.cyvorio.scanthing.R.id.dialog_common_cancel);
    }

    public void setContentAndButtons(String title, String content, String confirmText, String cancelText, final DialogUtils.OnDialogButtonClickListener buttonListener) {
        // A null or empty title hides its view, and a later non-empty title shows it again, so
        // this method can be called more than once.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        if (TextUtils.isEmpty(content)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(content);
        }
        // The two buttons share one listener and are told apart by view id: cancel reports 1 and
        // confirm reports 0. If the listener or the view is null, a tap does nothing. Exceptions
        // thrown by the caller's listener are printed.
        buttonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonListener != null && v != null) {
                    try {
                        int id = v.getId();
                        if (id == cn.cyvorio.scanthing.R.id.dialog_common_cancel) {
                                    buttonListener.onItemClick(NewCommonDialog.this, 1);
                        } else if (id == cn.cyvorio.scanthing.R.id.dialog_common_confirm) {
                                buttonListener.onItemClick(NewCommonDialog.this, 0);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        };
        // A button whose text is empty keeps the text and listener it already had, which may be
        // none, so its taps may not be reported.
        if (!TextUtils.isEmpty(confirmText)) {
            confirmView.setText(confirmText);
            confirmView.setOnClickListener(buttonClickListener);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelView.setText(cancelText);
            cancelView.setOnClickListener(buttonClickListener);
        }

    }

    /**
     * One flag drives three behaviours. For example, setCancelable(false) turns off the
     * touch-outside cancel and the root-touch dismiss, and makes the back key be consumed.
     */
    public void setCancelable(boolean isCancelable) {
        setCanceledOnTouchOutside(isCancelable);
        cancelOnTouchOutside = isCancelable;
        dismissOnTouch = isCancelable;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is affected. While cancelOnTouchOutside is false, returning true stops
        // it from closing the dialog. All other keys go on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!cancelOnTouchOutside) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public Animator getOutAnimator() {
        return super.getOutAnimator();
    }

    @Override
    public void setTitle(String title) {
        // Follows the same show/hide rule as the title in setContentAndButtons.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    public void reportError() {
        // Hides the whole cancel layout, so only the confirm button is left.
        cancelLayout.setVisibility(View.GONE);
    }
}
