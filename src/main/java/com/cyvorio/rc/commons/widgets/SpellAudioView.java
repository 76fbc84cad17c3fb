package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.utils.BaseApp;

/**
 * The button that plays a spelling's audio; it shows its play icon, and its playing icon while it
 * plays.
 */
public class SpellAudioView extends ImageView {

    private String audioUrl;
    private int playIcon = android.R.drawable.ic_media_play;
    private int playingIcon = android.R.drawable.ic_media_pause;

    public SpellAudioView(Context context) {
        this(context, null);
    }

    public SpellAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(playIcon);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });
    }

    /** The audio to play; autoPlay plays it at once. */
    public void setAudio(String audioUrl, boolean autoPlay) {
        this.audioUrl = audioUrl;
        if (autoPlay) {
            play();
        }
    }

    public void setPlayIcons(int playIcon, int playingIcon) {
        this.playIcon = playIcon;
        this.playingIcon = playingIcon;
        setImageResource(playIcon);
    }

    private void play() {
        if (audioUrl == null || audioUrl.isEmpty()) {
            return;
        }
        PlayerBusService playerBus = (PlayerBusService) BaseApp.getAppContext().getSystemService("player_bus");
        try {
            setImageResource(playingIcon);
            playerBus.play(new Song(true, audioUrl, ""));
        } catch (Exception e) {
            setImageResource(playIcon);
            e.printStackTrace();
        }
    }
}
