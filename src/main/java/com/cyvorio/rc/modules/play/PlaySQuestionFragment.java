/*
 * Runs one timed question-set level. It reads the homework bundle, passes the question list to
 * loadQuestions, counts the remaining seconds down on each tick, and sends the collected answers
 * as JSON through request id 1. Answer and tips cards take one of three paths: they spend a held
 * card through request id 2, reopen content that is already unlocked, or open an exchange dialog.
 * Each path refreshes the badges through updateCardCounts. Every dialog or guide that covers play
 * calls markPauseStart and then startTiming, and sendTick later adds that interval to
 * totalPausedTime so the time it was covered is taken off the countdown.
 */
package com.cyvorio.rc.modules.play;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.base.bean.OnlineCardUseInfo;
import com.cyvorio.rc.base.bean.OnlineSQuestionResultInfo;
import com.cyvorio.rc.base.utils.DateUtil;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.widgets.guide.GuideBuilder;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.modules.classgroup.dialog.CommonDialog;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.play.base.PlayHybirdFragment;
import com.cyvorio.rc.modules.play.guide.AnswerBootGuide;
import com.cyvorio.rc.modules.play.guide.BootTipGuide;
import com.cyvorio.rc.modules.play.guide.BothBoot;
import com.cyvorio.rc.modules.tranining.dialog.TPromptContentDialog;
import com.cyvorio.rc.modules.utils.DialogUtils;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.student.R;

import java.util.ArrayList;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The type argument is the submit response that onProcess case 1 parses and onGet case 1 passes to
 * notifyPlayResult.
 */
public class PlaySQuestionFragment extends PlayHybirdFragment<OnlineSQuestionResultInfo> {
    /**
     * The login user id is read when the fragment is created, so the key follows the current
     * user.
     */
    private final String bootGuideKey = "key_boot_play_question_" + Utils.getLoginUserId(); //新手引导只弹出一次

    @AttachViewId(R.id.ib_play_squestion_back)
    private View backButton;
    @AttachViewId(R.id.tv_play_squestion_cost_time)
    private TextView costTimeView;
    @AttachViewId(R.id.both)
    private View bothView;
    @AttachViewId(R.id.iv_play_squestion_answer)
    private View answerView;
    @AttachViewId(R.id.iv_play_squestion_tips)
    private View tipsView;
    @AttachViewId(R.id.tv_play_squestion_answer_cnt)
    private TextView answerCountView;
    @AttachViewId(R.id.tv_play_squestion_tips_cnt)
    private TextView tipsCountView;

    /**
     * Level data read from the fragment arguments. updateCardCounts overwrites its card counts in
     * place, so it also serves as the live card inventory that the click handlers check.
     */
    private OnlineQuestionInfo homeworkInfo;
    /**
     * Set to the first question on view creation and replaced by onQuestionShown. Card clicks,
     * card requests and updateCardCounts all dereference it, so it is null until a non-empty
     * question list has been loaded.
     */
    private QuestionInfo questionInfo; //当前题目

    private long startTime = -1;// 做题开始时间
    /**
     * -1 means no pause is open. markPauseStart only sets it while it is -1, so overlapping covers
     * count from the earliest start.
     */
    private long pauseStartTime = -1;// 暂停开始时间
    /**
     * Milliseconds that isTickEnabled subtracts from wall-clock elapsed time.
     */
    private long totalPausedTime = 0;// 暂停总时间

    private int questionType = 0; //当前题型定义。

    /**
     * Created once and reused by showResubmitDialog. Both dialogs are dismissed whenever the pause
     * state changes.
     */
    private CommonDialog resubmitDialog;
    private CommonDialog quitDialog;

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // homeworkInfo is assigned here, before onViewCreatedImpl and isTickEnabled read it.
        homeworkInfo = (OnlineQuestionInfo) getArguments().getSerializable("bundle_args_homework_info");
        getUIFragmentHelper().setBackgroundAudio("music/blockade_pay.mp3", true);
        return View.inflate(getActivity(), R.layout.layout_play_squestion, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        backButton.setOnClickListener(clickListener);
        answerView.setOnClickListener(clickListener);
        tipsView.setOnClickListener(clickListener);
        // Anchors the countdown in isTickEnabled, together with totalPausedTime.
        startTime = System.currentTimeMillis();
        loadQuestions(0, homeworkInfo.questionList);
        // Only a non-empty list sets questionInfo and seeds the badges from the first question's
        // card states. With an empty list, questionInfo stays null.
        if(homeworkInfo.questionList != null && homeworkInfo.questionList.size() > 0) {
            questionInfo = homeworkInfo.questionList.get(0);
            updateCardCounts(homeworkInfo.answerCardCount, homeworkInfo.tipsCardCount, homeworkInfo.questionList.get(0).answerCardState, homeworkInfo.questionList.get(0).tipsCardState);

        }

        // The preference defaults to true, so the guide shows on the first visit for this key. The
        // flag is cleared before the guide shows, so it does not repeat.
        if(AppPreferences.getBoolean(bootGuideKey, true)) {
            // Opens a pause before the guide covers the screen. stopTiming in the last guide
            // step's dismissal closes this phase.
            markPauseStart();
            startTiming();

            //弹出新手引导
            AppPreferences.setBoolean(bootGuideKey, false);
            showTipGuide();
        }
    }

    @Override
    protected void onPauseChanged(boolean pause) {
        // Any pause change closes both dialogs and then requests id 1, the same submit request the
        // resubmit button sends.
        super.onPauseChanged(pause);
        if(quitDialog != null) {
            quitDialog.dismiss();
        }
        if(resubmitDialog != null) {
            resubmitDialog.dismiss();
        }
        loadData(1, 2);
    }

    @Override
    protected void onQuestionShown(int type, QuestionInfo question) {
        super.onQuestionShown(type, question);
        this.questionType = type;
        this.questionInfo = question;
    }

    /**
     * Each card button chooses by held count and the current question's card state. State 0 with
     * stock spends a card through request id 2 (1 = tips, 2 = answer). State 1 means the content
     * is already unlocked and just reopens it. Every other case opens the exchange dialog.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ib_play_squestion_back:
                    // finish is overridden to ask for confirmation rather than leave at once.
                    finish();
                    break;
                case R.id.iv_play_squestion_tips://提示卡片
                    UMengUtils.onEvent("b_aoshu_grade_level_hint");
                    if(homeworkInfo.tipsCardCount > 0 && questionInfo.tipsCardState == 0) {
                        loadData(2, 2, 1);
                    }else if(questionInfo.tipsCardState == 1){
                        showPromptDialog(1, questionInfo.questionId);
                    }else{
                        // Reached when the state is not 1 and either no tips card is held or the
                        // state is not 0. For example, count 0 with state 0 lands here.
                        ExchangeCardDialog dialog = (ExchangeCardDialog)FrameDialog.createDialog(getActivity(), ExchangeCardDialog.class, 20);
                        dialog.updateCoins(homeworkInfo.coins);
                        dialog.setPrice(homeworkInfo.tipsCardCount );
                        dialog.setProp(ExchangeCardDialog.PROP.EXCHANGE_TIPS_CARD);
                        dialog.setOnDialogFinishListener(new OnDialogFinishListener() {
                            @Override
                            public void onDialogFinish(int type, int result) {
                                stopTiming();
                                // The listener puts the dialog's type and result into the answer
                                // and tips count slots and keeps the question's current card
                                // states.
                                updateCardCounts(type, result, questionInfo.answerCardState, questionInfo.tipsCardState);
                            }
                        });
                        dialog.show(PlaySQuestionFragment.this);
                        // The pause is marked right after show, so the exchange dialog's time is
                        // left out of the countdown.
                        markPauseStart();
                        startTiming();
                    }
                    break;
                case R.id.iv_play_squestion_answer://答案卡片
                    UMengUtils.onEvent("b_aoshu_grade_level_answer");
                    if(homeworkInfo.answerCardCount > 0 && questionInfo.answerCardState == 0) {
                        // objects[0] = 2 selects the answer card in both onProcess and onGet.
                        loadData(2, 2, 2);
                    }else if(questionInfo.answerCardState == 1){
                        showPromptDialog(2, questionInfo.questionId);
                    }else {
                        ExchangeCardDialog dialog = (ExchangeCardDialog) FrameDialog.createDialog(getActivity(), ExchangeCardDialog.class, 20);
                        dialog.updateCoins(homeworkInfo.coins);
                        dialog.setPrice(homeworkInfo.answerCardCount);
                        dialog.setProp(ExchangeCardDialog.PROP.EXCHANGE_ANSWER_CARD);
                        dialog.setOnDialogFinishListener(new OnDialogFinishListener() {
                            @Override
                            public void onDialogFinish(int type, int result) {
                                stopTiming();
                                updateCardCounts(type, result, questionInfo.answerCardState, questionInfo.tipsCardState);
                            }
                        });
                        dialog.show(PlaySQuestionFragment.this);
                        markPauseStart();
                        startTiming();
                    }
                    break;
            }
        }
    };

    private GuideBuilder.OnVisibleChangeListener guideVisibleListener = new GuideBuilder.OnVisibleChangeListener() {
        @Override
        public void onShow(String s) {

        }

        @Override
        public void onDismiss(String s) {
            // 引导依次展示：提示卡 -> 答案卡 -> 两者
            switch (s){
                case "play_tip":
                    showAnswerGuide();
                    break;
                case "answer_boot":
                    showBothGuide();
                    break;
                case "both_boot":
                    // Last guide step: ends the timing phase opened in onViewCreatedImpl.
                    stopTiming();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected boolean isTickEnabled() {
        if(homeworkInfo != null) {
            // Elapsed play time excludes covered intervals. With timeLimit 0 the limit falls back
            // to 300 s, so a costTime of 295400 ms gives 295 s and totalLeft 5.
            long costTime = System.currentTimeMillis() - startTime - totalPausedTime;
            int totalLeft = (int) ((homeworkInfo.timeLimit > 0 ? homeworkInfo.timeLimit : 300) - costTime / 1000);
            if(totalLeft <= 10){
                // In the last 10 seconds the colour flips every 500 ms. 295400 / 500 = 590, which
                // is even, so 0xFFF9F7EA is used; 295900 gives 591, which is odd, so 0xFFFFA200 is
                // used.
                costTimeView.setTextColor(costTime / 500 % 2L == 1 ? 0xFFFFA200 : 0xFFF9F7EA);
            }
            // At or below zero the text is clamped to 00:00 instead of showing a negative value.
            if(totalLeft <= 0) {
                costTimeView.setText("00:00");
                applyAnswerState(true);
                return false;
            } else {
                String leftTimeString = DateUtil.formatSeconds(totalLeft);
                costTimeView.setText(leftTimeString);
            }
        }else {
            // Without level data, a fixed 3000-second value is shown.
            String leftTimeString = DateUtil.formatSeconds(3000);
            costTimeView.setText(leftTimeString);
        }
        return true;
    }

    private void markPauseStart() {
        // Keeps an earlier open pause instead of moving its start forward.
        if(pauseStartTime == -1L) {
            pauseStartTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void sendTick() {
        super.sendTick();
        // Closes an open pause: its length is added once and the marker is reset. After that, time
        // counts as play again until markPauseStart runs.
        if(pauseStartTime != -1L) {
            totalPausedTime += (System.currentTimeMillis() - pauseStartTime);
            pauseStartTime = -1L;
        }
    }

    @Override
    public BaseObject onProcess(int id, int what, Object... objects) {
        switch (id){
            // An empty JSON string skips the network call and returns null. buildAnswerJson only
            // returns empty when building it throws.
            case 1://提交
                String data = buildAnswerJson();
                if (TextUtils.isEmpty(data)) {
                    return null;
                }
                String urlString = OnlineServices.getSubmitQuestionAnswerUrl();
                ArrayList<KeyValuePair> urlParams = new ArrayList<KeyValuePair>();
                urlParams.add(new KeyValuePair("data", data));
                // The whole JSON document goes as one form field named data.
                return new DataAcquirer<OnlineSQuestionResultInfo>().post(urlString,
                        urlParams, new OnlineSQuestionResultInfo());
            case 2://答案卡提示卡
                // urlString is the variable declared in case 1, because all cases of a switch
                // share one scope. objects[0] is the card type, 1 or 2, from the click handler.
                urlString = OnlineServices.getUsePropUrl(questionInfo.questionId, (Integer)objects[0]);
                return new DataAcquirer<OnlineCardUseInfo>().get(urlString, new OnlineCardUseInfo());
        }
        // Ids other than 1 and 2 go to the base fragment.
        return super.onProcess(id, what, objects);
    }

    @Override
    public void onGet(int id, int what, BaseObject bObject, Object... objects) {
        super.onGet(id, what, bObject, objects);
        switch (id) {
            case 1:
                // A null result offers to resubmit instead of showing a result.
                if (bObject != null) {
                    OnlineSQuestionResultInfo resultInfo = (OnlineSQuestionResultInfo) bObject;
                    notifyPlayResult(resultInfo);
                } else {
                    showResubmitDialog();
                }
                break;
            case 2:
                // nums is the new count of the card type that was used. The isUse flags replace
                // the question's card states when the content dialog closes.
                final OnlineCardUseInfo cardUseInfo = (OnlineCardUseInfo)bObject;
                TPromptContentDialog dialog = (TPromptContentDialog)FrameDialog
                        .createDialog(getActivity(), TPromptContentDialog.class, 22);
                // Example: cardType 1 (tips) with nums 3 keeps homeworkInfo.answerCardCount and
                // sets the tips count to 3. cardType 2 does the reverse.
                final int cardType = (Integer)objects[0];
                if(dialog != null){
                    dialog.loadContent(cardType, questionInfo.questionId);
                    dialog.setFinishListener(new OnDialogFinishListener() {
                        @Override
                        public void onDialogFinish(int type, int result) {
                            stopTiming();
                            if(cardType == 1){ //提示卡
                                updateCardCounts(homeworkInfo.answerCardCount, cardUseInfo.nums, cardUseInfo.isUseAnswerCard, cardUseInfo.isUseTipCard);
                            }
                            if(cardType == 2){ //答案卡
                                updateCardCounts(cardUseInfo.nums, homeworkInfo.tipsCardCount, cardUseInfo.isUseAnswerCard, cardUseInfo.isUseTipCard);
                            }
                        }
                    });
                    dialog.show(this);
                }
                // The pause is marked even when the dialog could not be created.
                markPauseStart();
                startTiming();
                break;
        }
    }

    @Override
    public void onFail(int id, int what, BaseObject bObject, Object... objects) {
        super.onFail(id, what, bObject, objects);
        switch (id) {
            case 1:
                // Nothing is shown once the activity is gone or finishing.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                showContent();
                showResubmitDialog();
                break;
        }
    }

    public void showResubmitDialog() {
        // Built lazily on first use. Later calls reuse the same instance.
        if (resubmitDialog == null) {
            resubmitDialog = DialogUtils.createCommonDialog(getActivity(), "", "重新提交", "退出", "答题结果提交失败，请重试！", new DialogUtils.OnDialogButtonClickListener() {
                @Override
                public void onButtonClick(FrameDialog dialog, int which) {
                    // which 0 is the first button, the resubmit one, and it repeats request id 1.
                    // Any other button ends the level through notifyPlayFinished.
                    if (which == 0) {
                        loadData(1, 2);
                    } else {
                        notifyPlayFinished();
                    }
                    resubmitDialog.dismiss();
                }
            });
        }
        // Stops a second show of the same dialog while it is already up.
        if (resubmitDialog != null && !resubmitDialog.isShown()) {
            resubmitDialog.show(this);
        }
    }

    @Override
    public void finish() {
        // A new quit dialog is built on each call. Any visible one is dismissed first, so only one
        // stays on screen.
        if(quitDialog != null && quitDialog.isShown()) {
            quitDialog.dismiss();
        }
        quitDialog = DialogUtils.createCommonDialog(getActivity(), "", "确定", "取消", "确定要放弃本次闯关吗?", new DialogUtils.OnDialogButtonClickListener() {
            @Override
            public void onButtonClick(FrameDialog dialog, int which) {
                // Only the first button gives up the level. The other just closes the dialog and
                // play goes on.
                if (which == 0) {
                    notifyPlayFinished();
                }
                dialog.dismiss();
            }
        });
        quitDialog.show(this);
    }

    @Override
    protected boolean shouldShowResult() {
        return false;
    }

    @Override
    protected boolean shouldShowProgress() {
        return false;
    }

    /**
     * 拼装要提交的用户答案
     */
    private String buildAnswerJson() {
        try {
            // The device-info object is the root, and list, transaction and section_id are added
            // to it.
            JSONObject jsonObject = OnlineServices.getDeviceInfoJson();
            JSONArray jsonArray = new JSONArray();
            if (getUserAnswers() != null) {
                Set<String> questionIds = getUserAnswers().keySet();
                // A question goes into list only if its answer is non-empty, it has a recorded
                // spend time and its id resolves through findQuestion. Other questions are left
                // out.
                for (String qId : questionIds) {
                    String answer = getUserAnswers().get(qId);
                    if (TextUtils.isEmpty(answer)) {
                        continue;
                    }
                    Long time = getAnswerTimes().get(qId);
                    if (time == null) {
                        continue;
                    }
                    QuestionInfo info = findQuestion(qId);
                    if (info == null) {
                        continue;
                    }
                    JSONObject jsonAnswer = new JSONObject();
                    jsonAnswer.put("questionID", qId);
                    jsonAnswer.put("answer", answer);
                    // A null redo id is sent as an empty string, so the key is always present.
                    jsonAnswer.put("redoAnswerID", info.redoAnswerId == null ? "" : info.redoAnswerId);
                    jsonAnswer.put("spendTime", time);
                    jsonArray.put(jsonAnswer);
                }
            }
            jsonObject.put("list", jsonArray);
            jsonObject.put("transaction", "throughResult");
            jsonObject.put("section_id", homeworkInfo.sectionId);
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any JSON error ends here with an empty string, which onProcess treats as nothing to
        // submit.
        return "";
    }

    /**
     * 弹出答案卡和提示卡信息
     * @param cardType 答案卡\提示卡
     * @param themeId 题目ID
     */
    private void showPromptDialog(int cardType, String themeId) {
        // Shows already unlocked card content without spending a card. Unlike the onGet path,
        // closing it leaves the badges unchanged.
        TPromptContentDialog dialog = (TPromptContentDialog) FrameDialog
                .createDialog(getActivity(), TPromptContentDialog.class, 22);
        if (dialog != null) {
            dialog.loadContent(cardType, themeId);
            dialog.setFinishListener(new OnDialogFinishListener() {
                @Override
                public void onDialogFinish(int type, int result) {
                    stopTiming();
                }
            });
            dialog.show(this);
        }
        markPauseStart();
        startTiming();
    }

    /**
     * Needs a non-null questionInfo. It stores the states on the current question and the counts
     * on homeworkInfo, then redraws both badges.
     */
    private void updateCardCounts(int answerCount, int tipsCount, int answerCardState, int tipsCardState){
        // The next click chooses between spend, reopen and exchange from these stored states.
        questionInfo.answerCardState = answerCardState;
        questionInfo.tipsCardState = tipsCardState;
        if(answerCardState == 1){
            answerCountView.setBackgroundResource(R.drawable.bg_number_used);
        }else{
            answerCountView.setBackgroundResource(R.drawable.bg_number);
        }
        if(tipsCardState == 1){
            tipsCountView.setBackgroundResource(R.drawable.bg_number_used);
        }else{
            tipsCountView.setBackgroundResource(R.drawable.bg_number);
        }
        homeworkInfo.answerCardCount = answerCount;
        homeworkInfo.tipsCardCount = tipsCount;
        // Badges show at most 99 and show + at zero. 150 displays 99 and 0 displays +, while the
        // full count stays on homeworkInfo.
        int showAnswerCount = answerCount > 99 ? 99 : answerCount;
        int showTipsCount = tipsCount > 99 ? 99 : tipsCount;
        if(showAnswerCount == 0){
            answerCountView.setText("+");
        }else{
            answerCountView.setText("" + showAnswerCount);
        }
        if(showTipsCount == 0){
            tipsCountView.setText("+");
        }else{
            tipsCountView.setText("" + showTipsCount);
        }
    }

    private void showTipGuide(){
        // Each guide step is posted to the UI thread 500 ms later. The tag passed to
        // setOnVisibleChangeListener lets guideVisibleListener start the next step when this one
        // is dismissed.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new GuideBuilder(getActivity())
                        .setTargetView(tipsView)
                        .setAlpha(180)
                        .setHighTargetCorner(5)
                        .setHighTargetGraphStyle(3)
                        .addComponent(new BootTipGuide())
                        .setOnVisibleChangeListener(guideVisibleListener, "play_tip")
                        .show(PlaySQuestionFragment.this);

            }
        }, 500);
    }

    /**
     * Second step, highlighting the answer card button. Its tag answer_boot leads to
     * showBothGuide.
     */
    private void showAnswerGuide(){
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new GuideBuilder(getActivity())
                        .setTargetView(answerView)
                        .setAlpha(180)
                        .setHighTargetCorner(5)
                        .setHighTargetGraphStyle(3)
                        .addComponent(new AnswerBootGuide())
                        .setOnVisibleChangeListener(guideVisibleListener, "answer_boot")
                        .show(PlaySQuestionFragment.this);

            }
        }, 500);
    }

    /**
     * Final step over the combined view. Its tag both_boot makes the dismissal call stopTiming.
     */
    private void showBothGuide(){
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new GuideBuilder(getActivity())
                    .setTargetView(bothView)
                    .setAlpha(180)
                    .setHighTargetCorner(5)
                    .setHighTargetGraphStyle(0)
                    .addComponent(new BothBoot())
                    .setOnVisibleChangeListener(guideVisibleListener, "both_boot")
                    .show(PlaySQuestionFragment.this);

            }
        }, 500);
    }

}
