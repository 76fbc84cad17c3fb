/*
 * Shows a dubbing video in a single IjkVideoView that is moved between a portrait holder and a
 * landscape full-screen holder. A portrait controller and a landscape controller both drive that
 * same view, report zoom actions back through this fragment, and share one status listener that
 * switches the loading view and portrait controls on and off. setVideoData must run before
 * startPlay, because startPlay does nothing while mVideoUrl is empty. startPlay hides the cover,
 * resolves a local or cache-proxy path and resumes from a position stored in AppPreferences. That
 * position is saved on pause, reset to 0 on completion and reset again when the view is destroyed.
 */
package com.cyvorio.enmodule.playnative.homework.dubbing;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.NetworkHelpers;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.video.ijkplayer.IjkVideoView;
import com.cyvorio.enmodule.EnBaseUIFragment;
import com.cyvorio.enmodule.R;
import com.cyvorio.enmodule.utils.EnUtils;
import com.cyvorio.enmodule.widgets.video.IStatusChangeListener;
import com.cyvorio.enmodule.widgets.video.IVideoViewControlView;
import com.cyvorio.enmodule.widgets.video.VideoDowloadView;
import com.cyvorio.rc.commons.utils.AudioPlayHelper;
import com.cyvorio.rc.commons.video.VideoCacheUtil;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;

@Scene("EnDubbingVideoBaseFragment")
public class EnDubbingVideoBaseFragment extends EnBaseUIFragment implements IVideoViewControlView.IVideoViewControlAction {

    /**
     * Prefix of the AppPreferences key that stores the playback position. The full key is this
     * prefix plus mVideoUrl, so each URL keeps its own position.
     */
    private static final String SP_SEEK_POSITION_PERFIX = "sp_seek_position_";
    @AttachViewStrId("fl_video_holder")
    public FrameLayout mFlVideoHolder;
    @AttachViewStrId("fl_video_holder_landscape")
    public FrameLayout mFlVideoHolderLandscape;
    @AttachViewStrId("vvcv_video_control")
    public IVideoViewControlView mVideoControlPortrait;
    @AttachViewStrId("vdv_video_download")
    public VideoDowloadView mVdVideoDownload;
    @AttachViewStrId("fl_video_layout")
    public FrameLayout mFlVideoLayout;
    @AttachViewStrId("ll_operation_panel")
    public LinearLayout mLlOperationPanel;
    @AttachViewStrId("ll_answerd_panel")
    public LinearLayout mLlAnswerdPanel;


    @AttachViewStrId("tv_dubbing_start")
    public TextView mTvStart;
    @AttachViewStrId("tv_dubbing_submit")
    public TextView mTvSubmit;
    @AttachViewStrId("tv_dubbing_modify")
    public TextView mTvModify;


    @AttachViewStrId("lv_dubbing")
    public ListView mListView;

    @AttachViewStrId("fl_video_cover_layout")
    public View mFlVideoCoverLayout;
    @AttachViewStrId("iv_video_cover")
    public ImageView mIvCover;
    @AttachViewStrId("iv_play_video")
    public View mIvPlayVedio;


    //视频播放
    @AttachViewStrId("vvcv_video_control_landscape")
    public IVideoViewControlView mVideoControlLandscape;
    @AttachViewStrId("fl_video_landscape")
    public View mFlVideoLandscape;
    @AttachViewStrId("rl_video_portrait")
    public View mRlVideoPortrait;

    private Activity mActivity;
    private IjkVideoView mVideoView;

    protected String mVideoUrl;

    /**
     * Listener shared by both controllers. A start shows the loading view over the portrait
     * controls, while completion or stop hides it and shows the portrait controls again.
     */
    private IStatusChangeListener mOnStatusChangeListener = new IStatusChangeListener() {

        @Override
        public void onStart() {
            toStartStatus();
        }

        @Override
        public void onPrepared() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onResume() {
            toResumeStatus();
        }

        @Override
        public void onCompletion() {
            if (mVideoView != null) {
                // Resetting to 0 makes the next startPlay begin at the start, because startPlay
                // only seeks when the stored value is non-zero.
                AppPreferences.setInt(SP_SEEK_POSITION_PERFIX + mVideoUrl, 0);
            }
            toPreparedStatus();
        }

        @Override
        public void onStop() {
            toPreparedStatus();
        }

        @Override
        public void onPlaying() {
        }

        @Override
        public void onPreparing(boolean isReady) {
        }
    };

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.layout_en_dubbing_video_base, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Fills the @AttachViewStrId fields. Every view field used below is null until this runs.
        EnUtils.injectViews(EnDubbingVideoBaseFragment.class, this);
        setTitleBar();

        mActivity = getActivity();
        // With no activity, mVideoView stays null and both controllers are handed a null video
        // view.
        if (mActivity != null) {
            //竖屏
            mVideoView = new IjkVideoView(getContext());
            mVideoView.setRender(2);
            mFlVideoHolder.addView(mVideoView);
        }

        //横屏控制器
        mVideoControlLandscape.setVideoView(mVideoView);
        // The landscape controller starts in OUT status and the portrait one in IN. Both send
        // zoomIn, zoomOut and back to this fragment through setControlAction.
        mVideoControlLandscape.setZoomStatus(IVideoViewControlView.IVideoViewControlAction.Status.OUT);
        mVideoControlLandscape.setControlAction(this);
        mVideoControlLandscape.setOnStatusChangeListener(mOnStatusChangeListener);


        //竖屏控制器
        mVideoControlPortrait.setVideoView(mVideoView);
        mVideoControlPortrait.setZoomStatus(IVideoViewControlView.IVideoViewControlAction.Status.IN);
        mVideoControlPortrait.setControlAction(this);
        // The portrait controller is set up with no name. The landscape controller gets its file
        // name later in setVideoData.
        mVideoControlPortrait.setup(null);
        mVideoControlPortrait.setOnStatusChangeListener(mOnStatusChangeListener);



        mIvPlayVedio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is logged only when this instance is the personal subclass and its
                // sticky flag is set. Playback starts either way.
                if (EnDubbingVideoBaseFragment.this instanceof EnDubbingPersonalFragment &&
                        ((EnDubbingPersonalFragment) EnDubbingVideoBaseFragment.this).mIsSticky){
                    BoxLogUtils.logEvent("8074", null, false);
                }
                startPlay();
            }
        });

        adjustScreen();
    }

    protected void setTitleBar(){
        // The colours need a context, so they are skipped without one. The back icon is set in
        // every case.
        if (getContext() != null){
            getUIFragmentHelper().getBoxTitleBar().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
            getUIFragmentHelper().getBoxTitleBar().setTitleColor(ContextCompat.getColor(getContext(), R.color.black));
        }
        getUIFragmentHelper().getBoxTitleBar().setBackBtnResource(R.drawable.title_bar_back_blue);
    }

    /**
     * The view must be removed from the landscape holder before it is added to the portrait
     * holder, because a view with a parent cannot be added again. The fragment also restores
     * portrait orientation, normal system UI and the title bar.
     */
    @Override
    public void zoomIn() {
        mFlVideoLandscape.setVisibility(View.GONE);
        mRlVideoPortrait.setVisibility(View.VISIBLE);

        if (mActivity != null) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        mFlVideoHolderLandscape.removeView(mVideoView);
        mFlVideoHolder.addView(mVideoView);

        mVideoControlPortrait.setVisibility(View.VISIBLE);
        mVideoControlPortrait.setVideoView(mVideoView);
        enableFullScreen(false, mFlVideoHolderLandscape);
        setTitleBarVisibility(View.VISIBLE);
    }

    /**
     * A separate protected hook, so subclasses can change how the title bar hides and shows in
     * full screen.
     */
    protected void setTitleBarVisibility(int visibility){
        getUIFragmentHelper().getBoxTitleBar().setVisibility(visibility);
    }

    /**
     * Mirror of zoomIn. It forces landscape, moves the same video view into the landscape holder,
     * enters full screen and hides the title bar.
     */
    @Override
    public void zoomOut() {
        mFlVideoLandscape.setVisibility(View.VISIBLE);
        mRlVideoPortrait.setVisibility(View.GONE);

        if (mActivity != null) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        mFlVideoHolder.removeView(mVideoView);
        mFlVideoHolderLandscape.addView(mVideoView);
        mVideoControlLandscape.setVisibility(View.VISIBLE);
        mVideoControlLandscape.setVideoView(mVideoView);
        enableFullScreen(true, mFlVideoHolderLandscape);
        setTitleBarVisibility(View.GONE);
    }

    @Override
    public void back() {
        zoomIn();
    }

    /**
     * Builds a new player on the application context and puts it in whichever holder is showing.
     * removeAllViews drops the old player view first. The visible controller is pointed at the new
     * player and hidden, then the current path is loaded. The call is skipped while the activity
     * is missing or finishing.
     */
    public void restart() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        mVideoView = new IjkVideoView(getActivity().getApplicationContext());
        mVideoView.setRender(2);

        // The portrait container's visibility decides which holder and controller receive the new
        // player.
        if (mRlVideoPortrait.getVisibility() == View.VISIBLE) {
            //竖屏
            mVideoControlPortrait.setVideoView(mVideoView);
            mVideoControlPortrait.setVisibility(View.GONE);

            mFlVideoHolder.removeAllViews();
            mFlVideoHolder.addView(mVideoView);
        } else {
            //视频全屏显示出来了，说明是横屏
            mVideoControlLandscape.setVideoView(mVideoView);
            mVideoControlLandscape.setVisibility(View.GONE);

            mFlVideoHolderLandscape.removeAllViews();
            mFlVideoHolderLandscape.addView(mVideoView);
        }

        mVideoView.setVideoPath(getVideoPath());
        toPreparePlayStatus();
    }

    /**
     * Posted to the UI thread so the layout params exist before they are changed. It sets a 16:9
     * box at full screen width: a width of 1080 gives 1080 * 9 / 16 = 607.5, truncated to 607.
     */
    private void adjustScreen(){
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                int screenWidth = UIUtils.getScreenWidth(getActivity());
                ViewGroup.LayoutParams layoutParams = mFlVideoLayout.getLayoutParams();
                layoutParams.height = (int) (screenWidth * 9d / 16d);
                layoutParams.width = screenWidth;
                mFlVideoLayout.setLayoutParams(layoutParams);
            }
        });

    }

    /**
     * Stores the URL that startPlay, getVideoPath and the position key all read. It also loads the
     * cover image with a transparent placeholder and passes the file name to the landscape
     * controller.
     */
    public void setVideoData(String videoUrl, String cover, String fileName){
        mVideoUrl = videoUrl;
        ImageFetcher.getInstance().loadImage(cover, mIvCover, R.color.transparent);
        mVideoControlLandscape.setup(fileName);
    }

    @Override
    public void setVisibleToUser(boolean visibleToUser) {
        if (!visibleToUser) {
            //不可见时停止
            if (mRlVideoPortrait != null &&
                    mRlVideoPortrait.getVisibility() == View.VISIBLE) {
                if (mVideoControlPortrait != null) {
                    mVideoControlPortrait.pause();
                }
                onVideoPauseUI();
            } else {
                if (mVideoControlLandscape != null) {
                    mVideoControlLandscape.pause();
                }
            }
        } else {
            AudioPlayHelper.stopAudio();
        }
        super.setVisibleToUser(visibleToUser);
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
    }

    @Override
    public void onPauseImpl() {
        super.onPauseImpl();
        // Pausing the fragment also pauses the video, so playback never continues behind another
        // screen.
        onPauseVideo();
    }

    /**
     * Same choice as setVisibleToUser but without null checks, so the views must already be
     * injected.
     */
    public void onPauseVideo() {
        if (mRlVideoPortrait.getVisibility() == View.VISIBLE) {
            mVideoControlPortrait.pause();
            onVideoPauseUI();
        } else {
            mVideoControlLandscape.pause();
        }
    }

    /**
     * Brings back the cover and play button, so the next tap goes through startPlay again, and
     * stores the current position so that startPlay can seek back to it.
     */
    private void onVideoPauseUI() {
        if (mFlVideoCoverLayout != null) {
            mFlVideoCoverLayout.setVisibility(View.VISIBLE);
        }
        if (mIvPlayVedio != null) {
            mIvPlayVedio.setVisibility(View.VISIBLE);
        }
        if (mVideoView != null) {
            AppPreferences.setInt(SP_SEEK_POSITION_PERFIX + mVideoUrl, mVideoView.getCurrentPosition());
        }
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Portrait orientation is restored in case the view is destroyed while in landscape.
        if (mActivity != null) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        mVideoControlPortrait.release();
        mVideoControlLandscape.release();
        if (mVideoView != null) {
            // The position is reset before the player is released, so a saved position survives
            // only as long as this view.
            AppPreferences.setInt(SP_SEEK_POSITION_PERFIX + mVideoUrl, 0);
            mVideoView.release(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in landscape returns to portrait and consumes the key instead of leaving the
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && mFlVideoLandscape.getVisibility() == View.VISIBLE) {
            zoomIn();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Hides both the loading view and the portrait controls while a restarted player loads.
     */
    private void toPreparePlayStatus() {
        mVdVideoDownload.setVisibility(View.GONE);
        mVideoControlPortrait.setVisibility(View.GONE);
    }

    private void toStartStatus() {
        mVideoControlPortrait.setVisibility(View.GONE);
        mVdVideoDownload.setVisibility(View.VISIBLE);
        mVdVideoDownload.startLoading();
    }

    private void toPreparedStatus() {
        mVdVideoDownload.setVisibility(View.GONE);
        mVideoControlPortrait.setVisibility(View.VISIBLE);
    }

    private void toResumeStatus() {
    }

    /**
     * A non-empty URL without "http" is treated as a local path and returned unchanged, for
     * example a file path. Any other URL, including an empty one, goes through
     * VideoCacheUtil.getProxyUrl, and the method returns null when that proxy path is empty.
     */
    private String getVideoPath() {
        if (!TextUtils.isEmpty(mVideoUrl) && !mVideoUrl.contains("http")) {
            return mVideoUrl;
        }
        String path = VideoCacheUtil.getProxyUrl(mVideoUrl);
        if (!TextUtils.isEmpty(path)) {
            return path;
        }
        return null;
    }

    /**
     * The data warning appears only when the video is not cached and the device is on a mobile
     * network. Otherwise playback starts at once.
     */
    protected void startPlay() {
        if (TextUtils.isEmpty(mVideoUrl)) {
            return;
        }
        if (!VideoCacheUtil.isCached(mVideoUrl) &&
                NetworkHelpers.isMobileNetwork(getActivity())) {
            CommonDialogUtils.createCommonDialog(getActivity(), "提示",
                    "确定", "取消", "当前网络为 2/3/4G，播放视频会耗费流量，是否继续?",
                    new CommonDialogUtils.OnDialogButtonClickListener() {

                        @Override
                        public void onClick(FrameDialog dialog, int which) {
                            // Only button index 0 starts playback. Every click, including index 0,
                            // dismisses the dialog.
                            if (which == 0) {
                                mIvPlayVedio.setVisibility(View.GONE);
                                mFlVideoCoverLayout.setVisibility(View.GONE);
                                mVideoView.setVideoPath(getVideoPath());
                                int lastPlayPosition = AppPreferences.getInt
                                        (SP_SEEK_POSITION_PERFIX + mVideoUrl, 0);
                                if (lastPlayPosition != 0) {
                                    mVideoView.seekTo(lastPlayPosition);
                                }
                                mVideoControlPortrait.start();
                            }
                            dialog.dismiss();
                        }
                    }).show(this);
        } else {
            mIvPlayVedio.setVisibility(View.GONE);
            mFlVideoCoverLayout.setVisibility(View.GONE);
            mVideoView.setVideoPath(getVideoPath());
            // The stored position defaults to 0, and in that case no seek is made, so playback
            // starts at the beginning.
            int lastPlayPosition = AppPreferences.getInt(SP_SEEK_POSITION_PERFIX +
                    mVideoUrl, 0);
            if (lastPlayPosition != 0) {
                mVideoView.seekTo(lastPlayPosition);
            }
            // Playback always starts through the portrait controller, because startPlay is reached
            // from the portrait play button.
            mVideoControlPortrait.start();
        }
    }

    /**
     * Below API 11 the window FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS flags are set or cleared.
     * From API 11 the system UI visibility of the given view is set instead; both callers pass the
     * landscape holder.
     */
    @TargetApi(11)
    private void enableFullScreen(boolean enable, @NonNull View decorView) {
        if (Build.VERSION.SDK_INT < 11) {
            if (enable) {
                WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getActivity().getWindow().setAttributes(attrs);
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            } else {
                WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getActivity().getWindow().setAttributes(attrs);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        } else {
            if (enable) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            } else {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
    }

}
