package com.cyvorio.rc.commons.dialog.studyCard;

import android.widget.TextView;

import com.cyvorio.rc.commons.xutils.CommonDialog;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;

/**
 * Asks before study cards are spent: how many, and on what.
 */
public class StudyCardUseConfirmDialog extends CommonDialog {

    /**
     * Told when the user confirms. Listeners name the member onConfirmClick or onViewClick; the
     * first hands on to the second.
     */
    public interface OnViewClickListener {
        default void onConfirmClick() {
            onViewClick();
        }

        default void onViewClick() {
        }
    }

    public void setData(int costCardCount, String desc, final OnViewClickListener listener) {
        TextView message = new TextView(getActivityIn());
        message.setText("使用" + costCardCount + "张学习卡" + desc);
        setContent(message, "使用学习卡", "确定", "取消", 0, new CommonDialogUtils.OnDialogButtonClickListener() {
            @Override
            public void onButtonClick(FrameDialog dialog, int which) {
                if (which == 0 && listener != null) {
                    listener.onConfirmClick();
                } else {
                    dialog.dismiss();
                }
            }
        });
    }
}
