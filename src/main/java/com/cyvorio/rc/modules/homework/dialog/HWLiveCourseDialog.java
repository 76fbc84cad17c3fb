/*
 * Shows a live-course reminder with an image and a description taken from a LivePopWindowInfo.
 * setPopWindowInfo must be called before the view is created, because onViewCreatedImpl binds the
 * data only at that point; without it the layout's own content stays. The close button calls
 * dismiss directly, while the next button goes through finish, which also notifies the finish
 * listener.
 */
package com.cyvorio.rc.modules.homework.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.rc.base.bean.LivePopWindowInfo;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.student.R;

/**
 * 直播课提醒弹窗
 */
public class HWLiveCourseDialog extends FrameDialog {

    private OnFinishListener finishListener;

    private ImageView imageView;
    private TextView descView;

    private LivePopWindowInfo popWindowInfo;

    @Override
    public View createView() {
        FrameLayout view = (FrameLayout) View.inflate(getActivityIn(), R.layout.dialog_layout_hw_live_course, null);

        view.findViewById(R.id.close_dialog_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Routed through finish() rather than dismiss() so that the finish override below, and
        // with it the listener, runs.
        view.findViewById(R.id.go_next_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imageView = (ImageView) view.findViewById(R.id.img);
        descView = (TextView) view.findViewById(R.id.desc);

        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        if (popWindowInfo != null) {
            ImageFetcher.getInstance().loadImage(popWindowInfo.pic, imageView, R.drawable.hw_live_course_icon);
            descView.setText(popWindowInfo.abstractText);
        }
    }

    /**
     * Base finish runs first, then the listener, if one was set.
     */
    @Override
    public void finish() {
        super.finish();
        if (finishListener != null) {
            finishListener.onFinish();
        }
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.finishListener = listener;
    }

    public void setPopWindowInfo(LivePopWindowInfo info) {
        this.popWindowInfo = info;
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
