/*
 * Plays a guide video before the homework shooting page. onCreateImpl marks the guide as shown and
 * reads the cover URL, video URL and skip length from preferences. onViewCreatedImpl plays the
 * local copy if its download task is finished and the file is non-empty. Otherwise it queues a
 * download, and the task listener starts playback when the download completes. Player status
 * callbacks drive setState, which sets the visibility of each view, and a Handler that counts down
 * the "跳过" label once per second. Tapping the label, or failing to queue the download, opens
 * ShootFragment and closes this page.
 */
package com.cyvorio.rc.modules.homeworkCheck;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import cn.cyvorio.scanthing.R;
import cn.cyvorio.scanthing.utils.DirContext;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.download.DownloadManager;
import com.solsabex.framework.download.Task;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.video.controller.NativeVideoPlayController;
import com.cyvorio.rc.modules.video.controller.VideoPlayController;
import com.cyvorio.rc.modules.video.listener.PlayStatusChangeListener;

import java.io.File;

public class HomeworkCheckGuideFragment extends BaseUIFragment<UIFragmentHelper> implements View.OnClickListener {

    @AttachViewId(R.id.id_video_view)
    private VideoView videoView;
    @AttachViewId(R.id.id_video_img)
    private ImageView coverImage;
    @AttachViewId(R.id.id_guide_back)
    private View backView;
    @AttachViewId(R.id.id_repeat)
    private View repeatView;
    @AttachViewId(R.id.id_video_time)
    private TextView videoTimeText;
    @AttachViewId(R.id.id_loading)
    private View loadingView;

    /**
     * Wraps videoView, and its status changes reach playStatusListener.
     */
    private VideoPlayController playController;

    private Task downloadTask;
    private String coverUrl;
    private File videoFile;
    private Animation loadingAnim;
    private LinearInterpolator interpolator;

    private GestureDetector gestureDetector;

    /**
     * 0 means playing, 1 means finished and 2 means downloading, following the setState branches.
     * The value stays -1 until setState first runs, and only state 0 lets a tap toggle the back
     * button.
     */
    private int state = -1;

    private String videoUrl = "";
    private String taskId = "";
    private String localVideoPath = "";

    /**
     * skipLength is the countdown start in seconds, read from preferences. skipCount is the number
     * of one-second ticks since playback started.
     */
    private int skipLength = 0;
    private int skipCount = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_guide_back:
                // Playback is stopped before the page finishes so the video does not keep running.
                videoView.stopPlayback();
                finish();
                break;
            case R.id.id_repeat:
                //重新播放
                playController.play();
                // Resets the label to the full length. skipCount was already set back to 0 by the
                // completion message.
                videoTimeText.setText("跳过" + skipLength + "S");
                break;
            case R.id.id_video_time:
                //跳过，到拍摄界面
                jumpToShoot();
                break;
        }
    }

    /**
     * Passes 0 under "fragment_come_from" to ShootFragment, then closes the guide page.
     */
    private void jumpToShoot() {
        Bundle bundle = new Bundle();
        bundle.putInt("fragment_come_from", 0);
        showFragment(ShootFragment.class, bundle);
        finish();
    }

    /**
     * In the other states, setState fixes the back button's visibility itself, so taps only show
     * or hide it while the video is playing.
     */
    private void toggleBackVisibility() {
        if (state == 0) {
            backView.setVisibility(backView.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        //引导页出现过了。
        AppPreferences.setBooleanValue("is_photo_guide_showed", true);
        coverUrl = AppPreferences.getStringValue("guide_cover");
        videoUrl = AppPreferences.getStringValue("guide_video");
        skipLength = AppPreferences.getIntValue("guide_video_length");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getContext(), R.layout.fragment_homework_photo_check_guide, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        backView.setOnClickListener(this);
        videoTimeText.setOnClickListener(this);
        repeatView.setOnClickListener(this);

        ImageFetcher.getInstance().loadImage(coverUrl, coverImage, R.drawable.image_previewer_book);

        playController = new NativeVideoPlayController(videoView);
        playController.setStatusListener(playStatusListener);


        // The File and the path string name the same location: it is both the download target and
        // the playback source.
        videoFile = new File(DirContext.getVideoDir() + "/guide_video.mp4");
        localVideoPath = DirContext.getVideoDir() + "/guide_video.mp4";


        gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

            @Override
            public boolean onDown(MotionEvent e) {
                //  这里必须返回true,否则不能进入Up事件
                return true;
            }
        });

        // Every touch event sets a fresh double-tap listener on the detector before passing the
        // event on. A confirmed single tap toggles the back button, and double taps are not
        // consumed.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (gestureDetector != null) {
                    gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
                        @Override
                        public boolean onSingleTapConfirmed(MotionEvent e) {
                            toggleBackVisibility();
                            return true;
                        }

                        @Override
                        public boolean onDoubleTap(MotionEvent e) {
                            return false;
                        }

                        @Override
                        public boolean onDoubleTapEvent(MotionEvent e) {
                            return false;
                        }
                    });
                }
                return gestureDetector.onTouchEvent(event);
            }
        });


        // The linear interpolator keeps the loading spinner turning at a constant speed.
        loadingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.loading_rotate);
        interpolator = new LinearInterpolator();
        loadingAnim.setInterpolator(interpolator);

        // The task id is derived from the video URL, so a later visit finds the earlier download
        // task for the same URL.
        taskId = DownloadManager.getDownloadManager().createTaskId(videoUrl);
        downloadTask = DownloadManager.getDownloadManager().getTask(taskId);

        // Status 6 counts as already downloaded, but playback also needs a non-empty file. If the
        // file is missing or empty, the video is downloaded again.
        if (downloadTask != null && downloadTask.getStatus() == 6 && videoFile.exists() && videoFile.length() > 0) {
                playController.setVideoUrl(localVideoPath);
                playController.play();
        } else {
            // The listener is registered before the task is added and is removed in onDestroyImpl.
            DownloadManager.getDownloadManager().addTaskListener(taskListener);

            // If the task cannot be added, the page moves on to the shooting page.
            try {
                // The arguments are the task id, the task type "urltask", the source URL and the
                // destination file path.
                DownloadManager.getDownloadManager().addTask(taskId, "urltask", videoUrl, videoFile.getAbsolutePath());
            } catch (Throwable throwable) {
                jumpToShoot();
            }
        }
        // This runs after either branch, so the page starts with the cover and spinner until the
        // player reports status 3 and switches to state 0.
        setState(2);
        videoTimeText.setText("跳过" + skipLength + "S");
    }

    private PlayStatusChangeListener playStatusListener = new PlayStatusChangeListener() {
        @Override
        public void onStatusChanged(int status) {
            switch (status) {
                case 3:
                    //开始播放
                    setState(0);
                    // The first countdown tick comes one second after playback starts, and each
                    // tick schedules the next one.
                    handler.sendEmptyMessageDelayed(0, 1000);
                    break;
                case 5:
                    //播放完成
                    setState(1);
                    // Message 1 resets the counter and label and removes any pending tick, which
                    // stops the countdown.
                    handler.sendEmptyMessage(1);
                    break;
            }

        }
    };

    /**
     * Every branch sets the visibility of all five views and the loading view. The back button is
     * INVISIBLE while playing, so it keeps its space, but GONE while downloading.
     */
    private void setState(int newState) {
        state = newState;
        switch (state) {
            case 0:
                //正在播放
                coverImage.setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);
                videoTimeText.setVisibility(View.VISIBLE);
                repeatView.setVisibility(View.GONE);
                backView.setVisibility(View.INVISIBLE);
                showLoading(false);
                break;
            case 1:
                //播放结束
                coverImage.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.GONE);
                videoTimeText.setVisibility(View.VISIBLE);
                repeatView.setVisibility(View.VISIBLE);
                backView.setVisibility(View.VISIBLE);
                showLoading(false);
                break;
            case 2:
                //下载中
                coverImage.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.GONE);
                videoTimeText.setVisibility(View.VISIBLE);
                repeatView.setVisibility(View.GONE);
                backView.setVisibility(View.GONE);
                showLoading(true);
        }
    }

    private void showLoading(boolean isShow) {
        loadingView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (isShow) {
            loadingView.startAnimation(loadingAnim);
        } else {
            loadingView.clearAnimation();
        }
    }

    private Task.TaskListener taskListener = new Task.TaskListener() {
        @Override
        public void onComplete(Task task, int state) {
            // The listener may receive completions for other tasks, so only the task whose URL
            // matches is handled. A state of 0 plays the local file. Any other state leaves the
            // page showing the spinner.
            if (videoUrl.equals(task.getUrl())) {
                if (state == 0) {
                    //开始播放
                    playController.setVideoUrl(localVideoPath);
                    playController.play();
                }
            }
        }

        @Override
        public void onReady(Task task) {

        }

        @Override
        public void onStart(Task task, long downSize, long speed) {

        }

        @Override
        public void onProgress(Task task, long downSize, long totalSize) {

        }
    };

    /**
     * The Handler has no explicit Looper, so it runs on the looper of the thread that constructs
     * the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // With a skipLength of 5, ticks 1 to 5 show 4, 3, 2, 1 and 0. After that
                    // skipCount exceeds 5, so the label stays at "跳过0S" while the ticks keep
                    // coming until message 1 or destroy.
                    skipCount++;
                    if (skipCount <= skipLength) {
                        videoTimeText.setText("跳过" + (skipLength - skipCount) + "S");
                    }
                    handler.sendEmptyMessageDelayed(0, 1000);
                    break;
                case 1:
                    skipCount = 0;
                    videoTimeText.setText("跳过" + skipLength + "S");
                    handler.removeMessages(0);
                    break;
            }
        }
    };

    @Override
    public void onDestroyImpl() {
        // Unregistering the listener and dropping every queued message stops later callbacks from
        // touching this fragment's views after it is destroyed.
        DownloadManager.getDownloadManager().removeTaskListener(taskListener);
        handler.removeCallbacksAndMessages(null);
        super.onDestroyImpl();
    }
}
