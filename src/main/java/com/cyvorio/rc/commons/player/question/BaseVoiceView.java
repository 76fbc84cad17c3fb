/*
 * Holds one read-aloud question and its latest evaluation. bindQuestion stores the question,
 * clears the last result and the score line, sets up the voice keyboard when a subclass has made
 * one, and shows the tip. The keyboard's results arrive at showResult, which keeps the result,
 * writes the score and brings back the next button. getAnswer, isRight and getCorrectScore all
 * read that kept result, so until one comes they return null, false and 0. release drops the
 * evaluation, stops recording and then stops playback.
 */
package com.cyvorio.rc.commons.player.question;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.cyvorio.rc.commons.player.keyboard.VoiceKeyBoard;
import com.cyvorio.rc.commons.services.AudioServiceGraded;
import com.cyvorio.rc.commons.services.ChivoxService;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalService;
import com.cyvorio.rc.commons.services.voxeval.VoxResult;

/**
 * A question answered by reading aloud: the voice keyboard records and has it evaluated, the
 * result shows in the score line, and the next button (hidden meanwhile) comes back. The answer
 * is the evaluation as JSON; it is right from a score of 60.
 */
public class BaseVoiceView extends FrameLayout implements IQuestionView {

    /**
     * Compared with the result's overall score: 60 or more counts as right, 59 as wrong.
     */
    protected static final int PASS_SCORE = 60;

    protected Activity activity;
    protected AudioServiceGraded audioService;
    protected PlayerBusService playerBusService;
    protected VoiceQuestionView.VoiceQuestionInfo questionInfo;
    protected VoxResult evalResult;
    protected TextView bottomView;
    /**
     * Null in this class. Only a subclass such as BaseChPoetryView creates it, and each method
     * here that uses it checks for null first, except initVoiceKeyBoard, which is called only when
     * it is set.
     */
    protected VoiceKeyBoard voiceKeyBoard;
    protected VoiceKeyBoard.ShowDialog keyBoardDialog;
    protected VoiceQuestionView.ShowDialog baseShowDialog;
    protected TextView nextView;
    protected IndexChangeListener indexChangeListener;
    protected NextClickListener nextClickListener;
    protected boolean scrollable = true;

    public BaseVoiceView(BaseUIFragment fragment, VoiceKeyBoard.ShowDialog showDialog,
                         VoiceQuestionView.ShowDialog baseShowDialog) {
        // Passes the fragment's activity on, so the other constructor can store it in the activity
        // field.
        this(fragment.getActivity(), showDialog, baseShowDialog);
    }

    public BaseVoiceView(Context context, VoiceKeyBoard.ShowDialog showDialog,
                         VoiceQuestionView.ShowDialog baseShowDialog) {
        super(context);
        this.keyBoardDialog = showDialog;
        this.baseShowDialog = baseShowDialog;
        // activity stays null when the context is not an Activity.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        // getSystemService returns null for a name the application context does not serve;
        // stopPlayback checks for that.
        playerBusService = (PlayerBusService) context.getApplicationContext().getSystemService("player_bus");
        bottomView = new TextView(context);
        bottomView.setGravity(Gravity.CENTER);
        bottomView.setTextSize(16);
        // Pinned to the bottom of the frame here; BaseChPoetryView takes it out and puts it under
        // the poem instead.
        addView(bottomView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /**
     * Hides the play screen's next button until the reading is evaluated.
     */
    public BaseVoiceView hideTextView(TextView textView) {
        nextView = textView;
        // Stays gone until showResult makes it visible again.
        textView.setVisibility(GONE);
        return this;
    }

    public void disableScroll() {
        scrollable = false;
    }

    public void enableScroll() {
        scrollable = true;
    }

    @Override
    public View getView(Object data) {
        return bindQuestion((VoiceQuestionView.VoiceQuestionInfo) data);
    }

    public View createView(VoiceQuestionView.VoiceQuestionInfo info) {
        return getView(info);
    }

    public View bindQuestion(VoiceQuestionView.VoiceQuestionInfo question) {
        questionInfo = question;
        // Clearing the kept result stops a newly bound question from showing or scoring the
        // reading of the previous one.
        evalResult = null;
        bottomView.setText("");
        if (voiceKeyBoard != null) {
            initVoiceKeyBoard();
        }
        if (baseShowDialog != null) {
            // Called on every bind, including a re-bind of the same question.
            baseShowDialog.showTip();
        }
        return this;
    }

    /**
     * Sets the keyboard up to evaluate the question's word or text; its results come to
     * showResult.
     */
    protected void initVoiceKeyBoard() {
        // The listener is set before the null check on the question, so results still reach
        // showResult when no question is bound.
        voiceKeyBoard.setOnVoiceResultListener(new VoiceKeyBoard.OnVoiceResultListener() {
            @Override
            public void onVoiceResult(VoxResult result) {
                showResult(result);
            }
        });
        if (questionInfo == null) {
            return;
        }
        // A word takes priority over the content: with word "apple", only "apple" is evaluated.
        String text = questionInfo.word != null ? questionInfo.word : questionInfo.content;
        // Chinese questions, which BaseChPoetryView marks, use the Chinese word-score type; all
        // others use the English one. The same type is passed as both of the first two arguments.
        VoxEvalService.VoxType type = questionInfo.isChinese ? VoxEvalService.VoxType.cn_word_score
                : VoxEvalService.VoxType.en_word_score;
        voiceKeyBoard.setupEval(type, type, text, questionInfo.audioUrl, questionInfo.serviceKey,
                questionInfo.questionType, questionInfo.audioUrl != null, false, 0, null, false);
    }

    /**
     * Shows a saved evaluation (JSON of getAnswer) as if it had just come.
     */
    public void showUserAnswer(String userAnswer) {
        VoxResult result = new VoxResult();
        // The saved string is in the form that getAnswer writes with toJson.
        result.fromJson(userAnswer);
        showResult(result);
    }

    public void showResult(VoxResult voxResult) {
        evalResult = voxResult;
        // For example, overall 85 with appraise 很好 shows as "85分  很好"; a null appraise shows just
        // "85分".
        bottomView.setText(voxResult.overall + "分" + (voxResult.appraise == null ? "" : "  " + voxResult.appraise));
        if (nextView != null) {
            // Made visible after hideTextView hid it, and enabled as well.
            nextView.setVisibility(VISIBLE);
            nextView.setEnabled(true);
        }
        if (indexChangeListener != null) {
            // Sent after every result with -1 as the first argument and true as the third.
            indexChangeListener.onIndexChange(-1, 0, true);
        }
    }

    public ChivoxService.VoiceState getVoiceState() {
        // Recording takes priority over a kept result; null means neither recording nor evaluated.
        if (voiceKeyBoard != null && voiceKeyBoard.isRecording()) {
            return ChivoxService.VoiceState.RECORDING;
        }
        return evalResult != null ? ChivoxService.VoiceState.RESULT : null;
    }

    public void stopRecording() {
        if (voiceKeyBoard != null) {
            voiceKeyBoard.stopRecording();
        }
    }

    public void cancelEvaluation() {
        if (voiceKeyBoard != null) {
            voiceKeyBoard.cancelEvaluation();
        }
    }

    public void stopPlayback() {
        if (playerBusService != null) {
            // stop() is given no song, so it does not pick out this question's recording.
            playerBusService.stop();
        }
    }

    @Override
    public String getAnswer() {
        // Null until an evaluation arrives; the voice count comes from the keyboard, or is 1 when
        // there is no keyboard.
        return evalResult == null ? null : evalResult.toJson(voiceKeyBoard == null ? 1 : voiceKeyBoard.getVoiceCount());
    }

    @Override
    public void setAnswer(String answer) {
        // A null or empty answer leaves the view as bound, with no result.
        if (answer != null && !answer.isEmpty()) {
            showUserAnswer(answer);
        }
    }

    @Override
    public boolean isRight() {
        return evalResult != null && evalResult.overall >= PASS_SCORE;
    }

    @Override
    public int getCorrectScore() {
        // The overall score itself, for example 72, not just 1 or 0.
        return evalResult == null ? 0 : evalResult.overall;
    }

    @Override
    public void setNextClickListener(NextClickListener nextClickListener) {
        this.nextClickListener = nextClickListener;
    }

    @Override
    public void setIndexChangeListener(IndexChangeListener indexChangeListener) {
        this.indexChangeListener = indexChangeListener;
    }

    @Override
    public void addKeyBoard(View keyBoard) {
    }

    @Override
    public boolean isInnerKeyBoard() {
        return false;
    }

    @Override
    public boolean next() {
        return false;
    }

    @Override
    public void release() {
        // Drops the evaluation first, then stops recording, which also sets the keyboard back to
        // READY, then stops the player.
        cancelEvaluation();
        stopRecording();
        stopPlayback();
    }

    @Override
    public void onKeyDown(String keyContent, boolean replace) {
    }

    @Override
    public CYSinglePageView.Builder getBuilder() {
        return null;
    }
}
