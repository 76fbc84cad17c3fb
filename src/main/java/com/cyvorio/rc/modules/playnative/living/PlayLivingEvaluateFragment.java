/*
 * Runs a timed question session in which each answer triggers Lottie reactions, then submits every
 * answer as JSON and handles the server reply. onCreateViewImpl reads the grade and question list
 * from the fragment arguments. onViewCreatedImpl registers the listeners on the three animation
 * views and loads the questions. recordAnswer calls showAnswerResult, which starts animations that
 * set resultState and zombieState once their compositions load. The end listeners read those two
 * fields to update the progress bar and call moveNextOrFinish. After the last question, onProcess
 * posts buildAnswerJson's body when what is 0, and onGet or onFail handle the outcome, with a
 * retry dialog for unrecognised failures.
 */
package com.cyvorio.rc.modules.playnative.living;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.solsabex.framework.utils.VersionUtils;
import com.cyvorio.rc.App;
import com.cyvorio.rc.base.bean.OnlineLivingQuestionInfo;
import com.cyvorio.rc.base.bean.OnlineLivingTestResultInfo;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.widgets.power.HorizontalPowerIndicatiorView;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.modules.classgroup.dialog.CommonDialog;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.playnative.base.PlayNativeFragment;
import com.cyvorio.rc.modules.utils.DialogUtils;
import com.cyvorio.rc.student.R;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads currentIndex, questionList, answerMap and durationMap from PlayNativeFragment, so those
 * must be filled in by the base class before the answer and submit paths run.
 */
public class PlayLivingEvaluateFragment extends PlayNativeFragment {

    /**
     * Comes from the "bundle_args_question_info" argument, and its questions list is read without
     * null checks during view setup and in the listeners, so the argument has to be present.
     */
    private OnlineLivingQuestionInfo questionInfo;

    @AttachViewId(R.id.ib_play_homework_back)
    View backButton;

    @AttachViewId(R.id.ll_play_common_bottom_shadow)
    LinearLayout bottomShadow;

    /**
     * Made unclickable while an answer's feedback animations run and clickable again by whichever
     * end listener moves to the next question.
     */
    @AttachViewId(cn.cyvorio.scanthing.R.id.tv_play_common_next)
    TextView nextButton3;

    @AttachViewId(R.id.rl_lottie_bg)
    RelativeLayout lottieBgLayout;

    @AttachViewId(R.id.lottieAnimationView1)
    LottieAnimationView zombieLottie;

    @AttachViewId(R.id.lottieAnimationView2)
    LottieAnimationView resultLottie;

    @AttachViewId(R.id.lottieAnimationView3)
    LottieAnimationView effectLottie;

    @AttachViewId(R.id.pb_score)
    HorizontalPowerIndicatiorView progressIndicator;

    /**
     * Answer badge that slides in from 500 px to the left, holds briefly, then slides back out.
     */
    @AttachViewId(cn.cyvorio.scanthing.R.id.rl_play_homework_result)
    View resultView;

    @AttachViewId(cn.cyvorio.scanthing.R.id.iv_play_homework_result)
    ImageView resultImage;

    /**
     * leftBg and rightBg are shown only after a wrong answer and hidden again when the badge
     * starts sliding out.
     */
    @AttachViewId(R.id.left_bg)
    ImageView leftBg;

    @AttachViewId(R.id.right_bg)
    ImageView rightBg;

    /**
     * Sent in the submit body as "" + grade, so a missing argument becomes the literal text "null"
     * rather than an absent key.
     */
    private String grade;
    /**
     * Counts right answers only, and updateSlashCellState turns it into starLevel.
     */
    private int correctCount;
    /**
     * Selects the jiangshi<level>_N asset folders; it stays 0 until the first right answer calls
     * updateSlashCellState.
     */
    private int starLevel;

    /**
     * Both state fields are set inside the composition-loaded callbacks, not when an animation is
     * requested, so the end listeners see the state of the animation that actually played.
     */
    private BookerStateEngine resultState = BookerStateEngine.STATE_IDLE;
    private ZombieStateEngine zombieState = ZombieStateEngine.STATE_IDLE;

    /**
     * Tracks what resultLottie last played: the looping idle, the success clip or the failure
     * clip.
     */
    private enum BookerStateEngine {
        STATE_IDLE,
        STATE_SHOOT,
        STATE_NOT_SHOOT
    }

    /**
     * Tracks what zombieLottie last played: the looping idle, the hit clip or the final
     * destruction clip.
     */
    private enum ZombieStateEngine {
        STATE_IDLE,
        STATE_BE_ATTACKED,
        STATE_BOMBED;
    }

    /**
     * Calls the overridden finish, which only opens the give-up dialog, and then logs the current
     * question id, so currentIndex must be a valid index at that moment.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ib_play_homework_back) {
                finish();

                HashMap<String, String> map = new HashMap<>();
                map.put("questionID", questionInfo.questions.get(currentIndex).questionId);
                BoxLogUtils.logEvent("s08b", map, false);
            }
        }
    };

    /**
     * After a right answer this listener only restores the idle clip and the progress bar; moving
     * on is left to the zombie listener, whose hit clip is also running. After a wrong answer this
     * listener does the advancing itself.
     */
    Animator.AnimatorListener resultAnimListener = new AnimatorListenerAdapter() {

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            switch (resultState) {
                case STATE_SHOOT:
                    playIdleAnimation();
                    // Shows the next question's 1-based number. With 5 questions: currentIndex 3
                    // gives 5 <= 5 and sets 5/5, while currentIndex 4 gives 6 > 5 and leaves the
                    // bar unchanged.
                    if (currentIndex + 2 <= questionInfo.questions.size()) {
                        progressIndicator.setProgress(currentIndex + 2, questionInfo.questions.size());
                    }
                    break;
                case STATE_NOT_SHOOT:
                    playIdleAnimation();
                    if (currentIndex + 2 <= questionInfo.questions.size()) {
                        progressIndicator.setProgress(currentIndex + 2, questionInfo.questions.size());
                    }
                    moveNextOrFinish();
                    nextButton3.setClickable(true);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Fires when the hit clip for a right answer or the destruction clip ends. It either ends the
     * session with the destruction clip or returns the zombie to idle and advances.
     */
    Animator.AnimatorListener zombieAnimListener = new AnimatorListenerAdapter() {

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            switch (zombieState) {
                case STATE_BE_ATTACKED:
                    // On the last question the hit clip chains into the destruction clip, and
                    // moveNextOrFinish waits until that clip's STATE_BOMBED end.
                    if (currentIndex == questionList.size() - 1) {
                        playZombieBombed(starLevel);
                        break;
                    }
                    if (currentIndex + 2 <= questionInfo.questions.size()) {
                        progressIndicator.setProgress(currentIndex + 2, questionInfo.questions.size());
                    }
                    playZombieIdle(starLevel);
                    nextButton3.setClickable(true);
                    moveNextOrFinish();
                    break;
                case STATE_BOMBED:
                    // Reached after the final question's destruction clip. On a wrong last answer
                    // showAnswerResult starts this clip directly, so this is the only place that
                    // session advances.
                    moveNextOrFinish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Keeps the effect view visible only while its clip plays, and hides it on end or cancel.
     */
    Animator.AnimatorListener effectAnimListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            effectLottie.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            super.onAnimationCancel(animation);
            effectLottie.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            effectLottie.setVisibility(View.GONE);
        }
    };

    /**
     * If the fragment has no arguments, grade and questionInfo both stay null.
     */
    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        if (getArguments() != null) {
            grade = getArguments().getString("grade");
            questionInfo = (OnlineLivingQuestionInfo) getArguments().getSerializable("bundle_args_question_info");
        }
        View layoutView = View.inflate(getContext(), R.layout.layout_play_living_evaluate_native, null);
        return layoutView;
    }

    /**
     * Registers the listeners before any clip starts, so the first end events already go through
     * the state switches.
     */
    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        resultLottie.addAnimatorListener(resultAnimListener);
        resultLottie.setSpeed(1.0f);

        zombieLottie.addAnimatorListener(zombieAnimListener);
        zombieLottie.setSpeed(1.0f);

        effectLottie.addAnimatorListener(effectAnimListener);
        effectLottie.setSpeed(1.0f);

        // Starts the idle clip before questions load, so the character is animated from the first
        // frame.
        playIdleAnimation();

        loadQuestions(0, questionInfo.questions);

        // currentIndex is 0-based here, so the bar starts at 1 of the question count.
        progressIndicator.setProgress(currentIndex + 1, questionInfo.questions.size());
        progressIndicator.setOverProgressTextColor(Color.WHITE);
        bottomShadow.setVisibility(View.GONE);

        backButton.setOnClickListener(backClickListener);

        // Posted so the size is set after the layout has been handed to the view's message queue
        // rather than during inflation.
        lottieBgLayout.post(new Runnable() {
            @Override
            public void run() {
                // Keep the animation area at a fixed aspect ratio of the screen width
                int width = UIUtils.getScreenWidth(getActivity());
                // Example: a 1080 px wide screen gives 1080 * 0.49333334 = 532.8, which the int
                // cast truncates to 532 px.
                int height = (int) (width * 0.49333334f);
                lottieBgLayout.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
            }
        });

        getUIFragmentHelper().setBackgroundAudio("music/living_test_mowang_bg.mp3", true);

        BoxLogUtils.logEvent("s08a", null, false);
    }

    @Override
    public void onDestroyViewImpl() {
        // Releases every audio player started by this screen when the view goes away.
        super.onDestroyViewImpl();
        getUIFragmentHelper().releaseAllAudio();
    }

    @Override
    protected void onQuestionsFinished(boolean firstGet) {
        super.onQuestionsFinished(firstGet);
        // Stops the session music before requesting the submit with id 2; any exception from that
        // request is printed and otherwise ignored.
        getUIFragmentHelper().stopBackgroundAudio();
        try {
            loadDefaultData(2, firstGet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false without calling the base preparation when no question exists at the index.
     */
    @Override
    protected boolean prepareQuestion(int currentIndex) {
        QuestionInfo question = getQuestion(currentIndex);
        if (question == null) {
            return false;
        }
        boolean flag = super.prepareQuestion(currentIndex);
        return flag;
    }

    /**
     * Returns true whatever the base call returns, after playing a coin or drop sound and starting
     * the visual feedback.
     */
    @Override
    protected boolean recordAnswer(int clickViewId, String questionId, boolean isRight, long spendTime, int inputType) {
        super.recordAnswer(clickViewId, questionId, isRight, spendTime, inputType);
        String actionCode = isRight ? "music/coins_collect_01.mp3" : "music/golden_haus_drop_02.mp3";
        getUIFragmentHelper().setBackgroundAudio(actionCode, false);
        showAnswerResult(clickViewId, isRight);
        return true;
    }

    @Override
    public BaseObject onProcess(int what, int pager, Object... params) {
        // An empty body means buildAnswerJson hit an exception, so null is returned and no request
        // is posted.
        if (what == 0) {
            String answerStr = buildAnswerJson();
            if (TextUtils.isEmpty(answerStr)) {
                return null;
            }
            String url = OnlineServices.getPostTestSubmitUrl();
            DataAcquirer<OnlineLivingTestResultInfo> dataAcquirer = new DataAcquirer<OnlineLivingTestResultInfo>();
            OnlineLivingTestResultInfo resultInfo = dataAcquirer.post(url, answerStr, new OnlineLivingTestResultInfo());
            return resultInfo;
        }
        return super.onProcess(what, pager, params);
    }

    @Override
    public void onGet(int what, int pager, BaseObject result, Object... params) {
        super.onGet(what, pager, result, params);
        // For the submit request, switches to the talking audio and passes the server result to
        // notifyResult.
        if (what == 0) {
            getUIFragmentHelper().setBackgroundAudio("music/fem_talk.mp3", true);
            notifyResult(result);
        }
    }

    @Override
    public void onFail(int what, int position, BaseObject error, Object... params) {
        super.onFail(what, position, error, params);
        // Ignores the failure if the screen is no longer attached or is closing, since the dialogs
        // and toasts need a live activity.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        showContent();
        if (error != null) {
            String rawResult = error.getRawResult();
            // These six server codes get a toast with the hint text from ErrorManager and end the
            // session. Any other code, and a null error, open the resubmit dialog instead.
            if ("20013".equals(rawResult) || "20025".equals(rawResult) || "20094".equals(rawResult) || "20098".equals(rawResult) || "20000".equals(rawResult) || "20096".equals(rawResult)) {
                String errorMessage = ErrorManager.getErrorManager().getErrorHint(rawResult, error.getErrorDescription());
                ToastUtils.showShortToast(getActivity(), errorMessage);
                getUIFragmentHelper().setBackgroundAudio("music/fem_talk.mp3", true);
                stopVoiceQuestion();
            } else {
                showDegenerationGuide();
            }
        } else {
            showDegenerationGuide();
        }
    }

    /**
     * Kept in a field so a repeated failure dismisses the previous dialog before a new one is
     * created.
     */
    private CommonDialog retryDialog;

    public void showDegenerationGuide() {
        if (retryDialog != null && retryDialog.isShown()) {
            retryDialog.dismiss();
        }
        // Button 0 (resubmit) requests id 2 again. The other button (exit) plays the talking audio
        // and stops the question voice. Both then dismiss the dialog.
        retryDialog = DialogUtils.createMessageDialog(getActivity(), "", "重新提交", "退出", "答题结果提交失败，请重试！", new DialogUtils.OnDialogButtonClickListener() {
            @Override
            public void onItemClick(FrameDialog dialog, int btnId) {
                if (btnId == 0) {
                    loadDefaultData(2);
                } else {
                    getUIFragmentHelper().setBackgroundAudio("music/fem_talk.mp3", true);
                    stopVoiceQuestion();
                }
                retryDialog.dismiss();
            }
        });
        if (retryDialog.getRootView() != null) {
            // Consumes every touch on the dialog root, and together with
            // setCanceledOnTouchOutside(false) this keeps taps outside the buttons from closing
            // it.
            retryDialog.getRootView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
        retryDialog.setCanceledOnTouchOutside(false);
        retryDialog.show(this);
    }

    // Builds the submit body with answer and spent time of every question
    private String buildAnswerJson() {
        try {
            // Adds grade, version and answerList to the device-info object from OnlineServices.
            JSONObject jsonObj = OnlineServices.getDeviceInfoJson();
            JSONArray mainArray = new JSONArray();
            if (questionInfo != null && questionInfo.questions != null) {
                for (int i = 0; i < questionInfo.questions.size(); i++) {
                    QuestionInfo question = questionInfo.questions.get(i);
                    String questionId = question.questionId;
                    // durationMap and answerMap are keyed by question id. A missing answer is sent
                    // as "", a missing time as 0 and a null redoAnswerId as "", so every question
                    // gets an entry.
                    Long spendTime = durationMap.get(questionId);
                    String answer = answerMap.get(questionId);
                    String redoAnswerID = question.redoAnswerId == null ? "" : question.redoAnswerId;
                    if (TextUtils.isEmpty(answer)) {
                        answer = "";
                    }
                    if (spendTime == null) {
                        spendTime = 0l;
                    }
                    JSONObject itemObj = new JSONObject();
                    itemObj.put("questionId", questionId);
                    itemObj.put("answer", answer);
                    itemObj.put("redoAnswerID", redoAnswerID);
                    itemObj.put("spendTime", spendTime);
                    mainArray.put(itemObj);
                }
            }
            jsonObj.put("grade", "" + grade);
            jsonObj.put("version", VersionUtils.getVersionName(App.getAppContext()));
            jsonObj.put("answerList", mainArray);
            return jsonObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Kept so that opening the give-up prompt again first dismisses an already showing copy.
     */
    private CommonDialog giveUpDialog;

    private void showGiveUpDialog() {
        if (giveUpDialog != null && giveUpDialog.isShown()) {
            giveUpDialog.dismiss();
        }
        giveUpDialog = DialogUtils.createMessageDialog(getActivity(), "", "确定", "取消", "确定要放弃本次答题吗?", new DialogUtils.OnDialogButtonClickListener() {
            @Override
            public void onItemClick(FrameDialog dialog, int btnId) {
                // Button 0 (confirm) notifies the friends data change and ends the voice and
                // music. The other button only closes the dialog and leaves the session running.
                if (btnId == 0) {
                    notifyFriendsDataChange();
                    getUIFragmentHelper().setBackgroundAudio("music/fem_talk.mp3", true);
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
     * Overridden so that every call to finish, including the back button, asks for confirmation
     * instead of closing the screen.
     */
    @Override
    public void finish() {
        showGiveUpDialog();
    }

    /**
     * Disables the next button, then runs the feedback. A right answer starts the success clip at
     * once and the zombie hit and effect at 1200 ms. A wrong answer starts the failure clip, or
     * the destruction clip on the last question. The badge enters 400 ms in, moves for 200 ms,
     * holds for 200 ms and leaves over 200 ms.
     */
    private void showAnswerResult(int clickViewId, final boolean isRight) {
        nextButton3.setClickable(false);
        if (isRight) {
            ++correctCount;
            // Updated before the hit clip loads. Example: the 4th right answer makes correctCount
            // 4, so level 2 assets are used for that hit.
            updateSlashCellState();
            getUIFragmentHelper().setBackgroundAudio("music/exercise/exercise_vo_sys_win.mp3", false);
            playSuccessAnimation();
            playZombieAttack(starLevel, 1200);
            playEffectDelayed(1200);
            resultImage.setImageResource(R.drawable.living_play_right);
        } else {
            getUIFragmentHelper().setBackgroundAudio("music/exercise/exercise_vo_sys_error.mp3", false);
            // On a wrong last answer the failure clip is skipped and the zombie goes straight to
            // the destruction clip, whose end listener advances the session.
            if (currentIndex == questionInfo.questions.size() - 1) {
                playZombieBombed(starLevel);
            } else {
                playFailureAnimation();
            }
            resultImage.setImageResource(R.drawable.living_play_wrong);
            leftBg.setVisibility(View.VISIBLE);
            rightBg.setVisibility(View.VISIBLE);
        }
        ObjectAnimator anim = ObjectAnimator.ofFloat(resultView, "translationX", -500f, 0f);
        anim.addListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
                super.onAnimationStart(animation);
                resultView.setVisibility(View.VISIBLE);
                nextButton3.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                super.onAnimationEnd(animation);

                // Holds the badge on screen for 200 ms before sliding it back out; the side
                // backgrounds are hidden and the next button re-enabled at the same moment.
                UiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        nextButton3.setEnabled(true);
                        leftBg.setVisibility(View.GONE);
                        rightBg.setVisibility(View.GONE);
                        ObjectAnimator anim2 = ObjectAnimator.ofFloat(resultView, "translationX", 0f, -500f);
                        anim2.addListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                                super.onAnimationEnd(animation);
                                resultView.setVisibility(View.GONE);
                            }
                        });
                        anim2.setDuration(200);
                        anim2.setInterpolator(new AccelerateDecelerateInterpolator());
                        anim2.start();
                    }
                }, 200);
            }
        });
        anim.setDuration(200);
        anim.setStartDelay(400);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.start();
    }

    private void playIdleAnimation() {
        // The image folder is set before the composition loads so its frames resolve against the
        // matching asset directory.
        resultLottie.setImageAssetsFolder("living/question/daiji/images/");
        LottieComposition.Factory.fromAssetFileName(getActivity(), "living/question/daiji/daiji.json",
                new OnCompositionLoadedListener() {
                    @Override
                    public void onCompositionLoaded(@Nullable LottieComposition composition) {
                        resultLottie.loop(true);
                        resultLottie.setComposition(composition);
                        resultLottie.playAnimation();
                        resultState = BookerStateEngine.STATE_IDLE;
                    }
                });
    }

    private void playSuccessAnimation() {
        resultLottie.setImageAssetsFolder("living/question/chenggong/images/");
        LottieComposition.Factory.fromAssetFileName(getActivity(), "living/question/chenggong/chenggong.json",
                new OnCompositionLoadedListener() {
                    @Override
                    public void onCompositionLoaded(@Nullable LottieComposition composition) {
                        resultLottie.loop(false);
                        resultLottie.setComposition(composition);
                        resultLottie.playAnimation();
                        resultState = BookerStateEngine.STATE_SHOOT;
                    }
                });
    }

    private void playFailureAnimation() {
        resultLottie.setImageAssetsFolder("living/question/shibai/images/");
        LottieComposition.Factory.fromAssetFileName(getActivity(), "living/question/shibai/shibai.json",
                new OnCompositionLoadedListener() {
                    @Override
                    public void onCompositionLoaded(@Nullable LottieComposition composition) {
                        resultLottie.loop(false);
                        resultLottie.setComposition(composition);
                        resultLottie.playAnimation();
                        resultState = BookerStateEngine.STATE_NOT_SHOOT;
                    }
                });
    }

    /**
     * Loads the _2 set for the level. Example: metal 2 with a delay of 1200 loads
     * "living/question/jiangshi2_2/jiangshi2_2.json" 1200 ms later and plays it once.
     */
    private void playZombieAttack(final int metal, int delayTime) {
        zombieLottie.postDelayed(new Runnable() {
            @Override
            public void run() {
                zombieLottie.setImageAssetsFolder("living/question/jiangshi" + metal + "_2/images/");
                LottieComposition.Factory.fromAssetFileName(getActivity(), "living/question/jiangshi" + metal + "_2/jiangshi" + metal + "_2.json",
                        new OnCompositionLoadedListener() {
                            @Override
                            public void onCompositionLoaded(@Nullable LottieComposition composition) {
                                zombieLottie.loop(false);
                                zombieLottie.setComposition(composition);
                                zombieLottie.playAnimation();
                                zombieState = ZombieStateEngine.STATE_BE_ATTACKED;
                            }
                        });
            }
        }, delayTime);
    }

    /**
     * The _1 set loops, so it leaves the zombie idle until the next right answer.
     */
    private void playZombieIdle(final int metal) {
        zombieLottie.setImageAssetsFolder("living/question/jiangshi" + metal + "_1/images/");
        LottieComposition.Factory.fromAssetFileName(getActivity(), "living/question/jiangshi" + metal + "_1/jiangshi" + metal + "_1.json",
                new OnCompositionLoadedListener() {
                    @Override
                    public void onCompositionLoaded(@Nullable LottieComposition composition) {
                        zombieLottie.loop(true);
                        zombieLottie.setComposition(composition);
                        zombieLottie.playAnimation();
                        zombieState = ZombieStateEngine.STATE_IDLE;
                    }
                });
    }

    /**
     * The _3 set plays once, and its STATE_BOMBED end triggers the final moveNextOrFinish.
     */
    private void playZombieBombed(final int metal) {
        zombieLottie.setImageAssetsFolder("living/question/jiangshi" + metal + "_3/images/");
        LottieComposition.Factory.fromAssetFileName(getActivity(), "living/question/jiangshi" + metal + "_3/jiangshi" + metal + "_3.json",
                new OnCompositionLoadedListener() {
                    @Override
                    public void onCompositionLoaded(@Nullable LottieComposition composition) {
                        zombieLottie.loop(false);
                        zombieLottie.setComposition(composition);
                        zombieLottie.playAnimation();
                        zombieState = ZombieStateEngine.STATE_BOMBED;
                    }
                });
    }

    /**
     * Plays whatever composition effectLottie already has, since none is assigned in this class.
     * The delay is posted through zombieLottie's handler.
     */
    private void playEffectDelayed(int delayTime) {
        zombieLottie.postDelayed(new Runnable() {
            @Override
            public void run() {
                effectLottie.loop(false);
                effectLottie.playAnimation();
            }
        }, delayTime);
    }

    // The zombie level grows with the number of correct answers
    public void updateSlashCellState() {
        // Ranges: 1–3 right answers give level 1, 4–9 give level 2, and 10 or more give level 3.
        // For example, 10 right answers is more than 9, so the level becomes 3.
        if (correctCount > 9) {
            starLevel = 3;
        } else if (correctCount > 3) {
            starLevel = 2;
        } else {
            starLevel = 1;
        }
    }
}
