/*
 * Shows an exam count-down card whose count-down text view also serves as the state flag. Once the
 * timer reaches zero, its text becomes the start label, the background switches and an exam-begin
 * action is sent. The close button and the exit confirmation read that text back to choose their
 * message and which log event to record. createView must have run before any setter, since
 * initViews looks up every view. The timer is stopped on exit confirmation and on destroy, and the
 * back key is swallowed.
 */
package com.cyvorio.rc.modules.homework.dialog;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvorio.rc.commons.widgets.AdvanceTimer;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.utils.ActionUtils;
import com.cyvorio.rc.widgets.TimerCountDownTextView;

public class ExamCountDownDialog extends FrameDialog {

    private ImageView backgroundImage;
    private TextView titleText;
    private TextView gradeText;
    private TextView timeText;
    private TextView numberText;
    private TextView dateText;
    private TimerCountDownTextView countDownText;
    private TextView closeButton;
    private TextView startButton;
    private ImageView logoImage;
    private View goAnswerView;
    /**
     * Picks the log event for a close before the exam starts; set through setRetry.
     */
    private boolean isRetry;

    private AdvanceTimer.TimeChangeListener timeListener = new AdvanceTimer.TimeChangeListener() {
        @Override
        public void onTick(int millisUntilFinished) {
            // Only the tick reporting zero acts, and the start and finish callbacks are empty, so
            // the zero tick is the single switch into the started state.
            if(millisUntilFinished == 0) {
                setBackgroundResource(com.cyvorio.rc.student.R.mipmap.icon_exam_count_down_yellow);
                setCountDownText("开始答题");
                startButton.setVisibility(View.GONE);
                ActionUtils.sendExamBegin();
            }
        }

        @Override
        public void onStart(int millisUntilFinished) {

        }

        @Override
        public void onFinish(int millisUntilFinished) {

        }
    };

    /**
     * Starts the count-down on the text view, which reports through the timeListener set in
     * initViews.
     */
    public void setCountDown(int countDown) {
        countDownText.startCountDown(countDown);
    }

    @Override
    public View createView() {
        // Without an attached activity no view is built and createView returns null.
        if (getActivityIn() == null) {
            return null;
        }
        View mContentView = View.inflate(getActivityIn(),
                com.cyvorio.rc.student.R.layout.exam_count_down_dialog, null);
        initViews(mContentView);
        return mContentView;
    }

    public void initViews(View view) {
        backgroundImage = (ImageView) view.findViewById(com.cyvorio.rc.student.R.id.iv_btn_bg);
        titleText = (TextView) view.findViewById(com.cyvorio.rc.student.R.id.top_title);
        gradeText = (TextView) view.findViewById(com.cyvorio.rc.student.R.id.grade);
        startButton = (TextView) view.findViewById(com.cyvorio.rc.student.R.id.religion);
        logoImage = (ImageView) view.findViewById(com.cyvorio.rc.student.R.id.iv_logo);
        timeText = (TextView) view.findViewById(com.cyvorio.im.R.id.time);
        numberText = (TextView) view.findViewById(com.cyvorio.rc.student.R.id.number);
        dateText = (TextView) view.findViewById(com.cyvorio.rc.student.R.id.date);
        countDownText = (TimerCountDownTextView) view.findViewById(com.cyvorio.rc.student.R.id.tv_count_down_time);
        countDownText.setTimeChangeListener(timeListener);
        closeButton = (TextView) view.findViewById(com.cyvorio.rc.student.R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text equal to the start label means the exam has begun, so the warning says it
                // has started; any other text means it is still to come.
                if(TextUtils.equals("开始答题", countDownText.getText()))
                    showExitDialog("评测已开始，仍要关闭?");
                else
                    showExitDialog("评测即将开始，仍要关闭?");
            }
        });
        goAnswerView = view.findViewById(com.cyvorio.rc.student.R.id.go_answer);
    }

    private void showExitDialog(String message) {
        final ExitDialog exitDialog = (ExitDialog) FrameDialog.createDropDialog(getActivity(), ExitDialog.class, 0);
        // The exit dialog sends both of its buttons to this listener, which tells them apart by
        // view id.
        exitDialog.showContent(message, "取消", "关闭", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case cn.cyvorio.scanthing.R.id.btn_cancel:
                        exitDialog.dismiss();
                        break;
                    case cn.cyvorio.scanthing.R.id.btn_ok:
                        // Confirming closes this dialog, then the exit dialog, and stops the timer
                        // so it does not keep ticking after the close.
                        finish();
                        exitDialog.dismiss();
                        countDownText.stopTimer();
                        // The logged event follows the state: already started, else a retry, else
                        // a first attempt. The checks run in that order, so a started retry logs
                        // as started.
                        if(TextUtils.equals("开始答题", countDownText.getText())) {
                            BoxLogUtils.logEvent("960", null, false);
                        } else if (isRetry) {
                            BoxLogUtils.logEvent("963", null, false);
                        } else {
                            BoxLogUtils.logEvent("965", null, false);
                        }
                        break;
                }
            }
        });
        exitDialog.show(this);
    }

    public void setBackgroundResource(int backgroundRes) {
        backgroundImage.setImageResource(backgroundRes);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setGrade(String grade) {
        gradeText.setText(grade);
    }

    public void setTime(String time) {
        timeText.setText(time);
    }

    public void setNumber(String number) {
        numberText.setText(number);
    }

    public void setDate(String date) {
        dateText.setText(date);
    }

    public void setCountDownText(String text) {
        countDownText.setText(text);
    }

    public void setLogoResource(int logoRes) {
        this.logoImage.setImageResource(logoRes);
    }

    /**
     * Returns the count-down's current text, whatever the timer or setCountDownText last put
     * there.
     */
    public String reportError() {
        return countDownText.getText().toString();
    }

    public void setCloseVisible(boolean visible) {
        closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setGoAnswerListener(View.OnClickListener listener) {
        goAnswerView.setOnClickListener(listener);
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // The timer is stopped here too, so it does not outlive the dialog when it closes without
        // going through the exit dialog.
        countDownText.stopTimer();
    }

    // The back key must not close the count down
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK)
            return true;
        return super.onKeyDown(keyCode, event);
    }

    public void setRetry(boolean retry) {
        this.isRetry = retry;
    }
}
