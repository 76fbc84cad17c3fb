/*
 * Shows a guide popup whose header image and title come from a LivePopWindowInfo, with a confirm
 * button and a close button. onViewCreatedImpl finds the views, fills them from popWindowInfo and
 * sends both clicks to onClick. Closing fires the closed listener and confirming fires the finish
 * listener; in both cases the dialog is dismissed afterwards.
 */
package com.cyvorio.rc.modules.homework.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.rc.base.bean.LivePopWindowInfo;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.student.R;

/**
 * 引导弹窗
 */
public class HWGuideDialog extends FrameDialog implements View.OnClickListener {

    private OnClosedListener closedListener;
    private OnFinishListener finishListener;

    private ImageView topBgView;
    private TextView titleView;
    private Button confirmButton;
    private ImageView closeView;

    /**
     * Must be assigned before the view is created, because onViewCreatedImpl reads pic and
     * abstractText without a null check.
     */
    LivePopWindowInfo popWindowInfo;

    @Override
    public View createView() {
        return View.inflate(getActivityIn(), R.layout.dialog_layout_hw_guide, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        topBgView = (ImageView) view.findViewById(R.id.iv_top_bg);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        confirmButton = (Button) view.findViewById(R.id.btn_confirm);
        closeView = (ImageView) view.findViewById(R.id.iv_close);

        ImageFetcher.getInstance().loadImage(popWindowInfo.pic, topBgView, 0);
        titleView.setText(popWindowInfo.abstractText);

        confirmButton.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            if (closedListener != null) {
                closedListener.onClosed();
            }
            dismiss();
        } else if (id == R.id.btn_confirm) {
            if (finishListener != null) {
                finishListener.onFinish();
            }
            dismiss();
        }
    }

    public interface OnFinishListener {
        void onFinish();
    }

    public interface OnClosedListener {
        void onClosed();
    }
}
