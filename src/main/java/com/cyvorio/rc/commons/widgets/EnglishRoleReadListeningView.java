/*
 * Shows one role-read question (avatar, nickname, English and Chinese text) and plays its original
 * audio through the player bus taken from the application context. onFinishInflate must run before
 * setData, because it looks up the views, loads both animations and fetches the bus. setData
 * resets the cached status and registers playStatusListener. Clicks on the play button pause or
 * play based on the last status that listener stored. The listener switches the button between a
 * prepare animation, a playing animation and the static selector, and hands the question to the
 * change-next listener when playback ends or fails. release, also run on detach, pauses the bus
 * and unregisters the listener.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.EnVoiceQuestionInfo;
import com.cyvorio.rc.commons.player.question.EnglishRoleReadQuestionView;
import com.cyvorio.rc.commons.services.engrole.EnAudioDownloadHelper;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.FileUtils;

import java.util.HashMap;

public class EnglishRoleReadListeningView extends RelativeLayout implements View.OnClickListener {

    private static final String logTag = "EnglishRoleReadListeningView";

    /**
     * Kept from the constructor because onFinishInflate needs it to load the two animation
     * drawables.
     */
    private Context context;
    private PlayerBusService playerBus;
    private ImageView headImage;
    private TextView nicknameView;
    private TextView englishContentView;
    private TextView chineseContentView;
    private ImageView playOriginButton;

    private AnimationDrawable originPlayAnim;
    private AnimationDrawable prepareAnim;
    private EnVoiceQuestionInfo questionInfo;
    private EnglishRoleReadQuestionView.OnChangeNextListener onChangeNextListener;
    /**
     * Last status reported by playStatusListener while the view is shown. The value 4 makes the
     * button pause instead of play, and setData resets it to 0.
     */
    private int playStatus;

    public EnglishRoleReadListeningView(Context context) {
        super(context);
        this.context = context;
    }

    public EnglishRoleReadListeningView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Fetched by service name from the application context. release and stopPlayback check it
        // for null before use.
        playerBus = (PlayerBusService) BaseApp.getAppContext().getSystemService("player_bus");
        headImage = (ImageView) findViewById(R.id.iv_left_head);
        nicknameView = (TextView) findViewById(R.id.tv_left_nickname);
        englishContentView = (TextView) findViewById(R.id.tv_question_english_content);
        chineseContentView = (TextView) findViewById(R.id.tv_question_chinese_content);
        playOriginButton = (ImageView) findViewById(R.id.btn_play_origin);

        // Loaded once per inflation and reused for every question later passed to setData.
        originPlayAnim = (AnimationDrawable) context.getResources().getDrawable(R.drawable.icon_voice_origin_play_anim);
        prepareAnim = (AnimationDrawable) context.getResources().getDrawable(R.drawable.icon_en_voice_prepare_anim);

        playOriginButton.setOnClickListener(this);
    }

    public void setData(EnVoiceQuestionInfo enVoiceQuestionInfo) {
        if (enVoiceQuestionInfo == null) {
            return;
        }
        // Cleared so that a status of 4 left over from the previous question does not make the
        // first click pause.
        playStatus = 0;
        // Registered on each setData call and removed in release.
        playerBus.getPlayStatusObserver().addPlayStatusChangeListener(playStatusListener);
        this.questionInfo = enVoiceQuestionInfo;
        EnVoiceQuestionInfo.EnVoiceInfo voiceInfo = enVoiceQuestionInfo.voiceInfo;

        chineseContentView.setText(voiceInfo.chineseText);
        nicknameView.setText(enVoiceQuestionInfo.nickname);
        ImageFetcher.getInstance().loadImage(enVoiceQuestionInfo.userInfo.headPhoto, new RoundDisplayer(headImage),
                R.drawable.icon_english_voice_default_head);
        englishContentView.setText(voiceInfo.englishText);

        // Starts each question with the static play icon, stopping any animation still running.
        setPlayingAnimation(false);
    }

    public void setOnChangeNextListener(EnglishRoleReadQuestionView.OnChangeNextListener onChangeNextListener) {
        this.onChangeNextListener = onChangeNextListener;
    }

    /**
     * Skips status 4 so that calling this during playback does not restart the clip.
     */
    public void playOriginAudio() {
        if (4 != playStatus) {
            playAudio(questionInfo.audioUrl);
        }
    }

    @Override
    public void onClick(View v) {
        if (questionInfo == null) {
            return;
        }
        // One button toggles: status 4 pauses, and any other status, including 0 to 3, asks the
        // bus to play again.
        if (R.id.btn_play_origin == v.getId()) {
            if (4 == playStatus) {
                stopPlayback();
            } else {
                playAudio(questionInfo.audioUrl);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops playback and drops the listener, so a detached view no longer receives bus events.
        release();
    }

    public void release() {
        setPlayingAnimation(false);
        if (playerBus != null) {
            try {
                playerBus.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
            playerBus.getPlayStatusObserver().removePlayStatusChangeListener(playStatusListener);
        }
    }

    public void playAudio(String path) {
        // An empty or null path plays nothing and leaves the button unchanged.
        if (!TextUtils.isEmpty(path)) {
            Song song;
            // When the helper reports the url downloaded, the Song gets false, the url and the
            // cached file path; otherwise it gets true, the url and an empty local path.
            if (EnAudioDownloadHelper.getInstance().isDownloaded(path)) {
                LogUtil.log("StatusCode", "AudioExist in local file");
                song = new Song(false, path, FileUtils.getCachedFilePath(path));
            } else {
                song = new Song(true, path, "");
            }

            // A bus exception is printed and swallowed, and the button keeps its current look.
            try {
                playerBus.play(song);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only pauses. The button changes when the resulting status reaches playStatusListener.
     */
    public void stopPlayback() {
        if (playerBus != null) {
            try {
                playerBus.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives status changes from the bus. Events that arrive while the view is not shown are
     * ignored entirely, so playStatus is not updated for them.
     */
    private PlayStatusChangeListener playStatusListener = new PlayStatusChangeListener() {
        @Override
        public void onStatusChange(Song song, int playStatus) {
            if (!isShown()) {
                return;
            }
            EnglishRoleReadListeningView.this.playStatus = playStatus;
            switch (playStatus) {
                case -1:
                    // report the failed playback, then fall through to the stop handling
                    HashMap<String, String> durReports = new HashMap<>();
                    durReports.put("questionId", "" + questionInfo.questionId);
                    durReports.put("playUrl", "" + song.getUrl());
                    BoxLogUtils.logEvent("8038", durReports, false);
                case 5:
                case 6:
                case 7:
                case 8:
                    // Animation changes are posted through UiThreadHandler, while onChangeNext
                    // below is called directly on the callback's thread.
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setPlayingAnimation(false);
                        }
                    });
                    // Statuses -1 and 5 to 8 pass the current question on, so the owner can move
                    // to the next one.
                    if (onChangeNextListener != null) {
                        onChangeNextListener.onChangeNext(questionInfo);
                    }
                    break;
                case 0:
                case 1:
                case 2:
                case 3:
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showPrepareAnimation();
                        }
                    });
                    break;
                case 4:
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setPlayingAnimation(true);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Stops the playing animation first, so that only the prepare frames run on the button.
     */
    private void showPrepareAnimation() {
        if (prepareAnim != null) {
            if (originPlayAnim.isRunning()) {
                originPlayAnim.stop();
            }
            if (playOriginButton != null) {
                playOriginButton.setImageDrawable(prepareAnim);
            }
            if (!prepareAnim.isRunning()) {
                prepareAnim.start();
            }
        }
    }

    private void setPlayingAnimation(boolean playing) {
        // Both branches first stop the prepare animation. true shows and starts originPlayAnim,
        // and false stops it and restores the selector image.
        if (prepareAnim != null && prepareAnim.isRunning()) {
            prepareAnim.stop();
        }
        if (playing) {
            if (originPlayAnim != null) {
                playOriginButton.setImageDrawable(originPlayAnim);
                if (!originPlayAnim.isRunning()) {
                    originPlayAnim.start();
                }
            }
        } else {
            if (originPlayAnim != null) {
                if (originPlayAnim.isRunning()) {
                    originPlayAnim.stop();
                }
                playOriginButton.setImageResource(R.drawable.selector_english_voice_play_origin);
            }
        }
    }
}
