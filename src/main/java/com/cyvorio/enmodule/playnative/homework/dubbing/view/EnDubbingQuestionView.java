/*
 * Builds in code a vertical view for one dubbing question: the line's text, a record button, a
 * score label, a preview button and a submit button. record() starts the voice evaluation service
 * on the displayed text with mRecordListener. The listener's callbacks are posted to the UI thread
 * and call setRecording, which keeps the button text and score visibility in step with mRecording
 * and mResult. A successful evaluation is stored in mResult. Preview builds an EnVoiceQuestionInfo
 * from it, and submit sends getAnswer's JSON to the OnAnswerListener once per setQuestion.
 */
package com.cyvorio.enmodule.playnative.homework.dubbing.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.bean.EnQuestionInfo;
import com.cyvorio.rc.commons.bean.EnVoiceQuestionInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalRecordListener;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalService;
import com.cyvorio.rc.commons.services.voxeval.VoxResult;
import com.cyvorio.rc.commons.xutils.en.oral.OralEvalServiceHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one dubbing question's line with a button that records the student dubbing it through the
 * app's voice evaluation service (a second tap ends the recording). The scored recording shows its
 * score, may be previewed, and is handed in with the submit button: the answer carries the
 * recording's address and its score. When the time is up a recording under way is ended and the
 * question is handed in as it is.
 */
public class EnDubbingQuestionView extends LinearLayout {

    private TextView mContentView;
    private Button mRecordButton;
    private TextView mScoreView;
    private Button mPreviewButton;
    private QuestionInfo mQuestion;
    private OnAnswerListener mListener;
    /**
     * Set by answer() and cleared only by setQuestion, so each question goes to the listener at
     * most once and cannot be recorded again after that.
     */
    private boolean mAnswered;
    /**
     * True from onRecordStart until a result or error callback arrives; while it is true, record()
     * stops the recording instead of starting one, and answer() does nothing.
     */
    private boolean mRecording;
    private VoxEvalService mVoxEvalService;
    /**
     * Last successful evaluation; a failed retake keeps the earlier one, because only a non-failed
     * result replaces it.
     */
    private VoxResult mResult;

    public EnDubbingQuestionView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        mContentView = new TextView(context);
        addView(mContentView);
        mRecordButton = new Button(context);
        mRecordButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                record();
            }
        });
        addView(mRecordButton);
        mScoreView = new TextView(context);
        addView(mScoreView);
        mPreviewButton = new Button(context);
        mPreviewButton.setText("预览");
        mPreviewButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preview needs a result because getVoiceInfo reads mResult's fields; a question
                // that is not an EnQuestionInfo is passed as null.
                if (mResult != null && mListener != null) {
                    mListener.onPreview(getVoiceInfo(), mQuestion instanceof EnQuestionInfo ? (EnQuestionInfo) mQuestion : null);
                }
            }
        });
        addView(mPreviewButton);
        Button submit = new Button(context);
        submit.setText("提交");
        submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                answer();
            }
        });
        addView(submit);
    }

    public void setQuestion(QuestionInfo question, OnAnswerListener listener) {
        mQuestion = question;
        mListener = listener;
        // Resets the answered and result state so a view given another question starts fresh;
        // setRecording(false) then shows the start label and hides the score and preview.
        mAnswered = false;
        mResult = null;
        // A null or empty content shows as empty text instead of reaching Html.fromHtml.
        String content = TextUtils.isEmpty(question.content) ? "" : question.content;
        // record() and getVoiceInfo read the text back from this view, so markup in content is
        // left out of what gets evaluated.
        mContentView.setText(Html.fromHtml(content));
        setRecording(false);
    }

    private void setRecording(boolean recording) {
        mRecording = recording;
        mRecordButton.setText(recording ? "配音完成" : mResult == null ? "开始配音" : "重新配音");
        // Score and preview show only when there is a result and no recording is under way; the
        // preview button copies the score label's visibility.
        mScoreView.setVisibility(mResult == null || recording ? GONE : VISIBLE);
        mPreviewButton.setVisibility(mScoreView.getVisibility());
        if (mResult != null) {
            mScoreView.setText("得分 " + mResult.overall);
        }
    }

    /** Starts recording the line (English) for evaluation, or ends the recording under way. */
    private void record() {
        if (mRecording) {
            // A second tap only asks the service to stop; mRecording is cleared later by the
            // result or error callback.
            mVoxEvalService.stop();
            return;
        }
        if (mAnswered || mQuestion == null) {
            return;
        }
        // With no service available, nothing starts and the view stays as it was.
        mVoxEvalService = OralEvalServiceHelper.getInstance().getVoxEvalService(getContext());
        if (mVoxEvalService == null) {
            return;
        }
        OralEvalServiceHelper.getInstance().prepareEngine(getContext());
        mVoxEvalService.setVolume(2);
        mVoxEvalService.setUserId(mQuestion.questionId);
        // Evaluated as an English sentence against the text as displayed; the switch to the
        // recording state happens in onRecordStart, not here.
        mVoxEvalService.startEvalText(getContext(), VoxEvalService.VoxType.en_sent_score, 0,
                mContentView.getText().toString(), mRecordListener);
    }

    /** The recorded line, as the dubbing preview takes it. */
    private EnVoiceQuestionInfo getVoiceInfo() {
        EnVoiceQuestionInfo info = new EnVoiceQuestionInfo();
        info.questionId = mQuestion.questionId;
        info.voiceInfo = new EnVoiceQuestionInfo.EnVoiceInfo();
        info.voiceInfo.content = mQuestion.content;
        info.voiceInfo.englishText = mContentView.getText().toString();
        // Needs mResult; only the preview click calls this, and it checks for null first.
        info.audioUrl = mResult.audioUrl;
        info.recordPath = mResult.recordTokenId;
        info.score = mResult.overall;
        info.isSelf = true;
        return info;
    }

    /**
     * The answer as the submit code reads it: a JSON object with the recording's address and its
     * score; an empty address when nothing was recorded.
     */
    public String getAnswer() {
        JSONObject answer = new JSONObject();
        try {
            // Without a result the answer carries an empty address and score 0; with one, it
            // carries the result's audioUrl and its overall score.
            answer.put("audioUrl", mResult == null ? "" : mResult.audioUrl);
            answer.put("audioScore", mResult == null ? 0 : mResult.overall);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return answer.toString();
    }

    private void answer() {
        // Submitting is refused while recording, so the answer is not taken before the evaluation
        // result arrives; mAnswered is set before the callback, so a repeat tap during it is
        // ignored.
        if (mAnswered || mRecording || mQuestion == null || mListener == null) {
            return;
        }
        mAnswered = true;
        mListener.onAnswered(mQuestion, getAnswer());
    }

    public void onTimeUp() {
        // A recording under way is asked to stop, but mRecording is cleared at once so that
        // answer() is not blocked and sends the result held at that moment.
        if (mRecording) {
            mVoxEvalService.stop();
        }
        mRecording = false;
        answer();
    }

    private final VoxEvalRecordListener mRecordListener = new VoxEvalRecordListener() {
        @Override
        public void onRecordStart() {
            // Each callback posts to the UI thread before touching any view, so the thread the
            // service calls back on does not matter.
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    setRecording(true);
                }
            });
        }

        @Override
        public void onRecordResult(int status, final boolean failed, final String msg, final VoxResult result) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A failed evaluation keeps the previous mResult and shows the service's
                    // message, if there is one, as a toast.
                    if (result != null && !failed) {
                        mResult = result;
                    } else if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showShortToast(getContext(), msg);
                    }
                    setRecording(false);
                }
            });
        }

        @Override
        public void onRecordError(int errorCode) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // An error only ends the recording state; mResult is left as it was.
                    setRecording(false);
                }
            });
        }
    };

    public interface OnAnswerListener {
        void onAnswered(QuestionInfo question, String answer);

        void onPreview(EnVoiceQuestionInfo voiceInfo, EnQuestionInfo questionInfo);
    }
}
