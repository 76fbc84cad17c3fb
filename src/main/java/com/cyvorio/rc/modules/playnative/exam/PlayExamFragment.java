/*
 * Runs a timed exam screen: it shows the questions one at a time, counts down the remaining time
 * and submits all answers at the end. On start it restores any answers saved under homeworkId plus
 * the login user id. It replays them into the inherited answer, duration, score and right maps,
 * then resumes at the first unanswered question. Each finished question updates those maps and the
 * restore record, which a background HandlerThread writes to storage. After the last question, or
 * when time runs out, an overview fragment opens or a submit runs. onProcess does the network
 * work: action 1 fetches the server exam duration and action 0 posts the answer JSON.
 */
package com.cyvorio.rc.modules.playnative.exam;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.DialogFragment;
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
import com.cyvorio.rc.commons.player.question.BasicQuestionView;
import com.cyvorio.rc.commons.player.question.IQuestionView;
import com.cyvorio.rc.commons.player.question.VerticalCalculationQuestionView;
import com.cyvorio.rc.commons.services.integral.IntegralService;
import com.cyvorio.rc.commons.services.restore.QuestionRestoreService;
import com.cyvorio.rc.commons.widgets.DraftPaperView;
import com.cyvorio.rc.commons.widgets.ScoreInfoBar;
import com.cyvorio.rc.commons.widgets.guide.GuideBuilder;
import com.cyvorio.rc.modules.classgroup.dialog.CommonDialog;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.countdown.ExitMatchDialog;
import com.cyvorio.rc.modules.homework.FullWindowGuideFragment;
import com.cyvorio.rc.modules.homework.HWGatherDetailFragment;
import com.cyvorio.rc.modules.homework.HWHolidayGatherNewFragment;
import com.cyvorio.rc.modules.homework.HWRankFragment;
import com.cyvorio.rc.modules.homework.dialog.NewCommonDialog;
import com.cyvorio.rc.modules.homework.dialog.ProblemSolveTipDialog;
import com.cyvorio.rc.modules.homework.exam.MathExamOverviewFragment;
import com.cyvorio.rc.modules.homework.exam.MathExamThirdOverviewGuideComponent;
import com.cyvorio.rc.modules.homework.overview.HomeworkDetailFragment;
import com.cyvorio.rc.modules.homework.overview.HomeworkNewOverviewFragment;
import com.cyvorio.rc.modules.main.MainHomeworkFragment;
import com.cyvorio.rc.modules.parentreward.RewardFragment;
import com.cyvorio.rc.modules.parentreward.beans.RewardCardModel;
import com.cyvorio.rc.modules.playnative.base.PlayNativeFragment;
import com.cyvorio.rc.modules.playnative.guide.DegenerationQuestionGuideFragment;
import com.cyvorio.rc.modules.utils.ActionUtils;
import com.cyvorio.rc.modules.utils.DialogUtils;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.student.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评测作答界面
 *
 */
public class PlayExamFragment extends PlayNativeFragment {

    @AttachViewId(R.id.ib_play_homework_back)
    View backButton;

    @AttachViewId(R.id.tv_play_homework_draft)
    View draftButton;

    @AttachViewId(R.id.dpv_play_homework)
    DraftPaperView draftPaperView;

    @AttachViewId(R.id.tv_play_homework_draft_clear)
    TextView draftClearButton;

    @AttachViewId(R.id.iv_play_homework_draft_close)
    View draftCloseButton;

    @AttachViewId(R.id.tv_play_homework_cost_time)
    TextView costTimeView;

    /**
     * Has one item per question, and its maximum is set to the question count. An item is marked
     * when its question is finished or restored.
     */
    @AttachViewId(R.id.sib_play_homework_progress)
    ScoreInfoBar scoreInfoBar;

    @AttachViewId(R.id.tv_play_homework_index)
    TextView indexView;

    /**
     * Sent as examId in the submit JSON. Joined with the login user id, it is also the key of the
     * restore record.
     */
    private String homeworkId;

    private int subjectType;

    private OnlineQuestionInfo questionInfo;

    protected QuestionRestoreService restoreService;

    private RestoreHomeworkInfo restoreInfo;

    /**
     * The gap between the restored total elapsed time and the sum of the restored per-question
     * costs. adjustStartTime subtracts it from startTime.
     */
    private long timeOffset;

    /**
     * The remaining exam seconds from the last updateSlashCellState call, handed to the overview
     * fragment as left_exam_time.
     */
    private long leftExamTime;

    /**
     * The elapsed time read from the restore record. exitExam adds it to this session's elapsed
     * time.
     */
    private long elapsedTime;

    /**
     * Set once the overview reports a selected question. From then on, finish saves the answer and
     * reopens the overview instead of asking to exit.
     */
    private boolean dataChanged;

    private CommonDialog commonDialog;

    private NewCommonDialog newCommonDialog;

    private GuideBuilder guideBuilder;

    private final String matchGuideKey = "type_match_guide";

    private final String mathReadingGuideKey = "type_math_reading_guide";

    private final String previewGuideKey = "from_preview_guide_show";

    /**
     * 在后台线程保存作答进度
     */
    private Handler handler4 = null;

    /**
     * 按钮监听
     */
    private View.OnClickListener clickListener3 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Branches on the clicked view id. Opening the draft pad hides the draft button and
            // shows the pad with its clear and close buttons, and closing reverses this; clearing
            // only empties the pad.
            switch (v.getId()) {
                case R.id.ib_play_homework_back:
                    finish();
                    break;

                case R.id.tv_play_homework_draft:
                    draftButton.setVisibility(View.GONE);
                    draftPaperView.setVisibility(View.VISIBLE);
                    draftClearButton.setVisibility(View.VISIBLE);
                    draftCloseButton.setVisibility(View.VISIBLE);
                    break;

                case R.id.tv_play_homework_draft_clear:
                    draftPaperView.clear();
                    break;
                case R.id.iv_play_homework_draft_close:
                    draftButton.setVisibility(View.VISIBLE);
                    draftPaperView.setVisibility(View.GONE);
                    draftClearButton.setVisibility(View.GONE);
                    draftCloseButton.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Receives callbacks from the overview fragment. A selected item reloads the questions from
     * the overview's list at that index, marks progress up to it and shows the one-time
     * back-button guide. An exit request saves and leaves.
     */
    private MathExamOverviewFragment.OnDataChangedListener dataChangedListener = new MathExamOverviewFragment.OnDataChangedListener() {
        @Override
        public void onItemSelected(int index, List<QuestionInfo> questionList) {
            reloadQuestions(index, questionList);
            updateProgress(index, questionList.size());
            dataChanged = true;
            showGuide();
        }

        @Override
        public void onExit() {
            exitExam();
        }
    };

    /**
     * Each index change inside a question view refreshes the next and previous buttons, because
     * their text depends on whether the last blank is reached.
     */
    private IQuestionView.IndexChangeListener indexChangeListener = new IQuestionView.IndexChangeListener() {
        @Override
        public void onIndexChange(int index, int subIndex, boolean isFilled) {
            updateNavButtons(isSingleStepDone());
        }
    };

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // Reads the homework id, subject type and question info from the arguments and passes the
        // question info to the base class, which keeps questionList.
        if (getArguments() != null) {
            homeworkId = getArguments().getString("bundle_args_homeworkId");
            subjectType = getArguments().getInt("bundle_args_subject_type");
            questionInfo = (OnlineQuestionInfo) getArguments().getSerializable("bundle_args_question_info");
            setOnlineQuestionInfo(questionInfo);
        }
        View view = View.inflate(getContext(), R.layout.layout_play_exam_native, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        scoreInfoBar.setMaxValue(questionInfo.questionList.size());
        // Looks up the restore service by its registered name; restoreAnswers and the save thread
        // both use it.
        restoreService = (QuestionRestoreService) getUIFragmentHelper().getService("com.cyvorio.rc.service_questionRestore");
        backButton.setOnClickListener(clickListener3);
        draftButton.setOnClickListener(clickListener3);
        draftClearButton.setOnClickListener(clickListener3);
        draftCloseButton.setOnClickListener(clickListener3);
        // A dedicated looper thread, so that writing the restore record never blocks the UI
        // thread. Messages with what 1 trigger a save.
        HandlerThread hr4 = new HandlerThread("handler_homework");
        hr4.start();
        handler4 = new Handler(hr4.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                handleSaveMessage(msg);
            }
        };
        draftPaperView.setDraftPaperListener(new DraftPaperView.DraftPaperListener() {
            @Override
            public void onDraftChanged(boolean isSelected) {
                // The clear button switches to the brighter colour while the pad reports a
                // selected state.
                draftClearButton.setTextColor(isSelected ? getResources().getColor(R.color.color_white_100) : getResources().getColor(R.color.color_white_50));
            }
        });
        // restoreAnswers must run first: it fills the answer maps, sets timeOffset and returns the
        // index to resume at, and adjustStartTime then applies that offset to startTime.
        int flag = restoreAnswers();
        loadQuestions(flag, questionInfo.questionList);
        adjustStartTime();
        getUIFragmentHelper().pauseBackgroundAudio();
        // restoreAnswers returns size-1 only when every question has a saved answer. Example: 5
        // questions all saved gives flag 4, 4+1 equals 5, and the overview opens straight away
        // with a fresh remaining time. A one-question exam stays on its question.
        if (flag + 1 == questionInfo.questionList.size() && questionInfo.questionList.size() != 1) {
            leftExamTime = updateSlashCellState();
            openOverview();
        }
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Quitting the looper ends the save thread once the messages already queued there have run.
        if (handler4 != null) {
            handler4.getLooper().quitSafely();
        }
        // Undoes the pauseBackgroundAudio call made when the view was created.
        getUIFragmentHelper().resumeBackgroundAudio();
    }

    /**
     * 检查定时器
     */
    @Override
    protected boolean isTimerRunning() {
        // Returns false when there is no question info, and also after the time has run out and
        // the exam is finished.
        if (this.questionInfo == null) {
            return false;
        }
        leftExamTime = updateSlashCellState();
        // The remaining seconds are cast to int for display.
        String costTimeText = DateUtil.formatSeconds((int) leftExamTime);
        costTimeView.setText(costTimeText);
        // In the last ten seconds the text flashes: elapsedRealtime/500 % 2 flips every 500 ms.
        // Example: at 1700 ms, 1700/500 is 3, 3 % 2 is 1, so the first colour is used; at 2100 ms
        // it is 4 % 2, 0, so the second.
        if (leftExamTime <= 10) {
            final long percent = (SystemClock.elapsedRealtime() / 500) % 2;
            costTimeView.setTextColor(percent == 1 ? 0xffffa200 : 0xfff9f7ea);
        } else {
            costTimeView.setTextColor(getResources().getColor(R.color.color_5e5e5e));
        }
        // At zero or below, the timer message is removed before finishing so the check does not
        // fire again, and the submit is marked as offline or automatic.
        if (leftExamTime <= 0) {
            removeTimerMessage();
            onQuestionsFinished(true);
            return false;
        }
        return true;
    }

    /**
     * 计算考试剩余秒数
     */
    private long updateSlashCellState() {
        // time is the local milliseconds since startTime, and time/1000 turns it into whole
        // seconds. The server fields are subtracted from it directly, so they are read as seconds.
        long currentTime = SystemClock.elapsedRealtime();
        long time = currentTime - startTime;
        long timeLeft;
        // Three cases. If the server time is past the end of the window, or the window is at least
        // as long as the duration, the answer is duration - (serverTime - startTime) - local
        // seconds. Example: start 1000, end 5000, duration 3600, server 2000, local 30000 ms gives
        // 3600 - 1000 - 30 = 2570.
        if (questionInfo.serverTime > questionInfo.endTime) {
            timeLeft = questionInfo.examDuration - (questionInfo.serverTime - questionInfo.startTime) - time / 1000;
        } else if ((questionInfo.endTime - questionInfo.startTime) < questionInfo.examDuration) {
            timeLeft = questionInfo.endTime - questionInfo.serverTime - time / 1000;
        } else {
            timeLeft = questionInfo.examDuration - (questionInfo.serverTime - questionInfo.startTime) - time / 1000;
        }
        return timeLeft;
    }

    /**
     * 做题完成
     */
    @Override
    protected void onQuestionsFinished(boolean isOffline) {
        // Clears any open dialogs and the question view before the load. onProcess only handles
        // actions 0 and 1 here and passes any other action to the base class.
        getUIFragmentHelper().pauseBackgroundAudio();
        if (newCommonDialog != null) {
            newCommonDialog.dismiss();
        }
        if (commonDialog != null) {
            commonDialog.dismiss();
        }
        if (questionContainer != null) {
            questionContainer.removeAllViews();
        }
        loadDefaultData(2, isOffline);
    }

    /**
     * 显示题目
     */
    @Override
    protected void showQuestion(int index) {
        super.showQuestion(index);
        // Once the base class has shown the question, the nav buttons are refreshed and the index
        // listener is set.
        updateNavButtons(isSingleStepDone());
        setIndexChangeListener(indexChangeListener);
        // Puts back any answer already stored for this question, as when moving back or arriving
        // from the overview. The bound check skips an index past the list.
        if (index < questionList.size()) {
            questionView.setAnswer(answerMap.get(getQuestion(index).questionId));
        }
    }

    /**
     * 是否单步作答完成
     */
    private boolean isSingleStepDone() {
        // Only the two multi-blank view types report blanks; any other view leaves stageCount 0
        // and counts as done. Example: three blanks with the second active gives false, so the
        // next button reads next blank.
        int stageCount = 0;
        boolean isDraw = false;
        if (questionView instanceof BasicQuestionView) {
            stageCount = ((BasicQuestionView) questionView).getBlankCount();
            isDraw = ((BasicQuestionView) questionView).isLastBlank();
        }
        if (questionView instanceof VerticalCalculationQuestionView) {
            stageCount = ((VerticalCalculationQuestionView) questionView).getBlankCount();
            isDraw = ((VerticalCalculationQuestionView) questionView).isLastBlank();
        }
        return stageCount <= 1 || isDraw;
    }

    /**
     * 显示题目
     */
    @Override
    protected boolean prepareQuestion(int index) {
        super.prepareQuestion(index);
        QuestionInfo question = getQuestion(index);
        if (question == null) {
            return false;
        }
        // Shows the question's own number, not its position in the list.
        indexView.setText("第" + questionList.get(index).questionNo + "题");
        showGuideIfNeeded(question);
        showSolveTip(question);
        // Returns false in every path, after the index label and any guides are set up.
        return false;
    }

    /**
     * 第一次做到解题题型时弹出提示
     *
     * @param question
     */
    private void showSolveTip(QuestionInfo question) {
        // The tip appears only for questionType 10 while the stored flag is still 0. Closing the
        // tip writes 1, so it shows once until that preference is reset.
        boolean needGuide = AppPreferences.getIntValue("math_problem_sovle", 0) == 0;
        if (!(question.questionType == 10 && needGuide)) {
            return;
        }
        ProblemSolveTipDialog dialog1 = (ProblemSolveTipDialog) FrameDialog
                .createDialog(getActivity(), ProblemSolveTipDialog.class,
                        0);
        dialog1.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppPreferences.putInt("math_problem_sovle", 1);
                dialog1.dismiss();
            }
        });
        // Outside touches do not dismiss the tip, so the flag is only written through the close
        // button.
        dialog1.setCanceledOnTouchOutside(false);
        dialog1.show(PlayExamFragment.this);
    }


    private void showGuideIfNeeded(QuestionInfo question) {
        // At most one guide opens per call, in this order. The match guide needs its flag below
        // zero and type 11 or 71; the reading guide needs its own flag below zero. Each of these
        // two sets its flag to 1 before showing.
        if (AppPreferences.getInt(matchGuideKey) < 0 && (question.questionType == 11 || question.questionType == 71)) {
            AppPreferences.putInt(matchGuideKey, 1);
            FullWindowGuideFragment guideFragment = (FullWindowGuideFragment) BaseUIFragment.newFragment(getActivity(), FullWindowGuideFragment.class);
            guideFragment.setImageResIds(new int[]{R.drawable.guide_match_1, R.drawable.guide_match_2, R.drawable.guide_match_3,
                    R.drawable.guide_match_4, R.drawable.guide_match_5});
            showFragment(guideFragment);
        } else if (AppPreferences.getInt(mathReadingGuideKey) < 0
                && question.displayType == QuestionInfo.DISPLAY_TYPE_MATH_READING) {
            AppPreferences.putInt(mathReadingGuideKey, 1);
            FullWindowGuideFragment guideFragment = (FullWindowGuideFragment) BaseUIFragment.newFragment(getActivity(), FullWindowGuideFragment.class);
            guideFragment.setImageResIds(new int[]{R.drawable.guide_math_reading});
            showFragment(guideFragment);
        } else if ((question.questionType == 29
                || question.questionType == 70)
                && !AppPreferences.getBooleanValue("degeneration_guide_show", false)) {
            // For types 29 and 70, while the degeneration flag is false, the timer pauses after
            // the guide opens and resumes when it finishes. The guide can also be skipped.
            DegenerationQuestionGuideFragment guideFragment = (DegenerationQuestionGuideFragment) newFragment(getActivity(), DegenerationQuestionGuideFragment.class);
            guideFragment.setOnFinishListener(new DegenerationQuestionGuideFragment.OnFinishListener() {
                @Override
                public void onFinish() {
                    resumeTimer();
                }
            });
            guideFragment.enableSkip();
            showFragment(guideFragment);
            pauseTimer();
        }
    }

    /**
     * 移动到下一步
     */
    @Override
    protected void moveToNext() {
        if (questionView == null) {
            return;
        }
        // A view with another blank moves its cursor there and returns true, and the question
        // stays on screen. Only after the last blank is the answer saved and the question marked
        // done.
        if (questionView instanceof BasicQuestionView && ((BasicQuestionView) questionView).moveToNextBlank()) {
            return;
        }
        if (questionView instanceof VerticalCalculationQuestionView && ((VerticalCalculationQuestionView) questionView).moveToNextBlank()) {
            return;
        }
        saveCurrentAnswer();
        getUIFragmentHelper().setBackgroundAudio("music/coins_collect_01.mp3", false);
        scoreInfoBar.setItemState(currentIndex, true);
        moveNextOrFinish();
    }

    /**
     * 移动到下一页或显示总览
     */
    @Override
    protected void moveNextOrFinish() {
        // Past the last question the overview opens instead of another question.
        if (currentIndex + 1 < questionList.size()) {
            showQuestion(currentIndex + 1);
        } else {
            openOverview();
        }
    }

    @Override
    protected void goToPrevious() {
        // Saves first, so the current question's answer and time are kept before the base class
        // moves back.
        saveCurrentAnswer();
        super.goToPrevious();
    }

    private void saveCurrentAnswer() {
        String answer = questionView.getAnswer();
        long currentTime = SystemClock.elapsedRealtime();
        // Measures the time since questionStartTime, then resets it so the next question starts
        // counting now. Repeat visits add up: 4000 ms stored plus 2500 ms now stores 6500.
        long costTime = currentTime - questionStartTime;
        questionStartTime = currentTime;
        QuestionInfo question = getQuestion(currentIndex);
        if (question != null) {
            if (durationMap.containsKey(question.questionId)) {
                costTime += durationMap.get(question.questionId);
            }
            durationMap.put(question.questionId, costTime);
            LogUtil.debug("qifa", "cost=======" + costTime);
            // An empty answer leaves any earlier answer in place, while score and correctness are
            // always overwritten. The restore record gets the summed time.
            if (!TextUtils.isEmpty(answer)) {
                answerMap.put(question.questionId, answer);
            }
            scoreMap.put(question.questionId, questionView.getCorrectScore());
            rightMap.put(question.questionId, questionView.isRight());
            saveAnswerRecord(question, costTime, questionView.isRight(), questionView.getCorrectScore());
        }

    }

    private void openOverview() {
        // Hands the overview copies of every answer map and the remaining seconds. Its listeners
        // let it choose a question to jump to or ask to exit.
        MathExamOverviewFragment f1 = (MathExamOverviewFragment) BaseUIFragment.newFragment(getActivity(), MathExamOverviewFragment.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bundle_args_question_info", questionInfo);
        bundle.putSerializable("question_answer_map", answerMap);
        bundle.putSerializable("question_cost_map", durationMap);
        bundle.putSerializable("question_correctscore_map", scoreMap);
        bundle.putSerializable("question_answer_status_map", rightMap);
        bundle.putInt("bundle_args_scene", 20);
        bundle.putLong("left_exam_time", leftExamTime);
        bundle.putBoolean("bundle_args_is_parent_ability_test", getArguments().getBoolean("bundle_args_is_parent_ability_test"));
        f1.setArguments(bundle);
        f1.setPlayListener(playListener);
        f1.setOnDataChangedListener(dataChangedListener);
        showFragment(f1);
    }

    private void updateProgress(int index, int count) {
        scoreInfoBar.setMaxValue(count);
        // Marks every item before index as answered; the item at index stays open.
        for (int i = 0; i < index; i++) {
            scoreInfoBar.setItemState(i, true);
        }
    }

    /**
     * 移动到上一个
     */
    @Override
    protected void moveToPrevious() {
        // Does nothing on the first question. After showQuestion, the progress bar is stepped back
        // at two positions.
        if (currentIndex < 1) {
            return;
        }
        showQuestion(currentIndex - 1);
        scoreInfoBar.setDecreaseProgress(currentIndex);
        scoreInfoBar.setDecreaseProgress(currentIndex + 1);
    }

    @Override
    protected void onPartialAnswer(boolean forcePartialSubmit) {
        QuestionInfo info = new QuestionInfo();
        info.isAdapt = false;
    }

    @Override
    public BaseObject onProcess(int action, int sid, Object... args) {
        // Action 1 fetches the server's exam duration so the time-up handling can check for an
        // extension.
        if (action == 1) {
            String url = OnlineServices.getExamTimeUrl(homeworkId);
            return (new DataAcquirer<ExamTimeInfo>()).get(url, new ExamTimeInfo());
        } else if (action == 0) {
            // args[0] carries the offline or automatic flag. With no argument it stays false, and
            // it becomes isAutoSubmit in the JSON.
            boolean isOffline = false;
            if (args != null && args.length > 0 && args[0] != null) {
                isOffline = (boolean) args[0];
            }
            String url = OnlineServices.getExamSubmitUrl();
            String subJson = buildSubmitJson(isOffline);
            // buildSubmitJson returns an empty string when building fails, and the request is then
            // skipped with a null result.
            if (TextUtils.isEmpty(subJson)) {
                return null;
            }
            return new DataAcquirer<ExamResultInfo>().post(url, subJson, new ExamResultInfo());
        } else {
            return super.onProcess(action, sid, args);
        }
    }

    @Override
    public void onGet(int action, int sid, BaseObject result, Object... args) {
        super.onGet(action, sid, result, args);
        if (action == 1) {
            ExamTimeInfo timeInfo = (ExamTimeInfo) result;
            // Equal durations mean the time really ran out, so the exam ends. A null result takes
            // the other branch with extraSeconds 0 and also ends.
            if (timeInfo != null && timeInfo.examDuration == questionInfo.examDuration) {
                removeTimerMessage();
                onQuestionsFinished(true);
            } else {
                // A longer server duration extends the exam. Example: local 3600, server 3900
                // gives extraSeconds = 300, so 300 seconds are added to both durations and the timer
                // restarts. A shorter or equal value ends the exam.
                int extraSeconds = timeInfo != null ? (timeInfo.examDuration - questionInfo.examDuration) : 0;
                if (extraSeconds > 0) {
                    questionInfo.examDuration = timeInfo.examDuration;
                    questionInfo.totalDuration += extraSeconds;
                    ToastUtils.showShortToast(getActivity(), "已延长评测时间，不要着急~");
                    postTimerMessage();
                } else {
                    removeTimerMessage();
                    onQuestionsFinished(true);
                }
            }
        } else if (action == 0) {
            // After a submit succeeds, the restore record is deleted on the save thread, so the
            // exam won't resume later. Only the save thread touches storage.
            handler4.post(new Runnable() {
                @Override
                public void run() {
                    if (restoreService != null) {
                        restoreService.removeHomework("submitExam", homeworkId + Utils.getLoginUserId());
                    }
                }
            });
            ThroughResultInfo info = (ThroughResultInfo) result;
            // The card JSON is saved to preferences and also broadcast as a parsed card.
            AppPreferences.putString("bundle.key.new.card", info.card);
            sendCardBroadcast(info.card);
            saveWelfareInfo(info);
            notifyResult(result);
            IntegralService integralService = (IntegralService) getUIFragmentHelper().getService("com.cyvorio.wb_integral");
            // Updates the integral observers and the homework lists with the result returned by
            // the server.
            integralService.getIntegralObserver().notifyIntegralChange(info.userIntegral, 0, info.gradeId, info.gradeName, info.integralLevel);
            ActionUtils.notifyHomeworkChange(PlayExamFragment.this, homeworkId, "done", info.rightRate, info.addIntegral);
            ActionUtils.notifyHomeworkChanged(this);
        }
    }

    @Override
    public void onFail(int action, int sid, BaseObject result, Object... args) {
        super.onFail(action, sid, result, args);
        // Skips all handling once the activity is gone or finishing, since dialogs and toasts need
        // a live activity.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (action == 1) {
            // If the time check fails, the exam still ends and submits as automatic.
            onQuestionsFinished(true);
        } else {
            showContent();
            if (result != null) {
                String errorCode = result.getRawResult();
                // These server codes make the submit final: the hint is shown as a toast, the
                // restore record is dropped and the question stops. Code 20096 also notifies
                // friend fragments. Any other code, or no result, opens the retry dialog.
                if ("20013".equals(errorCode)
                        || "20025".equals(errorCode)
                        || "20094".equals(errorCode)
                        || "20098".equals(errorCode)
                        || "20000".equals(errorCode)
                        || "20096".equals(errorCode)) {
                    if ("20096".equals(errorCode)) {
                        getUIFragmentHelper().notifyFriends(ActionUtils.ACTION_SUBMIT_ERROR, null);
                    }
                    String errorMsg = ErrorManager.getErrorManager().getErrorHint(errorCode, result.getErrorDescription());
                    ToastUtils.showShortToast(getActivity(), errorMsg);
                    handler4.post(new Runnable() {
                        @Override
                        public void run() {
                            if (restoreService != null) {
                                restoreService.removeHomework("submitExam", homeworkId + Utils.getLoginUserId());
                            }
                        }
                    });
                    stopVoiceQuestion();
                } else {
                    showDegenerationGuide();
                }
            } else {
                showDegenerationGuide();
            }
        }
    }

    /**
     * 保存福利信息
     *
     * @param result
     */
    private void saveWelfareInfo(ThroughResultInfo result) {
        // Stores the four welfare fields from the result so that other screens can read them
        // later.
        AppPreferences.putString("key_welfare_img_url", result.welfareImgUrl);
        AppPreferences.putString("key_welfare_jump_url", result.welfareJumpUrl);
        AppPreferences.putString("key_welfare_head_frame", result.welfareHeadFrame);
        AppPreferences.setValue("key_welfare_star", result.welfareStar);
    }

    private void updateNavButtons(boolean isTypeDrawDone) {
        if (questionList == null || questionList.isEmpty()) {
            return;
        }
        // A single question shows only the next button. The last question's next button opens the
        // overview, the first hides previous, and middle questions show it labelled previous
        // question.
        if (questionList.size() == 1) {
            nextButton.setText(isTypeDrawDone ? "作答概览" : "下一空");
        } else if (currentIndex == questionList.size() - 1) {
            nextButton.setText(isTypeDrawDone ? "作答概览" : "下一空");
            divider.setVisibility(View.VISIBLE);
            previewButton.setVisibility(View.VISIBLE);
        } else {
            if (currentIndex == 0) {
                previewButton.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                nextButton.setText(isTypeDrawDone ? "下一题" : "下一空");
            } else {
                previewButton.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
                previewButton.setText("上一题");
                nextButton.setText(isTypeDrawDone ? "下一题" : "下一空");
            }
        }
        // White text with the normal background when the step is done, and a blue label with the
        // blank background while blanks remain.
        nextButton.setTextColor(isTypeDrawDone ? 0xffffffff : getResources().getColor(R.color.color_5ebaff));
        nextButton.setBackgroundResource(isTypeDrawDone ? R.drawable.ic_play_common_next : R.drawable
                .ic_play_common_next_blank_bg);
    }

    /**
     * 保存作答记录
     *
     * @param question 题目信息
     */
    private void saveAnswerRecord(QuestionInfo question, long costTime, boolean isRight, int correctScore) {
        // Does nothing without a restore record. The answer comes from answerMap, so an empty new
        // answer records the earlier one.
        if (restoreInfo == null || answerMap == null) {
            return;
        }
        String answer = answerMap.get(question.questionId);
        RestoreAnswerInfo restoreAnswerInfo = new RestoreAnswerInfo();
        restoreAnswerInfo.questionId = question.questionId;
        restoreAnswerInfo.redoAnswerId = question.redoAnswerId;
        restoreAnswerInfo.answer = answer;
        restoreAnswerInfo.cost = costTime;
        restoreAnswerInfo.right = isRight;
        restoreAnswerInfo.correctScore = correctScore;
        // Locks the same object that handleSaveMessage locks, so the record is never changed
        // mid-save.
        synchronized (restoreInfo) {
            restoreInfo.addOrUpdateAnswer(restoreAnswerInfo);
            restoreInfo.costTime = (int) getElapsedTime();
        }
        // Removing any pending save before posting a new one merges rapid answers into a single
        // write.
        handler4.removeMessages(1);
        handler4.obtainMessage(1).sendToTarget();
    }

    private void handleSaveMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Runs on the save thread. Reading the field once means the lock and the save use
                // the same record even if the field is reassigned meanwhile.
                RestoreHomeworkInfo info = restoreInfo;
                if (info != null) {
                    synchronized (info) {
                        info.save();
                    }
                }
                break;
        }
    }

    /**
     * 拼装提交的json
     */
    private String buildSubmitJson(boolean isAutoSubmit) {
        try {
            JSONObject cj = OnlineServices.getDeviceInfoJson();
            JSONArray ja = new JSONArray();
            if (questionInfo != null && questionInfo.questionList != null) {
                // Walks the question list in order. Values missing from the maps are taken from
                // the saved record, and a question with no answer or no time is left out.
                for (int i = 0; i < questionInfo.questionList.size(); i++) {
                    QuestionInfo question = questionInfo.questionList.get(i);
                    String questionId = question.questionId;
                    Long spendTime = durationMap.get(questionId);
                    String studentAnswer = answerMap.get(questionId);
                    Boolean isRight = rightMap.get(questionId);
                    Integer correct = scoreMap.get(questionId);
                    if (studentAnswer == null || spendTime == null) {
                        RestoreAnswerInfo targetInfo = findRestoredAnswer(questionId);
                        if (targetInfo != null) {
                            studentAnswer = targetInfo.answer;
                            spendTime = targetInfo.cost;
                            isRight = targetInfo.right;
                            correct = targetInfo.correctScore;
                        }
                    }
                    if (studentAnswer == null || spendTime == null) {
                        continue;
                    }
                    JSONObject qj = new JSONObject();
                    qj.put("questionId", questionId);
                    // The id is written under both key spellings.
                    qj.put("questionID", questionId);
                    // For type 10 the answer field is blank, and the stored answer is parsed as a
                    // JSON object that supplies answerStage and stepQuestionList.
                    qj.put("answer", question.questionType != 10 ? studentAnswer : "");
                    qj.put("isAdapt", question.isAdapt ? 1 : 0);
                    qj.put("redoAnswerID", TextUtils.isEmpty(question.redoAnswerId) ? "" : question.redoAnswerId);
                    qj.put("spendTime", spendTime);
                    if (question.questionType == 10) {
                        JSONObject jsonObject = new JSONObject(studentAnswer);
                        qj.put("answerStage", jsonObject.optInt("answerStage"));
                        qj.put("stepQuestionList", jsonObject.optJSONArray("stepQuestionList"));
                    }
                    if (question.questionType == 29
                            || question.questionType == 70) {
                        // Types 29 and 70 always carry correctScore, 0 when unknown. Types 15 and
                        // 69 carry isRight as Y or N only when it is known.
                        qj.put("correctScore", correct != null ? correct : 0);
                    }
                    if ((question.questionType == 15
                            || question.questionType == 69) && isRight != null) {
                        qj.put("isRight", isRight ? "Y" : "N");
                    }
                    ja.put(qj);
                }
                LogUtil.debug("qifa", "Solve Problem answerObject: " + ja.toString());
            }
            cj.put("examId", homeworkId);
            cj.put("isAutoSubmit", isAutoSubmit ? 1 : 0);
            cj.put("version", VersionUtils.getVersionName(App.getAppContext()));
            cj.put("list", ja);
            return cj.toString();
        } catch (Throwable e) {
            // Any failure, such as a type 10 answer that is not a JSON object, drops the whole
            // submit by returning an empty string.
            e.printStackTrace();
        }
        return "";
    }

    private RestoreAnswerInfo findRestoredAnswer(String questionId) {
        // Re-reads the record from the service and replaces the field, then returns the first
        // entry with a matching question id.
        restoreInfo = restoreService.findHomework("submitExam", homeworkId + Utils.getLoginUserId());
        List<RestoreAnswerInfo> answerDates = restoreInfo.answerList;
        if (answerDates != null) {
            for (int i = 0; i < answerDates.size(); i++) {
                RestoreAnswerInfo ai = answerDates.get(i);
                if (ai != null && ai.questionId.equals(questionId)) {
                    return ai;
                }
            }
        }
        return null;
    }

    public void showDegenerationGuide() {
        if (commonDialog != null && commonDialog.isShown()) {
            commonDialog.dismiss();
        }
        // A retry dialog: the first button reruns the load with action code 2, and the other stops
        // the question. Any earlier dialog is dismissed first.
        commonDialog = DialogUtils.getCommonDialog(getActivity(),
                "",
                "重新提交", "退出",
                "答题结果提交失败，请重试！",
                new DialogUtils.OnDialogButtonClickListener() {
                    @Override
                    public void onButtonClick(FrameDialog dialog, int type) {
                        if (type == 0) {
                            loadDefaultData(2);
                        } else {
                            stopVoiceQuestion();
                        }
                        commonDialog.dismiss();
                    }
                });
        if (commonDialog.getRootView() != null) {
            // The root view takes every touch and outside taps don't cancel, so only the two
            // buttons close it.
            commonDialog.getRootView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
        }
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.show(this);
    }


    private void showExitDialog() {
        if (newCommonDialog != null && newCommonDialog.isShown()) {
            newCommonDialog.dismiss();
        }
        ExitMatchDialog dialog = (ExitMatchDialog) FrameDialog.createDialog(getActivity(),
                ExitMatchDialog.class, 20);
        // The exam exits only when the dialog's reportError returns true on cancel. The homework
        // change notice below is sent as soon as the dialog opens.
        dialog.setOnCancelListener(new DialogFragment.OnCancelListener() {
            @Override
            public void onCancel(DialogFragment<?> which) {
                if (dialog.reportError()) {
                    exitExam();
                }
            }
        });
        dialog.show(this);
        ActionUtils.notifyHomeworkChange(this, null, null, 0.0F, 0);
    }

    private void exitExam() {
        if (restoreInfo != null) {
            // The saved time is this session's elapsed time plus the time restored at start. A
            // save is then forced before leaving.
            restoreInfo.costTime = (int) getElapsedTime() + (int) this.elapsedTime;
        }
        handler4.removeMessages(1);
        handler4.obtainMessage(1).sendToTarget();
        notifyFriendsDataChange();
        stopVoiceQuestion();
    }

    @Override
    public void finish() {
        // Back goes through here. After the overview has changed something, back saves and reopens
        // the overview instead of asking to exit.
        if (dataChanged) {
            saveCurrentAnswer();
            openOverview();
        } else {
            showExitDialog();
        }
    }

    private void adjustStartTime() {
        // Moving startTime back by timeOffset counts the restored time not covered by per-question
        // costs. Example: restored elapsed 5000 with costs summing 3000 gives an offset of 2000.
        startTime -= timeOffset;
    }


    /**
     * 恢复本地保存的作答记录，返回继续作答的题目位置
     */
    private int restoreAnswers() {
        // Missing records are created and keyed by homeworkId plus user id. Either way the record
        // gets the current question list.
        restoreInfo = restoreService.findHomework("submitExam", homeworkId + Utils.getLoginUserId());
        if (restoreInfo == null) {
            restoreInfo = restoreService.createHomework("submitExam", questionInfo, true);
            restoreInfo.homeworkIdWithToken = restoreInfo.homeworkId + Utils.getLoginUserId();
        }
        elapsedTime = restoreInfo.costTime;
        restoreInfo.questionList = questionInfo.questionList;
        List<RestoreAnswerInfo> answerDates = restoreInfo.answerList;
        if (answerDates != null) {
            long costTime = 0;
            // Replays each saved answer into the maps and marks progress item i by the record's
            // position, not its question index.
            for (int i = 0; i < answerDates.size(); i++) {
                RestoreAnswerInfo ai = answerDates.get(i);
                String answer = ai.answer;
                long cost = ai.cost;

                int correctScore = ai.correctScore;
                boolean isRight = ai.right;
                answerMap.put(ai.questionId, answer);
                durationMap.put(ai.questionId, cost);
                rightMap.put(ai.questionId, isRight);
                scoreMap.put(ai.questionId, correctScore);
                scoreInfoBar.setItemState(i, true);
                costTime += cost;
            }
            timeOffset = elapsedTime - costTime;
            int currentIndex = answerDates.size();
            // Resumes at the number of saved answers. When every question is saved it steps back
            // to the last one. Example: 10 questions with 4 saved gives 4; with all 10 saved gives
            // 9. A record with no answer list gives 0 and leaves timeOffset at 0.
            return answerDates.size() > 0 && currentIndex == restoreInfo.questionList.size() ? currentIndex - 1 : currentIndex;
        } else {
            return 0;
        }

    }

    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        String tag = intent.getStringExtra(ActionUtils.FRIEND_ACTION);
        // An exit request from another fragment opens the same exit dialog that back uses.
        if (ActionUtils.ACTION_EXIT_EXAM.equals(tag)) {
            showExitDialog();
        }
    }

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle bundle) {
        // The fragments grouped with this one for friend notifications, such as the exit request
        // handled above.
        return new Class[]{
                MainHomeworkFragment.class,
                HWGatherDetailFragment.class,
                HWHolidayGatherNewFragment.class,
                HWRankFragment.class,
                HomeworkNewOverviewFragment.class,
                HomeworkDetailFragment.class,
                RewardFragment.class,
                MathExamOverviewFragment.class
        };
    }

    private void sendCardBroadcast(String strJson) {
        // An empty card string sends no broadcast; otherwise Gson parses the card before it is
        // sent.
        if (!TextUtils.isEmpty(strJson)) {
            Gson gson = new GsonBuilder().create();
            RewardFragment.sendNewCardBroadcast(this, gson.fromJson(strJson, RewardCardModel.class));
        }
    }

    private void showGuide() {
        // Shows once: after the guide highlighting the back button opens, the flag is set. Alpha
        // 204 of 255 dims the rest of the screen.
        if (AppPreferences.getBooleanValue(previewGuideKey, false)) {
            return;
        }
        guideBuilder = new GuideBuilder(getActivity());
        guideBuilder.setAlpha(204).setAutoDismiss(true).setHighTargetCorner(30).setTargetView(backButton)
                .addComponent(new MathExamThirdOverviewGuideComponent())
                .show(getActivity());
        AppPreferences.putBoolean(previewGuideKey,true);
    }
}
