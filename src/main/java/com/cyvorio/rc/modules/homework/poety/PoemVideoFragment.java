/*
 * Plays a poem's media on a screen that also shows the poem text or a guide view. The poem comes
 * from the fragment arguments, and its mediaType picks the path: 1 streams video through the IJK
 * controller, and 2 plays audio through a MediaPlayer that starts only after async preparation.
 * Before video starts, isPlaybackBlocked checks the network. Player callbacks, the play panel and
 * the replay button all switch between showPlayingState and showPausedState. Those two methods
 * start and stop a main-looper handler that refreshes the progress circle once a second. The
 * playFromStart and videoReady flags decide whether video restarts from zero or resumes, and
 * whether its path must be set again.
 */
package com.cyvorio.rc.modules.homework.poety;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.NetworkHelpers;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.video.VideoIJKPlayController;
import com.cyvorio.base.video.VideoPlayController;
import com.cyvorio.base.video.ijkplayer.IjkVideoView;
import com.cyvorio.base.video.observer.PlayBufferingListener;
import com.cyvorio.base.video.observer.PlayErrorListener;
import com.cyvorio.base.video.observer.PlayStatusChangeListener;
import com.cyvorio.rc.commons.bean.OnlinePoemReadInfo;
import com.cyvorio.rc.commons.services.AudioServiceGraded;
import com.cyvorio.rc.commons.video.VideoCacheUtil;
import com.cyvorio.rc.commons.widgets.CircleImageView;
import com.cyvorio.rc.commons.widgets.VideoStateView;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class PoemVideoFragment extends BaseUIFragment<UIFragmentHelper> {

    private VideoPlayController videoController;
    private OnlinePoemReadInfo.PoemModule poemInfo = null;

    private ImageView replayButton;
    private LottieAnimationView audioAnimation;
    private ImageView statusImage;
    private VideoStateView videoStateView;
    /**
     * Set true by status callback 3 and cleared whenever isPlaybackBlocked returns true; while
     * false, resumeVideo sets the video path again before starting.
     */
    private boolean videoReady = false;
    /**
     * Chosen once from poemInfo.mediaType: 2 makes it false (audio) and any other value makes it
     * true, although startPlayback only acts on exactly 1 or 2.
     */
    private boolean useVideo = false;
    private MediaPlayer mediaPlayer;
    private ImageView audioIcon;
    /**
     * Lets the first onResumeImpl be skipped, because onViewCreatedImpl has already started
     * playback by then.
     */
    private boolean resumedOnce = false;

    private CircleImageView progressCircle;
    private View scrollContainer;
    private TextView poemText;
    private View guideView;
    private IjkVideoView videoView;
    private ImageView placeholderImage;

    @SuppressLint("WrongConstant")
    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        return View.inflate(getActivity(), com.cyvorio.rc.student.R.layout.fragment_question_poem, null);
    }

    /**
     * Halts both players and the progress updates; reset returns the MediaPlayer to its idle
     * state, so prepareAudioSource must set the data source again on the next resume.
     */
    @Override
    public void onStopImpl() {
        super.onStopImpl();
        stopProgressUpdates();
        videoController.stop();
        placeholderImage.setVisibility(View.VISIBLE);
        mediaPlayer.reset();
        
        if (audioAnimation != null) {
            audioAnimation.cancelAnimation();
            audioAnimation.destroyDrawingCache();
        }
    }

    /**
     * The MediaPlayer is released only here and then set to null, so the null checks elsewhere
     * guard the time after destruction.
     */
    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle bundle) {
        super.onViewCreatedImpl(view, bundle);
        getUIFragmentHelper().getBoxTitleBar().setTitle("精选古诗");
        // Any registered graded background audio service is paused before this screen starts its
        // own playback.
        audioService = (AudioServiceGraded) BaseApp.getAppContext().getSystemService("srv_bg_audio_graded");
        if (audioService != null) {
            audioService.pause();
        }
        Bundle bundle1 = getArguments();
        if (bundle1 != null) {
            // The poem must arrive under "poem_video_info"; every later step reads poemInfo,
            // including the title set on the next line.
            poemInfo = (OnlinePoemReadInfo.PoemModule) bundle1.getSerializable("poem_video_info");
            getUIFragmentHelper().getBoxTitleBar().setTitle(poemInfo.title);
        } else {
            finish();
        }
        poemText = view.findViewById(cn.cyvorio.scanthing.R.id.tv_poem);
        guideView = view.findViewById(cn.cyvorio.scanthing.R.id.tv_guide);
        scrollContainer = view.findViewById(cn.cyvorio.scanthing.R.id.sl_container);
        videoStateView = view.findViewById(cn.cyvorio.scanthing.R.id.v_VideoState);
        videoView = view.findViewById(cn.cyvorio.scanthing.R.id.bvv_video_player_view);
        videoController = new VideoIJKPlayController(videoView);
        videoController.setOnPlayStatusChangeListener(playStatusListener);
        videoController.setOnPlayBufferingListener(bufferingListener);
        videoController.setOnPlayErrorListener(errorListener);
        videoView.setOnErrorListener(this.mediaErrorListener);
        progressCircle = view.findViewById(cn.cyvorio.scanthing.R.id.tv_proces);
        replayButton = view.findViewById(cn.cyvorio.scanthing.R.id.iv_replay);
        placeholderImage = view.findViewById(cn.cyvorio.scanthing.R.id.iv_place);
        statusImage = view.findViewById(cn.cyvorio.scanthing.R.id.iv_status);
        audioAnimation = view.findViewById(cn.cyvorio.scanthing.R.id.lav_audio);
        audioIcon = view.findViewById(cn.cyvorio.scanthing.R.id.iv_audio);

        view.findViewById(cn.cyvorio.scanthing.R.id.fl_play_panel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                PoemVideoFragment.this.togglePlayPause();
            }
        });

        replayButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (useVideo) {
                    PoemVideoFragment.this.replayVideo();
                } else {
                    PoemVideoFragment.this.restartAudio();
                }
            }
        });

        videoStateView.setCallBackListener(this.stateCallback);
        ImageFetcher.getFetcher().loadImage(poemInfo.coverImage, placeholderImage, cn.cyvorio.scanthing.R.drawable.ic_poem_answer_default);
        // mediaType 2 means audio, so the Lottie animation is shown; any other value hides it and
        // treats the media as video.
        if (poemInfo.mediaType == 2) {
            useVideo = false;
            audioAnimation.setVisibility(View.VISIBLE);
        } else {
            useVideo = true;
            audioAnimation.setVisibility(View.GONE);
        }
        placeholderImage.setVisibility(View.VISIBLE);
        // For type 1 or 2 the guide view replaces the scrolling poem text, and the text is set
        // only in the other branch.
        if (poemInfo.type == 1 || poemInfo.type == 2) {
            guideView.setVisibility(View.VISIBLE);
            scrollContainer.setVisibility(View.GONE);
        } else {
            guideView.setVisibility(View.GONE);
            scrollContainer.setVisibility(View.VISIBLE);
            poemText.setText(poemInfo.text);
        }
        progressCircle.setImageUrl(this.poemInfo.authorImage);
        // One MediaPlayer is made per view creation and reused for every audio play, restart and
        // re-prepare.
        this.mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                PoemVideoFragment.this.showPausedState();
                // Max and progress are both set to the duration, so the circle reads complete, for
                // example 42000 of 42000 ms.
                PoemVideoFragment.this.progressCircle.setMaxValue(PoemVideoFragment.this.mediaPlayer.getDuration());
                PoemVideoFragment.this.progressCircle.setprogress(PoemVideoFragment.this.mediaPlayer.getDuration());
            }
        });
        // First playback starts here; onResumeImpl ignores its first call so playback does not
        // start twice.
        startPlayback();
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        if (!resumedOnce) {
            resumedOnce = true;
            return;
        }
        startPlayback();
    }

    /**
     * For video, the path is set and playback resumes unless blocked. For audio, the source is
     * only prepared, and the prepared listener starts it.
     */
    private void startPlayback() {
        if (poemInfo.mediaType == 1) {
            videoController.setVideoPath(poemInfo.videoUrl);
            // Marks the next retry or continue as a resume, not a replay from zero.
            playFromStart = false;
            if (!isPlaybackBlocked()) {
                resumeVideo();
            }
        } else if (poemInfo.mediaType == 2) {
            // Playback starts from the prepared listener.
            prepareAudioSource(poemInfo.audioUrl);
        }
    }
    
    /**
     * Returns true and shows a prompt in two cases: when there is no network, and when the video
     * is not cached while on mobile data. Both cases clear videoReady, so the path is set again
     * once playback proceeds.
     */
    private boolean isPlaybackBlocked() {
        if (!NetworkHelpers.isNetworkAvailable(getContext())) {
            videoStateView.setVisibility(View.VISIBLE);
            videoStateView.showNoNetwork();
            statusImage.setVisibility(View.VISIBLE);
            videoReady = false;
            return true;
        }
        
        // A cached video plays on mobile data without the prompt; without a cache, only a
        // non-mobile connection passes.
        boolean isCached = VideoCacheUtil.isCached(poemInfo.videoUrl);
        if (!isCached && NetworkHelpers.isMobileNetwork(getContext())) {
            videoStateView.setVisibility(View.VISIBLE);
            videoStateView.showMobileNetworkTip();
            statusImage.setVisibility(View.VISIBLE);
            videoReady = false;
            return true;
        }
        return false;
    }

    private PlayErrorListener errorListener = new PlayErrorListener() {
        @Override
        public void onError(int type, int code) {
        }
    };

    /**
     * onRetry checks the network again before playing, and onContinue skips that check, so
     * continuing after the mobile-data tip plays anyway; playFromStart picks between playVideo and
     * resumeVideo.
     */
    private VideoStateView.CallBackListener stateCallback = new VideoStateView.CallBackListener() {
        @Override
        public void onRetry() {
            if (useVideo) {
                if (isPlaybackBlocked()) {
                    return;
                }
                if (playFromStart) {
                    playVideo();
                } else {
                    resumeVideo();
                }
            } else {
                PoemVideoFragment.this.playAudio();
            }
        }

        @Override
        public void onClose() {
            PoemVideoFragment.this.videoStateView.setVisibility(View.GONE);
        }

        @Override
        public void onContinue() {
            if (useVideo) {
                if (playFromStart) {
                    playVideo();
                } else {
                    resumeVideo();
                }
            } else {
                PoemVideoFragment.this.playAudio();
            }
        }
    };

    /**
     * The video is stopped if it is playing. playFromStart is set before the network check, so if
     * the check blocks, a later retry still plays from the start.
     */
    private void replayVideo() {
        if (videoController != null) {
            if (videoController.isPlaying()) {
                videoController.stop();
            }
        }
        playFromStart = true;
        if (isPlaybackBlocked()) {
            return;
        }
        playVideo();
    }

    /**
     * Pausing and seeking to 0 before playAudio makes the audio start again from its beginning.
     */
    private void restartAudio() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            mediaPlayer.seekTo(0);
        }
        playAudio();
    }

    /**
     * True means the next video play should go through playVideo from zero: it is set initially,
     * by replay and by status 5. Toggling and startPlayback set it false.
     */
    private boolean playFromStart = true;

    /**
     * Status callbacks may arrive off the main thread, so each view change is posted to the UI
     * thread. State 1 shows loading, 2 hides the cover placeholder, 3 marks the video ready and
     * shows playing, 4 shows paused, and 5 requests a replay and fills the progress circle.
     */
    private PlayStatusChangeListener playStatusListener = new PlayStatusChangeListener() {

        @Override
        public void onPlayStatusChange(int state) {
            switch (state) {
                case 1 :
                    UiThreadHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            PoemVideoFragment.this.videoStateView.setVisibility(View.VISIBLE);
                            PoemVideoFragment.this.videoStateView.showLoading();
                        }
                    });
                    break;
                case 2 :
                    UiThreadHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            PoemVideoFragment.this.placeholderImage.setVisibility(View.GONE);
                        }
                    });
                    break;
                case 3 :
                    UiThreadHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            videoReady = true;
                            showPlayingState();
                        }
                    });
                    break;
                case 4 :
                    UiThreadHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            showPausedState();
                        }
                    });
                    break;
                case 5 :
                    UiThreadHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            playFromStart = true;
                            // Setting progress to the duration fills the circle at the end, e.g.
                            // 30000 ms of 30000 ms, and playFromStart makes the next retry replay
                            // from zero.
                            progressCircle.setprogress(videoView.getDuration());
                            showPausedState();
                        }
                    });
                    break;
            }
        }
    };

    private PlayBufferingListener bufferingListener = new PlayBufferingListener() {

        @Override
        public void onBufferingUpdate(float present) {
        }
    };

    /**
     * Returning true marks the error as handled by this listener. The toast is shown only while a
     * network is available, so offline failures stay silent here.
     */
    private IMediaPlayer.OnErrorListener mediaErrorListener = new IMediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
            if(NetworkHelpers.isNetworkAvailable(PoemVideoFragment.this.getContext())){
                ToastUtils.showToast(PoemVideoFragment.this.getContext(),"视频为空，请联系老师！");
            }
            return true;
        }
    };

    private AudioServiceGraded audioService;

    /**
     * reset comes first so that setDataSource is legal even after an earlier play or onStop. A
     * failure here is only printed, so no audio plays and the UI does not change.
     */
    private void prepareAudioSource(String audioUrl) {
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(audioUrl);
            // prepareAsync() loads in the background; playAudio runs once the player is prepared.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    playAudio();
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called from the prepared listener, toggle, restart and retry; start on an unprepared player
     * is caught and printed rather than thrown.
     */
    private void playAudio() {
        try {
            mediaPlayer.start();
            showPlayingState();
            startProgressUpdates();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A playing video is rewound with seekTo(0); otherwise the path is set again and playback
     * starts.
     */
    private void playVideo() {
        if (videoController != null) {
            if (videoController.isPlaying()) {
                videoController.seekTo(0);
            } else {
                videoController.setVideoPath(poemInfo.videoUrl);
                videoController.start();
            }
            startProgressUpdates();
        }
    }

    /**
     * Does nothing while the video is playing. The path is set again only when videoReady is
     * false, so a paused, ready video continues from its position.
     */
    private void resumeVideo() {
        if (videoController != null && !videoController.isPlaying()) {
            if (!videoReady) {
                videoController.setVideoPath(poemInfo.videoUrl);
            }
            videoController.start();
            startProgressUpdates();
        }
    }

    // Refreshes the progress ring once per second while message 1 is pending
    private Handler progressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                updateProgress();
                // Each handled message 1 schedules the next one 1000 ms later, and this repeats
                // until stopProgressUpdates removes the pending one.
                sendEmptyMessageDelayed(1, 1000);
            }
        }
    };

    /**
     * Reads the active player's duration and position each tick; for example, duration 60000 and
     * position 15000 set max 60000 and progress 15000.
     */
    private void updateProgress() {
        if (useVideo) {
            if (videoView != null) {
                progressCircle.setMaxValue(videoView.getDuration());
                progressCircle.setprogress(videoView.getCurrentPosition());
            }
        } else {
            if (mediaPlayer != null) {
                progressCircle.setMaxValue(mediaPlayer.getDuration());
                progressCircle.setprogress(mediaPlayer.getCurrentPosition());
            }
        }
    }

    /**
     * Pressing the panel while video plays pauses it. Otherwise the network is checked first, then
     * the video resumes rather than restarts, because playFromStart is cleared. Audio toggles
     * without any network check.
     */
    private void togglePlayPause() {
        if (useVideo) {
            playFromStart = false;
            if (videoController != null) {
                if (videoController.isPlaying()) {
                    videoController.pause();
                    showPausedState();
                } else {
                    if (isPlaybackBlocked()) {
                        return;
                    }
                    resumeVideo();
                    showPlayingState();
                }
            }
        } else {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    showPausedState();
                } else {
                    playAudio();
                    showPlayingState();
                }
            }
        }
    }

    /**
     * Hides the status icon and state view and starts progress updates; for audio it also swaps
     * the static icon for the running animation.
     */
    private void showPlayingState() {
        statusImage.setVisibility(View.GONE);
        videoStateView.setVisibility(View.GONE);
        startProgressUpdates();
        if (poemInfo.mediaType == 2) {
            audioAnimation.setVisibility(View.VISIBLE);
            audioIcon.setVisibility(View.GONE);
            audioAnimation.playAnimation();
        }
    }

    /**
     * Mirrors showPlayingState: it shows the status icon, stops progress updates and, for audio,
     * cancels the animation and shows the static icon.
     */
    private void showPausedState() {
        statusImage.setVisibility(View.VISIBLE);
        videoStateView.setVisibility(View.GONE);
        stopProgressUpdates();
        if (poemInfo.mediaType == 2) {
            audioIcon.setVisibility(View.VISIBLE);
            audioAnimation.setVisibility(View.GONE);
            if (audioAnimation != null) {
                audioAnimation.cancelAnimation();
            }
        }
    }

    /**
     * Sends message 1 at once, and the handler then keeps it repeating each second.
     */
    private void startProgressUpdates() {
        progressHandler.obtainMessage(1).sendToTarget();
    }

    private void stopProgressUpdates() {
        progressHandler.removeMessages(1);
    }

}
