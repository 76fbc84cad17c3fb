/*
 * Covers the screen during an eye-rest break. It shows how long the user has studied, a time ten
 * minutes from now to come back, and, when the server reports one, the time window of an exam.
 * Outside taps are ignored, the close icon dismisses it, and the back key becomes a double-press
 * exit from the whole app. onProcess fetches the last-exam data into a LastExamInfo, and onGet,
 * which casts its result to that type, shows or hides the exam reminder.
 */
package com.cyvorio.rc.modules.eyeProtection.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.base.utils.DateUtil;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.base.utils.ProtectEyesManager;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.eyeProtection.bean.LastExamInfo;
import com.cyvorio.rc.student.R;

import java.util.Calendar;

/**
 * 护眼休息遮罩窗口
 */
public class ProtectEyesMaskDialog extends FrameDialog {
    private TextView learningTimeText;
    private TextView backTimeText;
    private FrameLayout backTipLayout;
    private TextView latestExamText;
    /**
     * True for two seconds after the first back press; a second back press while it is true exits
     * the process.
     */
    private boolean exitPrompted = false;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Any exception during setup is only printed, and the steps after it, including
        // loadDefaultData, are skipped.
        try {
            view.findViewById(R.id.iv_close_protect_eye_mask).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    BoxLogUtils.logEvent("sl06", null, true);
                }
            });

            learningTimeText = (TextView) view.findViewById(R.id.tv_learning_time);
            backTimeText = (TextView) view.findViewById(R.id.tv_back_time);
            backTipLayout = (FrameLayout) view.findViewById(R.id.fl_back_tip);
            latestExamText = (TextView) view.findViewById(R.id.tv_latest_exam);

            SpannableString learningStr = new SpannableString(ProtectEyesManager.getInstance().getElapsedMinutes() + "分钟");
            // The span runs from 0 to two characters before the end, covering just the minute
            // digits; e.g. "25分钟" colours and enlarges "25".
            learningStr.setSpan(new ForegroundColorSpan(Color.parseColor("#ffee52")),
                    0, learningStr.length() - 2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            learningStr.setSpan(new AbsoluteSizeSpan(UIUtils.dip2px(23.0F)),
                    0, learningStr.length() - 2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            learningTimeText.setText(learningStr);

            // The current time in seconds plus 600 gives a return time ten minutes ahead. The span
            // stops four characters short of the end, so only that formatted time is styled and
            // "再来吧～" is not.
            SpannableString backStr = new SpannableString(DateUtil.formatTime(Calendar.getInstance().getTimeInMillis() / 1000 + 10 * 60) + "再来吧～");
            backStr.setSpan(new ForegroundColorSpan(Color.parseColor("#ffee52")),
                    0, backStr.length() - 4,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            backStr.setSpan(new AbsoluteSizeSpan(UIUtils.dip2px(23.0F)),
                    0, backStr.length() - 4,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            backTimeText.setText(backStr);

            getRootView().setBackgroundColor(0xB3000000);
            loadDefaultData(2);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public View createView() {
        return View.inflate(getActivityIn(), R.layout.dialog_protect_eyes_mask, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for every back press keeps the dialog from closing on back; only other
        // keys reach the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!exitPrompted) {
                exitPrompted = true;
                ToastUtils.showShortToast(getActivityIn(), "再次点击退出应用");
                UiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitPrompted = false;
                    }
                }, 2000);

            } else {
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public BaseObject onProcess(int flag, int edit, Object... args) {
        // The flag and arguments are not used; every call fetches the same URL and parses it into
        // a new LastExamInfo.
        String url = OnlineServices.getLastExamInfoUrl();
        LastExamInfo info = new LastExamInfo();
        return new DataAcquirer<LastExamInfo>().get(url, info);
    }

    @Override
    public void onGet(int flag, int edit, BaseObject result, Object... args) {
        super.onGet(flag, edit, result, args);
        LastExamInfo info = (LastExamInfo) result;
        // An exam time of 0 hides the reminder; LastExamInfo also keeps 0 when the reply has no
        // "data".
        if (info.examTime == 0) {
            backTipLayout.setVisibility(View.GONE);
        } else {
            backTipLayout.setVisibility(View.VISIBLE);
            String timeExamStr = "你在" + DateUtil.formatTime(info.examTime) + " ～ " + DateUtil.formatTime(info.examEndTime) + "之间有评测，别忘了回来哦 ·";
            SpannableString spannableStringExamStr = new SpannableString(timeExamStr);
            // The span starts after "你在" at offset 2 and stops before the fourteen-character
            // trailing phrase "之间有评测，别忘了回来哦 ·". Both formatted times and the separator between
            // them are coloured.
            spannableStringExamStr.setSpan(new ForegroundColorSpan(Color.parseColor("#4a90e2")),
                    2, spannableStringExamStr.length() - 14,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            latestExamText.setText(spannableStringExamStr);
        }
    }
}
