/*
 * Inflates a fixed dialog layout, keeps its container, title, icon and two buttons in fields, and
 * lets setContent fill them all in one call. createView must run before setContent, because the
 * fields are only assigned there. An empty text hides the title or a button, and both buttons
 * report to the same listener with their index.
 */
package com.cyvorio.rc.commons.xutils;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;

/**
 * The app's common dialog: a title, any content view and up to two buttons (0 the confirm button,
 * 1 the cancel button).
 */
public class CommonDialog extends FrameDialog {

    private ViewGroup container;
    private TextView titleText;
    private ImageView iconView;
    private TextView confirmButton;
    private TextView cancelButton;

    @Override
    public View createView() {
        View root = View.inflate(getActivityIn(), R.layout.dialog_common_m, null);
        container = (ViewGroup) root.findViewById(R.id.dialog_common_container);
        titleText = (TextView) root.findViewById(R.id.dialog_common_title);
        iconView = (ImageView) root.findViewById(R.id.dialog_common_icon);
        confirmButton = (TextView) root.findViewById(R.id.dialog_common_confirm);
        cancelButton = (TextView) root.findViewById(R.id.dialog_common_cancel);
        // The icon starts hidden; setContent shows it only for a positive resource id.
        iconView.setVisibility(View.GONE);
        return root;
    }

    /** Fills the dialog: its content, title, the texts of its two buttons and an icon (0 for none). */
    public void setContent(View content, String title, String confirmText, String cancelText, int icon,
                           final CommonDialogUtils.OnDialogButtonClickListener listener) {
        if (content != null) {
            // The content is added, not swapped, so calling setContent twice stacks both views in
            // the container.
            container.addView(content);
        }
        titleText.setText(title);
        // A null or empty title hides the title view entirely.
        titleText.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        if (icon > 0) {
            iconView.setImageResource(icon);
            iconView.setVisibility(View.VISIBLE);
        }
        setButton(confirmButton, confirmText, 0, listener);
        setButton(cancelButton, cancelText, 1, listener);
    }

    private void setButton(TextView button, String text, final int index,
                           final CommonDialogUtils.OnDialogButtonClickListener listener) {
        button.setText(text);
        // A button with an empty text is hidden but still gets its click listener.
        button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener a click does nothing; nothing here dismisses the dialog, so
                // the listener has to close it.
                if (listener != null) {
                    listener.onButtonClick(CommonDialog.this, index);
                }
            }
        });
    }
}
