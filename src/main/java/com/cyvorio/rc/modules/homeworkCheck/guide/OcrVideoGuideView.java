/*
 * Plays a guide video that ships as a raw resource inside a full-size TextureView, with a tappable
 * countdown label in the top-right corner that shows the seconds left. Once the texture's surface
 * exists, prepareVideo copies the resource to app storage on a worker thread and prepares a
 * MediaPlayer asynchronously, and onPrepared starts it. Each rendered frame recomputes
 * countdownSeconds and refreshes the label while countdownEnabled allows it. Completion, a skip
 * tap, surface destruction or hiding during playback all end in releasePlayer, which nulls the
 * player so the next play() builds a new one. Progress is reported through IStatueListener.
 */
package com.cyvorio.rc.modules.homeworkCheck.guide;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.coretext.utils.Const;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.student.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class OcrVideoGuideView extends RelativeLayout implements MediaPlayer
        .OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer
        .OnVideoSizeChangedListener, TextureView.SurfaceTextureListener {
    private TextureView textureView;
    private MediaPlayer mediaPlayer;
    private Uri videoUri;
    private Surface surface;
    /**
     * May be null: every callback checks it before use.
     */
    private IStatueListener listener;
    /**
     * Run on the textureView only when the video completes; its end is reported as
     * onAnimationFinished.
     */
    private Animation animation;
    private TextView countdownView;
    private Animation.AnimationListener animationListener;
    /**
     * Prefix of the countdown label, followed by the seconds and the seconds character; only a
     * non-empty setTips replaces it.
     */
    private String tipsText = "关闭";
    /**
     * -1 means no remaining time is known. hideTips and releasePlayer reset it, each rendered
     * frame overwrites it during playback, and showTips reads it to decide whether the label may
     * appear.
     */
    private int countdownSeconds = -1;
    /**
     * While false, frame updates stop re-showing the label after hideTips.
     */
    private boolean countdownEnabled = true;

    public OcrVideoGuideView(Context context) {
        super(context);
        initView(context);
    }

    public OcrVideoGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setListener(IStatueListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the animation without passing it to the View superclass, so it runs only when
     * onCompletion starts it. One listener is built on first use and attached to every later
     * animation.
     */
    @Override
    public void setAnimation(Animation animation) {
        this.animation = animation;
        if (this.animation != null && animationListener == null) {
            animationListener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (listener != null) {
                        listener.onAnimationFinished();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            };
        }
        if (this.animation != null) {
            this.animation.setAnimationListener(animationListener);
        }
    }

    /**
     * A null or empty argument keeps the previous prefix.
     */
    public void setTips(String tips) {
        if (!TextUtils.isEmpty(tips)) {
            tipsText = tips;
        }
    }

    /**
     * Also resets the countdown, so a following showTips keeps the label hidden until a frame
     * recomputes it.
     */
    public void hideTips() {
        countdownEnabled = false;
        countdownSeconds = -1;
        countdownView.setVisibility(GONE);
    }

    /**
     * With no known countdown, the label stays hidden and the next frame update shows it.
     */
    public void showTips() {
        countdownEnabled = true;
        if (countdownSeconds >= 0) {
            countdownView.setVisibility(VISIBLE);
        }
    }

    /**
     * With no player, preparation uses the stored surface. That surface is null until
     * onSurfaceTextureAvailable, so prepareVideo returns and playback starts when the surface
     * arrives. An existing idle player restarts from 0 on a worker thread. A playing one is left
     * alone.
     */
    public void play() {
        showTips();
        if (mediaPlayer == null) {
            prepareVideo(surface);
        } else if (mediaPlayer != null) {
            if (!mediaPlayer.isPlaying()) {
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        mediaPlayer.seekTo(0);
                        mediaPlayer.start();
                    }
                }.start();

            }
        }
    }

    private void initView(Context context) {
        // The texture is added first so the countdown label draws over it.
        textureView = new TextureView(context);
        LayoutParams rlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(textureView, rlp);
        textureView.setSurfaceTextureListener(this);

        countdownView = new TextView(context);
        countdownView.setBackgroundResource(R.drawable.bg_corner_20_gray);
        rlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Label sits at the right edge with 10dp top and right margins and stays hidden until the
        // first countdown.
        rlp.addRule(ALIGN_PARENT_RIGHT, 1);
        rlp.setMargins(0, Const.DP_1 * 10, Const.DP_1 * 10, 0);
        countdownView.setPadding(Const.DP_1 * 11, Const.DP_1 * 5, Const.DP_1 * 11, Const.DP_1 * 5);
        countdownView.setTextColor(Color.WHITE);
        addView(countdownView, rlp);
        countdownView.setVisibility(GONE);

        // Skip tap: logs the event, tells the listener, pauses and releases the player and hides
        // the label.
        countdownView.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                HashMap<String, String> map = new HashMap<>();
                // Only the first skip ever records the remaining seconds. The flag is then
                // cleared, so later skips record "0".
                if (AppPreferences.getBoolean("video_guide_close_first", true)) {
                    AppPreferences.setValue("video_guide_close_first", false);
                    map.put("skipping", "" + countdownSeconds);
                } else {
                    //跳过时，用户已退出过该引导
                    map.put("skipping", "0");
                }
                BoxLogUtils.logEvent("ocr121", map, false);
                if (listener != null) {
                    listener.onSkipClicked();
                }
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                }
                hideTips();
                releasePlayer();
            }
        });
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Wrapped surface is kept so later play() calls can prepare against it. The toast shows
        // every time a surface becomes available.
        this.surface = new Surface(surface);
        ToastUtils.showToast(getContext(), true, true, 0, "本视频免流量播放，请放心观看");
        if (mediaPlayer == null) {
            prepareVideo(this.surface);
        } else {
            // An existing player is started on a worker thread rather than prepared again.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    mediaPlayer.start();
                }
            }.start();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The texture is released here and true is returned, and the player is dropped so it has
        // no surface to render to.
        surface.release();
        releasePlayer();
        return true;
    }

    /**
     * 释放MediaPlayer
     */
    public void releasePlayer() {
        // Reset even with no player, so showTips stays silent until playback produces a new value.
        // Nulling the field lets the next play() or surface callback create a fresh player.
        countdownSeconds = -1;
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The toast repeats on each call with VISIBLE.
        if (visibility == VISIBLE) {
            ToastUtils.showToast(getContext(), true, true, 0, "本视频免流量播放，请放心观看");
        }
        // Hiding tears down only a player that is playing; a paused player survives.
        if (visibility != VISIBLE && mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                hideTips();
                releasePlayer();
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // Runs per rendered frame, so the label updates continuously during playback.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            try {
                // Integer division truncates. For example, a duration of 12,400 ms at position
                // 7,100 ms gives 5,300 / 1000 = 5. Exceptions from the player's state are
                // swallowed.
                countdownSeconds = (mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition()) / 1000;
                if (countdownSeconds >= 0 && countdownEnabled) {
                    if (countdownView.getVisibility() != VISIBLE) {
                        countdownView.setVisibility(VISIBLE);
                    }
                    countdownView.setText(tipsText + countdownSeconds + "秒");
                }
            } catch (Exception e) {
            }
        }
    }


    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (listener != null) {
            listener.onVideoPrepared();
        }
        // Starts the field's player; mp is not used.
        mediaPlayer.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Order: listener first, then the exit animation on the texture, then the label is hidden
        // and the player released. The animation's end later triggers onAnimationFinished.
        if (listener != null) {
            listener.onVideoCompleted();
        }
        if (animation != null) {
            textureView.startAnimation(animation);
        }
        hideTips();
        releasePlayer();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
    }

    /**
     * 拷贝raw文件到指定文件夹
     */
    public static void copyRawResource(Context context, int id, String fileName, String path) {
        // Creates the directory tree if it is missing and writes to path + "/" + fileName. A path
        // ending in "/" gives a doubled separator, which java.io.File collapses.
        InputStream is = context.getResources().openRawResource(id);
        File fileDir = new File(path);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        String destPath = path + "/" + fileName;
        writeStreamToFile(destPath, is);
    }

    public static void writeStreamToFile(String destPath, InputStream is) {
        // An existing destination is left untouched, so a copy is replaced only after the caller
        // deletes it. The buffer is sized from available() and the loop reads until -1. Errors are
        // printed only and the caller is not told.
        File dest = new File(destPath);
        try {
            if (!dest.exists()) {
                FileOutputStream fos = new FileOutputStream(dest);
                byte[] buf = new byte[is.available()];
                int len = -1;
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
                fos.flush();
                fos.close();
                is.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化播放器，设置参数
     * <p>
     * surface 视频将要渲染到的surface控件
     */
    private void prepareVideo(final Surface surface) {
        // Returns without creating a player, so a later surface callback or play() can prepare
        // instead.
        if (surface == null) {
            return;
        }
        // The player is created on the calling thread so the field is non-null at once, and a
        // second play() or surface callback will not prepare a second player. The worker sets up
        // its own copy, so a release that nulls the field meanwhile only makes these calls fail.
        final MediaPlayer player = mediaPlayer = new MediaPlayer();
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {

                    // App-private directory built from the package name; the name ends in "/" so
                    // file names can be appended.
                    String filePath = "/data/data/" + BaseApp.getAppContext().getPackageName() + "/audiofile/";
                    // Copies if absent. The checks below then copy again if the file is still
                    // missing, or delete and recopy a file of 1 MiB or less. For example, 600,000
                    // bytes is at or under 1,048,576 and gets rewritten, while 5,000,000 bytes is
                    // kept.
                    copyRawResource(BaseApp.getAppContext(), R.raw.ocr_guide_video, "ocr_guide_video.mp4", filePath);
                    File file = new File(filePath + "ocr_guide_video.mp4");
                    if (!file.exists()) {
                        OcrVideoGuideView.copyRawResource(BaseApp.getAppContext(), R.raw.ocr_guide_video, "ocr_guide_video.mp4", filePath);
                    } else if (file.length() <= 1024 * 1024) {
                        file.delete();
                        OcrVideoGuideView.copyRawResource(BaseApp.getAppContext(), R.raw.ocr_guide_video, "ocr_guide_video.mp4", filePath);
                    }
                    File uploadFile = new File(filePath + "ocr_guide_video.mp4");
                    videoUri = Uri.fromFile(uploadFile);
                    // Uses the view's context for the data source, while copying uses the
                    // application context.
                    player.setDataSource(getContext(), videoUri);
                    player.setSurface(surface);
                    // Returns at once; onPrepared fires when the player is ready and starts
                    // playback.
                    player.prepareAsync();
                    player.setOnBufferingUpdateListener(OcrVideoGuideView.this);
                    player.setOnCompletionListener(OcrVideoGuideView.this);
                    player.setOnPreparedListener(OcrVideoGuideView.this);
                    player.setOnVideoSizeChangedListener(OcrVideoGuideView.this);

                    // On API 16 and above, the video fills the texture and crops any overflow
                    // instead of letterboxing.
                    if (Build.VERSION.SDK_INT >= 16) {
                        player.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                    }
                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Usually receives onVideoPrepared first, then onVideoCompleted or onSkipClicked, and
     * onAnimationFinished after completion when an animation is set.
     */
    public interface IStatueListener {
        void onVideoCompleted();

        void onAnimationFinished();

        void onVideoPrepared();

        void onSkipClicked();
    }

    public boolean isVideoPlaying() {
        // False when no player exists, including after any release.
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * Only pauses a playing player; errors from its state are ignored.
     */
    public void pauseVideo() {
        if (isVideoPlaying()) {
            try {
                mediaPlayer.pause();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Resumes any existing player that is not playing and ignores state errors. After a release it
     * does nothing, and play() is needed instead.
     */
    public void resumeVideo() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            try {
                mediaPlayer.start();
            } catch (Exception e) {
            }
        }
    }
}
