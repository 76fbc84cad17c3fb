/*
 * Runs a live quiz screen on top of the inherited native question flow. The fragment arguments
 * supply the class, knowledge point, lesson, title and question set, and the questions are loaded
 * from index 0. Each recorded answer marks the progress bar, plays a sound and slides a right or
 * wrong banner in and out, and only after that does it call moveNextOrFinish. When the questions
 * finish, background audio stops and loadDefaultData is called with type 2. Type 0 requests post a
 * JSON payload built from the inherited answer and duration maps, failures lead to a toast or a
 * retry dialog, and leaving is routed through an abandon confirmation.
 */
package com.cyvorio.rc.modules.playnative.living;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.solsabex.framework.utils.VersionUtils;
import com.cyvorio.rc.App;
import com.cyvorio.rc.base.bean.OnlineLivingQuestionInfo;
import com.cyvorio.rc.base.bean.OnlineLivingResultInfo;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.widgets.DraftPaperView;
import com.cyvorio.rc.commons.widgets.ScoreInfoBar;
import com.cyvorio.rc.modules.classgroup.dialog.CommonDialog;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.playnative.base.PlayNativeFragment;
import com.cyvorio.rc.modules.utils.DialogUtils;
import com.cyvorio.rc.student.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayLivingFragment extends PlayNativeFragment {

    @AttachViewId(R.id.ib_play_homework_back)
    View backButton;
    @AttachViewId(R.id.iv_play_homework_title)
    TextView titleText;
    @AttachViewId(R.id.tv_play_homework_draft)
    View draftButton;
    /**
     * Holds one segment per question, with its maximum set in onViewCreatedImpl from the size of
     * the question list.
     */
    @AttachViewId(cn.cyvorio.scanthing.R.id.sib_play_homework_progress)
    ScoreInfoBar scoreInfoBar;
    @AttachViewId(com.cyvorio.chmodule.R.id.dpv_play_homework)
    DraftPaperView draftPaperView;
    @AttachViewId(R.id.tv_play_homework_draft_clear)
    TextView draftClearButton;
    @AttachViewId(R.id.iv_play_homework_draft_close)
    View draftCloseButton;
    //答题结果提示
    @AttachViewId(cn.cyvorio.scanthing.R.id.rl_play_homework_result)
    View resultLayout;
    @AttachViewId(cn.cyvorio.scanthing.R.id.iv_play_homework_result)
    ImageView resultImage;
    @AttachViewId(cn.cyvorio.scanthing.R.id.tv_score)
    TextView scoreText;


    /**
     * Shown together with rightBgImage only for a wrong answer, and hidden when the banner starts
     * sliding out.
     */
    @AttachViewId(R.id.left_bg)
    ImageView leftBgImage;
    @AttachViewId(R.id.right_bg)
    ImageView rightBgImage;

    /**
     * Hidden as soon as the view is created.
     */
    @AttachViewId(R.id.ll_play_common_bottom_shadow)
    LinearLayout bottomShadowLayout3;
    /**
     * Disabled while the result banner slides in and re-enabled 200 ms after it has arrived.
     */
    @AttachViewId(cn.cyvorio.scanthing.R.id.tv_play_common_next)
    TextView nextButton4;

    /**
     * Must come from the arguments with a non-null questions list, because onViewCreatedImpl reads
     * its size without a check.
     */
    private OnlineLivingQuestionInfo questionInfo;

    /**
     * Rebuilt on every call to showAbandonDialog, and any copy still shown is dismissed first.
     */
    private CommonDialog abandonDialog;
    /**
     * These ids are concatenated with "" when the payload is built, so a missing argument is sent
     * as the text "null".
     */
    private String classId;
    private String knowId;
    private String lessonId;
    private String title;

    @Override
    public View onCreateViewImpl(Bundle arg0) {
        // Without arguments every field stays null, so the arguments must be read here, before the
        // view is inflated.
        if (getArguments() != null) {
            classId = getArguments().getString("class_id");
            knowId = getArguments().getString("know_id");
            lessonId = getArguments().getString("lesson_id");
            title = getArguments().getString("title");
            questionInfo = (OnlineLivingQuestionInfo) getArguments().getSerializable("bundle_args_question_info");
        }

        return View.inflate(getContext(), R.layout.layout_play_living_native, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // The right and wrong colours are the same value, so the bar shows which questions were
        // answered but not whether each answer was right.
        setParagraphStyle(CoreTextBlockBuilder.ParagraphStyle.EDIT_LIVING);


        titleText.setText(title + "");
        scoreInfoBar.setMaxValue(questionInfo.questions.size());
        scoreInfoBar.setBackgroundColor(0xff2b3567);
        scoreInfoBar.setRightColor(0xff3a6acc);
        scoreInfoBar.setWrongColor(0xff3a6acc);
        scoreInfoBar.setBreakLineColor(0xff2b3567);

        bottomShadowLayout3.setVisibility(View.GONE);


        backButton.setOnClickListener(onClickListener);
        draftButton.setOnClickListener(onClickListener);
        draftClearButton.setOnClickListener(onClickListener);
        draftCloseButton.setOnClickListener(onClickListener);
        draftPaperView.setDraftPaperListener(new DraftPaperView.DraftPaperListener() {
            @Override
            public void onDraftChanged(boolean hasText) {
                draftClearButton.setTextColor(hasText ? getResources().getColor(cn.cyvorio.scanthing.R.color.color_white_100) :
                        getResources().getColor(cn.cyvorio.scanthing.R.color.color_white_50));
            }
        });
        // Starts with the first question of the full list; the background track starts after the
        // questions are handed over.
        loadQuestions(0, questionInfo.questions);
        getUIFragmentHelper().setBackgroundAudio("music/fem_talk.mp3", true);
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Frees every clip started here, both the background track and the answer sounds.
        getUIFragmentHelper().releaseAllAudio();
    }

    @Override
    protected void onQuestionsFinished(boolean isFull) {
        super.onQuestionsFinished(isFull);
        getUIFragmentHelper().stopBackgroundAudio();
        // Any exception from the type 2 load is printed and swallowed, so finishing the questions
        // cannot crash the screen.
        try {
            loadDefaultData(2, isFull);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 准备要回答的题，题目不存在时返回<code>false</code>。
     *
     * @param questionIndex 要准备的题目的索引位置
     * @return 是否还在范围内
     */
    @Override
    protected boolean prepareQuestion(int questionIndex) {
        // An index past the end gives null, and false is returned then so the caller can tell
        // there are no more questions.
        QuestionInfo info = getQuestion(questionIndex);
        if (info == null) {
            return false;
        }

        return super.prepareQuestion(questionIndex);
    }

    @Override
    protected boolean recordAnswer(int questionIndex, String answer,
                                   boolean isRight, long useTime, int answerCount) {
        // The base class records the answer first, so the inherited maps that updateSlashCellState
        // reads already hold this answer.
        super.recordAnswer(questionIndex, answer, isRight, useTime, answerCount);
        QuestionInfo question = getQuestion(questionIndex);
        scoreInfoBar.setItemState(questionIndex, isRight);
        getUIFragmentHelper().setBackgroundAudio(isRight ? "music/coins_collect_01.mp3" : "music/golden_haus_drop_02.mp3", false);
        // The next question is requested only from the slide-out callback, about 600 ms later (200
        // ms in, 200 ms wait, 200 ms out), so a new question never overlaps the banner.
        showAnswerHint(isRight, getAnswerScore(isRight, question), new AnswerHintAnimationListener() {
            @Override
            public void onAnimationEnd() {
                moveNextOrFinish();
            }
        });
        // Returns true whatever the base call returned.
        return true;
    }


    @Override
    public BaseObject onProcess(int type, int status, Object... objects) {
        // Type 0 is the submission; the other types go to the base class unchanged.
        if (type == 0) {
            String json = updateSlashCellState();
            // updateSlashCellState returns an empty string when building the payload threw, and
            // null is then returned so nothing is posted.
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            String url = OnlineServices.submitTaskQuestionUrl();
            DataAcquirer<OnlineLivingResultInfo> dataAcquirer = new DataAcquirer<OnlineLivingResultInfo>();
            return dataAcquirer.post(url, json, new OnlineLivingResultInfo());
        }
        return super.onProcess(type, status, objects);
    }

    @Override
    public void onGet(int type, int status, BaseObject result, Object... objects) {
        super.onGet(type, status, result, objects);
        // Only submission results are passed on to notifyResult, and that happens after the base
        // handling.
        if (type == 0) {
            notifyResult(result);
        }
    }

    @Override
    public void onFail(int type, int status, BaseObject result, Object... objects) {
        super.onFail(type, status, result, objects);
        // Nothing is shown once the activity is gone or finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        showContent();
        if (result != null) {
            String errorCode = result.getRawResult();
            // These six server codes get a toast with their mapped hint and end the session; any
            // other code, or a null result, opens the retry dialog instead.
            if ("20013".equals(errorCode) || "20025".equals(errorCode)
                    || "20094".equals(errorCode) || "20098".equals(errorCode)
                    || "20000".equals(errorCode) || "20096".equals(errorCode)) {
                String msg = ErrorManager.getErrorManager().getErrorHint(errorCode, result.getErrorDescription());
                ToastUtils.showToast(getActivity(), msg);
                stopVoiceQuestion();
            } else {
                showDegenerationGuide();
            }
        } else {
            showDegenerationGuide();
        }
    }

    private CommonDialog retryDialog;

    public void showDegenerationGuide() {
        // Only one retry dialog exists at a time; one already on screen is dismissed before the
        // new one replaces it.
        if (retryDialog != null && retryDialog.isShown()) {
            retryDialog.dismiss();
        }
        retryDialog = DialogUtils.createMessageDialog(getActivity(), "", "重新提交", "退出",
                "答题结果提交失败，请重试！", new DialogUtils.OnDialogButtonClickListener() {
                    @Override
                    public void onButtonClick(FrameDialog dialog, int which) {
                        // The first button (resubmit) calls loadDefaultData with type 2 again; the
                        // other button (exit) stops the session.
                        if (which == 0) {
                            loadDefaultData(2);
                        } else {
                            stopVoiceQuestion();
                        }
                        retryDialog.dismiss();
                    }
                });
        if (retryDialog.getRootView() != null) {
            // Consumes every touch on the dialog root, so touches are not handled by the views
            // underneath while the dialog is up.
            retryDialog.getRootView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
        retryDialog.setCanceledOnTouchOutside(false);
        retryDialog.show(PlayLivingFragment.this);
    }


    /**
     * Builds the submission body from the device info object, adding knowId, classId, lessonId,
     * the app version and answerList. answerList has one entry per question, in question order,
     * and returns an empty string if anything throws. For example, a question that was never
     * answered gives answer "", spendTime 0 and redoAnswerID "" when its redoAnswerId is null.
     */
    private String updateSlashCellState() {
        try {
            JSONObject resultStr = OnlineServices.getDeviceInfoJson();
            JSONArray jsonArray = new JSONArray();
            if (questionInfo != null && questionInfo.questions != null) {
                for (int i = 0; i < questionInfo.questions.size(); i++) {
                    QuestionInfo vo = questionInfo.questions.get(i);
                    String questionId = vo.questionId;
                    // Both maps are keyed by questionId, so two questions sharing an id would get
                    // the same answer and time.
                    Long usersTimeobj = durationMap.get(questionId);
                    String answerStr = answerMap.get(questionId);
                    if (TextUtils.isEmpty(answerStr)) {
                        answerStr = "";
                    }
                    long usersTime = 0;
                    if (usersTimeobj != null) {
                        usersTime = usersTimeobj;
                    }
                    JSONObject objectItem = new JSONObject();
                    objectItem.put("questionId", questionId);
                    objectItem.put("answer", answerStr);
                    objectItem.put("redoAnswerID", (vo.redoAnswerId == null) ? "" : vo.redoAnswerId);
                    objectItem.put("spendTime", usersTime);
                    jsonArray.put(objectItem);
                }
            }
            resultStr.put("knowId", knowId + "");
            resultStr.put("classId", classId + "");
            resultStr.put("lessonId", lessonId + "");
            resultStr.put("version", VersionUtils.getVersionName(App.getAppContext()));
            resultStr.put("answerList", jsonArray);
            return resultStr.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Back does not leave directly: finish is overridden to ask for confirmation
                // first.
                case R.id.ib_play_homework_back:
                    finish();
                    break;
                case R.id.tv_play_homework_draft:
                    // Opening the draft paper hides the draft button and shows the paper with its
                    // clear and close controls; close reverses all four changes.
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


    private void showAbandonDialog() {
        if (abandonDialog != null && abandonDialog.isShown()) {
            abandonDialog.dismiss();
        }
        abandonDialog = DialogUtils.createMessageDialog(getActivity(), "", "确定", "取消", "确定要放弃本次答题吗?", new DialogUtils.OnDialogButtonClickListener() {
            @Override
            public void onButtonClick(FrameDialog dialog, int which) {
                // Only the confirm button (the first one) notifies the data change and stops the
                // session; either button closes the dialog.
                if (which == 0) {
                    notifyFriendsDataChange();
                    stopVoiceQuestion();
                }
                dialog.dismiss();
            }
        });
        // Outside taps do not cancel the dialog, and its root view also swallows touches.
        abandonDialog.setCanceledOnTouchOutside(false);
        if (abandonDialog.getRootView() != null) {
            abandonDialog.getRootView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
        abandonDialog.show(PlayLivingFragment.this);
    }

    @Override
    public void finish() {
        showAbandonDialog();
    }


    /**
     * Called once the result banner has slid back out and been hidden.
     */
    interface AnswerHintAnimationListener {
        void onAnimationEnd();
    }

    /**
     * Awards 2 points only for a right answer to a scored question. For example, noScore true
     * gives 0 whether or not the answer is right, and a wrong scored answer also gives 0.
     */
    public int getAnswerScore(boolean isRight, QuestionInfo question) {
        if (question.noScore) {
            return 0;
        } else if (isRight) {
            return 2;
        } else {
            return 0;
        }
    }

    //答题后各种结果显示
    private void showAnswerHint(boolean isRight, int score, final AnswerHintAnimationListener listener) {

        // A right answer shows the right image and, if the score is above 0, a "+score" label; a
        // wrong answer shows the wrong image and the two side backgrounds.
        if (isRight) {
            getUIFragmentHelper().setBackgroundAudio("music/exercise/exercise_vo_sys_win.mp3", false);
            resultImage.setImageResource(R.drawable.living_play_right);
            if (score > 0) {
                scoreText.setText("+" + score);
                scoreText.setVisibility(View.VISIBLE);
            }
        } else {
            getUIFragmentHelper().setBackgroundAudio("music/exercise/exercise_vo_sys_error.mp3", false);
            resultImage.setImageResource(R.drawable.living_play_wrong);
            leftBgImage.setVisibility(View.VISIBLE);
            rightBgImage.setVisibility(View.VISIBLE);
        }

        // Slides the banner from -500 to 0 over 200 ms; the end callback then waits 200 ms before
        // sliding it back out.
        ObjectAnimator animator = ObjectAnimator.ofFloat(resultLayout, "translationX", -500, 0);
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Visibility is set on animation start, so the banner is never shown at a position
                // before the animation controls it.
                resultLayout.setVisibility(View.VISIBLE);
                nextButton4.setEnabled(false);

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The same 200 ms value is used both as the wait before sliding out and as the
                // slide-out duration.
                int delay = 200;
                UiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        nextButton4.setEnabled(true);
                        leftBgImage.setVisibility(View.GONE);
                        rightBgImage.setVisibility(View.GONE);

                        ObjectAnimator animator = ObjectAnimator.ofFloat(resultLayout, "translationX", 0, -500);
                        animator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // The banner is hidden before the listener runs, so the next
                                // question starts with it out of view.
                                resultLayout.setVisibility(View.GONE);
                                listener.onAnimationEnd();
                            }
                        });
                        animator.setDuration(delay);
                        animator.setInterpolator(new AccelerateDecelerateInterpolator());
                        animator.start();
                        // The score label is hidden as the slide-out starts, not when it ends.
                        scoreText.setVisibility(View.GONE);
                    }
                }, delay);
            }
        });
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }
}
