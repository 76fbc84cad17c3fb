/*
 * Displays an award with a title, a frame picture and name, and a theme picture and name, filled
 * in by showAwardInfo from an ExclusiveHonourAwardInfo. The dialog cannot be closed by the back
 * key or an outside touch; the quit icon finishes it, while the main button only notifies a
 * listener. createView binds all the views, so showAwardInfo works only after it has run.
 */
package com.cyvorio.rc.modules.main.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.rc.base.bean.ExclusiveHonourAwardInfo;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.student.R;
import com.cyvorio.rc.widgets.RoundImageView;

public class ExclusiveHonourDialog extends FrameDialog implements View.OnClickListener {

    private ImageView quitView;
    private TextView titleView;
    private ImageView frameImage;
    private TextView frameText;
    private RoundImageView themeImage;
    private TextView themeText;
    private TextView buttonView;
    private ExclusiveHonourAwardInfo awardInfo;
    private View dialogView;
    private OnDialogButtonClickListener buttonClickListener;

    /**
     * Each field is applied only when non-empty, so a null or empty value keeps whatever the
     * layout or an earlier call put there. Images load through ImageFetcher with the default head
     * photo as the placeholder. awardInfo itself must not be null.
     */
    public void showAwardInfo(ExclusiveHonourAwardInfo awardInfo) {
        this.awardInfo = awardInfo;
        if (!TextUtils.isEmpty(this.awardInfo.title)) {
            titleView.setText(this.awardInfo.title);
        }
        if (!TextUtils.isEmpty(this.awardInfo.framePicName)) {
            frameText.setText(this.awardInfo.framePicName);
        }
        if (!TextUtils.isEmpty(this.awardInfo.themeName)) {
            themeText.setText(this.awardInfo.themeName);
        }
        if (!TextUtils.isEmpty(this.awardInfo.framePic)) {
            ImageFetcher.getInstance().loadImage(this.awardInfo.framePic, frameImage, R.drawable.default_headphoto_img);
        }
        if (!TextUtils.isEmpty(this.awardInfo.themePic)) {
            ImageFetcher.getInstance().loadImage(this.awardInfo.themePic, themeImage, R.drawable.default_headphoto_img);
        }
    }

    public void setButtonClickListener(OnDialogButtonClickListener listener) {
        buttonClickListener = listener;
    }

    @Override
    public View createView() {
        dialogView = View.inflate(getActivityIn(), R.layout.dialog_exclusive_honour, null);
        quitView = (ImageView) dialogView.findViewById(R.id.iv_quit);
        titleView = (TextView) dialogView.findViewById(R.id.tv_title);
        frameImage = (ImageView) dialogView.findViewById(R.id.iv_frame);
        frameText = (TextView) dialogView.findViewById(R.id.tv_frame);
        themeImage = (RoundImageView) dialogView.findViewById(R.id.iv_theme);
        themeText = (TextView) dialogView.findViewById(R.id.tv_theme);
        buttonView = (TextView) dialogView.findViewById(R.id.tv_button);
        quitView.setOnClickListener(this);
        buttonView.setOnClickListener(this);
        return dialogView;
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // With outside touches ignored, the quit icon is the way out.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        try {
            super.onViewCreatedImpl(view, savedInstanceState);
            // The dim background is applied to mRootView after the superclass setup; an exception
            // from either step is printed and swallowed so the dialog still shows.
            mRootView.setBackgroundColor(getResources().getColor(R.color.color_black_60));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_quit:
                finish();
                break;
            case R.id.tv_button:
                // The button does not close the dialog; the listener must do that if it is needed.
                if (buttonClickListener != null) {
                    buttonClickListener.onButtonClick();
                }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back key event is consumed, whatever its action.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public interface OnDialogButtonClickListener {
        void onButtonClick();
    }
}
