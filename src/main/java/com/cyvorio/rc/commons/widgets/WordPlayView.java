/*
 * Toggles one audio address on the player bus. A touch plays it when playing is false and calls
 * reset when it is true. The flag and the icon change only in play and reset.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.utils.BaseApp;

/**
 * The button that plays a word's audio; a touch plays it, or stops it while it plays (playing).
 * A paused button waits for the user before it plays.
 */
public class WordPlayView extends ImageView {

    /**
     * Nothing in this class clears this flag when the audio ends on its own; only reset does. A
     * touch after the audio has ended therefore stops rather than replays.
     */
    public boolean playing;
    private boolean paused;
    private String audioUrl;

    public WordPlayView(Context context) {
        this(context, null);
    }

    public WordPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(android.R.drawable.ic_media_play);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playing) {
                    reset();
                } else {
                    play();
                }
            }
        });
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    /**
     * Only false starts playback at once; true is just stored.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
        if (!paused) {
            play();
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    private void play() {
        if (audioUrl == null || audioUrl.isEmpty()) {
            return;
        }
        PlayerBusService playerBus = (PlayerBusService) BaseApp.getAppContext().getSystemService("player_bus");
        try {
            playerBus.play(new Song(true, audioUrl, ""));
            // Set only after play returns without an exception, so a failed play leaves the play
            // icon.
            playing = true;
            setImageResource(android.R.drawable.ic_media_pause);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Stops the audio and shows the play button again. */
    public void reset() {
        // The bus is stopped only when this view has marked itself playing; the flag and the icon
        // are reset either way.
        if (playing) {
            PlayerBusService playerBus = (PlayerBusService) BaseApp.getAppContext().getSystemService("player_bus");
            playerBus.stop();
        }
        playing = false;
        setImageResource(android.R.drawable.ic_media_play);
    }
}
