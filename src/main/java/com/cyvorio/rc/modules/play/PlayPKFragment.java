/*
 * Runs a timed head-to-head quiz screen that shows the player and the opponent side by side, with
 * avatars, levels, VIP marks, mirrored progress bars, a countdown, a scratch pad and answer
 * feedback. onCreateViewImpl reads the question set and config service, and onViewCreatedImpl
 * fills the UI, records startTime and loads the questions. Each answer passes through
 * onQuestionAnswered for feedback animations and sounds, while isTickEnabled counts down from
 * startTime and ends the round when time runs out. Results are posted from onProcess as JSON built
 * from the base class's answer and time maps, and onGet or onFail either forwards the PKResultInfo
 * or shows a retry dialog. finish() asks for confirmation before quitting and reports the exit on
 * a background thread.
 */
package com.cyvorio.rc.modules.play;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.MathUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.base.bean.PKResultInfo;
import com.cyvorio.rc.base.utils.DateUtil;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.database.bean.UserItem;
import com.cyvorio.rc.commons.services.config.OnlineConfigService;
import com.cyvorio.rc.commons.widgets.DraftPaperView;
import com.cyvorio.rc.commons.widgets.ScoreProgressBar;
import com.cyvorio.rc.modules.classgroup.dialog.CommonDialog;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.play.base.PlayHybirdFragment;
import com.cyvorio.rc.modules.utils.ActionUtils;
import com.cyvorio.rc.modules.utils.DialogUtils;
import com.cyvorio.rc.modules.utils.Utils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PK 答题界面
 */
public class PlayPKFragment extends PlayHybirdFragment<PKResultInfo> {
    /**
     * 自己头像
     */
    @AttachViewId(com.cyvorio.rc.student.R.id.iv_play_pk_my_photo)
    private ImageView myPhoto;
    /**
     * 我的选择提示
     */
    @AttachViewId(com.cyvorio.rc.student.R.id.iv_play_pk_my_hint)
    private ImageView myHint;
    /**
     * 自己名字
     */
    @AttachViewId(com.cyvorio.rc.student.R.id.tv_play_pk_my_name)
    private TextView myName;
    /**
     * 自己等级
     */
    @AttachViewId(com.cyvorio.rc.student.R.id.iv_play_pk_my_level_icon)
    private ImageView myLevelIcon;
    /**
     * 自己VIP标识
     */
    @AttachViewId(com.cyvorio.rc.student.R.id.iv_play_pk_my_vip)
    private ImageView myVip;
    /**
     * 对方头像
     */
    @AttachViewId(com.cyvorio.rc.student.R.id.iv_play_pk_other_photo)
    private ImageView otherPhoto;
    /**
     * 对方选择提示
     */
    @AttachViewId(com.cyvorio.rc.student.R.id.iv_play_pk_other_hint)
    private ImageView otherHint;
    /**
     * 对方名字
     */
    @AttachViewId(com.cyvorio.rc.student.R.id.tv_play_pk_other_name)
    private TextView otherName;
    /**
     * 对方等级
     */
    @AttachViewId(com.cyvorio.rc.student.R.id.iv_play_pk_other_level_icon)
    private ImageView otherLevelIcon;
    /**
     * 对方VIP标识
     */
    @AttachViewId(com.cyvorio.rc.student.R.id.iv_play_pk_other_vip)
    private ImageView otherVip;
    /**
     * 倒计时
     */
    @AttachViewId(com.cyvorio.rc.student.R.id.tv_play_pk_timer)
    private TextView timerText;
    /**
     * 我的进度条
     */
    @AttachViewId(com.cyvorio.rc.student.R.id.spb_play_arena_progress)
    private ScoreProgressBar myProgressBar;
    /**
     * 对方进度条
     */
    @AttachViewId(com.cyvorio.rc.student.R.id.spb_play_pk_other_progress)
    private ScoreProgressBar otherProgressBar;
    /**
     * 草稿入口
     */
    @AttachViewId(com.cyvorio.rc.student.R.id.tv_play_pk_draft)
    private View draftEntry;
    /**
     * 草稿view
     */
    @AttachViewId(com.cyvorio.rc.student.R.id.dpv_play_pk)
    private DraftPaperView draftView;
    /**
     * 草稿关闭按钮
     */
    @AttachViewId(com.cyvorio.rc.student.R.id.iv_play_pk_draft_close)
    private View draftCloseButton;
    /**
     * 清除草稿
     */
    @AttachViewId(com.cyvorio.rc.student.R.id.tv_play_pk_draft_clear)
    private TextView draftClearButton;

    /**
     * 时间控件背景
     */
    @AttachViewId(com.cyvorio.rc.student.R.id.rl_play_pk_timer_panel)
    private View timerPanel;
    /**
     * 顶部状态栏
     */
    @AttachViewId(com.cyvorio.rc.student.R.id.rl_play_pk_top)
    private View topBar;

    /**
     * 作业信息对象
     */
    private OnlineQuestionInfo questionInfo;

    /**
     * 开始答题的时间戳，计算时间用
     */
    private long startTime = -1L;

    /**
     * 配置服务
     */
    private OnlineConfigService configService;
    /**
     * 退出、提交提示对话框
     */
    private CommonDialog exitDialog, failDialog;

    /**
     * 提示文本提示框
     */
    private PopupWindow exitHintPopup;

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // Must run before onViewCreatedImpl, which calls refreshConfig on this service and reads
        // vipStatus from it.
        configService = (OnlineConfigService) getSystemService("service_config");
        // onViewCreatedImpl dereferences this object and its questionList without null checks, so
        // the argument must be present.
        questionInfo = (OnlineQuestionInfo) getArguments().getSerializable("bundle_args_homework_info");
        return View.inflate(getActivity(), com.cyvorio.rc.student.R.layout.layout_play_pk, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        // The super call comes first, because the click listeners below go onto views that the
        // @AttachViewId fields point to.
        super.onViewCreatedImpl(view, savedInstanceState);
        draftEntry.setOnClickListener(clickListener);
        draftCloseButton.setOnClickListener(clickListener);
        draftClearButton.setOnClickListener(clickListener);
        timerPanel.setOnClickListener(clickListener);
        // 显示默认初始时间
        timerText.setText("03:00");

        // 我的信息
        UserItem userItem = Utils.getLoginUser();
        // Falls back to the default student drawable while the avatar loads or when it cannot be
        // loaded.
        ImageFetcher.getImageFetcher().loadImage(userItem.headPhoto, new RoundDisplayer(myPhoto), cn.cyvorio.scanthing.R.drawable.default_student);
        myName.setText(userItem.userName);
        myLevelIcon.setImageResource(Utils.getLevelIconResId("" + questionInfo.myLevel));
        configService.refreshConfig();
        // VIP shows only if config exists and vipStatus is a non-empty string that parses above
        // zero, for example "1"; "0" or an empty value hides the badge.
        boolean myVipStat = configService.hasConfig() && !TextUtils.isEmpty(configService.getStringValue("vipStatus")) && MathUtils.parseInt(configService.getStringValue("vipStatus")) > 0;
        myVip.setVisibility(myVipStat ? View.VISIBLE : View.GONE);
        //对方信息
        String otherHeadPhotoStr = getArguments().getString("bundle_args_pk_other_userName");
        // The opponent's name comes from the userName argument and the avatar URL from the
        // headPhoto argument.
        String otherHeadPhotoUrl = getArguments().getString("bundle_args_pk_other_headPhoto");
        ImageFetcher.getImageFetcher().loadImage(otherHeadPhotoUrl, new RoundDisplayer(otherPhoto), cn.cyvorio.scanthing.R.drawable.default_student);
        otherName.setText(otherHeadPhotoStr);
        otherLevelIcon.setImageResource(Utils.getLevelIconResId("" + questionInfo.otherLevel));
        boolean otherVipStat = getArguments().getBoolean("bundle_args_pk_other_vip", false);
        otherVip.setVisibility(otherVipStat ? View.VISIBLE : View.GONE);

        //初始化进度条设置
        myProgressBar.setProgressColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_main));
        myProgressBar.setBackgroundColor(Color.WHITE);
        // The two bars fill in opposite directions, so they mirror each other from the two sides
        // of the screen.
        myProgressBar.setIsLeft2Right(true);
        otherProgressBar.setProgressColor(-10428);
        otherProgressBar.setBackgroundColor(Color.WHITE);
        otherProgressBar.setIsLeft2Right(false);
        //获取数据,设置进度条最大进度
        myProgressBar.setMaxValue(questionInfo.questionList.size());
        myProgressBar.setProgress(questionInfo.questionList.size());
        otherProgressBar.setMaxValue(questionInfo.questionList.size());
        otherProgressBar.setProgress(questionInfo.questionList.size());
        // Set just before the questions load, so the countdown in isTickEnabled measures from this
        // moment.
        startTime = System.currentTimeMillis();
        loadQuestions(0, questionInfo.questionList);
        getUIFragmentHelper().setBackgroundAudio("music/combat_music.mp3", true);
        draftView.setDraftPaperListener(new DraftPaperView.DraftPaperListener() {

            @Override
            public void onDraftChanged(boolean isDrawed) {
                // The clear button is drawn at full brightness while the pad holds drawing and at
                // half brightness when it is empty.
                draftClearButton.setTextColor(isDrawed ? getResources().getColor(cn.cyvorio.scanthing.R.color.color_white_100) : getResources().getColor(cn.cyvorio.scanthing.R.color.color_white_50));
            }
        });
        showExitHint();
    }

    /**
     * Built as a field initializer, so it already exists when onViewCreatedImpl attaches it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case com.cyvorio.rc.student.R.id.rl_play_pk_timer_panel:
                    // 以后不再自动显示“退出挑战”提示
                    AppPreferences.setIntValue("showExitHintCnt", 3);
                    // Calls the overridden finish(), which opens the confirmation dialog and does
                    // not close the screen directly.
                    finish();
                    break;
                case com.cyvorio.rc.student.R.id.tv_play_pk_draft:
                    draftEntry.setVisibility(View.GONE);
                    draftView.setVisibility(View.VISIBLE);
                    draftCloseButton.setVisibility(View.VISIBLE);
                    draftClearButton.setVisibility(View.VISIBLE);
                    break;
                case com.cyvorio.rc.student.R.id.tv_play_pk_draft_clear:
                    draftView.clear();
                    break;
                case com.cyvorio.rc.student.R.id.iv_play_pk_draft_close:
                    draftEntry.setVisibility(View.VISIBLE);
                    draftView.setVisibility(View.GONE);
                    draftCloseButton.setVisibility(View.GONE);
                    draftClearButton.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    protected void onQuestionAnswered(int position, QuestionInfo questionInfo, String ua, boolean isRight) {
        // Feedback runs before the base class handles the answer, using the opponent's result
        // stored on the same question.
        showAnswerFeedback(questionInfo, isRight);
        super.onQuestionAnswered(position, questionInfo, ua, isRight);
    }

    @Override
    protected void onPauseChanged(boolean isPause) {
        // Any open exit or failure dialog is dismissed on both pause and resume, so a stale dialog
        // is never left on screen.
        super.onPauseChanged(isPause);
        if (exitDialog != null) {
            exitDialog.dismiss();
        }
        if (failDialog != null) {
            failDialog.dismiss();
        }
        // Issues the same load request, id 2, that the failure dialog's retry button issues.
        loadDefaultData(2);
    }

    /**
     * 根据选择正确性显示动态图
     */
    private void showAnswerFeedback(final QuestionInfo questionInfo, final boolean isRight) {
        if (questionInfo == null)
            return;
        showFeedbackIcon(myHint, isRight ? com.cyvorio.rc.student.R.drawable.pk_right : com.cyvorio.rc.student.R.drawable.pk_wrong);
        // The opponent counts as correct only when pkOtherRight equals "Y", ignoring case; null or
        // any other value shows the wrong icon.
        showFeedbackIcon(otherHint, "Y".equalsIgnoreCase(questionInfo.pkOtherRight) ? com.cyvorio.rc.student.R.drawable.pk_right : com.cyvorio.rc.student.R.drawable.pk_wrong);

        // 自己答错，进度条闪烁
        if (!isRight) {
            // Flashes my bar once and plays the lose sound without looping; the win path also
            // plays its sound once.
            myProgressBar.flash(-16733457, 500, 1);
            getUIFragmentHelper().setBackgroundAudio("music/pk_lose_1.mp3", false);
        } else {
            getUIFragmentHelper().setBackgroundAudio("music/pk_win_1.mp3", false);
        }

        // 对方答错，进度条闪烁
        if (!"Y".equalsIgnoreCase(questionInfo.pkOtherRight)) {
            otherProgressBar.flash(-5632, 500, 1);
        }
    }

    /**
     * Pops the icon from scale 0 up to full size over 200 ms and hides it 2 seconds after the
     * animation ends.
     */
    private void showFeedbackIcon(final ImageView icon, int resId) {
        icon.setImageResource(resId);
        icon.setVisibility(View.VISIBLE);
        ViewHelper.setScaleX(icon, 0.0f);
        ViewHelper.setScaleY(icon, 0.0f);
        ViewPropertyAnimator.animate(icon).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(200)
                .scaleX(1f).scaleY(1f).setListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                UiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        icon.setVisibility(View.GONE);
                    }
                }, 2000);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled animation hides the icon on the same 2-second delay, so an
                // interrupted pop-in never leaves it on screen.
                UiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        icon.setVisibility(View.GONE);
                    }
                }, 2000);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        }).start();
    }

    @Override
    protected boolean shouldShowResult() {
        // Returns false, so results reach the caller only through notifyPlayResult in onGet.
        return false;
    }

    @Override
    protected boolean isTickEnabled() {
        // Without questionInfo the timer just shows the 5-minute default and keeps ticking.
        if (questionInfo != null) {
            // 计算剩余时间
            long delt = System.currentTimeMillis() - startTime;
            // The remaining time is worked out again from startTime on every call, not counted
            // down, so late or skipped ticks cannot drift it. With no timeLimit the limit is 300
            // s; at delt = 295,500 ms, timeLeft = 300 − 295 = 5.
            int limit = questionInfo.timeLimit > 0 ? questionInfo.timeLimit : 5 * 60;
            int timeLeft = (int) (limit - delt / 1000);

            // 最后十秒，刷新字体颜色，制造闪烁的效果
            if (timeLeft <= 10) {
                // delt/500 changes every half second, and its odd or even value picks between two
                // colours. For example, 295,500/500 = 591, which is odd, so the first colour
                // shows.
                timerText.setTextColor(delt / 500 % 2 == 1 ? 0xffffa200 : 0xfff9f7ea);
            }

            // 时间到了
            if (timeLeft <= 0) {
                timerText.setText("00:00");
                // When time runs out the display is fixed at 00:00, the answer state is applied
                // with true, and the method returns false.
                applyAnswerState(true);
                return false;
            }

            // 刷新时间
            String timeString = DateUtil.formatSeconds(timeLeft);
            timerText.setText(timeString);
        } else {
            // 没有作业信息时显示默认时长
            String timeString = DateUtil.formatSeconds(5 * 60);
            timerText.setText(timeString);
        }
        return true;
    }

    /**
     * 提交答题结果
     */
    @Override
    public BaseObject onProcess(int i, int i1, Object... objects) {
        // An empty string means JSON building failed, and returning null sends onGet to the
        // failure dialog.
        String json = buildResultJson();
        if (TextUtils.isEmpty(json))
            return null;
        // 班级PK 使用单独的提交地址
        if (isClassPk()) {
            String url = OnlineServices.getSubmitPkAnswerUrl();
            DataAcquirer<PKResultInfo> answerResult = new DataAcquirer<>();
            return answerResult.post(url, json, new PKResultInfo());
        }
        String url = OnlineServices.getPkResultUrl();
        DataAcquirer<PKResultInfo> answerResult = new DataAcquirer<>();
        return answerResult.post(url, json, new PKResultInfo());
    }


    @Override
    public void onGet(int i, int i1, BaseObject baseObject, Object... objects) {
        super.onGet(i, i1, baseObject, objects);
        // A null result, like a failed request, ends in the retry dialog, not in a result screen.
        if (baseObject != null) {
            notifyPlayResult((PKResultInfo) baseObject);
        } else {
            showSubmitFailDialog();
        }
    }

    @Override
    public void onFail(int i, int i1, BaseObject baseObject, Object... objects) {
        // Skips all UI work if the fragment is detached or its activity is closing, since the
        // dialog needs a live activity.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        showContent();
        // 如果提交结果失败，显示提交失败提示框。
        showSubmitFailDialog();
    }

    /**
     * 提交答题结果失败，重试
     */
    public void showSubmitFailDialog() {
        // The dialog is built once and reused. Button 0 resubmits through loadDefaultData(2), and
        // the other button ends play without a result.
        if (failDialog == null) {
            failDialog = DialogUtils.getCommonDialog(getActivity(), "", "重新提交", "退出", "答题结果提交失败，请重试！", new DialogUtils.OnDialogButtonClickListener() {
                @Override
                public void onButtonClick(FrameDialog dialog, int buttonIndex) {
                    if (buttonIndex == 0) {
                        loadDefaultData(2);
                    } else {
                        notifyPlayFinished();
                    }
                    failDialog.dismiss();
                }
            });
        }
        // The isShown check stops repeated failures from stacking copies of the same dialog.
        if (failDialog != null && !failDialog.isShown()) {
            failDialog.show(PlayPKFragment.this);
        }
    }

    /**
     * 退出游戏提示，延迟 500ms 弹出，3s 后关闭。
     */
    private void showExitHint() {
        // The hint appears at most three times across launches, because the stored count goes up
        // each time it is shown.
        int count = AppPreferences.getIntValue("showExitHintCnt", 0);
        if (count >= 3) {
            return;
        }
        count++;
        AppPreferences.setIntValue("showExitHintCnt", count);

        // Shows after 500 ms and dismisses after another 3000 ms, highlighting the timer panel
        // while the hint is visible.
        UiThreadHandler.runDelayed(new Runnable() {
            @Override
            public void run() {
                // Checks that the fragment's views still exist when the delayed task runs.
                if (topBar == null)
                    return;
                timerPanel.setBackgroundResource(com.cyvorio.rc.student.R.drawable.pk_time_bg);
                exitHintPopup = DialogUtils.getHintPopupWindow(getActivity(), "退出挑战", UIUtils.dip2px(80));
                // Centres the 80 dp popup horizontally, then shifts it 4 dp. At density 3 on a
                // 1080 px-wide screen this gives (1080 − 240) / 2 + 12 = 432 px.
                int offset = (getResources().getDisplayMetrics().widthPixels - UIUtils.dip2px(80)) / 2 + UIUtils.dip2px(4);
                exitHintPopup.showAsDropDown(topBar, offset, 0);
                UiThreadHandler.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The background is cleared even if the popup is already gone, so the
                        // highlight never outlives the hint.
                        timerPanel.setBackgroundResource(0);
                        if (exitHintPopup != null && exitHintPopup.isShowing()) {
                            exitHintPopup.dismiss();
                            timerPanel.setBackgroundResource(0);
                        }
                    }
                }, 3000);
            }
        }, 500);
    }

    @Override
    public void finish() {
        // A new dialog is built on every call, and any copy still showing is dismissed first so
        // that only one is visible.
        if (exitDialog != null && exitDialog.isShown()) {
            exitDialog.dismiss();
        }
        // Friend PK asks whether to concede, and class PK only asks whether to quit.
        String msg = "要主动认输吗？";
        if (isClassPk()) {
            msg = "确定退出吗？";
        }
        exitDialog = DialogUtils.getCommonDialog(getActivity(), "", "确定", "取消", msg, new DialogUtils.OnDialogButtonClickListener() {
            @Override
            public void onButtonClick(FrameDialog dialog, int buttonIndex) {
                // Confirming tells the friends data about the shield-change action, reports the
                // exit to the server and ends play. Cancelling only closes the dialog.
                if (buttonIndex == 0) {
                    LogUtil.log("PkModeFragment", "------------主动退出------------");
                    Bundle bundle = new Bundle();
                    bundle.putString("friend_action", ActionUtils.FRIEND_ACTION_SHIELD_CHANGE);
                    notifyFriendsDataChange(bundle);
                    reportPkExit();
                    notifyPlayFinished();
                }
                dialog.dismiss();
            }
        });
        exitDialog.show(PlayPKFragment.this);
    }

    /**
     * PK退出后，提交这个行为到服务器处理
     */
    private void reportPkExit() {
        // The network post runs on a new thread so it does not block the UI thread. Its result is
        // ignored, and a JSON error is only printed.
        new Thread() {
            @Override
            public void run() {
                super.run();
                String url = OnlineServices.getExitPkUrl();
                try {
                    JSONObject jsonObject = OnlineServices.getDeviceInfoJson();
                    jsonObject.put("homeworkID", questionInfo.homeworkId);
                    jsonObject.put("pkStudentID", questionInfo.pkStudentId);
                    jsonObject.put("sectionID", questionInfo.sectionId);
                    // The server receives the class-PK flag as the string "1" or "0".
                    jsonObject.put("isClassPk", isClassPk() ? "1" : "0");

                    DataAcquirer<BaseObject> submitPKResult = new DataAcquirer<>();
                    submitPKResult.post(url, jsonObject.toString(), new BaseObject());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private boolean isClassPk() {
        // Class PK is detected only by the bundle_args_from argument equal to
        // "params_from_classPk"; anything else, including a missing value, counts as friend PK.
        return "params_from_classPk".equals(getArguments().getString("bundle_args_from"));
    }


    /**
     * 构建答题json数据，直接用于提交答题结果
     */
    private String buildResultJson() {
        JSONObject jsonObject;
        try {
            jsonObject = OnlineServices.getDeviceInfoJson();
            // Always sent as "N".
            jsonObject.put("isWin", "N");
            jsonObject.put("list", buildAnswerList());
            // Class PK sends just its transaction and the homework id from the arguments, while
            // friend PK adds the opponent, section, integral and rank fields from questionInfo.
            if (isClassPk()) {
                jsonObject.put("transaction", "classPkResult");
                // The empty-string prefix turns a missing argument into the text "null", not a
                // JSON null.
                jsonObject.put("homeworkID", "" + getArguments().getString("bundle_args_homeworkId"));
            } else {
                jsonObject.put("transaction", "pkResult");
                jsonObject.put("homeworkID", questionInfo.homeworkId);
                jsonObject.put("pkStudentID", questionInfo.pkStudentId);
                jsonObject.put("pkHomeworkID", questionInfo.pkHomeworkId);
                jsonObject.put("sectionID", questionInfo.sectionId);
                jsonObject.put("addIntegral", questionInfo.addIntegral);
                jsonObject.put("pkRank", questionInfo.pkRank);
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // Returns an empty string on failure, which onProcess treats as nothing to submit.
            return "";
        }
    }

    /**
     * Adds one entry per answered question with its id, answer and time spent.
     */
    private JSONArray buildAnswerList() throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (String questionId : getUserAnswers().keySet()) {
            final String userAnswer = getUserAnswers().get(questionId);
            // An answer with no recorded time is left out, and if the time map is null every
            // answer is left out, so the list can be empty.
            if (getAnswerTimes() == null || getAnswerTimes().get(questionId) == null)
                continue;
            long spendTime = getAnswerTimes().get(questionId);
            JSONObject item = new JSONObject();
            item.put("questionID", questionId);
            item.put("answer", userAnswer);
            item.put("spendTime", spendTime);
            jsonArray.put(item);
        }
        return jsonArray;
    }

}
