/*
 * Runs one answering session for homework, exams, revision or wrong-question practice on top of
 * PlayNativeFragment, with its mode taken from the fragment arguments. It restores saved progress
 * through the restore service, shows questions one at a time, and records each answer into the
 * inherited answer, duration, right and score maps. When the session ends it builds a JSON body
 * that onProcess posts to a URL chosen by subject, source and homework type. Progress is written
 * off the UI thread by handler2, which runs on its own HandlerThread and locks on restoreInfo
 * while saving. onGet and onFail handle the submit outcome, and every exit goes through finish()
 * and one of several exit dialogs.
 */
package com.cyvorio.rc.modules.playnative.homework;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.solsabex.framework.utils.UiThreadHandler;
import com.solsabex.framework.utils.VersionUtils;
import com.cyvorio.rc.App;
import com.cyvorio.rc.base.bean.ExamTimeInfo;
import com.cyvorio.rc.base.bean.NevesDataResult;
import com.cyvorio.rc.base.utils.DateUtil;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.base.utils.ScoreUtils;
import com.cyvorio.rc.commons.bean.ExamResultInfo;
import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.bean.RestoreAnswerInfo;
import com.cyvorio.rc.commons.bean.RestoreHomeworkInfo;
import com.cyvorio.rc.commons.bean.ThroughResultInfo;
import com.cyvorio.rc.commons.dialog.NewCommonDialog;
import com.cyvorio.rc.commons.player.question.IQuestionView;
import com.cyvorio.rc.commons.player.question.IdiomQuestionView;
import com.cyvorio.rc.commons.player.question.ListenQuestionView;
import com.cyvorio.rc.commons.player.question.SudokuQuestionView;
import com.cyvorio.rc.commons.player.question.neves.NevesView;
import com.cyvorio.rc.commons.player.question.neves.beans.ResultBean;
import com.cyvorio.rc.commons.services.integral.IntegralService;
import com.cyvorio.rc.commons.services.restore.QuestionRestoreService;
import com.cyvorio.rc.commons.widgets.DraftPaperView;
import com.cyvorio.rc.commons.widgets.ScoreInfoBar;
import com.cyvorio.rc.commons.widgets.ScoreProgressBar;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.modules.wrong.MainWrongFragment;
import com.cyvorio.rc.modules.classgroup.dialog.CommonDialog;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.countdown.ExitMatchDialog;
import com.cyvorio.rc.modules.countdown.ExitSudokuExperienceDialog;
import com.cyvorio.rc.modules.homework.FullWindowGuideFragment;
import com.cyvorio.rc.modules.homework.HWGatherDetailFragment;
import com.cyvorio.rc.modules.homework.HWHolidayGatherNewFragment;
import com.cyvorio.rc.modules.homework.HWPersonlizedFragment;
import com.cyvorio.rc.modules.homework.HWPersonlizedSelectFragment;
import com.cyvorio.rc.modules.homework.HWRankFragment;
import com.cyvorio.rc.modules.homework.dialog.ProblemSolveTipDialog;
import com.cyvorio.rc.modules.homework.overview.HomeworkDetailFragment;
import com.cyvorio.rc.modules.homework.overview.HomeworkNewOverviewFragment;
import com.cyvorio.rc.modules.homework.summerHoliday.SummerHolidayGatherFragment;
import com.cyvorio.rc.modules.homework.summerHoliday.SummerHolidayHomeworkOverviewFragment;
import com.cyvorio.rc.modules.main.MainHomeworkFragment;
import com.cyvorio.rc.modules.parentreward.RewardFragment;
import com.cyvorio.rc.modules.parentreward.beans.RewardCardModel;
import com.cyvorio.rc.modules.play.dialog.PlayHWHolidayHintDialog;
import com.cyvorio.rc.modules.playnative.base.PlayNativeFragment;
import com.cyvorio.rc.modules.playnative.guide.DegenerationQuestionGuideFragment;
import com.cyvorio.rc.modules.playnative.guide.SelectedWordQuestionGuideFragment;
import com.cyvorio.rc.modules.playnative.guide.SudokuGuideFragment;
import com.cyvorio.rc.modules.utils.ActionUtils;
import com.cyvorio.rc.modules.utils.DialogUtils;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.student.R;
import com.cyvorio.rc.widgets.TimerCountDownView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fields used here without being declared, such as currentIndex, questionView, questionStartTime,
 * answerPauseDuration, pendingCount and the answer, duration, right and score maps, belong to
 * PlayNativeFragment. This class supplies the mode-specific parts: timers, submit routing, restore
 * and exit dialogs.
 */
public class PlayHWFragment extends PlayNativeFragment {

    /**
     * Wired to clickListener2, which calls finish(). That path shows an exit dialog instead of
     * closing at once.
     */
    @AttachViewId(R.id.ib_play_homework_back)
    View backView;
    //草稿纸
    @AttachViewId(R.id.tv_play_homework_draft)
    View draftButton;
    /**
     * isTimerRunning rewrites this text on every tick. It shows either the remaining seconds of a
     * timed session or the total time spent, and it blinks when 10 seconds or fewer remain.
     */
    @AttachViewId(R.id.tv_play_homework_cost_time)
    public TextView costTimeText;
    /**
     * Holds one cell per question, since its max is set to the question count. recordAnswer and
     * restoreProgress set each cell's state. It is hidden in wrong-question mode, where
     * scoreProgressBar takes its place.
     */
    @AttachViewId(R.id.sib_play_homework_progress)
    public ScoreInfoBar scoreInfoBar;

    /**
     * Only visible in wrong-question mode. It starts full, with progress equal to the question
     * count, and flashes once for 500 ms on each wrong answer.
     */
    @AttachViewId(R.id.spb_play_homework_progress)
    ScoreProgressBar scoreProgressBar;
    @AttachViewId(R.id.rl_play_homework_progress)
    RelativeLayout progressLayout;

    /**
     * Opened by the draft button and closed by the close icon. Clearing it goes through
     * draftClearText.
     */
    @AttachViewId(R.id.dpv_play_homework)
    DraftPaperView draftPaperView;
    @AttachViewId(R.id.tv_play_homework_draft_clear)
    TextView draftClearText;
    @AttachViewId(R.id.iv_play_homework_draft_close)
    View draftCloseView;

    /**
     * Shows "+N", where N is the getScorePoints value, inside the result popup.
     * showResultAnimation hides it when the score is zero or less, and in some holiday, revise and
     * wrong-question cases.
     */
    @AttachViewId(R.id.tv_play_homework_integral)
    TextView integralText;
    @AttachViewId(R.id.tv_play_homework_integral_text)
    TextView integralLabel;
    @AttachViewId(R.id.iv_play_homework_wrong)
    View wrongIconView;

    @AttachViewId(R.id.rl_play_homework_right)
    View rightLayout;
    @AttachViewId(R.id.tv_play_homework_wrong_level)
    TextView wrongLevelText;
    @AttachViewId(R.id.tv_play_homework_level)
    TextView levelText;
    /**
     * Popup that showResultAnimation scales from 0 to full size over 200 ms. It is hidden again
     * 400 ms after the animation ends or is cancelled.
     */
    @AttachViewId(R.id.rl_play_homework_result)
    View resultView;
    @AttachViewId(R.id.tv_play_homework_progress)
    TextView progressText;
    /**
     * onDestroyViewImpl stops it.
     */
    @AttachViewId(R.id.tcdv)
    TimerCountDownView timerView;
    @AttachViewId(R.id.id_result_bg)
    LinearLayout resultBgLayout;
    @AttachViewId(R.id.iv_play_homework_right)
    ImageView rightImage;

    //查看解析
    @AttachViewId(R.id.id_watch_video)
    View watchVideoView;
    @AttachViewId(R.id.id_watch_video_tip)
    View watchVideoTipView;

    @AttachViewId(R.id.tv_play_title)
    TextView titleText;

    /**
     * Looked up by service name in onViewCreatedImpl before restoreProgress runs. restoreProgress
     * dereferences it without a null check, so that order must hold.
     */
    protected QuestionRestoreService restoreService;
    /**
     * Arrives as a serializable argument. onViewCreatedImpl reads its question list with no null
     * check, so the arguments must carry it. removeUnselectedQuestions filters its list in place
     * before any index is used.
     */
    protected OnlineQuestionInfo questionInfo;

    /**
     * Milliseconds already spent in earlier sessions, taken from the restore record. It is added
     * to getElapsedTime() wherever a total cost is needed. For example, 60000 restored plus 15000
     * elapsed saves 75000.
     */
    protected long restoredCostTime;

    //数学\英语\语文
    private int subjectType;
    /**
     * Compared against 0, 2, 10, 2000 and 3001 in submit routing, exit dialogs and restore
     * indexing. It defaults to -1 when the argument is absent.
     */
    private int homeworkType;

    /**
     * Saved progress for this homework, found or created in restoreProgress. It stays null in
     * wrong-question mode, and saveRestoreAnswer and saveAndExit then skip saving. Writers on the
     * UI thread and the save on handler2's thread both lock on this object.
     */
    private RestoreHomeworkInfo restoreInfo;
    private CommonDialog submitFailDialog;
    private com.cyvorio.rc.modules.homework.dialog.NewCommonDialog exitDialog;
    private com.cyvorio.rc.modules.homework.dialog.NewCommonDialog giveUpDialog;
    private com.cyvorio.rc.modules.homework.dialog.NewCommonDialog unansweredDialog;
    private com.cyvorio.rc.modules.homework.dialog.NewCommonDialog earlySubmitDialog;

    /**
     * Saved total cost minus the sum of the saved per-answer durations, in milliseconds. It is the
     * time spent without any recorded answer. adjustTimeOffset moves questionStartTime back by
     * this amount so the current question is charged for it.
     */
    private long timeOffset;
    private int questionMode;
    /**
     * Defaults to -1. The values 0, 1, 2, -1 and 12 choose the timer formula, the exit dialog,
     * restore indexing and, for 12, NevesView submission.
     */
    private int ssMatchType;
    /**
     * A value of 1 with ssMatchType 1 or 2 makes showExitDialog use ExitMatchDialog instead of the
     * common dialog.
     */
    private int rematchFlag;
    private int levelNo;
    /**
     * These two keys hold preference ints for the full-window guides. prepareQuestion shows a
     * guide only while its stored value is negative, then sets it to 1, so each guide appears
     * once.
     */
    private final String matchGuideKey = "type_match_gduide";
    private final String readingGuideKey = "type_math_reading_guide";
    /**
     * Makes the holiday handling in prepareQuestion run only for the first adaptive question this
     * fragment shows.
     */
    private boolean holidayHintShown = false;
    /**
     * Handler on the "handler_homework" HandlerThread, created in onViewCreatedImpl. Restore saves
     * and removals run on it so disk work stays off the UI thread. onDestroyViewImpl quits its
     * looper.
     */
    private Handler handler2 = null;
    /**
     * Defaults to -1. A positive value sends holiday math submits to the extracurricular URL. A
     * value of 1 makes restoreProgress reopen the last answered question.
     */
    private int summerHolidayType = -1;
    /**
     * One result per NevesView exam piece, added by completeListener. answeredCount always mirrors
     * its size. When it is non-empty, buildSubmitJson builds its list from these results instead
     * of the per-question maps.
     */
    private List<NevesDataResult> answerResults = new ArrayList<>(0);

    /**
     * Shared handler for the back, draft, draft-clear and draft-close views. Opening the draft
     * hides the draft and video buttons. Closing it brings them back.
     */
    private View.OnClickListener clickListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ib_play_homework_back:
                    finish();
                    break;
                case R.id.tv_play_homework_draft:
                    draftButton.setVisibility(View.GONE);
                    watchVideoView.setVisibility(View.GONE);
                    draftPaperView.setVisibility(View.VISIBLE);
                    draftClearText.setVisibility(View.VISIBLE);
                    draftCloseView.setVisibility(View.VISIBLE);
                    BoxLogUtils.logEvent("hzxx319");
                    break;
                case R.id.tv_play_homework_draft_clear:
                    draftPaperView.clear();
                    break;
                case R.id.iv_play_homework_draft_close:
                    draftButton.setVisibility(View.VISIBLE);
                    // After the draft closes, the watch-video button reappears only if the current
                    // question has a video URL. This uses the same test as the start of
                    // showQuestion.
                    if (TextUtils.isEmpty(questionInfo.questionList.get(currentIndex).videoUrl)) {
                        watchVideoView.setVisibility(View.GONE);
                    } else {
                        watchVideoView.setVisibility(View.VISIBLE);
                    }
                    draftPaperView.setVisibility(View.GONE);
                    draftClearText.setVisibility(View.GONE);
                    draftCloseView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Picks the sound for each finished NevesView piece. A finishedCount of 7 plays the completion
     * music, and any other count plays the single-piece sound. Both play once, since the loop flag
     * is false.
     */
    private final NevesView.OnNevesOnePieceCompleteListener onePieceCompleteListener =
            new NevesView.OnNevesOnePieceCompleteListener() {
                @Override
                public void onOnePieceComplete(NevesView.NevesExamInfo info, ResultBean bean) {
                    if (info.finishedCount != 7) {
                        getUIFragmentHelper().setBackgroundAudio("music/neves_one_piece_complete.mp3", false);
                    } else {
                        getUIFragmentHelper().setBackgroundAudio("music/neves_complete_music.mp3", false);
                    }
                }
            };

    /**
     * Receives NevesView outcomes. Each callback appends a NevesDataResult keyed by exam id and
     * question id, then syncs answeredCount to the list size. Only onComplete moves to the next
     * question, and only onSubmit starts submission.
     */
    private NevesView.OnNevesCompleteListener completeListener = new NevesView.OnNevesCompleteListener() {
        @Override
        public void onComplete(NevesView.NevesExamInfo info, long time, List<ResultBean> results) {
            NevesDataResult result = new NevesDataResult();
            result.resultKey = info.examId;
            result.resultName = info.questionId;
            result.timestamp = time;
            result.state = 1;
            result.beans = results;
            // contains uses NevesDataResult.equals. A result equal to one already stored is
            // neither added nor advanced past, so a repeated completion callback does nothing.
            if (!answerResults.contains(result)) {
                answerResults.add(result);
                questionInfo.answeredCount = answerResults.size();
                moveNextOrFinish();
            }
        }

        // Records the abandoned piece with null beans, leaving state at its default. It stays on
        // the current question.
        @Override
        public void onAbandon(NevesView.NevesExamInfo info, long time) {
            NevesDataResult result = new NevesDataResult();
            result.resultKey = info.examId;
            result.resultName = info.questionId;
            result.timestamp = time;
            result.beans = null;
            answerResults.add(result);
            questionInfo.answeredCount = answerResults.size();
            BoxLogUtils.logEvent("hzxx826");
        }

        // Records the piece, then starts the base class submit load with isSubmit true. It removes
        // the pending timer tick so the countdown cannot trigger a second submit.
        @Override
        public void onSubmit(NevesView.NevesExamInfo info, long time, List<ResultBean> results) {
            NevesDataResult result = new NevesDataResult();
            result.resultKey = info.examId;
            result.resultName = info.questionId;
            result.timestamp = time;
            result.beans = null;
            answerResults.add(result);
            questionInfo.answeredCount = answerResults.size();
            loadDefaultData(2, true);
            removeTimerMessage();
        }
    };

    /**
     * Reads the session mode from the arguments. Integer arguments without defaults read as 0 when
     * missing. The others default to 0 or -1 as written.
     */
    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        if (getArguments() != null) {
            //work/exam homework id
            questionTag = getArguments().getString("bundle_args_homeworkId");
            subjectType = getArguments().getInt("bundle_args_subject_type");
            questionMode = getArguments().getInt("bundle_args_question_mode", 0);
            rematchFlag = getArguments().getInt("bundle_args_homework_rematch", 0);
            ssMatchType = getArguments().getInt("bundle_args_homework_ssmatch_type", -1);
            summerHolidayType = getArguments().getInt("bundle_args_summer_holiday_type", -1);
            questionInfo = (OnlineQuestionInfo) getArguments().getSerializable("bundle_args_question_info");
            levelNo = getArguments().getInt("bundle_args_level_no");
            homeworkType = getArguments().getInt("bundle_args_homework_type", -1);

            // Filtering happens before the layout is inflated and before restoreProgress. Saved
            // answer counts and every later index therefore refer to the filtered list.
            if (questionInfo != null) {
                removeUnselectedQuestions(questionInfo.questionList);
            }
        }

        return View.inflate(getContext(), R.layout.layout_play_homework_native, null);
    }

    /**
     * Order matters here. handler2 must exist before restoreProgress, which may post a removal to
     * it. restoreProgress fills restoreInfo, which updateSlashCellState reads before loadQuestions
     * starts at the returned index. adjustTimeOffset then shifts whatever questionStartTime holds
     * at that point.
     */
    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        // Wrong-question mode swaps the per-question score bar for the full progress bar and the
        // "n/total" text. Every other mode shows the score bar instead.
        scoreInfoBar.setVisibility(isFromWrong() ? View.GONE : View.VISIBLE);
        scoreInfoBar.setMaxValue(questionInfo.questionList.size());

        scoreProgressBar.setVisibility(isFromWrong() ? View.VISIBLE : View.GONE);
        scoreProgressBar.setProgressColor(getResources().getColor(R.color.color_main));
        scoreProgressBar.setBackgroundColor(Color.WHITE);
        scoreProgressBar.setIsLeft2Right(true);
        scoreProgressBar.setMaxValue(questionInfo.questionList.size());
        scoreProgressBar.setProgress(questionInfo.questionList.size());
        progressText.setVisibility(isFromWrong() ? View.VISIBLE : View.GONE);
        //题型48不显示进度条
        progressLayout.setVisibility(isType48Question() ? View.GONE : View.VISIBLE);
        // Read only for the log line below.
        String mSubjectType = getArguments().getString("bundle_args_from");

        LogUtil.log("SummerRC", "mSubjectType： " + subjectType + " from " + mSubjectType);


        restoreService = (QuestionRestoreService) getUIFragmentHelper().getService("com.cyvorio.rc.service_questionRestore");

        backView.setOnClickListener(clickListener2);
        // The draft paper is offered only for subjectType 0, and even then not when ssMatchType is
        // 12.
        if (subjectType == 0) {
            if (ssMatchType != 12) {
                draftButton.setVisibility(View.VISIBLE);
            } else {
                draftButton.setVisibility(View.GONE);
            }
        } else {
            draftButton.setVisibility(View.GONE);
        }
        // The tip shows until the watch_video_guide preference for this user is true (the video
        // player sets it under the user's id).
        if (!AppPreferences.getBoolean("watch_video_guide" + Utils.getLoginUserId(), false)) {
            watchVideoTipView.setVisibility(View.VISIBLE);
        } else {
            watchVideoTipView.setVisibility(View.GONE);
        }
        draftButton.setOnClickListener(clickListener2);
        draftClearText.setOnClickListener(clickListener2);
        draftCloseView.setOnClickListener(clickListener2);
        // The thread is started before its looper is passed to the Handler. getLooper() waits
        // until the looper exists, so handler2 is usable at once.
        HandlerThread handlerThread = new HandlerThread("handler_homework");
        handlerThread.start();
        handler2 = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                handleRestoreMessage(msg);
            }
        };

        draftPaperView.setDraftPaperListener(new DraftPaperView.DraftPaperListener() {
            @Override
            public void onDraftChanged(boolean isMove) {
                draftClearText.setTextColor(isMove ? getResources().getColor(R.color.color_white_100) : getResources().getColor(R.color.color_white_50));
            }
        });

        // Returns the first question index to show. It also fills the answer maps and score cells
        // from the saved record, and it may already submit when every question was answered.
        int groupBeginIndex = restoreProgress();
        // Counts the saved answers whose mark is 21. saveRestoreAnswer stores the question type in
        // mark, so this is the number of type-21 questions already answered.
        pendingCount = updateSlashCellState();
        // The question list is handed to the base class before loadQuestions starts at
        // groupBeginIndex.
        setOnlineQuestionInfo(questionInfo);
        loadQuestions(groupBeginIndex, questionInfo.questionList);
        adjustTimeOffset();
        getUIFragmentHelper().pauseBackgroundAudio();
        // Tapping the video button hides its first-time tip for this session, logs the event and
        // plays the current question's video.
        watchVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (watchVideoTipView.getVisibility() == View.VISIBLE)
                    watchVideoTipView.setVisibility(View.GONE);
                BoxLogUtils.logEvent("600221", null, true);
                playVideo(PlayHWFragment.this, PlayHWFragment.this.questionInfo.questionList.get(currentIndex));
            }
        });
    }

    /**
     * Plays the video of the question (看视频) over the host's page.
     */
    public static void playVideo(BaseUIFragment host, QuestionInfo questionInfo) {
        // The question's own video is the default, but a child of a type-66 parent plays the
        // parent's video. showVideoCover uses the same rule.
        String name = questionInfo.videoName;
        String path = questionInfo.videoUrl;
        if (questionInfo.parentQuestion != null && questionInfo.parentQuestion.type == 66) {
            name = questionInfo.parentQuestion.videoName;
            path = questionInfo.parentQuestion.videoUrl;
        }

        HomeworkVideoPlayFragment homeworkVideoPlayFragment = (HomeworkVideoPlayFragment) BaseUIFragment.newFragment(host.getContext(), HomeworkVideoPlayFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString("video_name", name);
        bundle.putString("video_url", path);
        bundle.putInt("source_tag", 2);
        homeworkVideoPlayFragment.setArguments(bundle);
        host.showFragment(homeworkVideoPlayFragment);
    }

    /**
     * Keeps only the chosen adaptive type-6 questions. The choice is a preference string list
     * keyed by homework id plus login token. With no list, or an empty one, nothing is removed.
     * Other question types are never removed.
     */
    private void removeUnselectedQuestions(List<QuestionInfo> questionList) {
        List<String> selections = AppPreferences.getStringList("selected_question" + questionInfo.homeworkId + Utils.getToken());
        if (selections == null || selections.isEmpty()) {
            return;
        }
        // Removals are gathered first and applied in a second loop. Removing while iterating the
        // same list in the for-each would throw ConcurrentModificationException.
        List<QuestionInfo> removes = new ArrayList<>();
        for (QuestionInfo qi : questionList) {
            if (qi.type == 6 && qi.isAdapt) {
                if (!selections.contains(qi.questionId)) {
                    removes.add(qi);
                }
            }
        }

        for (QuestionInfo qi : removes) {
            questionList.remove(qi);
        }
    }


    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Quitting ends the restore thread once a save or delete already queued has run; one
        // posted after this is not run.
        if (handler2 != null) {
            // quitSafely lets a save or delete already queued still run, so the latest restore
            // write is not lost when the view goes.
            handler2.getLooper().quitSafely();
        }
        getUIFragmentHelper().stopBackgroundAudio();
        timerView.stop();
    }

    /**
     * Called on every timer tick. It returns true to keep ticking and false once time has run out
     * and submission has started. Three schemes apply: a fixed session limit for matches,
     * wrong-question practice and non-revise 3001 homework other than sudoku type 2; a
     * server-window countdown; or plain elapsed time.
     */
    @Override
    protected boolean isTimerRunning() {
        if (questionInfo == null) {
            return false;
        }
        // Total milliseconds including earlier sessions. Only the plain elapsed display and the
        // blink phase of the fixed-limit branch use the full value.
        long costTime =
                getElapsedTime() + restoredCostTime;
        if (questionInfo.isMatch || isFromWrong() || (homeworkType == 3001 && getArguments() != null
                && getArguments().getInt("bundle_args_sudoku_type", -1) != 2 && !isFromRevise())) {
            // For ssMatchType 1, 2 or -1, the remaining time is matchDuration minus the whole
            // seconds since startTime. For example, matchDuration 300 with 295000 ms gone gives 5,
            // which is in the blinking range.
            if (ssMatchType == 2 || ssMatchType == 1 || ssMatchType == -1) {
                long intervalTime = SystemClock.elapsedRealtime() - startTime;
                long surplusTime = questionInfo.matchDuration - intervalTime / 1000;

                String timeStr = DateUtil.formatSeconds((int) surplusTime);
                costTimeText.setText(timeStr);
                if (surplusTime <= 10) {
                    // The color alternates between two values every 500 ms because
                    // elapsedRealtime()/500 flips parity each half second.
                    costTimeText.setTextColor(SystemClock.elapsedRealtime() / 500 % 2 == 1 ? 0xFFFFA200 : 0xFFF9F7EA);
                } else {
                    costTimeText.setTextColor(getResources().getColor(R.color.color_5e5e5e));
                }
                // On expiry, the current question's time, answer and correctness are written
                // directly into the maps. This bypasses recordAnswer, so no animation or restore
                // save occurs, and then submission starts.
                if (surplusTime <= 0) {
                    QuestionInfo qi = questionInfo.questionList.get(currentIndex);
                    long duration = SystemClock.elapsedRealtime() - questionStartTime;
                    durationMap.put(qi.questionId, duration);
                    String answer = questionView.getAnswer();
                    answerMap.put(qi.questionId, answer);
                    boolean right = questionView.isRight();
                    rightMap.put(qi.questionId, right);
                    onQuestionsFinished(true);
                    return false;
                }

            } else {
                // Other match types fall back to a 180-second limit when duration is not positive.
                // costTime minus restoredCostTime is just this session's elapsed time. For
                // example, 180 minus 175000/1000 leaves 5 seconds.
                if (questionInfo.duration <= 0) {
                    questionInfo.duration = 180;
                }
                int surplusTime = questionInfo.duration - (int) ((costTime - restoredCostTime) / 1000);
                String timeStr = DateUtil.formatSeconds(surplusTime);
                costTimeText.setText(timeStr);
                if (surplusTime <= 10) {
                    costTimeText.setTextColor(costTime / 500 % 2 == 1 ? 0xFFFFA200 : 0xFFF9F7EA);
                }
                if (surplusTime <= 0) {
                    onQuestionsFinished(true);
                    return false;
                }
            }
        } else {
            // The countdown is measured against the server's timestamps, all in the same units as
            // duration, minus the seconds elapsed locally since startTime. If serverTime is past
            // endTime, remainTime is used. Otherwise the smaller of the window and duration bounds
            // it. For example, start 1000, end 1600, duration 900 and server 1200 make the window
            // 600, which is under 900, so endTime minus serverTime gives 400.
            if (questionInfo.isCountdown) {
                long intervalTime = SystemClock.elapsedRealtime() - startTime;
                long surplusTime = 0;
                if (questionInfo.serverTime > questionInfo.endTime) {
                    surplusTime = (questionInfo.remainTime) - intervalTime / 1000;
                } else {
                    if (questionInfo.endTime - questionInfo.startTime < questionInfo.duration) {
                        surplusTime = (questionInfo.endTime - questionInfo.serverTime) - intervalTime / 1000;
                    } else {
                        surplusTime = (questionInfo.duration - (questionInfo.serverTime - questionInfo.startTime)) - intervalTime / 1000;
                    }
                }

                String timeStr = DateUtil.formatSeconds((int) surplusTime);
                costTimeText.setText(timeStr);
                if (surplusTime <= 10) {
                    costTimeText.setTextColor(SystemClock.elapsedRealtime() / 500 % 2 == 1 ? 0xFFFFA200 : 0xFFF9F7EA);
                } else {
                    costTimeText.setTextColor(getResources().getColor(R.color.color_5e5e5e));
                }
                if (surplusTime <= 0) {
                    // Instead of submitting at once, this fetches the current exam duration with
                    // id 1. onGet then either extends the time or submits.
                    loadData(1, 2);
                    return false;
                }

            } else {
                // Untimed sessions just show the total time spent, including earlier sessions, in
                // seconds.
                String timeStr = DateUtil.formatSeconds((int) (costTime / 1000));
                costTimeText.setText(timeStr);
            }
        }

        return true;
    }

    @Override
    protected IQuestionView createQuestionView(QuestionInfo qi) {
        // Type 113 questions get a NevesView wired to both listeners. The next button is hidden
        // because that view advances through completeListener instead.
        if (qi.type != 113) {
            return super.createQuestionView(qi);
        } else {
            nextButton.setVisibility(View.GONE);
            NevesView nevesView = new NevesView(getContext());
            nevesView.setOnNevesCompleteListener(completeListener);
            nevesView.setOnNevesOnePieceCompleteListener(onePieceCompleteListener);
            return nevesView;
        }

    }

    /**
     * Runs when the last question is done, when time expires, or when the student submits early.
     * Every dialog this fragment may have open is dismissed first, so none stays over the result.
     */
    @Override
    protected void onQuestionsFinished(boolean isSubmit) {
        super.onQuestionsFinished(isSubmit);
        getUIFragmentHelper().pauseBackgroundAudio();
        BoxLogUtils.logEvent("hzxx320");
        if (exitDialog != null) {
            exitDialog.dismiss();
        }
        if (submitFailDialog != null) {
            submitFailDialog.dismiss();
        }
        if (giveUpDialog != null) {
            giveUpDialog.dismiss();
        }
        if (unansweredDialog != null) {
            unansweredDialog.dismiss();
        }
        if (earlySubmitDialog != null) {
            earlySubmitDialog.dismiss();
        }
        if (questionContainer != null) {
            questionContainer.removeAllViews();
        }
        // A submitting ssMatchType 12 session ends through NevesView.finishExam rather than
        // loading here. Every other case starts the base class submit load and stops the timer
        // tick.
        if (ssMatchType == 12 && isSubmit) {
            if (questionView != null && questionView instanceof NevesView) {
                ((NevesView) questionView).finishExam();
            }
        } else {
            loadDefaultData(2, isSubmit);
            removeTimerMessage();
        }
    }

    /**
     * Returns false without preparing when the index has no question or when a saved adaptive
     * selection exists. Otherwise it shows at most one of the four first-time guides, in the order
     * written, then the hints below, then defers to the base class.
     */
    @Override
    protected boolean prepareQuestion(int index) {
        QuestionInfo qi = getQuestion(index);
        if (qi == null) {
            return false;
        }
        // This is the same preference list removeUnselectedQuestions filters by. While it is
        // non-empty, preparation stops here before the base class runs.
        List<String> selections = AppPreferences.getStringList("selected_question" + questionInfo.homeworkId + Utils.getToken());
        if (selections != null && !selections.isEmpty()) {
            return false;
        }
        if (AppPreferences.getIntValue(matchGuideKey) < 0 && (qi.type == 11
                || qi.type == 26 || qi.type == 71)) {
            AppPreferences.setValue(matchGuideKey, 1);
            FullWindowGuideFragment guideFragment =
                    (FullWindowGuideFragment) BaseUIFragment.newFragment(getActivity(), FullWindowGuideFragment.class);
            guideFragment.setImageResIds(new int[]{
                    R.drawable.guide_match_1,
                    R.drawable.guide_match_2,
                    R.drawable.guide_match_3,
                    R.drawable.guide_match_4,
                    R.drawable.guide_match_5,
            });
            showFragment(guideFragment);
        } else if (AppPreferences.getIntValue(readingGuideKey) < 0 && qi.contentType == QuestionInfo.CONTENT_TYPE_READING) {
            AppPreferences.setValue(readingGuideKey, 1);
            FullWindowGuideFragment guideFragment =
                    (FullWindowGuideFragment) BaseUIFragment.newFragment(getActivity(), FullWindowGuideFragment.class);
            guideFragment.setImageResIds(new int[]{R.drawable.guide_math_reading});
            showFragment(guideFragment);
        } else if (qi.type == 31 && !AppPreferences.getBoolean("is_finish_sudoku_guide" + Utils.getLoginUserId(), false)) {
            Bundle bundle = new Bundle();
            bundle.putString("sudo_question_sortQuestion", qi.sortQuestion);
            SudokuGuideFragment sudokuGuideFragment = (SudokuGuideFragment) newFragment(getActivity(), SudokuGuideFragment.class);
            sudokuGuideFragment.setArguments(bundle);
            showFragment(sudokuGuideFragment);
        } else if (qi.type == 2 && !AppPreferences.getBoolean("selected_word_guide_show" + Utils.getLoginUserId(), false)) {
            SelectedWordQuestionGuideFragment selectedWordQuestionGuideFragment =
                    (SelectedWordQuestionGuideFragment) newFragment(getActivity(), SelectedWordQuestionGuideFragment.class);
            showFragment(selectedWordQuestionGuideFragment);
        }
        // Shows a 1-based position, so index 0 of 5 reads "1/5".
        progressText.setText((index + 1) + "/" + questionInfo.questionList.size());

        // Applies only to the first adaptive question of a holiday session. The tick is removed
        // and isTimerRunning is called once to refresh the time text. No new tick is posted here.
        // Only non-holiday question data also shows the hint dialog, which cannot be cancelled.
        if (isFromHoliday() && !holidayHintShown && qi.isAdapt) {
            if (questionInfo.isHoliday) {
                holidayHintShown = true;
                removeTimerMessage();
                isTimerRunning();
            } else {
                holidayHintShown = true;
                removeTimerMessage();
                isTimerRunning();
                PlayHWHolidayHintDialog dialog = (PlayHWHolidayHintDialog) FrameDialog.createDropDialog(getActivity(), PlayHWHolidayHintDialog.class, 0x1e);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show(PlayHWFragment.this);
            }

        }

        // The problem-solving tip shows while the preference reads 0, which is the default given.
        // Only its close button sets it to 1, so dismissing it any other way shows it again next
        // time.
        boolean showGuideSolveProblem = AppPreferences.getIntValue("math_problem_sovle", 0) == 0;

        if (qi.type == 10 && showGuideSolveProblem) {
            ProblemSolveTipDialog dialog = (ProblemSolveTipDialog) FrameDialog.createDropDialog(getActivity(), ProblemSolveTipDialog.class, 0);
            dialog.setCloseListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppPreferences.setValue("math_problem_sovle", 1);
                    dialog.dismiss();
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.show(PlayHWFragment.this);
        }

        //退化题引导页
        if (qi.type == 29 || qi.type == 70) {
            // The timer is paused while the guide is open. The guide's finish listener resumes it,
            // so that time is not charged to the question.
            if (!AppPreferences.getBoolean("degeneration_guide_show", false)) {
                DegenerationQuestionGuideFragment guideFragment = (DegenerationQuestionGuideFragment) newFragment(getActivity(), DegenerationQuestionGuideFragment.class);
                guideFragment.setOnFinishListener(new DegenerationQuestionGuideFragment.OnFinishListener() {
                    @Override
                    public void onFinish() {
                        resumeTimer();
                    }
                });
                showFragment(guideFragment);
                pauseTimer();
            }
        }

        return super.prepareQuestion(index);
    }

    /**
     * After the base class records the answer, the UI feedback depends on the mode. Exams mark the
     * cell as answered without revealing correctness. Wrong-question practice animates and flashes
     * on a miss. Other modes set the cell's right or wrong state and animate, except for the
     * listed types. Every question then goes to the restore record.
     */
    @Override
    protected boolean recordAnswer(int index, String answer, boolean right, long costTime, int correctScore) {
        super.recordAnswer(index, answer, right, costTime, correctScore);
        QuestionInfo qi = getQuestion(index);
        if (isFromExam()) {
            scoreInfoBar.setItemState(index, true);
            getUIFragmentHelper().setBackgroundAudio("music/coins_collect_01.mp3", false);
        } else if (isFromWrong()) {
            showResultAnimation(right, qi, correctScore);
            if (!right) {
                scoreProgressBar.flash(getResources().getColor(R.color.color_main_50),
                        500, 1);
            }
        } else {
            scoreInfoBar.setItemState(index, right);
            if (qi.type == 13 || qi.type == 31 ||
                    qi.type == 47 || qi.type == 48 || qi.type == 67 || qi.type == 56 ||
                    qi.type == 36 || qi.type == 44) {
                //这些题型不展示对错动画
            } else if (qi.type == 21) {
                // For type 21, feedback appears only when the index equals the type-21 count minus
                // 1. With three such questions, only index 2 shows it.
                List<QuestionInfo> selectWordQuestions = getQuestionsByType(21);
                if (index == selectWordQuestions.size() - 1) {
                    getUIFragmentHelper().setBackgroundAudio(right ? "music/coins_collect_01.mp3" : "music/golden_haus_drop_02.mp3", false);
                    showResultAnimation(right, qi, correctScore);
                }
            } else {
                getUIFragmentHelper().setBackgroundAudio(right ? "music/coins_collect_01.mp3" : "music/golden_haus_drop_02.mp3", false);
                showResultAnimation(right, qi, correctScore);
            }
        }

        // Saving reads the answer that the base class just stored in answerMap, so it must follow
        // the super call.
        if (qi != null) {
            saveRestoreAnswer(qi, costTime, right, correctScore);
        }

        // Returning false tells giveUp and onSudokuSubmit to call moveNextOrFinish themselves.
        return false;
    }

    @Override
    protected void onPartialAnswer(boolean isRight) {
        // A blank QuestionInfo has type 0 and isAdapt false, so getScorePoints gives 1. The popup
        // then uses the plain right-or-wrong layout.
        QuestionInfo qi = new QuestionInfo();
        qi.isAdapt = false;
        showResultAnimation(isRight, qi, 0);
    }

    @Override
    public BaseObject onProcess(int id, int what, Object... objects) {
        // Id 1 fetches the current exam timing for the countdown check. Id 0 posts the answers.
        // objects[0], when present, is the auto-submit flag that buildSubmitJson writes as
        // isAutoSubmit.
        if (id == 1) {
            DataAcquirer<ExamTimeInfo> dataAcquirer = new DataAcquirer<>();
            String url = OnlineServices.getExamTimeUrl(questionTag);
            return dataAcquirer.get(url, new ExamTimeInfo());
        } else if (id == 0) {
            boolean isSubmitExam = false;
            if (objects != null && objects.length > 0 && objects[0] != null) {
                isSubmitExam = (Boolean) objects[0];
            }
            String answerJson = buildSubmitJson(isSubmitExam);
            String mSubjectType = getArguments().getString("bundle_args_from");
            LogUtil.log("SummerRC", "mSubjectType： " + subjectType + " from " + mSubjectType);
            // An empty body means no request is sent and the result is null. This happens on a
            // build failure or for a subject other than 0, 1 and 10.
            if (TextUtils.isEmpty(answerJson)) {
                return null;
            }
            // Revision picks a redo URL by subject and then by homework type. homeworkType 2000
            // takes the parent-homework URL, 10 the holiday URL, and 3001 the match URL. Any other
            // value takes the plain math redo URL.
            if (isFromRevise()) {
                if (subjectType == 0) {
                    String url;
                    if (homeworkType == 2000 && subjectType == 0) {
                        url = OnlineServices.getParentHomeworkRedoUrl();
                    } else if (homeworkType == 10) {
                        url = OnlineServices.getMathHolidayRedoUrl();
                    } else if (homeworkType == 3001) {
                        url = OnlineServices.redoCommitMatchNewUrl();
                    } else {
                        url = OnlineServices.getMathHomeworkRedoUrl();
                    }
                    DataAcquirer<ThroughResultInfo> dataAcquirer = new DataAcquirer<>();
                    return dataAcquirer.post(url, answerJson, new ThroughResultInfo());
                } else if (subjectType == 10) {
                    String url;
                    if (isType4000Question()) {
                        url = OnlineServices.commitScienceRedoUrl();
                    } else {
                        url = OnlineServices.getScienceHomeworkRedoUrl();
                    }
                    DataAcquirer<ThroughResultInfo> dataAcquirer = new DataAcquirer<>();
                    return dataAcquirer.post(url, answerJson, new ThroughResultInfo());
                } else {
                    // Subject 1 lands here and uses the Chinese redo URL. Subject 2 picks an
                    // English URL, with homeworkType 0 using the homework one and anything else
                    // using the holiday one.
                    String url = "";
                    if (subjectType == 2) {
                        if (homeworkType == 0) {
                            url = OnlineServices.commitEnglishRedoUrl();
                        } else {
                            url = OnlineServices.commitEnglishHolidayRedoUrl();
                        }
                    } else {
                        url = OnlineServices.commitChineseRedoUrl();
                    }
                    DataAcquirer<ThroughResultInfo> dataAcquirer = new DataAcquirer<>();
                    return dataAcquirer.post(url, answerJson, new ThroughResultInfo());
                }
            } else {
                // Non-revision routing checks the source before the subject. Exams and
                // wrong-question practice each have a single URL, whatever the subject.
                if (isFromExam()) {
                    String url = OnlineServices.getExamSubmitUrl();
                    DataAcquirer<ExamResultInfo> dataAcquirer = new DataAcquirer<>();
                    return dataAcquirer.post(url, answerJson, new ExamResultInfo());
                } else if (isFromWrong()) {
                    String url = OnlineServices.getCleanupCommitUrl();
                    DataAcquirer<ThroughResultInfo> dataAcquirer = new DataAcquirer<>();
                    return dataAcquirer.post(url, answerJson, new ThroughResultInfo());
                } else {
                    if (subjectType == 0) {
                        String url = "";
                        // Holiday math with a positive summerHolidayType goes to the
                        // extracurricular URL instead of the holiday one.
                        if (questionInfo.isHoliday) {
                            url = OnlineServices.commitMathHolidayUrl();
                            if (summerHolidayType > 0) {
                                url = OnlineServices.commitExtracurricularUrl();
                            }
                        } else if (homeworkType == 2000) {
                            url = OnlineServices.getParentHomeworkCommitUrl();
                        } else if (homeworkType == 2) {
                            // For ssMatchType 12 the body built above is replaced by the NevesView
                            // result list, which omits the source-specific fields.
                            if (ssMatchType == 12) {
                                url = OnlineServices.getMathMatchSubmitUrl();
                                answerJson = buildNevesResultJson(isSubmitExam);
                            } else {
                                url = OnlineServices.getMathMatchCommitUrl();
                            }
                        } else if (homeworkType == 0) {
                            url = OnlineServices.getMathHomeworkCommitUrl();
                        } else if (homeworkType == 3001) {
                            // Sudoku type 2 under homework type 3001 is posted by the base class,
                            // not here.
                            if (getArguments() != null && getArguments().getInt("bundle_args_sudoku_type", -1) == 2) {
                                return super.onProcess(id, what, objects);
                            } else {
                                url = OnlineServices.commitMatchNewUrl();
                            }
                        } else {
                            url = OnlineServices.getMathHomeworkCommitUrl();
                        }
                        DataAcquirer<ThroughResultInfo> dataAcquirer = new DataAcquirer<>();
                        return dataAcquirer.post(url, answerJson, new ThroughResultInfo());
                    } else if (subjectType == 10) {
                        String url;
                        if (isType4000Question()) {
                            url = OnlineServices.commitScienceHolidayUrl();
                        } else {
                            url = OnlineServices.getScienceHomeworkCommitUrl();
                        }
                        DataAcquirer<ThroughResultInfo> dataAcquirer = new DataAcquirer<>();
                        return dataAcquirer.post(url, answerJson, new ThroughResultInfo());
                    } else {
                        String url = "";
                        if (subjectType == 2) {
                            if (homeworkType == 0) {
                                url = OnlineServices.commitEnglishHomeworkUrl();
                            } else {
                                url = OnlineServices.commitEnglishHolidayUrl();
                            }
                        } else {
                            url = OnlineServices.commitChineseHomeworkUrl();
                        }
                        DataAcquirer<ThroughResultInfo> dataAcquirer = new DataAcquirer<>();
                        return dataAcquirer.post(url, answerJson, new ThroughResultInfo());
                    }
                }
            }
        }
        return super.onProcess(id, what, objects);
    }


    /**
     * Both checks compare the bundle_args_question_type string argument. A missing argument
     * matches neither.
     */
    private boolean isType48Question() {
        return "48".equals(getArguments().getString("bundle_args_question_type"));
    }

    private boolean isType4000Question() {
        return "4000".equals(getArguments().getString("bundle_args_question_type"));
    }

    @Override
    public void onGet(int id, int what, BaseObject baseObject, Object... objects) {
        super.onGet(id, what, baseObject, objects);
        // When the fetched exam duration is unchanged, or shorter than the current one, time is up
        // and the session submits. A longer one extends both duration and remainTime by the
        // difference and restarts the tick. For example, 1800 to 2100 adds 300.
        if (id == 1) {
            ExamTimeInfo examTimeInfo = (ExamTimeInfo) baseObject;
            if (examTimeInfo != null && examTimeInfo.examDuration == questionInfo.duration) {
                removeTimerMessage();
                onQuestionsFinished(true);
            } else {
                int changeTime = examTimeInfo.examDuration - questionInfo.duration;
                if (changeTime > 0) {
                    questionInfo.duration = examTimeInfo.examDuration;
                    questionInfo.remainTime += changeTime;
                    ToastUtils.showShortToast(getActivity(), "已延长评测时间，不要着急~");
                    postTimerMessage();
                } else {
                    removeTimerMessage();
                    onQuestionsFinished(true);
                }
            }
        } else if (id == 0) {
            ThroughResultInfo result = (ThroughResultInfo) baseObject;
            saveWelfareInfo(result);
            reportSubmitResult(true, baseObject);
            handler2.post(new Runnable() {
                @Override
                public void run() {
                    if (restoreService != null) {
                        restoreService.removeHomework(isFromExam() ? "submitExam" : "submitHomework", questionTag + Utils.getToken());
                    }
                }
            });
            if (questionInfo.isHoliday) {
                if (subjectType == 0 && summerHolidayType == -1) {
                    BoxLogUtils.logEvent("xli1s", null, false);
                }
                Bundle bundle = new Bundle();
                bundle.putString("summer_holiday_refresh", "action_ssh_finish_homework");
                notifyFriendsDataChange(bundle);
                notifyResult(baseObject);
                ActionUtils.notifyHomeworkChange(this, questionTag, "done", result.rightRate, result.addIntegral);
            } else {
                // The card string is stored as is and also parsed by Gson into a reward card
                // broadcast. An empty card skips the broadcast.
                AppPreferences.setValue("bundle.key.new.card", result.card);
                this.sendNewCardBroadcast(result.card);
                notifyResult(baseObject);
                if (!isFromExam()) {
                    // Exams do not overwrite the stored homework coin value.
                    AppPreferences.setValue("hw_gold_coins", result.homeworkCoin);
                }
                IntegralService integralService = (IntegralService) getUIFragmentHelper()
                        .getService("com.cyvorio.wb_integral");
                integralService.getIntegralObserver().notifyIntegralChange(result.userIntegral, 0, result.gradeId, result.gradeName,
                        result.integralLevel);
                // Wrong-question practice refreshes itself and announces the changed wrong count.
                // Other sources report the homework as done with its right rate and added
                // integral.
                if (isFromWrong()) {
                    getUIFragmentHelper().refreshManual();
                    getUIFragmentHelper().notifyFriends(ActionUtils.ACTION_WRONG_CNT_CHANGE, null);
                } else {
                    ActionUtils.notifyHomeworkChange(this, questionTag, "done", result.rightRate, result.addIntegral);
                }
                if (subjectType == 10) {
                    BoxLogUtils.logEvent("1023", null, false);
                    UMengUtils.onEvent("Science_zuoda_richangzuoye_submit_click");
                }
            }

        }
    }

    /**
     * Copies the four welfare fields from the submit result into preferences.
     */
    private void saveWelfareInfo(ThroughResultInfo info) {
        AppPreferences.setValue("key_welfare_img_url", info.welfareImgUrl);
        AppPreferences.setValue("key_welfare_jump_url", info.welfareJumpUrl);
        AppPreferences.setValue("key_welfare_head_frame", info.welfareHeadFrame);
        AppPreferences.setValue("key_welfare_star", info.welfareStar);
    }


    @Override
    public void onFail(int id, int what, BaseObject baseObject, Object... objects) {
        // Sudoku type 2 submit failures are not reported. The content is shown again and a null
        // result is passed on. A failed exam-time fetch with id 1 submits anyway.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (id == 0 && getArguments() != null && getArguments().getInt("bundle_args_sudoku_type", -1) == 2) {
                showContent();
                notifyResult((BaseObject) null);
            } else {
                super.onFail(id, what, baseObject, objects);
                if (id == 1) {
                    onQuestionsFinished(true);
                } else {
                    // For other submit failures, the failure is reported and the content restored.
                    // Each parent question's videoShown is cleared and the next bar is hidden. The
                    // listed server codes end the session with the server's hint: the saved
                    // progress is removed and the voice question stops. Any other failure offers a
                    // retry.
                    reportSubmitResult(false, baseObject);
                    showContent();
                    resetVideoFlags();

                    nextLayout.setVisibility(View.GONE);
                    if (baseObject != null) {
                        String errno = baseObject.getRawResult();
                        if ("20013".equals(errno) || "20025".equals(errno) || "20094".equals(errno)
                                || "20098".equals(errno) || "20000".equals(errno) || "20096".equals(errno)) {
                            // Only this code also tells friend fragments the homework changed.
                            if ("20096".equals(errno)) {
                                getUIFragmentHelper().notifyFriends(ActionUtils.ACTION_HOMEWORK_CHANGE, null);
                            }
                            String errorMsg = ErrorManager.getErrorManager().getErrorHint(errno, baseObject.getErrorDescription());
                            ToastUtils.showShortToast(getActivity(), errorMsg);
                            handler2.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (restoreService != null) {
                                        restoreService.removeHomework(isFromExam() ? "submitExam" : "submitHomework", questionTag + Utils.getToken());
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
        } else {
            super.onFail(id, what, baseObject, objects);
        }

    }

    /**
     * The source checks compare bundle_args_from. Only isFromHoliday tolerates missing arguments,
     * so the others require them.
     */
    private boolean isFromExam() {
        return "params_from_exam".equals(getArguments().getString("bundle_args_from"));
    }

    private boolean isFromWrong() {
        return "params_from_wrong".equals(getArguments().getString("bundle_args_from"));
    }

    @Override
    protected String getFromSource() {
        return getArguments().getString("bundle_args_from");
    }

    private boolean isFromHoliday() {
        if (getArguments() == null) {
            return false;
        }
        return "params_from_holiday".equals(getArguments().getString("bundle_args_from"));
    }


    /**
     * Writes or replaces this question's saved answer under the restoreInfo lock, along with the
     * running total cost. Removing message 1 before sending a new one leaves at most one pending
     * save. Quick successive answers therefore produce a single disk write of the latest state.
     */
    private void saveRestoreAnswer(QuestionInfo question, long duration, boolean isRight, int correctScore) {
        if (restoreInfo != null && answerMap != null) {
            String answer = answerMap.get(question.questionId);

            RestoreAnswerInfo item = new RestoreAnswerInfo();
            item.questionId = question.questionId;
            item.redoAnswerId = question.redoAnswerId;
            item.answer = answer;
            item.cost = duration;
            item.right = isRight;
            item.correctScore = correctScore;
            item.mark = question.type;
            synchronized (restoreInfo) {
                restoreInfo.addOrUpdateAnswer(item);
                restoreInfo.costTime = (int) getElapsedTime() + (int) restoredCostTime;
            }

            handler2.removeMessages(1);
            handler2.obtainMessage(1).sendToTarget();
        }
    }

    /**
     * Runs on handler2's thread. It holds the same lock as the UI-thread writers, so save() never
     * sees a half-updated record.
     */
    private void handleRestoreMessage(Message msg) {
        if (msg.what == 1) {
            if (restoreInfo != null) {
                synchronized (restoreInfo) {
                    restoreInfo.save();
                }
            }
        }
    }

    /**
     * Builds the NevesView submit body from the device info plus homeworkID. Each result sends its
     * question id under both key spellings, its serialized result as the answer, its timestamp and
     * its state. homeworkMode is fixed at 0. Any exception gives "".
     */
    private String buildNevesResultJson(boolean isSubmitExam) {
        try {
            JSONObject jsonData = OnlineServices.getDeviceInfoJson();
            if (questionInfo != null && answerResults != null) {
                jsonData.put("homeworkID", questionInfo.homeworkId);

                JSONArray jsonArr = new JSONArray();
                for (int i = 0; i < answerResults.size(); i++) {
                    final NevesDataResult result = answerResults.get(i);
                    String questionId = result.resultName;
                    JSONObject itemJson = new JSONObject();

                    itemJson.put("questionId", questionId);
                    itemJson.put("questionID", questionId);
                    itemJson.put("answer", result.toJsonString());
                    itemJson.put("spendTime", result.timestamp);
                    itemJson.put("isCorrect", result.state);
                    jsonArr.put(itemJson);
                }
                jsonData.put("list", jsonArr);
                jsonData.put("homeworkMode", 0);

                return jsonData.toString();
            }


        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Builds the submit body for subjectType 0, 1 and 10 only; other subjects get an empty string. If
     * NevesView results exist, they replace the per-question maps. Any exception, including a
     * malformed answer JSON, makes the whole body empty.
     */
    private String buildSubmitJson(boolean isSubmitExam) {
        try {
            if (subjectType == 0 || subjectType == 1 || subjectType == 10) {
                JSONObject jsonData = OnlineServices.getDeviceInfoJson();
                JSONArray jsonArr = new JSONArray();
                // The NevesView path sends each piece's serialized result and state without
                // isAdapt or redoAnswerID.
                if (questionInfo != null && answerResults != null && answerResults.size() > 0) {
                    for (int i = 0; i < answerResults.size(); i++) {
                        final NevesDataResult result = answerResults.get(i);
                        String questionId = result.resultName;
                        JSONObject itemJson = new JSONObject();

                        itemJson.put("questionId", questionId);
                        itemJson.put("questionID", questionId);
                        itemJson.put("answer", result.toJsonString());
                        itemJson.put("spendTime", result.timestamp);
                        itemJson.put("isCorrect", result.state);
                        jsonArr.put(itemJson);
                    }
                } else if (questionInfo != null && questionInfo.questionList != null) {
                    // Only questions with both an answer and a duration in the maps are sent. A
                    // missing right flag counts as wrong, and a missing score as 0.
                    for (int i = 0; i < questionInfo.questionList.size(); i++) {
                        QuestionInfo questionItem = questionInfo.questionList.get(i);
                        String questionId = questionItem.questionId;
                        Long duration = durationMap.get(questionId);
                        String answer = answerMap.get(questionId);
                        boolean isRight = rightMap.containsKey(questionId) ? rightMap.get(questionId) : false;
                        Integer correctScore = scoreMap.get(questionId);
                        if (answer != null && duration != null) {
                            // For homework questionType 2002, an answer is skipped when it is an
                            // empty JSON array or when its first element has empty "content". A
                            // non-array answer throws, which makes the whole body empty.
                            if (TextUtils.equals("" + questionInfo.questionType, "2002")) {
                                //答案内容为空时不提交
                                JSONArray array = new JSONArray(answer);
                                if (array == null || array.length() <= 0) {
                                    continue;
                                }
                                JSONObject object = array.optJSONObject(0);
                                if (object == null || TextUtils.isEmpty(object.getString("content"))) {
                                    continue;
                                }
                            }
                            int score = correctScore != null ? correctScore : 0;

                            JSONObject itemJson = new JSONObject();

                            itemJson.put("questionId", questionId);
                            itemJson.put("questionID", questionId);
                            // Type 10 sends an empty answer string. Its answer JSON is split into
                            // answerStage and stepQuestionList below, so a non-object answer also
                            // empties the body.
                            itemJson.put("answer", questionItem.type == 10 ? "" : answer);
                            itemJson.put("isAdapt", questionItem.isAdapt?1:0);
                            itemJson.put("redoAnswerID", TextUtils.isEmpty(questionItem.redoAnswerId) ? "" : questionItem.redoAnswerId);
                            itemJson.put("spendTime", duration);
                            itemJson.put("isCorrect", isRight ? 1 : 0);
                            // Only types 29 and 70 send correctScore.
                            if (questionItem.type == 29
                                    || questionItem.type == 70) {
                                itemJson.put("correctScore", score);
                            }
                            if (questionItem.type == 10) {
                                JSONObject solveanswerObject = new JSONObject(answer);
                                itemJson.put("answerStage", solveanswerObject.optInt("answerStage"));
                                itemJson.put("stepQuestionList", solveanswerObject.optJSONArray("stepQuestionList"));
                            }

                            jsonArr.put(itemJson);
                        }
                    }

                    LogUtil.log("answertag", "Solve Problem answerObject: " + jsonArr.toString());
                }
                // Header fields depend on the source, and revision takes precedence. Exams send
                // examId and the auto-submit flag. Wrong-question practice uses the question
                // data's homework id rather than questionTag. Holiday sends the id under both
                // spellings.
                if (isFromRevise()) {
                    jsonData.put("transaction", "submitForRevise");
                    jsonData.put("homeworkID", questionTag);
                } else if (isFromExam()) {
                    jsonData.put("examId", questionTag);
                    jsonData.put("isAutoSubmit", isSubmitExam ? 1 : 0);
                } else if (isFromWrong()) {
                    jsonData.put("transaction", "submitCtbHomework");
                    jsonData.put("homeworkID", questionInfo.homeworkId);
                } else if (questionInfo.isHoliday) {
                    jsonData.put("isSummerHoliday", true);
                    jsonData.put("type", questionInfo.holidayType);
                    jsonData.put("homeworkID", questionTag);
                    jsonData.put("homeworkId", questionTag);
                } else {
                    jsonData.put("homeworkID", questionTag);
                }

                if (homeworkType == 3001) {//3001 单独加 homeworkId
                    jsonData.put("homeworkId", questionTag);
                }

                jsonData.put("version", VersionUtils.getVersion(App.getAppContext()));
                jsonData.put("list", jsonArr);
                // questionMode comes from bundle_args_question_mode and defaults to 0.
                jsonData.put("homeworkMode", questionMode);

                return jsonData.toString();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Clears videoShown on every parent question so the shared state starts over after a failed
     * submit.
     */
    private void resetVideoFlags() {
        if (questionInfo != null && questionInfo.questionList != null) {
            for (QuestionInfo question : questionInfo.questionList) {
                if (question.parentQuestion != null) {
                    question.parentQuestion.videoShown = false;
                }
            }
        }
    }


    /**
     * Shows the submit-failure dialog. "Retry" restarts the submit load and the other button stops
     * the voice question. Any dialog already open is dismissed first so only one shows.
     */
    public void showDegenerationGuide() {
        if (submitFailDialog != null && submitFailDialog.isShown()) {
            submitFailDialog.dismiss();
        }
        submitFailDialog = DialogUtils.getCommonDialog(getActivity(), "", "重新提交", "退出", "答题结果提交失败，请重试！", new DialogUtils.OnDialogButtonClickListener() {
            @Override
            public void onButtonClick(FrameDialog dialog, int resultType) {
                if (resultType == 0) {
                    loadDefaultData(2);
                } else {
                    stopVoiceQuestion();
                }
                submitFailDialog.dismiss();
            }
        });

        if (submitFailDialog.getRootView() != null) {
            // Consuming every touch on the root stops taps on the dialog background from reaching
            // anything else. Combined with setCanceledOnTouchOutside(false), a button is the only
            // way out.
            submitFailDialog.getRootView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
        submitFailDialog.setCanceledOnTouchOutside(false);
        // Showing is delayed 500 ms through backView's queue. The dialog appears after the current
        // UI work settles.
        backView.postDelayed(new Runnable() {
            @Override
            public void run() {
                submitFailDialog.show(PlayHWFragment.this);

            }
        }, 500);
    }

    /**
     * Picks the exit dialog by mode. Countdown sessions, rematches with ssMatchType 1 or 2, and
     * ssMatchType -1 use ExitMatchDialog. Non-revise 3001 homework uses the sudoku or match
     * dialog. Everything else gets the common confirm dialog, whose text for matches warns about
     * losing a chance.
     */
    private void showExitDialog() {
        if (exitDialog != null && exitDialog.isShown()) {
            exitDialog.dismiss();
        }
        final ExitMatchDialog matchDialog;
        String title = "";
        String messages = "确定要放弃本次答题吗?\n下次进入可以继续作答";
        if (questionInfo.isCountdown) {
            matchDialog = (ExitMatchDialog) FrameDialog.createDropDialog(getActivity(),
                    ExitMatchDialog.class, 0x14);
            // The save-and-exit happens only when reportError() is true on cancel.
            // notifyHomeworkChange is sent as soon as the dialog shows, before any choice.
            matchDialog.setOnCancelListener(new DialogFragment.OnCancelListener() {
                @Override
                public void onCancel(DialogFragment<?> dialog) {
                    if (matchDialog.reportError()) {
                        saveAndExit();
                    }
                }
            });
            matchDialog.show(PlayHWFragment.this);
            ActionUtils.notifyHomeworkChange(PlayHWFragment.this, null, null, 0, 0);
            return;
        } else if (questionInfo.isMatch) {//赛
            title = "确定退出答题吗？";
            messages = "退出答题后需要重新进行答题\n确定要退出吗？";
            // Without a rematch, ssMatchType 1 and 2 fall through to the common dialog with the
            // lost-chance message, as ssMatchType 0 does.
            if (ssMatchType == 2 || ssMatchType == 1) {
                if (rematchFlag == 1) {
                    matchDialog = (ExitMatchDialog) FrameDialog.createDropDialog(getActivity(),
                            ExitMatchDialog.class, 0x14);
                    matchDialog.setOnCancelListener(new DialogFragment.OnCancelListener() {
                        @Override
                        public void onCancel(DialogFragment<?> dialog) {
                            if (matchDialog.reportError()) {
                                saveAndExit();
                            }
                        }
                    });
                    matchDialog.show(PlayHWFragment.this);
                    ActionUtils.notifyHomeworkChange(PlayHWFragment.this, null, null, 0, 0);
                    return;
                }
                title = "确定退出？";
                messages = "退出后会扣除一次答题机会";
            } else if (ssMatchType == -1) {
                matchDialog = (ExitMatchDialog) FrameDialog.createDropDialog(getActivity(),
                        ExitMatchDialog.class, 0x14);
                matchDialog.setOnCancelListener(new DialogFragment.OnCancelListener() {
                    @Override
                    public void onCancel(DialogFragment<?> dialog) {
                        if (matchDialog.reportError()) {
                            saveAndExit();
                        }
                    }
                });
                matchDialog.show(PlayHWFragment.this);
                ActionUtils.notifyHomeworkChange(PlayHWFragment.this, null, null, 0, 0);
                return;
            } else if (ssMatchType == 0) {
                title = "确定退出？";
                messages = "退出后会扣除一次答题机会";
            }
        }
        // This check runs after the match branches. A 3001 session that reaches it shows its own
        // dialog even when match text was already set.
        if (homeworkType == 3001 && !isFromRevise()) {
            if (getArguments() != null && getArguments().getInt("bundle_args_sudoku_type", -1) == 2) {
                final ExitSudokuExperienceDialog dialog = (ExitSudokuExperienceDialog) FrameDialog.createDropDialog(getActivity(), ExitSudokuExperienceDialog.class, 0x14);
                dialog.setOnCancelListener(new DialogFragment.OnCancelListener() {
                    @Override
                    public void onCancel(DialogFragment<?> fragment) {
                        if (dialog.reportError()) {
                            saveAndExit();
                        }
                    }
                });
                dialog.show(PlayHWFragment.this);
            } else {
                final ExitMatchDialog dialog = (ExitMatchDialog) FrameDialog.createDropDialog(getActivity(), ExitMatchDialog.class, 0x14);
                dialog.setOnCancelListener(new DialogFragment.OnCancelListener() {
                    @Override
                    public void onCancel(DialogFragment<?> fragment) {
                        if (dialog.reportError()) {
                            saveAndExit();
                        }
                    }
                });
                dialog.show(PlayHWFragment.this);
            }
            ActionUtils.notifyHomeworkChange(PlayHWFragment.this, null, null, 0, 0);
            return;
        }
        // Confirming saves progress, leaves, and notifies listeners. Cancelling only closes the
        // dialog.
        exitDialog = DialogUtils.getNewCommonDialog
                (getActivity(), title, messages, "确定", "取消", new DialogUtils.OnDialogButtonClickListener() {
                    @Override
                    public void onButtonClick(FrameDialog dialog, int resultType) {
                        if (resultType == 0) {
                            UMengUtils.onEvent("b_homework_back");
                            saveAndExit();
                            ActionUtils.notifyHomeworkChange(PlayHWFragment.this, null, null, 0, 0);
                        }
                        dialog.dismiss();
                    }
                });
        exitDialog.setCanceledOnTouchOutside(false);
        if (exitDialog.getRootView() != null) {
            exitDialog.getRootView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
        exitDialog.show(PlayHWFragment.this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key leaves as the back button does, through finish() and its exit dialog.
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Never calls the base finish directly. An idiom question ends through the early-submit
     * dialog, and any other question shows the exit dialog.
     */
    @Override
    public void finish() {
        if (questionView instanceof IdiomQuestionView) {
            onStepFinished(true);
        } else {
            showExitDialog();
        }
    }

    /**
     * With 90000 ms restored and saved answer durations summing to 70000, timeOffset is 20000. The
     * current question's start moves 20 s earlier.
     */
    private void adjustTimeOffset() {
        questionStartTime -= timeOffset;
    }

    /**
     * Returns the index to resume at and fills the answer, duration, score and right maps from the
     * saved record. Wrong-question practice neither restores nor saves and always starts at 0. The
     * record is keyed by "submitExam" or "submitHomework" plus questionTag and the login token. A
     * new one is created when none exists.
     */
    private int restoreProgress() {
        if (isFromWrong()) {
            return 0;
        }
        restoreInfo = restoreService.findHomework(isFromExam() ? "submitExam" : "submitHomework",
                questionTag + Utils.getToken());

        if (restoreInfo == null) {
            restoreInfo = restoreService.createHomework(isFromExam() ? "submitExam" : "submitHomework",
                    questionInfo, true);
            restoreInfo.homeworkIdWithToken = restoreInfo.homeworkId + Utils.getToken();
        }

        restoredCostTime = restoreInfo.costTime;
        restoreInfo.questionType = getArguments().getString("bundle_args_question_type");
        restoreInfo.questionList = questionInfo.questionList;

        List<RestoreAnswerInfo> answerList = restoreInfo.answerList;
        int questionIndex = 0;
        if (answerList != null) {
            long costTotalTime = 0;
            for (int i = 0; i < answerList.size(); i++) {
                RestoreAnswerInfo answer = answerList.get(i);
                String cell = answer.answer;
                long duration = answer.cost;
                int correctScore = answer.correctScore;
                answerMap.put(answer.questionId, cell);
                durationMap.put(answer.questionId, duration);
                scoreMap.put(answer.questionId, correctScore);
                rightMap.put(answer.questionId, answer.right);
                // In ssMatchType 2 matches and 3001 sessions, the last saved answer's cell is left
                // unset because that question is opened again. Exams mark cells as answered
                // without showing correctness.
                if (restoreInfo.isMatch && ssMatchType == 2 && i == answerList.size() - 1) {
                } else if (homeworkType == 3001 && ssMatchType == 2 && i == answerList.size() - 1) {
                } else {
                    scoreInfoBar.setItemState(i, isFromExam() ? true : answer.right);
                }
                costTotalTime += duration;
            }
            timeOffset = restoredCostTime - costTotalTime;
            int groupBeginIndex = 0;
            // The same cases, plus holiday type 1, reopen the last answered question. Other cases
            // resume after it. For example, 5 questions with 3 answers resume at index 3, or at 2
            // in these cases.
            if ((homeworkType == 3001 && ssMatchType == 2) || (restoreInfo.isMatch && ssMatchType == 2) || (questionInfo.isHoliday && (summerHolidayType == 1))) {
                groupBeginIndex = answerList.size() - 1;
            } else {
                groupBeginIndex = answerList.size();
            }

            // When every question has an answer, a last question of type 21 is reopened. A type-48
            // session reopens the final question. Anything else submits at once.
            if (answerList.size() > 0 && groupBeginIndex == restoreInfo.questionList.size()) {
                QuestionInfo lastQuestion = restoreInfo.questionList.get(groupBeginIndex - 1);
                if (lastQuestion.type == 21) {
                    groupBeginIndex = groupBeginIndex - 1;
                } else {
                    if (isType48Question()) {
                        return questionInfo.questionList.size() - 1;
                    } else {
                        onQuestionsFinished(true);
                    }
                }
            }
            // More saved answers than questions means the record no longer matches the list. It is
            // deleted on handler2's thread and the session starts at 0.
            if (groupBeginIndex > restoreInfo.questionList.size()) {

                handler2.post(new Runnable() {
                    @Override
                    public void run() {
                        if (restoreService != null) {
                            restoreService.removeHomework(isFromExam() ? "submitExam" : "submitHomework", questionTag + Utils.getToken());
                        }
                    }
                });
                groupBeginIndex = 0;
            }

            return groupBeginIndex;
        }

        return questionIndex;
    }

    /**
     * Counts saved answers with mark 21; a missing record or answer list gives 0.
     */
    public int updateSlashCellState() {
        int pendingCount = 0;
        if (restoreInfo != null && restoreInfo.answerList != null) {
            for (RestoreAnswerInfo item : restoreInfo.answerList) {
                if (item.mark == 21) {
                    pendingCount++;
                }
            }
        }
        return pendingCount;
    }


    /**
     * Points shown in the result popup. Adaptive questions give 0. Type 21 gives the number of
     * type-21 questions. Types 29 and 70 map a correctScore of 0, 50 and 100 to 0, 1 and 2. Any
     * other score for those types falls through to 1. Type 32 gives 0, and every other type gives
     * 1.
     */
    public int getScorePoints(QuestionInfo q, int correctScore) {
        if (q.isAdapt) {
            return 0;
        } else {
            if (q.type == 21) {
                return getQuestionsByType(21).size();
            } else if (q.type == 29 || q.type == 70) {
                if (correctScore == 0) {
                    return 0;
                } else if (correctScore == 50) {
                    return 1;
                } else if (correctScore == 100) {
                    return 2;
                }
            }
            if (q.type == 32) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    private void showResultAnimation(boolean isRight, QuestionInfo qi, int correctScore) {
        int score = getScorePoints(qi, correctScore);
        // With no points, the integral text is hidden. The background and icon keep whatever the
        // last popup set.
        if (score <= 0) {
            integralText.setVisibility(View.GONE);
            integralLabel.setVisibility(View.GONE);
        } else {
            if (qi.type != 29 && qi.type != 70) {
                resultBgLayout.setBackgroundResource(R.drawable.native_right_bg);
                rightImage.setImageResource(R.drawable.native_right_icon);
                if (questionInfo.isHoliday) {
                    integralText.setVisibility(View.GONE);
                    integralLabel.setVisibility(View.GONE);
                } else {
                    integralText.setVisibility(View.VISIBLE);
                    integralText.setText("+" + score);
                    integralLabel.setVisibility(View.VISIBLE);
                }
            } else {
                // Types 29 and 70 use the half-right look at 50 and the full-right look at 100.
                // Revision and wrong-question practice hide the points for a half-right answer,
                // and holiday sessions hide them for a full one.
                if (correctScore == 50) {
                    resultBgLayout.setBackgroundResource(R.drawable.native_half_right_bg);
                    rightImage.setImageResource(R.drawable.native_half_right_icon);
                    if (isFromRevise() || isFromWrong()) {
                        integralText.setVisibility(View.GONE);
                        integralLabel.setVisibility(View.GONE);
                    } else {
                        integralText.setVisibility(View.VISIBLE);
                        integralText.setText("+" + score);
                        integralLabel.setVisibility(View.VISIBLE);
                    }

                } else if (correctScore == 100) {
                    resultBgLayout.setBackgroundResource(R.drawable.native_right_bg);
                    rightImage.setImageResource(R.drawable.native_right_icon);
                    if (questionInfo.isHoliday) {
                        integralText.setVisibility(View.GONE);
                        integralLabel.setVisibility(View.GONE);
                    } else {
                        integralText.setVisibility(View.VISIBLE);
                        integralText.setText("+" + score);
                        integralLabel.setVisibility(View.VISIBLE);
                    }

                }
            }
        }
        // Only types 4, 6 and 22 show the score level text. It stays INVISIBLE rather than GONE
        // elsewhere, so the layout keeps its space.
        if (qi.type == 4 || qi.type == 6 || qi.type == 22) {
            levelText.setText(ScoreUtils.getScoreDescription(qi.scoreLevel));
            levelText.setVisibility(View.VISIBLE);
            wrongLevelText.setVisibility(View.VISIBLE);
        } else {
            levelText.setVisibility(View.INVISIBLE);
            wrongLevelText.setVisibility(View.INVISIBLE);
        }
        // Types 29 and 70 count any positive correctScore as right. Every other type uses the
        // isRight flag.
        if (qi.type == 29 || qi.type == 70) {
            rightLayout.setVisibility(correctScore > 0 ? View.VISIBLE : View.GONE);
            wrongIconView.setVisibility(correctScore > 0 ? View.GONE : View.VISIBLE);
        } else {
            rightLayout.setVisibility(isRight ? View.VISIBLE : View.GONE);
            wrongIconView.setVisibility(isRight ? View.GONE : View.VISIBLE);
        }

        // Scale is reset to 0 before each run so every answer replays the pop-in. Visibility
        // changes are posted to the UI thread from the animator callbacks.
        ViewHelper.setScaleX(resultView, 0);
        ViewHelper.setScaleY(resultView, 0);
        ViewPropertyAnimator.animate(resultView).setInterpolator(new AccelerateDecelerateInterpolator())
                .setDuration(200).scaleX(1f).scaleY(1f)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        UiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                resultView.setVisibility(View.VISIBLE);
                            }
                        });

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        UiThreadHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                resultView.setVisibility(View.GONE);
                            }
                        }, 400);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        UiThreadHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                resultView.setVisibility(View.GONE);
                            }
                        }, 400);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).start();

    }

    /**
     * Friend fragments can ask for the exit dialog by sending ACTION_SHOW_EXIT_DIALOG.
     */
    @Override
    public void onFriendsDataChange(Intent data) {
        super.onFriendsDataChange(data);
        String action = data.getStringExtra(ActionUtils.FRIEND_ACTION);
        if (ActionUtils.ACTION_SHOW_EXIT_DIALOG.equals(action)) {
            showExitDialog();
        }
    }

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle args) {
        return new Class[]{HWPersonlizedFragment.class, HWPersonlizedSelectFragment.class,
                MainHomeworkFragment.class, HWGatherDetailFragment.class, HWHolidayGatherNewFragment.class,
                HWRankFragment.class, HomeworkNewOverviewFragment.class, HomeworkDetailFragment.class,
                RewardFragment.class, SummerHolidayHomeworkOverviewFragment.class,
                SummerHolidayGatherFragment.class, MainWrongFragment.class};
    }

    @Override
    public String[] getFriendIds(Bundle args) {
        return new String[]{"ListenPrepareFragment"};
    }

    /**
     * An empty or null card skips parsing. A malformed card string would make Gson throw here.
     */
    private void sendNewCardBroadcast(String card) {
        if (!TextUtils.isEmpty(card)) {
            RewardCardModel model = new GsonBuilder()
                    .create().fromJson(card, RewardCardModel.class);
            RewardFragment.sendNewCardBroadcast(this, model);
        }
    }

    /**
     * Asks before giving up on an unfinished question. Confirming records the partial answer with
     * its score sound and advances. The duration excludes answerPauseDuration, and
     * questionStartTime is reset so the next question's time starts now.
     */
    protected void giveUp() {
        if (giveUpDialog != null && giveUpDialog.isShown()) {
            giveUpDialog.dismiss();
        }
        giveUpDialog = DialogUtils.getNewCommonDialog(getActivity(), "", "本题还没答完，确定放弃吗？", "确定", "我再试试", new DialogUtils.OnDialogButtonClickListener() {
            @Override
            public void onButtonClick(FrameDialog dialog, int resultType) {
                if (resultType == 0) {
                    BoxLogUtils.logEvent("1250", null, true);
                    String answer = questionView.getAnswer();
                    boolean isRight = questionView.isRight();
                    int correctScore = questionView.getCorrectScore();
                    LogUtil.log("answertag", "isRight: " + isRight);
                    // The sound threshold is a correctScore above 50, not the right flag, so a
                    // half-right score of 50 plays the miss sound.
                    if (correctScore > 50) {
                        getUIFragmentHelper().setBackgroundAudio("music/coins_collect_01.mp3", false);
                    } else {
                        getUIFragmentHelper().setBackgroundAudio("music/golden_haus_drop_02.mp3", false);
                    }
                    long currentTime = SystemClock.elapsedRealtime();
                    long duration = currentTime - questionStartTime - answerPauseDuration;
                    questionStartTime = currentTime;
                    if (!recordAnswer(currentIndex, answer, isRight, duration, correctScore)) {
                        moveNextOrFinish();
                    }
                } else {
                    BoxLogUtils.logEvent("1251", null, true);
                }
                dialog.dismiss();
            }

        });

        giveUpDialog.setCanceledOnTouchOutside(false);
        if (giveUpDialog.getRootView() != null) {
            giveUpDialog.getRootView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
        giveUpDialog.show(PlayHWFragment.this);
        BoxLogUtils.logEvent("1249", null, true);
    }


    /**
     * The message depends on how many sudoku cells are empty. With none empty, the buttons become
     * "submit directly" and "check".
     */
    @Override
    protected void onSudokuSubmit(int gridEmptyCount) {
        if (unansweredDialog != null && unansweredDialog.isShown()) {
            unansweredDialog.dismiss();
        }

        String ok = "确定";
        String cancel = "取消";
        String msg = "";
        if (gridEmptyCount > 0) {

            msg = "你还有" + gridEmptyCount + "空未作答，确定提交？";

        } else {
            msg = "提交后将不能返回修改本题答案，是否检查?";
            ok = "直接提交";
            cancel = "检查一下";
        }
        unansweredDialog = DialogUtils.getNewCommonDialog(getActivity(), "提示", msg,
                ok, cancel, new DialogUtils.OnDialogButtonClickListener() {
                    // Per-dialog latch. After the first confirm that gets past it, later confirms
                    // on the same dialog do nothing.
                    boolean couldSubmit = true;

                    @Override
                    public void onButtonClick(FrameDialog dialog, int resultType) {
                        if (resultType == 0 && couldSubmit) {
                            couldSubmit = false;
                            String answer = questionView.getAnswer();
                            boolean isRight = questionView.isRight();
                            int correctScore = questionView.getCorrectScore();
                            LogUtil.log("answertag", "isRight: " + isRight);

                            if (isRight) {
                                getUIFragmentHelper().setBackgroundAudio("music/coins_collect_01.mp3", false);
                            } else {
                                getUIFragmentHelper().setBackgroundAudio("music/golden_haus_drop_02.mp3", false);
                            }
                            long currentTime = SystemClock.elapsedRealtime();
                            long duration = currentTime - questionStartTime - answerPauseDuration;
                            // A confirm within 1000 ms of the question start returns before
                            // logging or recording, and it also skips the dismiss below.
                            if (currentTime - questionStartTime < 1000) {
                                return;//过滤连续点击
                            }

                            HashMap<String, String> logMap = new HashMap<>();
                            logMap.put("current_time", currentTime + "");
                            logMap.put("cost", duration + "");
                            logMap.put("answerStartTs", questionStartTime + "");
                            logMap.put("answerPauseDuration", answerPauseDuration + "");
                            BoxLogUtils.logEvent("suduko_exam_spent_time", logMap, true);

                            questionStartTime = currentTime;

                            if (!recordAnswer(currentIndex, answer, isRight, duration, correctScore)) {
                                moveNextOrFinish();
                            }
                        }


                        dialog.dismiss();
                    }

                });

        unansweredDialog.setCanceledOnTouchOutside(false);
        if (unansweredDialog.getRootView() != null) {
            unansweredDialog.getRootView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
        unansweredDialog.show(PlayHWFragment.this);

    }

    // 提前结束练习
    @Override
    protected void onStepFinished(boolean isContinueMethod) {
        // Early finish for match or idiom questions. The message differs for matches, and for
        // other questions it shows the stars earned on the current question. Confirming releases
        // the view and reads its answer. Only idiom questions record it, and then the session
        // finishes without the auto-submit flag.
        if (earlySubmitDialog != null && earlySubmitDialog.isShown()) {
            earlySubmitDialog.dismiss();
        }
        String msg = "";

        if (questionInfo != null) {
            if (questionInfo.isMatch) {
                msg = isContinueMethod ? "退出后无法再次闯关\n是否确认退出？" : "\n确认提前提交？";
            } else {
                QuestionInfo question = getQuestion(currentIndex);
                int earlySubmitScore = question.starInfo.extraStars + question.starInfo.stars;
                msg = "已获得" + earlySubmitScore + "颗星，确认提前\n结束并提交吗？";
            }

        }
        earlySubmitDialog = DialogUtils.getNewCommonDialog(getActivity(), "", msg, "确定", "取消",
                new DialogUtils.OnDialogButtonClickListener() {
                    @Override
                    public void onButtonClick(FrameDialog frameDialog, int type) {
                        if (type == 0) {
                            // release() runs before the answer is read, so the read sees the
                            // view's final state.
                            questionView.release();
                            String answer = questionView.getAnswer();
                            boolean isRight = questionView.isRight();
                            int correctScore = questionView.getCorrectScore();
                            long currentTime = SystemClock.elapsedRealtime();
                            long duration = currentTime - questionStartTime - answerPauseDuration;
                            questionStartTime = currentTime;
                            if (questionView instanceof IdiomQuestionView) {
                                recordIdiomAnswer(currentIndex, answer, isRight, duration, correctScore);
                            }
                            onQuestionsFinished(false);
                        }
                        frameDialog.dismiss();
                    }
                });
        earlySubmitDialog.show(PlayHWFragment.this);
    }


    /**
     * After the base class shows the question, the saved answer is put back into the view. The
     * video button and cover are set up, and the title is replaced for type-66 children.
     */
    @Override
    protected void showQuestion(int index) {
        super.showQuestion(index);
        QuestionInfo qi = getQuestion(index);

        if (TextUtils.isEmpty(questionInfo.questionList.get(currentIndex).videoUrl)) {
            watchVideoView.setVisibility(View.GONE);
        } else {
            watchVideoView.setVisibility(View.VISIBLE);
        }

        if (index < questionList.size()) {
            questionView.setAnswer(answerMap.get(qi.questionId));
        }

        if (questionInfo.questionList.get(currentIndex) != null) {
            if (questionInfo.questionList.get(currentIndex).videoPracticeFlag == 1 || (questionInfo.questionList.get(currentIndex).parentQuestion != null &&
                    questionInfo.questionList.get(currentIndex).parentQuestion.type == 66)) {
                // The cover opens only on the first question of a video group, and never in
                // revision. Its close listener saves and exits, so leaving from the cover keeps
                // progress.
                if (isFirstInVideoGroup(questionInfo, currentIndex) && !isFromRevise()) {
                    showVideoCover(this, questionInfo.questionList.get(currentIndex), getElapsedTime() + restoredCostTime, new VideoPracticeCoverFragment.OnCloseListener() {
                        @Override
                        public void onClose() {
                            saveAndExit();
                        }
                    });
                }
                // Video-practice questions and type-66 children always show the video button, even
                // without their own videoUrl. Other questions hide it, overriding the URL check
                // above.
                watchVideoView.setVisibility(View.VISIBLE);
            } else {
                watchVideoView.setVisibility(View.GONE);
            }
        } else {
            watchVideoView.setVisibility(View.GONE);
        }

        // The layout is shown again on each question, because earlier code may have hidden it;
        // type 48 then hides it.
        progressLayout.setVisibility(View.VISIBLE);
        //题型48不显示进度条
        if (isType48Question()) {
            progressLayout.setVisibility(View.GONE);
        }

        if (questionInfo.questionList.get(currentIndex) != null && questionInfo.questionList.get(currentIndex).parentQuestion != null &&
                questionInfo.questionList.get(currentIndex).parentQuestion.type == 66) {
            titleText.setText(questionInfo.questionList.get(currentIndex).parentQuestion.title);
        }
    }

    /**
     * Opens the cover of the question's video group, a type-66 parent's video for its child; the
     * close listener runs when the student leaves on it.
     */
    public static void showVideoCover(BaseUIFragment host, QuestionInfo questionInfo, long costTime, VideoPracticeCoverFragment.OnCloseListener closeListener) {
        // The cover receives the question or its type-66 parent as a serializable, plus the
        // homework's total cost time in milliseconds.
        Bundle bundle = new Bundle();
        if (questionInfo.parentQuestion != null && questionInfo.parentQuestion.type == 66) {
            bundle.putSerializable("question_info", questionInfo.parentQuestion);
        } else {
            bundle.putSerializable("question_info", questionInfo);
        }
        bundle.putLong("homework_cost_time", costTime);

        VideoPracticeCoverFragment fragment = (VideoPracticeCoverFragment) BaseUIFragment.newFragment(host.getActivity(), VideoPracticeCoverFragment.class);
        fragment.setArguments(bundle);
        fragment.setOnCloseListener(closeListener);
        host.showFragment(fragment);
    }

    /**
     * Saves the total cost and, for sudoku, the board as it stands, even when unfinished. Other
     * question types rely on answers already saved by recordAnswer. The save is queued on
     * handler2's thread before friends are notified and the voice question stops.
     */
    private void saveAndExit() {
        if (restoreInfo != null) {
            restoreInfo.costTime = (int) getElapsedTime() + (int) restoredCostTime;
        }
        //数独结束保存答案
        if (questionView instanceof SudokuQuestionView && restoreInfo != null) {
            // The sudoku entry sets only the question id and answer, so any earlier cost and right
            // flag for that id are replaced by defaults if addOrUpdateAnswer overwrites the whole
            // item.
            RestoreAnswerInfo item = new RestoreAnswerInfo();
            item.answer = questionView.getAnswer();
            item.questionId = getQuestion(currentIndex).questionId;
            synchronized (restoreInfo) {
                restoreInfo.addOrUpdateAnswer(item);
            }
        }
        handler2.removeMessages(1);
        handler2.obtainMessage(1).sendToTarget();
        notifyFriendsDataChange();
        stopVoiceQuestion();
    }

    /**
     * Index 0 always starts a group. A type-66 child whose parent differs from the previous
     * question's parent starts one. Otherwise, a change of videoGroupId does. For example, group
     * ids A, A, B make only indexes 0 and 2 first.
     */
    public static boolean isFirstInVideoGroup(OnlineQuestionInfo questionInfo, int currentIndex) {
        if (currentIndex == 0) {
            return true;
        }
        if (questionInfo.questionList.get(currentIndex).parentQuestion != null && questionInfo.questionList.get(currentIndex).parentQuestion.type == 66 &&
                questionInfo.questionList.get(currentIndex - 1).parentQuestion != null && !TextUtils.equals(questionInfo.questionList.get(currentIndex).parentQuestion.questionId, questionInfo.questionList.get(currentIndex - 1).parentQuestion.questionId)) {
            return true;
        }

        return !TextUtils.equals(questionInfo.questionList.get(currentIndex).videoGroupId, questionInfo.questionList.get(currentIndex - 1).videoGroupId);
    }

    /**
     * 答题结果提交
     */
    private void reportSubmitResult(boolean isSuccess, BaseObject baseObject) {
        // Labels the submit for analytics, with revision taking precedence. Revision is "reverse"
        // for subjects 0 and 10 and "redohw" otherwise. Then come exam, wrong and listen for type
        // 48, and finally labels by subject and holiday.
        String submitFrom = "";
        if (isFromRevise()) {
            if (subjectType == 0 || subjectType == 10) {
                submitFrom = "reverse";
            } else {
                submitFrom = "redohw";
            }
        } else if (isFromExam()) {
            submitFrom = "exam";
        } else if (isFromWrong()) {
            submitFrom = "wrong";
        } else if (isType48Question()) {
            submitFrom = "listen";
        } else {
            if (subjectType == 0) {
                if (questionInfo.isHoliday) {
                    submitFrom = "summerholi";
                } else {
                    submitFrom = "hwresult";
                }
            } else if (subjectType == 10) {
                submitFrom = "hwresult";
            } else {
                submitFrom = "submithw";
            }
        }
        HashMap<String, String> attributes = new HashMap<>();
        // A failure adds a reason made of the server's raw result, status code and error code, or
        // "client-obj-null" without a result object. The reason goes under both the source key and
        // the total key.
        if (!isSuccess) {
            String fail = "";
            if (baseObject != null) {
                fail = "server-" + baseObject.getRawResult()
                        + ", statusCode-" + baseObject.getStatusCode()
                        + ", errorCode-" + baseObject.getErrorCode();
            } else if (baseObject != null) {
                fail = "client-" + baseObject.getErrorCode();
            } else {
                fail = "client-obj-null";
            }
            attributes.put(submitFrom + "-reason", fail);
            attributes.put("total-fail", fail);
        }
        attributes.put("from-" + submitFrom, isSuccess ? "success" : "fail");
        attributes.put("total", isSuccess ? "success" : "fail");
        UMengUtils.onEvent("hw_new_submit", attributes);
        LogUtil.error("devtag", "onEvent: hw_new_submit");
    }

    /**
     * A failed audio download on a listening question opens the retry-or-exit dialog.
     */
    @Override
    protected void onListenViewCreated(final ListenQuestionView listenView) {
        listenView.setPlayStatusListener(new ListenQuestionView.PlayStatusListener() {
            @Override
            public void onDownloadFailed() {
                showAudioErrorDialog(listenView);
            }
        });
    }

    private NewCommonDialog audioErrorDialog;

    /**
     * Any open audio error dialog is dismissed and replaced, so only one shows. Retry reloads the
     * listening view and the other button saves and exits. The dialog cannot be cancelled, so a
     * choice is required.
     */
    protected void showAudioErrorDialog(final ListenQuestionView listenView) {
        if (audioErrorDialog != null && audioErrorDialog.isShown()) {
            audioErrorDialog.dismiss();
            audioErrorDialog = null;
        }
        audioErrorDialog =
                com.cyvorio.rc.commons.xutils.FrameDialog.createCenterDialog((Activity) getContext(), NewCommonDialog.class, 0);
        audioErrorDialog.setAnimStyle(DialogFragment.AnimStyle.STYLE_SCALE);
        audioErrorDialog.setDialogContent("音频文件下载失败，请点击重试！", "", "重试", "退出",
                -1, new CommonDialogUtils.OnDialogButtonClickListener() {
                    @Override
                    public void onButtonClick(com.cyvorio.rc.commons.xutils.FrameDialog dialog, int resultType) {
                        if (resultType == 0) {
                            listenView.reload();
                        } else {
                            saveAndExit();
                        }
                        dialog.dismiss();
                    }
                });
        audioErrorDialog.setCancelable(false);
        audioErrorDialog.show(this);
    }

}
