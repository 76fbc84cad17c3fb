/*
 * Shows a promotion card whose views are built in code rather than from a layout: a white vertical
 * column holding, from top to bottom, the close button, the picture, the title, the text and the
 * action button. setData and setOnCloseListener only fill in views that onCreateView creates, so
 * they must be called after it has run, or the fields are still null.
 */
package com.cyvorio.rc.commons.dialog;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.solsabex.framework.utils.ImageFetcher;

/**
 * A promotion card: a picture, a title, a text, a button and a close button.
 */
public class ExerciseBaseDialog extends FrameDialog {

    private ImageView imageView;
    private TextView titleView;
    private TextView descView;
    private TextView button;
    private TextView closeButton;

    @Override
    public View onCreateView() {
        // Each view takes the dialog's activity as its context; the order of the addView calls
        // below sets the order on screen.
        LinearLayout layout = new LinearLayout(getActivityIn());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setBackgroundColor(0xffffffff);
        closeButton = new TextView(getActivityIn());
        closeButton.setText("×");
        imageView = new ImageView(getActivityIn());
        titleView = new TextView(getActivityIn());
        descView = new TextView(getActivityIn());
        button = new TextView(getActivityIn());
        button.setGravity(Gravity.CENTER);
        layout.addView(closeButton);
        layout.addView(imageView);
        layout.addView(titleView);
        layout.addView(descView);
        layout.addView(button);
        return layout;
    }

    public void setData(String title, String desc, String imageUrl, String buttonText, int buttonBgRes,
                        View.OnClickListener listener) {
        titleView.setText(title);
        descView.setText(desc);
        button.setText(buttonText);
        // A zero resource id means no background was given, so the button keeps its default.
        if (buttonBgRes != 0) {
            button.setBackgroundResource(buttonBgRes);
        }
        button.setOnClickListener(listener);
        ImageFetcher.getInstance().loadImage(imageUrl, imageView, 0);
    }

    public void setOnCloseListener(View.OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }
}
