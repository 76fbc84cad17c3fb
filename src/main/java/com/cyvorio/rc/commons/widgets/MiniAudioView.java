/*
 * An image button showing the platform play icon. setData stores a URL, showAnswerState hides the
 * button when that URL is null or empty, and a click hands the URL to the player bus service taken
 * from the app context.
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
 * A small play button for a recorded answer: a touch plays the audio through the player bus.
 */
public class MiniAudioView extends ImageView {

    private String audioUrl;

    public MiniAudioView(Context context) {
        this(context, null);
    }

    public MiniAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(android.R.drawable.ic_media_play);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });
    }

    public void setData(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    /** Shows the button as the answer's audio. */
    public void showAnswerState() {
        setVisibility(audioUrl == null || audioUrl.isEmpty() ? GONE : VISIBLE);
    }

    private void play() {
        // A click with no URL does nothing.
        if (audioUrl == null || audioUrl.isEmpty()) {
            return;
        }
        // "player_bus" is looked up as a system service of the application context. Any exception
        // from playing is logged and swallowed, so the view stays as it was.
        PlayerBusService playerBus = (PlayerBusService) BaseApp.getAppContext().getSystemService("player_bus");
        try {
            playerBus.play(new Song(true, audioUrl, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
