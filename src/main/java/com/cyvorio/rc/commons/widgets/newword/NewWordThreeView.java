package com.cyvorio.rc.commons.widgets.newword;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.rc.commons.bean.PreviewNewWordInfo;
import com.cyvorio.rc.commons.services.voxeval.VoxResult;

/**
 * A page of a new word's preview: the word (its third step) and the score of reading it; a click
 * on the page plays the recording back.
 */
public class NewWordThreeView extends LinearLayout {

    private final TextView wordText;
    private final TextView scoreText;
    private String recordUrl;
    private MediaPlayer player;

    public NewWordThreeView(Context context) {
        this(context, null);
    }

    public NewWordThreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        wordText = new TextView(context);
        wordText.setTextSize(40);
        addView(wordText);
        scoreText = new TextView(context);
        addView(scoreText);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playRecord();
            }
        });
    }

    public void setWordInfo(PreviewNewWordInfo wordInfo) {
        wordText.setText(wordInfo == null ? "" : wordInfo.word);
    }

    /** Marks the page with the step of the preview it shows on this screen. */
    public void bindActivity(Activity activity, int step) {
        setTag(step);
    }

    /** Shows the score of the reading and keeps its recording for playing back. */
    public void setQuestionResult(VoxResult result) {
        scoreText.setText(result == null ? "" : String.valueOf(result.overall));
        recordUrl = result == null ? null : result.audioUrl;
    }

    private void playRecord() {
        stopAudio();
        if (TextUtils.isEmpty(recordUrl)) {
            return;
        }
        try {
            player = new MediaPlayer();
            player.setDataSource(recordUrl);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (mp == player) {
                        mp.start();
                    }
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            stopAudio();
        }
    }

    public void stopAudio() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
