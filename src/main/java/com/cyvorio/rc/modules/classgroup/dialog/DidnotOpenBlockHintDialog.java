/*
 * Shows a two-button hint dialog. createView inflates the layout and gives both buttons one shared
 * listener. That listener dismisses the dialog, then reports 0 for the wait button or 1 for the
 * at-once button to the OnBtnClickListener, if one is set. The listener is read at click time, so
 * it can be set any time before a click.
 */
package com.cyvorio.rc.modules.classgroup.dialog;

import android.view.View;
import android.widget.FrameLayout;

public class DidnotOpenBlockHintDialog extends FrameDialog {

    private OnBtnClickListener clickListener;

    @Override
    public View createView() {
        FrameLayout rootView = (FrameLayout) View.inflate(getActivityIn(),com.cyvorio.rc.student.R.layout.dialog_layout_didnot_open_block_hint,null);
        rootView.findViewById(com.cyvorio.rc.student.R.id.wait_amont_btn).setOnClickListener(buttonClickListener);
        rootView.findViewById(com.cyvorio.rc.student.R.id.at_once_btn).setOnClickListener(buttonClickListener);
        return rootView;
    }

    public void setClickListener(OnBtnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * A field initializer, so this already exists when a factory calls createView after
     * construction.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case com.cyvorio.rc.student.R.id.wait_amont_btn:
                    dismiss();
                    if (clickListener != null)
                        clickListener.onButtonClick(0);
                    break;
                case com.cyvorio.rc.student.R.id.at_once_btn:
                    dismiss();
                    if (clickListener != null)
                        clickListener.onButtonClick(1);
                    break;
            }
        }
    };
    public interface  OnBtnClickListener{
        public void onButtonClick(int buttonType);
    }
}
