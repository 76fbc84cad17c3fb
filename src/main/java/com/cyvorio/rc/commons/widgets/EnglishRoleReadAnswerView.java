/*
 * Builds its layout in code: a right-aligned row with the nickname and then the head image, the
 * English and Chinese texts, and a full-width record button. setData must run first, because
 * onClick does nothing until a line with voice info is set. A click either stops a running
 * recording, or fetches the evaluation service and starts a sentence-score evaluation of the
 * English text. The service's callbacks are posted to the UI thread. There they reset the
 * recording flag and, on success, write the results into the shared line object before passing it
 * to the next-line listener.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.EnVoiceQuestionInfo;
import com.cyvorio.rc.commons.player.question.EnglishRoleReadQuestionView;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalRecordListener;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalService;
import com.cyvorio.rc.commons.services.voxeval.VoxResult;
import com.cyvorio.rc.commons.xutils.en.oral.OralEvalServiceHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The student's own line of a role-read: the reader's head image and nickname, both texts and a
 * button that records the English text for evaluation (a second click ends the recording). The
 * score, each word's status and the recording go into the line, and the listener moves on to the
 * next line.
 */
public class EnglishRoleReadAnswerView extends LinearLayout implements View.OnClickListener {

    private final ImageView headImage;
    private final TextView nicknameView;
    private final TextView englishContentView;
    private final TextView chineseContentView;
    private final TextView recordButton;
    /**
     * The line being shown. The record listener writes the score, recording path and word statuses
     * into this same object, so whoever holds it sees the results.
     */
    private EnVoiceQuestionInfo questionInfo;
    private EnglishRoleReadQuestionView.OnChangeNextListener onChangeNextListener;
    /**
     * Kept between clicks so that a second click can stop the evaluation this view started; it is
     * replaced each time a new evaluation starts.
     */
    private VoxEvalService voxEvalService;
    /**
     * Set true only by the record-start callback, and false by setData and by the result and error
     * callbacks; it decides whether a click stops or starts.
     */
    private boolean recording;

    public EnglishRoleReadAnswerView(Context context) {
        this(context, null);
    }

    public EnglishRoleReadAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout reader = new LinearLayout(context);
        // With right gravity, the nickname and head image sit at the right end of the row, with
        // the nickname first.
        reader.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        nicknameView = new TextView(context);
        headImage = new ImageView(context);
        reader.addView(nicknameView);
        reader.addView(headImage);
        addView(reader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        englishContentView = new TextView(context);
        chineseContentView = new TextView(context);
        addView(englishContentView);
        addView(chineseContentView);
        recordButton = new TextView(context);
        recordButton.setGravity(Gravity.CENTER);
        recordButton.setOnClickListener(this);
        addView(recordButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setData(EnVoiceQuestionInfo enVoiceQuestionInfo) {
        if (enVoiceQuestionInfo == null) {
            return;
        }
        questionInfo = enVoiceQuestionInfo;
        nicknameView.setText(enVoiceQuestionInfo.nickname);
        if (enVoiceQuestionInfo.voiceInfo != null) {
            englishContentView.setText(enVoiceQuestionInfo.voiceInfo.englishText);
            chineseContentView.setText(enVoiceQuestionInfo.voiceInfo.chineseText);
        }
        if (enVoiceQuestionInfo.userInfo != null) {
            ImageFetcher.getInstance().loadImage(enVoiceQuestionInfo.userInfo.headPhoto, new RoundDisplayer(headImage),
                    R.drawable.icon_english_voice_default_head);
        }
        // Resets the button label for a newly set line, even if an earlier recording left the flag
        // on.
        setRecording(false);
    }

    public void setOnChangeNextListener(EnglishRoleReadQuestionView.OnChangeNextListener onChangeNextListener) {
        this.onChangeNextListener = onChangeNextListener;
    }

    @Override
    public void onClick(View v) {
        // Without a line or its voice info there is no English text to evaluate, so the click is
        // ignored.
        if (questionInfo == null || questionInfo.voiceInfo == null) {
            return;
        }
        // Second click: stop only asks the service to end the recording, and the flag is cleared
        // later, when the result or error callback arrives.
        if (recording) {
            voxEvalService.stop();
            return;
        }
        // Fetched anew for each recording; when it is null, evaluation is unavailable and the
        // click is ignored with no message.
        voxEvalService = OralEvalServiceHelper.getInstance().getVoxEvalService(getContext());
        if (voxEvalService == null) {
            return;
        }
        // Progress and results come back only through recordListener.
        voxEvalService.startEvalText(getContext(), VoxEvalService.VoxType.en_sent_score, 0,
                questionInfo.voiceInfo.englishText, recordListener);
    }

    private void setRecording(boolean recording) {
        this.recording = recording;
        // The label reflects the flag, so the button reads as start or stop.
        recordButton.setText(recording ? "读完了" : "开始朗读");
    }

    /** Each word of the evaluation with its status: 1 good (from 85), 0 fair (from 60), 2 poor. */
    private static String getWordScores(VoxResult result) {
        JSONArray scores = new JSONArray();
        try {
            // An empty result string, or a result with no words array, leaves words null, so the
            // loop never runs and "[]" is returned.
            JSONArray words = TextUtils.isEmpty(result.result) ? null : new JSONObject(result.result).optJSONArray("words");
            for (int i = 0; words != null && i < words.length(); i++) {
                JSONObject word = words.optJSONObject(i);
                if (word != null) {
                    // A missing score reads as 0 and gets status 2. For example, 85 gives 1, 84
                    // gives 0 and 59 gives 2.
                    int score = word.optInt("score");
                    JSONObject item = new JSONObject();
                    item.put("word", word.optString("text"));
                    item.put("status", score >= 85 ? 1 : score >= 60 ? 0 : 2);
                    scores.put(item);
                }
            }
        } catch (JSONException e) {
            // A malformed result string is only logged, and the items gathered so far are
            // returned; if parsing fails at the start, that is "[]".
            e.printStackTrace();
        }
        return scores.toString();
    }

    /**
     * Each callback posts its work through UiThreadHandler, so the views are only touched on the
     * UI thread, whichever thread the service calls from.
     */
    private final VoxEvalRecordListener recordListener = new VoxEvalRecordListener() {
        @Override
        public void onRecordStart() {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The button switches to its stop label when recording actually begins, not
                    // when it is clicked.
                    setRecording(true);
                }
            });
        }

        @Override
        public void onRecordResult(int status, final boolean failed, final String msg, final VoxResult result) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    setRecording(false);
                    // On failure the message, if any, is toasted. The line is left unchanged and
                    // the listener is not called, so the student can read again.
                    if (failed || result == null) {
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.showShortToast(getContext(), msg);
                        }
                        return;
                    }
                    // The score, the recording URL and the word statuses are all stored before the
                    // listener sees the line.
                    questionInfo.score = result.overall;
                    questionInfo.recordPath = result.audioUrl;
                    questionInfo.wordScores = getWordScores(result);
                    if (onChangeNextListener != null) {
                        onChangeNextListener.onChangeNext(questionInfo);
                    }
                }
            });
        }

        @Override
        public void onRecordError(int errorCode) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // An error gives only a code, so the label is reset with no toast and nothing
                    // stored.
                    setRecording(false);
                }
            });
        }
    };
}
