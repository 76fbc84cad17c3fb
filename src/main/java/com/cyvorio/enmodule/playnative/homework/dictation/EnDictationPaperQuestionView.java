/*
 * Shows one paper-dictation question: it inflates its layout into itself, shows or hides parts by
 * question type, plays the question audio through the shared player bus and runs a 25-second
 * progress ring. setQuestionType must be called before inflateView, and setIndex after it, because
 * both use the views and type set up there. Playback is driven by the handler: the first message
 * comes one second after inflation, and each end-of-play status from the bus schedules another, up
 * to the replayCount limit. The first playing status starts the timer, and it tells the
 * OnTimeFinishListener when time is up. release and the window visibility callbacks stop audio,
 * pending messages and the timer together.
 */
package com.cyvorio.enmodule.playnative.homework.dictation;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.NetworkHelpers;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.enmodule.R;
import com.cyvorio.enmodule.widgets.ProgressCircleView;
import com.cyvorio.rc.commons.bean.EnQuestionInfo;
import com.cyvorio.rc.commons.player.question.IEnQuestionView;
import com.cyvorio.rc.commons.player.question.IQuestionView;
import com.cyvorio.rc.commons.services.engrole.EnAudioDownloadHelper;
import com.cyvorio.rc.commons.xutils.FileUtils;

import java.util.Timer;
import java.util.TimerTask;

public class EnDictationPaperQuestionView extends RelativeLayout implements IEnQuestionView {

    private Context context;
    private EnQuestionInfo questionInfo;
    private View titleView;
    private TextView indexText;
    private ImageView playOriginImage;
    private LottieAnimationView writeAnimation;
    private AnimationDrawable voiceAnimation;
    private PlayerBusService playerBus;
    private int index, total;
    private TextView indexEnText;
    private LottieAnimationView writeEnAnimation;
    /**
     * Incremented before every play the handler starts, so it reads 1 during the first play; the
     * handler and the state-7 branch both stop at 3, and the timer starts only when it is 1.
     */
    private int replayCount;
    /**
     * Set only when the window goes GONE, so the VISIBLE branch resumes playback only after a real
     * pause and not when the view is first shown.
     */
    private boolean paused;
    private View ocrContainer;
    private View voiceView;
    private String questionType;
    private ProgressCircleView progressView;
    private Timer progressTimer;
    /**
     * Grows by 100 per timer tick and is never reset here, so a timer restarted after a pause
     * continues from the earlier value instead of starting again at zero.
     */
    private int elapsedMillis;
    private OnTimeFinishListener timeFinishListener;

    // plays the question audio, at most three times
    private Handler handler = new Handler() {

        // Message what 1 is the only message sent here; each one increments replayCount and starts
        // playback of the question's audio.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (1 == msg.what) {
                if (replayCount < 3) {
                    replayCount++;
                    playAudio(questionInfo.audioUrl);
                }
            }
        }

    };


    public EnDictationPaperQuestionView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView(Object object) {
        return inflateView((EnQuestionInfo) object);
    }

    public void setOnTimeFinishListener(OnTimeFinishListener listener) {
        this.timeFinishListener = listener;
    }

    public View inflateView(EnQuestionInfo object) {
        // Stored before anything else, since getAnswer and the status listener read audioUrl and
        // rightAnswer from it.
        questionInfo = object;

        // Inflating with this as the root attaches the layout to this RelativeLayout and returns
        // this same view, which getView hands back to the caller.
        View view = LayoutInflater.from(context).
                inflate(R.layout.layout_question_en_dictation_paper, this);
        ocrContainer = view.findViewById(R.id.ocr_container);
        titleView = view.findViewById(R.id.en_dic_title);
        writeAnimation = view.findViewById(R.id.lav_write);
        writeAnimation.setScaleX(0.6f);
        writeAnimation.setScaleY(0.6f);
        indexText = view.findViewById(R.id.tv_index);
        voiceView = view.findViewById(R.id.fl_voice);
        playOriginImage = view.findViewById(R.id.btn_play_origin);
        progressView = view.findViewById(R.id.reading_round_progress);
        indexEnText = view.findViewById(R.id.tv_index_en);
        writeEnAnimation = view.findViewById(R.id.lav_write_en);
        writeEnAnimation = view.findViewById(R.id.lav_write_en);
        writeEnAnimation.setScale(0.5f);

        // Uses whatever questionType was set before this call; a null or unknown type leaves every
        // optional part hidden.
        updateViewsByType(questionType);

        playerBus = (PlayerBusService) BaseApp.getAppContext().getSystemService("player_bus");
        // The listener stays registered with the app-wide player bus until release removes it.
        playerBus.getPlayStatusObserver().addPlayStatusChangeListener(playStatusListener);
        voiceAnimation = (AnimationDrawable) getContext().getResources().getDrawable(R.drawable.icon_dictation_voice_play_anim);

        // The first play starts one second after inflation; the state-7 branch of
        // playStatusListener schedules each later play.
        handler.sendEmptyMessageDelayed(1, 1000);

        checkVolume();

        return view;
    }

    @Override
    public String getAnswer() {
        // Returns the stored right answer rather than anything the user entered; null before
        // inflateView has run.
        if (questionInfo != null) {
            return questionInfo.rightAnswer;
        }
        return null;
    }

    @Override
    public boolean hasSubQuestions() {
        return false;
    }

    @Override
    public boolean isInnerKeyBoard() {
        return false;
    }

    @Override
    public void addKeyBoard(View view) {

    }

    @Override
    public void onKeyDown(String text, boolean isFinished) {

    }

    @Override
    public void setAnswer(String answer) {

    }

    @Override
    public void setNextClickListener(IQuestionView.NextClickListener nextClickListener) {

    }

    @Override
    public void setIndexChangeListener(IQuestionView.IndexChangeListener indexChangeListener) {

    }

    @Override
    public void setSubIndexChangeListener(IEnQuestionView.SubIndexChangeListener subIndexChangeListener) {

    }

    @Override
    public CYSinglePageView.Builder getBuilder() {
        return null;
    }

    @Override
    public boolean isRight() {
        // Fixed values: this view always reports a right answer with a score of 0 and never moves
        // to a next sub-question.
        return true;
    }

    @Override
    public int getCorrectScore() {
        return 0;
    }

    @Override
    public boolean next() {
        return false;
    }

    @Override
    public String getSubAnswer(int i) {
        return null;
    }

    public void setQuestionStatusChangeListener(IEnQuestionView.QuestionStatusChangeListener questionStatusChangeListener) {

    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    /**
     * Hides all four optional parts first, then "3006" shows the English index, its write
     * animation and the voice button, while "3009" shows only the OCR container.
     */
    private void updateViewsByType(String questionType) {
        ocrContainer.setVisibility(GONE);
        indexEnText.setVisibility(GONE);
        writeEnAnimation.setVisibility(GONE);
        voiceView.setVisibility(GONE);
        if (TextUtils.equals(questionType, "3006")) {
            indexEnText.setVisibility(VISIBLE);
            writeEnAnimation.setVisibility(VISIBLE);
            voiceView.setVisibility(VISIBLE);
        } else if (TextUtils.equals(questionType, "3009")) {
            ocrContainer.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only type "3009" shows the container holding writeAnimation, so only that type loads the
        // looping Lottie animation.
        if (TextUtils.equals(questionType, "3009")) {
            loadLottieAnimation();
        }
    }

    private void loadLottieAnimation() {
        // The composition loads asynchronously; the callback checks writeAnimation for null
        // because onDetachedFromWindow may have cleared it before loading finished.
        LottieComposition.Factory.fromAssetFileName(getContext(),
                "listen/tingxie.json", new OnCompositionLoadedListener() {
                    @Override
                    public void onCompositionLoaded(LottieComposition composition) {
                        if (writeAnimation != null) {
                            writeAnimation.setImageAssetsFolder("listen/images");
                            writeAnimation.setComposition(composition);

                            writeAnimation.loop(true);
                            writeAnimation.playAnimation();
                        }
                    }
                });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // release runs before writeAnimation is cleared, because updatePlayStatus inside it still
        // reads writeAnimation.
        release();
        if (writeAnimation != null) {
            writeAnimation.cancelAnimation();
            writeAnimation = null;
        }
    }

    /**
     * index is zero-based and shown one-based, e.g. setIndex(2, 10) shows "3/10"; index and total
     * are also read by the timer to decide whether to fire the listener.
     */
    public void setIndex(int index, int total) {
        this.index = index;
        this.total = total;
        indexEnText.setText((index + 1) + "/" + total);
        indexText.setText((index + 1) + "/" + total);
    }

    @Override
    public void release() {
        // Stops the timer, drops any pending replay message and resets the icon before pausing the
        // player and unregistering, so nothing restarts playback afterwards.
        stopProgressTimer();
        handler.removeMessages(1);
        updatePlayStatus(false);
        if (playerBus != null) {
            stopAudio();
            playerBus.getPlayStatusObserver().removePlayStatusChangeListener(playStatusListener);
        }
    }

    private void playAudio(String url) {
        // The network check comes before the download check, so audio already cached locally is
        // still not played while offline.
        if (!NetworkHelpers.isNetworkAvailable(getContext())) {
            ToastUtils.showShortToast(getContext(), "网络不好，请检查网络");
            return;
        }

        if (TextUtils.isEmpty(url)) {
            ToastUtils.showShortToast(getContext(), "音频文件错误");
            return;
        }

        // use the local copy when the audio has already been downloaded
        Song pinyinMp3 = EnAudioDownloadHelper.getInstance().isDownloaded(url) ?
                new Song(false, url, FileUtils.getCachedFilePath(url)) : new Song(true, url, "");
        try {
            // Exceptions from the player are printed and swallowed; the icon only changes when a
            // status callback arrives.
            playerBus.play(pinyinMp3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopAudio() {
        if (playerBus != null) {
            try {
                // Pausing acts on the shared player bus, whatever song it is playing at the time.
                playerBus.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        updatePlayStatus(false);
    }

    /**
     * Only type "3006" gets past the two early returns, so the voice icon animates for that type
     * alone.
     */
    private void updatePlayStatus(boolean isPlaying) {

        boolean isOCR = TextUtils.equals(questionType, "3009");
        if (isOCR && writeAnimation.getVisibility() != VISIBLE) {
            return;
        }

        boolean isNormal = TextUtils.equals(questionType, "3006");
        if (!isNormal) {
            return;
        }

        if (isPlaying) {
            if (voiceAnimation != null) {
                playOriginImage.setImageDrawable(voiceAnimation);
                if (!voiceAnimation.isRunning())
                    voiceAnimation.start();
            }
        } else {
            if (voiceAnimation != null) {
                if (voiceAnimation.isRunning())
                    voiceAnimation.stop();
                playOriginImage.setImageResource(R.drawable.icon_dictation_voice_play_1);
            }
        }
    }

    private PlayStatusChangeListener playStatusListener = new PlayStatusChangeListener() {
        @Override
        public void onStatusChange(Song song, int state) {
            // The bus reports every song in the app, so statuses for other URLs, or arriving while
            // this view is not shown, are ignored.
            if (!TextUtils.equals(questionInfo.audioUrl, song.getUrl())) {
                return;
            }

            if (!isShown()) {
                return;
            }

            switch (state) {
                case -1:
                    ToastUtils.showToast(getContext(), "音频文件错误");
                    break;
                case 4:
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only the status during the first play, with replayCount 1, starts
                            // the timer; the second and third plays leave it running.
                            if (replayCount == 1) {
                                startProgressTimer();
                            }
                            updatePlayStatus(true);
                        }
                    });
                    break;
                case 5:
                case 6:
                case 8:
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            updatePlayStatus(false);
                        }
                    });
                    break;
                case 7:
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            updatePlayStatus(false);
                            // Schedules the next play one second later while fewer than three have
                            // started, e.g. counts 1 and 2 each queue one more, giving three plays
                            // in total.
                            if (replayCount < 3) {
                                handler.sendEmptyMessageDelayed(1, 1000);
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Going GONE stops playback, the replay message and the timer, and marks the view paused
        // so the next VISIBLE resumes them.
        if (visibility == GONE) {
            handler.removeMessages(1);
            stopAudio();
            stopProgressTimer();
            paused = true;
        } else if (paused && visibility == VISIBLE) {
            paused = false;
            // The immediate message starts a new play, which counts toward the limit of three; at
            // replayCount 3 handleMessage does nothing.
            handler.sendEmptyMessage(1);
            startProgressTimer();
        }
    }

    /**
     * 开始计时器
     */
    private void startProgressTimer() {
        // Cancels any running timer first so only one Timer ever increments elapsedMillis.
        stopProgressTimer();
        progressView.setProgress(elapsedMillis);
        progressTimer = new Timer();
        // Ticks every 100 ms on the Timer thread and posts each tick to the UI thread, where the
        // progress ring and elapsedMillis are updated.
        progressTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressView.setProgress(elapsedMillis);

                        // Starting from 0 the first tick shows 0, so tick 251 sees 25000, about 25
                        // seconds after start; the timer then stops, though elapsedMillis still
                        // increments once more.
                        if (elapsedMillis == 25000) {
                            stopProgressTimer();

                            int actualTotal = total;
                            // For type "3006" the last allowed index is total - 1, e.g. total 5
                            // gives 4, so time running out on the last question does not fire the
                            // listener; for other types any index below total fires it.
                            if (TextUtils.equals(questionType, "3006")) {
                                actualTotal = total - 1;
                            }

                            if (timeFinishListener != null && index != actualTotal) {
                                timeFinishListener.onTimeFinish();
                            }
                        }

                        elapsedMillis += 100;
                    }
                });
            }
        }, 0, 100);
    }

    private void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    /**
     * A muted music stream or one below 20% of its maximum shows a hint and returns false, e.g. 2
     * of 15 is 0.13 and fails while 3 of 15 is 0.2 and passes; the result is not used at
     * inflation.
     */
    private boolean checkVolume() {
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            if (curVolume == 0) {
                ToastUtils.showShortToast(getContext(), "请打开声音");
                return false;
            } else {
                float percent = (float) curVolume / maxVolume;
                if (percent < 0.2) {
                    ToastUtils.showShortToast(getContext(), "请增大音量");
                    return false;
                }
            }
        }
        return true;
    }

}
