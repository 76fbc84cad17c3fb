/*
 * Shows the caller's text under a fixed title with one button.
 */
package com.cyvorio.rc.commons.dialog.studyCard;

import android.widget.TextView;

import com.cyvorio.rc.commons.xutils.CommonDialog;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;

/**
 * Tells that study cards were spent, and what was opened with them.
 */
public class StudyCardUseSuccessDialog extends CommonDialog {

    public interface OnViewClickListener {
        void onViewClick();
    }

    public void setData(CharSequence text, final OnViewClickListener listener) {
        TextView message = new TextView(getActivityIn());
        message.setText(text);
        setContent(message, "使用成功", "知道了", null, 0, new CommonDialogUtils.OnDialogButtonClickListener() {
            @Override
            public void onButtonClick(FrameDialog dialog, int which) {
                // With a listener the click goes only to it, and the dialog stays open unless the
                // listener closes it; without one the button closes the dialog.
                if (listener != null) {
                    listener.onViewClick();
                } else {
                    dialog.dismiss();
                }
            }
        });
    }
}
