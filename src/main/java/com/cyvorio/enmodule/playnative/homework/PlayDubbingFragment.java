/*
 * Runs a dubbing homework in the native play host. showQuestion puts an EnDubbingQuestionView for
 * the question at an index into questionContainer. Its answer goes into answerMap, and onSubmit
 * moves to the next index until the last one, when onQuestionsFinished runs once. Two clocks use
 * SystemClock.elapsedRealtime: mStartTs for the whole homework, which onRefresh shows in mTvCost
 * and which is moved forward over pauses, and questionStartTime for each question, whose time is
 * stored once per question id in mCostTsMap. isTimerRunning checks the time limit on each tick and
 * submits by itself when time runs out, and the back key opens the exit dialog.
 */
package com.cyvorio.enmodule.playnative.homework;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cyvorio.enmodule.playnative.base.PlayNativeFragment;
import com.cyvorio.enmodule.playnative.homework.dubbing.EnDubbingPreviewFragment;
import com.cyvorio.enmodule.playnative.homework.dubbing.view.EnDubbingQuestionView;
import com.cyvorio.enmodule.utils.EnDialogUtils;
import com.cyvorio.enmodule.utils.EnExitDialog;
import com.cyvorio.rc.commons.bean.EnQuestionInfo;
import com.cyvorio.rc.commons.bean.EnVoiceQuestionInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.DateUtil;
import com.cyvorio.rc.commons.xutils.FrameDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Plays the dubbing questions one by one in a dubbing question view, times each question, and
 * hands the answers in when the last one is done; the time spent shows on the way.
 */
public class PlayDubbingFragment extends PlayNativeFragment {

    /**
     * Set from questionList each time showQuestion runs, so it and mCurrentIndex together name the
     * question on screen.
     */
    protected List<QuestionInfo> mQuestionIfList = new ArrayList<QuestionInfo>();
    protected int mCurrentIndex;
    protected View mCurrentQuestionView;
    protected TextView mTvCost;
    protected EnExitDialog mExitDialog;
    protected long mStartTs;
    /**
     * Holds the same map object as durationMap when this field is initialized, so the per-question
     * times written in onSubmit also land in durationMap.
     */
    protected Map<String, Long> mCostTsMap = durationMap;

    /**
     * Elapsed-realtime of the last pauseTimer; 0 means no pause is pending, and resumeTimer relies
     * on that.
     */
    private long mPausedTs;
    /**
     * Lets onQuestionsFinished run at most once, even when both the last answer and a time-limit
     * tick reach onSubmit.
     */
    private boolean mSubmitted;

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        mTvCost = (TextView) view.findViewById(com.cyvorio.rc.student.R.id.tv_play_homework_cost_time);
        initExitDialog();
        // mTvCost and mStartTs are set before the base call, so onRefresh can use both if the base
        // class starts the timer from inside it.
        mStartTs = SystemClock.elapsedRealtime();
        super.onViewCreatedImpl(view, savedInstanceState);
    }

    protected void initExitDialog() {
        mExitDialog = EnDialogUtils.showCenterExitDialog(getActivity(), "", "", "确定", "取消",
                new CommonDialogUtils.OnDialogButtonClickListener() {
                    @Override
                    public void onClick(FrameDialog dialog, int buttonIndex) {
                        dialog.dismiss();
                        // Index 0 is the first (confirm) button; any other index only closes the
                        // dialog.
                        if (buttonIndex == 0) {
                            doExit();
                        }
                    }
                });
    }

    @Override
    protected void showQuestion(int index) {
        // Takes the base class's current questionList each time, so the index is checked against
        // that list.
        mQuestionIfList = questionList;
        mCurrentIndex = index;
        // The old view is removed and the reference cleared before the range check, so an index
        // out of range leaves the container empty and mCurrentQuestionView null.
        questionContainer.removeAllViews();
        mCurrentQuestionView = null;
        if (index < 0 || index >= mQuestionIfList.size()) {
            return;
        }
        EnDubbingQuestionView questionView = new EnDubbingQuestionView(getActivity());
        questionView.setQuestion(mQuestionIfList.get(index), new EnDubbingQuestionView.OnAnswerListener() {
            @Override
            public void onAnswered(QuestionInfo question, String answer) {
                // The answer is stored under the question id, and then onSubmit(false) either
                // shows the next question or, after the last one, finishes the homework.
                answerMap.put(question.questionId, answer);
                onSubmit(false);
            }

            @Override
            public void onPreview(EnVoiceQuestionInfo voiceInfo, EnQuestionInfo questionInfo) {
                showFragment(getPreviewFragment(voiceInfo, questionInfo));
            }
        });
        mCurrentQuestionView = questionView;
        questionContainer.addView(questionView);
        // Per-question clock start that calculateCostTime reads; it is set only after the view has
        // been added.
        questionStartTime = SystemClock.elapsedRealtime();
        resetAnswerPause();
    }

    /**
     * Shows the time spent; false stops the refresh (and submits when time is up).
     */
    protected boolean onRefresh() {
        if (mOnlineQuestionIf == null) {
            return false;
        }
        // Example: mStartTs 10 000 ms and now 75 500 ms give costTs 65 500 ms, shown as 65 whole
        // seconds through formatSpendTime.
        long costTs = SystemClock.elapsedRealtime() - mStartTs;
        mTvCost.setText(DateUtil.formatSpendTime((int) (costTs / 1000)));
        // false once a timed homework's time (timeLimit seconds) is up
        return mOnlineQuestionIf.timeLimit <= 0 || costTs < mOnlineQuestionIf.timeLimit * 1000L;
    }

    @Override
    protected boolean isTimerRunning() {
        // Once the limit has passed, every later tick calls onSubmit(true); after the first call,
        // the containsKey check and mSubmitted make these calls do nothing. With no homework info
        // it returns false without submitting.
        if (onRefresh()) {
            return true;
        }
        if (mOnlineQuestionIf != null) {
            onSubmit(true);
        }
        return false;
    }

    protected long calculateCostTime(QuestionInfo questionInfo) {
        // Example: a question started at 20 000 ms, with now at 50 000 ms and 5 000 ms in
        // answerPauseDuration, gives 25 000 ms.
        return SystemClock.elapsedRealtime() - questionStartTime - answerPauseDuration;
    }

    /**
     * The current question is answered (or its time ran out when isAuto): go to the next one, or
     * submit all answers after the last.
     */
    protected void onSubmit(boolean isAuto) {
        // The bounds check stops an index past the end from throwing, and containsKey keeps the
        // first time recorded for a question, so a repeat call does not overwrite it.
        if (mCurrentIndex < mQuestionIfList.size()) {
            QuestionInfo question = mQuestionIfList.get(mCurrentIndex);
            if (!mCostTsMap.containsKey(question.questionId)) {
                mCostTsMap.put(question.questionId, calculateCostTime(question));
            }
        }
        // Only a manual answer moves on to the next question; an automatic (time-up) submit goes
        // straight to finishing, even with questions left.
        if (!isAuto && mCurrentIndex + 1 < mQuestionIfList.size()) {
            showQuestion(mCurrentIndex + 1);
            return;
        }
        if (mSubmitted) {
            return;
        }
        // Set first, so any later call to onSubmit stops at the check above.
        mSubmitted = true;
        onQuestionsFinished(isAuto);
    }

    protected EnDubbingPreviewFragment getPreviewFragment(EnVoiceQuestionInfo info, EnQuestionInfo questionInfo) {
        EnDubbingPreviewFragment fragment = newFragment(getActivity(), EnDubbingPreviewFragment.class);
        Bundle arg = new Bundle();
        // EnDubbingPreviewFragment reads the question from bundle_args_en_question_info to pick
        // which video to play.
        arg.putSerializable("bundle_args_en_voice_question_info", info);
        arg.putSerializable("bundle_args_en_question_info", questionInfo);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    protected void pauseTimer() {
        mPausedTs = SystemClock.elapsedRealtime();
        super.pauseTimer();
    }

    @Override
    protected void resumeTimer() {
        if (mPausedTs > 0) {
            // Moves the homework start forward by the length of the pause so paused time is not
            // counted: paused at 40 000 ms and resumed at 46 000 ms moves mStartTs from 10 000 to
            // 16 000.
            mStartTs += SystemClock.elapsedRealtime() - mPausedTs;
            mPausedTs = 0;
        }
        super.resumeTimer();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is taken over only once the exit dialog exists; that dialog's confirm button leads
        // to doExit.
        if (keyCode == KeyEvent.KEYCODE_BACK && mExitDialog != null) {
            mExitDialog.show(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
