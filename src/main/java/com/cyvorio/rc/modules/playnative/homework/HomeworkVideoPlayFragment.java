/*
 * Plays one homework video full screen in landscape and reports how much of it was watched when
 * the user leaves. The URL, display name and source tag come from the fragment arguments. On view
 * creation a player view is built in code, placed in the landscape holder, and handed to the
 * control view, which then drives play, pause, resume and release and reports state through
 * statusListener. Playback starts at once on a non-mobile network; on a mobile network it waits
 * for the user to confirm in a dialog, and a later switch to a mobile network pauses it and asks
 * again. Leaving, by the back key or the control's back action, logs the watched fraction,
 * restores portrait orientation and finishes.
 */
package com.cyvorio.rc.modules.playnative.homework;

import android.annotation.TargetApi;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.NetworkHelpers;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.video.ijkplayer.IjkVideoView;
import com.cyvorio.rc.base.video.IStatusChangeListener;
import com.cyvorio.rc.base.video.IVideoViewControlView;
import com.cyvorio.rc.commons.video.VideoCacheUtil;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.student.R;
import com.cyvorio.rc.widgets.VideoViewControlViewImpl;

import java.util.HashMap;

public class HomeworkVideoPlayFragment extends BaseUIFragment
        implements IVideoViewControlView.IVideoViewControlAction{

    private String videoUrl;
    private String videoName;
    /**
     * Bundle.getInt gives 0 when "source_tag" is absent; the value is only sent as the "source"
     * field of the exit log.
     */
    private int sourceTag;
    private IjkVideoView videoView;

    @AttachViewStrId("video_holder_landscape")
    private FrameLayout landscapeHolder;

    @AttachViewStrId("video_control_landscape")
    private VideoViewControlViewImpl landscapeControl;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        if (getArguments() != null) {
            videoUrl = getArguments().getString("video_url");
            videoName = getArguments().getString("video_name");
            sourceTag = getArguments().getInt("source_tag");
        }
        setSlideable(false);
        setTitleStyle(1);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.layout_homework_video_play, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        landscapeControl.setup(videoName);
        // The player view is created in code each time the view is built, not taken from the
        // layout, and is released in onDestroyViewImpl.
        videoView = new IjkVideoView(getActivity());
        videoView.setRender(2);
        // Orientation is forced to landscape here, and back() sets it back to portrait before
        // finishing.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        landscapeHolder.addView(videoView);
        landscapeControl.hideZoomButton();
        // The control gets the player before checkNetworkAndPlay() runs, since playback is started
        // through landscapeControl.play().
        landscapeControl.setVideoView(videoView);
        landscapeControl.setZoomStatus(IVideoViewControlView.IVideoViewControlAction.Status.OUT);
        // This fragment receives the control's back and zoom actions; both zoom handlers are empty
        // and the zoom button is hidden just above.
        landscapeControl.setControlAction(this);
        landscapeControl.setOnStatusChangeListener(statusListener);
        setFullScreenUi(true, landscapeHolder);

        checkNetworkAndPlay();
        // Recorded per login user as soon as playback is set up, however much of the video is then
        // watched.
        AppPreferences.setBoolean("watch_video_guide"+ Utils.getLoginUserId(),true);

    }


    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        // Resume runs on the UI thread 100 ms after onResumeImpl, and it pairs with the immediate
        // pause in onPauseImpl.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                landscapeControl.resume();
            }
        }, 100);
    }

    @Override
    public void onPauseImpl() {
        super.onPauseImpl();
        landscapeControl.pause();
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // The control is released first, then the player it was driving.
        landscapeControl.release();
        videoView.release(true);
    }


    @Override
    public void back() {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", videoUrl);
        int duration = videoView.getDuration();
        // Example: at 30 s of a 120 s video, 30000 / 120000 gives "0.25"; a duration of 0 or less
        // gives "0.0" rather than dividing.
        params.put("time", "" + (duration > 0 ? (double) videoView.getCurrentPosition() / duration : 0d)); // 播放时长:百分比
        params.put("source", "" + sourceTag);
        BoxLogUtils.logEvent("600220", params, true);
        // Portrait is restored before finish(), undoing the landscape request made in
        // onViewCreatedImpl.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only onReset does real work, calling setup with the video name again; start and stop go to
     * empty hooks, and the other callbacks are empty.
     */
    private IStatusChangeListener statusListener = new IStatusChangeListener() {

        @Override
        public void onReset() {
            setupVideoControl();
        }

        @Override
        public void onPlayStart() {
            onPlayStarted();
        }

        @Override
        public void onPlayStop() {
            onPlayStopped();
        }

        @Override
        public void onFullScreenChanged(boolean fullScreen) {

        }
        @Override
        public void onBufferingStart() {

        }

        @Override
        public void onPrepared() {

        }

        @Override
        public void onCompleted() {

        }

        @Override
        public void onBufferingEnd() {

        }

    };

    private void setupVideoControl() {
        landscapeControl.setup(videoName);
    }

    private void onPlayStarted() {
    }

    private void onPlayStopped() {
    }

    /**
     * Returns the cache proxy address for videoUrl, or null when VideoCacheUtil gives an empty
     * string.
     */
    private String getCachedVideoPath() {
        String proxyVideoUrl = VideoCacheUtil.getProxyUrl(videoUrl);
        if (!TextUtils.isEmpty(proxyVideoUrl)) {
            return proxyVideoUrl;
        }
        return null;
    }

    private void checkNetworkAndPlay() {
        // On a mobile network nothing plays until the dialog answers; only which == 0 sets the
        // path and plays, and any other button just dismisses it.
        if (NetworkHelpers.isMobileNetwork(getActivity())) {
            CommonDialogUtils.createCommonDialog(getActivity(), "提示", "确定", "取消",
                    "当前网络为 2/3/4G，播放视频会耗费流量，是否继续？",
                    new CommonDialogUtils.OnDialogButtonClickListener() {
                        @Override
                        public void onButtonClick(FrameDialog dialog, int which) {
                            if (which == 0) {
                                videoView.setVideoPath(getCachedVideoPath());
                                landscapeControl.play();
                            }
                            dialog.dismiss();
                        }
                    }).show(HomeworkVideoPlayFragment.this);
        } else {
            videoView.setVideoPath(getCachedVideoPath());
            landscapeControl.play();
        }
    }

    @TargetApi(11)
    private void setFullScreenUi(boolean fullscreen, @NonNull View mDecorView) {
        // Below API 11 the window flags are changed; from API 11 on, only the system UI visibility
        // of the given view is set.
        if (Build.VERSION.SDK_INT < 11) {
            if (fullscreen) {
                // set flag full screen
                WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                // OR-ing adds the fullscreen flag while keeping the other window flags; the quit
                // branch clears only that bit with AND NOT.
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getActivity().getWindow().setAttributes(attrs);
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            } else {
                // quit full screen
                WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getActivity().getWindow().setAttributes(attrs);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        } else {
            if (fullscreen) {
                mDecorView.setSystemUiVisibility(View.INVISIBLE);
            } else {
                mDecorView.setSystemUiVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onNetworkChange() {
        // A switch to a mobile network pauses playback at once. Confirming sets the path again and
        // plays from the same position. Switching to any other network changes nothing.
        if (NetworkHelpers.isMobileNetwork(getActivity())) {
            landscapeControl.pause();
            CommonDialogUtils.createCommonDialog(getActivity(), "提示", "确定", "取消",
                    "当前网络为 2/3/4G，播放视频会耗费流量，是否继续？",
                    new CommonDialogUtils.OnDialogButtonClickListener() {
                        @Override
                        public void onButtonClick(FrameDialog dialog, int which) {
                            if (which == 0) {
                                // The position is read before the path is set again, so seekTo can
                                // return to it.
                                int position = videoView.getCurrentPosition();
                                videoView.setVideoPath(getCachedVideoPath());
                                videoView.seekTo(position);
                                landscapeControl.play();
                            }
                            dialog.dismiss();
                        }
                    }).show(HomeworkVideoPlayFragment.this);
        }
    }

    /**
     * Empty, like zoomOut; the zoom button is hidden when the view is set up.
     */
    @Override
    public void zoomIn() {

    }

    @Override
    public void zoomOut() {

    }
}
