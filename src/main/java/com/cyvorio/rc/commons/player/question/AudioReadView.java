package com.cyvorio.rc.commons.player.question;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.solsabex.framework.audio.StatusCode;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;

/**
 * 听读: the text is shown while its recording plays; the next button is on once it has played. It
 * takes no answer.
 */
public class AudioReadView extends BasicQuestionView {

    protected TextView nextView;
    private PlayerBusService playerBus;
    private Song playingSong;

    /**
     * What the page shows: the text and its recording.
     */
    public static class AudioReadInfo {
        public String content;
        public String audioUrl;
    }

    private final PlayStatusChangeListener statusListener = new PlayStatusChangeListener() {
        @Override
        public void onStatusChange(Song song, int status) {
            if (song == playingSong) {
                onPlayStatus(status);
            }
        }
    };

    /**
     * The status of the recording playing: the next button goes on once it has played or cannot
     * be played.
     */
    protected void onPlayStatus(int status) {
        if ((status == StatusCode.STATUS_COMPLETED || status == StatusCode.STATUS_ERROR) && nextView != null) {
            nextView.setEnabled(true);
        }
    }

    public AudioReadView(Context context, CoreTextBlockBuilder.ParagraphStyle paragraphStyle) {
        super(context, paragraphStyle);
        playerBus = (PlayerBusService) context.getApplicationContext().getSystemService("player_bus");
    }

    public void setNextView(TextView nextView) {
        this.nextView = nextView;
    }

    @Override
    public View getView(Object data) {
        return createView((AudioReadInfo) data);
    }

    public View createView(AudioReadInfo info) {
        buildText(info.content);
        listenToPlayer();
        play(info.audioUrl);
        return this;
    }

    /**
     * Starts telling onPlayStatus the status of the recordings played.
     */
    protected void listenToPlayer() {
        if (playerBus != null) {
            playerBus.getPlayStatusObserver().addPlayStatusChangeListener(statusListener);
        }
    }

    /**
     * Plays a recording from the start.
     */
    protected void play(String audioUrl) {
        if (playerBus != null) {
            playingSong = new Song(true, audioUrl, "");
            playerBus.play(playingSong);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public void release() {
        if (playerBus != null) {
            playerBus.getPlayStatusObserver().removePlayStatusChangeListener(statusListener);
            if (playingSong != null) {
                playerBus.stop();
            }
        }
        playingSong = null;
    }

    @Override
    public boolean next() {
        return false;
    }

    @Override
    public String getAnswer() {
        return null;
    }

    @Override
    public boolean isRight() {
        return true;
    }

    @Override
    public int getCorrectScore() {
        return 0;
    }
}
