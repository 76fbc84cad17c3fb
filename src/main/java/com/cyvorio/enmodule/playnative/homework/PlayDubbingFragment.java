package com.cyvorio.enmodule.playnative.homework;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.enmodule.playnative.MainPlayFragment;
import com.cyvorio.enmodule.playnative.base.PlayNativeFragment;
import com.cyvorio.enmodule.playnative.homework.dubbing.EnDubbingPreviewFragment;
import com.cyvorio.enmodule.playnative.homework.dubbing.view.EnDubbingQuestionView;
import com.cyvorio.enmodule.utils.EnDialogUtils;
import com.cyvorio.enmodule.utils.EnExitDialog;
import com.cyvorio.enmodule.utils.EnOnlineServices;
import com.cyvorio.rc.commons.bean.EnQuestionInfo;
import com.cyvorio.rc.commons.bean.EnVoiceQuestionInfo;
import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.DateUtil;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays the English questions of a homework one by one in a dubbing question view, times each
 * question, and submits the answers when the last one is done.
 */
public class PlayDubbingFragment extends PlayNativeFragment {

    private static final int ACTION_SUBMIT = 1;
    private static final long REFRESH_INTERVAL = 500;

    protected OnlineQuestionInfo mOnlineQuestionIf;
    protected List<QuestionInfo> mQuestionIfList = new ArrayList<QuestionInfo>();
    protected int mCurrentIndex;
    protected View mCurrentQuestionView;
    protected TextView mTvCost;
    protected EnExitDialog mExitDialog;
    protected long mStartTs;
    protected Map<String, Long> mCostTsMap = new HashMap<String, Long>();
    private Map<String, String> mAnswerMap = new HashMap<String, String>();

    private FrameLayout mQuestionContainer;
    private long mQuestionStartTs;
    private long mPausedTs;
    private boolean mSubmitted;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mRefreshTask = new Runnable() {
        @Override
        public void run() {
            if (onRefresh()) {
                mHandler.postDelayed(this, REFRESH_INTERVAL);
            } else if (mOnlineQuestionIf != null) {
                onSubmit(true);
            }
        }
    };

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        mTvCost = new TextView(getActivity());
        mTvCost.setGravity(Gravity.CENTER);
        root.addView(mTvCost, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mQuestionContainer = new FrameLayout(getActivity());
        root.addView(mQuestionContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null && args.getSerializable(MainPlayFragment.BUNDLE_ARGS_QUESTION_INFO) instanceof OnlineQuestionInfo) {
            mOnlineQuestionIf = (OnlineQuestionInfo) args.getSerializable(MainPlayFragment.BUNDLE_ARGS_QUESTION_INFO);
            if (mOnlineQuestionIf.questionList != null) {
                mQuestionIfList = mOnlineQuestionIf.questionList;
            }
        }
        initExitDialog();
        mStartTs = SystemClock.elapsedRealtime();
        notifyPlayStarted();
        showQuestion(0);
        mHandler.post(mRefreshTask);
    }

    protected void initExitDialog() {
        mExitDialog = EnDialogUtils.showCenterExitDialog(getActivity(), "", "", "确定", "取消",
                new CommonDialogUtils.OnDialogButtonClickListener() {
                    @Override
                    public void onClick(FrameDialog dialog, int buttonIndex) {
                        dialog.dismiss();
                        if (buttonIndex == 0) {
                            doExit();
                        }
                    }
                });
    }

    protected void showQuestion(int index) {
        mCurrentIndex = index;
        mQuestionContainer.removeAllViews();
        mCurrentQuestionView = null;
        if (index < 0 || index >= mQuestionIfList.size()) {
            return;
        }
        EnDubbingQuestionView questionView = new EnDubbingQuestionView(getActivity());
        questionView.setQuestion(mQuestionIfList.get(index), new EnDubbingQuestionView.OnAnswerListener() {
            @Override
            public void onAnswered(QuestionInfo question, String answer) {
                mAnswerMap.put(question.questionId, answer);
                onSubmit(false);
            }

            @Override
            public void onPreview(EnVoiceQuestionInfo voiceInfo, EnQuestionInfo questionInfo) {
                showFragment(getPreviewFragment(voiceInfo, questionInfo));
            }
        });
        mCurrentQuestionView = questionView;
        mQuestionContainer.addView(questionView);
        mQuestionStartTs = SystemClock.elapsedRealtime();
    }

    /**
     * Shows the time spent; false stops the refresh (and submits when time is up).
     */
    protected boolean onRefresh() {
        if (mOnlineQuestionIf == null) {
            return false;
        }
        mTvCost.setText(DateUtil.formatSpendTime((int) ((SystemClock.elapsedRealtime() - mStartTs) / 1000)));
        return true;
    }

    protected long calculateCostTime(QuestionInfo questionInfo) {
        return SystemClock.elapsedRealtime() - mQuestionStartTs;
    }

    /**
     * The current question is answered (or its time ran out when isAuto): go to the next one, or
     * submit all answers after the last.
     */
    protected void onSubmit(boolean isAuto) {
        if (mCurrentIndex < mQuestionIfList.size()) {
            QuestionInfo question = mQuestionIfList.get(mCurrentIndex);
            if (!mCostTsMap.containsKey(question.questionId)) {
                mCostTsMap.put(question.questionId, calculateCostTime(question));
            }
        }
        if (!isAuto && mCurrentIndex + 1 < mQuestionIfList.size()) {
            showQuestion(mCurrentIndex + 1);
            return;
        }
        mHandler.removeCallbacks(mRefreshTask);
        if (mSubmitted) {
            return;
        }
        mSubmitted = true;
        loadData(ACTION_SUBMIT, 2);
    }

    @Override
    public BaseObject onProcess(int action, int type, Object... params) {
        JSONArray answers = new JSONArray();
        for (QuestionInfo question : mQuestionIfList) {
            Long cost = mCostTsMap.get(question.questionId);
            answers.put(EnOnlineServices.buildAnswerPayload(question, question.questionId, mAnswerMap.get(question.questionId),
                    cost == null ? 0 : cost, true));
        }
        List<KeyValuePair> post = new ArrayList<KeyValuePair>();
        post.add(new KeyValuePair("homeworkId", mOnlineQuestionIf.homeworkId));
        post.add(new KeyValuePair("answers", answers.toString()));
        post.add(new KeyValuePair("spendTime", String.valueOf((SystemClock.elapsedRealtime() - mStartTs) / 1000)));
        String from = getArguments() == null ? null : getArguments().getString(MainPlayFragment.BUNDLE_ARGS_FROM);
        String url = MainPlayFragment.PARAMS_FROM_MATCH.equals(from) ? EnOnlineServices.getMatchCommitAnswerUrl()
                : EnOnlineServices.getHomeworkCommitAnswerUrl();
        return new DataAcquirer<BaseObject>().post(url, post, new BaseObject());
    }

    @Override
    public void onGet(int action, int type, BaseObject result, Object... params) {
        super.onGet(action, type, result, params);
        notifyPlayFinished(result);
    }

    protected EnDubbingPreviewFragment getPreviewFragment(EnVoiceQuestionInfo info, EnQuestionInfo questionInfo) {
        EnDubbingPreviewFragment fragment = newFragment(getActivity(), EnDubbingPreviewFragment.class);
        Bundle arg = new Bundle();
        arg.putSerializable("bundle_args_en_voice_question_info", info);
        arg.putSerializable("bundle_args_en_question_info", questionInfo);
        fragment.setArguments(arg);
        return fragment;
    }

    protected void pauseTimer() {
        mPausedTs = SystemClock.elapsedRealtime();
        mHandler.removeCallbacks(mRefreshTask);
    }

    protected void resumeTimer() {
        if (mPausedTs > 0) {
            long paused = SystemClock.elapsedRealtime() - mPausedTs;
            mStartTs += paused;
            mQuestionStartTs += paused;
            mPausedTs = 0;
        }
        mHandler.removeCallbacks(mRefreshTask);
        mHandler.post(mRefreshTask);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mExitDialog != null) {
            mExitDialog.show(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        mHandler.removeCallbacks(mRefreshTask);
    }
}
