/*
 * Shows a centred dialog with an optional title and content plus confirm and cancel buttons, and
 * reports button taps through a CommonDialogUtils.OnDialogButtonClickListener. onCreateView
 * inflates the layout and binds the text views; the setters then fill them, so setDialogContent,
 * setTitle and setContentText need the view to exist first. A touch on the root view dismisses the
 * dialog. The back key is swallowed unless setBackCancelable(true) has been called.
 */
package com.cyvorio.enmodule.utils;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cyvorio.enmodule.R;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.nineoldandroids.animation.Animator;

public class EnExitDialog extends FrameDialog {

    /**
     * These are assigned in bindViews and stay null until onCreateView has run.
     */
    private TextView contentView, confirmView, cancelView, titleView;
    private View.OnClickListener buttonClickListener;
    /**
     * Defaults to false, so until setBackCancelable(true) is called the back key does nothing.
     */
    private boolean cancelableByBack;

    @Override
    public View onCreateView() {
        View view = View.inflate(getActivityIn(), R.layout.dialog_exit_common, null);
        bindViews(view);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
    }

    private void bindViews(View view) {
        titleView = (TextView) view.findViewById(R.id.dialog_common_title);
        contentView = (TextView) view.findViewById(R.id.dialog_common_content);
        // Turns on outside-touch cancelling at bind time; a later setBackCancelable call
        // overwrites this with its own value.
        setCanceledOnTouchOutside(true);

        // The listener is attached only if the root view already exists at this point. It
        // dismisses on any touch it receives and returns false, so the view's own touch handling
        // still runs. Errors during dismiss are printed rather than thrown.
        if (getRootView() != null) {
            getRootView().setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        EnExitDialog.this.dismiss();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });
        }

        confirmView = (TextView) view.findViewById(R.id.dialog_common_confirm);
        cancelView = (TextView) view.findViewById(R.id.dialog_common_cancel);

    }

    public void setDialogContent(String title, String content, String confirmStr, String canceStr, final CommonDialogUtils.OnDialogButtonClickListener listener) {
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
        // One listener serves both buttons and tells them apart by view id. Confirm reports 0,
        // cancel reports 1, and any other id reports nothing.
        buttonClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no listener a tap does nothing. The dialog is never dismissed here, so
                // closing it after a tap is up to the listener.
                if (listener == null || v == null) {
                    return;
                }
                try {
                    int id = v.getId();
                    if (id == R.id.dialog_common_confirm) {
                        listener.onItemClick(EnExitDialog.this, 0);
                    } else if (id == R.id.dialog_common_cancel) {
                        listener.onItemClick(EnExitDialog.this, 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // A button with an empty label gets no text and no click listener from this call. Calling
        // the method again replaces the listener on any button whose label is not empty.
        if (!TextUtils.isEmpty(confirmStr)) {
            confirmView.setText(confirmStr);
            confirmView.setOnClickListener(buttonClickListener);
        }

        if (!TextUtils.isEmpty(canceStr)) {
            cancelView.setText(canceStr);
            cancelView.setOnClickListener(buttonClickListener);
        }
    }

    /**
     * One flag controls both cancelling by touching outside and the back-key check in onKeyDown.
     */
    public void setBackCancelable(boolean backCancelable){
        setCanceledOnTouchOutside(backCancelable);
        cancelableByBack = backCancelable;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back press and keeps the dialog open; other keys, and the
        // back key on a cancelable dialog, go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && !cancelableByBack) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public Animator getOutAnimator() {
        return super.getOutAnimator();
    }

    public void setContentText(String content){
        if (TextUtils.isEmpty(content)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(content);
        }
    }

    @Override
    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }
}
