/*
 * Runs a timed round of questions taken from the OnlineQuestionInfo in the arguments, then submits
 * the answers and reports the server's result. onViewCreatedImpl sets up the score bar and draft
 * pad, records the start time and posts loadQuestions. shouldRepeatTimer counts down and shows the
 * result when time runs out, and any change of result visibility calls loadDefaultData(2), which
 * runs onProcess to build and post the answer JSON. onGet and onFail then pass the result on, end
 * play, or offer a retry dialog, while the argument "bundle_args_from" picks the submit URL, the
 * transaction name and the exit wording.
 */
package com.example.rapid.arena.freepractice;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.example.rapid.arena.R;
import com.example.rapid.arena.Util.OnlineServices;
import com.example.rapid.arena.play.PlayHybirdFragment;
import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.bean.ThroughResultInfo;
import com.cyvorio.rc.commons.widgets.DraftPaperView;
import com.cyvorio.rc.commons.widgets.ScoreProgressBar;
import com.cyvorio.rc.commons.xutils.CommonDialog;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.DateUtil;
import com.cyvorio.rc.commons.xutils.FrameDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

public class FreePracticeThroughFragment extends PlayHybirdFragment<ThroughResultInfo> {
    /**
     * Back goes through the overridden finish(), which asks for confirmation; the draft buttons
     * switch between two states, pad hidden with only the draft button showing, or pad shown with
     * its close and clear buttons.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.ib_play_through_back) {
                finish();
            } else if (id == R.id.tv_play_through_draft) {
                draftButton.setVisibility(View.GONE);
                draftPaperView.setVisibility(View.VISIBLE);
                draftCloseButton.setVisibility(View.VISIBLE);
                draftClearButton.setVisibility(View.VISIBLE);
            } else if (id == R.id.tv_play_through_draft_clear) {
                // Clear only wipes the drawing; the pad stays open.
                draftPaperView.clear();
            } else if (id == R.id.iv_play_through_draft_close) {
                draftButton.setVisibility(View.VISIBLE);
                draftPaperView.setVisibility(View.GONE);
                draftCloseButton.setVisibility(View.GONE);
                draftClearButton.setVisibility(View.GONE);
            }
        }
    };

    @AttachViewStrId("ib_play_through_back")
    private View backButton;

    @AttachViewStrId("iv_play_through_draft_close")
    private View draftCloseButton;

    @AttachViewStrId("tv_play_through_draft_clear")
    private TextView draftClearButton;

    @AttachViewStrId("tv_play_through_draft")
    private View draftButton;

    @AttachViewStrId("tv_play_through_cost_time")
    private TextView costTimeText;

    @AttachViewStrId("spb_play_through")
    private ScoreProgressBar scoreProgressBar;

    @AttachViewStrId("dpv_play_through")
    private DraftPaperView draftPaperView;

    /**
     * Start of the round in wall-clock milliseconds, set in onViewCreatedImpl; shouldRepeatTimer
     * subtracts it from the current time to get elapsed time.
     */
    private long startTime = -1;

    /**
     * Question list, time limit and homework id of the round, read from the arguments and used by
     * the timer, the score bar and buildResultJson.
     */
    private OnlineQuestionInfo homeworkInfo;

    //退出
    private CommonDialog exitDialog;

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        if (getArguments() != null) {
            homeworkInfo = (OnlineQuestionInfo) getArguments().getSerializable("bundle_args_homework_info");
        }
        // The starting track is the only one set with true; the answer sounds in
        // onQuestionAnswered pass false.
        getUIFragmentHelper().setBackgroundAudio("music/blockade_common.mp3", true);
        return View.inflate(getActivity(), R.layout.arena_layout_play_through, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle bundle) {
        super.onViewCreatedImpl(view, bundle);
        backButton.setOnClickListener(clickListener);
        draftButton.setOnClickListener(clickListener);
        draftCloseButton.setOnClickListener(clickListener);
        draftClearButton.setOnClickListener(clickListener);

        scoreProgressBar.setProgressColor(getResources().getColor(R.color.color_main));
        scoreProgressBar.setBackgroundColor(Color.WHITE);
        scoreProgressBar.setIsLeft2Right(true);
        // Max and current value are both the question count, so the bar starts full; with 10
        // questions it reads 10 of 10.
        scoreProgressBar.setMaxValue(homeworkInfo.questionList.size());
        scoreProgressBar.setProgress(homeworkInfo.questionList.size());

        // Taken right after view setup, before the posted question load runs, so the countdown
        // starts when the screen is built.
        startTime = System.currentTimeMillis();

        draftPaperView.setDraftPaperListener(new DraftPaperView.DraftPaperListener() {
            @Override
            public void onDraftChanged(boolean visible) {
                draftClearButton.setTextColor(visible ? getResources().getColor(R.color.color_white_100) : getResources().getColor(R.color.color_white_50));
            }
        });


        // Posting defers loading questions until the current UI pass ends; the loading view is
        // then hidden a fixed 3000 ms later.
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                loadQuestions(0, homeworkInfo.questionList);

                UiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getLoadingView().setVisibility(View.GONE);
                    }
                }, 3000);
            }
        });
    }

    @Override
    protected void onQuestionAnswered(int curQuestionIndex, QuestionInfo question, String err, boolean isRight) {
        super.onQuestionAnswered(curQuestionIndex, question, err, isRight);
        // Only wrong answers flash the score bar, in the color_main_50 shade.
        if (!isRight) {
            scoreProgressBar.flash(getResources().getColor(R.color.color_main_50), 500, 1);
        }
        if (isRight) {
            getUIFragmentHelper().setBackgroundAudio("music/coins_collect_01.mp3", false);
        } else {
            getUIFragmentHelper().setBackgroundAudio("music/golden_haus_drop_02.mp3", false);
        }
    }

    @Override
    protected void onResultVisibilityChanged(boolean visible) {
        super.onResultVisibilityChanged(visible);
        // Open exit or retry dialogs are closed first because a submit follows at once; the submit
        // runs on every visibility change, shown or hidden.
        if (exitDialog != null) {
            exitDialog.dismiss();
        }

        if (retryDialog != null) {
            retryDialog.dismiss();
        }
        loadDefaultData(2);
    }


    @Override
    protected boolean shouldRepeatTimer() {
        if (homeworkInfo != null) {
            long costTime = System.currentTimeMillis() - startTime;
            // A time limit of zero or less falls back to 300; the limit counts seconds, since it
            // is compared with costTime / 1000.
            long all = homeworkInfo.timeLimit > 0 ? homeworkInfo.timeLimit : 300;

            // Example: with a limit of 60 and 55,300 ms elapsed, 55,300 / 1000 is 55, so
            // leftSecond is 5.
            int leftSecond = (int) (all - costTime / 1000);

            // In the last ten seconds the colour alternates every 500 ms: 55,300 / 500 is 110,
            // which is even, so the second colour is shown; an odd quotient gives the first.
            if (leftSecond <= 10) {
                costTimeText.setTextColor(costTime / 500 % 2 == 1 ? 0xFFFFA200 : 0xFFF9F7EA);
            }

            // At zero or below, the display is pinned to 00:00, results are shown, and false is
            // returned so the countdown does not repeat.
            if (leftSecond <= 0) {
                costTimeText.setText("00:00");
                setResultVisible(true);
                return false;
            } else {

                String timeText = DateUtil.formatSeconds(leftSecond);
                costTimeText.setText(timeText);
            }
        } else {
            // Without homework info the text stays at a fixed 300 seconds and the timer keeps
            // repeating.
            String timeText = DateUtil.formatSeconds(300);
            costTimeText.setText(timeText);
        }

        return true;
    }
    private CommonDialog retryDialog;

    @Override
    public BaseObject onProcess(int type, int action, Object... params) {
        // buildResultJson returns an empty string on any exception; then nothing is posted and
        // null is returned, and onGet meets a null result with the retry dialog.
        String postContent = buildResultJson();
        if (TextUtils.isEmpty(postContent)) {
            return null;
        }
        String serviceUrl = null;
        // The same bundle_args_from value chooses among three submit URLs, in the same order
        // buildResultJson uses for the transaction names.
        if (isFromClassPk()) {
            serviceUrl = OnlineServices.getSubmitThroughAnswerUrl();
        } else if (isFromWrong()) {
            serviceUrl = OnlineServices.getCleanupCommitUrl();
        } else {
            serviceUrl = OnlineServices.getThroughSubmitUrl();
        }
        // Posts synchronously and returns the parsed ThroughResultInfo for onGet or onFail.
        return new DataAcquirer<ThroughResultInfo>().post(serviceUrl, postContent, new ThroughResultInfo());
    }

    @Override
    public void onGet(int type, int action, BaseObject result, Object... params) {
        super.onGet(type, action, result, params);
        if (result != null) {
            notifyResult((ThroughResultInfo) result);

        } else {
            showRetryDialog();
        }
    }

    @Override
    public void onFail(int type, int action, BaseObject result, Object... params) {
        // Skips all UI work once the activity is gone or finishing, since dialogs and toasts need
        // a live activity.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        showContent();
        if (result != null) {
            String errorCode = result.getRawResult();
            // Five listed server codes end the round with a toast of the error hint; any other
            // code, or no result at all, offers a retry.
            if ("20013".equals(errorCode) || "20025".equals(errorCode) || "20094".equals(errorCode) || "20098".equals(errorCode) || "20000".equals(errorCode)) {
                String errorMessage = ErrorManager.getErrorManager().getErrorHint(errorCode, result.getErrorDescription());
                ToastUtils.showShortToast(getActivity(), errorMessage);
                notifyPlayFinished();
            } else {
                showRetryDialog();
            }
        } else {
            showRetryDialog();
        }
    }

    public void showRetryDialog() {

        // An earlier retry dialog is dismissed before a new one replaces the field, so this method
        // leaves at most one showing.
        if (retryDialog != null && retryDialog.isInited()) {
            retryDialog.dismiss();
        }

        retryDialog = CommonDialogUtils.createCommonDialog(getActivity(), "", "重新提交", "退出", "答题结果提交失败，请重试！", new CommonDialogUtils.OnDialogButtonClickListener() {
            @Override
            public void onDialogButtonClick(FrameDialog dialog, int btnIndex) {
                // Button 0 resubmits through loadDefaultData(2), and any other button ends play;
                // the dialog closes in both cases.
                if (btnIndex == 0) {
                    loadDefaultData(2);
                } else {
                    notifyPlayFinished();
                }
                retryDialog.dismiss();
            }
        });

        // Touches outside do not cancel the dialog, and the root touch listener returns false so
        // it consumes nothing, leaving the choice to the two buttons.
        if (retryDialog != null && !retryDialog.isShown()) {
            retryDialog.setCanceledOnTouchOutside(false);
            if (retryDialog.getRootView() != null) {
                retryDialog.getRootView().setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
            }
            retryDialog.show(FreePracticeThroughFragment.this);
        }
    }

    @Override
    public void finish() {
        // Replaces the normal exit with a confirm dialog; the back button reaches here too.
        if (exitDialog != null && exitDialog.isShown()) {
            exitDialog.dismiss();
        }

        String msg = "确定要放弃本次闯关吗?";
        // Rounds where isFromClassPk or isFromWrong holds get a plain exit prompt; other rounds
        // warn that the attempt will be given up.
        if (isFromClassPk() || isFromWrong()) {
            msg = "确定退出吗？";
        }

        exitDialog = CommonDialogUtils.createCommonDialog(getActivity(), "", "确定", "取消", msg, new CommonDialogUtils.OnDialogButtonClickListener() {
            @Override
            public void onDialogButtonClick(FrameDialog dialog, int btnIndex) {
                // Only the confirm button, index 0, ends play; cancel just closes the dialog and
                // the round continues.
                if (btnIndex == 0) {
                    notifyPlayFinished();
                }

                dialog.dismiss();
            }
        });
        exitDialog.show(this);
    }

    private boolean isFromClassPk() {
        // With no arguments neither source check matches, so the round falls back to the default
        // submit URL and transaction.
        if (getArguments() == null) {
            return false;
        }
        String from = getArguments().getString("bundle_args_from");
        return "params_from_classPk".equals(from);
    }

    private boolean isFromWrong() {
        if (getArguments() == null) {
            return false;
        }
        String from = getArguments().getString("bundle_args_from");

        return "params_from_wrong".equals(from);
    }

    private String buildResultJson() {
        try {
            JSONObject commonParams = OnlineServices.getDeviceInfoJson();
            JSONArray list = new JSONArray();
            if (getUserAnswers() != null) {
                // Each answered question becomes one item; answers that are empty, lack a recorded
                // time, or have an id findQuestionById cannot match are left out.
                Iterator<String> questionIds = getUserAnswers().keySet().iterator();
                while (questionIds.hasNext()) {
                    String id = questionIds.next();
                    String answer = getUserAnswers().get(id);
                    if (TextUtils.isEmpty(answer)) {
                        continue;
                    }
                    Long times = getQuestionTimes().get(id);
                    if (times == null) {
                        continue;
                    }
                    QuestionInfo question = findQuestionById(id);
                    if (question == null) {
                        continue;
                    }
                    JSONObject item = new JSONObject();
                    item.put("questionID", id);
                    item.put("answer", answer);
                    // A missing redo answer id is sent as an empty string rather than left out.
                    item.put("redoAnswerID", question.redoAnswerId == null ? "" : question.redoAnswerId);
                    item.put("spendTime", times);
                    list.put(item);
                }
            }

            commonParams.put("list", list);

            // The class PK homework id comes from the arguments, and the other two sources take it
            // from homeworkInfo.
            if (isFromClassPk()) {
                commonParams.put("transaction", "classThroughResult");
                commonParams.put("homeworkID", "" + getArguments().getString("bundle_args_homeworkId"));
            } else if (isFromWrong()) {
                commonParams.put("transaction", "submitCtbHomework");
                commonParams.put("homeworkID", homeworkInfo.homeworkId);
            } else {
                commonParams.put("transaction", "throughResult");
                commonParams.put("homeworkID", homeworkInfo.homeworkId);
            }

            return commonParams.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


}
