package com.cyvorio.rc.commons.player.question;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.framework.audio.StatusCode;

/**
 * 听写: the recording of a word plays by itself and the student writes the word on paper. Once it
 * has played the next button shows; a recording that cannot be had goes to the play-status
 * listener, and reload tries again. It takes no answer on screen.
 */
public class ListenQuestionView extends AudioReadView {

    private TextView progressView;
    private PlayStatusListener playStatusListener;
    private ListenQuestionInfo info;

    /**
     * Told when the recording could not be downloaded.
     */
    public interface PlayStatusListener {
        void onDownloadFailed();
    }

    /**
     * What a dictation word shows: its recording, and its place among the questions.
     */
    public static class ListenQuestionInfo {
        public String content;
        public String audioUrl;
        public int index;
        public int total;
    }

    @Override
    protected void onPlayStatus(int status) {
        if (status == StatusCode.STATUS_COMPLETED && nextView != null) {
            nextView.setVisibility(VISIBLE);
            nextView.setEnabled(true);
        } else if (status == StatusCode.STATUS_ERROR && playStatusListener != null) {
            playStatusListener.onDownloadFailed();
        }
    }

    public ListenQuestionView(Context context) {
        super(context, null);
        removeView(questionText);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        progressView = new TextView(context);
        progressView.setTextSize(18);
        column.addView(progressView);
        Button playButton = new Button(context);
        playButton.setText("再听一遍");
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
        column.addView(playButton);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setPlayStatusListener(PlayStatusListener playStatusListener) {
        this.playStatusListener = playStatusListener;
    }

    @Override
    public View getView(Object data) {
        return createView((ListenQuestionInfo) data);
    }

    public View createView(ListenQuestionInfo info) {
        this.info = info;
        progressView.setText("第" + (info.index + 1) + "/" + info.total + "个");
        listenToPlayer();
        reload();
        if (indexChangeListener != null) {
            indexChangeListener.onIndexChange(-1, 0, true);
        }
        return this;
    }

    /**
     * Plays the recording again from the start.
     */
    public void reload() {
        if (info != null) {
            play(info.audioUrl);
        }
    }
}
