/*
 * Shows a recitation item: its score, the recorded audio data, and the word and word audio parsed
 * from the question JSON. showQuestion stores the source key and question and then binds them. A
 * click on the detail view passes those stored values to the listener given through
 * setOnItemClickListener. showStepQuestion only records the source key.
 */
package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.bean.StepQuestionInfo;
import com.cyvorio.rc.commons.widgets.MiniAudioView;
import com.cyvorio.rc.commons.widgets.SpellAudioView;
import com.cyvorio.rc.commons.widgets.SpellTextView;
import com.cyvorio.rc.commons.xutils.ScoreUtils;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 背诵题的内容
 */
public class HWSpellQuestionView extends FrameLayout implements IHWQuestionView {

    private SpellTextView spellContent;
    /**
     * Text size in pixels read from the layout before any change; used to restore the size for
     * short words.
     */
    private float defaultTextSize;
    private MiniAudioView audioView;
    private SpellAudioView spellAudioView;

    private String sourceKey;
    private HWAdapterClickListener listener;
    //原题目
    private QuestionInfo questionInfo;
    //得分
    private TextView scoreView;
    //查看详情
    private TextView detailView;
    boolean fillAnswer = true;

    public HWSpellQuestionView(@NonNull Context context) {
        super(context);
        initView();
    }

    public HWSpellQuestionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    public void setIsFillAnswer(boolean isFillAnswer) {
        this.fillAnswer = isFillAnswer;
    }

    @Subscribe
    private void initView() {
        View view = View.inflate(getContext(), R.layout.hw_question_spell, null);
        addView(view);
        spellContent = (SpellTextView) view.findViewById(R.id.spell_content);
        defaultTextSize = spellContent.getTextSize();
        spellAudioView = (SpellAudioView) view.findViewById(R.id.spell_audio);
        audioView = (MiniAudioView) view.findViewById(R.id.miniAudioView);
        detailView = (TextView) view.findViewById(R.id.word_detail);
        scoreView = (TextView) view.findViewById(R.id.answer_score);
        // The listener and question are read at click time, so setOnItemClickListener and
        // showQuestion must both have run before the detail view is tapped.
        detailView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(questionInfo, sourceKey);
            }
        });
    }

    @Override
    public void showQuestion(View view, QuestionInfo questionInfo, String sourceKey) {
        this.sourceKey = sourceKey;
        this.questionInfo = questionInfo;
        bindQuestion(questionInfo);
    }

    @Override
    public void showStepQuestion(View view, StepQuestionInfo questionInfo, String sourceKey) {
        this.sourceKey = sourceKey;
    }

    @Override
    public void setOnItemClickListener(HWAdapterClickListener listener) {
        this.listener = listener;
    }

    private void bindQuestion(QuestionInfo info) {
        // Score and audio data are set before the JSON is parsed, so they stay even if parsing
        // fails.
        scoreView.setText(ScoreUtils.getScoreText(info.score));
        scoreView.setTextColor(ScoreUtils.getScoreColor(info.score));
        audioView.setData(info.audioData);
        try {
            // optString returns an empty string for a missing key, which leaves content empty and
            // skips the resize below.
            JSONObject jsonObject = new JSONObject(info.question);
            String content = jsonObject.optString("content");
            //设置词语内容
            spellContent.setText(jsonObject.optString("content"));
            //设置音频数据
            spellAudioView.setAudio(jsonObject.optString("audio"), false);
            // Words of five or more characters drop to 16dp, so a 5-character word shrinks and a
            // 4-character one does not. Shorter words get the default size back in pixels, the
            // unit getTextSize reports. Empty content keeps the size from the previous bind.
            if (!TextUtils.isEmpty(content)) {
                if (content.length() >= 5) {
                    spellContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                } else {
                    spellContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
                }
            }
            spellAudioView.setPlayIcons(R.drawable.icon_voice_spell_play_anim_s, R.drawable.icon_spell_voice_small_3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
