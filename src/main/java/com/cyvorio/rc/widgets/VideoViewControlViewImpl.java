/*
 * A RelativeLayout overlay of video controls (a top bar with back and title, a bottom bar with
 * play/pause, times, seek bar and zoom) that drives the IjkVideoView handed to setVideoView. The
 * uiHandler runs two messages: 1 refreshes progress and reposts itself every 500 ms, and 2 hides
 * the bars while playing and cancels both. play and resume start the video and schedule both
 * messages; pause and stop cancel them. Touches toggle the bars. The IStatusChangeListener
 * receives the toggles plus prepare, completion, buffering and playback events.
 */
package com.cyvorio.rc.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.cyvorio.scanthing.R;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.base.video.ijkplayer.IjkVideoView;
import com.cyvorio.rc.base.video.IStatusChangeListener;
import com.cyvorio.rc.base.video.IVideoViewControlView;
import com.cyvorio.rc.commons.services.AudioServiceGraded;

import java.lang.reflect.Field;
import java.text.DecimalFormat;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoViewControlViewImpl extends RelativeLayout implements
		View.OnClickListener, SeekBar.OnSeekBarChangeListener, IVideoViewControlView,
		IMediaPlayer.OnCompletionListener,
		IMediaPlayer.OnPreparedListener {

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

	/**
	 * Pads to two digits, e.g. 5 gives "05".
	 */
	private DecimalFormat timeFormat = new DecimalFormat("00");
	private IVideoViewControlAction controlAction;
	/**
	 * Stays null until setZoomStatus is called, and zoom clicks do nothing while it is null.
	 */
	private IVideoViewControlAction.Status zoomStatus;
	private IStatusChangeListener statusChangeListener;

	private IjkVideoView videoView;
	/**
	 * Set true when toggleControls shows the bars, and cleared by message 2.
	 */
	private boolean controlsVisible;
	/**
	 * When true, onTouchEvent consumes every touch without toggling the bars.
	 */
	private boolean touchDisabled;

	private AudioServiceGraded audioService;

	/**
	 * Built without a Looper argument, so it binds to the looper of the thread that constructs the
	 * view.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				updateProgress();
				// Reposting keeps the refresh loop running until message 1 is removed.
				sendEmptyMessageDelayed(1, 500);
			}
				break;
			case 2: {
				controlsVisible = false;
				// If the video is paused, the bars stay shown, but the flag is still cleared and
				// both messages are cancelled.
				if (videoView.isPlaying()) {
					topBar.setVisibility(View.GONE);
					bottomBar.setVisibility(View.GONE);
				}
				removeMessages(2);
				removeMessages(1);
			}
				break;
			}
			super.handleMessage(msg);
		}
	};
	private String titleText;
	private boolean keepTopBarVisible;
	private int seekBarHeight;
	private int barHeight;

	public VideoViewControlViewImpl(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(getContext(), R.layout.en_layout_video_view_control_view_m, this);
		// Attribute indices 0 to 3 are title, keep-top-bar flag, seek bar height and bar height;
		// the defaults 4 and 44 are raw pixels.
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				com.cyvorio.rc.student.R.styleable.VideoViewControlViewElement);
		titleText = typedArray.getString(0);
		keepTopBarVisible = typedArray.getBoolean(1, false);
		seekBarHeight = typedArray.getDimensionPixelSize(2, 4);
		barHeight = typedArray.getDimensionPixelSize(3, 44);
		typedArray.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// audioService stays null when BaseApp.getAppContext() is null.
		if (BaseApp.getAppContext() != null)
			audioService = (AudioServiceGraded) BaseApp.getAppContext()
					.getSystemService("srv_bg_audio_graded");
		topBar = (ViewGroup) findViewById(com.cyvorio.im.R.id.top);
		backButton = (ImageView) findViewById(R.id.video_back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tv_blockade_content_row_title);
		titleView.setOnClickListener(this);
		bottomBar = (ViewGroup) findViewById(com.cyvorio.im.R.id.bottom);
		bottomBar.setOnClickListener(this);
		playButton = (ImageView) findViewById(R.id.play);
		playButton.setOnClickListener(this);
		pauseButton = (ImageView) findViewById(R.id.pause);
		pauseButton.setOnClickListener(this);
		currentTimeView = (TextView) findViewById(R.id.time_current);
		totalTimeView = (TextView) findViewById(R.id.time_total);
		seekBar = (SeekBar) findViewById(R.id.seek_bar);
		seekBar.setOnSeekBarChangeListener(this);
		zoomButton = (ImageView) findViewById(com.sunyy.library.R.id.zoom);
		zoomButton.setOnClickListener(this);

		// Runs after seekBar is found, because setSeekBarHeight reads that field.
		setSeekBarHeight(seekBarHeight);
		// Both bars take their height from the barHeight attribute.
		RelativeLayout.LayoutParams layoutParams = (LayoutParams) topBar.getLayoutParams();
		layoutParams.height = barHeight;
		topBar.setLayoutParams(layoutParams);
		layoutParams = (LayoutParams) bottomBar.getLayoutParams();
		layoutParams.height = barHeight;
		bottomBar.setLayoutParams(layoutParams);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (touchDisabled) {
			return true;
		}
		// Only ACTION_DOWN toggles, so each gesture toggles the bars once.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			toggleControls();
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// the zoom id comes from a library R class, so it cannot be a switch case
		if (id == com.sunyy.library.R.id.zoom) {
			if (controlAction != null) {
				if (zoomStatus == IVideoViewControlAction.Status.IN) {
					controlAction.zoomIn();
				} else if (zoomStatus == IVideoViewControlAction.Status.OUT) {
					controlAction.zoomOut();
				}
			}
			return;
		}
		switch (id) {
		// The play button calls resume, so the listener gets onBufferingEnd rather than
		// onPlayStart.
		case R.id.play: {
			resume();
		}
			break;
		case R.id.pause: {
			pause();
		}
			break;
		// The back button and the title both call back().
		case R.id.video_back:
		case R.id.tv_blockade_content_row_title: {
			if (controlAction != null) {
				controlAction.back();
			}
		}
			break;
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * The seek bar's max is set in milliseconds, so its progress is passed straight to seekTo. The
	 * listener gets onBufferingStart even when no video view is set.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (videoView != null) {
			videoView.seekTo(seekBar.getProgress());
			currentTimeView.setText(formatTime(videoView.getCurrentPosition()));
			totalTimeView.setText(formatTime(videoView.getDuration()));
		}
		if (statusChangeListener != null) {
			statusChangeListener.onBufferingStart();
		}
	}

	@Override
	public void play() {
		if (videoView != null) {
			audioService.pause();
			videoView.start();
			if (statusChangeListener != null) {
				statusChangeListener.onPlayStart();
			}
		}
		// The top bar is shown only when keepTopBarVisible is set. The refresh starts at once and
		// the hide timer fires after 5000 ms.
		topBar.setVisibility(keepTopBarVisible ? VISIBLE : GONE);
		bottomBar.setVisibility(VISIBLE);
		playButton.setVisibility(GONE);
		pauseButton.setVisibility(VISIBLE);
		uiHandler.sendEmptyMessage(1);
		uiHandler.sendEmptyMessageDelayed(2, 5000);
	}

	@Override
	public void pause() {
		if (videoView != null) {
			videoView.pause();
			if (statusChangeListener != null) {
				statusChangeListener.onPlayStop();
			}
		}
		topBar.setVisibility(keepTopBarVisible ? VISIBLE : GONE);
		bottomBar.setVisibility(VISIBLE);
		playButton.setVisibility(VISIBLE);
		pauseButton.setVisibility(GONE);
		// With both messages cancelled, the bars stay visible while paused.
		uiHandler.removeMessages(2);
		uiHandler.removeMessages(1);
	}

	@Override
	public void resume() {
		if (videoView != null) {
			audioService.pause();
			videoView.start();
			if (statusChangeListener != null) {
				statusChangeListener.onBufferingEnd();
			}
		}
		topBar.setVisibility(keepTopBarVisible ? VISIBLE : GONE);
		bottomBar.setVisibility(VISIBLE);
		playButton.setVisibility(GONE);
		pauseButton.setVisibility(VISIBLE);
		uiHandler.sendEmptyMessage(1);
		uiHandler.sendEmptyMessageDelayed(2, 5000);
	}

	public void stop() {
		if (videoView != null) {
			videoView.stopPlayback();
			if (statusChangeListener != null) {
				statusChangeListener.onReset();
			}
		}
		topBar.setVisibility(keepTopBarVisible ? VISIBLE : GONE);
		bottomBar.setVisibility(VISIBLE);
		playButton.setVisibility(VISIBLE);
		pauseButton.setVisibility(GONE);
		uiHandler.removeMessages(2);
		uiHandler.removeMessages(1);
	}

	@Override
	public void setup(String title) {
		// A null title hides the title view instead of clearing its text.
		if (title != null) {
			titleView.setText(title);
		} else {
			titleView.setVisibility(GONE);
		}
	}

	@Override
	public void setVideoView(IjkVideoView videoView) {
		// This view registers as the completion and prepared listener. Passing null clears the
		// reference but leaves the listeners on the previous view.
		this.videoView = videoView;
		if (this.videoView != null) {
			this.videoView.setOnCompletionListener(this);
			this.videoView.setOnPreparedListener(this);
		}
	}

	@Override
	public void setControlAction(IVideoViewControlAction controlAction) {
		this.controlAction = controlAction;
	}

	@Override
	public void setZoomStatus(IVideoViewControlAction.Status status) {
		zoomStatus = status;
		// The icon shows the opposite action: status IN shows the zoom-out drawable and OUT shows
		// the zoom-in drawable.
		if (zoomStatus == IVideoViewControlAction.Status.IN) {
			zoomButton.setImageResource(R.drawable.video_explain_zoom_out_pressed);
		} else if (zoomStatus == IVideoViewControlAction.Status.OUT) {
			zoomButton.setImageResource(R.drawable.video_explain_zoom_in_pressed);
		}
	}

	@Override
	public void setVisibility(int visibility) {
		// Becoming visible restarts the refresh and hide timer. Any other visibility hides the
		// bars and stops the refresh but leaves a pending message 2.
		if (visibility == VISIBLE) {
			uiHandler.sendEmptyMessage(1);
			uiHandler.sendEmptyMessageDelayed(2, 5000);
		} else {
			topBar.setVisibility(GONE);
			bottomBar.setVisibility(GONE);
			uiHandler.removeMessages(1);
		}
		super.setVisibility(visibility);
	}

	@Override
	public void release() {
		stop();
		uiHandler.removeMessages(1);
		uiHandler.removeMessages(2);
	}

	public void setOnStatusChangeListener(IStatusChangeListener listener) {
		this.statusChangeListener = listener;
	}

	private void updateProgress() {
		if (videoView == null) {
			return;
		}
		// Re-showing the bars on each tick keeps them visible until message 2 stops the loop.
		topBar.setVisibility(keepTopBarVisible ? VISIBLE : GONE);
		bottomBar.setVisibility(VISIBLE);
		playButton.setVisibility(videoView.isPlaying() ? GONE : VISIBLE);
		pauseButton.setVisibility(videoView.isPlaying() ? VISIBLE : GONE);
		if (videoView.isPlaying()) {
			currentTimeView.setText(formatTime(videoView.getCurrentPosition()));
			totalTimeView.setText(formatTime(videoView.getDuration()));
			// Max and progress are rounded down to whole seconds in milliseconds, e.g. a duration
			// of 125430 ms gives a max of 125000.
			seekBar.setMax(videoView.getDuration() / 1000 * 1000);
			seekBar.setProgress(videoView.getCurrentPosition() / 1000 * 1000);
		}
	}

	/**
	 * The listener gets the new state, true when the bars are about to show. videoView must be set
	 * before any touch reaches here. While playing, shown bars are hidden at once through message
	 * 2, and hidden bars are shown with a new 5000 ms timer. When not playing, the bars are shown
	 * and both messages are cancelled, so they stay shown.
	 */
	private void toggleControls() {
		if (statusChangeListener != null) {
			if (controlsVisible) {
				statusChangeListener.onFullScreenChanged(false);
			} else {
				statusChangeListener.onFullScreenChanged(true);
			}
		}
		if (videoView.isPlaying()) {
			if (controlsVisible) {
				uiHandler.removeMessages(2);
				uiHandler.sendEmptyMessage(2);
			} else {
				controlsVisible = true;
				topBar.setVisibility(keepTopBarVisible ? VISIBLE : GONE);
				bottomBar.setVisibility(VISIBLE);
				uiHandler.sendEmptyMessage(1);
				uiHandler.removeMessages(2);
				uiHandler.sendEmptyMessageDelayed(2, 5000);
			}
		} else {
			controlsVisible = true;
			topBar.setVisibility(keepTopBarVisible ? VISIBLE : GONE);
			bottomBar.setVisibility(VISIBLE);
			uiHandler.removeMessages(1);
			uiHandler.removeMessages(2);
		}
	}

	/**
	 * Converts milliseconds to mm:ss with no hour field, e.g. 3725000 ms is 3725 s, which gives 62
	 * minutes and 5 seconds, "62:05".
	 */
	private String formatTime(int time) {
		int S = time / 1000;
		int s = S % 60;
		int m = S / 60;
		return timeFormat.format(m) + ":" + timeFormat.format(s);
	}

	/**
	 * Sets ProgressBar's private min and max height fields by reflection. Any failure, including
	 * findField returning null, is swallowed and the default height stays.
	 */
	private void setSeekBarHeight(int height) {
		try {
			Field field = findField(seekBar, "mMaxHeight");
			field.setAccessible(true);
			field.setInt(seekBar, height);
			field = findField(seekBar, "mMinHeight");
			field.setAccessible(true);
			field.setInt(seekBar, height);
		} catch (Exception e) {
		}
	}

	/**
	 * Walks from the runtime class up through its superclasses, stopping before Object, and
	 * returns the first declared field with that name, or null.
	 */
	private static Field findField(Object object, String name) {
		Class<?> clazz = object.getClass();
		while (clazz != Object.class) {
			try {
				return clazz.getDeclaredField(name);
			} catch (Exception e) {
			}
			clazz = clazz.getSuperclass();
		}
		return null;
	}

	@Override
	public void onCompletion(IMediaPlayer iMediaPlayer) {
		LogUtil.debug("exercise interesting video", videoView.getDuration() + "");
		LogUtil.debug("exercise interesting video", videoView.getCurrentPosition() + "");
		playButton.setVisibility(VISIBLE);
		pauseButton.setVisibility(GONE);
		currentTimeView.setText(formatTime(videoView.getDuration()));
		totalTimeView.setText(formatTime(videoView.getDuration()));
		// On completion, max and progress both take the raw duration, without the whole-second
		// rounding used in updateProgress, so the bar reads full.
		seekBar.setMax(videoView.getDuration());
		seekBar.setProgress(videoView.getDuration());
		if (statusChangeListener != null) {
			statusChangeListener.onCompleted();
		}
	}

	@Override
	public void onPrepared(IMediaPlayer iMediaPlayer) {
		if (statusChangeListener != null) {
			statusChangeListener.onPrepared();
		}
	}

	public void hideZoomButton() {
		zoomButton.setVisibility(GONE);
	}

	/**
	 * Passing true makes onTouchEvent swallow all touches.
	 */
	public void setTouchDisEnable(boolean boo) {
		touchDisabled = boo;
	}
}
