/*
 * Shows how many basic and personalised questions a holiday homework has, and offers a start
 * button that forwards to a StartListener. The annotated fields are used only after the superclass
 * call in onViewCreatedImpl. setHomeworkInfo must be called before the view is created, since the
 * counts are read only there.
 */
package com.cyvorio.rc.modules.main.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewId;
import com.cyvorio.rc.commons.bean.OnlineHomeworkInfo;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.student.R;

public class HWHolidayDetailDialog extends FrameDialog {

    @AttachViewId(R.id.rl_dialog_hw_holiday_detail_personal)
    private View personalLayout;
    @AttachViewId(R.id.tv_dialog_hw_holiday_detail_basic_title)
    private TextView basicTitleView;
    @AttachViewId(R.id.tv_dialog_hw_holiday_detail_personal_title)
    private TextView personalTitleView;

    @AttachViewId(R.id.tv_dialog_hw_holiday_detail_start)
    private View startButton;

    private OnlineHomeworkInfo.HomeworkInfo homeworkInfo;

    private StartListener startListener;

    @Override
    public View createView() {
        return View.inflate(getActivityIn(), R.layout.dialog_hw_holiday_detail, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // The start button is wired before the null check, so it works even when no homework info
        // was set.
        startButton.setOnClickListener(startClickListener);
        if (homeworkInfo == null) {
            return;
        }
        // Example: questionNum 10 and personalQuestionCount 3 give "基础题目 10道" and "个性化题目 3道", and
        // the personal row is shown.
        basicTitleView.setText("基础题目 " + homeworkInfo.questionNum + "道");
        personalTitleView.setText("个性化题目 " + homeworkInfo.personalQuestionCount + "道");

        // A count of zero or less hides the personal row.
        if (homeworkInfo.personalQuestionCount > 0) {
            personalLayout.setVisibility(View.VISIBLE);
        } else {
            personalLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Created with the instance and reading startListener at click time, so setStartListener can
     * be called before or after the view exists; with none set, a tap does nothing.
     */
    private android.view.View.OnClickListener startClickListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (startListener != null) {
                startListener.onStart();
            }
        }
    };

    public void setHomeworkInfo(OnlineHomeworkInfo.HomeworkInfo homeworkInfo) {
        this.homeworkInfo = homeworkInfo;
    }

    public void setStartListener(StartListener startListener) {
        this.startListener = startListener;
    }

    /**
     * 开始作答
     */
    public interface StartListener {
        void onStart();
    }

}
