/*
 * Runs one homework, exam, match, revise or holiday play session on top of the shared play
 * fragment, and shows a timer, a progress bar and a draft pad. On start it finds or creates a
 * restore record for the homework and current user. It replays the saved answers into the progress
 * bar and resumes loading from the first unanswered question. Each answer is written back into
 * that record on a background handler thread. Submission goes through onProcess and onGet/onFail,
 * where action 1 fetches the exam's time and every other action posts the answers. On success the
 * restore record is removed.
 */
package com.cyvorio.rc.modules.play;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.VersionUtils;
import com.cyvorio.rc.App;
import com.cyvorio.rc.base.bean.ExamTimeInfo;
import com.cyvorio.rc.base.utils.DateUtil;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.ExamResultInfo;
import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.bean.RestoreAnswerInfo;
import com.cyvorio.rc.commons.bean.RestoreHomeworkInfo;
import com.cyvorio.rc.commons.bean.ThroughResultInfo;
import com.cyvorio.rc.commons.services.restore.QuestionRestoreService;
import com.cyvorio.rc.commons.widgets.DraftPaperView;
import com.cyvorio.rc.commons.widgets.ScoreInfoBar;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.modules.classgroup.dialog.CommonDialog;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.play.base.PlayHybirdFragment;
import com.cyvorio.rc.modules.play.dialog.PlayHWHolidayHintDialog;
import com.cyvorio.rc.modules.utils.DialogUtils;
import com.cyvorio.rc.modules.utils.Utils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Timing state spans three fields: startTime anchors the elapsed clock, timeOffset adds time spent
 * in earlier sessions, and elapsedCountdown drives the exam countdown on its own.
 */
public class PlayHomeworkFragment extends PlayHybirdFragment<ThroughResultInfo> {
    private static final String TAG = "PlayHomeworkFragment";
    @AttachViewId(com.cyvorio.rc.student.R.id.ib_play_homework_back)
    private View backButton;

    @AttachViewId(com.cyvorio.rc.student.R.id.tv_play_homework_draft)
    private View draftEntryView;

    @AttachViewId(com.cyvorio.chmodule.R.id.tv_play_homework_cost_time)
    private TextView costTimeView;

    @AttachViewId(cn.cyvorio.scanthing.R.id.sib_play_homework_progress)
    private ScoreInfoBar progressBar;

    @AttachViewId(com.cyvorio.chmodule.R.id.dpv_play_homework)
    private DraftPaperView draftPaperView;

    @AttachViewId(com.cyvorio.rc.student.R.id.iv_play_homework_draft_close)
    private View draftCloseButton;

    @AttachViewId(com.cyvorio.rc.student.R.id.tv_play_homework_draft_clear)
    private TextView draftClearView;

    private String homeworkId;
    private OnlineQuestionInfo homeworkInfo;
    /**
     * Exam-only counter that grows by 500 ms on each isTickEnabled call, independent of the real
     * clock; it is subtracted from remainTime to get the seconds left.
     */
    private long elapsedCountdown;
    private CommonDialog retryDialog;
    private CommonDialog exitDialog;
    /**
     * Runs on its own HandlerThread, created in onViewCreatedImpl, so restore-record saves and
     * removals stay off the UI thread; its looper is stopped in onDestroyViewImpl.
     */
    protected Handler workHandler = null;

    protected QuestionRestoreService questionRestoreService;
    protected RestoreHomeworkInfo restoreInfo;

    /**
     * Milliseconds already spent before this session, taken from the restore record, or derived
     * from the exam's remaining time; zero for matches.
     */
    private long timeOffset = 0;
    /**
     * SystemClock.elapsedRealtime() value that the elapsed time is counted from; it is set back by
     * the saved last-question cost so that cost keeps counting.
     */
    private long startTime = -1;
    /**
     * Length of the unbroken run of right answers at the end of the restored answer list, reported
     * through getSeriesRightCount.
     */
    private int answeredCount = 0;
    private boolean holidayHintShown = false;

    /**
     * Back goes through finish(), which asks for confirmation rather than leaving directly; the
     * two draft cases toggle the pad and its close/clear controls as a group, so they are always
     * all shown or all hidden together.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case com.cyvorio.rc.student.R.id.ib_play_homework_back:
                    finish();
                    break;

                case com.cyvorio.rc.student.R.id.tv_play_homework_draft:
                    draftEntryView.setVisibility(View.GONE);
                    draftPaperView.setVisibility(View.VISIBLE);

                    draftCloseButton.setVisibility(View.VISIBLE);
                    draftClearView.setVisibility(View.VISIBLE);
                    break;

                case com.cyvorio.rc.student.R.id.tv_play_homework_draft_clear:
                    draftPaperView.clear();
                    break;

                case com.cyvorio.rc.student.R.id.iv_play_homework_draft_close:
                    draftEntryView.setVisibility(View.VISIBLE);
                    draftPaperView.setVisibility(View.GONE);

                    draftCloseButton.setVisibility(View.GONE);
                    draftClearView.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // Both the id and the serialized question info must be present in the arguments;
        // homeworkInfo is dereferenced without a null check in onViewCreatedImpl.
        homeworkId = getArguments().getString("bundle_args_homeworkId");
        homeworkInfo = (OnlineQuestionInfo) getArguments().getSerializable("bundle_args_homework_info");
        // The restore service is looked up by a custom service name on the activity, so the
        // hosting activity has to supply it.
        questionRestoreService = (QuestionRestoreService) getActivity().getSystemService("com.cyvorio.rc.service_questionRestore");
        return View.inflate(getActivity(), com.cyvorio.rc.student.R.layout.layout_play_homework, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        backButton.setOnClickListener(clickListener);

        draftEntryView.setOnClickListener(clickListener);
        draftCloseButton.setOnClickListener(clickListener);
        draftClearView.setOnClickListener(clickListener);

        // One progress slot per question; restored and new answers mark slots by their position.
        progressBar.setMaxValue(homeworkInfo.questionList.size());

        // The thread is started before the handler is built, because getLooper() needs a running
        // thread.
        final HandlerThread handlerThread = new HandlerThread("handler_homework");
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                onHandlerMessage(msg);
            }
        };
//        恢复部分
        if (!isFromMatch()) {
            // The record key is the homework id joined with the logged-in user id, and the kind
            // string depends on isExam(); entries from a match skip the lookup and always start a
            // fresh record.
            restoreInfo = questionRestoreService.findHomework(isExam() ? "submitExam" : "submitHomework", homeworkId + Utils.getLoginUserId());
        }
        if (restoreInfo == null) {
            // A new record is saved at once only for exams; other kinds are first saved by the
            // handler after the first answer.
            restoreInfo = questionRestoreService.createHomework(isExam() ? "submitExam" : "submitHomework", homeworkInfo, true);
            restoreInfo.homeworkIdWithToken = restoreInfo.homeworkId + Utils.getLoginUserId();
            if (isExam())
                restoreInfo.save();
        }
        if (restoreInfo != null)
            timeOffset = restoreInfo.costTime;

        // Matches use the question list as passed and reset the offset, so the match countdown
        // starts from its full totalTime.
        if (homeworkInfo.isMatch) {
            restoreInfo.questionList = homeworkInfo.questionList;
            timeOffset = 0;
        }

        // The countdown comes from the homework info. The offset is the time already used, in
        // milliseconds, e.g. totalTime 600 and remainTime 420 give 180 seconds, stored as 180000.
        if (homeworkInfo.isExam) {
            restoreInfo.questionList = homeworkInfo.questionList;
            timeOffset = (homeworkInfo.totalTime - homeworkInfo.remainTime) * 1000L;
        }

        // Restored answers are replayed in list order. Position i of the answer list becomes
        // progress slot i, and questionIndex points just past them, so answers are assumed to be
        // stored in question order.
        int questionIndex = 0;
        if (restoreInfo != null) {
            List<RestoreAnswerInfo> answers = restoreInfo.answerList;
            if (answers != null) {
                for (int i = 0; i < answers.size(); i++) {
                    RestoreAnswerInfo answer = answers.get(i);
                    setCurrentQuestionId(answer.questionId);
                }
                for (int i = 0; i < answers.size(); i++) {
                    RestoreAnswerInfo answer = answers.get(i);
                    progressBar.setItemState(i, isExam() ? true : answer.right);
                }

                // Counts backwards until the first wrong answer, e.g. right, wrong, right, right
                // gives answeredCount 2.
                for (int i = answers.size() - 1; i >= 0; i--) {
                    RestoreAnswerInfo answer = answers.get(i);
                    if (answer.right)
                        answeredCount++;
                    else
                        break;
                }
                questionIndex = answers.size();

                // If every question already has a saved answer, the same completion call used when
                // time runs out is made at once.
                if (answers.size() > 0 && answers.size() == restoreInfo.questionList.size())
                    applyAnswerState(true);
            }
        }

        getUIFragmentHelper().setBackgroundAudio("music/combat_music.mp3", true);
        if (homeworkInfo == null || homeworkInfo.questionList == null || homeworkInfo.questionList.isEmpty()) {
            getUIFragmentHelper().getBoxEmptyView().showEmpty("数据为空");
        }

        draftPaperView.setDraftPaperListener(new DraftPaperView.DraftPaperListener() {
            @Override
            public void onDraftChanged(boolean bEnabled) {
                draftClearView.setTextColor(bEnabled ? getResources().getColor(cn.cyvorio.scanthing.R.color.color_white_100) : getResources().getColor(cn.cyvorio.scanthing.R.color.color_white_50));
            }
        });
        // The cost saved by onDestroyViewImpl for the unfinished question is read back. Moving
        // startTime back by that amount makes the current question's clock continue from where it
        // stopped.
        long elapsed = questionRestoreService.getLastQuestionCost(homeworkId + Utils.getLoginUserId());
        startTime = SystemClock.elapsedRealtime() - elapsed;
        loadQuestionsFrom(questionIndex, elapsed, homeworkInfo.questionList);
    }

    @Override
    protected int getSeriesRightCount() {
        return answeredCount;
    }

    @Override
    protected boolean shouldShowResult() {
        return !isExam();
    }

    @Override
    protected boolean isTickEnabled() {
        // Returning false stops further ticks; returning true keeps the timer running.
        if (homeworkInfo == null)
            return false;

        if (homeworkInfo.isMatch) {
            // Match countdown: elapsed time plus offset is subtracted from totalTime, which
            // defaults to 180 seconds when unset, e.g. 175000 ms used gives 180 - 175 = 5 seconds
            // left.
            long current = SystemClock.elapsedRealtime() - startTime + timeOffset;
            if (homeworkInfo.totalTime <= 0)
                homeworkInfo.totalTime = 180;
            int remain = homeworkInfo.totalTime - (int) (current / 1000);
            String ft = DateUtil.formatTime(remain);
            costTimeView.setText(ft);
            if (remain <= 10) {
                // Integer division by 500 flips between odd and even every half second, so the
                // text alternates between the two colours during the last ten seconds.
                boolean redColor = (current / 500) % 2 == 1;
                costTimeView.setTextColor(redColor ? 0xffffa200 : 0xfff9f7ea);
            }
            if (remain <= 0) {
                // When the match time is up, the answers are completed and ticking stops.
                applyAnswerState(true);
                return false;
            }
        } else if (homeworkInfo.isExam) {
            elapsedCountdown += 500;
            // e.g. remainTime 420 reaches 0 after 840 ticks (420000 ms); the server is then asked
            // for the exam duration before anything is submitted.
            long remain = homeworkInfo.remainTime - elapsedCountdown / 1000;
            String ft = DateUtil.formatTime((int) remain);
            costTimeView.setText(ft);
            //小于十秒闪烁
            if (remain <= 10) {
                long realCurrent = SystemClock.elapsedRealtime();
                boolean redColor = (realCurrent / 500) % 2 == 1;
                costTimeView.setTextColor(redColor ? 0xffffa200 : 0xfff9f7ea);
            } else {
                // The normal colour is restored here so an exam extended after flashing stops
                // flashing.
                costTimeView.setTextColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_5e5e5e));
            }
            LogUtil.log(TAG,"remain: " + remain);
            //消耗完时间，去取一下倒数的int值
            if (remain <= 0) {
                LogUtil.log(TAG,"ACTION_GET_EXAM_TIME");
                loadData(1, 1);
                return false;
            }
        } else {
            // Plain homework counts up: elapsed session time plus earlier sessions' time, shown in
            // seconds.
            long current = SystemClock.elapsedRealtime() - startTime + timeOffset;
            String ft = DateUtil.formatTime((int) (current / 1000));
            costTimeView.setText(ft);
        }
        return true;
    }

    @Override
    protected void onPauseChanged(boolean isPause) {
        // Open exit or retry dialogs are dismissed on any pause change before the default load for
        // action 2, which onProcess handles as a submission.
        super.onPauseChanged(isPause);

        if (exitDialog != null)
            exitDialog.dismiss();
        if (retryDialog != null)
            retryDialog.dismiss();

        loadDefaultData(2, isPause);
    }

    @Override
    public BaseObject onProcess(int actionID, int type, Object... values) {
        // Action 1 only fetches the exam time; every other action builds and posts the answer
        // payload.
        if (actionID == 1) {
           String url = OnlineServices.getExamTimeUrl(homeworkId);
           return new DataAcquirer<ExamTimeInfo>().get(url,new ExamTimeInfo());
        }
        String json = "";
        boolean isAutoSubmit = false;
        // The first extra value, when present, is read as the auto-submit flag and only affects
        // exam payloads.
        if (values != null && values.length > 0 && values[0] != null) {
            isAutoSubmit = (boolean) values[0];
        }
        json = buildSubmitJson(isAutoSubmit);
        // An empty payload, which buildSubmitJson returns on any exception, means no request is
        // sent.
        if (TextUtils.isEmpty(json))
            return null;
        if (isRevise()) {
            return new DataAcquirer<ThroughResultInfo>().post("", json, new ThroughResultInfo());
        } else {
            if (isExam()) {
                String url = OnlineServices.getExamSubmitUrl();
                return new DataAcquirer<ExamResultInfo>().post(url, json, new ExamResultInfo());
            } else {
                return new DataAcquirer<ThroughResultInfo>().post("", json, new ThroughResultInfo());
            }
        }
    }

    @Override
    public void onGet(int actionID, int type, BaseObject baseObject, Object... values) {
        super.onGet(actionID, type, baseObject, values);
        // Exam-time reply: an unchanged duration means time is truly over and the exam is
        // submitted. A longer duration extends both totalTime and remainTime by the difference and
        // restarts ticking.
        if (actionID == 1) {
            ExamTimeInfo tiem  = (ExamTimeInfo) baseObject;
            LogUtil.log(TAG, "examDuration，mTotalTimes" + (tiem == null ? null : tiem.examDuration) + "," + homeworkInfo.totalTime);
            if (tiem != null && tiem.examDuration == homeworkInfo.totalTime) {
                cancelTick();
                applyAnswerState(true);
                LogUtil.log(TAG,"自动提交");
            } else {
                LogUtil.log(TAG,"延长了时间");
                // e.g. examDuration 900 against totalTime 600 gives add 300: totalTime becomes 900
                // and remainTime grows by 300 seconds. A null reply or a shorter duration gives
                // add of at most 0 and falls through to submitting.
                int add = tiem == null ? 0 : tiem.examDuration - homeworkInfo.totalTime;
                if (add > 0) {
                    homeworkInfo.totalTime = tiem.examDuration;
                    homeworkInfo.remainTime += add;
                    ToastUtils.showToast(getActivity(), "已延长评测时间，不要着急~");
                    sendTick();
                } else {
                    cancelTick();
                    applyAnswerState(true);
                    LogUtil.log(TAG,"自动提交");
                }
            }
        } else {
            showContent();
            // A successful submit with no result object is treated as a failure and offers a
            // retry.
            if (baseObject == null) {
                showSubmitError();
            } else {
                // The restore record is removed on the worker thread only after a non-null result,
                // so a failed submit keeps the answers for the next attempt.
                workHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (questionRestoreService != null)
                            questionRestoreService.removeHomework(isExam() ? "submitExam" : "submitHomework", homeworkId + Utils.getLoginUserId());
                    }
                });
                if (isExam()) {
                    ExamResultInfo result = (ExamResultInfo) baseObject;
                    notifyPlayResult(result);
                } else {
                    ThroughResultInfo result = (ThroughResultInfo) baseObject;
                    saveWelfareInfo(result);
                    notifyPlayResult(result);
                    // Plain and revise results also store welfare details and the coin count in
                    // app preferences.
                    AppPreferences.put("hw_gold_coins", result.homeworkCoin);
                }
            }
        }
    }

    @Override
    public void onFail(int actionID, int type, BaseObject baseObject, Object... values) {
        super.onFail(actionID, type, baseObject, values);
        // Dialogs and toasts are not shown once the activity is gone.
        if (getActivity() == null || getActivity().isFinishing())
            return;
        LogUtil.log(TAG, "onFail action: " + actionID);
        if (actionID == 1) {
            // If the exam-time check fails, the exam is submitted anyway rather than waiting.
            applyAnswerState(true);
            LogUtil.log(TAG,"失败自动提交");
        } else {
            showContent();
            if (baseObject != null) {
                String errno = baseObject.getRawResult();
                // For these listed error codes the answers are not retried. The server's hint is
                // shown, the restore record is dropped and the session ends; any other code, or a
                // null error object, offers a retry.
                if (TextUtils.equals(errno, "20013") || TextUtils.equals(errno, "20025")
                        || TextUtils.equals(errno, "20094") || TextUtils.equals(errno, "20098")
                        || TextUtils.equals(errno, "20000")) {
                    String errError = ErrorManager.getErrorManager().getErrorHint(errno, baseObject.getErrorDescription());
                    ToastUtils.showToast(getActivity(), errError);
                    workHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (questionRestoreService != null)
                                questionRestoreService.removeHomework(isExam() ? "submitExam" : "submitHomework", homeworkId + Utils.getLoginUserId());
                        }
                    });
                    notifyPlayFinished();
                } else {
                    showSubmitError();
                }
            } else {
                showSubmitError();
            }
        }
    }

    /**
     * 保存奖励信息
     */
    private void saveWelfareInfo(ThroughResultInfo result){
        // Each welfare field from the result is copied into app preferences under its own key.
        AppPreferences.put("key_welfare_img_url", result.welfareImgUrl);
        AppPreferences.put("key_welfare_jump_url", result.welfareJumpUrl);
        AppPreferences.put("key_welfare_head_frame",result.welfareHeadFrame);
        AppPreferences.put("key_welfare_star",result.welfareStar);
    }


    @Override
    protected void onQuestionShown(int position, QuestionInfo questionInfo) {
        super.onQuestionShown(position, questionInfo);
        // The holiday hint appears at most once per fragment, on the first flagged question. The
        // tick is cancelled and isTickEnabled is called once so the timer text is current while
        // the dialog is open.
        if (isHoliday() && !holidayHintShown && questionInfo.needHolidayHint) {
            holidayHintShown = true;
            cancelTick();
            isTickEnabled();
            PlayHWHolidayHintDialog hintDialog = (PlayHWHolidayHintDialog) FrameDialog.createDialog(getActivity(), PlayHWHolidayHintDialog.class, 30);
            hintDialog.setCanceledOnTouchOutside(false);
            hintDialog.show(this);
        }
    }

    @Override
    protected void onQuestionAnswered(int position, QuestionInfo questionInfo, String answerId, boolean isRight) {
        super.onQuestionAnswered(position, questionInfo, answerId, isRight);
        // Exams mark every answered slot the same way and always play the collect sound, so right
        // or wrong is not revealed; other modes mark and sound by correctness.
        if (isExam()) {
            progressBar.setItemState(position, true);
            getUIFragmentHelper().setBackgroundAudio("music/coins_collect_01.mp3", false);
        } else {
            progressBar.setItemState(position, isRight);
            if (isRight) {
                getUIFragmentHelper().setBackgroundAudio("music/coins_collect_01.mp3", false);
            } else {
                getUIFragmentHelper().setBackgroundAudio("music/golden_haus_drop_02.mp3", false);
            }
        }

        if (questionInfo != null) {
            // The per-question time comes from the base fragment's answer-time map, so the base
            // call above must have recorded it first.
            long time = getAnswerTimes().get(questionInfo.questionId).longValue();
            saveAnswer(questionInfo, time, isRight);
        }
    }

    /**
     * Message 1 persists the whole restore record; it runs on the worker thread.
     */
    private void onHandlerMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (restoreInfo != null)
                    restoreInfo.save();
                break;
        }
    }

    private void saveAnswer(QuestionInfo qi, long elapsedTime, boolean rightChoice) {
        if (restoreInfo == null)
            return;

        // Builds an answer entry from the user's choice and replaces any earlier entry for the
        // same question, then updates total cost as offset plus this session's elapsed time.
        if (getUserAnswers() != null) {
            String userChoice = getUserAnswers().get(qi.questionId);
            RestoreAnswerInfo answer = new RestoreAnswerInfo();
            answer.questionId = qi.questionId;
            answer.redoAnswerId = qi.redoAnswerId;
            answer.answer = userChoice;
            answer.cost = elapsedTime;
            answer.right = rightChoice;
            restoreInfo.addOrUpdateAnswer(answer);
            long elapsed = SystemClock.elapsedRealtime() - startTime;
            restoreInfo.costTime = (int) (timeOffset + elapsed);
            // Removing pending saves before queuing a new one keeps at most one save waiting, so
            // quick answers do not pile up writes.
            workHandler.removeMessages(1);
            workHandler.obtainMessage(1).sendToTarget();
        }
    }

    /**
     * 构建提交的json数据
     */
    private String buildSubmitJson(boolean isAutoSubmit) {
        // Starts from the device-info object and appends one entry per question that has both an
        // answer and a time.
        try {
            JSONObject json = OnlineServices.getDeviceInfoJson();
            JSONArray array = new JSONArray();
            if (homeworkInfo != null && homeworkInfo.questionList != null) {
                for (int i = 0; i < homeworkInfo.questionList.size(); i++) {
                    QuestionInfo qi = homeworkInfo.questionList.get(i);
                    String qid = qi.questionId;
                    Long ts = getAnswerTimes().get(qid);
                    String answer = getUserAnswers().get(qid);
                    //缺少作答记录时，查找恢复记录，这里主要是之前的题目
                    if (TextUtils.isEmpty(answer) && restoreInfo != null) {
                        RestoreAnswerInfo info = restoreInfo.findAnswer(qid);
                        if (info != null) {
                            answer = info.answer;
                            ts = info.cost;
                        }
                    }
                    // Questions still lacking an answer or a time are left out of the list rather
                    // than sent empty.
                    if (answer != null && ts != null) {
                        JSONObject jo = new JSONObject();
                        jo.put("questionID", qid);
                        jo.put("answer", answer);
                        jo.put("redoAnswerID", qi.redoAnswerId == null?"":qi.redoAnswerId);
                        jo.put("spendTime", ts);
                        array.put(jo);
                    }
                }
            }
            if (isRevise()) {
                json.put("transaction", "submitForRevise");
            }
            // Exams send examId and the auto-submit flag as 1 or 0; all other kinds send
            // homeworkID.
            if (isExam()) {
                json.put("examId", homeworkId);
                json.put("isAutoSubmit", isAutoSubmit ? 1 : 0);
            } else
                json.put("homeworkID", homeworkId);

            json.put("version", VersionUtils.getVersion(App.getAppContext()));
            json.put("list", array);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * isRevise, isExam, isFromMatch and isHoliday all compare the same argument, so at most one of
     * them is true. These checks are separate from homeworkInfo.isExam and homeworkInfo.isMatch,
     * which come from the serialized info.
     */
    private boolean isRevise() {
        Bundle args = getArguments();
        if (args == null)
            return false;
        return "params_from_revise".equals(args.getString("bundle_args_from"));
    }

    private boolean isExam() {
        Bundle args = getArguments();
        if (args == null)
            return false;
        return "params_from_exam".equals(args.getString("bundle_args_from"));
    }

    private boolean isFromMatch() {
        if (getArguments() == null)
            return false;
        return "params_from_match".equals(getArguments().getString("bundle_args_from"));
    }

    public void showSubmitError() {
        if (retryDialog != null && retryDialog.isShown())
            retryDialog.dismiss();
        // Position 0 resubmits through action 2; the other button ends the session without
        // submitting. Either way the dialog closes.
        retryDialog = DialogUtils.createMessageDialog(getActivity(), "",
                "重新提交", "退出",
                "答题结果提交失败，请重试！",
                new DialogUtils.OnDialogButtonClickListener() {

                    @Override
                    public void onButtonClick(FrameDialog dialog, int position) {
                        if (position == 0) {
                            loadDefaultData(2);
                        } else {
                            notifyPlayFinished();
                        }

                        retryDialog.dismiss();
                    }
                });
        // The touch listener consumes every touch on the dialog's root view.
        if (retryDialog.getRootView() != null) {
            retryDialog.getRootView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
        }
        // Tapping outside can close the dialog except in exams, where a submit result must be
        // chosen.
        retryDialog.setCanceledOnTouchOutside(!isExam());
        retryDialog.show(this);
    }

    @Override
    public void finish() {
        if (exitDialog != null && exitDialog.isShown())
            exitDialog.dismiss();

        String title = "";
        String message = "确定要放弃本次答题吗?";
        if (homeworkInfo.isExam) {
            title = "退出评测吗？";
            message = "别担心，答题进度将会保存";
        }
        // Checked after the exam texts, so a question set flagged as both exam and match gets the
        // match wording.
        if (homeworkInfo.isMatch) {
            title = "确定退出答题吗？";
            message = "退出答题后需要重新进行答题\n确定要退出吗？";
        }
        exitDialog = DialogUtils.createMessageDialog(getActivity(),title,
                "确定", "取消", message, new DialogUtils.OnDialogButtonClickListener() {
                    @Override
                    public void onButtonClick(FrameDialog dialog, int position) {
                        if (position == 0) {
                            UMengUtils.onEvent("b_homework_back");
                            notifyPlayFinished();
                        }
                        dialog.dismiss();
                    }
                });
        exitDialog.setCanceledOnTouchOutside(false);
        if (exitDialog.getRootView() != null) {
            exitDialog.getRootView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
        }
        exitDialog.show(this);
    }

    /**
     * Set once a result is delivered; it decides whether the unfinished question's time is saved
     * on teardown.
     */
    private boolean submitted = false;

    @Override
    public void notifyPlayResult(ThroughResultInfo result) {
        submitted = true;
        super.notifyPlayResult(result);
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Only unsubmitted sessions save the elapsed time for the current question, under the same
        // key onViewCreatedImpl reads it back with.
        if (!submitted) {
            if (questionRestoreService != null)
                questionRestoreService.saveLastQuestionCost(homeworkId + Utils.getLoginUserId(), getAnswerElapsedMs());
        }
        // quitSafely() lets a save or removal already queued run before the looper stops.
        workHandler.getLooper().quitSafely();
    }

    private boolean isHoliday() {
        if (getArguments() == null)
            return false;
        return "params_from_holiday".equals(getArguments().getString("bundle_args_from"));
    }

}
