/*
 * Runs a timed head-to-head practice round against one opponent and submits the player's answers
 * when it ends. The view setup reads the question set, both players' profiles and the PK mode from
 * the fragment arguments. It fills both score bars and starts a repeating countdown. After each
 * answer, icons, bar flashes and sounds show how both players did. When time runs out, onProcess
 * builds a JSON result from the recorded answers and spend times and posts it to the class-PK or
 * regular PK endpoint. onGet and onFail either pass the result on or offer a retry, and finish()
 * asks the player to confirm before leaving.
 */
package com.example.rapid.arena.freepractice;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.rapid.arena.R;
import com.example.rapid.arena.Util.OnlineServices;
import com.example.rapid.arena.bean.PKResultInfo;
import com.example.rapid.arena.play.PlayHybirdFragment;
import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.MathUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.database.bean.UserItem;
import com.cyvorio.rc.commons.services.config.OnlineConfigService;
import com.cyvorio.rc.commons.widgets.DraftPaperView;
import com.cyvorio.rc.commons.widgets.ScoreProgressBar;
import com.cyvorio.rc.commons.xutils.CommonDialog;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.DateUtil;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.Utils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Both players have a matching set of views. Each "my" view has an "other" counterpart that
 * mirrors it for the opponent.
 */
public class FreePracticePKFragment extends PlayHybirdFragment<PKResultInfo> {


    @AttachViewStrId("iv_play_pk_my_photo")
    private ImageView myPhotoView;
    @AttachViewStrId("iv_play_pk_my_hint")
    private ImageView myHintIcon;
    @AttachViewStrId("tv_play_pk_my_name")
    private TextView myNameView;
    @AttachViewStrId("iv_play_pk_my_level_icon")
    private ImageView myLevelIcon;
    @AttachViewStrId("iv_play_pk_my_vip")
    private ImageView myVipIcon;
    @AttachViewStrId("iv_play_pk_other_photo")
    private ImageView otherPhotoView;
    @AttachViewStrId("iv_play_pk_other_hint")
    private ImageView otherHintIcon;
    @AttachViewStrId("tv_play_pk_other_name")
    private TextView otherNameView;
    @AttachViewStrId("iv_play_pk_other_level_icon")
    private ImageView otherLevelIcon;
    @AttachViewStrId("iv_play_pk_other_vip")
    private ImageView otherVipIcon;
    @AttachViewStrId("tv_play_pk_timer")
    private TextView timerText;
    @AttachViewStrId("spb_play_arena_progress")
    private ScoreProgressBar myProgressBar;
    @AttachViewStrId("spb_play_pk_other_progress")
    private ScoreProgressBar otherProgressBar;
    @AttachViewStrId("tv_play_pk_draft")
    private View draftEntryView;
    @AttachViewStrId("dpv_play_pk")
    private DraftPaperView draftPaperView;
    @AttachViewStrId("iv_play_pk_draft_close")
    private View draftCloseView;
    @AttachViewStrId("tv_play_pk_draft_clear")
    private TextView draftClearView;
    @AttachViewStrId("rl_play_pk_timer_panel")
    private View timerPanelView;
    /**
     * Comes from the arguments in onCreateViewImpl. The view setup reads myLevel, otherLevel and
     * questionList from it, and the timer and submit code read its ids and time limit.
     */
    private OnlineQuestionInfo questionInfo;
    private OnlineConfigService configService;
    /**
     * Both dialogs are recreated every time they are shown. Both are also dismissed whenever the
     * result view's visibility changes.
     */
    private CommonDialog retryDialog;
    private CommonDialog exitDialog;

    /**
     * Stays -1 until the view is created. After that it is the wall-clock start that
     * shouldRepeatTimer measures the remaining time against.
     */
    private long startTime = -1L;

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        configService = (OnlineConfigService) getSystemService("service_config");
        if (getArguments() != null) {
            questionInfo = (OnlineQuestionInfo) getArguments().getSerializable("bundle_args_homework_info");
        }

        return View.inflate(getActivity(), R.layout.arena_layout_play_pk, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        draftEntryView.setOnClickListener(draftClickListener);
        draftCloseView.setOnClickListener(draftClickListener);
        draftClearView.setOnClickListener(draftClickListener);
        timerPanelView.setOnClickListener(draftClickListener);
        timerText.setText("03:00");
        UserItem userItem = Utils.getCurrentUser();
        if (userItem != null) {
            ImageFetcher.getImageFetcher().loadImage(userItem.headPhoto,
                    new RoundDisplayer(myPhotoView), R.drawable.default_student);
            myNameView.setText(userItem.userName);
        }
        // The numeric level is turned into a string with + "" before it is looked up.
        myLevelIcon.setImageResource(Utils.getLevelDrawableId(questionInfo.myLevel + ""));
        // The VIP badge shows only when the config value is non-empty and parses above zero: "2"
        // shows it, "0" hides it.
        boolean isVip = !TextUtils.isEmpty(configService.getStringValue("vipStatus"))
                && MathUtils.parseInt(configService.getStringValue("vipStatus")) > 0;
        myVipIcon.setVisibility(isVip ? View.VISIBLE : View.GONE);
        String otherUserName = getArguments().getString("bundle_args_pk_other_userName");
        String otherUserPhoto = getArguments().getString("bundle_args_pk_other_headPhoto");
        ImageFetcher.getImageFetcher().loadImage(otherUserPhoto,
                new RoundDisplayer(otherPhotoView), R.drawable.default_student);
        otherNameView.setText(otherUserName);
        otherLevelIcon.setImageResource(Utils.getLevelDrawableId(questionInfo.otherLevel + ""));
        // If the argument is missing, the opponent is treated as non-VIP.
        otherVipIcon.setVisibility(getArguments().getBoolean("bundle_args_pk_other_vip", false) ? View.VISIBLE : View.GONE);

        // The two bars fill from opposite sides and use different colours, so the players' bars
        // face each other.
        myProgressBar.setProgressColor(getResources().getColor(R.color.color_main));
        myProgressBar.setBackgroundColor(Color.WHITE);
        myProgressBar.setIsLeft2Right(true);
        otherProgressBar.setProgressColor(0xFFFFD744);
        otherProgressBar.setBackgroundColor(Color.WHITE);
        otherProgressBar.setIsLeft2Right(false);

        // Each bar's maximum and progress are both set to the question count, so both bars start
        // full. For example, 10 questions gives 10 out of 10.
        myProgressBar.setMaxValue(questionInfo.questionList.size());
        myProgressBar.setProgress(questionInfo.questionList.size());
        otherProgressBar.setMaxValue(questionInfo.questionList.size());
        otherProgressBar.setProgress(questionInfo.questionList.size());
        startTime = System.currentTimeMillis();
        // The true flag loops the combat music. The non-looping win and lose sounds in
        // showResultFeedback replace it.
        getUIFragmentHelper().setBackgroundAudio("music/combat_music.mp3", true);
        draftPaperView.setDraftPaperListener(new DraftPaperView.DraftPaperListener() {
            @Override
            public void onDraftChanged(boolean hasBitmap) {
                // The clear button looks fully white while the draft has a bitmap and half-white
                // when it is empty.
                draftClearView.setTextColor(hasBitmap ? getResources().getColor(R.color.color_white_100)
                        : getResources().getColor(R.color.color_white_50));
            }
        });
        // Posting defers loading the questions until after the current UI message, so the view
        // setup above finishes first.
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                loadQuestions(0, questionInfo.questionList);
                // keep the loading view over the questions for a moment before revealing them
                UiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getLoadingView().setVisibility(View.GONE);
                    }
                }, 3000);
            }
        });
    }

    /**
     * Returning false tells the base class not to show its own per-question result. The feedback
     * here comes from showResultFeedback instead.
     */
    @Override
    protected boolean isShowResult() {
        return false;
    }

    @Override
    protected void onQuestionAnswered(int index, QuestionInfo questionInfo, String answer, boolean isRight) {
        // The feedback runs before the superclass handles the answer.
        showResultFeedback(questionInfo, isRight);
        super.onQuestionAnswered(index, questionInfo, answer, isRight);
    }

    /**
     * Any open exit or retry dialog is dismissed, then loadDefaultData(2) is called. This is the
     * same call the retry dialog's first button makes.
     */
    @Override
    protected void onResultVisibilityChanged(boolean isVisible) {
        super.onResultVisibilityChanged(isVisible);
        if (exitDialog != null) {
            exitDialog.dismiss();
        }
        if (retryDialog != null) {
            retryDialog.dismiss();
        }
        loadDefaultData(2);
    }

    /**
     * The opponent counts as right only when otherAnswerRight equals "Y" in any case. Any other
     * value, including null, shows the wrong icon and flashes the opponent's bar.
     */
    private void showResultFeedback(QuestionInfo questionInfo, boolean isRight) {
        if (questionInfo == null) {
            return;
        }
        showFeedbackIcon(myHintIcon, isRight ? R.drawable.pk_right : R.drawable.pk_wrong);
        showFeedbackIcon(otherHintIcon, "Y".equalsIgnoreCase(questionInfo.otherAnswerRight)
                ? R.drawable.pk_right : R.drawable.pk_wrong);
        if (!isRight) {
            // A wrong answer flashes the player's bar once for 500 ms and plays the losing sound.
            // A right answer plays the winning sound.
            myProgressBar.flash(0xFF00AAEF, 500, 1);
            getUIFragmentHelper().setBackgroundAudio("music/pk_lose_1.mp3", false);
        } else {
            getUIFragmentHelper().setBackgroundAudio("music/pk_win_1.mp3", false);
        }
        if (!"Y".equalsIgnoreCase(questionInfo.otherAnswerRight)) {
            otherProgressBar.flash(0xFFFFEA00, 500, 1);
        }
    }

    /**
     * The icon is scaled to 0 first, so every call grows it from nothing, even if an earlier
     * animation left it at full size.
     */
    private void showFeedbackIcon(final ImageView icon, int drawableId) {
        icon.setImageResource(drawableId);
        icon.setVisibility(View.VISIBLE);
        ViewHelper.setScaleX(icon, 0);
        ViewHelper.setScaleY(icon, 0);
        // grow the icon in, then hide it again two seconds after the animation stops
        ViewPropertyAnimator.animate(icon)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setDuration(200)
                .scaleX(1)
                .scaleY(1)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        UiThreadHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                icon.setVisibility(View.GONE);
                            }
                        }, 2000);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        // A cancelled animation also hides the icon after the same delay, so the
                        // icon is not left on screen when a new answer interrupts it.
                        UiThreadHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                icon.setVisibility(View.GONE);
                            }
                        }, 2000);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }

                }).start();

    }

    /**
     * Called repeatedly by the base timer. Each call computes the remaining seconds from the
     * elapsed time with integer division. Example: with a limit of 180 and 175,300 ms elapsed, 180
     * − 175 = 5 seconds are left.
     */
    @Override
    protected boolean shouldRepeatTimer() {
        if (questionInfo != null) {
            long time = System.currentTimeMillis() - startTime;
            // time limit is in seconds, five minutes when none is given
            int timeSecond = (int) ((questionInfo.timeLimit > 0 ? questionInfo.timeLimit : 60 * 5) - (time / 1000));

            // time / 500 % 2 switches the colour every half second. At 175,300 ms, 350 is even, so
            // the pale colour is shown.
            if (timeSecond <= 10) {
                // blink the timer during the last seconds
                timerText.setTextColor(time / 500 % 2 == 1 ? 0xFFFFA200 : 0xFFF9F7EA);
            }

            // Returning false stops the repeating timer, so notifyPlayFinished() runs only once, when the
            // time first reaches zero or below.
            if (timeSecond <= 0) {
                timerText.setText("00:00");
                notifyPlayFinished();
                return false;
            } else {
                String timeStr = DateUtil.formatTime(timeSecond);
                timerText.setText(timeStr);
            }
        } else {
            // With no question info, a fixed five-minute time is shown and the timer keeps
            // repeating without ever finishing.
            int timeSecond = 60 * 5;
            String timeStr = DateUtil.formatTime(timeSecond);
            timerText.setText(timeStr);
        }
        return true;
    }

    /**
     * Builds the result JSON and posts it to the class-PK submit URL or the regular PK submit URL.
     * buildResultJson returns an empty string only after a JSONException. In that case null is
     * returned and nothing is sent.
     */
    @Override
    public BaseObject onProcess(int what, int type, Object... params) {
        String param = buildResultJson();
        if (TextUtils.isEmpty(param)) {
            return null;
        }
        if (isClassPk()) {
            String classPkUrl = OnlineServices.getSubmitPkAnswerUrl();
            return new DataAcquirer<PKResultInfo>().post(classPkUrl, param, new PKResultInfo());
        } else {
            String finishPkUrl = OnlineServices.getPkSubmitUrl();
            return new DataAcquirer<PKResultInfo>().post(finishPkUrl, param, new PKResultInfo());
        }
    }

    @Override
    public void onGet(int what, int type, BaseObject baseObject, Object... params) {
        // A null result is handled as a failed submit, so the player can retry instead of getting
        // no result.
        super.onGet(what, type, baseObject, params);
        if (baseObject != null) {
            notifyResult((PKResultInfo) baseObject);
        } else {
            showRetryDialog();
        }
    }

    @Override
    public void onFail(int what, int type, BaseObject baseObject, Object... params) {
        // The dialog needs a live activity, so nothing happens if the activity is gone or
        // finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        showContent();
        showRetryDialog();
    }

    public void showRetryDialog() {
        // Any earlier initialised retry dialog is dismissed first, so repeated failures do not
        // stack dialogs.
        if (retryDialog != null && retryDialog.isInited()) {
            retryDialog.dismiss();
        }
        retryDialog = CommonDialogUtils.createCommonDialog(getActivity(),
                "", "重新提交", "退出", "答题结果提交失败，请重试！", new CommonDialogUtils.OnDialogButtonClickListener() {
                    @Override
                    public void onButtonClick(FrameDialog dialog, int which) {
                        // When which is 0, the submit is requested again. Otherwise super.finish()
                        // is called directly, which skips this class's finish() and its exit
                        // confirmation.
                        if (which == 0) {
                            loadDefaultData(2);
                        } else {
                            FreePracticePKFragment.super.finish();
                        }
                        retryDialog.dismiss();
                    }
                });
        if (retryDialog != null && !retryDialog.isShown()) {
            // Outside touches do not close the dialog. The root touch listener returns false, so
            // it does not consume touches and leaves them to normal handling.
            retryDialog.setCanceledOnTouchOutside(false);
            if (retryDialog.getRootView() != null) {
                retryDialog.getRootView().setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
            }
            retryDialog.show(this);
        }
    }

    /**
     * Leaving is confirmed first. The prompt differs between class PK and regular PK. On which 0,
     * the exit request is started in the background and super.finish() closes the screen. Any
     * other button only closes the dialog.
     */
    @Override
    public void finish() {
        if (exitDialog != null && exitDialog.isShown()) {
            exitDialog.dismiss();
        }
        String message = isClassPk() ? "确定退出吗？" : "要主动认输吗？";
        exitDialog = CommonDialogUtils.createCommonDialog(getActivity(),
                "", "确定", "取消", message, new CommonDialogUtils.OnDialogButtonClickListener() {
                    @Override
                    public void onButtonClick(FrameDialog dialog, int which) {
                        if (which == 0) {
                            submitResultAsync();
                            FreePracticePKFragment.super.finish();
                        }
                        dialog.dismiss();
                    }
                });
        exitDialog.show(this);
    }

    /**
     * Sends the exit request on a new thread, so the network GET does not block the UI thread. The
     * response is not used. The last argument is "1" for class PK and "0" otherwise.
     */
    private void submitResultAsync() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                String urlPathGetRank = OnlineServices.getPkExitUrl(questionInfo.homeworkId,
                        questionInfo.pkStudentId, questionInfo.sectionId, isClassPk() ? "1" : "0");
                new DataAcquirer<OnlineQuestionInfo>().get(urlPathGetRank,
                        new OnlineQuestionInfo());
            }
        }.start();
    }

    /**
     * Returns false when the "bundle_args_from" argument is absent or holds any other value.
     */
    private boolean isClassPk() {
        return "params_from_classPk".equals(getArguments()
                .getString("bundle_args_from"));
    }


    /**
     * Adds the result fields to the device-info JSON. isWin is always sent as "N". Class PK sends
     * only the homework id from the arguments. Regular PK sends the homework, opponent, section,
     * integral and rank values from questionInfo.
     */
    private String buildResultJson() {
        try {
            JSONObject object = OnlineServices.getDeviceInfoJson();
            object.put("isWin", "N");
            JSONArray listArray = buildAnswerList();
            object.put("list", listArray);
            if (isClassPk()) {
                object.put("transaction", "classPkResult");
                object.put("homeworkID", "" + getArguments().getString("bundle_args_homeworkId"));
            } else {
                object.put("transaction", "pkResult");
                object.put("homeworkID", questionInfo.homeworkId);
                object.put("pkStudentID", questionInfo.pkStudentId);
                object.put("pkHomeworkID", questionInfo.pkHomeworkId);
                object.put("sectionID", questionInfo.sectionId);
                object.put("addIntegral", questionInfo.addIntegral);
                object.put("pkRank", questionInfo.pkRank);
            }
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Walks the user's answers by question id. Example: answers for q1 and q2, with a spend time
     * recorded only for q1, give an array with one entry for q1. The entries follow the key set's
     * iteration order.
     */
    private JSONArray buildAnswerList() throws JSONException {
        JSONArray array = new JSONArray();
        Iterator<String> iterator = getUserAnswers().keySet().iterator();
        String questionId;
        String answer;
        while (iterator.hasNext()) {
            questionId = iterator.next();
            answer = getUserAnswers().get(questionId);
            // only questions with a recorded spend time are submitted
            if (getQuestionTimes() != null && getQuestionTimes().get(questionId) != null) {
                long spendTime = getQuestionTimes().get(questionId);
                JSONObject obj = new JSONObject();
                obj.put("questionID", questionId);
                obj.put("answer", answer);
                obj.put("spendTime", spendTime);
                array.put(obj);
            }
        }
        return array;
    }

    /**
     * Handles four views in one listener. The draft button opens the draft paper with its close
     * and clear controls. Close reverses this, and clear wipes the drawing.
     */
    private View.OnClickListener draftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_play_pk_draft) {
                draftEntryView.setVisibility(View.GONE);
                draftPaperView.setVisibility(View.VISIBLE);
                draftCloseView.setVisibility(View.VISIBLE);
                draftClearView.setVisibility(View.VISIBLE);
            } else if (id == R.id.iv_play_pk_draft_close) {
                draftEntryView.setVisibility(View.VISIBLE);
                draftPaperView.setVisibility(View.GONE);
                draftCloseView.setVisibility(View.GONE);
                draftClearView.setVisibility(View.GONE);
            } else if (id == R.id.tv_play_pk_draft_clear) {
                draftPaperView.clear();
            } else if (id == R.id.rl_play_pk_timer_panel) {
                AppPreferences.setIntValue("showExitHintCnt", 3);
                finish();
            }
        }
    };
}
