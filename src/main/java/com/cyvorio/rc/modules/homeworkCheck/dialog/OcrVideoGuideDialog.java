/*
 * Guide dialog offering two choices, repeat and next, each forwarded to the matching listener
 * method before the dialog dismisses. The back key cannot close it.
 */
package com.cyvorio.rc.modules.homeworkCheck.dialog;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;

public class OcrVideoGuideDialog extends FrameDialog implements View.OnClickListener {

    private TextView repeatTv;
    private TextView nextTv;
    private IClickListener clickListener;

    @Override
    public View onCreateContentView(Bundle params) {
        return View.inflate(getActivityIn(), com.cyvorio.rc.student.R.layout.dialog_ocr_video_guide, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        repeatTv = (TextView) view.findViewById(com.cyvorio.rc.student.R.id.txt_repeat);
        nextTv = (TextView) view.findViewById(com.cyvorio.rc.student.R.id.txt_next);
        // Moves the title image to the top of its parent's drawing order so it sits above its
        // siblings.
        view.findViewById(cn.cyvorio.scanthing.R.id.img_title).bringToFront();
        nextTv.setOnClickListener(this);
        repeatTv.setOnClickListener(this);
    }

    @Override
    public void show(BaseUIFragment baseUIFragment) {
        super.show(baseUIFragment);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.cyvorio.rc.student.R.id.txt_repeat) {
            // dismiss is inside the null check, so with no listener set a tap is ignored and the
            // dialog stays open.
            if (clickListener != null) {
                clickListener.onRepeat();
                dismiss();
            }
        } else if (v.getId() == com.cyvorio.rc.student.R.id.txt_next) {
            if (clickListener != null) {
                clickListener.onNext();
                dismiss();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming back without calling super keeps the dialog on screen.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setClickListener(IClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface IClickListener {
        void onRepeat();

        void onNext();
    }
}
