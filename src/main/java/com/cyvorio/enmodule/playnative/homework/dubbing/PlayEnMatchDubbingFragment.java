/*
 * Runs a dubbing question as a timed match. onRefresh counts down from the question's time limit,
 * which defaults to 180 seconds, and marks overtime once it reaches zero. Each submitted cost time
 * is capped at that limit. The preview step pauses the timer and receives the remaining seconds
 * and the overtime flag. The preview's back callback either opens the match overview and exits, or
 * resumes the timer.
 */
package com.cyvorio.enmodule.playnative.homework.dubbing;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.View;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.enmodule.playnative.homework.PlayDubbingFragment;
import com.cyvorio.enmodule.playnative.homework.dubbing.view.EnDubbingQuestionView;
import com.cyvorio.enmodule.utils.EnUtils;
import com.cyvorio.rc.commons.bean.EnQuestionInfo;
import com.cyvorio.rc.commons.bean.EnVoiceQuestionInfo;
import com.cyvorio.rc.commons.xutils.DateUtil;

public class PlayEnMatchDubbingFragment extends PlayDubbingFragment {

    /**
     * remainSeconds holds the value last computed by onRefresh. isOvertime becomes true once that
     * value reaches zero and is cleared when the view is created.
     */
    private int remainSeconds;
    private boolean isOvertime;

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = super.onCreateViewImpl(savedInstanceState);
        isOvertime = false;
        return view;
    }

    @Override
    protected void initExitDialog() {
        super.initExitDialog();
        mExitDialog.setTitle("确定退出吗？");
        mExitDialog.setContentText("退出比赛后需要重新进行答题\n" +
                "确定要退出吗？");
    }

    @Override
    protected boolean onRefresh() {
        if (mOnlineQuestionIf == null) {
            return false;
        }
        long now = SystemClock.elapsedRealtime();
        long costTs = now - mStartTs;
        if (mOnlineQuestionIf.isMatch) {
            //开启答题倒计时
            if (mOnlineQuestionIf.timeLimit <= 0) {
                // A non-positive limit is replaced by 180 and written back to the info, so
                // onSubmit caps the cost time with that same value.
                mOnlineQuestionIf.timeLimit = 180;
            }
            // The cast applies to costTs before the division. For example, a 180 s limit with
            // 175300 ms elapsed gives 180 - 175 = 5.
            remainSeconds = mOnlineQuestionIf.timeLimit - (int) costTs / 1000;
            String timeStr = DateUtil.formatSeconds(remainSeconds);
            mTvCost.setText(timeStr);
            if (remainSeconds <= 10) {
                // In the last 10 seconds the colour alternates every 500 ms. For example, 170600 /
                // 500 = 341 is odd, so the first colour is used.
                mTvCost.setTextColor((costTs / 500) % 2 == 1 ? 0XFFFFA200 : 0XFFF9F7EA);
            }
            if (remainSeconds <= 0) {
                isOvertime = true;
                // time is up: notify the dubbing question view if it is shown
                if (mCurrentQuestionView != null && mCurrentQuestionView instanceof EnDubbingQuestionView) {
                    EnDubbingQuestionView dubbingQuestionView = (EnDubbingQuestionView) mCurrentQuestionView;
                    if (dubbingQuestionView.getWindowVisibility() == View.VISIBLE) {
                        dubbingQuestionView.onTimeUp();
                    }
                }
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onSubmit(boolean isAuto) {
        // When EnUtils.shouldExit is true, the fragment exits without recording a cost time or
        // submitting.
        if (EnUtils.shouldExit()) {
            doExit();
            return;
        }
        //计时
        EnQuestionInfo enQuestionInfo = (EnQuestionInfo) mQuestionIfList.get(mCurrentIndex);
        long expendTs = calculateCostTime(enQuestionInfo);
        // A 180 s limit caps the cost at 180000 ms, so a late submit never reports more time than
        // the limit allows.
        if (expendTs > mOnlineQuestionIf.timeLimit * 1000) {
            expendTs = mOnlineQuestionIf.timeLimit * 1000;
        }
        enQuestionInfo.costTime = expendTs;
        mCostTsMap.put(enQuestionInfo.questionId, expendTs);
        // The timer's overtime flag is passed on instead of isAuto.
        super.onSubmit(isOvertime);
    }

    @Override
    protected EnDubbingPreviewFragment getPreviewFragment(EnVoiceQuestionInfo info, EnQuestionInfo questionInfo) {
        // The countdown pauses while the preview is open. The preview's back callback resumes it
        // unless the match is finished.
        pauseTimer();
        EnDubbingMatchPreviewFragment matchPreviewFragment =
                (EnDubbingMatchPreviewFragment) BaseUIFragment.newFragment(getContext(), EnDubbingMatchPreviewFragment.class);
        Bundle arg = new Bundle();
        arg.putSerializable("bundle_args_en_voice_question_info", info);
        arg.putSerializable("bundle_args_en_question_info", questionInfo);
        arg.putInt("bundle_args_dubbing_match_second", remainSeconds);
        arg.putBoolean("bundle_args_dubbing_match_overtime", isOvertime);

        matchPreviewFragment.setArguments(arg);
        matchPreviewFragment.setOnBackUpdateListener(backUpdateListener);
        return matchPreviewFragment;
    }

    /**
     * update true means the match is over: open the overview with this fragment's own arguments,
     * if it has any, then exit. Otherwise the countdown resumes.
     */
    private EnDubbingMatchPreviewFragment.OnBackUpdateListener backUpdateListener = new EnDubbingMatchPreviewFragment.OnBackUpdateListener() {
        @Override
        public void onBackUpdate(boolean update) {
            if (update) {
                Bundle bundle = getArguments();
                if (bundle != null) {
                    showMatchOverview(bundle.getString("bundle_args_homeworkId"),
                            bundle.getString("bundle_args_match_id"),
                            bundle.getString("bundle_args_classId"),
                            bundle.getInt("bundle_args_homework_rematch"));
                }
                doExit();
            } else {
                resumeTimer();
            }
        }
    };

    /**
     * The class id and rematch flag are stored under the overview's own key names, which differ
     * from the keys this fragment reads. The same bundle is passed both to instantiate and to
     * setArguments.
     */
    private void showMatchOverview(String homeworkId, String matchId, String classId, int isRematch) {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_args_from", "bundle_args_from_rank");
        bundle.putString("bundle_args_homeworkId", homeworkId);
        bundle.putString("bundle_args_match_id", matchId);
        bundle.putString("english_match_classid", classId);
        bundle.putInt("english_match_isrematch", isRematch);
        BaseUIFragment fragment = (EnDubbingMatchOverviewFragment) Fragment.instantiate(getActivity(),
                EnDubbingMatchOverviewFragment.class.getName(), bundle);
        fragment.setArguments(bundle);
        showFragment(fragment);
    }
}
