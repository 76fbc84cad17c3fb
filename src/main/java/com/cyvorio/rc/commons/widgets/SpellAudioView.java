/*
 * Plays one audio address through the app's player bus and shows this on its icon. A touch or
 * autoplay sets the playing icon and starts a new Song. A status listener, registered only while
 * the view is attached, sets the play icon back when that same Song completes, stops or fails.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.solsabex.framework.audio.StatusCode;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.solsabex.framework.utils.BaseApp;

/**
 * The button that plays a spelling's audio; it shows its play icon, and its playing icon while it
 * plays.
 */
public class SpellAudioView extends ImageView {

    private String audioUrl;
    private int playIcon = android.R.drawable.ic_media_play;
    private int playingIcon = android.R.drawable.ic_media_pause;
    /**
     * The Song last started here; statuses are matched to it by reference, so each new play makes
     * the previous Song's statuses ignored.
     */
    private Song song;

    /** Shows the play icon again once the song this button played has ended, been stopped or failed. */
    private final PlayStatusChangeListener statusListener = new PlayStatusChangeListener() {
        @Override
        public void onStatusChange(Song song, int status) {
            // The parameter hides the field, hence the qualified name; other statuses leave the
            // icon as it is.
            if (song == SpellAudioView.this.song && (status == StatusCode.STATUS_COMPLETED
                    || status == StatusCode.STATUS_STOPPED || status == StatusCode.STATUS_ERROR)) {
                setImageResource(playIcon);
            }
        }
    };

    public SpellAudioView(Context context) {
        this(context, null);
    }

    public SpellAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(playIcon);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A touch always plays again, even while audio plays.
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
        // Shows the new play icon at once, even while audio plays.
        setImageResource(playIcon);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        PlayerBusService playerBus = (PlayerBusService) BaseApp.getAppContext().getSystemService("player_bus");
        // Paired with the removal on detach, both using the same listener object.
        playerBus.getPlayStatusObserver().addPlayStatusChangeListener(statusListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        PlayerBusService playerBus = (PlayerBusService) BaseApp.getAppContext().getSystemService("player_bus");
        playerBus.getPlayStatusObserver().removePlayStatusChangeListener(statusListener);
    }

    private void play() {
        // A null or empty address does nothing and leaves the icon unchanged.
        if (audioUrl == null || audioUrl.isEmpty()) {
            return;
        }
        PlayerBusService playerBus = (PlayerBusService) BaseApp.getAppContext().getSystemService("player_bus");
        try {
            // The icon turns before the call so that a failing play can turn it back in the catch.
            setImageResource(playingIcon);
            song = new Song(true, audioUrl, "");
            playerBus.play(song);
        } catch (Exception e) {
            setImageResource(playIcon);
            e.printStackTrace();
        }
    }
}
