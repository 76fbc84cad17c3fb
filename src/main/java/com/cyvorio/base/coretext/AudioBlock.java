/*
 * Draws and plays an inline audio marker in question text. Each block parses its "src" from the
 * JSON content. play stops whatever sound is playing through the static pair, records this block
 * and its player under the class lock, and then starts the song. draw fills the circle while this
 * block is the one recorded as playing.
 */
package com.cyvorio.base.coretext;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.CYPlaceHolderBlock;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.service.audio.PlayerBusService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A sound in a question ({@code #{"type":"audio","src":"..."}#}): a round play button that
 * plays its sound through the page's player. One sound of the questions plays at a time.
 */
public class AudioBlock extends CYPlaceHolderBlock {

    /**
     * Shared by all blocks and guarded by the class lock; this pair is what makes one sound play
     * at a time.
     */
    private static AudioBlock playing;
    private static PlayerBusService playingPlayer;

    private String src;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AudioBlock(TextEnv textEnv, String content) {
        super(textEnv, content);
        try {
            // Invalid JSON or a missing "src" both leave src as "".
            src = new JSONObject(content).optString("src");
        } catch (JSONException e) {
            src = "";
        }
        paint.setColor(Color.rgb(0x44, 0xCD, 0xFC));
    }

    /**
     * Stops the sound of the questions that is playing.
     */
    public static synchronized void clear() {
        if (playingPlayer != null) {
            playingPlayer.stop();
        }
        playing = null;
        playingPlayer = null;
    }

    public void play() {
        // Only a text environment that is a CYSinglePageView.Builder can supply a player;
        // elsewhere play does nothing.
        if (!(getTextEnv() instanceof CYSinglePageView.Builder)) {
            return;
        }
        // The previous sound is stopped even if this block then finds no player.
        clear();
        PlayerBusService player = ((CYSinglePageView.Builder) getTextEnv()).getPlayer();
        if (player == null) {
            return;
        }
        synchronized (AudioBlock.class) {
            playing = this;
            playingPlayer = player;
        }
        player.play(new Song(true, src, null));
    }

    public boolean isPlaying() {
        // Stays true until clear runs or another block plays; this block keeps no other sign that
        // the sound has finished.
        return playing == this;
    }

    @Override
    public int getWidth() {
        // The button is a square 1.5 times the font size; a font size of 20 gives 30.
        return (int) (getTextEnv().getFontSize() * 1.5f);
    }

    @Override
    public int getHeight() {
        return getWidth();
    }

    @Override
    public void draw(Canvas canvas) {
        float radius = getWidth() / 2f;
        paint.setStyle(isPlaying() ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setStrokeWidth(radius / 6);
        // The stroke is centered on the circle, so shrinking the radius by its width keeps it
        // inside the square. With a width of 30 the radius is 15, the stroke 2.5 and the drawn
        // radius 12.5.
        canvas.drawCircle(getX() + radius, getY() + radius, radius - paint.getStrokeWidth(), paint);
    }
}
