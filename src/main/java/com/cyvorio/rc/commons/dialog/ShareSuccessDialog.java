/*
 * Builds a vertical layout of icon, title, message and button, keeps the views in fields, and
 * fills them from stored values through apply. Every setter stores its value and calls apply,
 * which skips views not yet built; values set before the dialog is shown are held until
 * onViewCreatedImpl writes them, and values set later update the shown views at once. A subclass
 * that returns another view from onCreateView leaves the fields null, so apply then does nothing.
 */
package com.cyvorio.rc.commons.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.rc.commons.xutils.FrameDialog;

/**
 * A notice dialog: an icon, a title, a message and a button that closes it. A subclass may show its
 * own view instead.
 */
public class ShareSuccessDialog extends FrameDialog {

    private ImageView iconView;
    private TextView titleView;
    private TextView messageView;
    private int iconRes;
    private String title;
    private String message;
    private TextView button;
    private String buttonText = "知道了";
    private View.OnClickListener buttonListener;

    @Override
    public View onCreateView() {
        LinearLayout layout = new LinearLayout(getActivityIn());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setBackgroundColor(0xffffffff);
        iconView = new ImageView(getActivityIn());
        titleView = new TextView(getActivityIn());
        messageView = new TextView(getActivityIn());
        button = new TextView(getActivityIn());
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A set listener replaces the default close, so the dialog stays open unless that
                // listener closes it.
                if (buttonListener != null) {
                    buttonListener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
        layout.addView(iconView);
        layout.addView(titleView);
        layout.addView(messageView);
        layout.addView(button);
        return layout;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        apply();
    }

    private void apply() {
        if (iconView != null) {
            // A resource id of 0 means no icon: the view is hidden instead of loaded.
            iconView.setVisibility(iconRes == 0 ? View.GONE : View.VISIBLE);
            if (iconRes != 0) {
                iconView.setImageResource(iconRes);
            }
        }
        if (titleView != null) {
            titleView.setText(title);
            // Null or empty text hides the line, so a dialog with only a title leaves no gap for
            // the message.
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }
        if (messageView != null) {
            messageView.setText(message);
            messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        }
        if (button != null) {
            button.setText(buttonText);
        }
    }

    public void setIcon(int resId) {
        iconRes = resId;
        apply();
    }

    public void setTitle(String title) {
        this.title = title;
        apply();
    }

    public void setMessage(String message) {
        this.message = message;
        apply();
    }

    /** The button's text and what a click on it does; without a listener it closes the dialog. */
    public void setConfirmButton(String text, View.OnClickListener listener) {
        buttonText = text;
        buttonListener = listener;
        apply();
    }
}
