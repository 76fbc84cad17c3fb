/*
 * Runs one live-lesson homework session over the question list passed in the arguments. Questions
 * are played through the PlayNativeFragment flow, starting at index 0. Each answer marks a cell on
 * the score bar and, for most question types, pops a short result panel. When the questions end,
 * the fragment clears the screen and calls loadDefaultData(2, givingUp). onProcess then posts
 * every answer as one JSON body. Its success goes to notifyResult, and its failure either toasts
 * and stops or offers a resubmit dialog. The back button and a broadcast give-up action both open
 * a confirmation dialog instead of leaving right away.
 */
package com.cyvorio.rc.modules.playnative.living;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.solsabex.framework.utils.VersionUtils;
import com.cyvorio.rc.App;
import com.cyvorio.rc.base.bean.OnLineLivingHWResult;
import com.cyvorio.rc.base.bean.OnlineLivingQuestionInfo;
import com.cyvorio.rc.base.utils.DateUtil;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.base.utils.ScoreUtils;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.widgets.DraftPaperView;
import com.cyvorio.rc.commons.widgets.ScoreInfoBar;
import com.cyvorio.rc.commons.widgets.ScoreProgressBar;
import com.cyvorio.rc.modules.classgroup.dialog.CommonDialog;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.homework.dialog.NewCommonDialog;
import com.cyvorio.rc.modules.playnative.base.PlayNativeFragment;
import com.cyvorio.rc.modules.utils.ActionUtils;
import com.cyvorio.rc.modules.utils.DialogUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

public class PlayLivingHWFragment extends PlayNativeFragment {

    /**
     * Copies the launch arguments into fields. With no arguments every field keeps its default, so
     * questionInfo stays null. The "bundle_args_question_info" entry is cast to
     * OnlineLivingQuestionInfo, so it must hold that type.
     */
    private void updateSlashCellState() {
        if (getArguments() != null) {
            scene = getArguments().getInt("bundle_args_scene");
            courseSectionId = getArguments().getString("course_section_id");
            classId = getArguments().getString("class_id");
            lessonId = getArguments().getString("lesson_id");
            // 标题
            title = getArguments().getString("title");

            questionInfo = (OnlineLivingQuestionInfo) getArguments().getSerializable(
                    "bundle_args_question_info");
        }
    }

    /**
     * Each view field below is tagged with the layout id it stands for in
     * layout_play_homework_native.
     */
    @AttachViewId(com.cyvorio.rc.student.R.id.ib_play_homework_back)
    View backButton;

    @AttachViewId(com.cyvorio.rc.student.R.id.tv_play_homework_draft)
    View draftButton;

    @AttachViewId(com.cyvorio.chmodule.R.id.tv_play_homework_cost_time)
    TextView costTimeText;

    @AttachViewId(cn.cyvorio.scanthing.R.id.sib_play_homework_progress)
    ScoreInfoBar scoreInfoBar;

    @AttachViewId(cn.cyvorio.scanthing.R.id.spb_play_homework_progress)
    ScoreProgressBar scoreProgressBar;

    @AttachViewId(com.cyvorio.chmodule.R.id.dpv_play_homework)
    DraftPaperView draftPaperView;
    @AttachViewId(com.cyvorio.rc.student.R.id.tv_play_homework_draft_clear)
    TextView draftClearButton;
    @AttachViewId(com.cyvorio.rc.student.R.id.iv_play_homework_draft_close)
    View draftCloseView;

    @AttachViewId(com.cyvorio.chmodule.R.id.tv_play_homework_integral)
    TextView integralText;

    @AttachViewId(com.cyvorio.chmodule.R.id.tv_play_homework_integral_text)
    TextView integralLabel;

    @AttachViewId(com.cyvorio.chmodule.R.id.iv_play_homework_wrong)
    View wrongIcon;

    @AttachViewId(com.cyvorio.chmodule.R.id.rl_play_homework_right)
    View rightLayout;

    @AttachViewId(com.cyvorio.chmodule.R.id.tv_play_homework_wrong_level)
    TextView wrongLevelText;

    @AttachViewId(com.cyvorio.chmodule.R.id.tv_play_homework_level)
    TextView levelText;

    @AttachViewId(cn.cyvorio.scanthing.R.id.rl_play_homework_result)
    View resultView;

    @AttachViewId(com.cyvorio.chmodule.R.id.tv_play_homework_progress)
    TextView progressText;

    /**
     * Both dialogs are kept in fields so that a second show can dismiss the earlier one.
     * onQuestionsFinished also uses them to close whichever one is still open.
     */
    private CommonDialog retryDialog;
    private NewCommonDialog giveUpDialog;

    private String courseSectionId;
    private String title;
    private String classId;
    private String lessonId;
    private int scene;

    /**
     * The question set for the whole session. Its size sets the maximum of both bars, and its
     * order is the order of answerList in the submitted JSON.
     */
    private OnlineLivingQuestionInfo questionInfo;

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // Must run before onViewCreatedImpl, which reads questionInfo.questions without a null
        // check.
        updateSlashCellState();
        return View.inflate(getContext(), com.cyvorio.rc.student.R.layout.layout_play_homework_native, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        // The info bar gets one cell per question. The progress bar is set up full, with progress
        // equal to max (for example 10 of 10), but it stays hidden.
        scoreInfoBar.setVisibility(View.VISIBLE);
        scoreInfoBar.setMaxValue(questionInfo.questions.size());
        scoreProgressBar.setVisibility(View.GONE);
        scoreProgressBar.setProgressColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_main));
        scoreProgressBar.setBackgroundColor(0xffffffff);
        scoreProgressBar.setIsLeft2Right(true);
        scoreProgressBar.setMaxValue(questionInfo.questions.size());
        scoreProgressBar.setProgress(questionInfo.questions.size());
        progressText.setVisibility(View.GONE);

        backButton.setOnClickListener(clickListener);
        draftButton.setVisibility(View.VISIBLE);
        draftButton.setOnClickListener(clickListener);
        draftClearButton.setOnClickListener(clickListener);
        draftCloseView.setOnClickListener(clickListener);
        // The clear button text turns fully white once something is drawn and half white when the
        // paper is empty.
        draftPaperView.setDraftPaperListener(new DraftPaperView.DraftPaperListener() {
            @Override
            public void onDraftChanged(boolean hasDraft) {
                draftClearButton.setTextColor(hasDraft ? getResources().getColor(cn.cyvorio.scanthing.R.color.color_white_100) :
                        getResources().getColor(cn.cyvorio.scanthing.R.color.color_white_50));
            }
        });

        // Background audio is paused while answering and resumed in onDestroyViewImpl.
        loadQuestions(0, questionInfo.questions);
        getUIFragmentHelper().pauseBackgroundAudio();
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        getUIFragmentHelper().resumeBackgroundAudio();
    }


    @Override
    protected boolean isTimerRunning() {
        // Returns false only when there is no question set. Otherwise it also refreshes the
        // elapsed-time label on each call.
        if (questionInfo == null) {
            return false;
        }

        // Milliseconds are truncated to whole seconds. For example, 75,900 ms becomes 75 s before
        // DateUtil.formatSeconds formats it.
        String time = DateUtil.formatSeconds((int) (getElapsedTime() / 1000L));
        costTimeText.setText(time);
        return true;
    }

    @Override
    protected void onQuestionsFinished(boolean givingUp) {
        super.onQuestionsFinished(givingUp);

        // Audio is paused again here because the session may end before the view is destroyed.
        getUIFragmentHelper().pauseBackgroundAudio();

        if (giveUpDialog != null) {
            giveUpDialog.dismiss();
        }

        if (retryDialog != null) {
            retryDialog.dismiss();
        }

        // Open dialogs are dismissed and the question views removed before submission, so nothing
        // from the last question remains on screen. givingUp is passed along with request type 2.
        if (questionContainer != null) {
            questionContainer.removeAllViews();
        }

        loadDefaultData(2, givingUp);
    }

    @Override
    protected boolean prepareQuestion(int index) {
        // An index with no question is rejected before the base class prepares anything.
        if (getQuestion(index) == null) {
            return false;
        }
        return super.prepareQuestion(index);
    }

    @Override
    protected boolean recordAnswer(int index, String answer, boolean isRight, long spentTime, int errCount) {

        // The base result is ignored, and this override always returns false.
        super.recordAnswer(index, answer, isRight, spentTime, errCount);
        QuestionInfo question = getQuestion(index);
        scoreInfoBar.setItemState(index, isRight);
        // these question types show no result panel
        if (question.questionType != 13
                && question.questionType != 36
                && question.questionType != 44) {
            updateResultPanel(isRight, question);
        }

        return false;
    }

    @Override
    public BaseObject onProcess(int type, int totalCount, Object... extra) {
        // buildAnswerJson returns "" on any failure, and in that case no POST is made and null is
        // returned.
        String answer = buildAnswerJson();
        if (TextUtils.isEmpty(answer)) {
            return null;
        }
        String url = OnlineServices.getSubmitDayPracticeUrl();
        DataAcquirer<OnLineLivingHWResult> answerAcquire = new DataAcquirer<OnLineLivingHWResult>();
        return answerAcquire.post(url, answer, new OnLineLivingHWResult());
    }

    @Override
    public void onGet(int type, int totalCount, BaseObject baseObject, Object... extra) {
        super.onGet(type, totalCount, baseObject, extra);
        // The parsed OnLineLivingHWResult is handed to notifyResult after the base handling.
        notifyResult(baseObject);
    }

    @Override
    public void onFail(int requestType, int errorType, BaseObject errorObject, Object... extra) {
        super.onFail(requestType, errorType, errorObject, extra);
        // A failure that arrives after the activity is gone or finishing is dropped, so no toast
        // or dialog is shown.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        showContent();
        if (errorObject != null) {
            String errorCode = errorObject.getRawResult();
            // For this fixed set of server codes, the server's hint is toasted through
            // ErrorManager and the session stops with no retry. Any other code, or a null error
            // object, opens the resubmit dialog instead.
            if ("20013".equals(errorCode)
                    || "20025".equals(errorCode)
                    || "20094".equals(errorCode)
                    || "20098".equals(errorCode)
                    || "20000".equals(errorCode)
                    || "20096".equals(errorCode)) {
                if ("20096".equals(errorCode)) {
                    // Code 20096 also broadcasts ACTION_HOMEWORK_REFRESH before the toast.
                    getUIFragmentHelper().notifyFriends(ActionUtils.ACTION_HOMEWORK_REFRESH, null);
                }

                String message = ErrorManager.getErrorManager().getErrorHint(errorCode, errorObject.getErrorDescription());
                ToastUtils.showShortToast(getActivity(), message);
                stopVoiceQuestion();
            } else {
                showDegenerationGuide();
            }
        } else {
            showDegenerationGuide();
        }
    }


    /**
     * 答案转json
     */
    private String buildAnswerJson() {
        try {
            JSONObject postData = OnlineServices.getDeviceInfoJson();

            JSONArray answerArray = new JSONArray();
            if (questionInfo != null) {
                List<QuestionInfo> questionList = questionInfo.questions;
                if (questionList != null) {
                    for (int i = 0; i < questionList.size(); i++) {
                        // Inside the loop, questionInfo refers to the current QuestionInfo and
                        // hides the field of the same name.
                        QuestionInfo questionInfo = questionList.get(i);
                        String qid = questionInfo.questionId;
                        // Durations and answers are looked up by question id in the maps the base
                        // class fills through recordAnswer.
                        Long duration = durationMap.get(qid);
                        String answer = answerMap.get(qid);
                        if (TextUtils.isEmpty(answer)) {
                            answer = "";
                        }
                        if (duration == null) {
                            duration = 0L;
                        }
                        JSONObject answerObject = new JSONObject();
                        answerObject.put("questionId", qid);
                        // 答案
                        answerObject.put("answer", answer);
                        // 复习的答案id
                        answerObject.put("redoAnswerID", questionInfo.redoAnswerId == null ? "": questionInfo.redoAnswerId);
                        answerObject.put("spendTime", duration);
                        answerArray.put(answerObject);
                    }
                }
            }
            // The "" + prefix turns a null id into the text "null". For example, a missing classId
            // is sent as "classId":"null".
            postData.put("courseSectionId", "" + courseSectionId);
            postData.put("courseSectionName", "" + title);
            postData.put("classId", "" + classId);
            postData.put("lessonId", "" + lessonId);
            postData.put("version", VersionUtils.getVersion(App.getAppContext()));
            postData.put("answerList", answerArray);
            return postData.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Replaces any visible retry dialog with a new one. Button 0, "重新提交" (resubmit), calls
     * loadDefaultData(2) again, and the other button, "退出" (exit), stops the session. A root-view
     * touch listener that consumes every touch, together with setCanceledOnTouchOutside(false),
     * keeps the dialog from closing when the user taps around it.
     */
    public void showDegenerationGuide() {
        if (retryDialog != null && retryDialog.isShown()) {
            retryDialog.dismiss();
        }
        retryDialog = DialogUtils.createCommonDialog(this.getActivity(), "", "重新提交", "退出", "答题结果提交失败，请重试！", new DialogUtils.OnDialogButtonClickListener() {
            @Override
            public void onButtonClick(FrameDialog dialog, int buttonIndex) {
                if (buttonIndex == 0) {// 重试
                    loadDefaultData(2);
                } else {
                    // 退出
                    stopVoiceQuestion();
                }
                retryDialog.dismiss();
            }
        });

        if (retryDialog.getRootView() != null) {
            retryDialog.getRootView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }

        retryDialog.setCanceledOnTouchOutside(false);
        retryDialog.show(PlayLivingHWFragment.this);
    }

    /**
     * Replaces any visible give-up dialog. Confirming sends notifyFriendsDataChange before
     * stopping the session, and cancelling only closes the dialog. Touches are blocked the same
     * way as on the retry dialog.
     */
    private void showGiveUpDialog() {
        if (giveUpDialog != null && giveUpDialog.isShown()) {
            giveUpDialog.dismiss();
        }

        giveUpDialog = DialogUtils.createNewCommonDialog(getActivity(), "确定要放弃本次答题吗?",
                "", "确定", "取消", new DialogUtils.OnDialogButtonClickListener() {
                    @Override
                    public void onButtonClick(FrameDialog dialog, int buttonIndex) {
                        if (buttonIndex == 0) {
                            // 确定
                            notifyFriendsDataChange();
                            stopVoiceQuestion();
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
        giveUpDialog.show(this);
    }

    /**
     * One shared handler dispatches by view id. Opening the draft hides the draft button and shows
     * the paper with its clear and close controls, and closing does the reverse.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case com.cyvorio.rc.student.R.id.ib_play_homework_back:
                    // This calls the overridden finish, so the back button asks for confirmation
                    // rather than leaving.
                    finish();
                    break;
                case com.cyvorio.rc.student.R.id.tv_play_homework_draft:
                    draftButton.setVisibility(View.GONE);
                    draftPaperView.setVisibility(View.VISIBLE);
                    draftClearButton.setVisibility(View.VISIBLE);
                    draftCloseView.setVisibility(View.VISIBLE);
                    break;
                case com.cyvorio.rc.student.R.id.tv_play_homework_draft_clear:
                    draftPaperView.clear();
                    break;
                case com.cyvorio.rc.student.R.id.iv_play_homework_draft_close:
                    draftButton.setVisibility(View.VISIBLE);
                    draftPaperView.setVisibility(View.GONE);
                    draftClearButton.setVisibility(View.GONE);
                    draftCloseView.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    public void finish() {
        // Every call to finish on this fragment shows the give-up confirmation instead of closing
        // it.
        showGiveUpDialog();
    }

    /**
     * 题目得分
     */
    public int getScore(QuestionInfo result) {
        int score;
        if (result.integralDisabled) {
            score = 0;
        } else {
            score = 1;
        }
        return score;
    }

    /**
     * Shows the points row only when the score is above 0, for example "+1". Level text appears
     * only for types 4 and 6, and is computed from question.score. For other types the level views
     * are set INVISIBLE, so they still keep their space in the layout.
     */
    private void updateResultPanel(boolean isRight, QuestionInfo question) {
        // 积分
        int score = getScore(question);
        if (score <= 0) {
            integralText.setVisibility(View.GONE);
            integralLabel.setVisibility(View.GONE);
        } else {
            integralText.setVisibility(View.VISIBLE);
            integralText.setText("+" + score);
            integralLabel.setVisibility(View.VISIBLE);
        }

        if (question.questionType == 4
                || question.questionType == 6) {
            levelText.setText(ScoreUtils.getScoreDescription(question.score));
            levelText.setVisibility(View.VISIBLE);
            wrongLevelText.setVisibility(View.VISIBLE);
        } else {
            levelText.setVisibility(View.INVISIBLE);
            wrongLevelText.setVisibility(View.INVISIBLE);
        }
        rightLayout.setVisibility(isRight ? View.VISIBLE : View.GONE);
        wrongIcon.setVisibility(isRight ? View.GONE : View.VISIBLE);
        // The panel starts at scale 0 and grows to full size over 200 ms. It becomes visible when
        // the animation starts and is hidden 400 ms after it ends or is cancelled, so it shows for
        // about 600 ms.
        ViewHelper.setScaleX(resultView, 0.0F);
        ViewHelper.setScaleY(resultView, 0.0F);

        ViewPropertyAnimator.animate(resultView)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setDuration(200L)
                .scaleX(1f)
                .scaleY(1f)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        UiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                resultView.setVisibility(View.VISIBLE);
                            }
                        });
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        UiThreadHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                resultView.setVisibility(View.GONE);
                            }
                        }, 400L);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        UiThreadHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                resultView.setVisibility(View.GONE);
                            }
                        }, 400L);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                })
                .start();
    }

    @Override
    public void onFriendsDataChange(Intent data) {
        super.onFriendsDataChange(data);
        // ACTION_GIVE_UP_PLAY opens the same confirmation as the back button. data must not be
        // null here, because it is read without a check.
        String type = data.getStringExtra(ActionUtils.FRIEND_ACTION);

        if (ActionUtils.ACTION_GIVE_UP_PLAY.equals(type)) {
            showGiveUpDialog();
        }
    }
}
