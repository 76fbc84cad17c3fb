/*
 * Plays one video from a path passed in the fragment arguments, forcing landscape orientation and
 * pausing the background audio service while it is open. Once the view is built, a play controller
 * wrapping the video view starts playback. Its status callbacks drive a Handler that refreshes the
 * clock text and seek bar once a second (message 1); the same Handler hides the top and bottom
 * bars three seconds after the last touch (message 2). When the record-seek argument is set, the
 * last polled position is stored in preferences under a key built from the path, restored on the
 * next open and reset to zero on completion or error. Optional listeners let a host intercept the
 * back button, observe control actions by integer code and learn of completion. Finishing stops
 * the controller, and destruction restores portrait orientation and resumes background music.
 */
package com.cyvorio.rc.modules.video;

import android.annotation.TargetApi;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.base.video.VideoIJKPlayController;
import com.cyvorio.base.video.VideoPlayController;
import com.cyvorio.base.video.ijkplayer.IjkVideoView;
import com.cyvorio.base.video.observer.PlayBufferingListener;
import com.cyvorio.base.video.observer.PlayErrorListener;
import com.cyvorio.base.video.observer.PlayStatusChangeListener;
import com.cyvorio.rc.base.utils.DateUtil;
import com.cyvorio.rc.base.utils.NetworkHelpers;
import com.cyvorio.rc.commons.services.AudioServiceGraded;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.DialogUtils;
import com.cyvorio.rc.modules.utils.VideoCacheUtil;

import java.lang.reflect.Field;
import java.text.DecimalFormat;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 视频播放
 */
public class VideoPlayerFragment extends BaseUIFragment<UIFragmentHelper> {

    /**
     * 播放的路径key
     */
    public static String PATH_URI_KEY = "pathUri";

    /**
     * 标题
     */
    public static String TITLE_ARG_KEY = "bundle_args_title";

    /**
     * Protected so subclasses can reach the player view directly; it stays null if the path check
     * in onViewCreatedImpl finishes early.
     */
    protected IjkVideoView videoView;

    private ViewGroup topBar;
    private ImageView backButton;
    private TextView titleView;

    private ViewGroup bottomBar;
    private ImageView playButton;
    private ImageView pauseButton;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private SeekBar seekBar;
    private ImageView zoomButton;

    private String videoPath;//播放路径
    private String videoTitle;//播放标题

    /**
     * Obtained in onCreateImpl and paused there, then told to resume music in onDestroyImpl, so
     * background audio is silent only while this fragment lives.
     */
    private AudioServiceGraded audioService;

    /**
     * Created only in onViewCreatedImpl after the path check passes, which is why finish,
     * onResumeImpl and onPauseImpl guard against null.
     */
    private VideoPlayController playController;

    /**
     * Pads to two digits, so a value of 5 formats as "05" in formatTime.
     */
    private DecimalFormat timeFormat = new DecimalFormat("00");

    /**
     * When non-null, the back button pauses and hands control to this listener instead of
     * finishing the fragment.
     */
    private BackListener backListener;
    /**
     * Receives integer codes: 0 after play is pressed, 1 after pause, 2 when seek dragging starts,
     * 3 on a touch of the video, 4 on finish.
     */
    private OnVideoControlListener controlListener;
    protected OnPlayCompleteListener playCompleteListener;

    /**
     * When true, onDestroyImpl requests portrait orientation, undoing the landscape request made
     * in onCreateImpl.
     */
    private boolean restoreOrientation = true;

    /**
     * When false, onKeyDown swallows the back key so it cannot leave the player.
     */
    private boolean allowBackKey = true;

    /**
     * Refreshed on each one-second progress tick and saved on status 4, so the stored resume point
     * can trail the true position by up to a second.
     */
    private int lastPosition;

    /**
     * Set on status 5 so that a later status 4 does not store a position over the zero written at
     * completion.
     */
    private boolean completed;

    /**
     * Checked once in onViewCreatedImpl; changing it after the view exists has no effect.
     */
    private boolean fullScreen = false;//是否全屏模式

    /**
     * Read from the arguments; enables saving, restoring and clearing the per-path resume
     * position.
     */
    private boolean autoRecordSeek = false;
    /**
     * When true, playback goes through a proxy URL from VideoCacheUtil instead of the raw path.
     */
    private boolean useCache = false;

    /**
     * Runs before any view exists: it locks the activity to landscape and pauses background audio
     * so it does not play over the video.
     */
    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);

        setDisableTouch();
        setSlideable(true);

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // The cast requires the activity to return an AudioServiceGraded for this service name;
        // any other object throws ClassCastException.
        audioService = (AudioServiceGraded) getActivity().getSystemService(
                "srv_bg_audio_graded");
        audioService.pause();
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // Without arguments the path stays null, which onViewCreatedImpl treats as an error and
        // finishes.
        if (getArguments() != null) {
            videoPath = getArguments().getString(PATH_URI_KEY);

            videoTitle = getArguments().getString(TITLE_ARG_KEY);
            autoRecordSeek = getArguments().getBoolean("bundle_args_auto_record_seek", false);
        }

        return View.inflate(getActivity(), cn.cyvorio.scanthing.R.layout.layout_video_player_m, null);
    }

    /**
     * Order matters here: views are looked up first, then the controller is built and its
     * listeners attached before play, then the seek is restored, and finally the first auto-hide
     * timer starts.
     */
    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        if (fullScreen) {
            setFullScreen(true, view);
        }

        // A null or empty path shows a toast and finishes before any lookup, so the view fields
        // and playController stay null afterwards.
        if (TextUtils.isEmpty(videoPath)) {
            ToastUtils.showShortToast(getActivity(), "播放路径错误!!!");
            finish();
            return;
        }

        topBar = (ViewGroup) view.findViewById(com.cyvorio.im.R.id.top);
        backButton = (ImageView) view.findViewById(cn.cyvorio.scanthing.R.id.video_back);
        backButton.setOnClickListener(clickListener);

        titleView = (TextView) view.findViewById(cn.cyvorio.scanthing.R.id.tv_blockade_content_row_title);

        bottomBar = (ViewGroup) view.findViewById(com.cyvorio.im.R.id.bottom);
        bottomBar.setOnClickListener(clickListener);

        playButton = (ImageView) view.findViewById(cn.cyvorio.scanthing.R.id.play);
        playButton.setOnClickListener(clickListener);

        pauseButton = (ImageView) view.findViewById(cn.cyvorio.scanthing.R.id.pause);
        pauseButton.setOnClickListener(clickListener);

        currentTimeView = (TextView) view.findViewById(cn.cyvorio.scanthing.R.id.time_current);

        totalTimeView = (TextView) view.findViewById(cn.cyvorio.scanthing.R.id.time_total);

        seekBar = (SeekBar) view.findViewById(cn.cyvorio.scanthing.R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(seekBarListener);

        zoomButton = (ImageView) view.findViewById(com.sunyy.library.R.id.zoom);
        zoomButton.setOnClickListener(clickListener);
        zoomButton.setVisibility(View.GONE);

        // Thins the seek bar track to 3dp through reflection, since SeekBar does not expose its
        // height limits publicly.
        setSeekBarHeight(UIUtils.dip2px(3));

        // The cast requires the top bar to be a child of a RelativeLayout in the inflated layout.
        RelativeLayout.LayoutParams topBarParams = (RelativeLayout.LayoutParams) topBar.getLayoutParams();
        topBarParams.height = UIUtils.dip2px(50);
        topBar.setLayoutParams(topBarParams);

        RelativeLayout.LayoutParams bottomBarParams = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
        bottomBarParams.height = UIUtils.dip2px(50);
        bottomBar.setLayoutParams(bottomBarParams);

        videoView = (IjkVideoView) view.findViewById(cn.cyvorio.scanthing.R.id.bvv_video_player_view);
        videoView.setRender(2);
        playController = new VideoIJKPlayController(videoView);
        // Listeners are attached before play so that the first status changes already reach
        // statusListener.
        playController.setOnPlayStatusChangeListener(statusListener);
        playController.setOnPlayBufferingListener(bufferingListener);
        playController.setOnPlayErrorListener(playErrorListener);
        // Any touch on the video shows both bars, reports code 3 and restarts the three-second
        // hide timer. Returning false lets the touch continue to the view.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showControls();
                if (controlListener != null) {
                    controlListener.onControl(3);
                }

                // Removing the pending hide first means only the most recent touch's timer fires.
                handler.removeMessages(2);
                handler.sendEmptyMessageDelayed(2, 3000);
                return false;
            }
        });


        videoView.setOnErrorListener(errorListener);
        // With caching on and an empty proxy URL, nothing is played at all.
        if (useCache) {
            String proxyUrl = VideoCacheUtil.getProxyUrl(videoPath);
            if (!TextUtils.isEmpty(proxyUrl)) {
                playController.play(proxyUrl);
            }
        } else {
            playController.play(videoPath);
        }

        if (autoRecordSeek) {
            // The key joins a fixed prefix with the full path, so each video keeps its own slot; 0
            // means no saved position and skips the seek.
            final int seekPosition = AppPreferences.getIntValue("sp_seek_position_" + videoPath, 0);
            if (seekPosition != 0) {
                playController.seekTo(seekPosition);
                ToastUtils.showLongToast(getContext(), "恢复到您上次观看的位置" + DateUtil.getTimeString(seekPosition));
            }
        }

        if (!TextUtils.isEmpty(videoTitle)) {
            titleView.setText(videoTitle);
        }

        // Starts the first hide timer so the bars disappear three seconds after opening even
        // without a touch.
        handler.sendEmptyMessageDelayed(2, 3000);
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
    }

    /**
     * Stops playback before reporting code 4 and before the base class tears the fragment down.
     */
    @Override
    public void finish() {
        if (playController != null) {
            playController.stop();
        }
        if (controlListener != null) {
            controlListener.onControl(4);
        }
        super.finish();
    }

    /**
     * Ties playback to the fragment lifecycle: the controller resumes here and pauses in
     * onPauseImpl.
     */
    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        if (playController != null) {
            playController.resume();
        }
    }

    @Override
    public void onPauseImpl() {
        super.onPauseImpl();
        if (playController != null) {
            playController.pause();
        }
    }

    /**
     * The class name is passed as a tag to resumeMusic, pairing with the pause done in
     * onCreateImpl.
     */
    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();

        if (restoreOrientation) {
            getActivity().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        audioService.resumeMusic(VideoPlayerFragment.class.getName());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so the base class never handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK && !allowBackKey) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Set on the video view itself, separately from the controller's playErrorListener. While the
     * view is attached to a window, it shows a dialog whose button finishes the fragment; when
     * detached, it shows only a toast. It returns true on every path.
     */
    private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            if (videoView.getWindowToken() != null) {
                // A null context means the fragment is detached, so the error is reported as
                // handled without any UI.
                if (getContext() == null) {
                    return true;
                } else {
                    DialogUtils.createMessageDialog(getContext(),
                            "",
                            "确定",
                            "",
                            "视频为空，请联系老师！",
                            new DialogUtils.OnDialogButtonClickListener() {
                                @Override
                                public void onButtonClick(FrameDialog mCustomDialog, int buttonIndex) {
                                    if (mCustomDialog.isShown()) {
                                        mCustomDialog.dismiss();
                                    }
                                    finish();
                                }
                            }
                    ).show(VideoPlayerFragment.this);
                }
            } else {
                ToastUtils.showShortToast(getContext(), "视频为空，请联系老师！");
            }

            return true;
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // With a backListener, a playing video is paused and the buttons flipped before
                // delegating; without one, the fragment simply finishes.
                case cn.cyvorio.scanthing.R.id.video_back:
                    if (backListener != null) {
                        if (playController.isPlaying()) {
                            playButton.setVisibility(View.VISIBLE);
                            pauseButton.setVisibility(View.GONE);
                            playController.pause();
                        }

                        backListener.back();
                    } else {
                        finish();
                    }

                    break;
                case cn.cyvorio.scanthing.R.id.play:
                    // Pressing play while already playing is ignored and reports no control code.
                    if (playController.isPlaying()) {
                        return;
                    } else {
                        playButton.setVisibility(View.GONE);
                        pauseButton.setVisibility(View.VISIBLE);
                        playController.resume();
                        if (controlListener != null) {
                            controlListener
                                    .onControl(0);
                        }
                    }

                    break;
                case cn.cyvorio.scanthing.R.id.pause:
                    if (playController.isPlaying()) {
                        // Code 1 below is reported even when nothing was playing, unlike play,
                        // which returns early.
                        playButton.setVisibility(View.VISIBLE);
                        pauseButton.setVisibility(View.GONE);
                        playController.pause();
                    }

                    if (controlListener != null) {
                        controlListener
                                .onControl(1);
                    }
                    break;

                // Taps on the bottom bar land here and do nothing; its registered click listener
                // keeps them from reaching views beneath it.
                default:
                    break;
            }
        }
    };

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        // Seeks only on release. Progress is in milliseconds because updateProgress sets max to
        // the duration.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (videoView != null) {
                videoView.seekTo(seekBar.getProgress());
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (controlListener != null) {
                controlListener
                        .onControl(2);
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {

        }
    };

    private PlayBufferingListener bufferingListener = new PlayBufferingListener() {

        @Override
        public void onBufferingUpdate(float percentage) {
        }
    };

    private PlayStatusChangeListener statusListener = new PlayStatusChangeListener() {

        // Buttons are refreshed for every status before the switch. Statuses 2 and 3 start the
        // progress loop; 0, 1, 4 and 5 stop it.
        @Override
        public void onPlayStatusChange(int status) {
            LogUtil.error("videoplayer", "onPlayStatusChange : " + status);

            refreshPlayButtons();

            switch (status) {
                case 0:
                    stopProgressUpdate();
                    break;

                case 2:
                    onBufferStart();
                    startProgressUpdate();
                    break;
                case 3:
                    onBufferEnd();
                    startProgressUpdate();
                    break;

                case 1:
                    onPlayPause();
                    stopProgressUpdate();
                    break;

                case 4:
                    stopProgressUpdate();
                    // Saves the last polled position unless the video already completed,
                    // preserving the zero written on status 5.
                    if (autoRecordSeek && !completed) {
                        AppPreferences.setIntValue("sp_seek_position_" + videoPath, lastPosition);
                    }
                    break;

                case 5:
                    completed = true;
                    stopProgressUpdate();
                    if (autoRecordSeek) {
                        AppPreferences.setIntValue("sp_seek_position_" + videoPath, 0);
                    }
                    if (playCompleteListener != null) {
                        playCompleteListener.onPlayComplete();
                    }
                    // finish is posted to the UI thread rather than called directly inside the
                    // player callback.
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                    break;

                default:
                    break;
            }
        }
    };

    private PlayErrorListener playErrorListener = new PlayErrorListener() {

        @Override
        public void onError(int what, int extra) {
            onPlayError(what, extra);
        }
    };

    /**
     * Message 1 reposts itself every 1000ms, so the progress loop runs until stopProgressUpdate
     * removes it. Message 2 hides both bars.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    updateProgress();
                    sendEmptyMessageDelayed(1, 1000);
                    break;
                case 2:
                    topBar.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                    break;
            }
        }

    };

    /**
     * Posted to the UI thread because it is also reached from player callbacks. It reads isPlaying
     * when the runnable runs, not when it is posted.
     */
    private void refreshPlayButtons() {
        UiThreadHandler.post(new Runnable() {

            @Override
            public void run() {

                if (videoView.isPlaying()) {
                    playButton.setVisibility(View.GONE);
                    pauseButton.setVisibility(View.VISIBLE);
                } else {
                    playButton.setVisibility(View.VISIBLE);
                    pauseButton.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Clears the stored position so the next open starts from the beginning. The toast text
     * depends on whether the network is available.
     */
    private void onPlayError(int what, int extra) {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (autoRecordSeek) {
                    AppPreferences.setIntValue("sp_seek_position_" + videoPath, 0);
                }
                if (NetworkHelpers.isNetworkAvailable(getActivity())) {
                    ToastUtils.showShortToast(getActivity(),
                            "播放错误");
                } else {
                    ToastUtils.showShortToast(getActivity(), "请检查网络环境");
                }
                refreshPlayButtons();
            }
        });
    }

    /**
     * Hook for subclasses, called on status 1.
     */
    protected void onPlayPause() {

    }

    /**
     * Hook for subclasses, called on status 2 before the progress loop starts.
     */
    protected void onBufferStart() {

    }

    /**
     * Hook for subclasses, called on status 3 before the progress loop starts.
     */
    protected void onBufferEnd() {

    }

    private void startProgressUpdate() {
        // Sends message 1 with no delay, so the first tick runs right away and then reschedules
        // itself.
        handler.obtainMessage(1).sendToTarget();
    }

    private void stopProgressUpdate() {
        // Drops any pending tick, which ends the self-rescheduling loop.
        handler.removeMessages(1);
    }

    private void updateProgress() {
        if (videoView != null) {
            // Keeps the latest position for the status-4 save; the seek bar max is set to the
            // duration so progress and position share millisecond units.
            lastPosition = videoView.getCurrentPosition();
            currentTimeView.setText(formatTime(videoView.getCurrentPosition()));
            totalTimeView.setText(formatTime(videoView.getDuration()));
            seekBar.setMax(videoView.getDuration());
            seekBar.setProgress(videoView.getCurrentPosition());

            refreshPlayButtons();
        }
    }

    /**
     * Splits milliseconds into whole minutes and seconds without an hour field: 125000 ms becomes
     * 125 s, which formats as "02:05", and 3723000 ms becomes "62:03".
     */
    private String formatTime(int ms) {
        int miao = ms / 1000;
        int nxMiao = miao % 60;
        int nxFen = miao / 60;

        return timeFormat.format(nxFen) + ":" + timeFormat.format(nxMiao);
    }

    /**
     * 通过反射修改SeekBar的高度
     */
    private void setSeekBarHeight(int height) {
        // Both height limits are set to the same value, each only if it is found somewhere in the
        // class chain. An IllegalAccessException is swallowed, leaving the default height.
        try {
            Field maxField = findField(seekBar, "mMaxHeight");
            if (maxField != null) {
                maxField.setAccessible(true);
                maxField.setInt(seekBar, height);
            }

            Field minField = findField(seekBar, "mMinHeight");
            if (minField != null) {
                minField.setAccessible(true);
                minField.setInt(seekBar, height);
            }
        } catch (IllegalAccessException e) {

        }
    }

    /**
     * Walks from the runtime class up through its superclasses, stopping before Object, and
     * returns the first declared field with the name. It returns null when no class declares it.
     */
    private static Field findField(Object object, String fieldName) {
        Class clazz = object.getClass();
        while (clazz != Object.class) {
            try {
                Field f = clazz.getDeclaredField(fieldName);
                return f;
            } catch (Exception e) {

            }
            clazz = clazz.getSuperclass();
        }

        return null;
    }

    /**
     * Shows both bars; the Handler's message 2 hides them again.
     */
    private void showControls() {
        topBar.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
    }

    /**
     * Implemented by a host that wants the back button to pause and delegate rather than finish.
     */
    public interface BackListener {
        void back();
    }

    /**
     * Receives the integer control codes listed at controlListener.
     */
    public interface OnVideoControlListener {
        void onControl(int controlType);
    }

    /**
     * Called on status 5 before the fragment finishes itself.
     */
    public interface OnPlayCompleteListener {
        void onPlayComplete();
    }

    /**
     * Before Honeycomb it toggles the window's fullscreen and no-limits flags. From Honeycomb on,
     * it sets system UI visibility on the given view, which onViewCreatedImpl passes as the
     * fragment root.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setFullScreen(boolean fullScreen, @NonNull View decor) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            if (fullScreen) {
                WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getActivity().getWindow().setAttributes(attrs);
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            } else {
                WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getActivity().getWindow().setAttributes(attrs);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        } else {
            if (fullScreen) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            } else {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
    }
}
